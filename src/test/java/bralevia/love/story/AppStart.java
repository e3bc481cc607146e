/*
 * Drives the app through its launch in Robolectric and dumps what the user would see. start chains
 * launchSplash, show and next. The other tests reuse launchSplash, next and runSplash as helpers,
 * so their order matters: install runs before the splash is built, and runSplash must capture the
 * splash's started intent before next can build the following activity. show walks the view tree
 * into printed text and renders the decor view into a PNG.
 */
package bralevia.love.story;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start: does what Android does for it and no more. Installs it with its normal
 * permissions, keeps analytics in dry run, launches ActivitySplash, runs the main looper through
 * the splash, starts the activity the splash started with its intent, and prints and saves
 * (target/screen-*.png) each screen. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ActivitySplash splash = launchSplash();
		show(splash, "splash");
		show(next(splash), "main");
	}

	public static ActivitySplash launchSplash() {
		install();
		// setup runs create, start, resume and visible, so the splash's onCreate work has begun
		// before this returns.
		return Robolectric.buildActivity(ActivitySplash.class).setup().get();
	}

	/** Runs the splash through and starts the activity that it started, with that intent. */
	public static Activity next(Activity splash) throws Exception {
		Intent intent = runSplash(splash);
		@SuppressWarnings("unchecked")
		Class<Activity> next = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(next, intent).setup().get();
		// Runs anything the new activity posted to the main thread during setup before callers
		// inspect it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Grants the manifest's normal permissions, as an install does, and puts analytics in dry run. */
	public static void install() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		GoogleAnalytics.getInstance(app).setDryRun(true);
	}

	/** Runs the main looper (and waits on background work) until the splash starts an activity. */
	public static Intent runSplash(Activity splash) throws InterruptedException {
		// At most 600 rounds of 50 ms looper time, about 30 s of simulated time, so a splash that
		// never starts an activity ends the loop and getNextStartedActivity returns null. The 5 ms
		// real sleep gives background threads time to progress.
		for (int i = 0; i < 600 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
		// peek leaves the intent queued and get removes it, so a second call here would find
		// nothing.
		return shadowOf(splash).getNextStartedActivity();
	}

	public static void show(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		System.out.println("=== " + name + ": " + activity.getClass().getSimpleName());
		print(decor, "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  [dialog]");
			print(dialog.getWindow().getDecorView(), "    ");
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View view, String indent) {
		// A ListView is printed row by row through its adapter, so rows that are off screen or not
		// yet laid out still appear, each prefixed with [x] when checked.
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				System.out.println(indent + (list.isItemChecked(i) ? "[x] " : "[ ] ") + texts(row, new StringBuilder()));
			}
		} else if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				System.out.println(indent + ((TextView) view).getText());
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	private static StringBuilder texts(View view, StringBuilder out) {
		// Unlike print, a hidden child is still descended into; only its own text is left out.
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
			out.append(((TextView) view).getText()).append("  ");
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}
}

/*
 * Drives GCMIntentService directly with registration and receive intents, and checks the results
 * through CommonClass's stored values and the splash's log. The first test shows that an error
 * leaves no key and that a registration id becomes the key, after which the splash stops asking.
 * It also shows that an emptied key is restored from the kept id. The second test shows that a
 * pushed message appears once as a dialog on the main screen.
 */
package bralevia.love.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import bralevia.love.story.miscellaneous.CommonClass;

/** Push registration and the pending message (jobs 5 and 16). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static void push(Intent intent) {
		// create followed by handleIntent runs the service's intent handling on the test thread,
		// so the base class's dispatch to onRegistered, onError or onMessage has finished when
		// push returns.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	@Test
	public void aRegistrationIdBecomesThePushKeyAndEndsRegistering() throws Exception {
		AppStart.launchSplash();
		assertTrue(StoryTest.logged("Registration asked"));
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		// A CommonClass with a null activity is enough to read preferences.
		assertNull(new CommonClass(app, null).getSessionPushKey());

		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42"));
		assertEquals("reg-42", new CommonClass(app, null).getSessionPushKey());
		ShadowLog.clear();
		AppStart.launchSplash();
		assertFalse(StoryTest.logged("Registration asked"));

		// A kept registration id with no push key stored is saved as the key.
		CommonClass.setSessionPushKey(app, "");
		AppStart.launchSplash();
		assertEquals("reg-42", new CommonClass(app, null).getSessionPushKey());
	}

	@Test
	public void aPushedMessageShowsOnceOnTheMainScreen() throws Exception {
		ActivitySplash splash = AppStart.launchSplash();
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "A new story is here"));
		AppStart.next(splash);
		assertEquals("A new story is here", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The number of shown dialogs stays the same when another ActivityMain is built, which
		// shows the message was cleared after its one showing.
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(ActivityMain.class).setup();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}

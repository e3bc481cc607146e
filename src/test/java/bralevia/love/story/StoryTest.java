/*
 * Walks the Index, Random and Favourites screens as a user would, choosing them from the drawer
 * and tapping the story buttons, and compares the text shown with DatabaseHelper reads. Its static
 * helpers are shared by the other tests. pick and home tap like a user and then let the drawer's
 * slide finish. count opens and closes the drawer around one counter read. logged searches
 * Robolectric's captured log.
 */
package bralevia.love.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import bralevia.love.story.database.DatabaseHelper;

/** Index, Random and Favourites (jobs 8 to 10), picked from the drawer as a user picks them. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {

	private ActivityMain main;

	static ActivityMain launchMain() throws Exception {
		return (ActivityMain) AppStart.next(AppStart.launchSplash());
	}

	/** Taps a drawer row and lets the display draw the drawer's slide through. */
	static void pick(ActivityMain main, int row) {
		ListView list = (ListView) main.findViewById(R.id.list_slidermenu);
		// performItemClick with a null view fires the list's item listener for that row, as a tap
		// would.
		list.performItemClick(null, row, row);
		frames(main);
	}

	/** Taps the home icon and lets the display draw the drawer's slide through. */
	static void home(ActivityMain main) {
		shadowOf(main).clickMenuItem(android.R.id.home);
		frames(main);
	}

	/**
	 * Thirty rounds of drawing the decor with 20 ms of looper time each give 600 ms, so the
	 * drawer's open or closed state is settled before the caller checks it.
	 */
	private static void frames(ActivityMain main) {
		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 30; i++) {
			main.getWindow().getDecorView().draw(new Canvas(bitmap));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Opens the drawer, reads the counter of a row, and closes it. */
	static String count(ActivityMain main, int row) {
		home(main);
		ListView list = (ListView) main.findViewById(R.id.list_slidermenu);
		// getView with a null convertView inflates a fresh row, so the counter reflects the
		// adapter's current item rather than a stale row on screen.
		String count = ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.counter)).getText().toString();
		home(main);
		return count;
	}

	static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private void click(int id) {
		main.findViewById(id).performClick();
	}

	private String story() {
		return ((TextView) main.findViewById(R.id.txtStory)).getText().toString();
	}

	@Test
	public void indexStepsThroughEveryStoryInStoryindexOrder() throws Exception {
		main = launchMain();
		DatabaseHelper db = new DatabaseHelper(main);
		// The first id in reading order is 6, not 1, which shows that getAllDetailID follows
		// storyindex rather than id.
		assertEquals(6, db.getAllDetailID().get(0).intValue());
		for (int i = 0; i < 6; i++) {
			if (i > 0) {
				click(R.id.btnNext);
			}
			assertEquals(db.getDetail(db.getAllDetailID().get(i)).getDetail(), story());
		}
		// Starts at 4 because the loop above ended at position 5; five previous taps return to
		// position 0.
		for (int i = 4; i >= 0; i--) {
			click(R.id.btnPrevious);
			assertEquals(db.getDetail(db.getAllDetailID().get(i)).getDetail(), story());
		}
	}

	@Test
	public void favouritesShowExactlyTheToggledStories() throws Exception {
		main = launchMain();
		String first = story();
		// With no favourites, picking Favourites shows msg_no_favourite, and OK leaves the Index
		// story on screen.
		pick(main, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.msg_no_favourite), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(first, story());

		click(R.id.btnFavourite);
		click(R.id.btnNext);
		String second = story();
		click(R.id.btnFavourite);
		assertEquals("2", count(main, 2));
		pick(main, 2);
		Set<String> shown = new HashSet<String>();
		shown.add(story());
		click(R.id.btnNext);
		shown.add(story());
		click(R.id.btnNext);
		shown.add(story());
		// Three reads over two favourites, with next held at the last one, must yield exactly the
		// two toggled stories.
		assertEquals(new HashSet<String>(java.util.Arrays.asList(first, second)), shown);

		// The story on screen after the held next is the second one, so unfavouriting it leaves
		// only the first; next then stays on that single entry.
		click(R.id.btnFavourite);
		assertEquals("1", count(main, 2));
		pick(main, 2);
		click(R.id.btnNext);
		assertEquals(first, story());
	}

	@Test
	public void randomShowsEachUnreadStoryOnceThenOffersAReset() throws Exception {
		main = launchMain();
		pick(main, 1);
		Set<String> shown = new HashSet<String>();
		// Each next marks one more story read: the counter falls from 5 to 0 while the six stories
		// show, and every story text is new.
		for (int left = 5; left >= 0; left--) {
			assertTrue(shown.add(story()));
			assertEquals("" + left, count(main, 1));
			click(R.id.btnNext);
		}
		assertEquals(main.getString(R.string.msg_no_shayari), story());

		// Picking Random again with none unread offers a reset dialog; its positive button makes
		// all six stories unread.
		pick(main, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.msg_no_shayari), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(6, new DatabaseHelper(main).getRandomCount());
	}
}

/*
 * Checks what ActivitySplash does on launch against fresh or prepared data. The cases are
 * installing the bundled database and stamping today's date, reshuffling storyindex when the date
 * is old, and resetting read flags when none is unread. Others are replacing a database with
 * another version number, deleting an old database file, and finally opening ActivityMain with
 * page set to page_splash. CC and DB use the application context, so they read the same
 * preferences and database file as the app.
 */
package bralevia.love.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import bralevia.love.story.database.DatabaseHelper;
import bralevia.love.story.miscellaneous.CommonClass;
import bralevia.love.story.miscellaneous.Detail;

/** The splash (jobs 1 to 4 and its analytics hit, job 6). */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private final CommonClass CC = new CommonClass(RuntimeEnvironment.getApplication(), null);
	private final DatabaseHelper DB = new DatabaseHelper(RuntimeEnvironment.getApplication());

	private static String date(Calendar calendar) {
		return new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
	}

	private static void assertOpensMain(Intent intent) {
		assertEquals(ActivityMain.class.getName(), intent.getComponent().getClassName());
		assertEquals("page_splash", intent.getStringExtra("page"));
	}

	@Test
	public void firstLaunchInstallsTheDatabaseThenOpensMainAfterTwoSeconds() throws Exception {
		ActivitySplash splash = AppStart.launchSplash();
		assertTrue(splash.getDatabasePath(DatabaseHelper.DATABASE_NAME).exists());
		assertEquals(6, DB.getDetailCount());
		assertTrue(DB.getDetail(1).getDetail().startsWith("The Last Train."));
		assertEquals(date(Calendar.getInstance()), CC.getDatabaseUpdateStatus());
		assertTrue(StoryTest.logged("t=screenview") && StoryTest.logged("cd=Splash Screen"));
		// Nothing has been started during setup; the main screen opens only once the looper runs
		// through the splash's delay.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertOpensMain(AppStart.runSplash(splash));
	}

	@Test
	public void aWeekOldDateReshufflesEveryStoryindex() throws Exception {
		AppStart.runSplash(AppStart.launchSplash());
		for (int id : DB.getAllDetailID()) {
			// Zeroing every storyindex lets the later check see that the update rewrote all six of
			// them.
			DB.editDatabase(id, 0);
		}
		// The first day of last month is always at least 28 days back, so the stored date counts
		// as more than a week old on any run day.
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		lastMonth.set(Calendar.DAY_OF_MONTH, 1);
		CC.setDatabaseUpdateStatus(date(lastMonth));

		ActivitySplash splash = AppStart.launchSplash();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The update runs behind a ProgressDialog, which is closed by the time main is opened.
		assertEquals("Update Database", shadowOf(progress).getMessage());
		assertOpensMain(AppStart.runSplash(splash));
		assertFalse(progress.isShowing());
		// Read in order, storyindex must be exactly 1 to 6, so each story received a distinct
		// index.
		Cursor c = DB.getReadableDatabase().rawQuery("SELECT storyindex FROM love_story ORDER BY storyindex", null);
		for (int index = 1; index <= 6; index++) {
			assertTrue(c.moveToNext());
			assertEquals(index, c.getInt(0));
		}
		assertFalse(c.moveToNext());
		c.close();
		assertEquals(date(Calendar.getInstance()), CC.getDatabaseUpdateStatus());
	}

	@Test
	public void noUnreadStoryLeftResetsEveryStatus() throws Exception {
		AppStart.runSplash(AppStart.launchSplash());
		for (int id : DB.getAllDetailID()) {
			Detail detail = DB.getDetail(id);
			detail.setRandomStatus(Detail.FAVOURITE_ACTIVE);
			DB.setRandomStatus(detail);
		}
		// getRandomCount counts unread stories; with all six read it is 0, and the next splash
		// launch resets all six to unread.
		assertEquals(0, DB.getRandomCount());
		AppStart.launchSplash();
		assertEquals(6, DB.getRandomCount());
	}

	@Test
	public void anOlderVersionDatabaseIsReplacedByTheAsset() throws Exception {
		AppStart.runSplash(AppStart.launchSplash());
		Detail detail = DB.getDetail(1);
		detail.setFavourite(Detail.FAVOURITE_ACTIVE);
		DB.setFavourite(detail);
		// Storing version 9 and closing makes the next open find a version other than the
		// helper's. The file is then replaced by the asset, so the favourite is gone and story 1
		// is back.
		DB.getWritableDatabase().setVersion(9);
		DB.close();
		assertEquals(0, DB.getFavouriteCount());
		assertTrue(DB.getDetail(1).getDetail().startsWith("The Last Train."));
	}

	@Test
	public void theOldDatabaseIsDeleted() throws Exception {
		// The file under the old name is created empty, only to show that the splash deletes it.
		File old = RuntimeEnvironment.getApplication().getDatabasePath("love_story_v2.sqlite");
		old.getParentFile().mkdirs();
		assertTrue(old.createNewFile());
		AppStart.launchSplash();
		assertFalse(old.exists());
	}
}

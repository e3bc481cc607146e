/*
 * Exercises ActivityMain after a real splash launch, using StoryTest's helpers. It covers the
 * drawer's rows, icons and counters, the screens and market intents behind the online rows, and
 * the no-internet toast. It also covers the one-time interstitial, analytics hits for drawer
 * picks, back handling and DialogLoading. Each test starts from launchMain, so the bundled
 * six-story database and the splash's extras are in place.
 */
package bralevia.love.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bralevia.love.story.dialogs.DialogLoading;
import bralevia.love.story.sliding.NavDrawerItem;

/** The main screen: drawer, its rows, the ad, analytics events and the loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private ActivityMain main;

	private String subtitle() {
		return main.getSupportActionBar().getSubtitle().toString();
	}

	private String title(int index) {
		return main.getResources().getStringArray(R.array.strDrawerItem)[index];
	}

	@Test
	public void drawerHoldsSevenRowsWithFreshCountsAndTheLastChoiceChecked() throws Exception {
		main = StoryTest.launchMain();
		ListView list = (ListView) main.findViewById(R.id.list_slidermenu);
		TypedArray icons = main.getResources().obtainTypedArray(R.array.imgArrayDrawerItem);
		// Drawer row r shows the title and icon at index titles[r] of the resource arrays, so
		// array entry 3 has no row; row 3, for example, uses index 4.
		int[] titles = { 0, 1, 2, 4, 5, 6, 7 };
		assertEquals(7, list.getCount());
		for (int row = 0; row < 7; row++) {
			NavDrawerItem item = (NavDrawerItem) list.getAdapter().getItem(row);
			assertEquals(title(titles[row]), item.getTitle());
			assertEquals(icons.getResourceId(titles[row], -1), item.getIcon());
		}
		// Index and Random both count all six stories on a fresh install. One favourite tap on the
		// Index screen makes the Favourites count read 1 the next time the drawer is read.
		assertEquals("6", StoryTest.count(main, 0));
		assertEquals("6", StoryTest.count(main, 1));
		main.findViewById(R.id.btnFavourite).performClick();
		assertEquals("1", StoryTest.count(main, 2));

		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		StoryTest.home(main);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		// Picking a row closes the drawer, so the next home reopens it with row 5 still checked,
		// and a third home closes it again.
		StoryTest.pick(main, 5);
		StoryTest.home(main);
		assertTrue(list.isItemChecked(5));
		StoryTest.home(main);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
	}

	@Test
	public void onlineRowsOpenTheirScreensAndMarketIntents() throws Exception {
		main = StoryTest.launchMain();
		// Row 3 opens the contact screen, and its subtitle is array title 4, following the
		// titles[r] mapping above.
		StoryTest.pick(main, 3);
		assertEquals(title(4), subtitle());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof FragmentContactUs);
		main.findViewById(R.id.btnSend).performClick();
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + main.getString(R.string.contact_email), mail.getDataString());

		StoryTest.pick(main, 4);
		// Rows 4 and 6 open no screen; each starts a market intent, which is read here and removed
		// from the started-activity queue.
		assertEquals("market://details?id=bralevia.love.story", shadowOf(main).getNextStartedActivity().getDataString());
		StoryTest.pick(main, 6);
		assertEquals("market://search?q=pub:ExamplePublisher", shadowOf(main).getNextStartedActivity().getDataString());
		StoryTest.pick(main, 5);
		assertEquals(title(6), subtitle());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof FragmentAboutUs);
	}

	@Test
	public void offlineRowsOnlyShowTheNoInternetToast() throws Exception {
		main = StoryTest.launchMain();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes isOnline false. Three toasts, no started activity and the
		// unchanged subtitle (row 0's title) show that the online rows did nothing else.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int row : new int[] { 3, 4, 6 }) {
			StoryTest.pick(main, row);
			assertEquals(main.getString(R.string.msg_no_internet), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		}
		assertEquals(3, ShadowToast.shownToastCount());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(title(0), subtitle());
	}

	@Test
	public void theInterstitialShowsOnlyAfterTheSplash() throws Exception {
		main = StoryTest.launchMain();
		// The first ActivityMain built after the splash logs its interstitial. After the log is
		// cleared, one built without the splash's intent, and so without its page extra, logs
		// nothing.
		assertTrue(StoryTest.logged("Interstitial " + main.getString(R.string.google_ads_interstitialAdId) + " shown"));
		org.robolectric.shadows.ShadowLog.clear();
		Robolectric.buildActivity(ActivityMain.class).setup();
		assertFalse(StoryTest.logged("Interstitial"));
	}

	@Test
	public void drawerEventsReachAnalyticsAndBackCloses() throws Exception {
		main = StoryTest.launchMain();
		StoryTest.pick(main, 5);
		// With analytics in dry run the hits show up in the log, so the About Us pick's action,
		// label and category are read from there.
		assertTrue(StoryTest.logged("ea=SideBar") && StoryTest.logged("el=AboutUs") && StoryTest.logged("ec=Dashboard"));
		// Back with the drawer closed finishes the activity.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void dialogLoadingShowsTheMessageSetOnIt() throws Exception {
		main = StoryTest.launchMain();
		DialogLoading dialog = new DialogLoading(main);
		dialog.show();
		// The message is set after show, so this checks it reaches a dialog that is already on
		// screen.
		dialog.setLoadingMessage("Loading stories");
		assertEquals("Loading stories", ((TextView) dialog.findViewById(R.id.loading_msg)).getText().toString());
	}
}

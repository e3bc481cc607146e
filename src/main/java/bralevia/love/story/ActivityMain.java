/*
 * Hosts the app's main screen, a navigation drawer whose rows either swap a content fragment into
 * one container, open the Play Store app, or show a message dialog. onCreate builds the drawer
 * rows from string and icon resource arrays plus counts read from DatabaseHelper, then shows
 * position 0. Each drawer open rebuilds the rows so the counts are current. displayView is the
 * single dispatch point for row taps; it saves the chosen position under "DrawerItem", which the
 * drawer reads back to check that row. An interstitial ad loads only when the launching intent
 * carries page=page_splash, as ActivitySplash sends.
 */
package bralevia.love.story;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import bralevia.love.story.database.DatabaseHelper;
import bralevia.love.story.miscellaneous.CommonClass;
import bralevia.love.story.sliding.NavDrawerItem;
import bralevia.love.story.sliding.NavDrawerListAdapter;

@SuppressLint({ "InflateParams", "Recycle", "NewApi" }) 
public class ActivityMain extends ActionBarActivity {

	//Database Variable
	private DatabaseHelper DB;
	
	int mPosition = -1;
	private CommonClass CC;
	// Icon resource ids parallel to mDrawerItemTitle; it is recycled after each build of the row
	// list, so onDrawerOpened obtains a fresh one before reading it.
	public TypedArray mDrawerItemImages;
	private ListView mDrawerList;
	// Rows backing the drawer adapter, in display order; the list position, not the resource-array
	// index, is what displayView switches on.
	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;

	private DrawerLayout mDrawerLayout;
	// Title index 3 is never shown because rows use titles 0, 1, 2, 4, 5, 6 and 7, so drawer
	// position 3 shows title 4 and position 5 shows title 6.
	String[] mDrawerItemTitle;
	String mTitle = "";

	private ActionBarDrawerToggle mDrawerToggle;
	// The only key this class reads or writes here is "DrawerItem", the last drawer position
	// opened, which persists across launches.
	private SharedPreferences changeFontPref;
	private Context mContext;
	String pageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().setTitle(getString(R.string.app_name));
		// A transparent icon hides the logo beside the title; the bar colour comes from the
		// header_color string, which must be a form Color.parseColor accepts, such as #RRGGBB, or
		// onCreate throws.
		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.header_color))));
		//Google Analytics
		try{
			// Sends a screen-view hit for the dashboard; any failure in analytics setup is printed
			// and ignored so the screen still opens.
			Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
			t.setScreenName(getString(R.string.dashboard_activity));
			t.send(new HitBuilders.AppViewBuilder().build());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Intents without this extra give null, which the null check before equalsIgnoreCase
		// handles, and then no ad is loaded.
		pageType = getIntent().getStringExtra("page");
		if( pageType!= null && pageType.equalsIgnoreCase("page_splash")){
			final InterstitialAd interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getString(R.string.google_ads_interstitialAdId));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			// The ad is shown as soon as it finishes loading; a failed load only calls the
			// superclass, so nothing is shown and the screen carries on.
			interstitial.setAdListener(new AdListener() 
	        {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
				}
	            public void onAdLoaded() 
	            {
	            	super.onAdLoaded();
	            	interstitial.show();
	            }
	        });
					
		}
		changeFontPref = getSharedPreferences("FontSettingPref", MODE_PRIVATE);
		CC = new CommonClass(this, this);
		DB = new DatabaseHelper(this);

		// Checked on every create, once the CommonClass helper exists, so a waiting notification
		// appears over the dashboard.
		if (CC.checkPendingNotification()) {
			CC.displayNotification();
		}

		//Sidebar list titles and icons
		mDrawerItemTitle = getResources().getStringArray(R.array.strDrawerItem);
		mDrawerItemImages = getResources().obtainTypedArray(
				R.array.imgArrayDrawerItem);
		mTitle = (String) getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

		navDrawerItems = new ArrayList<NavDrawerItem>();

		// The toggle ties the action bar home button to the drawer; opening and closing both
		// invalidate the options menu so it is rebuilt for the new drawer state.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_navigation_drawer, R.string.app_name,
				R.string.app_name) {
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			// Rebuilds all seven rows each time the drawer opens, so the count badges from
			// getDetailCount, getRandomCount and getFavouriteCount reflect database changes made
			// since the last open.
			public void onDrawerOpened(View drawerView) {
				//Reload sidebar list titles, icons and counts
				mDrawerItemTitle = getResources().getStringArray(
						R.array.strDrawerItem);
				mDrawerItemImages = getResources().obtainTypedArray(
						R.array.imgArrayDrawerItem);
				mTitle = (String) getTitle();
				// Cleared first, since each open would otherwise append another seven rows.
				navDrawerItems.clear();
				navDrawerItems
						.add(new NavDrawerItem(
								mDrawerItemTitle[0],
								mDrawerItemImages.getResourceId(0, -1),
								true,
								"" + DB.getDetailCount()));

				navDrawerItems
						.add(new NavDrawerItem(
								mDrawerItemTitle[1],
								mDrawerItemImages.getResourceId(1, -1),
								true,
								"" + DB.getRandomCount()));

				navDrawerItems
						.add(new NavDrawerItem(
								mDrawerItemTitle[2],
								mDrawerItemImages.getResourceId(2, -1),
								true,
								"" + DB.getFavouriteCount()));

				navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[4],
						mDrawerItemImages.getResourceId(4, -1)));

				navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[5],
						mDrawerItemImages.getResourceId(5, -1)));

				navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[6],
						mDrawerItemImages.getResourceId(6, -1)));

				navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[7],
						mDrawerItemImages.getResourceId(7, -1)));
				// Recycled once every id has been read; it cannot be read again after this, which
				// is why the next open obtains it again.
				mDrawerItemImages.recycle();
				adapter = new NavDrawerListAdapter(getApplicationContext(),
						navDrawerItems);
				mDrawerList.setAdapter(adapter);
				// The saved DrawerItem position is checked and scrolled to, so the highlight
				// follows the last screen displayView opened, defaulting to 0.
				mDrawerList.setItemChecked(
						changeFontPref.getInt("DrawerItem", 0), true);
				mDrawerList.setSelection(changeFontPref.getInt(
						"DrawerItem", 0));
				invalidateOptionsMenu();
			}
		}; 
		// The initial rows are built the same way as in onDrawerOpened, so the list is filled
		// before the drawer is first opened.
		navDrawerItems.add(new NavDrawerItem(
				mDrawerItemTitle[0],
				mDrawerItemImages.getResourceId(0, -1),
				true,
				"" + DB.getDetailCount()));

		navDrawerItems
				.add(new NavDrawerItem(
						mDrawerItemTitle[1],
						mDrawerItemImages.getResourceId(1, -1),
						true,
						"" + DB.getRandomCount()));

		navDrawerItems
				.add(new NavDrawerItem(
						mDrawerItemTitle[2],
						mDrawerItemImages.getResourceId(2, -1),
						true,
						"" + DB.getFavouriteCount()));

		navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[4],
				mDrawerItemImages.getResourceId(4, -1)));

		navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[5],
				mDrawerItemImages.getResourceId(5, -1)));

		navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[6],
				mDrawerItemImages.getResourceId(6, -1)));

		navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[7],
				mDrawerItemImages.getResourceId(7, -1)));
		DB.close();
		mDrawerItemImages.recycle();

		// Taps pass the list position straight to displayView, so the order in which rows are
		// added above must match its switch cases.
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				displayView(position);
			}
		});

		adapter = new NavDrawerListAdapter(getApplicationContext(),
				navDrawerItems);
		mDrawerList.setAdapter(adapter);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// Registering the toggle as listener lets it animate the drawer icon and run the open and
		// close callbacks above.
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Opens the first screen on every create, which also stores DrawerItem 0.
		displayView(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu comes from the jokes_detail resource; this class handles only the home button,
		// so taps on its own items reach the superclass.
		getMenuInflater().inflate(R.menu.jokes_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle claims the home button tap and opens or closes the drawer; other items go to
		// the default handling.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// finish() ends the activity directly, so back leaves this screen; the fragment
		// replacements below are never added to a back stack anyway.
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after state restore so the drawer indicator matches whether the drawer is open.
		mDrawerToggle.syncState();
	}

	@SuppressLint("NewApi")
	private void displayView(int position) {
		final String TAG = "FRAGMENT"; 
		Fragment fragment = null;
		
		switch (position) { 
		//Actual Content
		case 0:
			mDrawerLayout.closeDrawer(mDrawerList);
			mDrawerList.setItemChecked(0, true);
			mDrawerList.setSelection(0);
			analyticEventHit("SideBar", "Index");
			changeFontPref.edit().putInt("DrawerItem", 0).commit();
			fragment = new FragmentDescription(this,getApplicationContext());
			getSupportActionBar().setSubtitle(Html.fromHtml("<font color='#FFFFFF'>" + mDrawerItemTitle[0] + "</font>"));
			break;

			//Random Content
		case 1:  
			// When no entries remain for random, OK calls editRandomStatusDatabase, the same call
			// the splash makes when the random count is zero; the random screen is not opened
			// here, so the user taps the row again.
			if(DB.getRandomCount() < 1){
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setMessage(getString(R.string.msg_no_shayari)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						DB.editRandomStatusDatabase();
						dialog.dismiss();
					}
				});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}else{
				mDrawerLayout.closeDrawer(mDrawerList);
				mDrawerList.setItemChecked(1, true);
				mDrawerList.setSelection(1);
				analyticEventHit("SideBar", "Random");
				changeFontPref.edit().putInt("DrawerItem", 1).commit();
				fragment = new FragmentRandomDescription(this,getApplicationContext());
				getSupportActionBar().setSubtitle(Html.fromHtml("<font color='#FFFFFF'>" + mDrawerItemTitle[1] + "</font>"));
			}
			break;
			//Favourite Content
		case 2: 
			// Empty favourites only show a message; the drawer stays open and the previous screen
			// remains.
			if (DB.getAllFavouriteID().size() <  1)
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setMessage(getString(R.string.msg_no_favourite)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}else{
				mDrawerLayout.closeDrawer(mDrawerList);
				mDrawerList.setItemChecked(2, true);
				mDrawerList.setSelection(2);
				analyticEventHit("SideBar", "Favorites");
				changeFontPref.edit().putInt("DrawerItem", 2).commit();
				fragment = new FragmentFavoriteDescription(this,getApplicationContext());
				getSupportActionBar().setSubtitle(Html.fromHtml("<font color='#FFFFFF'>" + mDrawerItemTitle[2] + "</font>"));
			}
			break;

			//Contact Us
		case 3:  
			// The contact screen needs a connection; when offline a warning toast appears and
			// nothing else changes.
			analyticEventHit("SideBar", "ContactUs");
			if (CC.isOnline()) {
				mDrawerLayout.closeDrawer(mDrawerList);
				mDrawerList.setItemChecked(3, true);
				changeFontPref.edit().putInt("DrawerItem", 3).commit();
				fragment = new FragmentContactUs(getApplicationContext(), this); 
				getSupportActionBar().setSubtitle(Html.fromHtml("<font color='#FFFFFF'>" + mDrawerItemTitle[4] + "</font>"));
			} else {
				CC.toastMessage(getString(R.string.msg_no_internet), R.drawable.ic_warning);
			}
			break;

			//Rate Us
		case 4:  
			analyticEventHit("SideBar", "RateUs");
			// Opens this package's store page through the market: scheme; any exception, such as
			// no app handling that scheme, is swallowed so the tap does nothing.
			try {
				if (CC.isOnline()) {
					Intent intO = new Intent(Intent.ACTION_VIEW);
					intO.setData(Uri.parse("market://details?id=" + getPackageName()));
					startActivity(intO);
				} else {
					CC.toastMessage(getString(R.string.msg_no_internet), R.drawable.ic_warning);
				}
			} catch (Exception e) {
			}
			break;
			//AboutUs
		case 5: 
			analyticEventHit("SideBar", "AboutUs");
			mDrawerLayout.closeDrawer(mDrawerList);
			mDrawerList.setItemChecked(5, true);
			changeFontPref.edit().putInt("DrawerItem", 5).commit();
			fragment = new FragmentAboutUs(this);
			getSupportActionBar().setSubtitle(Html.fromHtml("<font color='#FFFFFF'>" + mDrawerItemTitle[6] + "</font>"));
			break;
			//More Apps
		case 6:  
			// Opens a store search for the publisher's apps, with the same online check and silent
			// failure as Rate Us.
			analyticEventHit("SideBar", "MoreApps");
			try {
				if (CC.isOnline()) {
					Intent intO = new Intent(Intent.ACTION_VIEW);
					intO.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
					startActivity(intO);
				} else {
					CC.toastMessage(getString(R.string.msg_no_internet), R.drawable.ic_warning);
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}

		// replace swaps out whatever fragment frame_container holds.
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
			.replace(R.id.frame_container, fragment).commit();
		} else {
			Log.e(TAG, "Error in creating fragment");
		}
	}
	
	/**
	 * Google Analytic Event Hit Tracker
	 */
	public void analyticEventHit(String hitAction, String hitLabel) { 
		 // Builds a tracker from global_tracker on each call and sends one event in the
		 // dashboard_name category; tapping Random, for example, sends action SideBar with label
		 // Random.
		 Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
		 t.setScreenName(getString(R.string.dashboard_activity));
		 t.send(new HitBuilders.EventBuilder()
		     .setCategory(getString(R.string.dashboard_name))
		     .setAction(hitAction)
		     .setLabel(hitLabel)
		     .build());
		}

	
	/**
	 * Activity Life Cycle
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause(); 
	}
	
	@Override
	protected void onStart() {
		super.onStart(); 
		// Start and stop reports let Google Analytics measure how long this activity is visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		// Queued hits are dispatched before destroy so events from this session are not left
		// waiting.
		GoogleAnalytics.getInstance(this).dispatchLocalHits();
		super.onDestroy();
	}

}

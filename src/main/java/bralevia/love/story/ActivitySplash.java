/*
 * Prepares the local database on launch and then opens ActivityMain with the page_splash extra. It
 * first registers for push messages when no key is stored, then removes the older database file.
 * On a first run it decrypts the bundled asset into the app's databases folder and stamps today's
 * date. On later runs, once the stamp is at least seven days old by its day count, it renumbers
 * entries in a background task, and the DatabaseUpdateStatus flag hands navigation to that task
 * instead of the two-second timer.
 */
package bralevia.love.story;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import bralevia.love.story.database.DatabaseHelper;
import bralevia.love.story.miscellaneous.CommonClass;

public class ActivitySplash extends Activity {
	
	private CommonClass CC;
	private DatabaseHelper DB;
	
	/**
	 * Built in onCreate from the parent of the files directory, so it names the databases folder
	 * inside the app's data directory.
	 */
	private String DB_PATH = "";
	private String OLD_DB_NAME = "love_story_v2.sqlite";
	private String NEW_DB_NAME = DatabaseHelper.DATABASE_NAME;
	/**
	 * Stays true unless renumbering starts; true means the timer opens ActivityMain, false means
	 * AsyncUpdateDatabase does.
	 */
	private boolean DatabaseUpdateStatus = true;
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		DB_PATH = getFilesDir().getParent() + "/databases/";
		CC = new CommonClass(getApplicationContext(), this);
		DB = new DatabaseHelper(getApplicationContext());
		//Google Analytics
		Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
		t.setScreenName(getString(R.string.splash_activity));
		t.send(new HitBuilders.AppViewBuilder().build());
		
		try {
			// Registers only when CommonClass holds no push key; the null test comes first so
			// length() is never called on null.
			if(CC.getSessionPushKey() == null || CC.getSessionPushKey().length() <= 0)
				RegisterWithGCM();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			File old_file = new File(DB_PATH + OLD_DB_NAME);
			File new_file = new File(DB_PATH + NEW_DB_NAME);
			if(old_file.exists()) {
				// File.compareTo compares path strings, so the old file is deleted whenever its
				// name differs from DATABASE_NAME.
				if(old_file.compareTo(new_file) != 0) {
					old_file.delete();
				} 
			} 
			
			// With no database yet, the decrypted copy is written and the date stamp saved, which
			// starts the weekly interval.
			if(!new_file.exists()){
				decrypt();
				CC.setDatabaseUpdateStatus(getCurrentDate());
			}else {
				SimpleDateFormat formatDT = new SimpleDateFormat("dd/MM/yyyy");
				try {
					Date oldDate = formatDT.parse(CC.getDatabaseUpdateStatus());
					Date newDate = formatDT.parse(getCurrentDate());
					// Dates equal to or earlier than the stamp skip the update; only a later date
					// goes on to the gap check.
					if(newDate.compareTo(oldDate) > 0) {
						int day;
						// The day gap assumes 30-day months when the month (or the year) has
						// advanced: 28/01 to 03/02 gives 30 - 28 + 3 = 5, so no update runs. In the
						// same month, 10/03 to 17/03 gives 7, which triggers the update.
						if(newDate.getMonth() > oldDate.getMonth() || newDate.getYear() > oldDate.getYear()) {
							day = 30 - oldDate.getDate();
							day = day + newDate.getDate();
						} else {
							day = newDate.getDate() - oldDate.getDate();
						}
						
						// The stamp is renewed before the task starts, so the next renumbering
						// waits a further interval counted from today.
						if(day >= 7) {
							DatabaseUpdateStatus = false;
							CC.setDatabaseUpdateStatus(getCurrentDate());
							new AsyncUpdateDatabase().execute();
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			// The random-count reset runs only on the timer path; after renumbering, the main
			// screen opens straight from onPostExecute.
			if(DatabaseUpdateStatus) {
				//Changing Random status
				if(DB.getRandomCount() <= 0) {
					DB.editRandomStatusDatabase();
				}
				
				// The timer runs two seconds with a one-second tick that does nothing; finish() in
				// onFinish keeps the splash out of the back stack.
				CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {
			    	 public void onTick(long millisUntilFinished) {}
			    	 public void onFinish() {
			    		Intent intDashboard = new Intent(ActivitySplash.this, ActivityMain.class);
						intDashboard.putExtra("page", "page_splash");
						startActivity(intDashboard);
			    		finish();
			    	 }
			     };
			     countDownTimer.start();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class AsyncUpdateDatabase extends AsyncTask<Void, Void, Void> {
	    private ProgressDialog progressDialog;
	    @Override
	    protected void onPreExecute() {
	    	// The dialog is indeterminate and not cancelable, so the user waits until
	    	// onPostExecute dismisses it.
	    	progressDialog = ProgressDialog.show(ActivitySplash.this, "Please wait", "Update Database", true, false);
	    }
		   
	    @Override
	    protected Void doInBackground(Void... params) {
	    	try {
	    		// The work runs on a second thread that this background thread joins, so
	    		// doInBackground returns only after updateDatabase ends.
	    		Thread database_thread = new Thread(new Runnable() {
	    			@Override
	    			public void run() {
	    				updateDatabase();
	    			}
	    		});
	    		database_thread.start();
	    		try{
	    			database_thread.join();
	    		}
	    		catch(InterruptedException e){
	    			e.printStackTrace();
	    		}
	    	} catch (Exception e) {
	    		e.printStackTrace();
			}
	        return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        progressDialog.dismiss();

			Intent intDashboard = new Intent(ActivitySplash.this, ActivityMain.class);
			intDashboard.putExtra("page", "page_splash");
			startActivity(intDashboard);
    		finish();
	    }
	}
	
	/**
	 * Gives each record a distinct number from 1 to the detail count in random order by drawing a
	 * random index from the remaining numbers and removing it. With ids 5, 8 and 9, one run might
	 * pass (5,2), (8,3) and (9,1). The id list must hold at least as many entries as the count.
	 */
	private void updateDatabase() {
		int size = DB.getDetailCount();
		
		ArrayList<Integer> id = DB.getAllDetailID();
		ArrayList<Integer> no = new ArrayList<Integer>(size);
		for (int i = 1; i <= size; i++) {
			no.add(i);
		}
		
		int i = 0;
		Random rand = new Random();
	    while (no.size() > 0) {
	        int index = rand.nextInt(no.size());
	        System.out.println("Selected: " + i + " " + no.get(index));
	        DB.editDatabase(id.get(i), no.remove(index));
	        i++;
	    }
	}
	
	/**
	 * Copies the bundled asset of the same name into DB_PATH and decrypts it with AES while
	 * reading. The key is the string's bytes in the platform default charset, and
	 * Cipher.getInstance("AES") leaves mode and padding to the provider default. The folder is
	 * created first in case it is missing.
	 */
	private void decrypt() throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException{
		  File dir = new File(DB_PATH);
		  if (!dir.exists()) {
			  dir.mkdirs();
		  }
		  String copyFileName = DB_PATH + NEW_DB_NAME;

		  InputStream is = getAssets().open(NEW_DB_NAME);
	      FileOutputStream os = new FileOutputStream(new File(copyFileName));

	      final String REALLY_STRONG_PASSWORD = "PLACEHOLDER_KEY_";
	      
	      //Decrypt the file while copying
	      SecretKeySpec sks = new SecretKeySpec(REALLY_STRONG_PASSWORD.getBytes(), "AES");
	      Cipher cipher = Cipher.getInstance("AES");

	      cipher.init(Cipher.DECRYPT_MODE, sks);
	      CipherInputStream cis = new CipherInputStream(is, cipher);

	      // Reads eight bytes at a time and writes exactly the count each read returns, so a short
	      // final chunk is copied as is.
	      byte[] b = new byte[8];
	      int i = cis.read(b);
	      while (i != -1) {
	          os.write(b, 0, i);
	          i = cis.read(b);
	      }
	      os.flush();
	      os.close();  
	      cis.close();
	
	}
	
	/**
	 * Formats as day/month/four-digit year, the pattern onCreate parses, so the stored stamp and
	 * today's date compare consistently.
	 */
	private String getCurrentDate() {
		 Calendar calendar = Calendar.getInstance();
		 SimpleDateFormat formatDT = new SimpleDateFormat("dd/MM/yyyy");
		 return formatDT.format(calendar.getTime());
	}
	
	/**
	 * Registering with GCM
	 */
	private void RegisterWithGCM() {
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);
		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);
		// An empty id means the device has no registration yet; otherwise the existing id is saved
		// as the push key, so the check in onCreate skips registration next time.
		final String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			// Registers the application with GCM.
			GCMRegistrar.register(this, getString(R.string.not_sender_id));
		} else {
			// Device is already registered on GCM.
			Log.v("Registration", "Already registered");
			CommonClass.setSessionPushKey(this, regId);
		}
	}
	
	
	/**
	 * Activity Life Cycle
	 */
	@Override
	protected void onStart() {
		super.onStart(); 
		// Start and stop reports let Google Analytics measure this splash screen's visible time.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		GoogleAnalytics.getInstance(this).dispatchLocalHits();
		super.onDestroy();
	}
}

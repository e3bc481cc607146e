/*
 * Serves the app's stories from an SQLite database that ships as an AES-encrypted asset.
 * CreateDatabase decrypts that asset into the app's databases directory on first use, and
 * onUpgrade rebuilds the love_story table from it when DATABASE_VERSION rises. The other methods
 * each get a connection from the helper and run one statement against love_story, whose rows hold
 * id, story text, favourite flag, random status and storyindex. Lists come back ordered by
 * storyindex, highest first, and random picks draw only from rows whose status equals
 * Detail.FAVOURITE_INACTIVE.
 */
package bralevia.love.story.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

import bralevia.love.story.miscellaneous.Detail;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper compares this with the version stored in the file when it opens it; a
	 * higher value here triggers onUpgrade.
	 */
	private static final int DATABASE_VERSION = 10;
	/**
	 * Static and set by each constructor, so it stays null until a DatabaseHelper has been built;
	 * CheckDatabase and CreateDatabase build their paths from it.
	 */
	private static String DATABASE_PATH = null;
	/**
	 * Names both the installed database file and the encrypted asset that CopyDatabase opens.
	 */
	public static String DATABASE_NAME = "love_story_v3.sqlite";
	private final Context mContext;
	/**
	 * Shared by the query methods and reassigned on each call, so it holds only the most recent
	 * connection.
	 */
	private SQLiteDatabase mDB;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
		DATABASE_PATH = mContext.getFilesDir().getParent() + "/databases/";
	}

	/**
	 * Left empty because the table and rows come from the decrypted asset copied in by
	 * CreateDatabase, not from statements run here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising DATABASE_VERSION replaces the love_story table, so favourite, status and
		// storyindex values kept in it are reset to the asset's values.
		if (oldVersion < newVersion) {
			// The file of this open connection cannot be replaced beneath it, so the copy bundled
			// in assets is decrypted beside it and its table and rows replace those of db.
			String fileName = mContext.getFilesDir().getParent()
					+ "/databases/asset_" + DATABASE_NAME;
			File f = new File(fileName);
			if (f.exists()) {
				f.delete();
			}
			try {
				CopyDatabase(fileName);
				SQLiteDatabase asset = SQLiteDatabase.openDatabase(fileName, null, SQLiteDatabase.OPEN_READONLY);
				// Reads the asset's own CREATE statement so the rebuilt table gets exactly the
				// asset's schema.
				Cursor c = asset.rawQuery("SELECT sql FROM sqlite_master WHERE name='love_story'", null);
				c.moveToFirst();
				String createQuery = c.getString(0);
				c.close();
				db.execSQL("DROP TABLE IF EXISTS love_story");
				db.execSQL(createQuery);
				c = asset.rawQuery("SELECT * FROM love_story", null);
				// One ContentValues is reused for every row; each call overwrites the same column
				// keys, since all rows share the table's columns.
				ContentValues values = new ContentValues();
				while (c.moveToNext()) {
					DatabaseUtils.cursorRowToContentValues(c, values);
					db.insert("love_story", null, values);
				}
				c.close();
				asset.close();
			} catch (Exception e) {
			}
			// Removes the temporary decrypted copy whether or not the rebuild succeeded.
			f.delete();
		}
	}

	/**
	 * Copies only when CheckDatabase cannot open the file, so an existing database keeps its
	 * favourite, status and storyindex values.
	 */
	public void CreateDatabase() throws IOException {
		boolean dbExists = CheckDatabase();
		if (!dbExists) {
			// Opening the database first creates the databases directory and file, so the
			// FileOutputStream in CopyDatabase can open its path. It is closed again so the copy
			// does not overwrite the file beneath an open connection.
			getReadableDatabase().close();
			try {
				CopyDatabase(DATABASE_PATH + DATABASE_NAME);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only when the file opens read-write; on first run the open fails, and that
	 * stack trace is expected.
	 */
	public boolean CheckDatabase() {
		SQLiteDatabase checkData = null;
		try {
			checkData = SQLiteDatabase.openDatabase(DATABASE_PATH
					+ DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (checkData != null) {
			checkData.close();
		}
		return checkData != null ? true : false;
	}

	/**
	 * Overwrites any existing file at the path, decrypting the asset as ActivitySplash.decrypt()
	 * does and copying in 1024-byte chunks until read returns -1.
	 */
	public void CopyDatabase(String CopyFileName) throws IOException, GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("PLACEHOLDER_KEY_".getBytes(), "AES"));
		// CipherInputStream decrypts while the copy loop reads, so the plain database is never
		// fully held in memory.
		InputStream fin = new CipherInputStream(mContext.getAssets().open(DATABASE_NAME), cipher);
		OutputStream fout = new FileOutputStream(CopyFileName);
		byte[] Buffer = new byte[1024];
		int length;
		while ((length = fin.read(Buffer)) > 0) {
			fout.write(Buffer, 0, length);
		}
		fout.flush();
		fout.close();
		fin.close();
	}

	/**
	 * Larger index values move a story up in getAllDetailID and getAllFavouriteID, which sort by
	 * storyindex descending.
	 */
	public void editDatabase(int Id, int index) {
		mDB = this.getWritableDatabase();
		String query = "UPDATE love_story SET storyindex=" + index
				+ " WHERE id=" + Id;
		mDB.execSQL(query);
		mDB.close();
	}
	/**
	 * Marks every row as not yet shown, so getRandomId can draw from all stories again.
	 */
	public void editRandomStatusDatabase() {
		mDB = this.getWritableDatabase();
		String query = "UPDATE love_story SET status=" + Detail.FAVOURITE_INACTIVE ;
		mDB.execSQL(query);
		mDB.close();
	}

	/**
	 * If no row matches Id, the Detail comes back with its default field values; if several
	 * matched, the last row's values would remain.
	 */
	public Detail getDetail(int Id) {
		mDB = this.getReadableDatabase();
		Detail detail = new Detail();
		String selectQuery = "SELECT id, story, favourite, status, storyindex FROM love_story WHERE id="
				+ Id;
		Cursor c = mDB.rawQuery(selectQuery, null);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					detail.setId(c.getInt(0));
					detail.setDetail(c.getString(1));
					detail.setFavourite(c.getInt(2));
					detail.setRandomStatus(c.getInt(3));
					detail.setDetailIndex(c.getInt(4));
				} while (c.moveToNext());
			}
		}
		c.close();
		mDB.close();
		return detail;
	}

	public int getDetailCount() {
		SQLiteDatabase db = this.getReadableDatabase();
		String strQuery = "SELECT id FROM love_story";
		Cursor c = db.rawQuery(strQuery, null);
		int count = c.getCount();
		c.close();
		db.close();
		return count;
	}

	public ArrayList<Integer> getAllDetailID() {
		mDB = this.getReadableDatabase();
		ArrayList<Integer> dataList = new ArrayList<Integer>();
		String selectQuery = "SELECT id FROM love_story ORDER BY storyindex DESC";

		Cursor c = mDB.rawQuery(selectQuery, null);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					dataList.add(Integer.parseInt(c.getString(0)));
				} while (c.moveToNext());
			}
		}

		c.close();
		mDB.close();
		return dataList;
	}

	/**
	 * Draws one random id among rows still marked FAVOURITE_INACTIVE and returns 0 when none are
	 * left, which getRandomCount lets callers detect beforehand.
	 */
	public int getRandomId() {
		mDB = this.getReadableDatabase();
		int id = 0;
		String selectQuery = "SELECT id FROM love_story WHERE status="
				+ Detail.FAVOURITE_INACTIVE + " ORDER BY RANDOM() LIMIT 1";
		Cursor c = mDB.rawQuery(selectQuery, null);

		if (c != null) {
			if (c.moveToFirst()) {
				id = Integer.parseInt(c.getString(0));
			}
		}
		c.close();
		mDB.close();
		Log.d("Id", id + "");
		return id;
	}

	public int getRandomCount() {
		mDB = this.getReadableDatabase();
		String strQuery = "SELECT id FROM love_story WHERE status='"
				+ Detail.FAVOURITE_INACTIVE + "'";
		Cursor c = mDB.rawQuery(strQuery, null);
		int count = c.getCount();
		c.close();
		mDB.close();
		return count;
	}

	/**
	 * Writing any status other than FAVOURITE_INACTIVE removes the row from getRandomId's draws
	 * until editRandomStatusDatabase resets them all.
	 */
	public void setRandomStatus(Detail detail) {
		mDB = this.getWritableDatabase();
		String UpdateQuery = "UPDATE love_story SET status='"
				+ detail.getRandomStatus() + "' WHERE id="
				+ detail.getId();
		mDB.execSQL(UpdateQuery);
	}

	public int getFavouriteCount() {
		mDB = this.getReadableDatabase();
		String strQuery = "SELECT id FROM love_story WHERE favourite='"
				+ Detail.FAVOURITE_ACTIVE + "'";
		Cursor c = mDB.rawQuery(strQuery, null);
		int count = c.getCount();
		c.close();
		mDB.close();
		return count;
	}

	/**
	 * Same filter as getFavouriteCount, returning the ids instead of counting them, highest
	 * storyindex first.
	 */
	public ArrayList<Integer> getAllFavouriteID() {
		mDB = this.getReadableDatabase();
		ArrayList<Integer> dataList = new ArrayList<Integer>();
		String selectQuery = "SELECT id FROM love_story WHERE favourite='"
				+ Detail.FAVOURITE_ACTIVE + "' ORDER BY storyindex DESC";

		Cursor c = mDB.rawQuery(selectQuery, null);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					dataList.add(Integer.parseInt(c.getString(0)));
				} while (c.moveToNext());
			}
		}
		c.close();
		mDB.close();
		return dataList;
	}

	public void setFavourite(Detail detail) {
		mDB = this.getWritableDatabase();
		String UpdateQuery = "UPDATE love_story SET favourite='"
				+ detail.getFavourite() + "' WHERE id=" + detail.getId();
		mDB.execSQL(UpdateQuery);
	}
}

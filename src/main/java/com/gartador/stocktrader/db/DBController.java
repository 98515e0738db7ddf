/*
 * Owns one process-wide pair of SQLite connections: a main database and a caching database.
 * getInstance opens them lazily, and closeAll releases them so that the next getInstance reopens
 * them. Which files are opened, and whether they are read-only, depends on the user database name
 * that AppContext holds at first use. Static helpers copy database files from a path or a raw
 * resource, compare the db_version entry of two database files, and clear a directory tree. query
 * and execSql work only on the main connection; the caching one is reached through getDb_caching.
 */
package com.gartador.stocktrader.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.gartador.stocktrader.util.AppConfig;
import com.gartador.stocktrader.util.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DBController {

	/**
	 * getInstance creates this and closeAll clears it. Both synchronize on the class, so opening
	 * and closing never interleave.
	 */
	private static DBController instance;

	private SQLiteDatabase db = null;
	private SQLiteDatabase db_caching = null;

	private DBController() {
		// With no user database name, the files sl_v2 and sl_tbc_v2 under the private "Org"
		// directory are opened read-only. Otherwise the named user file and sl_tbc_v2 are opened
		// read-write from the app's files directory.
		if (AppContext.getInstance().getUserDBName().length() == 0) {
			db = SQLiteDatabase.openDatabase(AppContext.getInstance().getContext()
					.getDir("Org", Context.MODE_PRIVATE)
					+ File.separator + "sl_v2", null, SQLiteDatabase.OPEN_READONLY
					| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			db_caching = SQLiteDatabase.openDatabase(AppContext.getInstance().getContext()
					.getDir("Org", Context.MODE_PRIVATE)
					+ File.separator + "sl_tbc_v2", null, SQLiteDatabase.OPEN_READONLY
					| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} else {
			db = SQLiteDatabase.openDatabase(AppContext.getInstance().getContext()
					.getFileStreamPath(AppContext.getInstance().getUserDBName())
					.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE
					| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			db_caching = SQLiteDatabase.openDatabase(AppContext.getInstance().getContext()
					.getFileStreamPath("sl_tbc_v2")
					.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE
					| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
	}

	public static synchronized DBController getInstance() {
		if (instance == null) {
			instance = new DBController();
		}
		return instance;
	}

	public static synchronized void closeAll() {
		if (instance != null && instance.db.isOpen())
			instance.db.close();
		if (instance != null && instance.db_caching.isOpen())
			instance.db_caching.close();

		// Dropping the instance makes the next getInstance build a fresh controller, which reads
		// the user database name again.
		instance = null;
	}

	public static boolean copyDbIfMissing(String srcAbsolutePath,
			String dstAbsolutePath) {
		// Always returns true. A failed copy is at most logged, and an existing destination is
		// left untouched.
		copyFileIfAbsent(srcAbsolutePath, dstAbsolutePath);
		return true;
	}

	public static File copyRawResourceToFile(String resName, File file) {
		// Any existing file is removed first, so on success the result is a fresh copy of the
		// resource.
		if (file.exists())
			file.delete();
		try {
			file.createNewFile();

			InputStream is = AppContext.getInstance().getContext().getResources()
					.openRawResource(
							AppContext
									.getInstance()
									.getContext()
									.getResources()
									.getIdentifier(
											resName,
											"raw",
											AppContext.getInstance().getContext()
													.getPackageName()));

			OutputStream os = new FileOutputStream(file);
			copyStream(is, os);

		} catch (Exception ex) {
			// On failure the partly written file is removed and null is returned.
			file.exists();
			file.delete();
			if (AppConfig.DEBUG_LOGGING)
				Log.e("DBController",
						"Exception while copying cache DB - " + ex.getMessage());
			return null;
		}
		return file;
	}

	public static void copyFileIfAbsent(String srcAbsolutePath,
			String dstAbsolutePath) {
		File f = new File(dstAbsolutePath);
		// Presence alone decides; an existing file is not compared with the source.
		if (f.exists())
			return;

		try {
			f.createNewFile();

			InputStream is = new FileInputStream(srcAbsolutePath);
			OutputStream os = new FileOutputStream(f);
			copyStream(is, os);

		} catch (Exception ex) {
			f.exists();
			f.delete();
			if (AppConfig.DEBUG_LOGGING)
				Log.e("DBController",
						"Exception while copying cache DB - " + ex.getMessage());
			return;
		}
	}

	private static void copyStream(InputStream is, OutputStream os)
			throws IOException {
		byte[] buffer = new byte[1024];
		int count;

		// Copies in 1024-byte chunks until read reports no more data, then flushes and closes both
		// streams, so callers cannot reuse them afterwards.
		while ((count = is.read(buffer)) > 0) {
			os.write(buffer, 0, count);
		}
		os.flush();

		os.close();
		is.close();
	}

	// Compares the db_version entries stored in system_profile of both databases
	public static boolean isSameDbVersion(File originalDb, File copiedDb) {
		
		// Missing files give false before either database is opened.
		if (!originalDb.exists() || !copiedDb.exists()) {
			return false;
		}

		SQLiteDatabase db_originalDb = SQLiteDatabase.openDatabase(originalDb.getAbsolutePath(), 
				null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		SQLiteDatabase db_copiedDb = SQLiteDatabase.openDatabase(copiedDb.getAbsolutePath(), 
				null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		
		String originalDb_version = "";
		String copiedDb_version = "";
		
		if (db_originalDb != null && db_originalDb.isOpen()) {
			Cursor cur = db_originalDb.rawQuery("SELECT value FROM system_profile WHERE key=?",
					new String[] { "db_version" });
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					originalDb_version = cur.getString(cur.getColumnIndex("value"));
				}
				cur.close();
			}
			db_originalDb.close();
		}
		
		if (db_copiedDb != null && db_copiedDb.isOpen()) {
			Cursor cur = db_copiedDb.rawQuery("SELECT value FROM system_profile WHERE key=?",
					new String[] { "db_version" });
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					copiedDb_version = cur.getString(cur.getColumnIndex("value"));
				}
				cur.close();
			}
			db_copiedDb.close();
		}

		// A missing or empty version on either side counts as different. For example, "12" and
		// "12" give true, but "12" and "" give false.
		if (originalDb_version == null || originalDb_version.length() == 0
				|| copiedDb_version == null || copiedDb_version.length() == 0) {
			return false;
		}

		return originalDb_version.equals(copiedDb_version);
	}

	public final SQLiteDatabase getDb() {
		return db;
	}

	public final SQLiteDatabase getDb_caching() {
		return db_caching;
	}

	public final Cursor query(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}

	public final Cursor query(String sql) {
		return db.rawQuery(sql, null);
	}

	/**
	 * Returns false instead of throwing when SQLite rejects the statement, so callers must check
	 * the result.
	 */
	public final boolean execSql(String sql, Object[] args) {
		try {
			db.execSQL(sql, args);
			return true;
		} catch (SQLException ex) {
			if (AppConfig.DEBUG_LOGGING)
				Log.e("DBController",
						"Exception while executing SQL update - "
								+ ex.getMessage());
		}
		return false;
	}
    
    // Deletes all files below f; directories themselves are kept
    public static void deleteRecursively(File f) {
        if(!f.exists())
            return;

        if(f.isDirectory()) {
            for(File child : f.listFiles())
            	deleteRecursively(child);
            return;
        } 

        f.delete();
    }
}

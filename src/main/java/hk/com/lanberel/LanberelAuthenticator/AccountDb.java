/*
 * Keeps each account's name, secret text, HOTP counter, type number and list position in one
 * SQLite table, opened once and held until close. Single-value reads go through getString, which
 * yields text or null, so the typed getters parse that text and pass null on for a missing
 * account. Positions stay 0 to n-1: saveAccount appends at the current count and moveAccount
 * rewrites all of them.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The accounts (token keys) on this device, kept in SQLite in the order the user sees them.
 */
public class AccountDb {
	public static final Integer DEFAULT_COUNTER = 0;

	private static final String TABLE = "accounts";

	public enum OtpType {
		TOTP(0),
		HOTP(1);

		public final int value;

		OtpType(int value) {
			this.value = value;
		}

		/**
		 * Linear scan over the constants; a value with no constant, such as 2, gives null, which
		 * getType passes on and which makes isHotp return false.
		 */
		public static OtpType getEnum(int value) {
			for (OtpType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	}

	private final SQLiteDatabase database;

	public AccountDb(Context context) {
		// Version 1 with an empty onUpgrade: getWritableDatabase runs onCreate on the first open
		// and nothing on later ones.
		database = new SQLiteOpenHelper(context.getApplicationContext(), "accounts.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// email is the primary key, so names are unique; position has no default and is
				// set only by saveAccount and moveAccount.
				db.execSQL("CREATE TABLE " + TABLE + " (email TEXT PRIMARY KEY, secret TEXT NOT NULL,"
						+ " counter INTEGER DEFAULT 0, type INTEGER, position INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public static byte[] decodeSecret(String secret) {
		try {
			return HexCodec.decode(secret);
		} catch (HexCodec.DecodeException e) {
			return null;
		}
	}

	public void listNames(Collection<String> result) {
		Cursor cursor = database.query(TABLE, new String[] {"email"}, null, null, null, null, "position");
		try {
			while (cursor.moveToNext()) {
				result.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
	}

	public boolean nameExists(String email) {
		return getString(email, "email") != null;
	}

	public String getSecret(String email) {
		return getString(email, "secret");
	}

	public Integer getCounter(String email) {
		String counter = getString(email, "counter");
		// null both for an unknown account and for a row whose counter is SQL NULL, which
		// saveAccount stores when given a null counter.
		return counter == null ? null : Integer.valueOf(counter);
	}

	public OtpType getType(String email) {
		String type = getString(email, "type");
		return type == null ? null : OtpType.getEnum(Integer.parseInt(type));
	}

	public boolean isHotp(String email) {
		return getType(email) == OtpType.HOTP;
	}

	public void incrementCounter(String email) {
		// The increment happens inside SQLite, so nothing is read first; an unknown name changes
		// no row and raises nothing.
		database.execSQL("UPDATE " + TABLE + " SET counter = counter + 1 WHERE email = ?", new Object[] {email});
	}

	/**
	 * Saves the key of user email; with a different oldEmail the account is renamed and keeps its
	 * place, a new account goes to the end of the list.
	 */
	public void saveAccount(String email, String secret, String oldEmail, OtpType type, Integer counter) {
		ContentValues values = new ContentValues();
		values.put("email", email);
		values.put("secret", secret);
		values.put("type", type.value);
		values.put("counter", counter);
		String key = oldEmail != null ? oldEmail : email;
		// If key isn't stored, for example an oldEmail that no longer exists, a new row is
		// inserted under email instead.
		if (nameExists(key)) {
			database.update(TABLE, values, "email = ?", new String[] {key});
		} else {
			List<String> names = new ArrayList<String>();
			listNames(names);
			// New rows take the current count as position: with rows at 0, 1 and 2 the new one
			// gets 3.
			values.put("position", names.size());
			database.insert(TABLE, null, values);
		}
	}

	public void deleteAccount(String email) {
		database.delete(TABLE, "email = ?", new String[] {email});
	}

	public void deleteAll() {
		database.delete(TABLE, null, null);
	}

	/** Moves the account at place from to place to; those between shift by one. */
	public void moveAccount(int from, int to) {
		List<String> names = new ArrayList<String>();
		listNames(names);
		// With [a, b, c, d], from 0 and to 2 first removes a, giving [b, c, d], then inserts it at
		// 2: [b, c, a, d]; indexes outside the list throw before the database is touched.
		names.add(to, names.remove(from));
		// One transaction, so either every position is rewritten or, on an exception, none is.
		database.beginTransaction();
		try {
			for (int i = 0; i < names.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("position", i);
				database.update(TABLE, values, "email = ?", new String[] {names.get(i)});
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * The accounts whose names start with key ("client account&&site") and a separator, joined by
	 * "&&&".
	 */
	public String getRecords(String key) {
		StringBuilder records = new StringBuilder();
		// Compares the first key.length() + 2 characters with key + "&&": for key "a" the name
		// "a&&b" matches and "ab&&c" does not.
		Cursor cursor = database.query(TABLE, new String[] {"email"}, "substr(email, 1, ?) = ?",
				new String[] {String.valueOf(key.length() + 2), key + "&&"}, null, null, "position");
		try {
			while (cursor.moveToNext()) {
				if (records.length() > 0) {
					records.append("&&&");
				}
				records.append(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return records.toString();
	}

	public void close() {
		database.close();
	}

	private String getString(String email, String column) {
		Cursor cursor = database.query(TABLE, new String[] {column}, "email = ?", new String[] {email}, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}

/*
 * Builds each shared object once, on first request, behind class-wide synchronized static methods,
 * and keeps it until shutdown. The stored context must be set first, by init or by a getAccountDb
 * or getDecryptor call taking a context, because AccountDb is built from it. The OtpProvider gets
 * the AccountDb current when it is built and a new TimeCorrection on the same context. shutdown
 * closes the database and clears every field, so the next request builds fresh objects.
 */
package hk.com.lanberel.LanberelAuthenticator.testability;

import android.content.Context;

import hk.com.lanberel.LanberelAuthenticator.AccountDb;
import hk.com.lanberel.LanberelAuthenticator.Decryptor;
import hk.com.lanberel.LanberelAuthenticator.OtpProvider;
import hk.com.lanberel.LanberelAuthenticator.TimeCorrection;
import hk.com.lanberel.LanberelAuthenticator.dataimport.DataImport;

import java.util.Collections;
import java.util.Set;

/**
 * The authenticator's shared objects, made on first use from the application context; tests may
 * put their own in.
 */
public final class AppContext {
	private static Context context;
	private static AccountDb accountDb;
	private static Decryptor otpProvider;
	private static DataImport dataImportController;

	private AppContext() {
	}

	public static synchronized void init(Context appContext) {
		context = appContext;
	}

	public static synchronized Context getContext() {
		return context;
	}

	public static synchronized AccountDb getAccountDb() {
		if (accountDb == null) {
			// A null context here fails inside the AccountDb constructor.
			accountDb = new AccountDb(context);
		}
		return accountDb;
	}

	/** The accounts of the app that context belongs to, for callers started outside this program. */
	public static synchronized AccountDb getAccountDb(Context appContext) {
		// A context set earlier is kept; the argument only fills an empty one.
		if (context == null) {
			context = appContext.getApplicationContext();
		}
		return getAccountDb();
	}

	public static synchronized Decryptor getOtpProvider() {
		if (otpProvider == null) {
			otpProvider = new OtpProvider(getAccountDb(), new TimeCorrection(context));
		}
		return otpProvider;
	}

	public static synchronized Decryptor getDecryptor(Context appContext) {
		getAccountDb(appContext);
		return getOtpProvider();
	}

	/** This build has no optional features. */
	public static Set<String> getOptionalFeatures() {
		return Collections.emptySet();
	}

	public static synchronized DataImport getDataImportController() {
		if (dataImportController == null) {
			dataImportController = new DataImport();
		}
		return dataImportController;
	}

	/** No listener watches activity starts in the running program. */
	public static StartActivityListener getStartActivityListener() {
		return null;
	}

	public static synchronized void shutdown() {
		if (accountDb != null) {
			accountDb.close();
		}
		accountDb = null;
		otpProvider = null;
		dataImportController = null;
		context = null;
	}
}

/*
 * Hands out an application context and an activity context: while ContextFlags.useActivityContext
 * is set it returns what the setters last stored, null until set; otherwise each call asks
 * ExtendedApplication afresh and the stored values are ignored.
 */
package hk.com.lanberel.context;

import android.app.Activity;
import android.content.Context;

import hk.com.lanberel.ExtendedApplication;

public final class AppContextHolder {

	public static Context applicationContext = null;
	public static Activity activityContext = null;
	
	public static Context getApplicationContent() {
		
		if (ContextFlags.useActivityContext) {
			
			return applicationContext;
		}
		else {
			
			return ExtendedApplication.getAppContext();
		}
	}
	
	public static Context getActivityContext() {
		
		if (ContextFlags.useActivityContext) {
			
			return activityContext;
		}
		else {
			
			return ExtendedApplication.getTopActivity();
		}		
	}
	
	public static void setApplicationContext(Context arg) {
		
		applicationContext = arg;
	}

	public static void setAcitivityContext(Activity arg) {
		
		activityContext = arg;
	}

}

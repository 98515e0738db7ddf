/*
 * Static helpers for an Android app that keep the application Context and build on it: resource
 * and display lookups, posting to the main thread, soft keyboard control, input filtering, intent
 * building, timestamps and toasts. setGlobalContext must run before any method that reads context,
 * because those methods dereference the shared field directly. getGlobalResources and
 * getGloableMetrics cache their first result in static fields and return it on every later call.
 * showToast goes through postDelayed, so the toast is shown on the main thread whichever thread
 * calls it.
 */
package hk.lanberel.ketradepro.marketinfo.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {
  /**
   * Null until setGlobalContext runs; it holds the application context, not the one passed in.
   */
  static Context context;
  private static Resources resources;
  private static DisplayMetrics metrics;
  
  /**
   * Returning an empty string rejects the whole inserted chunk if any one character is not a
   * letter or digit, so pasting "ab-1" inserts nothing; returning null accepts the input
   * unchanged. Character.isLetterOrDigit also accepts non-ASCII letters and digits.
   */
  private static InputFilter digitLetterFilter = new InputFilter() { 
    public CharSequence filter(CharSequence source, int start, int end, 
          Spanned dest, int dstart, int dend) { 
        for (int i = start; i < end; i++) { 
            if (!Character.isLetterOrDigit(source.charAt(i))) { 
                return ""; 
            } 
        } 
        return null; 
    } 
};
  
  public static void setGlobalContext(Context ctx) {
    context = ctx.getApplicationContext();
  }
  
  public static Context getGlobalContext() {
    return context;
  }
  
  public static Resources getGlobalResources() {
    // Cached on the first call, so a later setGlobalContext does not change the Resources returned
    // here.
    if(resources==null) resources = context.getResources();
    return resources;
  }
  
  public static void postDelayed(Runnable task, long delayInMillis) {
    // The handler is bound to the main looper, so the task runs on the UI thread whichever thread
    // calls this; each call makes a new Handler, but all of them feed the same main queue.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(task, delayInMillis);
  }

  public static void post(Runnable task) {
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(task);
  }
  
  public static int dpToPx(float dp) {
    // Adding 0.5 before the int cast rounds positive results to the nearest pixel: at density 2.0,
    // 10.3 dp gives 20.6 + 0.5 = 21.1, which casts to 21.
    return (int)(dp*AppUtils.getGloableMetrics().density + 0.5f);
  }
  
  public static DisplayMetrics getGloableMetrics() {
    // Measured once from the default display and kept; every later call returns the same object.
    if(metrics==null) {
      WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
      metrics = new DisplayMetrics();
      wm.getDefaultDisplay().getMetrics(metrics);      
    }
    return metrics;
  }
  
  public static void setEditTextFilterDigitAndLetter(EditText editText) {
    // setFilters replaces the whole filter array, so any filter already on the view, such as a
    // length limit, is dropped.
    editText.setFilters(new InputFilter[]{digitLetterFilter});
  }
  
  public static void showKeyboard(EditText editText) {
    editText.requestFocus();
    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
  }
  
  public static void hideKeyboard(EditText editText) {
    editText.clearFocus();
    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }
  
  public static Intent newIntent(String action){
    return new Intent(action);
  }
  
  public static Intent buildIntentWithExtra(String action,String key,Serializable value){
    Intent intent = new Intent(action);
    // A later putExtra with a key already used overwrites the earlier value, here and in the
    // builders below.
    intent.putExtra(key, value);
    return intent;
  }
  public static Intent buildIntentWithStringExtra(String action,String key,Serializable value,String key2,String value2){
    Intent intent = new Intent(action);
    intent.putExtra(key, value);
    intent.putExtra(key2, value2);
    return intent;
  }
  
  public static Intent buildIntentWith3Extras(String action,String key,Serializable value,String key2,Serializable value2,String key3,Serializable value3){
    Intent intent = new Intent(action);
    intent.putExtra(key, value);
    intent.putExtra(key2, value2);
    intent.putExtra(key3, value3);
    return intent;
  }
  
  public static Intent buildIntentWith4Extras(String action,String key,Serializable value,String key2,Serializable value2,String key3,Serializable value3,String key4,Serializable value4){
    Intent intent = new Intent(action);
    intent.putExtra(key, value);
    intent.putExtra(key2, value2);
    intent.putExtra(key3, value3);
    intent.putExtra(key4, value4);
    return intent;
  }
  
  public static Intent buildIntentWith5Extras(String action,String key,Serializable value,String key2,Serializable value2,String key3,Serializable value3,String key4,Serializable value4,String key5,Serializable value5){
    Intent intent = new Intent(action);
    intent.putExtra(key, value);
    intent.putExtra(key2, value2);
    intent.putExtra(key3, value3);
    intent.putExtra(key4, value4);
    intent.putExtra(key5, value5);
    return intent;
  }
  
  public static String getDefaultYYYYMMDDHHMMTimeString(){
    // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe;
    // Locale.ENGLISH keeps the digits ASCII, and the time is in the device's default zone.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.ENGLISH);
    return sdf.format(new Date().getTime());
  }
  
  public static String getDefaultYYYYMMDDHHMMSSTimeString(){
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
    return sdf.format(new Date().getTime());
  }
  
  public static String getStringByName(String name,String defaultString){
    try{
	    String pkgName = context.getPackageName();
	    Resources resources = context.getResources();
	    // getIdentifier returns 0 when no string of that name exists, and getString(0) then
	    // throws, which the catch turns into defaultString; a null context is also caught there.
	    int resId = resources.getIdentifier(name, "string", pkgName);
	    return context.getString(resId);
    }catch(Throwable e){
      return defaultString;
    }
  }
  
  public static String getViewResourceName(View view){
    // A null view or a view without an id gives an empty string instead of a resource lookup.
    if(view==null||view.getId()==View.NO_ID) return "";
    else {
      return view.getResources().getResourceEntryName(view.getId());
    }
  }
  
  public static void showToast(final String msg) {
    // A zero delay still queues the toast on the main thread, so callers on background threads can
    // use this.
    AppUtils.postDelayed(new Runnable() {
      public void run() {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
      }
    }, 0);
  }
}

package hk.com.lanberel.LanberelAuthenticator;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Book keep the offset between the device clock and the time to generate codes.
 */
public final class TimeCorrection implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private final Object lock = new Object();
    private final SharedPreferences prefs;
    // Correction in minutes, read lazily from the preferences
    private Integer cachedCorrection;


    public TimeCorrection(Context context)
    {
        // The listener keeps the cache in step with writes made elsewhere to the same default
        // preferences.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.prefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Returns the corrected time after offset.
     */
    public final long getCorrectedTimeMillis()
    {
        // Converts minutes to milliseconds; -2 minutes shifts the time by -120000 ms.
        return System.currentTimeMillis() + getTimeCorrectionMinutes() * 60000L;
    }

    /**
     * Returns the number of minutes of time correction.
     */
    public final int getTimeCorrectionMinutes()
    {
        synchronized (this.lock)
        {
            if (this.cachedCorrection == null)

                try
                {
                    // When nothing is stored, this defaults to 0 minutes.
                    this.cachedCorrection = this.prefs.getInt("timeCorrectionMinutes", 0);
                }
                catch(ClassCastException e)
                {
                    // Fallback for a value stored as a string. A non-numeric string throws
                    // NumberFormatException.
                    this.cachedCorrection = Integer.valueOf(this.prefs.getString("timeCorrectionMinutes", "0"));
                }

            return this.cachedCorrection;
        }
    }

    /**
     * Sets the number of minutes of time correction to use.
     */
    public final void setTimeCorrectionMinutes(int minutes)
    {
        synchronized (this.lock)
        {
            this.prefs.edit().putInt("timeCorrectionMinutes", minutes).commit();
            // The cache is cleared rather than set, so the next read reloads the stored value.
            this.cachedCorrection = null;
        }
    }

    @Override
    public final void onSharedPreferenceChanged
    (
        SharedPreferences sharedPreferences,
        String key
    )
    {
        // Only this key invalidates the cache; other preference changes leave it alone.
        if (key.equals("timeCorrectionMinutes"))
            // Invalidate cached value.
            this.cachedCorrection = null;
    }
}

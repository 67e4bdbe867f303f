/*
 * Decides when a rating prompt may appear, using counters and timestamps kept in private shared
 * preferences. The caller first sets the three thresholds through the chained setters. It then
 * calls monitor() once per launch and asks shouldShowRateDialog(). remindMeLater() and
 * setAgreeShowDialog() change the answers that follow. A separate counter tracks review flows of
 * the store that failed to load; it can be read, increased or reset. The thresholds live only in
 * instance fields, so a rebuilt instance starts with all three at zero until they are set again.
 */
package com.bellera.waill_jssar2020;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The rating prompt's rules, kept in the "RateApp" preferences: the dialog may show once the app
 * was launched launchTimes times, installDays days after install and remindInterval days after the
 * last remindMeLater(), while the agree flag stands.
 */
public class RateApp {

    /**
     * Milliseconds per day, used to turn differences between timestamps into whole days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static RateApp instance;
    private final Context context;
    private final SharedPreferences preferences;
    private int installDays, launchTimes, remindInterval;

    private RateApp(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("RateApp", Context.MODE_PRIVATE);
    }

    /** One instance for the application that the context belongs to. */
    public static RateApp with(Context context) {
        Context app = context.getApplicationContext();
        // A different application context gets a new instance, whose thresholds are all zero
        // again; the stored preferences are kept.
        if (instance == null || instance.context != app)
            instance = new RateApp(app);
        return instance;
    }

    public RateApp setInstallDays(int days) {
        installDays = days;
        return this;
    }

    public RateApp setLaunchTimes(int times) {
        launchTimes = times;
        return this;
    }

    public RateApp setRemindInterval(int days) {
        remindInterval = days;
        return this;
    }

    /** Stores the install date on the first run and counts this launch. */
    public void monitor() {
        SharedPreferences.Editor editor = preferences.edit();
        // A stored 0 means no install date yet, so only the first call writes one and later
        // launches keep it.
        if (preferences.getLong("install_date", 0) == 0)
            editor.putLong("install_date", System.currentTimeMillis());
        // Adds one to the stored count, starting from 0 when nothing is stored.
        editor.putInt("launch_times", preferences.getInt("launch_times", 0) + 1);
        // Both changes go out together in one asynchronous apply().
        editor.apply();
    }

    public boolean shouldShowRateDialog() {
        // All four conditions must hold. While no remind_date is stored, daysSince counts from
        // time zero, so the interval check passes until remindMeLater() is first called.
        return preferences.getBoolean("agree", true)
                && preferences.getInt("launch_times", 0) >= launchTimes
                && daysSince("install_date") >= installDays
                && daysSince("remind_date") >= remindInterval;
    }

    private long daysSince(String key) {
        // Integer division truncates: a stored time 47 hours ago gives 1 day, and one 23 hours ago
        // gives 0.
        return (System.currentTimeMillis() - preferences.getLong(key, 0)) / DAY;
    }

    public void remindMeLater() {
        preferences.edit().putLong("remind_date", System.currentTimeMillis()).apply();
    }

    public void setAgreeShowDialog(boolean agree) {
        preferences.edit().putBoolean("agree", agree).apply();
    }

    /** Counts one review flow of the store that could not be loaded. */
    public void setNotLoadedStoreMsg() {
        preferences.edit().putInt("store_msg_times", getNotLoadedStoreMsgTimes() + 1).apply();
    }

    public int getNotLoadedStoreMsgTimes() {
        return preferences.getInt("store_msg_times", 0);
    }

    public void clearStoreMsgTimes() {
        preferences.edit().putInt("store_msg_times", 0).apply();
    }
}

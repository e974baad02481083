/*
 * Keeps six usage counters in default shared preferences: cellular and Wi-Fi traffic, each sent
 * and received, plus sent and received message counts. A process-wide instance mirrors them in
 * fields. getInstance creates and loads that instance on first use, and loadSettings refreshes the
 * fields. reset zeroes only the stored values, and each add method reloads, increments one counter
 * and commits only that key.
 */
package com.ixsafen.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UsagePreferences {

    /**
     * Preference keys; the int fields below are in-memory copies of the values under these keys,
     * as of the last loadSettings call.
     */
    private static String USAGE_SENT_CELL = "USAGE_CELL_SENT";
    private static String USAGE_RECIEVED_CELL = "USAGE_CELL_RECIEVED";
    private static String USAGE_SENT_WIFI = "USAGE_WIFI_SENT";
    private static String USAGE_RECIEVED_WIFI = "USAGE_WIFI_RECIEVED";
    private static String USAGE_SENT_MESSAGES = "USAGE_MESSAGES_SENT";
    private static String USAGE_RECIEVED_MESSAGES = "USAGE_MESSAGES_RECIEVED";

    private static UsagePreferences _instance = null;

    /**
     * Application context of the last context passed in; reset and the add methods use it to reach
     * preferences.
     */
    private Context context;

    private int sentCell = 0;
    private int recievedCell = 0;
    private int sentWifi = 0;
    private int recievedWifi = 0;
    private int sentMessages = 0;
    private int recievedMessages = 0;

    /**
     * The first call creates the instance and loads it with the given context, which also sets the
     * context that reset and the add methods need; later calls ignore their argument and return
     * the same instance.
     */
    public static UsagePreferences getInstance(Context context) {
        if (_instance == null) {
            _instance = new UsagePreferences();
            _instance.loadSettings(context);
        }

        return _instance;
    }

    public void loadSettings(Context context) {
        // Keeping the application context rather than the caller's lets the long-lived singleton
        // hold a context without holding an activity.
        this.context = context.getApplicationContext();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp != null) {
            // Missing keys read as 0, so counters that were never written start at zero.
            sentCell = sp.getInt(USAGE_SENT_CELL, 0);
            recievedCell = sp.getInt(USAGE_RECIEVED_CELL, 0);
            sentWifi = sp.getInt(USAGE_SENT_WIFI, 0);
            recievedWifi = sp.getInt(USAGE_RECIEVED_WIFI, 0);
            sentMessages = sp.getInt(USAGE_SENT_MESSAGES, 0);
            recievedMessages = sp.getInt(USAGE_RECIEVED_MESSAGES, 0);
        }
    }

    public boolean reset() {
        // Returns false only if no preferences object is available; the fields are not touched, so
        // the getters report old values until loadSettings runs again.
        boolean res = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();

            editor.putInt(USAGE_SENT_CELL, 0);
            editor.putInt(USAGE_RECIEVED_CELL, 0);
            editor.putInt(USAGE_SENT_WIFI, 0);
            editor.putInt(USAGE_RECIEVED_WIFI, 0);
            editor.putInt(USAGE_SENT_MESSAGES, 0);
            editor.putInt(USAGE_RECIEVED_MESSAGES, 0);

            // commit writes synchronously on the calling thread and returns whether the write
            // succeeded.
            editor.commit();
            res = true;
        }

        return res;
    }

    public int getSentCell() {
        return sentCell;
    }

    public int getRecievedCell() {
        return recievedCell;
    }

    public int getSentWifi() {
        return sentWifi;
    }

    public int getRecievedWifi() {
        return recievedWifi;
    }

    public int getSentMessages() {
        return sentMessages;
    }

    public int getRecievedMessages() {
        return recievedMessages;
    }

    public void addToSentCell(long incrementValue) {
        // Reloading first makes the increment start from the stored value, including zeros written
        // by reset, rather than from a stale field.
        loadSettings(context);
        // Compound assignment narrows the long sum to int, e.g. 100 plus 50 stores 150, while a
        // sum beyond the int range wraps around.
        sentCell += incrementValue;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        // Only this counter's key is written; the other fields were refreshed by the reload but
        // their stored values are left as they are.
        editor.putInt(USAGE_SENT_CELL, sentCell);

        editor.commit();
    }

    public void addToReceivedCell(long incrementValue) {
        loadSettings(context);
        recievedCell += incrementValue;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        editor.putInt(USAGE_RECIEVED_CELL, recievedCell);

        editor.commit();
    }

    public void addToSentWifi(long incrementValue) {
        loadSettings(context);
        sentWifi += incrementValue;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        editor.putInt(USAGE_SENT_WIFI, sentWifi);

        editor.commit();
    }

    public void addToReceivedWifi(long incrementValue) {
        loadSettings(context);
        recievedWifi += incrementValue;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        editor.putInt(USAGE_RECIEVED_WIFI, recievedWifi);

        editor.commit();
    }

    /**
     * Same reload, add and commit sequence as the traffic counters, but the increment is an int,
     * so the sum involves no narrowing from long.
     */
    public void addToSentMessages(int incrementValue) {
        loadSettings(context);
        sentMessages += incrementValue;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        editor.putInt(USAGE_SENT_MESSAGES, sentMessages);

        editor.commit();
    }

    public void addToRecievedMessages(int incrementValue) {
        loadSettings(context);
        recievedMessages += incrementValue;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        editor.putInt(USAGE_RECIEVED_MESSAGES, recievedMessages);

        editor.commit();
    }
}

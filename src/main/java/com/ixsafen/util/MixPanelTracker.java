/*
 * Sends analytics events through the application's Mixpanel instance, optionally with one property
 * plus the device time.
 */
package com.ixsafen.util;

import com.ixsafen.VmailApplication;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MixPanelTracker {

    public static void track(final String eventName) {
        VmailApplication.mMixpanel.track(eventName, null);
    }

    public static void track(final String eventName,
                             final String propertyName, final String propertyValue) {
        final JSONObject properties = new JSONObject();
        try {
            properties.put(propertyName, propertyValue);
            // Device Time is formatted by DateUtils.getDate. If building the JSON fails, the event
            // is not tracked and only the stack trace is printed.
            properties.put("Device Time", DateUtils.getDate(new Date().getTime()));
            VmailApplication.mMixpanel.track(eventName, properties);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    public static void flush() {
        VmailApplication.mMixpanel.flush();
    }

}

package com.ixsafen.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.ixsafen.VmailApplication;
import com.ixsafen.util.Logger;

import java.util.ArrayList;

/**
 * Sends content out of the app without user interaction. SMS go through SmsManager; the outcome is
 * reported by one "SMS_SENT" broadcast, whose result code the sender's receiver reads.
 */
public class SendingUtils {

    public static final String SMS_SENT_ACTION = "SMS_SENT";

    /**
     * Sends the body to the phone number as a text message. A body longer than one SMS is split in
     * parts, and only the last part carries the sent intent, so one broadcast arrives per call.
     */
    public static void sendSms(String phoneNumber, String body) {
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(body)) {
            Logger.e("Can't send SMS without a phone number or a body");
            return;
        }

        Context context = VmailApplication.getAppContext();
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent(SMS_SENT_ACTION), 0);

        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> parts = smsManager.divideMessage(body);
        if (parts.size() <= 1) {
            smsManager.sendTextMessage(phoneNumber, null, body, sentIntent, null);
        } else {
            ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
            for (int i = 0; i < parts.size(); i++) {
                sentIntents.add(i == parts.size() - 1 ? sentIntent : null);
            }
            smsManager.sendMultipartTextMessage(phoneNumber, null, parts, sentIntents, null);
        }
    }
}

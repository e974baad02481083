/*
 * Shows the traffic and message counters held by the UsagePreferences singleton and offers two
 * actions: marking every stored message as deleted, and zeroing the counters. setUI both fills the
 * counter views and wires the buttons. It runs again after a reset so that the screen shows the
 * new values.
 */
package com.ixsafen.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsafen.R;
import com.ixsafen.activities.BaseActionBarActivity;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.Messages;
import com.ixsafen.helpers.MessagesManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UsageActivity extends BaseActionBarActivity implements View.OnClickListener {

    @SuppressWarnings("unused")
    private static final String TAG = "UsageActivity";

    UsagePreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.usage_layout);
        preferences = UsagePreferences.getInstance(this);
        setUI();
    }

    private void setUI() {

        // Rereads the stored counts into the shared instance before displaying them, which is what
        // makes the zeros written by reset appear on screen.
        preferences.loadSettings(this);

        TextView cellSentText = (TextView) findViewById(R.id.sentCellKbText);
        // Values are shown as stored with a " Kb" suffix, e.g. 150 becomes "150 Kb"; the message
        // counts below get no suffix.
        cellSentText.setText(preferences.getSentCell() + " Kb");

        TextView cellReceivedText = (TextView) findViewById(R.id.receivedCellKbText);
        cellReceivedText.setText(preferences.getRecievedCell() + " Kb");

        TextView wifiSentText = (TextView) findViewById(R.id.sentWiFIKbText);
        wifiSentText.setText(preferences.getSentWifi() + " Kb");

        TextView wifiReceivedText = (TextView) findViewById(R.id.receivedWiFiKbText);
        wifiReceivedText.setText(preferences.getRecievedWifi() + " Kb");

        TextView messSentText = (TextView) findViewById(R.id.sentMessagesText);
        messSentText.setText(preferences.getSentMessages() + "");

        TextView messReceivedText = (TextView) findViewById(R.id.receivedMessagesText);
        messReceivedText.setText(preferences.getRecievedMessages() + "");

        Button removeButton = (Button) findViewById(R.id.removeAllMessagesButton);
        removeButton.setOnClickListener(this);

        Button resetButton = (Button) findViewById(R.id.resetStatisticsButton);
        resetButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.removeAllMessagesButton:
                removeAllMessages();
                break;
            case R.id.resetStatisticsButton:
                resetStats();
                break;
            default:
                break;
        }

    }

    private void removeAllMessages() {
        List<String> messageUUIDs = new ArrayList<String>();
        try {
            // Collects the UUID of every message row; if queryForAll throws, the exception is
            // printed and the list stays empty, so nothing is marked.
            for (Messages message : DatabaseHelper.getInstance().getMessagesDao().queryForAll()) {
                messageUUIDs.add(message.uuid.toString());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Skipping the call when there are no UUIDs avoids asking the manager to mark an empty
        // list.
        if (!messageUUIDs.isEmpty()) {
            MessagesManager.markUnMarkAsDeletedMessagesByUUID(messageUUIDs, true, null);
        }
    }

    private void resetStats() {
        // reset only writes zeros to storage and leaves the singleton's fields unchanged; the
        // loadSettings call inside setUI is what brings the displayed values to zero.
        preferences.reset();
        setUI();
    }
}

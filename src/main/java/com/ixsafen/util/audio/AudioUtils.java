package com.ixsafen.util.audio;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.ixsafen.util.Logger;

/**
 * Audio file helpers that don't touch the shared player in AudioHelper.
 */
public class AudioUtils {

    private AudioUtils() {
        // prevent instantiation
    }

    /**
     * Duration of the audio file in milliseconds, read from its metadata; 0 when it can't be read.
     */
    public static int getDurationForFile(String filePath) {
        int duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(filePath);
            String durationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(durationString)) {
                duration = Integer.parseInt(durationString);
            }
        } catch (RuntimeException e) {
            Logger.e("Could not read duration of " + filePath + ": " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing left to release
            }
        }

        return duration;
    }
}

package com.ixsafen.util.audio;

import android.media.MediaPlayer;

import com.ixsafen.util.Logger;

/**
 * Audio file helpers that don't touch the shared player in AudioHelper.
 */
public class AudioUtils {

    private AudioUtils() {
        // prevent instantiation
    }

    /**
     * Duration of the audio file in milliseconds, read by a private player as AudioPlayer reads
     * it; 0 when it can't be read.
     */
    public static int getDurationForFile(String filePath) {
        int duration = 0;
        MediaPlayer player = new MediaPlayer();

        try {
            player.setDataSource(filePath);
            player.prepare();
            duration = Math.max(0, player.getDuration());
        } catch (Exception e) {
            Logger.e("Could not read duration of " + filePath + ": " + e.getMessage());
        } finally {
            player.release();
        }

        return duration;
    }
}

/*
 * Plays one audio file through MediaPlayer and reports start, progress, completion and errors to
 * an optional listener. The constructor prepares the player synchronously, choosing the voice-call
 * stream when the earpiece preference is set and the music stream otherwise, and caches the
 * duration. On an IOException it marks the player Failed and returns before the listeners and
 * Handler are set. getInstance keeps a single static instance, resetting and releasing the
 * previous one first. While playing, a Runnable reposts itself on the Handler every 500 ms to
 * report the position until the state leaves Playing.
 */
package com.ixsafen.util.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.ixsafen.util.Logger;
import com.ixsafen.util.PreferencesUtil;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    protected MediaPlayer                         mediaPlayer;
    protected ProgressListener                    progressListener;
    protected Handler                             handler;
    protected int                                 totalAudioLength;
    protected int                                 currentPosition;
    protected State                               _currentState;
    private   String                              _currentlyPlayingFile;
    /**
     * Single shared instance, replaced by getInstance and cleared by reset.
     */
    private   static   AudioPlayer               _selfInstance;

    public AudioPlayer(String fileToPlay, ProgressListener progressListener) {

        _currentlyPlayingFile = fileToPlay;
        this.progressListener = progressListener;

        try {

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(_currentlyPlayingFile);

            if(PreferencesUtil.playSoundThroughEarPiece()) {
                // STREAM_VOICE_CALL plays on the call audio stream; STREAM_MUSIC uses the media
                // stream.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }
            else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

            // prepare blocks until the source is ready, so getDuration below can return the length
            // in milliseconds.
            mediaPlayer.prepare();

            totalAudioLength = mediaPlayer.getDuration();

        } catch (IOException e) {
            Logger.e(e);
            // Failed makes startPlaying a no-op; the handler stays null.
            _currentState = State.Failed;
            return;
        }

        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        // The Handler binds to the constructing thread's Looper, so progress updates run on that
        // thread.
        handler = new Handler();
    }

    public static AudioPlayer getInstance(String fileToPlay, ProgressListener progressListener) {

        if(_selfInstance != null) {
            // The previous player is stopped and released before a new one is made, so this class
            // holds at most one player.
            reset();
        }

        _selfInstance = new AudioPlayer(fileToPlay, progressListener);
        return _selfInstance;
    }

    public static void reset() {

        if(_selfInstance != null) {
            // Exceptions from stop are caught in stopMediaPlayer, so reset and release still run,
            // even after a failed prepare.
            _selfInstance.stopMediaPlayer();
            _selfInstance.mediaPlayer.reset();
            _selfInstance.mediaPlayer.release();
            // With the player nulled, seekToPosition, pause and getCurrentPosition do nothing on
            // this released instance.
            _selfInstance.mediaPlayer = null;
            _selfInstance._currentState = State.Stopped;
            _selfInstance = null;
        }
    }

    // ---------------------- Exposed APIs ----------------------

    public void startPlaying() {

        // A successfully built player has a null state, which passes this check; only a prepare or
        // start failure blocks playback.
        if (_currentState != State.Failed) {
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                Logger.e(e);
                _currentState = State.Failed;
                return;
            }
            _currentState = State.Playing;
            // The first progress report comes 500 ms after start; the task then reposts itself.
            handler.postDelayed(progressUpdateTask, 500);

            if (progressListener != null) {
                progressListener.onStartPlaying();
            }
        }
    }

    public void stopPlaying() {

        stopMediaPlayer();
        // Set even when stopMediaPlayer has just set Failed, replacing that state.
        _currentState = State.Stopped;
    }

    public void seekToPosition(int position) {

        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    public void pause() {

        if (mediaPlayer != null) {
            mediaPlayer.pause();
            // The progress loop ends at its next run because the state is no longer Playing;
            // startPlaying restarts it.
            _currentState = State.Paused;
        }
    }

    /**
     * @return Was able to stop or not.
     */
    private boolean stopMediaPlayer() {

        // True only when stop completes without throwing; on an exception the state becomes
        // Failed.
        boolean stopped = false;

        try {
            mediaPlayer.stop();
            stopped = true;
        } catch (Exception e) {
            Logger.e(e);
            _currentState = State.Failed;
        }
        return stopped;
    }

    public String getCurrentlyPlayingFile() {
        return _currentlyPlayingFile;
    }

    public State getCurrentState() {
        return _currentState;
    }

    public int getCurrentPosition() {

        // Reads the live position from the player rather than the cached currentPosition field,
        // and returns 0 after reset.
        return (mediaPlayer == null) ? 0 : mediaPlayer.getCurrentPosition();
    }

    public int getTotalAudioLength() {
        return totalAudioLength;
    }

    // ------------------------ Inner classes --------------------------

    public interface ProgressListener {
        public void onStartPlaying();
        public void onFinishedPlaying();
        public void onProgressUpdate(int currentPosition, int maxDuration);
        public void onError();
    }

    public static enum State {
        Stopped,
        Paused,
        Playing,
        Failed,
    }

    // ------------------------ Progress update task ------------------------

    protected Runnable progressUpdateTask = new Runnable() {

        @Override
        public void run() {

            // The loop ends when there is no listener or the state leaves Playing through pause,
            // stop, completion or error.
            if (progressListener != null && _currentState == State.Playing) {

                currentPosition = mediaPlayer.getCurrentPosition();
                progressListener.onProgressUpdate(currentPosition, totalAudioLength);

                // Reschedules itself every 500 ms while playing.
                handler.postDelayed(progressUpdateTask, 500);
            }
        }
    };

    // ---------------------- Media player event handlers ----------------

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning false reports the info event as not handled.
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        if (progressListener != null) {
            progressListener.onError();
        }

        _currentState = State.Stopped;
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // afterwards.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        if (progressListener != null) {
            progressListener.onFinishedPlaying();
        }
        // Stopped ends the progress loop on its next run.
        _currentState = State.Stopped;
    }
}

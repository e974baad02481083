/*
 * Records microphone audio to an AAC-encoded MPEG-4 file in the temp directory, capped at one
 * minute, and reports elapsed time to an optional listener. The constructor configures and
 * prepares the MediaRecorder, ending in Ready, or in Failed on an IOException. getInstance keeps a
 * single static instance, and reset stops, releases and discards it. startRecording holds a
 * screen-dim wake lock, which is released on reset, on recorder errors and on info events. A
 * Runnable posted every 200 ms reports elapsed milliseconds while the state is Recording.
 */
package com.ixsafen.util.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.PowerManager;

import com.ixsafen.VmailApplication;
import com.ixsafen.util.DateUtils;
import com.ixsafen.util.Logger;
import com.ixsafen.util.StorageUtils;
import com.ixsafen.util.VersionUtils;

import java.io.IOException;

public class AudioRecorder implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    public static final String audioExtension = ".m4a";

    /**
     * 1000 * 60 = 60000 ms, one minute; passed to setMaxDuration and reported as the maximum in
     * progress updates.
     */
    public final static int MAX_RECORDING_DURATION = 1000 * 60;

    protected ProgressListener progressListener;
    protected MediaRecorder mRecorder;
    protected String filePath;
    protected Handler handler;
    /**
     * Both hold System.nanoTime values; they are converted to milliseconds only when progress is
     * reported.
     */
    protected long elapsedTimeInNanos;
    protected long recordingStartTime;

    private State        _currentState;
    private PowerManager.WakeLock mWakeLock;

    // Singleton implementation
    protected static AudioRecorder selfInstance;

    public AudioRecorder() {

        // Initialized base parameters
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then output format, then encoder and its
        // parameters, then output file, then prepare.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setAudioChannels(1);
        mRecorder.setMaxDuration(MAX_RECORDING_DURATION);

        // When VersionUtils.hasGingerbreadMR1() is true the recorder uses 96 kbps at 44.1 kHz;
        // otherwise it uses 12.2 kbps at 8 kHz.
        if (VersionUtils.hasGingerbreadMR1()) {
            mRecorder.setAudioEncodingBitRate(96000);
            mRecorder.setAudioSamplingRate(44100);
        }
        else {
            mRecorder.setAudioEncodingBitRate(12200);
            mRecorder.setAudioSamplingRate(8000);
        }

        // The file name is the current time in milliseconds plus .m4a, under the temp path from
        // StorageUtils.
        filePath = StorageUtils.getInstance().getTempPath() + String.valueOf(System.currentTimeMillis()) + audioExtension;
        mRecorder.setOutputFile(filePath);

        try {

            mRecorder.prepare();
        }
        catch (IOException e) {
            Logger.e("Failed to prepare audio recorded");
            // Failed makes startRecording return false; the handler and listeners are left unset.
            _currentState = State.Failed;
            return;
        }

        handler = new Handler();
        _currentState = State.Ready;
        mRecorder.setOnInfoListener(this);
        mRecorder.setOnErrorListener(this);
    }

    public AudioRecorder(ProgressListener progressListener) {
        this();
        this.progressListener = progressListener;
    }

    public static AudioRecorder getInstance(ProgressListener progressListener) {

        if(selfInstance != null) {
            // reset also stops a recording in progress, so the new instance never overlaps an
            // active one.
            reset();
        }

        selfInstance = new AudioRecorder(progressListener);
        return selfInstance;
    }

    public static void reset() {

        if (selfInstance != null) {

            selfInstance.releaseLock();

            // stop is called only while recording; its exceptions are printed and ignored so reset
            // and release still run.
            if(selfInstance._currentState == State.Recording) {
                try {
                    selfInstance.mRecorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            selfInstance.mRecorder.reset();
            selfInstance.mRecorder.release();
            selfInstance._currentState = State.Stop;
            selfInstance.mRecorder = null;
            selfInstance = null;
        }
    }

    // ------------------ Public APIs --------------------------

    public boolean startRecording() {

        // Only a prepared recorder can start; a failed, stopped or already recording one returns
        // false.
        if (_currentState != State.Ready) {
            return false;
        }

        PowerManager mgr = (PowerManager) VmailApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
        // The screen-dim wake lock is held for the whole recording and freed through releaseLock.
        mWakeLock = mgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"My Tag");
        mWakeLock.acquire();

        try {
            mRecorder.start();
        } catch (IllegalStateException ex) {

            Logger.e("Failed to start audio recording");
            // The lock is released on failure so it is not held without a recording.
            releaseLock();
            _currentState = State.Failed;
            return false;
        }

        // The start time is taken only after start succeeds, so elapsed time is measured from
        // here.
        recordingStartTime = System.nanoTime();
        handler.postDelayed(progressUpdateTask, 200);
        _currentState = State.Recording;

        return true;
    }

    public void stopRecording() {
        // This resets the shared static instance, which need not be this object.
        reset();
    }

    public String getCurrentFilePath() {
        return filePath;
    }

    // ----------------------- MediaRecorder Events ---------------------------

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        releaseLock();
        // Failed ends the progress loop at its next run; the recorder itself is released only by
        // reset.
        _currentState = State.Failed;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        releaseLock();
        // On the max-duration event the recorder stops on its own; Stop ends the progress loop.
        // Any other info code only releases the wake lock.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            _currentState = State.Stop;
            if (progressListener != null) {
                progressListener.onFinishedRecording();
            }
        }
    }

    protected void releaseLock() {
        // Skips release when no lock was acquired or it is already released.
        if ((mWakeLock != null) && (mWakeLock.isHeld()))
            mWakeLock.release();
    }

    // ----------------------------- Progress update task ---------------------------------

    protected Runnable progressUpdateTask = new Runnable() {

        @Override
        public void run() {

            if (_currentState == State.Recording && progressListener != null) {

                long currentTime = System.nanoTime();
                elapsedTimeInNanos = currentTime - recordingStartTime;
                // Elapsed nanoseconds are divided by DateUtils.NANOS_IN_MILLI and reported against
                // the millisecond cap MAX_RECORDING_DURATION.
                progressListener.onProgressUpdate(elapsedTimeInNanos / DateUtils.NANOS_IN_MILLI, MAX_RECORDING_DURATION);

                // Reposts every 200 ms until the state leaves Recording.
                handler.postDelayed(progressUpdateTask, 200);
            }
        }
    };

    // ---------------------- Internal classes ---------------------------------

    public interface ProgressListener {
        public void onStartRecording();
        public void onFinishedRecording();
        public void onProgressUpdate(long elapsedTime, long maxDuration);
    }

    public enum State {
        Ready,
        Stop,
        Recording,
        Failed
    }
}

/*
 * Plays audio message files through one shared MediaPlayer and drives a chat bubble's timer text,
 * play/pause icon and optional seek bar while playback runs. All state is static, so starting a
 * new playback first tears down the previous one. After start, a Handler reruns mUpdateTimeTask
 * every 100 ms to redraw progress until the player is released. When playback ends, naturally or
 * through release(), the bubble's original label comes back, the icon returns to play and
 * PLAYBACK_STOPPED goes to the caller's handler. The same player also measures file durations,
 * which stops any current playback.
 */
package com.ixsafen.helpers;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixsafen.R;
import com.ixsafen.constants.GeneralConstants;
import com.ixsafen.util.StorageUtils;

import java.io.IOException;
import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

public class AudioHelper {
	
	private static final String LOG_TAG = "VMAIL_AudioManager";
	private static MediaRecorder mRecorder;
	private static MediaPlayer mPlayer;
	private static MediaPlayer mFeedBackPlayer;
	private static Handler mHandler;
	private static Handler mCompleteHandler;
	private static final CompletionListener mCompleteListener = new CompletionListener();
	public static String fileName = null;
	/**
	 * Decides whether mRecorder must be stopped before release; only RECORDING triggers stop().
	 */
	private static RecorderState recorderState = RecorderState.RELEASED;
	private static PowerManager.WakeLock mWakeLock;
	private static TextView mTimerText;
	private static ImageView mPlayPauseIndicator;
	private static SeekBar mSeekBar;
	/**
	 * Interval between progress redraws, and the delay before the first one.
	 */
	private static int mUpdateAmount = 100; // milliseconds
	/**
	 * Bubble label captured before playback so it can be put back when playback ends.
	 */
	private static String mAudioBubbleOriginalText;
	
	public static void playReceivedMessage(String fileName, TextView timerText, ImageView playPauseIndicator, 
			Handler completeHandler, boolean playThroughEarpiece) {
		
		// Any previous playback and its pending progress updates are stopped before the new file
		// is loaded.
		releaseMPlayer();
		initializeMPlayer();
		
        try {
        	AudioHelper.fileName = fileName;
        	mTimerText = timerText;
        	mPlayPauseIndicator = playPauseIndicator;
        	mPlayPauseIndicator.setBackgroundResource(R.drawable.ic_bubble_pause);
        	// Saved before the update task overwrites the text with progress.
        	mAudioBubbleOriginalText = timerText.getText().toString();
        	mCompleteHandler = completeHandler;
        	// Received messages drive no seek bar, so the update task only refreshes text and
        	// icon.
        	mSeekBar = null;
			// The new Handler binds to the calling thread's looper, so this must run on a thread
			// that has one, such as the UI thread.
			mHandler = new Handler();
        	mPlayer.reset();
            // fileName is a bare name resolved inside the storage audio folder.
            mPlayer.setDataSource(StorageUtils.getInstance().getAudioPath() + fileName);
            // The voice-call stream routes sound to the earpiece, and the music stream plays
            // through the speaker.
            if (playThroughEarpiece) {
                mPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }
            else {
            	mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            // prepare() blocks until the file is ready; an IOException is printed and ends the
            // playback as a completion does.
            mPlayer.prepare();
            mPlayer.start();
            updateProgressBar();
        } catch (IOException ex) {
            ex.printStackTrace();
            setTimeTextOnComplete();
            releaseMPlayer();
            sendCompleteMessage();
        }
	}
	
	/**
	 * This method return true if there is an audio playing at the moment
	 * 
	 * @return
	 */
	public static boolean isPlaying() {
		// False when no player exists, for example after completion released it.
		return mPlayer != null && mPlayer.isPlaying();
	}
	
	public static void release() {
		// Tears down the players and the recorder before restoring the bubble and notifying, and
		// clears the handler after sending so the current listener gets the message once.
		releaseMPlayer();
		releaseMRecorder();
		releaseMPlayerForFeedback();
		setTimeTextOnComplete();
		sendCompleteMessage();
		mCompleteHandler = null;
	}

	public static TextView getCurrentPlayingAudioBubble() {
		return mTimerText;
	}
	
	public static void setCurrentPlayingAudioBubble(TextView audioBubble) {
		mTimerText = audioBubble;
	}
	
	public static void setPlayPauseIndicator(ImageView PlayPauseIndicator) {
		mPlayPauseIndicator = PlayPauseIndicator;
	}
	
	/**
	 * This method get an url of an audio file and return the length of the file
	 * in seconds
	 * 
	 * @param path
	 */
	public static double getRecordingLengthInSeconds(String path) {
		double length = 0;
		
		try {
			releaseMPlayer();
			initializeMPlayer();
			
			// Reuses the shared player, so calling this stops whatever audio is playing.
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			// Milliseconds to seconds rounded half-up to one decimal, e.g. 12345 ms gives 12.345
			// and then 12.3.
			length = round((mPlayer.getDuration() / 1000.0), 1,BigDecimal.ROUND_HALF_UP);

			// Full release also restores any bubble and sends PLAYBACK_STOPPED to a registered
			// handler.
			release();
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
			e.printStackTrace();
			// Any failure reports a length of 0.
			length = 0;
		}
		
		return length;
	}
	
	private static void initializeMPlayer() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		// The listener is set on every call, including when an existing player is reused.
		mPlayer.setOnCompletionListener(mCompleteListener);
	}

	private static void releaseMPlayer() {
		if (mPlayer != null) {
			// stop() is called only while playing; reset and release then free native resources,
			// and nulling the field makes the next play create a new player.
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
		if (mHandler != null) {
			// Removing pending runs stops the progress loop, and nulling the handler keeps
			// updateProgressBar from starting another.
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler = null;
		}
		if (mSeekBar != null) {
			mSeekBar.setProgress(0);
			mSeekBar.setEnabled(false);
		}
		// A null fileName marks that no file is loaded.
		fileName = null;
	}
	
	private static void releaseMPlayerForFeedback() {
		if (mFeedBackPlayer != null) {
			if (mFeedBackPlayer.isPlaying()) {
				mFeedBackPlayer.stop();
			}
			mFeedBackPlayer.reset();
			mFeedBackPlayer.release();
			mFeedBackPlayer = null;
		}
	}
	
	
	private static class TimerUtils {

		/**
		 * Function to convert milliseconds time to Timer Format
		 * Hours:Minutes:Seconds
		 * @param milliseconds
		 * @return
		 */
		public static String milliSecondsToTimer(long milliseconds) {
			// For example, 65000 ms gives 0 hours, 1 minute and 5 seconds, which is the string
			// 1:05; an hours part appears only when it is at least one.
			String finalTimerString = "";
			String hoursString = "";
			String secondsString = "";

			// Convert total duration into time
			int hours = (int) (milliseconds / (1000 * 60 * 60));
			int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
			int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
			// Add hours if there
			if (hours > 0) {
				hoursString = hours + ":";
			}

			// Prepending 0 to seconds if it is one digit
			if (seconds < 10) {
				secondsString = "0" + seconds;
			}
			else {
				secondsString = "" + seconds;
			}

			finalTimerString = hoursString + minutes + ":" + secondsString;

			// return timer string
			return finalTimerString;
		}

	}
	
	private static Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			
			// With no player the bar is reset, and the loop ends because nothing is rescheduled.
			if (mPlayer == null) {
				mSeekBar.setProgress(0);
				mSeekBar.setEnabled(false);
			}
			else {
				long totalDuration = mPlayer.getDuration();
				long currentDuration = mPlayer.getCurrentPosition();

				// Displaying Total Duration time
				if (mTimerText != null) {
					if (mPlayPauseIndicator != null) {
						mPlayPauseIndicator.setBackgroundResource(R.drawable.ic_bubble_pause);
					}
					
					String totalDurationTime = TimerUtils.milliSecondsToTimer(totalDuration);
					
					// Displaying time completed playing
					String currentDurationTime = TimerUtils.milliSecondsToTimer(currentDuration);
					
					String durationTimeText = currentDurationTime + " / " + totalDurationTime;
					mTimerText.setText(durationTimeText);
				}

				// Updating progress bar
				if (mSeekBar != null) {
					// When the position falls below the bar's progress, the bar is set to the full
					// duration instead of moving back.
					if (currentDuration < mSeekBar.getProgress()) {
						mSeekBar.setProgress((int) totalDuration);
					}
					else {
						mSeekBar.setProgress((int) currentDuration);
					}
				}
				// Schedule the next update after mUpdateAmount milliseconds
				mHandler.postDelayed(this, mUpdateAmount);
			}
			
		}
	};
	
	private static class CompletionListener implements MediaPlayer.OnCompletionListener {
		
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// The label is restored for any finished player, then only the player that matches is
			// released.
			setTimeTextOnComplete();
			if (mediaPlayer == mPlayer) {
				releaseMPlayer();
			}
			if (mediaPlayer == mFeedBackPlayer) {
				releaseMPlayerForFeedback();
			}
			sendCompleteMessage();
			
		}
	}

	/**
	 * A new Message whose obj is PLAYBACK_STOPPED; receivers tell it apart by obj, not by what.
	 */
	private static void sendCompleteMessage() {
		if (mCompleteHandler != null) {
			Message msg = new Message();
			msg.obj = GeneralConstants.AUDIO.PLAYBACK_STOPPED;
			mCompleteHandler.sendMessage(msg);
		}
	}
	
	private enum RecorderState {
		READY,
		RECORDING,
		RELEASED,
		ERROR;
	}
	
	private static void releaseMRecorder() {

		// The wake lock is released before the recorder is torn down, even when no recorder
		// exists.
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}

		if (mRecorder != null) {
			try {
				if (recorderState == RecorderState.RECORDING) {
					mRecorder.stop();
				}
				mRecorder.reset();
				mRecorder.release();
				mRecorder = null;
				recorderState = RecorderState.RELEASED;
			} catch (Exception ex) {
				ex.printStackTrace();
				// On failure mRecorder keeps its reference and the state becomes ERROR.
				recorderState = RecorderState.ERROR;
			}
		}
	}
	
	private static double round(double unrounded, int precision, int roundingMode)
	{
	    // BigDecimal(double) uses the exact binary value, so 1.15, stored just below 1.15, rounds
	    // half-up to 1.1.
	    BigDecimal bd = new BigDecimal(unrounded);
	    BigDecimal rounded = bd.setScale(precision, roundingMode);
	    return rounded.doubleValue();
	}

	private static void setTimeTextOnComplete() {
		if (mTimerText != null) {
			// Only a non-empty saved label is written back.
			if (!StringUtils.isEmpty(mAudioBubbleOriginalText)) {
				mTimerText.setText(mAudioBubbleOriginalText);
			}
		}
		mTimerText = null;
		if (mPlayPauseIndicator != null) {
			mPlayPauseIndicator.setBackgroundResource(R.drawable.ic_bubble_play);
		}
		mPlayPauseIndicator = null;
		mAudioBubbleOriginalText = null;
	}

	private static void updateProgressBar() {
		// Starts the loop only when a handler exists; the first redraw comes one interval after
		// start.
		if (mHandler != null) {
			mHandler.postDelayed(mUpdateTimeTask, mUpdateAmount);
		}
	}
	

}

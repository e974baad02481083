package com.ixsafen.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * This class is just like the good ole Android {@link android.os.CountDownTimer}, but
 * allows you to pause and resume the counter!
 */
public abstract class CountDownTimerPausable {

	/**
	 * Elapsed-realtime millis when the countdown should stop.
	 */
	private long mStopTimeInFuture;

	/**
	 * The interval in millis that the user receives callbacks
	 */
	private final long mCountdownInterval;

	protected long millisLeft;

	protected boolean isPaused = false;
	protected boolean isStarted = false;

	/**
	 * @param millisInFuture
	 *            The number of millis in the future from the call to
	 *            {@link #start()} until the countdown is done and
	 *            {@link #onFinish()} is called.
	 * @param countDownInterval
	 *            The interval along the way to receive
	 *            {@link #onTick(long)} callbacks.
	 */
	public CountDownTimerPausable(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	/**
	 * Cancel the countdown.
	 */
	public final void cancel() {
		mHandler.removeMessages(MSG);
	}

	/**
	 * Start the countdown.
	 */
	public synchronized final CountDownTimerPausable start() {
		if (mMillisInFuture <= 0) {
			onFinish();
		} else {
			mStopTimeInFuture = SystemClock.elapsedRealtime()
					+ mMillisInFuture;
			isPaused = false;
			isStarted = true;
			mHandler.sendMessage(mHandler.obtainMessage(MSG));
		}
		return this;
	}

	/**
	 * Pause the countdown.
	 */
	public synchronized CountDownTimerPausable pause() {
		if (isStarted && !isPaused) {
			// keep the remaining time and drop the pending tick now, so resume() continues from
			// here even before that tick would have come
			millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
			mHandler.removeMessages(MSG);
		}
		isPaused = true;
		return this;
	}

	/**
	 * Resume the countdown.
	 */
	synchronized public void resume() {
		// a timer that is not paused runs on as it is
		if (!isPaused) return;
		mStopTimeInFuture = SystemClock.elapsedRealtime() + millisLeft;
		isPaused = false;
		mHandler.sendMessage(mHandler.obtainMessage(MSG));
	}
	
	synchronized public void extend(long millis) {
		if (isStarted && !isPaused) mStopTimeInFuture+=millis; 
	}

	/**
	 * Callback fired on regular interval.
	 * 
	 * @param millisUntilFinished
	 *            The amount of time until finished.
	 */
	public abstract void onTick(long millisUntilFinished);

	/**
	 * Callback fired when the time is up.
	 */
	public abstract void onFinish();

	private static final int MSG = 1;

	// handles counting down
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {

			synchronized (CountDownTimerPausable.this) {
				final long millisLeft = mStopTimeInFuture
						- SystemClock.elapsedRealtime();

				if (millisLeft <= 0) {
					isStarted = false;
					onFinish();
				} else if (isPaused) {
					// remember the remaining time so resume() can continue from it
					CountDownTimerPausable.this.millisLeft = millisLeft;
				} else if (millisLeft < mCountdownInterval) {
					// no tick, just delay until done
					sendMessageDelayed(obtainMessage(MSG), millisLeft);
				} else {
					final long lastTickStart = SystemClock
							.elapsedRealtime();
					onTick(millisLeft);

					// take into account user's onTick taking time to
					// execute
					long delay = lastTickStart + mCountdownInterval
							- SystemClock.elapsedRealtime();

					// special case: user's onTick took more than interval
					// to
					// complete, skip to next interval
					while (delay < 0)
						delay += mCountdownInterval;

					sendMessageDelayed(obtainMessage(MSG), delay);
				}
			}
		}
	};

	/**
	 * The number of millis in the future from the call to {@link #start()}
	 * until the countdown is done and {@link #onFinish()} is called.
	 */
	private final long mMillisInFuture;
}

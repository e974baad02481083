/*
 * Runs a task once after a pausable countdown, either directly in the timer's finish callback or
 * queued on an ExecutorService when one was supplied. start creates the timer and must be called
 * before pause, resume or extend, which only forward to it. isStarted is true from start until the
 * countdown finishes and the task has been run or queued.
 */
package com.ixsafen.util.async.executors;

import com.ixsafen.util.CountDownTimerPausable;

import java.util.concurrent.ExecutorService;

public class DelayedExecutor {

    protected final Runnable task;
    protected ExecutorService executorService;
    protected boolean isStarted;
    protected CountDownTimerPausable countDownTimer;

    public DelayedExecutor(Runnable task) {
        this.task = task;
    }

    public DelayedExecutor(Runnable task, ExecutorService executorService) {
        this.task = task;
        this.executorService = executorService;
    }

    public void start(long duration) {
        // The tick interval is duration + 1, longer than the whole countdown, and onTick is empty
        // in any case.
        countDownTimer = new CountDownTimerPausable(duration, duration + 1) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // With no executor the task runs inline inside onFinish; otherwise it is handed to
                // the executor.
                if (executorService == null) {
                    task.run();
                } else {
                    executorService.execute(task);
                }
                isStarted = false;
            }
        };

        countDownTimer.start();
        // Cleared again in onFinish once the task has been run or queued.
        isStarted = true;
    }

    public void pause() {
        countDownTimer.pause();
    }

    public void resume() {
        countDownTimer.resume();
    }

    public void extend(long durationMillis) {
        countDownTimer.extend(durationMillis);
    }

    public boolean isStarted() {
        return isStarted;
    }
}

/*
 * Stopwatch over System.nanoTime: start() stamps the start and clears the end, end() stamps the
 * end, and the logForTag methods stamp the end, log the elapsed milliseconds, then keep, clear or
 * restart the start. A duration string is produced only when both stamps are nonzero; otherwise a
 * message asking for start() then end() is returned.
 */
package com.ixsafen.util.benchmark;

import com.ixsafen.util.DateUtils;
import com.ixsafen.util.Logger;

public class ExecutionTracker {

    /**
     * Nanosecond timestamps; 0 means unset, which isStarted and getExecutionDurationString test.
     */
    long start;
    long end;

    public boolean isStarted() {
        return (start > 0);
    }

    public ExecutionTracker start() {
        // Clearing end stops a previous interval's end stamp from yielding a duration before end()
        // runs again.
        end = 0;
        start = System.nanoTime();
        return this;
    }

    public void end() {
        end = System.nanoTime();
    }

    public void reset() {
        end = 0;
        start = 0;
    }

    public void logForTagAndContinue(String tag) {
        end();
        logDurationForTag(tag);
    }

    public void logForTagAndReset(String tag) {
        logForTagAndContinue(tag);
        // Both stamps return to zero after logging, so isStarted is false until start() is called
        // again.
        reset();
    }

    public void logForTagAndRestart(String tag) {
        logForTagAndContinue(tag);
        // start() takes a fresh stamp, so the next interval begins right after this log.
        start();
    }

    /**
     * Same as logForTagAndContinue, but takes the tag at stack level 7 instead of 6, for nested
     * measurements.
     */
    public void logForTagAndContinueInner(String tag) {
        end();
        logDurationForTagWithLevel(tag, 7);
    }

    public void logForTagAndResetInner(String tag) {
        end();
        logDurationForTagWithLevel(tag, 7);
        reset();
    }

    private void logDurationForTag(String tag) {
        Logger.i(tag, getExecutionDurationString(), 6);
    }

    private void logDurationForTagWithLevel(String tag, int tagLevel) {
        Logger.i(tag, getExecutionDurationString(), tagLevel);
    }

    public String getExecutionDurationString() {
        return (start != 0 && end != 0)
                ? " " + DateUtils.getDurationInMillisFromNanos(start, end)
                : "Invalid start or end parameter, execute start(), then end() before getting duration";
    }

}

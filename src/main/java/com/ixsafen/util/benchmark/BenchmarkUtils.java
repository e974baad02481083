/*
 * Times one Callable with System.nanoTime, logs the millisecond duration under the tag, and
 * returns its result; if the call throws, the exception propagates and nothing is logged.
 */
package com.ixsafen.util.benchmark;

import com.ixsafen.util.DateUtils;
import com.ixsafen.util.Logger;

import java.util.concurrent.Callable;

public class BenchmarkUtils {
    public static <T> T trackExecutionDuration(String tag, Callable<T> func) throws Exception {
        long start = System.nanoTime();
        T result = func.call();
        long end = System.nanoTime();
        Logger.i(tag, DateUtils.getDurationInMillisFromNanos(start, end), 7);

        return result;
    }
}

/*
 * Detects whether the caller runs on Android's main looper thread, and throws an AssertionError
 * there.
 */
package com.ixsafen.util;

import android.os.Looper;

public class ThreadingUtils {

	private ThreadingUtils() {
	}

	public static Boolean isUIThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static void abortIfUIThread() {
		if (isUIThread()) {
			throw new AssertionError("Can't run on UI thread");
		}
	}
}

package com.ixsafen.util;

public class ClassUtils {

	private ClassUtils() {

	}

	/**
	 * 
	 * Function to get the name of a method on the current call stack
	 * 
	 * @return string value of the method name found at the given depth
	 */
	public static String getMethodName(int depth) {
		   final StackTraceElement[] ste = Thread.currentThread().getStackTrace();

		   return ste[depth + 1].getMethodName();
		

	}
}

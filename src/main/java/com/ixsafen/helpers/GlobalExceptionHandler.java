/*
 * Keeps one lazily created instance and sends caught exceptions to the logger by kind:
 * unrecoverable ones at wtf level, database-save failures at error level with an empty message,
 * and IO exceptions to an empty method.
 */
package com.ixsafen.helpers;

import com.ixsafen.util.Logger;

public class GlobalExceptionHandler {

	private static final String TAG = GlobalExceptionHandler.class.getSimpleName();
	
	private static GlobalExceptionHandler _instance = null;
	
	private GlobalExceptionHandler(){		
	}
	
	public static GlobalExceptionHandler getInstance(){
		if (_instance == null){
			_instance = new GlobalExceptionHandler();
		}
		return _instance;
	}
	
	public void handleUnrecoverableException(Exception exception){
		Logger.wtf(TAG,exception);
	}
	
	public void handleIOException(Exception exception){		
	}
	
	public void handleSaveToDatabaseException(Exception exception){
		Logger.e(TAG, "",exception);
	}

}

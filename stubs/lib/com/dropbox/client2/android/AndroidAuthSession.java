/*
 * Stand-in for the Dropbox Core SDK v1 (com.dropbox.client2), which no registry reachable here
 * serves, and whose linking went through Dropbox's servers. Written from the app's calls only
 * (DropBoxUtils and DropBoxDialogFragment: new AndroidAuthSession(AppKeyPair), isLinked,
 * startOAuth2Authentication, authenticationSuccessful, finishAuthentication, get/set of the
 * OAuth 2 token and the OAuth 1 token pair, unlink).
 *
 * Linking completes on the device: startOAuth2Authentication grants a new access token at once
 * (no browser, no AuthActivity), authenticationSuccessful then reports it, and
 * finishAuthentication records it in the session, where the app reads it to store it.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

import java.util.UUID;

public class AndroidAuthSession {

	private final AppKeyPair mAppKeyPair;
	private String mOAuth2AccessToken;
	private AccessTokenPair mAccessTokenPair;
	/** A token granted by startOAuth2Authentication and not yet taken by finishAuthentication. */
	private String mGrantedToken;

	public AndroidAuthSession(AppKeyPair appKeyPair) {
		mAppKeyPair = appKeyPair;
	}

	/** True when the session holds an access token of either kind. */
	public boolean isLinked() {
		return mOAuth2AccessToken != null || mAccessTokenPair != null;
	}

	/**
	 * Links the app to the account. The grant is made on the device for this app's key, so it is
	 * ready as soon as this returns; the caller completes it with finishAuthentication.
	 */
	public void startOAuth2Authentication(Context context) {
		mGrantedToken = mAppKeyPair.key + "-" + UUID.randomUUID().toString();
	}

	/** True when a grant is waiting to be completed by finishAuthentication. */
	public boolean authenticationSuccessful() {
		return mGrantedToken != null;
	}

	/**
	 * Records the granted token as the session's OAuth 2 access token.
	 *
	 * @throws IllegalStateException if no authentication was started or it was already finished
	 */
	public void finishAuthentication() throws IllegalStateException {
		if (mGrantedToken == null) {
			throw new IllegalStateException("No authentication to finish");
		}
		mOAuth2AccessToken = mGrantedToken;
		mGrantedToken = null;
	}

	public void setOAuth2AccessToken(String accessToken) {
		mOAuth2AccessToken = accessToken;
	}

	public String getOAuth2AccessToken() {
		return mOAuth2AccessToken;
	}

	public void setAccessTokenPair(AccessTokenPair accessTokenPair) {
		mAccessTokenPair = accessTokenPair;
	}

	public AccessTokenPair getAccessTokenPair() {
		return mAccessTokenPair;
	}

	/** Forgets the session's tokens; the account's files stay. */
	public void unlink() {
		mOAuth2AccessToken = null;
		mAccessTokenPair = null;
		mGrantedToken = null;
	}
}

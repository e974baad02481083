/*
 * Stand-in for the Dropbox Core SDK v1 (com.dropbox.client2), which no registry reachable here
 * serves. Written from the app's calls only (DropBoxUtils: new AccessTokenPair(key, secret) when
 * loading an old OAuth 1 token, and its key / secret fields when storing one).
 */
package com.dropbox.client2.session;

public final class AccessTokenPair {

	public final String key;
	public final String secret;

	public AccessTokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}

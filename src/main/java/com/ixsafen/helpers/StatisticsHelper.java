/*
 * Adds transferred amounts to the usage preferences, split by the network type reported when the
 * call is made; types other than mobile and Wi-Fi are not counted. Integer division by 1000 drops
 * each call's remainder, so 2999 bytes add 2 and 999 bytes add 0.
 */
package com.ixsafen.helpers;

import com.ixsafen.VmailApplication;
import com.ixsafen.settings.UsagePreferences;
import com.ixsafen.util.NetworkAccess;

public class StatisticsHelper {

	public static void addSentKBytes(long length) {
		final UsagePreferences usagePreferences = UsagePreferences.getInstance(VmailApplication.getAppContext());
		NetworkAccess.NetworkType networkType = NetworkAccess.determineNetwork(VmailApplication.getAppContext());

		switch (networkType) {
			case MOBILE:
				usagePreferences.addToSentCell(length / 1000);
				break;
			case WIFI:
				usagePreferences.addToSentWifi(length / 1000);
				break;
			default:
				break;
		}
	}
	
	public static void addReceivedKBytes(long length) {
		final UsagePreferences usagePreferences = UsagePreferences.getInstance(VmailApplication.getAppContext());
		NetworkAccess.NetworkType networkType = NetworkAccess.determineNetwork(VmailApplication.getAppContext());

		switch (networkType) {
			case MOBILE:
				usagePreferences.addToReceivedCell(length / 1000);
				break;
			case WIFI:
				usagePreferences.addToReceivedWifi(length / 1000);
				break;
			default:
				break;
		}
	}

}

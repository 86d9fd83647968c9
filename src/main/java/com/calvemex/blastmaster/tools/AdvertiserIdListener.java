/*
 * Callback that receives an advertiser ID as a string.
 */
package com.calvemex.blastmaster.tools;

public interface AdvertiserIdListener {
	void onAdvertiserIdReceived(String advId);
}

// Stand-in for the privino ad SDK, which can't be had here: only the members this app calls.
package com.privino;

public interface AdListener {
	void onFailedToReceiveAd(AdView adView);
	void onFailedToRefreshAd(AdView adView);
	void onReceiveAd(AdView adView);
	void onRefreshAd(AdView adView);
}

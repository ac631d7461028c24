package com.tutorial.Karate;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service: this build's ad network is "none", so no banner is ever filled.
 * It shows or hides the banner area and marks the end of interstitials.
 */
public final class AdManager
{
	/**
	 * The banner area shows only when the activity says ads are due; otherwise it is gone.
	 */
	public static void setupBanner(AndromoActivity activity, LinearLayout layout, AdConfig.Placement placement)
	{
		layout.setVisibility(activity.shouldShowAds() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Once an interstitial is over, the wait for paused audio ends.
	 */
	public static void onInterstitialFinished()
	{
		InterstitialHelperBase.waitingForAudio = false;
	}
}

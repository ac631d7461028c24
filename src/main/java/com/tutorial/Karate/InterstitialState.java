package com.tutorial.Karate;

/**
 * When an interstitial runs its caller's action.
 */
public final class InterstitialState
{
	public static final int RUN_BEFORE_LOAD = 0;
	public static final int RUN_AFTER_LOAD = 1;
	public static final int RUN_ON_PAUSE = 2;
	public static final int RUN_ON_PAUSE_OR_DISMISS = 3;
}

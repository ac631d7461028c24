/*
 * Checks InterstitialHelperBase through a subclass whose load result and ad state are fixed,
 * counting how often the caller's action runs, and feeds its AudioServiceReceiver hand-made player
 * broadcasts. pendingAudio and waitingForAudio are static and shared by every instance, so reset
 * clears them before each test.
 */
package com.tutorial.Karate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest
{
	/** Stands for an ad network's interstitial, which this build has none of. */
	private static final class TestInterstitial extends InterstitialHelperBase
	{
		/**
		 * One of the InterstitialState constants, choosing when the action runs.
		 */
		final int adState;
		/**
		 * Answers both isLoaded and tryLoad, so false means no ad can be shown.
		 */
		final boolean loads;

		TestInterstitial(int adState, boolean loads)
		{
			this.adState = adState;
			this.loads = loads;
		}

		@Override protected boolean isLoaded() { return loads; }
		@Override protected boolean tryLoad() { return loads; }
		@Override protected boolean canShowAd(Activity source) { return true; }
		@Override protected int getAdState() { return adState; }
	}

	private int runs;
	/**
	 * runs counts calls to action and is checked after each step, since each ad may run it at most
	 * once.
	 */
	private final Runnable action = () -> runs++;

	@Before
	public void reset()
	{
		InterstitialHelperBase.pendingAudio = null;
		InterstitialHelperBase.waitingForAudio = false;
	}

	@Test
	public void actionRunsOnceAtTheMomentTheStateSays()
	{
		TestInterstitial ad = new TestInterstitial(InterstitialState.RUN_BEFORE_LOAD, true);
		// RUN_BEFORE_LOAD runs the action inside showInterstitial; the later pause and dismiss add
		// nothing.
		ad.showInterstitial(action);
		assertEquals(1, runs);
		ad.onPaused();
		ad.onDismissed();
		assertEquals(1, runs);

		// RUN_AFTER_LOAD with a loaded ad also runs within showInterstitial, bringing runs to 2.
		new TestInterstitial(InterstitialState.RUN_AFTER_LOAD, true).showInterstitial(action);
		assertEquals(2, runs);

		ad = new TestInterstitial(InterstitialState.RUN_ON_PAUSE, true);
		ad.showInterstitial(action);
		// RUN_ON_PAUSE ignores dismissal and waits for onPaused; the second pause adds nothing, so
		// runs ends at 3.
		ad.onDismissed();
		assertEquals(2, runs);
		ad.onPaused();
		ad.onPaused();
		assertEquals(3, runs);

		ad = new TestInterstitial(InterstitialState.RUN_ON_PAUSE_OR_DISMISS, true);
		ad.showInterstitial(action);
		assertEquals(3, runs);
		// RUN_ON_PAUSE_OR_DISMISS runs on whichever comes first, here the dismissal, so the later
		// pause adds nothing and runs is 4.
		ad.onDismissed();
		ad.onPaused();
		assertEquals(4, runs);

		// When the ad can't load, the action runs at once even with RUN_ON_PAUSE, making runs 5.
		new TestInterstitial(InterstitialState.RUN_ON_PAUSE, false).showInterstitial(action);
		assertEquals(5, runs);
	}

	/**
	 * The receiver's action and extra names are hidden and stand empty in this build, so one
	 * Intent can't carry both extras: this one answers each read as a player's broadcast would.
	 */
	private static Intent playback(final String state, final AudioItem item)
	{
		// Whatever extra name is asked for, the string read gives state and the parcelable read
		// gives item.
		return new Intent("")
		{
			@Override
			public String getStringExtra(String name)
			{
				return state;
			}

			@SuppressWarnings("unchecked")
			@Override
			public <T extends Parcelable> T getParcelableExtra(String name)
			{
				return (T) item;
			}
		};
	}

	private static void receive(Intent intent)
	{
		new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
	}

	@Test
	public void pausedAudioIsStoredOnceWhileWaiting()
	{
		AudioItem paused = new AudioItem();
		// With waitingForAudio false a paused item is ignored.
		receive(playback("Paused", paused));
		assertNull(InterstitialHelperBase.pendingAudio);

		InterstitialHelperBase.waitingForAudio = true;
		// Only a "Paused" state is stored; "Playing" leaves pendingAudio null.
		receive(playback("Playing", paused));
		assertNull(InterstitialHelperBase.pendingAudio);
		receive(playback("Paused", paused));
		// Storing also clears waitingForAudio, so the next pause, with a new item, does not
		// replace the first.
		assertSame(paused, InterstitialHelperBase.pendingAudio);
		assertFalse(InterstitialHelperBase.waitingForAudio);
		receive(playback("Paused", new AudioItem()));
		assertSame(paused, InterstitialHelperBase.pendingAudio);
	}

	@Test
	public void aFinishedInterstitialEndsTheWaitForAudio()
	{
		InterstitialHelperBase.waitingForAudio = true;
		// Showing an interstitial that runs its action clears waitingForAudio, so the pause that
		// follows is ignored.
		new TestInterstitial(InterstitialState.RUN_AFTER_LOAD, true).showInterstitial(action);
		receive(playback("Paused", new AudioItem()));
		assertNull(InterstitialHelperBase.pendingAudio);
	}
}

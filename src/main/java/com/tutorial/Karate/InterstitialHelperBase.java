/*
 * Controls when a caller's action runs around an interstitial ad, using the timing mode that
 * getAdState reports: before loading, after loading, when the screen pauses, or on pause or
 * dismissal. showInterstitial stores the action and tries to load; the subclass then calls
 * onPaused or onDismissed, and these may run the action later. The action is cleared once it runs,
 * so it runs at most once, and AdManager.onInterstitialFinished is told on each of these paths.
 * The static fields and receiver keep an audio item whose playback paused while a wait flag was
 * set.
 */
package com.tutorial.Karate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    static AudioItem pendingAudio;
    static boolean waitingForAudio;
    static Context appContext;
    static AudioServiceReceiver audioReceiver;

    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String action = intent.getAction();
                if ("".equals(action)) {
                    String playbackStateStr = intent.getStringExtra("");
                    // valueOf needs the extra to name one of the PlaybackState constants exactly.
                    AudioStates.PlaybackState playbackState = AudioStates.PlaybackState.valueOf(playbackStateStr);
                    switch (playbackState) {
                        case Paused:
                            // Only the first pause reported while waiting is captured, because the
                            // flag is cleared here.
                            if (waitingForAudio) {
                                pendingAudio = intent.getParcelableExtra("");
                                waitingForAudio = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    boolean enabled = true;

    private Runnable pendingAction;

    /**
     * Clearing the field after running means later pause or dismiss callbacks cannot run the same
     * action again.
     */
    private void runPendingAction() {

        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public final boolean showInterstitial(Runnable action) {

        boolean result;
        pendingAction = action;

        // In before-load mode the action runs before any load attempt, so it never waits on the
        // ad.
        if (getAdState() == InterstitialState.RUN_BEFORE_LOAD) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }

        result = tryLoad();

        // A failed load also runs the action, so the caller is never left waiting for an ad that
        // will not show.
        if ((!result) || (getAdState() == InterstitialState.RUN_AFTER_LOAD)) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }

        return result;
    }

    protected void onShown(Activity source) {

    }

    protected final void onPaused() {

        // The action runs here only in the two on-pause modes, but AdManager is told the
        // interstitial finished in every mode.
        if (getAdState() == InterstitialState.RUN_ON_PAUSE || getAdState() == InterstitialState.RUN_ON_PAUSE_OR_DISMISS) {
            runPendingAction();
        }

        AdManager.onInterstitialFinished();
    }

    protected final void onDismissed() {

        // Only the pause-or-dismiss mode runs the action on dismissal; a pause before it will
        // already have cleared the action.
        if (getAdState() == InterstitialState.RUN_ON_PAUSE_OR_DISMISS) {
            runPendingAction();
        }

        AdManager.onInterstitialFinished();
    }

    protected abstract boolean isLoaded();

    protected abstract boolean tryLoad();

    protected abstract boolean canShowAd(Activity source);

    protected abstract int getAdState();
}

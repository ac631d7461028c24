package com.tutorial.Karate;

/**
 * States that an audio player reports.
 */
public final class AudioStates
{
	public enum PlaybackState
	{
		Playing,
		Paused,
		Stopped
	}
}

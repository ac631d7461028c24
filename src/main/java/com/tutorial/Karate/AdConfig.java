package com.tutorial.Karate;

/**
 * Ad settings of this build.
 */
public final class AdConfig
{
	/**
	 * Where on a screen an ad sits.
	 */
	public enum Placement
	{
		CONTENT
	}
}

package com.tutorial.Karate;

/**
 * The canvas's maximum bitmap size, as the first hardware-accelerated draw read it.
 */
public final class TextureSizeCache
{
	public static int maxBitmapWidth;
	public static int maxBitmapHeight;
}

package com.tutorial.Karate;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: each names the activity list it belongs to, decides whether ads show
 * and sets its own layout when created.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
	/**
	 * A yes/no answer worked out once and then reused.
	 */
	public static final class CachedFlag
	{
		boolean computed = false;
		boolean value = false;
	}

	public abstract String[] getActivityClasses();

	protected abstract boolean shouldShowAds();

	protected abstract void initLayout();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initLayout();
	}
}

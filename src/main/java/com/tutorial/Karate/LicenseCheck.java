package com.tutorial.Karate;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The licence that the app holds, kept in its default shared preferences.
 */
public final class LicenseCheck
{
	static final String LICENSE_KEY = "license";

	/**
	 * Returns the stored licence, or null when the app holds none.
	 */
	public static String getLicense(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(LICENSE_KEY, null);
	}
}

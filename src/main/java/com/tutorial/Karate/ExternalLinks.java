package com.tutorial.Karate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Store links and links that open outside the app. This build targets Google Play.
 */
public final class ExternalLinks
{
	/** The store this build targets: "google", "amazon" or "alternate". */
	static final String TARGET_STORE = "google";
	/** Start of the alternate store's links; null when the build names no alternate store. */
	static final String ALTERNATE_STORE_LINK = null;

	public static boolean isAmazonStore()
	{
		return "amazon".equals(TARGET_STORE);
	}

	public static boolean isAlternateStore()
	{
		return "alternate".equals(TARGET_STORE);
	}

	/**
	 * A store link: a market: link or a Play store web link.
	 */
	public static boolean isHandledLink(String url)
	{
		return url.startsWith("market:") || url.matches("(?i)https?://play\\.google\\.com/store/.*");
	}

	/**
	 * Opens the link in an app that takes it. Returns false when no app does.
	 */
	public static boolean openHandledLink(Activity activity, String url)
	{
		try
		{
			openExternal(activity, url);
			return true;
		}
		catch (ActivityNotFoundException anfe)
		{
			return false;
		}
	}

	/**
	 * Opens the URL in an outside app; throws ActivityNotFoundException when none can.
	 */
	public static void openExternal(Context context, String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens appUrl in an app, else webUrl, else shows a toast.
	 */
	public static void openStoreLink(Context context, String appUrl, String webUrl)
	{
		try
		{
			openExternal(context, appUrl);
		}
		catch (ActivityNotFoundException appNotFound)
		{
			try
			{
				openExternal(context, webUrl);
			}
			catch (ActivityNotFoundException webNotFound)
			{
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The app part of an Amazon link for a Play sublink: "details?id=PKG" gives "android?p=PKG".
	 * Empty when the sublink names no app.
	 */
	public static String getAmazonAppId(String storeLink)
	{
		String prefix = "details?id=";
		if (storeLink.startsWith(prefix) && storeLink.length() > prefix.length())
		{
			return "android?p=" + storeLink.substring(prefix.length());
		}
		return "";
	}

	/**
	 * The alternate store's link for the sublink, or null when the build names no alternate store.
	 */
	public static String getAlternateStoreLink(Context context, String storeLink)
	{
		return (ALTERNATE_STORE_LINK == null) ? null : ALTERNATE_STORE_LINK + storeLink;
	}
}

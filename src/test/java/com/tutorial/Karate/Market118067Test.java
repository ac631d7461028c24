/*
 * Checks that Market118067 opens this app's store page, trying the market: link, then the http
 * Play page, then a toast, and checks ExternalLinks.getAmazonAppId's sublink rewrite.
 */
package com.tutorial.Karate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Market118067Test
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void opensTheAppPageInThePlayStore()
	{
		new Market118067().runIntent(app);

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The market: link is tried first; with no activity check every intent resolves.
		assertEquals("market://details?id=com.tutorial.Karate", intent.getDataString());
	}

	@Test
	public void withNoStoreAppTheWebPageOpensElseAToast()
	{
		// With checks on and no app registered both links fail, ending in the toast and no launch.
		shadowOf(app).checkActivities(true);
		new Market118067().runIntent(app);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());

		// The browser takes only http, so the market: link still fails and the web link is what
		// starts.
		Html50214Test.addBrowser();
		new Market118067().runIntent(app);
		assertEquals("http://play.google.com/store/apps/details?id=com.tutorial.Karate", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void amazonAppIdComesFromTheSublink()
	{
		assertEquals("android?p=com.tutorial.Karate", ExternalLinks.getAmazonAppId("details?id=com.tutorial.Karate"));
		// A sublink not starting with "details?id=" gives an empty string.
		assertEquals("", ExternalLinks.getAmazonAppId("developer?id=Someone"));
	}
}

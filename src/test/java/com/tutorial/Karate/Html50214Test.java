/*
 * Drives the Html50214 activity through Robolectric and checks its WebView wiring: which page it
 * loads, how its WebViewClient routes links, what its chrome client and download listener answer,
 * and how back, refresh, pause and resume reach the WebView. The helpers reach the shadow WebView
 * and the shadow application, whose queue of started activities is read once per expected launch,
 * while noApps and addBrowser decide which intents can be resolved.
 */
package com.tutorial.Karate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Html50214Test
{
	private static final String PAGE = "file:///android_asset/Html50214/index.html";

	private Html50214 start(Intent intent)
	{
		// setup() runs the whole start, so the first load has happened; with a null intent the
		// activity loads PAGE.
		return Robolectric.buildActivity(Html50214.class, intent).setup().get();
	}

	private static ShadowWebView web(Html50214 activity)
	{
		return shadowOf(activity.webView);
	}

	private static WebViewClient client(Html50214 activity)
	{
		return web(activity).getWebViewClient();
	}

	private static Intent started()
	{
		// getNextStartedActivity removes the intent it returns, so each call sees the next launch,
		// or null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** No app takes an intent unless the test registers one for it. */
	private static void noApps()
	{
		// checkActivities(true) makes startActivity throw ActivityNotFoundException for any intent
		// no registered activity resolves, which is what the app's fallbacks catch.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	/** A browser: an app that views http links of no given type. */
	static void addBrowser()
	{
		ComponentName browser = new ComponentName("other.app", "other.app.Browser");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Only the http scheme is listed and no data type, so an https link or an intent carrying
		// a MIME type would not match.
		filter.addDataScheme("http");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
	}

	@Test
	public void pageExtraLoadsThatAssetPageAndSavedStateBringsBackTheHistory()
	{
		Intent intent = new Intent().putExtra("com.tutorial.Karate.NAVIGATION_PAGE", "/lesson.html");
		assertEquals("file:///android_asset/Html50214/lesson.html", web(start(intent)).getLastLoadedUrl());

		ActivityController<Html50214> first = Robolectric.buildActivity(Html50214.class).setup();
		// Two entries give the WebView a history to save; the shadow keeps the back-forward list.
		web(first.get()).pushEntryToHistory(PAGE);
		web(first.get()).pushEntryToHistory("http://example.com/second");
		Bundle saved = new Bundle();
		first.saveInstanceState(saved);

		// setup(saved) hands the bundle to the new activity, so its WebView comes back on the last
		// entry pushed with one step back possible.
		Html50214 recreated = Robolectric.buildActivity(Html50214.class).setup(saved).get();
		assertEquals("http://example.com/second", recreated.webView.getUrl());
		assertTrue(recreated.webView.canGoBack());
	}

	@Test
	public void linksOpenInOtherAppsOrInTheWebView()
	{
		Html50214 activity = start(null);
		WebViewClient client = client(activity);

		// tel: goes to the dialer with ACTION_DIAL rather than ACTION_VIEW; true tells the WebView
		// not to load it.
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "tel:123"));
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:123", dial.getDataString());

		for (String url : new String[] { "mailto:a@b.c", "geo:1,2", "market://details?id=x", "vnd.youtube:abc" })
		{
			assertTrue(client.shouldOverrideUrlLoading(activity.webView, url));
			Intent view = started();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(url, view.getDataString());
		}

		// Plain web links stay in the app: the client loads them in the WebView itself and still
		// returns true.
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://example.com/page"));
		assertEquals("http://example.com/page", web(activity).getLastLoadedUrl());
		activity.webView.loadUrl(PAGE);
		// about:blank is taken by the client too; afterwards the last loaded URL is the earlier
		// http page, not PAGE and not about:blank.
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "about:blank"));
		assertEquals("http://example.com/page", web(activity).getLastLoadedUrl());
	}

	@Test
	public void linksWithNoAppToTakeThem()
	{
		Html50214 activity = start(null);
		WebViewClient client = client(activity);
		// Set only after the activity has started, so its own launch is unaffected.
		noApps();

		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "tel:123"));
		// With no dialer a toast explains it and the WebView stays on PAGE.
		assertEquals(activity.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
		assertEquals(PAGE, web(activity).getLastLoadedUrl());

		for (String url : new String[] { "mailto:a@b.c", "geo:1,2", "market://details?id=x", "vnd.youtube:abc" })
		{
			assertTrue(client.shouldOverrideUrlLoading(activity.webView, url));
			// With no app to take them, these schemes are handed to the WebView to load instead.
			assertEquals(url, web(activity).getLastLoadedUrl());
		}
		// None of the failed launches leaves an intent in the queue.
		assertNull(started());
	}

	@Test
	public void storeLinkInAPageOpensInTheStore()
	{
		Html50214 activity = start(null);
		// This link fits the play.google.com/store pattern that ExternalLinks.isHandledLink
		// accepts, so it leaves as a view intent while the WebView stays on PAGE.
		String url = "https://play.google.com/store/apps/details?id=com.tutorial.Karate";

		assertTrue(client(activity).shouldOverrideUrlLoading(activity.webView, url));
		assertEquals(url, started().getDataString());
		assertEquals(PAGE, web(activity).getLastLoadedUrl());
	}

	@Test
	public void refreshShowsProgressWhileLoadingAndReloads()
	{
		Html50214 activity = start(null);
		assertNotNull(activity.refreshItem);

		// The client's page events toggle an action view on refreshItem: one while a load runs,
		// none after it finishes.
		client(activity).onPageStarted(activity.webView, PAGE, null);
		assertNotNull(MenuItemCompat.getActionView(activity.refreshItem));
		client(activity).onPageFinished(activity.webView, PAGE);
		assertNull(MenuItemCompat.getActionView(activity.refreshItem));

		assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
		// The refresh item reloads the current page once rather than loading a URL.
		assertEquals(1, web(activity).getReloadInvocations());
	}

	@Test
	public void backWalksThePageHistoryFirst()
	{
		Html50214 activity = start(null);
		// Two entries make canGoBack true for the first press only.
		web(activity).pushEntryToHistory(PAGE);
		web(activity).pushEntryToHistory("http://example.com/next");

		pressBack(activity);
		assertEquals(1, web(activity).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		pressBack(activity);
		// The second press finds no history left: goBack is not called again and the activity
		// finishes instead.
		assertEquals(1, web(activity).getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}

	private static void pressBack(Html50214 activity)
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void locationRequestsAreDenied()
	{
		Html50214 activity = start(null);
		final Object[] answer = new Object[3];
		// The callback captures what the chrome client answers for the origin.
		web(activity).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://example.com", (origin, allow, retain) ->
		{
			answer[0] = origin;
			answer[1] = allow;
			answer[2] = retain;
		});
		assertEquals("http://example.com", answer[0]);
		// allow false and retain false: the request is denied and the denial is not kept for later
		// prompts.
		assertEquals(false, answer[1]);
		assertEquals(false, answer[2]);

		// No request is pending, so the result goes to the super call.
		activity.onRequestPermissionsResult(1, new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION }, new int[0]);
	}

	@Test
	public void downloadsGoToAnAppForTheTypeElseOutside()
	{
		Html50214 activity = start(null);
		String url = "http://example.com/file.pdf";

		// The arguments are URL, user agent, content disposition, MIME type and length; with every
		// intent resolvable the first intent carries both the URL and the type.
		web(activity).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
		Intent typed = started();
		assertEquals(Intent.ACTION_VIEW, typed.getAction());
		assertEquals(url, typed.getDataString());
		assertEquals("application/pdf", typed.getType());

		// No app now takes the typed intent and only the http browser exists, so the fallback
		// sends the bare URL with no type, which the browser's filter accepts.
		noApps();
		addBrowser();
		web(activity).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
		Intent outside = started();
		assertEquals(url, outside.getDataString());
		assertNull(outside.getType());
	}

	@Test
	public void databaseQuotaIsTwiceTheEstimate()
	{
		WebChromeClient chrome = web(start(null)).getWebChromeClient();
		final long[] quota = new long[1];
		// Arguments are URL, database name, current quota 0, estimated size 5000000 and total
		// quota 0; doubling the estimate gives 10000000 through the updater.
		chrome.onExceededDatabaseQuota("http://example.com", "db", 0, 5000000, 0, newQuota -> quota[0] = newQuota);
		assertEquals(10000000, quota[0]);
	}

	@Test
	public void pauseAndResumeReachTheWebView()
	{
		// create().start() stops before resume, so the WebView has not been resumed yet.
		ActivityController<Html50214> controller = Robolectric.buildActivity(Html50214.class).create().start();
		WebView webView = controller.get().webView;

		assertFalse(shadowOf(webView).wasOnResumeCalled());
		controller.resume();
		// The activity's resume and pause are forwarded to the WebView's own onResume and onPause.
		assertTrue(shadowOf(webView).wasOnResumeCalled());
		assertFalse(shadowOf(webView).wasOnPauseCalled());
		controller.pause();
		assertTrue(shadowOf(webView).wasOnPauseCalled());
	}
}

/*
 * Resolves the app's launcher activity from the manifest, builds it with Robolectric and checks
 * the result: the WebView has loaded the bundled start page, the banner area is gone and the
 * activity's list index is 0.
 */
package com.tutorial.Karate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as Android does it: the launcher activity from the manifest is resolved and
 * started, and what its screen holds is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
	@Test
	public void launcherActivityShowsTheStartPageWithTheBannerHidden() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits resolution to this app's own manifest, so no launcher activity of
		// another package can be picked.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
		assertNotNull("no launcher activity in the manifest", launcher);
		// Setting the resolved class makes this the explicit intent the activity is built with.
		launch.setClassName(app, launcher.activityInfo.name);

		// setup() runs create, start, post-create, resume and visible, so the layout is set and
		// the first page load has been asked for before anything is read.
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		WebView webView = activity.findViewById(R.id.webView1);
		View banner = activity.findViewById(R.id.contentAdLayout);
		String url = shadowOf(webView).getLastLoadedUrl();
		boolean bannerShown = banner.getVisibility() == View.VISIBLE;

		System.out.println("Started " + launcher.activityInfo.name + ", title: " + activity.getTitle());
		System.out.println("WebView loaded: " + url);
		System.out.println("Banner area: " + (bannerShown ? "shown" : "hidden"));

		assertEquals("file:///android_asset/Html50214/index.html", url);
		// GONE, not INVISIBLE, is what AdManager.setupBanner picks when shouldShowAds answers
		// false, so the banner takes no room on the start screen.
		assertEquals(View.GONE, banner.getVisibility());
		// The cast throws ClassCastException if the manifest's launcher is any class but
		// Html50214.
		assertEquals(0, ((Html50214) activity).activityIndex);
	}
}

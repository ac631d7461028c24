/*
 * Shows a single WebView page and decides where each tapped link goes, keeping the user inside the
 * app for ordinary pages. The first page comes from one of three sources: an asset sub-path passed
 * in the launch intent, a saved WebView state, or a default string resource. PageWebViewClient
 * sends phone, mail, map, store and video links to other apps through intents, and loads
 * everything else in the WebView. ChromeWebViewClient answers page requests for location, which
 * may start a runtime permission request; the callback and origin wait in fields until
 * onRequestPermissionsResult replies to request code 1. While a page loads, the refresh menu item
 * shows a spinner. Pause and resume are passed on to the WebView and to cookie syncing.
 */
package com.tutorial.Karate;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html50214 extends AndromoActivity 
{
	/**
	 * Static, so every instance shares one ad flag; shouldShowAds works it out the first time it
	 * is called and reuses it after that.
	 */
	private static AndromoActivity.CachedFlag state = new AndromoActivity.CachedFlag();
	@Override
	public final String[] getActivityClasses()
	{
		// The same class-name array is scanned in onCreate to find activityIndex.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Stays -1 until onCreate finds this class in the class-name array, and stays -1 if no entry
	 * matches.
	 */
	int activityIndex = -1;
	private int index = -1;
	/**
	 * These flags are read but never reassigned in this class, so links open inside the WebView,
	 * location prompts are always denied, and zoom is on.
	 */
	private boolean externalLinksOnly = false;
	private boolean loadingPage = false;
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	/**
	 * Holds the WebView's location callback and origin while a runtime permission request is
	 * pending; onRequestPermissionsResult answers it and clears both.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	
	// -----------------------------------------------------------------------------------------------------------
	//	PageWebViewClient Inner-Class
	// -----------------------------------------------------------------------------------------------------------
	
    private final class PageWebViewClient extends WebViewClient 
    {
    	/**
    	 * The last URL this client handled. It starts empty and is loaded again when the page asks
    	 * for about:blank.
    	 */
    	String lastUrl = "";
    	
		@Override
        public final void onLoadResource(WebView view, String url) 
		{
		}
		
		@Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) 
    	{
    		// A true result tells the WebView not to load the URL itself; each branch that deals
    		// with the URL sets it.
    		boolean result = false;
    		
    		// Scheme-based routing runs only for a non-empty URL; a URL that gets no match here
    		// falls through to the generic handling below.
    		if ((url != null) && (!url.equals("")))
    		{
    			Uri uri = Uri.parse(url);
	    		String scheme = null;
	    		
	    		if (uri != null)
	    		{
	    			scheme = uri.getScheme();
	    		}
    		    			
    			// ExternalLinks gets the first chance. If it does not recognise the URL, or cannot
    			// open it, the scheme checks below run instead.
    			if ((ExternalLinks.isHandledLink(url)) && (ExternalLinks.openHandledLink(Html50214.this, url)))
    			{
    				result = true;
    			}
    			else if (scheme != null)
		        {
    				// For tel: links the dialer opens with the number filled in. If that fails, a
    				// toast appears and result is still true, so the WebView never tries to load
    				// the tel: URL.
    				if (scheme.equals("tel")) 
    				{				
    				    // Dialer phone number link.
    					try
    					{
	    				    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
	            			startActivity(dialIntent);
	            			lastUrl = url;
	            			result = true;
    					} 
    					catch (Exception e) 
    					{
    						// Cannot open dialer intent.
    						Toast.makeText(getApplicationContext(), R.string.dialer_not_available, Toast.LENGTH_SHORT).show();
    						result = true;
    					}
    				}	
    				else if ((scheme.equals("mailto")) || (scheme.equals("geo")) || (scheme.equals("market")))
        		    {
    					// If no app can view this URI, the WebView loads the URL itself instead.
    					try
    					{
		    				Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    				startActivity(viewIntent);
		    				lastUrl = url;
		    				result = true;
    					} 
    					catch (Exception e) 
    					{
    						view.loadUrl(url);
    			    		lastUrl = url;
    			    		result = true;
    					}
        		    }	
    				else if (scheme.equals("vnd.youtube"))
        		    {
    					// Same fallback as the mail, map and store case: with no video app
    					// installed, the WebView loads the URL.
    					try
    					{
		        		    Intent playIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		        		    startActivity(playIntent);
		        		    lastUrl = url;
		        		    result = true;
    					} 
    					catch (Exception e) 
    					{
    						view.loadUrl(url);
    			    		lastUrl = url;
    			    		result = true;
    					}
        		    }
		        }
    		}
    		
    		// Reached by http(s) pages, by unknown schemes, and by handled links that
    		// ExternalLinks could not open.
    		if (!result)
    	    {
        		// With external-only links, any non-asset URL goes to another app through
        		// ExternalLinks, and the WebView loads it only if no activity can take it. Asset
        		// URLs always stay inside.
        		if (externalLinksOnly)
        		{
        			try
        			{
	        			if (!URLUtil.isAssetUrl(url))
		        		{    		    	
		        			try
		        			{
		        				ExternalLinks.openExternal(view.getContext(), url);
		        				lastUrl = url;
		        				result = true;
		        			} 
		        			catch (ActivityNotFoundException anfe) 
		        			{      				
		        				view.loadUrl(url);
		        				lastUrl = url;
		        				result = true;
		        			}
		        		}
		        		else
		        		{
		        			view.loadUrl(url);
		        			lastUrl = url;
		        			result = true;
		        		}
        			}
        			catch (Exception e)
        			{
        				view.loadUrl(url);
        				lastUrl = url;
        				result = true;
        			}	        
        		}
    			else if ((!url.equals("file:///android_asset/webkit/")) && (!url.equals("about:blank")))
	        	{
		        	view.loadUrl(url);
		        	lastUrl = url;
		        	result = true;
	        	}
        		else if (url.equals("about:blank"))
	        	{
		        	// Re-show last URL.
		        	view.loadUrl(lastUrl);
		        	// lastUrl is not changed here, so repeated about:blank requests keep bringing
		        	// back the same page.
		        	result = true;
	        	}		        	
	    	}
			
	        // Returning true after calling view.loadUrl means the page was loaded by that explicit
	        // call, not by the WebView's default navigation.
	        return result;
		}
				
        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) 
        {
        	return super.shouldInterceptRequest(view, url);
        }

		@Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) 
        {
			// Recorded so that a menu created mid-load can still show the spinner in
			// onCreateOptionsMenu.
			loadingPage = true;
        	showRefreshProgress();
		}

        @Override
        public final void onPageFinished(WebView view, String url) 
        {  
        	loadingPage = false;
        	// Taking away the action view brings back the plain refresh icon. The sync writes this
        	// page's cookies to persistent storage.
        	if (refreshItem != null) MenuItemCompat.setActionView(refreshItem, null);
            CookieSyncManager.getInstance().sync();
        }
        
        @Override
        public final void onReceivedError (WebView view, int errorCode, String description, String failingUrl) 
        {
        }
    }

    // -----------------------------------------------------------------------------------------------------------
	//	ChromeWebViewClient Inner-Class
	// -----------------------------------------------------------------------------------------------------------
    
    private final class ChromeWebViewClient extends WebChromeClient 
    {
    	@Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) 
    	{
            // Each time the quota runs out, the new quota is twice the estimated size. For
            // example, an estimate of 5 MB gives a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
    	
    	@Override 
    	public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
    	{
        	// Three outcomes: location is disabled, so deny; the permission is already granted, so
        	// allow; otherwise keep the callback and ask the user, with a rationale dialog first
        	// if Android says one should be shown. The last argument to invoke is false, so the
        	// WebView does not remember the answer.
        	if (geolocationEnabled)
        	{
	    		if (ContextCompat.checkSelfPermission(Html50214.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
	    		{
	    			pendingGeoCallback = callback;
	    			pendingGeoOrigin = origin;
	    			if (ActivityCompat.shouldShowRequestPermissionRationale(Html50214.this, Manifest.permission.ACCESS_FINE_LOCATION))
	    			{
	    				// Display a dialog with rationale.
		    			String message = getString(R.string.location_permission_request);
			
						DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() 
				    	{
						    public void onClick(DialogInterface dialogInterface, int i)
						    {
						    	// OK starts the system permission request, and its answer arrives
						    	// in onRequestPermissionsResult; Cancel denies the page straight
						    	// away.
						    	switch (i)
						    	{
						    		case Dialog.BUTTON_NEGATIVE:
						    			// Cancel button: deny the location request.
						    			pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
						    			break;
						    	
						    		case Dialog.BUTTON_POSITIVE:
						    			// OK button: ask for the location permission.
						    			ActivityCompat.requestPermissions(Html50214.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
						    			break;
						    	}
						    }
						};
				
						// Closing the dialog with the back key denies the request just as Cancel
						// does.
						DialogInterface.OnCancelListener backKeyListener = new DialogInterface.OnCancelListener() 
				    	{
						    @Override
						    public void onCancel(DialogInterface dialogInterface)
						    {
						    	// Back key press: deny the location request.
						    	pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
						    }
						}; 
	
						AlertDialog.Builder builder = new AlertDialog.Builder(Html50214.this)
							.setMessage(message);
						builder.setPositiveButton(android.R.string.ok, buttonListener);
						builder.setNegativeButton(android.R.string.cancel, buttonListener);
						builder.setOnCancelListener(backKeyListener);
						builder.create().show();
	    			}
	    			else
	    			{
	    				ActivityCompat.requestPermissions(Html50214.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
	    			}
	    		}
	    		else
	    		{
	    			callback.invoke(origin, true, false);
	    		}
        	}
        	else 
        	{
        		callback.invoke(origin, false, false);
        	}
    	}
    }    
    
    // -----------------------------------------------------------------------------------------------------------
	//	Main Activity Layout
	// -----------------------------------------------------------------------------------------------------------

    WebView webView;	
	MenuItem refreshItem;
	
	/**
	 * Calls a public no-argument WebView method by name through reflection, such as "onPause" or
	 * "onResume". A missing method or a failed call is silently ignored.
	 */
	private void invokeWebViewMethod(String methodName)
	{
		if (this.webView != null)
		{
			try 
			{
				WebView.class.getMethod(methodName).invoke(this.webView);
			} 
			catch (NoSuchMethodException nsme) { } 
			catch (IllegalAccessException iae) { } 
			catch (InvocationTargetException ite) { }
		}
	}

	@Override
    protected final boolean shouldShowAds()
    {		AndromoActivity.CachedFlag adSettings = state;
	        // The first operand compares two equal literals, so it is false and the flag equals
	        // whether LicenseCheck.getLicense returns non-null. The flag is computed once per
	        // process.
	        if (!adSettings.computed)
	        {
	            adSettings.value = !"none".equals("none")
	                    || (LicenseCheck.getLicense(this) != null);
	            adSettings.computed = true;
	        }
	        return adSettings.value;
	    }

	@Override
	protected final void initLayout()
	{
		setContentView(R.layout.webview_main);
	}
	
	protected final void showRefreshProgress() 
	{
		// Replaces the refresh icon with an indeterminate progress layout; does nothing before the
		// options menu exists.
		if (refreshItem != null) MenuItemCompat.setActionView(refreshItem, R.layout.actionbar_indeterminate_progress);
	}		
	
	@SuppressWarnings("deprecation")
	public void onBackPressed()
	{		
		super.onBackPressed();
	}	
    
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Each array entry is prefixed with the package name before comparing. For example, an
		// entry "Html50214" matches com.tutorial.Karate.Html50214 and gives its position.
		if (this.activityIndex == -1)
		{
			String[] classList = getResources().getStringArray(R.array.activity_000_classes);
			String thisClassName = this.getClass().getName();
			int foundIndex = -1;
			String packagePrefix = this.getPackageName() + ".";
		
			for (int i = 0; i < classList.length; i++)
			{
				String classItem = packagePrefix + classList[i];
				if (thisClassName.equals(classItem)) 
				{
					foundIndex = i;
					break;
				}
			}		
			
			this.activityIndex = foundIndex;
		}
		
    	ActionBar actionBar = getSupportActionBar();
    	if (actionBar != null)
    	{
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.show();
    	}
    	
		// createInstance must run before any CookieSyncManager.getInstance call in the page
		// callbacks or in onPause and onResume.
		CookieSyncManager.createInstance(this);
		
		webView = findViewById(R.id.webView1);
		// Both clients are attached before any loadUrl, so the first page load already goes
		// through the link routing.
		webView.setWebChromeClient(new ChromeWebViewClient());
		if (geolocationEnabled) webView.getSettings().setGeolocationEnabled(true);
		webView.setWebViewClient(new PageWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		
			// Enable Database to be stored locally.
			webView.getSettings().setDatabaseEnabled(true);
			// The database directory is built from the package name inside the app's private data
			// directory.
			String databasePath = "/data/data/" + this.getPackageName() + "/databases/";
			webView.getSettings().setDatabasePath(databasePath);

		webView.getSettings().setDomStorageEnabled(true);
		
		// The plugin setting is applied only above API level 7 (Eclair MR1).
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) 
		{
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		
		// zoomEnabled controls pinch zoom, overview mode and the wide viewport together; the
		// on-screen zoom buttons are always hidden.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		
		// A download is handed to any app that can view its URL and MIME type. If no app can,
		// ExternalLinks.openExternal receives the URL.
		webView.setDownloadListener(new DownloadListener() 
	    {
	        public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) 
	        {
	        	Intent i = new Intent(Intent.ACTION_VIEW);
	            i.setDataAndType(Uri.parse(url), mimetype);
	            try
	            {
	            	startActivity(i);
	            }
	            catch (ActivityNotFoundException anfe)
	            {
	        		ExternalLinks.openExternal(webView.getContext(), url);
	            }
	        }
	    });	
		
		String webViewContentPath = "";		
		
		Intent intent = getIntent();
		if (intent != null) webViewContentPath = intent.getStringExtra("com.tutorial.Karate.NAVIGATION_PAGE");
		
		// Check if Intent has a special URL to load.
		if ((webViewContentPath != null) && (!webViewContentPath.equals("")))
		{
			// Load special URL from intent.
			String localUrl = "file:///android_asset/Html50214" + webViewContentPath;
			webView.loadUrl(localUrl);
		}
		else
		{
			if (savedInstanceState != null)
			{
				// Restore WebView state.
				webView.restoreState(savedInstanceState);
			}
			else
			{
				// Load default starting URL.
				webView.loadUrl(getString(R.string.Html50214_webview_content));
			}
		}		
		
    	// Attaches the content banner to the layout's ad container once the WebView is set up.
    	AdManager.setupBanner(this, this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);    
	}

	public boolean onCreateOptionsMenu(Menu menu) 
	{	    
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		
		// The refresh item is kept so the page callbacks can switch its spinner. If a load is
		// already under way, the spinner appears at once.
		refreshItem = menu.findItem(R.id.refresh);
		if (loadingPage) showRefreshProgress();
				
		return super.onCreateOptionsMenu(menu);
	}
	
	@SuppressWarnings("deprecation")
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {  
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {   
	        // The back key steps back through WebView history first; only when there is no history
	        // left does the key go to the default handling.
	        if (webView.canGoBack()) 
	        {  
	        	webView.goBack();
	        	return true;
	        }      
        }  
        
        return super.onKeyDown(keyCode, event);  
    } 
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.refresh:
				
				// The item is consumed even when the WebView is null.
				if (webView != null)
				{	
					webView.reload();  
				}
				
				return true;
				
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	public void onSaveInstanceState(Bundle outState) 
	{		
		super.onSaveInstanceState(outState);
		// Stores WebView history in the same bundle that onCreate restores when no intent extra
		// names a page.
		webView.saveState(outState);
	}	
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	protected void onPause()
	{
		super.onPause();
		
		// Pauses the WebView and stops cookie syncing; onResume undoes both in the same order.
		invokeWebViewMethod("onPause");		
		CookieSyncManager.getInstance().stopSync();
	}	
	
	@Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults)
    {
    	switch (requestCode) 
    	{
    	    // Code 1 is the location request made by ChromeWebViewClient. An empty grantResults
    	    // array, meaning the request was cancelled, counts as a denial. Both paths clear the
    	    // pending fields. If nothing is pending, the break is skipped and the result falls
    	    // through to the superclass.
    	    case 1: 
	    	{
	    	    // If request is cancelled, the result arrays are empty.
	    	    if (pendingGeoCallback != null && pendingGeoOrigin != null)
	    	    {
		    	    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) 
		    	    {
		    	        pendingGeoCallback.invoke(pendingGeoOrigin, true, false);
		    	        pendingGeoCallback = null;
		    	        pendingGeoOrigin = null;
		    	    } 
		    	    else 
		    	    {
		    	        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
		    	        pendingGeoCallback = null;
		    	        pendingGeoOrigin = null;
		    	    }
	    	    	break;
	    	    }
	    	}
    	    default:
    	    {
    	    	// Results for other request codes go to the superclass.
    	    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	    }
    	}
    }
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	protected void onResume()
	{		
		super.onResume();
		
		invokeWebViewMethod("onResume");		
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
}

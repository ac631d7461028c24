/*
 * Opens the app's configured store link in whichever store the build targets. For the Amazon store
 * it makes an app link plus a web fallback from the app id; for an alternate store it asks
 * ExternalLinks to resolve the link; otherwise it makes a market: link and a Play web link.
 */
package com.tutorial.Karate;

import android.content.Context;
import android.widget.Toast;

public class Market118067
{
	public void runIntent(Context context)
	{
		String storeLink = context.getApplicationContext().getResources().getString(R.string.Market118067_sublink);
				
		if (ExternalLinks.isAmazonStore())
		{
    		String appId = ExternalLinks.getAmazonAppId(storeLink);
    		// With an empty app id no link can be built, so the user sees a toast instead.
    		if (appId.length() > 0)
    		{
    			String appUrl = "amzn://apps/" + appId;
    			String webUrl = "http://www.amazon.com/gp/mas/dl/" + appId;
    			ExternalLinks.openStoreLink(context, appUrl, webUrl);
    		}
    		else
    		{    			
    	    	Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
    		}		
		}
		else if (ExternalLinks.isAlternateStore())
		{
			String subLink = ExternalLinks.getAlternateStoreLink(context, storeLink);
			if ((subLink != null) && (!subLink.equals(""))) ExternalLinks.openStoreLink(context, subLink, subLink);
		}
		else 
		{
			String storeAppLink = "market://" + storeLink;
			String storeWebLink = "";
			if ((storeLink.startsWith("details?")) || (storeLink.startsWith("developer?")))
			{
				storeWebLink = "http://play.google.com/store/apps/" + storeLink;
			}
			else
			{
				storeWebLink = "http://play.google.com/store/" + storeLink;
			}
			ExternalLinks.openStoreLink(context, storeAppLink, storeWebLink);
		}
	}
}

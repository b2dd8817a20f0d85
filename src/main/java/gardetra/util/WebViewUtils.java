/*
 * Opens a URL for native code by sending an ACTION_VIEW intent from the stored activity. The
 * constructor must run first, because it sets the static instance and activity that the static
 * methods use.
 */
package gardetra.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class WebViewUtils
{
	private static Activity activity;
	
	private static WebViewUtils instance;

	public WebViewUtils(Activity activity)
    {
        // save the parent activity
        this.activity = activity;

        // save the singleton instance
        WebViewUtils.instance = this;
    }
	
	public void openWebPage(String url)
	{
    	// Uri.parse does no validation; an unusable URL shows up only when startActivity finds no
    	// activity to handle it.
    	Uri uri = Uri.parse(url);  
    	
      	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      	
      	System.out.println(activity);
		
		activity.startActivity(intent);
	    
	}
    
    public void openWebView(String url)
    {
    	// Delegates to openWebPage, so the URL opens through the same ACTION_VIEW intent.
    	openWebPage(url);    	
    }
    
    public void closeWebView()
    {
   
    }

    //
    // Native関数
    //
    public static void Native_OpenWebPage(String url)
    {
      instance.openWebPage(url);
    }
    
    public static void Native_OpenWebView(String url)
    {
      instance.openWebView(url);
    }
    
    public static void Native_CloseWebView()
    {
        instance.closeWebView();
    }
}

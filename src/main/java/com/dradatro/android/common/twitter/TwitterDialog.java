package com.dradatro.android.common.twitter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.layout.DradatroWebView;
import com.dradatro.android.common.util.debug.Log;

public class TwitterDialog extends Dialog
{
    private ProgressDialog progressDialog;
    private WebView webView;
    private TextView titleView;
    private LinearLayout layout;
    
    private final String url;
    private final TwitterApp.TwDialogListener listener;
    private Context context;
    
    public TwitterDialog(Context context, String url, TwitterApp.TwDialogListener listener)
    {
        super(context);
        this.url = url;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Width and height in dp; onCreate converts them to pixels with the screen density.
     */
    static final float[] landscapeSize = {460, 260};
    static final float[] portraitSize = {280, 420};
    /**
     * -1 is MATCH_PARENT, so the WebView fills the space left under the title.
     */
    static final FrameLayout.LayoutParams matchParentParams = new FrameLayout.LayoutParams(-1, -1);
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        final float densityMultiplier = getContext().getResources().getDisplayMetrics().density;
        
        progressDialog = new ProgressDialog(getContext());
        // Window features must be requested before the dialog is shown.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(context.getString(R.string.W));
        
        layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        
        // Must come before addContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Drawable icon = getContext().getResources().getDrawable(R.drawable.d);
        
        titleView = new TextView(getContext());
        titleView.setText("Twitter");
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setBackgroundColor(0xFFBBD7E9);
        titleView.setPadding(6, 4, 4, 4);
        titleView.setCompoundDrawablePadding(6);
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(titleView);
        
        webView = new DradatroWebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new TwitterWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setLayoutParams(matchParentParams);
        layout.addView(webView);
        
        final Display display = getWindow().getWindowManager().getDefaultDisplay();
        // A screen narrower than it is tall counts as portrait.
        final float[] displaySize = (display.getWidth() < display.getHeight()) ? portraitSize : landscapeSize;
        // dp to pixels, rounded to nearest: portrait width 280 at density 1.5 gives 420.5, cast to
        // 420.
        addContentView(layout, new FrameLayout.LayoutParams((int)(displaySize[0] * densityMultiplier + 0.5f), (int)(displaySize[1] * densityMultiplier + 0.5f)));
    }
    
    private class TwitterWebViewClient extends WebViewClient
    {
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Log.info("Twitter-WebView", "Redirecting URL " + url);
            
            // The whole callback URL goes to the listener, so any parameters in it reach the
            // caller unchanged.
            if (url.startsWith("twitterapp://connect"))
            {
                listener.onComplete(url);
                if (TwitterDialog.this.isShowing())
                    TwitterDialog.this.dismiss();
                return true;
            }
            else if (url.startsWith("authorize"))
                return false;
            else if (url.startsWith("https://api.twitter.com"))
                return false;
            return true;
        }
        
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            Log.info("Twitter-WebView", "Page error: " + description);
    	        
            // Any page error ends the sign-in: the listener is told and the dialog closes.
            super.onReceivedError(view, errorCode, description, failingUrl);
            listener.onError();
            if (TwitterDialog.this.isShowing())
                TwitterDialog.this.dismiss();
        }
        
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            Log.info("Twitter-WebView", "Loading URL: " + url);
            super.onPageStarted(view, url, favicon);
            // The spinner is shown only while the dialog is on screen, so pages loading after
            // dismissal show none.
            if (TwitterDialog.this.isShowing())
                progressDialog.show();
        }
        
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            String title = webView.getTitle();
            // Keeps the previous title when the page has none.
            if (title != null && title.length() > 0)
            	titleView.setText(title);
            if (progressDialog.isShowing())
            {
            	// Any exception from dismissing the spinner is caught and logged, so a finished
            	// page load never throws out of this callback.
            	try
            	{
            		progressDialog.dismiss();
            	}
            	catch (Exception e)
            	{
            		Log.d("TwitterDialog", "exception while dismissing spinner", e);
            	}
            }
        }
    }
}

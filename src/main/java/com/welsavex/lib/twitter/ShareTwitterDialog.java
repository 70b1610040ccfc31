/*
 * Shows a web page in a title-less dialog sized close to the screen and turns navigation to
 * callback URLs into ShareDialogListener events. onCreate nests a padded WebView inside a
 * FrameLayout inside a LinearLayout, and the WebView begins loading the given URL at once.
 * LoginWebViewClient inspects each navigation. A login-success, login-denied or share-complete URL
 * fires the matching callback and dismisses the dialog, while page starts and finishes show and
 * hide one shared ProgressDialog.
 */
package com.welsavex.lib.twitter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welsavex.lib.R;
import com.welsavex.lib.util.Log;

public class ShareTwitterDialog extends Dialog {
	
	protected static final String TAG = "ShareLoginDialog";

    static final int MIXI_COLOR = 0xFFFFAA42; // orange
    static final int TWEETER_COLOR = 0xFF00ADEF;
    static final android.widget.LinearLayout.LayoutParams FILL =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
    
    //UI
    private WebView mWebView;
    private LinearLayout mMainLayout;
    private FrameLayout mContent;
    private ProgressDialog mPrgDialog;
    
    //Login info
    private Context mContext = null;
    private ShareDialogListener mShareListener = null;
    private String mUrl = null;
    
    public ShareTwitterDialog(Context context, String url, ShareDialogListener listener) {
		super(context);
		mContext = context;
		mShareListener = listener;
		mUrl = url;
	}
    
    /**
     * Sizes the window from the display metrics: 20 px narrower, 70 px shorter and offset 15 px on
     * y, so a 720x1280 display gives a 700x1210 window.
     */
    private void setupDisplaySize() {
    	DisplayMetrics outMetrics = new DisplayMetrics ();
    	WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    	wm.getDefaultDisplay().getMetrics(outMetrics);
    	
    	WindowManager.LayoutParams params = getWindow().getAttributes();

    	int width = outMetrics.widthPixels - 20;
    	int height = outMetrics.heightPixels - 70;

    	params.height = height;
    	params.width = width;
    	params.y = 15;
    	getWindow().setAttributes(params);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Remove Title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Create main container
        mMainLayout = new LinearLayout(mContext);
        mMainLayout.setOrientation(LinearLayout.VERTICAL);
        // setUpWebView adds into this FrameLayout, so it must exist before that call.
        mContent = new FrameLayout(mContext);
        
        // Create web view
        setUpWebView();
        
        // Add frame to view
        mMainLayout.addView(mContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // The title feature was requested above, before this call; a window accepts feature
        // requests only until content is added.
        addContentView(mMainLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
       
        // Resize window
        setupDisplaySize();

        // Fires on cancel, such as the back key, but not on the plain dismiss() calls in
        // LoginWebViewClient, so a finished login or share never also reports onCancel.
        setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                mShareListener.onCancel();
            }
        });
	}
    
    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        LinearLayout webViewContainer = new LinearLayout(mContext);
        mWebView = new WebView(mContext);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new LoginWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mUrl);
        mWebView.setLayoutParams(FILL);
        mWebView.setVisibility(View.VISIBLE);
        webViewContainer.setPadding(3, 3, 3, 3);
        webViewContainer.addView(mWebView);
        mContent.addView(webViewContainer);
    }
    
    /**
     * Creates a ProgressDialog only when none is visible, so the repeated page starts of a
     * redirect chain reuse one dialog and keep its first message; a stale hidden one is dismissed
     * and replaced.
     */
    protected void displayProgressDlg(String msg) {
		if (mPrgDialog == null || !mPrgDialog.isShowing()) {
			if (mPrgDialog != null) {
				mPrgDialog.dismiss();
				mPrgDialog = null;
			}

			mPrgDialog = new ProgressDialog(mContext);

			// dismiss() here resolves to the enclosing ShareTwitterDialog, since OnKeyListener has
			// no such method, so back closes the web dialog after stopping the load.
			mPrgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// The key comes down and then up; only its release cancels, once.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
						if (mWebView != null) {
							mWebView.stopLoading();
						}
						dismiss();
						if (mShareListener != null) {
							mShareListener.onCancel();
						}
					}
					// Returning false leaves the key unconsumed, so the progress dialog's own back
					// handling still runs.
					return false;
				}
			});

			if ((msg != null) && (!msg.trim().equals(""))) {
				mPrgDialog.setMessage(msg);
			}
			mPrgDialog.show();

		}
    }

	/**
	 * Drops the reference after hiding it, so the next page start builds a fresh dialog;
	 * exceptions thrown while dismissing are ignored.
	 */
	protected void dismissProgressDlg() {
		// Close dialog
		try {
			// Dismiss dialog
			if ((mPrgDialog != null) && (mPrgDialog.isShowing())) {
				mPrgDialog.dismiss();
			}
			mPrgDialog = null;
		} catch (Exception e) {
		}
	}
	
	public boolean isTablet(Context context) {
		return (isLarge(context));
	}

	/**
	 * Matches only the LARGE size bucket of screenLayout; SMALL, NORMAL and XLARGE all give false.
	 */
	public boolean isLarge(Context context) {
		return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_LARGE);
	}
    
	private class LoginWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Stays true for a null URL, so nothing is loaded.
			boolean result = true;
			Log.i(TAG, "url :"+url);
			if (url != null) {
				// Substring tests run in order: login success, login denial, share completion. The
				// success URL is passed whole, so TwitterService can read the verifier from its
				// query.
				if (url.indexOf(TwitterService.CALLBACK_URL_OK) != -1) {
					if (mShareListener != null) {
						mShareListener.onLoginComplete(url);
					}
					ShareTwitterDialog.this.dismiss();
				} else if (url.indexOf(TwitterService.CALLBACK_URL_DENIED) != -1) {
					if (mShareListener != null) {
						mShareListener.onError(null);
					}
					ShareTwitterDialog.this.dismiss();
				} else if (url.indexOf(TwitterService.SHARE_CALLBACK_URL_OK) != -1) {
					if (mShareListener != null) {
						mShareListener.onShareComplete(null);
					}
					ShareTwitterDialog.this.dismiss();
				} else {
					// Only unmatched URLs get the default answer and load in the WebView; matched
					// callbacks return true and are never loaded.
					result = super.shouldOverrideUrlLoading(view, url);
				}
			}
			
			return result;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "onPageStarted - url: " + url);
            
            // Runs on every page start; displayProgressDlg ignores it while a dialog is already
            // showing.
            displayProgressDlg(mContext.getString(R.string.loading_msg));
        }
		
		@Override
		public void onPageFinished(WebView view, String url) {
			dismissProgressDlg();
		}
    }
}

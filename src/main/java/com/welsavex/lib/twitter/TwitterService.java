/*
 * Runs a Twitter OAuth 1.0 login through signpost, keeps the resulting keys in private
 * SharedPreferences, and opens the web share page. requestLogin builds the consumer and provider,
 * fetches the authorization URL and posts to mHandler, which opens a ShareTwitterDialog on it.
 * When the dialog reports the callback URL, onNewIntent trades its verifier for an access token
 * and setTwitter saves all four keys. onNewIntent relies on the consumer and provider from
 * requestLogin, so both must run in that order on one instance. isLogged and getTwitter read the
 * keys back; requestLogout blanks them and clears the site's cookies.
 */
package com.welsavex.lib.twitter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.welsavex.lib.util.Log;

import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import twitter4j.auth.AccessToken;

@SuppressLint("HandlerLeak") public class TwitterService {
	
	private static final String TAG = "TwitterService";

	public static final String PREFER_NAME = "com.welsavex.lib.ref";
    
    public static final int CONSUMER_KEY_ITEM = 0;
    public static final int CONSUMER_SECRET_ITEM = 1;
    public static final int ACCESS_KEY_ITEM = 2;
    public static final int ACCESS_SECRET_ITEM = 3;
    
	public static final String CALLBACK_URL = "fishing://oauthtwitter";	
	/**
	 * Matched as substrings by ShareTwitterDialog: the callback with a token means login success,
	 * and with denied means refusal.
	 */
	public static final String CALLBACK_URL_OK = "fishing://oauthtwitter?oauth_token=";
	public static final String CALLBACK_URL_DENIED = "fishing://oauthtwitter?denied=";
	public static final String SHARE_CALLBACK_URL_OK = "twitter.com/intent/tweet/complete?";
	
	public static final String SHARE_URL = "https://twitter.com/share";
	public static final String SHARE_WITH_LINK_URL = "https://twitter.com/share?url=";
    
    // Main keys
	public static String
		CONSUMER_KEY = "YOUR_CONSUMER_KEY",
		CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
    
	private Context mContext = null;
	private ShareDialogListener mShareListener = null;

    private CommonsHttpOAuthConsumer consumer;
    private OAuthProvider provider;
	
	public String authUrl;
	
	public TwitterService(Context context) {
		mContext = context;
	}
	
	public void requestLogin(ShareDialogListener listener) {
		mShareListener = listener;
		Log.i(TAG, "requestLogin");
		
		try {
			consumer = new CommonsHttpOAuthConsumer(
					CONSUMER_KEY, CONSUMER_SECRET);
			provider = new DefaultOAuthProvider(
					"https://api.twitter.com/oauth/request_token",
					"https://api.twitter.com/oauth/access_token",
					"https://api.twitter.com/oauth/authorize");

			// Network call that stores the request token in consumer and provider for onNewIntent
			// and returns the URL the user must open.
			authUrl = provider.retrieveRequestToken(consumer, TwitterService.CALLBACK_URL);
			Log.d(TAG, "authUrl: " + authUrl);
			
			// The dialog is opened through mHandler, on the thread that created this service.
			mHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			Log.w(TAG, e.getMessage());
			// Every failure, network errors included, becomes onError(null); the listener must be
			// non-null here.
			mShareListener.onError(null);
		} 
	}
	
	public boolean isLogged() {
		String[] mSecurityStrings = new String[4];
		SharedPreferences pref = mContext.getSharedPreferences(
				TwitterService.PREFER_NAME, Context.MODE_PRIVATE);
		mSecurityStrings[TwitterService.CONSUMER_KEY_ITEM] = pref.getString(
				"consumer_key", "");
		mSecurityStrings[TwitterService.CONSUMER_SECRET_ITEM] = pref.getString(
				"consumer_secret", "");
		mSecurityStrings[TwitterService.ACCESS_KEY_ITEM] = pref.getString(
				"access_key", "");
		mSecurityStrings[TwitterService.ACCESS_SECRET_ITEM] = pref.getString(
				"access_secret", "");

        // True only when all four values are non-empty; a missing preference reads as "", as does
        // every key after requestLogout.
        if (!mSecurityStrings[TwitterService.CONSUMER_KEY_ITEM].equals("")
                && !mSecurityStrings[TwitterService.CONSUMER_SECRET_ITEM]
                        .equals("")
                && !mSecurityStrings[TwitterService.ACCESS_KEY_ITEM]
                        .equals("")
                && !mSecurityStrings[TwitterService.ACCESS_SECRET_ITEM]
                        .equals("")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Cookies are cleared only when the blanking commit succeeded; the commit result is returned.
	 */
	public boolean requestLogout() {
		boolean re = TwitterService.setTwitter(
				mContext,
				"",
				"",
				"",
				"");
		if (re) {
			clearTwitterCookies(mContext);
		}
		return re;
    }
    
    /**
     * Each name=value pair is rewritten with an empty value and a past expiry, then expired
     * cookies are purged; "a=1; b=2" rewrites a and b.
     */
    private static void clearCookiesForDomain(Context context, String domain) {
	    CookieSyncManager syncManager = CookieSyncManager.createInstance(context);
	    syncManager.sync();
	    
	    CookieManager cookieManager = CookieManager.getInstance();
	    
	    String cookies = cookieManager.getCookie(domain);
	    
	    if (cookies == null) {
	        return;
	    }
	    
	    String[] splitCookies = cookies.split(";");
	    
	    for (String cookie : splitCookies) {
	        String[] cookieParts = cookie.split("=");
	        // A pair of just "=" splits to an empty array, which this check skips.
	        if (cookieParts.length > 0) {
	            String newCookie = cookieParts[0].trim() + "=;expires=Sat, 1 Jan 2000 00:00:01 UTC;";
	            cookieManager.setCookie(domain, newCookie);
	        }
	    }
	    cookieManager.removeExpiredCookie();
	}
    
    public static void clearTwitterCookies(Context context) {    
	    clearCookiesForDomain(context, "twitter.com");
	    clearCookiesForDomain(context, ".twitter.com");
	    clearCookiesForDomain(context, "https://twitter.com");
	    clearCookiesForDomain(context, "https://.twitter.com");
	}
    
    public void requestTweet(String link, ShareDialogListener listener){
    	Log.i(TAG, "requestTweet");
      	
    	String url;
    	// A null or empty link gives the plain share page; otherwise the link is percent-encoded,
    	// so its ? and = travel as %3F and %3D inside the url parameter.
    	if (link == null || link.equalsIgnoreCase("")) {
    		url = SHARE_URL;
    	} else {
	    	url = SHARE_WITH_LINK_URL + Uri.encode(link);
    	}
		
        ShareTwitterDialog shareDlg = new ShareTwitterDialog(
        		mContext, url, listener);
        shareDlg.show();
    }
	
	public static String[] getTwitter(Context ct) {
		String[] mSecurityStrings = new String[4];
		SharedPreferences pref = ct.getSharedPreferences(PREFER_NAME,
				Context.MODE_PRIVATE);

		mSecurityStrings[CONSUMER_KEY_ITEM] = pref.getString("consumer_key",
				"");
		mSecurityStrings[CONSUMER_SECRET_ITEM] = pref.getString(
				"consumer_secret", "");
		mSecurityStrings[ACCESS_KEY_ITEM] = pref.getString("access_key", "");
		mSecurityStrings[ACCESS_SECRET_ITEM] = pref
				.getString("access_secret", "");

		return mSecurityStrings;
	}
	
	@SuppressLint("NewApi")
	public boolean onNewIntent(Uri uri) {
		Log.i(TAG, "onNewIntent");
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			try {
				StrictMode.enableDefaults();
			} catch (Exception e) {
				Log.w(TAG, "message: " + e.getMessage());
			}
		}

    	// uri must be non-null, since it is read outside the try.
    	String verifier = uri.getQueryParameter(oauth.signpost.OAuth.OAUTH_VERIFIER);
    	boolean re = false;
    	
        try {
            // Without requestLogin's consumer and provider this throws, is caught, and false is
            // returned; on success the consumer holds the access token and secret.
            provider.retrieveAccessToken(consumer, verifier);
            
            AccessToken accessToken = new AccessToken(
            		consumer.getToken(),
            		consumer.getTokenSecret());
            re = TwitterService.setTwitter(
					mContext,
					TwitterService.CONSUMER_KEY,
					TwitterService.CONSUMER_SECRET,
					accessToken.getToken(),
					accessToken.getTokenSecret());            
        } catch (Exception e) {
        	Log.w(TAG, e.getMessage());
        }
        return re;
    }
	
	/**
	 * Commit is synchronous and its result is returned; the key names must match those read in
	 * getTwitter and isLogged.
	 */
	public static boolean setTwitter(Context ct, String consumer_key,
			String consumer_secret, String access_key, String access_secret) {
		SharedPreferences pref = ct.getSharedPreferences(PREFER_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("consumer_key", consumer_key);
		editor.putString("consumer_secret", consumer_secret);
		editor.putString("access_key", access_key);
		editor.putString("access_secret", access_secret);
		return editor.commit();
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
        	ShareTwitterDialog loginDialog = new ShareTwitterDialog(
        			mContext,authUrl, new ShareDialogListener() {
				
				@Override
				public void onError(String error) {
					// Any error wipes stored keys before the caller hears of it.
					requestLogout();
					mShareListener.onError(error);
				}
				
				@Override
				public void onLoginComplete(Object obj) {
					// obj is the callback URL; a failed token exchange or save turns success into
					// onError(null).
					if (onNewIntent(Uri.parse((String)obj))) {
						mShareListener.onLoginComplete(obj);
					} else {
						mShareListener.onError(null);
					}
				}
				
				@Override
				public void onCancel() {
					mShareListener.onCancel();
				}

				@Override
				public void onShareComplete(Object obj) {
				}
			});
        	
        	loginDialog.show();
		}
    };
    
}

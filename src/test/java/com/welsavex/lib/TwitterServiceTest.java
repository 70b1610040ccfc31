/*
 * Drives TwitterService's OAuth sign-in and share flows under Robolectric without a browser. Each
 * request opens a ShareTwitterDialog holding a WebView, and the test plays the server's redirects
 * by calling the WebView client's shouldOverrideUrlLoading or onPageStarted with the callback URLs
 * the service defines. The shared listener appends one word per callback, so each step checks the
 * whole ordered history. The stub API server answers the token requests. The second test stops the
 * stub to make the access-token step fail and restarts it in a finally block.
 */
package com.welsavex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.welsavex.lib.twitter.ShareDialogListener;
import com.welsavex.lib.twitter.ShareTwitterDialog;
import com.welsavex.lib.twitter.TwitterService;

import ivc.merida.TestUtil;
import ivc.merida.stub.MeridaApiStub;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TwitterServiceTest {
	/**
	 * JUnit builds a new instance for each test method, so this list starts empty in every test.
	 */
	private final List<String> events = new ArrayList<String>();
	private final ShareDialogListener listener = new ShareDialogListener() {
		@Override
		public void onLoginComplete(Object obj) {
			events.add("login");
		}

		@Override
		public void onShareComplete(Object obj) {
			events.add("share");
		}

		@Override
		public void onError(String error) {
			events.add("error");
		}

		@Override
		public void onCancel() {
			events.add("cancel");
		}
	};

	/**
	 * Finds the WebView inside the most recently shown dialog; it fails if that dialog is not
	 * showing, and the cast fails if it is not a ShareTwitterDialog.
	 */
	private static WebView latestWebView() {
		ShareTwitterDialog dialog = (ShareTwitterDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return TestUtil.findWebView(dialog.getWindow().getDecorView());
	}

	@Test
	public void l5_loginThroughOAuthThenLogoutAndTweet() throws Exception {
		MeridaApiStub.start();
		Activity activity = Robolectric.setupActivity(Activity.class);
		TwitterService service = new TwitterService(activity);
		assertFalse(service.isLogged());

		service.requestLogin(listener);
		// Idling lets the posted work run, so the login dialog and its authorize URL are in place
		// before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		WebView login = latestWebView();
		assertTrue(shadowOf(login).getLastLoadedUrl().startsWith("https://api.twitter.com/oauth/authorize?oauth_token="));
		// Playing the OK callback with a verifier completes sign-in: login is reported, and the
		// stored credentials then hold the consumer key.
		shadowOf(login).getWebViewClient().shouldOverrideUrlLoading(login,
				TwitterService.CALLBACK_URL_OK + "t1&oauth_verifier=v1");
		assertEquals("[login]", events.toString());
		assertTrue(service.isLogged());
		// getTwitter returns the stored credentials as an array indexed by the service's item
		// constants.
		assertEquals(TwitterService.CONSUMER_KEY, TwitterService.getTwitter(activity)[TwitterService.CONSUMER_KEY_ITEM]);

		assertTrue(service.requestLogout());
		assertFalse(service.isLogged());

		// A link holding '?', '&' and '#' must come back intact as the url query parameter, which
		// only works if the service encodes it.
		service.requestTweet("http://web.example/p?a=1&b=2#top", listener);
		WebView tweet = latestWebView();
		assertEquals("http://web.example/p?a=1&b=2#top",
				Uri.parse(shadowOf(tweet).getLastLoadedUrl()).getQueryParameter("url"));
		// Back on the loading dialog, pressed and released, cancels once.
		shadowOf(tweet).getWebViewClient().onPageStarted(tweet, TwitterService.SHARE_URL, null);
		// onPageStarted puts up a loading dialog, which is now the latest dialog.
		Dialog loading = ShadowDialog.getLatestDialog();
		loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("[login, cancel]", events.toString());

		// A null link still opens the share page; SHARE_CALLBACK_URL_OK has no scheme, so one is
		// prefixed to build the redirect that reports share.
		service.requestTweet(null, listener);
		tweet = latestWebView();
		shadowOf(tweet).getWebViewClient().shouldOverrideUrlLoading(tweet,
				"https://" + TwitterService.SHARE_CALLBACK_URL_OK + "x=1");
		assertEquals("[login, cancel, share]", events.toString());
	}

	@Test
	public void l5_deniedOrUnreachableSignInReportsAnError() throws Exception {
		MeridaApiStub.start();
		Activity activity = Robolectric.setupActivity(Activity.class);
		TwitterService service = new TwitterService(activity);
		service.requestLogin(listener);
		shadowOf(Looper.getMainLooper()).idle();
		WebView login = latestWebView();
		// A denied callback reports error and leaves the user signed out.
		shadowOf(login).getWebViewClient().shouldOverrideUrlLoading(login, TwitterService.CALLBACK_URL_DENIED + "t1");
		assertEquals("[error]", events.toString());
		assertFalse(service.isLogged());

		// The access token cannot be had once the server is down: the login fails, and says so.
		service.requestLogin(listener);
		shadowOf(Looper.getMainLooper()).idle();
		login = latestWebView();
		// The stub is stopped after the authorize page has loaded, so only the access-token
		// exchange started by the OK callback meets a dead server.
		MeridaApiStub.stop();
		try {
			shadowOf(login).getWebViewClient().shouldOverrideUrlLoading(login,
					TwitterService.CALLBACK_URL_OK + "t1&oauth_verifier=v1");
			assertEquals("[error, error]", events.toString());
			assertFalse(service.isLogged());
			// A new service asking to log in while the server is down reports error at once, with
			// no looper idle needed.
			new TwitterService(activity).requestLogin(listener);
			assertEquals("[error, error, error]", events.toString());
		} finally {
			MeridaApiStub.start();
		}
	}
}

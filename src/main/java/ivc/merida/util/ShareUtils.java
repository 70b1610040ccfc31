/*
 * Starts share actions from a view's context: Facebook through its app when that package is
 * installed, mail through apps that accept message/rfc822, and Twitter through TwitterService with
 * the main web URL.
 */
package ivc.merida.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.welsavex.lib.twitter.ShareDialogListener;
import com.welsavex.lib.twitter.TwitterService;

import ivc.merida.common.Def;

public class ShareUtils {

	/**
	 * Shares through the Facebook app when it is installed; otherwise opens its install page.
	 */
	public static void shareOnFacebook(View view, String contentPath) {
		Context context = view.getContext();
		Intent intent;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which
			// selects the install-page branch.
			context.getPackageManager().getPackageInfo(Def.FACEBOOK_PACKAGE, 0);
			intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage(Def.FACEBOOK_PACKAGE);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, contentPath);
		} catch (PackageManager.NameNotFoundException e) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Def.FACEBOOK_INSTALL));
		}
		context.startActivity(intent);
	}

	public static void shareOnMail(View view, String contentPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// This type limits the apps offered to those that handle email messages.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_TEXT, contentPath);
		view.getContext().startActivity(intent);
	}

	public static void shareOnTwitter(View view) {
		new TwitterService(view.getContext()).requestTweet(Def.WEB_MAIN_URL, new ShareDialogListener() {
			// Every callback is empty, so the outcome of the tweet is not reported to the caller.
			@Override
			public void onLoginComplete(Object obj) {
			}

			@Override
			public void onShareComplete(Object obj) {
			}

			@Override
			public void onError(String error) {
			}

			@Override
			public void onCancel() {
			}
		});
	}
}

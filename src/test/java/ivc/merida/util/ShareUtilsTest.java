/*
 * One Robolectric test that drives ShareUtils from a plain activity and reads what it starts.
 * shareOnFacebook opens the install page while Def.FACEBOOK_PACKAGE is missing, and sends directly
 * to that package once the package is installed. shareOnMail sends an rfc822 intent carrying the
 * given path. shareOnTwitter shows a ShareTwitterDialog whose WebView loads the share URL.
 */
package ivc.merida.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.welsavex.lib.twitter.ShareTwitterDialog;
import com.welsavex.lib.twitter.TwitterService;

import ivc.merida.TestUtil;
import ivc.merida.common.Def;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

	@Test
	public void j13_facebookAppWhenInstalledElseItsInstallPageThenMailAndTwitter() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		View view = new View(activity);

		// No package is installed yet, so this starts a VIEW intent for Def.FACEBOOK_INSTALL
		// instead of a send.
		ShareUtils.shareOnFacebook(view, "/sdcard/merida/1");
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Def.FACEBOOK_INSTALL, install.getDataString());

		PackageInfo facebook = new PackageInfo();
		facebook.packageName = Def.FACEBOOK_PACKAGE;
		// After the package is registered with the shadow package manager, the same call targets
		// the app directly.
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		ShareUtils.shareOnFacebook(view, "/sdcard/merida/1");
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Def.FACEBOOK_PACKAGE, send.getPackage());
		// The path is passed as EXTRA_TEXT, not as a stream.
		assertEquals("/sdcard/merida/1", send.getStringExtra(Intent.EXTRA_TEXT));

		ShareUtils.shareOnMail(view, "/sdcard/merida/2");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals("message/rfc822", mail.getType());
		assertEquals("/sdcard/merida/2", mail.getStringExtra(Intent.EXTRA_TEXT));

		ShareUtils.shareOnTwitter(view);
		ShareTwitterDialog dialog = (ShareTwitterDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView web = TestUtil.findWebView(dialog.getWindow().getDecorView());
		// The loaded URL is the share prefix followed by Def.WEB_MAIN_URL encoded with Uri.encode.
		assertEquals(TwitterService.SHARE_WITH_LINK_URL + Uri.encode(Def.WEB_MAIN_URL), shadowOf(web).getLastLoadedUrl());
	}
}

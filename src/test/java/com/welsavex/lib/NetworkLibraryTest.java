/*
 * Tests the network helper library under Robolectric against a stub API server that the test
 * starts locally. It covers GET and form POST through HttpUtils, byte and file downloads through
 * HttpDownloader with its stop and reset switches, and stream-to-string reading in IOUtil. It also
 * checks that connectivity broadcasts reach a listener through NetworkChangeReceiver. The expected
 * download bytes are read from the stub's own data file, so the transfer is compared with what the
 * server actually serves. The receiver test records each listener call as a string, so the order
 * and count of calls are checked in one comparison.
 */
package com.welsavex.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.welsavex.lib.network.util.HttpDownloader;
import com.welsavex.lib.network.util.HttpUtils;
import com.welsavex.lib.network.util.IOUtil;
import com.welsavex.lib.network.util.NetworkChangeReceiver;

import ivc.merida.stub.MeridaApiStub;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkLibraryTest {
	/**
	 * Image served by the stub and used for every download call and for getLastName; the doubled
	 * slash matches the form MeridaManager.getImageUrl gives for a "./" path.
	 */
	private static final String IMAGE = "http://203.0.113.10//content/plum.png";

	@Test
	public void l3_httpGetPostAndDownloadsToFileAndBytesWithStopAndReset() throws Exception {
		// The stub must be running before any request, since every URL below points at it.
		MeridaApiStub.start();
		assertEquals("[\"District 1\",\"District 3\"]", HttpUtils.executeHttpGETMethod("http://203.0.113.10//location/api?t="));
		ContentValues params = new ContentValues();
		// An empty value, a key with a space, and a value holding '&' and '=' check that the POST
		// body is form-encoded, so the stub decodes exactly these strings back.
		params.put("shoptypelist", "");
		params.put("shop name", "Bánh mì & co=1");
		assertTrue(HttpUtils.executeHttpPOSTMethod("http://203.0.113.10//coupon/api?shoptypelist=", params)
				.contains("Bakery"));
		// The stub records each decoded form it receives; the last entry is the one just posted.
		List<Map<String, String>> forms = MeridaApiStub.getRecordedForms();
		assertEquals("Bánh mì & co=1", forms.get(forms.size() - 1).get("shop name"));
		assertEquals("", forms.get(forms.size() - 1).get("shoptypelist"));
		// An unknown path gives null rather than an exception or an error body.
		assertNull(HttpUtils.executeHttpGETMethod("http://203.0.113.10//no/such/path"));

		// The expected bytes come from the stub's data file on disk, so the download is checked
		// byte for byte against what the server holds.
		byte[] expected = Files.readAllBytes(new File("stubs/server/data/content/plum.png").toPath());
		HttpDownloader downloader = new HttpDownloader();
		assertArrayEquals(expected, downloader.downloadByteData(IMAGE));
		// The a/b folders sit under the cache dir, so a true result followed by a readable file
		// means downloadFile wrote the whole path.
		File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a/b/plum.png");
		assertTrue(downloader.downloadFile(IMAGE, target.getPath()));
		assertArrayEquals(expected, Files.readAllBytes(target.toPath()));
		// An empty target path makes downloadFile report false.
		assertFalse(downloader.downloadFile(IMAGE, ""));

		// After stop() this instance gives null bytes and false for a file; the checks after
		// reset() go through the static helpers.
		downloader.stop();
		assertNull(downloader.downloadByteData(IMAGE));
		assertFalse(downloader.downloadFile(IMAGE, target.getPath()));
		downloader.reset();
		assertArrayEquals(expected, HttpDownloader.downloadByteDataStatic(IMAGE));
		assertTrue(HttpDownloader.downloadFileStatic(IMAGE, target.getPath()));

		assertEquals("plum.png", HttpUtils.getLastName(IMAGE));
		// For the same two-line input, readStringWithOutLine drops the line break and
		// readStringWithLine keeps it.
		assertEquals("ab", IOUtil.readStringWithOutLine(new ByteArrayInputStream("a\nb".getBytes("UTF-8")), true));
		assertEquals("a\nb", IOUtil.readStringWithLine(new ByteArrayInputStream("a\nb".getBytes("UTF-8")), true));
		// The two bytes of "é" fall on both sides of the first 8192-byte read.
		String across = "a".repeat(8191) + "é";
		assertEquals(across, IOUtil.readStringWithLine(new ByteArrayInputStream(across.getBytes("UTF-8")), true));
		// A null stream gives null instead of throwing.
		assertNull(IOUtil.readStringWithLine(null, true));
		// The null URL must raise IllegalArgumentException; reaching the AssertionError means
		// nothing was thrown, and any other exception fails the test on its own.
		try {
			HttpUtils.executeHttpGETMethod(null);
			throw new AssertionError("a null url is refused");
		} catch (IllegalArgumentException expectedError) {
		}
	}

	@Test
	public void l4_connectivityBroadcastsReachTheListenerUntilUnregistered() {
		Context context = RuntimeEnvironment.getApplication();
		final List<String> calls = new ArrayList<String>();
		// The registration call returns the receiver, and that same instance is unregistered at
		// the end.
		NetworkChangeReceiver receiver = NetworkChangeReceiver.registryNetworkStateChange(context,
				new NetworkChangeReceiver.NetworkListener() {
					@Override
					public void onNetworkStateChanged(boolean isConnected) {
						calls.add("state " + isConnected);
					}

					@Override
					public void onNetworkSwitching(boolean isSwitchToMobile) {
						calls.add("switch " + isSwitchToMobile);
					}
				});
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Shadow-built network infos, with wifi connected and mobile disconnected; the broadcasts
		// below only swap which one is active and which is sent as an extra.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);

		shadowOf(cm).setActiveNetworkInfo(wifi);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi)
				.putExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO, mobile));
		// Idling here delivers the first broadcast while wifi is still the active network, before
		// the active network is set to null on the next line.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(cm).setActiveNetworkInfo(null);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile)
				.putExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO, wifi));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
		shadowOf(Looper.getMainLooper()).idle();
		// Three broadcasts give five calls, so at least one broadcast produced both a state call
		// and a switch call.
		assertEquals("[state true, switch true, state false, switch false, state false]", calls.toString());

		// Once the receiver is unregistered, a further broadcast must leave the count at five.
		NetworkChangeReceiver.unRegistryNetworkStateChange(context, receiver);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, calls.size());
	}
}

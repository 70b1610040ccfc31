/*
 * Tests the background job classes and the server reads against the stub API. It runs
 * MeridaAsyncTask with a caller's callback, checks that BaseAsyncTask passes its start input to
 * the background work, and stops a task before its result arrives. It also has the Receive class
 * fetch lists and decode JSON items. setUp starts the stub before every test, and the
 * failing-server test stops it and restarts it in finally. Results are awaited with
 * TestUtil.waitFor, which idles the main looper between checks until the callback has delivered.
 */
package ivc.merida.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ivc.merida.TestUtil;
import ivc.merida.data.DataItem;
import ivc.merida.data.LocationItem;
import ivc.merida.data.Marker;
import ivc.merida.stub.MeridaApiStub;
import ivc.merida.util.AsyncTaskCallback;
import ivc.merida.util.BaseAsyncTask;
import ivc.merida.util.MeridaAsyncTask;
import ivc.merida.util.MeridaManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	@Before
	public void setUp() throws Exception {
		MeridaApiStub.start();
	}

	/** Loads the target's markers through MeridaAsyncTask, as a caller would. */
	private static class MarkerCallback implements AsyncTaskCallback {
		final List<Object> results = new ArrayList<Object>();
		final List<Boolean> stops = new ArrayList<Boolean>();

		@Override
		public void onPreDoInBackgroundTask() {
		}

		@Override
		public Object onDoInBackgroundTask(BaseAsyncTask task, Object targetId) {
			// The input is the target id given to the MeridaAsyncTask constructor; the location
			// code is always VN here.
			return MeridaManager.loadFishingShowData(RuntimeEnvironment.getApplication(), (String) targetId, "VN");
		}

		@Override
		public void onBackgroundTaskResult(Object object) {
			results.add(object);
		}

		@Override
		public void onStopBackgroundTask(boolean isCancelByUser) {
			stops.add(isCancelByUser);
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void j14_markersOfTheTargetComeThroughTheTaskAndTheRequestIsRecorded() throws Exception {
		final MarkerCallback callback = new MarkerCallback();
		MeridaAsyncTask task = new MeridaAsyncTask(callback, "T100");
		task.start();
		// waitFor idles the main looper between checks, which gives the result a chance to be
		// delivered to the callback.
		TestUtil.waitFor(() -> !callback.results.isEmpty());
		List<Marker> markers = (List<Marker>) callback.results.get(0);
		assertEquals(2, markers.size());
		assertEquals("Plum stand", markers.get(0).markername);
		assertEquals("./content/plum.mp4", markers.get(1).contentpath);
		List<String> requests = MeridaApiStub.getRecordedRequests();
		// The stub records each query it receives; the last one must carry the target id, the
		// location and the device field in this order.
		assertEquals("targetid=T100&location=VN&device=1", requests.get(requests.size() - 1));
		// Stopping after the result has arrived does not call onStopBackgroundTask.
		task.stop();
		assertTrue(callback.stops.isEmpty());

		// An unknown target gives an empty list, not null; null comes from a failing server,
		// tested below.
		assertEquals(0, MeridaManager.loadFishingShowData(RuntimeEnvironment.getApplication(), "T999", "VN").size());
		// getImageUrl prefixes the server address: a "./" path keeps a doubled slash, and a bare
		// name gets a single slash.
		assertEquals("http://203.0.113.10//content/plum.png", MeridaManager.getImageUrl("./content/plum.png"));
		assertEquals("http://203.0.113.10/a.png", MeridaManager.getImageUrl("a.png"));
	}

	@Test
	public void j14_theInputGivenToStartReachesTheBackgroundWork() throws Exception {
		final List<Object> results = new ArrayList<Object>();
		BaseAsyncTask task = new BaseAsyncTask() {
			@Override
			public void onPreDoInBackgroundTask() {
			}

			@Override
			public Object onDoInBackgroundTask(BaseAsyncTask asynctask, Object input) {
				return input;
			}

			@Override
			public void onBackgroundTaskResult(Object object) {
				results.add(object);
			}

			@Override
			public void onStopBackgroundTask(boolean isCancelByUser) {
			}
		};
		task.start("T300");
		TestUtil.waitFor(() -> !results.isEmpty());
		assertEquals("T300", results.get(0));
	}

	@Test
	public void j14_stopBeforeTheResultDropsIt() throws Exception {
		final MarkerCallback callback = new MarkerCallback();
		MeridaAsyncTask task = new MeridaAsyncTask(callback, "T200");
		task.start();
		// Stopping right after start calls onStopBackgroundTask once with false, and the task is
		// no longer running.
		task.stop();
		assertEquals(1, callback.stops.size());
		assertFalse(callback.stops.get(0));
		assertFalse(task.isRunning());
		// The sleep and idle give any background result time to be posted; none may reach the
		// callback after the stop.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(callback.results.isEmpty());
		// A second stop does nothing more, so the stop count stays at one.
		task.stop();
		assertEquals(1, callback.stops.size());
	}

	@Test
	public void j14_j15_aFailingServerGivesNull() throws Exception {
		// With the stub down, the marker load and both Receive lists return null rather than
		// throwing; finally restarts the stub for the tests that follow.
		MeridaApiStub.stop();
		try {
			assertNull(MeridaManager.loadFishingShowData(RuntimeEnvironment.getApplication(), "T100", "VN"));
			assertNull(new Receive().getLocationTypeList());
			assertNull(new Receive().getLocationStringList());
		} finally {
			MeridaApiStub.start();
		}
	}

	@Test
	public void j15_serverListsAndDecodedItems() {
		Receive receive = new Receive();
		assertArrayEquals(new String[] { "Bakery", "Fruit market", "Restaurant" }, receive.getLocationTypeList());
		assertArrayEquals(new String[] { "District 1", "District 3" }, receive.getLocationStringList());

		// Fields arrive as JSON strings: the id "7" is parsed to 7, and toString gives the title.
		DataItem item = receive.decodeInformationData(
				"{\"information\":{\"id\":\"7\",\"title\":\"Sale\",\"content\":\"<p>x</p>\",\"information_type\":\"coupon\"}}");
		assertEquals(7, item.getId());
		assertEquals("Sale", item.toString());
		assertEquals("coupon", item.getDataType());
		assertNull(receive.decodeInformationData(null));
		// A non-numeric id, like text that is not JSON, still gives an item but one with no title;
		// only null input gives null.
		assertNull(receive.decodeInformationData("{\"information\":{\"id\":\"x\",\"title\":\"Sale\"}}").getTitle());
		assertNull(receive.decodeInformationData("not json").getTitle());

		LocationItem location = receive.decodeLocation(
				"{\"location\":{\"id\":\"2\",\"name\":\"Shop\",\"address\":\"Street 1\",\"latitude\":\"10.5\",\"longitude\":\"106.25\"}}");
		assertEquals("Shop", location.getName());
		// Coordinates are parsed from strings to doubles; a delta of 0 demands exact values, which
		// 10.5 and 106.25 are in binary.
		assertEquals(10.5, location.getLatitude(), 0);
		assertEquals(106.25, location.getLongitude(), 0);
		assertNull(receive.decodeLocation(null));
		// A bad latitude stops the fields after it from being set.
		assertEquals(0, receive.decodeLocation(
				"{\"location\":{\"latitude\":\"north\",\"longitude\":\"1.5\"}}").getLongitude(), 0);
	}
}

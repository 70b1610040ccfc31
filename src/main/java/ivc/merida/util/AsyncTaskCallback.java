/*
 * Stages a background task reports to its handler: before start, the work itself, its result, and
 * a stop.
 */
package ivc.merida.util;

public interface AsyncTaskCallback {

	void onPreDoInBackgroundTask();

	Object onDoInBackgroundTask(BaseAsyncTask asynctask,
			Object inputParameter);

	void onBackgroundTaskResult(Object object);

	void onStopBackgroundTask(boolean isCancelByUser);
}

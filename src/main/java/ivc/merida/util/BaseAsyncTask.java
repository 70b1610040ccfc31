/*
 * Runs work off the main thread with Android's AsyncTask and hands each stage to the
 * AsyncTaskCallback methods a subclass implements. onPreDoInBackgroundTask runs before the work,
 * and onDoInBackgroundTask runs on the worker thread with the stored input. onBackgroundTaskResult
 * then receives the result, while stop() cancels the task and reports through
 * onStopBackgroundTask. A shared forced-stop flag keeps a delivered result and a stop from both
 * reaching the callbacks.
 */
package ivc.merida.util;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.welsavex.lib.util.Log;

public abstract class BaseAsyncTask extends AsyncTask<Void, Void, Object>
		implements AsyncTaskCallback {

	private static String TAG = "FVBaseAsyncTask";
	/**
	 * Set by the start overloads that take an input and cleared after a result or a stop; start()
	 * with no argument passes null.
	 */
	private Object mInputParameter; // use for get input params from caller
	private boolean mShowProgressDialog;
	/**
	 * Becomes true on stop() and also after a normal result, so once set, stop() does nothing and
	 * onPostExecute skips the callback.
	 */
	private boolean mIsForcedStop = false;

	private boolean isRunning = false;
	private boolean mIsCanceledByUser=false;

	public void start(Object inputParameter,boolean showProgressDialog,boolean cancelable) {
		mInputParameter = inputParameter;
		start(showProgressDialog,cancelable);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void start(boolean showProgressDialog,boolean cancelable) {

		isRunning = true;

		this.mShowProgressDialog = showProgressDialog;

		// From Honeycomb on, execute() runs tasks one at a time, so the thread pool executor lets
		// several of these tasks run side by side.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(THREAD_POOL_EXECUTOR, new Void[] {});
		} else {
			execute(new Void[] {});
		}
	}

	public void start() {
		start(null,false,false);
	}

	public void start(Object inputparameter) {
		this.mInputParameter = inputparameter;
		start(false,false);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		isRunning = true;
		onPreDoInBackgroundTask();
	}

    protected void displayProgressDlg() {

    }

    @Override
	final protected Object doInBackground(Void... params) {
		Log.v(TAG, "Request do in background task is started...mShowProgressDialog="
				+ mShowProgressDialog);
		// do processing logic in onDoInBackgroundTask
		return onDoInBackgroundTask(this, mInputParameter);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		// A task stopped before it finished drops its result without calling
		// onBackgroundTaskResult.
		if (mIsForcedStop) {
			Log.d(TAG,
					"onPostExecute-> do in background task is finish. flags: forceStop="
							+ mIsForcedStop);
			isRunning = false;
		} else {
			onBackgroundTaskResult(result);
			dismissProgressDlg();
			isRunning = false;
			mIsForcedStop = true;
			mIsCanceledByUser=false;
			mInputParameter = null;
		}
	}

	public void stop() {
		Log.v(TAG, "request force stop FX task. isRunning = " + isRunning
				+ ", mIsForcedStop=" + mIsForcedStop);
		if (!mIsForcedStop) {
			// The progress dialog is dismissed only if the task was still marked running.
			if (isRunning)
				dismissProgressDlg();
			mIsForcedStop = true;

			try
			{
				// cancel(true) may interrupt the worker thread; any exception is swallowed so the
				// flags are still reset and the stop callback still runs.
				cancel(true);
			}
			catch(Exception e)
			{
				
			}
			isRunning = false;
			onStopBackgroundTask(mIsCanceledByUser);
			mInputParameter = null;
		}
	}

    protected void dismissProgressDlg() {

    }

    public boolean isForcedStop() {
		return mIsForcedStop;
	}

	public boolean isRunning() {
		return isRunning;
	}

}

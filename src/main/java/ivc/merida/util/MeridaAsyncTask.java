/*
 * Adapts BaseAsyncTask to a separate callback object, forwarding each stage to it only when it is
 * non-null.
 */
package ivc.merida.util;

public class MeridaAsyncTask extends BaseAsyncTask {

	private AsyncTaskCallback mCallback;
	private String mTargetId="";

	/**
	 * The target id is kept and handed to the callback in place of the start input.
	 */
	public MeridaAsyncTask(AsyncTaskCallback callback,String target_id) {
		mCallback = callback;
		mTargetId = target_id;
	}
	@Override
	public void onPreDoInBackgroundTask() {
		if (mCallback != null) {
			mCallback.onPreDoInBackgroundTask();
		}
	}

	@Override
	public Object onDoInBackgroundTask(BaseAsyncTask asynctask,
			Object inputParameter) {
		Object result = null;

		if (mCallback != null)
        {
            // The inputParameter passed to start is ignored here; without a callback the result
            // stays null and is still delivered as the result.
            result = mCallback.onDoInBackgroundTask(this, mTargetId);
        }
		return result;
	}

	@Override
	public void onBackgroundTaskResult(Object object) {
		if (mCallback != null) {
			mCallback.onBackgroundTaskResult(object);
		}
	}
	@Override
	public void onStopBackgroundTask(boolean isCancelByUser) {
		if (mCallback != null) {
			mCallback.onStopBackgroundTask(isCancelByUser);
		}
	}

}

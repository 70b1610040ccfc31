/*
 * Stand-in for Vuforia's sample helper LoadingDialogHandler, which no registry serves: written
 * from its caller, MapFragment. Message 0 hides the loading view, 1 shows it.
 */
package com.qualcomm.vuforia.samples.SampleApplication.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

public final class LoadingDialogHandler extends Handler {
	public static final int HIDE_LOADING_DIALOG = 0;
	public static final int SHOW_LOADING_DIALOG = 1;

	public View mLoadingDialogContainer;

	public LoadingDialogHandler(Activity activity) {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (mLoadingDialogContainer == null) {
			return;
		}
		if (msg.what == SHOW_LOADING_DIALOG) {
			mLoadingDialogContainer.setVisibility(View.VISIBLE);
		} else if (msg.what == HIDE_LOADING_DIALOG) {
			mLoadingDialogContainer.setVisibility(View.GONE);
		}
	}
}

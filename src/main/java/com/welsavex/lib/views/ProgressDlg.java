/*
 * Shows a centred dialog with no title and the progress_dlg_main layout. requestWindowFeature must
 * run before setContentView, as Android requires.
 */
package com.welsavex.lib.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.welsavex.lib.R;

public class ProgressDlg extends Dialog {

	public ProgressDlg(Context context) {
		super(context);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dlg_main);
	}
}

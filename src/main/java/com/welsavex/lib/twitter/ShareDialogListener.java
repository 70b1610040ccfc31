package com.welsavex.lib.twitter;

/**
 * Receives the result of the Twitter login or share dialog and its cancellation.
 */
public interface ShareDialogListener {

    void onLoginComplete(Object obj);

	void onShareComplete(Object obj);

	void onError(String error);

    /**
     * Called when a dialog is canceled by the user.
     */
    void onCancel();
}

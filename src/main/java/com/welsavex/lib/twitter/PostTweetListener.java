/*
 * Callbacks reporting whether posting a tweet succeeded, or failed with a message.
 */
package com.welsavex.lib.twitter;

public interface PostTweetListener {
	void onSuccess();

	void onError(String error);
}

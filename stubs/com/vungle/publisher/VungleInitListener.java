/*
 * Stand-in for the Vungle ad network's start-up callbacks.
 */
package com.vungle.publisher;

public interface VungleInitListener {
	void onSuccess();

	void onFailure(Throwable throwable);
}

/*
 * The static flag sReady tracks the one ad, and show clears it before reporting start and finish.
 */
package com.unity3d.ads;

import android.app.Activity;

/**
 * Stand-in for Unity Ads (an ad service): no ad network is reached. initialize makes one
 * placeholder ad ready; show plays it at once (start, then finish), saying so on standard output,
 * and none is ready after it.
 */
public class UnityAds {

	public enum FinishState {
		ERROR, SKIPPED, COMPLETED
	}

	public enum UnityAdsError {
		NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR
	}

	private static final String PLACEMENT = "video";
	private static IUnityAdsListener sListener;
	private static boolean sReady = false;

	public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
		sListener = listener;
		sReady = true;
		listener.onUnityAdsReady(PLACEMENT);
	}

	public static boolean isReady() {
		return sReady;
	}

	public static void show(Activity activity) {
		if (!sReady) {
			sListener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "no ad is ready");
			return;
		}
		sReady = false;
		System.out.println("UnityAds stand-in: placeholder ad shown");
		sListener.onUnityAdsStart(PLACEMENT);
		sListener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
	}
}

/*
 * Callbacks that UnityAds invokes on readiness, start, finish and error.
 */
package com.unity3d.ads;

/**
 * Stand-in for Unity Ads' listener interface (an ad service), with the members the game uses.
 */
public interface IUnityAdsListener {
	void onUnityAdsReady(String placementId);

	void onUnityAdsStart(String placementId);

	void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

	void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String errorMsg);
}

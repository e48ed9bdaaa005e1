/*
 * Implements s.c. ˊ merges received conversion data into the shared map, saves the map as JSON and
 * passes it to AppsFlyerLib.access$56200. ˎ saves the map and forwards the error to
 * ˏॱ.onAttributionFailure, but only when ˏॱ is set.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements s.c {
	private WeakReference reference;
	private Map map;
	private AppsFlyerLib lib;
	AppsFlyerLib$1(AppsFlyerLib appsflyerlib, Map amap, WeakReference weakreference) {
		super();
		lib=appsflyerlib;
		map=amap;
		reference=weakreference;
	}
	
	@Override
	final public void ˊ(Map<String, String> conversionData) {
		// An entry whose key is already in the map replaces the old value.
		for (String attributionId: conversionData.keySet())
			map.put(attributionId, conversionData.get(attributionId));
		cacheDeepLinkAttribution(map);
		AppsFlyerLib.access$56200(map);
	}
	
	@Override
	final public void ˎ(String errorMessage) {
		if (AppsFlyerLib.ˏॱ != null) {
			cacheDeepLinkAttribution(map);
			AppsFlyerLib.ˏॱ.onAttributionFailure(errorMessage);
		}
	}
	
	/**
	 * Saves the deeplink attribution parameters as JSON.
	 */
	private void cacheDeepLinkAttribution(Map<String, String> attribution) {
		// The Context is held weakly. Once it is collected nothing is saved, though ˊ still passes
		// the map on.
		if (reference.get() != null) {
			JSONObject json = new JSONObject(attribution);
			String jsonString = json.toString();
			AppsFlyerLib.access$36100((Context)reference.get(), "deeplinkAttribution", jsonString);
		}
	}
}

/*
 * Keeps the first non-null Context given to initContext; later calls change nothing.
 */
package com.sohu.ott.ads.sdk.utils;

import android.content.Context;

public class ContextHolder {

	private static Context context;

	public static void initContext(Context ctx) {
		if (context != null)
			return;
		context = ctx;
	}

}

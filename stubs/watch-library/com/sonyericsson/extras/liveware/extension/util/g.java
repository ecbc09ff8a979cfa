/* Stand-in for the watch host's extension library (resource helper), written from its callers. */
package com.sonyericsson.extras.liveware.extension.util;

import android.content.Context;

public class g {
	/** The android.resource URI of one of the extension's resources, for the host to load. */
	public static String a(Context context, int resourceId) {
		return "android.resource://" + context.getPackageName() + "/" + resourceId;
	}
}

/*
 * Process-wide static state: MediaViewerExtensionReceiver writes the reply data and the flags from
 * the informer provider, and the service and ImageBrowseExtension read them.
 */
package com.dranodex.mediaviewer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

public class MediaViewerApp extends Application {
	protected static Context appContext;
	
	protected static String replyText;
	protected static ArrayList<String> replyItems = new ArrayList<>();

	protected static boolean informerPro = false;
	protected static String imageLocation = null;
	
	
	// state
	protected static boolean hasReplyData = false;
}

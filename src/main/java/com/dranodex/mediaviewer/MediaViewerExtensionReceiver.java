/*
 * Handles every broadcast except ACCESSORY_CONNECTION by refreshing MediaViewerApp's static state
 * from two content providers of com.dranodex.informer, then forwards the same intent to
 * MediaViewerReceiverService. The reply provider fills replyText and replyItems and sets
 * hasReplyData. The location provider sets imageLocation and may set informerPro. These values are
 * written before startService, and MediaViewerReceiverService reads them when it creates the
 * extension.
 */
package com.dranodex.mediaviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class MediaViewerExtensionReceiver extends BroadcastReceiver {	
    @Override
    public void onReceive(Context context, Intent i) {
		MediaViewerApp.appContext = context;
		Log.d("MediaViewer/BroadcastReceiver", "onReceive intent.getAction: " + i.getAction());
    	if (!i.getAction().equals("com.sonyericsson.extras.liveware.aef.registration.ACCESSORY_CONNECTION")) {
    		// get new reply data from provider
    		Uri uri = Uri.parse("content://com.dranodex.informer.replyoptionprovider/reply");
    		Cursor cursorReply = MediaViewerApp.appContext.getContentResolver().query(uri, null, null, null, null);
    		
    		if (cursorReply != null)
    		{
    			if (cursorReply.moveToFirst()) {
    				// Only the first row is read: column 0 is the prompt text and columns 1 to 10
    				// are ten reply options. The list is cleared first so repeated broadcasts keep
    				// it at ten entries.
    				MediaViewerApp.replyText = cursorReply.getString(0);
    				MediaViewerApp.replyItems.clear();
    				MediaViewerApp.replyItems.add(cursorReply.getString(1));
    				MediaViewerApp.replyItems.add(cursorReply.getString(2));
    				MediaViewerApp.replyItems.add(cursorReply.getString(3));
    				MediaViewerApp.replyItems.add(cursorReply.getString(4));
    				MediaViewerApp.replyItems.add(cursorReply.getString(5));
    				MediaViewerApp.replyItems.add(cursorReply.getString(6));
    				MediaViewerApp.replyItems.add(cursorReply.getString(7));
    				MediaViewerApp.replyItems.add(cursorReply.getString(8));
    				MediaViewerApp.replyItems.add(cursorReply.getString(9));
    				MediaViewerApp.replyItems.add(cursorReply.getString(10));
    				
    				MediaViewerApp.hasReplyData = true;
    			} else {
    				MediaViewerApp.hasReplyData = false;
    			}
    			cursorReply.close();
    		} else {
    			MediaViewerApp.hasReplyData = false;
    		}
    		
    		// find out whether Informer Pro is installed and PRO
    		String imageLocationProFlag = "FALSE";
    		String imageLocation = null;
    		uri = Uri.parse("content://com.dranodex.informer.imagelocationprovider/location");
    		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
    		// cursor is null if the provider is not available
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					imageLocation = cursor.getString(0);
					imageLocationProFlag = cursor.getString(1);
					Log.d("MediaViewer/BroadcastReceiver", "Getting location from provider: " + imageLocation + " PRO: " + imageLocationProFlag);
				}
				cursor.close();
			} else {
				Log.e("MediaViewer/BroadcastReceiver", "Cursor from provider is null");
			}
			
			// set according flags
			if (imageLocation != null) MediaViewerApp.imageLocation = imageLocation;
			else MediaViewerApp.imageLocation = null;
			// informerPro is only ever set to true, never back to false, so once the provider
			// reports "TRUE" it stays set for the life of the process.
			if (imageLocationProFlag.equals("TRUE")) MediaViewerApp.informerPro = true;

			
			// start our service
            i.setClass(context, MediaViewerReceiverService.class);
            context.startService(i);
    	}
    }     
}

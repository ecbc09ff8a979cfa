/*
 * Shows photos from the device's image store one at a time as 220x176 thumbnails and steps through
 * them when a direction arrives. The constructor picks the source from MediaViewerApp's static
 * fields: a single file path when informerPro and imageLocation are both set, otherwise the image
 * cursor. Without informerPro it also opens a store page for com.dranodex.informer.
 * loadImageCursor and loadCurrentImage share imageCursor and currentBitmap: the cursor row decides
 * which file is decoded, and a(currentBitmap) sends the newest bitmap.
 */
package com.dranodex.mediaviewer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.sonyericsson.extras.liveware.extension.util.a.d;

import java.io.File;

public class ImageBrowseExtension extends com.sonyericsson.extras.liveware.extension.util.a.a {	
		
	private Context context;
	private Cursor imageCursor;
	/**
	 * Holds the last decoded thumbnail and stays null until some file is found; a() resends it on
	 * resume.
	 */
	private Bitmap currentBitmap;

	
	public ImageBrowseExtension(Context context, String hostAppPackageName) {
		super(context, hostAppPackageName);

		Log.d("MediaViewer@Watch", "MediaViewerExtension started.");

		this.context = context;
		
		if (MediaViewerApp.informerPro) {
			if(MediaViewerApp.imageLocation != null) {
				String imageLocation = MediaViewerApp.imageLocation;
				Log.d("MediaViewer@Watch", "Reading imageLocation from MediaViewerApp field: " + imageLocation);
				
				// Read the image - check if it exists
				File imageFile = new File(imageLocation);
				// If the path is missing, currentBitmap stays null and imageCursor is never loaded
				// here, so the first direction call loads it.
				if (imageFile.exists())
				{  
					// decode file
					currentBitmap = BitmapFactory.decodeFile(imageLocation);
			
					// Resize the bitmap into thumbnail
					// Centre-crops to 220x176, the pair accepted in ExtensionRegistrationInfo;
					// OPTIONS_RECYCLE_INPUT frees the full-size decode so only the thumbnail is
					// kept.
					currentBitmap = ThumbnailUtils.extractThumbnail(currentBitmap, 220, 176, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				}
				else 
				{
					Log.e("MediaViewer@Watch", "imageFile " + imageLocation + " doesn't exist!");
				}
			} else {
				loadImageCursor();
				a(currentBitmap);
			}
		} else {
			Log.d("MediaViewer@Watch", "No Informer Pro detected.");
			loadImageCursor();
			a(currentBitmap);
			
			// open informer market page for download
			Uri uri = Uri.parse("market://details?id=com.dranodex.informer");  
	    	Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);  
	    	marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	// If no activity handles the market scheme, falls back to the web store page; an
	    	// exception from that second start is not caught here.
	    	try { 
	    		this.context.startActivity(marketIntent);  
	    	} catch (ActivityNotFoundException ex) {  
	    		Intent webIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=com.dranodex.informer"));
	    		webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		this.context.startActivity(webIntent);  
	    	}		  
		}
	}
		
	private void loadImageCursor() {
		// query the image media
		String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.MIME_TYPE };
		// Sorted newest first by DATE_TAKEN, so moveToFirst lands on the latest photo and "next"
		// (case 2) steps back in time.
		imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		if (imageCursor == null) {
			Log.e("MediaViewer@Watch", "cursor is null");
		} else {
			if (imageCursor.moveToFirst()) {
				// set image to start display with
				loadCurrentImage();
				a(currentBitmap);			
			} else {
				Log.e("MediaViewer@Watch", "Failed to cursor.moveToFirst");
			}
		}
	}
		
	private void loadCurrentImage() {
		// Read the image - check if it exists
		String imageLocation = imageCursor.getString(1);
		Log.d("MediaViewer@Watch", "imageLocation: " + imageLocation);
		File imageFile = new File(imageLocation);
		if (imageFile.exists())
		{        
			// decode file
			currentBitmap = BitmapFactory.decodeFile(imageLocation);
	
			// Resize the bitmap into thumbnail
			currentBitmap = ThumbnailUtils.extractThumbnail(currentBitmap, 220, 176, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		else 
		{
			Log.e("MediaViewer@Watch", "imageFile " + imageLocation + " doesn't exist!");
		}
	}


	@Override
	public void a() {
		Log.d("MediaViewer@Watch", "SmartWatch: Resumed.");
        
        a(currentBitmap);
	}	
		
    @Override
    public void a(int direction)
    {
    	// When the cursor is loaded here, loadImageCursor already shows the newest image, so the
    	// first "next" moves straight to the second newest.
    	if (imageCursor == null) loadImageCursor();
    	
        // Directions other than 2 and 3 do nothing.
        switch (direction)
        {
                // next image
            case 2:
        		try {
        			// Moving past the last row leaves the cursor after the end, so getString
        			// throws. The catch logs it and currentBitmap keeps the previous image; a null
        			// cursor ends up in the same catch.
        			imageCursor.moveToNext();
        			loadCurrentImage();
        			a(currentBitmap);
        		} catch (Exception e) {
    				Log.e("MediaViewer@Watch", "Failed to move next: " + e.toString());
    			}
        		break;
        		
                // previous image
            case 3:
        		try {
        			imageCursor.moveToPrevious();
        			loadCurrentImage();
        			a(currentBitmap);
        		} catch (Exception e) {
    				Log.e("MediaViewer@Watch", "Failed to move previous: " + e.toString());
    			}
                break;
        }
    }
	
	@Override
	public void a(d touchEvent) {}

	@Override
	public void b() {
		Log.d("MediaViewer@Watch", "SmartWatch: Paused.");
	}
}

package com.dranodex.mediaviewer;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.sonyericsson.extras.liveware.extension.util.g;

public class ReplyExtension extends com.sonyericsson.extras.liveware.extension.util.a.a {

	/**
	 * Static, so it holds the context of the most recently created instance; the click handler and
	 * b() use it for provider inserts.
	 */
	private static Context context;

	// selected index of the list
	protected int selectedIndex = 0;

	
	
	/**
	 * Extension constructor.
	 */
	public ReplyExtension(Context context, String hostAppPackageName) {
		super(context, hostAppPackageName);		
		ReplyExtension.context = context;
		Log.d("MediaViewer/ReplyExtension", "created.");
	}

	/**
	 * Activity of the extension is shown, i.e. foreground.
	 */
	@Override
	public void a() {
		Log.d("MediaViewer/ReplyExtension", "onResume");
		
		// create text
		Bundle bundleText = new Bundle();
		bundleText.putInt("layout_reference", R.id.message); // R.id.message is the view id in XML
		bundleText.putString("text_from extension", MediaViewerApp.replyText); // set message to display
		a(R.layout.layout_test_list, new Bundle[] { bundleText });
		
		// ListView
		b(R.id.listView, MediaViewerApp.replyItems.size());		
		c(R.id.listView, selectedIndex);
	}
	

	/**
	 * Only one list view is used as the current layout has only one user interface element (apart from the text one).
	 */
	@Override
	public void a(int layoutReference, int position) {
		Log.d("MediaViewer/ReplyExtension", "onRequestListItem() - position " + position);
		// Match the layout references and send the list item
		if (layoutReference != -1 && position != -1) {
			if (layoutReference == R.id.listView) {
				// Return list item
				com.sonyericsson.extras.liveware.extension.util.a.b listItem = buildListItem(position);
				if (listItem != null) {
					b(listItem);
				}
			}
		}
	}

	
	/**
	 * Stores the index of the selected list item.
	 */
	@Override
	public void a(com.sonyericsson.extras.liveware.extension.util.a.b listItem) {
		super.a(listItem);
		// listItem.d holds the position set in buildListItem, so the same index is passed back
		// when the list is set up again.
		selectedIndex = listItem.d;
	}

	/**
	 * Click on a list item. A short click sends the chosen reply position to the provider.
	 */
	@Override
	public void a(com.sonyericsson.extras.liveware.extension.util.a.b listItem, int clickType, int layoutReference) {
		Log.d("MediaViewer/ReplyExtension", "Item clicked. Position " + listItem.d + ", itemLayoutReference " + layoutReference + ". Type was: "
				+ ((clickType == 0) ? "SHORT" : "LONG"));
		switch (clickType) {
		// Only clickType 0 (logged as SHORT) acts; any other type is ignored.
		case 0:
			// insert in provider
			Uri uri = Uri.parse("content://com.dranodex.informer.replyoptionprovider/reply");
		    ContentValues values = new ContentValues();
		    values.put("command", "reply");
		    // Zero-based index into replyItems, so position 0 is provider column 1 and position 9
		    // is column 10.
		    values.put("position", listItem.d);
		    context.getContentResolver().insert(uri, values);
			Log.d("MediaViewer/ReplyExtension", "*** Inserting position " + listItem.d);
			
			k();
			return;
		}
	}	
	    

	/**
	 * Build the display controls for specific id.
	 *
	 * @param position
	 *            The index.
	 * @return The list item object.
	 */
	protected com.sonyericsson.extras.liveware.extension.util.a.b buildListItem(int position) {
		com.sonyericsson.extras.liveware.extension.util.a.b listItem = new com.sonyericsson.extras.liveware.extension.util.a.b();
		listItem.a = R.id.listView;
		listItem.b = R.layout.item_list;
		listItem.d = position;
		listItem.c = position;
		// Create data bundles
		Bundle bImage = new Bundle();
		bImage.putInt("layout_reference", R.id.thumbnail);
		bImage.putString("data_uri", g.a(context, R.drawable.reply_icon));
		Bundle bTitle = new Bundle();
		bTitle.putInt("layout_reference", R.id.title);
		// position must be below replyItems.size(), or get throws IndexOutOfBoundsException.
		bTitle.putString("text_from extension", MediaViewerApp.replyItems.get(position));
		Bundle bSubtitle = new Bundle();
		bSubtitle.putInt("layout_reference", R.id.body);
		bSubtitle.putString("text_from extension", MediaViewerApp.replyItems.get(position));
		Bundle[] bundles = new Bundle[1];
		bundles[0] = bTitle;
		listItem.e = bundles;
		return listItem;
	}

	
	@Override
	public void b() {
		super.b();

		// reset the reply timestamp in the provider
        Uri uri = Uri.parse("content://com.dranodex.informer.replyoptionprovider/timestamp");
        ContentValues values = new ContentValues();
        values.put("command", "init");
        values.put("timestampToReply", 0);
        context.getContentResolver().insert(uri, values);
		Log.d("MediaViewer/ReplyExtension", "*** Inserting init " + 0);
	}
}

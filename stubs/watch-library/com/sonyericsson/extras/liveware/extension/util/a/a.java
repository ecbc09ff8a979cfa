/*
 * Stand-in for the watch host's extension library: one screen on the watch, written from its callers.
 * The host's events reach the members with empty bodies; the others send to the host.
 */
package com.sonyericsson.extras.liveware.extension.util.a;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sonyericsson.extras.liveware.extension.util.b_2;

import java.io.ByteArrayOutputStream;

public class a {
	private final Context context;
	private final String hostAppPackageName;

	public a(Context context, String hostAppPackageName) {
		this.context = context;
		this.hostAppPackageName = hostAppPackageName;
	}

	/** resume */
	public void a() {}

	/** pause */
	public void b() {}

	/** navigation */
	public void a(int direction) {}

	/** touch */
	public void a(d touchEvent) {}

	/** the host asks for the item at position of the list layoutReference */
	public void a(int layoutReference, int position) {}

	/** an item was selected */
	public void a(b listItem) {}

	/** an item was clicked */
	public void a(b listItem, int clickType, int itemLayoutReference) {}

	public void a(Bitmap bitmap) {
		if (bitmap == null) return;
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		send(new Intent(b_2.DISPLAY_BITMAP).putExtra(b_2.EXTRA_BITMAP, png.toByteArray()));
	}

	public void a(int layout, Bundle[] data) {
		send(new Intent(b_2.SHOW_LAYOUT).putExtra(b_2.EXTRA_LAYOUT, layout).putExtra(b_2.EXTRA_DATA, data));
	}

	public void b(int layoutReference, int count) {
		send(new Intent(b_2.LIST_COUNT).putExtra(b_2.EXTRA_REFERENCE, layoutReference).putExtra(b_2.EXTRA_COUNT, count));
	}

	public void c(int layoutReference, int position) {
		send(new Intent(b_2.LIST_MOVE).putExtra(b_2.EXTRA_REFERENCE, layoutReference).putExtra(b_2.EXTRA_POSITION, position));
	}

	public void b(b listItem) {
		send(new Intent(b_2.LIST_ITEM).putExtra(b_2.EXTRA_REFERENCE, listItem.a).putExtra(b_2.EXTRA_LAYOUT, listItem.b)
				.putExtra(b_2.EXTRA_POSITION, listItem.d).putExtra(b_2.EXTRA_DATA, listItem.e));
	}

	/** asks the host to stop this screen */
	public void k() {
		send(new Intent(b_2.STOP_REQUEST));
	}

	private void send(Intent intent) {
		context.sendBroadcast(intent.setPackage(hostAppPackageName));
	}
}

/*
 * Builds the values that register the extension from the app's string and drawable resources, and
 * returns fixed numbers from the other overrides. The constructor needs a non-null context because
 * a() uses it for every resource lookup.
 */
package com.dranodex.mediaviewer;

import android.content.ContentValues;
import android.content.Context;

import com.sonyericsson.extras.liveware.extension.util.c.i;
import com.sonyericsson.extras.liveware.extension.util.g;

public class ExtensionRegistrationInfo extends i {
	final Context context;

	@Override
	public ContentValues a() {
		String extensionIcon = g.a(context, R.drawable.icon);
		// Both icon entries are built from the same drawable, so the small and large icons show
		// the same image.
		String extensionIconLarge = g.a(context, R.drawable.icon);
		String extensionConfiguration = context.getString(R.string.configuration_text);
		String extensionName = context.getString(R.string.extension_name);
		
		ContentValues values = new ContentValues();
		values.put("configurationText", extensionConfiguration);
        values.put("extensionIconUri", extensionIcon);
        values.put("extension_key", "com.dranodex.mediaviewer");
        values.put("iconLargeUri", extensionIconLarge);
        values.put("name", extensionName);
        // The value of b() is stored here, so changing b() also changes this entry.
        values.put("notificationApiVersion", b());
        values.put("packageName", context.getPackageName());
        return values;
	}

	
	@Override
    public int b()
    {
        return 0;
    }    

	
	protected ExtensionRegistrationInfo(Context context)
    {
		if (context == null) {
		    throw new IllegalArgumentException("context == null");
		}
		this.context = context;
    }

	
	@Override
	public boolean a(int width, int height) {
		// Accepts exactly two sizes, 220x176 and 128x128. Width and height are compared in order,
		// so 176x220 is rejected.
		return ((width == 220 && height == 176) ||
				(width == 128 && height == 128));
	}

	@Override
	public int d() {
		return 1;
	}

	@Override
	public int c() {
		return 0;
	}

	@Override
	public int f() {
		return 2;
	}
	
	@Override
	public int e() {
		return 0;
	}
}

/* Stand-in for the watch host's extension library: the service that takes the host's events, written from its callers. */
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sonyericsson.extras.liveware.extension.util.a.a;
import com.sonyericsson.extras.liveware.extension.util.a.b;
import com.sonyericsson.extras.liveware.extension.util.c.i;

import java.util.HashMap;
import java.util.Map;

public abstract class b_2 extends Service {
	private static final String NAMESPACE = "com.sonyericsson.extras.liveware.aef.";
	// host to extension
	public static final String REGISTRATION_REQUEST = NAMESPACE + "registration.REQUEST";
	public static final String ACCESSORY_CONNECTION = NAMESPACE + "registration.ACCESSORY_CONNECTION";
	public static final String START = NAMESPACE + "control.START";
	public static final String STOP = NAMESPACE + "control.STOP";
	public static final String RESUME = NAMESPACE + "control.RESUME";
	public static final String PAUSE = NAMESPACE + "control.PAUSE";
	public static final String NAVIGATE = NAMESPACE + "control.NAVIGATE";
	public static final String LIST_REQUEST_ITEM = NAMESPACE + "control.LIST_REQUEST_ITEM";
	public static final String LIST_ITEM_SELECTED = NAMESPACE + "control.LIST_ITEM_SELECTED";
	public static final String LIST_ITEM_CLICK = NAMESPACE + "control.LIST_ITEM_CLICK";
	// extension to host
	public static final String REGISTRATION = NAMESPACE + "registration.VALUES";
	public static final String DISPLAY_BITMAP = NAMESPACE + "control.DISPLAY_BITMAP";
	public static final String SHOW_LAYOUT = NAMESPACE + "control.SHOW_LAYOUT";
	public static final String LIST_COUNT = NAMESPACE + "control.LIST_COUNT";
	public static final String LIST_MOVE = NAMESPACE + "control.LIST_MOVE";
	public static final String LIST_ITEM = NAMESPACE + "control.LIST_ITEM";
	public static final String STOP_REQUEST = NAMESPACE + "control.STOP_REQUEST";

	public static final String EXTRA_HOST = "host_package";
	public static final String EXTRA_KEY = "extension_key";
	public static final String EXTRA_WIDTH = "width";
	public static final String EXTRA_HEIGHT = "height";
	public static final String EXTRA_VALUES = "values";
	public static final String EXTRA_REFERENCE = "layout_reference";
	public static final String EXTRA_POSITION = "position";
	public static final String EXTRA_CLICK_TYPE = "click_type";
	public static final String EXTRA_LAYOUT = "layout";
	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_COUNT = "count";
	public static final String EXTRA_BITMAP = "bitmap";

	private final String key;
	private final Map<String, a> screens = new HashMap<>();

	protected b_2(String key) {
		this.key = key;
	}

	/** whether the service keeps running with no screen left */
	protected abstract boolean b();

	/** makes the screen for the host */
	public abstract a a(String hostAppPackageName);

	protected abstract i a();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		String host = intent.getStringExtra(EXTRA_HOST);
		a screen = screens.get(host);
		if (action.equals(REGISTRATION_REQUEST)) {
			i info = a();
			if (info.a(intent.getIntExtra(EXTRA_WIDTH, 0), intent.getIntExtra(EXTRA_HEIGHT, 0))) {
				sendBroadcast(new Intent(REGISTRATION).setPackage(host).putExtra(EXTRA_VALUES, info.a()));
			}
		} else if (!key.equals(intent.getStringExtra(EXTRA_KEY))) {
			// an event for another key is ignored
		} else if (action.equals(START)) {
			screens.put(host, a(host));
		} else if (action.equals(STOP)) {
			screens.remove(host);
			if (!b() && screens.isEmpty()) stopSelf();
		} else if (screen != null) {
			b item = new b();
			item.a = intent.getIntExtra(EXTRA_REFERENCE, -1);
			item.d = intent.getIntExtra(EXTRA_POSITION, -1);
			switch (action) {
				case RESUME: screen.a(); break;
				case PAUSE: screen.b(); break;
				case NAVIGATE: screen.a(item.a); break;
				case LIST_REQUEST_ITEM: screen.a(item.a, item.d); break;
				case LIST_ITEM_SELECTED: screen.a(item); break;
				case LIST_ITEM_CLICK: screen.a(item, intent.getIntExtra(EXTRA_CLICK_TYPE, 0), intent.getIntExtra(EXTRA_LAYOUT, -1)); break;
			}
		}
		return START_NOT_STICKY;
	}
}

/* Stand-in for the watch host's extension library: one item of a list on the watch. */
package com.sonyericsson.extras.liveware.extension.util.a;

import android.os.Bundle;

public class b {
	/** layout reference of the list */
	public int a;
	/** layout of the item */
	public int b;
	/** item id */
	public int c;
	/** position in the list */
	public int d;
	/** data of the item's views */
	public Bundle[] e;
}

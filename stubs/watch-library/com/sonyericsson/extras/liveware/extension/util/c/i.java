/* Stand-in for the watch host's extension library: what an extension registers with the host. */
package com.sonyericsson.extras.liveware.extension.util.c;

import android.content.ContentValues;

public abstract class i {
	/** the values sent to the host on registration */
	public abstract ContentValues a();

	/** whether a watch display of this width and height is supported */
	public abstract boolean a(int width, int height);

	public abstract int b();

	public abstract int c();

	public abstract int d();

	public abstract int e();

	public abstract int f();
}

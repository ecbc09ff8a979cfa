/* Stand-in for the watch host's extension library: a touch on the watch's screen. */
package com.sonyericsson.extras.liveware.extension.util.a;

public class d {
}

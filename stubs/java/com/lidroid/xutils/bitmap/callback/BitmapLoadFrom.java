// Stand-in for xUtils 2's BitmapLoadFrom, written from this app's callers: where a displayed
// bitmap came from. This stand-in keeps no cache, so every bitmap is read from its uri.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	URI
}

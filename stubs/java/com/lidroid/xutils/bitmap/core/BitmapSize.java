// Stand-in for xUtils 2's BitmapSize, written from this app's callers: the largest width and
// height a bitmap is decoded to. A width or height of 0 or less sets no limit on that side.
package com.lidroid.xutils.bitmap.core;

public class BitmapSize {
	private final int width;
	private final int height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}

/*
 * Turns an anchor code into a top-left corner with the shared helpers left and top, then draws
 * through Canvas. Whole images, frames of vertical strips, digit-strip numbers, stretched,
 * mirrored and rotated images all go through these helpers. FontRenderer reuses the same helpers,
 * so text and images share one anchor scheme.
 */
package com.game.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws images at an anchor point. Anchors: 0 centre, 1 top, 2 bottom, 3 left, 4 right,
 * 5 top-left, 6 top-right, 7 bottom-left, 8 bottom-right; a side anchor is centred on the other
 * axis. The paint's colour and alpha are left as they are, so callers fade images with setAlpha.
 */
public class BitmapRenderer {

	// LEFT EDGE OF A BOX w WIDE ANCHORED AT x
	static int left(int x, int w, int anchor) {
		// Example with w 100 and x 240: anchors 3, 5 and 7 give 240; anchors 4, 6 and 8 give 140;
		// the others give 190.
		switch (anchor) {
			case 3: case 5: case 7: return x;
			case 4: case 6: case 8: return x - w;
			// Odd sizes lean left because w / 2 truncates: w 5 at x 10 gives 8.
			default: return x - w / 2;
		}
	}

	// TOP EDGE OF A BOX h HIGH ANCHORED AT y
	static int top(int y, int h, int anchor) {
		switch (anchor) {
			case 1: case 5: case 6: return y;
			case 2: case 7: case 8: return y - h;
			// Unknown anchor codes fall through to centring, on both axes.
			default: return y - h / 2;
		}
	}

	public void drawImage(Canvas c, Paint p, Bitmap bmp, int x, int y, int anchor) {
		c.drawBitmap(bmp, left(x, bmp.getWidth(), anchor), top(y, bmp.getHeight(), anchor), p);
	}

	/**
	 * Frames are stacked vertically in the strip, each W x H/frameCount.
	 */
	public void drawFrame(Canvas c, Paint p, Bitmap strip, int x, int y, int frame, int frameCount, int anchor) {
		int w = strip.getWidth();
		// Integer division: if the strip height is not a multiple of frameCount, the leftover
		// bottom rows are never shown.
		int h = strip.getHeight() / frameCount;
		int l = left(x, w, anchor);
		int t = top(y, h, anchor);
		// The source rectangle picks band frame of the strip; the destination is the same size, so
		// frames are drawn unscaled.
		c.drawBitmap(strip, new Rect(0, frame * h, w, frame * h + h), new Rect(l, t, l + w, t + h), p);
	}

	/**
	 * The digit strip holds ten glyphs '0'-'9' side by side, each W/10 wide. spacing (may be
	 * negative) is added between digits; the anchor places the whole number.
	 */
	public void drawNumber(Canvas c, Paint p, Bitmap digits, int value, int x, int y, int spacing, int anchor) {
		drawDigits(c, p, digits, String.valueOf(value), x, y, spacing, anchor);
	}

	// AS drawNumber, ZERO-PADDED TO minDigits
	public void drawSpacedNumber(Canvas c, Paint p, Bitmap digits, int value, int x, int y, int spacing, int minDigits, int anchor) {
		String text = String.valueOf(value);
		while (text.length() < minDigits) text = "0" + text;
		drawDigits(c, p, digits, text, x, y, spacing, anchor);
	}

	private void drawDigits(Canvas c, Paint p, Bitmap digits, String text, int x, int y, int spacing, int anchor) {
		int w = digits.getWidth() / 10;
		int h = digits.getHeight();
		int n = text.length();
		// Total width is n glyphs plus n - 1 gaps. Three digits 20 wide with spacing -2 give 56,
		// so anchor 0 puts the left edge at x - 28.
		int l = left(x, n * w + (n - 1) * spacing, anchor);
		int t = top(y, h, anchor);
		for (int i = 0; i < n; i++) {
			// d is the glyph column: '7' reads source x from 7 * w to 8 * w.
			int d = text.charAt(i) - '0';
			int dx = l + i * (w + spacing);
			c.drawBitmap(digits, new Rect(d * w, 0, d * w + w, h), new Rect(dx, t, dx + w, t + h), p);
		}
	}

	// STRETCHES THE IMAGE OVER THE GIVEN BOX
	public void drawScaled(Canvas c, Paint p, Bitmap bmp, int left, int top, int width, int height) {
		// A null source rectangle uses the whole bitmap.
		c.drawBitmap(bmp, null, new Rect(left, top, left + width, top + height), p);
	}

	/**
	 * transform 4 mirrors the image left-right about its own centre; 0 draws it plainly.
	 */
	public void drawImageTransformed(Canvas c, Paint p, Bitmap bmp, int x, int y, int anchor, int transform) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int l = left(x, w, anchor);
		int t = top(y, h, anchor);
		c.save();
		// Scaling by -1 about the drawn box's centre flips the image in place. save and restore
		// keep the flip from affecting later draws.
		if (transform == 4) c.scale(-1f, 1f, l + w / 2f, t + h / 2f);
		c.drawBitmap(bmp, l, t, p);
		c.restore();
	}

	/**
	 * Rotates the image by angle degrees about the point pivotX, pivotY of the image, which is
	 * placed at x, y. With the pivot at the image centre, angle 0 is a plain centred draw.
	 */
	public void drawTile(Canvas c, Paint p, Bitmap bmp, int pivotX, int pivotY, int angle, int x, int y) {
		c.save();
		// The canvas rotates about x, y, the screen point where the pivot lands, so the image
		// turns around that point. On Android's y-down canvas, positive angles turn clockwise.
		c.rotate(angle, x, y);
		c.drawBitmap(bmp, x - pivotX, y - pivotY, p);
		c.restore();
	}

	// NOT USED BY THIS GAME'S DRAWING; ONLY MainActivity'S UNUSED CONFIGURATION CASE CALLS IT
	public void setIds(int index, String[] names) {
	}
}

/*
 * Draws single-line text with a solid outline and caches one measured line height. The cache stays
 * valid until update clears it.
 */
package com.game.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws one line of outlined text with the paint's current size and typeface.
 */
public class FontRenderer {

	// OUTLINE THICKNESS IN PIXELS ACROSS (columns) AND DOWN (rows)
	public int columns = 1;
	public int rows = 1;
	// EXTRA PIXELS ADDED TO THE LINE HEIGHT measureHeight REPORTS
	public int spacing = 0;

	// Measured once per scene; -1 means measure again.
	private int lineHeight = -1;

	// FORGETS THE MEASURED HEIGHT (CALLED ON EVERY SCENE SWITCH)
	public void update() {
		// Without this call, a text size change in the next scene would still report the old
		// height.
		lineHeight = -1;
	}

	public int measureHeight(Paint p) {
		// Measured only on the first call, so a later change to the paint's text size is ignored
		// until update runs.
		if (lineHeight < 0) {
			Paint.FontMetricsInt fm = p.getFontMetricsInt();
			// Example: ascent -22, descent 6 and spacing 2 give 30.
			lineHeight = fm.descent - fm.ascent + spacing;
		}
		return lineHeight;
	}

	/**
	 * Anchors as in BitmapRenderer (0 centre ... 6 top-right ...). rgb and outlineRgb are
	 * {r, g, b}. Draws filled, then restores the paint's style and colour.
	 */
	public void drawText(Canvas c, Paint p, String text, int x, int y, int anchor, int[] rgb, int[] outlineRgb) {
		Paint.Style style = p.getStyle();
		int color = p.getColor();
		Paint.FontMetricsInt fm = p.getFontMetricsInt();
		int w = (int) p.measureText(text);
		int h = fm.descent - fm.ascent;
		int left = BitmapRenderer.left(x, w, anchor);
		int top = BitmapRenderer.top(y, h, anchor);
		// ascent is negative, so the baseline sits its size below top, which puts the glyph tops
		// at top.
		int baseline = top - fm.ascent;
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.rgb(outlineRgb[0], outlineRgb[1], outlineRgb[2]));
		// The outline colour is drawn at every offset of a (2 * columns + 1) by (2 * rows + 1)
		// grid except the centre; 1 and 1 give 8 copies. The fill is drawn last, on top.
		for (int dx = -columns; dx <= columns; dx++) {
			for (int dy = -rows; dy <= rows; dy++) {
				if (dx != 0 || dy != 0) c.drawText(text, left + dx, baseline + dy, p);
			}
		}
		p.setColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
		c.drawText(text, left, baseline, p);
		// Style and colour are restored so later callers see the paint unchanged.
		p.setStyle(style);
		p.setColor(color);
	}
}

/*
 * Lays out text one character at a time inside a box. It wraps on the box width and on newlines,
 * stops at the box bottom, and draws each glyph with a four-way outline.
 */
package com.game.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws text wrapped character by character (the game's strings are Chinese, without spaces)
 * inside a box, with a one-pixel outline.
 */
public class TextRenderer {

	/**
	 * x, y is the box's top-left; lines that would pass its bottom are not drawn; '\n' starts
	 * a new line. lineGap and charGap are extra pixels between lines and between characters.
	 * rgb and outlineRgb are {r, g, b}. Draws filled, then restores the paint's style and
	 * colour.
	 */
	public void drawString(Canvas c, Paint p, String text, int x, int y, int w, int h, int[] rgb, int[] outlineRgb, int lineGap, int charGap) {
		Paint.Style style = p.getStyle();
		int color = p.getColor();
		p.setStyle(Paint.Style.FILL);
		Paint.FontMetricsInt fm = p.getFontMetricsInt();
		// Lines are stacked by font height plus lineGap; the gap is not needed below the last
		// line, as the bottom check shows.
		int lineHeight = fm.descent - fm.ascent + lineGap;
		int outline = Color.rgb(outlineRgb[0], outlineRgb[1], outlineRgb[2]);
		int fill = Color.rgb(rgb[0], rgb[1], rgb[2]);
		int cx = x;
		int top = y;
		for (int i = 0; i < text.length(); i++) {
			String ch = text.substring(i, i + 1);
			if (ch.equals("\n")) {
				cx = x;
				top += lineHeight;
				continue;
			}
			// Widths are rounded up so characters never overlap.
			int cw = (int) Math.ceil(p.measureText(ch));
			// Wrap before a character that would cross the right edge, unless the line is empty.
			if (cx > x && cx + cw > x + w) {
				cx = x;
				top += lineHeight;
			}
			// Stops when a line's glyph height, without lineGap, would cross the box bottom. All
			// the remaining text is dropped, not just this line.
			if (top + lineHeight - lineGap > y + h) break;
			int baseline = top - fm.ascent;
			p.setColor(outline);
			// Four one-pixel copies to the left, right, above and below form the outline; the fill
			// drawn last covers their middle.
			c.drawText(ch, cx - 1, baseline, p);
			c.drawText(ch, cx + 1, baseline, p);
			c.drawText(ch, cx, baseline - 1, p);
			c.drawText(ch, cx, baseline + 1, p);
			p.setColor(fill);
			c.drawText(ch, cx, baseline, p);
			// Advances by the rounded width plus charGap; a newline resets cx to the box's left
			// edge.
			cx += cw + charGap;
		}
		p.setStyle(style);
		p.setColor(color);
	}
}

/*
 * Checks BitmapRenderer's drawFrame, drawNumber, drawSpacedNumber and drawImage by drawing
 * generated strips into fresh 40 x 40 bitmaps and reading rows back as strings. Each part of a
 * strip has its own shade, so row() can tell which part landed in each column, and untouched
 * pixels read as dots.
 */
package com.game.graphics;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The renderer's layout rules the screens rest on: which frame of a strip is cut, where the
 * digits of a number land, where an anchor puts an image. Drawn into plain bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RendererTest {
   private final BitmapRenderer renderer = new BitmapRenderer();
   private final Paint paint = new Paint();

   /** A strip of columns (or rows) each size px wide (high), part i coloured shade(i). */
   private static Bitmap strip(int parts, int w, int h, boolean across) {
      // across puts the parts side by side (the digit strips); otherwise they are stacked (the
      // frame strips).
      Bitmap b = Bitmap.createBitmap(across ? parts * w : w, across ? h : parts * h, Bitmap.Config.ARGB_8888);
      for (int i = 0; i < parts; i++) {
         for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
               if (across) b.setPixel(i * w + x, y, shade(i));
               else b.setPixel(x, i * h + y, shade(i));
            }
         }
      }
      return b;
   }

   private static int shade(int i) {
      // Red rises by 20 per part, so row() gets i back as (red - 20) / 20; part 3 has red 80. Ten
      // parts keep every channel in range: part 9 has red 200 and green 75.
      return Color.rgb(20 + i * 20, 255 - i * 20, 100);
   }

   /** The columns of row y, as the index of the shade drawn there, '.' where nothing is. */
   private static String row(Bitmap b, int y, int from, int to) {
      StringBuilder s = new StringBuilder();
      for (int x = from; x < to; x++) {
         int c = b.getPixel(x, y);
         // A new ARGB_8888 bitmap starts fully transparent, so alpha 0 means nothing was drawn
         // there.
         s.append(Color.alpha(c) == 0 ? "." : String.valueOf((Color.red(c) - 20) / 20));
      }
      return s.toString();
   }

   private static Bitmap canvasBitmap() {
      return Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
   }

   @Test
   public void drawFrameCutsTheFrameStackedAtItsIndex() {
      Bitmap strip = strip(3, 4, 6, false);
      Bitmap out = canvasBitmap();
      renderer.drawFrame(new Canvas(out), paint, strip, 10, 10, 1, 3, 0);
      // Frame 1 of three 4x6 frames, centred on 10, 10: x 8-11, y 7-12, nothing of frames 0 or 2.
      assertEquals("..1111..", row(out, 7, 6, 14));
      assertEquals("..1111..", row(out, 12, 6, 14));
      assertEquals("........", row(out, 6, 6, 14));
      assertEquals("........", row(out, 13, 6, 14));
      renderer.drawFrame(new Canvas(out), paint, strip, 30, 30, 2, 3, 8);
      assertEquals("2222.", row(out, 29, 26, 31)); // bottom-right anchor: ends at 29, 29
      assertEquals(".....", row(out, 30, 26, 31));
   }

   @Test
   public void drawNumberLaysTheDigitsOfATenGlyphStripOut() {
      Bitmap digits = strip(10, 3, 4, true);
      Bitmap out = canvasBitmap();
      Canvas c = new Canvas(out);
      // 307 with spacing -1: glyphs 3 wide step 2, the later one drawn over; 7 px in all.
      renderer.drawNumber(c, paint, digits, 307, 5, 5, -1, 3); // left: starts at x 5
      // The 3 covers x 5 to 7, the 0 covers 7 to 9 over the 3 at x 7, and the 7 covers 9 to 11
      // over the 0 at x 9.
      assertEquals(".3300777.", row(out, 5, 4, 13));
      renderer.drawNumber(c, paint, digits, 42, 30, 15, 2, 4); // right: ends at x 29
      // The 4 covers x 22 to 24, then there is a 2 px gap, then the 2 covers 27 to 29.
      assertEquals("444..222.", row(out, 15, 22, 31));
      renderer.drawNumber(c, paint, digits, 9, 20, 25, 0, 0); // centre
      assertEquals(".999.", row(out, 25, 18, 23));
      renderer.drawSpacedNumber(c, paint, digits, 5, 5, 35, 0, 3, 3); // padded to three digits
      // 5 is drawn as 005: zeros at x 5 to 7 and 8 to 10, and the 5 at 11 to 13.
      assertEquals("000000555.", row(out, 35, 5, 15));
      assertEquals("..........", row(out, 32, 5, 15)); // 4 high, centred on 35: rows 33 to 36
   }

   @Test
   public void drawImagePlacesTheImageByItsAnchor() {
      Bitmap image = strip(1, 4, 2, true);
      // Anchor -> top-left corner of a 4x2 image drawn at 10, 10.
      int[][] corners = {{8, 9}, {8, 10}, {8, 8}, {10, 9}, {6, 9}, {10, 10}, {6, 10}, {10, 8}, {6, 8}};
      for (int anchor = 0; anchor < corners.length; anchor++) {
         Bitmap out = canvasBitmap();
         renderer.drawImage(new Canvas(out), paint, image, 10, 10, anchor);
         int x = corners[anchor][0], y = corners[anchor][1];
         assertEquals("anchor " + anchor, ".0000.", row(out, y, x - 1, x + 5));
         assertEquals("anchor " + anchor, ".0000.", row(out, y + 1, x - 1, x + 5));
         // The rows just above and below must stay empty, so the image is exactly two rows high
         // where it was placed.
         assertEquals("anchor " + anchor, "......" + "......", row(out, y - 1, x - 1, x + 5) + row(out, y + 2, x - 1, x + 5));
      }
   }
}

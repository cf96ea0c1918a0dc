/*
 * A pickup sprite that falls at a fixed speed and loops through a vertical image strip. Each
 * render call first moves and animates it, then draws its frame and, in hint mode 0, an extra
 * image beside it. It marks itself dead once it has fallen past the bottom of the view. Owners
 * poll isDead to drop it, and setDead lets them end it early.
 */
package com.FenveVo.stage;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.FenveVo.core.GameConstants;
import com.FenveVo.planeIns.MainActivity;
import com.game.engine.GameUtils;
import com.game.engine.Scene;
import com.game.graphics.BitmapLoader;

/**
 * Pickup item that drifts down at the scroll speed with a looping frame animation.
 */
public class PickupItem {
   // x, y, width, frame height, type
   private int[] info = new int[5];
   private int speed;
   private boolean dead;
   /**
    * Frames per strip for types 0-3; move's tick-to-frame mapping assumes 4, and a count of 1
    * turns the animation off.
    */
   private int[] frameCounts = new int[]{4, 4, 4, 4};
   private int tick;
   private int frame;

   public PickupItem(int x, int y, int type) {
      this.info[0] = x;
      this.info[1] = y;
      this.info[2] = BitmapLoader.getBitmap(GameConstants.menuFrames[type]).getWidth();
      // The bitmap holds frameCounts[type] frames stacked vertically.
      this.info[3] = BitmapLoader.getBitmap(GameConstants.menuFrames[type]).getHeight() / this.frameCounts[type];
      this.info[4] = type;
      // Speed is sampled once, so later scroll speed changes do not affect this plane.
      this.speed = MainActivity.instance.gamePanel.getScrollSpeed();
      this.dead = false;
      this.tick = 0;
      this.frame = 0;
   }

   private void move() {
      this.info[1] += this.speed;
      // Dies once y is more than half a frame below the view.
      if (this.info[1] >= Scene.viewHeight + this.info[3] / 2) {
         this.dead = true;
      }

      if (this.frameCounts[this.info[4]] != 1) {
         ++this.tick;
         // The tick wraps every 12 calls, so one animation cycle lasts 12 frames.
         if (this.tick >= 12) {
            this.tick = 0;
         }

         // tick runs 0 to 11, so frame runs 0 to 3 with 3 ticks per frame. This matches the count
         // of 4.
         this.frame = this.tick / 3;
      }

   }

   /**
    * x and y are the centre, since drawFrame is called with anchor 0.
    */
   public int getInfo(int index) {
      return this.info[index];
   }

   public void render(Canvas g, Paint p) {
      // Because it moves before drawing, the first visible position is already one speed step
      // below the spawn y.
      this.move();
      this.drawAll(g, p);
   }

   public void setDead(boolean v) {
      this.dead = v;
   }

   public boolean isDead() {
      return this.dead;
   }

   public void drawAll(Canvas g, Paint p) {
      this.drawImage(g, p);
      this.drawExtra(g, p);
   }

   public void drawImage(Canvas g, Paint p) {
      GameUtils.bitmapRenderer.drawFrame(g, p, BitmapLoader.getBitmap(GameConstants.menuFrames[this.info[4]]), this.info[0], this.info[1], this.frame, this.frameCounts[this.info[4]], 0);
      // The overlay appears only in hint mode 0.
      if (MainActivity.instance.gamePanel.getHintMode() == 0) {
         GameUtils.bitmapRenderer.drawImageTransformed(g, p, BitmapLoader.getBitmap(223), this.info[0] + 30, this.info[1], this.frameCounts[this.info[4]], 0);
      }

   }

   public void drawExtra(Canvas g, Paint p) {
   }
}

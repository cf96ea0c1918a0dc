/*
 * Plays a one-shot frame animation at a fixed point. spriteData holds x, y and a type index, which
 * picks both the frame count from EnemyTables.frameCounts and the image from
 * GameConstants.endFrames. Each render advances the counter before drawing, and isFinished turns
 * true once the counter passes the last frame.
 */
package com.FenveVo.sprite.animation;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.FenveVo.core.EnemyTables;
import com.FenveVo.core.GameConstants;
import com.game.engine.GameUtils;
import com.game.graphics.BitmapLoader;

public class AnimationSprite {
   private int[] spriteData = new int[3];
   private int frameCounter;
   private int frameIndex;
   private boolean finished;

   public AnimationSprite(int[] spriteData) {
      this.spriteData = spriteData;
      this.reset();
   }

   private void reset() {
      this.frameCounter = 0;
      this.frameIndex = 0;
      this.finished = false;
   }

   // Each frame is shown for two ticks; the animation stops on its last frame
   private void advanceFrame() {
      ++this.frameCounter;
      // With 4 frames the counter caps at 7. The eighth call clamps 8 back to 7 and sets finished,
      // and frameIndex stays at 3.
      if(this.frameCounter >= EnemyTables.frameCounts[this.spriteData[2]] * 2) {
         this.frameCounter = EnemyTables.frameCounts[this.spriteData[2]] * 2 - 1;
         this.finished = true;
      }

      this.frameIndex = this.frameCounter / 2;
   }

   public void render(Canvas canvas, Paint paint) {
      this.advanceFrame();
      this.drawFrame(canvas, paint);
      this.drawOverlay(canvas, paint);
   }

   public boolean isFinished() {
      return this.finished;
   }

   public void drawFrame(Canvas canvas, Paint paint) {
      GameUtils.bitmapRenderer.drawFrame(canvas, paint, BitmapLoader.getBitmap(GameConstants.endFrames[this.spriteData[2]]), this.spriteData[0], this.spriteData[1], this.frameIndex, EnemyTables.frameCounts[this.spriteData[2]], 0);
   }

   public void drawOverlay(Canvas canvas, Paint paint) {
   }
}

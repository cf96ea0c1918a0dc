/*
 * Plays a stage intro driven by a mode number. Three images rise from below the screen and stop, a
 * short pause follows, and then they rise off the top while a chain of block animations plays
 * upward from y 700 and a white flash pulses. setMode resets all positions and starts at the given
 * mode. drawFrame then updates and draws each frame until the sequence returns to mode 0, which
 * isIdle reports. Each update runs the fade, then slot movement and mode changes, then the block
 * chain.
 */
package com.FenveVo.stage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.FenveVo.core.SoundId;
import com.FenveVo.core.SoundManager;
import com.FenveVo.planeIns.MainActivity;
import com.game.engine.GameUtils;
import com.game.engine.Scene;
import com.game.graphics.BitmapLoader;

public class StageIntro {
   // per slot: x, y, target y while in mode 1, target y while in mode 3
   private int[][] slots = new int[3][4];
   /**
    * Index 0 is the current rise speed and index 2 is its per-frame increase.
    */
   private int[] slotSpeeds = new int[3];
   // per block: x, y, frame, state (0 waiting, 1 animating, 2 finished)
   private int[][] blocks = new int[6][4];
   /**
    * Modes: 0 idle, 1 slots rising in, 2 pause, 3 slots rising out while blocks play, 4 waiting
    * for the blocks to finish.
    */
   private int mode;
   private int screenWidth;
   private int screenHeight;
   private int imageHeight;
   private int timer;
   private int fadeAlpha;
   private int phase;

   public StageIntro() {
      this.initSizes();
      this.setMode(0);
   }

   private void initSizes() {
      this.screenWidth = Scene.viewWidth;
      this.screenHeight = Scene.viewHeight;
      this.imageHeight = BitmapLoader.getBitmap(162).getHeight();
   }

   private boolean isMode(int mode) {
      return this.mode == mode;
   }

   private void update() {
      this.updateFade();
      this.updateMode();
      this.updateBlocks();
   }

   private void drawSlots(Canvas g, Paint p) {
      for(int i = 0; i < this.slots.length; ++i) {
         GameUtils.bitmapRenderer.drawImage(g, p, BitmapLoader.getBitmap(162), this.slots[i][0], this.slots[i][1], 0);
      }
   }

   private void updateFade() {
      // The flash runs from mode 2 until the last block passes frame 4. That block's frame stays 0
      // until it starts, so the flash covers the whole chain; afterwards alpha stays at whatever
      // value it had.
      if (this.mode >= 2 && this.blocks[this.blocks.length - 1][2] <= 4) {
         switch (this.phase) {
            case 0:
               // Steps of 40 take alpha from 0 to 240 in 6 frames, and it then bounces between 20
               // and 240.
               this.fadeAlpha += 40;
               if (this.fadeAlpha >= 240) {
                  this.fadeAlpha = 240;
                  this.phase = 1 - this.phase;
               }
               break;
            case 1:
               this.fadeAlpha -= 40;
               if (this.fadeAlpha <= 20) {
                  this.fadeAlpha = 20;
                  this.phase = 1 - this.phase;
               }
         }
      }

   }

   private void drawBlocks(Canvas g, Paint p) {
      for(int i = 0; i < this.blocks.length; ++i) {
         if (this.blocks[i][3] == 1) {
            GameUtils.bitmapRenderer.drawFrame(g, p, BitmapLoader.getBitmap(163), this.blocks[i][0], this.blocks[i][1], this.blocks[i][2], 9, 0);
            // Each block is drawn twice, mirrored about the screen's centre.
            GameUtils.bitmapRenderer.drawFrame(g, p, BitmapLoader.getBitmap(163), this.screenWidth - this.blocks[i][0], this.blocks[i][1], this.blocks[i][2], 9, 0);
         }
      }

   }

   private void updateMode() {
      switch (this.mode) {
         case 1:
         case 3:
            // Speed grows before the slots move, so the steps are 10, 15, 20 and so on. It is not
            // reset between modes 1 and 3, so the exit starts at the speed the entry reached.
            this.slotSpeeds[0] += this.slotSpeeds[2];

            for(int i = 0; i < this.slots.length; ++i) {
               this.slots[i][1] -= this.slotSpeeds[0];
               // (mode + 1) / 2 + 1 picks column 2 in mode 1 and column 3 in mode 3. Every slot
               // travels the same distance at the same speed, so the last slot arriving means the
               // others have arrived too.
               if (this.slots[i][1] <= this.slots[i][(this.mode + 1) / 2 + 1]) {
                  this.slots[i][1] = this.slots[i][(this.mode + 1) / 2 + 1];
                  if (i == this.slots.length - 1) {
                     this.mode = this.mode == 1 ? 2 : 4;
                  }
               }
            }

            return;
         case 2:
            ++this.timer;
            // This is a 10-frame pause. Only the first block is started here; updateBlocks starts
            // the rest in a chain.
            if (this.timer >= 10) {
               this.timer = 0;
               this.blocks[0][3] = 1;
               this.mode = 3;
            }
            break;
         case 4:
            // Falls through into the empty case 0, which has no effect.
            if (this.allBlocksLanded()) {
               this.mode = 0;
            }
         case 0:
      }

   }

   private void drawFade(Canvas g, Paint p) {
      p.setColor(Color.rgb(255, 255, 255));
      p.setStyle(Paint.Style.FILL);
      p.setAlpha(this.fadeAlpha);
      g.drawRect(0.0F, 0.0F, this.screenWidth, this.screenHeight, p);
      p.setAlpha(255);
   }

   private boolean allBlocksLanded() {
      for(int i = 0; i < this.blocks.length; ++i) {
         if (this.blocks[i][3] != 2) {
            return false;
         }
      }

      return true;
   }

   private void updateBlocks() {
      for(int i = 0; i < this.blocks.length; ++i) {
         if (this.blocks[i][3] == 1) {
            ++this.blocks[i][2];
            // From frame 3 on, a block starts the next waiting block, so blocks start 3 frames
            // apart.
            if (this.blocks[i][2] >= 3 && i < this.blocks.length - 1 && this.blocks[i + 1][3] == 0) {
               this.blocks[i + 1][3] = 1;
            }

            if (this.blocks[i][2] == 3) {
               SoundManager.instance.playSound(SoundId.SLAY);
            }

            if (this.blocks[i][2] == 4) {
               // Once per block, a hit box nearly the full screen width and 260 high, at the
               // block's y, is passed to applyHit with the value 150.
               MainActivity.instance.gamePanel.effects.applyHit(new int[]{this.screenWidth / 2, this.blocks[i][1], this.screenWidth - 20, 260}, 150);
            }

            // Frame 9 is held back at 8 and the block is marked finished, which allBlocksLanded
            // checks for.
            if (this.blocks[i][2] >= 9) {
               this.blocks[i][2] = 8;
               this.blocks[i][3] = 2;
            }
         }
      }

   }

   public void setMode(int mode) {
      this.mode = mode;

      for(int i = 0; i < this.slots.length; ++i) {
         // Slots sit at x 76, 241 and 406; the odd slot starts and rests 160 pixels higher than
         // the even ones.
         this.slots[i][0] = i * 165 + 76;
         this.slots[i][1] = this.screenHeight + this.imageHeight / 2 + 160 - i % 2 * 160;
         this.slots[i][2] = 571 - i % 2 * 160;
         this.slots[i][3] = -this.imageHeight / 2;
      }

      this.slotSpeeds[0] = this.slotSpeeds[1] = this.slotSpeeds[2] = 5;
      this.timer = 0;

      for(int i = 0; i < this.blocks.length; ++i) {
         this.blocks[i][0] = 120;
         // Block y values step upward: 700, 585, 460, 325, 180, 25.
         this.blocks[i][1] = 700 - (i * 5 + 110) * i;
         this.blocks[i][2] = 0;
         this.blocks[i][3] = 0;
      }

      this.fadeAlpha = 0;
      this.phase = 0;
   }

   public void drawFrame(Canvas g, Paint p) {
      // In mode 0 nothing is updated or drawn.
      if (!this.isMode(0)) {
         this.update();
         this.drawAll(g, p);
      }

   }

   public boolean isIdle() {
      return this.isMode(0);
   }

   /**
    * Draws without updating; the white fade is drawn last, over the slots and blocks.
    */
   public void drawAll(Canvas g, Paint p) {
      this.drawSlots(g, p);
      this.drawBlocks(g, p);
      this.drawFade(g, p);
   }
}

/*
 * Animates one of two power effects chosen by data[2], moves it each frame and reports hits to the
 * game panel's effects object. The constructor reads the frame size and initial state from the
 * config. Each render call runs update (animation, then hit check) before drawing, so the hit box
 * used always belongs to the current frame. Kind 0 pulses its alpha while following a position
 * taken from the shop; kind 1 rises ever faster while scaling up, and is marked dead when it
 * leaves the top or hitTest reports a hit. Callers poll isDead to drop finished sprites.
 */
package com.FenveVo.stage;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.FenveVo.core.EnemyTables;
import com.FenveVo.core.HangarTables;
import com.FenveVo.core.GameConstants;
import com.FenveVo.planeIns.MainActivity;
import com.game.engine.GameUtils;
import com.game.graphics.BitmapLoader;

public class FloatingSprite {
   /**
    * Config holds base x, base y, kind (also the powerFrames index), an index passed to
    * getWingPosition, and a level index into thirdTabUpgrades. The constructor stores the caller's
    * array itself, not a copy, so the caller's later changes are seen here.
    */
   private int[] data = new int[5];
   // x, y, hit width, hit height
   private int[] position = new int[4];
   private int width;
   private int height;
   /**
    * Full hit size at scale 100; only kind 1 sets it.
    */
   private int[] size = new int[2];
   private boolean dead;
   private int state;
   private int alpha;
   private int timer;
   private int duration;
   private int verticalSpeed;
   private int scale;
   private int acceleration;

   public FloatingSprite(int[] config) {
      this.data = config;
      this.initSize();
      this.initState();
   }

   private void initSize() {
      this.width = BitmapLoader.getBitmap(GameConstants.powerFrames[this.data[2]]).getWidth();
      this.height = BitmapLoader.getBitmap(GameConstants.powerFrames[this.data[2]]).getHeight();
      this.dead = false;
   }

   private void drawSprite(Canvas g, Paint p) {
      switch (this.data[2]) {
         case 0:
            p.setAlpha(this.alpha);
            GameUtils.bitmapRenderer.drawImage(g, p, BitmapLoader.getBitmap(GameConstants.powerFrames[this.data[2]]), this.position[0], this.position[1], 2);
            p.setAlpha(255);
            break;
         case 1:
            // Drawn size follows scale and is centred on the position: a width of 80 at scale 50
            // gives w 40, drawn from x - 20.
            int w = this.width * this.scale / 100;
            int h = this.height * this.scale / 100;
            GameUtils.bitmapRenderer.drawScaled(g, p, BitmapLoader.getBitmap(GameConstants.powerFrames[this.data[2]]), this.position[0] - w / 2, this.position[1] - h / 2, w, h);
      }

   }

   private void initState() {
      this.position[0] = this.data[0] + EnemyTables.spawnOffsets[this.data[2]][0];
      this.position[1] = this.data[1] + EnemyTables.spawnOffsets[this.data[2]][1];
      switch (this.data[2]) {
         case 0:
            this.position[2] = 10;
            this.position[3] = 800;
            this.state = 0;
            // Fade-in starts from a random alpha, so the first pulse can be shorter than later
            // ones, which start from 0.
            this.alpha = GameUtils.randomBelow(50);
            this.timer = 0;
            this.duration = GameUtils.randomBelow(5) + 5;
            break;
         case 1:
            this.position[2] = this.size[0] = 100;
            this.position[3] = this.size[1] = 100;
            this.verticalSpeed = 3;
            this.acceleration = 4;
            // Scale is a percent: starting at 10 and adding 5 per update, it reaches the cap of
            // 100 after 18 updates.
            this.scale = 10;
      }

   }

   private void drawOverlay(Canvas g, Paint p) {
   }

   private void update() {
      this.updateAnimation();
      this.checkHit();
   }

   private void updateAnimation() {
      switch (this.data[2]) {
         case 0:
            switch (this.state) {
               case 0:
                  // Alpha moves by 17 per frame, so a full fade between 0 and 255 takes 15 frames;
                  // state 2 then keeps it hidden for duration frames before it fades in again.
                  this.alpha += 17;
                  if (this.alpha >= 255) {
                     this.alpha = 255;
                     this.state = 1;
                  }
                  break;
               case 1:
                  this.alpha -= 17;
                  if (this.alpha <= 0) {
                     this.alpha = 0;
                     this.state = 2;
                  }
                  break;
               case 2:
                  ++this.timer;
                  if (this.timer >= this.duration) {
                     this.timer = 0;
                     this.duration = GameUtils.randomBelow(5) + 5;
                     this.state = 0;
                  }
            }

            // follows the enemy it belongs to
            this.position[0] = MainActivity.instance.gamePanel.shop.getWingPosition(this.data[3], 0);
            // Hit height is set equal to y, and checkHit passes y / 2 as the box's y, so the
            // initial height of 800 is overwritten on the first update.
            this.position[3] = this.position[1] = MainActivity.instance.gamePanel.shop.getWingPosition(this.data[3], 1) + EnemyTables.spawnOffsets[this.data[2]][1];
            break;
         case 1:
            // Speed is applied before it grows, so the upward steps are 3, 7, 11 and so on.
            this.position[1] -= this.verticalSpeed;
            this.verticalSpeed += this.acceleration;
            if (this.position[1] <= -this.height / 2) {
               this.dead = true;
            }

            this.scale += 5;
            if (this.scale >= 100) {
               this.scale = 100;
            }

            // The hit box tracks the drawn scale; for example, scale 50 gives a 50 by 50 box.
            this.position[2] = this.size[0] * this.scale / 100;
            this.position[3] = this.size[1] * this.scale / 100;
      }

   }

   private void checkHit() {
      switch (this.data[2]) {
         case 0:
            // Only the visible states (fading in or out) deal hits, and they do so on every frame
            // rather than once.
            if (this.state != 2) {
               MainActivity.instance.gamePanel.effects.applyHit(new int[]{this.position[0], this.position[1] / 2, this.position[2], this.position[3]}, HangarTables.thirdTabUpgrades[2][this.data[2]][this.data[4]]);
            }
            break;
         case 1:
            if (MainActivity.instance.gamePanel.effects.hitTest(new int[]{this.position[0], this.position[1], this.position[2], this.position[3]}, HangarTables.thirdTabUpgrades[2][this.data[2]][this.data[4]])) {
               this.dead = true;
            }
      }

   }

   public void render(Canvas g, Paint p) {
      this.update();
      this.drawSprite(g, p);
      this.drawOverlay(g, p);
   }

   public boolean isDead() {
      return this.dead;
   }
}

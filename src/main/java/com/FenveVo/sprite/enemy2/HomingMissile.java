/*
 * Flies a rotating three-frame missile from a spawn table entry. It first goes straight while
 * speeding up, then turns toward a chosen target in the game panel's effects, and it ends on a hit
 * or when it leaves the screen. The constructor must run initPosition before initSize, because the
 * image size is looked up through the image index that initPosition stores. Each render updates
 * first, then draws the image rotated by the current angle around the missile's position. mode
 * goes from 0 to 1 when a target is acquired, and from 1 to 2 if that target can no longer be
 * found; nothing returns it to 0.
 */
package com.FenveVo.sprite.enemy2;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.FenveVo.core.GameCanvas;
import com.FenveVo.core.EnemyTables;
import com.FenveVo.core.HangarTables;
import com.FenveVo.core.GameConstants;
import com.FenveVo.core.SoundId;
import com.FenveVo.core.SoundManager;
import com.FenveVo.planeIns.MainActivity;
import com.game.engine.GameUtils;
import com.game.engine.Scene;
import com.game.graphics.BitmapLoader;

public class HomingMissile {
   private int width;
   private int height;
   /**
    * 0 and 1 are the base x and y; 2 with 3 picks the value passed to hitTest; 3 and 4 pick the
    * entry in EnemyTables.missileSpawns.
    */
   private int[] spriteData = new int[5];
   private int[] position = new int[4];
   /**
    * Image index into GameConstants.iconFrames, then the heading in degrees used by
    * Matrix.setRotate and the GameCanvas angle helpers.
    */
   private int[] angleInfo = new int[2];
   private int screenWidth;
   private int screenHeight;
   /**
    * Id from acquireTarget. Each mode 1 update resolves it to a slot through findGroupIndex, where
    * -1 means the target is gone.
    */
   private int targetId;
   private int previousAngle;
   private int frameIndex;
   private int mode;
   /**
    * Total distance travelled in modes 0 and 2; only its 120 threshold in mode 0 is used.
    */
   private int distance;
   private boolean dead;
   private int tick;
   private Matrix matrix = new Matrix();
   /**
    * tempPosition is the start point for the mode 1 steering step; nextPosition receives the array
    * returned by offsetByAngle.
    */
   private int[] tempPosition = new int[2];
   private int[] nextPosition = new int[2];
   /**
    * Starts at 1 and grows by 1 per mode 0 update up to 20. Modes 1 and 2 keep whatever value it
    * had.
    */
   private int speed;

   public HomingMissile(int[] spriteData) {
      this.spriteData = spriteData;
      this.initPosition();
      this.initSize();
   }

   private int findTargetPoint(int index) {
      return MainActivity.instance.gamePanel.effects.findGroupIndex(index);
   }

   private int findTargetValue(int index, int coordinate) {
      return MainActivity.instance.gamePanel.effects.getGroupValue(index, coordinate);
   }

   private void initPosition() {
      this.tempPosition[0] = this.position[0] = this.spriteData[0] + EnemyTables.missileSpawns[this.spriteData[3]][this.spriteData[4]][0];
      this.tempPosition[1] = this.position[1] = this.spriteData[1] + EnemyTables.missileSpawns[this.spriteData[3]][this.spriteData[4]][1];
      this.position[2] = EnemyTables.missileOffsets[EnemyTables.missileSpawns[this.spriteData[3]][this.spriteData[4]][2]][0];
      this.position[3] = EnemyTables.missileOffsets[EnemyTables.missileSpawns[this.spriteData[3]][this.spriteData[4]][2]][1];
      this.angleInfo[0] = EnemyTables.missileSpawns[this.spriteData[3]][this.spriteData[4]][2];
      this.angleInfo[1] = EnemyTables.missileSpawns[this.spriteData[3]][this.spriteData[4]][3];
   }

   /**
    * Canvas.setMatrix replaces the canvas matrix, so it is set back to a zero rotation after
    * drawing. Otherwise later draws in the same frame would be rotated too.
    */
   private void drawRotated(Canvas canvas, Paint paint) {
      this.matrix.setRotate((float)this.angleInfo[1], (float)this.position[0], (float)this.position[1]);
      canvas.setMatrix(this.matrix);
      // The strip has three frames, selected by frameIndex from advanceTick.
      GameUtils.bitmapRenderer.drawFrame(canvas, paint, BitmapLoader.getBitmap(GameConstants.iconFrames[this.angleInfo[0]]), this.position[0], this.position[1], this.frameIndex, 3, 0);
      this.matrix.setRotate(0.0F, (float)this.position[0], (float)this.position[1]);
      canvas.setMatrix(this.matrix);
   }

   private void initSize() {
      this.screenWidth = Scene.viewWidth;
      this.screenHeight = Scene.viewHeight;
      this.width = BitmapLoader.getBitmap(GameConstants.iconFrames[this.angleInfo[0]]).getWidth();
      this.height = BitmapLoader.getBitmap(GameConstants.iconFrames[this.angleInfo[0]]).getHeight();
      this.dead = false;
      this.mode = 0;
      this.speed = 1;
   }

   private void drawOverlay(Canvas canvas, Paint paint) {
   }

   private void update() {
      this.advanceTick();
      this.moveAndSteer();
      this.checkHit();
      this.checkBounds();
   }

   /**
    * tick runs 0 to 8 and wraps, and frameIndex = tick / 3 shows each of frames 0, 1 and 2 for
    * three updates. For example, tick 7 gives frame 2.
    */
   private void advanceTick() {
      ++this.tick;
      if(this.tick >= 9) {
         this.tick = 0;
      }

      this.frameIndex = this.tick / 3;
   }

   // Mode 0 flies straight and accelerates until a target is found, mode 1 homes in, mode 2 keeps flying straight
   private void moveAndSteer() {
      switch(this.mode) {
      case 0:
      case 2:
         // distance sums the speeds: after k updates in mode 0 it is k(k+1)/2, which reaches 120 on
         // the 15th update, when speed then becomes 16.
         this.distance += this.speed;
         this.nextPosition = GameCanvas.instance.offsetByAngle(this.position[0], this.position[1], this.angleInfo[1], this.speed);
         this.position[0] = this.nextPosition[0];
         this.position[1] = this.nextPosition[1];
         if(this.mode == 0) {
            if(this.distance >= 120) {
               // Tried on every mode 0 update from the distance threshold on until a target is
               // found. With none found, the missile keeps accelerating straight ahead.
               this.targetId = this.acquireTarget();
               if(this.targetId != -1) {
                  this.mode = 1;
               }
            }

            // This still runs on the update that switches to mode 1, so the homing speed is one
            // more than the last straight step.
            if(this.speed < 20) {
               ++this.speed;
            }
         }
         break;
      case 1: {
         int targetSlot = this.findTargetPoint(this.targetId);
         // When the target is gone, the missile switches to mode 2 and does not move in this
         // update. From the next update on, it flies straight at its current heading and speed.
         if(targetSlot == -1) {
            this.mode = 2;
            break;
         }

         this.tempPosition[0] = this.position[0];
         this.tempPosition[1] = this.position[1];
         this.previousAngle = this.angleInfo[1];
         this.angleInfo[1] = GameCanvas.instance.angleBetween(this.tempPosition[0], this.tempPosition[1], this.findTargetValue(targetSlot, 0), this.findTargetValue(targetSlot, 1));
         // Turn by at most 10 degrees per frame
         if(this.previousAngle > this.angleInfo[1]) {
            // Example: previous 30 and wanted 5 gives 20; previous 30 and wanted 25 stays 25.
            this.angleInfo[1] = this.previousAngle - this.angleInfo[1] > 10 ? this.previousAngle - 10 : this.angleInfo[1];
         }

         if(this.previousAngle < this.angleInfo[1]) {
            // Example: previous 30 and wanted 55 gives 40.
            this.angleInfo[1] = this.angleInfo[1] - this.previousAngle > 10 ? this.previousAngle + 10 : this.angleInfo[1];
         }

         // Moves from the copied start point along the clamped heading at the current speed.
         this.nextPosition = GameCanvas.instance.offsetByAngle(this.tempPosition[0], this.tempPosition[1], this.angleInfo[1], this.speed);
         this.position[0] = this.nextPosition[0];
         this.position[1] = this.nextPosition[1];
         break;
      }
      default:
         break;
      }

   }

   private void checkHit() {
      // On a hit, a kind 1 particle is added and the ROCKET sound plays.
      if(MainActivity.instance.gamePanel.effects.hitTest(new int[]{this.position[0], this.position[1], this.position[2], this.position[3]}, HangarTables.firstTabUpgrades[2][this.spriteData[2]][this.spriteData[3]])) {
         MainActivity.instance.gamePanel.addParticle(new int[]{this.position[0], this.position[1], 1});
         this.dead = true;
         SoundManager.instance.playSound(SoundId.ROCKET);
      }

   }

   /**
    * A 30 pixel tall image dies once y <= -15 or y >= view height + 15; x uses half the width the
    * same way.
    */
   private void checkBounds() {
      if(this.position[0] <= -this.width / 2) {
         this.dead = true;
      }

      if(this.position[0] >= this.screenWidth + this.width / 2) {
         this.dead = true;
      }

      if(this.position[1] <= -this.height / 2) {
         this.dead = true;
      }

      if(this.position[1] >= this.screenHeight + this.height / 2) {
         this.dead = true;
      }

   }

   private int acquireTarget() {
      // The list is refreshed before counting; -1 is returned when getWaveInfo(3) is 0.
      MainActivity.instance.gamePanel.effects.clearDestroyed();
      int count = MainActivity.instance.gamePanel.effects.getWaveInfo(3);
      return count > 0?MainActivity.instance.gamePanel.effects.getDestroyedId(GameUtils.randomBelow(count)):-1;
   }

   /**
    * The update runs first, so the missile is drawn at its new position and heading.
    */
   public void render(Canvas canvas, Paint paint) {
      this.update();
      this.drawRotated(canvas, paint);
      this.drawOverlay(canvas, paint);
   }

   public boolean isDead() {
      return this.dead;
   }
}

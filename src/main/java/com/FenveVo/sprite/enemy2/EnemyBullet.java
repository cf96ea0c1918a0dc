/*
 * Moves a bullet straight up the screen by a table-given step until it hits or leaves the screen.
 * The constructor reads the screen size, then a row of EnemyTables.bulletSpawns chosen by
 * spawnData[3] and spawnData[4], with spawnData[0] and spawnData[1] as the base point. Each render
 * draws at the current position first and only then moves, tests for a hit against the game
 * panel's effects and checks the bounds. Once set, dead is never cleared, and isDead reports it.
 */
package com.FenveVo.sprite.enemy2;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.FenveVo.core.EnemyTables;
import com.FenveVo.core.HangarTables;
import com.FenveVo.core.GameConstants;
import com.FenveVo.planeIns.MainActivity;
import com.game.engine.GameUtils;
import com.game.engine.Scene;
import com.game.graphics.BitmapLoader;

public class EnemyBullet {
   /**
    * 0 and 1 are the base x and y; 2 with 3 picks the value passed to hitTest; 3 and 4 pick the
    * spawn table row.
    */
   private int[] spawnData = new int[4];
   /**
    * x, y, then the pair from EnemyTables.bulletOffsets passed as the third and fourth hit-test
    * values.
    */
   private int[] position = new int[4];
   /**
    * Image index into GameConstants.pauseFrames, then the upward step per update.
    */
   private int[] frameIndex = new int[2];
   private int screenWidth;
   private int screenHeight;
   private boolean dead;

   public EnemyBullet(int[] spawnData) {
      this.spawnData = spawnData;
      this.initState();
      this.loadFromTable();
   }

   private void initState() {
      this.screenWidth = Scene.viewWidth;
      this.screenHeight = Scene.viewHeight;
      this.dead = false;
   }

   private void drawSprite(Canvas canvas, Paint paint) {
      GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(GameConstants.pauseFrames[this.frameIndex[0]]), this.position[0], this.position[1], 0);
   }

   /**
    * Example: base (100, 300) with a table row starting (0, -20, ...) puts the bullet at (100,
    * 280). The row's third value selects both the offset pair and the image.
    */
   private void loadFromTable() {
      this.position[0] = this.spawnData[0] + EnemyTables.bulletSpawns[this.spawnData[3]][this.spawnData[4]][0];
      this.position[1] = this.spawnData[1] + EnemyTables.bulletSpawns[this.spawnData[3]][this.spawnData[4]][1];
      this.position[2] = EnemyTables.bulletOffsets[EnemyTables.bulletSpawns[this.spawnData[3]][this.spawnData[4]][2]][0];
      this.position[3] = EnemyTables.bulletOffsets[EnemyTables.bulletSpawns[this.spawnData[3]][this.spawnData[4]][2]][1];
      this.frameIndex[0] = EnemyTables.bulletSpawns[this.spawnData[3]][this.spawnData[4]][2];
      this.frameIndex[1] = EnemyTables.bulletSpawns[this.spawnData[3]][this.spawnData[4]][3];
   }

   private void drawOverlay(Canvas canvas, Paint paint) {
   }

   private void updateFrame() {
      this.moveUp();
      this.checkHit();
      this.checkBounds();
   }

   private void moveUp() {
      // A positive step lowers y, which moves the bullet toward the top of the screen.
      this.position[1] -= this.frameIndex[1];
   }

   private void checkHit() {
      // The moved position and the offset pair go to hitTest; on a hit, a kind 2 particle is added
      // at the bullet.
      if(MainActivity.instance.gamePanel.effects.hitTest(new int[]{this.position[0], this.position[1], this.position[2], this.position[3]}, HangarTables.firstTabUpgrades[2][this.spawnData[2]][this.spawnData[3]])) {
         MainActivity.instance.gamePanel.addParticle(new int[]{this.position[0], this.position[1], 2});
         this.dead = true;
      }

   }

   /**
    * Each edge check allows half the image size beyond the screen. For a 20 pixel wide image on a
    * 480 wide view, the bullet dies at x <= -10 or x >= 490.
    */
   private void checkBounds() {
      if(this.position[0] <= -BitmapLoader.getBitmap(GameConstants.pauseFrames[this.frameIndex[0]]).getWidth() / 2) {
         this.dead = true;
      }

      if(this.position[0] >= this.screenWidth + BitmapLoader.getBitmap(GameConstants.pauseFrames[this.frameIndex[0]]).getWidth() / 2) {
         this.dead = true;
      }

      if(this.position[1] <= -BitmapLoader.getBitmap(GameConstants.pauseFrames[this.frameIndex[0]]).getHeight() / 2) {
         this.dead = true;
      }

      if(this.position[1] >= this.screenHeight + BitmapLoader.getBitmap(GameConstants.pauseFrames[this.frameIndex[0]]).getHeight() / 2) {
         this.dead = true;
      }

   }

   /**
    * Drawing comes before moving, so a bullet that dies in this update has still been drawn once
    * at its last position.
    */
   public void render(Canvas canvas, Paint paint) {
      this.drawSprite(canvas, paint);
      this.drawOverlay(canvas, paint);
      this.updateFrame();
   }

   public boolean isDead() {
      return this.dead;
   }
}

/*
 * Moves an enemy plane in a straight line by a fixed x and y velocity until hitTest on the game
 * panel's effects reports a hit or it leaves the screen. The constructor reads the screen size,
 * then the EnemyTables.planeSpawns row picked by spawnData[3] and spawnData[4]. It caches the
 * image size and keeps the image, velocity and tile index in frameData. Each render moves and
 * tests first and then draws, so the plane is drawn at its new position. Once set, dead is never
 * cleared.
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

public class EnemyPlane {
   private int screenWidth;
   private int screenHeight;
   private int width;
   private int height;
   private boolean dead;
   /**
    * 0 and 1 are the base x and y; 2 with 3 picks the value passed to hitTest; 3 and 4 pick the
    * spawn table row.
    */
   private int[] spawnData = new int[5];
   /**
    * x, y, then the pair from EnemyTables.planeOffsets passed as the third and fourth hit-test
    * values.
    */
   private int[] position = new int[4];
   private int[] frameData = new int[4];

   public EnemyPlane(int[] spawnData) {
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
      // Drawn at the current position with half the cached size and the tile index.
      GameUtils.bitmapRenderer.drawTile(canvas, paint, BitmapLoader.getBitmap(GameConstants.buttonFrames[this.frameData[0]]), this.width / 2, this.height / 2, this.frameData[3], this.position[0], this.position[1]);
   }

   /**
    * Example: a row (10, 0, 2, 0, 5, 1) at base (200, 40) puts the plane at (210, 40) and takes
    * its offsets from planeOffsets[2]. It gives frameData (2, 0, 5, 1), so the plane moves down 5
    * per update on tile 1.
    */
   private void loadFromTable() {
      this.position[0] = this.spawnData[0] + EnemyTables.planeSpawns[this.spawnData[3]][this.spawnData[4]][0];
      this.position[1] = this.spawnData[1] + EnemyTables.planeSpawns[this.spawnData[3]][this.spawnData[4]][1];
      this.position[2] = EnemyTables.planeOffsets[EnemyTables.planeSpawns[this.spawnData[3]][this.spawnData[4]][2]][0];
      this.position[3] = EnemyTables.planeOffsets[EnemyTables.planeSpawns[this.spawnData[3]][this.spawnData[4]][2]][1];

      // Image index, x speed, y speed and tile index follow the position in the table row
      for(int index = 0; index < this.frameData.length; ++index) {
         this.frameData[index] = EnemyTables.planeSpawns[this.spawnData[3]][this.spawnData[4]][index + 2];
      }

      // Width and height are cached once because both checkBounds and drawSprite use them every
      // frame.
      this.width = BitmapLoader.getBitmap(GameConstants.buttonFrames[this.frameData[0]]).getWidth();
      this.height = BitmapLoader.getBitmap(GameConstants.buttonFrames[this.frameData[0]]).getHeight();
   }

   private void drawOverlay(Canvas canvas, Paint paint) {
   }

   private void updateFrame() {
      this.moveByVelocity();
      this.checkHit();
      this.checkBounds();
   }

   private void moveByVelocity() {
      // Velocities are signed: negative values move left or up.
      this.position[0] += this.frameData[1];
      this.position[1] += this.frameData[2];
   }

   private void checkHit() {
      // On a hit, a kind 2 particle is added at the plane's position.
      if(MainActivity.instance.gamePanel.effects.hitTest(new int[]{this.position[0], this.position[1], this.position[2], this.position[3]}, HangarTables.firstTabUpgrades[2][this.spawnData[2]][this.spawnData[3]])) {
         MainActivity.instance.gamePanel.addParticle(new int[]{this.position[0], this.position[1], 2});
         this.dead = true;
      }

   }

   /**
    * For a 60 pixel wide image on a 480 wide view, the plane is dead once x <= -30 or x >= 510.
    * The same half-height margin applies above and below.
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

   /**
    * Moving before drawing means the plane is first drawn one step past its spawn point. A plane
    * marked dead in this update is still drawn at its new position.
    */
   public void render(Canvas canvas, Paint paint) {
      this.updateFrame();
      this.drawSprite(canvas, paint);
      this.drawOverlay(canvas, paint);
   }

   public boolean isDead() {
      return this.dead;
   }
}

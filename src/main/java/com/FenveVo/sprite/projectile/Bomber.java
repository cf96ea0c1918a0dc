/*
 * Enemy bomber projectile built from a five-entry spawn array: entries 0 and 1 give the base
 * position, and entries 2-4 index EnemyTables.circlePatterns for a position offset, velocity and
 * sprite index. Group 2 converts its velocity pair into dx,dy through offsetByAngle, and pattern
 * 1,1 speeds up downward each frame. updateAndDraw draws at the current position, then moves and
 * checks for a hit against gamePanel.shop and for leaving the screen. The owning list removes it
 * once isDead is true.
 */
package com.FenveVo.sprite.projectile;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.FenveVo.core.GameCanvas;
import com.FenveVo.core.GameConstants;
import com.FenveVo.core.EnemyTables;
import com.FenveVo.planeIns.MainActivity;
import com.game.engine.Scene;
import com.game.graphics.BitmapLoader;
import com.game.engine.GameUtils;

/** Enemy missile/bomber sprite controller. */
public class Bomber {
    private int[] spawnData = new int[5];
    private int[] position = new int[4]; // x,y,w,h
    /**
     * dx, dy, sprite index, damage.
     */
    private int[] velocity = new int[4];
    private boolean dead;
    /**
     * Added to dy each frame, only for pattern 1,1.
     */
    private int accel;
    /**
     * Bitmap size, used only for the off-screen margin; the hit box is position[2] and position[3]
     * from spriteInfo.
     */
    private int width;
    private int height;
    private int screenWidth;
    private int screenHeight;

    public Bomber(int[] spawnData) {
        this.spawnData = spawnData;
        initSprite();
        initPosition();
    }

    private void initSprite() {
        this.screenWidth = Scene.viewWidth;
        this.screenHeight = Scene.viewHeight;
        // Columns 2-4 of the pattern row fill dx, dy and sprite; columns 0 and 1 are the spawn
        // offset.
        for (int i = 0; i < 3; ++i)
            this.velocity[i] = EnemyTables.circlePatterns[this.spawnData[2]][this.spawnData[3]][this.spawnData[4]][i + 2];
        this.velocity[3] = EnemyTables.spriteInfo[this.velocity[2]][2];
        // For group 2, the first two columns are offsetByAngle inputs, converted once into
        // per-frame dx and dy.
        if (this.spawnData[2] == 2) {
            int[] offset = GameCanvas.instance.offsetByAngle(0, 0, this.velocity[0], this.velocity[1]);
            this.velocity[0] = offset[0];
            this.velocity[1] = offset[1];
        }
        this.width = BitmapLoader.getBitmap(GameConstants.debrisFrames[this.velocity[2]]).getWidth();
        this.height = BitmapLoader.getBitmap(GameConstants.debrisFrames[this.velocity[2]]).getHeight();
        this.dead = false;
    }

    private void initPosition() {
        this.position[0] = this.spawnData[0] + EnemyTables.circlePatterns[this.spawnData[2]][this.spawnData[3]][this.spawnData[4]][0];
        this.position[1] = this.spawnData[1] + EnemyTables.circlePatterns[this.spawnData[2]][this.spawnData[3]][this.spawnData[4]][1];
        this.position[2] = EnemyTables.spriteInfo[this.velocity[2]][0];
        this.position[3] = EnemyTables.spriteInfo[this.velocity[2]][1];
        this.accel = 2;
    }

    private void tick() {
        move();
        checkHit();
        checkBounds();
    }

    private void move() {
        this.position[0] += this.velocity[0];
        this.position[1] += this.velocity[1];
        // Speed grows after the move, so from a dy of 0 it sits 0, 2, 6 and 12 units below its
        // start after four frames.
        if (this.spawnData[2] == 1 && this.spawnData[3] == 1) this.velocity[1] += this.accel;
    }

    private void checkHit() {
        if (MainActivity.instance.gamePanel.shop.checkHit(
                new int[] { this.position[0], this.position[1], this.position[2], this.position[3] }, this.velocity[3]))
            this.dead = true;
    }

    private void checkBounds() {
        // Dies once the position passes half the bitmap size beyond any screen edge.
        if (this.position[0] <= -this.width / 2) this.dead = true;
        if (this.position[0] >= this.screenWidth + this.width / 2) this.dead = true;
        if (this.position[1] <= -this.height / 2) this.dead = true;
        if (this.position[1] >= this.screenHeight + this.height / 2) this.dead = true;
    }

    public void updateAndDraw(Canvas canvas, Paint paint) {
        // Drawing before tick shows the previous position, so a projectile that dies this frame is
        // still drawn once.
        this.drawSprite(canvas, paint);
        this.drawOverlay(canvas, paint);
        this.tick();
    }

    public boolean isDead() {
        return this.dead;
    }

    public void drawSprite(Canvas canvas, Paint paint) {
        GameUtils.bitmapRenderer.drawImage(canvas, paint,
                BitmapLoader.getBitmap(GameConstants.debrisFrames[this.velocity[2]]), this.position[0], this.position[1], 0);
    }

    public void drawOverlay(Canvas canvas, Paint paint) {
    }
}

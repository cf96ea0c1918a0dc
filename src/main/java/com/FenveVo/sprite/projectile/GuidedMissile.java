/*
 * Enemy guided missile built from a five-entry spawn array whose entries 2-4 index
 * EnemyTables.wavePatterns for an offset, velocity and sprite. Pattern 0,1 is homing: at spawn it
 * builds a list of points from the spawn point to the player's position with
 * PathBuilder.linePoints and jumps along it with a growing stride. When it runs past the end of
 * that list or hits the shop, it dies and passes the point to gamePanel.addParticle. Other
 * patterns move in a straight line, with group 2 first converting its velocity pair through
 * offsetByAngle. updateAndDraw draws before moving, as the other projectile classes do.
 */
package com.FenveVo.sprite.projectile;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.FenveVo.core.GameConstants;
import com.FenveVo.core.EnemyTables;
import com.FenveVo.planeIns.MainActivity;
import com.game.engine.Scene;
import com.game.graphics.BitmapLoader;
import com.game.engine.GameUtils;
import com.game.engine.PathBuilder;
import com.FenveVo.core.GameCanvas;

/** Enemy guided missile sprite controller. */
public class GuidedMissile {
    private int[] spawnData = new int[5];
    private int[] position = new int[4]; // x,y,w,h
    private int[] velocity = new int[4];
    /**
     * Points for pattern 0,1 only; stays null for every other pattern, which never reads it.
     */
    private int[][] path;
    private int pathIndex;
    /**
     * Stride added to pathIndex each frame; it grows by 5 after every move.
     */
    private int pathStep;
    private boolean dead;
    private int screenWidth;
    private int screenHeight;
    private int width;
    private int height;

    public GuidedMissile(int[] spawnData) {
        this.spawnData = spawnData;
        initSprite();
        initPosition();
    }

    private int getPlayerCoord(int n) {
        return MainActivity.instance.gamePanel.shop.getPosition()[n];
    }

    /**
     * Sends [x, y, 0] to gamePanel.addParticle when a homing missile ends.
     */
    private void reportTarget(int[] n) {
        MainActivity.instance.gamePanel.addParticle(n);
    }

    private void initSprite() {
        this.screenWidth = Scene.viewWidth;
        this.screenHeight = Scene.viewHeight;
        // Columns 2-4 fill dx, dy and sprite; columns 0 and 1 are the spawn offset.
        for (int i = 0; i < 3; ++i)
            this.velocity[i] = EnemyTables.wavePatterns[this.spawnData[2]][this.spawnData[3]][this.spawnData[4]][i + 2];
        this.velocity[3] = EnemyTables.spriteInfo[this.velocity[2]][2];
        // Group 2 converts its dx,dy pair through offsetByAngle once, here.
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
        this.position[0] = this.spawnData[0] + EnemyTables.wavePatterns[this.spawnData[2]][this.spawnData[3]][this.spawnData[4]][0];
        this.position[1] = this.spawnData[1] + EnemyTables.wavePatterns[this.spawnData[2]][this.spawnData[3]][this.spawnData[4]][1];
        this.position[2] = EnemyTables.spriteInfo[this.velocity[2]][0];
        this.position[3] = EnemyTables.spriteInfo[this.velocity[2]][1];
        // The path starts at the raw spawn point without the table offset, so the first move can
        // jump from the offset position onto the path.
        if (this.spawnData[2] == 0 && this.spawnData[3] == 1) {
            this.path = PathBuilder.linePoints(this.spawnData[0], this.spawnData[1], this.getPlayerCoord(0),
                    this.getPlayerCoord(1));
            this.pathIndex = 0;
            this.pathStep = 5;
        }
    }

    private void tick() {
        move();
        checkHit();
        checkBounds();
    }

    private void move() {
        switch (this.spawnData[2]) {
            case 0: {
                switch (this.spawnData[3]) {
                    case 0: {
                        this.position[0] += this.velocity[0];
                        this.position[1] += this.velocity[1];
                        break;
                    }
                    case 1:
                    {
                        // follow the precomputed path with a growing step
                        this.pathIndex += this.pathStep;
                        this.pathStep += 5;
                        // Worked example: the index runs 5, 15, 30, 50, 75; with a 40-point path
                        // the fourth move reaches 50, is clamped to 39, kills the missile and
                        // reports the last point.
                        if (this.pathIndex >= this.path.length) {
                            this.pathIndex = this.path.length - 1;
                            this.dead = true;
                            reportTarget(new int[] { this.path[this.pathIndex][0], this.path[this.pathIndex][1], 0 });
                        }
                        this.position[0] = this.path[this.pathIndex][0];
                        this.position[1] = this.path[this.pathIndex][1];
                    }
                }
                // Returning ends pattern group 0 so it never falls into the straight move below.
                return;
            }
            case 1:
            // Groups 1 and 2 move straight; group 2 already had its velocity converted in
            // initSprite.
            case 2: {
                this.position[0] += this.velocity[0];
                this.position[1] += this.velocity[1];
            }
        }
    }

    private void checkHit() {
        if (MainActivity.instance.gamePanel.shop.checkHit(new int[] { this.position[0], this.position[1], this.position[2],
                        this.position[3] },
                this.velocity[3])) {
            this.dead = true;
            // Only homing missiles report their hit point.
            if (this.spawnData[2] == 0 && this.spawnData[3] == 1) {
                reportTarget(new int[] { this.position[0], this.position[1], 0 });
            }
        }
    }

    private void checkBounds() {
        // Dies once the position passes half the bitmap size beyond any edge, as in the other
        // projectile classes.
        if (this.position[0] <= -this.width / 2) this.dead = true;
        if (this.position[0] >= this.screenWidth + this.width / 2) this.dead = true;
        if (this.position[1] <= -this.height / 2) this.dead = true;
        if (this.position[1] >= this.screenHeight + this.height / 2) this.dead = true;
    }

    public void updateAndDraw(Canvas canvas, Paint paint) {
        // Drawing first means a homing missile is shown at its previous path point, and tick then
        // moves it to the next one.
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

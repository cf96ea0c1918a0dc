/*
 * Enemy plane sprite built from a four-entry spawn array: entries 0 and 1 are a base position, and
 * entries 2 and 3 pick a row of EnemyTables.spawnTable that adds a position offset and gives
 * velocity and sprite index. The constructor sets up the sprite, then the position and move mode.
 * Each updateAndDraw moves the plane, tests it against gamePanel.shop, checks the screen edges and
 * then draws it. Once isDead is true, its owner drops it from its list.
 */
package com.FenveVo.sprite.enemy.plane;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.FenveVo.core.GameCanvas;
import com.FenveVo.core.GameConstants;
import com.FenveVo.core.EnemyTables;
import com.FenveVo.planeIns.MainActivity;
import com.game.engine.Scene;
import com.game.graphics.BitmapLoader;
import com.game.engine.GameUtils;

/** Sprite configured from the spawn table; it moves each frame and ends on a hit or off screen. */
public class EnemyPlane {
    /**
     * Entries 0-1 are the base x,y and 2-3 the spawnTable indices; the constructor replaces this
     * default array with the caller's.
     */
    private int[] spawnData = new int[4];
    private int[] position = new int[4]; // x,y,w,h
	private int[] motion = new int[5]; // dx, dy, sprite, damage, move mode
    /**
     * Angle from this plane to the player, fixed once at spawn in move mode 1.
     */
    private int pathOffset;
    /**
     * Holds the result of offsetByAngle calls.
     */
    private int[] pathPoint;
    /**
     * Bitmap size, used only as the off-screen margin; the hit box comes from position[2] and
     * position[3] instead.
     */
    private int width;
    private int height;
    private int screenWidth;
    private int screenHeight;
    private boolean dead;

    public EnemyPlane(int[] spawnData) {
        this.spawnData = spawnData;
        // initSprite must run first because initPosition reads motion[0] and motion[2].
        initSprite();
        initPosition();
    }

    private void initSprite() {
        screenWidth = Scene.viewWidth;
        screenHeight = Scene.viewHeight;
        int n;
        // Table columns 2-4 fill dx, dy and sprite; columns 0 and 1 are the spawn offset used by
        // initPosition.
        for (n = 0; n < 3; ++n)
            this.motion[n] = EnemyTables.spawnTable[this.spawnData[2]][this.spawnData[3]][n + 2];
        // Damage value passed to shop.checkHit, read from spriteInfo column 2 of this sprite.
        this.motion[3] = EnemyTables.spriteInfo[this.motion[2]][2];
        this.width = BitmapLoader.getBitmap(GameConstants.debrisFrames[this.motion[2]]).getWidth();
        this.height = BitmapLoader.getBitmap(GameConstants.debrisFrames[this.motion[2]]).getHeight();
        this.dead = false;
    }

    private void initPosition() {
        this.position[0] = this.spawnData[0] + EnemyTables.spawnTable[this.spawnData[2]][this.spawnData[3]][0]; // x
        this.position[1] = this.spawnData[1] + EnemyTables.spawnTable[this.spawnData[2]][this.spawnData[3]][1];
        this.position[2] = EnemyTables.spriteInfo[this.motion[2]][0]; //w
        this.position[3] = EnemyTables.spriteInfo[this.motion[2]][1];
        // A dx of -1 selects mode 1: the heading toward the player's current position is stored,
        // and motion[1] becomes the step size.
        if (this.motion[0] == -1) {
            this.motion[4] = 1;//CurvePath
            this.pathOffset = GameCanvas.instance.angleBetween(this.position[0], this.position[1], getPlayerCoord(0),
                    getPlayerCoord(1));
        } else if (this.motion[0] >= 30) {
            this.motion[4] = 0;
            this.pathPoint = GameCanvas.instance.offsetByAngle(0, 0, this.motion[0], this.motion[1]);
            this.motion[0] = this.pathPoint[0];
            this.motion[1] = this.pathPoint[1];
        } else {
            this.motion[4] = 0; //linear path
        }
    }

    private void tick() {
        // Moving before the checks means collisions and bounds are tested at the new position.
        move();
        checkPlaneHit();
        checkOutOfBounds();
    }

    private void move() {
        switch (this.motion[4]) {//switch moveMode
            case 0:
                this.position[0] += this.motion[0];
                this.position[1] += this.motion[1];
                break;
            case 1:
                // Mode 1 recomputes the step from the current position each frame with the angle
                // fixed at spawn, so the plane does not follow the player after spawning.
                this.pathPoint = GameCanvas.instance.offsetByAngle(this.position[0], this.position[1], this.pathOffset,
                        this.motion[1]);
                this.position[0] = this.pathPoint[0];
                this.position[1] = this.pathPoint[1];
                break;
        }
    }

    private void checkPlaneHit() {
        if (MainActivity.instance.gamePanel.shop.checkHit(new int[] {this.position[0], this.position[1], this.position[2], this.position[3]},
                this.motion[3]))  this.dead = true;
    }

    private void checkOutOfBounds() {
        // The plane dies once its position passes half its bitmap size beyond an edge: with width
        // 40 and screenWidth 480, that is at x <= -20 or x >= 500.
        if (this.position[0] <= -this.width / 2) this.dead = true;
        if (this.position[0] >= this.screenWidth + this.width / 2) this.dead = true;
        if (this.position[1] <= -this.height / 2) this.dead = true;
        if (this.position[1] >= this.screenHeight + this.height / 2) this.dead = true;
    }

    public int getPlayerCoord(int n) {
        return MainActivity.instance.gamePanel.shop.getPosition()[n];
    }

    public void updateAndDraw(Canvas canvas, Paint paint) {
        // Ticks before drawing, so the plane is drawn at its new position, even in the frame it
        // dies.
        this.tick();
        this.drawSprite(canvas, paint);
        this.drawOverlay(canvas, paint);
    }

    public boolean isDead() {
        return this.dead;
    }

    public void drawSprite(Canvas canvas, Paint paint) {
        GameUtils.bitmapRenderer.drawImage(canvas, paint,
                BitmapLoader.getBitmap(GameConstants.debrisFrames[this.motion[2]]), this.position[0], this.position[1],
                0);
    }

    public void drawOverlay(Canvas canvas, Paint paint) {
    }
}

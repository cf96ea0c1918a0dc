/*
 * Runs the enemy side of a level. update() steps a small state machine that spawns enemy groups
 * one wave-table entry at a time for the current level, then waits for them to be cleared, with an
 * optional flashing-hint phase that adds one final group. draw() pushes every list through a
 * frame: dead entries are removed and live ones are updated and drawn, so planes and projectiles
 * move during drawing, not in update(). Other code spawns projectiles through the spawn methods,
 * applies player hits to groups, and looks groups up by id with findGroupIndex before reading
 * positions with getGroupValue. The level always comes from MainActivity.instance.gamePanel, which
 * must exist before construction.
 */
package com.FenveVo.enemy;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.FenveVo.core.GameConstants;
import com.FenveVo.core.EnemyTables;
import com.FenveVo.planeIns.MainActivity;
import com.FenveVo.sprite.projectile.Bomb;
import com.FenveVo.sprite.projectile.Bomber;
import com.FenveVo.sprite.projectile.Bullet;
import com.FenveVo.sprite.projectile.GuidedMissile;
import com.game.graphics.BitmapLoader;
import com.game.engine.GameUtils;

import java.util.ArrayList;

public class SpriteManager {
    /**
     * Groups created by updateState; this is the same-package EnemyPlane type, not the
     * sprite.enemy.plane class held in enemyPlanes below.
     */
    private ArrayList<EnemyPlane> enemyGroups = new ArrayList<>();
    private ArrayList<com.FenveVo.sprite.enemy.plane.EnemyPlane> enemyPlanes = new ArrayList<>();
    private ArrayList<Bullet> bullets = new ArrayList<>();
    private ArrayList<Bomber> missiles = new ArrayList<>();
    private ArrayList<Bomb> bombs = new ArrayList<>();
    private ArrayList<GuidedMissile> guidedMissiles = new ArrayList<>();
    /**
     * wave[0] is the index of the next entry in this level's waveTable row and wave[1] is the row
     * length; spawning ends when the index reaches the length.
     */
    private int[] wave = new int[2];
    /**
     * Ids gathered by collectDestroyed and read back by position through getDestroyedId; only
     * clearDestroyed and clearAll empty it.
     */
    private ArrayList<Integer> destroyedIds = new ArrayList<>();
    /**
     * Frames between group spawns in state 0, set per level by initWave.
     */
    private int stateDelay;
    /**
     * 0 spawns groups, 1 waits for every group to be gone, 2 flashes the hint before one final
     * group.
     */
    private int state;
    /**
     * Frame counter shared by states 0 and 2; state 0 resets it to 0 on its last spawn, so state 2
     * starts counting from 0.
     */
    private int stateTimer;
    /**
     * Passed as the third config entry of each group and matched against getConfig(2) in
     * findGroupIndex.
     */
    private int nextId;

    public SpriteManager() {
        resetState();
        initWave();
    }


    /**
     * Removes dead groups and draws a spark frame for each drawable one, picked by its attribute 5
     * and shifted by the matching shadowOffsets row, then draws every remaining group in a second
     * pass so groups appear over the sparks.
     */
    private void drawGroups(Canvas canvas, Paint paint) {
        //draw explosions
        for (int i = this.enemyGroups.size() - 1; i >= 0; i--) {
            if (this.enemyGroups.get(i).isDead()) {
                this.enemyGroups.remove(i);
            } else if (this.enemyGroups.get(i).isDrawable())
                GameUtils.bitmapRenderer.drawImage(canvas, paint,
                        //draw explosion frame
                        BitmapLoader.getBitmap(GameConstants.sparkFrames[this.enemyGroups.get(i).getAttribute(5)]),
                        this.enemyGroups.get(i).getPosition(0)
                                + EnemyTables.shadowOffsets[this.enemyGroups.get(i).getAttribute(5)][0],
                        this.enemyGroups.get(i).getPosition(1)
                                + EnemyTables.shadowOffsets[this.enemyGroups.get(i).getAttribute(5)][1], 0);
        }
        //draw enemy groups
        for (int i = this.enemyGroups.size() - 1; i >= 0; i--) this.enemyGroups.get(i).draw(canvas, paint);
    }

    /**
     * A plane that dies during its own tick is still drawn that frame and removed on the next
     * call.
     */
    private void drawEnemyPlanes(Canvas canvas, Paint paint) {
        for (int i = this.enemyPlanes.size() - 1; i >= 0; i--) {
            if (this.enemyPlanes.get(i).isDead()) {
                this.enemyPlanes.remove(i);
            } else {
                this.enemyPlanes.get(i).updateAndDraw(canvas, paint);
            }
        }
    }

    //nextId is incremented for each spawned enemy group.
    private void resetState() {
        // stateTimer and stateDelay are left for initWave to set.
        this.state = 0;
        this.nextId = 0;
    }

    private void drawBullets(Canvas canvas, Paint paint) {
        for (int i = this.bullets.size() - 1; i >= 0; i--) {
            if (this.bullets.get(i).isDead()) {
                this.bullets.remove(i);
            } else {
                this.bullets.get(i).updateAndDraw(canvas, paint);
            }
        }
    }

    /**
     * Worked example: at level 2 the delay is 80 - 2*3 = 74 frames; since stateTimer starts equal
     * to the delay, the first update raises it to 75 and spawns the first group at once.
     */
    private void initWave() {
        wave[0] = 0;
        wave[1] = EnemyTables.waveTable[this.getWaveInfo(2)].length;
        stateTimer = stateDelay = 80 - this.getWaveInfo(2) * 3;
    }

    private void drawMissiles(Canvas canvas, Paint paint) {
        for (int i = this.missiles.size() - 1; i >= 0; i--) {
            if (this.missiles.get(i).isDead()) {
                this.missiles.remove(i);
            } else {
                this.missiles.get(i).updateAndDraw(canvas, paint);
            }
        }
    }

    private void updateState() {
        switch (this.state) {
            case 0: //each time call to next group. and check if it's close to state 1, 2, or if start flash
                stateTimer++;
                if (stateTimer >= this.stateDelay) {
                    stateTimer = 0;
                    // One random value per group, shared by every member as its fourth config
                    // entry.
                    int n = GameUtils.randomBelow(3);
                    // The group type is waveTable[level][wave[0]]; groupCounts[0] gives how many
                    // members it has, and each member gets its index n2 and a fresh id.
                    for (int n2 = 0; n2 < EnemyTables.groupCounts[0][EnemyTables.waveTable[this.getWaveInfo(2)][wave[0]]]; n2++)
                        this.enemyGroups.add(
                                new EnemyPlane(new int[] { EnemyTables.waveTable[this.getWaveInfo(2)][wave[0]], n2, nextId++, n }));
                    wave[0]++;
                    // After the last entry, a nonzero lowHealthFrames value for the level routes
                    // through the hint phase (2), otherwise straight to waiting (1).
                    if (wave[0] >= wave[1]) {
                        this.state = (GameConstants.lowHealthFrames[this.getWaveInfo(2)] != 0) ? 2 : 1;
                    }
                }
                break;
            case 1: //when all enemyGroups are dead
                // State 1 is never left here, so setState(1) is called on every update while the
                // list stays empty.
                if (this.enemyGroups.size() == 0) MainActivity.instance.gamePanel.shop.setState(1);
                break;
            case 2:
                this.stateTimer++;
                // stateTimer/4 % 2 switches every four frames: frames 1-3 show the hint, 4-7 hide
                // it, 8-11 show it again; each showing frame also stops scrolling.
                if (this.stateTimer / 4 % 2 == 0) {
                    MainActivity.instance.gamePanel.setShowHint(true);
                    MainActivity.instance.gamePanel.setScrolling(false);
                } else {
                    MainActivity.instance.gamePanel.setShowHint(false);
                }
                // At frame 80 the final group spawns once, since the state moves to 1 in the same
                // step.
                if (this.stateTimer >= 80) {
                    //spawn the final group and go to state 1
                    this.stateTimer = 80;
                    MainActivity.instance.gamePanel.setShowHint(false);
                    // The final group type counts from four before the end of groupCounts[0] and
                    // steps up every two levels by integer division: level 1 gives length-4,
                    // levels 3 and 4 give length-3.
                    this.enemyGroups.add(new EnemyPlane(
                            new int[] { EnemyTables.groupCounts[0].length - 4 + ((this.getWaveInfo(2) + 1) / 2 - 1), 0, nextId++, 0 }));
                    this.state = 1;
                }
                break;
        }
    }

    private void drawBombs(Canvas canvas, Paint paint) {
        for (int i = this.bombs.size() - 1; i >= 0; i--) {
            if (this.bombs.get(i).isDead()) {
                this.bombs.remove(i);
            } else {
                this.bombs.get(i).updateAndDraw(canvas, paint);
            }
        }
    }

    private void drawHud(Canvas canvas, Paint paint) {
    }

    /**
     * Appends the id of each group whose isOnScreen is true and returns the total list size; the
     * list is not cleared here, so a second call without clearDestroyed adds the same ids again
     * and the count includes them.
     */
    private int collectDestroyed() {
        for (int n = 0; n < this.enemyGroups.size(); n++)
            if (this.enemyGroups.get(n).isOnScreen())
                this.destroyedIds.add(this.enemyGroups.get(n).getConfig(2));
        return this.destroyedIds.size();
    }

    private void drawGuidedMissiles(Canvas canvas, Paint paint) {
        for (int i = this.guidedMissiles.size() - 1; i >= 0; i--) {
            if (this.guidedMissiles.get(i).isDead()) {
                this.guidedMissiles.remove(i);
            } else {
                this.guidedMissiles.get(i).updateAndDraw(canvas, paint);
            }
        }
    }

    //functions for outside calls
    public int getWaveInfo(int n) {
        // 0 and 1 read the wave cursor and length, 2 the current level, 3 collects on-screen ids
        // as a side effect; any other value gives 0.
        switch (n) {
            case 0:
            case 1:
                return wave[n];
            case 2:
                return MainActivity.instance.gamePanel.getLevel();
            case 3:
                return this.collectDestroyed();
        }
        return 0;
    }

    /**
     * An index of -1, as findGroupIndex returns for no match, throws IndexOutOfBoundsException
     * from ArrayList.get.
     */
    public int getGroupValue(int index, int coordinate) {
        // index is a list index, as returned by findGroupIndex, not a group id.
        return this.enemyGroups.get(index).getPosition(coordinate);
    }

    /**
     * Only spawns groups and changes state; planes and projectiles move inside draw, so both calls
     * are needed each frame.
     */
    public void update() {
        updateState();
    }

    //call drawAll and HUD
    public void draw(Canvas canvas, Paint paint) {
       this.drawAll(canvas, paint);
        drawHud(canvas, paint);
    }

    /**
     * The int[] is handed to the constructor, which keeps the reference as its spawn data.
     */
    public void spawnEnemyPlane(int[] n) {
        this.enemyPlanes.add(new com.FenveVo.sprite.enemy.plane.EnemyPlane(n));
    }

    /**
     * Stops at the first group whose hitBy returns true, so one bullet counts against at most one
     * group; applyHit instead offers the bullet to every group.
     */
    public boolean hitTest(int[] bullet, int damage) {
        for (int i = 0; i < this.enemyGroups.size(); i++) {
            if (this.enemyGroups.get(i).hitBy(bullet, damage)) {
                return true;
            }
        }
        return false;
    }

    public int getDestroyedId(int n) {
        return this.destroyedIds.get(n);
    }

    /**
     * Leaves enemyGroups, destroyedIds and the wave state untouched; clearAll also empties the
     * groups and ids but likewise keeps state, wave and nextId.
     */
    public void clearEntities() {
        this.enemyPlanes.clear();
        this.bullets.clear();
        this.missiles.clear();
        this.bombs.clear();
        this.guidedMissiles.clear();
    }

    /**
     * Later draws paint over earlier ones on the Canvas, so projectiles appear above groups and
     * planes.
     */
    public void drawAll(Canvas canvas, Paint paint) {
        this.drawGroups(canvas, paint);
        this.drawEnemyPlanes(canvas, paint);
        this.drawBullets(canvas, paint);
        this.drawMissiles(canvas, paint);
        this.drawBombs(canvas, paint);
        this.drawGuidedMissiles(canvas, paint);
    }

    public void spawnBullet(int[] n) {
        this.bullets.add(new Bullet(n));
    }

    public void applyHit(int[] bullet, int damage) {
        for (int i = 0; i < this.enemyGroups.size(); i++) {
            this.enemyGroups.get(i).hitBy(bullet, damage);
        }
    }

    public void clearAll() {
        this.enemyGroups.clear();
        this.enemyPlanes.clear();
        this.bullets.clear();
        this.missiles.clear();
        this.bombs.clear();
        this.guidedMissiles.clear();
        this.destroyedIds.clear();
    }

    /**
     * Returns the list index of the first group with this id whose isState(2) is false, or -1; the
     * index shifts whenever drawGroups removes an earlier entry.
     */
    public int findGroupIndex(int groupId) {
        for (int i = 0; i < this.enemyGroups.size(); ++i)
            if (this.enemyGroups.get(i).getConfig(2) == groupId && !this.enemyGroups.get(i).isState(2))
                return i;
        return -1;
    }

    /**
     * The list named missiles holds Bomber objects, drawn by drawMissiles.
     */
    public void spawnMissile(int[] m) {
        this.missiles.add(new Bomber(m));
    }

    public void clearDestroyed() {
        this.destroyedIds.clear();
    }

    public void spawnBomb(int[] n) {
        this.bombs.add(new Bomb(n));
    }

    public void spawnGuidedMissile(int[] n) {
        this.guidedMissiles.add(new GuidedMissile(n));
    }
}

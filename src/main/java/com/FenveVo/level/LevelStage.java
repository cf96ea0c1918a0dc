/*
 * Runs the player's plane through one update and one draw call per frame. Two separate values
 * steer it: state (entry flight, exit flight, play) decides how the plane moves, and phase
 * (normal, hit, dying) decides hit-testing and drawing. In play it follows a touch target, fires
 * shots and homing missiles whose tables and timing come from upgrade values on the game panel,
 * keeps wing escorts and picks up items. Dead shots, wing shots and items are removed from their
 * lists during draw, not update. Other code adds items with addItem, hit-tests the plane with
 * checkHit and reads its position with getPosition.
 */
package com.FenveVo.level;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.FenveVo.core.EnemyTables;
import com.FenveVo.core.HangarTables;
import com.FenveVo.core.GameConstants;
import com.game.engine.Scene;
import com.FenveVo.core.SaveData;
import com.FenveVo.core.SoundId;
import com.FenveVo.core.SoundManager;
import com.FenveVo.planeIns.MainActivity;
import com.FenveVo.stage.FloatingSprite;
import com.FenveVo.stage.PickupItem;
import com.FenveVo.sprite.enemy2.EnemyBullet;
import com.FenveVo.sprite.enemy2.EnemyPlane;
import com.FenveVo.sprite.enemy2.HomingMissile;
import com.FenveVo.core.GameCanvas;
import com.game.engine.GameLoop;
import com.game.engine.GameUtils;
import com.game.graphics.BitmapLoader;

import java.util.ArrayList;

// Player plane: entry/exit flight, moving to a touch target, firing,
// wing escorts, item pickups, shield and death handling
public class LevelStage {
    /**
     * stopY is indexed by state, so stateEnter and stateLeave must stay 0 and 1 to select the
     * matching stop heights.
     */
    private final int stateEnter = 0;
    private final int stateLeave = 1;
    private final int statePlay = 2;

    /**
     * A value of 0 or less disables homing missiles; otherwise it selects the row of
     * EnemyTables.missileSpawns.
     */
    private int missileLevel;
    /**
     * Number of frames phase 1 lasts after a hit.
     */
    private int hitDuration;
    /**
     * Starts equal to fireDelay, so the first shot fires on the first play frame.
     */
    private int fireTimer;
    /**
     * Row index into the spawn tables and into the fire-delay table for the current leadType.
     */
    private int leadGroup;
    /**
     * 0 fires EnemyBullet shots and 1 fires EnemyPlane shots; switchLead toggles it with 1 -
     * leadType.
     */
    private int leadType;
    private int hitTimer;
    private boolean shieldOn;
    private int shieldTimer;
    private int shieldDuration;
    private boolean restartOn;
    private int restartTimer;
    private int restartDuration;
    /**
     * 1 means the plane is moving toward targetX/targetY; aimAtTarget sets it back to 0 on
     * arrival.
     */
    int targetType;
    int targetX;
    int targetY;
    private int state;
    private int deathTimer;
    /**
     * Number of draw calls the death animation runs before a life is taken.
     */
    private int deathDelay = 7;
    /**
     * 0 is normal and hittable, 1 is hit and not hittable until hitTimer reaches hitDuration, 2 is
     * dying.
     */
    private int phase;
    private int fireDelay;
    /**
     * 0 keeps one set of wing shots alive at a time; 1 fires a new set every wingDelay frames
     * during play.
     */
    private int wingType;
    private int wingTimer;
    private int wingDelay;
    private int deathFrame;
    private int deathFrameIndex;
    private boolean hasWings;
    private int wingLevel;
    private int screenWidth;
    private int screenHeight;
    // y at which the entry (0) and exit (1) flights stop
    private int[] stopY = new int[2];
    // current speed, reset speed, acceleration
    private int[] moveSpeed = new int[3];
    // x, y, width, height
    private int[] bounds = new int[4];
    /**
     * Shots spawned from the plane's position; they are pruned and rendered in drawGroupA,
     * drawGroupB and drawMissiles.
     */
    private ArrayList<EnemyBullet> shotsA = new ArrayList<>();
    private ArrayList<EnemyPlane> shotsB = new ArrayList<>();
    private ArrayList<HomingMissile> missiles = new ArrayList<>();
    private ArrayList<PickupItem> items = new ArrayList<>();
    private ArrayList<FloatingSprite> wingShots = new ArrayList<>();
    /**
     * Two escorts, each stored as {x, y} and recomputed from the plane position on every update.
     */
    private int[][] wingPositions = new int[2][2];

    /**
     * initLayout reads the view size and bitmap 84, and the next steps read from
     * MainActivity.instance.gamePanel; both must exist before construction.
     */
    public LevelStage()  {
        // initLayout is also rerun on respawn, so only the later steps (lead weapon, wings,
        // counters) are kept across a lost life.
        initLayout();
        initLeadConfig();
        initWave();
        resetCounters();
        setShield(false);
        setRestart(false);
    }

    private void initLayout()  {
        screenWidth = Scene.viewWidth;
        screenHeight = Scene.viewHeight;
        setState(stateEnter);
        // Example: on an 800-pixel-tall view the entry flight stops at y = 600.
        stopY[0] = screenHeight - 200;
        // The exit flight stops a quarter of the sprite height above the top edge, so the plane is
        // off screen when finishLevel(true) runs.
        stopY[1] = -BitmapLoader.getBitmap(84).getHeight() / 4;
        // The speed starts at 2 and flyToStop adds 2 to it each frame, up to 20.
        moveSpeed[2] = moveSpeed[1] = moveSpeed[0] = 2;
        bounds[0] = screenWidth / 2;
        // Starts a quarter of the sprite's height below the screen bottom; flyToStop then flies it
        // up to screenHeight - 200.
        bounds[1] = screenHeight + BitmapLoader.getBitmap(84).getHeight() / 4;
        // The hit box is 42 by 52, centered on bounds[0], bounds[1]; checkHit and
        // checkItemCollision subtract half of each size to get the corner.
        bounds[2] = 42;
        bounds[3] = 52;
    }

    private void initLeadConfig()  {
        // Count index 0 picks the weapon type, and the upgrade level stored under that type gives
        // the group.
        leadType = getGameValue(1, 0);
        leadGroup = getGameValue(0, leadType);
        // The table entry is the number of frames between volleys for this type and group.
        fireTimer = fireDelay = HangarTables.firstTabUpgrades[1][leadType][leadGroup];
        missileLevel = getGameValue(0, 2);
        GameUtils.debugLog("leadT -->>" + leadType);
        GameUtils.debugLog("leadG -->>" + leadGroup);
        GameUtils.debugLog("leadTC -->>" + fireTimer);
        GameUtils.debugLog("missile -->>" + missileLevel);
    }

    private void initWave()  {
        wingTimer = 0;
        wingDelay = 20;
        wingType = getGameValue(1, 2);
        // The wing level is read from upgrade slot wingType + 5, so types 0 and 1 use slots 5 and
        // 6; a level of 0 means no wings.
        wingLevel = getGameValue(0, wingType + 5);
        hasWings = wingLevel > 0;
    }

    private void resetCounters()  {
        hitTimer = 0;
        hitDuration = 8;
        deathFrameIndex = deathFrame = 0;
        phase = 0;
    }

    /**
     * Type 0 reads an upgrade level and type 1 reads a count; any other type returns 0.
     */
    private int getGameValue(int gameValueType, int typeIndex)  {
        int val = 0;
        switch (gameValueType) {
            case 0:
                val = MainActivity.instance.gamePanel.getUpgrade(typeIndex);
                break;
            case 1:
                val = MainActivity.instance.gamePanel.getCount(typeIndex);
                break;
        }
        return val;
    }

    private void drawHud(Canvas canvas, Paint paint)  {
    }

    // Shadow, shots, then the plane itself
    private void drawFrame(Canvas canvas, Paint paint)  {
        // The shadow is drawn 52 pixels right of and below the plane, and first, so shots and the
        // plane are drawn over it.
        GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(57),
                bounds[0] + 52,
                bounds[1] + 52, 0);
        drawGroupA(canvas, paint);
        drawGroupB(canvas, paint);
        drawMissiles(canvas, paint);
        // phase selects the cell of a 2-frame strip, so phase 1 (just hit) shows the second cell;
        // drawPhase calls this only in phases 0 and 1.
        GameUtils.bitmapRenderer.drawFrame(canvas, paint, BitmapLoader.getBitmap(83), bounds[0], bounds[1], phase, 2, 0);
    }

    /**
     * Only the play state follows touches, fires and collects items; both flights ignore input.
     */
    private void updateState()  {
        switch (state) {
            case stateEnter:
            case stateLeave:
                flyToStop();
                break;
            case statePlay:
                aimAtTarget();
                spawnLeads();
                checkItemCollision();
                break;
        }
    }

    /**
     * Speed grows before the cap, so the steps are 2, 4, 6 up to 20 pixels; on passing the stop
     * height the plane snaps to it and the speed resets to 2.
     */
    private void flyToStop()  {
        bounds[1] -= moveSpeed[0];
        moveSpeed[0] += moveSpeed[2];
        if (moveSpeed[0] >= 20) {
            moveSpeed[0] = 20;
        }
        if (bounds[1] <= stopY[state]) {
            bounds[1] = stopY[state];
            moveSpeed[0] = moveSpeed[1];
            if (state == stateEnter) {
                setState(statePlay);
            } else {
                MainActivity.instance.gamePanel.finishLevel(true);
            }
        }
    }

    /**
     * The step size is set by the average FPS: below 15 it is 200 pixels, otherwise 100.
     */
    private void aimAtTarget()  {
        switch (targetType) {
            case 1:
                GameUtils.debugLog("主角速度 -->" + 0);
                int speed;
                if (GameLoop.instance.getAverageFps() < 15) {
                    speed = 200;
                } else if (GameLoop.instance.getAverageFps() < 15) {
                    speed = 150;
                } else if (GameLoop.instance.getAverageFps() < 20) {
                    speed = 100;
                } else if (GameLoop.instance.getAverageFps() < 20) {
                    speed = 50;
                } else {
                    speed = 100;
                }
                GameUtils.debugLog("主角速度 -->" + speed);
                GameUtils.debugLog("平均FPS -->" + GameLoop.instance.getAverageFps());
                // When the target is closer than one step, the step becomes the remaining distance
                // and targetType is cleared. Example: 60 pixels away with a step of 100, the plane
                // moves 60 and stops.
                if (GameCanvas.instance.distance(bounds[0], bounds[1], targetX, targetY) < speed) {
                    speed = GameCanvas.instance.distance(bounds[0], bounds[1], targetX, targetY);
                    targetType = 0;
                }
                int angle = GameCanvas.instance.angleBetween(bounds[0], bounds[1], targetX, targetY);
                int[] newPos = GameCanvas.instance.offsetByAngle(bounds[0], bounds[1], angle, speed);
                bounds[0] = newPos[0];
                bounds[1] = newPos[1];
                break;
        }
    }

    /**
     * The plane does not fire while dying.
     */
    private void spawnLeads()  {
        if (isPhase(2)) {
            return;
        }
        switch (leadType) {
            case 0:
                spawnGroupA();
                spawnMissiles();
                break;
            case 1:
                spawnGroupB();
                spawnMissiles();
                break;
        }
    }

    private void spawnGroupA()  {
        fireTimer++;
        if (fireTimer >= fireDelay) {
            fireTimer = 0;
            // One shot per entry in the table row, each given {x, y, type, group, index}, so the
            // row sets the size and spread of the volley.
            for (int i = 0; i < EnemyTables.bulletSpawns[leadGroup].length; i++) {
                shotsA.add(new EnemyBullet(new int[]{bounds[0], bounds[1], leadType, leadGroup, i}));
            }
            SoundManager.instance.playSound(SoundId.BULLET1);
        }
    }

    private void spawnGroupB()  {
        fireTimer++;
        if (fireTimer >= fireDelay) {
            fireTimer = 0;
            for (int i = 0; i < EnemyTables.planeSpawns[leadGroup].length; i++) {
                shotsB.add(new EnemyPlane(new int[]{bounds[0], bounds[1], leadType, leadGroup, i}));
            }
            SoundManager.instance.playSound(SoundId.BULLET2);
        }
    }

    private void spawnMissiles()  {
        // A new volley fires only after the list is empty, which happens once drawMissiles has
        // removed every dead missile.
        if (missileLevel <= 0 || missiles.size() != 0) {
            return;
        }
        for (int i = 0; i < EnemyTables.missileSpawns[missileLevel].length; i++) {
            missiles.add(new HomingMissile(new int[]{bounds[0], bounds[1], 2, missileLevel, i}));
        }
    }

    private void drawShield(Canvas canvas, Paint paint)  {
        if (shieldOn) {
            GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(138), bounds[0], bounds[1], 0);
        }
    }

    private void drawAnimation(Canvas canvas, Paint paint)  {
        GameUtils.bitmapRenderer.drawFrame(canvas, paint, BitmapLoader.getBitmap(119), bounds[0], bounds[1], deathFrameIndex, 7, 0);
    }

    /**
     * After hitDuration frames in phase 1 the plane returns to phase 0 and can be hit again.
     */
    private void tickStateTimer()  {
        if (isPhase(1)) {
            hitTimer++;
            if (hitTimer >= hitDuration) {
                hitTimer = 0;
                setPhase(0);
            }
        }
    }

    /**
     * The shield lasts 100 frames from the latest setShield(true), so a second shield pickup
     * restarts the count.
     */
    private void tickShield()  {
        if (shieldOn) {
            shieldTimer++;
            if (shieldTimer >= shieldDuration) {
                setShield(false);
            }
        }
    }

    /**
     * While restart is on, the type and group are forced to 1 and 2 on every frame. After 100
     * frames initLeadConfig reloads them and also resets fireTimer, so firing resumes at once.
     */
    private void tickReset()  {
        if (restartOn) {
            leadType = 1;
            leadGroup = 2;
            restartTimer++;
            if (restartTimer >= restartDuration) {
                setRestart(false);
                initLeadConfig();
            }
        }
    }

    /**
     * Update moves, fires and runs timers only; list pruning and the death countdown happen in
     * draw.
     */
    public void update()  {
        updateState();
        updateWings();
        tickStateTimer();
        tickShield();
        tickReset();
    }

    public void setState(int s)  {
        state = s;
        switch (state) {
        }
    }

    /**
     * Touches are ignored outside play or while dying, and the target is set 30 pixels above the
     * touch point.
     */
    public void moveTo(int x, int y)  {
        if (!isState(statePlay)) {
            return;
        }
        if (isPhase(2)) {
            return;
        }
        setTarget(x, y - 30, 1);
    }

    public void setTarget(int x, int y, int type)  {
        targetType = type;
        targetX = x;
        targetY = y;
    }

    public void draw(Canvas canvas, Paint paint)  {
        drawPhase(canvas, paint);
        drawHud(canvas, paint);
    }

    /**
     * Turning the shield on or off always resets the timer to 0 and the duration to 100.
     */
    public void setShield(boolean b)  {
        shieldOn = b;
        shieldTimer = 0;
        shieldDuration = 100;
    }

    /**
     * Returns true only for a registered hit. It returns false in phases 1 and 2, with the shield
     * up, or without overlap. The bullet array is read as center x, center y, width and height,
     * like bounds.
     */
    public boolean checkHit(int[] bullet, int dmg)  {
        if (!isPhase(0)) {
            return false;
        }
        if (shieldOn) {
            return false;
        }
        if (!GameUtils.collisionChecker.intersects(bullet[0] - bullet[2] / 2,
                bullet[1] - bullet[3] / 2,
                bullet[2],
                bullet[3],
                bounds[0] - bounds[2] / 2,
                bounds[1] - bounds[3] / 2,
                bounds[2],
                bounds[3])) {
            return false;
        }
        MainActivity.instance.gamePanel.addHealth(-dmg);
        // Health is read after the damage is applied: 0 or less starts dying (phase 2), anything
        // else starts the hit phase (phase 1).
        int life = MainActivity.instance.gamePanel.getStat(1, 0);
        if (life <= 0) {
            setPhase(2);
        } else {
            setPhase(1);
        }
        return true;
    }

    private void updateWings()  {
        if (!hasWings) {
            return;
        }
        for (int i = 0; i < wingPositions.length; i++) {
            // (i * 2 - 1) gives -1 and +1, placing the escorts 100 pixels left and right of the
            // plane and 24 pixels lower.
            wingPositions[i][0] = bounds[0] + (i * 2 - 1) * 100;
            wingPositions[i][1] = bounds[1] + 24;
        }
        switch (wingType) {
            case 0:
                // Type 0 spawns a new set only after drawWingEnemies has removed every earlier
                // wing shot.
                if (wingShots.size() == 0) {
                    spawnWings();
                }
                break;
            case 1:
                if (isState(statePlay)) {
                    wingTimer++;
                    if (wingTimer >= wingDelay) {
                        wingTimer = 0;
                        // The delay is reset to 20 each time, so type 1 fires every 20 play
                        // frames.
                        wingDelay = 20;
                        spawnWings();
                    }
                }
                break;
        }
    }

    private void spawnWings()  {
        for (int i = 0; i < wingPositions.length; i++) {
            wingShots.add(new FloatingSprite(
                    new int[]{wingPositions[i][0], wingPositions[i][1], wingType, i, wingLevel}));
        }
    }

    // Picks up at most one item per frame
    private void checkItemCollision()  {
        // Item info indices 0 to 4 are x, y, width, height and item type; the loop runs backward
        // over the list.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!GameUtils.collisionChecker.intersects(bounds[0] - bounds[2] / 2,
                    bounds[1] - bounds[3] / 2,
                    bounds[2],
                    bounds[3],
                    itemValue(i, 0) - itemValue(i, 2) / 2,
                    itemValue(i, 1) - itemValue(i, 3) / 2,
                    itemValue(i, 2),
                    itemValue(i, 3))) {
                continue;
            }
            switch (itemValue(i, 4)) {
                case 0:
                    GameUtils.debugLog("添加分数");
                    MainActivity.instance.gamePanel.addScore(10);
                    MainActivity.instance.gamePanel.upgradeSlot(1);
                    SoundManager.instance.playSound(SoundId.SCORE);
                    break;
                case 1:
                    GameUtils.debugLog("添加必杀");
                    MainActivity.instance.gamePanel.addCoin();
                    SoundManager.instance.playSound(SoundId.GUARD);
                    break;
                case 2:
                    GameUtils.debugLog("添加保护罩");
                    setShield(true);
                    SoundManager.instance.playSound(SoundId.GUARD);
                    break;
                case 3:
                    GameUtils.debugLog("添加血");
                    MainActivity.instance.gamePanel.addHealth(10);
                    SoundManager.instance.playSound(SoundId.BLOOD);
                    break;
            }
            // The item is only marked dead here; drawItems removes it from the list.
            items.get(i).setDead(true);
            break;
        }
    }

    private void drawMissiles(Canvas canvas, Paint paint)  {
        // Walking backward lets remove(i) run without skipping the next element.
        for (int i = missiles.size() - 1; i >= 0; i--) {
            if (missiles.get(i).isDead()) {
                missiles.remove(i);
            } else {
                missiles.get(i).render(canvas, paint);
            }
        }
    }

    private void drawGroupA(Canvas canvas, Paint paint)  {
        for (int i = shotsA.size() - 1; i >= 0; i--) {
            EnemyBullet bullet = shotsA.get(i);
            if (bullet.isDead()) {
                shotsA.remove(i);
            } else {
                bullet.render(canvas, paint);
            }
        }
    }

    private void drawGroupB(Canvas canvas, Paint paint)  {
        for (int i = shotsB.size() - 1; i >= 0; i--) {
            EnemyPlane plane = shotsB.get(i);
            if (plane.isDead()) {
                shotsB.remove(i);
            } else {
                plane.render(canvas, paint);
            }
        }
    }

    private void drawItems(Canvas canvas, Paint paint)  {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isDead()) {
                items.remove(i);
            } else {
                items.get(i).render(canvas, paint);
            }
        }
    }

    private void drawWingEnemies(Canvas canvas, Paint paint)  {
        if (hasWings) {
            for (int i = 0; i < wingPositions.length; i++) {
                // Escorts get the same 52-pixel shadow offset as the plane.
                GameUtils.bitmapRenderer.drawImage(canvas,
                        paint,
                        BitmapLoader.getBitmap(GameConstants.shieldFrames[wingType]),
                        wingPositions[i][0] + 52,
                        wingPositions[i][1] + 52, 0);
                GameUtils.bitmapRenderer.drawImage(canvas,
                        paint,
                        BitmapLoader.getBitmap(GameConstants.bossFrames[wingType]),
                        wingPositions[i][0],
                        wingPositions[i][1], 0);
            }
        }
        for (int i = wingShots.size() - 1; i >= 0; i--) {
            if (wingShots.get(i).isDead()) {
                wingShots.remove(i);
            } else {
                wingShots.get(i).render(canvas, paint);
            }
        }
    }

    /**
     * The group cycles from 0 up to the type's current upgrade level and wraps. Example: at level
     * 2 it goes 0, 1, 2, 0. fireTimer is kept, so the new delay applies from the next check.
     */
    public void advanceLead()  {
        leadGroup++;
        if (leadGroup > getGameValue(0, leadType)) {
            leadGroup = 0;
        }
        fireDelay = HangarTables.firstTabUpgrades[1][leadType][leadGroup];
    }

    /**
     * The new group comes from SaveData's layer states for the new type, not from the upgrade
     * value that initLeadConfig uses.
     */
    public void switchLead()  {
        leadType = 1 - leadType;
        leadGroup = SaveData.instance.getLayerStates()[leadType];
        fireDelay = HangarTables.firstTabUpgrades[1][leadType][leadGroup];
        SoundManager.instance.playSound(SoundId.WEAPON);
    }

    private int itemValue(int i, int j)  {
        return items.get(i).getInfo(j);
    }

    public void tickDeathAnim()  {
        if (!isPhase(2)) {
            return;
        }
        // This always ends on deathFrame 13, so deathFrameIndex is 13 / 2 = 6, the last cell of
        // the 7-frame strip drawn by drawAnimation. finishLevel(false) is called on every call
        // while dying.
        deathFrame = 14;
        if (deathFrame >= 14) {
            deathFrame = 13;
            MainActivity.instance.gamePanel.finishLevel(false);
        }
        deathFrameIndex = deathFrame / 2;
    }

    public boolean isPhase(int i)  {
        return phase == i;
    }

    public void setPhase(int i)  {
        phase = i;
        switch (phase) {
        }
    }

    /**
     * At most 4 items are held; extra drops are ignored, and dead items still count until
     * drawItems removes them.
     */
    public void addItem(int itemX, int itemY, int itemType)  {
        if (items.size() >= 4) {
            return;
        }
        items.add(new PickupItem(itemX, itemY, itemType));
    }

    public void drawPhase(Canvas canvas, Paint paint)  {
        // Phases outside 0 to 2 draw nothing. In phase 2 the death countdown advances once per
        // draw call, not per update.
        switch (phase) {
            default:
                return;
            case 0:
            case 1:
                drawItems(canvas, paint);
                drawWingEnemies(canvas, paint);
                drawFrame(canvas, paint);
                drawShield(canvas, paint);
                return;
            case 2:
                drawAnimation(canvas, paint);
                deathTimer++;
                if (deathTimer >= deathDelay) {
                    deathTimer = 0;
                    // After deathDelay draw calls a life is taken; with none left the revive panel
                    // is shown and the phase stays 2.
                    MainActivity.instance.gamePanel.loseLife();
                    GameUtils.debugLog("life --> " + MainActivity.instance.gamePanel.getLives());
                    if (MainActivity.instance.gamePanel.getLives() <= 0) {
                        MainActivity.instance.showRevivePanel();
                    } else {
                        // Respawn puts the plane back below the screen in the entry state, moves
                        // it one step, adds 100 health and sets phase 1, so it cannot be hit for
                        // hitDuration frames.
                        initLayout();
                        flyToStop();
                        MainActivity.instance.gamePanel.addHealth(100);
                        setPhase(1);
                    }
                }
                return;
        }
    }

    public boolean isState(int i)  {
        return state == i;
    }

    public void setRestart(boolean b)  {
        restartOn = b;
        restartTimer = 0;
        restartDuration = 100;
    }

    /**
     * Clears every shot, missile, wing shot and item, but leaves the plane's position, state and
     * phase unchanged.
     */
    public void clearAll()  {
        shotsA.clear();
        shotsB.clear();
        missiles.clear();
        wingShots.clear();
        items.clear();
    }

    /**
     * Returns the live bounds array, so any write to it by the caller moves or resizes the plane.
     */
    public int[] getPosition()  {
        return bounds;
    }

    public int getWingPosition(int i, int j)  {
        return wingPositions[i][j];
    }

}

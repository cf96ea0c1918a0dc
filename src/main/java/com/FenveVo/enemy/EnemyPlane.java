/*
 * Models one enemy plane of a vertical shooter: config[0] picks a movement pattern and config[1] a
 * slot within it, and together with table-driven stats they set the start point, speed, health and
 * hitbox. Each draw call first runs update, then paints the body, hit flash, explosion and boss
 * health bar. update drives a four-state machine (-1 not yet on screen, 0 normal, 1 hurt, 2
 * exploding): it moves the plane, fires shots, reports the hitbox to the player's collision check,
 * and counts down hurt and explosion frames. Damage enters through hitBy and takeDamage. Score,
 * bullets, drops and particles go to the game panel reached through MainActivity.instance, and
 * isDead reports the flag set when the plane leaves the screen or finishes exploding.
 */
package com.FenveVo.enemy;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.FenveVo.core.EnemyTables;
import com.FenveVo.core.GameConstants;
import com.FenveVo.core.SoundId;
import com.FenveVo.core.SoundManager;
import com.FenveVo.core.GameCanvas;
import com.FenveVo.planeIns.MainActivity;
import com.game.engine.GameUtils;
import com.game.engine.Scene;
import com.game.engine.PathBuilder;
import com.game.graphics.BitmapLoader;

/**
 * 敌机类 - 敌机参数、移动、战斗AI
 */
public class EnemyPlane {

    /**
     * Spawn settings; the constructor replaces this array with the one passed in. Index 0 picks
     * the movement pattern and the row used in the type and spawn tables, index 1 the slot or
     * variant within that pattern, and index 3 is added to the body bitmap id.
     */
    private int[] config = new int[4];
    // 敌机配置参数
    private int[] position = new int[4]; // 坐标及碰撞宽高，0:X  1:Y  2:crashW  3:crashH
    /**
     * Pixel step that move adds to the centre each frame; patterns rewrite these at phase changes,
     * and both at zero means the plane is holding still.
     */
    private int[] velocity = new int[3]; // 速度，0:Vx  1:Vy  2:Vd
    /**
     * Indices 0 to 4 are copied from rows 0 to 4 of EnemyTables.attributeTable and index 5 from
     * groupCounts; a type of 7 or more is a boss, which changes drawing, drops, sound, hitbox
     * reporting and firing.
     */
    private int[] attributes = new int[6]; // 属性，0:生命值  1:分值  2:受伤持续帧数  3:动画模式  4:碰撞伤害  5:敌机类型
    /**
     * Size of the body bitmap, used as spawn offsets above or beside the screen and as the
     * half-size margins in checkOnScreen and checkBounds.
     */
    private int width, height; // 图片宽高
    /**
     * Copied from Scene once in initAttributes, so a later change of view size is not seen by an
     * existing plane.
     */
    private int screenWidth, screenHeight; // 屏幕宽高

    // 状态管理
    private int state, fadeMode, alpha, stateTimer;
    // 状态枚举: -1=未进入屏幕 0=正常 1=受伤(上色中) 2=已爆炸
    // 上色展示模式: 0=不显示 1=逐渐显示 2=逐渐隐藏

    private int frame, health, phase, curveIndex; /* 飞行参数 */

    /**
     * Frame counter for timed holds in move; each hold resets it to 0 when its limit is reached,
     * which lets the next hold of the same pattern reuse it.
     */
    private int moveTimer; // 移动相关

    /**
     * Straight-line point list built by PathBuilder for pattern 6 and stepped through with
     * pathIndex.
     */
    private int[][] path; // 路径
    private int pathIndex; // 路径索引
    /**
     * Pattern 6 end points, indexed by config[1]: planes entering from the left (0 to 2) head for
     * x 438, 365 and 289, those from the right (3 to 5) for x 49, 124 and 203, so the two groups
     * cross.
     */
    private int[][] targets  /* 敌机类型6目标参数 */ = {
            {438, 266}, {365, 266}, {289, 266},
            {49, 266}, {124, 266}, {203, 266},
        };

    /**
     * bulletType is the drop item chosen in resetState, -1 for none; fireTimer, spawnTimer and
     * burstCount pace normal shooting, and stage goes from 0 to 1 after a plane's first full
     * burst, lengthening the pause before later bursts.
     */
    private int bulletType = -1, fireTimer, spawnTimer,
        burstCount, stage = 0; /* 掉落类型、开火计时器 */

    /**
     * Boss firing state shared by the four boss attack methods: difficulty is recomputed from
     * health every frame, pattern picks a table row or sweep direction, and timer, volleyTimer,
     * burstTimer and shotIndex pace volleys and sweeps.
     */
    private int timer, pattern, difficulty, volleyTimer,
        burstTimer, shotIndex; /* BOSS战参数 */
    // 动画参数
    private int frameCount, frameIndex, animFrame, explodeTimer;

    /**
     * Point list from GameCanvas.circlePoints: a fixed circle for patterns 18 and 19, and for
     * pattern 21 a circle rebuilt as curveRadius grows.
     */
    private int[][] curvePoints; // 曲线坐标数组
    private int curveRadius;

    // 敌机类型8左右出现参数
    private int[] offsets  /* left & right y offsets */ = {
            -150, -300, -50, -200
        };
    /**
     * Pattern 9 start points, indexed by config[1] 0 to 3, all with negative y so the plane starts
     * above the screen; the offsets array above gives the pattern 8 start y for the same four
     * slots.
     */
    private int[][] anchors  /* left & right x,y positions */ = {
            {74, -165}, {150, -50}, {304, -50}, {406, -165}
        };
    private int[] pair = new int[2];
    /**
     * Set by checkBounds when the centre passes an edge by half the plane's size, and by explode;
     * read through isDead.
     */
    private boolean dead;

    /**
     * The order matters: initAttributes must run first because initMovement needs the type, width,
     * height and max health, and resetState needs the type for the explosion table and drop roll;
     * setFadeMode(0) also zeroes the hurt counter.
     */
    public EnemyPlane(int[] cfg) {
        config = cfg;
        initAttributes(); // 初始化敌机类型、宽高
        initMovement(); // 初始化移速、移动方向、飞行参数
        setFadeMode(0); // 初始化上色展示为不显示
        resetState(); // 初始化动画参数，计算掉落类型，清除死亡标记
        reset(); // 初始化战斗计时器
    }

    /**
     * Each call advances the plane one tick before painting it, so calling draw more than once per
     * frame speeds up movement, firing and every timer.
     */
    public void draw(Canvas canvas, Paint paint) {
        update();
        drawAll(canvas, paint); // 绘制控制
        drawOverlay(canvas, paint);
    }

    /**
     * Zeroes the boss firing counters so a boss begins at difficulty 0, pattern 0 and shot 0.
     */
    public void reset() {
        // BOSS战参数
        difficulty = 0;
        pattern = 0;
        burstTimer = 0;
        volleyTimer = 0;
        timer = 0;
        shotIndex = 0;
    }

    /** 绘制敌机：本体+受击高亮层 */ 
    private void drawBody(Canvas canvas, Paint paint) {
        // Bosses keep their body drawn while exploding; normal planes vanish once in state 2.
        // frame/3 turns the 0 to 5 counter from advanceFrame into frame 0 or 1, each shown for
        // three updates.
        if (isDrawable()) {
            /* 绘制敌机体 */
            GameUtils.bitmapRenderer.drawFrame(canvas, paint, BitmapLoader.getBitmap(GameConstants.missileFrames[attributes[5]] + config[3]), position[0], position[1], frame / 3, attributes[3], 0);
            // The flash layer uses the alpha stepped by updateFade; alpha is put back to 255
            // straight after so later draws with the shared Paint are not faded.
            if (!isState(2)) {
                /* 未爆炸，按透明度绘制受击高亮层 */
                paint.setAlpha(alpha);
                GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(GameConstants.rewardFrames[attributes[5]]), position[0], position[1], 0);
                paint.setAlpha(255);
            }
        }
    }

    /** 绘制爆炸动画 */ 
    private void drawExplosion(Canvas canvas, Paint paint) {
        // Only a boss stays in state 2 long enough to animate, since explode marks a normal plane
        // dead at once; frameIndex picks the offset of the current blast from the plane centre and
        // animFrame the frame of the 9-frame sheet.
        if (isState(2)) {
            GameUtils.bitmapRenderer.drawFrame(canvas, paint, BitmapLoader.getBitmap(87), position[0] + EnemyTables.explosionOffsets[attributes[5]][frameIndex][0], position[1] + EnemyTables.explosionOffsets[attributes[5]][frameIndex][1], animFrame, 9, 0);
        }
    }

    /** 绘制敌机顶部血条 */ 
    private void drawHealthBar(Canvas canvas, Paint paint) {
        // Only bosses have a bar; it is drawn at fixed screen coordinates, not at the plane.
        if (attributes[5] >= 7) {
            // BOSS血条：边框
            for (int i = 0; i < 4; i ++) {
                // Four segments 58 px apart from x 143 at y 83 draw frame 0 of bitmap 69 as the
                // empty frame; the fill below uses frame 2 at the same places.
                GameUtils.bitmapRenderer.drawFrame(canvas, paint, BitmapLoader.getBitmap(69), 143 + 58 * i, 83, 0, 3, 0);
            }
            // save and the matching restore keep the clip from affecting anything drawn after the
            // bar.
            canvas.save();
            // 裁剪并绘制血量
            int lostWidth = (attributes[0] - health) * 226 / attributes[0];
            // The clip keeps only the part of the fill right of the lost width; at zero health its
            // left edge is 341, past the right edge 340, so nothing of the fill shows.
            canvas.clipRect(lostWidth + 115, 23, 340, 144);
            // BOSS血条：血量
            for (int i = 0; i < 4; i ++) {
                GameUtils.bitmapRenderer.drawFrame(canvas, paint, BitmapLoader.getBitmap(69), 143 + 58 * i, 83, 2, 3, 0);
            }
            canvas.restore();
        }
    }

    /* ---------- 初始化方法 ---------- */
    private void initAttributes() {
        // Reads the view size, maps config[0] to a plane type through groupCounts, copies that
        // type's stats and measures its body bitmap.
        screenWidth = Scene.viewWidth;
        screenHeight = Scene.viewHeight;
        attributes[5] = EnemyTables.groupCounts[1][config[0]];
        for (int i = 0; i < 5; i ++) {
            attributes[i] = EnemyTables.attributeTable[i][attributes[5]];
        }
        // Width and height come from the base frame id, without the config[3] offset used when
        // drawing.
        width = BitmapLoader.getBitmap(GameConstants.missileFrames[attributes[5]]).getWidth();
        height = BitmapLoader.getBitmap(GameConstants.missileFrames[attributes[5]]).getHeight();
    }

    /* ---------- 状态辅助 ---------- */
    public boolean isState(int s) { return state == s; }

    /**
     * Starting any fade mode restarts the flash at alpha 0 and also clears stateTimer, which is
     * the hurt counter read by updateHurtTimer.
     */
    private void setFadeMode(int mode) {
        fadeMode = mode;
        alpha = 0;
        stateTimer = 0;
    }

    /** 重置动画状态，计算该敌机本次的掉落类型（基于等级） */ 
    private void resetState() {
        // 初始化动画参数
        animFrame = 0;
        explodeTimer = 0;
        frameIndex = 0;
        // Number of blast steps for this type; explode stops advancing frameIndex at frameCount -
        // 1.
        frameCount = EnemyTables.explosionOffsets[attributes[5]].length;
        pair[0] = pair[1] = 0;
        // 清除死亡标记
        dead = false;
        // 计算本次的掉落类型（根据等级）
        int r = GameUtils.randomBelow(450 - getLevel() * 50);
        if (attributes[5] < 7) {
            if (r <= 30) {
                bulletType = 0;
            } else if (r <= 33) {
                bulletType = 1;
            } else if (r <= 36) {
                bulletType = 2;
            } else if (r <= 40) {
                bulletType = 3;
            } else {
                bulletType = -1;
            }
        } else {
            bulletType = -1; // BOSS不掉落
        }
    }

    /**
     * Only state 2 has a side effect, the plane or boss explosion sound; the other states just
     * store the value.
     */
    public void setState(int s) {
        state = s;
        switch (state) {
            case 2:
                if (attributes[5] < 7) {
                    SoundManager.instance.playSound(SoundId.PLANE);
                } else {
                    SoundManager.instance.playSound(SoundId.BOSS);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Puts every pattern above or beside the screen in state -1 with full health, then sets its
     * start point, velocity and starting phase from config[0] and config[1].
     */
    private void initMovement() {
        // 碰撞检测宽高
        position[2] = EnemyTables.attributeTable[5][attributes[5]];
        position[3] = EnemyTables.attributeTable[6][attributes[5]];
        // 飞行状态
        state = -1;
        phase = 0;
        frame = 0;
        health = attributes[0];
        curveIndex = 0;
        curveRadius = 1;
        // 状态设置
        switch (config[0]) {
            // 左右对称出现型-敌机类型0,1
            case 0:
            case 1:
                // Columns 80 px in from either edge; each config[1] step starts the plane 100 px
                // higher, so a group enters one after another.
                position[0] = config[0] == 0 ? 80 : screenWidth - 80;
                position[1] = -height / 2 - config[1] * 100;
                velocity[1] = 10;
                velocity[2] = velocity[0] = 0;
                break;
            // 正面出现参数-敌机类型2，3
            case 2:
            case 3:
                switch (config[0]) {
                    case 2:
                        // config[1] 0, 1 and 2 put the plane flush left, centred or flush right:
                        // with screen width 480 and width 60 that is x 30, 240 and 450.
                        position[0] = width / 2 + config[1] * (screenWidth - width) / 2;
                        position[1] = -height / 2;
                        velocity[1] = 10;
                        velocity[2] = velocity[0] = 0;
                        break;
                    case 3:
                        // Columns 110 px apart from x 80 with up to 10 px of random jitter, and a
                        // random start height so a row does not enter in lockstep.
                        position[0] = GameUtils.randomBelow(10) + 80 + config[1] * 110;
                        position[1] = -height / 2 - GameUtils.randomBelow(50) + 20;
                        velocity[1] = 10;
                        velocity[2] = velocity[0] = 0;
                        break;
                }
                break;
            // 左右出现型-敌机类型4,5,6
            case 4:
            case 5:
            case 6:
                switch (config[0]) {
                    case 4:
                    case 5:
                        // Columns 50 px in from either edge, each slot 70 px higher than the last.
                        position[0] = config[0] == 4 ? 50 : screenWidth - 50;
                        position[1] = -height / 2 - config[1] * 70;
                        velocity[1] = 15;
                        velocity[2] = velocity[0] = 0;
                        break;
                    case 6:
                        // Slots 0 to 2 start just off the left edge, slots 3 to 5 just off the
                        // right edge.
                        position[0] = config[1] < 3 ? -width / 2 : screenWidth + width / 2;
                        // y is 610, 660 or 710 by config[1] % 3.
                        position[1] = config[1] % 3 * 50 + 610;
                        // Left slots 0, 1, 2 move right at 6, 4, 2 px; right slots 3, 4, 5 move
                        // left at 6, 4, 2 px, so the first slot of each side travels furthest in
                        // the same time.
                        velocity[0] = config[1] < 3 ? 6 - config[1] * 2 : (config[1] % 3) * 2 - 6;
                        velocity[2] = velocity[1] = 0;
                        moveTimer = 0;
                        break;
                }
                break;
            // 上下出现型-敌机类型7,8
            case 7:
            case 8:
                switch (config[0]) {
                    case 7:
                        // config[1] 0 starts flush left, anything else flush right.
                        position[0] = config[1] == 0 ? width / 2 : screenWidth - width / 2;
                        position[1] = -height / 2;
                        velocity[1] = 10;
                        velocity[2] = velocity[0] = 0;
                        break;
                    case 8:
                        // config[1] 0 and 1 start on the left, 2 and 3 on the right; the start
                        // height comes from the offsets table.
                        position[0] = config[1] / 2 == 0 ? 120 : screenWidth - 120;
                        position[1] = offsets[config[1]];
                        velocity[1] = 15;
                        velocity[2] = velocity[0] = 0;
                        break;
                }
                break;
            // 指定坐标出现型-敌机类型9
            case 9:
                // Start point comes straight from the anchors table for slots 0 to 3.
                position[0] = anchors[config[1]][0];
                position[1] = anchors[config[1]][1];
                velocity[1] = 7;
                velocity[2] = velocity[0] = 0;
                break;
            // 斜向出现型-敌机类型10
            case 10:
                // Slots 0 and 1 start off the left edge, 2 and 3 off the right edge; even slots
                // fly at y 194, odd slots at y 556.
                position[0] = config[1] / 2 == 0 ? -width / 2 : screenWidth + width / 2;
                position[1] = config[1] % 2 == 0 ? 194 : 556;
                switch (config[1]) {
                    case 0:
                        velocity[0] = 4;
                        velocity[1] = 0;
                        break;
                    case 1:
                        velocity[0] = 3;
                        velocity[1] = -6;
                        break;
                    case 2:
                        velocity[0] = -4;
                        velocity[1] = 0;
                        break;
                    case 3:
                        velocity[0] = -3;
                        velocity[1] = -6;
                        break;
                }
                break;
            // 左右中线出现型-敌机类型11
            case 11:
                // Even slots start half a width off the left edge, odd slots half a width past the
                // right edge: slot 1 gives width / 2 + screenWidth.
                position[0] = (width / 2 * (config[1] % 2 * 2 - 1) + config[1] % 2 * screenWidth);
                // Slots 0 and 1 fly at 200 and slots 2 and 3 at 600, each with a random spread of
                // 50 px up or down.
                position[1] = GameUtils.randomBetween(config[1] / 2 * 400 + 200 - 50, config[1] / 2 * 400 + 200 + 50);
                // Even slots move right at 5 px, odd slots move left at 5 px.
                velocity[0] = -(config[1] % 2 * 2 - 1) * 5;
                velocity[1] = 0;
                break;
            // 队形直线下落型
            case 12:
            case 13:
            case 14:
                // A row of columns 60 px apart starting at x 60, each with a random head start of
                // up to 100 px.
                position[0] = config[1] * 60 + 60;
                position[1] = -height / 2 - GameUtils.randomBelow(100);
                velocity[0] = 0;
                velocity[1] = 15;
                break;
            case 15:
                /* 左右往返型 */
                position[0] = config[1] == 0 ? 150 : screenWidth - 150;
                position[1] = -height / 2;
                velocity[0] = config[1] == 0 ? 4 : -4;
                velocity[1] = 3;
                phase = config[1] == 0 ? 0 : 1;
                break;
            case 16:
                /* 停留后左移型 */
                position[0] = 420;
                position[1] = -height / 2 - config[1] * 150;
                velocity[0] = 0;
                velocity[1] = 10;
                break;
            case 17:
                /* 停留后右移型 */
                position[0] = screenWidth - 420;
                position[1] = -height / 2 - config[1] * 150;
                velocity[0] = 0;
                velocity[1] = 10;
                break;
            /* 中央出现型，沿圆弧往返 */
            case 18:
            case 19:
                // Descends slowly from the top centre before joining the arc.
                position[0] = screenWidth / 2;
                position[1] = -height / 2;
                velocity[0] = 0;
                velocity[1] = 3;
                // 生成圆周坐标数组
                curvePoints = GameCanvas.instance.circlePoints(screenWidth / 2, 0, screenWidth / 2);
                curveIndex = curvePoints.length * 3 / 4; // 设置数组起始坐标索引
                break;
            case 20:
                /* 中央出现，沿屏幕两半绕行 */
                position[0] = screenWidth / 2;
                position[1] = -height / 2;
                velocity[0] = 0;
                velocity[1] = 4;
                break;
            case 21:
                /* 螺旋线运动 */
                position[0] = screenWidth / 2;
                position[1] = -height / 2;
                velocity[0] = 0;
                velocity[1] = 6;
                // 生成螺旋线坐标数组
                curvePoints = GameCanvas.instance.circlePoints(screenWidth / 2, screenHeight / 2, curveRadius);
                break;
        }
    }

    /** 受伤处理：扣血，若死则加分 */ 
    private void takeDamage(int damage) {
        // Health is clamped at 0; reaching 0 starts the explosion and awards the type's score
        // once, since hitBy only accepts hits in state 0.
        health -= damage;
        if (health <= 0) {
            health = 0;
            setState(2);
            MainActivity.instance.gamePanel.upgradeSlot(0);
            MainActivity.instance.gamePanel.addScore(attributes[1]);
        } else {
            setState(1);
            // A surviving plane becomes hurt and starts its flash; setFadeMode also zeroes the
            // counter that decides when it returns to state 0.
            setFadeMode(1);
        }
    }

    /**
     * Counts calls and fires one spawnBullets volley when fireTimer reaches the interval, so an
     * interval of 10 means one volley every 10 frames.
     */
    private void tickFire(int interval) {
        fireTimer++;
        if (fireTimer >= interval) {
            fireTimer = 0;
            spawnBullets();
            burstCount = 1;
        }
    }

    /** 核心每帧更新 */ 
    private void update() {
        // Cases 0 and 1 fall through into case -1: a live plane checks bounds, shoots and fades,
        // and then moves like a plane still entering. State 2 skips all of this, so an exploding
        // boss stays where it was hit.
        switch (state) {
            case 0:
            case 1:
                // Bounds are checked only once the plane has come on screen; planes in state -1
                // start beyond the edges and would otherwise be marked dead on their first frame.
                checkBounds();
                // 存活状态下的逻辑
                /* 发射子弹 */
                shoot();
                /* 管理上色模式 */
                updateFade();
            // Moving before checkOnScreen lets a plane that spawns outside the screen become
            // active on the frame it first crosses into view.
            case -1:
                move();
                checkOnScreen();
                advanceFrame();
                /* 更新敌机与主角碰撞区域 */
                registerHitbox();
                break;
        }
        // 状态：受伤
        switch (state) {
            case 1:
                updateHurtTimer();
                break;
            /* 爆炸状态 */
            case 2:
                explode();
                break;
        }
    }

    /** 核心移动控制 */ 
    private void move() {
        // Every pattern is a phase machine in config[0]; most add velocity first and then test the
        // new position against the threshold that ends the phase.
        switch (config[0]) {
            // 左右出现型 type 0,1
            case 0:
            case 1:
                position[0] += velocity[0];
                position[1] += velocity[1];
                switch (phase) {
                    case 0:
                        // Phase 0 is the straight entry; once the whole body is on screen the
                        // plane starts zigzagging, pattern 0 rightward at 9 px and pattern 1
                        // leftward, always 6 px down per frame.
                        if (position[1] >= height / 2) {
                            phase = config[0] == 0 ? 1 : 2;
                            velocity[0] = config[0] == 0 ? 9 : -9;
                            velocity[1] = 6;
                        }
                        break;
                    case 1:
                        // Bounces off x 0 and screenWidth by reversing the horizontal speed;
                        // unlike pattern 7 the position is not clamped, so the centre can
                        // overshoot by up to 8 px.
                        if (position[0] >= screenWidth) {
                            phase = 2;
                            velocity[0] = -velocity[0];
                        }
                        break;
                    case 2:
                        if (position[0] <= 0) {
                            phase = 1;
                            velocity[0] = -velocity[0];
                        }
                        break;
                }
                break;
            // 正面出现型 type 2,3
            case 2:
            case 3:
                position[0] += velocity[0];
                position[1] += velocity[1];
                if (config[0] == 2) {
                    switch (phase) {
                        case 0:
                            // When the body is fully on screen: side slots turn inward at 3 px
                            // while falling at 7, and the centre slot just slows to 7 and stays in
                            // phase 0.
                            if (position[1] >= height / 2) {
                                if (config[1] != 1) {
                                    phase = 1;
                                    velocity[0] = config[1] == 0 ? 3 : -3;
                                    velocity[1] = 7;
                                } else {
                                    velocity[1] = 7;
                                }
                            }
                            break;
                        case 1:
                            if (config[1] == 0) {
                                // Side slots stop drifting once 130 px in from their edge and fall
                                // straight at 8 px.
                                if (position[0] >= 130) {
                                    velocity[0] = 0;
                                    velocity[1] = 8;
                                    phase = 2;
                                }
                            } else {
                                if (position[0] <= screenWidth - 130) {
                                    velocity[0] = 0;
                                    velocity[1] = 8;
                                    phase = 2;
                                }
                            }
                            break;
                    }
                }
                break;
            // 左右出现型 type 4,5,6
            case 4:
            case 5:
            case 6:
                position[0] += velocity[0];
                position[1] += velocity[1];
                switch (config[0]) {
                    case 4:
                    case 5:
                        switch (phase) {
                            case 0:
                                // Falls to y 650, snaps there so every plane of the group turns at
                                // the same height, then climbs at 10 px while drifting 6 px away
                                // from its starting edge.
                                if (position[1] >= 650) {
                                    position[1] = 650;
                                    phase = 1;
                                    velocity[0] = config[0] == 4 ? 6 : -6;
                                    velocity[1] = -10;
                                }
                                break;
                        }
                        break;
                    case 6:
                        switch (phase) {
                            case 0:
                                // 0 1 2
                                if (config[1] <= 2) {
                                    // Phase 0 slides in until the slot's stop line: left slots at
                                    // x 160, 100 and 40, right slots at screenWidth - 160, - 100
                                    // and - 40; the plane then stops.
                                    if (position[0] >= 160 - config[1] * 60) {
                                        phase = 1;
                                        velocity[0] = velocity[1] = 0;
                                    }
                                } else {
                                    // 3 4 5
                                    if (position[0] <= screenWidth - 160 + config[1] % 3 * 60) {
                                        phase = 1;
                                        velocity[0] = velocity[1] = 0;
                                    }
                                }
                                break;
                            case 1:
                                // Pauses 10 frames, then builds a line from the current point to
                                // this slot's target.
                                ++moveTimer;
                                if (moveTimer >= 10) {
                                    moveTimer = 0;
                                    phase = 2;
                                    // 计算路径坐标
                                    path = PathBuilder.linePoints(position[0], position[1], targets[config[1]][0], targets[config[1]][1]);
                                    pathIndex = 0;
                                }
                                break;
                            case 2:
                                // Jumps 10 path points per frame and clamps to the last point, so
                                // the plane always ends exactly on its target whatever the path
                                // length; velocity is zero here, so the addition above does not
                                // drift it.
                                pathIndex += 10;
                                if (pathIndex >= path.length - 1) {
                                    pathIndex = path.length - 1;
                                    phase = 3;
                                }
                                // 设置坐标
                                position[0] = path[pathIndex][0];
                                position[1] = path[pathIndex][1];
                                break;
                            case 3:
                                ++moveTimer;
                                // Holds on the target for 50 frames, firing every 10 frames
                                // through fireWeapon, then flies up at 10 px until checkBounds
                                // marks it dead.
                                if (moveTimer >= 50) {
                                    moveTimer = 0;
                                    phase = 4;
                                    velocity[1] = -10;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 上下出现型 type 7,8
            case 7:
            case 8:
                position[0] += velocity[0];
                position[1] += velocity[1];
                if (config[0] == 7) {
                    switch (phase) {
                        case 0:
                            // Drops to y 270, then zigzags 4 px sideways and 6 px down, slot 0
                            // starting rightward and other slots leftward.
                            if (position[1] >= 270) {
                                phase = config[1] == 0 ? 1 : 2;
                                velocity[0] = config[1] == 0 ? 4 : -4;
                                velocity[1] = 6;
                            }
                            break;
                        case 1:
                            // The bounce clamps the centre to the screen edge before reversing, so
                            // it never goes past x 0 or screenWidth.
                            if (position[0] >= screenWidth) {
                                position[0] = screenWidth;
                                phase = 2;
                                velocity[0] = -velocity[0];
                            }
                            break;
                        case 2:
                            if (position[0] <= 0) {
                                position[0] = 0;
                                phase = 1;
                                velocity[0] = -velocity[0];
                            }
                            break;
                    }
                }
                break;
            // 指定坐标出现型 type 9
            case 9:
                position[0] += velocity[0];
                position[1] += velocity[1];
                switch (phase) {
                    case 0:
                        // Falls at 7 px until y 200, then dives at 15 px while veering sideways:
                        // the outer slots 0 and 3 at 15 px and the inner slots 1 and 2 at 4 px,
                        // each toward the opposite side of the screen.
                        if (position[1] >= 200) {
                            phase = 1;
                            switch (config[1]) {
                                case 0:
                                    velocity[0] = 15;
                                    break;
                                case 1:
                                    velocity[0] = 4;
                                    break;
                                case 2:
                                    velocity[0] = -4;
                                    break;
                                case 3:
                                    velocity[0] = -15;
                                    break;
                            }
                            velocity[1] = 15;
                        }
                        break;
                }
                break;
            // 斜向出现型 type 10
            case 10:
                position[0] += velocity[0];
                position[1] += velocity[1];
                switch (phase) {
                    case 0:
                        // Slots 0 and 2 end their entry 30 px inside the edge they came from; the
                        // climbing slots 1 and 3 end it when they rise to mid screen.
                        switch (config[1]) {
                            case 0:
                                if (position[0] >= 30) {
                                    phase = 1;
                                }
                                break;
                            case 1:
                            case 3:
                                if (position[1] <= screenHeight / 2) {
                                    phase = 1;
                                }
                                break;
                            case 2:
                                if (position[0] <= screenWidth - 30) {
                                    phase = 1;
                                }
                                break;
                        }
                        break;
                    case 1:
                        // Keeps its entry velocity for another 30 frames, then drops straight down
                        // at 15 px.
                        ++moveTimer;
                        if (moveTimer >= 30) {
                            moveTimer = 0;
                            velocity[0] = 0;
                            velocity[1] = 15;
                            phase = 2;
                        }
                        break;
                }
                break;
            // 左右中线出现型 type 11
            case 11:
                position[0] += velocity[0];
                position[1] += velocity[1];
                // Each slot flies level until it reaches a quarter line and then turns 45 degrees
                // by copying the horizontal speed into the vertical: upper slots 0 and 1 turn
                // downward, lower slots 2 and 3 turn upward.
                switch (config[1]) {
                    case 0:
                        // Slot 0 moves right at 5, so vertical speed 5 sends it down and to the
                        // right; slot 1 moves left at -5, and negating gives 5, so it also dives.
                        if (phase == 0) {
                            if (position[0] >= screenWidth / 4) {
                                velocity[1] = velocity[0];
                                ++phase;
                            }
                        }
                        break;
                    case 1:
                        if (phase == 0) {
                            if (position[0] <= screenWidth * 3 / 4) {
                                velocity[1] = -velocity[0];
                                ++phase;
                            }
                        }
                        break;
                    case 2:
                        // Slot 2 moves right at 5 and takes -5, so it climbs; slot 3 moves left
                        // and copies -5, so it climbs too.
                        if (phase == 0) {
                            if (position[0] >= screenWidth / 4) {
                                velocity[1] = -velocity[0];
                                ++phase;
                            }
                        }
                        break;
                    case 3:
                        if (phase == 0) {
                            if (position[0] <= screenWidth * 3 / 4) {
                                velocity[1] = velocity[0];
                                ++phase;
                            }
                        }
                        break;
                }
                break;
            // 队形直线下落型 type 12,13,14
            case 12:
            case 13:
            case 14:
                position[0] += velocity[0];
                position[1] += velocity[1];
                break;
            // 左右往返型 type 15
            case 15:
                position[0] += velocity[0];
                position[1] += velocity[1];
                // Bounces between x 0 and screenWidth with the centre clamped at each edge, while
                // sinking 3 px per frame.
                switch (phase) {
                    case 0:
                        if (position[0] >= screenWidth) {
                            position[0] = screenWidth;
                            velocity[0] = -velocity[0];
                            phase = 1;
                        }
                        break;
                    case 1:
                        if (position[0] <= 0) {
                            position[0] = 0;
                            velocity[0] = -velocity[0];
                            phase = 0;
                        }
                        break;
                }
                break;
            // 停留后左移型 type 16
            case 16:
                position[0] += velocity[0];
                position[1] += velocity[1];
                switch (phase) {
                    case 0:
                        // Falls to y 200, hovers 80 frames, slides left at 10 px until x 55 or
                        // less, hovers 60 more frames, then leaves downward; fireWeapon shoots
                        // during both hovers.
                        if (position[1] >= 200) {
                            phase = 1;
                            velocity[0] = velocity[1] = 0;
                        }
                        break;
                    case 1:
                        ++moveTimer;
                        if (moveTimer >= 80) {
                            moveTimer = 0;
                            velocity[0] = -10;
                            velocity[1] = 0;
                            phase = 2;
                        }
                        break;
                    case 2:
                        if (position[0] <= 55) {
                            phase = 3;
                            velocity[0] = velocity[1] = 0;
                        }
                        break;
                    case 3:
                        ++moveTimer;
                        if (moveTimer >= 60) {
                            moveTimer = 0;
                            velocity[0] = 0;
                            velocity[1] = 10;
                            phase = 4;
                        }
                        break;
                }
                break;
            // 停留后右移型 type 17
            case 17:
                position[0] += velocity[0];
                position[1] += velocity[1];
                switch (phase) {
                    case 0:
                        // Mirror of pattern 16 with a lower stop at y 300 and a rightward slide
                        // that stops at x 420.
                        if (position[1] >= 300) {
                            phase = 1;
                            velocity[0] = velocity[1] = 0;
                        }
                        break;
                    case 1:
                        ++moveTimer;
                        if (moveTimer >= 80) {
                            moveTimer = 0;
                            velocity[0] = 10;
                            velocity[1] = 0;
                            phase = 2;
                        }
                        break;
                    case 2:
                        if (position[0] >= 420) {
                            phase = 3;
                            velocity[0] = velocity[1] = 0;
                        }
                        break;
                    case 3:
                        ++moveTimer;
                        if (moveTimer >= 60) {
                            moveTimer = 0;
                            velocity[0] = 0;
                            velocity[1] = 10;
                            phase = 4;
                        }
                        break;
                }
                break;
            // 中央出现型（沿圆弧往返运动）
            case 18:
            case 19:
                // Only phase 0 uses velocity; phases 1 and 2 read the position straight from the
                // circle points.
                switch (phase) {
                    case 0:
                        position[0] += velocity[0];
                        position[1] += velocity[1];
                        // The stop height screenWidth / 2 equals the circle's radius below its
                        // centre at y 0, which is the depth of the circle's lowest point.
                        if (position[1] >= screenWidth / 2) {
                            position[1] = screenWidth / 2;
                            // The random draw decides which way the first swing goes along the
                            // arc.
                            phase = GameUtils.randomBelow(2) + 1;
                        }
                        break;
                    case 1:
                        ++curveIndex;
                        // The index rises one point per frame to 315 and falls back to 225, so the
                        // plane swings back and forth over 90 points of the circle.
                        if (curveIndex >= 315) {
                            curveIndex = 315;
                            phase = 2;
                        }
                        position[0] = curvePoints[curveIndex][0];
                        position[1] = curvePoints[curveIndex][1];
                        break;
                    case 2:
                        --curveIndex;
                        if (curveIndex <= 225) {
                            curveIndex = 225;
                            phase = 1;
                        }
                        position[0] = curvePoints[curveIndex][0];
                        position[1] = curvePoints[curveIndex][1];
                        break;
                }
                break;
            case 20:
                // 沿屏幕左右两半依次绕行
                position[0] += velocity[0];
                position[1] += velocity[1];
                switch (phase) {
                    case 0:
                        // Phase 0 ends when the body is fully on screen; the snap keeps every
                        // later turn at the same height.
                        if (position[1] >= height / 2) {
                            position[1] = height / 2;
                            ++phase;
                        }
                        break;
                    case 1:
                        // Phases 1 to 8 trace two loops: down to mid screen, right to the edge, up
                        // to the top, back to the centre, then the same on the left half, and
                        // phase 8 returns to phase 1 to repeat forever.
                        if (position[1] >= screenHeight / 2) {
                            position[1] = screenHeight / 2;
                            velocity[0] = 4;
                            velocity[1] = 0;
                            ++phase;
                        }
                        break;
                    case 2:
                        // Turn points are clamped to exact values so each loop repeats without
                        // drift from the 4 px steps.
                        if (position[0] >= screenWidth - width / 2) {
                            position[0] = screenWidth - width / 2;
                            velocity[0] = 0;
                            velocity[1] = -4;
                            ++phase;
                        }
                        break;
                    case 3:
                        if (position[1] <= height / 2) {
                            position[1] = height / 2;
                            velocity[0] = -4;
                            velocity[1] = 0;
                            ++phase;
                        }
                        break;
                    case 4:
                        if (position[0] <= screenWidth / 2) {
                            position[0] = screenWidth / 2;
                            velocity[0] = 0;
                            velocity[1] = 4;
                            ++phase;
                        }
                        break;
                    case 5:
                        if (position[1] >= screenHeight / 2) {
                            position[1] = screenHeight / 2;
                            velocity[0] = -4;
                            velocity[1] = 0;
                            ++phase;
                        }
                        break;
                    case 6:
                        if (position[0] <= width / 2) {
                            position[0] = width / 2;
                            velocity[0] = 0;
                            velocity[1] = -4;
                            ++phase;
                        }
                        break;
                    case 7:
                        if (position[1] <= height / 2) {
                            position[1] = height / 2;
                            velocity[0] = 4;
                            velocity[1] = 0;
                            ++phase;
                        }
                        break;
                    case 8:
                        if (position[0] >= screenWidth / 2) {
                            position[0] = screenWidth / 2;
                            velocity[0] = 0;
                            velocity[1] = 4;
                            phase = 1;
                        }
                        break;
                }
                break;
            case 21:
                // 螺旋线运动
                switch (phase) {
                    // Drops at 6 px to the screen centre, where the spiral begins.
                    case 0:
                        position[0] += velocity[0];
                        position[1] += velocity[1];
                        if (position[1] >= screenHeight / 2) {
                            position[1] = screenHeight / 2;
                            ++phase;
                        }
                        break;
                    case 1:
                    case 2:
                        // In phase 1 the radius grows by 1 each frame up to 150 and the circle is
                        // rebuilt, so the plane spirals outward; phase 2 keeps circling at radius
                        // 150.
                        if (phase == 1) {
                            ++curveRadius;
                            if (curveRadius >= 150) {
                                curveRadius = 150;
                                ++phase;
                            }
                            curvePoints = GameCanvas.instance.circlePoints(screenWidth / 2, screenHeight / 2, curveRadius);
                        }
                        // 每次加3跳过点
                        curveIndex += 3;
                        // Steps 3 points per frame and wraps to 0 near the end of the list, so the
                        // index never reads past the last point.
                        if (curveIndex >= curvePoints.length - 1) {
                            curveIndex = 0;
                        }
                        position[0] = curvePoints[curveIndex][0];
                        position[1] = curvePoints[curveIndex][1];
                        break;
                }
                break;
        }
    }

    /** 设置在进入视口后可绘制 */ 
    private void checkOnScreen() {
        // The inequalities are strict, so a plane spawned exactly at -height/2 stays in state -1
        // until its first move. Only state -1 turns to 0 here, so a hurt plane (state 1) keeps its
        // hurt frames.
        if (state == -1 && position[0] > - (width / 2) && position[0] < screenWidth + width / 2 
                && position[1] > - (height / 2) && position[1] < screenHeight + height / 2) {
            setState(0);
        }
    }
    
    /**
     * Each edge is tested separately, and any one of them sets dead; the margin is half the bitmap
     * size, so the plane is only dropped once fully out of view.
     */
    private void checkBounds() {
        if (position[0] >= screenWidth + width / 2) {
            dead = true;
        }
        if (position[0] <= -(width / 2)) {
            dead = true;
        }
        if (position[1] >= screenHeight + height / 2) {
            dead = true;
        }
        if (position[1] <= -(height / 2)) {
            dead = true;
        }
    }

    /** 爆炸，散落奖励 */ 
    private void explode() {
        // Normal planes finish in one frame: marked dead, leave a particle burst at their centre
        // and, if resetState rolled one, drop an item there.
        if (attributes[5] < 7) {
            dead = true;
            MainActivity.instance.gamePanel.addParticle(new int[]{position[0], position[1], 3});
            if (bulletType != -1) {
                MainActivity.instance.gamePanel.shop.addItem(position[0], position[1], bulletType);
            }
        } else {
            // 爆炸动画
            explodeTimer ++;
            // A boss explosion lasts frameCount steps of 18 frames each. On the last step
            // frameIndex is held at frameCount-1 so drawExplosion never reads past the offset
            // table.
            if (explodeTimer >= 18) {
                explodeTimer = 0;
                ++ frameIndex;
                if (frameIndex >= frameCount) {
                    frameIndex = frameCount - 1;
                    dead = true;
                }
            } else {
                // explodeTimer runs 1..17 between advances, giving animFrame 0..8. This matches
                // the 9-frame sheet that drawExplosion passes to drawFrame.
                animFrame = explodeTimer / 2;
            }
            // Runs on every frame of a boss explosion, so the device keeps vibrating until the
            // explosion ends.
            MainActivity.instance.vibrate(100L);
        }
    }

    /** 控制机体旋转 */ 
    private void advanceFrame() {
        // Only planes whose attributes[3] is 2 animate; the counter runs 0 to 5 and drawBody shows
        // it as frame frame / 3.
        if (attributes[3] == 2) {
            ++frame;
            if (frame >= 6) {
                frame = 0;
            }
        }
    }

    /** 注册碰撞盒 - 检测敌机与主角机体碰撞，传递盒位置、宽高、碰撞伤害 */ 
    private void registerHitbox() {
        // Type 9 never reports a body hitbox, so touching it does not hurt the player.
        if (attributes[5] == 9) {
            return;
        }

        // Centre position with the table hitbox size, not the bitmap size, plus the type's
        // collision damage from attributes[4].
        int[] hitbox = new int[]{position[0], position[1], position[2], position[3]};
        MainActivity.instance.gamePanel.shop.checkHit(hitbox, attributes[4]);
    }

    /** 发射子弹 */ 
    private void shoot() {
        // No plane fires unless payment reports idle.
        if (MainActivity.instance.gamePanel.payment.isIdle()) {
            // Planes of type 6 or less use fireWeapon; bosses first map health to difficulty by
            // thirds: with 900 max health, 600 or more gives 0, 300 to 599 gives 1 and below 300
            // gives 2.
            if (attributes[5] <= 6) {
                fireWeapon(); // 调用默认方法，发射子弹
            } else {
                // BOSS敌机
                if (health >= attributes[0] * 2 / 3) {
                    difficulty = 0;
                } else if (health >= attributes[0] / 3) {
                    difficulty = 1;
                } else {
                    difficulty = 2;
                }
                // Each boss type has its own attack; difficulty only rises, since health never
                // goes up.
                switch (attributes[5]) {
                    case 7:
                        fireSpread();
                        break;
                    case 8:
                        fireCircle();
                        break;
                    case 9:
                        fireStream();
                        break;
                    case 10:
                        fireWave();
                        break;
                }
            }
        }
    }

    /** 发射子弹-普通敌机 */ 
    private void fireWeapon() {

        // Within 80 px of the bottom the plane stops shooting but keeps moving.
        if (position[1] > screenHeight - 80) { // 接近屏幕底部时不发射子弹
            return;
        }

        // Firing rules are keyed by movement pattern, not by plane type; patterns without a case
        // fire nothing here.
        switch (config[0]) {
            case 0:
            case 1:
                if (phase > 0) {
                    // stage is raised only in the pattern 7, 9 and 11 branches, so here it stays 0
                    // and the plane fires every 10 frames once its zigzag has begun.
                    tickFire(stage * 40 + 10);
                }
                break;
            case 2:
                // Same reasoning as above: stage stays 0, so pattern 2 fires every 10 frames from
                // the moment it is on screen.
                tickFire(stage * 30 + 10);
                break;
            case 4:
            case 5:
                if (phase > 0) {
                    // Fires every 25 frames only after the turn at y 650, that is while climbing
                    // away.
                    tickFire(25);
                }
                break;
            // 敌机类型6
            case 6:
                // Fires only during the 50-frame hold on the target, giving five volleys.
                if (phase == 3) { /* 阶段3计时 */
                    tickFire(10);
                }
                break;
            // 敌机类型7
            case 7:
                if (phase > 0) {
                    ++spawnTimer;
                    // Bursts of 5 volleys, one every 5 frames; the wait before a burst is
                    // spawnTimer reaching stage * 50 + 2, which is 2 frames the first time and 52
                    // after stage becomes 1.
                    if (spawnTimer >= stage * 50 + 2) {
                        ++fireTimer;
                        if (fireTimer >= 5) {
                            fireTimer = 0;
                            spawnBullets();
                            ++burstCount;
                            if (burstCount >= 5) {
                                spawnTimer = 0;
                                burstCount = 0;
                                stage = 1;
                            }
                        }
                    }
                }
                break;
            case 8:
                // stage stays 0 here too, so pattern 8 fires a volley every 2 frames from its
                // first on-screen frame.
                tickFire(stage * 20 + 2);
                break;
            // 敌机类型9,11
            case 9:
            case 11:
                // Same burst scheme as pattern 7 but with 3 volleys per burst, and only after the
                // phase change.
                if (phase > 0) {
                    ++spawnTimer;
                    if (spawnTimer >= stage * 50 + 2) {
                        ++fireTimer;
                        if (fireTimer >= 5) {
                            fireTimer = 0;
                            spawnBullets();
                            ++burstCount;
                            if (burstCount >= 3) {
                                spawnTimer = 0;
                                burstCount = 0;
                                stage = 1;
                            }
                        }
                    }
                }
                break;
            case 15:
                // Every 40 frames a burst of 6 volleys starts, one volley every 2 frames, and it
                // is counted from the first on-screen frame.
                ++spawnTimer;
                if (spawnTimer >= 40) {
                    ++fireTimer;
                    if (fireTimer >= 2) {
                        fireTimer = 0;
                        spawnBullets();
                        ++burstCount;
                        if (burstCount >= 6) {
                            burstCount = 0;
                            spawnTimer = 0;
                        }
                    }
                }
                break;
            // 停留型 16,17：停留时发射
            case 16:
            case 17:
                // Shoots every 15 frames only while hovering, in phases 1 and 3.
                if (phase == 1 || phase == 3) {
                    tickFire(15);
                }
                break;
        }
    }

    /** 发射子弹 */ 
    private void spawnBullets() {
        // One call per entry in this pattern's spawnTable row; the pattern and entry index are
        // passed so the effects side can look up each shot.
        for (int i = 0; i < EnemyTables.spawnTable[config[0]].length; i ++) {
            MainActivity.instance.gamePanel.effects.spawnEnemyPlane(new int[]{position[0], position[1], config[0], i});
        }
    }
    
    /* -------- BOSS 战攻击方式 -------- */
    // 7 两边子弹喷射
    private void fireSpread() {
        // fireSpread volleys come from spreadPatterns[difficulty][pattern] through fireBurst.
        switch (difficulty) {
            case 0:
                ++timer;
                if (timer >= 40) {
                    timer = 0;
                    // At difficulty 0 the row alternates on every volley, one volley each 40
                    // frames.
                    pattern = 1 - pattern;
                    fireBurst();
                }
                break;
            case 1:
                // pattern is forced to 0 on each call, so the threshold below works out to 20
                // frames.
                pattern = 0;
                ++timer;
                if (timer >= (pattern * 20 + 20)) {
                    timer = 0;
                    fireBurst();
                }
                ++burstTimer;
                if (burstTimer >= 150) {
                    burstTimer = 0;
                    pattern = 1 - pattern;
                }
                break;
            case 2:
                // At difficulty 2 row 0 fires every 40 frames.
                pattern = 0;
                ++timer;
                if (timer >= 40) {
                    timer = 0;
                    fireBurst();
                }
                break;
        }
    }

    private void fireBurst() {
        // Fires every shot in the chosen spreadPatterns row from the boss centre at once.
        for (int i = 0; i < EnemyTables.spreadPatterns[difficulty][pattern].length; i++) {
            MainActivity.instance.gamePanel.effects.spawnBullet(new int[]{position[0], position[1], difficulty, pattern, i});
        }
    }

    // 8 环形体型扩散
    private void fireCircle() {
        // Difficulty 0 sprays in pairs every 3 frames: shotIndex and its mirror (n - shotIndex) %
        // n; with n = 12, index 3 pairs with 9, and index 0 pairs with itself, so that slot fires
        // twice.
        switch (difficulty) {
            case 0:
                ++timer;
                if (timer >= 3) {
                    timer = 0;
                    MainActivity.instance.gamePanel.effects.spawnMissile(new int[]{position[0], position[1], difficulty, 0, shotIndex});
                    MainActivity.instance.gamePanel.effects.spawnMissile(new int[]{position[0], position[1], difficulty, 0, (EnemyTables.circlePatterns[difficulty][0].length - shotIndex) % EnemyTables.circlePatterns[difficulty][0].length});
                    ++shotIndex;
                    if (shotIndex >= EnemyTables.circlePatterns[difficulty][0].length) {
                        shotIndex = 0;
                    }
                }
                break;
            case 1:
                ++timer;
                // Difficulties 1 and 2 fire the whole ring from row 0 of their own table every 30
                // frames.
                if (timer >= 30) {
                    timer = 0;
                    for (int i = 0; i < EnemyTables.circlePatterns[difficulty][0].length; i++) {
                        MainActivity.instance.gamePanel.effects.spawnMissile(new int[]{position[0], position[1], difficulty, 0, i});
                    }
                }
                break;
            case 2:
                ++timer;
                if (timer >= 30) {
                    timer = 0;
                    for (int i = 0; i < EnemyTables.circlePatterns[difficulty][0].length; i++) {
                        MainActivity.instance.gamePanel.effects.spawnMissile(new int[]{position[0], position[1], difficulty, 0, i});
                    }
                }
                break;
        }
    }

    // 9 体型子弹缠绕状态
    private void fireStream() {
        // Difficulty 0 runs two independent clocks: row 0 in full every 15 frames and row 1 in
        // full every 30 frames.
        switch (difficulty) {
            case 0:
                ++timer;
                if (timer >= 15) {
                    timer = 0;
                    for (int i = 0; i < EnemyTables.streamPatterns[difficulty][0].length; i++) {
                        MainActivity.instance.gamePanel.effects.spawnBomb(new int[]{position[0], position[1], difficulty, 0, i});
                    }
                }
                ++volleyTimer;
                if (volleyTimer >= 30) {
                    volleyTimer = 0;
                    for (int i = 0; i < EnemyTables.streamPatterns[difficulty][1].length; i++) {
                        MainActivity.instance.gamePanel.effects.spawnBomb(new int[]{position[0], position[1], difficulty, 1, i});
                    }
                }
                break;
            case 1:
                ++volleyTimer;
                // Every 3 frames one shot from row 1 and one from row 2 at the same index, which
                // sweeps back and forth: with a row of 5 the order is 0, 1, 2, 3, 4, 3, 2, 1, 0, 1
                // and so on, never firing an end twice in a row.
                if (volleyTimer >= 3) {
                    volleyTimer = 0;
                    MainActivity.instance.gamePanel.effects.spawnBomb(new int[]{position[0], position[1], difficulty, 1, shotIndex});
                    MainActivity.instance.gamePanel.effects.spawnBomb(new int[]{position[0], position[1], difficulty, 2, shotIndex});
                    switch (pattern) {
                        case 0:
                            ++shotIndex;
                            if (shotIndex >= EnemyTables.streamPatterns[difficulty][1].length) {
                                shotIndex = EnemyTables.streamPatterns[difficulty][1].length - 2;
                                pattern = 1;
                            }
                            break;
                        case 1:
                            --shotIndex;
                            if (shotIndex < 0) {
                                shotIndex = 1;
                                pattern = 0;
                            }
                            break;
                    }
                }
                break;
            case 2:
                ++timer;
                // Difficulty 2 fires the whole of row 0 every 30 frames.
                if (timer >= 30) {
                    timer = 0;
                    for (int i = 0; i < EnemyTables.streamPatterns[difficulty][0].length; i++) {
                        MainActivity.instance.gamePanel.effects.spawnBomb(new int[]{position[0], position[1], difficulty, 0, i});
                    }
                }
                break;
        }
    }

    // 10 环绕扇面射击
    private void fireWave() {
        // Difficulty 0 switches every 200 frames between a paired sweep every 3 frames (same
        // mirroring as fireCircle) and a full row 1 fan every 10 frames.
        switch (difficulty) {
            case 0:
                switch (pattern) {
                    case 0:
                        ++timer;
                        if (timer >= 3) {
                            timer = 0;
                            MainActivity.instance.gamePanel.effects.spawnGuidedMissile(new int[]{position[0], position[1], difficulty, 0, shotIndex});
                            MainActivity.instance.gamePanel.effects.spawnGuidedMissile(new int[]{position[0], position[1], difficulty, 0, (EnemyTables.wavePatterns[difficulty][0].length - shotIndex) % EnemyTables.wavePatterns[difficulty][0].length});
                            ++shotIndex;
                            if (shotIndex >= EnemyTables.wavePatterns[difficulty][0].length) {
                                shotIndex = 0;
                            }
                        }
                        break;
                    case 1:
                        ++volleyTimer;
                        if (volleyTimer >= 10) {
                            volleyTimer = 0;
                            for (int i = 0; i < EnemyTables.wavePatterns[difficulty][1].length; i++) {
                                MainActivity.instance.gamePanel.effects.spawnGuidedMissile(new int[]{position[0], position[1], difficulty, 1, i});
                            }
                        }
                        break;
                }
                ++burstTimer;
                if (burstTimer >= 200) {
                    burstTimer = 0;
                    pattern = 1 - pattern;
                }
                break;
            case 1:
                // Difficulty 1 fires a full row every 10 frames, alternating between rows 0 and 1.
                ++timer;
                if (timer >= 10) {
                    timer = 0;
                    for (int i = 0; i < EnemyTables.wavePatterns[difficulty][pattern].length; i++) {
                        MainActivity.instance.gamePanel.effects.spawnGuidedMissile(new int[]{position[0], position[1], difficulty, pattern, i});
                    }
                    pattern = 1 - pattern;
                }
                break;
            case 2:
                ++timer;
                // Difficulty 2 fires the whole of row 0 every 10 frames.
                if (timer >= 10) {
                    timer = 0;
                    for (int i = 0; i < EnemyTables.wavePatterns[difficulty][0].length; i++) {
                        MainActivity.instance.gamePanel.effects.spawnGuidedMissile(new int[]{position[0], position[1], difficulty, 0, i});
                    }
                }
                break;
        }
    }
    /* --------------------- */

    /** 管理上色模式 - 上色过程：不显示→逐渐显示→逐渐隐藏→不显示 */ 
    private void updateFade() {
        // Alpha moves 51 per frame, so fading in takes 5 frames to 255 and fading out 5 more back
        // to 0; mode 0 leaves alpha alone.
        switch (fadeMode) {
            case 1:
                if ((alpha += 51) >= 255) {
                    alpha = 255;
                    fadeMode = 2;
                }
                break;
            case 2:
                if ((alpha -= 51) <= 0) {
                    alpha = 0;
                    fadeMode = 0;
                }
                break;
        }
    }

    /** 管理普通敌机从受伤变回正常，持续时间：在initAttributes设置的 */ 
    private void updateHurtTimer() {
        // Counts hurt frames from 0, since takeDamage zeroed the counter through setFadeMode.
        ++stateTimer;
        // After attributes[2] frames the plane becomes normal again and can take hits; until then
        // hitBy ignores it.
        if (stateTimer >= attributes[2]) {
            stateTimer = 0;
            setState(0);
        }
    }

    /** 检测子弹与此敌机碰撞，若碰撞则扣血并返回true */ public boolean hitBy(int[] bullet, int damage) {
        boolean hit = false;
        // Only state 0 takes hits, so a plane is immune while entering, while hurt and while
        // exploding.
        if (isState(0)) {
            // Both boxes are converted from centre plus size to top-left plus size; the bullet
            // array is read as x, y, width, height.
            if (GameUtils.collisionChecker.intersects(bullet[0] - (bullet[2] / 2), bullet[1] - (bullet[3] / 2), bullet[2], bullet[3], position[0] - (position[2] / 2), position[1] - (position[3] / 2), position[2], position[3])) {
                takeDamage(damage);
                hit = true;
            }
        }
        return hit;
    }

    /**
     * Body first, then the explosion on top, then the boss bar over everything this plane draws.
     */
    public void drawAll(Canvas canvas, Paint paint) {
        drawBody(canvas, paint);
        drawExplosion(canvas, paint);
        drawHealthBar(canvas, paint);
    }

    /**
     * Empty hook called after drawAll on every draw.
     */
    public void drawOverlay(Canvas canvas, Paint paint) {}

    /* ---------- GETTERS ---------- */

    public boolean isDrawable() {
        // Bosses stay visible while exploding; normal planes do not.
        return attributes[5] >= 7 || !isState(2);
    }

    /**
     * Indices 0 and 1 are the centre, 2 and 3 the hitbox size.
     */
    public int getPosition(int index) {
        return position[index];
    }

    /**
     * Reads the level from the game panel on each call; resetState uses it for the drop roll.
     */
    public int getLevel() {
        return MainActivity.instance.gamePanel.getLevel();
    }

    public boolean isDead() {
        return dead;
    }

    public boolean isOnScreen() {
        // True only in states 0 or 1 and with the centre inside the screen rectangle, edges
        // included; an exploding plane or one still entering is never on screen by this test.
        return (isState(0) || isState(1)) && position[0] >= 0 && position[0] <= screenWidth && position[1] >= 0 && position[1] <= screenHeight;
    }

    /**
     * Index 0 is max health, 1 score, 2 hurt frames, 3 animation frame count, 4 collision damage
     * and 5 the plane type.
     */
    public int getAttribute(int index) {
        return attributes[index];
    }

    public int getConfig(int index) {
        return config[index];
    }
}

/*
 * Runs one level of a vertical scroller as a Scene: startGame loads the level's bitmaps, reads
 * saved progress and builds the play objects, and after that the host's calls drive it. onUpdate
 * reads the first touch point and routes it through the shared HitBoxes, chosen by state, stage,
 * overlay, mode and menuPage. onEnter advances per-call logic such as the score counter, the
 * result tallies and the play objects. onDraw paints the whole scene into GameCanvas's off-screen
 * buffer and then copies it to the real canvas. finishLevel tallies the result into powerSlots and
 * shows the result screen, and openPanel saves progress, releases the play objects and leaves the
 * scene.
 */
package com.FenveVo.scene;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Message;

import com.FenveVo.core.EnemyTables;
import com.FenveVo.core.HangarTables;
import com.FenveVo.core.GameCanvas;
import com.FenveVo.core.GameConfig;
import com.FenveVo.core.GameConstants;
import com.FenveVo.core.GameState;
import com.FenveVo.core.SaveData;
import com.FenveVo.core.SoundId;
import com.FenveVo.core.SoundManager;
import com.FenveVo.core.StageView;
import com.FenveVo.core.HitBoxes;
import com.FenveVo.enemy.SpriteManager;
import com.FenveVo.level.LevelStage;
import com.FenveVo.stage.StageIntro;
import com.FenveVo.sprite.animation.AnimationSprite;
import com.FenveVo.planeIns.MainActivity;
import com.game.engine.GameUtils;
import com.game.engine.Scene;
import com.game.graphics.BitmapLoader;

import java.util.ArrayList;

public class GameScreen extends Scene {
    /**
     * Step of the revive panel's entry animation: 0 falls, 1 bounces up, 2 falls to rest, 3 slides
     * sideways, and any higher value leaves it still.
     */
    private int planePhase;
    /**
     * Two background tiles, each holding the centre [x, y] used to draw it.
     */
    private int[][] scrollPositions;
    /**
     * Counts drawn frames while scrolling is off, and each 30th frame lowers scrollSpeed by one.
     */
    private int scrollTick;
    /** 当前关卡索引 */
    private int level;
    /** 子状态 */
    private int subState;
    /** 是否显示提示 */
    private boolean showHint;
    /** 关卡总数 */
    private int levelCount;
    /** 滚动速度 */
    private int scrollSpeed;
    /**
     * Starts at 1, is set to 3 by a revive and is lowered by loseLife with no floor.
     */
    private int lives;
    /**
     * Sub-screen used while state is 0 and overlay is 0: 1 and 3 start StageView slide-ins, 2
     * starts its options, and anything else (-1 after initStage) shows the main menu.
     */
    private int stage;
    /** 本关是否过关 */
    private boolean soundOn;
    /** 主状态，-1 表示游戏进行中 */
    private int state;
    /**
     * The real score. displayScore chases it one unit per onEnter call, and the HUD draws
     * displayScore.
     */
    private int score;
    private int displayScore;
    /**
     * Play sub-mode used when state matches none of 0 to 6. Only mode 0 draws the play screen and
     * handles its touches.
     */
    private int mode;
    /**
     * While state is 0, a value of 0 shows the main-menu path and any other value shows the revive
     * panel. setPendingAction writes it.
     */
    private int overlay;
    /**
     * Height of the current level's background bitmap, read in initScroll and used both to stack
     * the two tiles and to wrap them.
     */
    private int imageHeight;
    /**
     * While false, drawScrollingTiles slows the scroll toward the level's minimum speed.
     */
    private boolean scrolling;
    /**
     * Grows once per drawPlane call. The revive button only acts once it reaches cooldownMax, and
     * a revive or a close resets it to 0.
     */
    private int cooldown;
    /**
     * Created in initObjects, then updated and drawn only in play mode 0. releaseResources clears
     * it.
     */
    public LevelStage shop;
    /**
     * Created in initObjects and drawn each frame by drawHintLayer. releaseResources sets it to
     * null, so that draw path needs initObjects to run again first.
     */
    public StageIntro payment;
    /**
     * Seven values copied from the saved layer states. Entries 3 and 4 pick the coin count and the
     * maximum health from HangarTables.
     */
    private int[] upgradeLevels;
    /**
     * Three values copied from the saved upgrade states.
     */
    private int[] upgradeCounts;
    private int maxHealth;
    private int health;
    /**
     * Shown at the bottom of the play screen. buyCoin spends one and addCoin adds one up to the
     * starting count.
     */
    private int coins;
    /**
     * Last touch position. It is kept after the finger lifts because onUpdate only overwrites it
     * while a touch is present.
     */
    private int touchX;
    private int touchY;
    public SpriteManager effects;
    /**
     * Number of drawPlane frames needed in cooldown before the revive button responds.
     */
    private int cooldownMax;
    /**
     * Page of the select screen (state 5): 0 and 1 are drawn pages, and 2 is stored just before
     * switching to state 6.
     */
    private int menuPage;
    /**
     * Three buttons, each [centreX, centreY, width, height]. drawMainMenu draws them and
     * handleMenuTap hit-tests them.
     */
    private int[][] menuButtons;
    /**
     * Five result rows, each [x, y, target, shown]. tickSlots moves shown toward target, and
     * finishLevel fills the targets of rows 2 to 4.
     */
    private int[][] powerSlots;
    /**
     * Eight saved ranking values, kept in descending order by insertScore.
     */
    private int[] highScores;
    /**
     * Short-lived animations added by addParticle. drawEffects removes finished ones.
     */
    private ArrayList<AnimationSprite> particles;
    /**
     * Centre [x, y] of the revive panel, animated by drawPlane.
     */
    private int[] planePos;
    /**
     * Three stop heights for the panel: 0 is the first landing (centre plus 30), 1 is the bounce
     * top (centre minus 20) and 2 is the resting centre.
     */
    private int[] slideY;
    /**
     * Vertical motion: [current speed, speed restored after each stop, amount added to the speed
     * each frame].
     */
    private int[] slideSpeed;
    private int[] slideX;
    /**
     * Horizontal motion for phase 3: [current step, amount added to the step each frame].
     */
    private int[] slideAccel;
    private int slideTarget;
    private int animPhase;
    /**
     * Bitmap ids loaded by buildIdList and released by saveLists, which passes the same two lists.
     */
    private ArrayList<Integer> idList;
    private ArrayList<Integer> extraList;
    /** 预加载的图片编号 */
    private int[] defaultIds = new int[]{6, 7, 8, 9, 14, 15, 16, 18, 22, 28, 40, 56, 57, 65, 66,
            67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 87, 120, 138, 158, 159, 160, 161,
            162, 163, 204, 208, 209, 210, 211, 212, 213, 214, 215, 216, 217, 225, 226, 229};
    /**
     * Empty, so extraList ends up holding only the level's background id.
     */
    private int[] extraIds = new int[0];

    /**
     * The array sizes set here decide every loop count that follows: two background tiles, seven
     * upgrades, three menu buttons, five result slots and eight high scores.
     */
    public GameScreen() {
        this.overlay = 0;
        this.scrollPositions = new int[2][2];
        this.upgradeLevels = new int[7];
        this.upgradeCounts = new int[3];
        this.cooldownMax = 20;
        this.menuButtons = new int[3][4];
        this.powerSlots = new int[5][4];
        this.lives = 1;
        this.highScores = new int[8];
        this.particles = new ArrayList<>();
        planePos = new int[2];
        slideY = new int[3];
        slideSpeed = new int[3];
        slideX = new int[2];
        slideAccel = new int[2];
        this.idList = new ArrayList<>();
        this.extraList = new ArrayList<>();
    }

    /**
     * Moves each slot's shown value up by one per call until it reaches its target, which makes
     * the result numbers count up. A target of 35 is reached after 35 calls, and a shown value
     * above its target is left unchanged.
     */
    private void tickSlots() {
        for (int i = 0; i < powerSlots.length; i++) {
            if (powerSlots[i][3] < powerSlots[i][2]) {
                powerSlots[i][3] = powerSlots[i][3] + 1;
            }
        }
    }

    /**
     * The play stage is updated before the sprite manager on each call.
     */
    private void updateShop() {
        shop.update();
        effects.update();
    }

    /**
     * 检查返回
     */
    private void checkBack() {
        // Polled from onEnter in state 6. Once StageView reports it has finished, play resumes in
        // state -1.
        if (StageView.instance.isFinished()) {
            setState(-1);
        }
    }

    /**
     * 数值动态
     */
    private void animateScore() {
        // Steps displayScore by one toward score. A gap of 300 takes 300 calls unless displayScore
        // is moved as well, which the revive paths do so the bonus appears at once.
        if (score > displayScore) {
            displayScore++;
        }
        if (score < displayScore) {
            displayScore--;
        }
    }

    /**
     * 列表初始化
     */
    private void buildIdList() {
        // Both lists are cleared first, so ids from an earlier level do not pile up across
        // startGame calls.
        idList.clear();
        extraList.clear();
        for (int i : defaultIds) {
            idList.add(new Integer(i));
        }
        for (int i : extraIds) {
            extraList.add(new Integer(i));
        }
        // The background id for the current level goes in extraList, and everything else goes in
        // idList.
        extraList.add(new Integer(GameConstants.scoreFrames[level]));
        for (int i = 0; i < GameConstants.planeIds.length; i++) {
            idList.add(new Integer(GameConstants.planeIds[i]));
        }
        for (int i = 0; i < GameConstants.bulletIds.length; i++) {
            idList.add(new Integer(GameConstants.bulletIds[i]));
        }
        // Each wing base id adds three consecutive ids: base, base plus 1 and base plus 2.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < GameConstants.wingFrames.length; j++) {
                idList.add(new Integer(GameConstants.wingFrames[j] + i));
            }
        }
        // A zero entry means this level has no extra frame to load.
        if (GameConstants.lowHealthFrames[level] != 0) {
            idList.add(new Integer(GameConstants.lowHealthFrames[level]));
        }
        for (int i : GameConstants.enemyIds) {
            idList.add(new Integer(i));
        }
        for (int i : GameConstants.enemyBulletIds) {
            idList.add(new Integer(i));
        }
        for (int i : GameConstants.explosionIds) {
            idList.add(new Integer(i));
        }
        for (int i : GameConstants.itemIds) {
            idList.add(new Integer(i));
        }
        for (int i : GameConstants.bossIds) {
            idList.add(new Integer(i));
        }
        for (int i : GameConstants.bossBulletIds) {
            idList.add(new Integer(i));
        }
        for (int i : GameConstants.effectIds) {
            idList.add(new Integer(i));
        }
        for (int i : GameConstants.shieldIds) {
            idList.add(new Integer(i));
        }
        for (int i : GameConstants.hudIds) {
            idList.add(new Integer(i));
        }
        for (int i : GameConstants.digitIds) {
            idList.add(new Integer(i));
        }
        idList.add(223);
        // Everything is loaded in one call at the end. initScroll and resetPlane read bitmap sizes
        // afterwards, so they must run after this.
        BitmapLoader.load(idList, extraList);
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // payment is set to null here, so drawHintLayer cannot run again until initObjects creates
        // a new one.
        shop.clearAll();
        payment = null;
        effects.clearAll();
    }

    /**
     * 更新排名
     */
    private void insertScore() {
        // Copies the eight saved scores into a nine-slot array, puts the current score last, sorts
        // by swapping so larger values move forward, and keeps the first eight, so the smallest of
        // the nine drops out. For example, [900, 500, 0, ...] with score 600 becomes [900, 600,
        // 500, ...].
        int[] tmp = new int[(highScores.length + 1)];
        for (int i = 0; i < highScores.length; i++) {
            tmp[i] = highScores[i];
        }
        tmp[tmp.length - 1] = score;
        for (int i = 0; i < tmp.length - 1; i++) {
            for (int j = i + 1; j < tmp.length; j++) {
                if (tmp[i] < tmp[j]) {
                    int t = tmp[i];
                    tmp[i] = tmp[j];
                    tmp[j] = t;
                }
            }
        }
        for (int i = 0; i < highScores.length; i++) {
            highScores[i] = tmp[i];
        }
        // The sorted ranking is written back to SaveData. endLevel calls save() afterwards to
        // persist it.
        SaveData.instance.setStats(highScores);
    }

    /**
     * Sets the layer order: background tiles and state screens first, then the hit-box buttons on
     * top.
     */
    private void drawBackground(Canvas c, Paint paint) {
        drawMidLayer(c, paint);
        drawSprites(c, paint);
        drawEmpty(c, paint);
    }

    private void drawMidLayer(Canvas c, Paint paint) {
        drawScrollingTiles(c, paint);
        drawOverlay(c, paint);
        drawState(c, paint);
    }

    /**
     * Both tiles move first and are wrapped afterwards, so a wrapping tile is placed against the
     * other tile's already updated position.
     */
    private void drawScrollingTiles(Canvas c, Paint paint) {
        for (int i = 0; i < scrollPositions.length; i++) {
            GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(GameConstants.scoreFrames[level]), scrollPositions[i][0], scrollPositions[i][1], 0);
            // The tiles move inside the draw pass, so the scroll rate follows the number of drawn
            // frames, not onEnter calls.
            scrollPositions[i][1] += scrollSpeed;
        }
        // 两张背景交替衔接
        for (int i = 0; i < scrollPositions.length; i++) {
            // A tile wraps once its centre passes viewHeight plus half the image height, which
            // means its top edge has left the bottom. It then sits one image height above the
            // other tile. With viewHeight 800 and imageHeight 1000, a tile wraps at y 1300.
            if (scrollPositions[i][1] >= viewHeight + (imageHeight / 2)) {
                scrollPositions[i][1] = scrollPositions[1 - i][1] - imageHeight;
            }
        }
        // Scrolling eases down only while scrolling is off: from speed 4 to a level minimum of 1
        // takes 90 drawn frames. Nothing here raises the speed again.
        if (!scrolling) {
            scrollTick++;
            if (scrollTick >= 30) {
                scrollTick = 0;
                scrollSpeed--;
                if (scrollSpeed <= EnemyTables.minScrollSpeeds[level]) {
                    scrollSpeed = EnemyTables.minScrollSpeeds[level];
                }
            }
        }
    }

    /**
     * 保存关卡
     */
    private void endLevel(boolean isComplete) {
        // The next layer is unlocked only for a completed level, but the score and the ranking are
        // saved either way. save() comes last so all three writes are stored together.
        if (isComplete) {
            SaveData.instance.setLayer(level + 1);
        }
        SaveData.instance.setScore(score);
        insertScore();
        SaveData.instance.save();
    }

    private void drawOverlay(Canvas c, Paint paint) {
        switch (state) {
            case 0:
                switch (stage) {
                    default:
                        return;
                }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                break;
            default:
                switch (mode) {
                    default:
                        return;
                }
        }
    }

    /**
     * 绘制状态界面
     */
    private void drawState(Canvas c, Paint paint) {
        // In state 0, stage picks the StageView dialog, and overlay picks between the main menu
        // and the revive panel. States with no case draw the play screen in mode 0, in this order:
        // effects, stats, score, hint.
        switch (state) {
            case 0:
                switch (stage) {
                    case 0:
                        break;
                    case 1:
                    case 3:
                        StageView.instance.drawSlideIn(c, paint);
                        break;
                    case 2:
                        StageView.instance.drawOptions(c, paint);
                        break;
                    default:
                        if (overlay == 0) {
                            drawMainMenu(c, paint);
                            break;
                        }
                        drawPlane(c, paint);
                        break;
                }
                break;
            case 1:
                drawMenu(c, paint);
                break;
            case 2:
                drawPageTwo(c, paint);
                break;
            case 3:
                drawPageThree(c, paint);
                break;
            case 4:
                drawPageFour(c, paint);
                break;
            case 5:
                drawSelectPage(c, paint);
                break;
            case 6:
                drawPageSix(c, paint);
                break;
            default:
                switch (mode) {
                    case 0:
                        drawEffects(c, paint);
                        drawStats(c, paint);
                        drawHud(c, paint);
                        drawHintLayer(c, paint);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    private void drawHud(Canvas c, Paint paint) {
        // Draws displayScore rather than score, so the number counts toward the real value.
        GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(67), 445, 30, 0);
        GameUtils.bitmapRenderer.drawNumber(c, paint, BitmapLoader.getBitmap(28), displayScore, 257, 25, 0, 3);
    }

    private void drawEffects(Canvas c, Paint paint) {
        effects.draw(c, paint);
        shop.draw(c, paint);
        // Walks the list backwards so that removing a finished particle does not skip the next
        // one. Finished particles are therefore cleared only while this draw path runs.
        int i = particles.size() - 1;
        while (i >= 0) {
            if (particles.get(i).isFinished()) {
                particles.remove(i);
            } else {
                particles.get(i).render(c, paint);
            }
            i--;
        }
    }

    private void drawStats(Canvas c, Paint paint) {
        GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(71), viewWidth / 2, 32, 0);
        c.save();
        // Health is drawn between save and restore so the number draw cannot leave changes on the
        // canvas state for the images after it.
        GameUtils.bitmapRenderer.drawNumber(c, paint, BitmapLoader.getBitmap(72), health, 120, 25, 0, 3);
        c.restore();
        GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(74), 30, 760, 0);
        GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(73), 430, 760, 0);
        GameUtils.bitmapRenderer.drawNumber(c, paint, BitmapLoader.getBitmap(75), coins, 450, 775, 0, 0);
    }

    private void drawHintLayer(Canvas c, Paint paint) {
        // Calls payment every frame, so payment must not be null while the play screen is drawn.
        payment.drawFrame(c, paint);
        if (showHint) {
            GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(56), viewWidth / 2, (viewHeight / 2) - 40, 0);
        }
    }

    private void setMode(int newMode) {
        this.mode = newMode;
        switch (newMode) {
            default:
                return;
        }
    }

    /**
     * Button i is drawn with frame i of a three-frame strip at its menuButtons position, so what
     * is drawn lines up with the areas handleMenuTap tests.
     */
    private void drawMainMenu(Canvas c, Paint paint) {
        GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(77), viewWidth / 2, viewHeight / 2, 0);
        GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(78), viewWidth / 2, 144 + 72, 0);
        for (int i = 0; i < menuButtons.length; i++) {
            GameUtils.bitmapRenderer.drawFrame(c, paint, BitmapLoader.getBitmap(79), menuButtons[i][0], menuButtons[i][1], i, 3, 0);
        }
    }

    private void drawPlane(Canvas c, Paint paint) {
        // Every part of the panel is placed relative to planePos, so the whole panel moves
        // together while the animation runs.
        GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(213), (planePos[0] + (BitmapLoader.getBitmap(211).getWidth() / 2)) - 40, planePos[1] - (BitmapLoader.getBitmap(211).getHeight() / 2), 0);
        GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(211), planePos[0], planePos[1], 0);
        GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(215), planePos[0], planePos[1] - (BitmapLoader.getBitmap(211).getHeight() / 2), 0);
        GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(210), planePos[0] - 50, planePos[1] - 30, 0);
        GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(214), (planePos[0] + 120) - 60, planePos[1] + 100, 0);
        GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(212), planePos[0], planePos[1] + 160, 0);
        GameUtils.bitmapRenderer.drawNumber(c, paint, BitmapLoader.getBitmap(120), 3, (planePos[0] + BitmapLoader.getBitmap(210).getWidth()) - 100, planePos[1] - 110, 0, 0);
        GameUtils.bitmapRenderer.drawNumber(c, paint, BitmapLoader.getBitmap(120), 300, (planePos[0] + BitmapLoader.getBitmap(210).getWidth()) - 60, planePos[1] - 60, 0, 0);
        GameUtils.bitmapRenderer.drawNumber(c, paint, BitmapLoader.getBitmap(120), 1, (planePos[0] + BitmapLoader.getBitmap(210).getWidth()) - 100, planePos[1] - 3, 0, 0);
        GameUtils.bitmapRenderer.drawNumber(c, paint, BitmapLoader.getBitmap(120), 1, (planePos[0] + BitmapLoader.getBitmap(210).getWidth()) - 100, planePos[1] + 55, 0, 0);
        GameUtils.bitmapRenderer.drawNumber(c, paint, BitmapLoader.getBitmap(40), 1000, planePos[0] + 100, planePos[1] + 100, -20, 0);
        GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(68), planePos[0] + 180, planePos[1] + 100, 0);
        // 面板下落、回弹、再落下，然后横向滑入
        switch (planePhase) {
            case 0:
            case 2:
                // Speed grows by slideSpeed[2] each frame: with start 5 and step 10, the panel
                // moves 5, 15, 25 pixels. It is clamped at the stop height, and the speed goes
                // back to 5 for the next phase.
                planePos[1] = planePos[1] + slideSpeed[0];
                slideSpeed[0] = slideSpeed[0] + slideSpeed[2];
                if (planePos[1] >= slideY[planePhase]) {
                    planePos[1] = slideY[planePhase];
                    slideSpeed[0] = slideSpeed[1];
                    planePhase++;
                }
                break;
            case 1:
                // Moves upward, with the speed still growing each frame, until the bounce top is
                // reached.
                planePos[1] = planePos[1] - slideSpeed[0];
                slideSpeed[0] = slideSpeed[0] + slideSpeed[2];
                if (planePos[1] <= slideY[1]) {
                    planePos[1] = slideY[1];
                    slideSpeed[0] = slideSpeed[1];
                    planePhase++;
                }
                break;
            case 3:
                // Slides sideways with a growing step (3, 8, 13 and so on) until slideTarget is
                // reached, and then moves to phase 4, which does nothing.
                slideX[0] = slideX[0] + slideAccel[0];
                slideAccel[0] = slideAccel[0] + slideAccel[1];
                if (slideX[0] >= slideTarget) {
                    slideX[0] = slideTarget;
                    planePhase++;
                }
                break;
            default:
                break;
        }
        // Counts frames drawn with the panel shown. onUpdate's revive check reads this count.
        cooldown++;
    }

    /**
     * 切换状态
     */
    private void setState(int newState) {
        // Entering states 2, 3, 4 and 6 starts the matching StageView screen, and entering state 5
        // resets menuPage to 0. Other values, including -1 for play, only store the state.
        this.state = newState;
        switch (newState) {
            case 2:
                StageView.instance.onEnter();
                break;
            case 3:
                StageView.instance.onUpdate();
                break;
            case 4:
                StageView.instance.onExit();
                break;
            case 5:
                resetSubPage();
                break;
            case 6:
                StageView.instance.initSide();
                break;
            default:
                break;
        }
    }

    /**
     * Result screen (state 1). soundOn picks between two image sets, and each slot's shown value
     * is drawn, so the tallies count up while tickSlots runs.
     */
    private void drawMenu(Canvas c, Paint paint) {
        GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(14), viewWidth / 2, viewHeight / 2, 0);
        GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(80), viewWidth / 2, viewHeight / 2, 0);
        if (soundOn) {
            GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(81), viewWidth / 2, 96 + 96, 0);
            GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(82), 51 + 46, 260 + 388, 0);
        } else {
            GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(208), viewWidth / 2, 96 + 96, 0);
            GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(209), 60 + 32, 300 + 350, 0);
        }
        GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(226), (viewWidth - 92) - 20, 260 + 390, 0);
        for (int i = 0; i < powerSlots.length; i++) {
            GameUtils.bitmapRenderer.drawNumber(c, paint, BitmapLoader.getBitmap(120), powerSlots[i][3], powerSlots[i][0], powerSlots[i][1], -5, 3);
        }
    }

    private void drawPageTwo(Canvas c, Paint paint) {
        StageView.instance.drawOverlay(c, paint);
    }

    private void drawPageThree(Canvas c, Paint paint) {
        StageView.instance.drawTop(c, paint);
    }

    private void resetLevel() {
        this.levelCount = 8;
        // score and displayScore both start from the saved score, so no count-up plays when a
        // level begins.
        this.score = this.displayScore = getStat(0, 0);
        this.touchY = 0;
        this.touchX = 0;
        this.soundOn = false;
        this.showHint = false;
    }

    private void drawPageFour(Canvas c, Paint paint) {
        StageView.instance.drawSide(c, paint);
    }

    /**
     * The order matters. initScroll reads the background size that buildIdList loaded. initObjects
     * reads the saved upgrades before sizing health and coins. resetPlane reads bitmap sizes for
     * its start position.
     */
    private void initLevel() {
        initStage();
        initScroll();
        initObjects();
        initButtons();
        initSlots();
        resetSubPage();
        loadHighScores();
        onSuspend();
        resetPlane();
    }

    /**
     * Page 1 draws its close icon at the same place onUpdate puts layerBox for that page.
     */
    private void drawSelectPage(Canvas c, Paint paint) {
        switch (menuPage) {
            case 0:
                GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(77), viewWidth / 2, viewHeight / 2, 0);
                GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(159), 237, 387, 0);
                GameUtils.bitmapRenderer.drawFrame(c, paint, BitmapLoader.getBitmap(84), 80 + 60, 360 + 65, 0, 2, 0);
                GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(158), viewWidth / 2, 480 + 50, 0);
                break;
            case 1:
                GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(160), viewWidth / 2, viewHeight / 2, 0);
                GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(161), 127 + 87, 230 + 120, 0);
                GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(217), viewWidth / 2, 550 + 50, 0);
                GameUtils.bitmapRenderer.drawImage(c, paint, BitmapLoader.getBitmap(213), ((viewWidth / 2) + (BitmapLoader.getBitmap(160).getWidth() / 2)) - 40, ((viewHeight / 2) - (BitmapLoader.getBitmap(211).getHeight() / 2)) - 25, 0);
                break;
            default:
                break;
        }
    }

    private void initStage() {
        setMode(0);
        // Picks state 6 or the select screen (state 5) depending on what SaveData reports. stage
        // -1 means a later pause shows the main menu.
        if (SaveData.instance.isOld()) {
            setState(6);
        } else {
            setState(5);
        }
        setSubState(0);
        setStage(-1);
    }

    private void drawPageSix(Canvas c, Paint paint) {
        StageView.instance.drawCurtain(c, paint);
    }

    private void initScroll() {
        // Tile 0 starts centred and tile 1 sits exactly one image height above it. With viewHeight
        // 800 and imageHeight 1200, their centres start at y 400 and -800.
        this.imageHeight = BitmapLoader.getBitmap(GameConstants.scoreFrames[level]).getHeight();
        this.scrollSpeed = 4;
        this.scrollTick = 0;
        this.scrolling = true;
        for (int i = 0; i < scrollPositions.length; i++) {
            this.scrollPositions[i][0] = viewWidth / 2;
            this.scrollPositions[i][1] = (viewHeight / 2) - (this.imageHeight * i);
        }
    }

    /**
     * Draws the same HitBoxes that onUpdate sets up for each state, so the buttons shown match the
     * areas that respond to touch.
     */
    private void drawSprites(Canvas c, Paint paint) {
        switch (state) {
            case 0:
                switch (stage) {
                    case 0:
                        break;
                    case 1:
                    case 3:
                        HitBoxes.planeBox.draw(c, paint);
                        HitBoxes.enemyBox.draw(c, paint);
                        break;
                    case 2:
                        HitBoxes.enemyBox.draw(c, paint);
                        break;
                    default:
                        HitBoxes.sideBox.draw(c, paint);
                        break;
                }
                break;
            case 1:
                HitBoxes.moonBox.draw(c, paint);
                HitBoxes.layerBox.draw(c, paint);
                break;
            case 2:
                HitBoxes.planeBox.draw(c, paint);
                HitBoxes.enemyBox.draw(c, paint);
                break;
            case 3:
                HitBoxes.enemyBox.draw(c, paint);
                break;
            case 4:
                HitBoxes.sideBox.draw(c, paint);
                break;
            case 5:
                HitBoxes.sideBox.draw(c, paint);
                break;
            case 6:
                break;
            default:
                switch (mode) {
                    case 0:
                        HitBoxes.layerBox.draw(c, paint);
                        HitBoxes.moonBox.draw(c, paint);
                        HitBoxes.bombBox.draw(c, paint);
                        HitBoxes.bulletBox.draw(c, paint);
                        HitBoxes.sideBox.draw(c, paint);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Runs after the upgrade arrays are filled, because the table lookups below are indexed by
     * upgradeLevels[4] and upgradeLevels[3].
     */
    private void initObjects() {
        for (int i = 0; i < this.upgradeLevels.length; i++) {
            this.upgradeLevels[i] = getStat(2, i);
        }
        for (int i = 0; i < this.upgradeCounts.length; i++) {
            this.upgradeCounts[i] = getStat(3, i);
        }
        this.shop = new LevelStage();
        this.health = this.maxHealth = HangarTables.secondTabUpgrades[1][1][this.upgradeLevels[4]];
        // Starting coins use the same table entry that addCoin uses as its cap.
        this.coins = HangarTables.secondTabUpgrades[1][0][this.upgradeLevels[3]];
        this.payment = new StageIntro();
        this.effects = new SpriteManager();
    }

    private void drawEmpty(Canvas c, Paint paint) {
    }

    private void initButtons() {
        // Three 260 by 60 buttons centred across the screen, 60 pixels apart, at y 355, 415 and
        // 475.
        for (int i = 0; i < menuButtons.length; i++) {
            menuButtons[i][0] = viewWidth / 2;
            menuButtons[i][1] = i * 60 + 355;
            menuButtons[i][2] = 260;
            menuButtons[i][3] = 60;
        }
    }

    private void initSlots() {
        // The first four slots form a column at x 206 with y 257, 313, 369 and 425. The last slot,
        // which holds the total, sits at (283, 545). Each target and shown value starts at 0.
        for (int i = 0; i < powerSlots.length; i++) {
            if (i < powerSlots.length - 1) {
                powerSlots[i][0] = 206;
                powerSlots[i][1] = i * 56 + 257;
            } else {
                powerSlots[i][0] = 283;
                powerSlots[i][1] = 500 + 45;
            }
            powerSlots[i][2] = powerSlots[i][3] = 0;
        }
    }

    private void resetSubPage() {
        this.menuPage = 0;
    }

    private void loadHighScores() {
        for (int i = 0; i < highScores.length; i++) {
            // getStats is read once per index, so it must hold at least eight entries.
            highScores[i] = SaveData.instance.getStats()[i];
        }
    }

    private void buyCoin() {
        // Acts only while payment is idle. With no coins left it clamps the count at zero and
        // logs. Otherwise it spends one coin, switches payment to mode 1 and clears the sprite
        // manager's entities.
        if (payment.isIdle()) {
            if (coins <= 0) {
                coins = 0;
                GameUtils.debugLog("\u6ca1\u6709\u5fc5\u6740\u4e86\uff0c\u8bf7\u4ed8\u94b1\u4e70\ufffd?");
            } else {
                coins--;
                payment.setMode(1);
                effects.clearEntities();
            }
        }
    }

    private void handleMenuTap() {
        for (int i = 0; i < menuButtons.length; i++) {
            // The touch is tested as a 1 by 1 rectangle against each button, after converting the
            // button's centre to its top-left corner. The first button hit wins, and the method
            // returns.
            if (GameUtils.collisionChecker.intersects(this.touchX, this.touchY, 1, 1, menuButtons[i][0] - (menuButtons[i][2] / 2), menuButtons[i][1] - (menuButtons[i][3] / 2), menuButtons[i][2], menuButtons[i][3])) {
                // Button i maps to i plus 1: the first button opens stage 1, the second resumes
                // play, and the third opens stage 3.
                int state = i + 1;
                if (state == 0) {
                    setState(-1);
                } else if (state == 2) {
                    setState(-1);
                } else {
                    setStage(state);
                }
                return;
            }
        }
    }

    /**
     * Source 0 is the saved score, 1 is the current health, 2 is a saved layer state and 3 is a
     * saved upgrade state. Any other source gives 0.
     */
    public int getStat(int source, int index) {
        int value;
        switch (source) {
            case 0:
                value = SaveData.instance.getScore();
                break;
            case 1:
                value = this.health;
                break;
            case 2:
                value = SaveData.instance.getLayerStates()[index];
                break;
            case 3:
                value = SaveData.instance.getUpgradeStates()[index];
                break;
            default:
                value = 0;
                break;
        }
        return value;
    }

    public void addScore(int amount) {
        this.score += amount;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        // -16777216 is opaque black in Android's ARGB colour, so the buffer is cleared before each
        // frame.
        paint.setColor(-16777216);
        paint.setStyle(Paint.Style.FILL);
        GameCanvas.instance.getCanvas().drawRect(0.0f, 0.0f, (float) this.viewWidth, (float) this.viewHeight, paint);
        // The whole scene is drawn into the off-screen buffer and then copied, centred, onto the
        // real canvas. Drawing also moves the tiles, the panel and the particles.
        drawBackground(GameCanvas.instance.getCanvas(), paint);
        GameUtils.bitmapRenderer.drawImage(canvas, paint, GameCanvas.instance.getBuffer(), this.viewWidth / 2, this.viewHeight / 2, 0);
    }

    public void finishLevel(boolean cleared) {
        MainActivity.showInterstitialAd();
        this.soundOn = cleared;
        if (!cleared) {
            SoundManager.instance.playSound(SoundId.FAIL);
        }
        // On the last level (index 7 with levelCount 8), soundOn is forced false, so openPanel
        // neither unlocks nor advances past it.
        if (this.level == this.levelCount - 1) {
            this.soundOn = false;
        }
        // 结算：最后一栏为总分，必杀每个计 10
        this.powerSlots[2][2] = this.health;
        this.powerSlots[3][2] = this.coins;
        // The total is slots 0 plus 1 plus health plus coins times 10. For example, 15 + 5 + 80 +
        // 2 × 10 = 120, which is added to score, and the result screen counts it up.
        this.powerSlots[4][2] = ((this.powerSlots[0][2] + this.powerSlots[1][2]) + this.powerSlots[2][2]) + (this.powerSlots[3][2] * 10);
        this.score += this.powerSlots[4][2];
        setState(1);
    }

    public void addParticle(int[] params) {
        this.particles.add(new AnimationSprite(params));
    }

    @Override
    public void onUpdate() {
        // GameConfig.running is cleared whenever no finger is down. It is set while touching
        // outside play, and during play a touch leaves it unchanged.
        if (this.touchPoints.get(0) != null) {
            if (this.state != -1) {
                GameConfig.instance.running = true;
            }
        } else {
            GameConfig.instance.running = false;
        }
        GameConfig.instance.tick();
        if (this.touchPoints.get(0) != null) {
            Point point = (Point) this.touchPoints.get(0);
            this.touchX = point.x;
            this.touchY = point.y;
        }
        // Every screen shares the same HitBoxes, so each box is given its bounds for the current
        // screen before update is called. After the first box that reports a click, the remaining
        // checks are skipped.
        switch (this.state) {
            case 0:
                if (this.overlay == 0) {
                    switch (this.stage) {
                        case 0:
                            break;
                        case 1:
                            // The left button turns sound and music on, loads the sounds and
                            // starts music. The right button stops everything and releases the
                            // sound manager. Both return to the main menu.
                            HitBoxes.planeBox.setBounds(92, 520, 200, 100);
                            HitBoxes.planeBox.update(this.touchPoints);
                            if (HitBoxes.planeBox.isClicked()) {
                                GameState.soundEnabled = true;
                                GameState.musicEnabled = true;
                                SoundManager.instance.load();
                                SoundManager.instance.playMusic();
                                setStage(-1);
                                break;
                            }
                            HitBoxes.enemyBox.setBounds(this.viewWidth - 92, 520, 200, 100);
                            HitBoxes.enemyBox.update(this.touchPoints);
                            if (HitBoxes.enemyBox.isClicked()) {
                                GameState.soundEnabled = false;
                                GameState.musicEnabled = false;
                                SoundManager.instance.stopMusic();
                                SoundManager.instance.stopAllSounds();
                                SoundManager.instance.release();
                                setStage(-1);
                            }
                            break;
                        case 2:
                            HitBoxes.enemyBox.setBounds(this.viewWidth - 92, 650, 200, 100);
                            HitBoxes.enemyBox.update(this.touchPoints);
                            if (HitBoxes.enemyBox.isClicked()) {
                                setStage(-1);
                            }
                            break;
                        case 3:
                            HitBoxes.planeBox.setBounds(92, 520, 200, 100);
                            HitBoxes.planeBox.update(this.touchPoints);
                            if (HitBoxes.planeBox.isClicked()) {
                                setStage(-1);
                                openPanel(0);
                                break;
                            }
                            HitBoxes.enemyBox.setBounds(this.viewWidth - 92, 520, 200, 100);
                            HitBoxes.enemyBox.update(this.touchPoints);
                            if (HitBoxes.enemyBox.isClicked()) {
                                setStage(-1);
                            }
                            break;
                        default:
                            // The panel area is checked first, and only a tap inside it is tested
                            // against the three menu buttons.
                            HitBoxes.sideBox.setBounds(this.viewWidth / 2, this.viewHeight / 2, 320, 420);
                            HitBoxes.sideBox.update(this.touchPoints);
                            if (HitBoxes.sideBox.isClicked()) {
                                handleMenuTap();
                            }
                            break;
                    }
                    break;
                }
                // 复活面板
                HitBoxes.planeBox.setBounds(220, 560, 200, 100);
                HitBoxes.planeBox.update(this.touchPoints);
                if (HitBoxes.planeBox.isClicked() && this.cooldown >= this.cooldownMax) {
                    this.cooldown = 0;
                    if (this.score - 1000 >= 0) {
                        setState(-1);
                        addHealth(this.maxHealth);
                        this.shop.setPhase(0);
                        this.shop.setShield(true);
                        this.displayScore += 300;
                        addScore(300);
                        setPendingAction(0);
                        this.lives = 3;
                        break;
                    }
                    Message message = new Message();
                    message.what = 0;
                    MainActivity.instance.messageHandler.sendMessage(message);
                    break;
                }
                // The close icon resumes play without the revive bonuses, resets cooldown, steps
                // the stage's death animation and clears the overlay.
                HitBoxes.enemyBox.setBounds(415, 202, 50, 50);
                HitBoxes.enemyBox.update(this.touchPoints);
                if (HitBoxes.enemyBox.isClicked()) {
                    setState(-1);
                    this.cooldown = 0;
                    this.shop.tickDeathAnim();
                    setPendingAction(0);
                }
                break;
            case 1:
                // On the result screen, the left button goes on through openPanel(2) and the right
                // one through openPanel(1). Both save before leaving.
                HitBoxes.moonBox.setBounds(92, 650, 200, 100);
                HitBoxes.moonBox.update(this.touchPoints);
                if (HitBoxes.moonBox.isClicked()) {
                    openPanel(2);
                    break;
                }
                HitBoxes.layerBox.setBounds(this.viewWidth - 92, 650, 200, 100);
                HitBoxes.layerBox.update(this.touchPoints);
                if (HitBoxes.layerBox.isClicked()) {
                    openPanel(1);
                }
                break;
            case 2:
                HitBoxes.planeBox.setBounds(107, 442, 210, 100);
                HitBoxes.planeBox.update(this.touchPoints);
                if (!HitBoxes.planeBox.isClicked()) {
                    HitBoxes.enemyBox.setBounds(693, 442, 210, 100);
                    HitBoxes.enemyBox.update(this.touchPoints);
                    if (HitBoxes.enemyBox.isClicked()) {
                    }
                }
                break;
            case 3:
                HitBoxes.enemyBox.setBounds(673, 443, 255, 100);
                HitBoxes.enemyBox.update(this.touchPoints);
                if (HitBoxes.enemyBox.isClicked()) {
                }
                break;
            case 4:
                // A tap anywhere on the screen moves on to the select screen.
                HitBoxes.sideBox.setBounds(this.viewWidth / 2, this.viewHeight / 2, this.viewWidth, this.viewHeight);
                HitBoxes.sideBox.update(this.touchPoints);
                if (HitBoxes.sideBox.isClicked()) {
                    setState(5);
                }
                break;
            case 5:
                switch (this.menuPage) {
                    case 0:
                        HitBoxes.sideBox.setBounds(this.viewWidth / 2, this.viewHeight / 2, this.viewWidth, this.viewHeight);
                        HitBoxes.sideBox.update(this.touchPoints);
                        if (HitBoxes.sideBox.isClicked()) {
                            // menuPage is set to 2 before setState(6), which does not reset it.
                            this.menuPage = 2;
                            setState(6);
                        }
                        break;
                    case 1:
                        HitBoxes.moonBox.setBounds(this.viewWidth / 2, 600, 200, 100);
                        HitBoxes.moonBox.update(this.touchPoints);
                        if (HitBoxes.moonBox.isClicked()) {
                            // Needs a score of at least 2000. It then sets the stage's restart
                            // flag and shield and adds 2000 to both score and displayScore.
                            // Otherwise a message with what = 0 goes to MainActivity's handler,
                            // and the close icon is still checked in the same call.
                            if (this.score - 2000 >= 0) {
                                this.shop.setRestart(true);
                                this.displayScore += 2000;
                                addScore(2000);
                                this.shop.setShield(true);
                                setState(6);
                                break;
                            }
                            Message m = new Message();
                            m.what = 0;
                            MainActivity.instance.messageHandler.sendMessage(m);
                        }
                        HitBoxes.layerBox.setBounds(((viewWidth / 2) + (BitmapLoader.getBitmap(160).getWidth() / 2)) - 40, ((viewHeight / 2) - (BitmapLoader.getBitmap(211).getHeight() / 2)) - 25, 50, 50);
                        HitBoxes.layerBox.update(this.touchPoints);
                        if (HitBoxes.layerBox.isClicked()) {
                            setState(6);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                break;
            default:
                switch (this.mode) {
                    case 0:
                        // Play controls are checked in order: pause (with an interstitial),
                        // advanceLead, switchLead, buyCoin, then the drag area. Where boxes
                        // overlap, the first one checked wins.
                        HitBoxes.layerBox.setBounds(445, 53, 100, 100);
                        HitBoxes.layerBox.update(this.touchPoints);
                        if (HitBoxes.layerBox.isClicked()) {
                            setState(0);
                            MainActivity.showInterstitialAd();
                            break;
                        }
                        HitBoxes.moonBox.setBounds(80, 758, 160, 90);
                        HitBoxes.moonBox.update(this.touchPoints);
                        if (HitBoxes.moonBox.isClicked()) {
                            this.shop.advanceLead();
                            break;
                        }
                        HitBoxes.bulletBox.setBounds(40, 744, 70, 70);
                        HitBoxes.bulletBox.update(this.touchPoints);
                        if (HitBoxes.bulletBox.isClicked()) {
                            this.shop.switchLead();
                            break;
                        }
                        HitBoxes.bombBox.setBounds(447, 750, 70, 70);
                        HitBoxes.bombBox.update(this.touchPoints);
                        if (HitBoxes.bombBox.isClicked()) {
                            buyCoin();
                            break;
                        }
                        HitBoxes.sideBox.setBounds(this.viewWidth / 2, 417, this.viewWidth, 630);
                        HitBoxes.sideBox.update(this.touchPoints);
                        // The drag area uses isPressed, so the stage follows the finger every
                        // frame it is held. Once the finger lifts, the target goes back to (0, 0,
                        // 0).
                        if (HitBoxes.sideBox.isPressed()) {
                            this.shop.moveTo(this.touchX, this.touchY);
                            break;
                        }
                        this.shop.setTarget(0, 0, 0);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    public void setLevel(int index) {
        this.level = index;
    }

    public void setShowHint(boolean visible) {
        this.showHint = visible;
    }

    public int getHintMode() {
        return this.mode;
    }

    @Override
    public void onEnter() {
        // Runs on every call whatever the state, so the score counter keeps moving on the menu and
        // result screens too.
        animateScore();
        switch (state) {
            case 0:
                switch (stage) {
                    default:
                        return;
                }
            case 1:
                // On the result screen, each call moves the tallies one step.
                tickSlots();
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                break;
            case 6:
                checkBack();
                break;
            default:
                switch (mode) {
                    case 0:
                        // Stage and effects only advance in play mode 0, so pausing (state 0)
                        // freezes them.
                        updateShop();
                        return;
                    default:
                        return;
                }
        }
    }

    public void setSubState(int sub) {
        this.subState = sub;
        switch (sub) {
            default:
                return;
        }
    }

    public void setScrolling(boolean active) {
        // Passing false makes drawScrollingTiles slow the background down. Passing true stops that
        // easing but does not restore the speed.
        this.scrolling = active;
    }

    @Override
    public void onExit() {
    }

    public void setStage(int pendingChoice) {
        // Stages 1 and 3 start StageView with 0 and 2, and stage 2 opens its options. Other values
        // only store the stage.
        this.stage = pendingChoice;
        switch (pendingChoice) {
            case 1:
                StageView.instance.start(0);
                break;
            case 2:
                StageView.instance.initOptions(0);
                break;
            case 3:
                StageView.instance.start(2);
                break;
            default:
                break;
        }
    }

    public void onSuspend() {
    }

    public void openPanel(int type) {
        // Progress is unlocked only when the level was cleared and it is the furthest saved layer.
        // The ranking is saved in both cases. Resources are released before the scene hands
        // control to MainActivity.
        if (this.soundOn && this.level == SaveData.instance.getLayer()) {
            endLevel(true);
        } else {
            endLevel(false);
        }
        releaseResources();
        switch (type) {
            case 0:
            case 1:
                MainActivity.instance.returnToMenu(type);
                break;
            case 2:
                // Moves gamePanel to the next level only after a clear. Otherwise the level set on
                // gamePanel stays unchanged.
                if (this.soundOn) {
                    MainActivity.instance.gamePanel.setLevel(this.level + 1);
                }
                MainActivity.instance.startModeThree();
                break;
            default:
                break;
        }
    }

    public void resetPlane() {
        planePhase = 0;
        planePos[0] = viewWidth / 2;
        // The panel starts with its centre half a bitmap height above the top edge. With
        // viewHeight 800, the stops are 430 (landing), 380 (bounce top) and 400 (rest).
        planePos[1] = -BitmapLoader.getBitmap(6).getHeight() / 2;
        slideY[2] = viewHeight / 2;
        slideY[0] = slideY[2] + 30;
        slideY[1] = slideY[2] - 20;
        slideSpeed[1] = 5;
        slideSpeed[0] = 5;
        slideSpeed[2] = 10;
        slideX[0] = -BitmapLoader.getBitmap(7).getWidth() / 2;
        slideX[1] = 520;
        slideTarget = 92;
        slideAccel[0] = 3;
        slideAccel[1] = 5;
    }

    public void addHealth(int amount) {
        // Negative amounts work as damage. The result is clamped to the range 0 to maxHealth, so a
        // revive's addHealth(maxHealth) always refills completely.
        health += amount;
        if (health <= 0) {
            health = 0;
        }
        if (health >= maxHealth) {
            health = maxHealth;
        }
    }

    public void startGame() {
        // setLevel must be called first, because buildIdList and initScroll index by level. The
        // bitmaps are loaded before initLevel reads their sizes, and the shared hit boxes are
        // reset last.
        resetLevel();
        buildIdList();
        initLevel();
        HitBoxes.reset();
    }

    public void upgradeSlot(int index) {
        // finishLevel overwrites the targets of rows 2 to 4, so only rows 0 and 1 keep what is
        // added here.
        powerSlots[index][2] = powerSlots[index][2] + 1;
    }

    public int getUpgrade(int index) {
        return upgradeLevels[index];
    }

    public void saveLists() {
        // Releases exactly the ids gathered by the last buildIdList call.
        BitmapLoader.release(idList, extraList);
    }

    public int getCount(int index) {
        return upgradeCounts[index];
    }

    public void pause() {
        // Only play (state -1) can pause. The pause screen then shows the main menu or the revive
        // panel, depending on overlay.
        if (state == -1) {
            setState(0);
        }
    }

    public int getLevel() {
        return level;
    }

    public void setPendingAction(int action) {
        // Any value other than 0 makes the pause screen show the revive panel instead of the main
        // menu.
        this.overlay = action;
    }

    public void addCoin() {
        // The cap is the starting coin count from HangarTables for upgrade 3's level, so coins can
        // never go above what a level starts with.
        coins++;
        if (coins >= HangarTables.secondTabUpgrades[1][0][this.upgradeLevels[3]]) {
            coins = HangarTables.secondTabUpgrades[1][0][this.upgradeLevels[3]];
        }
    }

    public int getScrollSpeed() {
        return scrollSpeed;
    }

    public void loseLife() {
        lives--;
    }

    public int getLives() {
        return lives;
    }
}

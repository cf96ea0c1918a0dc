/*
 * Draws animated screens onto a caller's Canvas and Paint, fetching bitmaps by number from
 * BitmapLoader and drawing them through GameUtils.bitmapRenderer. start, initOptions and initSide
 * set positions and speeds that drawSlideIn, drawOptions and drawCurtain then both render and
 * advance on every call, so one call per frame sets the animation pace. Each multi-step animation
 * is a switch on a step counter whose cases accelerate a value, clamp it at a limit and move on to
 * the next step. drawCurtain sets finished when its last step completes, which isFinished reports.
 */
package com.FenveVo.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.FenveVo.planeIns.MainActivity;
import com.game.engine.GameUtils;
import com.game.engine.Scene;
import com.game.graphics.BitmapLoader;

public class StageView {
    public static StageView instance = new StageView();
    /**
     * Index into GameConstants.burstFrames for the image drawn over the sliding one.
     */
    private int phase;
    private int subPhase;
    private int slideLimit;
    private int[] slidePos = new int[2];
    private int optionIndex;
    private int imageWidth;
    private int imageHeight;
    private int scrollY;
    private int scrollStep;
    private int[] clipRect;
    int frameCount = 0;
    int bobY = 0;
    private int screenWidth;
    private int screenHeight;
    /**
     * targetY holds the stopping y for drawSlideIn steps 0, 1 and 2; speeds holds the current step
     * size, the value it resets to, and the per-frame acceleration.
     */
    private int[] targetY = new int[3];
    private int[] speeds = new int[3];
    private int[] panelPos;
    private int[] panelSpeed;
    private int[] sidePos;
    private int[] sideLimits;
    private int[] sideSpeeds;
    private boolean finished;
    private int stepCounter;
    private int[] dropPos;
    private int[] dropTargets;
    private int[] dropSpeeds;
    private int offset;

    public StageView() {
        this.clipRect = new int[4];
        this.panelPos = new int[2];
        this.panelSpeed = new int[2];
        this.sidePos = new int[2];
        this.sideLimits = new int[2];
        this.sideSpeeds = new int[3];
        this.dropPos = new int[2];
        this.dropTargets = new int[3];
        this.dropSpeeds = new int[3];
        instance = this;
        // Screen size is read once here; since the static instance is created when the class
        // loads, Scene's sizes must be set by then.
        this.screenWidth = Scene.viewWidth;
        this.screenHeight = Scene.viewHeight;
    }

    public void onEnter() {
    }

    /**
     * Prepares drawSlideIn: the image starts horizontally centred and half its height above the
     * top, the panel half its width off the left edge at y 520.
     */
    public void start(int phase) {
        this.phase = phase;
        this.subPhase = 0;
        this.slidePos[0] = this.screenWidth / 2;
        this.slidePos[1] = -BitmapLoader.getBitmap(6).getHeight() / 2;
        this.targetY[2] = this.screenHeight / 2;
        // Targets give a bounce around the centre: for a screen height of 800 the image falls to
        // 430, rises to 380 and settles at 400.
        this.targetY[0] = this.targetY[2] + 30;
        this.targetY[1] = this.targetY[2] - 20;
        this.speeds[1] = (this.speeds[0] = 5);
        this.speeds[2] = 10;
        this.panelPos[0] = -BitmapLoader.getBitmap(7).getWidth() / 2;
        this.panelPos[1] = 520;
        this.slideLimit = 92;
        this.panelSpeed[0] = 3;
        this.panelSpeed[1] = 5;
    }

    public void drawSlideIn(Canvas canvas, Paint paint) {
        GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(1), this.screenWidth / 2, this.screenHeight / 2, 0);
        GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(6), this.slidePos[0], this.slidePos[1], 0);
        GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(GameConstants.burstFrames[this.phase]), this.slidePos[0], this.slidePos[1], 0);
        GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(7), this.panelPos[0], this.panelPos[1], 0);
        GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(8), this.screenWidth - this.panelPos[0], this.panelPos[1], 0);
        // Each call draws first, then advances the current step; after step 3 no case matches, so
        // the picture stays put.
        switch (this.subPhase) {
            case 0:
            case 2: {
                // Speed grows by 10 each frame from 5, so after n frames of a step the image has
                // moved 5n² pixels: 5, 20, 45.
                this.slidePos[1] += this.speeds[0];
                this.speeds[0] += this.speeds[2];
                // Shared by steps 0 and 2, which read targetY[0] and targetY[2]; overshoot is
                // clamped to the target before speed resets for the next step.
                if (this.slidePos[1] >= this.targetY[this.subPhase]) {
                    this.slidePos[1] = this.targetY[this.subPhase];
                    this.speeds[0] = this.speeds[1];
                    ++this.subPhase;
                    break;
                }
                break;
            }
            case 1: {
                this.slidePos[1] -= this.speeds[0];
                this.speeds[0] += this.speeds[2];
                if (this.slidePos[1] <= this.targetY[1]) {
                    this.slidePos[1] = this.targetY[1];
                    this.speeds[0] = this.speeds[1];
                    ++this.subPhase;
                    break;
                }
                break;
            }
            case 3: {
                // The left panel slides right while its partner is drawn mirrored at screenWidth
                // minus the same x, so both close in toward the middle until x reaches 92.
                this.panelPos[0] += this.panelSpeed[0];
                this.panelSpeed[0] += this.panelSpeed[1];
                if (this.panelPos[0] >= this.slideLimit) {
                    this.panelPos[0] = this.slideLimit;
                    ++this.subPhase;
                    break;
                }
                break;
            }
        }
    }

    public void onUpdate() {
    }

    public void drawMenu(Canvas canvas, Paint paint, int switchIndex) {
        GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(27), this.screenWidth / 2, this.screenHeight / 2, 0);
        // Index 2 uses a fixed position and any other index is centred at y 89; switchIndex must
        // be a valid index into hitFrames.
        if (switchIndex != 2) {
            GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(GameConstants.hitFrames[switchIndex]), this.screenWidth / 2, 89, 0);
        } else {
            GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(GameConstants.hitFrames[switchIndex]), 146, 90, 0);
        }
        // bobY climbs 1 per frame for 20 frames and falls back for 20, then the 41st frame resets
        // both counters, so the image moves between y 680 and 700.
        if (switchIndex == 1) {
            ++this.frameCount;
            if (this.frameCount <= 20) {
                ++this.bobY;
            } else if (this.frameCount <= 40) {
                --this.bobY;
            } else {
                this.frameCount = 0;
                this.bobY = 0;
            }
            GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(225), 240, 680 + this.bobY, 0);
        }
        GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(18), 374, 744, 0);
    }

    public void onExit() {
    }

    /**
     * The window is as wide as the bitmap measured here, horizontally centred and spanning y 148
     * to 620; scrolling starts half that image's height below the window's bottom.
     */
    public void initOptions(int phase) {
        this.optionIndex = phase;
        this.imageWidth = BitmapLoader.getBitmap(15).getWidth();
        this.imageHeight = BitmapLoader.getBitmap(15).getHeight();
        this.clipRect[0] = (this.screenWidth - this.imageWidth) / 2;
        this.clipRect[1] = 148;
        this.clipRect[2] = (this.screenWidth + this.imageWidth) / 2;
        this.clipRect[3] = 620;
        this.scrollY = this.clipRect[3] + this.imageHeight / 2;
        this.scrollStep = 4;
    }

    public void drawOptions(Canvas canvas, Paint paint) {
        GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(1), this.screenWidth / 2, this.screenHeight / 2, 0);
        GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(14), this.screenWidth / 2, this.screenHeight / 2 - 50, 0);
        // optionIndex 1 scrolls a different bitmap and stops at y 370; indexes 0 and 2 stop at
        // 320; any other value draws no scrolling image.
        switch (this.optionIndex) {
            case 1: {
                canvas.save();
                canvas.clipRect(this.clipRect[0], this.clipRect[1], this.clipRect[2], this.clipRect[3]);
                GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(228), this.screenWidth / 2, this.scrollY, 0);
                canvas.restore();
                // Moves up 4 pixels a frame; once clamped at 370 the image stays there on every
                // later frame.
                this.scrollY -= this.scrollStep;
                if (this.scrollY <= 370) {
                    this.scrollY = 370;
                    break;
                }
                if (this.scrollY <= this.clipRect[1] - BitmapLoader.getBitmap(228).getHeight()) {
                    this.scrollY = this.clipRect[3] + BitmapLoader.getBitmap(228).getHeight() / 2;
                    break;
                }
                break;
            }
            case 0:
            case 2: {
                canvas.save();
                canvas.clipRect(this.clipRect[0], this.clipRect[1], this.clipRect[2], this.clipRect[3]);
                GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(15), this.screenWidth / 2, this.scrollY, 0);
                canvas.restore();
                this.scrollY -= this.scrollStep;
                if (this.scrollY <= 320) {
                    this.scrollY = 320;
                    break;
                }
                if (this.scrollY <= this.clipRect[1] - this.imageHeight / 2) {
                    this.scrollY = this.clipRect[3] + this.imageHeight / 2;
                    break;
                }
                break;
            }
        }
        // Both overlays are indexed by optionIndex, so it must be valid for smokeFrames and
        // trailFrames.
        GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(GameConstants.smokeFrames[this.optionIndex]), this.screenWidth / 2, 120, 0);
        GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(GameConstants.trailFrames[this.optionIndex]), this.screenWidth - 92 - 30, 650, 0);
    }

    public void drawOverlay(Canvas canvas, Paint paint) {
    }

    /**
     * Prepares drawCurtain: bars closed, side piece half its width off the left edge at
     * mid-height, number half its height above the top.
     */
    public void initSide() {
        this.finished = false;
        this.stepCounter = 0;
        this.offset = 0;
        this.sidePos[0] = -BitmapLoader.getBitmap(65).getWidth() / 2;
        this.sidePos[1] = this.screenHeight / 2;
        // The side piece overshoots right to x 306, then returns to 174; sideSpeeds holds current
        // step, reset value 2 and acceleration 3.
        this.sideLimits[0] = 306;
        this.sideLimits[1] = 174;
        this.sideSpeeds[1] = (this.sideSpeeds[0] = 2);
        this.sideSpeeds[2] = 3;
        this.dropPos[0] = this.screenWidth / 2;
        this.dropPos[1] = -BitmapLoader.getBitmap(66).getHeight() / 2;
        // Number stops at centre plus 50, centre minus 20, then centre, with speed starting at 5
        // and growing 5 per frame.
        this.dropTargets[2] = this.screenHeight / 2;
        this.dropTargets[0] = this.dropTargets[2] + 50;
        this.dropTargets[1] = this.dropTargets[2] - 20;
        this.dropSpeeds[0] = (this.dropSpeeds[2] = 5);
        this.dropSpeeds[1] = 5;
    }

    public void drawTop(Canvas canvas, Paint paint) {
    }

    public void drawSide(Canvas canvas, Paint paint) {
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void drawCurtain(Canvas canvas, Paint paint) {
        int[] array = new int[3];
        // Both bars use a zero-filled array, so they are black at alpha 200 of 255, growing inward
        // from the top and bottom edges by offset.
        fillRect(canvas, paint, 0, 0, this.screenWidth, this.offset, array, 200);
        int[] colors = new int[3];
        fillRect(canvas, paint, 0, this.screenHeight - this.offset, this.screenWidth, this.screenHeight, colors, 200);
        GameUtils.bitmapRenderer.drawFrame(canvas, paint, BitmapLoader.getBitmap(65), this.sidePos[0], this.sidePos[1], 0, 2, 0);
        GameUtils.bitmapRenderer.drawFrame(canvas, paint, BitmapLoader.getBitmap(65), this.screenWidth - this.sidePos[0], this.sidePos[1], 1, 2, 0);
        GameUtils.bitmapRenderer.drawNumber(canvas, paint, BitmapLoader.getBitmap(66), MainActivity.instance.gamePanel.getLevel() + 1, this.dropPos[0], this.dropPos[1], 0, 0);
        // Steps run in order: bars close, side piece swings right and back, number falls, rises
        // and settles, bars open, then everything rises off the top; step 8 has no case, so
        // nothing moves once finished is set.
        switch (this.stepCounter) {
            case 0: {
                this.offset += 5;
                if (this.offset >= 60) {
                    this.offset = 60;
                    ++this.stepCounter;
                    break;
                }
                break;
            }
            case 1: {
                // From 2 the speed gains 3 per frame, so the piece moves 2, 5, 8, 11 pixels on
                // successive frames.
                this.sidePos[0] += this.sideSpeeds[0];
                this.sideSpeeds[0] += this.sideSpeeds[2];
                if (this.sidePos[0] >= this.sideLimits[0]) {
                    this.sidePos[0] = this.sideLimits[0];
                    this.sideSpeeds[0] = this.sideSpeeds[1];
                    ++this.stepCounter;
                    break;
                }
                break;
            }
            case 2: {
                this.sidePos[0] -= this.sideSpeeds[0];
                this.sideSpeeds[0] += this.sideSpeeds[2];
                if (this.sidePos[0] <= this.sideLimits[1]) {
                    this.sidePos[0] = this.sideLimits[1];
                    this.sideSpeeds[0] = this.sideSpeeds[1];
                    ++this.stepCounter;
                    break;
                }
                break;
            }
            case 3:
            case 5: {
                this.dropPos[1] += this.dropSpeeds[0];
                this.dropSpeeds[0] += this.dropSpeeds[2];
                // stepCounter - 3 maps steps 3 and 5 onto dropTargets[0] and dropTargets[2].
                if (this.dropPos[1] >= this.dropTargets[this.stepCounter - 3]) {
                    this.dropPos[1] = this.dropTargets[this.stepCounter - 3];
                    this.dropSpeeds[0] = this.dropSpeeds[1];
                    ++this.stepCounter;
                    break;
                }
                break;
            }
            case 4: {
                this.dropPos[1] -= this.dropSpeeds[0];
                this.dropSpeeds[0] += this.dropSpeeds[2];
                if (this.dropPos[1] <= this.dropTargets[1]) {
                    this.dropPos[1] = this.dropTargets[1];
                    this.dropSpeeds[0] = this.dropSpeeds[1];
                    ++this.stepCounter;
                    break;
                }
                break;
            }
            case 6: {
                this.offset -= 5;
                if (this.offset <= 0) {
                    this.offset = 0;
                    ++this.stepCounter;
                    break;
                }
                break;
            }
            case 7: {
                // The number rises with the side piece at the same speed, so they leave together;
                // once the piece's y reaches minus a quarter of its height, the number is parked
                // half its height above the top and finished turns true.
                this.sidePos[1] -= this.sideSpeeds[0];
                this.dropPos[1] -= this.sideSpeeds[0];
                this.sideSpeeds[0] += this.sideSpeeds[2];
                if (this.sidePos[1] <= -BitmapLoader.getBitmap(65).getHeight() / 4) {
                    this.sidePos[1] = -BitmapLoader.getBitmap(65).getHeight() / 4;
                    this.dropPos[1] = -BitmapLoader.getBitmap(66).getHeight() / 2;
                    this.sideSpeeds[0] = this.sideSpeeds[1];
                    ++this.stepCounter;
                    this.finished = true;
                    break;
                }
                break;
            }
        }
    }

    public void fillRect(Canvas canvas, Paint paint, int left, int top, int right, int bottom, int[] rgb, int alpha) {
        // setAlpha must come after setColor, which replaces alpha with the colour's opaque value;
        // alpha goes back to 255 afterwards, but the colour and fill style stay set on the shared
        // paint.
        paint.setColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(alpha);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setAlpha(255);
    }
}

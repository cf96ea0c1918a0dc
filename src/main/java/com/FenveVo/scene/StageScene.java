/*
 * Runs a screen driven by stage: a menu with two buttons, then a play phase in which the three
 * icons held in positions are handled one at a time while rows of a sprite sheet fade in, after
 * which MainActivity.startModeTwo is called. start() must run first, since it loads the bitmaps
 * whose sizes initPositions reads; stop() releases the same lists. onEnter advances the timed
 * animation, onUpdate reacts to touches, and onDraw composes everything in the GameCanvas buffer
 * before copying it to the screen.
 */
package com.FenveVo.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.FenveVo.core.GameConstants;
import com.FenveVo.core.GameCanvas;
import com.FenveVo.core.GameState;
import com.FenveVo.core.HitBoxes;
import com.FenveVo.core.SaveData;
import com.FenveVo.core.SoundManager;
import com.FenveVo.core.StageView;
import com.FenveVo.planeIns.MainActivity;
import com.game.engine.GameUtils;
import com.game.engine.Scene;
import com.game.graphics.BitmapLoader;

import java.util.ArrayList;

public class StageScene extends Scene {
	public final int STATE_WAIT = 0;
	public final int STATE_MENU = 1;
	public final int STATE_PLAY = 2;
	private int[] baseIds = { 9, 205, 206, 207 };
	private int[] extraIds = {};
	/**
	 * Ticks spent in STATE_WAIT; once they reach waitLimit the stage switches to STATE_PLAY.
	 */
	private int waitTicks;
	private int waitLimit;
	public int stage;
	// per icon: [direction, x, y, target, step]
	private int[][] positions = new int[3][5];

	// per line: [value, state (0 waiting, 1 fading in, 2 done), alpha]
	private int[][] fadeStates = new int[7][3];
	private ArrayList<Integer> idList = new ArrayList<Integer>();
	private ArrayList<Integer> extraIdList = new ArrayList<Integer>();
	/**
	 * index selects both the icon in positions and the sheet drawFadeIcons shows; direction is the
	 * step size handed to initPositions.
	 */
	private int index;
	private int direction;

	private void setStage(int newStage) {
		stage = newStage;
		switch (stage) {
		case STATE_WAIT:
			break;
		case STATE_MENU:
			// Starts StageView's slide, which drawStage paints on every frame while the menu is
			// shown.
			StageView.instance.start(0);
			break;
		case STATE_PLAY:
			break;
		}
	}

	private void drawLayers(Canvas c, Paint p) {
		drawBackground(c, p);
		drawHelpers(c, p);
		drawEmpty(c, p);
	}

	private void drawBackground(Canvas c, Paint p) {
		drawSky(c, p);
		drawStage(c, p);
	}

	private void drawSky(Canvas c, Paint p) {
		switch (stage) {

		case STATE_WAIT:
			break;
		case STATE_MENU:
			break;

		case STATE_PLAY:
			break;
		}
	}

	private void drawStage(Canvas c, Paint p) {
		switch (stage) {

		case STATE_WAIT:
			GameUtils.bitmapRenderer.drawImage(c, p, BitmapLoader.getBitmap(0), viewWidth / 2, viewHeight / 2, 0);
			break;
		case STATE_MENU:
			StageView.instance.drawSlideIn(c, p);
			break;
		case STATE_PLAY:
			drawFadeIcons(c, p);
			break;
		}
	}

	private void drawFadeIcons(Canvas c, Paint p) {
		// Each case draws as many rows as its sheet has frames, at the row's fade alpha, and
		// restores full opacity after each so later draws are not dimmed.
		GameUtils.bitmapRenderer.drawImage(c, p, BitmapLoader.getBitmap(GameConstants.shootFrames[index]), positions[index][1], positions[index][2], 0);

		switch (index) {
		case 0:
			for (int i = 0; i < 7; ++i) {
				p.setAlpha(fadeStates[i][2]);
				GameUtils.bitmapRenderer.drawFrame(c, p, BitmapLoader.getBitmap(205), viewWidth / 2, 200 + i * 30, i, 7, 0);
				p.setAlpha(255);
			}
			break;
		case 1:
			for (int i = 0; i < 6; ++i) {
				p.setAlpha(fadeStates[i][2]);
				GameUtils.bitmapRenderer.drawFrame(c, p, BitmapLoader.getBitmap(206), viewWidth / 2, 200 + i * 30, i, 6, 0);
				p.setAlpha(255);
			}
			break;
		case 2:
			for (int i = 0; i < 4; ++i) {
				p.setAlpha(fadeStates[i][2]);
				GameUtils.bitmapRenderer.drawFrame(c, p, BitmapLoader.getBitmap(207), viewWidth / 2, 200 + i * 30, i, 4, 0);
				p.setAlpha(255);
			}
			break;
		}

	}

	private void initAll() {
		resetStage();
		initPositions();
		initFades();

	}

	private void drawHelpers(Canvas c, Paint p) {
		switch (stage) {
		case STATE_WAIT:
			break;
		case STATE_MENU:
			HitBoxes.instance.planeBox.draw(c, p);
			HitBoxes.instance.enemyBox.draw(c, p);
			break;
		case STATE_PLAY:
			HitBoxes.instance.sideBox.draw(c, p);
			break;
		}
	}

	@Override
	public void onDraw(Canvas c, Paint p) {
		p.setColor(Color.BLACK);
		p.setStyle(Paint.Style.FILL);
		// The offscreen canvas is cleared to black first so no earlier frame shows through, then
		// its buffer is drawn centred on c.
		GameCanvas.instance.getCanvas().drawRect(0.0F, 0.0F, viewWidth, viewHeight, p);
		drawLayers(GameCanvas.instance.getCanvas(), p);
		GameUtils.bitmapRenderer.drawImage(c, p, GameCanvas.instance.getBuffer(), viewWidth / 2, viewHeight / 2, 0);
	}

	@Override
	public void onUpdate() {
		switch (stage) {
		case STATE_WAIT:
			break;
		case STATE_MENU:
			HitBoxes.instance.planeBox.setBounds(92, 520, 200, 100);
			HitBoxes.instance.planeBox.update(touchPoints);
			// The left box turns sound and music on before switching; the return skips the right
			// box check for this tick.
			if (HitBoxes.instance.planeBox.isClicked()) {
				GameState.soundEnabled = true;
				GameState.musicEnabled = true;
				SoundManager.instance.load();
				SoundManager.instance.playMusic();
				setStage(STATE_PLAY);
				return;
			}
			HitBoxes.instance.enemyBox.setBounds(viewWidth - 92, 520, 200, 100);
			HitBoxes.instance.enemyBox.update(touchPoints);
			if (HitBoxes.instance.enemyBox.isClicked()) {
				addFlags(65536);
				GameState.soundEnabled = false;
				GameState.musicEnabled = false;
				setStage(STATE_PLAY);
			}
			break;

		case STATE_PLAY:
			GameState.soundEnabled = true;
			GameState.musicEnabled = true;
			SoundManager.instance.load();
			SoundManager.instance.playMusic();
			// sideBox spans the whole view, so any tap counts: it moves to the next icon with
			// fresh fades, or on the last icon starts mode two and shows an interstitial ad.
			HitBoxes.instance.sideBox.setBounds(StageScene.viewWidth / 2, StageScene.viewHeight / 2, StageScene.viewWidth, StageScene.viewHeight);
			HitBoxes.instance.sideBox.update(touchPoints);
			if (HitBoxes.instance.sideBox.isClicked()) {
				if (index < GameConstants.shootFrames.length - 1) {

					initFades();
					index++;
					GameUtils.debugLog("gameSta-->" + index);
				} else {
					MainActivity.instance.startModeTwo();
					MainActivity.showInterstitialAd();
				}

			}
			break;
		}
	}

	private void resetStage() {
		// Starting in STATE_PLAY skips the menu; the wait counters are still reset in case
		// STATE_WAIT is set later.
		setStage(STATE_PLAY);
		waitTicks = 0;
		waitLimit = 50;
	}

	private void drawEmpty(Canvas c, Paint p) {
	}

	@Override
	public void onEnter() {

		switch (stage) {
		case STATE_WAIT:
			// With waitLimit 50 this takes 51 calls: 50 increments, then the reset and switch.
			if (waitTicks < waitLimit)
				++waitTicks;
			else {
				waitTicks = 0;
				setStage(STATE_PLAY);
			}
			break;
		case STATE_PLAY:
			advance();
			break;
		}
	}

	private void initPositions() {
		index = 0;
		direction = 1;
		for (int i = 0; i < positions.length; ++i) {
			if (i < positions.length - 1) {
				// i % 2 * 2 sends the first icon to direction 0 or 1 and the second to 2 or 3,
				// with randomBelow(2) choosing between the pair; the last takes 1 -
				// positions[0][0], the horizontal direction the first did not get.
				positions[i][0] = i % 2 * 2 + GameUtils.randomBelow(2);

			} else {
				positions[positions.length - 1][0] = 1 - positions[0][0];
			}
			// Cases 0 and 1 fix y at mid-height and derive x and its target from half the bitmap
			// width; cases 2 and 3 fix x at mid-width and use half heights; cases 1 and 3 store
			// -direction as the step.
			switch (positions[i][0]) {
			case 0:
				positions[i][1] = StageScene.viewWidth - BitmapLoader.getBitmap(GameConstants.shootFrames[i]).getWidth() / 2;
				positions[i][2] = StageScene.viewHeight / 2;
				positions[i][3] = BitmapLoader.getBitmap(GameConstants.shootFrames[i]).getWidth() / 2;
				positions[i][4] = direction;
				break;
			case 1:
				positions[i][1] = BitmapLoader.getBitmap(GameConstants.shootFrames[i]).getWidth() / 2;
				positions[i][2] = StageScene.viewHeight / 2;
				positions[i][3] = StageScene.viewWidth - BitmapLoader.getBitmap(GameConstants.shootFrames[i]).getWidth() / 2;
				positions[i][4] = -direction;
				break;
			case 2:
				positions[i][1] = StageScene.viewWidth / 2;
				positions[i][2] = StageScene.viewHeight - BitmapLoader.getBitmap(GameConstants.shootFrames[i]).getHeight() / 2;
				positions[i][3] = BitmapLoader.getBitmap(GameConstants.shootFrames[i]).getHeight() / 2;
				positions[i][4] = direction;
				break;
			case 3:
				positions[i][1] = StageScene.viewWidth / 2;
				positions[i][2] = BitmapLoader.getBitmap(GameConstants.shootFrames[i]).getHeight() / 2;
				positions[i][3] = StageScene.viewHeight - BitmapLoader.getBitmap(GameConstants.shootFrames[i]).getHeight() / 2;
				positions[i][4] = -direction;
				break;
			}

		}
	}

	private void initFades() {

		for (int i = 0; i < fadeStates.length; ++i) {
			fadeStates[i][0] = SaveData.instance.getStats()[i];
			if (i == 0) {
				fadeStates[i][1] = 1;
			} else {
				fadeStates[i][1] = 0;
			}
			fadeStates[i][2] = 0;
		}
	}

	private void advance() {
		switch (positions[index][0]) {
		case 0:
		case 2:
			// positions[index][0] / 2 + 1 picks the moved coordinate: directions 0 and 1 give 1
			// (x), 2 and 3 give 2 (y). Once the value reaches its target it snaps to it and the
			// next icon begins with reset fades.
			positions[index][positions[index][0] / 2 + 1] += positions[index][4];
			if (positions[index][positions[index][0] / 2 + 1] >= positions[index][3]) {
				positions[index][positions[index][0] / 2 + 1] = positions[index][3];
				index++;
				initFades();
			}
			break;
		case 1:
		case 3:
			positions[index][positions[index][0] / 2 + 1] += positions[index][4];
			if (positions[index][positions[index][0] / 2 + 1] <= positions[index][3]) {
				positions[index][positions[index][0] / 2 + 1] = positions[index][3];
				index++;
				initFades();
			}
			break;
		default:
			break;
		}
		// Fires once the third icon has reached its target.
		if (index >= 3) {
			MainActivity.instance.startModeTwo();
		}
		updateFades();
	}

	private void updateFades() {
		for (int i = 0; i < fadeStates.length; ++i) {
			if (fadeStates[i][1] == 1) {
				fadeStates[i][2] += 10;
				if ((i < fadeStates.length - 1) && (fadeStates[i + 1][1] == 0) && (fadeStates[i][2] >= 180)) {
					fadeStates[i + 1][1] = 1;
				}
				if (fadeStates[i][2] >= 255) {
					fadeStates[i][2] = 255;

					fadeStates[i][1] = 2;
				}
			}
		}

	}

	@Override
	public void onExit() {
	}

	public void start() {
		// Loading comes before initAll because initPositions measures the shootFrames bitmaps.
		loadIds();
		initAll();
		HitBoxes.instance.reset();
	}

	public void stop() {
		// Releases the lists loadIds built, so the two must stay in step.
		BitmapLoader.release(idList, extraIdList);
	}

	private void loadIds() {
		idList.clear();
		extraIdList.clear();
		// Base ids and idleFrames go to idList; extraIds and shootFrames go to extraIdList.
		for (int j : baseIds)
			idList.add(j);
		for (int j : extraIds)
			extraIdList.add(j);
		for (int i = 0; i < GameConstants.idleFrames.length; ++i)
			idList.add(GameConstants.idleFrames[i]);
		for (int j : GameConstants.shootFrames)
			extraIdList.add(j);

		BitmapLoader.load(idList, extraIdList);
	}
}

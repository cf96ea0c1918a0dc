/*
 * Drives a progress counter: onEnter moves a target toward maxScore, and onDraw moves the shown
 * score one draw at a time toward it while animating a row of dots. While
 * MainActivity.instance.busy is set the target creeps up on a timer. Once busy clears the target
 * jumps to maxScore, and after the score catches up the static state picks which MainActivity
 * panel comes next.
 */
package com.FenveVo.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.FenveVo.planeIns.MainActivity;
import com.game.engine.GameUtils;
import com.game.engine.Scene;
import com.game.graphics.BitmapLoader;

import java.util.ArrayList;

public class ProgressScene extends Scene {
	private int frame;
	
	public static int state;

	private int target = 0;

	private int score = 0;
	private int maxScore = 100;

	private long now;
	private long lastTick;
	private int interval = 1500;
	private int[] ids = { 2, 3, 4, 5 };
	private int[] extraIds = { 1 };

	private ArrayList<Integer> idList = new ArrayList<Integer>();
	private ArrayList<Integer> extraIdList = new ArrayList<Integer>();

	@Override
	public void onDraw(Canvas c, Paint p) {
		p.setColor(Color.rgb(0, 0xff, 0));
		c.drawText(String.valueOf(score), 20.0F, 20.0F, p);
		// Steps by 5 only on the final run to maxScore, so from 0 it lands exactly on 100 (0, 5,
		// ..., 95, 100); targets set while busy are approached one step at a time.
		if (score < target) {
			if ((target - score >= 5) && (target == maxScore))
				score += 5;
			else
				++score;
		}

		GameUtils.bitmapRenderer.drawImage(c, p, BitmapLoader.getBitmap(1), viewWidth / 2, viewHeight / 2, 0);

		GameUtils.bitmapRenderer.drawImage(c, p, BitmapLoader.getBitmap(4), 322, 773, 0);
		// frame cycles 0..19, so frame / 5 is 0..3 and one to four dots are drawn 15 px apart from
		// x = 412.
		for (int i = 0; i <= this.frame / 5; ++i) {
			GameUtils.bitmapRenderer.drawImage(c, p, BitmapLoader.getBitmap(5), i * 15 + 412, 783, 0);
		}

		frame += 1;
		if (frame >= 20)
			frame = 0;

		p.setColor(Color.rgb(0, 0xff, 0));
		switch (state) {
		case 1:
			break;
		case 2:
			break;
		case 3:
		}
	}

	@Override
	public void onEnter() {
		// Waits until the shown score has reached maxScore, so the counter visibly finishes before
		// the panel changes.
		if (!(MainActivity.instance.busy) && score == maxScore) {
			switch (state) {
			case 2:
				MainActivity.instance.updateLoadingPanel();
				break;
			case 1:
				MainActivity.instance.updateResultPanel();
				break;
			case 3:
				MainActivity.instance.updateGamePanel();
			}
		}
		if (!(MainActivity.instance.busy))
			target = maxScore;
		else if (target <= maxScore - 10) {
			now = System.currentTimeMillis();
			if (now - lastTick >= interval) {
				lastTick = now;
				target += 9 + GameUtils.randomBelow(2);
			}
		}
	}

	private void loadIds() {
		idList.clear();
		extraIdList.clear();

		for (int j : ids)
			idList.add(j);
		for (int j : extraIds) {
			extraIdList.add(j);
		}

		BitmapLoader.load(idList, extraIdList);
	}

	@Override
	public void onUpdate() {
	}

	@Override
	public void onExit() {
	}

	@Override
	public void register() {
		resetScore();
		super.register();
	}

	private void resetFrame() {
		frame = 0;

	}

	private void resetScore() {
		target = 0;
		score = 0;
	}

	public ProgressScene() {
		// state is static, so constructing a scene resets it for every instance.
		loadIds();
		resetFrame();
		state = 0;
	}
}

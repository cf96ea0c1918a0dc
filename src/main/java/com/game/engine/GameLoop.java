/*
 * Singleton that drives the active Scene from two threads: UpdateTask calls runUpdate and
 * RenderTask calls runRender in loops while GameUtils.running is true. Each update step copies
 * touch points from GameView into Scene, runs onUpdate, clears the input flags, then calls onEnter
 * and render, which draws the offscreen bitmap and reaches drawDebug. Each render step calls the
 * scene's onExit. Each step sleeps for whatever is left of frameDelay. Key presses become
 * single-bit flags that are ORed into one int until the next tick or scene change clears them.
 */
package com.game.engine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GameLoop provides access to a game's current state. This includes
 * current scene state, input controls and various other game properties
 * that can be accessed via the singleton object. Calculates and tracks
 * your game's frame rate. 
 */
public class GameLoop {

	private final int idleLimit = 500;
	/**
	 * Holds only the first six once-per-second FPS readings after start; averageFps is computed
	 * once, when the sixth arrives.
	 */
	private List<Integer> fpsSamples = new ArrayList<Integer>();
	long frameStart;
	/**
	 * Millisecond timings; frameDuration covers the update work plus its sleep, so it is the value
	 * drawDebug turns into FPS.
	 */
	private long lastFpsTime, updateDuration, renderStart, renderDuration, frameDuration;
	/**
	 * Target milliseconds per step for both threads; the default 50 gives about 20 steps per
	 * second.
	 */
	public int frameDelay = 50;
	public static final GameLoop instance = new GameLoop();
	/**
	 * Bitmask of input bits from mapFlag or addFlags, reset in tick after onUpdate, so onUpdate
	 * sees the bits gathered since the previous tick.
	 */
	private int flags = 0;
	private Thread renderThread, updateThread;
	private Scene scene;
	/**
	 * Newest entry first, each entry prefixed with "*" by appendDebug.
	 */
	private String debugText = "";
	private int fps;
	private int averageFps;
	private long memUsedKb, memTotalKb;
	
	
	private HashMap extraMapA = new HashMap();
	private HashMap extraMapB = new HashMap();
	private HashMap extraMapC = new HashMap();
	
	private GameLoop() {
	}
	
	// USED TO ENSURE PROPER ORDERING OF PERFORMED TASKS
	final void runUpdate() {
		try {
			frameStart = GameUtils.now();
			if (scene != null) tick(); 
			updateDuration = GameUtils.now() - frameStart;
			// Sleeps the rest of the frame budget but at least 1 ms, e.g. an update of 30 ms with
			// delay 50 sleeps 20, while one of 70 ms sleeps 1.
			Thread.sleep(Math.max(1, frameDelay - updateDuration));
			// Measured after the sleep, so it stays near frameDelay whenever the update fits in
			// the budget.
			frameDuration = GameUtils.now() - frameStart;
		} catch (Exception e) {
			// Catching here keeps the loop thread alive after a scene throws; the message also
			// goes onto the overlay in debug mode.
			e.printStackTrace();
			appendDebug(e.toString());
		}
	}
	
	final void runRender() {
		try {
			renderStart = GameUtils.now();
			if (scene != null) drawScene();
			renderDuration = GameUtils.now() - renderStart;
			Thread.sleep(Math.max(1, frameDelay - renderDuration));
		} catch (Exception e) {
			e.printStackTrace();
			appendDebug(e.toString());
		}
	}
	
	// RUNS ONE UPDATE STEP OF THE CURRENT SCENE
	private void tick() {
		// Snapshot taken before onUpdate, so the scene reads one stable set of points for the
		// whole tick.
		syncTouchPoints();

		// RUN THE SCENE UPDATE METHOD
		scene.onUpdate();
		
		// CLEAR FLAGS AND DRAW FRAME
		clearFlags();
		// Runs after flags are cleared; render draws into the offscreen bitmap and posts it
		// through GameView.drawFrame.
		scene.onEnter();
		scene.render();
	}

	// COPIES THE VIEW'S TOUCH POINTS, SCALED TO VIEW COORDINATES IF ENABLED
	private void syncTouchPoints() {
		// Clearing first drops ids that GameView no longer tracks.
		Scene.touchPoints.clear();
		Scene.touchPoints.putAll(GameView.touchPoints);
		if (GameUtils.scaleCoords) {
			for (Map.Entry<Integer, Point> entry : Scene.touchPoints.entrySet()) {
				Point touchPoint = entry.getValue();
				// A new Point is built instead of editing the shared one, so GameView's map keeps
				// surface coordinates.
				Point outPoint = new Point();
				// Multiplies before dividing, e.g. surface width 1080, view width 240, touch x 540
				// gives 540*240/1080 = 120; a surface size still at 0 throws ArithmeticException,
				// caught by runUpdate.
				outPoint.x = touchPoint.x * Scene.viewWidth / Scene.surfaceWidth;
				outPoint.y = touchPoint.y * Scene.viewHeight / Scene.surfaceHeight;
				entry.setValue(outPoint);
			}
		}
	}

	private void drawScene() {

		// DRAW CALL
		scene.onExit();
	}

	// STARTS THE UPDATE AND RENDER THREADS
	public void start() {
		
		// INITIALIZE THREADS
		instance.updateThread = null;
		instance.renderThread = null;
		
		// START UPDATE THREAD
		if (instance.updateThread == null) {
			// UpdateTask exits at once unless GameUtils.running is already true, so set it before
			// calling start.
			Runnable updateTask = new UpdateTask(this);
			instance.updateThread = new Thread(updateTask);
			// PRIORITIZE UPDATE THREAD
			instance.updateThread.setPriority(Thread.MAX_PRIORITY);
			instance.updateThread.start();
		}
		
		// START RENDER THREAD
		if (instance.renderThread == null) {
			Runnable renderTask = new RenderTask(this);
			instance.renderThread = new Thread(renderTask);
			instance.renderThread.setPriority(Thread.NORM_PRIORITY);
			instance.renderThread.start();
		}

		// A fresh list lets averageFps be recomputed from six new readings after a restart.
		fpsSamples = new ArrayList<Integer>();
	}
	
	// SET THE FRAME RATE
	public void setFrameRate(int rate) {
		// Integer division: 30 gives 33 ms, and rates above 1000 give 0, where the 1 ms sleep
		// floor applies; zero or negative rates are ignored.
		if (rate > 0) this.frameDelay = (1000 / rate);
	}

	// DO NOT CALL UNDER NORMAL CIRCUMSTANCES (called by Scene.render)
	public void drawDebug(Canvas canvas, Paint p) {

		// Runs from every Scene.render call but resamples only when more than a second has passed.
		if (GameUtils.now() - lastFpsTime > 1000) {
			// The +1 guards against a zero duration; 50 ms gives 1000/51 = 19.
			fps = (int)(1000 / (frameDuration + 1));
			memTotalKb = Runtime.getRuntime().totalMemory()/1024l;
			// Used memory is total minus free heap, both in kilobytes.
			memUsedKb = memTotalKb - Runtime.getRuntime().freeMemory()/1024l;
			lastFpsTime = GameUtils.now();
			
			// POPULATE FPS SAMPLES
			if (fpsSamples.size() < 6) {
				fpsSamples.add(fps);
				
				// Example: readings 19,19,20,19,19,19 sum to 115, so averageFps is 115/6 = 19.
				if (fpsSamples.size() == 6) {
					int counter = 0;
					for (Integer i : fpsSamples) {
						counter += i;
					}
					averageFps = counter / fpsSamples.size();
				}
			}
		}

		// DISPLAY DEBUG INFORMATION
		if (GameUtils.debugMode) {
			String fpsDebug = "W:" + Scene.viewWidth + "  H:" + Scene.viewHeight + "  FPS:" + fps;
			GameUtils.fontRenderer.drawText(canvas, p, fpsDebug, Scene.viewWidth - 6, 5, 6, new int[] {255, 255, 255}, new int[] {0,0,0});			

			// DISPLAY MEMORY USAGE
			String memDebug = memUsedKb + "k / " + memTotalKb + "k";
			// The memory line sits below the FPS line, offset by one font height plus 10.
			GameUtils.fontRenderer.drawText(canvas, p, memDebug, Scene.viewWidth - 6, GameUtils.fontRenderer.measureHeight(p) + 10, 6, new int[] {255, 255, 255}, new int[] {0,0,0});

	
			// DEBUG INFORMATION
			if (!debugText.trim().equals("")) {
				GameUtils.textRenderer.drawString(canvas, p, debugText, 0, 0, Scene.viewWidth, Scene.viewHeight, new int[] {255, 255, 255}, new int[] {0, 0, 0}, 0, 0);
			}
		}
	}
	
	public void setScene(Scene scene) {
		// Re-registering the current scene keeps its pending flags.
		if (instance.scene == scene) return;
		instance.scene = scene;
		flags = 0;
	}

	// PREPENDS TEXT TO THE DEBUG OVERLAY
	public void appendDebug(String text) {
		if (GameUtils.debugMode) {
			// Appending "a" then "b" gives "*b*a".
			debugText = "*" + text + debugText;
		}
	}

	public void clearFlags() {
		flags = 0;
	}

	public void addFlags(int flag) {
		// Flags are dropped while no scene is set.
		if (scene == null) return;
		flags |= flag;
	}
		
	public int getAverageFps() {
		return averageFps;
	}
	
	// MAPS A KEY CODE TO ITS FLAG BIT (-1 FOR UNMAPPED KEYS)
	private int mapFlag(int keyCode) {
		
		// -1 marks unmapped keys; every mapped value is a distinct single positive bit, so keys
		// combine by OR.
		int result = -1;
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_SOFT_LEFT: result = 0x8000; break;
			case KeyEvent.KEYCODE_SOFT_RIGHT: result = 0x10000; break;
			case KeyEvent.KEYCODE_BACK: result = 0x10000000; break;
			case KeyEvent.KEYCODE_0: result = 0x1; break;
			case KeyEvent.KEYCODE_1: result = 0x2; break;
			case KeyEvent.KEYCODE_2: result = 0x4; break;
			case KeyEvent.KEYCODE_3: result = 0x8; break;
			case KeyEvent.KEYCODE_4: result = 0x10; break;
			case KeyEvent.KEYCODE_5: result = 0x20; break;
			case KeyEvent.KEYCODE_6: result = 0x40; break;
			case KeyEvent.KEYCODE_7: result = 0x80; break;
			case KeyEvent.KEYCODE_8: result = 0x100; break;
			case KeyEvent.KEYCODE_9: result = 0x200; break;
			case KeyEvent.KEYCODE_STAR: result = 0x40000; break;
			case KeyEvent.KEYCODE_POUND: result = 0x80000; break;
			case KeyEvent.KEYCODE_DPAD_UP: result = 0x400; break;
			case KeyEvent.KEYCODE_DPAD_DOWN: result = 0x800; break;
			case KeyEvent.KEYCODE_DPAD_LEFT: result = 0x1000; break;
			case KeyEvent.KEYCODE_DPAD_RIGHT: result = 0x2000; break;
			case KeyEvent.KEYCODE_DPAD_CENTER: result = 0x4000; break;
			case KeyEvent.KEYCODE_VOLUME_UP: result = 0x4000000; break;
			case KeyEvent.KEYCODE_VOLUME_DOWN: result = 0x8000000; break;
			case KeyEvent.KEYCODE_A: result = 0x100000; break;
			case KeyEvent.KEYCODE_B: result = 0x200000; break;
			case KeyEvent.KEYCODE_C: result = 0x400000; break;
			case KeyEvent.KEYCODE_D: result = 0x800000; break;
			case KeyEvent.KEYCODE_E: result = 0x1000000; break;
			case KeyEvent.KEYCODE_F: result = 0x2000000; break;
			case KeyEvent.KEYCODE_SPACE: result = 0x20000; break;
			case KeyEvent.KEYCODE_MENU: result = 0x20000000; break;
		}
		
		return result;
	}
	
	public void addKeyFlag(int keyCode) {
		// Unmapped keys and input arriving before a scene exists are ignored.
		int flag = mapFlag(keyCode);
		if (scene == null || flag == -1) return;
		
		flags |= flag;
	}
}

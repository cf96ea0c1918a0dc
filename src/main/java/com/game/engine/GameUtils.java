/*
 * Static holders shared by the engine: renderer instances, the debug and running switches the
 * loops read, touch scaling settings, the GameView that Scene.render posts to, and helpers for
 * random numbers, time and filled rectangles.
 */
package com.game.engine;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.Log;

import com.game.graphics.BitmapRenderer;
import com.game.graphics.CollisionChecker;
import com.game.graphics.FontRenderer;
import com.game.graphics.MenuRenderer;
import com.game.graphics.TextRenderer;

import java.util.Random;

/**
 * Utility class for common game-related functions
 * 
 */
public class GameUtils {
	// RENDERER OBJECTS
	public static FontRenderer fontRenderer = new FontRenderer();
	public static BitmapRenderer bitmapRenderer = new BitmapRenderer();
	public static TextRenderer textRenderer = new TextRenderer();
	public static MenuRenderer menuRenderer = new MenuRenderer();
	public static CollisionChecker collisionChecker = new CollisionChecker();
	public static StringUtils stringUtils = new StringUtils();
	
	/**
	 * Gates the overlay in GameLoop.drawDebug, appendDebug and debugLog.
	 */
	public static boolean debugMode = false;	// just ensure this isn't hardcoded to true during release!
	/**
	 * Loop condition for both engine threads; setting it false ends each after its current step.
	 */
	public static boolean running = false;
	public static boolean useCustomFont = false;
	
	public static Resources resources;
	public static Vibrator vibrator = null;
	public static int textSize = 20;

	// SCREEN SCALING PARAMETERS 
	public static boolean scaleCoords = false;
	public static float scaleX = 0.0f;
	public static float scaleY = 0.0f;
	public static float scaleFactor = 0f;
	
	/**
	 * Scene.render calls drawFrame on this, so it must be set before a scene renders.
	 */
	public static GameView view;

	private static Random random = new Random();
	
	public static int randomBelow (int value) {
		// Masking the sign bit keeps the result non-negative, e.g. value 6 gives 0 to 5; a value
		// of 0 throws ArithmeticException.
		return (random.nextInt() & Integer.MAX_VALUE) % value;
	}
	
	public static int randomBetween (int lower, int higher) {

		// Equal bounds return 0, not lower; otherwise (2, 5) gives 2 to 4, with higher excluded.
		if (Math.abs(lower - higher) == 0) {
			return 0;
		}
		int diff = Math.abs(higher - lower);
		return randomBelow(diff) + lower;
	}
		
	public static long now() {
		return System.currentTimeMillis();
	}
	
	// SCENES LOAD THEIR ASSETS THROUGH THESE RESOURCES
	public static void setResources(Resources res) {
		resources = res;
	}

	public static void clearRect (Canvas canvas, Paint paint, Rect rect) {
		// Clearing means filling with black.
		fillRect(canvas, paint, rect, Color.rgb(0,0,0));
	}
	
	public static void fillRect(Canvas canvas, Paint paint, Rect rect, int color) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawRect(rect, paint);
	}
		
	public static void debugLog(String text) {
		if (debugMode) Log.e("FJ_DEBUG", text);
	}
}

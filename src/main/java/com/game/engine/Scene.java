package com.game.engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.game.graphics.BitmapLoader;

import java.util.TreeMap;

/**
 * Abstract class intended to be extended in order to provide separate program Scenes (e.g. Title screen, menu, gameplay etc.).
 * 
 */
public abstract class Scene {
	
	// if you decide to use this library, implementing classes must
	// implement the following...
	public abstract void onDraw(Canvas canvas, Paint paint);
	public abstract void onUpdate();
	public abstract void onEnter();
	public abstract void onExit();

	
	/**
	 * Rebuilt from GameView's points at the start of each tick, in view coordinates when scaling
	 * is on.
	 */
	public static TreeMap<Integer, Point> touchPoints = new TreeMap<Integer, Point>();

	// VIEW (GAME) AND SURFACE (SCREEN) WIDTH/HEIGHT VALUES
	public static int viewWidth = 0;
	public static int viewHeight = 0;
	public static int surfaceWidth = 0;
	public static int surfaceHeight = 0;

	public static int renderMode;	
	
	// REGISTER THIS SCENE AS THE ACTIVE SCENE
	public void register() {
		// A different scene clears pending key flags; registering the current one again changes
		// nothing.
		GameLoop.instance.setScene(this);
	}
	
	private Canvas canvas = null;
	private Paint paint = null;
	private Typeface typeface = null;
	
	// SHOULD BE CALLED FROM WITHIN A GIVEN IMPLEMENTATION!
	public void addFlags(int flag) {
		GameLoop.instance.addFlags(flag);
	}
		
	// RENDERS THE GIVEN SCENE (call only once developer has supplied some content!) 
	public void render() {
		if (BitmapLoader.bitmap != null) {
			// The canvas is bound to whichever bitmap exists on the first render and is reused
			// afterwards.
			if (canvas == null) {
				canvas = new Canvas(BitmapLoader.bitmap);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
			}
			if (paint == null) paint = new Paint();
			// Loaded once; GameUtils.resources must already be set.
			if (GameUtils.useCustomFont && typeface == null) typeface = Typeface.createFromAsset(GameUtils.resources.getAssets(), "font/fontbf.ttf");
			// save/restore undoes any transform or clip a subclass leaves on the shared canvas.
			canvas.save();
			if (typeface != null) paint.setTypeface(typeface);
			paint.setStyle(android.graphics.Paint.Style.STROKE);
			paint.setTextSize(GameUtils.textSize);
			paint.setAntiAlias(true);
	
			GameUtils.clearRect(canvas, paint, new Rect(0, 0, viewWidth, viewHeight));
			// THE USER MUST IMPLEMENT THIS IN AN OVERRIDING SUBCLASS
			onDraw(canvas, paint);
			
			// FPS TRACKING; THE OVERLAY IS ONLY DRAWN IF DEBUG MODE IS ACTIVE
			GameLoop.instance.drawDebug(canvas, paint);
	
			if (GameUtils.debugMode) {
				paint.setColor(Color.rgb(255, 255, 255));
				paint.setStyle(Paint.Style.STROKE);
				// Inset by one pixel so the right and bottom edges of the outline fall inside the
				// bitmap.
				canvas.drawRect(new Rect(0, 0, viewWidth-1, viewHeight-1), paint);
	
			}
			canvas.restore();
			// PUSH THE CHANGE
			GameUtils.view.drawFrame();
		}
	}
}

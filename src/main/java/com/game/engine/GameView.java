/*
 * SurfaceView that gathers touch input into a static map keyed by pointer id, passes key presses
 * to GameLoop, and copies the offscreen bitmap drawn by Scene.render onto the screen.
 * surfaceChanged records the surface size and the offsets used to center the view. GameLoop reads
 * the touch map on the update thread.
 */
package com.game.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.game.graphics.BitmapLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Keys are pointer ids, values raw surface coordinates.
	 */
	public static TreeMap<Integer, Point> touchPoints = new TreeMap<Integer, Point>();
	/**
	 * Reused scratch list so ids are removed after, not during, iteration of the map.
	 */
	ArrayList<Integer> staleIds = new ArrayList<Integer>();
	private Paint paint;
	private PaintFlagsDrawFilter drawFilter;
	/**
	 * Events with more than two pointers are ignored, and ids of 2 or more are pruned.
	 */
	private final int maxTouches = 2;
	private int offsetX, offsetY;
	SurfaceHolder holder = null; 
	
	public GameView(Context context) {
		super(context);
		holder = this.getHolder();
		holder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) { 
	

	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) { 
	
	}

	private void removePointer(Integer valueId) {
		Iterator<Integer> it = touchPoints.keySet().iterator();
		while (it.hasNext()) {
			int iteratorId = it.next();
			// Unboxes valueId for a value comparison; removing through the iterator avoids
			// ConcurrentModificationException.
			if (iteratorId == valueId) {
				it.remove();
			}
		}
	}
	
	private void pruneStalePointers() {
		staleIds.clear();
		for (Map.Entry<Integer, Point> entry : touchPoints.entrySet()) {
			if (entry.getKey() >= maxTouches) staleIds.add(entry.getKey());
		}
		for (Integer id : staleIds) removePointer(id);
	}
		
	// DRAWS THE OFFSCREEN BITMAP ONTO THE SURFACE
	public void drawFrame() {
		// lockCanvas returns null while the surface is unavailable; then nothing is drawn or
		// posted.
		Canvas canvas = holder.lockCanvas();
		if (holder != null && canvas != null) {
			// Filter and paint are created once and reused each frame.
			if (drawFilter == null) drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
			canvas.setDrawFilter(drawFilter);
			if (paint == null) paint = new Paint();
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			
			if (BitmapLoader.bitmap != null) {
				
				// Mode 0 draws the bitmap unscaled at the centering offsets, mode 1 stretches it
				// over the whole surface, and any other value posts an empty frame.
				switch (Scene.renderMode) {
				
					// DIRECT RENDER MODE
					case 0:
					
						// DRAW THE SCENE CENTERED ON THE SURFACE
						canvas.drawBitmap(BitmapLoader.bitmap, offsetX, offsetY, paint);
						break;
						
					// SCALED RENDER MODE
					case 1:
						// Stretching to surface size is why GameLoop rescales touch points to view
						// coordinates.
						GameUtils.bitmapRenderer.drawScaled(canvas, paint, BitmapLoader.bitmap, 0, 0, Scene.surfaceWidth, Scene.surfaceHeight);
						break;
				}
			}
			
			holder.unlockCanvasAndPost(canvas);


		}
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key reaches GameLoop first; volume keys return false so the system still changes
		// the volume, and all others are consumed.
		GameLoop.instance.addKeyFlag(keyCode);
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return false;
				
			default:
				return true;
		}
	}
	
	@Override
	// TRACKS TOUCH POINTS BY POINTER ID
	public boolean onTouchEvent(MotionEvent event) {
		
		// MULTI-TOUCH
		int actionCode = event.getAction();
		int pointerId = -1;
		int pointerCount = event.getPointerCount();

		// ONLY PROCESS EVENTS WITH AT MOST maxTouches POINTERS
		if (pointerCount <= maxTouches) {
			// The raw action keeps the pointer index in its upper bits, so the POINTER constants
			// match index 0 and the _2_ constants match index 1.
			switch (actionCode) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_2_DOWN:
					for (int i = 0; i < pointerCount; i++) {

						pointerId = event.getPointerId(i);

						// NEW TOUCH POINT OR ALREADY TRACKED POINTER				
						if (touchPoints.size() < pointerCount || touchPoints.get(pointerId) != null) {
							int mapX = (int)(event.getX(i));
							int mapY = (int)(event.getY(i));
							touchPoints.put(pointerId, new Point(mapX, mapY));
						}
					}
					break;
				
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// The last finger lifting, or the gesture being cancelled, clears every point.
					touchPoints.clear();
					break;
					
				case MotionEvent.ACTION_POINTER_UP:
				
					// TOLERANT - 2 POINTERS ONLY
					if (0 < pointerCount) {
						// Drops the pointer at index 0 by its id.
						removePointer(event.getPointerId(0));
					}
					break;
					
				case MotionEvent.ACTION_POINTER_2_UP:
					// TOLERANT - 2 POINTERS ONLY
					if (1 < pointerCount) {
						removePointer(event.getPointerId(1));
					}
					break;
			}
			// Runs after every accepted event so ids of 2 or more never stay in the map.
			pruneStalePointers();
		}

		
		// Always consumed, including events with more than two pointers.
		return true;
	}
		
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
		Scene.surfaceWidth = width;
		Scene.surfaceHeight = height;
		// Centers the view, e.g. surface 1080x1920 with view 240x320 gives offsets 420 and 800;
		// the offset is negative when the view is larger.
		offsetX = (Scene.surfaceWidth - Scene.viewWidth) / 2;
		offsetY = (Scene.surfaceHeight - Scene.viewHeight) / 2;
	}
}

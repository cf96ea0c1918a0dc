package com.game.engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Map;
import java.util.TreeMap;

/**
 * x and y are the centre; the box starts at x - width/2 (integer division, so width 5 starts at
 * x-2).
 */
public class TouchTarget {
	private Point position = new Point();
	private int x, y, width, height;
	private boolean touched = false;
	private int trackedPointerId = -1;
	private boolean released = false;
	
	public TouchTarget(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	// ALLOW THE USER TO MANIPULATE THE TOUCHTARGET
	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	// RENDER DEBUG INFORMATION
	public void draw(Canvas canvas, Paint paint) {
		if (GameUtils.debugMode) {
			paint.setStyle(android.graphics.Paint.Style.STROKE);
			paint.setColor(Color.rgb(255, 0, 0));
			canvas.drawRect(new Rect(x - (width/2), y - (height/2), 
				x + (width/2), y + (height/2)), paint);
		}
	}
	
	// PROCESS INTERACTIONS ASSOCIATED WITH THIS TOUCHTARGET
	public void update(TreeMap<Integer, Point> map) {
		// A pointer is captured here, but touched turns true only on the next update; if several
		// hit, the highest id wins.
		if (trackedPointerId == -1) {
			touched = false;
			for (Map.Entry<Integer, Point> entry : map.entrySet()) {
				Point point = entry.getValue();
				if (GameUtils.collisionChecker.intersects(x - (width/2), y - (height/2), width, height, point.x, point.y, 1, 1)) {
					trackedPointerId = entry.getKey();
				}
			}
		} else {
			touched = true;
			Point trackedPoint = map.get(trackedPointerId);
			// A lifted or strayed pointer frees the target and flags a release, while touched
			// stays true until the next update.
			if (trackedPoint == null || !GameUtils.collisionChecker.intersects(x - (width/2), y - (height/2), width, height, trackedPoint.x, trackedPoint.y, 1, 1)) {
				trackedPointerId = -1;
				released = true;
			}			
		}
	}
	
	public boolean isPressed() {
		// Clears any pending release, so call isClicked first in the same frame or the
		// release is lost.
		released = false;
		return touched;
	}
	
	// RETURNS TRUE ONLY ONCE PER RELEASE
	public boolean isClicked() {
	
		// True only between a release and the next update, which resets touched.
		boolean result = touched && released;
		released = false;
		return result;
	}
}

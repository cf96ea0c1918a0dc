/*
 * Overlap test for axis-aligned boxes given by top-left corner and size. It uses only strict
 * comparisons, so boxes that share just an edge do not collide.
 */
package com.game.graphics;

/**
 * Rectangle overlap test; each rectangle is its top-left corner plus width and height.
 */
public class CollisionChecker {

	public boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// Edges that only touch do not count: a 1x1 point at x2 == x1 + w1 is outside.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}
}

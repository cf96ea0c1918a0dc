/*
 * Builds a straight line as an explicit array of integer points, for callers that step along a
 * path one point at a time.
 */
package com.game.engine;

/**
 * Straight-line paths as point lists.
 */
public class PathBuilder {

	/**
	 * Points {x, y} from the start to the end inclusive, one per pixel along the longer axis;
	 * equal ends give the single start point.
	 */
	public static int[][] linePoints(int x1, int y1, int x2, int y2) {
		int dx = x2 - x1;
		int dy = y2 - y1;
		// Example: from (0,0) to (3,1) steps is 3, which gives the four points (0,0), (1,0),
		// (2,1), (3,1).
		int steps = Math.max(Math.abs(dx), Math.abs(dy));
		int[][] points = new int[steps + 1][2];
		points[0][0] = x1;
		points[0][1] = y1;
		// When steps is 0 the loop never runs, so there is no division by zero.
		for (int i = 1; i <= steps; i++) {
			points[i][0] = x1 + Math.round((float) dx * i / steps);
			points[i][1] = y1 + Math.round((float) dy * i / steps);
		}
		return points;
	}
}

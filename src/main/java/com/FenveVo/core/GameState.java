/*
 * Process-wide sound and music flags, off at start, plus level ids 1–5 and an empty String array.
 */
package com.FenveVo.core;

public class GameState {
	public static boolean soundEnabled = false;
	public static boolean musicEnabled = false;
	
	public static int[] levelIds = new int[]{1,2,3,4,5};
	
	public static final String[] emptyList = new String[0];
	
	public static void reset(){
		
	}
}

/*
 * Holds no state and has no behaviour beyond an empty constructor.
 */
package com.game.graphics;

/**
 * Held by GameUtils; the game calls none of its members.
 */
public class MenuRenderer {

	public MenuRenderer() {
	}
}

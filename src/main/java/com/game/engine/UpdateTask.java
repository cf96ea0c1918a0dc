/*
 * Update-thread body: calls GameLoop.instance.runUpdate repeatedly while GameUtils.running stays
 * true.
 */
package com.game.engine;

class UpdateTask implements Runnable {

	final GameLoop gameLoop; 
	final GameLoop loop;
	
	UpdateTask (GameLoop loop) {
		this.gameLoop = loop;
		this.loop = loop;
	}
	
	@Override
	public void run () {
		while (GameUtils.running) {
			GameLoop.instance.runUpdate();
		}
	}	
}

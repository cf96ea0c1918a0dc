/*
 * Render-thread body: calls GameLoop.instance.runRender repeatedly while GameUtils.running stays
 * true.
 */
package com.game.engine;

class RenderTask implements Runnable {

	final GameLoop gameLoop; 
	final GameLoop loop; 
	
	RenderTask (GameLoop loop) {
		this.gameLoop = loop;
		this.loop = loop;
	}
	
	@Override
	public void run () {
		while (GameUtils.running) {
			GameLoop.instance.runRender();
		}
	}	
}

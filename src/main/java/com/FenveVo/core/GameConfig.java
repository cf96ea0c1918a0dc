package com.FenveVo.core;

public class GameConfig {
	public static GameConfig instance = new GameConfig();

	private boolean started = false;// 是否开始游戏
	private int speed = 40;// 游戏刷新间隔
	private final int tileSize = 40;// 格子大小
	private int planeWidth = 32;// 飞机宽
	private int planeHeight = 32;// 飞机高
	private int position[] = new int[2];// 飞机位置
	private int velocity[] = new int[2];// 飞机当前速度
	private int fireDelay = 25;// 射击时间计数
	private int level = 1;// 游戏等级
	private int stage = 1;// 游戏关卡
	private int score = 00;// 游戏分数

	private int lives = 0;// 生命数量
	private int timeLimit = 1500;// 游戏计时
	private String name = "";

	private int moonCount = 0;
	private int bombCount = 0;

	private int spawnTable[][] = { { 50, 6 }, { 30, 4 }, { 10, 2 },
			new int[2], };
	private int startSoundCount = 0;
	public boolean running = false;// 游戏是否运行

	private boolean soundOn = true;// 游戏声音

	/**
	 * Plays the start sound once each time running turns true. startSoundCount stays at 1 while
	 * running and drops to 0 when stopped, so the next start plays it again.
	 */
	public void tick() {
		if (running == true) {
			if (startSoundCount == 0) {
				SoundManager.instance.playSound(SoundId.BUTTON);
				startSoundCount++;
			}
		} else {
			startSoundCount = 0;
		}
	}

	public GameConfig() {
		instance = this;
	}
}

/*
 * Holds the game's shared constant tables as public static int arrays: colour triples, frame-id
 * sequences and preload id lists. Nothing here computes; readers index the arrays directly, and
 * since the fields are neither final nor copied, a write to any element is seen by every reader.
 */
package com.FenveVo.core;

public class GameConstants {
	/**
	 * Nine triples, with each of the first four colours given twice, so indices 0–1, 2–3, 4–5 and
	 * 6–7 share a colour and only index 8 stands alone.
	 */
	public static int[][] gradientColors = {{228, 255, 150}, {228, 255, 150},
		                                    {220, 225, 119}, {220, 225, 119},
		                                    {213, 255, 89},  {213, 255, 89},
		                                    {209, 255, 74},  {209, 255, 74},
		                                    {203, 255, 45}, };
	
	public static int[] colorSlate = {79, 68, 68};  // 暗灰
    public static int[] colorAmber = {255, 201, 38};
    public static int[] colorCream = {255, 225, 146};  // 黄
    public static int[] colorOchre = {225, 198, 61};
    /**
     * Same triple as colorBrick, colorRust and colorWine, and colorOchre matches colorHoney; each
     * is a separate array, so editing one leaves its twins unchanged.
     */
    public static int[] colorMaroon = {126, 29, 20};   // 深红

    public static int[] colorPale = {225, 225, 146};
    public static int[] colorBrick = {126, 29, 20};    // 砖

    public static int[] colorIvory = {255, 238, 170};
    public static int[] colorHoney = {225, 198, 61};   // 金
    public static int[] colorRust = {126, 29, 20};
    public static int[] colorLemon = {255, 255, 146};
    public static int[] colorWine = {126, 29, 20};     // 酒

    public static int[] colorSage = {115, 139, 113};   // 灰

    public static int[] colorForest = {38, 90, 13};    // 绿

    public static int[] colorTeal = {51, 114, 128};    // 青

    public static int[] colorGold = {255, 200, 29};    // 纯金
	
	public static int[] firstFrames = new int[] { 100, 0, 223 };
	public static int[] idleFrames = new int[] { 6, 7, 8 };
	public static int[] shootFrames = new int[] { 30, 31, 32 };
    public static int[] burstFrames = new int[] { 9, 19, 76 };
    public static int[] hitFrames = new int[] { 36, 37, 38 };
    public static int[] explodeFrames = new int[] { 33, 41, 42, 43, 44, 45 };
    public static int[] smokeFrames = new int[] { 16, 17 };
    /**
     * Both entries are 18, so stepping through this sequence shows the same id twice.
     */
    public static int[] trailFrames = new int[] { 18, 18 };
    public static int[] scoreFrames = new int[] { 46, 47, 48, 49, 50, 51, 52, 53 };
    public static int[] bossFrames = new int[] { 89, 90 };
    public static int[] shieldFrames = new int[] { 84, 85 };
    public static int[] powerFrames = new int[] { 91, 92 };
	public static int[] wingFrames = new int[] { 93, 96, 99, 102, 105, 108, 111 };
	/**
	 * Zeros alternate with 114 to 117, the same four ids that end missileFrames after the seven
	 * ids it shares with wingFrames.
	 */
	public static int[] lowHealthFrames = new int[] { 0, 114, 0, 115, 0, 116, 0, 117 };
	public static int[] debrisFrames = new int[] { 179, 180, 181, 182, 183, 184, 185, 186, 187, 188, 189 };
	public static int[] missileFrames = new int[] { 93, 96, 99, 102, 105, 108, 111, 114, 115, 116, 117 };
	public static int[] radarFrames = new int[] { 135, 136, 137 };
    public static int[] lockFrames = new int[] { 139, 140, 141 };
    public static int[] warnFrames = new int[] { 142, 143, 144 };
    public static int[] alertFrames = new int[] { 145, 146, 147 };
    public static int[] guardFrames = new int[] { 148, 149 };
    public static int[] dashFrames = new int[] { 150, 151 };
    public static int[] spinFrames = new int[] { 152, 153 };
    public static int[] flashFrames = new int[] { 154, 155 };
    public static int[] pulseFrames = new int[] { 156, 157 };
   
    public static int[] coinFrames = new int[] { 164, 165 };
    
    /**
     * The first seven ids equal enemyIds and the last four equal bossIds; 164 and 165 also form
     * coinFrames.
     */
    public static int[] sparkFrames = new int[] { 58, 59, 60, 61, 62, 63, 64, 164, 165, 166, 167 };
    public static int[] rewardFrames = new int[] { 191, 192, 193, 194, 195, 196, 197, 198, 199, 200, 201 };
    public static int[] menuFrames = new int[] { 168, 169, 170, 171 };
    public static int[] pauseFrames = new int[] { 173, 174, 175, 176 };
    public static int[] buttonFrames = new int[] { 177, 178 };
    public static int[] iconFrames = new int[] { 172 };
    public static int[] endFrames = new int[] { 190, 202, 203, 119 };

    /*
     * Preload lists of the flight (GameScreen.buildIdList): the play images that no other list
     * there loads, by role. enemyIds and bossIds are the shadows (sparkFrames); the enemy and boss
     * bodies come from wingFrames and lowHealthFrames. hudIds and digitIds are empty because the
     * HUD and digit strips are already in GameScreen.defaultIds.
     */
    public static int[] planeIds = new int[] { 89, 90 };
    /**
     * Opens with the powerFrames pair, then 172 (iconFrames), 173–176 (pauseFrames) and 177–178
     * (buttonFrames).
     */
    public static int[] bulletIds = new int[] { 91, 92, 172, 173, 174, 175, 176, 177, 178 };
    public static int[] enemyIds = new int[] { 58, 59, 60, 61, 62, 63, 64 };
    /**
     * This list (179–182) and bossBulletIds (183–189) split debrisFrames between them with no
     * overlap.
     */
    public static int[] enemyBulletIds = new int[] { 179, 180, 181, 182 };
    /**
     * The endFrames ids in ascending order.
     */
    public static int[] explosionIds = new int[] { 119, 190, 202, 203 };
    /**
     * Equal to menuFrames, as effectIds equals rewardFrames and shieldIds equals shieldFrames;
     * planeIds matches bossFrames.
     */
    public static int[] itemIds = new int[] { 168, 169, 170, 171 };
    public static int[] bossIds = new int[] { 164, 165, 166, 167 };
    public static int[] bossBulletIds = new int[] { 183, 184, 185, 186, 187, 188, 189 };
    public static int[] effectIds = new int[] { 191, 192, 193, 194, 195, 196, 197, 198, 199, 200, 201 };
    public static int[] shieldIds = new int[] { 84, 85 };
    /**
     * Zero-length arrays: a loop over them runs no iterations and adds no ids.
     */
    public static int[] hudIds = new int[0];
    public static int[] digitIds = new int[0];

}

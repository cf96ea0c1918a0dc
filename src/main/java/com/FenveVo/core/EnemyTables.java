package com.FenveVo.core;

/**
 * Flight data. Levels 0-7 (a boss on 1, 3, 5, 7); enemy patterns 0-17 are normal groups and
 * 18-21 the bosses; enemy types 0-6 are normal planes and 7-10 the bosses; enemy bullet kinds
 * 0-10 are the images GameConstants.debrisFrames. Positions are centres, offsets are added to
 * the shooter's centre, y grows downward and angles are degrees with 90 pointing down.
 */
public class EnemyTables {
   /**
    * [row][pattern]: row 0 planes per group, row 1 enemy type. The last four patterns are the
    * bosses of levels 1, 3, 5 and 7.
    */
   public static int[][] groupCounts = new int[][] {
      { 3, 3, 3, 4, 4, 4, 6, 2, 4, 4, 4, 4, 5, 6, 7, 2, 3, 3, 1, 1, 1, 1 },
      { 1, 1, 2, 0, 1, 1, 3, 2, 0, 4, 0, 3, 0, 1, 2, 5, 6, 6, 7, 8, 9, 10 },
   };

   /**
    * [row][type]: row 0 health, 1 score, 2 frames a hurt plane ignores hits, 3 frames in its
    * image strip, 4 damage of a body collision, 5 hit width, 6 hit height.
    */
   public static int[][] attributeTable = new int[][] {
      { 10, 15, 20, 30, 40, 60, 80, 600, 800, 1000, 1200 },
      { 10, 15, 20, 30, 40, 60, 80, 500, 600, 800, 1000 },
      { 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3 },
      { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 },
      { 10, 10, 12, 15, 15, 20, 20, 30, 30, 30, 30 },
      { 44, 44, 44, 48, 48, 50, 50, 180, 180, 180, 180 },
      { 40, 40, 44, 44, 44, 48, 48, 120, 120, 120, 120 },
   };

   /**
    * [type][step][x, y]: where each step of the dying boss's explosion is drawn, one step per 18
    * frames. Normal planes read only step 0.
    */
   public static int[][][] explosionOffsets = new int[][][] {
      { { 0, 0 } },
      { { 0, 0 } },
      { { 0, 0 } },
      { { 0, 0 } },
      { { 0, 0 } },
      { { 0, 0 } },
      { { 0, 0 } },
      { { -50, -30 }, { 40, 20 }, { -30, 40 }, { 50, -40 }, { -60, 10 }, { 0, 0 } },
      { { 40, -30 }, { -50, 20 }, { 30, 40 }, { -40, -40 }, { 60, 10 }, { 0, 0 } },
      { { -40, 30 }, { 50, -20 }, { -60, -30 }, { 40, 40 }, { 0, -50 }, { 0, 0 } },
      { { 50, 30 }, { -40, -30 }, { 60, -10 }, { -50, 40 }, { 0, 50 }, { 0, 0 } },
   };

   /** [type][x, y]: offset of the shadow drawn under each living enemy. */
   public static int[][] shadowOffsets = new int[][] {
      { 30, 30 }, { 30, 30 }, { 30, 30 }, { 30, 30 }, { 30, 30 }, { 30, 30 }, { 30, 30 },
      { 40, 40 }, { 40, 40 }, { 40, 40 }, { 40, 40 },
   };

   /** [level][wave]: the normal pattern (0-17) of each group a level sends, in order. */
   public static int[][] waveTable = new int[][] {
      { 12, 3, 2, 12, 0, 1, 3, 13, 2, 4, 5, 12, 3, 14, 0, 1 },
      { 2, 3, 12, 0, 1, 7, 13, 3, 4, 5, 2, 14, 10, 3, 12, 7 },
      { 3, 12, 0, 1, 8, 13, 2, 9, 4, 5, 14, 10, 6, 3, 12, 15, 2 },
      { 9, 12, 0, 1, 6, 13, 2, 7, 4, 5, 14, 10, 8, 11, 3, 15 },
      { 11, 12, 6, 0, 1, 13, 9, 16, 4, 5, 14, 17, 2, 10, 3, 8, 15, 7 },
      { 6, 13, 16, 0, 1, 11, 17, 9, 12, 4, 5, 2, 10, 14, 8, 15, 3, 7 },
      { 16, 17, 6, 12, 11, 0, 1, 9, 13, 4, 5, 15, 8, 14, 10, 2, 7, 3, 6, 11 },
      { 17, 16, 11, 6, 13, 9, 0, 1, 15, 12, 4, 5, 8, 14, 10, 7, 2, 3, 6, 16 },
   };

   /** Lowest background scroll speed of each level once scrolling slows for the boss. */
   public static int[] minScrollSpeeds = new int[] { 2, 1, 2, 1, 2, 1, 2, 1 };

   /** [bullet kind]: hit width, hit height, damage to the player. */
   public static int[][] spriteInfo = new int[][] {
      { 12, 12, 5 }, { 12, 12, 6 }, { 10, 20, 6 }, { 16, 16, 8 },
      { 12, 12, 6 }, { 14, 14, 8 }, { 14, 14, 8 }, { 12, 12, 6 },
      { 12, 12, 6 }, { 20, 20, 10 }, { 16, 16, 8 },
   };

   /**
    * [pattern][shot]: one volley of a normal enemy {dx, dy, vx, vy, bullet kind}. vx -1 aims at
    * the player with speed vy; vx 30 or more is an angle with speed vy. Patterns 3, 10, 12-14 and
    * the bosses have no normal volley; pattern 8 planes fire every 2 frames, so they hold fire.
    */
   public static int[][][] spawnTable = new int[][][] {
      { { 0, 28, 0, 7, 0 } },
      { { 0, 28, 0, 7, 0 } },
      { { 0, 28, 0, 7, 0 } },
      { },
      { { 0, 28, -1, 6, 1 } },
      { { 0, 28, -1, 6, 1 } },
      { { 0, 28, -1, 7, 1 } },
      { { 0, 28, -1, 8, 1 } },
      { },
      { { 0, 28, -1, 8, 1 } },
      { },
      { { 0, 28, -1, 8, 1 } },
      { },
      { },
      { },
      { { 0, 28, 0, 9, 2 } },
      { { 0, 28, 70, 6, 3 }, { 0, 28, 90, 6, 3 }, { 0, 28, 110, 6, 3 } },
      { { 0, 28, 70, 6, 3 }, { 0, 28, 90, 6, 3 }, { 0, 28, 110, 6, 3 } },
      { },
      { },
      { },
      { },
   };

   /*
    * The four boss tables are [difficulty][row][shot] {dx, dy, vx, vy, bullet kind}. Difficulty
    * 0, 1, 2 follow the boss's health (full, two thirds, one third). Under difficulty 2, vx and vy
    * are an angle and a speed. Some rows are special in their shot class (noted per table); rows
    * the boss never fires hold one plain shot.
    */

   /** Boss type 7 (Bullet). Row 1 of difficulty 1 falls faster each frame. */
   public static int[][][][] spreadPatterns = new int[][][][] {
      {
         { { -70, 50, -2, 6, 4 }, { -70, 50, 0, 7, 4 }, { -70, 50, 2, 6, 4 },
           { 70, 50, -2, 6, 4 }, { 70, 50, 0, 7, 4 }, { 70, 50, 2, 6, 4 } },
         { { 0, 70, -4, 6, 4 }, { 0, 70, -2, 7, 4 }, { 0, 70, 0, 7, 4 }, { 0, 70, 2, 7, 4 },
           { 0, 70, 4, 6, 4 } },
         { { 0, 70, 0, 7, 4 } },
      },
      {
         { { -70, 50, -1, 7, 5 }, { -70, 50, 1, 7, 5 }, { 0, 70, 0, 8, 5 }, { 70, 50, -1, 7, 5 },
           { 70, 50, 1, 7, 5 } },
         { { -40, 60, -3, 0, 5 }, { 40, 60, 3, 0, 5 } },
         { { 0, 70, 0, 7, 5 } },
      },
      {
         { { 0, 70, 30, 6, 6 }, { 0, 70, 45, 6, 6 }, { 0, 70, 60, 6, 6 }, { 0, 70, 75, 6, 6 },
           { 0, 70, 90, 6, 6 }, { 0, 70, 105, 6, 6 }, { 0, 70, 120, 6, 6 }, { 0, 70, 135, 6, 6 },
           { 0, 70, 150, 6, 6 } },
         { { 0, 70, 90, 7, 6 } },
         { { 0, 70, 90, 7, 6 } },
      },
   };

   /**
    * Boss type 8 (Bomber): only row 0 is fired. Difficulty 0 sweeps it two shots at a time,
    * entry i with its mirror n - i, so entry i and n - i are mirror images in x.
    */
   public static int[][][][] circlePatterns = new int[][][][] {
      {
         { { 0, 40, 0, 6, 7 }, { 0, 40, -3, 5, 7 }, { 0, 40, -5, 3, 7 }, { 0, 40, -6, 0, 7 },
           { 0, 40, -5, -3, 7 }, { 0, 40, -3, -5, 7 }, { 0, 40, 0, -6, 7 }, { 0, 40, 3, -5, 7 },
           { 0, 40, 5, -3, 7 }, { 0, 40, 6, 0, 7 }, { 0, 40, 5, 3, 7 }, { 0, 40, 3, 5, 7 } },
         { { 0, 40, 0, 6, 7 } },
         { { 0, 40, 0, 6, 7 } },
      },
      {
         { { 0, 40, 0, 5, 7 }, { 0, 40, -2, 5, 7 }, { 0, 40, -4, 4, 7 }, { 0, 40, -5, 2, 7 },
           { 0, 40, -5, 0, 7 }, { 0, 40, -5, -2, 7 }, { 0, 40, -4, -4, 7 }, { 0, 40, -2, -5, 7 },
           { 0, 40, 0, -5, 7 }, { 0, 40, 2, -5, 7 }, { 0, 40, 4, -4, 7 }, { 0, 40, 5, -2, 7 },
           { 0, 40, 5, 0, 7 }, { 0, 40, 5, 2, 7 }, { 0, 40, 4, 4, 7 }, { 0, 40, 2, 5, 7 } },
         { { 0, 40, 0, 6, 7 } },
         { { 0, 40, 0, 6, 7 } },
      },
      {
         { { 0, 40, 0, 6, 8 }, { 0, 40, 20, 6, 8 }, { 0, 40, 40, 6, 8 }, { 0, 40, 60, 6, 8 },
           { 0, 40, 80, 6, 8 }, { 0, 40, 100, 6, 8 }, { 0, 40, 120, 6, 8 }, { 0, 40, 140, 6, 8 },
           { 0, 40, 160, 6, 8 }, { 0, 40, 180, 6, 8 }, { 0, 40, 200, 6, 8 }, { 0, 40, 220, 6, 8 },
           { 0, 40, 240, 6, 8 }, { 0, 40, 260, 6, 8 }, { 0, 40, 280, 6, 8 }, { 0, 40, 300, 6, 8 },
           { 0, 40, 320, 6, 8 }, { 0, 40, 340, 6, 8 } },
         { { 0, 40, 90, 6, 8 } },
         { { 0, 40, 90, 6, 8 } },
      },
   };

   /**
    * Boss type 9 (Bomb). Row 1 of difficulty 0 drops, faster each frame. Difficulty 1 sweeps rows
    * 1 and 2 together, one entry of each every 3 frames, so row 2 is as long as row 1.
    */
   public static int[][][][] streamPatterns = new int[][][][] {
      {
         { { 0, 70, -2, 7, 8 }, { 0, 70, 0, 8, 8 }, { 0, 70, 2, 7, 8 } },
         { { -80, 40, 0, 0, 9 }, { 80, 40, 0, 0, 9 } },
         { { 0, 70, 0, 7, 8 } },
      },
      {
         { { 0, 70, 0, 7, 8 } },
         { { -60, 60, -4, 6, 8 }, { -60, 60, -3, 6, 8 }, { -60, 60, -2, 7, 8 }, { -60, 60, -1, 7, 8 },
           { -60, 60, 0, 7, 8 }, { -60, 60, 1, 7, 8 }, { -60, 60, 2, 7, 8 }, { -60, 60, 3, 6, 8 },
           { -60, 60, 4, 6, 8 } },
         { { 60, 60, 4, 6, 8 }, { 60, 60, 3, 6, 8 }, { 60, 60, 2, 7, 8 }, { 60, 60, 1, 7, 8 },
           { 60, 60, 0, 7, 8 }, { 60, 60, -1, 7, 8 }, { 60, 60, -2, 7, 8 }, { 60, 60, -3, 6, 8 },
           { 60, 60, -4, 6, 8 } },
      },
      {
         { { 0, 40, 0, 5, 9 }, { 0, 40, 30, 5, 9 }, { 0, 40, 60, 5, 9 }, { 0, 40, 90, 5, 9 },
           { 0, 40, 120, 5, 9 }, { 0, 40, 150, 5, 9 }, { 0, 40, 180, 5, 9 }, { 0, 40, 210, 5, 9 },
           { 0, 40, 240, 5, 9 }, { 0, 40, 270, 5, 9 }, { 0, 40, 300, 5, 9 }, { 0, 40, 330, 5, 9 } },
         { { 0, 40, 90, 6, 9 } },
         { { 0, 40, 90, 6, 9 } },
      },
   };

   /**
    * Boss type 10 (GuidedMissile). Row 0 of difficulty 0 is swept two shots at a time, entry i
    * with its mirror n - i; row 1 of difficulty 0 flies a path to the player (its vx, vy unused).
    */
   public static int[][][][] wavePatterns = new int[][][][] {
      {
         { { 0, 40, 0, 5, 10 }, { 0, 40, -2, 4, 10 }, { 0, 40, -4, 2, 10 }, { 0, 40, -5, 0, 10 },
           { 0, 40, -4, -3, 10 }, { 0, 40, -3, -4, 10 }, { 0, 40, 0, -5, 10 }, { 0, 40, 3, -4, 10 },
           { 0, 40, 4, -3, 10 }, { 0, 40, 5, 0, 10 }, { 0, 40, 4, 2, 10 }, { 0, 40, 2, 4, 10 } },
         { { 0, 60, 0, 0, 9 } },
         { { 0, 60, 0, 6, 10 } },
      },
      {
         { { 0, 60, -4, 6, 10 }, { 0, 60, -2, 7, 10 }, { 0, 60, 0, 7, 10 }, { 0, 60, 2, 7, 10 },
           { 0, 60, 4, 6, 10 } },
         { { 0, 60, -3, 7, 10 }, { 0, 60, -1, 7, 10 }, { 0, 60, 1, 7, 10 }, { 0, 60, 3, 7, 10 } },
         { { 0, 60, 0, 6, 10 } },
      },
      {
         { { 0, 60, 60, 7, 10 }, { 0, 60, 75, 7, 10 }, { 0, 60, 90, 7, 10 }, { 0, 60, 105, 7, 10 },
           { 0, 60, 120, 7, 10 } },
         { { 0, 60, 90, 7, 10 } },
         { { 0, 60, 90, 7, 10 } },
      },
   };

   /**
    * [weapon level][shot] of player shot A {dx, dy, image, upward speed}; the image also picks
    * the bulletOffsets row.
    */
   public static int[][][] bulletSpawns = new int[][][] {
      { { 0, -30, 0, 20 } },
      { { -8, -30, 0, 20 }, { 8, -30, 0, 20 } },
      { { -12, -26, 0, 20 }, { 0, -32, 1, 22 }, { 12, -26, 0, 20 } },
      { { -18, -24, 1, 22 }, { -6, -30, 1, 22 }, { 6, -30, 1, 22 }, { 18, -24, 1, 22 } },
      { { -24, -20, 1, 22 }, { -12, -26, 2, 22 }, { 0, -32, 2, 24 }, { 12, -26, 2, 22 },
        { 24, -20, 1, 22 } },
      { { -24, -20, 2, 22 }, { -12, -26, 3, 24 }, { 0, -32, 3, 24 }, { 12, -26, 3, 24 },
        { 24, -20, 2, 22 } },
   };

   /** [image]: hit width and height of player shot A. */
   public static int[][] bulletOffsets = new int[][] {
      { 10, 20 }, { 12, 22 }, { 14, 24 }, { 16, 26 },
   };

   /**
    * [weapon level][shot] of player shot B {dx, dy, image, vx, vy, rotation in degrees}; the
    * image also picks the planeOffsets row.
    */
   public static int[][][] planeSpawns = new int[][][] {
      { { 0, -30, 0, 0, -18, 0 } },
      { { -6, -30, 0, -2, -18, -6 }, { 6, -30, 0, 2, -18, 6 } },
      { { -8, -28, 0, -3, -18, -9 }, { 0, -30, 0, 0, -18, 0 }, { 8, -28, 0, 3, -18, 9 } },
      { { -12, -26, 0, -5, -18, -16 }, { -4, -30, 0, -2, -18, -6 }, { 4, -30, 0, 2, -18, 6 },
        { 12, -26, 0, 5, -18, 16 } },
      { { -12, -26, 1, -6, -18, -18 }, { -6, -28, 1, -3, -18, -9 }, { 0, -30, 1, 0, -18, 0 },
        { 6, -28, 1, 3, -18, 9 }, { 12, -26, 1, 6, -18, 18 } },
      { { -12, -26, 1, -8, -20, -22 }, { -6, -28, 1, -4, -20, -11 }, { 0, -30, 1, 0, -20, 0 },
        { 6, -28, 1, 4, -20, 11 }, { 12, -26, 1, 8, -20, 22 } },
   };

   /** [image]: hit width and height of player shot B. */
   public static int[][] planeOffsets = new int[][] {
      { 12, 24 }, { 16, 32 },
   };

   /**
    * [missile level][missile] {dx, dy, image, heading in degrees, 270 up}; level 0 has none. The
    * image also picks the missileOffsets row.
    */
   public static int[][][] missileSpawns = new int[][][] {
      { },
      { { -20, 0, 0, 250 }, { 20, 0, 0, 290 } },
      { { -20, 0, 0, 240 }, { -10, -10, 0, 260 }, { 10, -10, 0, 280 }, { 20, 0, 0, 300 } },
      { { -20, 0, 0, 220 }, { -10, -10, 0, 250 }, { 10, -10, 0, 290 }, { 20, 0, 0, 320 } },
      { { -24, 0, 0, 210 }, { -16, -6, 0, 240 }, { -8, -12, 0, 260 }, { 8, -12, 0, 280 },
        { 16, -6, 0, 300 }, { 24, 0, 0, 330 } },
      { { -24, 0, 0, 200 }, { -16, -6, 0, 230 }, { -8, -12, 0, 255 }, { 8, -12, 0, 285 },
        { 16, -6, 0, 310 }, { 24, 0, 0, 340 } },
   };

   /** [image]: hit width and height of a player missile. */
   public static int[][] missileOffsets = new int[][] {
      { 14, 28 },
   };

   /** [wing type]: start offset of a wing shot from its wing, 0 laser, 1 rocket. */
   public static int[][] spawnOffsets = new int[][] {
      { 0, -20 }, { 0, -30 },
   };

   /** [particle type]: frames in the strip of GameConstants.endFrames; type 3 is image 119. */
   public static int[] frameCounts = new int[] { 4, 4, 4, 7 };
}

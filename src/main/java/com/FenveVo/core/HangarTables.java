package com.FenveVo.core;

/**
 * Hangar and upgrade-shop data. Upgrade slots: 0 shot A, 1 shot B, 2 missiles (first tab);
 * 3 bombs, 4 armour (second tab); 5 laser wings, 6 rocket wings (third tab). Every upgrade row has
 * one entry per level, 0 to maxUpgradeLevels[slot], read at the slot's current level.
 */
public class HangarTables {
   /** Highest level of each of the 7 upgrade slots. */
   public static int[] maxUpgradeLevels = new int[] { 5, 5, 5, 4, 4, 4, 4 };

   /**
    * [row][slot 0-2][level]: row 0 price of the next level (0 at the top), row 1 frames between
    * volleys, row 2 damage of one shot or missile. Missile level 0 means no missiles.
    */
   public static int[][][] firstTabUpgrades = new int[][][] {
      {
         { 500, 1000, 2000, 4000, 8000, 0 },
         { 600, 1200, 2400, 4800, 9600, 0 },
         { 800, 1500, 3000, 6000, 12000, 0 },
      },
      {
         { 8, 7, 6, 6, 5, 4 },
         { 10, 9, 8, 7, 6, 5 },
         { 0, 40, 36, 32, 28, 24 },
      },
      {
         { 4, 5, 6, 7, 8, 10 },
         { 6, 7, 8, 9, 10, 12 },
         { 0, 15, 18, 21, 25, 30 },
      },
   };

   /** [row][slot 3-4][level]: row 0 price of the next level; row 1 bomb stock cap, max health. */
   public static int[][][] secondTabUpgrades = new int[][][] {
      {
         { 800, 1600, 3200, 6400, 0 },
         { 800, 1600, 3200, 6400, 0 },
      },
      {
         { 3, 4, 5, 6, 7 },
         { 100, 120, 140, 170, 200 },
      },
   };

   /**
    * [row][slot 5-6][level]: row 0 price of the next level, row 1 only shown (the wing delay is
    * fixed in LevelStage), row 2 wing damage: the laser hits every frame, the rocket once. Level
    * 0 means no wings.
    */
   public static int[][][] thirdTabUpgrades = new int[][][] {
      {
         { 1000, 2000, 4000, 8000, 0 },
         { 1000, 2000, 4000, 8000, 0 },
      },
      {
         { 0, 20, 20, 20, 20 },
         { 0, 20, 20, 20, 20 },
      },
      {
         { 0, 1, 2, 3, 4 },
         { 0, 20, 30, 40, 50 },
      },
   };

   /**
    * Main-menu buttons {centre x, centre y, width, height}: 0 score list, 1 sound dialog, 2 exit.
    * They are the frames of image 11 and their touch boxes, outside the central start area.
    */
   public static int[][] menuButtonRects = new int[][] {
      { 75, 745, 140, 70 },
      { 405, 745, 140, 70 },
      { 405, 50, 140, 70 },
   };

   /** Centre of the stage map (image 55) for each of the 4 stages, inside the map clip. */
   public static int[][] stagePreviewPositions = new int[][] {
      { 239, 433 }, { 239, 433 }, { 239, 433 }, { 239, 433 },
   };

   /**
    * [stage][slot][x, y] of the two level buttons of each stage (level stage*2 + slot), inside
    * the map clip x 46-432, y 164-702 and clear of the speech bubbles.
    */
   public static int[][][] planeSlotPositions = new int[][][] {
      { { 140, 480 }, { 330, 370 } },
      { { 120, 380 }, { 340, 500 } },
      { { 150, 520 }, { 320, 350 } },
      { { 110, 410 }, { 360, 470 } },
   };
}

/*
 * Integer constants with no logic: two load states and thirteen sound keys. Keys run 1 to 13
 * without gaps.
 */
package com.FenveVo.core;

/**
 * SoundManager's load state and the keys of the sounds it loads. playSound takes only these keys.
 */
public class SoundId {
   public static final int UNLOADED = 0;
   public static final int LOADED = 1;

   /**
    * Key values overlap the load-state values (BUTTON and LOADED are both 1), so a number alone
    * does not tell which kind it is.
    */
   public static final int BUTTON = 1;
   public static final int FAIL = 2;
   public static final int SLAY = 3;
   public static final int UPGRADE = 4;
   public static final int ROCKET = 5;
   public static final int BULLET1 = 6;
   public static final int BULLET2 = 7;
   public static final int WEAPON = 8;
   public static final int SCORE = 9;
   public static final int GUARD = 10;
   public static final int BLOOD = 11;
   public static final int PLANE = 12;
   public static final int BOSS = 13;
}

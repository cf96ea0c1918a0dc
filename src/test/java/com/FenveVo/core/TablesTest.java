/*
 * Shared launch, navigation and flying helpers, plus two tests over the flight tables. One test
 * flies all eight levels back to back and rewrites the save's upgrades before each next tap, so
 * every upgrade level is flown. The other checks the boss shot tables directly. launch sets the
 * static host and end stops it after each test. Menu scene, flight state and the loop's current
 * scene are read by reflection, and each wait polls against a deadline, so a screen that never
 * arrives fails the test instead of hanging it.
 */
package com.FenveVo.core;

import static com.FenveVo.planeIns.GameHost.get;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.FenveVo.planeIns.GameHost;
import com.FenveVo.planeIns.MainActivity;
import com.FenveVo.scene.GameScreen;
import com.game.engine.GameLoop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The flight tables (EnemyTables, GameConstants' level rows, HangarTables' upgrade rows) against
 * the job that reads them: every level flies from start to results with every upgrade level. The
 * game runs at its fastest frame rate; an exception the game's threads print fails the test.
 * The helpers here also serve HangarTablesTest: one flight per class, as each class runs in a
 * fresh JVM and the game's singletons outlive a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TablesTest {
   /**
    * Real-time limit for one level in flyToResults; once it passes, the flight fails its
    * assertion.
    */
   private static final long LEVEL_MS = 300000;
   static GameHost host;

   @After
   public void stop() {
      end();
   }

   static void end() {
      if (host != null) host.stop();
   }

   /** Launches the game to its main menu, running at its fastest frame rate. */
   static void launch(int coins) {
      host = GameHost.launch();
      GameLoop.instance.setFrameRate(1000);
      SaveData.instance.setScore(coins);
      host.toMenu();
   }

   static GameScreen flight() {
      return MainActivity.instance.gamePanel;
   }

   static int flightState() {
      return (Integer) get(flight(), "state");
   }

   static int menuScene() {
      return (Integer) get(MainActivity.instance.loadingPanel, "scene");
   }

   /** From the stage map: stage 1, then the level slot of level 1 on its mission page. */
   static void startFirstLevel() {
      host.tap(240, 277);
      host.waitUntil("mission page", 10000, () -> menuScene() == 4);
      host.tap(140, 480);
      // The loop must run the flight panel itself, and its state must have left 1, the results
      // state, so a results panel left from an earlier flight does not count as the new flight.
      host.waitUntil("flight of level 1", 60000, () -> get(GameLoop.instance, "scene") == flight() && flightState() != 1);
   }

   /**
    * Plays the flight to its results panel as a player would: the finger sweeps the plane across
    * the screen, above the results buttons, so its shots reach every enemy; the weapon button
    * cycles the shot groups; a shot-down plane is revived with the saved coins.
    */
   static void flyToResults() {
      // Read at the start and checked at the end: the flight must finish on the level it began.
      int level = flight().getLevel();
      // next is the earliest time for the next weapon tap; 0 lets the first tap come at once.
      long end = System.currentTimeMillis() + LEVEL_MS, next = 0;
      // x sweeps between 60 and 420 in 20-pixel steps; taps counts weapon-button presses, up to
      // six.
      int x = 60, dx = 20, taps = 0;
      boolean down = false;
      while (flightState() != 1) {
         // An exception printed by the game's threads fails the flight at the first poll after it,
         // naming the one-based level.
         assertEquals("level " + (level + 1), "[]", host.loopErrors.toString());
         assertTrue("level " + (level + 1) + " reaches its results", System.currentTimeMillis() < end);
         int state = flightState();
         // Any state but -1, play, first lifts a held finger, so the touch is not read as a press
         // on the page or panel that just came up.
         if (state != -1) {
            if (down) host.up();
            down = false;
            if (state == 5) host.tap(240, 400); // the first flight's title page
            if (state == 0) host.tap(220, 560); // revive
            host.waitMs(20);
            continue;
         }
         // Six taps cycle the shots through every group; only while waves are still to come, as a
         // finger held on the weapon button when the level ends would, through the shared hit
         // box, press "next" on the results panel.
         if (taps < 6 && System.currentTimeMillis() > next && flight().effects.getWaveInfo(0) < flight().effects.getWaveInfo(1)) {
            taps++;
            next = System.currentTimeMillis() + 300;
            if (down) host.up();
            down = false;
            host.tap(30, 760);
         }
         if (!down) host.down(x, 560);
         down = true;
         x += dx;
         // The step reverses at either end: from 60 it climbs 80, 100 … 420, then falls back.
         if (x >= 420 || x <= 60) dx = -dx;
         host.move(x, 560);
         host.waitMs(20);
      }
      if (down) host.up();
      assertEquals(level, flight().getLevel());
      assertEquals("level " + (level + 1), "[]", host.loopErrors.toString());
   }

   /**
    * The upgrades each level flies with: weapons (slots 0-2) at min(level, 5), bombs and armour
    * (3-4) at min(level, 4), shot and wing type alternating, wing level level / 2 + 1. The weapon
    * button cycles the shots through every group up to the level, so shot A (level 6) and shot B
    * (level 7) fire every row; missiles fly 0-5, wings of both types 1-4.
    */
   private static void equip(int level) {
      // For example, level 6 gives weapons 5, bombs and armour 4, and side 0, so slot 5 gets 6 / 2
      // + 1 = 4 and slot 6 stays 0. Level 7 puts 4 in slot 6 instead, with all three upgrade
      // states set to 1.
      int u = Math.min(level, 5), v = Math.min(level, 4), side = level % 2;
      int[] layers = {u, u, u, v, v, 0, 0};
      layers[5 + side] = level / 2 + 1;
      SaveData.instance.setLayerStates(layers);
      SaveData.instance.setUpgradeStates(new int[] {side, side, side});
   }

   @Test
   public void everyLevelFliesFromStartToResults() {
      launch(100000);
      equip(0);
      host.tap(240, 540);
      host.waitUntil("stage map", 10000, () -> menuScene() == 1);
      startFirstLevel();
      // Levels 0 to 7; each flight is awaited by its level number, because the results panel's
      // next tap loads the following level.
      for (int level = 0; level < 8; level++) {
         final int current = level;
         host.waitUntil("flight of level " + (level + 1), 60000, () -> flight().getLevel() == current && flightState() != 1);
         flyToResults();
         if (level < 7) {
            // The save is rewritten before the next tap, so the level that tap loads flies with
            // the new upgrades.
            equip(level + 1);
            host.tap(92, 650); // next level
         }
      }
      assertEquals("levels cleared and saved", 7, SaveData.instance.getLayer());
   }

   /**
    * The rows each boss fires at each difficulty (0-2, falling with its health), as
    * enemy/EnemyPlane's fire methods index them, and the shot kinds and angles in them. A boss
    * may die before it fires them all, so the flight alone cannot be relied on to reach them.
    */
   @Test
   public void bossShotTablesHoldEveryRowTheBossesFire() {
      int[][][][][] tables = {EnemyTables.spreadPatterns, EnemyTables.circlePatterns, EnemyTables.streamPatterns, EnemyTables.wavePatterns};
      // For each of the four tables and each difficulty 0-2, the row indices the fire methods use.
      // For example, streamPatterns at difficulty 1 uses rows 1 and 2.
      int[][][] fired = {{{0, 1}, {0}, {0}}, {{0}, {0}, {0}}, {{0, 1}, {1, 2}, {0}}, {{0, 1}, {0, 1}, {0}}};
      for (int t = 0; t < tables.length; t++) {
         for (int d = 0; d < 3; d++) {
            for (int row : fired[t][d]) {
               // The four tables are named bosses 7 to 10 in the messages, by their index plus 7.
               String name = "boss " + (t + 7) + " difficulty " + d + " row " + row;
               assertTrue(name, tables[t][d][row].length > 0);
               for (int[] shot : tables[t][d][row]) {
                  // Column 4 is a kind index and must fit both spriteInfo and debrisFrames. Column
                  // 2 is checked only at difficulty 2, where it must be an angle from 0 to 359.
                  assertTrue(name + " kind", shot[4] < EnemyTables.spriteInfo.length && shot[4] < GameConstants.debrisFrames.length);
                  assertTrue(name + " angle", d < 2 || shot[2] >= 0 && shot[2] < 360);
               }
            }
         }
      }
      // Difficulty 1 of boss 9 sweeps rows 1 and 2 together, back from n - 2 at the end.
      assertTrue(EnemyTables.streamPatterns[1][1].length >= 2 && EnemyTables.streamPatterns[1][2].length >= EnemyTables.streamPatterns[1][1].length);
   }
}

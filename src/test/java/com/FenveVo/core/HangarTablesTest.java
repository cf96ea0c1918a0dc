/*
 * Drives the real upgrade menu by taps, starting with 200000 coins. It goes from the main menu to
 * the stage map and into the hangar, then visits each of the three upgrade tabs. On every slot it
 * presses buy once more than the slot's maximum, and it sums the price of every press that should
 * charge. Back in the hangar it checks the saved levels and the coins left, then starts level 1
 * and flies it to the results with everything bought. Launch, teardown and flying come from
 * TablesTest's static helpers and host.
 */
package com.FenveVo.core;

import static com.FenveVo.core.TablesTest.flight;
import static com.FenveVo.planeIns.GameHost.get;
import static com.FenveVo.core.TablesTest.menuScene;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.FenveVo.planeIns.GameHost;
import com.FenveVo.planeIns.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * HangarTables against the upgrade shop: every slot is bought to its maximum by touches, the
 * prices are charged, and the flight reads the bought levels and flies with them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HangarTablesTest {

   @After
   public void stop() {
      TablesTest.end();
   }

   /** The shop's two cards, or the hangar's three, have slid into place: a tap finds them. */
   private static boolean cardsStopped(String name, int count) {
      // The menu's private card rows are read by reflection each poll, so the wait sees the cards
      // move; column 4 equal to 1 is taken as resting.
      int[][] cards = (int[][]) get(MainActivity.instance.loadingPanel, name);
      for (int i = 0; i < count; i++) {
         // One card still moving is enough to keep waiting, since a tap on it could miss.
         if (cards[i][4] != 1) return false;
      }
      return true;
   }

   @Test
   public void everyUpgradeBuysToItsMaximumAndFlies() {
      TablesTest.launch(200000);
      GameHost host = TablesTest.host;
      host.tap(240, 540);
      host.waitUntil("stage map", 10000, () -> menuScene() == 1);
      host.tap(104, 744);
      host.waitUntil("hangar", 10000, () -> menuScene() == 2 && cardsStopped("planeCards", 3));
      int[] max = HangarTables.maxUpgradeLevels;
      int spent = 0;
      for (int tab = 0; tab < 3; tab++) {
         host.tap(240, 247 + tab * 180);
         host.waitUntil("upgrade shop " + tab, 10000, () -> menuScene() == 3 && cardsStopped("shopCards", 2));
         // Slots run across tabs: tab 0 holds slots 0-2, and tabs 1 and 2 hold two each starting
         // at 3 and 5, so the seven slots are 0 to 6.
         int first = tab == 0 ? 0 : tab * 2 + 1;
         int count = tab == 0 ? 3 : 2;
         for (int item = 0; item < count; item++) {
            if (tab == 0) host.tap(112, 223 + item * 60);
            else host.tap(139, 249 + item * 73);
            int slot = first + item;
            int[][][] rows = tab == 0 ? HangarTables.firstTabUpgrades : tab == 1 ? HangarTables.secondTabUpgrades : HangarTables.thirdTabUpgrades;
            // Runs max + 1 presses: the first max each charge rows[0][item][level], and the last
            // hits the cap and is counted as free. For example, a maximum of 5 takes six presses
            // and sums prices 0 to 4.
            for (int level = 0; level <= max[slot]; level++) {
               host.tap(67, 770); // buy; at the maximum it does nothing
               spent += level < max[slot] ? rows[0][item][level] : 0;
            }
            int[] levels = (int[]) get(MainActivity.instance.loadingPanel, "upgradeLevels");
            assertEquals("slot " + slot + " bought to its maximum", max[slot], levels[slot]);
         }
         host.tap(413, 770); // back to the hangar, saving
         host.waitUntil("hangar", 10000, () -> menuScene() == 2 && cardsStopped("planeCards", 3));
      }
      // Each return to the hangar saved the tab's levels, so the saved layer states must equal the
      // maxima slot for slot, and the coins must be exactly the start less the summed prices.
      assertArrayEquals(max, SaveData.instance.getLayerStates());
      assertEquals(200000 - spent, SaveData.instance.getScore());
      host.tap(413, 770);
      host.waitUntil("stage map", 10000, () -> menuScene() == 1);
      TablesTest.startFirstLevel();
      // The flight must read back every one of the seven bought slots.
      for (int i = 0; i < 7; i++) assertEquals("flight reads slot " + i, max[i], flight().getUpgrade(i));
      // Row 1 of the second tab's table is indexed by slot 4's level; the flight's stat 1 at the
      // start must equal that row's entry at slot 4's maximum.
      assertEquals("armour at its maximum", HangarTables.secondTabUpgrades[1][1][max[4]], flight().getStat(1, 0));
      TablesTest.flyToResults();
   }
}

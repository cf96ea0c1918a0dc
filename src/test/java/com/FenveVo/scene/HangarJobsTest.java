/*
 * Drives the app through its running loop with GameHost. Each test launches it, taps its way
 * through the menu scene, and waits on state read by reflection, mostly the menu's scene index (1
 * stage map, 2 hangar, 3 shop, 4 mission select) and the flight's state. The helpers toMap,
 * toMissionSelect and toShop build on one another and share the host and menu fields that launch
 * sets. Saves are checked by constructing a new SaveData and reading what it holds.
 */
package com.FenveVo.scene;

import static com.FenveVo.planeIns.GameHost.scene;
import static com.FenveVo.planeIns.GameHost.get;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.SoundPool;

import com.FenveVo.core.Dialogue;
import com.FenveVo.core.SaveData;
import com.FenveVo.core.SoundManager;
import com.FenveVo.planeIns.GameHost;
import com.FenveVo.planeIns.MainActivity;
import com.game.graphics.BitmapLoader;
import com.planeFight.planeBattle.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8-11 of the menu scene: mission select, hangar, upgrade shop and the save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HangarJobsTest {
   /**
    * The time limit passed to every waitUntil.
    */
   private static final int T = 30000;
   private GameHost host;
   /**
    * The activity's loadingPanel. The scene index, dialogue, hangar cards and shop state are all
    * read from it.
    */
   private GameScene menu;

   @After
   public void stop() {
      // Null when a test never launched the host, as in the save-only test.
      if (host != null) {
         host.stop();
      }
   }

   @Test
   public void missionSelectTellsTheDialogueAndStartsTheLevel() {
      toMissionSelect();
      String[][] lines = Dialogue.scripts[0];
      // Each line of script 0 must show in the box named by its second field before the tap that
      // brings the next line. dialogIndex counts the lines told so far.
      for (int k = 0; k < lines.length; k++) {
         assertEquals(k, (int) get(menu, "dialogIndex"));
         int box = Integer.parseInt(lines[k][1]);
         host.waitUntil("line " + k + " in box " + box, T, () -> shownBox() == box);
         // The first tap is on the locked LV2 slot: it only brings the next line.
         host.tap(k == 0 ? 330 : 240, k == 0 ? 370 : 300);
      }
      // No box shows text once all lines are told; the tap at 140,480 then starts level 0 through
      // the loading scene.
      host.waitUntil("all lines told", T, () -> shownBox() == -1);
      host.tap(140, 480);
      host.waitUntil("loading", T, () -> scene() == host.activity.backgroundPanel);
      host.waitUntil("flight", T, () -> scene() == host.activity.gamePanel);
      assertEquals(0, host.activity.gamePanel.getLevel());
   }

   @Test
   public void hangarCardsSlideInAndATapOpensThatShopTab() {
      toMap();
      // A press on the hangar button, held two ticks and then lifted.
      host.down(104, 744);
      host.ticks(2);
      host.up();
      host.waitUntil("hangar", T, () -> GameHost.<Integer>get(menu, "scene") == 2);
      int[][] cards = get(menu, "planeCards");
      // Cards 0 and 2 start left of centre and card 1 right of it. Each card's fifth field becomes
      // 1 once it is in, so a sum of 3 means all three have arrived, each at x 240.
      assertTrue("cards start outside", cards[0][0] < 240 && cards[1][0] > 240 && cards[2][0] < 240);
      host.waitUntil("cards in", T, () -> cards[0][4] + cards[1][4] + cards[2][4] == 3);
      for (int[] card : cards) {
         assertEquals(240, card[0]);
      }
      // The middle card opens tab 1. toShop taps at 247 + tab * 180, so tab 0 is at 247 and tab 1
      // at 427.
      host.tap(240, 427);
      host.waitUntil("shop", T, () -> GameHost.<Integer>get(menu, "scene") == 3);
      assertEquals(1, (int) get(menu, "shopTab"));
   }

   @Test
   public void upgradeShopSellsOnlyForEnoughCoinsAndSavesOnLeaving() {
      launch();
      SaveData.instance.setScore(1000);
      toShop(1);
      int[] levels = get(menu, "upgradeLevels");
      SoundPool pool = get(SoundManager.instance, "soundPool");
      shadowOf(pool).clearPlayed();
      // Buying at 67,770 raises levels[3] to 1, brings coins from 1000 to 200 and plays the
      // upgrade sound.
      host.tap(67, 770);
      assertEquals(1, levels[3]);
      assertEquals(200, (int) get(menu, "coins"));
      assertTrue(shadowOf(pool).wasResourcePlayed(R.drawable.upgrade));
      // Selects item 1, which costs more than the 200 left. The buy then shows the toast and
      // changes neither coins nor levels[4].
      host.tap(139, 322);
      assertEquals(1, GameHost.<int[]>get(menu, "selectedItems")[1]);
      host.tap(67, 770);
      host.waitUntil("toast", T, () -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
      assertEquals(200, (int) get(menu, "coins"));
      assertEquals(0, levels[4]);
      // Leaving the shop writes the save, so a new SaveData sees 200 coins and both bought levels.
      host.tap(413, 770);
      host.waitUntil("hangar", T, () -> GameHost.<Integer>get(menu, "scene") == 2);
      SaveData restarted = new SaveData();
      assertEquals(200, restarted.getScore());
      assertEquals(1, restarted.getLayerStates()[3]);
      assertEquals(1, restarted.getUpgradeStates()[1]);
   }

   @Test
   public void saveKeepsTheProgressAndPicksTheLevelsFirstPage() {
      toMissionSelect();
      host.tap(140, 480);
      GameScreen flight = host.activity.gamePanel;
      host.waitUntil("flight", T, () -> scene() == flight);
      // State 5 is the page a new save shows. The tap at 240,400 moves to play, state -1.
      assertEquals("a new save opens the first-time page", 5, (int) get(flight, "state"));
      host.tap(240, 400);
      host.waitUntil("play", T, () -> GameHost.<Integer>get(flight, "state") == -1);
      // Stands in for the boss going down: the level is cleared.
      flight.finishLevel(true);
      host.waitUntil("result", T, () -> GameHost.<Integer>get(flight, "state") == 1);
      // The score on the result screen must later be in the save, both as the score and as the
      // first stat.
      int score = get(flight, "score");
      host.tap(92, 650);
      host.waitUntil("next level", T, () -> scene() == flight && flight.getLevel() == 1);
      // With the save now old, the next level opens in state 6 rather than 5.
      assertEquals("an old save opens the curtain", 6, (int) get(flight, "state"));
      SaveData restarted = new SaveData();
      assertTrue(restarted.isOld());
      assertEquals(1, restarted.getLayer());
      assertEquals(score, restarted.getScore());
      assertEquals(score, restarted.getStats()[0]);
   }

   @Test
   public void weaponsTabSellsNoLevelAboveTheTopAndLeavingWithMissilesPicksTheBetterShot() {
      launch();
      SaveData.instance.setScore(100000);
      // Item 2 already stands at 5. Buying it changes nothing (level 5, coins 100000, no toast, no
      // sound), so 5 is the top.
      SaveData.instance.setLayerStates(new int[] {1, 2, 5, 0, 0, 0, 0});
      toShop(0);
      host.tap(112, 343);
      assertEquals(2, GameHost.<int[]>get(menu, "selectedItems")[0]);
      SoundPool pool = get(SoundManager.instance, "soundPool");
      shadowOf(pool).clearPlayed();
      host.tap(67, 770);
      assertEquals(5, GameHost.<int[]>get(menu, "upgradeLevels")[2]);
      assertEquals(100000, (int) get(menu, "coins"));
      assertEquals(0, ShadowToast.shownToastCount());
      assertFalse(shadowOf(pool).wasResourcePlayed(R.drawable.upgrade));
      host.tap(413, 770);
      host.waitUntil("hangar", T, () -> GameHost.<Integer>get(menu, "scene") == 2);
      // The layer states give 1 to index 0 and 2 to index 1. Leaving stores 1, the higher shot, B.
      assertEquals("shot B is the higher", 1, new SaveData().getUpgradeStates()[0]);
   }

   @Test
   public void clearedLevelsTellTheCurrentDialogueAndReplayingKeepsTheLevelReached() {
      launch();
      // Layer 4: both levels of stage 2 are cleared, so its mission select opens with dialogue
      // group 3.
      SaveData.instance.setLayer(4);
      toMap();
      host.tap(240, 437);
      host.waitUntil("mission select of stage 2", T, () -> GameHost.<Integer>get(menu, "scene") == 4);
      assertEquals("both levels cleared: the second one's dialogue", 3, (int) get(menu, "dialogGroup"));
      // Winning level 2 moves the flight to level 3, yet the saved layer stays at 4 and is not
      // lowered.
      host.tap(120, 380);
      GameScreen flight = host.activity.gamePanel;
      host.waitUntil("flight", T, () -> scene() == flight && GameHost.<Integer>get(flight, "state") == 5);
      assertEquals(2, flight.getLevel());
      host.tap(240, 400);
      host.waitUntil("play", T, () -> GameHost.<Integer>get(flight, "state") == -1);
      flight.finishLevel(true);
      host.waitUntil("result", T, () -> GameHost.<Integer>get(flight, "state") == 1);
      host.tap(92, 650);
      host.waitUntil("next level", T, () -> scene() == flight && flight.getLevel() == 3);
      assertEquals(4, new SaveData().getLayer());
   }

   @Test
   public void aNewSaveStaysNewWithEmptyListsAcrossRestarts() {
      Robolectric.buildActivity(MainActivity.class);
      new SaveData();
      SaveData restarted = new SaveData();
      // With nothing played between two constructions, the second still sees a new save: layer 0
      // and zeroed arrays of 7, 3 and 8.
      assertFalse(restarted.isOld());
      assertEquals(0, restarted.getLayer());
      assertArrayEquals(new int[7], restarted.getLayerStates());
      assertArrayEquals(new int[3], restarted.getUpgradeStates());
      assertArrayEquals(new int[8], restarted.getStats());
   }

   // --- driving helpers ---

   private void launch() {
      host = GameHost.launch();
      // A fresh save for this test's app (statics outlive a test within the class).
      new SaveData();
      menu = host.activity.loadingPanel;
   }

   private void toMenu() {
      if (host == null) {
         launch();
      }
      // Every route starts from the menu, so the helpers also work on a host that is already
      // launched.
      host.toMenu();
   }

   private void toMap() {
      toMenu();
      host.tap(240, 540);
      host.waitUntil("stage map", T, () -> GameHost.<Integer>get(menu, "scene") == 1);
   }

   private void toMissionSelect() {
      toMap();
      host.tap(240, 277);
      host.waitUntil("mission select", T, () -> GameHost.<Integer>get(menu, "scene") == 4);
   }

   private void toShop(int tab) {
      toMap();
      host.tap(104, 744);
      host.waitUntil("hangar", T, () -> GameHost.<Integer>get(menu, "scene") == 2);
      int[][] cards = get(menu, "planeCards");
      // All three cards must be in before the tab tap at 247 + tab * 180.
      host.waitUntil("cards in", T, () -> cards[0][4] + cards[1][4] + cards[2][4] == 3);
      host.tap(240, 247 + tab * 180);
      host.waitUntil("shop", T, () -> GameHost.<Integer>get(menu, "scene") == 3);
      int[][] shopCards = get(menu, "shopCards");
      // The shop's two cards must also be in before a test taps a buy button.
      host.waitUntil("shop cards in", T, () -> shopCards[0][4] + shopCards[1][4] == 2);
   }

   /**
    * The speech box (0 top, 1 bottom) that shows dialogue text (its gold fill) on the screen; -1
    * for none, -2 for both or for a frame caught mid-draw.
    */
   private int shownBox() {
      // Counted on a copy of the shared bitmap, so all reads come from one snapshot.
      Bitmap screen = BitmapLoader.bitmap.copy(Bitmap.Config.ARGB_8888, false);
      // A black pixel at 60,400 marks a frame caught mid-draw.
      if (screen.getPixel(60, 400) == Color.BLACK) {
         return -2;
      }
      int[] gold = new int[2];
      for (int box = 0; box < 2; box++) {
         // Box 0 covers the 90 rows from 186 and box 1 those from 589, both across x 110 to 379.
         for (int y = box == 0 ? 186 : 589, end = y + 90; y < end; y++) {
            for (int x = 110; x < 380; x++) {
               int c = screen.getPixel(x, y);
               // Counted as gold: red above 230, green between 170 and 230, blue below 80.
               if (Color.red(c) > 230 && Color.green(c) > 170 && Color.green(c) < 230 && Color.blue(c) < 80) {
                  gold[box]++;
               }
            }
         }
      }
      // More than 20 gold pixels mark a box as showing text. For example, 50 on top and 3 below
      // give 0.
      return gold[0] > 20 ? (gold[1] > 20 ? -2 : 0) : (gold[1] > 20 ? 1 : -1);
   }

}

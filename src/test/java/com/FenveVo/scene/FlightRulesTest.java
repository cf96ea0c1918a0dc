/*
 * Drives a flight without the game loop. flyUpgraded opens a level through FlightJobsTest with an
 * upgraded save, starts the flight, stops the host's loop, and clears touches and the plane's
 * shots and pickups. From then on every tick is the test calling onUpdate, onEnter and render
 * itself, so counts of shots, pickups and health can be checked tick by tick. A tap is a point
 * held in Scene.touchPoints for two ticks and then lifted. The game is shared through
 * FlightJobsTest's statics, so after() must stop it between tests.
 */
package com.FenveVo.scene;

import static com.FenveVo.scene.FlightJobsTest.game;
import static com.FenveVo.planeIns.GameHost.get;
import static com.FenveVo.planeIns.GameHost.set;
import static com.FenveVo.scene.FlightJobsTest.health;
import static com.FenveVo.scene.FlightJobsTest.host;
import static com.FenveVo.scene.FlightJobsTest.list;
import static com.FenveVo.scene.FlightJobsTest.num;
import static com.FenveVo.scene.FlightJobsTest.saved;
import static com.FenveVo.scene.FlightJobsTest.slots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.FenveVo.enemy.EnemyPlane;
import com.FenveVo.level.LevelStage;
import com.game.engine.Scene;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Rules the flight rests on, checked frame by frame: the game is flown to level 1 with an upgraded
 * save (weapon A level 2, B 1, missiles 1, bomb stock 4, health 120, wings 1), then the loop is
 * stopped and the test runs the flight scene's update and draw itself, with no enemies about.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlightRulesTest {
   @After
   public void after() {
      // Stops the game held in FlightJobsTest's statics, so the next test launches its own.
      FlightJobsTest.stopGame();
   }

   /**
    * The player's plane is the LevelStage kept in the game's shop field; every hit, pickup and
    * weapon check below goes through it.
    */
   private static LevelStage plane() {
      return game().shop;
   }

   private static void flyUpgraded(int layer) {
      FlightJobsTest.openLevel(140, 480, save -> {
         // The 120 health and the stock of 4 asserted later follow from these upgrade levels.
         save.setLayerStates(new int[] {2, 1, 1, 1, 1, 1, 0});
         // The weapon test passes 3, so replaying level 0 later can be checked to leave the saved
         // layer at 3.
         save.setLayer(layer);
      });
      FlightJobsTest.startFlight();
      host.stop(); // the loop's threads end; this test steps the scene itself
      Scene.touchPoints.clear();
      plane().clearAll(); // shots and pickups from before the stop
   }

   /** One game tick, as the loop runs it, with the enemies cleared first. */
   private static void step(int ticks) {
      for (int i = 0; i < ticks; i++) {
         // Cleared before every tick, so no enemy or enemy shot reaches the plane. tick() skips
         // this, so a boss added by hand survives.
         game().effects.clearAll();
         tick();
      }
   }

   private static void tick() {
      game().onUpdate();
      game().onEnter();
      game().render();
   }

   /** A finger on x, y for two ticks, then lifted. */
   private static void tap(int x, int y) {
      Scene.touchPoints.put(0, new Point(x, y));
      // Two ticks held, so the press is seen, and two after the lift, so it is handled before the
      // next assert.
      step(2);
      Scene.touchPoints.clear();
      step(2);
   }

   private static int[] box(int dx) {
      // A 10 by 10 box at the plane's position, moved dx to the right. box(15) hits and box(40)
      // misses, so the plane's hit area reaches past 15 but not 40 pixels to the right.
      int[] at = plane().getPosition();
      return new int[] {at[0] + dx, at[1], 10, 10};
   }

   @Test
   public void planeTakesHitsAndPickupsByTheRules() {
      flyUpgraded(0);
      assertEquals("health from the armour upgrade", 120, health());
      assertEquals("bomb stock from its upgrade", 4, num(game(), "coins"));

      assertFalse("a shot beside the plane misses", plane().checkHit(box(40), 7));
      // A hit of 7 damage: 120 - 7 = 113.
      assertTrue(plane().checkHit(box(15), 7));
      assertEquals(113, health());
      assertFalse("recovering: no second hit", plane().checkHit(box(0), 7));
      // Eight ticks end the recovery, and phase 0 takes hits again.
      step(8);
      assertTrue(plane().isPhase(0));
      plane().setShield(true);
      assertFalse("the shield takes the hit", plane().checkHit(box(0), 7));
      // The shield set above is still on after 99 ticks and off after the 100th.
      step(99);
      assertTrue((Boolean) get(plane(), "shieldOn"));
      step(1);
      assertFalse("the shield lasts 100 ticks", (Boolean) get(plane(), "shieldOn"));

      int[] at = plane().getPosition();
      int score = num(game(), "score");
      // Two score pickups (type 0) on the plane. Only one is taken a tick, so one is left after
      // the first tick and both are gone after the second, adding 20 in all.
      plane().addItem(at[0], at[1], 0);
      plane().addItem(at[0], at[1], 0);
      step(1);
      assertEquals("one pickup a tick", 1, list(plane(), "items").size());
      step(1);
      assertEquals("score pickups", score + 20, num(game(), "score"));
      assertEquals(2, slots()[1][2]);
      // A health pickup (type 3) at full health changes nothing. After -20 (100 left), it brings
      // 110, so each one gives 10.
      plane().addItem(at[0], at[1], 3);
      step(1);
      assertEquals("health pickup: not over the maximum", 120, health());
      game().addHealth(-20);
      plane().addItem(at[0], at[1], 3);
      step(1);
      assertEquals("health pickup", 110, health());
      plane().addItem(at[0], at[1], 1);
      step(1);
      assertEquals("bomb pickup: not over the stock", 4, num(game(), "coins"));
      // The tap at 430,760 uses one from the stock (4 to 3), so the next bomb pickup can raise it
      // back to 4.
      tap(430, 760);
      assertEquals(3, num(game(), "coins"));
      plane().addItem(at[0], at[1], 1);
      step(1);
      assertEquals("bomb pickup", 4, num(game(), "coins"));
      plane().addItem(at[0], at[1], 2);
      step(1);
      assertTrue("shield pickup", (Boolean) get(plane(), "shieldOn"));
      // Six are added with no tick between, yet four are kept: the list is capped there.
      for (int i = 0; i < 6; i++) plane().addItem(100, 50, 0);
      assertEquals("at most four pickups", 4, list(plane(), "items").size());

      // A hundred ticks let the pickup's shield run out, so the next hit lands. With health set to
      // 5, a hit of 5 brings it to 0.
      step(100);
      game().addHealth(5 - health());
      assertTrue(plane().checkHit(box(0), 5));
      assertTrue("health 0: the plane goes down", plane().isPhase(2));
   }

   @Test
   public void upgradedWeaponsFireByTheirLevelsAndResultsUnlockOnlyTheNewestLevel() {
      flyUpgraded(3);
      step(1);
      assertEquals("a missile volley of level 1", 2, list(plane(), "missiles").size());
      assertEquals("a pair of wing shots", 2, list(plane(), "wingShots").size());
      int[] weapon = {0, 2, 6, 3}; // type, level, ticks between volleys, shots a volley
      // Walks A2, B1, B0, B1, A2, tapping after each check. Over two volley periods, two volleys
      // are counted: weapon A level 2 fires 3 shots every 6 ticks, so 12 ticks give 6 shots.
      for (int[] next : new int[][] {{1, 1, 9, 2}, {1, 0, 10, 1}, {1, 1, 9, 2}, {0, 2, 6, 3}}) {
         // Cleared first, so only this weapon's shots are counted.
         plane().clearAll();
         step(weapon[2] * 2);
         assertEquals("volleys of weapon " + weapon[0] + " level " + weapon[1], weapon[3] * 2,
               list(plane(), weapon[0] == 0 ? "shotsA" : "shotsB").size());
         // The swap button, or beside it the button that steps through the weapon's levels.
         tap(next[0] != weapon[0] ? 30 : 120, 760);
         assertEquals(next[0], num(plane(), "leadType"));
         assertEquals(next[1], num(plane(), "leadGroup"));
         weapon = next;
      }

      // A win on level 7 leaves soundOn false; a win on level 0 sets it.
      game().setLevel(7);
      game().finishLevel(true);
      assertFalse("the last level offers no next level", (Boolean) get(game(), "soundOn"));
      game().setLevel(0);
      game().finishLevel(true);
      assertTrue((Boolean) get(game(), "soundOn"));
      // The tap at 92,650 on the result screen goes on to level 1, while the saved layer stays 3.
      tap(92, 650);
      assertEquals("a replayed level unlocks nothing", "3", saved()[0]);
      assertEquals("next", 1, game().getLevel());
      // Waits for the next level to finish loading before after() stops the game.
      host.waitUntil("next level loaded", 60000, () -> !host.activity.busy);
   }

   /**
    * Each of the four bosses (levels 2, 4, 6, 8) flies in and fires its own kind of shot at each
    * of its difficulties, which follow its health in thirds.
    */
   @Test
   @SuppressWarnings("unchecked")
   public void eachBossFiresItsOwnShotsAtEveryDifficulty() {
      flyUpgraded(0);
      String[] kinds = {"bullets", "missiles", "bombs", "guidedMissiles"};
      for (int b = 0; b < 4; b++) {
         game().effects.clearAll();
         // The first value, 18 + b, goes with attribute 5 being 7 + b, as asserted below.
         EnemyPlane boss = new EnemyPlane(new int[] {18 + b, 0, 100 + b, 0});
         ((List<Object>) get(game().effects, "enemyGroups")).add(boss);
         assertEquals(7 + b, boss.getAttribute(5));
         // Up to 300 ticks to come on screen. These use tick(), not step(), which would clear the
         // boss away.
         for (int t = 0; t < 300 && !boss.isOnScreen(); t++) tick();
         assertTrue("the boss flies in", boss.isOnScreen());
         plane().clearAll();
         for (int t = 0; t < 10 && !boss.isState(0); t++) tick(); // hurt by shots on its way in
         int[] shot = {boss.getPosition(0), boss.getPosition(1), 10, 10};
         // One hit puts the boss in state 1 for two ticks, during which hits miss. After the
         // second tick it is back in state 0.
         assertTrue(boss.hitBy(shot, 1));
         tick();
         assertTrue("hurt for its hurt frames", boss.isState(1));
         assertFalse("no hit while hurt", boss.hitBy(shot, 1));
         tick();
         tick();
         assertTrue("then it takes hits again", boss.isState(0));
         for (int difficulty = 0; difficulty < 3; difficulty++) {
            // Shots left from the previous difficulty are cleared, so the kind check sees only
            // this difficulty's.
            game().effects.clearEntities();
            for (int t = 0; t < 200; t++) {
               set(boss, "health", boss.getAttribute(0) * (5 - 2 * difficulty) / 6);
               // The shield keeps the plane flying through 200 ticks of boss fire.
               plane().setShield(true);
               tick();
            }
            assertEquals(difficulty, num(boss, "difficulty"));
            for (int k = 0; k < 4; k++) {
               // Only the list matching this boss is filled: boss 0 bullets, 1 missiles, 2 bombs,
               // 3 guidedMissiles.
               assertEquals("boss " + b + " difficulty " + difficulty + ": " + kinds[k], k == b, !list(game().effects, kinds[k]).isEmpty());
            }
         }
      }
   }
}

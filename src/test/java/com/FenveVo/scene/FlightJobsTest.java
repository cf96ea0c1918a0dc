/*
 * Five flight tests and the helpers they share, also used by other flight tests. Each test
 * launches MainActivity with a fresh save, taps through the briefing, stage map and mission page
 * into a level, and plays it with a simulated finger that steers the plane. Game state is read,
 * and at times set, by reflection. Long stretches raise the loop's frame rate and drop it to 30
 * around moments that must be seen. Screen checks compare shots taken while the loop runs a
 * do-nothing scene against the game's own sprites. After each test stopGame stops the threads,
 * clears the static scene and touches, and fails if the loop printed any exception.
 */
package com.FenveVo.scene;

import static com.FenveVo.planeIns.GameHost.scene;
import static com.FenveVo.planeIns.GameHost.get;
import static com.FenveVo.planeIns.GameHost.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.FenveVo.core.GameState;
import com.FenveVo.core.SaveData;
import com.FenveVo.core.StageView;
import com.FenveVo.enemy.EnemyPlane;
import com.FenveVo.planeIns.GameHost;
import com.FenveVo.stage.PickupItem;
import com.game.engine.GameLoop;
import com.game.engine.Scene;
import com.game.engine.GameView;
import com.game.graphics.BitmapLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The flight's jobs, played through MainActivity: level intro, flight, pause, death, results.
 * Long stretches of flight run the game loop fast (GameLoop.setFrameRate), as a shortcut only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlightJobsTest {
   /**
    * Timeout in milliseconds for every waitFor and play.
    */
   static final long LONG = 180000;
   /**
    * Static so the shared helpers reach the running game; openLevel sets it and stopGame clears
    * it.
    */
   static GameHost host;

   /** A scene that does nothing, not even draw: the loop runs it while a test holds the game still. */
   static final Scene IDLE = new Scene() {
      @Override
      public void onDraw(Canvas canvas, Paint paint) {
      }

      @Override
      public void onUpdate() {
      }

      @Override
      public void onEnter() {
      }

      @Override
      public void onExit() {
      }

      @Override
      public void render() {
      }
   };

   @After
   public void after() {
      stopGame();
   }

   /** The game loop catches what its scenes throw and prints it; such a trace fails the test. */
   static void stopGame() {
      // The list is taken before host is cleared, so it can still be checked after the game has
      // stopped.
      List<String> errors = host == null ? Collections.emptyList() : host.loopErrors;
      try {
         // The finally block clears the statics even if stopping throws; the assertion comes last,
         // so a loop error is reported only once the game is down.
         if (host != null) host.stop();
      } finally {
         host = null;
         // The loop and touches are statics: a later test of this process starts without them.
         GameLoop.instance.setScene(null);
         GameView.touchPoints.clear();
      }
      assertEquals("the game loop threw", "[]", errors.toString());
   }

   // ---- helpers, shared with FlightRulesTest ----

   static int num(Object o, String name) {
      // Unboxes the field, so a missing or non-Integer field fails right here.
      return (Integer) get(o, name);
   }

   /** A copy of the game's list (the game thread changes it meanwhile). */
   static List<Object> list(Object o, String name) {
      // Taken through a single toArray call and stripped of nulls, so callers can walk it while
      // the game thread keeps changing the original.
      List<Object> copy = new ArrayList<>(Arrays.asList(((List<?>) get(o, name)).toArray()));
      copy.removeIf(Objects::isNull);
      return copy;
   }

   static GameScreen game() {
      return host.activity.gamePanel;
   }

   static int state() {
      return num(game(), "state");
   }

   /**
    * Rows as these tests use them: 0 kills, 1 pickups, 2 health, 3 bombs, 4 total. Column 2 holds
    * the value, and column 3 holds the amount rolled up so far on the results panel.
    */
   static int[][] slots() {
      return (int[][]) get(game(), "powerSlots");
   }

   static int health() {
      return game().getStat(1, 0);
   }

   static void waitFor(String what, BooleanSupplier condition) {
      host.waitUntil(what, LONG, condition);
   }

   static void openLevel(int x, int y) {
      openLevel(x, y, save -> { });
   }

   /**
    * Launches with a new save (then changed by edit), passes the briefing and opens the level slot
    * at x, y of stage 1.
    */
   static void openLevel(int x, int y, Consumer<SaveData> edit) {
      host = GameHost.launch();
      // This test's own (empty) database, not one an earlier test of the process left.
      SQLiteDatabase old = (SQLiteDatabase) get(SaveData.instance, "db");
      // The new save is made and edited before the old database is closed.
      edit.accept(new SaveData());
      old.close();
      // The briefing is the result panel at stage 2. Taps step its index to 1 and 2, and the third
      // tap brings up the loading panel.
      waitFor("briefing", () -> scene() == host.activity.resultPanel && host.activity.resultPanel.stage == 2);
      for (int page = 1; page <= 3; page++) {
         host.tap(240, 400);
         int p = page;
         waitFor("briefing page " + p, () -> p == 3 ? scene() == host.activity.loadingPanel : num(host.activity.resultPanel, "index") == p);
      }
      // Each screen gets a few frames without a finger first: the map takes a press in its
      // first frame for a drag from the last press.
      host.waitMs(300);
      host.tap(240, 540);
      waitFor("stage map", () -> num(host.activity.loadingPanel, "scene") == 1);
      host.waitMs(300);
      host.tap(240, 277);
      waitFor("mission select", () -> num(host.activity.loadingPanel, "scene") == 4);
      host.waitMs(300);
      host.tap(x, y);
      // A new save stops at the first-time page, state 5; otherwise the level-number curtain,
      // state 6, comes first.
      waitFor("level loaded", () -> scene() == game() && (state() == 5 || state() == 6));
   }

   /** From the first-time page (new save) or the curtain, on until the plane is in play. */
   static void startFlight() {
      if (state() == 5) host.tap(240, 400);
      // Play is state -1, and shop state 2 is taken as the plane having flown in.
      waitFor("plane in play", () -> state() == -1 && game().shop.isState(2));
   }

   /**
    * The finger chases the nearest pickup, else goes under the first enemy on screen. Drops are
    * random: every enemy is made to drop a score pickup, so the counts of bombs, shield and health
    * change only as a test makes them.
    */
   static void steer() {
      rigDrops();
      int x = 240, y = 630; // the finger stays above the buttons at the bottom (y 709 on)
      List<Object> items = list(game().shop, "items");
      if (!items.isEmpty()) {
         // A pickup comes first, so drops are collected before enemies are chased.
         x = ((PickupItem) items.get(0)).getInfo(0);
         // The finger goes 40 px below the pickup, as the plane flies about 30 px above the
         // finger.
         y = ((PickupItem) items.get(0)).getInfo(1) + 40;
      } else {
         for (Object g : list(game().effects, "enemyGroups")) {
            if (((EnemyPlane) g).isOnScreen()) {
               x = ((EnemyPlane) g).getPosition(0);
               // At least 250 px below the enemy and never above y 630, so the plane fires up at
               // it from a distance.
               y = Math.max(((EnemyPlane) g).getPosition(1) + 250, 630);
               break;
            }
         }
      }
      // Clamped to x 10-470, and to y 700 at most, clear of the buttons from 709.
      host.move(Math.max(10, Math.min(470, x)), Math.min(y, 700));
   }

   /**
    * Flies with the finger down, steering, until done holds. keepAlive tops health up (a shortcut
    * for a player who dodges) so that a long flight is not lost.
    */
   static void play(String what, boolean keepAlive, BooleanSupplier done) {
      // The finger goes down once; steer only moves it, and the finally block lifts it however the
      // wait ends, timeout included.
      host.down(240, 630);
      try {
         host.waitUntil(what, LONG, () -> {
            // Tops up only during play and below 40, so death and results states are left
            // untouched.
            if (keepAlive && health() < 40 && state() == -1) game().addHealth(100);
            // done is checked before steering, so the finger does not move once the goal is
            // reached.
            if (done.getAsBoolean()) return true;
            steer();
            return false;
         });
      } finally {
         host.up();
      }
   }

   /** The screen, shot while the loop runs IDLE: the scene's last frame, drawn in the state just checked. */
   static Bitmap still(String name) {
      Scene current = (Scene) scene();
      // IDLE draws nothing, so the surface keeps the scene's last frame; 150 ms lets a frame in
      // progress post first.
      GameLoop.instance.setScene(IDLE);
      host.waitMs(150);
      Bitmap shot = host.shot(name);
      GameLoop.instance.setScene(current);
      return shot;
   }

   /**
    * Whether cell of the image, cut into cells side by side (a digit strip has 10), is drawn
    * centred at cx, cy: nine tenths of its opaque pixels match the shot
    * (drawing may shift a channel by a unit or two).
    */
   static boolean shows(Bitmap shot, int id, int cell, int cells, int cx, int cy) {
      Bitmap img = BitmapLoader.getBitmap(id);
      // w is one cell's width; for example, a 200 px digit strip cut into 10 cells gives cells 20
      // px wide.
      int w = img.getWidth() / cells, h = img.getHeight(), opaque = 0, same = 0;
      for (int i = 0; i < w; i++) {
         for (int j = 0; j < h; j++) {
            int px = img.getPixel(cell * w + i, j);
            // Image pixel i, j maps onto the shot with the cell centred on cx, cy; for example, a
            // 20-wide cell at cx 240 starts at x 230.
            int x = cx - w / 2 + i, y = cy - h / 2 + j;
            // Only fully opaque image pixels inside the shot count, since translucent ones blend
            // with whatever is behind them.
            if (px >>> 24 == 255 && x >= 0 && y >= 0 && x < shot.getWidth() && y < shot.getHeight()) {
               opaque++;
               int q = shot.getPixel(x, y), d = 0;
               // Compares the three colour channels in bits 0-23 and keeps the largest difference;
               // alpha is not compared.
               for (int k = 0; k < 24; k += 8) d = Math.max(d, Math.abs((px >> k & 255) - (q >> k & 255)));
               if (d <= 6) same++;
            }
         }
      }
      // Integer nine tenths: 95 opaque pixels need 95 * 9 / 10 = 85 matches. The opaque > 0 test
      // keeps a cell lying wholly off the shot from counting as shown.
      return opaque > 0 && same >= opaque * 9 / 10;
   }

   /** The saved row, read from the database: layer, score, isold, other (three lists). */
   static String[] saved() {
      // Opened read-only beside the game's own connection, reading the file as it stands.
      SQLiteDatabase db = SQLiteDatabase.openDatabase(host.activity.getDatabasePath("GTZXbfgame.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
      try (Cursor c = db.rawQuery("SELECT layer, score, isold, other FROM GTZXbfgame", null)) {
         // Fails when the table is empty; only the first row is read.
         assertTrue(c.moveToFirst());
         return new String[] {c.getString(0), c.getString(1), c.getString(2), c.getString(3)};
      } finally {
         db.close();
      }
   }

   static void rigDrops() {
      for (Object g : list(game().effects, "enemyGroups")) {
         // Enemies with attribute 5 below 7 get bulletType 0; the boss, which the boss test finds
         // by attribute 5 of 7 or more, keeps its own.
         if (((EnemyPlane) g).getAttribute(5) < 7) set(g, "bulletType", 0);
      }
   }

   // ---- the jobs ----

   /** Job 1: new save: first-time page, a tap, the curtain with the level number, the flight. */
   @Test
   public void levelIntroShowsFirstTimePageThenCurtainThenFlight() {
      openLevel(140, 480);
      // menuPage 0 below is the page's first screen.
      assertEquals("a new save opens the first-time page", 5, state());
      assertEquals(0, num(game(), "menuPage"));
      Bitmap page = still("intro-page");
      // Sprites 159 and 158 must each sit at their drawn centres on the first-time page.
      assertTrue("the first-time page is drawn", shows(page, 159, 0, 1, 237, 387) && shows(page, 158, 0, 1, 240, 530));
      host.waitMs(500);
      assertEquals("the page waits for a tap", 5, state());

      host.tap(240, 400);
      waitFor("curtain", () -> state() == 6);
      // Step 6: the number rests at the centre while the bars draw back (a frame drawn there).
      waitFor("level number at rest", () -> num(StageView.instance, "stepCounter") == 6 && num(StageView.instance, "offset") <= 50);
      Bitmap curtain = still("intro-curtain");
      // Cell 1 of the ten-cell digit strip 66 must match at the centre; cell 2 must not, which
      // shows the check can tell digits apart.
      assertTrue("the curtain shows level 1", shows(curtain, 66, 1, 10, 240, 400));
      assertFalse(shows(curtain, 66, 2, 10, 240, 400));
      waitFor("curtain opens, flight starts", () -> state() == -1);
      // By play the curtain view reports itself finished.
      assertTrue(StageView.instance.isFinished());
      waitFor("the plane flies in", () -> game().shop.isState(2));
   }

   /**
    * Job 2: the plane follows the finger and fires by itself over a scrolling background; the
    * waves come and fire, hits cost health, kills explode and score, drops are picked up; the
    * weapon and bomb buttons; after the last wave the plane flies off and the results show.
    */
   @Test
   public void flightFightsThroughTheWavesToTheResults() {
      openLevel(140, 480);
      startFlight();
      // Kept and read again at each poll, so the checks rely on this array following the plane.
      int[] plane = game().shop.getPosition();
      // The first layer's y offset, compared later to show the background moving.
      int scrollY = ((int[][]) get(game(), "scrollPositions"))[0][1];
      host.down(100, 500);
      // It heads for 30 px above the finger, stepping along whole-degree angles.
      waitFor("plane follows the finger", () -> Math.abs(plane[0] - 100) <= 3 && Math.abs(plane[1] - 470) <= 3);
      host.move(380, 650);
      waitFor("plane follows the finger", () -> Math.abs(plane[0] - 380) <= 3 && Math.abs(plane[1] - 620) <= 3);
      waitFor("it fires by itself", () -> !list(game().shop, "shotsA").isEmpty());
      // The gesture is cancelled while the plane fires; the game must drop the touch just as for a
      // lift.
      host.cancel();
      assertTrue("a cancelled gesture lets go as a lift does", GameView.touchPoints.isEmpty());
      waitFor("background scrolls", () -> ((int[][]) get(game(), "scrollPositions"))[0][1] != scrollY);

      // Fast loop from here on, so the waves arrive quickly.
      GameLoop.instance.setFrameRate(1000);
      int fullHealth = health();
      // seen marks, in order: an enemy moving on its path, an enemy shot, health lost, an
      // explosion particle of kind 3, a pickup dropped, and a pickup collected.
      boolean[] seen = new boolean[6];
      int[] first = new int[3];
      play("waves fly and fire, hits, kills, explosions, a pickup", true, () -> {
         List<Object> groups = list(game().effects, "enemyGroups");
         if (!groups.isEmpty()) {
            EnemyPlane e = (EnemyPlane) groups.get(0);
            // first[0] holds config 2 plus one, so 0 means no enemy seen yet. When the leading
            // enemy changes, its start position is stored, and it counts as flying once it is on
            // screen away from that start.
            if (first[0] != e.getConfig(2) + 1) {
               first[0] = e.getConfig(2) + 1;
               first[1] = e.getPosition(0);
               first[2] = e.getPosition(1);
            } else if (e.isOnScreen() && (e.getPosition(0) != first[1] || e.getPosition(1) != first[2])) {
               seen[0] = true; // an enemy flew on screen along its path
            }
         }
         seen[1] |= !list(game().effects, "enemyPlanes").isEmpty(); // an enemy shot
         seen[2] |= health() < fullHealth;
         // Particle kind 3, in spriteData column 2, is the explosion.
         for (Object p : list(game(), "particles")) seen[3] |= ((int[]) get(p, "spriteData"))[2] == 3;
         seen[4] |= !list(game().shop, "items").isEmpty();
         // Assigned rather than or-ed, so it tracks the current pickup count at each poll.
         seen[5] = slots()[1][2] > 0; // a pickup collected
         // The flight also needs at least three kills before it ends.
         return seen[0] && seen[1] && seen[2] && seen[3] && seen[4] && seen[5] && slots()[0][2] >= 3;
      });
      // The score must cover 10 per kill and 10 per pickup.
      assertTrue("kills score", num(game(), "score") >= slots()[0][2] * 10 + slots()[1][2] * 10);

      int weapon = num(game().shop, "leadType");
      host.tap(30, 760);
      // leadType flips between 0 and 1, and the other weapon's shot list must fill.
      waitFor("the weapon button changes the weapon", () -> num(game().shop, "leadType") == 1 - weapon);
      waitFor("the other weapon fires", () -> !list(game().shop, weapon == 0 ? "shotsB" : "shotsA").isEmpty());

      // The save starts with three bombs, and each is spent over an enemy well inside the screen.
      for (int bombs = 3; bombs > 0; bombs--) {
         play("enemies well on screen", true, () -> list(game().effects, "enemyGroups").stream().anyMatch(g -> {
            EnemyPlane e = (EnemyPlane) g;
            return e.isOnScreen() && e.getPosition(0) > 40 && e.getPosition(0) < 440 && e.getPosition(1) > 40 && e.getPosition(1) < 600;
         }));
         // 30 fps, so the bomb's active phase lasts long enough to be seen between polls.
         GameLoop.instance.setFrameRate(30);
         int kills = slots()[0][2];
         host.tap(430, 760);
         waitFor("bomb", () -> !game().payment.isIdle());
         // The game keeps the bomb count in coins; bombs - 1 are left after this use.
         assertEquals("a bomb is spent", bombs - 1, num(game(), "coins"));
         for (String shots : new String[] {"enemyPlanes", "bullets", "missiles", "bombs", "guidedMissiles"}) {
            assertTrue("the bomb clears enemy shots", list(game().effects, shots).isEmpty());
         }
         waitFor("bomb ends", () -> game().payment.isIdle());
         assertTrue("the bomb destroys enemies", slots()[0][2] > kills);
         GameLoop.instance.setFrameRate(1000);
      }
      rigDrops();
      host.tap(430, 760);
      host.waitMs(300);
      // With no bombs left, the tap starts nothing and the count stays 0.
      assertTrue("no bombs left: nothing happens", game().payment.isIdle());
      assertEquals(0, num(game(), "coins"));

      boolean[] flewOff = new boolean[1];
      play("last wave gone, plane flies off, results", true, () -> {
         // Shop state 1 during play is the fly-off; it must be seen before the results come up.
         flewOff[0] |= state() == -1 && game().shop.isState(1);
         return state() == 1;
      });
      assertTrue(flewOff[0]);
      // Effects state 1 is where level 1 ends, with no boss.
      assertEquals("no boss on level 1", 1, num(game().effects, "state"));
      // soundOn is read here as the cleared flag; the failed results in job 4 read it false.
      assertTrue("cleared", (Boolean) get(game(), "soundOn"));
   }

   /** Job 3: pause holds the flight; resume, the sound dialog, and quit (asks, saves, menu). */
   @Test
   public void pauseMenuResumesSetsSoundAndQuitsSaving() {
      // Eight saved best scores and 850 saved coins; on quitting, the flight's score must take its
      // place in this list.
      int[] best = {900, 800, 700, 600, 500, 400, 300, 200};
      openLevel(140, 480, save -> {
         save.setStats(best.clone());
         save.setScore(850);
      });
      startFlight();
      host.waitMs(500);
      // 445, 30 is the pause button at the top right.
      host.tap(445, 30);
      waitFor("paused", () -> state() == 0);
      // Wave timer and health are noted, and must not change while the game is paused.
      int waveTimer = num(game().effects, "stateTimer"), hp = health();
      Bitmap menu = still("pause-menu");
      assertTrue("the pause menu shows", shows(menu, 78, 0, 1, 240, 216) && shows(menu, 79, 0, 1, 240, 415));
      // Still the same after the shot's wait, so the pause held the flight.
      assertEquals("the flight holds", waveTimer, num(game().effects, "stateTimer"));
      assertEquals(hp, health());

      host.tap(240, 415);
      waitFor("resumed", () -> state() == -1);
      waitFor("the flight goes on", () -> num(game().effects, "stateTimer") != waveTimer);

      host.tap(445, 30);
      waitFor("paused", () -> state() == 0);
      host.tap(240, 355);
      waitFor("sound dialog", () -> num(game(), "stage") == 1);
      host.tap(388, 520);
      waitFor("sound off", () -> num(game(), "stage") == -1);
      assertFalse(GameState.soundEnabled || GameState.musicEnabled);
      host.tap(240, 355);
      waitFor("sound dialog", () -> num(game(), "stage") == 1);
      host.tap(92, 520);
      waitFor("sound on", () -> num(game(), "stage") == -1);
      assertTrue(GameState.soundEnabled && GameState.musicEnabled);
      assertEquals("still paused", 0, state());

      host.tap(240, 475);
      waitFor("quit asks", () -> num(game(), "stage") == 3);
      host.tap(388, 520);
      waitFor("quit declined", () -> num(game(), "stage") == -1);
      assertEquals(0, state());
      // isold, row[2], is still 0: declining the quit question writes nothing.
      assertEquals("not saved yet", "0", saved()[2]);
      host.tap(240, 475);
      waitFor("quit asks", () -> num(game(), "stage") == 3);
      int score = num(game(), "score");
      host.tap(92, 520);
      waitFor("back in the menu", () -> scene() == host.activity.loadingPanel);
      String[] row = saved();
      assertEquals("saved", "1", row[2]);
      assertEquals(String.valueOf(score), row[1]);
      assertEquals("no level unlocked", "0", row[0]);
      // The eight saved scores plus this score, sorted ascending. The eight largest are expected
      // highest first, comma-separated and ending in "|"; a score of 1000, for example, gives
      // 1000,900,…,300| and drops 200.
      int[] list = {900, 800, 700, 600, 500, 400, 300, 200, score};
      Arrays.sort(list);
      StringBuilder expected = new StringBuilder();
      for (int i = 8; i > 0; i--) expected.append(list[i]).append(i > 1 ? "," : "|");
      assertTrue("the best-score list takes the score: " + row[3], row[3].endsWith(expected.toString()));
   }

   /** Job 4 (and retry): health 0 costs a life; with none left, revive or decline. */
   @Test
   public void deathCostsLivesThenReviveOrDecline() {
      openLevel(140, 480);
      startFlight();
      GameLoop.instance.setFrameRate(1000);
      // A new save flies with one life.
      assertEquals(1, game().getLives());
      // Health is set to 1, so the next hit ends the life.
      game().addHealth(1 - health());
      // No top-ups here; state 0 after the last life is the revive panel.
      play("shot down", false, () -> state() == 0);
      assertEquals("the last life is lost", 0, game().getLives());
      assertEquals("the revive panel shows", 1, num(game(), "overlay"));
      GameLoop.instance.setFrameRate(30);
      // Waits for the panel to settle before it is shot and tapped.
      waitFor("revive panel ready", () -> num(game(), "cooldown") >= 20 && num(game(), "planePhase") >= 4);
      int[] panel = (int[]) get(game(), "planePos");
      // The panel sprite is expected 160 px below planePos.
      assertTrue("the revive panel is drawn", shows(still("revive"), 212, 0, 1, panel[0], panel[1] + 160));

      host.tap(220, 560);
      host.waitMs(500);
      // The new save has fewer than 1000 coins, so the revive tap only shows the toast.
      assertEquals("fewer than 1000 coins: no revive", 0, state());
      assertEquals("\u91d1\u5e01\u4e0d\u8db3", ShadowToast.getTextOfLatestToast()); // "not enough coins"
      game().addScore(1000);
      // Read after the top-up, so the check below measures the revive alone.
      int coins = num(game(), "score");
      waitFor("revive ready", () -> num(game(), "cooldown") >= 20);
      host.tap(220, 560);
      waitFor("revived", () -> state() == -1);
      assertEquals("full health", num(game(), "maxHealth"), health());
      // A revive restores three lives.
      assertEquals(3, game().getLives());
      assertTrue("shielded", (Boolean) get(game().shop, "shieldOn"));
      assertEquals(coins + 300, num(game(), "score"));

      GameLoop.instance.setFrameRate(1000);
      // Loses the three lives one by one. At 2 and 1 left the plane flies in again; at 0 the
      // revive panel comes back.
      for (int lives = 2; lives >= 0; lives--) {
         // Each round waits for the shield to lapse and the plane to reach phase 0, so the next
         // hit counts.
         waitFor("shield gone", () -> !(Boolean) get(game().shop, "shieldOn") && game().shop.isPhase(0));
         game().addHealth(1 - health());
         int left = lives;
         play("shot down", false, () -> game().getLives() == left);
         if (lives > 0) {
            assertEquals("a life lost: the plane flies in again", -1, state());
            assertTrue("with health", health() > 1);
            waitFor("back in play", () -> game().shop.isState(2));
         }
      }
      waitFor("the revive panel shows", () -> state() == 0 && num(game(), "overlay") == 1);
      GameLoop.instance.setFrameRate(30);
      // 415, 202 is the revive panel's decline button.
      host.tap(415, 202);
      waitFor("declined: results", () -> state() == 1);
      // soundOn false marks a failed level.
      assertFalse("failed", (Boolean) get(game(), "soundOn"));
      Bitmap results = still("failed");
      assertTrue("the failed results show", shows(results, 208, 0, 1, 240, 192) && shows(results, 209, 0, 1, 92, 650));

      // 92, 650 is retry on the failed results; on the cleared results the same spot is next.
      host.tap(92, 650);
      waitFor("retry: the same level", () -> scene() == game() && state() == 6);
      assertEquals(0, game().getLevel());
      startFlight();
      assertEquals(num(game(), "maxHealth"), health());
   }

   /**
    * Job 5 (and the boss): results roll up and are saved; next starts level 2, which ends with a
    * boss after a flashing warning; the hangar button returns to the menu.
    */
   @Test
   public void resultsRollUpThenNextLevelBossThenHangar() {
      openLevel(140, 480);
      startFlight();
      GameLoop.instance.setFrameRate(1000);
      play("kills and a pickup", true, () -> slots()[0][2] >= 3 && slots()[1][2] >= 1);
      GameLoop.instance.setFrameRate(30);
      game().shop.setState(1); // shortcut: as when the last wave is gone, the plane flies off
      waitFor("results", () -> state() == 1);
      int[][] slots = slots();
      int score = num(game(), "score");
      assertTrue("cleared", (Boolean) get(game(), "soundOn"));
      assertEquals("health", health(), slots[2][2]);
      assertEquals("bombs", 3, slots[3][2]);
      // Total = kills + pickups + health + 10 per bomb; for example 30 + 10 + 80 + 3 * 10 = 150.
      assertEquals("total", slots[0][2] + slots[1][2] + slots[2][2] + 10 * slots[3][2], slots[4][2]);
      // Column 3 climbs toward column 2, and it is caught partway to prove it rolls.
      waitFor("rolling up", () -> slots[4][3] > 0 && slots[4][3] < slots[4][2]);
      waitFor("rolled up", () -> Arrays.stream(slots).allMatch(r -> r[3] == r[2]) && num(game(), "displayScore") == score);
      Bitmap results = still("cleared");
      assertTrue("the cleared results show", shows(results, 81, 0, 1, 240, 192) && shows(results, 226, 0, 1, 368, 650));

      host.tap(92, 650);
      waitFor("next level", () -> scene() == game() && game().getLevel() == 1 && state() != 1);
      // 6, the curtain, and not 5: the first-time page comes only with a new save.
      assertEquals("no first-time page now", 6, state());
      String[] row = saved();
      assertEquals("level 2 unlocked", "1", row[0]);
      assertEquals(String.valueOf(score), row[1]);
      // The best-score list now starts with this score, followed by seven zeros and a closing "|".
      assertTrue("best score", row[3].endsWith("|" + score + ",0,0,0,0,0,0,0|"));

      startFlight();
      GameLoop.instance.setFrameRate(1000);
      boolean[] warning = new boolean[3];
      play("flashing warning, then the boss", true, () -> {
         if (num(game().effects, "state") == 2) {
            // Effects state 2 is the warning; seeing showHint both true and false means it
            // flashed, and scrolling off means the background slowed.
            warning[(Boolean) get(game(), "showHint") ? 0 : 1] = true;
            warning[2] |= !(Boolean) get(game(), "scrolling");
         }
         // Attribute 5 of 7 or more marks the boss, which ends the wait.
         return list(game().effects, "enemyGroups").stream().anyMatch(g -> ((EnemyPlane) g).getAttribute(5) >= 7);
      });
      assertTrue("the warning flashes", warning[0] && warning[1]);
      assertTrue("the background slows", warning[2]);
      play("boss destroyed, results", true, () -> state() == 1);
      assertTrue("cleared", (Boolean) get(game(), "soundOn"));
      // 368, 650 is the hangar button; menu scene 2 is the hangar.
      host.tap(368, 650);
      waitFor("hangar", () -> scene() == host.activity.loadingPanel && num(host.activity.loadingPanel, "scene") == 2);
      assertEquals("level 3 unlocked", "2", saved()[0]);
   }
}

/*
 * Drives the app by touches through GameHost, from the loading screen and briefing to the main
 * menu and each screen it opens, and checks what is on screen by matching image frames against
 * pixels read from BitmapLoader.bitmap. Each test launches its own host into the host field, so
 * that end() can pause and stop it afterwards. toMenu is the shared way past the briefing. Every
 * check polls with waitUntil instead of sleeping a fixed time, so a slow frame delays a test
 * rather than failing it.
 */
package com.FenveVo.scene;

import static com.FenveVo.planeIns.GameHost.scene;
import static com.FenveVo.planeIns.GameHost.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.FenveVo.core.GameState;
import com.FenveVo.core.SaveData;
import com.FenveVo.core.SoundManager;
import com.FenveVo.planeIns.GameHost;
import com.FenveVo.planeIns.MainActivity;
import com.game.graphics.BitmapLoader;
import com.planeFight.planeBattle.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Launch, briefing and main-menu jobs, driven through MainActivity by touches. Screens are told
 * apart by the images drawn on them (ids as in the scenes); the menu scene buffer is RGB_565, so
 * pixels are compared with a small tolerance.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuJobsTest {
   /**
    * Time limit for every wait on the game reaching a screen; the checks that something stays put
    * use 1000 or 2000 instead.
    */
   private static final long LONG = 30000;
   /**
    * Set by launch or toMenu in each test; end() skips a null host, so a test that failed before
    * launching leaves nothing to stop.
    */
   private GameHost host;

   @After
   public void end() {
      if (host != null) {
         host.pause(); // releases the sound, as leaving the app does, so no player outlives the test
         host.stop();
      }
   }

   // ---- job 1: the loading counter and its dots run, then the briefing shows
   @Test
   public void launchCountsAndCyclesDotsThenShowsBriefing() throws InterruptedException {
      // Written only by the watcher thread, and read only after watch.join(), which makes its
      // writes visible here.
      List<Integer> counts = new ArrayList<>();
      TreeSet<Integer> dots = new TreeSet<>();
      AtomicBoolean done = new AtomicBoolean();
      // Watches from before the launch: the loading screen may be over by the time launch returns.
      Thread watch = new Thread(() -> {
         while (!done.get()) {
            MainActivity game = MainActivity.instance;
            // The watcher starts before launch has made the activity, so the instance and its
            // panel can still be null here.
            if (game != null && game.backgroundPanel != null && scene() == game.backgroundPanel) {
               counts.add(get(game.backgroundPanel, "score"));
               dots.add(dots());
            }
            try {
               // Samples every 10 ms; the counter assertion below needs more than three distinct
               // values, so the loading screen must outlast a few samples.
               Thread.sleep(10);
            } catch (InterruptedException e) {
               return;
            }
         }
      });
      watch.start();
      try {
         host = GameHost.launch();
         host.waitUntil("briefing after the loading screen", LONG, () -> scene() == host.activity.resultPanel);
      } finally {
         // In finally so that the watcher stops even when the wait throws; it is joined before
         // counts and dots are read.
         done.set(true);
         watch.join();
      }
      // The test expects state 1 after the launch load; job 2 expects 2 after the briefing's own
      // load.
      assertEquals(1, ProgressScene.state);
      assertEquals("the counter reached 100 before the switch", 100, (int) get(host.activity.backgroundPanel, "score"));
      // Repeats are allowed, since several samples can catch the same frame; only a drop fails the
      // order check.
      assertTrue("counter rises: " + counts, new TreeSet<>(counts).size() > 3 && isSorted(counts));
      dots.remove(0); // a frame caught before its dots were drawn
      // At least two different nonzero dot counts must have been seen, so the dots changed while
      // loading.
      assertTrue("dots cycle: " + dots, dots.size() >= 2);
      waitShows("the briefing's first line", 205, 0, 7, 240, 200);
   }

   // ---- job 2: three pages slide in with fading lines; taps turn them; then the menu loads
   @Test
   public void briefingPagesSlideAndFadeAndTapsLeadToMenu() {
      host = GameHost.launch();
      StageScene briefing = host.activity.resultPanel;
      host.waitUntil("briefing", LONG, () -> scene() == briefing);
      int[][] pos = get(briefing, "positions");
      // Lines per page, that is, the frame counts of images 205, 206 and 207.
      int[] lines = {7, 6, 4};
      for (int p = 0; p < 3; p++) {
         int page = p, last = lines[p] - 1;
         host.waitUntil("page " + page, LONG, () -> (int) get(briefing, "index") == page);
         waitShows("page " + page + " line 1 faded in", 205 + page, 0, lines[page], 240, 200);
         assertFalse("the last line fades in later", shows(205 + page, last, lines[page], 240, 200 + 30 * last));
         // pos[page][0] picks the moving coordinate: values 0 and 1 give index 1, and 2 and 3 give
         // index 2; pos[page][3] is where it ends. The slide waits read pos again on every poll
         // without calling get.
         int axis = pos[page][0] / 2 + 1, start = pos[page][axis];
         host.waitUntil("page " + page + " slides", LONG, () -> pos[page][axis] != start);
         assertTrue("towards its end", Math.abs(pos[page][axis] - pos[page][3]) < Math.abs(start - pos[page][3]));
         if (page < 2) {
            // Only pages 0 and 1 are tapped on; the last page must end the briefing by itself.
            host.tap(240, 400);
         }
      }
      // The last page is left to slide to its end: the menu then loads by itself (a tap on it is
      // the way every other test leaves the briefing).
      host.waitUntil("loading after the last page", LONG, () -> scene() != briefing);
      int axis = pos[2][0] / 2 + 1;
      // By the time the scene has changed, the last page has slid all the way to its end value.
      assertEquals(pos[2][3], pos[2][axis]);
      assertEquals(2, ProgressScene.state);
      host.waitUntil("main menu", LONG, this::menu);
   }

   // ---- job 3: every main-menu button opens its screen, and back returns
   @Test
   public void menuButtonsOpenTheirScreensAndBackReturns() {
      toMenu();
      open(75, 745, "scores", () -> shows(36, 0, 1, 240, 89));
      back(374, 744);
      open(405, 745, "sound dialog", () -> shows(9, 0, 1, 240, 400));
      back(92, 520);
      // The top-right tap opens no image of its own, so the wait looks for the dialog instead.
      host.tap(405, 50);
      host.waitUntil("exit question", LONG, () -> exitDialog() != null && exitDialog().isShowing());
      AlertDialog exit = exitDialog();
      assertEquals("确定要退出游戏吗", String.valueOf(shadowOf(exit).getMessage()));
      exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // never the positive: System.exit
      host.waitUntil("exit question closed, menu on", LONG, () -> !exit.isShowing() && menu());
      open(240, 540, "stage map", () -> shows(37, 0, 1, 240, 89) && shows(22, 0, 1, 104, 744));
      back(374, 744);
      open(240, 620, "help", () -> shows(16, 0, 1, 240, 120));
      back(388, 650);
      open(240, 700, "about", () -> shows(17, 0, 1, 240, 120));
      back(388, 650);
   }

   // ---- job 4: help and about text scroll up inside the window and stop
   @Test
   public void helpAndAboutScrollInsideTheirWindowAndStop() {
      toMenu();
      int[][] pages = {{620, 16, 15, 320}, {700, 17, 228, 370}}; // button y, title, text, stop y
      for (int[] page : pages) {
         open(240, page[0], "page " + page[1], () -> shows(page[1], 0, 1, 240, 120));
         // The text must begin below its stop line, so reaching that line proves that it scrolled.
         assertFalse("starts below", shows(page[2], 0, 1, 240, page[3]));
         host.waitUntil("text " + page[2] + " scrolled up to y " + page[3], LONG, () -> {
            // An assertion inside the poll checks every frame of the scroll for text drawn below
            // the window, not just the frame it stops on.
            assertFalse("text drawn under the window", brightUnderWindow());
            return shows(page[2], 0, 1, 240, page[3]);
         });
         // Further ticks after the text has arrived show that the scroll stops at that line rather
         // than passing through it.
         host.ticks(10);
         host.waitUntil("text stays", 1000, () -> shows(page[2], 0, 1, 240, page[3]));
         back(388, 650);
      }
   }

   // ---- job 5: the eight best scores of the save, highest first
   @Test
   public void scoresShowTheSavedBestEightHighestFirst() {
      toMenu();
      // Already highest first, so best[i] is the score expected in row i; a clone is handed over,
      // so the expected values cannot change.
      int[] best = {987654, 876543, 765432, 654321, 543210, 432109, 321098, 210987};
      new SaveData().setStats(best.clone());
      SaveData.instance.save();
      new SaveData(); // read back from the database, as at the next start
      open(75, 745, "scores", () -> shows(36, 0, 1, 240, 89));
      host.waitUntil("eight rows, ranks 1-8, best first", LONG, () -> {
         int[] scr = screen();
         for (int i = 0; i < 8; i++) {
            // Rank at left 153 and the score zero-padded to six digits at left 215, with rows 52
            // apart from y 249: i = 2 is checked as "3" and "765432" at y 353.
            if (!number(scr, String.valueOf(i + 1), 153, 249 + i * 52)
                  || !number(scr, String.format("%06d", best[i]), 215, 249 + i * 52)) {
               return false;
            }
         }
         return true;
      });
   }

   // ---- job 6: the menu's sound dialog: OFF stops and releases, ON loads and plays
   @Test
   public void soundDialogOffReleasesAndOnLoadsAndPlays() {
      toMenu();
      SoundManager sound = SoundManager.instance;
      // Taken before sound is turned off, so their shadows can still be checked after the manager
      // drops both references.
      MediaPlayer music = get(sound, "musicPlayer");
      SoundPool pool = get(sound, "soundPool");
      assertTrue("the briefing turned music on", music.isPlaying());
      open(405, 745, "sound dialog", () -> shows(9, 0, 1, 240, 400));
      // In the sound dialog, 388, 520 is the OFF choice; 92, 520 (as in job 3) is ON.
      back(388, 520);
      assertFalse(GameState.soundEnabled || GameState.musicEnabled);
      assertEquals("music stopped and released", ShadowMediaPlayer.State.END, shadowOf(music).getState());
      assertNull(get(sound, "musicPlayer"));
      assertNull(get(sound, "soundPool"));
      // The old pool's record is cleared, so any play on it after this point would show up.
      shadowOf(pool).clearPlayed();
      host.tap(240, 300); // a touch in the menu plays the button sound only while sound is on
      assertFalse(shadowOf(pool).wasResourcePlayed(R.drawable.button));

      open(405, 745, "sound dialog", () -> shows(9, 0, 1, 240, 400));
      back(92, 520);
      assertTrue(GameState.soundEnabled && GameState.musicEnabled);
      MediaPlayer again = get(sound, "musicPlayer");
      assertTrue("music plays", again != null && again.isPlaying());
      host.tap(240, 300);
      // The pool is fetched again on every poll, since turning sound on makes a new one.
      host.waitUntil("sounds play", 2000, () -> shadowOf((SoundPool) get(sound, "soundPool")).wasResourcePlayed(R.drawable.button));
      shadowOf(again).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device
      // Stop then play on the same player must leave it playing again under the emulated device
      // states.
      sound.stopMusic();
      sound.playMusic();
      assertTrue("music starts again after a stop", again.isPlaying());
   }

   // ---- job 7: the stage map: locked stage does nothing, open stage opens its missions, drag scrolls
   @Test
   public void stageMapTapsAndDragScroll() {
      toMenu();
      new SaveData(); // a new save: only the first stage is open
      // The map is known by image 37 at 240, 89, and mission select by image 38 at 146, 90.
      BooleanSupplier map = () -> shows(37, 0, 1, 240, 89), missions = () -> shows(38, 0, 1, 146, 90);
      open(240, 540, "stage map, stage 2 locked", () -> map.getAsBoolean() && shows(41, 1, 2, 240, 437));
      host.tap(240, 437);
      host.ticks(10);
      host.waitUntil("a locked stage does nothing", 1000, map);
      open(240, 277, "mission select of stage 1", missions);
      open(374, 744, "stage map again", map);
      // A 160 px drag upward moves stage 2 from y 437 to 277, that is, one row.
      drag(110, 600, 440);
      waitShows("stage 2 dragged up one row", 41, 1, 2, 240, 277);
      // The finger is lifted over a stage, so the ticks after it show that ending a drag is not
      // taken as a tap.
      host.up();
      host.ticks(10);
      host.waitUntil("the map stays scrolled, no stage opened", 1000, () -> map.getAsBoolean() && shows(41, 1, 2, 240, 277));
      drag(110, 650, 250); // a longer drag stops with the last stage at the bottom of the map
      // Images 43 and 45 at y 277 and 597 are the rows that the test names as stages 4 and 6.
      host.waitUntil("stages 4-6 in view", LONG, () -> shows(43, 1, 2, 240, 277) && shows(45, 0, 1, 240, 597));
      host.up();
   }

   // ---- driving

   private void toMenu() {
      host = GameHost.launch();
      StageScene briefing = host.activity.resultPanel;
      host.waitUntil("briefing", LONG, () -> scene() == briefing);
      for (int p = 1; p <= 3; p++) {
         int page = p;
         // The third tap ends the briefing, and index never passes 2, so for page 3 only the
         // change of scene can end the wait.
         host.tap(240, 400);
         host.waitUntil("page " + page, LONG, () -> scene() != briefing || (int) get(briefing, "index") >= page);
      }
      assertEquals("a tap on the last page ends the briefing", 2, (int) get(briefing, "index"));
      host.waitUntil("main menu", LONG, this::menu);
   }

   private void open(int x, int y, String what, BooleanSupplier shown) {
      host.tap(x, y);
      host.waitUntil(what, LONG, shown);
   }

   /** Presses at x, y0 and moves the finger, still down, to x, y1, each step seen by the game. */
   private void drag(int x, int y0, int y1) {
      host.down(x, y0);
      host.ticks(2);
      // The midpoint step gives the game a move between press and end, each followed by ticks so
      // that it is handled as a separate event.
      host.move(x, (y0 + y1) / 2);
      host.ticks(2);
      host.move(x, y1);
      host.ticks(2);
   }

   private void back(int x, int y) {
      open(x, y, "main menu", this::menu);
   }

   private boolean menu() {
      // Both must hold: the menu scene is current and frame 0 of the five-frame image 13 is drawn
      // at the stage-map button.
      return scene() == host.activity.loadingPanel && shows(13, 0, 5, 240, 540);
   }

   private static AlertDialog exitDialog() {
      // The latest dialog shown during this test run; null before any has been shown.
      return ShadowAlertDialog.getLatestAlertDialog();
   }

   /**
    * Non-decreasing check; equal neighbours pass.
    */
   private static boolean isSorted(List<Integer> values) {
      for (int i = 1; i < values.size(); i++) {
         if (values.get(i) < values.get(i - 1)) {
            return false;
         }
      }
      return true;
   }

   // ---- the screen

   private void waitShows(String what, int id, int frame, int frames, int x, int y) {
      host.waitUntil(what, LONG, () -> shows(id, frame, frames, x, y));
   }

   private static int[] screen() {
      // A full copy of the buffer on each call; job 5 takes one copy, so that all sixteen numbers
      // are read from the same frame.
      int[] px = new int[GameHost.WIDTH * GameHost.HEIGHT];
      BitmapLoader.bitmap.getPixels(px, 0, GameHost.WIDTH, 0, 0, GameHost.WIDTH, GameHost.HEIGHT);
      return px;
   }

   /** Whether frame FRAME of FRAMES of image ID is on the screen, centred at x, y. */
   private static boolean shows(int id, int frame, int frames, int x, int y) {
      Bitmap img = BitmapLoader.getBitmap(id);
      // Frames are stacked top to bottom: for a 30 x 140 image with 7 frames, h is 20, frame 2 is
      // cut from rows 40 to 59, and its top-left corner goes to x - 15, y - 10.
      int w = img.getWidth(), h = img.getHeight() / frames;
      return match(screen(), img, 0, frame * h, w, h, x - w / 2, y - h / 2) >= 0.97;
   }

   /** Share of the opaque pixels of the image's w x h part at sx, sy found on screen at left, top. */
   private static double match(int[] scr, Bitmap img, int sx, int sy, int w, int h, int left, int top) {
      int[] src = new int[w * h];
      img.getPixels(src, 0, w, sx, sy, w, h);
      int seen = 0, same = 0;
      // Only every second row and column is sampled, a quarter of the pixels.
      for (int y = 0; y < h; y += 2) {
         for (int x = 0; x < w; x += 2) {
            int px = left + x, py = top + y, s = src[y * w + x];
            // Only fully opaque source pixels that land on the screen count, so an image partly
            // off screen is judged by its visible part.
            if (s >>> 24 == 255 && px >= 0 && py >= 0 && px < GameHost.WIDTH && py < GameHost.HEIGHT) {
               seen++;
               int d = scr[py * GameHost.WIDTH + px];
               boolean close = true;
               // Shifts 0, 8 and 16 compare blue, green and red, each within 12; alpha is not
               // compared.
               for (int shift = 0; shift < 24; shift += 8) {
                  close &= Math.abs((s >> shift & 255) - (d >> shift & 255)) <= 12;
               }
               same += close ? 1 : 0;
            }
         }
      }
      // With nothing counted the result is 0, so a transparent or wholly off-screen part never
      // matches.
      return seen == 0 ? 0 : (double) same / seen;
   }

   /**
    * Whether the digits of TEXT are drawn from the digit strip 40 from LEFT, centred on y, with
    * the score list's spacing of -20 (each digit is partly covered by the next, so only the part
    * left of the next digit's ink is compared).
    */
   private static boolean number(int[] scr, String text, int left, int y) {
      Bitmap strip = BitmapLoader.getBitmap(40);
      // The strip holds the glyphs 0 to 9 side by side, each w wide; each digit starts step = w -
      // 20 to the right of the one before, e.g. 10 when w is 30.
      int w = strip.getWidth() / 10, h = strip.getHeight(), step = w - 20;
      for (int k = 0; k < text.length(); k++) {
         int cols = w;
         if (k + 1 < text.length()) {
            // ink counts the blank columns at the left of the next digit's glyph; with w 30, step
            // 10 and four blank columns, cols is 14. The last digit is compared in full.
            int next = (text.charAt(k + 1) - '0') * w, ink = 0;
            while (ink < w && !opaqueColumn(strip, next + ink, h)) {
               ink++;
            }
            cols = Math.min(w, step + ink);
         }
         if (match(scr, strip, (text.charAt(k) - '0') * w, 0, cols, h, left + k * step, y - h / 2) < 0.97) {
            return false;
         }
      }
      return true;
   }

   private static boolean opaqueColumn(Bitmap img, int x, int h) {
      for (int y = 0; y < h; y++) {
         // Only alpha 255 counts as ink, so a column that is only partly transparent reads as
         // blank.
         if (img.getPixel(x, y) >>> 24 == 255) {
            return true;
         }
      }
      return false;
   }

   /** Lit dots of the loading screen, counted from the first (image 5 at 412 + 15i, 783). */
   private static int dots() {
      int[] scr = screen();
      Bitmap dot = BitmapLoader.getBitmap(5);
      int n = 0;
      // Counting stops at the first dot that does not match, so a lit dot after an unlit one is
      // not counted; the result is 0 to 5.
      while (n < 5 && match(scr, dot, 0, 0, dot.getWidth(), dot.getHeight(), 407 + 15 * n, 778) >= 0.97) {
         n++;
      }
      return n;
   }

   /** Any white text pixel in the panel strip just under the text window (y 620). */
   private static boolean brightUnderWindow() {
      int[] scr = screen();
      // Scans rows 622 to 644 and columns 45 to 264; a pixel with all three channels above 200
      // counts as white.
      for (int y = 622; y < 645; y++) {
         for (int x = 45; x < 265; x++) {
            int c = scr[y * GameHost.WIDTH + x];
            if ((c >> 16 & 255) > 200 && (c >> 8 & 255) > 200 && (c & 255) > 200) {
               return true;
            }
         }
      }
      return false;
   }
}

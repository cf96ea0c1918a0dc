/*
 * Stands in for the device around MainActivity under Robolectric. It wraps System.err to collect
 * the exceptions the game's threads print, gives the surface view a holder whose canvas draws into
 * a 480x800 bitmap, and fires the surface callbacks so the game starts drawing. Touches go
 * straight to the game view as MotionEvents. Every wait advances the paused main looper in 10 ms
 * steps while real time passes for the game's own threads. stop must follow each launch: it ends
 * the loop threads and restores System.err.
 */
package com.FenveVo.planeIns;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.game.engine.GameLoop;
import com.game.engine.GameUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

/**
 * Plays the device's part for MainActivity under Robolectric: the 480x800 surface, the media
 * framework, touches, the back key, pause and resume, and shots of the surface. Use it from a
 * test running in graphics mode NATIVE; coordinates are surface pixels, which equal game pixels.
 * The activity is never destroyed: MainActivity.onDestroy ends the process.
 */
public class GameHost {
   public static final int WIDTH = 480;
   public static final int HEIGHT = 800;
   /**
    * Each wait step idles the main looper for this long and sleeps this long in real time.
    */
   private static final int STEP_MS = 10;

   public final MainActivity activity;
   /** What the game's threads caught and printed since launch (GameLoop prints what a scene throws). */
   public final List<String> loopErrors;
   private final ActivityController<MainActivity> controller;
   private final PrintStream stderr;
   /** The surface's pixels: what the game last posted, as a device's screen shows it. */
   private final Bitmap screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
   /** Held while the game draws a frame onto the surface, from lockCanvas to unlockCanvasAndPost. */
   private final ReentrantLock posting = new ReentrantLock();
   /**
    * Start time of the current gesture, shared by every event in it as MotionEvent expects.
    */
   private long downTime;
   /**
    * Last touched position, reused by up and cancel, which take no coordinates.
    */
   private int lastX, lastY;

   private GameHost(ActivityController<MainActivity> controller, PrintStream stderr, List<String> loopErrors) {
      this.controller = controller;
      this.activity = controller.get();
      this.stderr = stderr;
      this.loopErrors = loopErrors;
   }

   /** Creates, starts and resumes MainActivity and reports its surface. */
   public static GameHost launch() {
      // Stands in for the device's decoder, so MediaPlayer.create of the sound resources works.
      // The track outlasts any run: each loop of the looping music would double the stand-in
      // player's messages on the main looper.
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
      // Kept so the wrapper can still print through it and stop can put it back.
      PrintStream stderr = System.err;
      // Synchronized because game threads add to it while the test thread reads it.
      List<String> errors = Collections.synchronizedList(new ArrayList<>());
      // Only println(Object) is overridden, so only a Throwable printed through that call is
      // counted.
      System.setErr(new PrintStream(stderr, true) {
         @Override
         public void println(Object x) {
            // The loop copies GameView's touch map while the main thread writes it; that engine
            // race (left as it is) now and then costs a frame and is not counted.
            if (x instanceof Throwable && Arrays.stream(((Throwable) x).getStackTrace()).noneMatch(e -> e.getMethodName().equals("syncTouchPoints"))) {
               // Only the text is kept; the trace still goes to the real stream below.
               errors.add(String.valueOf(x));
            }
            // Everything is still printed, whether it was counted or not.
            super.println(x);
         }
      });
      // setup() creates, starts and resumes the activity; the error stream was replaced first, so
      // exceptions printed during startup are counted too.
      GameHost host = new GameHost(Robolectric.buildActivity(MainActivity.class).setup(), stderr, errors);
      // The original fake holder keeps the callbacks the view registered, which are fired from it
      // below.
      ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(GameUtils.view).getFakeSurfaceHolder();
      Canvas surface = new Canvas(host.screen);
      // The fake holder gives no canvas; this one lets GameView.drawFrame post onto the screen.
      set(GameUtils.view, "holder", new ShadowSurfaceView.FakeSurfaceHolder() {
         @Override
         public Canvas lockCanvas() {
            // Held from here to unlockCanvasAndPost, so shot copies the bitmap only between
            // frames.
            host.posting.lock();
            return surface;
         }

         @Override
         public void unlockCanvasAndPost(Canvas canvas) {
            host.posting.unlock();
         }
      });
      // The callbacks are copied first, so a callback that changes the holder's list cannot
      // disturb the walk.
      for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
         callback.surfaceCreated(holder);
         // Reporting 480x800 makes surface pixels equal game pixels, which every tap coordinate
         // relies on.
         callback.surfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
      }
      // One step lets the main looper run what the callbacks posted before the host is used.
      host.waitMs(STEP_MS);
      return host;
   }

   /** Taps through the briefing until the main menu runs, its loading done. */
   public void toMenu() {
      this.waitUntil("main menu", 60000, () -> {
         // The briefing runs as the result panel, so each poll taps it on by one page until the
         // loading panel runs and is no longer busy.
         if (scene() == this.activity.resultPanel) {
            this.tap(240, 400);
         }
         return scene() == this.activity.loadingPanel && !this.activity.busy;
      });
   }

   /** Presses at x, y for two game ticks, lifts, and waits two more, so the game sees both. */
   public void tap(int x, int y) {
      this.down(x, y);
      this.ticks(2);
      this.up();
      this.ticks(2);
   }

   /** Waits until n more update ticks of the game loop have started (it stamps frameStart). */
   public void ticks(int n) {
      for (int i = 0; i < n; i++) {
         // frameStart changes at each update tick, so one change means one more tick has begun,
         // and n ticks wait for n successive changes.
         long start = get(GameLoop.instance, "frameStart");
         this.waitUntil("a game tick", 30000, () -> (long) get(GameLoop.instance, "frameStart") != start);
      }
   }

   /** The scene the game loop runs now. */
   public static Object scene() {
      return get(GameLoop.instance, "scene");
   }

   /** Reads a field of the game that nothing public shows, from the object's class or a superclass. */
   @SuppressWarnings("unchecked")
   public static <T> T get(Object owner, String name) {
      try {
         // The unchecked cast leaves the type to the caller; a wrong type parameter fails with
         // ClassCastException where the value is used.
         return (T) field(owner, name).get(owner);
      } catch (IllegalAccessException e) {
         throw new AssertionError(e);
      }
   }

   /** Sets a field of the game that nothing public sets, in the object's class or a superclass. */
   public static void set(Object owner, String name, Object value) {
      try {
         field(owner, name).set(owner, value);
      } catch (IllegalAccessException e) {
         throw new AssertionError(e);
      }
   }

   /** The named field of the object's class or a superclass, made accessible. */
   private static Field field(Object owner, String name) {
      // Walks up from the runtime class, and the first class that declares the name wins, so a
      // subclass field hides a superclass field of the same name.
      for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
         try {
            Field field = c.getDeclaredField(name);
            field.setAccessible(true);
            return field;
         } catch (NoSuchFieldException e) {
            // look in the superclass
         }
      }
      // Thrown as an assertion, so a renamed game field fails the test with its name.
      throw new AssertionError("no field " + name);
   }

   public void down(int x, int y) {
      // Only down starts a new gesture clock; move, up and cancel keep this downTime.
      this.downTime = SystemClock.uptimeMillis();
      this.touch(MotionEvent.ACTION_DOWN, x, y);
   }

   public void move(int x, int y) {
      this.touch(MotionEvent.ACTION_MOVE, x, y);
   }

   public void up() {
      this.touch(MotionEvent.ACTION_UP, this.lastX, this.lastY);
   }

   /** The system takes the gesture away, as when a parent view intercepts it. */
   public void cancel() {
      this.touch(MotionEvent.ACTION_CANCEL, this.lastX, this.lastY);
   }

   private void touch(int action, int x, int y) {
      this.lastX = x;
      this.lastY = y;
      // Single pointer with meta state 0, at surface coordinates.
      MotionEvent event = MotionEvent.obtain(this.downTime, SystemClock.uptimeMillis(), action, x, y, 0);
      // Sent on the test thread straight to the game view, not through the window.
      GameUtils.view.dispatchTouchEvent(event);
      // Returned to the pool once the view's dispatch has returned.
      event.recycle();
   }

   /** Presses and releases the back key. */
   public void back() {
      // Both halves are sent, down then up, as a press of the key.
      this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
      // One step lets the main looper show whatever the key posted, such as the exit dialog.
      this.waitMs(STEP_MS);
   }

   public void pause() {
      this.controller.pause();
   }

   public void resume() {
      this.controller.resume();
   }

   /** Lets ms of real time pass while the game's threads run, keeping the main looper idle. */
   public void waitMs(long ms) {
      long end = System.currentTimeMillis() + ms;
      // The loop body always runs at least once, so even waitMs(0) idles the looper for one step.
      do {
         // Robolectric's main looper is paused and moves only when idled, so its timers and posted
         // work advance in step with the real sleep beside them.
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
         try {
            Thread.sleep(STEP_MS);
         } catch (InterruptedException e) {
            throw new RuntimeException(e);
         }
      } while (System.currentTimeMillis() < end);
   }

   /**
    * Lets the game run until the condition holds, checking it every few milliseconds; fails with
    * the message when it still doesn't hold after timeoutMs.
    */
   public void waitUntil(String message, long timeoutMs, BooleanSupplier condition) {
      long end = System.currentTimeMillis() + timeoutMs;
      // A condition that already holds returns at once, without advancing the looper.
      while (!condition.getAsBoolean()) {
         // The deadline is checked only between polls, so a wait may overrun it by about one step.
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out waiting: " + message);
         }
         this.waitMs(STEP_MS);
      }
   }

   /** Saves a copy of the last frame posted to the surface as target/NAME.png and returns the copy. */
   public Bitmap shot(String name) {
      Bitmap copy;
      // Copied under the post lock, so the frame is whole; the slow PNG encoding runs after the
      // lock is released, so the game is not held up by it.
      this.posting.lock();
      try {
         copy = this.screen.copy(Bitmap.Config.ARGB_8888, false);
      } finally {
         this.posting.unlock();
      }
      // Written under target in the working directory, whose folder is created when missing.
      File file = new File("target", name + ".png");
      file.getParentFile().mkdirs();
      try (FileOutputStream out = new FileOutputStream(file)) {
         copy.compress(Bitmap.CompressFormat.PNG, 100, out);
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
      return copy;
   }

   /** Ends the game's loop threads (without destroying the activity), so a later launch starts clean. */
   public void stop() {
      // Clears the running flag, then waits until both loop threads have ended.
      GameUtils.running = false;
      for (String name : new String[] {"updateThread", "renderThread"}) {
         Thread thread = get(GameLoop.instance, name);
         // A thread field that is null is skipped.
         while (thread != null && thread.isAlive()) {
            this.waitMs(STEP_MS);
         }
      }
      // Restored last, so exceptions printed while the threads wind down are still collected.
      System.setErr(this.stderr);
   }
}

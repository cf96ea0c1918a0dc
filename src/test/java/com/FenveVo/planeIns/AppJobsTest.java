/*
 * Three activity tests that launch MainActivity through GameHost and act through the back key and
 * the lifecycle. The first checks that back shows the exit dialog and that its negative button
 * leaves the game running and answering taps. The second checks that a stored preference flag set
 * to false makes back count one interstitial. The third checks that pausing stops the music and
 * holds the flight, and that resuming restarts music only while sound is on. Menu scene, flight
 * state and the sound manager's fields are read by reflection.
 */
package com.FenveVo.planeIns;

import static com.FenveVo.planeIns.GameHost.scene;
import static com.FenveVo.planeIns.GameHost.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;

import com.FenveVo.core.SaveData;
import com.FenveVo.core.SoundId;
import com.FenveVo.core.SoundManager;
import com.FenveVo.scene.GameScreen;
import com.game.engine.GameUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 12 and 13 of the activity: the back key's exit question, and pausing and resuming the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppJobsTest {
   /**
    * Timeout in milliseconds for every wait in these tests.
    */
   private static final int T = 30000;
   private GameHost host;

   @After
   public void stop() {
      if (host != null) {
         host.stop();
      }
   }

   @Test
   public void backAsksTheExitQuestionAndCancelGoesOn() {
      toMenu();
      // Checked before back is sent, so a lost key would show up here rather than as a missing
      // dialog.
      assertTrue("the game view holds key focus", GameUtils.view.hasFocus());
      host.back();
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertTrue(dialog.isShowing());
      assertEquals("确定要退出游戏吗", String.valueOf(shadowOf(dialog).getTitle()));
      assertEquals("a white user sees no ad", 0, MainActivity.interstitialAd.shown);
      dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
      // A short run of the main looper lets the click's dismissal happen before isShowing is read.
      host.waitMs(50);
      assertFalse(dialog.isShowing());
      assertFalse(host.activity.isFinishing());
      // The menu must still react: the start tap has to reach the stage map, scene 1.
      host.tap(240, 540);
      host.waitUntil("the menu still answers: stage map", T,
            () -> GameHost.<Integer>get(host.activity.loadingPanel, "scene") == 1);
   }

   @Test
   public void backShowsTheInterstitialOnlyForAUserWhoIsNotWhite() {
      // Written before launch, so the value is already in place when the activity first reads its
      // preferences.
      RuntimeEnvironment.getApplication().getSharedPreferences("whatsinsapps", 0).edit()
            .putString("IS_WHITE_USER", "false").commit();
      // No toMenu and no new SaveData here: only the dialog and the ad count are checked, right
      // after launch.
      host = GameHost.launch();
      host.back();
      assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
      assertEquals(1, MainActivity.interstitialAd.shown);
   }

   @Test
   public void pauseStopsTheFlightAndSoundAndResumeBringsSoundBackWhenOn() {
      toMenu();
      host.tap(240, 540);
      host.waitUntil("stage map", T, () -> GameHost.<Integer>get(host.activity.loadingPanel, "scene") == 1);
      host.tap(240, 277);
      host.waitUntil("mission select", T, () -> GameHost.<Integer>get(host.activity.loadingPanel, "scene") == 4);
      host.tap(140, 480);
      GameScreen flight = host.activity.gamePanel;
      host.waitUntil("flight", T, () -> scene() == flight);
      // A new save opens the first-time page, state 5; the tap at 240, 400 closes it, and play is
      // state -1.
      host.waitUntil("first-time page", T, () -> GameHost.<Integer>get(flight, "state") == 5);
      host.tap(240, 400);
      host.waitUntil("play", T, () -> GameHost.<Integer>get(flight, "state") == -1);
      // The player object is kept from before pause, so the check after pause is on that same
      // player even if the manager lets go of it.
      MediaPlayer before = music();
      assertTrue(before.isPlaying());
      host.pause();
      assertFalse(before.isPlaying());
      assertEquals("the flight stops at its pause menu", 0, (int) get(flight, "state"));
      // Pausing leaves the sound manager in its unloaded state.
      assertEquals(SoundId.UNLOADED, (int) get(SoundManager.instance, "state"));
      host.resume();
      // music() is read again, because resume may hand the manager a new player.
      assertTrue("sound on: music plays again", music().isPlaying());
      host.waitMs(500);
      assertEquals("still paused", 0, (int) get(flight, "state"));
      // The pause menu's sound dialog: OFF.
      host.tap(240, 355);
      host.waitUntil("sound dialog", T, () -> GameHost.<Integer>get(flight, "stage") == 1);
      // 388, 520 is the dialog's OFF side; the sound-off wait and the checks below confirm it.
      host.tap(388, 520);
      host.waitUntil("sound off", T, () -> GameHost.<Integer>get(flight, "stage") == -1);
      host.pause();
      host.resume();
      // With sound off, a pause and resume cycle loads nothing and leaves no music player.
      assertEquals("sound off: nothing reloads", SoundId.UNLOADED, (int) get(SoundManager.instance, "state"));
      assertNull(get(SoundManager.instance, "musicPlayer"));
   }

   private void toMenu() {
      host = GameHost.launch();
      // A fresh save for this test's app (statics outlive a test within the class).
      new SaveData();
      host.toMenu();
   }

   private MediaPlayer music() {
      return get(SoundManager.instance, "musicPlayer");
   }

}

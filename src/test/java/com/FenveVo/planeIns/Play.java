/*
 * Interprets a plain-text script that drives one game session. It reads the file named by the
 * script system property and runs each command line against a GameHost. After each command it
 * prints any dialog that has newly appeared and every toast shown since the last look. A dialog
 * command answers the showing dialog; if the answer makes the app call System.exit, a temporary
 * security manager turns the exit into an exception and the script stops there. The host is
 * stopped at the end even when a line fails.
 */
package com.FenveVo.planeIns;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;

/**
 * The start command: mvn test -Dtest=Play -Dscript=FILE runs the game and plays the script, one
 * command a line: tap X Y, down X Y, move X Y, up, wait MS, back, pause, resume, shot NAME
 * (saved as target/NAME.png), dialog yes|no (presses the showing dialog's button). Blank lines
 * and lines starting with # are skipped. A dialog or toast the app shows is printed. Left out of
 * the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
   /**
    * The dialog last seen showing; a showing dialog is printed only when it differs from this one.
    */
   private AlertDialog shownDialog;
   /**
    * How many toasts have been printed, compared with Robolectric's running count.
    */
   private int shownToasts;

   @Test
   public void play() throws Exception {
      // The empty default makes a missing property fail the assertion below with the usage hint.
      String script = System.getProperty("script", "");
      assertFalse("give the script file with -Dscript=FILE", script.isEmpty());
      GameHost host = GameHost.launch();
      try {
         // Labelled so the dialog case can leave the whole loop, not only the switch.
         script:
         for (String line : Files.readAllLines(Paths.get(script))) {
            // Trimmed before the blank and comment tests, so indented comment lines are skipped
            // too.
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
               continue;
            }
            System.out.println("> " + line);
            // Any run of whitespace separates words; a missing argument throws
            // ArrayIndexOutOfBoundsException and ends the run, and a bad number throws
            // NumberFormatException.
            String[] words = line.split("\\s+");
            switch (words[0]) {
            case "tap":
               host.tap(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
               break;
            case "down":
               host.down(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
               break;
            case "move":
               host.move(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
               break;
            case "up":
               host.up();
               break;
            case "wait":
               host.waitMs(Long.parseLong(words[1]));
               break;
            case "back":
               host.back();
               break;
            case "pause":
               host.pause();
               break;
            case "resume":
               host.resume();
               break;
            case "shot":
               host.shot(words[1]);
               break;
            case "dialog":
               // Anything other than yes presses the negative button.
               if (!this.press(host, words[1].equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE)) {
                  System.out.println("the app ended (System.exit)");
                  break script;
               }
               break;
            default:
               // An unknown command ends the run with the line that caused it.
               throw new IllegalArgumentException("unknown command: " + line);
            }
            // Runs after every command, dialog commands included, but not after the exit that
            // breaks out of the loop.
            this.report();
         }
      } finally {
         host.stop();
      }
   }

   /** Prints the dialog that has come up since the last look, with its buttons, and new toasts. */
   private void report() {
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      if (dialog != null && dialog.isShowing() && dialog != this.shownDialog) {
         CharSequence title = shadowOf(dialog).getTitle();
         System.out.println("dialog: " + (title == null || title.length() == 0 ? shadowOf(dialog).getMessage() : title)
               + "  [yes: " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
               + "] [no: " + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
      }
      // Set back to null once no dialog shows, so the same dialog shown again later is printed
      // again.
      this.shownDialog = dialog != null && dialog.isShowing() ? dialog : null;
      // Advances one by one until the printed count reaches Robolectric's count of toasts shown.
      for (; this.shownToasts < ShadowToast.shownToastCount(); this.shownToasts++) {
         System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
      }
   }

   /**
    * Presses the showing dialog's button and runs its listener; false when the listener ended the
    * app through System.exit, which a security manager turns into an exception here, so the run
    * ends as the app does instead of taking the test process down.
    */
   @SuppressWarnings("removal")
   private boolean press(GameHost host, int which) {
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertTrue("no dialog shows", dialog != null && dialog.isShowing());
      // Installed only around the click: checkPermission allows everything so the click runs as
      // usual, and only checkExit refuses.
      System.setSecurityManager(new SecurityManager() {
         @Override
         public void checkPermission(Permission permission) {
         }

         @Override
         public void checkExit(int status) {
            throw new SecurityException("exit " + status);
         }
      });
      try {
         dialog.getButton(which).performClick();
         // The wait runs work the click posted on the main looper, so an exit from there is caught
         // as well.
         host.waitMs(50);
         return true;
      } catch (SecurityException e) {
         return false;
      } finally {
         // Removed whatever the outcome, so the rest of the run has no security manager.
         System.setSecurityManager(null);
      }
   }
}

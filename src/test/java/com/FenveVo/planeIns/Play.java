package com.FenveVo.planeIns;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command: mvn test -Dtest=Play -Dscript=FILE runs the game and plays the script, one
 * command a line: tap X Y, down X Y, move X Y, up, wait MS, back, pause, resume, shot NAME
 * (saved as target/NAME.png). Blank lines and lines starting with # are skipped. Left out of the
 * default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

   @Test
   public void play() throws Exception {
      String script = System.getProperty("script", "");
      assertFalse("give the script file with -Dscript=FILE", script.isEmpty());
      GameHost host = GameHost.launch();
      try {
         for (String line : Files.readAllLines(Paths.get(script))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
               continue;
            }
            System.out.println("> " + line);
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
            default:
               throw new IllegalArgumentException("unknown command: " + line);
            }
         }
      } finally {
         host.stop();
      }
   }
}

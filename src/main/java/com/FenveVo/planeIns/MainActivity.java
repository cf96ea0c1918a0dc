/*
 * Hosts the game. onCreate sets up a fullscreen window, the game view and ads, and the first
 * onStart runs initGame once; initGame configures a 480 by 800 scene, starts the loop at 30 frames
 * per second, creates the four panels and enters state 1. Scene switches go through startModeOne,
 * startModeTwo and startModeThree. Each sets busy and ProgressScene.state, registers the
 * background panel, then runs updateGameLoop on a new thread that starts the scene named by that
 * state and clears busy. The static instance lets sprites and other classes reach the panels, and
 * messageHandler carries messages onto the thread that built the activity.
 */
package com.FenveVo.planeIns;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.FenveVo.core.GameState;
import com.FenveVo.core.SoundManager;
import com.FenveVo.scene.GameScreen;
import com.FenveVo.scene.GameScene;
import com.FenveVo.scene.ProgressScene;
import com.FenveVo.scene.StageScene;
import com.game.engine.GameLoop;
import com.game.engine.GameUtils;
import com.game.engine.GameView;
import com.game.engine.Scene;
import com.game.graphics.BitmapLoader;
import com.engine.graphics.util.Flags;
import com.planeFight.planeBattle.R;
import com.wandoujia.ads.sdk.Ads;
import com.wandoujia.ads.sdk.InterstitialAd;

public class MainActivity extends Activity {
   /**
    * Set by returnToMenu; when true, updateLoadingPanel also calls returnToHangar.
    */
   private boolean toHangar;
   /**
    * Guards onStart so initGame runs only on the first start of this activity.
    */
   private boolean started = false;
   public GameScreen gamePanel;
   public GameScene loadingPanel;
   public StageScene resultPanel;
   public ProgressScene backgroundPanel;
   /**
    * True from a startMode call until its task thread has finished updateGameLoop.
    */
   public boolean busy = false;
   public Handler messageHandler = new MessageHandler(this);
   /**
    * Set in the constructor; the static dialog and ad methods, the message handler and the sprites
    * reach the activity through it.
    */
   public static MainActivity instance;
   public static InterstitialAd interstitialAd = null;
   /**
    * Assigned in onCreate; showInterstitialAd shows the ad only when it equals "false".
    */
   public static String whiteUserFlag;
   public Runnable modeOneTask = new ModeOneTask(this);
   public Runnable modeTwoTask = new ModeTwoTask(this);
   public Runnable modeThreeTask = new ModeThreeTask(this);

   public MainActivity() {
      instance = this;
   }

   public static void showInterstitialAd() {
      if(whiteUserFlag.equals("false")) {
         interstitialAd.show();
      }

   }

   /**
    * Built on instance rather than this, so static callers such as MessageHandler can show it.
    * setCancelable(false) means back cannot dismiss it, so one of the two buttons must be chosen.
    */
   public static void showExitDialog() {
      (new AlertDialog.Builder(instance)).setMessage("确定要退出游戏吗").setIcon(R.drawable.icon).setPositiveButton("确定", new ExitConfirmListener()).setNegativeButton("取消", new DialogDismissListener()).setCancelable(false).create().show();
   }

   /**
    * Runs on a task thread after a startMode call has set ProgressScene.state. It updates the font
    * renderer, stops the result panel, releases the loading panel's bitmaps and saves the game
    * panel's lists. Then it starts only the scene for state 1, 2 or 3; any other state starts
    * nothing.
    */
   final void updateGameLoop() {
      int state = ProgressScene.state;
      GameUtils.fontRenderer.update();
      this.resultPanel.stop();
      this.loadingPanel.releaseBitmaps();
      this.gamePanel.saveLists();
      switch(state) {
      case 1:
         this.resultPanel.start();
         break;
      case 2:
         this.loadingPanel.startGame();
         break;
      case 3:
         this.gamePanel.startGame();
         break;
      default:
         break;
      }

   }

   /**
    * started is set before anything else, so onStart will not call this again. configureGame sets
    * the scene size and shared settings before createPanels and startModeOne build scenes.
    */
   private void initGame() {
      this.setContentView(GameUtils.view);
      this.started = true;
      this.configureGame();
      GameLoop.instance.start();
      GameLoop.instance.setFrameRate(30);
      this.createPanels();
      GameState.reset();
      this.startModeOne();
   }

   /**
    * GameUtils.view is null afterwards, so nothing may draw to it; exitApp clears
    * GameUtils.running before calling this.
    */
   private void releaseResources() {
      SoundManager.instance.release();
      BitmapLoader.bitmap = null;
      BitmapLoader.recycle();
      GameUtils.view.destroyDrawingCache();
      GameUtils.view = null;
   }

   private void exitApp() {
      GameUtils.running = false;
      this.releaseResources();
      System.exit(0);
   }

   /**
    * Fixed 480 by 800 logical size. The shared BitmapLoader.bitmap is created last because its
    * size comes from those two fields.
    */
   private void configureGame() {
      GameUtils.setResources(this.getResources());
      Scene.renderMode = 1;
      Scene.viewWidth = 480;
      Scene.viewHeight = 800;
      GameUtils.debugMode = false;
      BitmapLoader.ids = GameState.levelIds;
      switch(0) {
      case 1:
      case 2:
         GameUtils.bitmapRenderer.setIds(0, GameState.emptyList);
         break;
      default:
         break;
      }

      GameUtils.textSize = 18;
      GameUtils.fontRenderer.columns = 1;
      GameUtils.fontRenderer.rows = 1;
      GameUtils.fontRenderer.spacing = 2;
      Flags.enabled = false;
      GameUtils.useCustomFont = false;
      GameUtils.scaleCoords = true;
      BitmapLoader.bitmap = Bitmap.createBitmap(Scene.viewWidth, Scene.viewHeight, Bitmap.Config.ARGB_8888);
   }

   /**
    * Creates only the panels that are still null, so repeated calls keep the existing instances.
    */
   private void createPanels() {
      if(this.backgroundPanel == null) {
         this.backgroundPanel = new ProgressScene();
      }

      if(this.resultPanel == null) {
         this.resultPanel = new StageScene();
      }

      if(this.loadingPanel == null) {
         this.loadingPanel = new GameScene();
      }

      if(this.gamePanel == null) {
         this.gamePanel = new GameScreen();
      }

   }

   /**
    * State 1 makes updateGameLoop start the result panel. All three startMode methods follow the
    * same steps: mark busy, set the state, register the background panel, then do the scene swap
    * on a new thread.
    */
   public void startModeOne() {
      this.busy = true;
      ProgressScene.state = 1;
      this.updateBackground();
      (new Thread(this.modeOneTask)).start();
   }

   public void returnToMenu(int toHangar) {
      // Every call switches to state 2; a nonzero value opens the hangar in updateLoadingPanel.
      this.startModeTwo();
      this.toHangar = toHangar != 0;
   }

   public void vibrate(long duration) {
      ((Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(duration);
   }

   public void updateResultPanel() {
      this.resultPanel.register();
   }

   public void startModeTwo() {
      this.busy = true;
      ProgressScene.state = 2;
      this.updateBackground();
      (new Thread(this.modeTwoTask)).start();
   }

   /**
    * When returnToMenu passed a nonzero value, the loading panel is registered and then sent
    * straight to the hangar.
    */
   public void updateLoadingPanel() {
      this.loadingPanel.register();
      if(this.toHangar) {
         this.loadingPanel.returnToHangar();
      }

   }

   public void startModeThree() {
      this.busy = true;
      ProgressScene.state = 3;
      this.updateBackground();
      (new Thread(this.modeThreeTask)).start();
   }

   public void updateGamePanel() {
      this.gamePanel.register();
   }

   public void updateBackground() {
      this.backgroundPanel.register();
   }

   /**
    * An init failure is only printed. The interstitial is still created and starts loading into
    * the static field that showInterstitialAd uses.
    */
   public void initAds() {
      try {
         Ads.init(this, "YOUR_APP_ID", "YOUR_SECRET_KEY");
      } catch (Exception exception) {
         exception.printStackTrace();
      }

      interstitialAd = new InterstitialAd(instance, "YOUR_INTERSTITIAL_TAG_ID");
      interstitialAd.load();
   }

   /**
    * Does nothing before initGame has created gamePanel; otherwise it queues pending action 1 on
    * the panel and pauses it.
    */
   public void showRevivePanel() {
      if(this.gamePanel != null) {
         this.gamePanel.setPendingAction(1);
         this.gamePanel.pause();
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      GameUtils.running = true;
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      // The no-title feature is requested here because Android requires it before content is set,
      // which happens later in initGame.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // The game view is built here but becomes the content view only in initGame.
      GameUtils.view = new GameView(this);
      GameUtils.view.setFocusable(true);
      GameUtils.view.setFocusableInTouchMode(true);
      com.umeng.update.c.a(false);
      com.umeng.update.c.a(this);
      com.umeng.a.g.c(this);
      com.whatsinsapps.b.a("YOUR_WHATSINSAPPS_KEY", "YOUR_WHATSINSAPPS_ID", this);
      // whiteUserFlag is assigned here, before initAds, and later read by showInterstitialAd.
      whiteUserFlag = com.whatsinsapps.b.a(this).a("IS_WHITE_USER", "true");
      this.initAds();
   }

   /**
    * Serves every id with the same exit confirmation, and showDialog(0) in onKeyUp is its caller.
    * The positive button ends the process; the negative one only closes the dialog.
    */
   @Override
   protected Dialog onCreateDialog(int id) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setIcon(R.drawable.icon);
      (new Button(this)).setText(R.string.app_name);
      builder.setTitle("确定要退出游戏吗");
      builder.setPositiveButton("确定", new DialogExitListener(this));
      builder.setNegativeButton("取消", new DialogCancelListener(this));
      return builder.create();
   }

   /**
    * exitApp ends the process with System.exit, so destroying this activity also ends the app.
    */
   @Override
   protected void onDestroy() {
      super.onDestroy();
      this.exitApp();
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      if(keyCode == KeyEvent.KEYCODE_BACK) {
         this.showDialog(0);
         showInterstitialAd();
         // Handled here: the default handling would finish the activity behind the dialog.
         return true;
      }

      return super.onKeyUp(keyCode, event);
   }

   /**
    * gamePanel stays null until initGame has run.
    */
   @Override
   protected void onPause() {
      super.onPause();
      if(this.gamePanel != null) {
         this.gamePanel.pause();
      }

      SoundManager.instance.stopMusic();
      SoundManager.instance.stopAllSounds();
      // Sound is released on every pause and reloaded in onResume when sound is on; the music
      // plays again when music is on too.
      SoundManager.instance.release();
      com.umeng.a.g.a(this);
   }

   @Override
   protected void onPrepareDialog(int id, Dialog dialog) {
   }

   @Override
   protected void onResume() {
      super.onResume();
      if(GameState.soundEnabled) {
         SoundManager.instance.load();
      }
      if(GameState.musicEnabled) {
         SoundManager.instance.playMusic();
      }

      com.umeng.a.g.b(this);
   }

   /**
    * started stops any later onStart, such as one after returning from the background, from
    * initializing the game again.
    */
   @Override
   protected void onStart() {
      super.onStart();
      if(!this.started) {
         this.initGame();
      }

   }

   @Override
   protected void onStop() {
      super.onStop();
   }
}

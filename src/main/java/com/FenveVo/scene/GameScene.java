/*
 * Runs the menu side of the game as one scene object: the main menu with its sound and quit
 * prompts, a fading score list, a scrollable stage map, a plane hangar, an upgrade shop, a coin
 * shop and a mission-select screen that starts a flight. The scene field picks the active screen,
 * where -1 is the main menu and subScene then picks a prompt or the button list. Screens must be
 * switched through setScene and setSubScene, because those rebuild the target screen's state. Each
 * frame onUpdate reads the first touch, moves the shared HitBoxes buttons onto the active screen
 * and reacts to clicks, onEnter advances that screen's animation, and onDraw renders into
 * GameCanvas's offscreen buffer before copying it out. startGame must run first, since layout code
 * reads the sizes of the bitmaps it loads, and upgrade state goes back to SaveData only when the
 * shop is left through its back button.
 */
package com.FenveVo.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Message;

import com.FenveVo.core.Dialogue;
import com.FenveVo.core.GameConstants;
import com.FenveVo.core.GameCanvas;
import com.FenveVo.core.GameConfig;
import com.FenveVo.core.GameState;
import com.FenveVo.core.HangarTables;
import com.FenveVo.core.HitBoxes;
import com.FenveVo.core.SaveData;
import com.FenveVo.core.SoundId;
import com.FenveVo.core.SoundManager;
import com.FenveVo.core.StageView;
import com.FenveVo.planeIns.MainActivity;
import com.game.graphics.BitmapLoader;
import com.game.engine.GameUtils;
import com.game.engine.Scene;

import java.util.ArrayList;

public class GameScene extends Scene {
   /**
    * Index of the stage node tapped on the stage map, in 0..5. It picks the mission-select frame,
    * the stage preview position and the two plane slots. initStageNodes resets it to 0.
    */
   private int selectedStage = 0;
   
   /**
    * Values for the scene field. The main menu is -1, and each other screen has a fixed index that
    * the switch statements in onUpdate, onEnter and the draw methods dispatch on.
    */
   private final int sceneMainMenu = -1;
   private final int sceneScores = 0;
   private final int sceneStageMap = 1;
   private final int sceneHangar = 2;
   private final int sceneShop = 3;
   private final int sceneMissionSelect = 4;
   private final int sceneCoinShop = 5;
   private final int sceneHelp = 6;
   
   /**
    * Values for subScene, which only matters while scene is the main menu. They share numbers with
    * the scene constants but are only compared against subScene. 3 and 4 show StageView options, 5
    * and 6 show StageView prompts, and -1 shows the menu buttons.
    */
   private final int sceneUnset = -1;
   private final int sceneBase = 0;
   private final int sceneStep = 1;
   private final int sceneLevel = 2;
   private final int sceneBonus = 3;
   private final int sceneExtra = 4;
   private final int sceneLast = 5;
   
   private int scene;
   
   /**
    * Last position of the first touch point, copied every frame while a finger is down. Button
    * handlers hit-test this point against their own rectangles.
    */
   private int touchX;
   private int touchY;
   
   /**
    * Which upgrade tab the shop shows, 0..2, taken from the hangar card that was tapped. It
    * selects the upgrade table, the index range in upgradeLevels and the entry of selectedItems
    * that the shop draws and changes.
    */
   private int shopTab;
   
   private int subScene;
   
   private int sceneArg;
   
   /**
    * Coin balance shown and spent in the shop. It starts from the saved score, purchases lower it,
    * the coin shop raises it, and saveProgress writes it back.
    */
   private int coins;
   
   /**
    * listStartY and rowSpacing set the resting y of stage node i to listStartY + rowSpacing * i.
    * scrollStageMap also uses them to bound scrolling to three rows upward.
    */
   private int listStartY;
   
   private int rowSpacing;
   
   /**
    * Vertical drag offset currently applied to every stage node. scrollStageMap takes it off
    * before applying the new offset, so the nodes follow the total drag instead of adding it up
    * frame after frame.
    */
   private int scrollDelta;
   
   /**
    * Bitmap ids handed to BitmapLoader in the first list. loadItems adds every GameConstants frame
    * array to them.
    */
   private int[] itemIds = new int[] {
      9, 11, 12, 13, 14, 15, 16, 17, 18, 19, 
      20, 21, 22, 23, 24, 25, 26, 28, 29, 34, 
      35, 39, 40, 54, 88, 121, 122, 123, 124, 125, 
      126, 127, 128, 129, 130, 131, 132, 133, 134, 213, 
      216, 218, 219, 220, 221, 222, 223, 224, 227, 228, 
      225   
   };
   
   /**
    * Bitmap ids handed to BitmapLoader as the second list, separate from itemIds. releaseBitmaps
    * frees the same two lists.
    */
   private int[] bonusIds = new int[] {
      10, 25, 27, 55  
   };

   /**
    * Coin amounts sold in the coin shop, one per row. Entry i pairs with priceList[i], and the
    * three buy buttons in onUpdate add entries 0, 1 and 2.
    */
   private int[] coinRewards = new int[] {
      2000, 4000, 10000   
   };
   
   private int[] priceList = new int[] {
      2, 4, 6  
   };

   /**
    * Main-menu button rectangles copied from HangarTables: center x, center y, width and height,
    * the same order the HitBoxes setBounds calls receive.
    */
   private int[][] menuButtons = new int[3][4];
   
   /**
    * Menu level buttons as center x, center y, width, height and an action id. handleLevelTap maps
    * id 0 to the stage map, ids 3 and 4 to option subscenes, and ignores id 2.
    */
   private int[][] levelButtons = new int[4][5];
   
   private boolean dataReady = false;
   
   /**
    * One row per score entry: [0] value from SaveData stats, [1] fade state (0 waiting, 1 fading
    * in, 2 done) and [2] current alpha, 0..255.
    */
   private int[][] skillRows = new int[8][3];
   
   /**
    * Six stage nodes: [0] center x, [1] center y (moved by scrolling), [2] width, [3] height, [4]
    * 1 if tappable, and [5] frame index drawn from the node's bitmap.
    */
   private int[][] stageNodes = new int[6][6];
   
   /**
    * Frame count of each stage node bitmap. Nodes 1..3 have two frames so that frame 1 can show
    * them as locked.
    */
   private int[] nodeFrameCounts = new int[] {
      1, 2, 2, 2, 1, 1
   };
   
   /**
    * Stage-map viewport as center x, center y, width and height. It both clips the drawn nodes
    * (71..407 by 199..667 after integer halving) and sizes the touch area for scrolling and
    * tapping.
    */
   private int[] mapClip = new int[] {
      239, 433, 337, 468  
   };
   
   /**
    * Mission-select preview area in the same center and size form. It clips the stage preview to
    * 46..432 by 164..702 and is the touch area for picking a plane slot.
    */
   private int[] bossClip = new int[] {
      239, 433, 386, 539      
   };
   
   /**
    * 0 until the current touch's starting point has been saved in touchPoints2[0], then 1 while
    * onUpdate keeps updating only touchPoints2[1].
    */
   private int touchPhase;
   
   /**
    * [0] is where the current drag began and [1] is where it is now. The stage map uses their
    * distance to tell a tap from a scroll and their y difference to scroll.
    */
   private Point[] touchPoints2 = new Point[2];
   
   /**
    * The two playable slots of the selected stage: [0],[1] center, [2],[3] size (70), [4] level id
    * = stage * 2 + slot, and [5] state (0 locked, 1 current, 2 cleared).
    */
   private int[][] planeSlots = new int[2][6];
   
   /**
    * Direction of the current plane's pulse, 0 shrinking and 1 growing. updatePulse moves
    * pulseScale between 0.5 and 1 and flips this at each end.
    */
   private int pulseState;
   
   private float pulseScale;
   
   /**
    * Reused each frame to scale the current plane slot around its own center. canvas.setMatrix
    * replaces the canvas matrix, so setting a unit scale afterward returns to unscaled drawing.
    */
   private Matrix scaleMatrix = new Matrix();
   
   /**
    * Chosen item within each shop tab. Tab 0 picks 0..2, tabs 1 and 2 pick 0..1, and the value is
    * added to the tab's base index in upgradeLevels.
    */
   private int[] selectedItems = new int[3];
   
   /**
    * Upgrade level per item across all tabs: indices 0..2 belong to tab 0, 3..4 to tab 1 and 5..6
    * to tab 2. Each is kept at or below HangarTables.maxUpgradeLevels at the same index.
    */
   private int[] upgradeLevels = new int[7];
   
   /**
    * Hangar cards that slide in from the screen edges: [0],[1] center, [2],[3] bitmap size, [4] 1
    * once arrived, [5] current speed and [6] the speed restored on arrival.
    */
   private int[][] planeCards = new int[3][7];
   
   /**
    * Shop cards with the same layout as planeCards. Card 0 holds the item icons and card 1 holds
    * the chosen item's details.
    */
   private int[][] shopCards = new int[2][7];
   
   /**
    * Pixels per tick added to a sliding card's speed, so cards speed up until they reach their
    * resting place.
    */
   private int slideSpeed;
   
   /**
    * Gap kept between the screen edge and a resting card. It is also the horizontal clip inset in
    * the hangar and shop, so cards are cut at that margin while they slide.
    */
   private int slideMargin;
   
   /**
    * Tab 0 item icons relative to the center of shopCards[0]: [0],[1] offset and [2],[3] the 60x60
    * hit size handleSkillTap uses. offsetsB and offsetsC do the same for tabs 1 and 2.
    */
   private int[][] skillOffsets = new int[3][4];
   
   private int[][] offsetsB = new int[2][4];
   
   private int[][] offsetsC = new int[2][4];
   
   /**
    * Position in the current dialogue script. Each mission-select tap that misses a plane slot
    * moves it forward, and drawing stops once it passes the script's end.
    */
   private int dialogIndex;
   
   /**
    * Row of Dialogue.scripts being shown. It is set to the level id of the current plane slot, or
    * -1 when none is current.
    */
   private int dialogGroup;
   
   /**
    * Text boxes as x, y, width and height. The second field of each script line, parsed as an
    * integer, chooses box 0 or 1.
    */
   private int[][] dialogBoxes = new int[][]{
         {117, 186, 170, 91},{191, 589, 181, 92}
   };
   
   private int dialogBox;
   
   private ArrayList<Integer> itemIdList = new ArrayList<Integer>();
   
   private ArrayList<Integer> bonusIdList = new ArrayList<Integer>();

   /**
    * Writes the shop state back to SaveData. On tab 0, a selection of item 2 is saved as item 1
    * when upgradeLevels[0] < upgradeLevels[1] and as item 0 otherwise. The coin balance goes in as
    * the score.
    */
   private void saveProgress(){
   	if(shopTab==0){
   		if(selectedItems[0]==2){
   		   if(upgradeLevels[0]<upgradeLevels[1]){
   		      selectedItems[0] = 1;
   		   }else{
   		      selectedItems[0] = 0;
   		   }
   		}
   	}
   	SaveData.instance.setScore(coins);
   	SaveData.instance.setUpgradeStates(selectedItems);
   	SaveData.instance.setLayerStates(upgradeLevels);
   	SaveData.instance.save();
   }
   
   /**
    * Clears both id lists before refilling them, so calling startGame again does not add
    * duplicates. The lists are kept so that releaseBitmaps can free exactly what was loaded.
    */
   private void loadItems(){
	   itemIdList.clear();
	   bonusIdList.clear();
	   for(int i:itemIds){
		   itemIdList.add(i);
	   }
	   for(int i:bonusIds){
		   bonusIdList.add(i);
	   }
	   for(int i=0;i<GameConstants.idleFrames.length;i++){
		   itemIdList.add(GameConstants.idleFrames[i]);
	   }
	   for(int i:GameConstants.hitFrames){
		   itemIdList.add(i);
	   }
	   for(int i:GameConstants.explodeFrames){
		   itemIdList.add(i);
	   }
	   for(int i=0;i<GameConstants.radarFrames.length;i++){
		   itemIdList.add(GameConstants.radarFrames[i]);
	   }
	   for(int i=0;i<GameConstants.lockFrames.length;i++){
		   itemIdList.add(GameConstants.lockFrames[i]);
	   }
	   for(int i=0;i<GameConstants.warnFrames.length;i++){
		   itemIdList.add(GameConstants.warnFrames[i]);
	   }
	   for(int i=0;i<GameConstants.alertFrames.length;i++){
		   itemIdList.add(GameConstants.alertFrames[i]);
	   }
	   for(int i=0;i<GameConstants.guardFrames.length;i++){
		   itemIdList.add(GameConstants.guardFrames[i]);
	   }
	   for(int i=0;i<GameConstants.dashFrames.length;i++){
		   itemIdList.add(GameConstants.dashFrames[i]);
	   }
	   for(int i=0;i<GameConstants.spinFrames.length;i++){
		   itemIdList.add(GameConstants.spinFrames[i]);
	   }
	   for(int i=0;i<GameConstants.flashFrames.length;i++){
		   itemIdList.add(GameConstants.flashFrames[i]);
	   }
	   for(int i=0;i<GameConstants.pulseFrames.length;i++){
		   itemIdList.add(GameConstants.pulseFrames[i]);
	   }
	   BitmapLoader.load(itemIdList,bonusIdList);
   }
   
   /**
    * Leaves the menu scene through MainActivity. handlePlaneTap sets the level on the game panel
    * before calling this.
    */
   private void startFlight(){
   	clearPending();
   	MainActivity.instance.startModeThree();
   }
   
   private void clearPending(){
   	
   }
   
	/**
	 * Reads one saved value: 0 is the layer, 1 the score, 2 and 3 index the layer-state and
	 * upgrade-state arrays by valueIndex, and any other source gives 0. valueIndex is ignored for
	 * sources 0 and 1.
	 */
	private int getSourceValue(int sourceIndex, int valueIndex) {
		int userScore = 0;
		switch(sourceIndex){
		   case 0:
		      userScore = SaveData.instance.getLayer();
		      break;
		   case 1:
		      userScore = SaveData.instance.getScore();
		      break;
		   case 2:
		      userScore = SaveData.instance.getLayerStates()[valueIndex];
		      break;
		   case 3:
		      userScore = SaveData.instance.getUpgradeStates()[valueIndex];
		      break;
		   default:
		      userScore = 0;
		}
		return userScore;
	}


   /**
    * Paint order matters: the screen content first, then the HitBoxes overlays on top, then
    * drawExtras, which draws nothing.
    */
   private void drawLayers(Canvas canvas, Paint paint){
   	drawBackLayers(canvas,paint);
   	drawOverlays(canvas, paint);
   	drawExtras(canvas, paint);
   }
   
   private void drawBackLayers(Canvas canvas, Paint paint){
   	drawBaseLayer(canvas,paint);
   	drawMainScene(canvas,paint);
   }
   
   /**
    * No branch draws anything, so every screen and subscene gets no base layer.
    */
   private void drawBaseLayer(Canvas canvas, Paint paint){
   	
   	switch(scene){
   	   case sceneScores:
   	   case sceneStageMap:  
   	   case sceneHangar:  
   	   case sceneShop:  
   	   case sceneMissionSelect:  
   	   case sceneCoinShop:  
   	      break;
   	   default:
   	   	switch(subScene){
   	   	   case sceneBase:  
   		   	break;
   	   	   case sceneStep:  
   		   	break;
   	   	   case sceneLevel:  
   		   	break;
   	   	   case sceneBonus: 
   		   	break;   		   	
   	   	   case sceneExtra: 
   		   	break;   		   	   	   
   	   	   case sceneLast: 
   		   	break;   		   	   	   
   	   	}
   	   	break;      
    	}   	
   }
   
   /**
    * Picks the content for the active screen. On the main menu, subScenes 3 and 4 draw StageView
    * options, 5 and 6 draw the StageView slide-in, 0..2 draw nothing, and -1 reaches the default
    * branch with the menu buttons.
    */
   private void drawMainScene(Canvas canvas, Paint paint){
   	switch(scene){
   	   case sceneScores:
   	   	drawScoreList(canvas, paint);
   		   break;
   	   case sceneStageMap:
   	   	drawStageMap(canvas,paint);
   		   break;
   	   case sceneHangar:
   	   	drawPlaneHangar(canvas,paint);
   		   break;
   	   case sceneShop:
   	   	drawShopScene(canvas,paint);
   		   break;   		   
   	   case sceneMissionSelect:  
   	   	drawMissionSelect(canvas,paint);
   	   	break;   		   
   	   case sceneCoinShop: 
   	   	drawCoinShop(canvas,paint);  
   	   	break;   		   	   
   	   default:
   	   	switch(subScene){
   	   	   case sceneBase: 
   	   	   	break;
   	   	   case sceneStep:  
   	   	   	break;
   	   	   case sceneLevel:  
   	   	   	break;
   	   	   case sceneBonus:  
   	   	   case sceneExtra: 
   	   	   	StageView.instance.drawOptions(canvas,paint);   	   	   	
   	   	   	break;      	   	   
   	   	   case sceneLast:  
   	   	   case 6: 
   	   	   	StageView.instance.drawSlideIn(canvas,paint);
   	   	   	break;      	   	   
   	   	   default:
   	   	   	drawMenuButtons(canvas,paint);
   	   }   	   
   		   break;  
   	}   	
   }
   
	/**
	 * Draws frame i of the three-frame bitmap 11 at each menuButtons entry, with the first one 10
	 * pixels left. Frames 0, 3 and 4 of bitmap 13 then go 80 pixels apart, matching the action ids
	 * of levelButtons[0..2].
	 */
	private void drawMenuButtons(Canvas canvas, Paint paint){
		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(10),
				Scene.viewWidth / 2, Scene.viewHeight / 2,0);
		for(int i=0;i<menuButtons.length;i++){
			if(i==0){
				GameUtils.bitmapRenderer.drawFrame(canvas, paint,BitmapLoader.getBitmap(11), menuButtons[i][0]-10, menuButtons[i][1], i, 3,0);				
			}else{
				GameUtils.bitmapRenderer.drawFrame(canvas, paint,BitmapLoader.getBitmap(11), menuButtons[i][0], menuButtons[i][1], i, 3,0);				
			}
		}

		GameUtils.bitmapRenderer.drawFrame(canvas, paint, BitmapLoader.getBitmap(13),
				Scene.viewWidth / 2, Scene.viewHeight / 2 + 60 + 80, 0, 5,0);
		
		GameUtils.bitmapRenderer.drawFrame(canvas, paint, BitmapLoader.getBitmap(13),
				Scene.viewWidth / 2, Scene.viewHeight / 2 + 140 + 80, 3, 5,0);

		GameUtils.bitmapRenderer.drawFrame(canvas, paint, BitmapLoader.getBitmap(13),
				Scene.viewWidth / 2, Scene.viewHeight / 2 + 220 + 80, 4, 5,0);
	}
	/**
	 * Row i goes at y = 249 + 52 * i, so row 3 sits at 405. Alpha comes from the row's fade value,
	 * and it is put back to 255 after each row so later drawing is not faded.
	 */
	private void drawScoreList(Canvas canvas, Paint paint){
		StageView.instance.drawMenu(canvas, paint, 0);
		for(int i=0;i<skillRows.length;i++){
			paint.setAlpha(skillRows[i][2]);
			GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(39),134, 249 + (i * 52), 0);
			GameUtils.bitmapRenderer.drawSpacedNumber(canvas, paint, BitmapLoader.getBitmap(40), i+1, 175,249 +(i*52), -20, 1,0);
			GameUtils.bitmapRenderer.drawSpacedNumber(canvas, paint, BitmapLoader.getBitmap(40), skillRows[i][0], 215,249 +(i*52), -20, 6,3);
			paint.setAlpha(255);
		}
	}
    
	/**
	 * Order matters: scene -1 opens the main menu, coins come from the save before the shop uses
	 * them, and initShopCardsLayout reads bitmap sizes, so loadItems must already have run.
	 */
	private void initLayout(){
		resetScene();
		resetTouchAndCoins();
		initMenuButtons();
		loadScoreRows();
		initStageNodes();
		initShopCardsLayout();
	}


   /**
    * Row i is centered at viewHeight / 2 - barHeight + 20 + i * barHeight, where barHeight is the
    * height of bitmap 221. With viewHeight 800 and a 72-pixel bar, the rows fall at 348, 420 and
    * 492, the y values of the three buy buttons in onUpdate.
    */
   private void drawCoinShop(Canvas canvas, Paint paint){
   		int barHeight = BitmapLoader.getBitmap(221).getHeight();
      GameUtils.bitmapRenderer.drawImage(canvas, paint,BitmapLoader.getBitmap(25),Scene.viewWidth/2, Scene.viewHeight/2,0);
      
      GameUtils.bitmapRenderer.drawImage(canvas, paint,BitmapLoader.getBitmap(227),Scene.viewWidth/2, Scene.viewHeight/2,0);
      
      GameUtils.bitmapRenderer.drawImage(canvas, paint,BitmapLoader.getBitmap(213),400,208,0);
      
      GameUtils.bitmapRenderer.drawImage(canvas, paint,BitmapLoader.getBitmap(218),Scene.viewWidth/2, Scene.viewHeight/2,0);
      GameUtils.bitmapRenderer.drawImage(canvas, paint,BitmapLoader.getBitmap(219),Scene.viewWidth/2, Scene.viewHeight/2-130,0);
      
      
      for(int i=0;i<coinRewards.length;i++){
		   GameUtils.bitmapRenderer.drawImage(canvas, paint,BitmapLoader.getBitmap(221),Scene.viewWidth/2, Scene.viewHeight/2 - barHeight + i *barHeight  + 20,0);
		   GameUtils.bitmapRenderer.drawImage(canvas, paint,BitmapLoader.getBitmap(222),90, Scene.viewHeight/2 - barHeight + i *barHeight  + 20,0);
		   GameUtils.bitmapRenderer.drawImage(canvas, paint,BitmapLoader.getBitmap(220),380, Scene.viewHeight/2 - barHeight + i *barHeight  + 20,0);
		   GameUtils.textRenderer.drawString(canvas, paint, coinRewards[i] + "金币", 120, Scene.viewHeight/2 - barHeight + i *barHeight  - 5, Scene.viewWidth, Scene.viewHeight, new int[]{255,255,255}, new int[]{0,0,0}, 0, 0);
		   GameUtils.textRenderer.drawString(canvas, paint, "获得" + coinRewards[i] + "金币", 120, Scene.viewHeight/2 - barHeight + i *barHeight  + 15, Scene.viewWidth, Scene.viewHeight, new int[]{255,255,255}, new int[]{0,0,0}, 0, 0);
		   GameUtils.textRenderer.drawString(canvas, paint, "￥"+priceList[i], 360, Scene.viewHeight/2 - barHeight + i *barHeight  + 5, Scene.viewWidth, Scene.viewHeight, new int[]{255,255,255}, new int[]{0,0,0}, 0, 0);
      }
   }

   
   /**
    * Returns to the main menu with no subscene selected, so the menu buttons show.
    */
   private void resetScene(){
      sceneArg = 0;
      subScene = -1;
      scene = -1;
   }   
   
   //画游戏场景
   private void drawStageMap(Canvas canvas, Paint paint){
   	// Bitmap 22 at (104, 744) is drawn where onUpdate places planeBox, the button that opens the
   	// hangar.
   	StageView.instance.drawMenu(canvas, paint, 1);
   	GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(22), 104, 744, 0);
   	// The clip keeps scrolled nodes inside the map viewport. restore undoes it before the overlays
   	// are drawn.
   	canvas.save();  
   	canvas.clipRect(mapClip[0] - mapClip[2] / 2, mapClip[1] - mapClip[3] / 2, mapClip[0] + mapClip[2] / 2, mapClip[1] + mapClip[3] / 2);
   	// l ends as the highest of the first four nodes drawn with frame 0, which is unlocked nodes
   	// plus node 0. For a saved layer of 5, 5 / 2 = 2 unlocks nodes 0..2, so the marker sits on
   	// node 2.
   	int l = 0;
   	for(int i=0;i<stageNodes.length;i++){
   		GameUtils.bitmapRenderer.drawFrame(canvas, paint, BitmapLoader.getBitmap(GameConstants.explodeFrames[i]),	
   				stageNodes[i][0], stageNodes[i][1], stageNodes[i][5], nodeFrameCounts[i], 0);
   		if(stageNodes[i][5]==0 && i<4){
   			l = i;
   		}
   	}
   	GameUtils.bitmapRenderer.drawImageTransformed(canvas, paint, BitmapLoader.getBitmap(224),
			stageNodes[l][0], stageNodes[l][1],  0, 0);
   	canvas.restore();
   }

   /**
    * Clears the tracked touch and loads the coin balance from the saved score.
    */
   private void resetTouchAndCoins(){
   	touchY = 0;
   	touchX = 0;
   	coins = getSourceValue(1, 0);
   }
   
   //画战机场景
   private void drawMissionSelect(Canvas canvas, Paint paint){
   	StageView.instance.drawMenu(canvas, paint, 2);
   	GameUtils.bitmapRenderer.drawFrame(canvas, paint, BitmapLoader.getBitmap(20),
   			422, 128, selectedStage, 4,8);
   	canvas.save();  
   	canvas.clipRect(bossClip[0] - bossClip[2] / 2, bossClip[1] - bossClip[3] / 2, bossClip[0] + bossClip[2] / 2, bossClip[1] + bossClip[3] / 2);
   	GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(55),
			HangarTables.stagePreviewPositions[selectedStage][0], HangarTables.stagePreviewPositions[selectedStage][1],  0);
   	canvas.restore();
		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(29),
				255, 232,  0);   	

		GameUtils.bitmapRenderer.drawFrame(canvas, paint, BitmapLoader.getBitmap(21),
				357, 232, 0, 2,0);   	
 		
		
		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(29),
				234, 635,  0);   	

		GameUtils.bitmapRenderer.drawFrame(canvas, paint, BitmapLoader.getBitmap(21),
				121, 635, 1, 2,0);  
		// Runs only while lines remain in the script. Each script line gives the text and, as a
		// string, the index of the box it goes in.
		if(dialogIndex<Dialogue.scripts[dialogGroup].length){
			dialogBox = Integer.parseInt(Dialogue.scripts[dialogGroup][dialogIndex][1]);
			GameUtils.textRenderer.drawString(canvas, paint, 
					Dialogue.scripts[dialogGroup][dialogIndex][0], 
					dialogBoxes[dialogBox][0], dialogBoxes[dialogBox][1], 
					dialogBoxes[dialogBox][2], dialogBoxes[dialogBox][3], 
					GameConstants.colorGold, GameConstants.firstFrames, 0, 0);
		}

		for(int i=0;i<planeSlots.length;i++){
 			// State 1 pulses the slot around its center at pulseScale, then puts the scale back to
 			// 1 before drawing marker 223. State 2 uses frame 1. Locked slots draw nothing here.
 			switch(planeSlots[i][5]){
 			case 1://选中
       			scaleMatrix.setScale(pulseScale, pulseScale, planeSlots[i][0], planeSlots[i][1]);
       			canvas.setMatrix(scaleMatrix);
       			GameUtils.bitmapRenderer.drawFrame(canvas, paint,BitmapLoader.getBitmap(23), planeSlots[i][0], planeSlots[i][1], 0, 2,0);
       			scaleMatrix.setScale(1, 1, planeSlots[i][0], planeSlots[i][1]);
       			canvas.setMatrix(scaleMatrix);
       			GameUtils.bitmapRenderer.drawImageTransformed(canvas, paint,BitmapLoader.getBitmap(223), planeSlots[i][0], planeSlots[i][1], 0,0);
       			break;
 			case 2://解锁
       			GameUtils.bitmapRenderer.drawFrame(canvas, paint,BitmapLoader.getBitmap(23), planeSlots[i][0], planeSlots[i][1], 1, 2,0);
 				break;
 			}
 			// Every unlocked slot also gets frame [4] of the eight-frame bitmap 54, 41 pixels
 			// above its center, so the level id picks the frame.
 			if(planeSlots[i][5]>0){
   			GameUtils.bitmapRenderer.drawFrame(canvas, paint,BitmapLoader.getBitmap(54), 
   					planeSlots[i][0], planeSlots[i][1] - 41, planeSlots[i][4], 8,0);
   		}
   	}
   }
    
   /**
    * Menu rectangles come from HangarTables. Level buttons are built in code as a column at x =
    * viewWidth / 2 and y = 540, 620, 700, 780, each 250x80, with action ids 0, 3, 4, 2.
    */
   private void initMenuButtons(){
   	for(int i=0;i<menuButtons.length;i++){
   		for(int j=0;j<menuButtons[i].length;j++){
   			menuButtons[i][j] = HangarTables.menuButtonRects[i][j];
   		}
   	}

   	for(int i=0;i<levelButtons.length;i++){
   		levelButtons[i][0] = Scene.viewWidth / 2;
   		levelButtons[i][1] = 540 + i * 80;
   		levelButtons[i][2] = 250;
   		levelButtons[i][3] = 80;
   		switch(i){
	   		case 0:
	   			levelButtons[i][4] = 0;
	   			break;
	   		case 1:
	   			levelButtons[i][4] = 3;
	   			break;
	   		case 2:
	   			levelButtons[i][4] = 4;
	   			break;
	   		case 3:
	   			levelButtons[i][4] = 2;
	   			break;
   		}
   	}
   }
    
   
   //画换飞机场景
   private void drawPlaneHangar(Canvas canvas, Paint paint){
   	GameUtils.bitmapRenderer.drawImage(canvas, paint,BitmapLoader.getBitmap(25),Scene.viewWidth/2, Scene.viewHeight/2 ,0);
		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(18),
				413, 770, 0);
		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(24),
				Scene.viewWidth / 2, 95, 0);
      canvas.save();  
      canvas.clipRect(slideMargin, 0, Scene.viewWidth-slideMargin, Scene.viewHeight);
      for(int i=0;i<planeCards.length;i++){
      	if(i!=1){
       		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(132),
       				planeCards[i][0],
       				planeCards[i][1], 0);    		
      	}else{
       		// Card 1 comes in from the right and is drawn through drawImageTransformed with
       		// argument 4, unlike cards 0 and 2.
       		GameUtils.bitmapRenderer.drawImageTransformed(canvas, paint, BitmapLoader.getBitmap(132),
       				planeCards[i][0],
       				planeCards[i][1], 0, 4);    		
      	}
      }

		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(121),
				planeCards[0][0] - 78,
				planeCards[0][1],
				0);
		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(124),
				planeCards[0][0] + 3, planeCards[0][1] - 31,
				0);
		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(127),
				planeCards[0][0] + 13, planeCards[0][1],
				0);
		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(128),
				planeCards[0][0] + 18, planeCards[0][1] + 28,
				0);
		
		//第一个空战机显示
		GameUtils.bitmapRenderer.drawNumber(canvas, paint, BitmapLoader.getBitmap(131),
				HangarTables.firstTabUpgrades[2][selectedItems[0]][
				        upgradeLevels[selectedItems[0]]],
				planeCards[0][0]+ 59, planeCards[0][1],
				0, 3);
		GameUtils.bitmapRenderer.drawNumber(canvas, paint, BitmapLoader.getBitmap(131),
				HangarTables.firstTabUpgrades[1][selectedItems[0]][
				        upgradeLevels[selectedItems[0]]],
				planeCards[0][0]+ 71, planeCards[0][1]+28,
				0, 3);

		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(122),
				planeCards[1][0] - 63,
				planeCards[1][1],
				0);
		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(125),
				planeCards[1][0] + 50, planeCards[1][1] - 31,
				0);
		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(129),
				planeCards[1][0] + 15, planeCards[1][1],
				0);
		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(130),
				planeCards[1][0] + 26, planeCards[1][1] + 29,
				0);
		
		//第二个空战机显示
		GameUtils.bitmapRenderer.drawNumber(canvas, paint, BitmapLoader.getBitmap(131),
				HangarTables.secondTabUpgrades[1][0][
				        upgradeLevels[3]],
				planeCards[1][0]+ 48, planeCards[1][1],
				0, 3);
		GameUtils.bitmapRenderer.drawNumber(canvas, paint, BitmapLoader.getBitmap(131),
				HangarTables.secondTabUpgrades[1][1][
				        upgradeLevels[4]],
				planeCards[1][0]+ 72, planeCards[1][1]+28,
				0, 3);

		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(123),
				planeCards[2][0] - 78,
				planeCards[2][1],
				0);
		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(126),
				planeCards[2][0] + 3, planeCards[2][1] - 31,
				0);
		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(127),
				planeCards[2][0] + 13, planeCards[2][1],
				0);
		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(128),
				planeCards[2][0] + 18, planeCards[2][1] + 28,
				0);	
		
		//第三个空战机显示
		GameUtils.bitmapRenderer.drawNumber(canvas, paint, BitmapLoader.getBitmap(131),
				HangarTables.thirdTabUpgrades[2][selectedItems[2]][
        upgradeLevels[selectedItems[2]+5]],
				planeCards[2][0]+ 59, planeCards[2][1],
				0, 3);
		GameUtils.bitmapRenderer.drawNumber(canvas, paint, BitmapLoader.getBitmap(131),
				HangarTables.thirdTabUpgrades[1][selectedItems[2]][
        upgradeLevels[selectedItems[2]+5]],
				planeCards[2][0]+ 71, planeCards[2][1]+28,
				0, 3);
		
      canvas.restore();
   }	

   /**
    * Requires SaveData stats to have at least eight entries. Only row 0 starts fading, and
    * updateSkillRows starts each later row as the one before it passes alpha 180.
    */
   private void loadScoreRows(){
   	for(int i=0;i<skillRows.length;i++){
   		skillRows[i][0] = SaveData.instance.getStats()[i];
   		if(i==0){
   			skillRows[i][1] = 1;
   		}else{
   			skillRows[i][1] = 0;
   		}
   		skillRows[i][2] = 0;
   	}
   }

   //画商店场景
   private void drawShopScene(Canvas canvas, Paint paint){
		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(25),
				Scene.viewWidth / 2, Scene.viewHeight / 2, 0);
		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(18),
				393, 760, 0);
		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(134),
				80, 753, 0);
		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(GameConstants.radarFrames[shopTab]),
				Scene.viewWidth / 2, 95, 0);
        
		canvas.save();  
      canvas.clipRect(slideMargin, 0, Scene.viewWidth-slideMargin, Scene.viewHeight);
      for(int i=0;i<shopCards.length;i++){
      	if(i!=1){
       		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(133),
       				shopCards[i][0],
       				shopCards[i][1], 0);    		
      	}else{
       		GameUtils.bitmapRenderer.drawImageTransformed(canvas, paint, BitmapLoader.getBitmap(133),
       				shopCards[i][0],
       				shopCards[i][1], 0,4);    		
      	}
      }
        
      switch(shopTab){
      case 0:
	      // Pips go 40 pixels apart starting 52 pixels right of the icon, one per possible level.
	      // The first upgradeLevels[i] use bitmap 35 and the rest bitmap 34, so level 2 of 5 gives
	      // two of the first kind and three of the second.
	      for(int i=0;i<3;i++){
	   		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(GameConstants.lockFrames[i]),
	   				shopCards[0][0] + skillOffsets[i][0],
	   				shopCards[0][1] + skillOffsets[i][1], 0);   

	   		if(selectedItems[0]==i){
	   			GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(88),
	   					shopCards[0][0] + skillOffsets[i][0],
	   					shopCards[0][1] + skillOffsets[i][1], 0);   
	   		}
	
	      	for(int j=0;j<HangarTables.maxUpgradeLevels[i];j++){
	      		if(upgradeLevels[i]>j){
	   				GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(35),
	   						shopCards[0][0] + skillOffsets[i][0] + 52 + j*40,
	   						shopCards[0][1] + skillOffsets[i][1], 0);   
	
	      		}else{
	   				GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(34),
	   						shopCards[0][0] + skillOffsets[i][0] + 52 + j*40,
	   						shopCards[0][1] + skillOffsets[i][1], 0);   
	      		}
	      	} 
	      }
		
			GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(GameConstants.warnFrames[selectedItems[0]]),
					shopCards[1][0],
					shopCards[1][1]-59, 0);   
		
			// Row i reads table 2 - i, so rows top to bottom show tables 2, 1 and 0. Table 0 is
			// the price that purchaseUpgrade charges.
			for(int i=0;i<3;i++){
				GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(GameConstants.alertFrames[i]),
						shopCards[1][0] - 118,
						shopCards[1][1] - 18 + i*39, 3);   
				
				GameUtils.bitmapRenderer.drawNumber(canvas, paint, BitmapLoader.getBitmap(28),
						HangarTables.firstTabUpgrades[2-i][selectedItems[0]][
						    upgradeLevels[selectedItems[0]]], 
						shopCards[1][0] - 118+
						BitmapLoader.getBitmap(GameConstants.alertFrames[i]).getWidth() + 12,
						shopCards[1][1] - 18 + i*39, 0, 3);
				
				// Only the two stat rows get a ">>" preview of the next level's value, and only
				// when the table has an entry at level + 1. Any exception raised in this block is
				// caught and ignored.
				if(i<2){
					try{
						if(HangarTables.firstTabUpgrades[2-i][selectedItems[0]].length>upgradeLevels[selectedItems[0]]+1){
	   	   			GameUtils.textRenderer.drawString(canvas, paint, ">>", shopCards[1][0] - 118+
	   	   					BitmapLoader.getBitmap(GameConstants.alertFrames[i]).getWidth() + 12 + 50,
	   							shopCards[1][1] - 18-15 + i*39, Scene.viewWidth, Scene.viewHeight, new int[]{255,255,255}, new int[]{0,0,0}, 0, 0);
	   	   			GameUtils.bitmapRenderer.drawNumber(canvas, paint, BitmapLoader.getBitmap(28),
   	   					HangarTables.firstTabUpgrades[2-i][selectedItems[0]][
	   	   				    upgradeLevels[selectedItems[0]]+1], 
	   	   					shopCards[1][0] - 118+
	   	   					BitmapLoader.getBitmap(GameConstants.alertFrames[i]).getWidth() + 12 + 80,
	   							shopCards[1][1] - 18 + i*39, 0, 3);
	   				}
					}catch(Exception e){
						
					}
				}
			}
		   break;
      case 1:
   		// Tab 1 has two items whose levels sit at upgradeLevels[3] and [4]. Pips are 45 pixels
   		// apart starting 65 pixels from the icon.
   		for(int i=0;i<offsetsB.length;i++){
   			GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(GameConstants.guardFrames[i]),
   					shopCards[0][0] + offsetsB[i][0],
   					shopCards[0][1] + offsetsB[i][1], 0);   
	
   			if(selectedItems[1]==i){
   				GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(88),
   						shopCards[0][0] + offsetsB[i][0],
   						shopCards[0][1] + offsetsB[i][1], 0);   
   			}
	      	for(int j=0;j<HangarTables.maxUpgradeLevels[i+3];j++){
	      		if(upgradeLevels[i+3]>j){
	   				GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(35),
	   						shopCards[0][0] + offsetsB[i][0] + 65 + j*45,
	   						shopCards[0][1] + offsetsB[i][1], 0);   
	      		}else{
	   				GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(34),
	   						shopCards[0][0] + offsetsB[i][0] + 65 + j*45,
	   						shopCards[0][1] + offsetsB[i][1], 0);   
	      		}
   			} 
      	}
   		
   		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(GameConstants.dashFrames[selectedItems[1]]),
				shopCards[1][0],
				shopCards[1][1]-59, 0);   
		
			// Tab 1 shows two rows: row 1 of secondTabUpgrades next to the chosen item's icon,
			// then row 0, the price, next to bitmap 147, 49 pixels lower.
			GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(GameConstants.spinFrames[selectedItems[1]]),
					shopCards[1][0] - 118,
					shopCards[1][1], 3);   
			
			GameUtils.bitmapRenderer.drawNumber(canvas, paint, BitmapLoader.getBitmap(28),
					HangarTables.secondTabUpgrades[1][selectedItems[1]][
					    upgradeLevels[selectedItems[1]+3]], 
					shopCards[1][0] - 118+
					BitmapLoader.getBitmap(GameConstants.spinFrames[selectedItems[1]]).getWidth() + 12,
					shopCards[1][1], 0, 3);
			
			GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(147),
					shopCards[1][0] - 118,
					shopCards[1][1]+49, 3);   
			
			GameUtils.bitmapRenderer.drawNumber(canvas, paint, BitmapLoader.getBitmap(28),
					HangarTables.secondTabUpgrades[0][selectedItems[1]][
					    upgradeLevels[selectedItems[1]+3]], 
					shopCards[1][0] - 118+
					BitmapLoader.getBitmap(147).getWidth() + 12,
					shopCards[1][1]+49, 0, 3);

   		
		   break;
      case 2:   		   

      	// Tab 2 uses offsetsC with levels at upgradeLevels[5] and [6], and its three stat rows
      	// read thirdTabUpgrades 2, 1, 0 like tab 0, without the next-level preview.
      	for(int i=0;i<offsetsC.length;i++){
       		GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(GameConstants.flashFrames[i]),
       				shopCards[0][0] + offsetsC[i][0],
       				shopCards[0][1] + offsetsC[i][1], 0);   
    	
       		if(selectedItems[2]==i){
       			GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(88),
       					shopCards[0][0] + offsetsC[i][0],
       					shopCards[0][1] + offsetsC[i][1], 0);   
       		}
    	      for(int j=0;j<HangarTables.maxUpgradeLevels[i+5];j++){
    	      	if(upgradeLevels[i+5]>j){
       				GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(35),
       						shopCards[0][0] + offsetsC[i][0] + 65 + j*45,
       						shopCards[0][1] + offsetsC[i][1], 0);   
    	      	}else{
       				GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(34),
       						shopCards[0][0] + offsetsC[i][0] + 65 + j*45,
       						shopCards[0][1] + offsetsC[i][1], 0);   
    	      	}
    	      } 
           }

    			GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(GameConstants.pulseFrames[selectedItems[2]]),
    					shopCards[1][0] - 39,
    					shopCards[1][1]-59, 0);   
    			
    			for(int i=0;i<3;i++){
    				GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(GameConstants.alertFrames[i]),
    						shopCards[1][0] - 118,
    						shopCards[1][1] - 18 + i*39, 3);   
    				
    				GameUtils.bitmapRenderer.drawNumber(canvas, paint, BitmapLoader.getBitmap(28),
    						HangarTables.thirdTabUpgrades[2-i][selectedItems[2]][
    						    upgradeLevels[selectedItems[2]+5]], 
    						shopCards[1][0] - 118+
    						BitmapLoader.getBitmap(GameConstants.alertFrames[i]).getWidth() + 12,
    						shopCards[1][1] - 18 + i*39, 0, 3);
    			}
		  break;
		  default:      	
      }

			GameUtils.bitmapRenderer.drawImage(canvas, paint, BitmapLoader.getBitmap(26),
					61, 698, 0);   

			GameUtils.bitmapRenderer.drawNumber(canvas, paint, BitmapLoader.getBitmap(28),
					coins, 90, 698, 0, 3);

		
      
      canvas.restore();
   }

   /**
    * Node i rests at y = 277 + 160 * i. Nodes 4 and 5 are never tappable, and node i below 4
    * unlocks when layer / 2 >= i, so layer 3 unlocks nodes 0 and 1. Locked nodes 1..3 use frame 1,
    * and all other nodes use frame 0.
    */
   private void initStageNodes(){
   	selectedStage = 0;
   	listStartY = 277;
   	rowSpacing = 160;
   	for(int i=0;i<stageNodes.length;i++){
   		stageNodes[i][0] = Scene.viewWidth / 2;
   		stageNodes[i][1] = listStartY + rowSpacing * i;
   		stageNodes[i][2] = 312;
   		stageNodes[i][3] = 130;
   		if(i>=4){
   			stageNodes[i][4] = 0;
   		}else{
      		if(getSourceValue(0, 0)/2>=i){
          		stageNodes[i][4] = 1;            			
      		}else{
      			stageNodes[i][4] = 0;            			
      		}
   		}
   		if(stageNodes[i][4]==0){
   			if(i==0 || i==4 || i==5){
   				stageNodes[i][5] = 0;
   			}else{
   				stageNodes[i][5] = 1;
   			}
   		}else{
   			stageNodes[i][5] = 0;
   		}
   	}
   	// Clears any drag carried over, so the fresh node positions are not shifted by an old
   	// scrollDelta.
   	resetTouchPoints();
   }

   
   /**
    * Draws the HitBoxes used by the active screen, matching the buttons that onUpdate places
    * there. Any drawing those objects do comes from their own state.
    */
   private void drawOverlays(Canvas canvas, Paint paint){
   	
   	switch(scene){
   	   case sceneScores:
   		   HitBoxes.instance.enemyBox.draw(canvas, paint);
   		   break;
   	   case sceneStageMap:
   		   HitBoxes.instance.sideBox.draw(canvas, paint);
   		   HitBoxes.instance.planeBox.draw(canvas, paint);
   		   HitBoxes.instance.enemyBox.draw(canvas, paint);
   		   break;
   	   case sceneHangar:
   		   HitBoxes.instance.enemyBox.draw(canvas, paint);
   		   HitBoxes.instance.sideBox.draw(canvas, paint);    		   
   		   break;
   	   case sceneShop:
   		   HitBoxes.instance.planeBox.draw(canvas, paint);
   		   HitBoxes.instance.enemyBox.draw(canvas, paint);
   		   HitBoxes.instance.sideBox.draw(canvas, paint);    		   
   		   break;
   	   case sceneMissionSelect:
   		   HitBoxes.instance.enemyBox.draw(canvas, paint);
   		   HitBoxes.instance.sideBox.draw(canvas, paint);    		   
   		   break;   		   
   	   case sceneCoinShop: 
   		   HitBoxes.instance.enemyBox.draw(canvas, paint);
   		   HitBoxes.instance.sideBox.draw(canvas, paint);   
   		   break;   		   	   
   	   default:
   	   	switch(subScene){
   	   	   case sceneBase: 
   	   	   	break;
   	   	   case sceneStep:  
   	   	   	break;
   	   	   case sceneLevel:  
   	   	   	break;
	  	   case sceneBonus:  
   		   case sceneExtra:
   			   HitBoxes.instance.enemyBox.draw(canvas, paint);
   		   	break;      	   	   
	  	   case sceneLast:  
   		   case 6: 
   			   HitBoxes.instance.planeBox.draw(canvas, paint);
   			   HitBoxes.instance.enemyBox.draw(canvas, paint);
   		   	break;      	   	   
   	   	   default:
   	   	   	HitBoxes.instance.bombBox.draw(canvas, paint);
   	   	   	HitBoxes.instance.bulletBox.draw(canvas, paint);
   	   	   	HitBoxes.instance.enemyBox.draw(canvas, paint);
   	   	   	HitBoxes.instance.moonBox.draw(canvas, paint);
   	   	   	HitBoxes.instance.layerBox.draw(canvas, paint);
   	   	   	HitBoxes.instance.sideBox.draw(canvas, paint);
   	   }   	   
   		   break;  
   	}   	
   }
   
   /**
    * New Point objects start at (0, 0). With touchPhase back at 0, the next touch records a fresh
    * starting point.
    */
   private void resetTouchPoints(){
   	for(int i=0;i<touchPoints2.length;i++){
   		touchPoints2[i] = new Point();
   	}	
   	scrollDelta = 0;
   	touchPhase = 0;
   }
   
   private void drawExtras(Canvas canvas, Paint paint){
   	
   }
   
   
   
   /**
    * Slot i of stage s has level id 2s + i. Its state compares that id with the saved layer: lower
    * is locked, equal is current, higher is cleared. For stage 1 and layer 3, ids 2 and 3 give
    * states 2 and 1.
    */
   private void initPlaneSlots(){
   	for(int i=0;i<planeSlots.length;i++){
   		planeSlots[i][0] = HangarTables.planeSlotPositions[selectedStage][i][0];
   		planeSlots[i][1] = HangarTables.planeSlotPositions[selectedStage][i][1];
   		planeSlots[i][3] = planeSlots[i][2] = 70;
   		planeSlots[i][4] = selectedStage*2+i;
   		
   		if(getSourceValue(0, 0)<planeSlots[i][4]){
   			planeSlots[i][5] = 0;
   		}
   		
   		if(getSourceValue(0, 0)==planeSlots[i][4]){
   			planeSlots[i][5] = 1;
   		}
   		
   		if(getSourceValue(0, 0)>planeSlots[i][4]){
   			planeSlots[i][5] = 2;
   		}
   	}
   	
   	// When both slots are cleared, slot 1 is marked current, so one slot still pulses and supplies
   	// the dialogue group.
   	if(planeSlots[0][5]==2 && planeSlots[1][5]==2){
   		planeSlots[1][5] = 1;
   	}
   	
		// Restarts the pulse at full size and the dialogue at its first line each time mission
		// select opens.
		pulseState = 0;
		pulseScale = 1f;
		
		dialogIndex = 0;
		dialogBox = 0;
		
		dialogGroup = findSelectedPlane();
   }
   
   /**
    * Returns the level id of the first slot in state 1, or -1 if no slot is current.
    */
   private int findSelectedPlane(){
   	for(int i=0;i<planeSlots.length;i++){
   		if(planeSlots[i][5]==1){
   			return planeSlots[i][4];
   		}
   	}
   	return -1;
   }
   

   /**
    * Restarts the hangar and shop: tab 0, reloaded levels and selections from SaveData, and every
    * card off-screen with state 0 so it slides in again. Unsaved purchases are overwritten, which
    * is why the shop saves before coming back here.
    */
   private void initShopCardsLayout(){
   	shopTab = 0;
   	slideSpeed = 5;
   	slideMargin = 32;
   	
   	for(int i=0;i<upgradeLevels.length;i++){
   		upgradeLevels[i] = getSourceValue(2, i);
   	}
   	
   	for(int i=0;i<selectedItems.length;i++){
   		selectedItems[i] = getSourceValue(3, i);
   	}
   	
   	// x = viewWidth * (i % 2) + (2 * (i % 2) - 1) * width / 2 puts even cards just past the left
   	// edge at -width / 2 and card 1 just past the right edge at viewWidth + width / 2.
   	for(int i=0;i<planeCards.length;i++){
   		planeCards[i][0] = viewWidth * (i % 2) +
   				(i % 2 * 2 - 1) * //-1或1 
   				BitmapLoader.getBitmap(132).getWidth() / 2;
   		// Hangar cards rest at y = 247, 427 and 607, and shop cards below at y = 283 and 558.
   		planeCards[i][1] = 247 + i * 180;   		
   		planeCards[i][2] = BitmapLoader.getBitmap(132).getWidth();
   		planeCards[i][3] = BitmapLoader.getBitmap(132).getHeight();
   		planeCards[i][4] = 0;
   		planeCards[i][6] = planeCards[i][5] = 5;
   	}
   	
   	for(int i=0;i<shopCards.length;i++){
   		shopCards[i][0] = viewWidth * (i % 2) +
   				(i % 2 * 2 - 1) * //-1或1 
   				BitmapLoader.getBitmap(133).getWidth() / 2;
   		shopCards[i][1] = 283 + i * 275;   		
   		shopCards[i][2] = BitmapLoader.getBitmap(133).getWidth();
   		shopCards[i][3] = BitmapLoader.getBitmap(133).getHeight();
   		shopCards[i][4] = 0;
   		planeCards[i][6] = shopCards[i][5] = 5;
   	}
   	
   	// Tab-0 icons sit 128 pixels left of the card center at y offsets -60, 0 and 60. Tabs 1 and 2
   	// use two icons 101 pixels left at -34 and 39.
   	for(int i=0;i<skillOffsets.length;i++){
   		skillOffsets[i][0] = -128;
   		skillOffsets[i][1] = -60 + i * 60;
   		skillOffsets[i][3] = 60;
   		skillOffsets[i][2] = 60;
   	}

   	for(int i=0;i<offsetsB.length;i++){
   		offsetsB[i][0] = -101;
   		offsetsB[i][1] = -34 + i * 73;
   		offsetsB[i][3] = 60;
   		offsetsB[i][2] = 60;
   	}

   	for(int i=0;i<offsetsC.length;i++){
   		offsetsC[i][0] = -101;
   		offsetsC[i][1] = -34 + i * 73;
   		offsetsC[i][3] = 60;
   		offsetsC[i][2] = 60;
   	}
   	
   }
   

	/**
	 * Hit-tests the stored touch against each 250x80 level button and acts on the first one it
	 * hits. Action id 2 matches a button but changes nothing.
	 */
	private void handleLevelTap() {
		for(int[] level : levelButtons){
			if(GameUtils.collisionChecker.intersects(touchX, touchY, 1, 1, 
					level[0] - level[2] / 2, level[1] - level[3] / 2, 
					level[2], level[3])){
				if(level[4]== sceneBase){//默认
					setScene(sceneStageMap);
				}else if(level[4]!= sceneLevel){
					setSubScene(level[4]);
				}
				break;
			}
		}	      
	}
 
	/**
	 * Counts as a tap only if the drag stayed within 20 pixels, so a scroll that ends on a node
	 * does not open it. The hit test uses where the touch began.
	 */
	private void handleStageTap() {
		if (GameCanvas.instance.distance(
		      touchPoints2[0].x, touchPoints2[0].y, 
		      touchPoints2[1].x, touchPoints2[1].y) <= 20){
		   for (int i = 0; i < stageNodes.length; i++) {
		      if (stageNodes[i][4] == 1 &&
		      		GameUtils.collisionChecker.intersects(touchPoints2[0].x, touchPoints2[0].y, 1, 1, 
		      				stageNodes[i][0] - stageNodes[i][2] / 2, 
		      				stageNodes[i][1] - stageNodes[i][3] / 2, 
		      				stageNodes[i][2], stageNodes[i][3])) {
		      	// selectedStage must be set before setScene, because entering mission select
		      	// builds the plane slots from it.
		      	this.selectedStage = i;
		      	setScene(sceneMissionSelect);
		         return;
		      }
		   }
		}	      
	}

	/**
	 * Takes off the last offset, applies the new one measured from the drag start, then clamps
	 * each node between its resting y and three rows above it. Dragging from y 500 to 380 moves
	 * node 0 from 277 to 157; its upper limit is 277 - 480 = -203.
	 */
	private void scrollStageMap() {
      for (int i = 0; i < stageNodes.length; i++) {
      	stageNodes[i][1] -= scrollDelta;
      }
      scrollDelta = touchPoints2[1].y - touchPoints2[0].y;
      for (int i = 0; i < stageNodes.length; i++) {
      	stageNodes[i][1] += scrollDelta;
      }
      for (int i = 0; i < stageNodes.length; i++) {
         if (stageNodes[i][1] <= listStartY - rowSpacing * 3 + rowSpacing * i) {
         	stageNodes[i][1] = listStartY - rowSpacing * 3 + rowSpacing * i;
         }
         if (stageNodes[i][1] >= listStartY + rowSpacing * i) {
         	stageNodes[i][1] = listStartY + rowSpacing * i;
         }
      } 		
	}

	/**
	 * A tap on an unlocked slot sets that level on the game panel and starts the flight. Any other
	 * tap in the preview area advances the dialogue by one line.
	 */
	private void handlePlaneTap() {
		for(int i=0;i<planeSlots.length;i++){
			if(planeSlots[i][5]>0 && 
					GameUtils.collisionChecker.intersects(touchX, touchY, 1, 1, 
							planeSlots[i][0] - planeSlots[i][2] / 2, 
							planeSlots[i][1] - planeSlots[i][3] / 2, 
							planeSlots[i][2], planeSlots[i][3])){
				 	
					MainActivity.instance.gamePanel.setLevel(planeSlots[i][4]);
				 	
					startFlight();
		          return;
		      }
		   }	
		   dialogIndex++;         
	}


	/**
	 * Tapping hangar card i opens the shop on tab i. setScene does not rebuild the shop, so the
	 * shop cards keep whatever slide state the last hangar entry set up.
	 */
	private void handleShopTap() {
   	for(int i = 0;i<planeCards.length;i++){
   		if(GameUtils.collisionChecker.intersects(touchX, touchY, 1, 1,
   				planeCards[i][0] - planeCards[i][2]/2, 
    			planeCards[i][1] - planeCards[i][3]/2, 
   				planeCards[i][2], planeCards[i][3])){
   			shopTab = i;
   			setScene(sceneShop);
   			break;
   		}
   	}	      
	}

	/**
	 * Hit rectangles are centered on the current shop card position plus each icon's offset, so
	 * icons can be chosen while the card is still sliding. The first icon hit wins.
	 */
	private void handleSkillTap() {
		switch(shopTab){
		   case 0:
		   	for(int i=0;i<3;i++){
		   		if(GameUtils.collisionChecker.intersects(touchX, touchY, 1, 1, 
		   				shopCards[0][0] + skillOffsets[i][0] - skillOffsets[i][2]/2, 
		   				shopCards[0][1] + skillOffsets[i][1] - skillOffsets[i][3]/2, 
		   				skillOffsets[i][2], skillOffsets[i][3])){
		   			selectedItems[0] = i;
		   			break;
		   		}
		   	}
		      break;
		   case 1:
		   	for(int i=0;i<2;i++){
		   		if(GameUtils.collisionChecker.intersects(touchX, touchY, 1, 1, 
		   				shopCards[0][0] + offsetsB[i][0] - offsetsB[i][2]/2, 
		   				shopCards[0][1] + offsetsB[i][1] - offsetsB[i][3]/2, 
		   				offsetsB[i][2], offsetsB[i][3])){
		   			selectedItems[1] = i;
		   			break;
				}
		   	}
		      break;
		   case 2:
		   	for(int i=0;i<2;i++){
		   		if(GameUtils.collisionChecker.intersects(touchX, touchY, 1, 1, 
		   				shopCards[0][0] + offsetsC[i][0] - offsetsC[i][2]/2, 
		   				shopCards[0][1] + offsetsC[i][1] - offsetsC[i][3]/2, 
		   				offsetsC[i][2], offsetsC[i][3])){
		   			selectedItems[2] = i;
		   			break;
				}
		   	}
		      break; 
		    default:
		}	
	}

	/**
	 * Buys one level of the chosen item if it is below its maximum. The price is entry 0 of the
	 * tab's table at the current level: with 500 coins and a price of 300, coins drop to 200 and
	 * the level goes up by one. Too few coins sends message 0 to the activity handler, and an item
	 * at its maximum does nothing.
	 */
	private void purchaseUpgrade() {
     	//不足通知
     	Message msg;
		switch(shopTab){
		   case 0:
		   	if(upgradeLevels[selectedItems[0]]<HangarTables.maxUpgradeLevels[selectedItems[0]]){
		   		if(coins>=HangarTables.firstTabUpgrades[0][
		   		      selectedItems[0]][upgradeLevels[selectedItems[0]]]){
		   			coins -= HangarTables.firstTabUpgrades[0][
		   			         selectedItems[0]][upgradeLevels[selectedItems[0]]];
		   			upgradeLevels[selectedItems[0]]++;
		         	SoundManager.instance.playSound(SoundId.UPGRADE);
		   		}else{
		   			msg = new Message();
		        	msg.what = 0;
		        	MainActivity.instance.messageHandler.sendMessage(msg);
		   		}
		   	}
		      break;
		   case 1:
		   	if(upgradeLevels[selectedItems[1]+3]<HangarTables.maxUpgradeLevels[selectedItems[1]+3]){
		   		if(coins>=HangarTables.secondTabUpgrades[0][
		   		      selectedItems[1]][upgradeLevels[selectedItems[1]+3]]){
		   			coins -= HangarTables.secondTabUpgrades[0][
		   			    selectedItems[1]][upgradeLevels[selectedItems[1]+3]];
		   			upgradeLevels[selectedItems[1]+3]++;
		         	SoundManager.instance.playSound(SoundId.UPGRADE);
		   		}else{
		   			msg = new Message();
		        	msg.what = 0;
		        	MainActivity.instance.messageHandler.sendMessage(msg);
		   		}
		   	}
		      break;
		   case 2:
		   	if(upgradeLevels[selectedItems[2]+5]<HangarTables.maxUpgradeLevels[selectedItems[2]+5]){
		   		if(coins>=HangarTables.thirdTabUpgrades[0][
		   		      selectedItems[2]][upgradeLevels[selectedItems[2]+5]]){
		   			coins -= HangarTables.thirdTabUpgrades[0][
		   			      selectedItems[2]][upgradeLevels[selectedItems[2]+5]];
		   			upgradeLevels[selectedItems[2]+5]++;
		         	SoundManager.instance.playSound(SoundId.UPGRADE);
		   		}else{
		   			msg = new Message();
		        	msg.what = 0;
		        	MainActivity.instance.messageHandler.sendMessage(msg);
		   		}
		   	}
		      break; 
		    default:
		}
	}
   	
	/**
	 * Each call adds 15 to the alpha of every fading row. A row lets the next one start after 12
	 * calls (alpha 180) and is capped at 255 after 17, when it is marked done.
	 */
	private void updateSkillRows(){
   	for(int i=0;i<skillRows.length;i++){
   		if(skillRows[i][1]==1){
   			skillRows[i][2] += 15;
   			if(i<skillRows.length-1 && skillRows[i+1][1]==0){
   				if(skillRows[i][2]>=180){
   					skillRows[i+1][1] = 1;
   				}
   			}
   			if(skillRows[i][2]>=255){
   				skillRows[i][2] = 255;
   				skillRows[i][1] = 2;
   			}
   		}
   	}
	}
	
	/**
	 * Card 0 moves right and card 1 moves left. Speed grows by slideSpeed each call until the card
	 * reaches its margin, where it is clamped, its speed reset and it is marked arrived.
	 */
	private void moveShopCards() {
    	for(int i = 0;i<shopCards.length;i++){
    		if(shopCards[i][4]==0){
    			if(i!=1){
    				shopCards[i][0] += shopCards[i][5];
        			shopCards[i][5] += slideSpeed;
        			if(shopCards[i][0]>=
        					BitmapLoader.getBitmap(133).getWidth()/2+slideMargin){
        				shopCards[i][0] = 
        					BitmapLoader.getBitmap(133).getWidth()/2+slideMargin;
        				shopCards[i][5] = shopCards[i][6];
        				shopCards[i][4] = 1;
        			}	
        		}else{
        			shopCards[i][0] -= shopCards[i][5];
        			shopCards[i][5] += slideSpeed;
        			if(shopCards[i][0]<=
        					viewWidth-BitmapLoader.getBitmap(133).getWidth()/2-slideMargin){
        				shopCards[i][0] = 
    					viewWidth-BitmapLoader.getBitmap(133).getWidth()/2-slideMargin;
        				shopCards[i][5] = shopCards[i][6];
        				shopCards[i][4] = 1;
        			}		
        		}
    		}
    	}		
	}
	
	/**
	 * Same slide as the shop cards. With a 400-pixel bitmap, card 0 starts at -200 and moves 5,
	 * 10, 15, and so on, passing its target of 232 on the 13th call when it snaps into place.
	 */
	private void movePlaneCards() {
    	for(int i = 0;i<planeCards.length;i++){
    		if(planeCards[i][4]==0){
    			if(i!=1){
    				planeCards[i][0] += planeCards[i][5];
        			planeCards[i][5] += slideSpeed;
        			if(planeCards[i][0]>=
        					BitmapLoader.getBitmap(132).getWidth()/2+slideMargin){
        				planeCards[i][0] = 
        					BitmapLoader.getBitmap(132).getWidth()/2+slideMargin;
        				planeCards[i][5] = planeCards[i][6];
        				planeCards[i][4] = 1;
        			}
        		}else{
        			planeCards[i][0] -= planeCards[i][5];
        			planeCards[i][5] += slideSpeed;
        			if(planeCards[i][0]<=
        					viewWidth-BitmapLoader.getBitmap(132).getWidth()/2-slideMargin){
        				planeCards[i][0] = 
    					viewWidth-BitmapLoader.getBitmap(132).getWidth()/2-slideMargin;
        				planeCards[i][5] = planeCards[i][6];
        				planeCards[i][4] = 1;
        			}		
        		}
    		}
    	}		
	}
	
	/**
	 * Moves the scale 0.05 per call between 1 and 0.5, so each direction takes roughly ten calls
	 * before it clamps and turns around.
	 */
	private void updatePulse() {
		switch(pulseState){
		   case 0:
		   	pulseScale -= 0.05f;
		   	if(pulseScale<=0.5f){
		   		pulseScale = 0.5f;
		   		pulseState = 1;
		   	}
		      break;
		   case 1:
		   	pulseScale += 0.05f;
		   	if(pulseScale>=1f){
		   		pulseScale = 1f;
		   		pulseState = 0;
		   	}
		      break;
		}
	}
 
	/**
	 * Bitmaps load before initLayout, because the card layout reads bitmap widths and heights.
	 */
	public void startGame(){
	   loadItems();
		initLayout();
		HitBoxes.instance.reset();
	}
	
	/**
	 * Frees the same two id lists that loadItems built.
	 */
	public void releaseBitmaps(){
		BitmapLoader.release(itemIdList,bonusIdList);
	}
	
	/**
	 * Clears the GameCanvas buffer to black, draws every layer into it, then copies the buffer
	 * centered onto the given canvas.
	 */
	@Override
	public void onDraw(Canvas canvas, Paint paint) {
      paint.setColor(Color.BLACK);
      paint.setStyle(Paint.Style.FILL);
      GameCanvas.instance.getCanvas().drawRect(0, 0, Scene.viewWidth, Scene.viewHeight, paint);
      
		drawLayers(GameCanvas.instance.getCanvas(), paint);
		
      GameUtils.bitmapRenderer.drawImage(canvas, paint, 
      		GameCanvas.instance.getBuffer(), Scene.viewWidth/2, Scene.viewHeight/2, 
      		0 );	
	}

	@Override
	public void onUpdate() {
      // GameConfig's running flag follows whether a finger is down, and it is set before tick is
      // called.
      if(touchPoints.get(0) != null){
         GameConfig.instance.running = true;
      }else{
         GameConfig.instance.running = false;             
      }
      GameConfig.instance.tick();
      
      if(touchPoints.get(0) != null){
      	Point point = touchPoints.get(0);
      	touchX = point.x;
      	touchY = point.y;
      	// On the first frame of a touch both tracked points take its position. After that only the
      	// current point moves, until resetTouchPoints sets touchPhase back to 0.
      	switch(touchPhase){
      	   case 0:
      	   	touchPoints2[1].x = touchPoints2[0].x = point.x;
      	   	touchPoints2[1].y = touchPoints2[0].y = point.y;
      	   	touchPhase++;
      	   	break;
      	   case 1:
      	   	touchPoints2[1].x = point.x;
      	   	touchPoints2[1].y = point.y;
      	   	break;
      	}
      	
      }

   	// The same few HitBoxes objects serve every screen, so each branch sets their bounds before
   	// update. The nested else chains let at most one button act per frame.
   	switch(scene){
   	   case sceneScores:
   		   HitBoxes.instance.enemyBox.setBounds(374, 744, 200, 100);
   		   HitBoxes.instance.enemyBox.update(touchPoints);
   		   if(HitBoxes.instance.enemyBox.isClicked()){
   		   	setScene(sceneMainMenu);
   		   }
   		   break;
   	   case sceneStageMap:
		   	// The map viewport area handles both taps and drags. Only when it is not pressed does
		   	// the tracked drag reset and the hangar and back buttons get checked.
		   	HitBoxes.instance.sideBox.setBounds(mapClip[0], mapClip[1], mapClip[2], mapClip[3]);
		   	HitBoxes.instance.sideBox.update(touchPoints);
		   	if(HitBoxes.instance.sideBox.isClicked()){
		   		handleStageTap();
		   	}

			   if (HitBoxes.instance.sideBox.isPressed()) {
			   	scrollStageMap();
			   } else {
			   	resetTouchPoints();
		   		HitBoxes.instance.planeBox.setBounds(104, 744, 200, 100);
		   		HitBoxes.instance.planeBox.update(touchPoints);
		   		if(HitBoxes.instance.planeBox.isClicked()){
		   	   	setScene(sceneHangar);
		   		}else{
		      		HitBoxes.instance.enemyBox.setBounds(374, 744, 200, 100);
		      		HitBoxes.instance.enemyBox.update(touchPoints);
		      		if(HitBoxes.instance.enemyBox.isClicked()){
		         	setScene(sceneMainMenu);
		      		}
		   		}		   	
				}
   		   break;
   	   case sceneHangar:
   		   HitBoxes.instance.enemyBox.setBounds(413, 770, 200, 100);
   		   HitBoxes.instance.enemyBox.update(touchPoints);
   		   if(HitBoxes.instance.enemyBox.isClicked()){
   		   	setScene(sceneStageMap);
   		   }else{
	   		   // The hangar's touch area covers the top 720 pixels at full width, and
	   		   // handleShopTap then decides which card, if any, was hit.
	   		   HitBoxes.instance.sideBox.setBounds(viewWidth/2, 360, viewWidth, 720);
	   		   HitBoxes.instance.sideBox.update(touchPoints);    		   
	   		   if(HitBoxes.instance.sideBox.isClicked()){
	   	   		handleShopTap();
		   		}
   		   }
   		   break;
   	   case sceneShop:
   		   HitBoxes.instance.planeBox.setBounds(67, 770, 200, 100);
   		   HitBoxes.instance.planeBox.update(touchPoints);   		   
   		   if(HitBoxes.instance.planeBox.isClicked()){   		   	
   		   	purchaseUpgrade();
   		   }else{
      		   HitBoxes.instance.enemyBox.setBounds(413, 770, 200, 100);
      		   HitBoxes.instance.enemyBox.update(touchPoints);
      		   if(HitBoxes.instance.enemyBox.isClicked()){
         			// Saving must come before setScene, because entering the hangar reloads levels
         			// and selections from SaveData.
         			saveProgress();
      		   	setScene(sceneHangar);
      		   }else{
	         		HitBoxes.instance.sideBox.setBounds(viewWidth/2, 360, viewWidth, 720);
	      		   HitBoxes.instance.sideBox.update(touchPoints);    		   
	      		   if(HitBoxes.instance.sideBox.isClicked()){
	      		   	handleSkillTap();
		      		}
      		   }
   		   }
   		   break;
   	   case sceneMissionSelect:  
      		HitBoxes.instance.enemyBox.setBounds(374, 744, 200, 100);
      		HitBoxes.instance.enemyBox.update(touchPoints);
      		if(HitBoxes.instance.enemyBox.isClicked()){
         		setScene(sceneStageMap);
      		}else{
		   		HitBoxes.instance.sideBox.setBounds(bossClip[0], bossClip[1], bossClip[2], bossClip[3]);
		   		HitBoxes.instance.sideBox.update(touchPoints);
		   		if(HitBoxes.instance.sideBox.isClicked()){
		   			handlePlaneTap();
		   		}
      		}
   		   break;   		   
   	   case sceneCoinShop: 
   	   	// Each buy button adds its reward to both the game panel's score and the local balance,
   	   	// then returns to the shop with its state untouched. The fourth box at (400, 208) matches
   	   	// close bitmap 213.
   	   	HitBoxes.instance.planeBox.setBounds(380, 348, 70, 40);
   	   	HitBoxes.instance.planeBox.update(touchPoints);    		   
   		   if(HitBoxes.instance.planeBox.isClicked()){
   		   	MainActivity.instance.gamePanel.addScore(coinRewards[0]);
   		   	coins+=coinRewards[0];
   		   	setScene(sceneShop);
   		   }else{
      		   HitBoxes.instance.enemyBox.setBounds(380, 420, 70, 40);
      		   HitBoxes.instance.enemyBox.update(touchPoints);    		   
      		   if(HitBoxes.instance.enemyBox.isClicked()){
      		   	MainActivity.instance.gamePanel.addScore(coinRewards[1]);
      		   	coins+=coinRewards[1];
      		   	setScene(sceneShop);
      		   }else{
          		   HitBoxes.instance.bombBox.setBounds(380, 492, 70, 40);
          		   HitBoxes.instance.bombBox.update(touchPoints);    		   
          		   if(HitBoxes.instance.bombBox.isClicked()){
          		   	MainActivity.instance.gamePanel.addScore(coinRewards[2]);
          		   	coins+=coinRewards[2];
          		   	setScene(sceneShop);
          		   }else{
         		   	HitBoxes.instance.sideBox.setBounds(400, 208, 50, 50);
      		   		HitBoxes.instance.sideBox.update(touchPoints);
      		   		if(HitBoxes.instance.sideBox.isClicked()){
      		   			setScene(sceneShop);
      		   		}
          		   }
      		   }
   		   }
   	   	break;     	   	   
   	   default:
   	   	switch(subScene){
   	   	   case sceneBase: 
   	   	   	break;
   	   	   case sceneStep:  
   	   	   	break;
   	   	   case sceneLevel:  
   	   	   	break;
   	   	   case sceneBonus: 
   	   	   case sceneExtra:  
   	   	   	// The options subscenes have one close button, which returns to the menu buttons.
   	   	   	HitBoxes.instance.enemyBox.setBounds(viewWidth - 92, 650, 200, 100);
   	   	   	HitBoxes.instance.enemyBox.update(touchPoints);
   	   	   	if(HitBoxes.instance.enemyBox.isClicked()){
   	   	   		this.setSubScene(sceneUnset);
   	   	   	}
   	   	   	break;      	   	   
   	   	   case sceneLast: 
   	   	   	// Left button turns sound and music on and loads and starts audio. Right button turns
   	   	   	// them off and stops and releases audio. Both then return to the menu buttons.
   	   	   	HitBoxes.instance.planeBox.setBounds(92, 520, 200, 100);
   	   	   	HitBoxes.instance.planeBox.update(touchPoints);    		   
   	   		if(HitBoxes.instance.planeBox.isClicked()){
   	   			GameState.soundEnabled = true;
   	            GameState.musicEnabled = true;
   	            SoundManager.instance.load();
   	            SoundManager.instance.playMusic();
   	   	   		this.setSubScene(sceneUnset);
   	   		}else{
	   	   		HitBoxes.instance.enemyBox.setBounds(viewWidth - 92, 520, 200, 100);
	   	   		HitBoxes.instance.enemyBox.update(touchPoints);    		   
	   	   		if(HitBoxes.instance.enemyBox.isClicked()){
	   	   			GameState.soundEnabled = false;
                  	GameState.musicEnabled = false;
                  	SoundManager.instance.stopMusic();
                  	SoundManager.instance.stopAllSounds();
                  	SoundManager.instance.release();
	   	   	      this.setSubScene(sceneUnset);
	   	   		}
   	   		}
   	   		break;
   	   	   case 6: 
   	   	   	// Left button finishes the activity; right button goes back to the menu buttons.
   	   	   	HitBoxes.instance.planeBox.setBounds(92, 520, 200, 100);
   	   	   	HitBoxes.instance.planeBox.update(touchPoints);    		   
   	   		if(HitBoxes.instance.planeBox.isClicked()){
   	   			//结束游戏
   	   			MainActivity.instance.finish();
   	   		}else{
	   	   		HitBoxes.instance.enemyBox.setBounds(viewWidth - 92, 520, 200, 100);
	   	   		HitBoxes.instance.enemyBox.update(touchPoints);    		   
	   	   		if(HitBoxes.instance.enemyBox.isClicked()){
	   	   	      this.setSubScene(sceneUnset);
	   	   		}
   	   		}
   	   		break;
   	   	   default:           
	   	   	// Menu buttons in order: the first opens scores, the second opens subscene 5, the
	   	   	// third sends message 1 to the activity handler. The last box covers the level-button
	   	   	// column, 251 wide and 700 tall around y = 460, and handleLevelTap picks the exact
	   	   	// button.
	   	   	HitBoxes.instance.moonBox.setBounds(menuButtons[0][0], menuButtons[0][1], menuButtons[0][2], menuButtons[0][3]);
	   	   	HitBoxes.instance.moonBox.update(touchPoints);
	   	   	if(HitBoxes.instance.moonBox.isClicked()){
	   	   		setScene(sceneScores);
	   	   	}else{
		   	   	HitBoxes.instance.layerBox.setBounds(menuButtons[1][0], menuButtons[1][1], menuButtons[1][2], menuButtons[1][3]);
		   	   	HitBoxes.instance.layerBox.update(touchPoints);
		   	   	if(HitBoxes.instance.layerBox.isClicked()){
		   	   		setSubScene(sceneLast);
		   	   	}else{
		   	   		HitBoxes.instance.enemyBox.setBounds(menuButtons[2][0], menuButtons[2][1], menuButtons[2][2], menuButtons[2][3]);
		   	   		HitBoxes.instance.enemyBox.update(touchPoints);
		   	   		if(HitBoxes.instance.enemyBox.isClicked()){
		   	         Message msg = new Message();
		   	         msg.what = 1;
		   	         MainActivity.instance.messageHandler.sendMessage(msg);
		   	   		}else{
		   	   			HitBoxes.instance.sideBox.setBounds(viewWidth/2, 460, 251, 700);
		   	   			HitBoxes.instance.sideBox.update(touchPoints);
		   	   			if(HitBoxes.instance.sideBox.isClicked()){
		   	   				handleLevelTap();
		   	   			}
		   	   		}
		   		}
				}
	   	   	break;
   	   }   	   
   		   break;  
   	}   	
	}

   /**
    * Each call advances one animation step of the active screen, so those animations run only as
    * often as the engine calls this method.
    */
   @Override
   public void onEnter() {
   	switch(scene){
      case sceneScores:
      	updateSkillRows();
      break;
      case sceneStageMap:
      break;
      case sceneHangar:
      	movePlaneCards();
      break;
      case sceneShop:
      	moveShopCards();
      break;
      case sceneMissionSelect: 
      	updatePulse();
      break;
      case sceneCoinShop:   
      	break;
      default:
      	switch(subScene){
      	   case sceneBase:  
        		break;
      	   case sceneStep:  
        		break;
      	   case sceneLevel:  
        		break;
      	   case sceneBonus: 
        		break;   	   	   
      	   case sceneExtra: 
        		break;   		   	   	   
         }   
         break;
      }		
   }

   @Override
   public void onExit() {		
   }
   

   /**
    * Stores the argument; no value triggers any other action.
    */
   public void setSceneArg(int arg) {
      sceneArg = arg;
      switch (sceneArg) {
         case 0:
            break;
      }
   }
   
   /**
    * Sets the subscene and prepares StageView for it. Subscenes 3 and 4 become option sets 0 and
    * 1, and 5 and 6 start StageView with 0 and 1.
    */
   public void setSubScene(int index) {
   	subScene = index;
      switch (subScene) {
      case 0:
         break;
      case sceneBonus: 
      case sceneExtra: 
   		StageView.instance.initOptions(subScene-3);
   	   break;   		   	   	
      case sceneLast:   		   	   	
      	StageView.instance.start(0);
   	   break;   		   	   
      case 6:   		   	   	
      	StageView.instance.start(1);
   	   break;   		   	   
      }
   }
   
   
   
   /**
    * Switches screen and rebuilds the target's state. Scores restart their fade, the stage map
    * resets scrolling and selectedStage, the hangar reloads saved upgrades, and mission select
    * builds slots for selectedStage. The shop and coin shop keep their current state.
    */
   public void setScene(int i) {
      scene = i;
      switch (scene) {
         case sceneScores:
            loadScoreRows();
            break;
         case sceneStageMap:
            initStageNodes();
            break;
         case sceneHangar:
            initShopCardsLayout();
            break;
         case sceneMissionSelect:
            initPlaneSlots();
            break;
      }
   }   
   
   /**
    * Opens the hangar through setScene, so its cards slide in again and upgrade state is reloaded
    * from SaveData.
    */
   public void returnToHangar(){
   	setScene(sceneHangar);
   }
}

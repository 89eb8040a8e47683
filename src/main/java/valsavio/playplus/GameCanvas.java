/*
 * Runs a touch-controlled shooter on a surface. A background thread calls onTimer and then onDraw
 * about every 50 ms. onTimer advances a main screen state (gamestate) and an overlay state
 * (gamesecstate); onDraw paints into an offscreen bitmap at the logical LCD_WIDTH×LCD_HEIGHT size
 * and then draws that bitmap onto the surface canvas at the activity's size. Touch and key events
 * are routed by the same two states to per-screen handlers, which mostly set flags (isKeyDwon,
 * isbomb, keyleft) for the next tick to act on. Level play reads spawn rows from raw resources
 * into levelsData and keeps enemies, bullets and pickups in static vectors that the tick, draw and
 * touch paths all share. Level progress and the five best scores are written to a 21-byte private
 * file.
 */
package valsavio.playplus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.cytabex.playplus2.ExternalMethods;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

/**
 * Almost all game state lives in static fields, so every instance shares it. The constructor
 * reassigns the buffer, paint and sound, but it leaves progress, scores and the entity vectors as
 * they are.
 */
public class GameCanvas extends GameInfo implements SurfaceHolder.Callback {
	/**
	 * Radius in logical pixels of the left (movement) pad. It is used both as the hit radius for a
	 * press and as the radius the knob is clamped to while dragging.
	 */
	private static final short KEY0ROUND = 50;
	/**
	 * Radius of the right (aiming) pad, used the same way as KEY0ROUND.
	 */
	private static final short KEY1ROUND = 50;
	/**
	 * Number of main menu buttons. MENUY holds six rows, but drawMenu and the touch setup read
	 * only the first five.
	 */
	private static final byte MENUCOUNT = 5;
	/**
	 * Menu button size in logical pixels. The last loading step scales it to screen pixels in
	 * menuTouchRectW and menuTouchRectH, because menuTouch tests raw event coordinates.
	 */
	private static final short MENURECTWIDTH = 145;
	private static final short MENURECTHEIGHT = 59;

	/**
	 * Replaced by a new thread on every surfaceCreated, since a finished Thread cannot be started
	 * again.
	 */
	public TutorialThread gamethread = null;

	/**
	 * Offscreen frame at logical resolution. Every draw method paints here, and onDraw draws the
	 * finished frame onto the real canvas as its last step.
	 */
	private static Bitmap bufferMap = null;
	private static Canvas buffercanvas = null;
	private static Paint gamepaint = null;
	private static Sound sound = null;
	private static MyHero hero = new MyHero();
	/**
	 * The three entity vectors are walked from the end in the tick and draw code, so
	 * removeElementAt(i) inside a loop never skips the next element.
	 */
	private static Vector<Bullet> heroBulletVer = new Vector<Bullet>();
	private static Vector<Bullet> enemyBulletVer = new Vector<Bullet>();
	private static Vector<Enemy> enemyVer = new Vector<Enemy>();
	/**
	 * Pointer ids that own the left and right pads, or -1 when a pad is free. The two-pointer
	 * handler uses them to route MOVE events to the pad each finger pressed.
	 */
	private static byte[] pointID = new byte[2];
	/**
	 * When true, the level-mode menu entry shows demoStr for 20 ticks instead of opening the map,
	 * and drawOpen adds demoImg.
	 */
	private static boolean isdemo = false;

	/**
	 * Shows the exit dialog and diverts all touches to it. isexitdown is set when the confirm box
	 * is pressed, and the render thread then ends on its next pass.
	 */
	private boolean isexit = false;
	private boolean isexitdown = false;
	/**
	 * Current main screen. onDraw and onTouchEvent switch on it.
	 */
	public static byte gamestate = Common.GAMELOGO;
	/**
	 * Overlay drawn above the main screen. While it is not SEC_NULL, onTimer runs only the overlay
	 * timers, so the game world underneath stays frozen.
	 */
	private static byte gamesecstate = Common.SEC_NULL;
	/**
	 * Tick counter for the win and lost overlays. 40 ticks at the 50 ms pace is about two seconds
	 * before the next step.
	 */
	private static byte secindex = 0;
	/**
	 * Current resource loading step, from 0 to 10, one step per tick.
	 */
	private static int loadingindex = 0;
	/**
	 * Counts logo ticks. At 30, about 1.5 seconds, the logo gives way to loading.
	 */
	private static int logoindex = 0;
	/**
	 * Logical y of the top of each menu button; buttons are 70 pixels apart.
	 */
	private static final short[] MENUY = { 41, 111, 181, 251, 321, 391 };
	/**
	 * MENUY rows scaled to screen pixels for hit tests on raw touch coordinates.
	 */
	private static short[] menuTouchY = new short[MENUCOUNT];
	private static short menuTouchRectW = 0;
	private static short menuTouchRectH = 0;
	/**
	 * Cycles 0..5 on every tick. The test menuIndex / 3 == 0 picks the first blink frame for three
	 * ticks and the second frame for the next three.
	 */
	private static byte menuIndex = 0;
	/**
	 * Button released last in the menu: 0 to 4 for the menu entries, 6 for exit. ontimerMenu reads
	 * it.
	 */
	private static byte menuSelectIndex = 0;
	/**
	 * Help page shown, 0 or 1. helpTouch toggles it.
	 */
	private static byte helpIndex = 0;
	/**
	 * Two rectangles stored as x, y, w, h in logical pixels: music toggle first, sound toggle
	 * second. The last loading step fills them to match drawOption's icon positions.
	 */
	private static short[] optionTouXYWH = new short[8];
	/**
	 * Five best endless-mode scores, highest first. setRankNum keeps the order, and saveRMS and
	 * loadRMS persist them.
	 */
	private static int[] rankNum = new int[5];
	/**
	 * True while the back button on the map is held; drawMap then shows its pressed image.
	 */
	private static boolean mapselectIndex = false;
	/**
	 * Logical top-left of the first pause menu button. drawStop and stopTouch step 70 pixels down
	 * from here.
	 */
	private static int stopX = 0;
	private static int stopY = 0;
	/**
	 * Logical top-left of the first continue button. drawContinue and continueTouch step 100
	 * pixels down from here.
	 */
	private static int contX = 0;
	private static int contY = 0;
	/**
	 * Left edge of the map tile grid. Tiles are 150 pixels apart, so column j starts at j * 150 +
	 * 50.
	 */
	private static final int chooseMapX = 50;
	/**
	 * Top of the map tile grid. Rows are 80 pixels apart.
	 */
	private static final int chooseMapY = 100;
	/**
	 * Ticks since the new-rank overlay opened, capped at 20. drawNewRank shows the score panels
	 * once it reaches 10.
	 */
	private static byte newrankindex = 0;

	/**
	 * Activity used to open the save file and the raw level resources.
	 */
	private ValsavioActivity act = null;
	/**
	 * Pending press shared by the touch handlers and the tick code. -1 means none; 0..4 is a menu
	 * button or 0..19 a map tile; 6 is the menu exit; 21 is the map back button; -2 means released
	 * and waiting for the timer to act.
	 */
	private byte isKeyDwon = -1;

	/**
	 * Registers the view for surface callbacks, so the render thread starts only once a surface
	 * exists. Only the logo and loading images are loaded here; ontimerLoading loads the rest one
	 * batch per tick.
	 */
	public GameCanvas(Context context, ValsavioActivity activ) {
		super(context);
		act = activ;
		getHolder().addCallback(this);
		setFocusableInTouchMode(true);
		bufferMap = Bitmap.createBitmap(LCD_WIDTH, LCD_HEIGHT,
				Bitmap.Config.ARGB_8888);
		buffercanvas = new Canvas(bufferMap);
		gamepaint = new Paint();
		gamepaint.setAntiAlias(true);
		gamepaint.setTextSize(20);
		// FONT_HEIGHT spaces the rows of drawAbout and positions the exit dialog text.
		FONT_HEIGHT = 20;
		FONT_WIDTH = 20;
		// Picks one of the two background images used by drawBack.
		backIndex = (byte) getRandom(0, 1);

		playplus[1] = createImage(this, "playplus_logo_heng");
		for (int i = 0; i < loadingImg.length; i++) {
			loadingImg[i] = createImage(this, "loading" + i);
		}
		// onTimer and the notify methods use player 0 for the in-game track and player 1 for every
		// other screen.
		sound = new Sound(context, 2, 12);
	}

	/**
	 * One game tick, called by the render thread before each draw. While an overlay is open, only
	 * its timer runs. Otherwise the right music track is kept playing and the current screen's
	 * tick method is called.
	 */
	public void onTimer() {
		// menuIndex wraps at 6, giving a three-on, three-off blink that drawing methods share.
		menuIndex++;
		menuIndex %= 6;
		if (gamesecstate != Common.SEC_NULL) {
			switch (gamesecstate) {
			// After 40 ticks of the win overlay, level mode moves to the next level or back to the
			// map, and endless mode moves to the new-rank overlay.
			case Common.SEC_WIN:
				secindex++;
				if (secindex >= 40) {
					secindex = 0;
					// chooseMode 0 is level mode, entered from the map; 1 is endless mode, which
					// ontimerMenu starts on level file index 20.
					if (chooseMode == 0) {
						// Achievements unlock on finishing level indices 4, 9 and 14, which are
						// the fifth, tenth and fifteenth levels.
						switch (lvlnum) {
						case 4:
							ExternalMethods.unLockAchievement("400");
							break;
						case 9:
							ExternalMethods.unLockAchievement("401");
							break;
						case 14:
							ExternalMethods.unLockAchievement("402");
							break;
						}
						// levelsavenum is the highest unlocked level index. It rises by one and is
						// saved only when the level just won was the newest one. Example: with
						// levelsavenum 3, winning level 3 gives lvlnum 4, levelsavenum 4 and a
						// save; winning level 1 gives lvlnum 2 and no save.
						lvlnum++;
						if (levelsavenum < lvlnum) {
							levelsavenum = (byte) (levelsavenum + 1);
							gamesecstate = Common.SEC_NULL;
							saveRMS();
						}
						// After the last level the run ends on the map instead of starting level
						// 20. levelTime and speID cover only levels 0..19 in level mode.
						if (lvlnum >= 20) {
							gamesecstate = Common.SEC_NULL;
							gamestate = Common.CHOOSEMAP;
							isKeyDwon = -1;
							mapselectIndex = false;
							// This break leaves the switch without calling initPlayData.
							break;
						}
						// initPlayData resets the hero's weapon unless gamesecstate is still
						// SEC_WIN. So weapons carry over only when the unlock branch above did not
						// clear the overlay, that is when an already unlocked level was replayed.
						initPlayData();
						// Starts the level-up banner at the bottom. ontimerPlay raises it by 10
						// per tick until it passes LCD_HEIGHT.
						lvlupY = 0;
						gamestate = Common.GAMEPLAY;
					} else {
						// In endless mode setRankNum has already placed the score in rankNum, so
						// this save writes the updated list before the score is uploaded.
						saveRMS();
						newrankindex = 0;
						gamesecstate = Common.SEC_NEWRANK;
						ExternalMethods.upScoreData("YOUR_GAME_ID", score);
					}
				}
				break;
			// After 40 ticks the lost overlay becomes the continue overlay, whose buttons restart
			// the level or go to the menu.
			case Common.SEC_LOST:
				secindex++;
				if (secindex >= 40) {
					secindex = 0;
					gamesecstate = Common.SEC_CONTINUE;
				}
				break;
			// Only counts up. The new-rank screen leaves through newRankTouch or the back key.
			case Common.SEC_NEWRANK:
				newrankindex++;
				if (newrankindex > 20) {
					newrankindex = 20;
				}
				break;
			}
		} else {
			// Runs on every tick without an overlay: during play track 1 is paused and track 0
			// started, and on every other screen the reverse.
			if (gamestate == Common.GAMEPLAY) {
				sound.paused(1);
				sound.startPlayer(0);
			} else {
				sound.paused(0);
				sound.startPlayer(1);
			}
			switch (gamestate) {
			// After 30 logo ticks the logo bitmap is released, since only the logo screen draws
			// it.
			case Common.GAMELOGO:
				logoindex++;
				if (logoindex >= 30) {
					gamestate = Common.GAMELOADING;
					playplus[1] = null;
				}
				break;
			case Common.GAMELOADING:
				ontimerLoading();
				break;
			case Common.GAMEMENU:
				ontimerMenu();
				break;
			case Common.GAMEPLAY:
				ontimerPlay();
				break;
			case Common.CHOOSEMAP:
				ontimerChooseMap();
				break;
			case Common.GAMEOPEN:
				break;
			}
		}
	}
	/**
	 * Clears threadrun, so the render loop ends after its current pass, and pauses the track for
	 * the current screen.
	 */
	public void hideNotify(){
		threadrun = false;
		if (gamestate == Common.GAMEPLAY) {
			sound.paused(0);
		} else {
			sound.paused(1);
		}
	}
	/**
	 * Restarts the current screen's track only; the render thread is started again by
	 * surfaceCreated, not here.
	 */
	public void showNotify(){
		if (gamestate == Common.GAMEPLAY) {
			sound.startPlayer(0);
		} else {
			sound.startPlayer(1);
		}
	}
	/**
	 * Loads one batch of bitmaps per tick, so drawLoading can redraw its dots between batches. The
	 * last step also derives touch and layout rectangles from secBackImg and the activity size, so
	 * those images must already be loaded. It then opens the title screen and reads the save file.
	 */
	private void ontimerLoading() {

		switch (loadingindex) {
		case 0:
			// Endless-mode achievement flags restart on every launch, because saveRMS and loadRMS
			// store only levelsavenum and rankNum.
			ach[0] = 0;
			ach[1] = 0;
			playplus[0] = createImage(this, "playplus_challenge");
			playplus[2] = createImage(this, "playplus_more");
			playplus[3] = createImage(this, "playplus_score");
			for (int i = 0; i < heroImg.length; i++) {
				heroImg[i] = createImage(this, "hero" + i);
			}
			crossImg = createImage(this, "crosshair");
			loadingindex = 1;
			break;
		case 1:
			keyImg[0] = createImage(this, "key");
			keyImg[1] = createImage(this, "key1");
			for (int i = 0; i < toolImg.length; i++) {
				toolImg[i] = createImage(this, "tool" + (i + 1));
			}
			for (int i = 0; i < hasToolImg.length; i++) {
				hasToolImg[i] = createImage(this, "hastool" + i);
			}
			demoImg = createImage(this, "demo");
			loadingindex = 2;
			break;
		case 2:
			for (int i = 0; i < enemyImg.length; i++) {
				enemyImg[i] = createImage(this, "enemy" + i);
			}
			loadingindex = 3;
			break;
		case 3:
			backImg[0] = createImage(this, "map01");
			backImg[1] = createImage(this, "map02");
			loadingindex = 4;
			break;
		case 4:
			openImg = createImage(this, "open");
			lvlupImg = createImage(this, "lvlup");
			loadingindex = 5;
			break;
		case 5:
			for (int i = 0; i < newRankImg.length; i++) {
				newRankImg[i] = createImage(this, "newrank" + i);
			}
			for (int i = 0; i < newRankNumImg.length; i++) {
				newRankNumImg[i] = createImage(this, "newranknum" + i);
			}
			for (int i = 0; i < bombImg.length; i++) {
				bombImg[i] = createImage(this, "bomb" + i);
			}
			for (int i = 0; i < stopImg.length; i++) {
				stopImg[i] = createImage(this, "stop" + i);
			}
			loadingindex = 6;
			break;
		case 6:
			exitStrImg = createImage(this, "exit");
			backStrImg = createImage(this, "back");
			for (int i = 0; i < gameImg.length; i++) {
				gameImg[i] = createImage(this, "games" + i);
			}
			for (int i = 0; i < scoreNumImg.length; i++) {
				scoreNumImg[i] = createImage(this, "score" + i);
			}
			for (int i = 0; i < stopImg.length; i++) {
				stopImg[i] = createImage(this, "stop" + i);
			}
			loadingindex = 7;
			break;
		case 7:
			secBackImg = createImage(this, "secback");
			for (int i = 0; i < menubackImg.length; i++) {
				menubackImg[i] = createImage(this, "selectback" + i);
			}
			for (int i = 0; i < menustrImg.length; i++) {
				menustrImg[i] = createImage(this, "menustr" + i);
			}
			for (int i = 0; i < optionImg.length; i++) {
				optionImg[i] = createImage(this, "option" + i);
			}
			for (int i = 0; i < helpImg.length; i++) {
				helpImg[i] = createImage(this, "help" + i);
			}
			loadingindex = 8;
			break;
		case 8:
			for (int i = 0; i < rankImg.length; i++) {
				rankImg[i] = createImage(this, "rank" + i);
			}
			for (int i = 0; i < rankNumImg.length; i++) {
				rankNumImg[i] = createImage(this, "ranknum" + i);
			}
			for (int i = 0; i < guanImg.length; i++) {
				guanImg[i] = createImage(this, "guan" + i);
			}
			loadingindex = 9;
			break;
		case 9:
			for (int i = 0; i < bulletImg.length; i++) {
				bulletImg[i] = createImage(this, "effect_shot" + i);
			}
			loadingindex = 10;
			break;
		case 10:
			for (int i = 0; i < speImg.length; i++) {
				speImg[i] = createImage(this, "spe" + i);
			}
			// Music toggle box: 30 pixels right of and 135 below the centred panel's corner,
			// 82×45. This matches where drawOption paints the left toggle.
			optionTouXYWH[0] = (short) ((LCD_WIDTH - secBackImg.getWidth()) >> 1);
			optionTouXYWH[0] += 30;
			optionTouXYWH[1] = (short) ((LCD_HEIGHT - secBackImg.getHeight()) >> 1);
			optionTouXYWH[1] += 135;
			optionTouXYWH[2] = 82;
			optionTouXYWH[3] = 45;

			// Sound toggle box, at the x + 159 offset drawOption uses for the right toggle.
			optionTouXYWH[4] = (short) ((LCD_WIDTH - secBackImg.getWidth()) >> 1);
			optionTouXYWH[4] += 159;
			optionTouXYWH[5] = (short) ((LCD_HEIGHT - secBackImg.getHeight()) >> 1);
			optionTouXYWH[5] += 135;
			optionTouXYWH[6] = 82;
			optionTouXYWH[7] = 45;

			// Pause and continue button origins relative to the centred panel. The draw and touch
			// code for those overlays both start from these values.
			stopX = ((LCD_WIDTH - secBackImg.getWidth()) >> 1);
			stopX += 70;
			stopY = ((LCD_HEIGHT - secBackImg.getHeight()) >> 1);
			stopY += 25;
			contX = ((LCD_WIDTH - secBackImg.getWidth()) >> 1);
			contX += 46;
			contY = ((LCD_HEIGHT - secBackImg.getHeight()) >> 1);
			contY += 80;

			// Logical menu button size scaled to screen pixels. On a screen twice the logical
			// width, the 145-pixel button becomes 290 pixels wide.
			menuTouchRectW = (short) (ValsavioActivity.actWidth * MENURECTWIDTH / LCD_WIDTH);
			menuTouchRectH = (short) (ValsavioActivity.actHeight * MENURECTHEIGHT / LCD_HEIGHT);
			for (int i = 0; i < MENUCOUNT; i++) {
				// Each MENUY row scaled by the same height ratio, so menuTouch can test raw event
				// y values.
				menuTouchY[i] = (short) (MENUY[i] * ValsavioActivity.actHeight / LCD_HEIGHT);
			}
			backIndex = (byte) getRandom(0, 1);
			gamestate = Common.GAMEOPEN;
			// The save file is read only after every image has loaded, just before the title
			// screen takes input.
			loadRMS();
			isSound[0] = true;
			isSound[1] = true;
			ExternalMethods.insetWelcome();
			break;
		}
	}

	/**
	 * The number of dots drawn is loadingindex % 3, so the count cycles 0, 1, 2 as loading steps
	 * advance; step 7, for example, shows one dot.
	 */
	private void drawLoading() {
		int x = (LCD_WIDTH - loadingImg[0].getWidth()) >> 1;
		int y = (LCD_HEIGHT - loadingImg[0].getHeight()) >> 1;
		setColor(gamepaint, 0xf8f2e8);
		fillRect(buffercanvas, gamepaint, 0, 0, LCD_WIDTH, LCD_HEIGHT);
		drawImage(buffercanvas, loadingImg[0], x, y, gamepaint, MODE_TOP);
		drawImage(buffercanvas, loadingImg[1], x + 98, y + 90, gamepaint, MODE_TOP);
		drawImage(buffercanvas, loadingImg[2], x + 140, y + 98, gamepaint, MODE_TOP);
		drawImage(buffercanvas, loadingImg[3], x + 183, y + 93, gamepaint, MODE_TOP);
		for (int i = 0; i < loadingindex % 3; i++) {
			drawImage(buffercanvas, loadingImg[4], x + 227 + i * 20, y + 116,
					gamepaint, MODE_TOP);
		}
	}

	/**
	 * Title screen. newRankImg[7] blinks on the three-tick menuIndex cycle, and the demo image is
	 * added when isdemo is set.
	 */
	private void drawOpen() {
		drawImage(buffercanvas, openImg, 0, 0, gamepaint, MODE_TOP);
		if (menuIndex / 3 == 0) {
			drawImage(buffercanvas, newRankImg[7], 427, 380, gamepaint, MODE_MID);
		}
		if (isdemo) {
			drawImage(buffercanvas, demoImg, 0, LCD_HEIGHT
					- demoImg.getHeight(), gamepaint, MODE_TOP);
		}
	}

	/**
	 * Draws 20 level tiles in 4 rows of 5. Tile i * 5 + j is the level index, and tiles above
	 * levelsavenum are drawn locked. Example: row 2, column 3 is level 13 at x 500, y 260,
	 * labelled 14 when unlocked. The layout matches the 104×62 hit boxes in mapTouch.
	 */
	private void drawMap() {
		int y = chooseMapX;
		drawBack();
		drawImage(buffercanvas, guanImg[0],
				(LCD_WIDTH - guanImg[0].getWidth()) >> 1, y, gamepaint, MODE_TOP);
		y = chooseMapY;
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 5; j++) {
				if (i * 5 + j > levelsavenum) {
					drawImage(buffercanvas, guanImg[3], j * 150 + 50, y,
							gamepaint, MODE_TOP);
					drawImage(buffercanvas, guanImg[5], j * 150 + 65, y + 25,
							gamepaint, MODE_TOP);
				} else if ((menuIndex) / 3 == 0) {
					drawImage(buffercanvas, guanImg[1], j * 150 + 50, y,
							gamepaint, MODE_TOP);
					drawImage(buffercanvas, guanImg[4], j * 150 + 67, y + 25,
							gamepaint, MODE_TOP);
					// drawRankNum writes digits leftward from its x, so x here is the position of
					// the last digit.
					drawRankNum(i * 5 + j + 1, j * 150 + 60 + 52 + 13, y + 25);
				} else {
					drawImage(buffercanvas, guanImg[2], j * 150 + 50, y,
							gamepaint, MODE_TOP);
					drawImage(buffercanvas, guanImg[4], j * 150 + 67, y + 25,
							gamepaint, MODE_TOP);
					drawRankNum(i * 5 + j + 1, j * 150 + 60 + 52 + 13, y + 25);
				}
			}
			y += 80;
		}
		// Pressed or normal back button image, chosen by mapselectIndex, at the bottom-right
		// corner.
		if (mapselectIndex) {
			drawImage(buffercanvas, menubackImg[3], LCD_WIDTH
					- menubackImg[3].getWidth(), LCD_HEIGHT
					- menubackImg[3].getHeight(), gamepaint, MODE_TOP);
		} else {
			drawImage(buffercanvas, menubackImg[2], LCD_WIDTH
					- menubackImg[2].getWidth(), LCD_HEIGHT
					- menubackImg[2].getHeight(), gamepaint, MODE_TOP);
		}
		drawImage(buffercanvas, backStrImg, LCD_WIDTH - backStrImg.getWidth()
				- 20, LCD_HEIGHT - backStrImg.getHeight() - 25, gamepaint, MODE_TOP);
	}

	/**
	 * Acts on the press mapTouch recorded. -2 with mapselectIndex cleared means the back button
	 * was released, so the menu opens. A tile code starts its level only when it is unlocked; a
	 * locked tile just clears the code. Code 21, the back button still held, is left for the UP
	 * event.
	 */
	private void ontimerChooseMap() {
		if ((!mapselectIndex) && (isKeyDwon == -2)) {
			backIndex = (byte) getRandom(0, 1);
			gamestate = Common.GAMEMENU;
			isKeyDwon = -1;
			ExternalMethods.stopAd();
			ExternalMethods.setAdView((byte) 1);
			ExternalMethods.showAdView();
		} else if (isKeyDwon >= 0 && isKeyDwon != 21) {
			if (isKeyDwon <= levelsavenum) {
				lvlnum = isKeyDwon;
				initPlayData();
				gamestate = Common.GAMEPLAY;
			}
			isKeyDwon = -1;
		}
	}

	/**
	 * Draws the five buttons with the pressed one highlighted, then, when no overlay is open, the
	 * exit button, the two bottom-left icons and the demo banner.
	 */
	private void drawMenu() {
		drawBack();
		setColor(gamepaint, 0x00ffff00);
		for (int i = 0; i < MENUCOUNT; i++) {
			if (isKeyDwon == i) {
				if (menuIndex / 3 == 0) {
					drawImage(buffercanvas, menubackImg[6], 355, MENUY[i],
							gamepaint, MODE_TOP);
				} else {
					drawImage(buffercanvas, menubackImg[7], 355, MENUY[i],
							gamepaint, MODE_TOP);
				}
			} else {
				if (menuIndex / 3 == 0) {
					drawImage(buffercanvas, menubackImg[0], 355, MENUY[i],
							gamepaint, MODE_TOP);
				} else {
					drawImage(buffercanvas, menubackImg[1], 355, MENUY[i],
							gamepaint, MODE_TOP);
				}
			}
			// Label image for each button. Index 2 is skipped here because drawRank uses
			// menustrImg[2] as its title.
			byte[] labelIndex = { 0, 1, 3, 4, 5 };
			drawImage(buffercanvas, menustrImg[labelIndex[i]], 427
					- menustrImg[labelIndex[i]].getWidth() / 2, MENUY[i] + 22, gamepaint,
					MODE_TOP);
		}

		if (gamesecstate == Common.SEC_NULL) {
			if (isKeyDwon == 6) {
				drawImage(buffercanvas, menubackImg[5], LCD_WIDTH
						- menubackImg[5].getWidth(), LCD_HEIGHT
						- menubackImg[5].getHeight(), gamepaint, MODE_TOP);
			} else {
				drawImage(buffercanvas, menubackImg[4], LCD_WIDTH
						- menubackImg[4].getWidth(), LCD_HEIGHT
						- menubackImg[4].getHeight(), gamepaint, MODE_TOP);
			}
			drawImage(buffercanvas, exitStrImg, LCD_WIDTH
					- menubackImg[4].getWidth() - 12, LCD_HEIGHT
					- menubackImg[4].getHeight() + 15, gamepaint, MODE_TOP);

			drawImage(buffercanvas, playplus[3], 34, 446, gamepaint, MODE_MID);
			drawImage(buffercanvas, playplus[2], 109, 446, gamepaint, MODE_MID);

			// The banner stays up while demoIndex counts down from the 20 set in ontimerMenu.
			if (isdemo) {
				if (demoIndex > 0) {
					setColor(gamepaint, 0xffff00, 0x88000000);
					fillRect(buffercanvas, gamepaint, 0, 220, LCD_WIDTH, 40);
					setColor(gamepaint, 0xff0000, 0xdd000000);
					drawString(demoStr, (LCD_WIDTH - getStrW(demoStr,
							gamepaint)) >> 1, 250, buffercanvas, gamepaint);
				}
			}
		}
	}

	/**
	 * Waits for isKeyDwon -2, which menuTouch sets on release. Then menuSelectIndex picks the
	 * action: 0 opens the map (or the demo banner), 1 starts endless mode, 2 to 4 open overlays, 6
	 * shows the exit dialog. The click sound plays, the code goes back to -1, and ads stop except
	 * for exit.
	 */
	private void ontimerMenu() {
		if (demoIndex > 0) {
			demoIndex--;
		}
		switch (isKeyDwon) {
		case -2:
			switch (menuSelectIndex) {
			case 0:
				if (!isdemo) {
					chooseMode = 0;
					backIndex = (byte) getRandom(0, 1);
					gamestate = Common.CHOOSEMAP;
				} else {
					demoIndex = 20;
				}
				break;
			case 1:
				chooseMode = 1;
				// Endless mode reads the level file after the twenty level files. Arrays with 20
				// per-level entries, such as levelTime and speID, are read only in level mode or
				// behind lvlnum < 20.
				lvlnum = 20;
				initPlayData();
				gamestate = Common.GAMEPLAY;
				break;
			case 2:
				gamesecstate = Common.SEC_OPTION;
				break;
			case 3:
				gamesecstate = Common.SEC_HELP;
				break;
			case 4:
				gamesecstate = Common.SEC_ABOUT;
				break;
			case 6:
				isexit = true;
				break;
			}
			sound.startSoundPool(1);
			isKeyDwon = -1;
			if (menuSelectIndex != 6) {
				ExternalMethods.stopAd();
			}
			break;
		}
	}

	/**
	 * White screen with the logo centred on the logical screen.
	 */
	private void drawLogo() {
		setColor(gamepaint, 0xffffff);
		fillRect(buffercanvas, gamepaint, 0, 0, LCD_WIDTH, LCD_HEIGHT);
		drawImage(buffercanvas, playplus[1], 427, 240, gamepaint, MODE_MID);
	}

	/**
	 * Paints the main screen, then any overlay on top, then the pads during plain play, then the
	 * exit dialog; each later layer covers the earlier ones. Last, the buffer is drawn onto the
	 * surface canvas. The exit dialog is skipped on the title and loading screens, where the
	 * thread quits without asking.
	 */
	public void onDraw(Canvas c) {
		switch (gamestate) {
		case Common.GAMELOGO:
			drawLogo();
			break;
		case Common.GAMELOADING:
			drawLoading();
			break;
		case Common.GAMEMENU:
			drawMenu();
			break;
		case Common.GAMEPLAY:
			drawPlay();
			break;
		case Common.CHOOSEMAP:
			drawMap();
			break;
		case Common.GAMEOPEN:
			drawOpen();
			break;
		}

		switch (gamesecstate) {
		case Common.SEC_STOP:
			drawStop();
			break;
		case Common.SEC_ABOUT:
			drawAbout();
			break;
		case Common.SEC_OPTION:
			drawOption();
			break;
		case Common.SEC_HELP:
			drawHelp();
			break;
		case Common.SEC_CONTINUE:
			drawContinue();
			break;
		case Common.SEC_RANK:
			drawRank();
			break;
		case Common.SEC_NEWRANK:
			drawNewRank();
			break;
		}
		// The pads appear only during play with no overlay, since touches reach them only in that
		// state.
		if ((gamestate == Common.GAMEPLAY) && (gamesecstate == Common.SEC_NULL)) {
			drawImage(buffercanvas, keyImg[0], key0imgx, key0imgy, gamepaint, MODE_MID);
			drawImage(buffercanvas, keyImg[0], key1imgx, key1imgy, gamepaint, MODE_MID);
			drawImage(buffercanvas, keyImg[1], key0point.x, key0point.y,
					gamepaint, MODE_MID);
			drawImage(buffercanvas, keyImg[1], key1point.x, key1point.y,
					gamepaint, MODE_MID);
		}
		if (isexit && (!isexitdown) && (gamestate != Common.GAMEOPEN) && (gamestate != Common.GAMELOADING)) {
			drawExit();
		}
		// Draws the logical-size buffer onto the surface canvas at the activity's width and
		// height.
		drawImage(c, bufferMap, gamepaint, ValsavioActivity.actWidth, ValsavioActivity.actHeight);
	}

	/**
	 * Pause panel with four blinking buttons, 70 pixels apart. Their labels stopImg[2..5] follow
	 * stopTouch's order: resume, options, help, menu.
	 */
	private void drawStop() {
		int x = (LCD_WIDTH - secBackImg.getWidth()) >> 1;
		int y = (LCD_HEIGHT - secBackImg.getHeight()) >> 1;
		drawImage(buffercanvas, secBackImg, x, y, gamepaint, MODE_TOP);
		y = stopY;
		for (int i = 0; i < 4; i++) {
			if (menuIndex / 3 == 0) {
				drawImage(buffercanvas, stopImg[0], stopX, y, gamepaint, MODE_TOP);
			} else {
				drawImage(buffercanvas, stopImg[1], stopX, y, gamepaint, MODE_TOP);
			}
			drawImage(buffercanvas, stopImg[i + 2],
					(LCD_WIDTH - stopImg[i + 2].getWidth()) >> 1, y + 22,
					gamepaint, MODE_TOP);
			y += 70;
		}
	}

	/**
	 * Lines of the about overlay, drawn top to bottom one per row.
	 */
	static String[] strAbout = new String[] { "版本号 1.0", "内容提供: ",
			"星河游戏工作室", "网址：", "www.studio.example", "游戏家网址：",
			"http://www.gamehome.example", "邮件：", "contact@studio.example", "客服电话：",
			"4000000000" };

	/**
	 * Rows are FONT_HEIGHT + 2 apart starting at y 125. With FONT_HEIGHT 20, row 3 lands at 125 +
	 * 66 = 191.
	 */
	private void drawAbout() {
		drawImage(buffercanvas, secBackImg,
				(LCD_WIDTH - secBackImg.getWidth()) >> 1,
				(LCD_HEIGHT - secBackImg.getHeight()) >> 1, gamepaint, MODE_TOP);
		for (int i = 0; i < strAbout.length; i++) {
			drawString(strAbout[i], 330, (FONT_HEIGHT + 2) * i + 125,
					buffercanvas, gamepaint);
		}
		drawImage(buffercanvas, menubackImg[2], LCD_WIDTH
				- menubackImg[2].getWidth(), LCD_HEIGHT
				- menubackImg[2].getHeight(), gamepaint, MODE_TOP);
		drawImage(buffercanvas, backStrImg, LCD_WIDTH - backStrImg.getWidth()
				- 20, LCD_HEIGHT - backStrImg.getHeight() - 25, gamepaint, MODE_TOP);
	}

	/**
	 * Two buttons 100 pixels apart. The first carries stopImg[6] and the second stopImg[5],
	 * matching continueTouch, where index 0 restarts the level and index 1 returns to the menu.
	 */
	private void drawContinue() {
		int x = (LCD_WIDTH - secBackImg.getWidth()) >> 1;
		int y = (LCD_HEIGHT - secBackImg.getHeight()) >> 1;
		drawImage(buffercanvas, secBackImg, x, y, gamepaint, MODE_TOP);
		y = contY;
		for (int i = 0; i < 2; i++) {
			if (menuIndex / 3 == 0) {
				drawImage(buffercanvas, stopImg[0], contX, y, gamepaint, MODE_TOP);
			} else {
				drawImage(buffercanvas, stopImg[1], contX, y, gamepaint, MODE_TOP);
			}

			if (i == 0) {
				drawImage(buffercanvas, stopImg[6],
						(LCD_WIDTH - stopImg[6].getWidth()) >> 1, y + 20,
						gamepaint, MODE_TOP);
			} else {
				drawImage(buffercanvas, stopImg[5],
						(LCD_WIDTH - stopImg[5].getWidth()) >> 1, y + 20,
						gamepaint, MODE_TOP);
			}
			y += 100;
		}
	}

	/**
	 * Shows the current page. helpImg[2] is not a page but a hint that blinks at the bottom;
	 * helpTouch keeps helpIndex at 0 or 1.
	 */
	private void drawHelp() {
		drawImage(buffercanvas, helpImg[helpIndex], (LCD_WIDTH - helpImg[helpIndex].getWidth()) >> 1,
						(LCD_HEIGHT - helpImg[helpIndex].getHeight()) >> 1, gamepaint, MODE_TOP);
		drawImage(buffercanvas, menubackImg[2], LCD_WIDTH - menubackImg[2].getWidth(), LCD_HEIGHT
						- menubackImg[2].getHeight(), gamepaint, MODE_TOP);
		drawImage(buffercanvas, backStrImg, LCD_WIDTH - backStrImg.getWidth() - 20, LCD_HEIGHT - backStrImg.getHeight() - 25, gamepaint, MODE_TOP);
		if(menuIndex / 3 == 0){
			drawImage(buffercanvas, helpImg[2], (LCD_WIDTH - helpImg[2].getWidth()) >> 1, (LCD_HEIGHT - helpImg[2].getHeight() - 5), gamepaint, MODE_TOP);
		}
	}

	/**
	 * Options panel. optionImg[4] is laid over the music icon when sound.music is off and over the
	 * sound icon when sound.effects is off, so what is drawn always follows the two flags.
	 */
	private void drawOption() {
		int x = (LCD_WIDTH - secBackImg.getWidth()) >> 1;
		int y = (LCD_HEIGHT - secBackImg.getHeight()) >> 1;
		drawImage(buffercanvas, secBackImg, x, y, gamepaint, MODE_TOP);
		drawImage(buffercanvas, optionImg[5], x + 82, y + 67, gamepaint, MODE_TOP);
		if (menuIndex / 3 == 0) {
			drawImage(buffercanvas, optionImg[0], x + 30, y + 135, gamepaint,
					MODE_TOP);
			drawImage(buffercanvas, optionImg[0], x + 159, y + 135, gamepaint,
					MODE_TOP);
		} else {
			drawImage(buffercanvas, optionImg[1], x + 30, y + 135, gamepaint,
					MODE_TOP);
			drawImage(buffercanvas, optionImg[1], x + 159, y + 135, gamepaint,
					MODE_TOP);
		}
		drawImage(buffercanvas, optionImg[2], x + 66, y + 150, gamepaint, MODE_TOP);
		drawImage(buffercanvas, optionImg[3], x + 195, y + 150, gamepaint, MODE_TOP);
		if (!sound.music) {
			drawImage(buffercanvas, optionImg[4], x + 66, y + 150, gamepaint,
					MODE_TOP);
		}
		if (!sound.effects) {
			drawImage(buffercanvas, optionImg[4], x + 195, y + 150, gamepaint,
					MODE_TOP);
		}
		drawImage(buffercanvas, optionImg[6], x + 53, y + 200, gamepaint, MODE_TOP);
		drawImage(buffercanvas, optionImg[7], x + 182, y + 200, gamepaint, MODE_TOP);

		drawImage(buffercanvas, menubackImg[2], LCD_WIDTH
				- menubackImg[2].getWidth(), LCD_HEIGHT
				- menubackImg[2].getHeight(), gamepaint, MODE_TOP);
		drawImage(buffercanvas, backStrImg, LCD_WIDTH - backStrImg.getWidth()
				- 20, LCD_HEIGHT - backStrImg.getHeight() - 25, gamepaint, MODE_TOP);
	}

	/**
	 * Ranking screen with place numbers 1 to 5 on the left and the stored scores on the right, 40
	 * pixels per row.
	 */
	private void drawRank() {
		int y = 50;
		int x1 = 200;
		int x2 = 600;
		drawBack();
		drawImage(buffercanvas, menustrImg[2], (LCD_WIDTH - menustrImg[2].getWidth()) >> 1, y, gamepaint, MODE_TOP);
		y += 100;
		if (menuIndex / 3 == 0) {
			drawImage(buffercanvas, rankImg[0], x1, y, gamepaint, MODE_TOP);
			drawImage(buffercanvas, rankImg[0], x2, y, gamepaint, MODE_TOP);
		} else {
			drawImage(buffercanvas, rankImg[1], x1, y, gamepaint, MODE_TOP);
			drawImage(buffercanvas, rankImg[1], x2, y, gamepaint, MODE_TOP);
		}
		drawImage(buffercanvas, rankImg[2], 207, 158, gamepaint, MODE_TOP);
		drawImage(buffercanvas, rankImg[3], 607, 158, gamepaint, MODE_TOP);
		y += 80;
		for (int i = 0; i < 5; i++) {
			drawRankNum(i + 1, 230, y);
			drawRankNum(rankNum[i], 650, y);
			y += 40;
		}

		drawImage(buffercanvas, menubackImg[2], LCD_WIDTH
				- menubackImg[2].getWidth(), LCD_HEIGHT
				- menubackImg[2].getHeight(), gamepaint, MODE_TOP);
		drawImage(buffercanvas, backStrImg, LCD_WIDTH - backStrImg.getWidth()
				- 20, LCD_HEIGHT - backStrImg.getHeight() - 25, gamepaint, MODE_TOP);
	}

	/**
	 * Draws a number with rankNumImg digits, right to left from x in 15-pixel steps. Negatives are
	 * drawn as 0, and the do-while draws at least one digit, so 0 shows as "0". Example: 205 puts
	 * 5 at x, 0 at x - 15 and 2 at x - 30.
	 */
	private void drawRankNum(int num, int x, int y) {
		int tempnum = 0;
		if (num < 0) {
			num = 0;
		}
		tempnum = num % 10;
		do {
			drawImage(buffercanvas, rankNumImg[tempnum], x, y, gamepaint, MODE_TOP);
			x -= 15;
			num /= 10;
			tempnum = num % 10;
		} while (num > 0);
	}

	/**
	 * Shows the score and best-score panels only from tick 10 of the overlay. The two buttons are
	 * centred at x 327 and 527, which matches newRankTouch's 150-pixel-wide boxes starting at 252
	 * and 452.
	 */
	private void drawNewRank() {
		int x = (LCD_WIDTH - secBackImg.getWidth()) >> 1;
		int y = (LCD_HEIGHT - secBackImg.getHeight()) >> 1;
		drawImage(buffercanvas, secBackImg, x, y, gamepaint, MODE_TOP);

		if (newrankindex >= 10) {
			y += 60;
			drawImage(buffercanvas, newRankImg[6], 427, y, gamepaint, MODE_MID);
			y += 30;
			x += secBackImg.getWidth() - 50;
			drawRankScore(score, x - 55, y);
			y += 40;
			drawImage(buffercanvas, newRankImg[8], x - 40, y, gamepaint, MODE_TOP);
			y += 40;

			drawImage(buffercanvas, newRankImg[9], 427, y, gamepaint, MODE_MID);
			y += 20;
			drawRankScore(rankNum[0], x - 55, y);
			y += 20;
			drawImage(buffercanvas, newRankImg[8], x - 40, y, gamepaint, MODE_TOP);
			y += 30;
			
			drawImage(buffercanvas, stopImg[0], 327, 398, gamepaint, MODE_MID);
			drawImage(buffercanvas, stopImg[6], 327, 398, gamepaint, MODE_MID);
			drawImage(buffercanvas, stopImg[0], 527, 398, gamepaint, MODE_MID);
			drawImage(buffercanvas, stopImg[5], 527, 398, gamepaint, MODE_MID);
		}
		drawImage(buffercanvas, playplus[3], 34, 446, gamepaint, MODE_MID);
		drawImage(buffercanvas, playplus[0], 109, 446, gamepaint, MODE_MID);
	}

	/**
	 * Like drawRankNum with 34-pixel digits, but without the clamp, so num must be non-negative
	 * for the digit index to stay in range.
	 */
	private void drawRankScore(int num, int x, int y) {
		int tempnum;
		tempnum = num % 10;
		do {
			drawImage(buffercanvas, newRankNumImg[tempnum], x, y, gamepaint,
					MODE_TOP);
			x -= 34;
			num /= 10;
			tempnum = num % 10;
		} while (num > 0);
	}

	/**
	 * Tests raw event coordinates against logical rectangles scaled to the screen. The left button
	 * restarts endless mode, since lvlnum is still 20; the right one returns to the menu; the
	 * bottom-left icon boxes open the ranking and challenge screens.
	 */
	private void newRankTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		switch (getAction(action)) {
		case MotionEvent.ACTION_UP:
			if(isHit(x, y, ValsavioActivity.actWidth * 252 / LCD_WIDTH, ValsavioActivity.actHeight * 398 / LCD_HEIGHT, 
					ValsavioActivity.actWidth * 150 / LCD_WIDTH, ValsavioActivity.actHeight * 65 / LCD_HEIGHT)){
				gamesecstate = Common.SEC_NULL;
				initPlayData();
				sound.startSoundPool(1);
			}else if(isHit(x, y, ValsavioActivity.actWidth * 452 / LCD_WIDTH, ValsavioActivity.actHeight * 398 / LCD_HEIGHT, 
					ValsavioActivity.actWidth * 150 / LCD_WIDTH, ValsavioActivity.actHeight * 65 / LCD_HEIGHT)){
				gamesecstate = Common.SEC_NULL;
				gamestate = Common.GAMEMENU;
				isKeyDwon = -1;
				ExternalMethods.stopAd();
				ExternalMethods.setAdView((byte) 1);
				ExternalMethods.showAdView();
				sound.startSoundPool(1);
			}else if(isHit(x, y, 0, ValsavioActivity.actHeight - ValsavioActivity.actHeight * 68 / LCD_HEIGHT, 
					ValsavioActivity.actWidth * 68 / LCD_WIDTH, ValsavioActivity.actHeight * 68 / LCD_HEIGHT)){
				ExternalMethods.gotoRanker("YOUR_GAME_ID",1,(byte)1);
			}else if(isHit(x, y, 75, ValsavioActivity.actHeight - ValsavioActivity.actHeight * 68 / LCD_HEIGHT, 
					ValsavioActivity.actWidth * 68 / LCD_WIDTH, ValsavioActivity.actHeight * 68 / LCD_HEIGHT)){
				ExternalMethods.gotoChallenge();
			}
			break;
		}
	}

	/**
	 * Repeats the chosen background three times side by side to cover the width.
	 */
	private void drawBack() {
		for (int i = 0; i < 3; i++) {
			drawImage(buffercanvas, backImg[backIndex], backImg[backIndex]
					.getWidth() * i + 0, 0, gamepaint, MODE_TOP);
		}
	}

	/**
	 * Draws the play screen back to front: background, pickups, hero and crosshair, bullets,
	 * enemies, explosion, pickup float, level-up banner, level time bar, HUD, mission panel, then
	 * mission progress text.
	 */
	private void drawPlay() {
		drawBack();
		drawTool();
		hero.drawHero(buffercanvas, gamepaint, heroImg);
		hero.drawHeroAngle(buffercanvas, gamepaint, crossImg);
		int size0 = heroBulletVer.size();
		for (int i = size0 - 1; i >= 0; i--) {
			Bullet bu = heroBulletVer.elementAt(i);
			bu.drawBullet(buffercanvas, gamepaint, bulletImg);
		}
		int size1 = enemyBulletVer.size();
		for (int i = size1 - 1; i >= 0; i--) {
			Bullet bu = enemyBulletVer.elementAt(i);
			bu.drawBullet(buffercanvas, gamepaint, bulletImg);
		}
		int size2 = enemyVer.size();
		for (int i = size2 - 1; i >= 0; i--) {
			Enemy en = enemyVer.elementAt(i);
			en.drawEnemy(buffercanvas, gamepaint, enemyImg);
		}
		// Only the first of the three entries per frame is read here, as the image index for that
		// explosion frame.
		if (bombframe >= 0) {
			drawImage(buffercanvas, bombImg[bombFrameLength[bombframe * 3]],
					bombXY.x, bombXY.y, gamepaint, MODE_MID);
		}
		drawHasTool();
		if (lvlupY > 0) {
			drawImage(buffercanvas, lvlupImg, 427, (LCD_HEIGHT - lvlupY),
					gamepaint, MODE_MID);
		}
		if (chooseMode == 0) {
			// remaining level time shown as a clipped bar
			int x = (LCD_WIDTH - gameImg[0].getWidth()) >> 1;
			// The bar's visible width is the share of the time limit left. Example: limit 700,
			// playtime 175, image width 400 gives (525 * 400) / 700 = 300. Mission levels use
			// value % 10000, so 10900 gives a limit of 900.
			int w = ((levelTime[lvlnum] % 10000 - playtime) * gameImg[0]
					.getWidth())
					/ (levelTime[lvlnum] % 10000);
			if (w < 0) {
				w = 0;
			} else if (w >= gameImg[0].getWidth()) {
				w = gameImg[0].getWidth();
			}
			buffercanvas.save();
			buffercanvas.clipRect(x, 0, x + w, LCD_HEIGHT);
			// gameindex runs 0..3, so gameindex / 2 switches between gameImg[0] and gameImg[1]
			// every two ticks.
			drawImage(buffercanvas, gameImg[gameindex / 2],
					(LCD_WIDTH - gameImg[0].getWidth()) >> 1, 50, gamepaint, MODE_TOP);
			buffercanvas.restore();

		}

		drawImage(buffercanvas, menubackImg[4], 0, 0, gamepaint, MODE_TOP);
		drawImage(buffercanvas, gameImg[4], -12, 15, gamepaint, MODE_TOP);
		// The score is drawn right-aligned with its last digit at x 834.
		drawScore(GameCanvas.score, 834, 50);
		int x = 397 - gameImg[7].getWidth();
		int y = 470 - gameImg[7].getHeight();
		drawImage(buffercanvas, gameImg[7], x, y, gamepaint, MODE_TOP);
		drawImage(buffercanvas, gameImg[2], x - 15, y + 5, gamepaint, MODE_TOP);
		drawImage(buffercanvas, gameImg[6], x + 30, y + 20, gamepaint, MODE_TOP);
		// Lives counter beside the left HUD panel.
		drawRankNum(hero.myLife, x + 50, y + 20);
		x = 457;
		y = 470 - gameImg[7].getHeight();
		drawImage(buffercanvas, gameImg[7], x, y, gamepaint, MODE_TOP);
		drawImage(buffercanvas, gameImg[3], 442, y + 5, gamepaint, MODE_TOP);
		drawImage(buffercanvas, gameImg[6], 487, y + 20, gamepaint, MODE_TOP);
		// Bomb counter beside the right HUD panel.
		drawRankNum(hero.bombNum, 507, y + 20);

		// Mission panel. isDrawSup holds the level index while the panel is up, and ontimerPlay
		// moves nothing until a touch clears it.
		if (isDrawSup != -1) {
			y = (LCD_HEIGHT - secBackImg.getHeight()) >> 1;
			drawImage(buffercanvas, secBackImg, (LCD_WIDTH - secBackImg
					.getWidth()) >> 1, y, gamepaint, MODE_TOP);
			drawImage(buffercanvas, speImg[8],
					(LCD_WIDTH - speImg[8].getWidth()) >> 1, y + 20, gamepaint, MODE_TOP);
			// speID of -1 means the level has no mission image, so only the panel header is shown.
			if (speID[isDrawSup] != -1) {

				drawImage(buffercanvas, speImg[speID[isDrawSup]],
						(LCD_WIDTH - speImg[speID[isDrawSup]].getWidth()) >> 1,
						y+100, gamepaint, MODE_TOP);
			}
		}
		setColor(gamepaint, 0xffff00);
		if (chooseMode == 0) {
			// Progress text for the three missions with kill targets: speID 0 is level 4 (30
			// kills), 4 is level 13 (100 kills) and 5 is level 15 (target 2).
			if (speID[lvlnum] == 0) {
				drawString("任务进度：" + levelkillenemynum + " / 30", 0, 120, buffercanvas,
						gamepaint);
			} else if (speID[lvlnum] == 4) {
				drawString("任务进度：" + levelkillenemynum + " / 100", 0, 120, buffercanvas,
						gamepaint);
			} else if (speID[lvlnum] == 5) {
				drawString("任务进度：" + levelkillenemynum + " / 2", 0, 120, buffercanvas,
						gamepaint);
			}
		}
	}

	/**
	 * Score digits in 12-pixel steps right to left; the gameImg[5] label then sits just left of
	 * the leftmost digit.
	 */
	private void drawScore(int num, int x, int y) {
		int tempnum;
		tempnum = num % 10;
		do {
			drawImage(buffercanvas, scoreNumImg[tempnum], x, y, gamepaint,
					MODE_TOP);
			x -= 12;
			num /= 10;
			tempnum = num % 10;
		} while (num > 0);
		drawImage(buffercanvas, gameImg[5], x - gameImg[5].getWidth(), y,
				gamepaint, MODE_TOP);
	}

	// mission description image per level, -1 for levels without a mission
	private static byte[] speID = new byte[] { -1, -1, -1, -1, 0, -1, 1, -1,
			-1, 2, -1, 3, -1, 4, -1, 5, -1, 6, -1, 7 };

	/**
	 * Kills that count toward the current mission, as filtered by setKillNum. initPlayData resets
	 * it.
	 */
	private static int levelkillenemynum = 0;

	// per level: value % 10000 is the time limit, value / 10000 the mission type
	private final int[] levelTime = new int[] { 700, 750, 800, 850, 10900,
			1000, 31100, 1200, 1300, 51400, 1500, 31600, 1700, 41800, 1900,
			22000, 2100, 32200, 2300, 22400 };

	// three entries per bomb frame, the first one is the image index
	private final byte[] bombFrameLength = new byte[] { 0, 0, 0, 0, 0, 0, 1,
			0, 0, 1, 0, 20, 1, 0, 0, 1, 0, 20, 2, 0, -20, 3, 0, -40 };

	/**
	 * Current knob positions of the two pads. They follow the finger inside the pad radius and are
	 * clamped to its edge outside it.
	 */
	private static Point key0point = new Point();
	private static Point key1point = new Point();
	/**
	 * Pad centres, set by initPlayData half an image in from the bottom-left and bottom-right
	 * corners.
	 */
	private static int key0imgx = 0;
	private static int key0imgy = 0;
	private static int key1imgx = 0;
	private static int key1imgy = 0;
	/**
	 * Angle and length of the left pad's deflection, or -1 when released. ontimerPlay passes them
	 * to the hero every tick so holding the pad keeps steering.
	 */
	private static int[] keyleft = new int[2];
	/**
	 * Set to true in the last loading step.
	 */
	private static boolean[] isSound = new boolean[2];
	private static byte backIndex = 0;
	/**
	 * Counts 0..3 for the two-tick flicker of the time bar.
	 */
	private static byte gameindex = 0;
	/**
	 * Spawn rows of four shorts: the tick to spawn at, enemy type, entry side and formation. Rows
	 * must be in ascending tick order for the spawn scans.
	 */
	private static short[][] levelsData = null;
	/**
	 * First row the spawn scan has not yet passed; each tick resumes from here.
	 */
	private static short levelsIndex = 0;
	/**
	 * Highest unlocked level index, stored as byte 0 of the save file. 0 leaves only the first
	 * level playable.
	 */
	private static byte levelsavenum = 0;
	public static byte lvlnum = 0;
	/**
	 * Ticks since the level started. It drives spawning, the time bar and mission deadlines, and
	 * pickup drops compare against it.
	 */
	private static int playtime = 0;
	/**
	 * Set by a tap away from the pads and consumed on the next play tick.
	 */
	private static boolean isbomb = false;
	private static Point bombXY = new Point();
	/**
	 * Current explosion frame, or -1 when none is showing.
	 */
	private static byte bombframe = -1;
	public static byte chooseMode = 0;
	private static int score = 0;
	/**
	 * Three pickup slots of four shorts each: x, y, image index, age. An image index of -1 marks
	 * an empty slot. Only the first 12 entries are read; initPlayData clears all 16.
	 */
	private static short[] tool = new short[16];
	/**
	 * Position in the Common.toolnum schedule for the current level.
	 */
	private static byte toolIndex = 0;
	/**
	 * Upward offset and source point of the floating icon shown after a pickup is collected.
	 */
	private static short hastoolY = 0;
	private static short[] hastoolXY = new short[2];
	/**
	 * hasToolImg index of that icon, or -1 when no icon is floating.
	 */
	private static byte hastoolid = -1;
	/**
	 * Height of the level-up banner above the bottom, or -1 when hidden.
	 */
	private static short lvlupY = -1;
	/**
	 * Weapon pickups taken in this level. Mission type 3 is lost if it is above 0 when time runs
	 * out.
	 */
	private static byte hastoolnum = 0;
	private static byte isDrawSup = -1;

	private static Bitmap[] heroImg = new Bitmap[38];

	private static Bitmap[] enemyImg = new Bitmap[48];
	private static Bitmap[] bulletImg = new Bitmap[17];
	private static Bitmap[] keyImg = new Bitmap[2];
	private static Bitmap[] backImg = new Bitmap[2];
	private static Bitmap openImg = null;
	private static Bitmap exitStrImg = null;
	private static Bitmap backStrImg = null;
	private static Bitmap crossImg = null;
	private static Bitmap[] toolImg = new Bitmap[5];
	private static Bitmap[] hasToolImg = new Bitmap[5];
	private static Bitmap[] loadingImg = new Bitmap[5];
	private static Bitmap[] menubackImg = new Bitmap[8];
	private static Bitmap[] menustrImg = new Bitmap[6];
	private static Bitmap secBackImg = null;
	private static Bitmap[] optionImg = new Bitmap[8];
	private static Bitmap[] helpImg = new Bitmap[3];

	private static Bitmap[] rankImg = new Bitmap[4];
	private static Bitmap[] rankNumImg = new Bitmap[10];
	private static Bitmap[] guanImg = new Bitmap[6];
	private static Bitmap lvlupImg = null;
	private static Bitmap[] gameImg = new Bitmap[8];
	private static Bitmap[] scoreNumImg = new Bitmap[10];
	private static Bitmap[] bombImg = new Bitmap[4];
	private static Bitmap[] newRankImg = new Bitmap[10];
	private static Bitmap[] newRankNumImg = new Bitmap[10];
	private static Bitmap[] stopImg = new Bitmap[7];
	private static Bitmap[] speImg = new Bitmap[9];

	private static Bitmap[] playplus = new Bitmap[4];
	private static String demoStr = "尚未开启";
	private static int demoIndex = 0;
	private static Bitmap demoImg = null;
	private static byte[] ach = new byte[2];

	/**
	 * A play tick. Nothing moves while the mission panel is up, and only the hero moves while
	 * hero.isJa is set. Otherwise the order is steering, hero, bullets, enemies, pickups,
	 * spawning, then contact checks. Bullets are resolved before enemies move, so hits use the
	 * enemy positions from the previous tick.
	 */
	private void ontimerPlay() {
		gameindex++;
		gameindex %= 4;
		if (isDrawSup != -1) {

		} else {
			if (hero.isJa) {
				hero.myHeroRun(this);
			} else {
				if (lvlupY >= 0) {
					lvlupY += 10;
					if (lvlupY >= LCD_HEIGHT) {
						lvlupY = -1;
					}
				}
				if (keyleft[0] != -1) {
					setHeroDir(keyleft[0], keyleft[1]);
				}
				hero.myHeroRun(this);
				bullerRun();
				enemyRun();
				toolRun();
				if (chooseMode == 0) {
					addLevEnemy();
				} else {
					addEnemy();
				}
				hitHeroRun();
				hitTool();
				if (bombframe >= 0) {
					bombframe++;
					// bombFrameLength holds three entries per frame, so 24 / 3 gives 8 frames
					// before bombframe returns to -1.
					if (bombframe >= (bombFrameLength.length / 3)) {
						bombframe = -1;
					}
				}
				// hero.useBomb decides whether a bomb is spent. Only then does a 250-pixel square
				// around the tap point take 30 damage and the explosion start.
				if (isbomb) {
					isbomb = false;
					if (hero.useBomb()) {
						hitAange(bombXY.x, bombXY.y, 250, 30);
						bombframe = 0;
						sound.startSoundPool(2);
					}
				}
				if (chooseMode != 0) {
					// The larger threshold is tested first, with else. If score passes both in one
					// tick, only the 50000 achievement unlocks that tick and the 10000 one follows
					// on the next.
					if(score >= 50000 && ach[1] == 0){
						ach[1] = 1;
						ExternalMethods.unLockAchievement("404");
						saveRMS();
					}else if(score >= 10000 && ach[0] == 0){
						ach[0] = 1;
						ExternalMethods.unLockAchievement("403");
						saveRMS();
					}
				}
			}

		}
	}

	/**
	 * Detonates at the hero's position without going through hero.useBomb, unlike the tap path in
	 * ontimerPlay.
	 */
	public void useBomb() {
		bombXY.x = hero.heroXY.x;
		bombXY.y = hero.heroXY.y;
		hitAange(bombXY.x, bombXY.y, 250, 30);
		bombframe = 0;
		sound.startSoundPool(2);
	}

	/**
	 * Box test between each pickup image and the hero's pickup box. On levels 6, 11 and 17, the
	 * mission type 3 levels in levelTime, touching any pickup in level mode loses at once.
	 * Otherwise image index 3 adds a bomb and any other index becomes a weapon.
	 */
	private void hitTool() {
		for (int i = 0; i < 3; i++) {
			if (tool[i * 4 + 2] != -1) {
				int x = tool[i * 4] - (toolImg[tool[i * 4 + 2]].getWidth() >> 1);
				int y = tool[i * 4 + 1]
						- (toolImg[tool[i * 4 + 2]].getHeight() >> 1);
				int w = toolImg[tool[i * 4 + 2]].getWidth();
				int h = toolImg[tool[i * 4 + 2]].getHeight();
				if (isHit(x, y, w, h, hero.heroXY.x - (MyHero.heroHitToolWH[0] >> 1),
						hero.heroXY.y - (MyHero.heroHitToolWH[1] >> 1),
						MyHero.heroHitToolWH[0], MyHero.heroHitToolWH[1])) {
					System.out.println("hitTool !!!!!!!!!!!!");
					if (chooseMode == 0
							&& (lvlnum == 6 || lvlnum == 11 || lvlnum == 17)) {
						secindex = 0;
						gamesecstate = Common.SEC_LOST;
						sound.startSoundPool(11);
						return;
					} else {
						if (tool[i * 4 + 2] == 3) {
							hero.bombNum++;
						} else {
							// Counted only for weapons, not bombs. Mission type 3 reads this count
							// when time runs out.
							hastoolnum++;
							hero.setWeapons((byte) (tool[i * 4 + 2] + 1));
						}
						hastoolXY[0] = tool[i * 4];
						hastoolXY[1] = tool[i * 4 + 1];
						hastoolY = 0;
						// Stored as index + 1 so that 1..4 pick the icon in hasToolImg while
						// hasToolImg[0] stays the backdrop.
						hastoolid = (byte) (tool[i * 4 + 2] + 1);
						sound.startSoundPool(0);
						// Empties the slot after its data has been copied into the floating icon.
						tool[i * 4 + 2] = -1;
					}
				}
			}
		}
	}

	/**
	 * Called on each bullet kill with the current tick. When the tick has reached the next
	 * scheduled entry, that entry's 1-based image id goes into the first free slot and the
	 * schedule advances. If all three slots are full, the entry is kept and retried at the next
	 * kill.
	 */
	private void addTool(int x, int y, int time, int id) {
		if (toolIndex < Common.toolnum[id].length) {
			if (time >= Common.toolnum[id][toolIndex][0]) {
				for (int i = 0; i < 3; i++) {
					if (tool[i * 4 + 2] == -1) {
						tool[i * 4] = (short) x;
						tool[i * 4 + 1] = (short) y;
						tool[i * 4 + 2] = (short) (Common.toolnum[id][toolIndex][1] - 1);
						tool[i * 4 + 3] = 0;
						toolIndex++;
						return;
					}
				}
			}
		}
	}

	/**
	 * A pickup is drawn steadily until age 80, then only on even ages so it blinks before it
	 * expires. toolImg[4] is laid over it on even ages.
	 */
	private void drawTool() {
		for (int i = 0; i < 3; i++) {
			if (tool[i * 4 + 2] != -1) {
				if ((tool[i * 4 + 3] < 80) || (tool[i * 4 + 3] % 2 == 0)) {
					drawImage(buffercanvas, toolImg[tool[i * 4 + 2]], tool[i * 4],
							tool[i * 4 + 1], gamepaint, MODE_MID);
				}
				if (tool[i * 4 + 3] % 2 == 0) {
					drawImage(buffercanvas, toolImg[4], tool[i * 4],
							tool[i * 4 + 1], gamepaint, MODE_MID);
				}
			}
		}
	}

	private void drawHasTool() {

		if (hastoolid > 0) {
			drawImage(buffercanvas, hasToolImg[0], hastoolXY[0], hastoolXY[1]
					+ hastoolY, gamepaint, MODE_MID);
			drawImage(buffercanvas, hasToolImg[hastoolid], hastoolXY[0],
					hastoolXY[1] + hastoolY, gamepaint, MODE_MID);
		}
	}

	/**
	 * The float icon rises 10 pixels per tick and disappears after 6 ticks at -60. Pickups expire
	 * at age 100, about five seconds at the 50 ms pace.
	 */
	private void toolRun() {
		if (hastoolid > 0) {
			hastoolY -= 10;
			if (hastoolY <= -60) {
				hastoolY = 0;
				hastoolid = -1;

			}
		}
		for (int i = 0; i < 3; i++) {
			if (tool[i * 4 + 2] != -1) {
				tool[i * 4 + 3]++;
				if (tool[i * 4 + 3] >= 100) {
					tool[i * 4 + 2] = -1;
				}
			}
		}
	}

	/**
	 * Runs only while hero.getHit() allows it. At most one enemy per tick costs a life, because of
	 * the break. When setLife reports true, level mode goes to the lost overlay and endless mode
	 * records the score.
	 */
	private void hitHeroRun() {
		int size = enemyVer.size();
		if (hero.getHit()) {
			for (int i = size - 1; i >= 0; i--) {
				Enemy en = enemyVer.elementAt(i);
				if (en.canHit()) {
					if (isHit(hero.heroXY.x - (MyHero.heroWH[0] >> 1),
							hero.heroXY.y - (MyHero.heroWH[1] >> 1),
							MyHero.heroWH[0], MyHero.heroWH[1],
							en.enemyXY.x - (Enemy.enemyWH[en.enemyIndex][0] >> 1),
							en.enemyXY.y - (Enemy.enemyWH[en.enemyIndex][1] >> 1),
							Enemy.enemyWH[en.enemyIndex][0],
							Enemy.enemyWH[en.enemyIndex][1])) {

						if (hero.setLife(-1)) {
							if (chooseMode == 0) {
								secindex = 0;
								gamesecstate = Common.SEC_LOST;
								sound.startSoundPool(11);
								return;
							} else {
								setRankNum();
							}

						} else {
							sound.startSoundPool(5);
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Endless spawning. Rows whose tick equals playtime spawn; the first row with a later tick
	 * ends the scan, so rows must be sorted. Sides: 0 enters at the top heading down, 1 at the
	 * bottom heading up, 2 from the left, anything else from the right, with x1, y1 as the target.
	 */
	private void addEnemy() {
				playtime++;
				for (int i = levelsIndex; i < levelsData.length; i++) {
					levelsIndex = (short) i;
					// The scan stops at the first future row, and levelsIndex keeps its place for
					// the next tick.
					if (playtime < levelsData[i][0]) {
						return;
					} else {
						if (playtime == levelsData[i][0]) {
							int x = 0;
							int x1 = 0;
							int y = 0;
							int y1 = 0;
							int rand1 = getRandom(0, LCD_WIDTH);
							switch (levelsData[i][2]) {
							case 0:
								x = rand1 % LCD_WIDTH;
								x1 = rand1 % (LCD_WIDTH - 54) + 54;
								y = -20;
								y1 = 500;
								break;
							case 1:
								x = rand1 % LCD_WIDTH;
								x1 = rand1 % (LCD_WIDTH - 54) + 54;
								y = 500;
								y1 = -20;
								break;
							case 2:
								x = -20;
								x1 = LCD_WIDTH + 20;
								y = rand1 % LCD_HEIGHT;
								y1 = rand1 % 400 + 80;
								break;
							default:
								x = LCD_WIDTH + 20;
								x1 = -20;
								y = rand1 % LCD_HEIGHT;
								y1 = rand1 % 400 + 80;
								break;
							}
							// Yellow enemies appear at a random point at least 50 pixels inside
							// the screen, and their target is set off-screen.
							if (levelsData[i][1] == Enemy.ENEMY_YELLOW) {
								x = rand1 % (LCD_WIDTH - 100) + 50;
								y = rand1 % (LCD_HEIGHT - 100) + 50;
								x1 = -100;
								y1 = -100;
							}
							// spawn formation
							switch (levelsData[i][3]) {
							case 0:
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y, x1, y1));
								break;
							case 1:

								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x - 60, y,
										x1 - 60, y1));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y - 60, x1,
										y1 - 60));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x + 60, y,
										x1 + 60, y1));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y + 60, x1,
										y1 + 60));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y, x1, y1));
								break;
							case 2:
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x - 60, y,
										x1 - 60, y1));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x + 60, y,
										x1 + 60, y1));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y, x1, y1));
								break;
							case 3:
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x - 60, y,
										x1 - 60, y1));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x - 120, y,
										x1 - 120, y1));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x + 60, y,
										x1 + 60, y1));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x + 120, y,
										x1 + 120, y1));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y, x1, y1));
								break;
							case 4:
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y - 60, x1,
										y1 - 60));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y + 60, x1,
										y1 + 60));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y, x1, y1));
								break;
							case 5:
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y - 60, x1,
										y1 - 60));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y - 120, x1,
										y1 - 120));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y + 60, x1,
										y1 + 60));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y + 120, x1,
										y1 + 120));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y, x1, y1));
								break;
							}
						}
					}
				}
				// After the last row the file starts again from its first tick.
				if (levelsIndex >= levelsData.length - 1) {
					levelsIndex = 0;
					playtime = 0;
				}
	}

	/**
	 * Level-mode spawning plus the deadline check. levelTime above 10000 holds a mission whose
	 * type is value / 10000. When time runs out: type 1 needs 30 gray kills, 2 needs no black
	 * enemy left, 3 needs no weapon pickup, 4 needs 100 kills, 5 needs no blue enemy left. Plain
	 * levels are won once time is up and no enemy remains.
	 */
	private void addLevEnemy() {
			playtime++;
			if (levelTime[lvlnum] > 10000) {
				if (playtime >= (levelTime[lvlnum] % 10000)) {
					// Holding playtime at the limit keeps the time bar at zero and repeats this
					// check every tick until the level is decided.
					playtime = (levelTime[lvlnum] % 10000);
					switch (levelTime[lvlnum] / 10000) {
					case 1:
						if (levelkillenemynum >= 30) {
							gamesecstate = Common.SEC_WIN;
							secindex = 0;
							sound.startSoundPool(10);
							return;
						}
						break;
					case 2:
						for (int i = 0; i < enemyVer.size(); i++) {
							Enemy en = enemyVer.elementAt(i);
							if (en.enemyIndex == Enemy.ENEMY_BLACK) {
								secindex = 0;
								gamesecstate = Common.SEC_LOST;
								sound.startSoundPool(11);
								return;
							}
						}
						gamesecstate = Common.SEC_WIN;
						secindex = 0;
						sound.startSoundPool(10);
						return;
					case 3:
						if (hastoolnum > 0) {
							secindex = 0;
							gamesecstate = Common.SEC_LOST;
							sound.startSoundPool(11);
							return;
						} else {
							gamesecstate = Common.SEC_WIN;
							secindex = 0;
							sound.startSoundPool(10);
							return;
						}
					case 4:
						if (levelkillenemynum >= 100) {
							gamesecstate = Common.SEC_WIN;
							secindex = 0;
							sound.startSoundPool(10);
							return;
						}
						break;
					case 5:
						for (int i = 0; i < enemyVer.size(); i++) {
							Enemy en = enemyVer.elementAt(i);
							if (en.enemyIndex == Enemy.ENEMY_BLUE) {
								secindex = 0;
								gamesecstate = Common.SEC_LOST;
								sound.startSoundPool(11);
								return;
							}
						}
						gamesecstate = Common.SEC_WIN;
						secindex = 0;
						sound.startSoundPool(10);
						return;
					}
					// Reached when type 1 or 4 missed its kill target, or for any other type
					// value.
					secindex = 0;
					gamesecstate = Common.SEC_LOST;
					sound.startSoundPool(11);
					return;
				}
			} else {
				if (playtime >= (levelTime[lvlnum])) {
					if (enemyVer.isEmpty()) {
						gamesecstate = Common.SEC_WIN;
						return;
					} else {
						// Plain levels wait at the limit until the last enemy is gone.
						playtime = (levelTime[lvlnum]);
					}
				}
			}
				// Same spawn scan as addEnemy, except that it breaks rather than returns and never
				// wraps back to the first row. Yellow targets here are -20 instead of -100.
				for (int i = levelsIndex; i < levelsData.length; i++) {
					levelsIndex = (short) i;
					if (playtime < levelsData[i][0]) {
						break;
					} else {
						if (playtime == levelsData[i][0]) {
							int x = 0;
							int x1 = 0;
							int y = 0;
							int y1 = 0;
							int rand1 = getRandom(0, LCD_WIDTH);
							switch (levelsData[i][2]) {
							case 0:
								x = rand1 % LCD_WIDTH;
								x1 = rand1 % (LCD_WIDTH - 54) + 54;
								y = -20;
								y1 = 500;
								break;
							case 1:
								x = rand1 % LCD_WIDTH;
								x1 = rand1 % (LCD_WIDTH - 54) + 54;
								y = 500;
								y1 = -20;
								break;
							case 2:
								x = -20;
								x1 = LCD_WIDTH + 20;
								y = rand1 % LCD_HEIGHT;
								y1 = rand1 % 400 + 80;
								break;
							default:
								x = LCD_WIDTH + 20;
								x1 = -20;
								y = rand1 % LCD_HEIGHT;
								y1 = rand1 % 400 + 80;
								break;
							}
							if (levelsData[i][1] == Enemy.ENEMY_YELLOW) {
								x = rand1 % (LCD_WIDTH - 100) + 50;
								y = rand1 % (LCD_HEIGHT - 100) + 50;
								x1 = -20;
								y1 = -20;
							}
							// spawn formation
							switch (levelsData[i][3]) {
							case 0:

								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y, x1, y1));
								break;
							case 1:
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x - 60, y,
										x1 - 60, y1));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y - 60, x1,
										y1 - 60));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x + 60, y,
										x1 + 60, y1));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y + 60, x1,
										y1 + 60));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y, x1, y1));
								break;
							case 2:
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x - 60, y,
										x1 - 60, y1));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x + 60, y,
										x1 + 60, y1));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y, x1, y1));
								break;
							case 3:
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x - 60, y,
										x1 - 60, y1));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x - 120, y,
										x1 - 120, y1));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x + 60, y,
										x1 + 60, y1));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x + 120, y,
										x1 + 120, y1));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y, x1, y1));
								break;
							case 4:
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y - 60, x1,
										y1 - 60));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y + 60, x1,
										y1 + 60));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y, x1, y1));
								break;
							case 5:
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y - 60, x1,
										y1 - 60));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y - 120, x1,
										y1 - 120));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y + 60, x1,
										y1 + 60));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y + 120, x1,
										y1 + 120));
								enemyVer.addElement(new Enemy(
										(byte) levelsData[i][1], x, y, x1, y1));
								break;
							}
					}

				}
			}
	}

	/**
	 * Resets the world for lvlnum and loads its level file. keyImg must already be loaded, because
	 * the pad centres come from its size. Callers set lvlnum first, and the weapon is kept only if
	 * they call while gamesecstate is SEC_WIN.
	 */
	public void initPlayData() {
		heroBulletVer.removeAllElements();
		enemyBulletVer.removeAllElements();
		enemyVer.removeAllElements();
		score = 0;
		hero.initData(427, 240, 2, 3, 0);
		hero.isJa = false;
		// Pad centres sit half an image inside the bottom corners of the logical screen.
		key0imgx = (keyImg[0].getWidth() >> 1);
		key0imgy = LCD_HEIGHT - (keyImg[0].getHeight() >> 1);
		key1imgx = LCD_WIDTH - (keyImg[0].getWidth() >> 1);
		key1imgy = key0imgy;
		resetKey0Point();
		resetKey1Point();
		pointID[0] = -1;
		pointID[1] = -1;
		playtime = 0;
		levelsIndex = 0;
		isbomb = false;
		bombXY.x = 0;
		bombXY.y = 0;
		// Keeps weapons only when called from the win path; restarts and new games drop them.
		if (gamesecstate != Common.SEC_WIN) {
			hero.setWeapons(MyHero.WEAPONS_NONE);
		}
		gamesecstate = Common.SEC_NULL;
		levelkillenemynum = 0;
		// one level file per level, in order from lev01
		readLevelFile(act, R.raw.lev01 + lvlnum);
		for (int i = 0; i < tool.length; i++) {
			tool[i] = -1;
		}
		toolIndex = 0;
		hastoolid = -1;
		hastoolnum = 0;
		isDrawSup = -1;
		// Levels with a mission (levelTime above 10000) open with their mission panel. The lvlnum
		// check keeps endless mode, index 20, from reading past the 20-entry tables.
		if (lvlnum < 20) {
			if (levelTime[lvlnum] > 10000) {
				isDrawSup = lvlnum;
			}
		}
		keyleft[0] = -1;
		keyleft[1] = -1;
	}

	/**
	 * Also clears keyleft, so the next tick stops steering the hero.
	 */
	private void resetKey0Point() {
		key0point.x = key0imgx;
		key0point.y = key0imgy;
		pointID[0] = -1;
		keyleft[0] = -1;
		keyleft[1] = -1;
	}

	private void resetKey1Point() {
		key1point.x = key1imgx;
		key1point.y = key1imgy;
		pointID[1] = -1;
	}

	/**
	 * Adds a hero bullet and plays the firing sound for its id: ids 0, 1 and 3 share one sound, id
	 * 2 has its own.
	 */
	public void addHeroBuller(byte bulletID, Point xy, int angle) {
		Bullet bu = new Bullet(xy.x, xy.y, angle, bulletID);
		heroBulletVer.addElement(bu);
		switch (bu.bulletID) {
		case 0:
		case 3:
			sound.startSoundPool(3);
			break;
		case 1:
			sound.startSoundPool(3);
			break;
		case 2:
			sound.startSoundPool(7);
			break;
		}
	}

	public void addEnemyButtle(byte buttleID, Point xy, int angle) {
		Bullet bu = new Bullet(xy.x, xy.y, angle, buttleID);
		enemyBulletVer.addElement(bu);
		sound.startSoundPool(4);
	}

	/**
	 * Hero bullets move in one-pixel sub-steps up to bulletSpeed, so a fast bullet cannot pass
	 * through a thin enemy. Offsets use 16.16 fixed point: with cosB 32768 (cos 0.5), step j = 10
	 * moves x by (10 * 32768) >> 16 = 5. A hit marks the bullet isdie at the hit point, and dieRun
	 * then animates it until removal.
	 */
	private void bullerRun() {
		int size0 = heroBulletVer.size();
		for (int i = size0 - 1; i >= 0; i--) {
			boolean isdie = false;
			Bullet bu = heroBulletVer.elementAt(i);
			if (!bu.isdie) {
				int sinB = sineTimes65536(bu.angle);
				int cosB = cosineTimes65536(bu.angle);
				for (int j = 1; j <= Bullet.bulletSpeed; j++) {
					int x1 = bu.XY.x + ((j * cosB) >> 16);
					int y1 = bu.XY.y + ((j * sinB) >> 16);
					int size1 = enemyVer.size();
					boolean isaange = false;
					for (int k = size1 - 1; k >= 0; k--) {
						Enemy en = enemyVer.elementAt(k);
						if (en.hastohit()) {
							if (GameInfo.isHit(x1
									- Bullet.bulletWH[bu.bulletID][0] / 2,
									y1
											- Bullet.bulletWH[bu.bulletID][1] / 2,
									Bullet.bulletWH[bu.bulletID][0],
									Bullet.bulletWH[bu.bulletID][1],
									en.enemyXY.x
											- Enemy.enemyWH[en.enemyIndex][0] / 2,
									en.enemyXY.y
											- Enemy.enemyWH[en.enemyIndex][1] / 2,
									Enemy.enemyWH[en.enemyIndex][0],
									Enemy.enemyWH[en.enemyIndex][1])) {
								// Range bullets deal damage only through the area blast below, a
								// 120-pixel square using bulletPower[2] whatever the bullet's own
								// id.
								if (Bullet.isRange[bu.bulletID]) {
									isaange = true;
									sound.startSoundPool(8);
								} else {
									if (en.setLife(Bullet.bulletPower[bu.bulletID])) {
										setKillNum(en.enemyIndex);
										en.setState(Enemy.STATE_DIED);
										// Only bullet kills schedule pickups. Endless mode uses
										// schedule row 20 and level mode the level's own row.
										addTool(en.enemyXY.x, en.enemyXY.y, playtime, chooseMode == 1 ? 20 : lvlnum);
										score += Enemy.enemyScore[en.enemyIndex];
										sound.startSoundPool(5);
									}
									enemyVer.setElementAt(en, k);
								}
								bu.XY.x = x1;
								bu.XY.y = y1;
								bu.isdie = true;
								heroBulletVer.setElementAt(bu, i);
								isdie = true;
								break;
							}
						}
					}
					if (isaange) {
						hitAange(x1, y1, 120, Bullet.bulletPower[2]);
					}
					if (isdie) {
						break;
					}
				}
				// A bullet that hit nothing advances a full step and is removed once it leaves the
				// logical screen.
				if (!isdie) {
					int x1 = bu.XY.x + ((cosB * Bullet.bulletSpeed) >> 16);
					int y1 = bu.XY.y + ((sinB * Bullet.bulletSpeed) >> 16);
					if ((x1 >= 0) && (x1 <= LCD_WIDTH) && (y1 >= 0) && (y1 <= LCD_HEIGHT)) {
						bu.XY.x = x1;
						bu.XY.y = y1;
						heroBulletVer.setElementAt(bu, i);
					} else {
						heroBulletVer.removeElementAt(i);
					}
				}

			} else {
				if (bu.dieRun()) {
					heroBulletVer.removeElementAt(i);
				}
			}
		}
		// Enemy bullets collide only with the hero, using the bulletWH[3] box for every id, and
		// are removed 20 pixels beyond the edges. A fatal hit returns at once, so bullets not yet
		// handled keep their positions this tick.
		for (int i = enemyBulletVer.size() - 1; i >= 0; i--) {
			boolean isdie = false;
			Bullet bu = enemyBulletVer.elementAt(i);
			int sinB = sineTimes65536(bu.angle);
			int cosB = cosineTimes65536(bu.angle);
			for (int j = 1; j <= Bullet.bulletEnemySpeed; j++) {
				int x1 = bu.XY.x + ((j * cosB) >> 16);
				int y1 = bu.XY.y + ((j * sinB) >> 16);
				if (hero.getHit()) {
					if (isHit(x1 - Bullet.bulletWH[3][0] / 2, y1
							- Bullet.bulletWH[3][1] / 2,
							Bullet.bulletWH[3][0], Bullet.bulletWH[3][1],
							hero.heroXY.x - MyHero.heroWH[0] / 2,
							hero.heroXY.y - MyHero.heroWH[1] / 2,
							MyHero.heroWH[0], MyHero.heroWH[1])) {
						if (hero.setLife(-1)) {
							if (chooseMode == 0) {
								secindex = 0;
								gamesecstate = Common.SEC_LOST;
								return;
							} else {
								setRankNum();
								return;
							}

						} else {
							sound.startSoundPool(5);
						}
						isdie = true;
						break;
					}
				}
			}
			if (isdie) {
				enemyBulletVer.removeElementAt(i);
			} else {
				int x1 = bu.XY.x + ((cosB * Bullet.bulletEnemySpeed) >> 16);
				int y1 = bu.XY.y + ((sinB * Bullet.bulletEnemySpeed) >> 16);
				if ((x1 >= -20) && (x1 <= 874) && (y1 >= -20) && (y1 <= 500)) {
					bu.XY.x = x1;
					bu.XY.y = y1;
					enemyBulletVer.setElementAt(bu, i);
				} else {
					enemyBulletVer.removeElementAt(i);
				}
			}

		}

	}

	/**
	 * Counts a kill toward the mission only when it matches the level's mission type: type 1 gray,
	 * 2 black, 3 green, 4 any enemy, 5 blue. Endless mode and plain levels count nothing.
	 */
	private void setKillNum(byte index) {
		if (chooseMode != 1) {
			if (levelTime[lvlnum] >= 10000) {
				switch (levelTime[lvlnum] / 10000) {
				case 1:
					if (index == Enemy.ENEMY_GRAY) {
						levelkillenemynum++;
					}
					break;
				case 2:
					if (index == Enemy.ENEMY_BLACK) {
						levelkillenemynum++;
					}
					break;
				case 3:
					if (index == Enemy.ENEMY_GREEN) {
						levelkillenemynum++;
					}
					break;
				case 4:
					levelkillenemynum++;
					break;
				case 5:
					if (index == Enemy.ENEMY_BLUE) {
						levelkillenemynum++;
					}
					break;
				}
			}
		}
	}

	/**
	 * Drops enemies that have disappeared and moves the rest, passing the hero position.
	 * SPEED_LINE enemies are also dropped once their box contains their target point enemyMoveXY,
	 * the six-argument isHit point test.
	 */
	public void enemyRun() {
		int size = enemyVer.size();
		for (int i = size - 1; i >= 0; i--) {
			Enemy en = enemyVer.elementAt(i);
			if (en.isDisa()) {
				enemyVer.removeElementAt(i);
			} else {
				en.enemyRun(hero.heroXY, this);
				if (Enemy.SPEEDDIR[en.enemyIndex] == Enemy.SPEED_LINE) {
					if (isHit(en.enemyMoveXY.x, en.enemyMoveXY.y,
							en.enemyXY.x - Enemy.enemyWH[en.enemyIndex][0] / 2,
							en.enemyXY.y - Enemy.enemyWH[en.enemyIndex][1] / 2,
							Enemy.enemyWH[en.enemyIndex][0],
							Enemy.enemyWH[en.enemyIndex][1])) {
						enemyVer.removeElementAt(i);
						continue;
					}
				}
				enemyVer.setElementAt(en, i);
			}
		}
	}

	private void setHeroDir(int angle, int len) {
		hero.setDirAngle(angle, len);
	}

	/**
	 * Damages every hittable enemy whose box overlaps a square of side aange centred on x, y.
	 * Kills add score and mission count, but unlike bullet kills they schedule no pickup.
	 */
	private void hitAange(int x, int y, int aange, int power) {
		int size = enemyVer.size();
		for (int i = size - 1; i >= 0; i--) {
			Enemy en = enemyVer.elementAt(i);
			if (en.hastohit()) {
				if (GameInfo.isHit(x - aange / 2, y - aange / 2, aange,
						aange, en.enemyXY.x - Enemy.enemyWH[en.enemyIndex][0]
								/ 2, en.enemyXY.y - Enemy.enemyWH[en.enemyIndex][1]
								/ 2, Enemy.enemyWH[en.enemyIndex][0],
						Enemy.enemyWH[en.enemyIndex][1])) {
					if (en.setLife(power)) {
						setKillNum(en.enemyIndex);
						en.setState(Enemy.STATE_DIED);
						score += Enemy.enemyScore[en.enemyIndex];
						sound.startSoundPool(5);
					} else {
						enemyVer.setElementAt(en, i);
					}
				}
			}
		}
	}

	/**
	 * Inserts score into the descending list by shifting lower entries down and dropping the last.
	 * Example: [900, 800, 700, 600, 500] with score 750 becomes [900, 800, 750, 700, 600]. Equal
	 * scores are not inserted, because the test is strict. It then opens the win overlay, whose
	 * endless branch saves the list.
	 */
	private void setRankNum() {
		int num = -1;
		int i = 0;
		for (i = 0; i < 5; i++) {
			if (rankNum[i] < score) {
				num = i;
				break;
			}
		}
		if (num != -1) {
			int tmp = rankNum[num];
			rankNum[num] = score;
			for (i = num + 1; i < 5; i++) {
				int temp = rankNum[i];
				rankNum[i] = tmp;
				tmp = temp;
			}
		}
		secindex = 0;
		gamesecstate = Common.SEC_WIN;
		sound.startSoundPool(9);
	}

	/**
	 * File layout: byte 0 is levelsavenum, then five ints at bytes 1..20, low byte first. Example:
	 * 1000 is stored as 0xe8, 0x03, 0, 0. Write errors are ignored, leaving the old file or none.
	 */
	private void saveRMS() {
		int index = 1;
		byte[] gamerms = new byte[21];
		gamerms[0] = levelsavenum;
		for (int i = 0; i < 5; i++) {
			gamerms[index + 3] = (byte) ((rankNum[i] >> 24) & 0xff);
			gamerms[index + 2] = (byte) ((rankNum[i] >> 16) & 0xff);
			gamerms[index + 1] = (byte) ((rankNum[i] >> 8) & 0xff);
			gamerms[index + 0] = (byte) ((rankNum[i]) & 0xff);
			index += 4;
		}

		try {
			FileOutputStream fos = act.openFileOutput(Common.saveStr,
					Context.MODE_PRIVATE);
			fos.write(gamerms);
			fos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Reverses saveRMS's layout; the masks keep sign extension of the lower bytes from spreading
	 * into the higher ones. Without a readable file, progress resets to level 0 and the ranking to
	 * 1000, 900, 800, 700 and 600.
	 */
	private void loadRMS() {
		int index = 1;
		byte[] gamerms = new byte[21];
		try {
			FileInputStream in = act.openFileInput(Common.saveStr);
			in.read(gamerms);
			in.close();
			levelsavenum = gamerms[0];
			for (int i = 0; i < 5; i++) {
				rankNum[i] = (gamerms[index + 3] << 24)
						| ((gamerms[index + 2] << 16) & 0x00ff0000)
						| ((gamerms[index + 1] << 8) & 0x0000ff00)
						| (gamerms[index + 0] & 0x000000ff);

				index += 4;
			}
		} catch (Exception e) {
			levelsavenum = 0;
			for (int i = 0; i < rankNum.length; i++) {
				rankNum[i] = (5 - i) * 100 + 500;
			}
		}
	}

	/**
	 * Masks off the pointer index and folds the secondary actions into the primary ones.
	 * ACTION_POINTER_DOWN (5) becomes 0, ACTION_DOWN, and ACTION_POINTER_UP (6) becomes 1,
	 * ACTION_UP, so a second finger is handled like a first.
	 */
	private int getAction(int action) {
		return (action & MotionEvent.ACTION_MASK) % 5;
	}

	/**
	 * While the mission panel is up, the first press only closes it. After that, events go to the
	 * one- or two-pointer handler by pointer count.
	 */
	private void playTouch2_1(MotionEvent event) {
		int action = event.getAction();
		if (isDrawSup != -1) {
			switch (getAction(action)) {
			case MotionEvent.ACTION_DOWN:
				isDrawSup = -1;
				break;
			}
		} else {
			if (event.getPointerCount() == 1) {
				playTouchCount1(event);
			} else {
				playTouchCount2(event);
			}
		}
	}

	/**
	 * Works in logical coordinates. A press in the left pad starts steering, one in the right pad
	 * aims, one in the top-left 152×100 box pauses, and any other press outside the two pad
	 * squares requests a bomb at that point. Release resets both pads and stops the hero. A move
	 * drags whichever pad is owned, clamped to its circle.
	 */
	private void playTouchCount1(MotionEvent event) {
		int action = event.getAction();
		int x = (int) (event.getX() * LCD_WIDTH / ValsavioActivity.actWidth);
		int y = (int) (event.getY() * LCD_HEIGHT / ValsavioActivity.actHeight);
		int angle;
		int herolen;
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:

			if (isHitRound(x, y, KEY0ROUND, key0imgx, key0imgy, KEY0ROUND)) {
				key0point.x = x;
				key0point.y = y;
				angle = getAngle(x - key0imgx, y - key0imgy);
				herolen = getXYlength(x, y, key0imgx, key0imgy);
				keyleft[0] = angle;
				keyleft[1] = herolen;
				pointID[0] = (byte) event.getPointerId(0);

			} else if (isHitRound(x, y, KEY1ROUND, key1imgx, key1imgy,
					KEY1ROUND)) {
				key1point.x = x;
				key1point.y = y;
				angle = getAngle(x - key1imgx, y - key1imgy);
				hero.setHeroAngle(angle);
				pointID[1] = (byte) event.getPointerId(0);

			} else if (isHit(x, y, 0, 0, 152, 100)) {
				gamesecstate = Common.SEC_STOP;
				ExternalMethods.stopAd();
				ExternalMethods.showCenterAdView();
			} else if ((!isHit(x, y, 0, LCD_HEIGHT - keyImg[0].getHeight(),
					keyImg[0].getWidth(), keyImg[0].getHeight()))
					&& (!isHit(x, y, LCD_WIDTH - keyImg[0].getWidth(),
							LCD_HEIGHT - keyImg[0].getHeight(), keyImg[0]
									.getWidth(), keyImg[0].getHeight()))) {
				isbomb = true;
				bombXY.x = x;
				bombXY.y = y;
			}
			break;
		case MotionEvent.ACTION_UP:

			resetKey0Point();
			resetKey1Point();
			hero.setHeroDir(MyHero.DIR_NONE, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			if (pointID[0] != -1) {
				if (isHitRound(x, y, KEY0ROUND, key0imgx, key0imgy, KEY0ROUND)) {
					key0point.x = x;
					key0point.y = y;
				} else {
					// Outside the pad radius the knob is placed on the circle's edge by
					// getRoundXY, so the deflection length never exceeds KEY0ROUND.
					Point xy = getRoundXY(key0imgx, key0imgy, KEY0ROUND, x, y,
							KEY0ROUND);
					key0point.x = xy.x;
					key0point.y = xy.y;
				}
				keyleft[0] = getAngle(key0point.x - key0imgx, key0point.y
						- key0imgy);
				keyleft[1] = getXYlength(key0point.x, key0point.y, key0imgx,
						key0imgy);
			} else if (pointID[1] != -1) {
				if (isHitRound(x, y, KEY1ROUND, key1imgx, key1imgy, KEY1ROUND)) {
					key1point.x = x;
					key1point.y = y;
				} else {
					Point xy = getRoundXY(key1imgx, key1imgy, KEY1ROUND, x, y,
							KEY1ROUND);
					key1point.x = xy.x;
					key1point.y = xy.y;
				}
				angle = getAngle(key1point.x - key1imgx, key1point.y - key1imgy);
				hero.setHeroAngle(angle);
			}
			break;
		}
	}

	/**
	 * Checks every pointer on each event. Because getAction folds a secondary press into
	 * ACTION_DOWN, each pointer's position is tested again on every press, but a pad accepts a
	 * pointer only while unowned. MOVE events move only the pad whose owner id matches the
	 * pointer.
	 */
	private void playTouchCount2(MotionEvent event) {
		int action = event.getAction();
		int angle;
		for (int i = 0; i < event.getPointerCount(); i++) {
			int x = (int) (event.getX(i) * LCD_WIDTH / ValsavioActivity.actWidth);
			int y = (int) (event.getY(i) * LCD_HEIGHT / ValsavioActivity.actHeight);
			switch (getAction(action)) {
			case MotionEvent.ACTION_DOWN:

				if (isHitRound(x, y, KEY0ROUND, key0imgx, key0imgy, KEY0ROUND)) {
					if (pointID[0] == -1) {
						key0point.x = x;
						key0point.y = y;
						keyleft[0] = getAngle(x - key0imgx, y - key0imgy);
						keyleft[1] = getXYlength(x, y, key0imgx, key0imgy);
						pointID[0] = (byte) event.getPointerId(i);
					}
				} else if (isHitRound(x, y, KEY1ROUND, key1imgx, key1imgy,
						KEY1ROUND)) {
					if (pointID[1] == -1) {
						key1point.x = x;
						key1point.y = y;
						angle = getAngle(x - key1imgx, y - key1imgy);
						hero.setHeroAngle(angle);
						pointID[1] = (byte) event.getPointerId(i);
					}
				} else if (isHit(x, y, 0, 0, 152, 100)) {
					gamesecstate = Common.SEC_STOP;
					ExternalMethods.stopAd();
					ExternalMethods.showCenterAdView();
				} else if ((!isHit(x, y, 0, LCD_HEIGHT
						- keyImg[0].getHeight(), keyImg[0].getWidth(),
						keyImg[0].getHeight()))
						&& (!isHit(x, y, LCD_WIDTH - keyImg[0].getWidth(),
								LCD_HEIGHT - keyImg[0].getHeight(),
								keyImg[0].getWidth(), keyImg[0].getHeight()))) {
					isbomb = true;
					bombXY.x = x;
					bombXY.y = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (pointID[0] != -1 && pointID[0] == event.getPointerId(i)) {
					if (isHitRound(x, y, KEY0ROUND, key0imgx, key0imgy,
							KEY0ROUND)) {
						key0point.x = x;
						key0point.y = y;
					} else {
						Point xy = getRoundXY(key0imgx, key0imgy, KEY0ROUND,
								x, y, KEY0ROUND);
						key0point.x = xy.x;
						key0point.y = xy.y;
					}
					keyleft[0] = getAngle(
							key0point.x - key0imgx, key0point.y
									- key0imgy);
					keyleft[1] = getXYlength(key0point.x, key0point.y,
							key0imgx, key0imgy);
				} else if (pointID[1] != -1 && pointID[1] == event.getPointerId(i)) {
					if (isHitRound(x, y, KEY1ROUND, key1imgx, key1imgy,
							KEY1ROUND)) {
						key1point.x = x;
						key1point.y = y;
					} else {
						Point xy = getRoundXY(key1imgx, key1imgy, KEY1ROUND,
								x, y, KEY1ROUND);
						key1point.x = xy.x;
						key1point.y = xy.y;
					}
					angle = getAngle(
							key1point.x - key1imgx, key1point.y
									- key1imgy);
					hero.setHeroAngle(angle);
				}
				break;
			}
		}
		// For the raw ACTION_POINTER_UP action, which carries pointer index 0, a pad owned by id 0
		// is released.
		if (action == MotionEvent.ACTION_POINTER_UP) {
			if (pointID[0] != -1 && pointID[0] == 0) {
				resetKey0Point();
				hero.setHeroDir(MyHero.DIR_NONE, 0);
				pointID[0] = -1;
			} else if (pointID[1] != -1 && pointID[1] == 0) {
				resetKey1Point();
				pointID[1] = -1;
			}
		} else if (action == MotionEvent.ACTION_POINTER_1_UP) {
			if (pointID[0] != -1 && pointID[0] == 1) {
				resetKey0Point();
				hero.setHeroDir(MyHero.DIR_NONE, 0);
			} else if (pointID[1] != -1 && pointID[1] == 1) {
				resetKey1Point();
			}
		}
	}

	/**
	 * Any press leaves the title screen for the menu. The title and loading bitmaps are released,
	 * since no later screen draws them.
	 */
	private void openTouch(MotionEvent event) {
		int action = event.getAction();
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:
			gamestate = Common.GAMEMENU;
			isKeyDwon = -1;
			sound.startSoundPool(1);
			openImg = null;
			loadingImg[0] = null;
			loadingImg[1] = null;
			loadingImg[2] = null;
			loadingImg[3] = null;
			loadingImg[4] = null;
			ExternalMethods.stopAd();
			ExternalMethods.setAdView((byte) 1);
			ExternalMethods.showAdView();
			break;
		default:
			isKeyDwon = -1;
			break;
		}
	}

	/**
	 * Uses raw screen coordinates against the scaled rectangles. A press records the button under
	 * the finger (0..4, or 6 for the bottom-right exit box sized from exitStrImg). Release turns
	 * it into -2 and menuSelectIndex for ontimerMenu. Touches are ignored while the demo banner is
	 * showing.
	 */
	private void menuTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		if (isdemo && demoIndex > 0) {
			return;
		}
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:
			for (int i = 0; i < 5; i++) {
				if (isHit(x, y, ValsavioActivity.actWidth / 2 - menuTouchRectW / 2,
						menuTouchY[i], menuTouchRectW, menuTouchRectH)) {
					isKeyDwon = (byte) i;
					return;
				}
			}
			int w1 = exitStrImg.getWidth() * ValsavioActivity.actWidth / LCD_WIDTH;
			int h1 = exitStrImg.getHeight() * ValsavioActivity.actHeight / LCD_HEIGHT;
			if (isHit(x, y, ValsavioActivity.actWidth - w1, ValsavioActivity.actHeight - h1, w1, h1)) {
				isKeyDwon = 6;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isKeyDwon != -1) {
				menuSelectIndex = isKeyDwon;
				isKeyDwon = -2;
			}
			// The bottom-left icon boxes are tested on every release, whether or not a menu button
			// was pressed.
			w1 = ValsavioActivity.actWidth * 68 / LCD_WIDTH;
			h1 = ValsavioActivity.actHeight * 68 / LCD_HEIGHT;
			if(isHit(x, y, 0, ValsavioActivity.actHeight - h1, w1, h1)){
				ExternalMethods
				.gotoRanker("YOUR_GAME_ID", 1, (byte) 2);
			}else if(isHit(x, y, 75, ValsavioActivity.actHeight - h1, w1, h1)){
				ExternalMethods
				.gotoMoreGame("YOUR_GAME_ID", 1, (byte) 1);
			}
			
			break;
		}
		lvlupY = -1;
	}

	/**
	 * A press on a tile stores its level index, and ontimerChooseMap acts on it on the next tick
	 * without waiting for release. A press on the back box stores 21 and marks it held; release
	 * then turns it into -2.
	 */
	private void mapTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 5; j++) {
					int x1 = (j * 150 + chooseMapX) * ValsavioActivity.actWidth / LCD_WIDTH;
					int y1 = (i * 80 + chooseMapY) * ValsavioActivity.actHeight / LCD_HEIGHT;
					int w1 = ValsavioActivity.actWidth * 104 / LCD_WIDTH;
					int h1 = ValsavioActivity.actHeight * 62 / LCD_HEIGHT;
					if (isHit(x, y, x1, y1, w1, h1)) {
						isKeyDwon = (byte) (i * 5 + j);
						mapselectIndex = false;
						sound.startSoundPool(1);
						return;
					}
				}
			}
			int w1 = exitStrImg.getWidth() * ValsavioActivity.actWidth / LCD_WIDTH;
			int h1 = exitStrImg.getHeight() * ValsavioActivity.actHeight / LCD_HEIGHT;
			if (isHit(x, y, ValsavioActivity.actWidth - w1, ValsavioActivity.actHeight - h1, w1, h1)) {
				isKeyDwon = 21;
				mapselectIndex = true;
				sound.startSoundPool(1);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isKeyDwon == 21) {
				if (mapselectIndex == true) {
					isKeyDwon = -2;
					mapselectIndex = false;
				}
			}
			break;
		}
	}

	/**
	 * Closes the about overlay when the bottom-right box, sized from exitStrImg, is pressed.
	 */
	private void aboutTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:
			int w1 = exitStrImg.getWidth() * ValsavioActivity.actWidth / LCD_WIDTH;
			int h1 = exitStrImg.getHeight() * ValsavioActivity.actHeight / LCD_HEIGHT;
			if (isHit(x, y, ValsavioActivity.actWidth - w1, ValsavioActivity.actHeight - h1, w1, h1)) {
				gamesecstate = Common.SEC_NULL;
				sound.startSoundPool(1);
			}
			break;
		}

	}

	/**
	 * Button boxes mirror drawContinue, 100 pixels apart. The first clears the overlay before
	 * initPlayData, so the level restarts without carried weapons; the second returns to the menu.
	 */
	private void continueTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:

			for (int i = 0; i < 2; i++) {
				int x1 = contX * ValsavioActivity.actWidth / LCD_WIDTH;
				int y1 = (contY + i * 100) * ValsavioActivity.actHeight / LCD_HEIGHT;
				int w1 = ValsavioActivity.actWidth * 192 / LCD_WIDTH;
				int h1 = ValsavioActivity.actHeight * 59 / LCD_HEIGHT;
				if (isHit(x, y, x1, y1, w1, h1)) {
					switch (i) {
					case 0:
						gamesecstate = Common.SEC_NULL;
						initPlayData();
						break;
					case 1:
						gamesecstate = Common.SEC_NULL;
						gamestate = Common.GAMEMENU;
						isKeyDwon = -1;
						ExternalMethods.stopAd();
						ExternalMethods.setAdView((byte) 1);
						ExternalMethods.showAdView();
						break;
					}
					sound.startSoundPool(1);
					return;
				}
			}
			break;
		}

	}

	/**
	 * The back box closes help; a press anywhere else flips between the two pages.
	 */
	private void helpTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:
			int w1 = exitStrImg.getWidth() * ValsavioActivity.actWidth / LCD_WIDTH;
			int h1 = exitStrImg.getHeight() * ValsavioActivity.actHeight / LCD_HEIGHT;
			if (isHit(x, y, ValsavioActivity.actWidth - w1, ValsavioActivity.actHeight - h1, w1, h1)) {
				gamesecstate = Common.SEC_NULL;
				sound.startSoundPool(1);
				break;
			}
			if (++helpIndex > 1) {
				helpIndex = 0;
			}
			break;
		}

	}

	/**
	 * The music toggle restarts the track for the current screen or pauses both. The sound toggle
	 * flips sound.effects. The back button is checked last.
	 */
	private void optionTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:
			int x1 = optionTouXYWH[0] * ValsavioActivity.actWidth / LCD_WIDTH;
			int y1 = optionTouXYWH[1] * ValsavioActivity.actHeight / LCD_HEIGHT;
			int w1 = optionTouXYWH[2] * ValsavioActivity.actWidth / LCD_WIDTH;
			int h1 = optionTouXYWH[3] * ValsavioActivity.actHeight / LCD_HEIGHT;
			if (isHit(x, y, x1, y1, w1, h1)) {
				sound.music = !sound.music;
				if (sound.music) {
					sound.startSoundPool(1);
					if (gamestate == Common.GAMEPLAY) {
						sound.startPlayer(0);
					} else {
						sound.startPlayer(1);
					}
				} else {
					sound.paused(0);
					sound.paused(1);
				}
				return;
			}

			x1 = optionTouXYWH[4] * ValsavioActivity.actWidth / LCD_WIDTH;
			y1 = optionTouXYWH[5] * ValsavioActivity.actHeight / LCD_HEIGHT;
			w1 = optionTouXYWH[6] * ValsavioActivity.actWidth / LCD_WIDTH;
			h1 = optionTouXYWH[7] * ValsavioActivity.actHeight / LCD_HEIGHT;
			if (isHit(x, y, x1, y1, w1, h1)) {
				sound.effects = !sound.effects;
				sound.startSoundPool(1);
				return;
			}
			// The back box here is sized from menubackImg[2], while the other overlays size theirs
			// from exitStrImg.
			w1 = menubackImg[2].getWidth() * ValsavioActivity.actWidth / LCD_WIDTH;
			h1 = menubackImg[2].getHeight() * ValsavioActivity.actHeight / LCD_HEIGHT;
			if (isHit(x, y, ValsavioActivity.actWidth - w1, ValsavioActivity.actHeight - h1, w1, h1)) {
				gamesecstate = Common.SEC_NULL;
				sound.startSoundPool(1);
			}

			break;
		}

	}

	/**
	 * Closes the ranking overlay when the bottom-right box is pressed.
	 */
	private void rankTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:
			int w1 = exitStrImg.getWidth() * ValsavioActivity.actWidth / LCD_WIDTH;
			int h1 = exitStrImg.getHeight() * ValsavioActivity.actHeight / LCD_HEIGHT;
			if (isHit(x, y, ValsavioActivity.actWidth - w1, ValsavioActivity.actHeight - h1, w1, h1)) {
				gamesecstate = Common.SEC_NULL;
				sound.startSoundPool(1);
			}
			break;
		}

	}

	/**
	 * Four buttons 70 pixels apart, mirroring drawStop: resume, options, help, and back to the
	 * menu.
	 */
	private void stopTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:

			for (int i = 0; i < 4; i++) {
				int x1 = stopX * ValsavioActivity.actWidth / LCD_WIDTH;
				int y1 = (stopY + i * 70) * ValsavioActivity.actHeight / LCD_HEIGHT;
				int w1 = ValsavioActivity.actWidth * 192 / LCD_WIDTH;
				int h1 = ValsavioActivity.actHeight * 59 / LCD_HEIGHT;
				if (isHit(x, y, x1, y1, w1, h1)) {
					switch (i) {
					case 0:
						gamesecstate = Common.SEC_NULL;
						break;
					case 1:
						gamesecstate = Common.SEC_OPTION;
						break;
					case 2:
						gamesecstate = Common.SEC_HELP;
						break;
					case 3:
						gamesecstate = Common.SEC_NULL;
						gamestate = Common.GAMEMENU;
						isKeyDwon = -1;
						ExternalMethods.stopAd();
						ExternalMethods.setAdView((byte) 1);
						ExternalMethods.showAdView();
						break;
					}
					sound.startSoundPool(1);
					break;
				}
			}
			break;
		}
	}

	/**
	 * Back first closes an open exit dialog. In play it pauses, leaves the new-rank overlay for
	 * the menu, or closes any other overlay back to play; the win overlay ignores it. Elsewhere it
	 * closes an overlay, goes from the map to the menu, or asks to exit. Home and menu keys pause
	 * play before default handling. Repeats are ignored, so a held key acts once.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (isexit) {
				isexit = false;
				isexitdown = false;
			} else {
				if (gamestate == Common.GAMEPLAY) {
					if (gamesecstate == Common.SEC_NULL) {
						gamesecstate = Common.SEC_STOP;
						ExternalMethods.stopAd();
						ExternalMethods.showCenterAdView();
					} else if (gamesecstate != Common.SEC_WIN) {
						if (gamesecstate == Common.SEC_NEWRANK) {
							gamesecstate = Common.SEC_NULL;
							gamestate = Common.GAMEMENU;
							isKeyDwon = -1;
							ExternalMethods.stopAd();
							ExternalMethods.setAdView((byte) 1);
							ExternalMethods.showAdView();
						} else {
							gamesecstate = Common.SEC_NULL;
							gamestate = Common.GAMEPLAY;
							isKeyDwon = -1;
							ExternalMethods.stopAd();
						}
					}

				} else if (gamesecstate != Common.SEC_NULL) {
					gamesecstate = Common.SEC_NULL;
				} else {
					switch (gamestate) {
					case Common.GAMEMENU:
						isexit = true;
						break;
					case Common.CHOOSEMAP:
						gamestate = Common.GAMEMENU;
						isKeyDwon = -1;
						ExternalMethods.stopAd();
						ExternalMethods.setAdView((byte) 1);
						ExternalMethods.showAdView();
						break;
					case Common.GAMEOPEN:
						isexit = true;
						break;
					default:
						isexit = true;
						break;
					}
				}
			}
		} else if ((keyCode == KeyEvent.KEYCODE_HOME
				|| keyCode == KeyEvent.KEYCODE_MENU)
				&& event.getRepeatCount() == 0) {
			if (gamestate == Common.GAMEPLAY) {
				if (gamesecstate == Common.SEC_NULL) {
					gamesecstate = Common.SEC_STOP;
				}
			}
			handled = super.onKeyDown(keyCode, event);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * While the exit dialog is up, it takes every touch, in logical coordinates: the left box
	 * confirms by setting isexitdown, and the right box cancels. Otherwise the overlay handler, or
	 * the main screen handler when none is open, gets the event. Returning true keeps the whole
	 * gesture coming to this view.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (isexit) {
			if ((gamestate != Common.GAMEOPEN) && (gamestate != Common.GAMELOADING)) {
				{
					int action = event.getAction();
					int x = (int) (event.getX() * LCD_WIDTH / ValsavioActivity.actWidth);
					int y = (int) (event.getY() * LCD_HEIGHT / ValsavioActivity.actHeight);
					int x0 = (LCD_WIDTH - secBackImg.getWidth()) >> 1;
					int y0 = (LCD_HEIGHT - secBackImg.getHeight()) >> 1;
					int x1 = x0 + 5;
					int x2 = x0 + secBackImg.getWidth() - 45;
					int y1 = y0 + secBackImg.getHeight() - 30;
					int y2 = y1;
					switch (getAction(action)) {
					case MotionEvent.ACTION_DOWN:
						if (isHit(x, y, x1, y1, 40, 25)) {
							isexitdown = true;
						} else if (isHit(x, y, x2, y2, 40, 25)) {
							isexit = false;
						}
						break;
					}
				}
			}
		} else {
			if (gamesecstate != Common.SEC_NULL) {
				switch (gamesecstate) {
				case Common.SEC_STOP:
					stopTouch(event);
					break;
				case Common.SEC_ABOUT:
					aboutTouch(event);
					break;
				case Common.SEC_OPTION:
					optionTouch(event);
					break;
				case Common.SEC_HELP:
					helpTouch(event);
					break;
				case Common.SEC_CONTINUE:
					continueTouch(event);
					break;
				case Common.SEC_RANK:
					rankTouch(event);
					break;
				case Common.SEC_NEWRANK:
					newRankTouch(event);
					break;

				}
			} else {
				switch (gamestate) {
				case Common.GAMEMENU:
					menuTouch(event);
					break;
				case Common.GAMEPLAY:
					playTouch2_1(event);
					break;
				case Common.CHOOSEMAP:
					mapTouch(event);
					break;
				case Common.GAMEOPEN:
					openTouch(event);
					break;
				}
			}
		}
		return true;
	}

	/**
	 * Box positions are computed as in onTouchEvent: 40×25 boxes at the bottom-left and
	 * bottom-right of the centred panel. Both places must change together.
	 */
	public void drawExit() {
		int x0 = (LCD_WIDTH - secBackImg.getWidth()) >> 1;
		int y0 = (LCD_HEIGHT - secBackImg.getHeight()) >> 1;
		int x1 = x0 + 5;
		int x2 = x0 + secBackImg.getWidth() - 45;
		int y1 = y0 + secBackImg.getHeight() - 30;
		int y2 = y1;
		drawImage(buffercanvas, secBackImg, x0, y0, gamepaint, MODE_TOP);
		setColor(gamepaint, 0xffffff);
		drawString("确定退出吗?", (LCD_WIDTH - getStrW("确定退出吗?", gamepaint)) >> 1, 240
				- FONT_HEIGHT, buffercanvas, gamepaint);
		setColor(gamepaint, 0x00);
		fillRect(buffercanvas, gamepaint, x1, y1, 40, 25);
		fillRect(buffercanvas, gamepaint, x2, y2, 40, 25);
		setColor(gamepaint, 0xff0000);
		drawString(Common.OKstr[0], x1 + 5, y1 + 20, buffercanvas, gamepaint);
		drawString(Common.OKstr[1], x2 + 5, y2 + 20, buffercanvas, gamepaint);
	}

	/**
	 * Stores the current state and the level rows under keys "levelsData[i][j]". The value under
	 * "levelsData" is -1 when no level is loaded, else the row count.
	 */
	public void saveActivity(Bundle saveState) {
		saveState.putByte("state", gamestate);
		saveState.putByte("secstate", gamesecstate);
		saveState.putInt("playtime", playtime);
		saveState.putByte("lvlnum", lvlnum);
		saveState.putByte("chooseMode", chooseMode);
		saveState.putInt("score", score);
		if (levelsData != null) {
			saveState.putInt("levelsData", levelsData.length);
			for (int i = 0; i < levelsData.length; i++) {
				for (int j = 0; j < 4; j++) {
					saveState
							.putShort("levelsData[" + i + "][" + j + "]",
									levelsData[i][j]);
				}
			}
		} else {
			saveState.putInt("levelsData", -1);
		}
	}

	/**
	 * Restores only the fields saveActivity wrote. Entities, the hero, levelsIndex and the images
	 * keep whatever their static fields already hold.
	 */
	public void readActivity(Bundle saveState) {
		gamestate = saveState.getByte("state");
		gamesecstate = saveState.getByte("secstate");
		playtime = saveState.getInt("playtime");
		lvlnum = saveState.getByte("lvlnum");
		chooseMode = saveState.getByte("chooseMode");
		score = saveState.getInt("score");
		if (saveState.getInt("levelsData") == -1) {
			levelsData = null;
		} else {
			// The row count is stored under "levelsData".
			levelsData = new short[saveState.getInt("levelsData")][4];
			for (int i = 0; i < levelsData.length; i++) {
				for (int j = 0; j < 4; j++) {
					levelsData[i][j] = saveState.getShort("levelsData[" + i
							+ "][" + j + "]");
				}
			}
		}
	}

	/**
	 * Expects a short row count followed by that many rows of four big-endian shorts, as
	 * DataInputStream reads them. A read error is swallowed, leaving levelsData null if it failed
	 * before allocation, or partly filled otherwise.
	 */
	private void readLevelFile(Activity act, int id) {
		levelsData = null;
		DataInputStream in = null;
		in = new DataInputStream(act.getResources().openRawResource(id));
		try {
			int len = in.readShort();
			levelsData = new short[len][4];
			for (int i = 0; i < len; i++) {
				for (int j = 0; j < 4; j++) {
					levelsData[i][j] = in.readShort();
				}
			}
			in.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Size changes need no work, because the frame is drawn at logical size and scaled to the
	 * activity size.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * A new thread is created each time the surface appears, after threadrun is set so its loop
	 * runs.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		gamethread = new TutorialThread(getHolder(), this);
		threadrun = true;
		gamethread.start();
	}

	/**
	 * Loop flag of the render thread. The UI side clears it in hideNotify and surfaceDestroyed.
	 */
	public boolean threadrun = true;

	/**
	 * Stops the loop and waits for the thread's current pass to finish, retrying the join if
	 * interrupted, so no draw touches a destroyed surface. Play without an overlay is then paused
	 * so it does not resume mid-action.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		threadrun = false;
		boolean joined = true;
		while (joined) {
			try {
				gamethread.join();
				joined = false;
			} catch (InterruptedException e) {
			}
		}
		if ((gamestate == Common.GAMEPLAY) && (gamesecstate == Common.SEC_NULL)) {
			gamesecstate = Common.SEC_STOP;
			ExternalMethods.stopAd();
			ExternalMethods.showCenterAdView();
		}
		sound.paused(1);
		sound.paused(0);
	}

	/**
	 * Inner class, so it reads the outer threadrun, isexit and gamestate directly.
	 */
	class TutorialThread extends Thread {
		private SurfaceHolder surfaceHolder;
		private GameCanvas gameView;

		public TutorialThread(SurfaceHolder surfaceHolder, GameCanvas gameView) {
			this.surfaceHolder = surfaceHolder;
			this.gameView = gameView;
		}

		/**
		 * Each pass ticks, then draws, then sleeps out the rest of 50 ms: a pass taking 18 ms
		 * sleeps 32. A pass over 50 ms sleeps 1 ms. An exception in the tick or draw is swallowed,
		 * so the loop keeps running.
		 */
		public void run() {
			while (threadrun) {
				Canvas c = null;
				long starttime = System.currentTimeMillis();
				try {
					// Exiting closes ads and returns, ending the thread: at once on the title and
					// loading screens, elsewhere only after the dialog's confirm box was pressed.
					if (isexit) {
						if ((gamestate == Common.GAMEOPEN) || (gamestate == Common.GAMELOADING)) {
							ExternalMethods.closeAd();
							ExternalMethods.quitInfo();
							return;
						} else {
							if (isexitdown) {
								ExternalMethods.closeAd();
								ExternalMethods.quitInfo();
								return;
							}
						}
					} else {
						gameView.onTimer();
					}
				} catch (Exception e) {
				}
				try {
					c = surfaceHolder.lockCanvas(null);
					gameView.onDraw(c);
				} catch (Exception e) {
				}
				// Posts the frame only if the lock returned a canvas.
				if (c != null) {
					surfaceHolder.unlockCanvasAndPost(c);
				}
				int time = (int) (System.currentTimeMillis() - starttime);
				if (time < 50) {
					try {
						Thread.sleep(50 - time);
					} catch (Exception e) {
					}
				} else {
					try {
						Thread.sleep(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}

package com.galsatix.mahjong.alldpi;

import android.text.format.DateUtils;
import android.util.Log;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.DevtodevHelper;
import com.galsatix.mahjong.GameProgress;
import com.galsatix.mahjong.Graphics;
import com.galsatix.mahjong.Image;
import com.galsatix.mahjong.MIDlet;
import com.galsatix.mahjong.R;
import com.galsatix.mahjong.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Board state, level loading, deal planning, rendering and input all live in this one class;
 * static members such as level, mode and the board dimensions are reached both directly and
 * through Game., so the dimension fields describe whatever tower size init last saw.
 */
public class Game extends ScreenObject {

	///////////////////
	// MODES AND STATES
	///////////////////
    static final int MODE_CLASSIC = 0;
    static final int MODE_TIME = 1;
    static final int MODE_CHALLENGE = 2;
    static final int MODE_MULTIPLAYER = 3;
    /**
     * The four tutorial modes are consecutive so range tests from MODE_TUTORIAL_1 to
     * MODE_TUTORIAL_4 work; actionFire steps mode forward by one after each match, and draw picks
     * each step's text as string 275 + mode.
     */
    static final int MODE_TUTORIAL_1 = 4;
    static final int MODE_TUTORIAL_2 = 5;
    static final int MODE_TUTORIAL_3 = 6;
    static final int MODE_TUTORIAL_4 = 7;
    static final int MODE_ENDLESS = 8;
    static final int MODE_DAILY_CHALLENGE = 9;
    static final int MODE_PUZZLE = 10;

	/**
	 * These values are written to the save as plain ints by save and read back by load, so
	 * renumbering them makes older saves restore into a different state.
	 */
	static final int	STATE_NONE=0;
	static final int	STATE_SELECT_LEVEL=1;
	static final int	STATE_START=2;
	static final int	STATE_PLAY=3;
	static final int	STATE_LOSE=5;
	static final int	STATE_WIN=4;
	static final int	STATE_TUTORIAL=7;
    static final int STATE_WIN_TUTORIAL = 12;
    static final int STATE_ENDLESS_NEXT_LEVEL = 13;
    static final int STATE_MULTIPLAYER_WIN = 8;
    static final int STATE_MULTIPLAYER_LOSE = 9;
    static final int STATE_MULTIPLAYER_SHUFFLE = 10;
    static final int STATE_MULTIPLAYER_COUNTDOWN = 11;
    static final int STATE_PUZZLE_NEXT_LEVEL = 14;

	/**
	 * buttonType and buttonPressedFrames give a short pressed look: tickKeys2 and hint set the
	 * frame count to 2, tick counts it down, and draw shifts the pressed arrow by one pixel while
	 * it is above 0; BUTTON_HINT also gates the remaining-moves text shown with the hint effect.
	 */
	static final int BUTTON_NONE = 0;
	static final int BUTTON_ARROW_LEFT = 1;
	static final int BUTTON_ARROW_RIGHT = 2;
	static final int BUTTON_HINT = 3;

	// indexes in a fly record
	static final int FLY_POS = 0;
	/**
	 * FLY_POS holds the floor-plane cell index while the tile is still lifting, and tick sets it
	 * to -1 when sliding begins, which moves its drawing from the per-cell loop of draw to the
	 * final loop that paints tiles above everything else.
	 */
	static final int FLY_LIFT = 2;
	static final int FLY_TYPE = 3;
	static final int FLY_XX = 4;
	static final int FLY_YY = 5;
	static final int FLY_STEP = 6;
	static final int FLY_SIZE = 7;

	/**
	 * A put record is {cell index, tile type}: a byte[] when getTowerSize() is 0, where
	 * putNextDice reads the index with & 0xFF because the 160 cells of that tower exceed 127, and
	 * an int[] for the other tower sizes.
	 */
	static final int PUT_POS = 0;
	static final int PUT_TYPE = 1;
	static final int PUT_SIZE = 2;

	static final int NUM_WIN_COUNT = 4;

	
	//////////
	// DICES
	//////////
	static final int LEVEL_FLOORS=4;
	int levelFloors;				// level depths in floors
	static int levelHeight;					// level height in dices
	static int levelWidth;					// level width in dices
	static int levelSize;					// levelWidth*levelHeight*levelFloors
	static int floorSize;					// levelWidth*levelHeight
	int dicesPlaced;				// ammount of dices placed
	/**
	 * Tiles still on the board: actionFire lowers it by 2 per match, tick declares a win once it
	 * reaches 0 and no tile is flying, and checkAllUnpaired recounts it from levelData.
	 */
	public int dicesCount;				// ammount of dices at all
	/**
	 * A freshly loaded shape marks tile slots DICE_UNDEFINED and empty cells DICE_NONE; dealing
	 * replaces DICE_UNDEFINED with a tile type from 0 upward, which draw also passes to
	 * Sprites.draw as the face sprite.
	 */
	byte[] levelData;
	
	/**
	 * Every negative value is a non-tile, so tests like levelData[i] >= 0 mean the cell holds a
	 * dealt tile; the order DICE_UNDEFINED < DICE_NONE < DICE_TEMP matters to isTruePlace(int),
	 * which compares against DICE_TEMP.
	 */
	static final int DICE_TEMP=-1;		// dice temporary
	static final int DICE_NONE=-2;		// dice empty
	static final int DICE_UNDEFINED=-3;	// dice undefined
	
	/**
	 * Both level loaders set these to 3, one shadow step per upper floor; draw adds that many
	 * shadow widths of margin so dice on the top floor, drawn up and left of their cell, stay
	 * inside gameWidth and gameHeight.
	 */
	int levelAddWidth, levelAddHeight;		// additional horizontal and vertical dices
	
	/**
	 * Index of the current level, kept between 0 and 166 by the picker code; getLevelName adds 49
	 * to find its display string and getLevel reports it 1-based.
	 */
	public static int level;
	public static int level_classic;						// current classic level
	public static int level_challenge;					// current challenge level
	public static int level_timed;						// current timed level
	public static int endless_tower_number;				// Endless mode
	public static int puzzle_number;
	static int mode;						// MODE_ - see above
	public int state;								// STATE_ - see above
	
	/**
	 * Row pitch of the daily calendar; drawLevelSelectCalendar sets it and pointerPressed maps
	 * taps to days with the same value, so tap hit-testing matches the last drawn calendar.
	 */
	public static int CalendarLineHeight;
	
	int gameLeft, gameTop;		// left top corner of board
    /**
     * Recomputed on every draw from the dice size and margins; the pointer handlers, hint and the
     * pass bar read the values of the last frame.
     */
    int gameWidth, gameHeight;

	
    /**
     * Wrapped lines of text_original for the win, lose and tutorial screens; they are rebuilt
     * whenever the message is set and again in draw after the orientation flag changes.
     */
    String[] drawStrings;
	int cursorX, cursorY;					// cursor X and Y position (in dices)
	boolean cursorVisible;
	
	/**
	 * Cell of the first tile of a pending pair; -1 in selectedX means nothing is selected, and
	 * actionFire, hint, shake, restart and the play start reset it.
	 */
	int selectedX, selectedY;

    int gameLeft2, gameTop2;				// left top corner (+shifts)
	
	/**
	 * Active float[FLY_SIZE] records of removed tiles; tick moves and drops them, and the win and
	 * lose checks in tick wait until the vector is empty.
	 */
	Vector flys;
	
	/**
	 * Every pair of free tiles with equal type as byte[4] {x1, y1, x2, y2}, rebuilt by
	 * makeCanSelectArray; an empty vector during play makes tick switch to the lose state.
	 */
	Vector moves;
	/**
	 * puts is the queue putNextDice drains while dealing; puts2 is a copy of the first deal of a
	 * level, made when shake runs with prevent set, so restart can replay it and save can store
	 * it.
	 */
	Vector puts, puts2;
	/**
	 * Shape of the level being scrolled away in single-preview mode, painted sliding out while
	 * LevelScrollPercent eases back to 0.
	 */
	byte[] PrevLevelData;
	
	/**
	 * Index into moves of the pair last hinted: makeCanSelectArray starts it at a random pair, or
	 * -1 with no pairs, and hint steps it forward through the list.
	 */
	int hintNumber;
	int hintFrames;
	/**
	 * The shown pair as {x1, y1, x2, y2} or null; cursor moves, actionFire, restart and several
	 * mode changes clear it.
	 */
	byte[] hint;
	/**
	 * Vertical bands computed in draw: clientTop and clientBottom enclose the area between the top
	 * panel and the soft buttons, and topHeight and bottomHeight split the spare height above and
	 * below the board.
	 */
	int clientHeight, clientTop, clientBottom, topHeight, bottomHeight;

	/**
	 * Chooses the follow-up after the last tutorial step in command: 1 and 2 open fixed menus, any
	 * other value starts level 0 in classic mode or opens menu 47, depending on
	 * App.levelFromTutorial().
	 */
	int TutorialEntry;
	int buttonType, buttonPressedFrames;
	/**
	 * Milliseconds of play; appendTime adds at most 200 per call, hints and shuffles add
	 * penalties, and one hour (60*60*1000) is both the timed-mode limit and the "no time recorded"
	 * value in Settings.bestTimes.
	 */
	private int time;
	/**
	 * Challenge countdown starting at Const.PASS_MAX_TIME; each match adds PASS_MAX_TIME_ADD up to
	 * that maximum, and tick ends a challenge game as lost when it reaches 0.
	 */
	private int passTime;
	/**
	 * Bonus ceiling for the next match: set to getMaxBonus when play starts and after each match,
	 * and cleared to 0 by a hint so the following match earns nothing extra.
	 */
	private int bonus;
	private int score;
	/**
	 * Milliseconds gathered toward the dealing rhythm: tick places four tiles for every 25 ms
	 * collected.
	 */
	private int tickTime;
	/**
	 * Challenge level unlocked by this win, or -1; tick sets it before Settings.checkLevelUp so
	 * the win text can name it.
	 */
	int openedLevel;
	int Multiplayer_OpponentScore;
	public static boolean paused;
	/**
	 * Two ints per floor-plane cell in row order: the type of the column's top tile if it is free,
	 * else DICE_NONE, followed by the top floor index (-1 for an empty column); draw fades tiles
	 * from it and makeCanSelectArray builds moves from it.
	 */
	int[] canSelectArray;
	/**
	 * Pixel width of the bonus label, measured once with a two-digit sample and cached while
	 * nonzero.
	 */
	private int bonusWidth;
	/**
	 * Page or preview slide offset in percent of the activity width: paging sets it to +100 or
	 * -100, tick eases it back to 0, and tickKeys2 refuses a new page turn until it is 0.
	 */
	static float LevelScrollPercent;
	/**
	 * Set when a press lands on the board on the win screen, so only a press and release on the
	 * board confirm it through command(0).
	 */
	boolean pointer_pressed_win;
	/**
	 * Set by startTutorial so the next draw shows a hint once it has laid out the board; draw
	 * clears it before calling hint.
	 */
	boolean needHint = true;
	/**
	 * Cleared when a drag already turned a page, so the release that ends the drag does not also
	 * pick or start a level; pointerReleased sets it back.
	 */
	boolean HandleClick = true;
	/**
	 * Row height of the thumbnail grid, assigned as a side effect while draw lays out thumbnails,
	 * and read by both pointer handlers for hit-testing.
	 */
	int gridRowPitch;

	/**
	 * Registers under the SO_GAME id of the base class and resets all fields through init.
	 */
	Game() {
		super(SO_GAME);
		init();
	}
	
	/**
	 * Resets per-session fields and recomputes the board dimensions from getTowerSize(); the
	 * static sizes are only refreshed here, and the four thumbnail caches and canSelectArray are
	 * dropped so they are rebuilt for the new size.
	 */
	public void init() {
		flys = new Vector();
		state = STATE_NONE;
		
		paused = true;
		levelFloors = LEVEL_FLOORS;
		
		// Example: tower size 2 gives 10 by 8 cells, floorSize 80 and levelSize 320.
		levelHeight = getLevelHeight();
		levelWidth = getLevelWidth();
		floorSize = levelWidth * levelHeight;
        levelSize = floorSize * levelFloors;
        canSelectArray = null;

		selectedX = -1;
		visible = false;
		cursorVisible = false;
		LevelScrollPercent = 0;
		needHint = false;
		pointer_pressed_win = false;
		Vertical = App.Vertical;
		level_images_vertical_unlocked = null;
		level_images_vertical_locked = null;
		level_images_horizontal_unlocked = null;
		level_images_horizontal_locked = null;
		tickTime = 0;
	}
	
	/**
	 * Day permutation tables used by readLevelFromDay, one set per group of years and one table
	 * per month length; each has 31 entries indexed by the zero-based day, so any day of any month
	 * stays inside the table.
	 */
	static int[] month_2020_28 = {13, 20, 15, 0, 3, 22, 19, 14, 4, 8, 26, 12, 21, 23, 2, 1, 11, 17, 27, 9, 24, 18, 16, 6, 7, 10, 5, 25, 0, 1, 2};
	static int[] month_2020_29 = {8, 14, 24, 7, 17, 6, 4, 3, 11, 10, 28, 15, 25, 0, 21, 12, 27, 18, 20, 5, 23, 2, 19, 22, 9, 16, 26, 13, 1, 0, 1};
	static int[] month_2020_30 = {21, 9, 22, 16, 1, 19, 0, 8, 7, 15, 26, 10, 4, 24, 5, 25, 17, 3, 11, 18, 28, 14, 27, 6, 29, 2, 13, 20, 12, 23, 0};
	static int[] month_2020_31 = {21, 2, 28, 9, 22, 26, 8, 4, 1, 10, 16, 6, 20, 14, 29, 25, 0, 17, 24, 19, 13, 3, 7, 15, 27, 30, 11, 12, 5, 18, 23};

	static int[] month_2021_28 = {5, 9, 15, 19, 16, 24, 13, 7, 14, 12, 27, 8, 4, 11, 26, 22, 21, 23, 10, 2, 6, 1, 20, 0, 3, 25, 17, 18, 0, 1, 2};
	static int[] month_2021_29 = {7, 12, 0, 26, 22, 3, 10, 14, 1, 27, 9, 19, 24, 2, 25, 15, 21, 13, 11, 20, 4, 6, 18, 8, 28, 23, 5, 16, 17, 0, 1};
	static int[] month_2021_30 = {27, 22, 26, 11, 18, 2, 17, 4, 10, 9, 16, 3, 1, 20, 23, 14, 5, 19, 29, 6, 28, 12, 7, 15, 25, 0, 21, 13, 24, 8, 0};
	static int[] month_2021_31 = {25, 24, 12, 10, 4, 15, 17, 19, 11, 18, 21, 3, 26, 30, 20, 16, 5, 14, 9, 28, 22, 29, 2, 6, 13, 0, 27, 7, 1, 8, 23};

	static int[] month_2023_28 = {26, 23, 1, 21, 5, 4, 12, 10, 24, 7, 19, 25, 22, 13, 2, 27, 11, 3, 20, 14, 15, 18, 6, 0, 8, 9, 16, 17, 0, 1, 2};
	static int[] month_2023_29 = {5, 3, 4, 6, 27, 17, 11, 18, 12, 21, 10, 9, 14, 7, 8, 2, 15, 23, 13, 0, 1, 16, 25, 19, 22, 26, 28, 24, 20, 0, 1};
	static int[] month_2023_30 = {11, 17, 5, 14, 7, 6, 21, 27, 2, 13, 15, 9, 8, 0, 3, 29, 23, 22, 18, 20, 19, 16, 25, 4, 26, 10, 28, 24, 1, 12, 0};
	static int[] month_2023_31 = {12, 19, 4, 27, 2, 7, 28, 21, 11, 25, 13, 3, 15, 16, 1, 5, 26, 20, 24, 6, 14, 30, 8, 23, 0, 17, 9, 29, 10, 18, 22};

	/**
	 * Today's zero-based day, month and year, taken by initDate; isDailyAvailable compares a
	 * board's date against them.
	 */
	static int current_date;
	static int current_month;
	static int current_year;

	/**
	 * Month and year the calendar shows; arrow keys and swipes move them one month at a time
	 * within the same year range getMonth accepts.
	 */
	static int daily_month;
	static int daily_year;

	/**
	 * Zero-based day and month chosen in the calendar; selected_month can differ from daily_month
	 * after paging, and startDailyLevel only starts when the two match.
	 */
	static int selected_date;
	static int selected_month;

	/**
	 * Thumbnail caches per orientation and lock state, filled lazily by draw; init sets them to
	 * null so a changed tower size or orientation builds new images.
	 */
	static Image[] level_images_vertical_locked;
	static Image[] level_images_horizontal_locked;
	static Image[] level_images_vertical_unlocked;
	static Image[] level_images_horizontal_unlocked;


	/**
	 * Paints the whole screen for the current state; the try around everything keeps a drawing
	 * failure from breaking the frame loop, and the tutorial hint runs only after layout fields
	 * were set.
	 */
	@Override
	public void draw(Graphics g) {
		try {
			int height = CoolFont.GAME.getHeight();
			g.drawImage(Images.get(App.Target.IMG_BACKGROUND), 0, 0, Graphics.LEFT | Graphics.TOP);
			drawCaption(g);

			// The picker uses small dice so a whole tower preview fits; dice_w and dice_h below
			// are the step between neighbouring dice, since each die's shadow strip overlaps the
			// next one.
			int diceWidth = App.Target.SPR_DICE_NORMAL_WIDTH;
			int diceHeight = App.Target.SPR_DICE_NORMAL_HEIGHT;
			int diceShadowSize = App.Target.DICE_SHADOW_SIZE;
			if (state == STATE_SELECT_LEVEL) {
				diceWidth = App.Target.SPR_DICE_SMALL_NORMAL_WIDTH;
				diceHeight = App.Target.SPR_DICE_SMALL_NORMAL_HEIGHT;
				diceShadowSize = App.Target.DICE_SMALL_SHADOW_SIZE;
			}

            int dice_w = diceWidth - diceShadowSize;
            int dice_h = diceHeight - diceShadowSize;
            // Example: 8 dice of width 40 with a 6 pixel shadow and levelAddWidth 3 give 8*34 +
            // 4*6 = 296 pixels.
            gameWidth = levelWidth * dice_w + (levelAddWidth + 1) * diceShadowSize;
            gameHeight = levelHeight * dice_h + (levelAddHeight + 1) * diceShadowSize;

			clientTop = App.Target.SPR_PANEL_TOP_HEIGHT;
			clientBottom = Screen.getHeight() - SoftButtons.getHeight();
			clientHeight = clientBottom - clientTop;

			// By default the board is centred; in the picker, more than four spare text heights
			// allow a two-line title centred above the board, otherwise the board sits one text
			// height below centre with a single line.
			topHeight = (clientHeight - gameHeight) / 2;
			boolean oneLine = true;
			if (state == STATE_SELECT_LEVEL) {
				if (clientHeight - gameHeight > height * 4) {
					oneLine = false;
					topHeight = (clientHeight - gameHeight) / 2;
				} else {
					topHeight = (clientHeight - gameHeight - height * 3) / 2 + height;
				}
			} else {
				// In challenge play the top band holds the pass bar: with three spare text heights
				// the board starts two heights down plus half the rest, with two it is centred,
				// and otherwise it starts one height down plus two thirds of what remains.
				if (mode == MODE_CHALLENGE) {
					topHeight = (clientHeight - gameHeight >= height * 3) ? (height * 2 + ((clientHeight - gameHeight - height * 3) / 2)) :
							( (clientHeight - gameHeight >= height * 2) ? (clientHeight - gameHeight) / 2 : (((clientHeight - gameHeight - height) * 2) / 3 + height) );
				}
			}

			// Fixed upward shifts in pixels for some screen size classes in the picker, some only
			// when MIDlet.isLocked() has a given value.
			if (state == STATE_SELECT_LEVEL && App.Target.SizeIndex == 2) {
				topHeight -= 20;
			}

			if (state == STATE_SELECT_LEVEL && App.Target.SizeIndex == 3 && !MIDlet.isLocked()) {
				topHeight -= 20;
			}

			if (state == STATE_SELECT_LEVEL && App.Target.SizeIndex == 6 && MIDlet.isLocked()) {
				topHeight -= 60;
			}

			if (state == STATE_SELECT_LEVEL && App.Target.SizeIndex == 7 && MIDlet.isLocked()) {
				topHeight -= 100;
			}

			// The board, topHeight and bottomHeight together fill clientHeight, so the bottom band
			// gets whatever topHeight leaves.
			bottomHeight = (clientHeight - gameHeight) - topHeight;

			gameLeft = (Screen.getWidth() - gameWidth) / 2;
			// gameTop is capped so the board's lower edge never goes below the soft-button bar,
			// even when topHeight asks for more.
			gameTop = Math.min(clientTop + topHeight, Screen.getHeight() - SoftButtons.getHeight() - gameHeight);

			// gameLeft2 and gameTop2 are the floor-0 origin; each higher floor is drawn one shadow
			// up and left of it.
			gameLeft2 = gameLeft + levelAddWidth * diceShadowSize;
			gameTop2 = gameTop + levelAddHeight * diceShadowSize;

			// The daily calendar replaces the rest of the picker, so nothing below runs in that
			// mode.
			if (mode == MODE_DAILY_CHALLENGE && state == STATE_SELECT_LEVEL) {
				drawLevelSelectCalendar(g, daily_year, daily_month);
				return;
			}

			if (state == STATE_SELECT_LEVEL) {
				CoolFont.TEXT.drawString(g, Strings.get(295), Screen.getWidth() / 2, Screen.getHeight() - SoftButtons.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			}

			// Thumbnail caches are created on first use with one slot per level, so a level index
			// beyond Target.MAX_LEVELS is skipped by the loops below.
			if (state == STATE_SELECT_LEVEL && Settings.View_Grid) {
				if (level_images_vertical_locked == null) {
					level_images_vertical_locked = new Image[Target.MAX_LEVELS];
				}
				if (level_images_vertical_unlocked == null) {
					level_images_vertical_unlocked = new Image[Target.MAX_LEVELS];
				}
				if (level_images_horizontal_locked == null) {
					level_images_horizontal_locked = new Image[Target.MAX_LEVELS];
				}
				if (level_images_horizontal_unlocked == null) {
					level_images_horizontal_unlocked = new Image[Target.MAX_LEVELS];
				}

				// Source size of a thumbnail: one die wider and taller than the board plus its
				// margins, scaled down by LevelImage.getLevelImage to the target size.
				int dw = (levelWidth + 1) * dice_w + (levelAddWidth + 1) * diceShadowSize;
				int dh = (levelHeight + 1) * dice_h + (levelAddHeight + 1) * diceShadowSize;

				// Portrait pages hold 9 thumbnails in a 3 by 3 grid and landscape pages 8 in a 4
				// by 2 grid; first_no is the first level of the page holding level, e.g. level 20
				// in portrait gives 18.
				if (App.Vertical) {
					int first_no = (level / 9) * 9;
					// Three thumbnail columns fill gameWidth across.
					double scale = (double) gameWidth / (double) (dw * 3);
					for (int i = 0; i < 9; i++) {
						int no = first_no + i;
						if (no >= Target.MAX_LEVELS) {
							break;
						}
						Image img;
						boolean locked = !Settings.levelUnlocked(no, mode);
						if (locked) {
							if (level_images_vertical_locked[no] == null) {
								level_images_vertical_locked[no] = LevelImage.getLevelImage(no, locked, dw, dh, (int) (dw * scale), (int) (dh * scale));
							}
							img = level_images_vertical_locked[no];
						} else {
							if (level_images_vertical_unlocked[no] == null) {
								level_images_vertical_unlocked[no] = LevelImage.getLevelImage(no, locked, dw, dh, (int) (dw * scale), (int) (dh * scale));
							}
							img = level_images_vertical_unlocked[no];
						}

						// i % 3 - 1 gives columns -1, 0 and 1 around the screen centre, moved by
						// the slide offset; i / 3 - 1 gives the rows above, at and below the board
						// centre.
						int left = (int) (Screen.getWidth() / 2 + (i % 3 - 1) * (int) (dw * scale) + LevelScrollPercent * App.activity.awidth / 100.0f);
						int top = gameTop + gameHeight / 2 + (i / 3 - 1) * (gridRowPitch = CoolFont.GAME.getHeight() + (int) (dh * scale)) - CoolFont.GAME.getHeight() / 2;

						g.drawImage(img, left, top, Graphics.HCENTER | Graphics.VCENTER);
						if (mode == MODE_CLASSIC && Settings.classic_completed[no]) {
							g.drawImage(Images.get(App.Target.CheckIcon), left, top + (int) (dh * scale) / 2, Graphics.HCENTER | Graphics.TOP);
						}
						if (mode == MODE_TIME && Settings.bestTimes[no] < 60 * 60 * 1000) {
							CoolFont.GAME.drawString(g, getTime(Settings.bestTimes[no]), left, top + (int) (dh * scale) / 2, Graphics.HCENTER | Graphics.TOP);
						}
						if (mode == MODE_CHALLENGE && Settings.bestScores[no] > 0) {
							CoolFont.GAME.drawString(g, "" + Settings.bestScores[no], left, top + (int) (dh * scale) / 2, Graphics.HCENTER | Graphics.TOP);
						}
					}

					// During a slide the page being left is drawn too, one full width away: moving
					// forward (positive offset) it is first_no - 9 at LevelScrollPercent - 100, so
					// at 40 the old page sits at -60 percent while the new one sits at +40.
					if (LevelScrollPercent != 0)
					for (int i = 0; i < 9; i++) {
						int no = first_no + i + (LevelScrollPercent > 0 ? -9 : 9);
						if (no >= Target.MAX_LEVELS) {
							break;
						}
						Image img;
						boolean locked = !Settings.levelUnlocked(no, mode);
						if (locked) {
							if (level_images_vertical_locked[no] == null) {
								level_images_vertical_locked[no] = LevelImage.getLevelImage(no, locked, dw, dh, (int) (dw * scale), (int) (dh * scale));
							}
							img = level_images_vertical_locked[no];
						} else {
							if (level_images_vertical_unlocked[no] == null) {
								level_images_vertical_unlocked[no] = LevelImage.getLevelImage(no, locked, dw, dh, (int) (dw * scale), (int) (dh * scale));
							}
							img = level_images_vertical_unlocked[no];
						}

						int left = (int) ((LevelScrollPercent > 0 ? LevelScrollPercent - 100 : LevelScrollPercent + 100) * App.activity.awidth / 100.0f) + (Screen.getWidth() / 2 + (i % 3 - 1) * (int) (dw * scale));
						int top = gameTop + gameHeight / 2 + (i / 3 - 1) * (gridRowPitch = CoolFont.GAME.getHeight() + (int) (dh * scale)) - CoolFont.GAME.getHeight() / 2;

						g.drawImage(img, left, top, Graphics.HCENTER | Graphics.VCENTER);
						if (mode == MODE_CLASSIC && Settings.classic_completed[no]) {
							g.drawImage(Images.get(App.Target.CheckIcon), left, top + (int) (dh * scale) / 2, Graphics.HCENTER | Graphics.TOP);
						}
						if (mode == MODE_TIME && Settings.bestTimes[no] < 60 * 60 * 1000) {
							CoolFont.GAME.drawString(g, getTime(Settings.bestTimes[no]), left, top + (int) (dh * scale) / 2, Graphics.HCENTER | Graphics.TOP);
						}
						if (mode == MODE_CHALLENGE && Settings.bestScores[no] > 0) {
							CoolFont.GAME.drawString(g, "" + Settings.bestScores[no], left, top + (int) (dh * scale) / 2, Graphics.HCENTER | Graphics.TOP);
						}
					}
				} else {
					// Landscape grid: two rows of four, scaled so two rows of thumbnails fit
					// gameHeight.
					int first_no = (level / 8) * 8;

					double scale = (double) gameHeight / (double) (dh * 2);
					for (int i = 0; i < 8; i++) {
						int no = first_no + i;
						if (no >= Target.MAX_LEVELS) {
							break;
						}
						Image img;
						boolean locked = !Settings.levelUnlocked(no, mode);
						if (locked) {
							if (level_images_horizontal_locked[no] == null) {
								level_images_horizontal_locked[no] = LevelImage.getLevelImage(no, locked, dw, dh, (int) (dw * scale), (int) (dh * scale));
							}
							img = level_images_horizontal_locked[no];
						} else {
							if (level_images_horizontal_unlocked[no] == null) {
								level_images_horizontal_unlocked[no] = LevelImage.getLevelImage(no, locked, dw, dh, (int) (dw * scale), (int) (dh * scale));
							}
							img = level_images_horizontal_unlocked[no];
						}

						// Columns sit at the centres of four equal quarters of the screen width,
						// i.e. at 1/8, 3/8, 5/8 and 7/8.
						int left = (int) (Screen.getWidth() / 8 + (i % 4) * Screen.getWidth() / 4 + LevelScrollPercent * App.activity.awidth / 100.0f);
						int top = gameTop + gameHeight / 4 + (i / 4) * (gridRowPitch = CoolFont.GAME.getHeight() + (int) (dh * scale)) - CoolFont.GAME.getHeight() / 2;

						g.drawImage(img, left, top, Graphics.HCENTER | Graphics.VCENTER);
                        if (mode == MODE_CLASSIC && Settings.classic_completed[no]) {
                            g.drawImage(Images.get(App.Target.CheckIconH), left, top + (int) (dh * scale) / 2, Graphics.HCENTER | Graphics.TOP);
                        }
                        if (mode == MODE_TIME && Settings.bestTimes[no] < 60 * 60 * 1000) {
                            CoolFont.GAME.drawString(g, getTime(Settings.bestTimes[no]), left, top + (int) (dh * scale) / 2, Graphics.HCENTER | Graphics.TOP);
                        }
                        if (mode == MODE_CHALLENGE && Settings.bestScores[no] > 0) {
                            CoolFont.GAME.drawString(g, "" + Settings.bestScores[no], left, top + (int) (dh * scale) / 2, Graphics.HCENTER | Graphics.TOP);
                        }
					}

					if (LevelScrollPercent != 0)
					for (int i = 0; i < 8; i++) {
						int no = first_no + i + (LevelScrollPercent > 0 ? -8 : 8);
						if (no >= Target.MAX_LEVELS) {
							break;
						}
						Image img;
						boolean locked = !Settings.levelUnlocked(no, mode);
						if (locked) {
							if (level_images_horizontal_locked[no] == null) {
								level_images_horizontal_locked[no] = LevelImage.getLevelImage(no, locked, dw, dh, (int) (dw * scale), (int) (dh * scale));
							}
							img = level_images_horizontal_locked[no];
						} else {
							if (level_images_horizontal_unlocked[no] == null) {
								level_images_horizontal_unlocked[no] = LevelImage.getLevelImage(no, locked, dw, dh, (int) (dw * scale), (int) (dh * scale));
							}
							img = level_images_horizontal_unlocked[no];
						}

						int left = Screen.getWidth() / 8 + (i % 4) * Screen.getWidth() / 4 + (int) ((LevelScrollPercent > 0 ? LevelScrollPercent - 100 : LevelScrollPercent + 100) * App.activity.awidth / 100.0f);
						int top = gameTop + gameHeight / 4 + (i / 4) * (gridRowPitch = CoolFont.GAME.getHeight() + (int) (dh * scale)) - CoolFont.GAME.getHeight() / 2;

						g.drawImage(img, left, top, Graphics.HCENTER | Graphics.VCENTER);
						if (mode == MODE_CLASSIC && Settings.classic_completed[no]) {
							g.drawImage(Images.get(App.Target.CheckIconH), left, top + (int) (dh * scale) / 2, Graphics.HCENTER | Graphics.TOP);
						}
						if (mode == MODE_TIME && Settings.bestTimes[no] < 60 * 60 * 1000) {
							CoolFont.GAME.drawString(g, getTime(Settings.bestTimes[no]), left, top + (int) (dh * scale) / 2, Graphics.HCENTER | Graphics.TOP);
						}
						if (mode == MODE_CHALLENGE && Settings.bestScores[no] > 0) {
							CoolFont.GAME.drawString(g, "" + Settings.bestScores[no], left, top + (int) (dh * scale) / 2, Graphics.HCENTER | Graphics.TOP);
						}
					}
				}
			}
			
			// Tiles that cannot be taken are drawn faded only when highlighting is on.
			boolean fadeBlocked = (state == STATE_PLAY) && Settings.hasFlag(Settings.HIGHLIGHT) && (canSelectArray != null);
			
			// TextPlus turns on the lock sprite and a wider left indent for the locked-level text;
			// it is off for size classes up to 3 when MIDlet.isLocked(), and for size class 6 then
			// as well on activities under 1800 pixels tall.
			boolean TextPlus = App.Target.SizeIndex <= 3 && MIDlet.isLocked() ? false : true;

			if (App.Target.SizeIndex == 6 && MIDlet.isLocked() && App.activity.aheight < 1800) {
				TextPlus = false;
			}

			// Message screens: the text was wrapped when the state was entered, and a rotation
			// changes the wrap width, so it is split again once per orientation change.
			if (state == STATE_WIN || state == STATE_LOSE || state == STATE_TUTORIAL || state == STATE_WIN_TUTORIAL || state == STATE_ENDLESS_NEXT_LEVEL || state == STATE_PUZZLE_NEXT_LEVEL) {
			    if (Vertical != App.Vertical) {
                    drawStrings = Common.splitString(text_original, CoolFont.TEXT, Screen.textMaxWidth, null);
                    Vertical = App.Vertical;
                }
				CoolFont.TEXT.drawStrings(g, drawStrings, Screen.getWidth() / 2, Screen.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
			} else {
				if (state == STATE_SELECT_LEVEL && !Settings.View_Grid) {
					int text_height;

					// One line holds the level name and tile count together; two lines put the
					// name and the count on separate rows, left-aligned at 20 pixels.
					if (oneLine) {
						text_height = (clientTop + (topHeight - height) / 2);
						Strings.addParam(getLevelName(level));
						Strings.addParam(dicesCount);
						CoolFont.GAME.drawString(g, Strings.format(216), Screen.getWidth() / 2, text_height, Graphics.HCENTER | Graphics.TOP);
					} else {
						text_height = (clientTop + (topHeight - height * 2) / 2);
						Strings.addParam(getLevelName(level));
						CoolFont.GAME.drawString(g, Strings.format(217), 20, text_height, Graphics.LEFT | Graphics.TOP);

						Strings.addParam(dicesCount);
						CoolFont.GAME.drawString(g, Strings.format(218), 20, text_height + height, Graphics.LEFT | Graphics.TOP);
					}

					// Best results appear under the board only for unlocked levels; locked levels
					// get the lock message further down instead.
					if (Settings.levelUnlocked(level, mode)) {
						text_height = gameTop + gameHeight + (bottomHeight - height) / 2;

						if (mode == MODE_CLASSIC) {
							if (Settings.classic_completed[level]) {
								CoolFont.GAME.drawString(g, Strings.get(287), Screen.getWidth() / 2, text_height, Graphics.HCENTER | Graphics.TOP);
							}
						} else
						if (mode == MODE_TIME) {
							// A best time of an hour or more means no time is recorded, matching
							// getTime, which returns an empty string for such values.
							if (Settings.bestTimes[level] >= 60*60*1000) {
								CoolFont.GAME.drawString(g, Strings.get(221), Screen.getWidth() / 2, text_height, Graphics.HCENTER | Graphics.TOP);
							} else {
								Strings.addParam(getTime(Settings.bestTimes[level]));
								CoolFont.GAME.drawString(g, Strings.format(219), Screen.getWidth() / 2, text_height, Graphics.HCENTER | Graphics.TOP);
							}
						} else
						if (mode == MODE_CHALLENGE) {
							if (Settings.bestScores[level] == 0) {
								CoolFont.GAME.drawString(g, Strings.get(222), Screen.getWidth() / 2, text_height, Graphics.HCENTER | Graphics.TOP);
							} else {
								Strings.addParam(Settings.bestScores[level]);
								CoolFont.GAME.drawString(g, Strings.format(220), Screen.getWidth() / 2, text_height, Graphics.HCENTER | Graphics.TOP);
							}
						}
					}
				}
				// Arrows are hidden mid-slide and appear only where another level or page exists:
				// in portrait grid view the left arrow needs level above 8 and the right one a
				// page index below 166 / 9 = 18.
				if ((state == STATE_SELECT_LEVEL)) {
					int center_y = gameTop + gameHeight / 2 + levelAddWidth * diceShadowSize / 2;
					int gm = (Screen.getWidth() - gameWidth) / 4;
					if (!App.Vertical) {
						gm = Screen.getWidth() / 40;
					}
					if (LevelScrollPercent != 0 && LevelScrollPercent != 100 && LevelScrollPercent != -100) {
					} else {
						if (((level > 0) && !Settings.View_Grid) || ((level > (App.Vertical ? 8 : 7)) && Settings.View_Grid)) {
							int dx = 0;
							if ((buttonType == BUTTON_ARROW_LEFT) && (buttonPressedFrames > 0)) {
								dx = 1;
							}
							Sprites.draw(g, Const.SPR_ARROW_LEFT, gm - dx, center_y, Graphics.HCENTER | Graphics.VCENTER);
						}
						if (((level < 166) && !Settings.View_Grid) || (((level / (App.Vertical ? 9 : 8)) < (166 / (App.Vertical ? 9 : 8))) && Settings.View_Grid)) {
							int dx = 0;
							if ((buttonType == BUTTON_ARROW_RIGHT) && (buttonPressedFrames > 0)) {
								dx = 1;
							}
							Sprites.draw(g, Const.SPR_ARROW_RIGHT, Screen.getWidth() - gm + dx, center_y, Graphics.HCENTER | Graphics.VCENTER);
						}
					}
				}
				if ((state == STATE_PLAY) && (mode == Game.MODE_CHALLENGE)) {
					drawPassBar(g);
				}

				if ((mode == MODE_TUTORIAL_1) || (mode == MODE_TUTORIAL_2) || (mode == MODE_TUTORIAL_3) || (mode == MODE_TUTORIAL_4)) {
					CoolFont.TEXT.drawStrings(g, Common.splitString(Strings.get(275 + mode),
							CoolFont.TEXT, Screen.textMaxWidth, null), Screen.getWidth() / 2, (gameTop + clientTop) / 2, Graphics.HCENTER | Graphics.TOP);
				}

				// Columns are painted in row order and each column bottom floor first, so higher
				// dice and later rows cover the shadows of earlier ones.
				for (int d = 0; d < floorSize; d++) {

					int cx = d % levelWidth;
					int cy = d / levelWidth;
					int dx = cx * dice_w;
					int dy = cy * dice_h;

					// A failure while painting one die is logged and painting goes on with the
					// next floor.
					for (int z = 0; z < levelFloors; z++) try {
						if (levelData[z * floorSize + d] == DICE_NONE) continue;

						int tx = gameLeft2 - z * diceShadowSize + dx;
						int ty = gameTop2 - z * diceShadowSize + dy;

						// In single-preview mode every non-empty slot, dealt or not, is drawn as a
						// plain small die, locked or normal, shifted by the slide offset.
						if ((state == STATE_SELECT_LEVEL) && !Settings.View_Grid) {
							int diceSprite = (!Settings.levelUnlocked(level, mode)) ? Const.SPR_DICE_SMALL_LOCKED : Const.SPR_DICE_SMALL_NORMAL;
							Sprites.draw(g, diceSprite, (int) (tx + (LevelScrollPercent * App.activity.awidth / 100.0f)), ty, Graphics.TOP | Graphics.LEFT);
							continue;
						}

						// During play, slots still DICE_UNDEFINED belong to tiles the deal has not
						// placed yet, so they stay hidden until putNextDice fills them.
						if (levelData[z * floorSize + d] == DICE_UNDEFINED) continue;

						int spr = Const.SPR_DICE_NORMAL;
						// A die is highlighted as part of the hint or as the selection only when
						// it is the top die of its column (canSelectArray[d*2+1] equals z), so
						// dice below it in the same column keep their normal look.
						if ((hint != null) && (((cx == hint[0]) && (cy == hint[1])) || ((cx == hint[2]) && (cy == hint[3]))) && (canSelectArray[d * 2 + 1] == z)) spr = Const.SPR_DICE_SELECTED; else
						if ((selectedX == cx) && (selectedY == cy) && (canSelectArray[d * 2 + 1] == z)) spr = Const.SPR_DICE_SELECTED; else
						if (fadeBlocked) {
							// With highlighting on, a die is faded when its column's top tile is
							// not free or when it is not that top tile.
							if ((canSelectArray[d * 2] < 0) || (canSelectArray[d * 2 + 1] != z)) spr = Const.SPR_DICE_FADED;
						}

						Sprites.draw(g, spr, tx, ty, Graphics.TOP | Graphics.LEFT);
						// The face sprite, chosen by the tile type, is centred on the die body,
						// leaving the shadow strip out.
						Sprites.draw(g, levelData[z * floorSize + d], tx + (diceWidth + App.Target.DICE_SMALL_SHADOW_SIZE - 2) / 2, ty + (App.Target.DICE_SMALL_SHADOW_SIZE + diceHeight) / 2);

					} catch (Exception ex) {
						Log.i("Mahjong", "Paint Exception:" + ex.getMessage());
					}

					// Tiles that are still lifting off are drawn with their cell, so later cells
					// can overlap them. Their offset shrinks from FLY_LIFT toward 0.
					for (int i = flys.size() - 1; i >= 0; i--) {
						float[] data = (float[]) flys.elementAt(i);
						if (data[FLY_POS] == d) {
							int fs = (int) data[FLY_LIFT];
							int fx = (int) (data[FLY_XX] + fs), fy = (int) (data[FLY_YY] + fs);
							Sprites.draw(g, Const.SPR_DICE_SELECTED, fx, fy);
							Sprites.draw(g, (int) data[FLY_TYPE], fx, fy);
						}
					}
				}

				// previous level sliding out of the screen
				if ((state == STATE_SELECT_LEVEL) && (!Settings.View_Grid) && (LevelScrollPercent != 0)) {
					// drawLevel is the level whose shape PrevLevelData holds, picked by slide
					// direction, so the outgoing preview uses that level's lock state for its
					// sprite.
					int drawLevel = (LevelScrollPercent > 0) ? (level - 1) : (level + 1);
					int scrolledX = (int) ((LevelScrollPercent > 0 ? LevelScrollPercent - 100 : LevelScrollPercent + 100) * App.activity.awidth / 100.0f);
					for (int d = 0; d < floorSize; d++) {
						int dx = (d % levelWidth) * dice_w;
						int dy = (d / levelWidth) * dice_h;
						for (int dz = 0; dz < levelFloors; dz++) {
						    if (PrevLevelData[d + dz * floorSize] != DICE_NONE) {
                                int tx = gameLeft2 - dz * diceShadowSize + dx + scrolledX;
                                int ty = gameTop2 - dz * diceShadowSize + dy;

                                int diceSprite = (!Settings.levelUnlocked(drawLevel, mode)) ? Const.SPR_DICE_SMALL_LOCKED : Const.SPR_DICE_SMALL_NORMAL;
                                Sprites.draw(g, diceSprite, tx, ty, Graphics.TOP | Graphics.LEFT);
                            }
						}
					}
				}

				// Locked levels in single-preview mode get a wrapped message in the bottom band,
				// with the lock sprite to its left when TextPlus is set.
				if ((!Settings.levelUnlocked(level, mode)) && (state == STATE_SELECT_LEVEL) && (!Settings.View_Grid)) {
					String text = Strings.get(229);
					int text_w;

					if (TextPlus) {
						text_w = App.Target.SPR_LOCKED_WIDTH * 7/5;
					} else {
						// Without TextPlus the indent is five pixels per size class, e.g. 15 for
						// class 3.
						text_w = App.Target.SizeIndex * 5;
					}

					String[] str = Common.splitString(text, CoolFont.GAME, Screen.getWidth() - text_w, null);
					// The text block is centred in half the bottom band when it fits there; when
					// it is taller than that half, it ends exactly at clientBottom.
					int text_h = clientBottom - Math.max(bottomHeight / 2, height * str.length / 2) - (height * str.length) / 2;

					if (TextPlus) {
						Sprites.draw(g, Const.SPR_LOCKED, App.Target.SPR_LOCKED_WIDTH / 5, text_h + (height * str.length) / 2, Graphics.VCENTER | Graphics.LEFT);
					}

					for (int i = 0; i < str.length; i++) {
						CoolFont.GAME.drawString(g, str[i], text_w, text_h, Graphics.LEFT | Graphics.TOP);
						text_h += height;
					}
				}

				// dices already flying away
				for (int i = flys.size() - 1; i >= 0; i--) {
					float[] data = (float[]) flys.elementAt(i);
					if (data[FLY_POS] < 0) {
						int fx = (int) data[FLY_XX], fy = (int) data[FLY_YY];
						Sprites.draw(g, Const.SPR_DICE_SELECTED, fx, fy);
						Sprites.draw(g, (int) data[FLY_TYPE], fx, fy);
					}
				}
			}

			// draw cursor
            if (state == STATE_PLAY) {
                // The cursor sits on the top die of its column, raised one shadow per floor; an
                // empty column gives floor -1, which moves it one shadow down and right.
                int ex = cursorX;
                int ey = cursorY;
                int ez = getTopFloor(ex, ey);
                int w = diceWidth - diceShadowSize;
                int h = diceHeight - diceShadowSize;
                int sx = gameLeft2 + ex * w + w / 2 - ez * diceShadowSize;
                int sy = gameTop2 + ey * h + h / 2 - ez * diceShadowSize;
                if (cursorVisible) {
                    Sprites.draw(g, Const.SPR_CURSOR, sx, sy);
                }
                g.setColor(0xFFFFFF);
                // While the hint effect is active after a hint, the number of available pairs is
                // shown in the bottom band, or over the top panel when the band is shorter than
                // one text line.
                if (magic.isActive() && buttonType == BUTTON_HINT) {
                    Strings.addParam(moves.size());

                    if (bottomHeight < height) {
                        Common.repeateSpr(g, Const.SPR_PANEL_TOP, 0, 0, Screen.getWidth(), App.Target.SPR_PANEL_BOTTOM_HEIGHT);
                        CoolFont.GAME.drawString(g, Strings.format(240), Screen.getWidth() / 2, App.Target.SPR_PANEL_TOP_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
                    } else {
                        int text_h = gameTop + gameHeight + (bottomHeight - height) / 2;
                        CoolFont.GAME.drawString(g, Strings.format(240), Screen.getWidth() / 2, text_h, Graphics.HCENTER | Graphics.TOP);
                    }
                }
            }
		} catch (Throwable ex) {
		}
		// The tutorial hint is deferred to the end of draw because hint places its effect with
		// gameLeft and gameTop, which this draw has just computed.
		if (needHint) {
			needHint = false;
			hint();
		}
	}

	/**
	 * Paints the top panel and the caption for the current state; during play the left side shows
	 * the mode's figure (time, score, tower number or puzzle number) and the right side the
	 * remaining tile count.
	 */
	void drawCaption(Graphics g) {
        Common.repeateSpr(g, Const.SPR_PANEL_TOP, 0, 0, Screen.getWidth(), App.Target.SPR_PANEL_BOTTOM_HEIGHT);
		g.setColor(0xFFFFFF);
		String text = null;
		
		if (state == STATE_TUTORIAL) {
			CoolFont.CAPTION.drawString(g, Strings.get(31), Screen.getWidth() / 2, App.Target.SPR_PANEL_TOP_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
		}
		if (state == STATE_SELECT_LEVEL) {
            CoolFont.CAPTION.drawString(g, Strings.get(223), Screen.getWidth() / 2, App.Target.SPR_PANEL_TOP_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
		}
		if (state == STATE_START) {
            CoolFont.CAPTION.drawString(g, Strings.get(224), Screen.getWidth() / 2, App.Target.SPR_PANEL_TOP_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
		}
		if (state == STATE_PLAY) {
			if (mode == MODE_TIME) {
				String txt = getTime(time);
				// An empty time string means an hour or more has passed, so a fixed caption is
				// shown instead of the clock.
				if (txt.length() > 0) {
                    Strings.addParam(txt);
                    text = Strings.format(225);
                } else {
                    text = Strings.get(226);
                }
			} else if (mode == MODE_CHALLENGE) {
                Strings.addParam(score);
				text = Strings.format(227);
			} else if (mode == MODE_ENDLESS) {
                Strings.addParam(Game.endless_tower_number);
				text = Strings.format(286);
			} else if (mode == MODE_PUZZLE) {
				text = Strings.get(312) + ": " + (puzzle_number + 1);
			}
			if (text != null) {
				CoolFont.CAPTION.drawString(g, text, App.Target.LeftTextOffset, App.Target.SPR_PANEL_TOP_HEIGHT / 2, Graphics.VCENTER | Graphics.LEFT);
			}

            Strings.addParam(dicesCount);
            CoolFont.CAPTION.drawString(g, Strings.format(218), Screen.getWidth() - App.Target.TEXT_HOR_OFFSET, App.Target.SPR_PANEL_TOP_HEIGHT / 2, Graphics.VCENTER | Graphics.RIGHT);
		}
		if ((state == STATE_WIN) || (state == STATE_WIN_TUTORIAL)) {
            CoolFont.CAPTION.drawString(g, Strings.get(228), Screen.getWidth() / 2, App.Target.SPR_PANEL_TOP_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
		}
		if (state == STATE_LOSE) {
            CoolFont.CAPTION.drawString(g, Strings.get(239), Screen.getWidth() / 2, App.Target.SPR_PANEL_TOP_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
		}
	}
	
	/**
	 * Loads a level shape from a raw text resource with one '0' or '1' per cell, row by row and
	 * floor by floor, skipping two bytes after each row and two more after each floor; for width 8
	 * row one uses bytes 0-7, bytes 8-9 are skipped and row two starts at byte 10. level -1 loads
	 * the tutorial shape, and other levels add level to the first file's id, so the level files
	 * need consecutive resource ids.
	 */
	void readLevelFromResource(int level) {
		dicesCount = 0;

			byte[] bb;
			if (level == -1) {
				bb = Common.createByteArrayFromResource(Game.getTowerSize() == 0 ? R.raw.level_tutorial : Game.getTowerSize() <= 1 ? R.raw.hevel_tutorial : R.raw.sevel_tutorial);
			} else {
				int levelRes = Game.getTowerSize() == 0 ? R.raw.level_000 : Game.getTowerSize() == 1 ? R.raw.hevel_000 : R.raw.sevel_000;
				bb = Common.createByteArrayFromResource(levelRes + level);
			}

			levelData = new byte[levelSize];

			int pos = 0;
			
			// Only '1' marks a slot; each one counts toward dicesCount and stays DICE_UNDEFINED
			// until a deal fills it.
			for (int i = 0; i < levelSize; i++) {
				if (bb[pos++] =='1') {
				    levelData[i] = DICE_UNDEFINED;
                    dicesCount++;
                } else {
				    levelData[i] = DICE_NONE;
                }
				if (i % levelWidth == levelWidth - 1) {
                    pos += 2;
                }
				if (i % floorSize == floorSize - 1) {
                    pos += 2;
                }
			}
			// Every loaded shape uses a margin of three shadow steps, matching the three upper
			// floors.
			levelAddWidth = 3;
			levelAddHeight = 3;
	}

	/**
	 * Picks the daily board for a date: the zero-based day is first mapped through the permutation
	 * table of its year group and month length, the month chooses the first resource id of that
	 * month's files, and the mapped day is added to it; the file is then parsed like
	 * readLevelFromResource.
	 */
	void readLevelFromDay(int year, int month, int day) {
		// permute the day number depending on the year and the month length
		int max = new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		// Years outside the three groups keep the day unchanged, and a failing lookup is logged
		// and also leaves the day unchanged.
		int day_2 = day;
		try {
			if (year == 2023 || year == 2026) {
				switch (max) {
					case 28: day_2 = month_2023_28[day]; break;
					case 29: day_2 = month_2023_29[day]; break;
					case 30: day_2 = month_2023_30[day]; break;
					case 31: day_2 = month_2023_31[day]; break;
				}
			}
			if (year == 2020 || year == 2022 || year == 2025) {
				switch (max) {
					case 28: day_2 = month_2020_28[day]; break;
					case 29: day_2 = month_2020_29[day]; break;
					case 30: day_2 = month_2020_30[day]; break;
					case 31: day_2 = month_2020_31[day]; break;
				}
			}
			if (year == 2021 || year == 2024) {
				switch (max) {
					case 28: day_2 = month_2021_28[day]; break;
					case 29: day_2 = month_2021_29[day]; break;
					case 30: day_2 = month_2021_30[day]; break;
					case 31: day_2 = month_2021_31[day]; break;
				}
			}
		} catch (Exception ex) {
			Log.i("Mahjong", ex.getMessage());
		}
		day = day_2;

		dicesCount = 0;

		// The value before the switch equals the January case and remains in use when month is
		// outside 0 to 11.
		int res = (Game.getTowerSize() == 1 ? R.raw.daily_hevel_01_01 : Game.getTowerSize() == 0 ? R.raw.daily_level_01_01 : R.raw.daily_sevel_01_01) + day;

		switch (month) {
			case 0: res = (Game.getTowerSize() == 1 ? R.raw.daily_hevel_01_01 : Game.getTowerSize() == 0 ? R.raw.daily_level_01_01 : R.raw.daily_sevel_01_01) + day; break;
			case 1: res = (Game.getTowerSize() == 1 ? R.raw.daily_hevel_02_01 : Game.getTowerSize() == 0 ? R.raw.daily_level_02_01 : R.raw.daily_sevel_02_01) + day; break;
			case 2: res = (Game.getTowerSize() == 1 ? R.raw.daily_hevel_03_01 : Game.getTowerSize() == 0 ? R.raw.daily_level_03_01 : R.raw.daily_sevel_03_01) + day; break;
			case 3: res = (Game.getTowerSize() == 1 ? R.raw.daily_hevel_04_01 : Game.getTowerSize() == 0 ? R.raw.daily_level_04_01 : R.raw.daily_sevel_04_01) + day; break;
			case 4: res = (Game.getTowerSize() == 1 ? R.raw.daily_hevel_05_01 : Game.getTowerSize() == 0 ? R.raw.daily_level_05_01 : R.raw.daily_sevel_05_01) + day; break;
			case 5: res = (Game.getTowerSize() == 1 ? R.raw.daily_hevel_06_01 : Game.getTowerSize() == 0 ? R.raw.daily_level_06_01 : R.raw.daily_sevel_06_01) + day; break;
			case 6: res = (Game.getTowerSize() == 1 ? R.raw.daily_hevel_07_01 : Game.getTowerSize() == 0 ? R.raw.daily_level_07_01 : R.raw.daily_sevel_07_01) + day; break;
			case 7: res = (Game.getTowerSize() == 1 ? R.raw.daily_hevel_08_01 : Game.getTowerSize() == 0 ? R.raw.daily_level_08_01 : R.raw.daily_sevel_08_01) + day; break;
			case 8: res = (Game.getTowerSize() == 1 ? R.raw.daily_hevel_09_01 : Game.getTowerSize() == 0 ? R.raw.daily_level_09_01 : R.raw.daily_sevel_09_01) + day; break;
			case 9: res = (Game.getTowerSize() == 1 ? R.raw.daily_hevel_10_01 : Game.getTowerSize() == 0 ? R.raw.daily_level_10_01 : R.raw.daily_sevel_10_01) + day; break;
			case 10: res = (Game.getTowerSize() == 1 ? R.raw.daily_hevel_11_01 : Game.getTowerSize() == 0 ? R.raw.daily_level_11_01 : R.raw.daily_sevel_11_01) + day; break;
			case 11: res = (Game.getTowerSize() == 1 ? R.raw.daily_hevel_12_01 : Game.getTowerSize() == 0 ? R.raw.daily_level_12_01 : R.raw.daily_sevel_12_01) + day; break;
		}

		// From here on the layout rules are the same as in readLevelFromResource: two skipped
		// bytes after each row and after each floor.
		byte[] bb = Common.createByteArrayFromResource(res);

		levelData = new byte[levelSize];

		int pos = 0;

		for (int i = 0; i < levelSize; i++) {
			if (bb[pos++] =='1') {
				levelData[i] = DICE_UNDEFINED;
				dicesCount++;
			} else {
				levelData[i] = DICE_NONE;
			}
			if (i % levelWidth == levelWidth - 1) {
                pos += 2;
            }
			if (i % floorSize == floorSize - 1) {
                pos += 2;
            }
		}
		levelAddWidth = 3;
		levelAddHeight = 3;

	}

	/**
	 * Shallow copy: the new vector holds the same record arrays, which is enough here because put
	 * records are only read after they are created.
	 */
	private Vector copyPuts(Vector v) {
		Vector v2 = new Vector();
		for (int i = 0; i < v.size(); i++) {
			v2.addElement(v.elementAt(i));
		}
		return v2;
	}

	/**
	 * Checks whether an undealt slot may be filled next in an outward-growing order: the cell
	 * below must already hold a tile, and the slot must either touch a dealt tile in its row or
	 * lie in a row run with no tile or DICE_TEMP yet.
	 */
	public boolean isTruePlace(int id) { 
		if(levelData[id] != DICE_UNDEFINED) return false; //в той точке отсутствует кубик
		if (id >= floorSize && levelData[id - floorSize] < 0) return false;

		int e = id - id % levelWidth;
		if (id > e) { //если есть ячейка слева
			if (levelData[id-1] >= 0) return true; //есть кубик с лева
			if (levelData[id-1] == DICE_TEMP) {
				if (id == e+1) return true; //не учитываем ячейку два слева кодда нет ячейки с лева
				return levelData[id-2] < DICE_TEMP;
			}
		}
		e += levelWidth;
		if (id < e-1) { //если есть ячейка справа
			if (levelData[id+1] >= 0) return true; //есть кубик с права
			else if (levelData[id+1] == DICE_TEMP) {
				if (id == e-2) return true; //не учитываем ячейку два справа коджа нет ячейки с права
				return levelData[id+2] < DICE_TEMP;
			}
		}
		// Scans the slot's contiguous run to the left and then to the right until an empty cell;
		// any tile or DICE_TEMP in the run rejects the slot.
		for(int  i = id-1; i >= e-levelWidth; i--) {
			if (levelData[i] >= DICE_TEMP) return false;
			else if (levelData[i] == DICE_NONE) break;
		}
		for (int i = id+1; i <= e-1; i++) {
			if (levelData[i] >= DICE_TEMP) return false;
			else if (levelData[i] == DICE_NONE) break;
		}
		return true;
	}

	
	/**
	 * Climbs from floor 0 until the first empty cell and returns the last floor passed, -1 for an
	 * empty column; undealt slots count as occupied, and a column is assumed to have no gaps.
	 * Example: floors 0 and 1 filled gives 1.
	 */
	int getTopFloor(int x, int y) {
		int cell = y*levelWidth + x;
		int z = -1;
		for (int l=0;l<levelFloors;l++) {
			if (levelData[cell] == DICE_NONE) break;
			cell += floorSize;
			z++;
		}
		return z;
	}
	
	void processCursor() {
		int w = App.Target.SPR_DICE_NORMAL_WIDTH;
	}
	
	/**
	 * Passes the held action and the action pressed this frame, both taken from Screen, to
	 * tickKeys2.
	 */
	@Override
	public boolean tickKeys() {
		return tickKeys2(Screen.actionAll, Screen.actionOnce);
	}
	
	/**
	 * key is the held action and keyOnce the one pressed this frame; the pointer handlers call it
	 * with keyOnce -1 to reuse the paging logic. In the picker each page turn stores level in the
	 * per-mode field, keeps the old shape in PrevLevelData for the slide, and loads the new shape.
	 */
	public boolean tickKeys2(int key, int keyOnce) {
		if (state == STATE_SELECT_LEVEL) {
			if (key == Const.ACTION_LEFT) {
				if (mode == MODE_DAILY_CHALLENGE) {
					if (daily_month > 0) {
						daily_month--;
					} else {
						// Calendar paging stops at January of the first year and December of the
						// last year of the range getMonth accepts.
						if (daily_year > 2019) {
							daily_month = 11;
							daily_year--;
						}
					}
					return true;
				} else
				if (((level > 0) && (!Settings.View_Grid)) || ((level >= (App.Vertical ? 9 : 8)) && Settings.View_Grid)) {
					if (Settings.View_Grid) {
						if (LevelScrollPercent != 0) {
                            return false;
                        }
                        // A backward move starts the new page at -100 percent on the left, and
                        // tick slides it to 0.
                        LevelScrollPercent = -100;
						if (level >= 9 && App.Vertical) {
							level -= 9;
						}
						if (level >= 8 && !App.Vertical) {
							level -= 8;
						}
					} else {
						if (LevelScrollPercent != 0) {
                            return false;
                        }
                        LevelScrollPercent = -100;
						level--;
					}
					if (mode == MODE_CLASSIC) {
						level_classic = level;
					}
					if (mode == MODE_CHALLENGE) {
						level_challenge = level;
					}
					if (mode == MODE_TIME) {
						level_timed = level;
					}
					PrevLevelData = levelData;
					readLevelFromResource(level);
					buttonType = BUTTON_ARROW_LEFT;
					buttonPressedFrames = 2;
				}
				return true;
			}
			if (key == Const.ACTION_RIGHT) {
				if (mode == MODE_DAILY_CHALLENGE) {
					if (daily_month < 11) {
						daily_month++;
					} else {
						if (daily_year < 2026) {
							daily_month = 0;
							daily_year++;
						}
					}
					return true;
				} else
				if (((level < 166) && (!Settings.View_Grid)) || (((level / (App.Vertical ? 9 : 8)) < (166 / (App.Vertical ? 9 : 8))) && Settings.View_Grid)) {
					if (Settings.View_Grid) {
						if (LevelScrollPercent != 0) {
                            return false;
                        }
                        LevelScrollPercent = 100;
						if (App.Vertical) {
							level += 9;
						} else {
							level += 8;
						}
						// The last grid page is capped at level 166, so a forward turn from a
						// partly filled page can land on 166 instead of a page start.
						if (level > 166) {
							level = 166;
						}
					} else {
						if (LevelScrollPercent != 0) {
                            return false;
                        }
                        LevelScrollPercent = 100;
						level++;
					}
					if (mode == MODE_CLASSIC) {
						level_classic = level;
					}
					if (mode == MODE_CHALLENGE) {
						level_challenge = level;
					}
					if (mode == MODE_TIME) {
						level_timed = level;
					}
					PrevLevelData = levelData;
					readLevelFromResource(level);
					buttonType = BUTTON_ARROW_RIGHT;
					buttonPressedFrames = 2;
				}
				return true;
			}
		}
		if (state == STATE_PLAY) {
			if (Screen.checkCheat(275)) {
				if (moves != null) {
					moves.removeAllElements();
					magic.reset();
					hint = null;
				}
				return true;
			}
			if (Screen.checkCheat(276)) {
				dicesCount = 0;
				time = Math.max(time, 60 * 60 * 1000 - 60000);
				magic.reset();
				hint = null;
				return true;
			}

			// A hint key works even while no tile is selected and gives no keyboard cursor.
			if (keyOnce == Const.ACTION_HINT) {
				hint();
				return true;
			}
			
			// Each cursor move clears the hint and shows the keyboard cursor, which pointer input
			// hides again.
			switch (key) {
				case Const.ACTION_LEFT: cursorX = Common.decRound(cursorX, levelWidth);hint = null;cursorVisible = true;break;
				case Const.ACTION_RIGHT: cursorX = Common.incRound(cursorX, levelWidth);hint = null;cursorVisible = true;break;
				case Const.ACTION_UP: cursorY = Common.decRound(cursorY, levelHeight);hint = null;cursorVisible = true;break;
				case Const.ACTION_DOWN: cursorY = Common.incRound(cursorY, levelHeight);hint = null;cursorVisible = true;break;
			}
			// Fire only acts while the keyboard cursor is visible, so a stale cursor position from
			// before a tap cannot remove tiles.
			if (keyOnce == Const.ACTION_FIRE && cursorVisible) {
				actionFire();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Builds a fly record of FLY_SIZE floats; FLY_STEP is the last slot. FLY_LIFT starts at (4 -
	 * top floor) shadows, so lower tiles lift further before sliding. dir gives the side the tile
	 * slides off to.
	 */
	private float[] createFly(int X, int Y, int dir) {
		int w = App.Target.SPR_DICE_NORMAL_WIDTH - App.Target.DICE_SHADOW_SIZE;
		int h = App.Target.SPR_DICE_NORMAL_HEIGHT - App.Target.DICE_SHADOW_SIZE;
		int ez = getTopFloor(X, Y);
		float[] data = new float[FLY_SIZE];
		data[FLY_POS] = Y * levelWidth + X;
		// The start point is 4 shadows up-left of floor 0; draw adds FLY_LIFT back while lifting,
		// so a tile on floor 1 starts with a lift of 3 shadows and is first drawn exactly where it
		// sat, then rises as the lift shrinks.
		data[FLY_XX] = gameLeft2 - App.Target.DICE_SHADOW_SIZE * 4 + X * w + App.Target.SPR_DICE_NORMAL_WIDTH / 2;
		data[FLY_YY] = gameTop2 - App.Target.DICE_SHADOW_SIZE * 4 + Y * h + App.Target.SPR_DICE_NORMAL_HEIGHT / 2;
		data[FLY_LIFT] = (4 - ez) * App.Target.DICE_SHADOW_SIZE;
		data[FLY_STEP] = dir;
		// createFly reads the top floor and tile type from levelData, so actionFire must call it
		// before clearing the cell to DICE_NONE.
		data[FLY_TYPE] = levelData[ez * floorSize + Y * levelWidth + X];
		
		return data;
	}
	
	private int pos(int z, int y, int x) {
		return z * floorSize + y * levelWidth + x;
	}
	
	/**
	 * Handles fire on the cursor cell: firing at the selected tile deselects it, a blocked or
	 * empty cell does nothing except stop the hint effect, and a free tile of the same type as the
	 * selection removes both; otherwise the new tile becomes the selection.
	 */
	private void actionFire() {
		hint = null;
		if ((selectedX == cursorX) && (selectedY == cursorY)) {
			selectedX = -1;
			return;
		}
		// This local level is a floor index and hides the static level field for the rest of the
		// method.
		int level = getTopFloor(cursorX, cursorY);
		if (level < 0) {
			return;
		}
		int pos = pos(level, cursorY, cursorX);
		if (!canSelect(level, cursorY, cursorX)) {
			magic.stop();
			return;
		}
		if ((selectedX >= 0) && (selectedY >= 0)) {
			level = getTopFloor(selectedX, selectedY);
			int pos2 = pos(level, selectedY, selectedX);
			if (levelData[pos2] == levelData[pos]) {
				if (Settings.hasFlag(Settings.ANIMATION)) {
					float[] data = createFly(cursorX, cursorY, (cursorX < selectedX) ? -1 : 1);
					float[] data2 = createFly(selectedX, selectedY, (cursorX < selectedX) ? 1 : -1);
					// When the selected tile lies below and right of the cursor tile it is added
					// first; the flying-tile loop in draw walks the vector backwards, so the
					// lower-right tile is painted over the other one, as on the board.
					if ((selectedY >= cursorY) && (selectedX >= cursorX)) {
						flys.addElement(data2);
						flys.addElement(data);
					} else {
						flys.addElement(data);
						flys.addElement(data2);
					}
				}
				// Both cells are cleared before makeCanSelectArray runs so the new pair list
				// reflects the freed neighbours.
				levelData[pos2] = DICE_NONE;
				levelData[pos] = DICE_NONE;
				selectedX = -1;
				
				dicesCount -= 2;
				Log.i("Mahjong", "Progress:" + getProgressPercent());
				makeCanSelectArray();

				Sounds.play(Target.SND_FLY);
				
				// Order matters: getBonus uses the bonus and passTime from before this match, and
				// only afterwards are passTime topped up and bonus reset.
				score += getBonus();
				passTime = Math.min(passTime + Const.PASS_MAX_TIME_ADD, Const.PASS_MAX_TIME);
				bonus = getMaxBonus();

				// Tutorial steps 1 to 3 advance one mode per match; step 4 stays, so the win check
				// in tick sees MODE_TUTORIAL_4.
				if (mode >= MODE_TUTORIAL_1 && mode < MODE_TUTORIAL_4) {
					mode++;
				}
			} else {
				selectedX = cursorX;
				selectedY = cursorY;
				magic.stop();
			}
		} else {
			selectedX = cursorX;
			selectedY = cursorY;
			magic.stop();
		}
	}
	
	/**
	 * A tile is free when the cell above it is empty and it is at a row edge or has an empty left
	 * or right neighbour; undealt slots count as occupied because only DICE_NONE is treated as
	 * free.
	 */
	private boolean canSelect(int z, int y, int x) {
		int xyz = pos(z, y, x);
		// The floor test avoids reading past the top floor, and the edge tests keep xyz - 1 and
		// xyz + 1 inside the same row.
		if (z < levelFloors  - 1) {
			if (levelData[xyz + floorSize] != DICE_NONE) {
				return false;
			}
		}
		// Horizontal neighbours
		return ((x == 0) || (x == levelWidth - 1) || (levelData[xyz - 1] == DICE_NONE) || (levelData[xyz + 1] == DICE_NONE));
	}
	
	/**
	 * Rebuilds canSelectArray and the moves list from levelData; must run after any change of the
	 * board during play, since draw, hint and the lose check rely on both.
	 */
	private void makeCanSelectArray() {

        // Allocated once with two ints per floor-plane cell; init sets it to null so a changed
        // floorSize gets a new array.
        if (canSelectArray == null) {
            canSelectArray = new int[Game.floorSize * 2];
        }
		
		int count = 0;
		
		for (int y = 0; y < levelHeight; y++) {
			for (int x = 0;x < Game.levelWidth; x++) {
				int z = getTopFloor(x, y);
				canSelectArray[count++] = ( (z >= 0) && canSelect(z, y, x) ) ? levelData[pos(z, y, x)] : DICE_NONE;
				canSelectArray[count++] = z;
			}
		}
		
		moves = new Vector();

		// Every pair of free tops with equal type is listed once with i < u, so three free tiles
		// of one type give three moves.
		for (int i = 0; i < floorSize - 1; i++)		
		if (canSelectArray[i * 2] >= 0) {
			for (int u = i + 1; u < floorSize; u++)
			if (canSelectArray[u * 2] == canSelectArray[i * 2]) {
				byte[] d = new byte[4];
				d[0] = (byte) (i % levelWidth);
				d[1] = (byte) (i / levelWidth);
				d[2] = (byte) (u % levelWidth);
				d[3] = (byte) (u / levelWidth);
				moves.addElement(d);
			}			
		}
		
		// The hint rotation starts at a random pair; -1 marks an empty list.
		hintNumber = (moves.size() > 0) ? Common.random(moves.size()) : -1;
	}
	
	/**
	 * Formats milliseconds as MM:SS, with minutes taken modulo 60; an hour or more returns an
	 * empty string, which callers treat as no time. Example: 83500 ms is 83 s, giving 01:23.
	 */
	private String getTime(long ms) {
		if (ms >= 60 * 60 * 1000) return "";
		int time = (int) ms / 1000;
		int S = time % 60;
		int M = (time / 60) % 60;
		StringBuffer s = new StringBuffer();
		if (M < 10) {
            s.append('0');
        }
        s.append(M);
		s.append(':');
		if (S < 10) {
            s.append('0');
        }
        s.append(S);
		return s.toString();
	}
	
	/**
	 * dt is capped at 200 ms so a long frame gap adds at most that much; time only runs during
	 * unpaused play while tiles remain.
	 */
	public void appendTime(int dt) {
		dt = Math.min(dt, 200);
		if ((state == STATE_PLAY) && (!paused) && (dicesCount > 0)) {
			time += dt;

			passTime = Math.max(0, passTime - dt);

		}
	}
	
	/**
	 * Called each frame with dt in ms: advances timers, the picker slide, flying tiles and the
	 * end-of-game checks, and while dealing places four tiles per 25 ms collected in tickTime.
	 */
	@Override
	public void tick(int dt) {
		appendTime(dt);
		tickTime += dt;

		// Leaving the picker drops any unfinished slide so the next visit starts without one.
		if (state != STATE_SELECT_LEVEL) {
			LevelScrollPercent = 0;
		}

		switch (state) {
			case STATE_SELECT_LEVEL : {
				// Example: from 100 with dt 30 the offset drops by 10 per frame and reaches 0
				// after 10 frames.
				if (LevelScrollPercent < 0) {
					LevelScrollPercent += dt / 3.0f;
					if (LevelScrollPercent > 0) LevelScrollPercent = 0;
				} else
				if (LevelScrollPercent > 0) {
					LevelScrollPercent -= dt / 3.0f;
					if (LevelScrollPercent < 0) LevelScrollPercent = 0;
				}
			}
			break;

			case STATE_START :
			break;

			default : {
				if (state == STATE_PLAY && !paused) {
					if (App.dtdHelper != null) {
						App.dtdHelper.tickGameTime(dt, getGameMode());
					} else {
						Log.i("Mahjong_DTD", "instance null");
					}
					// Running out of pass time in challenge mode, or reaching an hour in timed
					// mode, loses the game at once and discards any flying tiles.
					if (((mode == MODE_CHALLENGE) && (passTime <= 0)) || ((mode == MODE_TIME) && (time >= 60 * 60 * 1000))) {
						text_original = Strings.get(242);
						drawStrings = Common.splitString(text_original, CoolFont.TEXT, Screen.textMaxWidth, null);
						state = STATE_LOSE;
						App.logGameEvent("Game Lost", getModeName(), level);
						Sounds.play(Target.SND_LOSE);
						magic.reset();
						if (flys != null) {
                            flys.removeAllElements();
                        }
						return;
					}

					// The win and lose checks only run once no tile is flying, so the result
					// screen appears after the last animation.
					if (flys.size() > 0)
					for (int i = flys.size() - 1; i >= 0; i--) {
						float[] data = (float[]) flys.elementAt(i);
						if (data[FLY_LIFT] > 0) {
							// First the tile lifts (FLY_LIFT falls to 0). Then it slides, speeding up
							// by dt/30 each frame up to MAX_FLY_STEP.
							data[FLY_LIFT] -= (float) (App.Target.DICE_SHADOW_SIZE * dt / 30.0);
							if (data[FLY_LIFT] < 0) {
                                data[FLY_LIFT] = 0;
                            }
						} else {
							// Marking the record with -1 moves its drawing to the final loop of
							// draw, above the board.
							data[FLY_POS] = -1;
							data[FLY_XX] += (float) (dt * data[FLY_STEP] / 30.0);
							if (data[FLY_STEP] > 0) {
                                data[FLY_STEP] = (float) Math.min(data[FLY_STEP] * (1 + dt / 30.0), App.Target.MAX_FLY_STEP);
                            } else {
                                data[FLY_STEP] = (float) Math.max(data[FLY_STEP] * (1 + dt / 30.0), -App.Target.MAX_FLY_STEP);
                            }
							// A tile is dropped once its x leaves the screen on either side.
							if ((data[FLY_XX] < 0) || (data[FLY_XX] > Screen.getWidth())) {
                                flys.removeElementAt(i);
                            }
						}
					} else {
						if (dicesCount == 0) {
							state = STATE_WIN;
							if (App.dtdHelper != null) {
								App.dtdHelper.logLevelFinish(getGameMode(), "win", 100);
							}
							if (Game.mode != MODE_TUTORIAL_4) {
								App.getActivity().changeMRECVisible(true);
							}
							Sounds.play(Target.SND_WIN);
							openedLevel = -1;
							// A first nonzero challenge score on a level announces the level
							// Settings.getUnlockedLevels reports before Settings.checkLevelUp runs
							// below.
							if (mode == MODE_CHALLENGE && score > 0 && Settings.bestScores[level] == 0 && Settings.getUnlockedLevels(mode) < Target.MAX_LEVELS) {
                                openedLevel = Settings.getUnlockedLevels(mode);
                            }
							Settings.clearFlag(Settings.TUTORIAL);
                            String text = "";
							// Endless and puzzle wins start from an empty text and replace it
							// below; other modes begin with the level name line.
							if ((mode != MODE_ENDLESS) && (mode != MODE_PUZZLE)) {
								String lvl = (mode == MODE_DAILY_CHALLENGE) ? getDailyLevelName(daily_year, selected_month, selected_date) : getLevelName(level);
                                Strings.addParam(lvl);
								text = Strings.format(230);
							}
							if (mode == MODE_TUTORIAL_4) {
								state = STATE_WIN_TUTORIAL;
                                text = Strings.format(283);
							} else
							if (mode == MODE_ENDLESS) {
								state = STATE_ENDLESS_NEXT_LEVEL;
								App.logGameEvent("Game Won", getModeName(), endless_tower_number);

								Strings.addParam(endless_tower_number);
								text = Strings.format(285);

                                HashMap params = new HashMap();
                                params.put("number", ("" + endless_tower_number));

								Settings.winCount++;
								Settings.interstitial_Counter_Wins += 1;
								Settings.interstitial_Counter_Games += 1;
								Settings.interstitial_Counter_house += 1;
								Settings.winCountPromo += 1;

								Log.i("Mahjong", "interstitial win (Endless):" + Settings.interstitial_Counter_Wins);

								// After an endless win an interstitial is tried first, and the
								// cross-promotion menu opens only when none was shown.
								if (!testInterstitial() && Settings.needCrossPromo()) {
									menu.init(119);
								}
							} else if (mode == MODE_PUZZLE) {
								// puzzle_number is advanced before the text is built, so the
								// message shows the new number, and the last puzzle gets a final
								// text instead.
								puzzle_number++;
								state = STATE_PUZZLE_NEXT_LEVEL;

								text = Strings.format(311) + puzzle_number;
								if (puzzle_number >= Puzzles.getMaxLevel()) {
									text = Strings.get(313);
								}

								if (App.interstitial_ad_enabled()) {
									App.needAdd = true;
									App.activity.showAdd();

									if (App.dtdHelper != null) {
										App.dtdHelper.logVideoAdsAvailable(DevtodevHelper.AdType.INTERSTITIAL, "ad_after_game", App.activity.interstitialLoaded, "");
									}
								}
							} else if (mode == MODE_TIME) {
								App.logGameEvent("Game Won", getModeName(), level);
								String txt = getTime(time);
								// Times are saved truncated to whole seconds, so the record check
								// compares the truncated value; 83500 ms is compared and saved as
								// 83000.
								boolean record = (time < 60 * 60 * 1000) && ((time - time % 1000) < Settings.bestTimes[level]);
								if (record) {
                                    Strings.addParam(txt);
	                                text += Strings.format(231);
                                    Settings.bestTimes[level] = time - time % 1000;
								} else {
									if (txt.length() > 0) {
                                        Strings.addParam(txt);
										text += Strings.format(233);
									}
								}
								GameProgress.awardAchiev(App.getStringFromRes(R.string.achievement_leisurely));
								if (time < 60 * 1000) {
									GameProgress.awardAchiev(App.getStringFromRes(R.string.achievement_faster_than_light));
								}
							} else if (mode == MODE_CHALLENGE) {
								App.logGameEvent("Game Won", getModeName(), level);
								if (score > Settings.bestScores[level]) {
									boolean fail = false;
									// A score above getMaximumPossibleScore for the level is shown
									// but not saved as a best score.
									if (score > getMaximumPossibleScore(level)) {
                                        fail = true;
                                    }
									if (!fail) {
									    Strings.addParam(score);
										text = text + Strings.format(232);
										Settings.bestScores[level] = score;
										GameProgress.checkAll();
									} else {
									    Strings.addParam(score);
										text = text + Strings.format(234);
									}
								} else {
                                    Strings.addParam(score);
									text = text + Strings.format(234);
								}
							} else if (mode == MODE_CLASSIC) {
								App.logGameEvent("Game Won", getModeName(), level);
								Settings.classic_completed[level] = true;
							} else if (mode == MODE_DAILY_CHALLENGE) {
								App.logGameEvent("Game Won", getModeName(), getDailyLevelNumber(daily_year, selected_month, selected_date));
								// Daily results are stored per flattened month index from getMonth
								// and zero-based day.
								Settings.dailyChallengeStatus[getMonth(daily_year, selected_month)][selected_date] = true;
							}
							if (openedLevel >= 0) {
							    Strings.addParam(getLevelName(openedLevel));
								text = text + Strings.format(235);
							}
							Settings.checkLevelUp();
							text_original = text;
							drawStrings = Common.splitString(text_original, CoolFont.TEXT, Screen.textMaxWidth, null);
							Settings.save();
						} else if (moves.size() == 0) {
							state = STATE_LOSE;
							if (mode != MODE_DAILY_CHALLENGE) {
								App.logGameEvent("Game Lost", getModeName(), level);
							} else {
								App.logGameEvent("Game Lost", getModeName(), getDailyLevelNumber(daily_year, selected_month, selected_date));
							}
							Sounds.play(Target.SND_LOSE);
							String text = Strings.get(236);
							if ((mode != MODE_CHALLENGE) && (mode != MODE_DAILY_CHALLENGE) && (mode != MODE_PUZZLE)) {
								text = text + Strings.format(237);
								if (mode == MODE_TIME) {
                                    Strings.addParam(15);
									text = text + Strings.format(238);
								}
							}
							text_original = text;
							drawStrings = Common.splitString(text_original, CoolFont.TEXT, Screen.textMaxWidth, null);
							magic.reset();
						}
					}
				}

				// Counts down the pressed look of the last button for every state handled by the
				// default branch.
				if (buttonPressedFrames > 0) buttonPressedFrames--;
			}
			// Returning here keeps the dealing step below limited to the picker and dealing
			// states.
			return;
		}

		if (tickTime >= 25) {
			tickTime -= 25;
			for (int i = 0; i < 4; i++) {
				putNextDice();
			}
		}
	}

	/**
	 * Deals the first queued put record, or, with an empty queue, ends dealing: play starts
	 * unpaused, the pair list is built and the challenge timers reset; endless mode saves settings
	 * at that point.
	 */
	private void putNextDice() {

		if (state == STATE_START && puts != null) {
			if (puts.size() == 0) {
				state = STATE_PLAY;
				paused = false;
				selectedX = -1;
				makeCanSelectArray();
				passTime = Const.PASS_MAX_TIME;
				bonus = getMaxBonus();
				if (mode == MODE_ENDLESS) {
					Settings.save();
				}
			} else {
				if (getTowerSize() == 0) {
					byte[] data = (byte[]) puts.elementAt(0);
					// Byte records hold cell indices above 127 as negative bytes, hence the &
					// 0xFF.
					levelData[data[PUT_POS] & 0xFF] = data[PUT_TYPE];
					puts.removeElementAt(0);
				} else {
					int[] data = (int[]) puts.elementAt(0);
					levelData[data[PUT_POS]] = (byte) data[PUT_TYPE];
					puts.removeElementAt(0);
				}
			}
		}
	}

	private byte[] copyFrom(byte[] data) {
		if (data == null) {
            return null;
        }
        byte[] d = new byte[data.length];
		System.arraycopy(data, 0, d, 0, data.length);
		return d;
	}

	/**
	 * filter true deals fresh random types and keeps the deal in puts2; false reuses the board's
	 * current types, as shuffle needs.
	 */
	private void startPlacing(boolean filter) {
		shake(filter);
		dicesPlaced = 0;
		state = STATE_START;
		tickTime = 0;
		cursorX = levelWidth / 2;
		cursorY = levelHeight / 2;
		processCursor();
	}

	/**
	 * Routes a numeric command from soft buttons and menus according to state, matching the
	 * numbers as literals; every path returns true, whether or not the command was handled.
	 */
	@Override
	public boolean command(int command) {
		switch (state) {

			case STATE_SELECT_LEVEL : {
				if (command == 53) {
					Settings.View_Grid = !Settings.View_Grid;
					return true;
				}
				if (command == 15) {
					if (App.dtdHelper != null) {
						App.dtdHelper.logLevelStart(getGameMode());
					}
					if (mode == MODE_DAILY_CHALLENGE) {
						startDailyLevel();
						return true;
					}
					if (mode == MODE_CLASSIC) {
						App.logGameEvent("Game Start", getModeName(), level);
					}
					if (mode == MODE_TIME) {
						App.logGameEvent("Game Start", getModeName(), level);
					}
					if (mode == MODE_CHALLENGE) {
						App.logGameEvent("Game Start", getModeName(), level);
					}
					// time and score are reset after startPlacing because shake leaves them alone.
					startPlacing(true);
					time = 0;
					score = 0;
					return true;
				}
				if (command == 2) {
					hide();
					menu.init(31, 44 + mode);
				}
			}
			break;

            case STATE_WIN_TUTORIAL : {
                if (command == 0) {
                    hide();
                    if (TutorialEntry == 1) {
                        menu.init(31, -1);
                    } else if (TutorialEntry == 2) {
                        menu.init(33, -1);
                    }else {
                        // When App.levelFromTutorial() allows it, finishing the tutorial goes
                        // straight into classic level 0 instead of a menu.
                        if (App.levelFromTutorial()) {
                            level = 0;
                            mode = MODE_CLASSIC;
                            readLevelFromResource(level);
                            startPlacing(true);
                            time = 0;
                            score = 0;
                            Settings.save();
                            show();
                            return true;
                        } else {
                            menu.init(47);
                        }
                    }
                    menu.show();
                    return true;
                }
            }
            break;

			case STATE_LOSE : {
				if (command == 0) {
					if (App.dtdHelper != null) {
						App.dtdHelper.logLevelFinish(getGameMode(), "lose", getProgressPercent());
					}
					Log.i("Mahjong", "Interstitial Lose");
					if (mode == MODE_PUZZLE) {
						menu.init(31);
						hide();
						return true;
					}
					// Every confirmed loss outside puzzle mode counts toward the interstitial game
					// counter, but the interstitial itself is not tried in daily mode.
					Settings.interstitial_Counter_Games += 1;
                    if (mode != MODE_PUZZLE && mode != MODE_DAILY_CHALLENGE) {
                        testInterstitial();
                    }

                    // && binds tighter than ||, so this reads as any tutorial step or endless
                    // mode.
                    if ((mode >= MODE_TUTORIAL_1) && (mode <= MODE_TUTORIAL_4) || (mode == MODE_ENDLESS)) {
                        menu.init(47);
                        hide();
                        return true;
                    }
                    // Other modes drop the saved game and return to the picker showing the same
                    // level.
                    if (mode != MODE_ENDLESS && mode != MODE_PUZZLE) {
                        Settings.eraseGameSave(mode);
                        readLevelFromResource(level);
                        state = STATE_SELECT_LEVEL;
                    }
                    return true;
				} else
				if (command == 14) {
					if (mode == MODE_ENDLESS) {
						App.logGameEvent("Shuffle", getModeName(), Game.endless_tower_number);
					} else {
						App.logGameEvent("Shuffle", getModeName(), Game.level);
					}
					// With rewarded video on and no free shuffles left, a menu opens and the game
					// is hidden and paused instead of shuffling.
					if (Settings.useRewardedVideo()) {
						if (Settings.freeShuffleNumber <= 0) {
							menu.init(135);
							if (App.dtdHelper != null) {
								App.dtdHelper.logVideoAdsAvailable(DevtodevHelper.AdType.REWARDED, "video_shuffle", App.activity.videoLoaded, "shuffle");
							}
							paused = true;
							visible = false;
							return true;
						} else {
							Settings.freeShuffleNumber--;
						}
					}
					// When shuffle finds no deal with a move, the level restarts from its first
					// deal.
					if (!shuffle()) {
						restart();
					}
					return true;
				} else
				if (command == 12) {
					if (mode == MODE_PUZZLE) {
						startPuzzle(puzzle_number);
					} else {
						restart();
					}
					if (App.dtdHelper != null) {
						App.dtdHelper.restartGame(getGameMode());
					}
					return true;
				}
			}
			break;

			case STATE_ENDLESS_NEXT_LEVEL : {
				if (command == 13) {
					App.getActivity().changeMRECVisible(false);
					endless_tower_number += 1;
					Settings.eraseGameSave(Game.MODE_ENDLESS);
					menu.init(47);
					hide();
					return true;
				} else
				if (command == 8) {
					App.getActivity().changeMRECVisible(false);
					int randomLevel;
					// Redraws until the level differs from the one just finished, so more than one
					// level must exist for the loop to end.
					do {
						randomLevel = Common.random(Target.MAX_LEVELS);
					} while (randomLevel == Game.level);
					Game.level = randomLevel;
					Game.mode = MODE_ENDLESS;
					readLevelFromResource(Game.level);
					startPlacing(true);
					time = 0;
					score = 0;
					endless_tower_number += 1;
					App.logGameEvent("Game Start", getModeName(), endless_tower_number);
					Settings.save();
					return true;
				}
			}
			break;

			case STATE_TUTORIAL : {
				if (command == 0) {
					state = STATE_START;
					return true;
				}
				if (command == 2) {
					state = STATE_SELECT_LEVEL;
					return true;
				}
			}
			// other commands are handled like on the next puzzle screen

            case STATE_PUZZLE_NEXT_LEVEL : {
                if (command == 13) {
					App.getActivity().changeMRECVisible(false);
                    menu.init(47);
                    hide();
                    return true;
                } else
                if (command == 8) {
					App.getActivity().changeMRECVisible(false);
                    startPuzzle(puzzle_number);
                    return true;
                }
            }
            break;

			case STATE_PLAY : {
				switch (command) {
					case 16 : {
						useHint();
						return true;
					}

					case 3 : {
						actionFire();
						return true;
					}

					case 9 : {
						pause();
						return true;
					}
				}
			}
			break;

			case STATE_START : {
				switch (command) {
					case 9 : {
						pause();
						return true;
					}

					case 7 : {
						// Finishes the whole deal at once; putNextDice switches the state to play
						// when the queue empties, which ends the loop.
						while(state == STATE_START) {
                            putNextDice();
                        }
						return true;
					}
				}
			}
			break;

			case STATE_WIN : {
				if (command == 0) {
					App.getActivity().changeMRECVisible(false);
					Settings.eraseGameSave(mode);

					// A daily win shows either the cross-promotion menu or an interstitial and
					// then returns to the calendar.
					if (mode == MODE_DAILY_CHALLENGE) {
						if (Settings.needCrossPromo()) {
							menu.init(119);
						} else if (App.interstitial_ad_enabled()) {
							if (App.dtdHelper != null) {
								App.dtdHelper.logVideoAdsAvailable(DevtodevHelper.AdType.INTERSTITIAL, "ad_after_game", App.activity.interstitialLoaded, "");
							}
							App.needAdd = true;
							App.activity.showAdd();
						}

						startDailyChallengeSelect();
						Settings.winCountPromo++;
						Settings.save();
						return true;
					}
					// The last level (166) repeats instead of advancing and opens its own menu;
					// from 166, NextLevel stays 166 and ComeBack is true.
					int NextLevel = Math.min(level + 1, 166);
					boolean ComeBack = level == 166;
					level = NextLevel;
					if (mode == MODE_CLASSIC) {
						level_classic = level;
					}
					if (mode == MODE_CHALLENGE) {
						level_challenge = level;
					}
					if (mode == MODE_TIME) {
						level_timed = level;
					}
					readLevelFromResource(level);
					state = STATE_SELECT_LEVEL;
					Settings.winCount++;
					Settings.interstitial_Counter_Wins += 1;
					Settings.interstitial_Counter_Games += 1;
					Settings.interstitial_Counter_house += 1;
					Settings.winCountPromo += 1;
					Log.i("Mahjong", "interstitial win (Normal):" + Settings.interstitial_Counter_Wins);
					Settings.save();
					// Only one follow-up is shown, in this order of priority: the last-level menu,
					// the menu after the fourth win, a house ad when its counter reaches the
					// activity's threshold, an interstitial, or the cross-promotion menu.
					if (ComeBack) {
                        menu.init(109);
                    } else if (Settings.winCount == 4) {
                        menu.init(108);
                    } else if (App.show_house_ad() && Settings.interstitial_Counter_house >= App.activity.getNextHouseNumber()) {
                        Settings.interstitial_Counter_house = 0;
                        Settings.save();
                        App.activity.displayHouseInterstitial();
                    } else if (!testInterstitial() && Settings.needCrossPromo()) {
						menu.init(119);
                    }
					return true;
				}
			}
			break;

		}
		return true;
	}
	
	/**
	 * Completes any dealing first so levelData holds every tile before Settings.save_game runs,
	 * then opens the pause menu; it does nothing while the game is hidden or outside play and
	 * dealing.
	 */
	public void pause() {
		if (!visible) {
            return;
        }
        if ((state == STATE_PLAY) || (state == STATE_START)) {
            while (state == STATE_START) {
                putNextDice();
            }
            menu.init(127);
            paused = true;
            visible = false;
            Common.TRACE("Game PAUSE");
            Settings.save_game();
		}
	}
	
	/**
	 * Returns the soft-button code for the state: in play it differs when pairs remain, in the
	 * picker when the level is unlocked, and on the calendar when the selected day lies in the
	 * shown month.
	 */
	@Override
	public int getSoftButtons() {
		switch (state) {
			case STATE_TUTORIAL : return 5;
			
			case STATE_SELECT_LEVEL : {
                if (mode == MODE_DAILY_CHALLENGE) {
                    return (selected_month == daily_month) ? 32772 : 4;
                }
                if (Settings.levelUnlocked(level, mode)) return 2129924;
					 else return 2097156;
			}

			case STATE_PLAY : {
				if (mode == MODE_MULTIPLAYER) return 512;
				if (mode == MODE_PUZZLE) return 512;
				return (moves.size() > 0) ? 66048 : 512;
			}
			
			case STATE_START : return 640;
			case STATE_WIN : return 1;
			
			case STATE_LOSE : {
				if (mode != MODE_CHALLENGE) {
                    if ((moves != null) && (moves.size() == 0)) {
                        if (mode != MODE_PUZZLE) {
                            return 16385;
                        }
                    }
                }
				return 4097;
			}

			case STATE_WIN_TUTORIAL : return 1;

            case STATE_PUZZLE_NEXT_LEVEL : {
                if (puzzle_number >= Puzzles.getMaxLevel()) {
                    return 8192;
                }
                return 8448;
            }

			case STATE_ENDLESS_NEXT_LEVEL : {
				return 8448;
			}
		}

		return 0;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////

	public static byte[] compress(byte[] data) {
	    // Compresses in memory; closing the GZIP stream writes its trailer before the bytes are
	    // taken, and an IOException is rethrown unchecked.
	    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
	    try {
	        GZIPOutputStream gzipOut = new GZIPOutputStream(byteOut);
	        gzipOut.write(data);
	        gzipOut.close();
	    } catch (IOException e) {
	        throw new RuntimeException(e);
	    } 
	    return byteOut.toByteArray();
	}

	/**
	 * Reverses compress, copying 1024-byte chunks until read returns no more data.
	 */
	public static byte[] decompress(byte[] contentBytes) throws IOException {
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    ByteArrayInputStream in = new ByteArrayInputStream(contentBytes);    
	    GZIPInputStream gzipInput = new GZIPInputStream(in);
	    byte[] buffer = new byte[1024]; 
	    int nRead = 0;
	    while ((nRead = gzipInput.read(buffer)) > 0) {
	         out.write(buffer, 0, nRead);
	    }
	    gzipInput.close();
	    out.close();
	    return out.toByteArray();
	}


	/**
	 * Rearranges the remaining tiles into a layout with at least one move and returns true, or
	 * false after 50 failed deals so the caller can restart. It first makes every type count even,
	 * splits tiny stacks, and between each round of 10 tries moves the two highest tiles to the
	 * ground with split4. Each shuffle adds Const.PENALTY_SHUFFLE to time.
	 */
	public boolean shuffle() {

		if (App.dtdHelper != null) {
			App.dtdHelper.addContinue(getGameMode());
		}
		String levelDataAux = "";
		try {
			byte[] levelDataCompressed = compress(levelData);
			levelDataAux = Base64.encode(levelDataCompressed);
		} catch (Exception ex) {
		}

		checkAllUnpaired();

		// With fewer than four tiles, split2 moves a tile stacked on the first occupied ground
		// cell to a free side cell.
		if (dicesCount < 4) {
			split2();
		} else
		if (dicesCount == 4 && levelFloors > 2) {
			boolean found = false;
			for (int y = 0; y < levelHeight && !found; y++) {
				for (int x = 0; x < levelWidth; x++) {
					if (levelData[pos(2, y, x)] != DICE_NONE) {
						found = true;
						break;
					}
				}
			}
			if (found) {
				split4();
			}
		}
		time += Const.PENALTY_SHUFFLE;

		// Each try deals instantly to test for a move, then on success puts back the same plan and
		// turns the tiles into DICE_UNDEFINED so the deal animates again from STATE_START.
		for (int a = 0; a < 5; a++) {
			for (int i = 0; i < 10; i++) {
				startPlacing(false);
				Vector v = copyPuts(puts);
				while (puts.size() > 0) {
                    putNextDice();
                }
				makeCanSelectArray();
				state = STATE_START;
				tickTime = 0;
				if (moves.size() > 0) {
					puts = copyPuts(v);
					dicesPlaced = 0;

					for (int k = 0; k < levelSize; k++) {
                        if (levelData[k] >= 0) {
                            levelData[k] = DICE_UNDEFINED;
                        }
                    }

					return true;
				}
			}
			// After ten failed deals the layout itself changes by moving two top tiles down,
			// giving the next round different shapes to try.
			split4();
			split4();
		}

        HashMap params = new HashMap();
        params.put("level_width", ("" + getLevelWidth()));
        params.put("level_height", ("" + getLevelHeight()));
        params.put("level_number", ("" + level));

        try {
			int max = 255;
			if (levelDataAux.length() > max) {
				params.put("level_data", (levelDataAux.substring(0, max)));
				params.put("level_data_2", (levelDataAux.substring(max)));
			} else {
				params.put("level_data", (levelDataAux));
			}
			byte[] levelDataCompressed2 = compress(levelData);
			String aux2 = Base64.encode(levelDataCompressed2);

			if (aux2.length() > max) {
				params.put("level_data_shuffled", (aux2.substring(0, max)));
				params.put("level_data_shuffled_2", (aux2.substring(max)));
			} else {
				params.put("level_data_shuffled", (aux2));
			}
		} catch (Exception ex) {

		}

		return false;
	}

	/**
	 * Replays the first deal of the level from puts2: dealt tiles become DICE_UNDEFINED again,
	 * counters reset and the state returns to dealing, so the board ends as it first began.
	 */
	public void restart() {
		puts = copyPuts(puts2);
		dicesCount = puts.size();
		for (int i = 0; i < levelSize; i++) {
            if (levelData[i] >= 0) {
                levelData[i] = DICE_UNDEFINED;
            }
        }
		selectedX = -1;
		hint = null;
		time = 0;
		score = 0;
		magic.reset();
		if (flys != null) {
            flys.removeAllElements();
        }
		cursorX = levelWidth / 2;
		cursorY = levelHeight / 2;
		state = STATE_START;
		tickTime = 0;
		// Any tutorial step restarts from step 1.
		if (mode >= MODE_TUTORIAL_1 && mode <= MODE_TUTORIAL_4) {
            mode = MODE_TUTORIAL_1;
        }
		pointer_pressed_win = false;
		if (mode == MODE_ENDLESS) {
			App.logGameEvent("Game Restart", getModeName(), endless_tower_number);
		} else if (mode == MODE_DAILY_CHALLENGE) {
			App.logGameEvent("Game Restart", getModeName(), getDailyLevelNumber(daily_year, selected_month, selected_date));
		} else {
			App.logGameEvent("Game Restart", getModeName(), level);
		}
	}

	/**
	 * Tutorial hints are free; with rewarded video on, a free hint is used up and the save
	 * updated, and without any left a menu opens and the game pauses.
	 */
	public void useHint() {
		if (mode >= MODE_TUTORIAL_1 && mode <= MODE_TUTORIAL_4) {
			hint();
		} else {
			if (Settings.useRewardedVideo()) {
				if (Settings.freeHintNumber > 0) {
					Settings.freeHintNumber--;
					Settings.save_game();
					hint();
				} else {
					menu.init(134);
					if (App.dtdHelper != null) {
						App.dtdHelper.logVideoAdsAvailable(DevtodevHelper.AdType.REWARDED, "video_hint", App.activity.videoLoaded, "hint");
					}
					paused = true;
					visible = false;
				}
			} else {
				hint();
			}
		}
	}

	/**
	 * Steps hintNumber to the next pair; if a tile is selected, the last listed pair containing it
	 * wins instead. It clears the selection and the bonus, starts the effect on both tiles and
	 * adds Const.PENALTY_HINT to time.
	 */
	public void hint() {
		if (moves.size() == 0) {
			return;
		}
		hintNumber = Common.incRound(hintNumber, moves.size());
		hint = (hintNumber >= 0) ? (byte[]) moves.elementAt(hintNumber) : null;
		buttonPressedFrames = 2;
		buttonType = BUTTON_HINT;
		if (selectedX >= 0) {
			for (int a = 0; a < moves.size(); a++) {
				byte[] curr = (byte[]) moves.elementAt(a);
				if ((selectedX == curr[0] && selectedY == curr[1]) || (selectedX == curr[2] && selectedY == curr[3])) {
					hintNumber = a;
					hint = curr;
				}
			}
		}
		selectedX = -1;
		bonus = 0;
		if (hint != null) {
            if (magic != null) {
                magic.stop();
                int dw = App.Target.SPR_DICE_NORMAL_WIDTH - App.Target.DICE_SHADOW_SIZE;
                int dh = App.Target.SPR_DICE_NORMAL_HEIGHT - App.Target.DICE_SHADOW_SIZE;
                for (int a = 0; a < 4; a += 2) {
                    // Each box is raised up-left one shadow per floor to match draw; gameLeft plus
                    // levelAddWidth shadows equals gameLeft2.
                    int floorShift = getTopFloor(hint[a], hint[a + 1]) * App.Target.DICE_SHADOW_SIZE;
                    int left = gameLeft + (App.Target.DICE_SHADOW_SIZE * levelAddWidth) + hint[a] * dw - floorShift;
                    int top = gameTop + (App.Target.DICE_SHADOW_SIZE * levelAddHeight) + hint[a + 1] * dh - floorShift;
                    magic.init(left, top, dw, dh, Graphics.TOP | Graphics.LEFT);
                }

                time += Const.PENALTY_HINT;
            }
        }
	}

	/**
	 * Counts only dealt tiles; undealt DICE_UNDEFINED slots are negative and are left out.
	 */
	private int getDicesCount() {
		int c = 0;
		for (int i = 0; i < levelSize; i++) {
            if (levelData[i] >= 0) {
                c++;
            }
        }
		return c;
    }

	// Move the dice above the first occupied ground cell to a free neighbouring cell
	void split2() {
		System.out.println("Split 2 dices");
		for (int y = 0; y < levelHeight; y++) {
			for (int x = 0; x < levelWidth; x++) {
				int xy = y * levelWidth + x;
				if (levelData[xy] != Game.DICE_NONE) {
					// At the left edge the right cell is tried; elsewhere the left cell first,
					// then the right; nothing moves if the ground cell has no free side.
					if (x == 0 && levelData[xy + 1] == Game.DICE_NONE) {
						levelData[xy + 1] = levelData[xy + Game.floorSize];
						levelData[xy + Game.floorSize] = Game.DICE_NONE;
						return;
					}
					if (x != 0 && levelData[xy - 1] == Game.DICE_NONE) {
						levelData[xy - 1] = levelData[xy + Game.floorSize];
						levelData[xy + Game.floorSize] = Game.DICE_NONE;
						return;
					}
					if (x != 0 && levelData[xy + 1] == Game.DICE_NONE) {
						levelData[xy + 1] = levelData[xy + Game.floorSize];
						levelData[xy + Game.floorSize] = Game.DICE_NONE;
						return;
					}
				}
			}
		}
	}

	// Move the first dice of the highest occupied floor to a free cell of the ground floor
	void split4() {
		System.out.println("Split 4 dices");
		for (int z = levelFloors - 1; z >= 0; z--) {
			for (int y = 0; y < Game.levelHeight; y++) {
				for (int x = 0; x < Game.levelWidth; x++) {
					int xyz = z * Game.floorSize + y * Game.levelWidth + x;
					if (levelData[xyz] != Game.DICE_NONE) {
						// Each call moves a single tile and returns, so shuffle calls it twice to
						// move two.
						int pos = findEmptySpace();
						if (pos < 0) {
							return;
						}
						levelData[pos] = levelData[xyz];
						levelData[xyz] = Game.DICE_NONE;
						return;
					}
				}
			}

		}
	}

    /**
     * Searches only the top-left quarter of the ground floor in row order; on an 8 by 5 board that
     * is rows 0-1 and columns 0-3. Returns -1 when none is empty.
     */
    int findEmptySpace() {
        for (int y = 0; y < Game.levelHeight / 2; y++) {
            for (int x = 0; x < Game.levelWidth / 2; x++) {
                int xy = y * Game.levelWidth + x;
                if (levelData[xy] == Game.DICE_NONE) {
                    return xy;
                }
            }
        }
        return -1;
    }

	void split() {
    }

	
	/**
	 * Counts the '1' cells of the level file with the same layout rules as readLevelFromResource
	 * and allows 20 points per tile, e.g. 144 tiles give 2880; a missing resource gives 0.
	 */
	public static int getMaximumPossibleScore(int level) {
		int tileCount = 0;
		byte[] bb = Common.createByteArrayFromResource((getTowerSize() == 0 ? R.raw.level_000 : getTowerSize() == 1 ? R.raw.hevel_000 : R.raw.sevel_000) + level);
		if (bb == null) {
            return 0;
        }
        int pos = 0;
		for (int i = 0; i < levelSize; i++) {
			if (bb[pos++] == '1') {
                tileCount++;
            }
            if (i % levelWidth == levelWidth - 1) {
                pos += 2;
            }
			if (i % floorSize == floorSize - 1) {
                pos += 2;
            }
		}
		return (tileCount * 20);
	}

	/**
	 * A negative setting means the tower size of the target build applies.
	 */
	static int getTowerSize() {
		if (Settings.towerSize < 0) {
			return App.Target.towerSize;
		}
		return Settings.towerSize;
	}

	/**
	 * Heights per tower size: 0 gives 5, 1 gives 7, 2 gives 8; other values fall back to 5.
	 */
	static int getLevelHeight() {
		switch (getTowerSize()) {
			case 0: return 5;
			case 1: return 7;
			case 2: return 8;
		}
		return 5;
	}

    /**
     * Only tower size 2 is 10 wide; every other size is 8 wide.
     */
    static int getLevelWidth() {
		return Game.getTowerSize() == 2 ? 10 : 8;
	}

	/**
	 * Tests whether a point lies strictly inside the preview area of small dice, from gameLeft2
	 * and gameTop2 over the level's cell count.
	 */
	boolean checkTower(int ax, int ay) {
		int w = App.Target.SPR_DICE_SMALL_NORMAL_WIDTH;
		int h = App.Target.SPR_DICE_SMALL_NORMAL_HEIGHT;
		int gap = App.Target.DICE_SMALL_SHADOW_SIZE;
		if (ax <= gameLeft2) {
            return false;
        }
        if (ax >= gameLeft2 + (w - gap) * getLevelWidth()) {
            return false;
        }
		if (ay >= gameTop2 + (h - gap) * getLevelHeight()) {
            return false;
        }
        if (ay <= gameTop2) {
            return false;
        }
        return true;
	}

	/**
	 * Sets Images.TileScale so a tower of 350 by 470 reference units fits two fifths of the screen
	 * width and the free height; portrait also keeps ten text lines of room.
	 */
	public static void calculateScreenSizes() {
		int level_element_h = App.Target.SPR_PANEL_TOP_HEIGHT;
		int level_h = Screen.getHeight() - SoftButtons.getHeight() - level_element_h;
		int level_h_0 = level_h - CoolFont.TEXT.getHeight() * (7 + 3);

		int level_w = Screen.getWidth() * 2 / 5;

		if (App.Vertical) {
			Images.TileScale = Math.min(level_h_0 / (float) (350 + 120), level_w / (float) 350);
		} else {
			Images.TileScale = Math.min(level_h / (float) (350 + 120), level_w / (float) 350);
		}
	}
	
	/**
	 * Hides the keyboard cursor; in the picker, side taps page like arrow keys and a calendar tap
	 * picks an available day, and in play the topmost free tile under the tap is fired.
	 */
	@Override
	public boolean pointerPressed(int x, int y) {
		cursorVisible = false;
		// A press on the board arms the win screen; the matching release in pointerReleased
		// confirms it.
		if (state == STATE_WIN) {
			if (y > gameTop && (y < gameTop + gameHeight)) {
				pointer_pressed_win = true;
			}
		}
		// Taps outside the active area return false without acting: the preview rows, or in the
		// calendar the band from the board top to clientBottom.
		if (state == STATE_SELECT_LEVEL) {
            if (mode != MODE_DAILY_CHALLENGE) {
                if (!Settings.View_Grid) {
                    // Taps outside the preview rows are ignored. gridRowPitch is stored by the last
                    // draw, so draw must run before taps.
                    if (!((y >= gameTop) && (y <= gameTop + gameHeight))) return false;
                }
                if (Settings.View_Grid)
                    if (App.Vertical) {
                        if (!((y >= (gameTop + gameHeight / 2) - (gridRowPitch * 3 / 2)) && (y <= (gameTop + gameHeight / 2) + (gridRowPitch * 3 / 2)))) return false;
                    }
                if (Settings.View_Grid)
                    if (!App.Vertical) {
                        if (!((y >= (gameTop + gameHeight / 2) - (gridRowPitch)) && (y <= (gameTop + gameHeight / 2) + (gridRowPitch)))) return false;
                    }
            } else {
                if (!((y >= gameTop) && (y <= clientBottom))) {
                    return false;
                }
            }
			// Side zones: in portrait left or right of the board, in landscape the outer fifteenth
			// of the screen on each side.
			if ((App.Vertical && (x < gameLeft)) || (!App.Vertical && (x < Screen.getWidth() / 15))) {
				tickKeys2(Const.ACTION_LEFT, -1);
			}
			if ((App.Vertical && (x > gameLeft + gameWidth)) || (!App.Vertical && (x > Screen.getWidth() - Screen.getWidth() / 15))) {
				tickKeys2(Const.ACTION_RIGHT, -1);
			}

			if (mode == MODE_DAILY_CHALLENGE) {
				// Starts at the first row of days, two calendar rows below the title, matching
				// drawLevelSelectCalendar.
				int text_height = (clientTop + (App.Vertical ? Images.get(App.Target.daily_Empty).getHeight() : CalendarLineHeight) + (CalendarLineHeight * 2));

				Calendar calendar = new GregorianCalendar(daily_year, daily_month, 1);
				int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				// Column of day 1 relative to the locale's first weekday: a month starting on
				// Wednesday (4) with Sunday (1) first gives (4 - 1 + 7) % 7 = 3.
				int startDayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;

				int name_width = App.Vertical ? gameWidth : (Screen.getWidth() * 4 / 5 - Images.get(App.Target.daily_Empty_2).getWidth());
				int name_x = App.Vertical ? (Screen.getWidth() - gameWidth) / 2 : Screen.getWidth() / 10 + Images.get(App.Target.daily_Empty_2).getWidth();

				int day = 0;
				for (int i = 0; i < daysInMonth; i++, day++) {
					int column_x = startDayOfWeek * name_width / 7 + name_x + name_width / 2 / 7;

					// A tap hits a day within half a column width and half a row of its centre; it
					// is consumed even when that day is not available.
					if ( (Math.abs(column_x - x) < name_width / 2 / 7) &&
							(Math.abs(text_height - y) < CalendarLineHeight / 2) ) {
						if (!isDailyAvailable(daily_year, daily_month, day)) {
						} else {
							selected_month = daily_month;
							selected_date = day;
						}
						return true;
					}

					startDayOfWeek++;
					if (startDayOfWeek == 7) {
						startDayOfWeek = 0;
						text_height += CalendarLineHeight;
					}
				}

			}
			return true;
		}
		if (state == STATE_PLAY) {
			
			int diceWidth = App.Target.SPR_DICE_NORMAL_WIDTH;
			int diceHeight = App.Target.SPR_DICE_NORMAL_HEIGHT;
			int shadowSize = App.Target.DICE_SHADOW_SIZE;

			int w = diceWidth - shadowSize;
			int h = diceHeight - shadowSize;

			// Floors are tested from the top down so the tap reaches the die drawn on top; setting
			// z to -1 before the break ends the outer loop after the first hit.
			for (int z = levelFloors - 1; z >= 0; z--)
			for (int d = 0; d < floorSize; d++) {
				
				int dx = (d % levelWidth);
				int dy = (d / levelWidth);
				
				if (levelData[z * floorSize + d] == DICE_NONE) {
					continue;
				}
	
				int screenX = gameLeft2 + dx * w - z * shadowSize;
				int screenY = gameTop2 + dy * h - z * shadowSize;
				
				// Only free tiles accept taps, and the whole die sprite including its shadow
				// counts as the hit box.
				if (
					(x >= screenX) && (x <= screenX + diceWidth) &&
					(y >= screenY) && (y <= screenY + diceHeight) &&
					(canSelect(z, dy, dx))) {
						cursorX = dx;
						cursorY = dy;
						actionFire();
						z = -1;
						break;
					}
				
			}
		}

		return true;
	}
	
	/**
	 * The swipe threshold is an eighth of the shorter screen side on the calendar and 10 pixels
	 * elsewhere; a rightward drag goes back and a leftward drag goes forward.
	 */
	@Override 
	public boolean pointerDragged(int x, int y) {
		int dx;
		if (mode == MODE_DAILY_CHALLENGE) {
			dx = Math.min(Screen.getWidth(), Screen.getHeight()) / 8;
		} else {
			dx = 10;
		}
		if (state == STATE_SELECT_LEVEL) {
			if (Screen.pointerDX > dx) {
				HandleClick = false;
				tickKeys2(Const.ACTION_LEFT, -1);
				MIDlet.canvas.pointerPressed(Screen.pointerLastX, Screen.pointerLastY);
			} else
			if (Screen.pointerDX < -dx) {
				HandleClick = false;
				tickKeys2(Const.ACTION_RIGHT, -1);
				MIDlet.canvas.pointerPressed(Screen.pointerLastX, Screen.pointerLastY);
			}
		}

		cursorVisible = false;
		return true;
	}

	
	/**
	 * Confirms the win or tutorial screen only when the press that started it also landed on the
	 * board; in the picker a release inside the area picks the tapped thumbnail's level and starts
	 * it if unlocked.
	 */
	@Override 
	public boolean pointerReleased(int x, int y) {
		cursorVisible = false;
		if (state == STATE_TUTORIAL || state == STATE_WIN) {
			if (y > gameTop && (y < gameTop + gameHeight) && pointer_pressed_win) {
				pointer_pressed_win = false;
				command(0);
				return true;
			}
		}
		if (state == STATE_SELECT_LEVEL && HandleClick) {
		    if (mode == MODE_DAILY_CHALLENGE) {
				return false;
            }
			if (!Settings.View_Grid) {
                if (!((y >= gameTop) && (y <= gameTop + gameHeight))) {
                    return false;
                }
            }
			if (Settings.View_Grid)
				if (App.Vertical) {
					if (!((y >= (gameTop + gameHeight / 2) - (gridRowPitch * 3 / 2)) && (y <= (gameTop + gameHeight / 2) + (gridRowPitch * 3 / 2)))) return false;
				}
			if (Settings.View_Grid)
				if (!App.Vertical) {
					if (!((y >= (gameTop + gameHeight / 2) - (gridRowPitch)) && (y <= (gameTop + gameHeight / 2) + (gridRowPitch)))) return false;
				}
			// In single-preview mode a release anywhere inside this area starts the shown level.
			if ((App.Vertical && ((x > gameLeft) && (x < gameLeft + gameWidth))) || ((!App.Vertical) && (x > Screen.getWidth() / 20) && (x < Screen.getWidth() - Screen.getWidth() / 20))) {
				if (Settings.View_Grid && App.Vertical) {
					int first_no = (level / 9) * 9;
					for (int i = 0; i < 3; i++) {
						for (int j = 0; j < 3; j++) {
							if ((x > gameLeft + i * gameWidth / 3) &&
									(x < gameLeft + (i + 1) * gameWidth / 3) &&
									(y > (gameTop + gameHeight / 2) - (gridRowPitch * 3 / 2) + j * gridRowPitch) &&
									(y < (gameTop + gameHeight / 2) - (gridRowPitch * 3 / 2) + (j + 1) * gridRowPitch)) {
								// Cells map to levels by column i and row j: on the page starting
								// at 18, the middle-right cell gives 18 + 1*3 + 2 = 23.
								int no = first_no + j * 3 + i;
								if (no >= Target.MAX_LEVELS) {
									return true;
								}
								level = no;
								readLevelFromResource(level);
								if (mode == MODE_CLASSIC) {
									level_classic = level;
								}
								if (mode == MODE_CHALLENGE) {
									level_challenge = level;
								}
								if (mode == MODE_TIME) {
									level_timed = level;
								}
							}
						}
					}
				}
				if (Settings.View_Grid && !App.Vertical) {
					int first_no = (level / 8) * 8;
					for (int i = 0; i < 4; i++) {
						for (int j = 0; j < 2; j++) {
							if ((x > Screen.getWidth() / 20 + i * (Screen.getWidth() - Screen.getWidth() / 10) / 4) &&
									(x < Screen.getWidth() / 20 + (i + 1) * (Screen.getWidth() - Screen.getWidth() / 10) / 4) &&
									(y > (gameTop + gameHeight / 2) - gridRowPitch + j * gridRowPitch) &&
									(y < (gameTop + gameHeight / 2) - gridRowPitch + (j + 1) * gridRowPitch)) {
								// Landscape cells split the width minus a twentieth on each side
								// into four equal columns.
								int no = first_no + j * 4 + i;
								if (no >= Target.MAX_LEVELS) {
									return true;
								}
								level = no;
								readLevelFromResource(level);
								if (mode == MODE_CLASSIC) {
									level_classic = level;
								}
								if (mode == MODE_CHALLENGE) {
									level_challenge = level;
								}
								if (mode == MODE_TIME) {
									level_timed = level;
								}
							}
						}
					}
				}
				// The level is started only when unlocked for the current mode.
				if (Settings.levelUnlocked(level, mode)) {
                    command(15);
                }
			}
		}
		// Restores HandleClick after every release so the next tap can start a level.
		HandleClick = true;
		return true;
	}

	public void continueGame() {
		paused = false;
		Screen.loopTime = System.currentTimeMillis();
		show();
	}

	public void startMultiplayerGame(int level) {
		mode = MODE_CLASSIC;
		readLevelFromResource(level);
		startPlacing(true);
		time = 0;
		score = 0;
	}

	/**
	 * Common._random holds a fixed-seed Random while the tutorial deal is planned and is reset to
	 * null afterwards; the deal is then finished at once and the mode switched to the first
	 * tutorial step.
	 */
	public void startTutorial() {
		Common._random = new Random(5000);
		mode = MODE_CLASSIC;
		readLevelFromResource(-1);
		startPlacing(true);
		Common._random = null;
		while (state == STATE_START) {
            putNextDice();
        }
		time = 0;
		score = 0;
		show();
		mode = MODE_TUTORIAL_1;
		needHint = true;
	}

	/**
	 * Daily and endless modes skip the picker; the other modes restore their remembered level,
	 * fall back to 0 when it lies outside 0 to 166, and load its shape for the preview.
	 */
	public void startSelectLevel(int mode) {
		if (mode == MODE_DAILY_CHALLENGE) {
			startDailyChallengeSelect();
			return;
		}
		if (mode == MODE_ENDLESS) {
			startEndless();
			return;
		}
		if (mode == MODE_CLASSIC) {
			Game.level = level_classic;
		}
		if (mode == MODE_CHALLENGE) {
			Game.level = level_challenge;
		}
		if (mode == MODE_TIME) {
			Game.level = level_timed;
		}
		if (Game.level > 166 || Game.level < 0) {
			Game.level = 0;
		}
		Game.mode = mode;
		readLevelFromResource(Game.level);
		state = STATE_SELECT_LEVEL;
		magic.reset();
		if (flys != null) {
			flys.removeAllElements();
		}
		hint = null;
		show();
	}

	/**
	 * Endless play starts on a random level and counts towers from 1.
	 */
	public void startEndless() {
		level = Common.random(Target.MAX_LEVELS);
		mode = MODE_ENDLESS;
		readLevelFromResource(level);
		startPlacing(true);
		time = 0;
		score = 0;
		if (endless_tower_number <= 0) {
			endless_tower_number = 1;
		}
		App.logGameEvent("Game Start", getModeName(), endless_tower_number);
		show();
	}
	
	/**
	 * First level with no best time, or the current level when every level has one.
	 */
	static int getFirstTimedLevel() {
		for (int i = 0; i < Target.MAX_LEVELS; i++) {
            if (Settings.bestTimes[i] >= 60 * 60 * 1000) {
                return i;
            }
        }
		return level;
	}

	/**
	 * First level with no challenge score, or the current level when every level has one.
	 */
	static int getFirstChallengeLevel() {
		for (int i = 0; i < Target.MAX_LEVELS; i++) {
            if (Settings.bestScores[i] == 0) {
                return i;
            }
        }
        return level;
    }

	/**
	 * Reads the fields in the order save writes them; a board length other than the current
	 * levelSize, such as one saved with another tower size, leaves STATE_NONE, as does any read
	 * error. The game is paused on every path.
	 */
	public void load(DataInputStream dis) {
		try {
			state = dis.readInt();
			mode = dis.readInt();
			time = dis.readInt();
			passTime = dis.readInt();
			score = dis.readInt();
			bonus = dis.readInt();
			dicesCount = dis.readInt();
			level = dis.readInt();
			cursorX = dis.readInt();
			cursorY = dis.readInt();
			levelAddWidth = dis.readInt();
			levelAddHeight = dis.readInt();
			
			levelData = null;
			puts2 = null;
			
			int length = dis.readInt();
			
			if (length != levelSize) {
				state = STATE_NONE;
				paused = true;
				return;
			}
			if (length > 0) {
				levelData = new byte[length];
				dis.read(levelData);
				// checkAllUnpaired repairs odd type counts before the pair list is built from the
				// restored board.
				checkAllUnpaired();
				makeCanSelectArray();
			}
			
			// Put records are read as two bytes or two ints depending on the current tower size,
			// matching how save wrote them.
			length = dis.readInt();
			if (length > 0) {
				puts2 = new Vector();
				for (int i = 0; i < length; i++) {
					if (getTowerSize() == 0) {
						byte[] data = new byte[PUT_SIZE];
						dis.read(data);
						puts2.addElement(data);
					} else {
						int[] data = new int[PUT_SIZE];
						for (int j = 0; j < PUT_SIZE; j++) {
                            data[j] = dis.readInt();
                        }
						puts2.addElement(data);
					}
				}
			}
		} catch (Exception ex) {
			state = STATE_NONE;
		}
		paused = true;
	}
	
	/**
	 * Writes twelve ints, then the board length and bytes (0 when there is no board), then the
	 * count and records of puts2, with byte pairs for tower size 0 and two ints per record
	 * otherwise.
	 */
	public void save(DataOutputStream dos) throws Exception {
		dos.writeInt(state);
		dos.writeInt(mode);
		dos.writeInt(time);
		dos.writeInt(passTime);
		dos.writeInt(score);
		dos.writeInt(bonus);
		dos.writeInt(dicesCount);
		dos.writeInt(level);
		dos.writeInt(cursorX);
		dos.writeInt(cursorY);
		dos.writeInt(levelAddWidth);
		dos.writeInt(levelAddHeight);
		if (levelData != null) {
			dos.writeInt(levelData.length);
			dos.write(levelData);
			if (puts2 != null) {
				dos.writeInt(puts2.size());
				for (int i = 0; i < puts2.size(); i++) {
					if (getTowerSize() == 0) {
						dos.write((byte[]) puts2.elementAt(i));
					} else {
						int[] data = (int[]) puts2.elementAt(i);
						for (int j = 0; j < data.length; j++) {
							dos.writeInt(data[j]);
						}
					}
				}
			} else {
                dos.writeInt(0);
            }
		} else {
            dos.writeInt(0);
        }
	}
	
	public boolean isPaused() {
		return (state == STATE_PLAY) && paused;
	}

	public boolean isActive() {
		return (state == STATE_PLAY) && (mode == MODE_ENDLESS);
	}

	/**
	 * Landscape pass bar: a vertical gauge left of the board whose orange fill shrinks from the
	 * top as passTime falls; at half the time the fill covers the lower half, with the bonus label
	 * above it.
	 */
	private void drawPassBarVertical(Graphics g) {
		if (dicesCount == 0) return;
		if (bonusWidth == 0) {
			Strings.addParam("25");
			bonusWidth = CoolFont.GAME.stringWidth(Strings.format(241));
		}
		int width = gameHeight - App.Target.SPR_PANEL_TOP_HEIGHT;
		int height = App.Target.SPR_PANEL_TOP_HEIGHT / 2;
		int x = gameLeft / 2, y = clientTop + App.Target.SPR_PANEL_TOP_HEIGHT, y2 = clientTop + App.Target.SPR_PANEL_TOP_HEIGHT * 2;
		int tx = gameLeft / 2;
		g.setColor(0xCFCFCF);
		g.drawRect(x - 2, y2 - 2, height + 3, width + 4);
		g.setColor(0x343193);
		g.drawRect(x - 1, y2 - 1, height + 1, width + 2);
		g.setColor(0x343193);
		g.drawRect(x, y2, height - 1, width);
		g.setColor(0xDCDCDC);
		g.fillRect(x + 1, y2 + 1, height - 2, width - 1);
		// The fill height is the inner height scaled by passTime / PASS_MAX_TIME, and _y puts it
		// at the bottom of the gauge.
		int _y = y2 + 2 + ((width - 3) - ((width - 3) * passTime / Const.PASS_MAX_TIME));
		int _h = ((width - 3) * passTime / Const.PASS_MAX_TIME);
		g.setColor(0xEC5102);
		g.fillRect(x + 2, _y, height - 4, _h);
		g.setColor(0xFFFFFF);
		Strings.addParam(getBonus());
		String text = Strings.format(241);
        CoolFont.GAME.drawString(g, text, tx, y, Graphics.VCENTER | Graphics.HCENTER);
	}

	/**
	 * In portrait the bar runs across above the board, with the bonus label beside it when
	 * topHeight is under two text lines, or centred below it otherwise; landscape uses
	 * drawPassBarVertical.
	 */
	private void drawPassBar(Graphics g) {
		if (dicesCount == 0) return;
		if (App.Vertical) {
			boolean twoLine = topHeight >= CoolFont.GAME.getHeight() * 2;
			if (bonusWidth == 0) {
				Strings.addParam("25");
				bonusWidth = CoolFont.GAME.stringWidth(Strings.format(241));
			}
			int width = Screen.getWidth() - App.Target.BONUS_HOLE * 2;
			if (!twoLine) {
				width -= bonusWidth + App.Target.BONUS_HOLE;
			}

			int height = App.Target.SPR_PANEL_TOP_HEIGHT / 2;
			int x = App.Target.BONUS_HOLE, y = (twoLine ? (clientTop + Math.min((topHeight - height * 2) / 2, App.Target.BONUS_HOLE)) : (clientTop + (topHeight - height) / 2));
			int tx;
			if (!twoLine) {
				tx = x + width + App.Target.BONUS_HOLE;
			} else {
				tx = (Screen.getWidth() - bonusWidth) / 2;
			}
			g.setColor(0xCFCFCF);
			g.drawRect(x - 2, y - 2, width + 3, height + 4);
			g.setColor(0x343193);
			g.drawRect(x - 1, y - 1, width + 1, height + 2);
			g.setColor(0x343193);
			g.drawRect(x, y, width - 1, height);
			g.setColor(0xDCDCDC);
			g.fillRect(x + 1, y + 1, width - 2, height - 1);

			x += 2;
			y += 2;
			width -= 4;
			height -= 3;

			// Example: an inner width of 200 with passTime at a quarter of PASS_MAX_TIME fills 50
			// pixels.
			int _w = width * passTime / Const.PASS_MAX_TIME;
			g.setColor(0xEC5102);
			g.fillRect(x, y, _w, height);
			g.setColor(0xFFFFFF);
			Strings.addParam(getBonus());
			String text = Strings.format(241);
			CoolFont.GAME.drawString(g, text, tx, y + (twoLine ? (height * 2 + CoolFont.GAME.getHeight() / 2) : (height / 2)), Graphics.LEFT | Graphics.VCENTER);
		} else {
			drawPassBarVertical(g);
		}
	}

	/**
	 * Level names are stored consecutively from string 49.
	 */
	String getLevelName(int level) {
		return Strings.get(level + 49);
	}
	
	/**
	 * With highlighting on the bonus ceiling is 15 instead of 20.
	 */
	int getMaxBonus() {
		return Settings.hasFlag(Settings.HIGHLIGHT) ? 15 : 20;
	}
	
	/**
	 * Scales the bonus by the remaining pass time and adds 1: with bonus 20, full time gives 20,
	 * half time gives 10, and no time left gives 1 (for a PASS_MAX_TIME above 20); a spent bonus
	 * gives 0.
	 */
	int getBonus() {
		if (bonus > 0) {
			return 1 + ((bonus * (passTime - 1)) / Const.PASS_MAX_TIME);
		}
		return 0;
	}


    public int getProgressPercent() {
        // puts2 holds one record per tile of the deal. Example: 144 tiles with 36 left gives 75.
        // A puzzle has no deal: its tiles are the filled cells of its 3 by 8 grid.
        int total = 0;
        if (mode == MODE_PUZZLE) {
            for (int i = 0; i < 24; i++) {
                if (Puzzles.getData(puzzle_number, i / 8, i % 8) != 0) total++;
            }
        } else {
            total = puts2.size();
        }
        return (int)(100 - (100.0 * dicesCount) / total);
    }


    public DevtodevHelper.GameMode getGameMode() {
        switch (mode) {
            case MODE_CLASSIC:
                return DevtodevHelper.GameMode.CLASSIC;
            case MODE_TIME:
                return DevtodevHelper.GameMode.TIMED;
            case MODE_CHALLENGE:
                return DevtodevHelper.GameMode.CHALLENGE;
            case MODE_MULTIPLAYER:
                return DevtodevHelper.GameMode.MULTIPLAYER;
            case MODE_ENDLESS:
                return DevtodevHelper.GameMode.ENDLESS;
            case MODE_DAILY_CHALLENGE:
                return DevtodevHelper.GameMode.DAILY;
            case MODE_TUTORIAL_1:
            case MODE_TUTORIAL_2:
            case MODE_TUTORIAL_3:
            case MODE_TUTORIAL_4:
                return DevtodevHelper.GameMode.TUTORIAL;
            case MODE_PUZZLE:
                return DevtodevHelper.GameMode.PUZZLE;
            default:
                Log.w("Mahjong", "Unknown game mode?!");
                return DevtodevHelper.GameMode.NONE;
        }
    }


    /**
     * Level number per mode: 1-based for level modes, 0 for tutorials, the tower count for endless
     * and the running day count for daily.
     */
    public int getLevel() {
        switch (mode) {
            case MODE_CLASSIC:
            case MODE_CHALLENGE:
            case MODE_TIME:
                return level + 1;
            case MODE_MULTIPLAYER:
                return level + 1;
            case MODE_TUTORIAL_1:
            case MODE_TUTORIAL_2:
            case MODE_TUTORIAL_3:
            case MODE_TUTORIAL_4:
                return 0;
            case MODE_PUZZLE: return puzzle_number + 1;
            case MODE_ENDLESS: return endless_tower_number;
            case MODE_DAILY_CHALLENGE: return getDailyNumber();
            default:
                Log.w("Mahjong", "Unknown game mode?!");
                return level;
        }
    }


    int getDailyNumber() {
	    int count = 0;
        // Adds the days of every month from 2019 up to the year before daily_year, then the day
        // of the year of the selected date.
        for (int year = 2019; year < Game.daily_year; year++) {
            for (int month = 0; month < 12; month++) {
                int daysInMonth = new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 0; i < daysInMonth; i++) {
                    count++;
                }
            }
        }
        count += getDailyLevelNumber(daily_year, selected_month, selected_date);
        Log.i("Mahjong", "getDailyNumber:" + count);
        return count;
    }


    /**
     * Flattens a year and month into a month index from the first year of the range, so the second
     * year's March (month 2) gives 14; -1 outside the range.
     */
    static int getMonth(int daily_year, int daily_month) {
        if (daily_year < 2019 || daily_year > 2026) {
            return -1;
        }
        return daily_month + (daily_year - 2019) * 12;
    }


    /**
     * Uses the platform's localized date formatter to show the month without its day or year.
     */
    private String getMonthName(Calendar calendar) {
	    return DateUtils.formatDateTime(App.activity, calendar.getTimeInMillis(), DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY);
    }


    /**
     * Draws the month picture, title with the completed count, weekday row and day grid, with a
     * check on done days, normal text on playable days and gray on the rest; also clears a
     * selection that is no longer playable.
     */
    private void drawLevelSelectCalendar(Graphics g, int year, int month) {
        // On the first frame after a rotation it only records the new orientation and draws no
        // calendar, leaving the background from draw.
        if (Vertical != App.Vertical) {
            Vertical = App.Vertical;
            return;
        }

        calculateScreenSizes();

        // Portrait rows are 1.2 text heights; landscape splits the client height into nine rows.
        CalendarLineHeight = (CoolFont.TEXT.getHeight() * 12) / 10;
        if (!App.Vertical) {
            CalendarLineHeight = clientHeight / 9;
        }

        Calendar calendar = new GregorianCalendar(year, month, 1);
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int startDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int firstDayOfWeek = calendar.getFirstDayOfWeek();

        int c_x_image = Screen.getWidth() / 2;
        if (!App.Vertical) {
            c_x_image = Screen.getWidth() / 10 + Images.get(App.Target.daily_Empty_2).getWidth() / 2;
        }

        // A finished month shows the picture tile for its year group and the month image; an
        // unfinished one shows the empty picture for that group.
        if (Settings.isMonthComplete(year, month, daysInMonth)) {
            g.drawImage(Images.get(year == 2023 || year == 2026 ? App.Target.daily_Tile_3 : (year == 2020 || year == 2022 || year == 2025) ? App.Target.daily_Tile_2 : App.Target.daily_Tile), c_x_image, clientTop, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(Images.get(App.Target.daily_Months[Game.getMonth(year, month)]), c_x_image, clientTop, Graphics.HCENTER | Graphics.TOP);
        } else {
            g.drawImage(Images.get(year == 2023 || year == 2026 ? App.Target.daily_Empty_3 : (year == 2020 || year == 2022 || year == 2025) ? App.Target.daily_Empty_2 : App.Target.daily_Empty), c_x_image, clientTop, Graphics.HCENTER | Graphics.TOP);
        }

        int text_height = (clientTop + (App.Vertical ? Images.get(App.Target.daily_Empty).getHeight() : CalendarLineHeight));

        String to_draw = getMonthName(calendar) + " " + year;
        to_draw += (" (" + Settings.getCompleteInMonth(year, month) + "/" + daysInMonth + ")");

        int name_width = App.Vertical ? gameWidth : (Screen.getWidth() * 4 / 5 - Images.get(App.Target.daily_Empty_2).getWidth());
        int name_x = App.Vertical ? (Screen.getWidth() - gameWidth) / 2 : Images.get(App.Target.daily_Empty_2).getWidth() / 2 + c_x_image;

        CoolFont.TEXT.drawString(g, to_draw, name_x + name_width / 2, text_height, Graphics.HCENTER | Graphics.VCENTER);

        text_height += CalendarLineHeight;

        for (int i = 0; i < 7; i++) {
            // Calendar weekday constants run 1 to 7, so ((first + i - 1) % 7) + 1 rotates them to
            // start at the locale's first day; with Monday (2) first this gives 2 to 7 and then 1.
            int dayOfWeek = ((firstDayOfWeek + i - 1) % 7) + 1;
            String dayName = DateFormatSymbols.getInstance().getShortWeekdays()[dayOfWeek].substring(0, 1);
            int column_x = i * name_width / 7 + name_x + name_width / 2 / 7;
            CoolFont.TEXT.drawString(g, dayName, column_x, text_height, Graphics.HCENTER | Graphics.VCENTER);
        }

        text_height += CalendarLineHeight;

        int currentDayOfWeek = (startDayOfWeek - firstDayOfWeek + 7) % 7;

        int column = currentDayOfWeek;

        // A selection that is completed or in the future is dropped, so no highlight appears and
        // startDailyLevel will not start.
        if (!isDailyAvailable(Game.daily_year, selected_month, Game.selected_date)) {
            Game.selected_date = -1;
            selected_month = -1;
        }

        if (selected_month == month) {
            // Cell of the selected day: column (offset + day) % 7 and row (offset + day) / 7, so
            // offset 3 and day index 10 give column 6, row 1.
            int c = currentDayOfWeek + selected_date;
            int _x = c % 7;
            int _y = c / 7;

            int column_x = _x * name_width / 7 + name_x + name_width / 2 / 7;
            g.drawImage(Images.get(App.Target.panel_Calendar), column_x, text_height + _y * CalendarLineHeight + CoolFont.TEXT._charTopOffset + CoolFont.TEXT._heightCorrection / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        for (int i = 0; i < daysInMonth; i++) {
            int day = i + 1;

            int column_x = column * name_width / 7 + name_x + name_width / 2 / 7;
            if (Settings.isDailyCompleted(year, month, i)) {
                g.drawImage(Images.get(App.Vertical ? App.Target.CheckIcon : App.Target.CheckIconH), column_x, text_height, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                if (isDailyAvailable(year, month, i)) {
                    CoolFont.TEXT.drawString(g, "" + day, column_x, text_height, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    CoolFont.GRAY.drawString(g, "" + day, column_x, text_height, Graphics.HCENTER | Graphics.VCENTER);
                }
            }

            column++;
            if (column == 7) {
                column = 0;
                text_height += CalendarLineHeight;
            }
        }
        int center_y = gameTop + gameHeight / 2 + levelAddWidth * App.Target.DICE_SHADOW_SIZE / 2;
        int gm = (Screen.getWidth() - gameWidth) / 4;
        if (!App.Vertical) {
            gm = Screen.getWidth() / 20;
        }

		// The arrows are hidden at the first and last month of the year range that tickKeys2
		// allows.
		if ((daily_month > 0) || (daily_year > 2019)) {
			Sprites.draw(g, Const.SPR_ARROW_LEFT, gm, center_y, Graphics.HCENTER | Graphics.VCENTER);
		}

		if (!((daily_month < 11) || (daily_year < 2026))) {
			return;
		}
		Sprites.draw(g, Const.SPR_ARROW_RIGHT, Screen.getWidth() - gm, center_y, Graphics.HCENTER | Graphics.VCENTER);

    }


	/**
	 * A zero-based day is playable when it is not completed and not after today; completed days
	 * count as unavailable, and negative month or day values are rejected.
	 */
	static boolean isDailyAvailable(int year, int month, int day) {
        if (month < 0 || day < 0 || year < 2019) return false;
        if (Settings.isDailyCompleted(year, month, day)) return false;
            if (year < Game.current_year) return true;
            if (year > Game.current_year) return false;
            if (month < Game.current_month) return true;
            if (month > Game.current_month) return false;
            if (day <= Game.current_date) return true;
        return false;
    }

	void startDailyChallengeSelect() {
		mode = MODE_DAILY_CHALLENGE;
		state = STATE_SELECT_LEVEL;
		magic.reset();
		if (flys != null) {
            flys.removeAllElements();
        }
		hint = null;
		show();
		initDate();
	}


	/**
	 * Both the shown month and the selected day start at today; findSelection then moves the
	 * selection back to the latest playable day.
	 */
	static void initDate() {
		GregorianCalendar calendar = new GregorianCalendar();

		Game.selected_date = Game.current_date = calendar.get(Calendar.DAY_OF_MONTH) - 1;
		Game.selected_month = calendar.get(Calendar.MONTH);
		Game.daily_month = Game.current_month = calendar.get(Calendar.MONTH);
		Game.daily_year = Game.current_year = calendar.get(Calendar.YEAR);

        findSelection();
    }

    /**
     * Steps the selected day back one at a time, across month and year ends, until it is playable;
     * the shown month follows the selection. If it runs past the first year, the shown month goes
     * back to the current one and the search stops.
     */
    static void findSelection() {
	    while (true) {
            if (!isDailyAvailable(Game.daily_year, Game.selected_month, Game.selected_date) || Settings.isDailyCompleted(Game.daily_year, Game.selected_month, Game.selected_date)) {
                Game.selected_date--;
                if (Game.selected_date < 0) {
                    Game.selected_month--;
                    Game.daily_month--;
                    if (Game.selected_month < 0) {
                        if (Game.daily_year <= 2019) {
                            Game.daily_month = Game.current_month;
                            return;
                        }
                        Game.selected_month = 11;
                        Game.daily_month = 11;
                        Game.daily_year--;
                    }
                    Game.selected_date = new GregorianCalendar(Game.daily_year, Game.selected_month, 1).getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
                }
                continue;
            }
            break;
        }
    }

    /**
     * day is zero-based, so 0 is shown as the 1st.
     */
    String getDailyLevelName(int year, int month, int day) {
        GregorianCalendar calendar = new GregorianCalendar(year, month, day + 1);
        return getMonthName(calendar) + " " + (day + 1);
    }


    /**
     * Day of the year of the zero-based date, e.g. day 0 of February gives 32.
     */
    int getDailyLevelNumber(int year, int month, int day) {
        return new GregorianCalendar(year, month, day + 1).get(Calendar.DAY_OF_YEAR);
    }


    /**
     * Starts only when the selected day lies in the month on screen, then deals the board with
     * fresh types.
     */
    public void startDailyLevel() {
        if (selected_month != daily_month) return;
        readLevelFromDay(daily_year, selected_month, selected_date);
        startPlacing(true);
        time = 0;
        score = 0;
        App.logGameEvent("Game Start", getModeName(), getDailyLevelNumber(daily_year, selected_month, selected_date));
        show();
    }


    /**
     * Lays the 3 by 8 puzzle grid into floor 0, centred by (height - 3) / 2 rows and moved one
     * column right on 10-wide boards; a 0 from Puzzles.getData is an empty cell. Types are then
     * remapped by shakePuzzle and play starts without a dealing animation.
     */
    public void startPuzzle(int level_selected) {
        mode = MODE_PUZZLE;

        int count_dices = 0;
        levelData = new byte[levelSize];
        int columnOffset = 0;
        if (getLevelWidth() >= 10) {
            columnOffset = 1;
        }
        // Example: height 7 gives an offset of 2 rows, so the grid fills rows 2 to 4.
        int rowOffset = (getLevelHeight() - 3) / 2;
        for (int i = 0; i < levelSize; i++) {
            levelData[i] = DICE_NONE;
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 8; j++) {
                int index = (i + rowOffset) * levelWidth + j + columnOffset;
                levelData[index] = Puzzles.getData(level_selected, i, j);
                if (levelData[index] == 0) {
                    levelData[index] = DICE_NONE;
                } else {
                    count_dices++;
                }
            }
        }
        dicesCount = count_dices;

        time = 0;
        score = 0;

        shakePuzzle();
        dicesPlaced = 0;
        state = STATE_PLAY;

        cursorX = levelWidth / 2;
        cursorY = levelHeight / 2;
        processCursor();
        paused = false;
        selectedX = -1;
        makeCanSelectArray();
        passTime = Const.PASS_MAX_TIME;
        bonus = getMaxBonus();
        show();
    }

    /**
     * Makes every tile type occur an even number of times so each tile can be matched: an odd type
     * takes over one tile of another odd type, or else loses one of its tiles; dicesCount is then
     * recounted.
     */
    void checkAllUnpaired() {
        for (int i = 0; i < levelSize; i++) {
            int type = levelData[i];
            if (type >= 0 && isUnpaired((byte) type)) {
                convertPair((byte) type);
            }
        }
        dicesCount = getDicesCount();
    }


    boolean isUnpaired(byte type) {
        int count = 0;
        for (int i = 0; i < levelSize; i++) {
            if (levelData[i] == type) count++;
        }
        return (count % 2) != 0;
    }


    void convertPair(byte type) {
        for (int i = 0; i < levelSize; i++) {
            if ((type != levelData[i]) && levelData[i] >= 0 && isUnpaired(levelData[i])) {
                levelData[i] = type;
                return;
            }
        }
        for (int i = 0; i < levelSize; i++) {
            if (levelData[i] == type) {
                levelData[i] = DICE_NONE;
                return;
            }
        }
    }


    /**
     * Remaps each puzzle type from 0 to pairs - 1 to a distinct random type out of 42; types at or
     * above pairs are left as they are.
     */
    public void shakePuzzle() {
        int pairs = dicesCount / 2;
        byte[] swappedTypes = new byte[pairs];
        boolean[] usedMap = new boolean[42];
        for (int p = 0; p < pairs; p++) {
            int type = 0;
            do {
                type = Common.random(42);
            } while (usedMap[type]);
            usedMap[type] = true;
            swappedTypes[p] = (byte) type;
        }
        // Adding 42 while remapping keeps a new value from matching a later t and being remapped
        // twice; the loop below subtracts it again.
        for (byte t = 0; t < pairs; t++) {
            for (int i = 0; i < levelSize; i++) {
                if (levelData[i] == t) {
                    levelData[i] = (byte) (swappedTypes[t] + 42);
                }
            }
        }
        for (byte t = 0; t < swappedTypes.length; t++) {
            for (int i = 0; i < levelSize; i++) {
                int tt = levelData[i];
                if (tt >= 42) {
                    tt -= 42;
                    levelData[i] = (byte) tt;
                }
            }
        }
    }

    /**
     * Builds the tile sequence and plans a deal into puts. With prevent, types come in groups of
     * four of distinct random types; without it, the current types are gathered, their cells
     * turned back to DICE_UNDEFINED and sorted so equal types sit together. Returns what ishake
     * reports.
     */
    boolean shake(boolean prevent) {
        Log.i("Mahjong", "shake");
        selectedX = -1;
        int count = 0;
        byte[] shaked = new byte[dicesCount];
        // Groups of four mean every type appears an even number of times when dicesCount is a
        // multiple of 4.
        if (prevent) {
            boolean[] usedMap = new boolean[42];
            int type = 0;
            for (int i = 0; i < dicesCount; i++) {
                if ((i % 4) == 0) {
                    do {
                        type = Common.random(42);
                    } while (usedMap[type]);
                    usedMap[type] = true;
                }
                shaked[i] = (byte) (type);
                count++;
            }
        } else {
            Log.i("Mahjong", "shake 1");
            for (int i = 0; i < levelSize; i++) {
                if (levelData[i] >= 0) {
                    shaked[count++] = levelData[i];
                    levelData[i] = DICE_UNDEFINED;
                }
            }
            Log.i("Mahjong", "shake 2");
            // Sorting puts equal types next to each other so consecutive entries form matching
            // pairs before the swaps below.
            for (int d1 = 0; d1 < count - 1; d1++) {
                for (int d2 = d1 + 1; d2 < count; d2++) {
                    if (shaked[d2] < shaked[d1]) {
                        int a = shaked[d1];
                        shaked[d1] = shaked[d2];
                        shaked[d2] = (byte) a;
                    }
                }
            }
        }
        Log.i("Mahjong", "shake 3");
        if (count > 0)
        if (dicesCount > 0) {
            // swap random pairs of types
            for (int turn = 0; turn < 100; turn++) {
                // i and k are even, so each swap exchanges two aligned pairs and every pair stays
                // matched; with count 8 the starts are chosen from 0, 2, 4 and 6.
                int i = Common.random(count / 2) * 2;
                int k = Common.random(count / 2) * 2;
                for (int a = 0; a < 2; a++) {
                    byte r = shaked[i];
                    shaked[i++] = shaked[k];
                    shaked[k++] = r;
                }
            }
        }
        Log.i("Mahjong", "shake 4");
        // newShake is the shape to fill: 1 for each slot awaiting a tile and DICE_NONE for all
        // other cells.
        byte[] newShake = copyFrom(levelData);
        for (int i = 0; i < levelSize; i++) {
            if (newShake[i] == DICE_UNDEFINED) {
                newShake[i] = 1;
            } else {
                newShake[i] = DICE_NONE;
            }
        }
        Vector tmp = new Vector();
        Log.i("Mahjong", "shake 5");
        // ishake records removals of free pairs from the full shape, a sequence that solves the
        // board; reversing it gives the order in which tiles are dealt, from the last removed to
        // the first.
        boolean fullDeal = ishake(newShake, shaked, tmp, 0);
        Vector tmp_out = new Vector();
        for (int i = tmp.size() - 1; i >= 0; i--) {
            tmp_out.addElement(tmp.elementAt(i));
        }

        puts = tmp_out;
        if (prevent) {
            puts2 = copyPuts(tmp_out);
        }
        Log.i("Mahjong", "shake:" + fullDeal);
        return fullDeal;
    }

    /**
     * Depth-first search: it lists the cells free in availTiles, shuffles them, and tries each
     * pair of them with the next type, recursing; on failure it restores both cells and drops the
     * two records. True when all types are placed or no free cell remains, false when only one is
     * free or every pair fails.
     */
    boolean ishake(byte[] availTiles, byte[] shakedTiles, Vector to, int shake_place) {
        if (shake_place >= shakedTiles.length) {
            return true;
        }
        // At most one free cell per column exists, so the list needs floorSize entries.
        int[] availArray = new int[getLevelWidth() * getLevelHeight()];
        int count = 0;
        for (int i = 0; i < levelSize; i++) {
            if (isTruePlace(i, availTiles)) {
                availArray[count++] = i;
            }
        }

        if (count == 0) {
            return true;
        }

        if (count < 2) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            int no = Common.random(count);
            int tmp = availArray[i];
            availArray[i] = availArray[no];
            availArray[no] = tmp;
        }
        for (int i = 0; i < count - 1; i++) {
            for (int j = i + 1; j < count; j++) {
                if (getTowerSize() == 0) {
                    // Both cells take shakedTiles[shake_place], relying on the sequence being
                    // built in equal pairs, and the next call moves on by 2.
                    to.addElement(new byte[] {(byte) availArray[i], shakedTiles[shake_place]});
                } else {
                    to.addElement(new int[] {availArray[i], shakedTiles[shake_place]});
                }
                availTiles[availArray[i]] = DICE_NONE;
                if (getTowerSize() == 0) {
                    to.addElement(new byte[] {(byte) availArray[j], shakedTiles[shake_place]});
                } else {
                    to.addElement(new int[] {availArray[j], shakedTiles[shake_place]});
                }

                availTiles[availArray[j]] = DICE_NONE;
                if (ishake(availTiles, shakedTiles, to, shake_place + 2)) {
                    return true;
                }
                availTiles[availArray[i]] = 1;
                availTiles[availArray[j]] = 1;
                to.removeElementAt(to.size() - 1);
                to.removeElementAt(to.size() - 1);
            }
        }
        return false;
    }

    /**
     * Tests the given array, which hides the field of the same name, so ishake can probe a working
     * copy without touching the board.
     */
    public boolean isTruePlace(int index, byte[] levelData) {
        if (levelData[index] < 0) return false;
        int z = index / floorSize;
        int xy = index % floorSize;
        int x = xy % levelWidth;
        int y = xy / levelWidth;
        if (!canSelectT(z, y, x, levelData)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same freedom rule as canSelect, applied to the given array instead of levelData.
     */
    private boolean canSelectT(int z, int y, int x, byte[] levelD) {
        int xyz = pos(z, y, x);
        if (z < levelFloors  - 1) {
            if (levelD[xyz + floorSize] != Game.DICE_NONE) {
                return false;
            }
        }
        // Horizontal neighbours
        return ((x == 0) || (x == levelWidth - 1) || (levelD[xyz - 1] == Game.DICE_NONE) || (levelD[xyz + 1] == Game.DICE_NONE));
    }

    /**
     * Mode names passed to App.logGameEvent; an unknown mode gives "Error".
     */
    String getModeName() {
        if (mode == MODE_CLASSIC) {
            return "Classic";
        }
        if (mode == MODE_TIME) {
            return "Timed";
        }
        if (mode == MODE_CHALLENGE) {
            return "Challenge";
        }
        if (mode == MODE_ENDLESS) {
            return "Endless";
        }
        if (mode == MODE_DAILY_CHALLENGE) {
            return "Daily";
        }
        if (mode == MODE_MULTIPLAYER) {
            return "Multiplayer";
        }
        if (mode == MODE_PUZZLE) {
            return "Puzzle";
        }
        if (mode == MODE_TUTORIAL_1 || mode == MODE_TUTORIAL_2 || mode == MODE_TUTORIAL_3 || mode == MODE_TUTORIAL_4) {
            return "Tutorial";
        }
        return "Error";
    }

    /**
     * Shows an interstitial when needInterstitial agrees, resets both counters and saves; returns
     * whether it did.
     */
    static boolean testInterstitial() {
        if (needInterstitial()) {
            Log.i("Mahjong", "show interstitial");
            App.needAdd = true;
            App.activity.showAdd();
            Settings.interstitial_Counter_Wins = 0;
            Settings.interstitial_Counter_Games = 0;
            Settings.save();
            return true;
        }
        return false;
    }

    /**
     * Requires an activity, MIDlet.isLocked(), interstitials enabled and an ad already loaded,
     * then either the win counter or the game counter at its threshold.
     */
    static boolean needInterstitial() {
        if (App.activity == null) {
            Log.i("Mahjong", "needInterstitial: App.activity == null");
            return false;
        }
        if (!MIDlet.isLocked()) {
            Log.i("Mahjong", "needInterstitial: !MIDlet.isLocked()");
            return false;
        }
        if (!App.interstitial_ad_enabled()) {
            Log.i("Mahjong", "needInterstitial: !App.interstitial_ad_enabled");
            return false;
        }
        // Availability is reported once a counter reaches its threshold, before the loaded check,
        // so it is also logged when no ad is ready.
        if ((Settings.interstitial_Counter_Wins >= App.interstitial_ad_repeat_after_wins()
                || Settings.interstitial_Counter_Games >= App.interstitial_ad_repeat_after_games())
                && App.dtdHelper != null) {
            App.dtdHelper.logVideoAdsAvailable(DevtodevHelper.AdType.INTERSTITIAL, "ad_after_game", App.activity.interstitialLoaded, "");
        }
        if (!App.activity.interstitialLoaded) {
            Log.i("Mahjong", "needInterstitial: !App.activity.interstitialLoaded");
            return false;
        }
        Log.i("Mahjong", "Settings.interstitial_Counter_Wins:" + Settings.interstitial_Counter_Wins + "/" + App.interstitial_ad_repeat_after_wins());
        Log.i("Mahjong", "Settings.interstitial_Counter_Games:" + Settings.interstitial_Counter_Games + "/" + App.interstitial_ad_repeat_after_games());
        if (Settings.interstitial_Counter_Wins >= App.interstitial_ad_repeat_after_wins()) {
            Log.i("Mahjong", "needInterstitial: wins true");
            return true;
        }
        if (Settings.interstitial_Counter_Games >= App.interstitial_ad_repeat_after_games()) {
            Log.i("Mahjong", "needInterstitial: games true");
            return true;
        }
        Log.i("Mahjong", "needInterstitial: counter false");
        return false;
    }
}

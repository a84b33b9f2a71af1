/*
 * Runs the game as a state machine keyed by integer state codes, covering splash, menus, level
 * map, loading, play, level results, high scores, credits and the closing story. setState performs
 * each state's entry work, such as building the shared DialogPanel menu, freeing or loading level
 * resources and switching music. onKeyPressed routes input by state, and menu choices come back
 * through onMenuItem, which mostly calls setState again. paint draws the current state every frame
 * and also drives the timed moves: the splash timeout, one loading step per frame, level-end and
 * boss-death detection, and the ends of credits, fades and transitions. Many moves pass through
 * the intro state 16 with their target stored in pendingState first. Settings persist as one
 * 7-byte record, and high scores persist through PersistentList.
 */
package main;

import common.ColorTables;
import common.DialogPanel;
import common.MainMIDlet;
import common.PersistentList;
import common.SoundManager;
import common.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Owns the panel, level controller and screen renderer, and passes itself to each so they can
 * reach its shared state.
 */
public final class GameEngine
{
	/** Key sequence that, entered on the language screen, unlocks every level. */
	private int[] cheatSequence = { Canvas.LEFT, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.DOWN, Canvas.RIGHT, Canvas.LEFT, Canvas.LEFT, Canvas.RIGHT, Canvas.RIGHT };

	/** Progress through the cheat sequence. */
	private int cheatIndex = 0;

	
	// =====================================================================
	// === FIELDS ===

	/** Scrollable menu/dialog panel. */
	public DialogPanel panel;

	/** Level controller. */
	public LevelController controller;

	/** Screen render methods. */
	public GameScreens renderer;

	/** Current game state. */
	public int state;

	/** Previous game state. */
	public int previousState;

	/** Target state after transition completes. */
	public int pendingState;

	/** MIDlet reference. */
	public MainMIDlet midlet;

	/** Small base font. */
	public Font baseFont;

	/** Bold font for menu items. */
	public Font boldFont;

	/** Large font for title/decorative text. */
	public Font largeFont;

	/** Smallest font for labels/hints. */
	public Font smallFont;

	/** Whether sound is enabled. */
	public boolean soundEnabled;

	/**
	 * Only read in this class: it gates the level-end checks in the play state and the loading
	 * steps in state 254. Starting a new game from level 1 clears it.
	 */
	public boolean barsOpen;

	/** Set while the ending runs, from the closing story until the credits end. */
	public boolean inEnding = false;

	/** Whether a repaint is pending after menu transition. */
	public boolean repaintPending = false;

	/** Screen orientation, cycled by menu item 188 (0-2). */
	public int orientation = 0;

	/** Active music player. */
	public SoundManager music;

	/** Whether the current music loops. */
	public boolean musicLoops;

	/** Music phase: 0=none, 1=logo, 2=menu or level tune, 3=level lost. */
	public byte phase;

	/** High score entries array. */
	public SaveRecord[] scores;

	/** Default score template. */
	public SaveRecord defaultEntry;

	/** Number of stored score entries. */
	public int scoreCount = 0;

	/** Player name for high score entry. */
	public String playerName;

	/** Selected slot in name entry. */
	public int selectedIndex;

	/** Character indices for name entry (one per slot). */
	public int[] letters;

	/** Whether high score needs saving. */
	public boolean needsSave;

	/** Set once the final story has been shown; the results then return to the main menu. */
	public boolean storyShown;

	/** Whether renderer resources are released when the intro state is entered. */
	private boolean needsReset;

	/** Selected difficulty (0-2). */
	public short difficulty;

	/** Set when no saved settings could be read. */
	public boolean loadFailed = false;

	/** System time when splash screen was shown (for 5-second timeout). */
	private long splashStart;

	/** Highest level unlocked. */
	private short bestLevel;

	/** Characters available in name entry. */
	public char[] alphabet = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

	// =====================================================================
	// === CONSTRUCTOR ===

	public GameEngine(MainMIDlet midlet)
	{
		// GameScreens is built last because it takes both the panel and the controller built just
		// before it.
		this.midlet = midlet;
		this.needsSave = false;
		this.panel = new DialogPanel(this);
		this.controller = new LevelController(this);
		this.renderer = new GameScreens(this, this.panel, this.controller);
		this.smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.baseFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		this.boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		this.largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		this.renderer.slidingIn = false;
		this.renderer.slidingOut = false;
		this.renderer.inPlace = false;
		this.renderer.timer = 0;
		this.renderer.delta = 0;
		this.renderer.panDone = false;
		// True makes the first intro release renderer resources; paint clears it for one intro
		// when the player reaches the level end.
		this.needsReset = true;
		this.defaultEntry = new SaveRecord();
		this.playerName = "";
		// Three slots, each an index into alphabet; 0 stands for 'A'.
		this.letters = new int[3];
		this.letters[0] = 0;
		this.letters[1] = 0;
		this.letters[2] = 0;
		this.selectedIndex = 0;
		// The middle of the three difficulties, used until loadSettings reads a saved value.
		this.difficulty = 1;
	}
	
	// =====================================================================
	// === STATE MANAGEMENT ===

	public final void setState(int newState)
	{
		// previousState is recorded before any entry work, so the high-score screen can later tell
		// whether it was reached from name entry.
		int oldState = this.state;
		this.previousState = oldState;
		this.state = newState;

		// Leaving name entry writes the score if needsSave is set. saveHighScore clears that flag,
		// so a later call writes nothing twice. The score array is dropped unless the new state is
		// name entry again.
		if (oldState == 20)
		{
			saveHighScore();
			if (this.state != 20) this.scores = null;
		}

		switch (this.state)
		{
			case -1:
				// The start time feeds the 5-second timeout, and settings are read first so
				// playMusic already knows whether sound is on.
				this.splashStart = System.currentTimeMillis();
				loadSettings();
				this.phase = 1;
				playMusic("CompanyLogo", false);
				break;

			// Main menu entry. The menu tune is restarted only when phase is not already 2, so
			// moving between menus keeps it playing.
			case 1:
				this.requestRepaint();
				if (this.soundEnabled)
				{
					this.inEnding = false;
					if (this.phase != 2) { stopMusic(); this.phase = 2; playMusic("opening_1", true); }
				}
				this.renderer.releaseAll();
				this.renderer.effectSprite = null;

				this.panel.loadBackground("menu_background.png");
				this.panel.loadOverlay("title.png");
				// A board left over from play or the ending is freed and dropped, so the menu
				// holds no level data.
				if (this.controller.board != null)
				{
					this.controller.board.freeResources();
					this.controller.board.freeMap();
					this.controller.board = null;
				}
				showMainMenu();
				break;

			case 2:
				showLevelChooser();
				break;

			case 3:
				showSettings(true);
				break;

			case 4:
				// The credits scroll restarts from the top each time they are entered.
				this.renderer.timer = 0;
				break;

			case 8:
				showHelp();
				break;

			case 9:
				showPauseMenu();
				break;

			case 10:
				// Returning to play from the fade or the pause menu frees whatever the loading
				// screen still holds.
				this.renderer.releaseLoading();
				break;

			case 13:
				showLanguageMenu();
				break;

			// Level map screen. Everything from the previous screen and level is freed, including
			// the static TileLayer references, before collection, so the map and the next level
			// can load. Saving settings here stores any bestLevel raised by the level just won.
			case 14:
				this.requestRepaint();
				this.phase = 0;
				this.panel.clearImages();
				stopMusic();
				// Cleared so that the results of a new run lead to the lost screen rather than the
				// main menu.
				this.storyShown = false;
				this.renderer.releaseLogo();
				this.renderer.releaseAll();
				if (this.controller != null && this.controller.board != null)
				{
					this.controller.board.freeResources();
					this.controller.board.freeMap();
					TileLayer.game = null;
					TileLayer.sprites = null;
					System.gc();
				}
				saveSettings(false);
				this.renderer.loadMap();
				break;

			case 15:
				this.onLevelWon();
				break;

			case 16:
				// needsReset is false only for the intro that follows the player reaching the
				// level end. There the renderer keeps its resources for the effect, and the flag
				// is set again for the next intro.
				if (this.needsReset)
				{
					this.renderer.releaseLogo();
					this.renderer.releaseAll();
				}
				this.needsReset = true;
				this.renderer.now = 0L;
				this.renderer.timer = 0;
				this.renderer.startLevel();
				// During the ending, the current tune keeps playing through the intro.
				if (!this.inEnding) stopMusic();
				break;

			case 17:
				showGameOver();
				break;

			// Results. Defaults are seeded before loading, so the table normally has five entries.
			// The level's score is added to the total only if the slide or ending key has not
			// already done it, and then zeroed.
			case 19:
				seedDefaultScores();
				loadScores();
				if (!this.controller.bonusCollected)
				{
					this.controller.bonusCollected = true;
					this.controller.totalScore += this.controller.score;
				}
				this.controller.score = 0;
				// A score above the lowest stored entry goes to name entry first
				if (this.scoreCount > 0 && this.scores[this.scoreCount - 1] != null && this.controller.totalScore > this.scores[this.scoreCount - 1].getScore())
				{
					setState(20);
					this.pendingState = 4;
					return;
				}
				this.scores = null;
				// During the ending, results lead on to the credits.
				if (this.inEnding)
				{
					setState(4);
					return;
				}
				// storyShown is set after the final story, so the results go back to the main menu
				// instead of the lost screen.
				if (!this.storyShown)
				{
					setState(17);
					return;
				}
				// The selection is set after the menu has been rebuilt by the nested call, so the
				// first item is highlighted.
				setState(1);
				this.panel.selectedIndex = 0;
				break;

			case 20:
				// Each name entry starts at the first slot with every letter at 'A'.
				this.selectedIndex = 0;
				this.letters[0] = 0;
				this.letters[1] = 0;
				this.letters[2] = 0;
				break;

			case 21:
				showHighScores();
				break;

			case 22:
				this.showEnding();
				break;

			case 23:
				this.startClosingStory();
				break;

			case 24:
				this.startClosingTransition();
				break;

			case 25:
				showQuitQuestion();
				break;

			case 131:
				showSoundQuestion();
				break;

			case 132:
				showDifficultyMenu();
				break;

			case 254:
				// 0 makes loadStep start again at step 1.
				Utils.loadingStep = 0;
				break;
		}
	}

	/** Handles key releases. */
	public final void onKeyReleased(int key, int keyCode)
	{
		// Only the play state forwards releases, to the level controller.
		switch (this.state)
		{
			case 10:
				this.controller.onKeyReleased(key, keyCode);
				break;
		}
	}

	/**
	 * Main input handler — routes key events to the active screen/state:
	 * menu navigation, paged text, name entry, level results and the story screens.
	 */
	public final void onKeyPressed(int key, int repeatCount)
	{
		if (this.state == 13)
		{
			// A mismatched key restarts matching from the first entry. A full match raises
			// bestLevel to 16, which the level chooser then offers, and the next saveSettings call
			// stores it.
			if (key == this.cheatSequence[this.cheatIndex])
			{
				this.cheatIndex++;
				if (this.cheatIndex == this.cheatSequence.length)
				{
					this.bestLevel = 16;
					this.cheatIndex = 0;
				}
			}
			else
			{
				this.cheatIndex = 0;
			}
		}
		
		switch (this.state)
		{
			case -1:
				// Any key skips the splash. loadFailed was set by loadSettings on entry, so a
				// first run with no settings asks about sound first.
				if (this.loadFailed) { setState(131); }
				else { setState(1); }
				break;

			case 1:
			case 2:
			case 3:
			case 5:
			case 9:
			case 13:
			case 17:
			case 25:
			case 131:
			case 132:
				// Menu-like screens share one mapping: fire and key -11 select, and the arrows
				// become the panel's own navigation codes.
				switch (key)
				{
					// Key -12 steps back to a parent screen chosen by the current state.
					// pendingIndex is set before setState so the rebuilt menu can place its focus;
					// on the main menu it opens the quit question instead.
					case -12:
						switch (this.state)
						{
							case 1:
								panel.pendingIndex = 1;
								setState(25);
							break;

							case 2:
								panel.pendingIndex = 0;
								setState(1);
							break;

							case 3:
							case 131:
								panel.pendingIndex = 1;
								setState(1);
							break;

							case 5:
							case 13:
								setState(3);
							break;

							case 7:
								setState(2);
							break;

							case 8:
								setState(1);
							break;

							case 9:
								setState(10);
							break;

							case 25:
								panel.pendingIndex = 0;
								setState(1);
							break;

							case 132:
								setState(2);
							break;

							default:
								break;
						}    
					break;

					case -11:
					case Canvas.FIRE:
						panel.handleKey(253);
					break;

					case Canvas.UP:
						panel.handleKey(255);
					break;

					case Canvas.LEFT:
						panel.handleKey(250);
					break;

					case Canvas.RIGHT:
						panel.handleKey(249);
					break;

					case Canvas.DOWN:
						panel.handleKey(254);
					break;

					default:
						break;
				}
				break;

			case 4:
				// The credits can be left early with either select key or key -12.
				if (key == -11 || key == Canvas.FIRE || key == -12)
				{
					setState(1);
					this.inEnding = false;
				}
				break;

			case 7:
				switch (key)
				{
					case -12:
					case -11:
					case Canvas.FIRE:
						setState(2);
					break;

					default:
						break;
				}
				break;

			case 8:
				// Pages run from 0 to pageCount. With pageCount 2, forward from page 2 makes 3,
				// which is past the end and returns to the menu; going back from page 0 also
				// returns to it.
				if (key == -11 || key == Canvas.RIGHT || key == Canvas.DOWN || key == Canvas.FIRE)
				{
					this.controller.pageIndex++;
					if (this.controller.pageIndex > this.controller.pageCount)
					{
						setState(1);
					}
				}
				else if (key == -12 || key == Canvas.LEFT || key == Canvas.UP)
				{
					if (this.controller.pageIndex > 0) { this.controller.pageIndex--; }
					else
					{
						setState(1);
					}               
				}
			break;

			case 10:
				this.controller.onKeyPressed(key, repeatCount);
				break;

			case 14:
				// Only forward keys page the map text. Past the last page, text state is reset, a
				// text-only frame is requested and loading begins at state 254.
				if (key == Canvas.FIRE || key == -11)
				{
					this.controller.pageIndex++;
					if (this.controller.pageIndex > this.controller.pageCount)
					{
						Utils.reset();
						requestRepaint();
						setState(254);
					}
				}
				break;

			case 15:
				// Keys count only after the slide has finished panning and the renderer has armed
				// input. The first accepted press moves the results to stage 10; a press at stage
				// 10 completes the level.
				if (this.renderer.panDone && this.renderer.armed)
				{
					this.renderer.timer = 0;
					if (this.renderer.stage == 10)
					{
						this.renderer.slidingOut = false;
						this.renderer.inPlace = false;
						// Fire may come before the slide has added the level's score.
						if (!this.controller.bonusCollected)
						{
							this.controller.bonusCollected = true;
							this.controller.totalScore += this.controller.score;
						}
						this.controller.level++;
						// bestLevel only grows here, so replaying an early level never lowers the
						// unlocked range.
						if (bestLevel < this.controller.level) bestLevel = this.controller.level;
						// The intro leads to the map screen for the next level.
						this.pendingState = 14;
						setState(16);
					}
					else
					{
						this.renderer.stage = 10;
					}
					this.renderer.now = System.currentTimeMillis();
				}
				break;

			case 18:
				switch (key)
				{
					case -12:
						setState(2);
					break;

					case -11:
					case Canvas.FIRE:
						this.panel.handleKey(253);
					break;

					case Canvas.LEFT:
						this.panel.handleKey(250);
					break;

					case Canvas.RIGHT:
						this.panel.handleKey(249);
					break;

					default:
						break;
				}
				break;

			case 20:
				switch (key)
				{
					case -11:
					case Canvas.FIRE:
						// The score is written right away. Because saveHighScore clears needsSave,
						// the save that setState makes on leaving state 20 writes nothing.
						this.needsSave = true;
						saveHighScore();
						setState(21);
					break;

					case Canvas.UP:
						// UP steps the letter back and DOWN steps it forward through alphabet; the
						// wrap below keeps the index within range.
						this.letters[this.selectedIndex]--;
					break;

					case Canvas.LEFT:
						if (this.selectedIndex > 0) { this.selectedIndex--; }
					break;

					case Canvas.RIGHT:
						if (this.selectedIndex < 2) { this.selectedIndex++; }
					break;

					case Canvas.DOWN:
						this.letters[this.selectedIndex]++;
					break;
				}
				// LEFT and RIGHT already keep the slot within 0 to 2. For a letter, -1 wraps to
				// 35, the last character '9', and 36 wraps to 0, 'A'.
				this.selectedIndex %= 3;
				if (this.letters[this.selectedIndex] < 0) this.letters[this.selectedIndex] = 35;
				else this.letters[this.selectedIndex] = this.letters[this.selectedIndex] % 36;
				break;

			case 21:
				if (key == Canvas.FIRE || key == -11 || key == -12)
				{
					// After name entry the high scores return to the main menu; otherwise they
					// were opened from the level chooser and return there.
					if (this.previousState == 20)
					{
						this.panel.pendingIndex = 0;
						setState(1);
					}
					else
					{
						setState(2);
					}
					this.scores = null;
				}
				break;

			case 22:
				if (key == Canvas.FIRE || key == -11 || key == -12)
				{
					// The level counter moves past the final level before the closing story is
					// shown.
					// Fire may come before the ending has added the level's score.
					if (!this.controller.bonusCollected)
					{
						this.controller.bonusCollected = true;
						this.controller.totalScore += this.controller.score;
					}
					this.controller.level++;
					this.inEnding = true;
					this.pendingState = 23;
					setState(16);
				}
			break;

			case 23:
				// Last case, so it needs no break.
				onStoryKey(key, repeatCount);
		}
	}

	/** Polls for splash timeout — proceeds to menu after 5 seconds. */
	private final void checkSplashTimeout()
	{
		// Called every frame from paint but acts only on the splash, once more than 5000 ms have
		// passed since it was entered.
		if (this.state == -1)
		{
			if (System.currentTimeMillis() - this.splashStart > 5000L)
			{
				// Settings are read again so loadFailed reflects the store now, not only at splash
				// entry.
				loadSettings();
				if (this.loadFailed)
				{
					setState(131);
					return;
				}
				else
				{
					setState(1);
				}
			}
		}
	}

	/** Runs one loading step; returns true while loading continues. */
	private final boolean loadStep(Graphics g)
	{
		int cmd;
		// Utils.loadingStep counts 1 to 6. Pre-increment makes the first call after a reset to 0
		// run step 1. Once at 6 it stays there, so every later call repeats step 6 and returns
		// false. One step per frame lets the loading screen repaint between the heavy steps.
		if (Utils.loadingStep < 6) { cmd = ++Utils.loadingStep; }
		else { cmd = 6; Utils.loadingStep = 6; }

		switch (cmd)
		{
			case 1:
				// Step 1 draws the text line and frees the previous screen's images and any old
				// board, with the static tile references, before new level data is loaded.
				this.renderer.clearScreen(g);
				g.setFont(this.baseFont);
				g.setColor(0xFFFFFF);
				g.drawString(Utils.getText(30), 1, Utils.canvasHeight - this.baseFont.getHeight(), Graphics.TOP | Graphics.LEFT);
				this.panel.clearImages();
				this.renderer.releaseLogo();
				this.renderer.releaseAll();
				if (this.controller != null)
				{
					if (this.controller.board != null)
					{
						this.controller.board.freeResources();
						this.controller.board.freeMap();
						TileLayer.game = null;
						TileLayer.sprites = null;
						System.gc();
					}
				}
				break;

			case 2:
				this.controller.reset();
				break;

			case 3:
				// Steps 3 to 6 use controller.board directly, so a board must exist once step 2
				// has run.
				this.controller.board.loadResources();
				break;

			case 4:
				this.controller.board.initSprites();
				break;

			case 5:
				try
				{
					this.controller.board.loadMap(this.controller.level);
				}
				catch (Exception e) { }
				break;

			case 6:
				// The final step starts the level, gives the renderer the board's effect sprite
				// and sets the in-game softkey label. Returning false tells paint that loading is
				// done.
				this.controller.board.startLevel();
				this.renderer.effectSprite = this.controller.board.effectSprite;
				this.panel.clearLabels();
				this.panel.setRightLabel(Utils.getText(41));
				return false;
		}
		return true;
	}

	/** Flags a repaint to be drawn next frame. */
	public final void requestRepaint()
	{
		this.repaintPending = true;
	}
	
	// =====================================================================
	// === PAINT ENTRY POINT ===

	public final void paint(Graphics g)
	{
		// One frame showing only the text line before the next screen is painted
		if (this.repaintPending)
		{
			this.renderer.clearScreen(g);
			g.setFont(this.baseFont);
			g.setColor(0xFFFFFF);
			g.drawString(Utils.getText(30), 1, Utils.canvasHeight - this.baseFont.getHeight(), Graphics.TOP | Graphics.LEFT);
			this.repaintPending = false;
			return;
		}

		// The timeout is checked before drawing, so the splash can hand over to the menu without a
		// key press.
		checkSplashTimeout();

		switch (this.state)
		{
			case -1:
				this.renderer.drawSplash(g);
				break;

			case 1: // Main menu
			case 2: // Level chooser
			case 3: // Options
			case 5:
			case 7:
			case 13: // Language
			case 25: // Exit confirmation
			case 131: // Sound question
			case 132: // Difficulty
				this.panel.paint(g);
				break;

			case 4:
				// drawCredits returns false when finished; the menu focus then depends on whether the
				// ending led here.
				if (!this.renderer.drawCredits(g))
				{
					if (this.inEnding)
					{
						this.panel.pendingIndex = 0;
					}
					else
					{
						this.panel.pendingIndex = 3;
					}
					this.inEnding = false;
					setState(1);
				}
				break;

			case 8:
				this.panel.paint(g);
				// Text is drawn from the top by one large-font height, centred. Drawing errors are
				// ignored so the help screen keeps painting.
				try
				{
					g.setFont(this.baseFont);
					g.setClip(0, 0, Utils.canvasWidth, Utils.canvasHeight);
					Utils.drawPage(g, this.controller.pageIndex, Utils.canvasWidth / 2, this.largeFont.getHeight(), 0xFFFFFF, 0, Graphics.TOP | Graphics.HCENTER);
				}
				catch (Exception e) { }
				break;

			case 9: // Pause menu
				this.renderer.clearScreen(g);
				this.panel.paint(g);
				break;

			case 10:
				this.renderer.drawGameScreen(g);
				if (this.barsOpen)
				{
					// State 34 on the player marks the level end. The effect is anchored at the
					// player's screen position, and the intro state leads on to results (19).
					if (this.controller.board.player.state == 34)
					{
						this.renderer.effectX = this.controller.board.player.x - this.controller.board.offsetX;
						this.renderer.effectY = this.controller.board.player.y - this.controller.board.offsetY;
						this.renderer.timer = 0;
						this.needsReset = false;
						this.renderer.effectVisible = true;
						this.pendingState = 19;
						setState(16);
						return;
					}
					// Boss state 3 (dead) starts the closing transition, which then leads to the ending
					// story (22).
					if (this.controller.board.boss.state == 3)
					{
						this.pendingState = 22;
						setState(24);
					}
				}
				break;

			case 12:
				// When the fade reports it is finished, play begins.
				if (!this.renderer.drawFade(g))
				{
					setState(10);
				}
				break;
				
			case 14:
				this.renderer.drawMapScreen(g);
				break;

			case 15:
				this.renderer.drawLevelSlide(g);
				break;

			case 16:
				this.renderer.drawIntro(g);
				break;

			case 17:
				this.renderer.drawEffect(g);
				this.panel.paint(g);
				break;

			case 20:
				this.renderer.drawNameEntry(g);
				break;

			case 21:
				this.renderer.drawHighScores(g);
				break;

			case 22:
				this.renderer.drawEnding(g);
				break;

			case 23:
				this.renderer.drawClosingStory(g);
				break;

			case 24:
				// When the transition ends, the state stored beforehand is entered; after the boss
				// dies this is the ending story.
				if (!this.renderer.drawClosingTransition(g))
				{
					setState(this.pendingState);
				}
				break;

			case 254:
				if (this.barsOpen)
				{
					// Loading advances only while barsOpen is set; otherwise the loading screen is
					// just redrawn.
					if (!loadStep(g))
					{
						// The finished loading screen is drawn once more and freed before the fade
						// into play.
						this.renderer.drawLoadingScreen(g);
						this.renderer.releaseLoading();
						setState(12);
						return;
					}
				}
				this.renderer.drawLoadingScreen(g);
				break;
		}
	}
	
	// =====================================================================
	// === SCREEN SETTERS ===

	private final void onLevelWon()
	{
		// Cleared so the level's score is added exactly once, by whichever comes first: the slide
		// or a fire press.
		this.controller.bonusCollected = false;
		// The camera offsets are kept so the slide can pan from where play stopped.
		this.controller.board.savedOffsetX = this.controller.board.offsetX;
		this.controller.board.savedOffsetY = this.controller.board.offsetY;
		this.renderer.timer = 0;
		this.renderer.slidingIn = true;
		this.renderer.elapsed = 0;
		this.renderer.panDone = false;
		this.renderer.armed = false;
		this.renderer.reachedEnd = false;
		this.renderer.now = System.currentTimeMillis();
		// The board is finished and the win tune plays only with sound on.
		if (this.soundEnabled)
		{
			this.controller.board.finishLevel();
			stopMusic();
			this.phase = 2;
			playMusic("level_win", false);
		}
	}

	private final void startClosingTransition()
	{
		// Uses the same slide setup as a level win, but without the input arming and end flags of
		// the results slide.
		this.controller.board.savedOffsetX = this.controller.board.offsetX;
		this.controller.board.savedOffsetY = this.controller.board.offsetY;
		this.renderer.timer = 0;
		this.renderer.slidingIn = true;
		this.renderer.elapsed = 0;
		this.renderer.panDone = false;
		this.renderer.now = System.currentTimeMillis();
		// The boss's clock restarts from his row of the level table, so his death plays from its start.
		this.controller.board.boss.stateTime = this.controller.board.levelTable[1][8];
	}

	private final void showEnding()
	{
		// Prepares the story display, finishes the boss level and restarts the menu tune for the
		// ending.
		this.renderer.prepareStory();
		this.controller.board.finishLevel();
		stopMusic();
		this.phase = 2;
		playMusic("opening_1", true);
	}

	private final void startClosingStory()
	{
		try
		{
			// Loads the level after the final one without the usual loader, resets the boss and
			// paginates the closing text. Each page is two small-font lines high and 10 pixels
			// narrower than the screen, in the large font. Any failure is ignored.
			this.requestRepaint();
			this.inEnding = true;
			this.controller.board.freeMap();
			this.controller.board.freeResources();
			this.controller.loadLevel(this.controller.level, false);
			this.renderer.timer = 0;
			this.controller.board.boss.state = 0;
			this.controller.levelTitle = Utils.getText(76);
			this.controller.pageIndex = 0;
			Utils.reset();
			this.controller.pageCount = Utils.paginate(Utils.getText(94), Utils.canvasWidth - 10, this.smallFont.getHeight() * 2, this.largeFont, 0);
		}
		catch (Exception e) { }
	}

	private final void onStoryKey(int key, int repeatCount)
	{
		// Keys in renderer phases other than 1 and 4 do nothing.
		if (key == Canvas.FIRE || key == -11 || key == -12)
		{
			// Renderer phase 1 pages the first text and then moves to phase 2. Phase 4 pages the
			// final text and then leads to results with storyShown set.
			if (this.renderer.phase == 1)
			{
				this.controller.pageIndex++;
				if (this.controller.pageIndex > this.controller.pageCount)
				{
					this.renderer.phase = 2;
					this.renderer.timer = 0;
				}
			}
			else
			{
				if (this.renderer.phase == 4)
				{
					this.controller.pageIndex++;
					if (this.controller.pageIndex > this.controller.pageCount)
					{
						// Board data is freed before the intro that leads to results, since the
						// story level is no longer needed.
						requestRepaint();
						this.controller.board.freeResources();
						this.controller.board.freeMap();
						this.renderer.timer = 0;
						this.storyShown = true;
						this.pendingState = 19;
						setState(16);
					}
				}
			}
		}
	}

	// =====================================================================
	// === MENU SETUP ===

	private final void showMainMenu()
	{
		// Entries go in order 13, 21, 22, 24, so pendingIndex values used elsewhere (0 and 3) pick
		// the first and fourth of these.
		this.panel.open(true, true);
		this.panel.overlayX = 4;
		this.panel.overlayY = 5;
		this.panel.selectedFont = this.boldFont;
		this.panel.unselectedFont = this.baseFont;
		this.panel.titleFont = this.baseFont;
		this.panel.scrollStart = this.panel.overlayX;
		// Line spacing is a quarter of the bold font height; the pause, sound and game-over menus
		// repeat this layout.
		this.panel.lineSpacing = this.boldFont.getHeight() / 4;
		this.panel.resetLayout(0);
		this.panel.overlayVisible = true;
		this.panel.softkeyColor = 0xFFFFFF;
		this.panel.softkeyEffect = 0;
		this.panel.unselectedColor = this.panel.titleColor = 0xFFFFFF;
		this.panel.itemEffect = this.panel.titleEffect = 0;
		this.panel.setAnimFrames(ColorTables.colors, 8);
		this.panel.addEntry(13);
		this.panel.addEntry(21);
		this.panel.addEntry(22);
		this.panel.addEntry(24);
		this.panel.setLeftLabel(Utils.getText(115));
		this.panel.setRightLabel(Utils.getText(25));
	}

	private final void showHelp()
	{
		this.panel.open(true, false);
		this.panel.title = Utils.getText(22);
		// The page box leaves two bold lines of height and one bold line height of width for the
		// title and margins.
		int h = Utils.canvasHeight - this.boldFont.getHeight() * 2;
		int w = Utils.canvasWidth - this.boldFont.getHeight();
		Utils.reset();
		this.controller.pageCount = Utils.paginate(Utils.getText(23), w, h, this.baseFont, 2);
		this.controller.pageIndex = 0;
		this.panel.setLeftLabel(Utils.getText(183));
		this.panel.setRightLabel(Utils.getText(28));
	}

	private final void showPauseMenu()
	{
		// Pausing resets the controller's selection and puts the player's data back to the
		// defaults.
		this.controller.selection = 0;
		this.controller.board.player.data = Defaults.playerData;
		this.panel.open(true, true);
		this.panel.pendingIndex = 0;
		this.panel.selectedIndex = 0;
		this.panel.overlayX = 4;
		this.panel.overlayY = 5;
		this.panel.selectedFont = this.boldFont;
		this.panel.unselectedFont = this.baseFont;
		this.panel.titleFont = this.baseFont;
		this.panel.scrollStart = this.panel.overlayX;
		this.panel.lineSpacing = this.boldFont.getHeight() / 4;
		this.panel.title = Utils.getText(20);
		this.panel.titleVisible = true;
		this.panel.unselectedColor = this.panel.titleColor = 0xFFFFFF;
		this.panel.itemEffect = this.panel.titleEffect = 0;
		this.panel.setAnimFrames(ColorTables.colors, 8);
		this.panel.setBackgroundHidden(true);
		this.panel.resetLayout(0);
		// The sound entry shows the id matching the current setting. onMenuItem flips the setting
		// and swaps the id, so the same slot toggles.
		if (!this.soundEnabled)
		{
			this.panel.addEntryWith(122, (short) 0, (short) 0, false, null, null);
		}
		else
		{
			this.panel.addEntryWith(121, (short) 0, (short) 0, false, null, null);
		}
		this.panel.addEntry(35);
		this.panel.addEntry(26);
		this.panel.setLeftLabel(Utils.getText(44));
		this.panel.setRightLabel(Utils.getText(28));
	}

	private final void showSoundQuestion()
	{
		this.panel.open(true, true);
		this.panel.pendingIndex = 0;
		this.panel.selectedIndex = 0;
		this.panel.overlayX = 4;
		this.panel.overlayY = 5;
		this.panel.selectedFont = this.boldFont;
		this.panel.unselectedFont = this.baseFont;
		this.panel.titleFont = this.baseFont;
		this.panel.scrollStart = this.panel.overlayX;
		this.panel.lineSpacing = this.boldFont.getHeight() / 4;
		this.panel.title = Utils.getText(3);
		this.panel.titleVisible = true;
		this.panel.overlayVisible = false;
		this.panel.spaced = true;
		this.panel.resetLayout(0);
		this.panel.softkeyColor = 0xFFFFFF;
		this.panel.softkeyEffect = 0;
		this.panel.unselectedColor = this.panel.titleColor = 0xFFFFFF;
		this.panel.itemEffect = this.panel.titleEffect = 0;
		this.panel.setAnimFrames(ColorTables.colors, 8);
		this.panel.resetLayout(0);
		// Entry 4 turns sound on and 5 turns it off; focus starts on the first.
		this.panel.addEntry(4);
		this.panel.addEntry(5);
		this.panel.setLeftLabel(Utils.getText(27));
	}

	private final void showGameOver()
	{
		this.panel.open(true, true);
		this.panel.pendingIndex = 0;
		this.panel.selectedIndex = 0;
		this.panel.overlayX = 4;
		this.panel.overlayY = 5;
		this.panel.selectedFont = this.boldFont;
		this.panel.unselectedFont = this.baseFont;
		this.panel.titleFont = this.baseFont;
		this.panel.scrollStart = this.panel.overlayX;
		this.panel.lineSpacing = this.boldFont.getHeight() / 4;
		this.panel.title = Utils.getText(10);
		this.panel.titleVisible = true;
		this.panel.unselectedColor = this.panel.titleColor = 0xFFFFFF;
		this.panel.itemEffect = this.panel.titleEffect = 0;
		this.panel.setAnimFrames(ColorTables.colors, 8);
		this.panel.setBackgroundHidden(true);
		this.panel.resetLayout(0);
		// Retry (59) or leave the level (26). The lose tune uses phase 3, so the main menu's check
		// on phase 2 will restart the menu tune.
		this.panel.addEntry(59);
		this.panel.addEntry(26);
		this.panel.setLeftLabel(Utils.getText(44));
		this.controller.board.finishLevel();
		stopMusic();
		this.phase = 3;
		playMusic("level_lose", false);
	}

	private final void showLanguageMenu()
	{
		this.panel.open(true, false);
		this.panel.titleVisible = true;
		this.panel.title = Utils.getText(32);
		this.panel.selectedIndex = 0;
		this.panel.pendingIndex = 1;
		// Entries 17, 16, 18 and 19 set languages 0, 1, 2 and 3 in onMenuItem, so the list order
		// follows the language index.
		this.panel.addEntry(17);
		this.panel.addEntry(16);
		this.panel.addEntry(18);
		this.panel.addEntry(19);
		this.panel.setLeftLabel(Utils.getText(27));
		this.panel.setRightLabel(Utils.getText(28));
	}

	private final void showDifficultyMenu()
	{
		this.panel.open(true, false);
		this.panel.titleVisible = true;
		this.panel.title = Utils.getText(6);
		// Entries 7, 8 and 9 set difficulty 0, 1 and 2 in that order, so the stored difficulty is
		// also the index of its entry.
		this.panel.selectedIndex = this.difficulty;
		this.panel.addEntry(7);
		this.panel.addEntry(8);
		this.panel.addEntry(9);
		this.panel.setLeftLabel(Utils.getText(27));
		this.panel.setRightLabel(Utils.getText(28));
	}

	private final void showLevelChooser()
	{
		this.panel.open(true, false);
		this.panel.titleVisible = true;
		this.panel.title = Utils.getText(13);
		this.panel.addEntry(14); // Start from level 1
		// The level entry appears only once a level past the first is unlocked, with 2 and
		// bestLevel passed as its bounds. It then takes index 1 and is preselected, which moves
		// difficulty to index 2.
		if (this.bestLevel > 1)
		{
			this.panel.addEntryWith(45, (short) 2, this.bestLevel, true, Utils.getText(124), Utils.getText(123));
		}
		this.panel.addEntry(6); // Difficulty
		this.panel.addEntry(37); // High scores
		if (this.bestLevel > 1) { this.panel.selectedIndex = 1; }
		this.panel.clearLabels();
		this.panel.setLeftLabel(Utils.getText(115));
		this.panel.setRightLabel(Utils.getText(28));
	}

	private final void showQuitQuestion()
	{
		this.panel.open(true, false);
		this.panel.titleVisible = true;
		this.panel.title = Utils.getText(185);
		this.panel.addEntry(186);
		this.panel.addEntry(187);
		// Index 1 is the 'no' entry (187), so a stray select does not quit.
		this.panel.selectedIndex = 1;
		this.panel.clearLabels();
		this.panel.setLeftLabel(Utils.getText(115));
		this.panel.setRightLabel(Utils.getText(28));
	}

	private final void showSettings(boolean animate)
	{
		this.panel.open(animate, false);
		this.panel.titleVisible = true;
		this.panel.title = Utils.getText(21);
		this.panel.selectedIndex = 0;
		this.panel.pendingIndex = 1;
		if (!this.soundEnabled)
		{
			this.panel.addEntryWith(122, (short) 0, (short) 0, false, null, null);
		}
		else
		{
			this.panel.addEntryWith(121, (short) 0, (short) 0, false, null, null);
		}
		this.panel.addEntry(32);
		this.panel.addEntry(188);
		this.panel.setLeftLabel(Utils.getText(115));
		this.panel.setRightLabel(Utils.getText(28));
	}

	// =====================================================================
	// === MENU ITEM HANDLER ===

	public final void onMenuItem(String label, Integer itemId)
	{
		// Dispatches on the entry id only.
		switch (itemId.intValue())
		{
			case 4: // Sound on
				this.soundEnabled = true;
				this.requestRepaint();
				setState(1);
				this.panel.selectedIndex = 0;
				saveSettings(false);
				break;

			case 5: // Sound off
				this.soundEnabled = false;
				this.requestRepaint();
				saveSettings(false);
				setState(1);
				this.panel.selectedIndex = 0;
				break;

			case 6: // Difficulty menu
				setState(132);
			break;

			case 7:
				this.difficulty = 0;
				setState(2);
				// Focus returns to the difficulty entry, which sits at index 2 when the level
				// entry is shown and at 1 otherwise.
				if (this.bestLevel > 1) this.panel.selectedIndex = 2;
				else this.panel.selectedIndex = 1;
				saveSettings(false);
				break;

			case 8:
				this.difficulty = 1;
				setState(2);
				if (this.bestLevel > 1) this.panel.selectedIndex = 2;
				else this.panel.selectedIndex = 1;
				saveSettings(false);
				break;

			case 9:
				this.difficulty = 2;
				setState(2);
				if (this.bestLevel > 1) this.panel.selectedIndex = 2;
				else this.panel.selectedIndex = 1;
				saveSettings(false);
				break;

			case 13:
				setState(2);
				break;

			case 14: // Start from level 1
				// A new game starts from level 1 with no score and goes through the intro to the
				// map screen.
				this.controller.level = 1;
				this.controller.totalScore = 0;
				this.panel.open(true, false);
				this.barsOpen = false;
				this.renderer.timer = 0;
				this.pendingState = 14;
				setState(16);
				break;

			case 16: // Language
				Utils.language = 1;
				saveSettings(false);
				setState(3);
				break;

			case 17: // Language
				Utils.language = 0;
				saveSettings(false);
				setState(3);
				break;

			case 18: // Language
				Utils.language = 2;
				saveSettings(false);
				setState(3);
				break;

			case 19: // Language
				Utils.language = 3;
				saveSettings(false);
				setState(3);
				break;

			case 21:
				setState(3);
				break;

			case 22: // Help
				setState(8);
				break;

			case 24:
				setState(4);
				break;

			case 25: // Main menu
				setState(1);
				this.renderer.releaseAll();
				this.controller.board.freeMap();
				break;

			// Frees the level, then leaves through the intro with the main menu as its target and
			// focus on its first entry.
			case 26: // Leave level for the main menu
				this.requestRepaint();
				this.renderer.releaseAll();
				this.controller.board.freeMap();
				this.pendingState = 1;
				setState(16);
				this.panel.pendingIndex = 0;
				this.panel.selectedIndex = 0;
				break;

			case 32: // Language menu
				setState(13);
				break;

			case 35: // Resume
				setState(10);
				break;

			case 37: // High scores
				setState(21);
				break;

			case 45: // Level selected
				// The value chosen on the level entry becomes the starting level, and the score
				// starts from zero.
				this.controller.level = this.panel.getCurrentValue();
				this.controller.totalScore = 0;
				this.panel.open(true, false);
				this.pendingState = 14;
				setState(16);
				break;

			case 46:
				setState(2);
				break;

			// Retries the same level with the total reset. The intro leads straight to loading
			// (254), skipping the map screen.
			case 59: // Retry level
				this.requestRepaint();
				this.panel.open(true, false);
				this.controller.totalScore = 0;
				this.controller.board.freeMap();
				this.controller.board.freeResources();
				Utils.reset();
				this.storyShown = false;
				this.renderer.releaseLogo();
				this.renderer.releaseAll();
				if (this.controller != null && this.controller.board != null)
				{
						this.controller.board.freeResources();
						this.controller.board.freeMap();
						TileLayer.game = null;
						TileLayer.sprites = null;
						System.gc();
				}
				this.pendingState = 254;
				setState(16);
				break;

			case 121: // Sound on toggle
				this.soundEnabled = false;
				// In the pause menu only the setting changes; elsewhere the music stops or starts
				// at once.
				if (this.state != 9) { this.phase = 0; stopMusic(); }
				saveSettings(false);
				this.panel.setCurrentId(122);
				break;

			case 122: // Sound off toggle
				this.soundEnabled = true;
				if (this.state != 9) { this.phase = 2; playMusic("opening_1", true); }
				saveSettings(false);
				this.panel.setCurrentId(121);
				break;

			case 186: // Yes (exit)
				exitGame();
				break;

			case 187: // No (back to menu)
				setState(1);
				break;

			case 188: // Cycle option
				// Cycles 0, 1, 2, then back to 0; any other value stays as it is.
				switch (this.orientation)
				{
					case 0:
						this.orientation = 1;
						break;
					case 1:
						this.orientation = 2;
						break;
					case 2:
						this.orientation = 0;
						break;
				}
				saveSettings(false);
				this.panel.setCurrentId(188);
				break;
		}
	}

	private final void exitGame()
	{
		// Cleanup failures are ignored, so the MIDlet quits in every case.
		try
		{
			this.renderer.releaseImages();
			this.renderer.releaseLogo();
			saveSettings(false);
			if (this.soundEnabled) stopMusic();
		}
		catch (Exception e) { }

		this.midlet.quit();
	}

	private final void showHighScores()
	{
		// Seeding first ensures the table has five entries before it is read for display.
		seedDefaultScores();
		loadScores();
		this.panel.open(true, false);
		this.panel.titleVisible = true;
		this.panel.title = Utils.getText(37);
		this.renderer.releaseAll();
		this.renderer.loadMenuBackground();
		this.panel.setLeftLabel(Utils.getText(44));
		this.panel.setRightLabel(Utils.getText(25));
	}

	/** Initializes default high scores if fewer than five exist. */
	private final void seedDefaultScores()
	{
		PersistentList list = new PersistentList(this.defaultEntry, 5, "billy");
		String[] names = { "AAA", "BBB", "CCC", "DDD", "EEE" };
		int[] values = { 15000, 12000, 9000, 6000, 3000 };
		int idx = 0;
		if (list.count < 5)
		{
			// Starting at count with a count of 0 adds all five defaults. With a count of 3, it
			// adds i = 3 and 4, which are two entries taken from the start of names.
			for (int i = list.count; i < 5; i++)
			{
				// Worked example: a store holding 0 entries gets all five defaults, from 15000
				// down to 3000. The list is then saved with its flag set to true.
				if (i >= 0 && i < 5)
				{
					list.addOrReplace(new SaveRecord(names[idx], values[idx]));
					idx++;
				}
			}
			list.save("billy", true);
		}
	}

	/** Loads scores from RMS store. */
	public final void loadScores()
	{
		try
		{
			// Each stored entry is rebuilt as a new SaveRecord from its name and score. If reading
			// fails, scoreCount and scores keep their earlier values.
			PersistentList list = new PersistentList(this.defaultEntry, 5, "billy");
			this.scoreCount = list.count;
			this.scores = new SaveRecord[this.scoreCount];
			for (int i = 0; i < list.count; i++)
			{
				SaveRecord entry = (SaveRecord) list.items[i];
				this.scores[i] = new SaveRecord(entry.getName(), entry.getScore());
			}
		}
		catch (Exception e) { }
	}

	public final void saveHighScore()
	{
		if (!this.needsSave) return;
		// The flag is cleared before writing, so a second call, such as the one setState makes on
		// leaving name entry, does nothing.
		this.needsSave = false;
		PersistentList list = new PersistentList(this.defaultEntry, 5, "billy");
		list.addOrReplace(new SaveRecord(this.playerName, this.controller.totalScore));
		list.save("billy", false);
	}

	// =====================================================================
	// === SETTINGS PERSISTENCE ===

	public final void loadSettings()
	{
		RecordStore rs = null;
		RecordEnumeration re = null;
		try
		{
			// Settings record layout: short bestLevel, byte sound (1 means on), short difficulty,
			// byte language, byte orientation, 7 bytes in all. The reading order must match
			// saveSettings.
			rs = RecordStore.openRecordStore("billy_cfg", true);
			// Only the first record from the enumeration is read. An empty store makes nextRecord
			// throw InvalidRecordIDException, a RecordStoreException, which is handled below.
			re = rs.enumerateRecords(null, null, false);
			ByteArrayInputStream bais = new ByteArrayInputStream(re.nextRecord());
			DataInputStream dis = new DataInputStream(bais);
			try
			{
				this.bestLevel = dis.readShort();
				byte sound = dis.readByte();
				this.difficulty = dis.readShort();
				this.soundEnabled = sound > 0;
				Utils.language = dis.readByte();
				this.orientation = dis.readByte();
			}
			catch (IOException e)
			{
				// A record that ends early keeps whatever was read before the gap, then clamps
				// bestLevel to between 2 and 16 and restores the other defaults. Worked example: a
				// bestLevel of 1 or 2 becomes 2.
				if (this.bestLevel < 3) this.bestLevel = 2;
				if (this.bestLevel > 16) this.bestLevel = 16;
				this.difficulty = 1;
				this.loadFailed = true;
				this.soundEnabled = false;
				Utils.language = 0;
			}
		}
		catch (RecordStoreException e)
		{
			// With no readable store, defaults are set and a new record is added, so later saves
			// can overwrite record 1.
			this.bestLevel = 2;
			this.difficulty = 1;
			this.soundEnabled = false;
			this.loadFailed = true;
			Utils.language = 0;
			saveSettings(true);
		}
		try
		{
			// A failure while closing counts as a failed load as well.
			if (re != null) re.destroy();
			if (rs != null) rs.closeRecordStore();
		}
		catch (RecordStoreException e)
		{
			this.loadFailed = true;
		}
	}

	public final void saveSettings(boolean create)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore("billy_cfg", true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try
			{
				// Writes in the same order loadSettings reads: short, byte, short, byte, byte.
				dos.writeShort(this.bestLevel);
				int soundByte = 0;
				if (this.soundEnabled) soundByte = 1;
				dos.writeByte(soundByte);
				dos.writeShort(this.difficulty);
				dos.writeByte(Utils.language);
				dos.writeByte(this.orientation);
				byte[] data = baos.toByteArray();
				// create adds the first record, which gets id 1 in a new store. Otherwise record 1
				// is overwritten in place. Write errors are ignored and the store is still closed.
				if (create) rs.addRecord(data, 0, data.length);
				else rs.setRecord(1, data, 0, data.length);
			}
			catch (Exception e) { }
			rs.closeRecordStore();
		}
		catch (Exception e) { }
	}

	// =====================================================================
	// === MUSIC ===

	private final void playMusic(String name, boolean loop)
	{
		// Does nothing while sound is off. Any tune already playing is released before the new one
		// is created.
		if (!this.soundEnabled) return;
		try
		{
			this.musicLoops = loop;
			stopMusic();
			this.music = new SoundManager();
			this.music.play(0, 0, name);
			if (this.music != null) this.music.startPlayback(loop);
		}
		catch (Exception e) { }
	}

	private final void stopMusic()
	{
		if (this.music != null)
		{
			this.music.stopPlayback();
			this.music.release();
			this.music = null;
			// Clearing musicLoops means resumeMusic has nothing to restart afterwards.
			this.musicLoops = false;
		}
	}

	public final void resumeMusic()
	{
		if (!this.soundEnabled) return;
		try
		{
			// Restarts the paused player with the loop setting it was started with.
			if (this.music != null) this.music.startPlayback(this.musicLoops);
		}
		catch (Exception e) { }
	}

	public final void pauseMusic()
	{
		// Stops playback without releasing the player, so resumeMusic can start it again.
		if (this.music != null) this.music.stopPlayback();
	}
}

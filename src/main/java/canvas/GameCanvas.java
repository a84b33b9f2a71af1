/*
 * Runs the game on its own thread, which moves game.controller forward about every 33 ms while
 * game.state is 10 and repaints every frame in any state. paint has the engine draw into a square
 * off-screen buffer. It then draws that buffer as a sprite turned to game.orientation and adds
 * either a rotated mini HUD strip or black bars above and below. Key presses and releases become
 * logical keys, which mapKey turns to follow the orientation before they reach the engine. start
 * must come first; pause idles the loop without ending it, and stop ends it.
 */
package canvas;

import common.MainMIDlet;
import common.Utils;
import main.GameEngine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Canvas that runs the game loop on its own thread, draws each frame into a back buffer and
 * rotates it onto the screen according to game.orientation.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener {

	public GameEngine game;

	private final MainMIDlet midlet;

	/**
	 * The loop keeps running only while this field refers to the thread executing it, so setting
	 * it to null ends the loop after the current frame.
	 */
	private Thread thread;

	/**
	 * Counts frames since the last reset; run zeroes it every 2 seconds, so it holds about two
	 * seconds' worth of frames.
	 */
	private int fps;

	private long lastFpsTime;

	private boolean skipDelay;

	private Image backBuffer;

	private Image softkeyBuffer;

	private Graphics backGraphics;

	private Graphics softkeyGraphics;

	private Sprite backSprite;

	private Sprite softkeySprite;

	private Command[] commands;

	/**
	 * Set by pause and cleared by start. While it is true, the loop sleeps in 500 ms steps and
	 * both key handlers drop their events.
	 */
	private boolean suspended;

	public GameCanvas(MainMIDlet midlet) {
		setFullScreenMode(true);

		this.midlet = midlet;

		setCommandListener(this);

		Utils.setScreen(this);

		game = new GameEngine(this.midlet);
		// Three slots, of which commandAction reads only the first two.
		commands = new Command[3];

	}

	/**
	 * With a first command present, a command whose label matches it sends -11 and any other sends
	 * -12. With only the second slot filled, every command sends -12; with neither, nothing is
	 * sent.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		if(commands[0] != null) {
			if(command.getLabel() == commands[0].getLabel()) {
				game.onKeyPressed(-11, -99);
			} else {
				game.onKeyPressed(-12, -99);
			}
		} else if(commands[1] != null) {
			game.onKeyPressed(-12, -99);
		}
	}

	protected final void sizeChanged(int newWidth, int newHeight) {
		Utils.canvasWidth = newWidth;
		Utils.canvasHeight = newHeight;

		Utils.canvasHeight = Utils.canvasWidth;
		Utils.gameWidth = Utils.canvasWidth;
		Utils.gameSize = (Utils.canvasWidth <= Utils.canvasHeight && Utils.canvasHeight > 141) ? Utils.canvasWidth : Utils.canvasHeight;
	}

	protected final void hideNotify() {
		pause();
	}

	protected final void showNotify() {
		start();
	}

	/**
	 * The first call puts the engine in state -1 and creates the loop thread; later calls reuse
	 * that thread and only resume music.
	 */
	public final synchronized void start() {
		suspended = false;

		if(thread == null) {
			game.setState(-1);
			thread = new Thread(this);
			thread.start();
		} else
			game.resumeMusic();
	}

	public final void run() {
		try {
			Thread t = Thread.currentThread();

			long lastTime = System.currentTimeMillis();
			long time;

			fps = 0;

			while(t == thread) {
				if(suspended) {
					Thread.sleep(500);
					continue;
				}

				time = System.currentTimeMillis();

				// Only state 10 moves the game forward. lastTime changes only here, so the first
				// frame after entering state 10 measures the whole gap since the last update, and
				// the clamp below caps it at 100 ms.
				if(game.state == 10) {
					long deltaTime = System.currentTimeMillis() - lastTime;
					lastTime = System.currentTimeMillis();

					if(deltaTime > 100)
						deltaTime = 100;

					game.controller.update((int)deltaTime);
				}

				repaint();
				serviceRepaints();
				Thread.yield();

				// Pads each frame to about 33 ms: a frame that took 20 ms sleeps 13 ms, while one
				// that took 30 ms leaves 3, which is not above 5, so it sleeps just 1 ms.
				int delay = (int)(33 - (System.currentTimeMillis() - time));

				if(skipDelay)
					delay = 0;

				if(delay > 5) {
					Thread.sleep(delay);
				} else {
					Thread.sleep(1);
				}

				// Restarts the frame count every 2 seconds, measured from lastFpsTime, which
				// starts at 0, so the first check resets at once.
				if(System.currentTimeMillis() - lastFpsTime > 2000) {
					lastFpsTime = System.currentTimeMillis();
					fps = 0;
				}
				fps++;
			}
		} catch(Throwable t) {
		}
	}

	public final void redraw() {
		repaint();
		serviceRepaints();
	}

	public final void paint(Graphics g) {
		int orientation = 0;
		int offsy = 0;
		// The softkey strip is drawn only while the game is running, in state 10.
		boolean drawSoftkeys = game.state == 10;

		try {
			// Read before game.paint so that a frame in which game.paint changes the orientation
			// is not drawn rotated.
			orientation = game.orientation;

			if(backBuffer == null) {
				backBuffer = Image.createImage(getWidth(), getHeight());
				backSprite = new Sprite(backBuffer);
				backGraphics = backBuffer.getGraphics();
			}

			if(softkeyBuffer == null) {
				// The softkey strip is the area below the square game area, getHeight() -
				// getWidth() wide (at least 1) and getWidth() high, so that it fits once rotated by
				// 90 degrees.
				softkeyBuffer = Image.createImage(Math.max(1, getHeight() - getWidth()), getWidth());
				softkeySprite = new Sprite(softkeyBuffer);
				softkeyGraphics = softkeyBuffer.getGraphics();
			}

			// Resets the buffer's clip to the square game area and its translation to the origin
			// before every frame, so a clip or offset left by the previous frame cannot shift this
			// one.
			backGraphics.setClip(0, 0, getWidth(), getWidth());
			backGraphics.translate(-backGraphics.getTranslateX(), -backGraphics.getTranslateY());
			game.paint(backGraphics);

			if(orientation == game.orientation) {
				// offsy is the screen height left beyond the game area, and half of it centres the
				// game vertically. For example, height 320 and canvasHeight 240 give offsy 80, so
				// the game starts at y 40.
				offsy = getHeight() - Utils.canvasHeight;

				if(game.orientation == 2) { // ANTICLOCKWISE 270º
					backSprite.setTransform(Sprite.TRANS_ROT90);
					backSprite.setPosition(-offsy, drawSoftkeys ? 0 : offsy >> 1);

				} else if(game.orientation == 0) { // NONE 0º
					backSprite.setTransform(Sprite.TRANS_NONE);
					backSprite.setPosition(0, drawSoftkeys ? 0 : offsy >> 1);

				} else { // CLOCKWISE 270º
					backSprite.setTransform(Sprite.TRANS_ROT270);
					backSprite.setPosition(0, drawSoftkeys ? 0 : offsy >> 1);
				}
				backSprite.paint(g);

				// In a rotated layout during play, the mini HUD is drawn into its own buffer and
				// rotated the same way as the game, then placed at y canvasHeight below the game
				// area.
				if((game.orientation != 0) && drawSoftkeys) {
					g.setClip(0, 0, getWidth(), getHeight());
					g.translate(-g.getTranslateX(), -g.getTranslateY());
					game.renderer.drawMiniHud(softkeyGraphics);

					softkeySprite.setTransform(game.orientation == 2 ? Sprite.TRANS_ROT90 : Sprite.TRANS_ROT270);
					softkeySprite.setPosition(0, Utils.canvasHeight);

					softkeySprite.paint(g);
				} else if((game.orientation != 0) || !drawSoftkeys) {
					g.setClip(0, 0, getWidth(), getHeight());
					g.translate(-g.getTranslateX(), -g.getTranslateY());

					g.setColor(0x00000000);
					g.fillRect(0, 0, Utils.canvasWidth, offsy >> 1);
					g.fillRect(0, Utils.canvasHeight + (offsy >> 1), Utils.canvasWidth, offsy >> 1);
				}

			} else if(!isDoubleBuffered()) {
				// Reached when game.paint changed the orientation during this frame; the unrotated
				// buffer is drawn as is, and only when the platform does not double-buffer.
				g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}

	public final void pause() {
		suspended = true;

		game.pauseMusic();

		// Moves a running game from state 10 to state 9, so the loop stops calling the controller
		// until the state returns to 10.
		if(game.state == 10)
			game.setState(9);
	}

	/**
	 * Rotates logical keys to follow the screen orientation: 1 turns the directions one way, 2 the
	 * opposite way, and 0 leaves them unchanged apart from folding -13 and -14 into FIRE.
	 */
	final int mapKey(int key) {
		// For example, with orientation 1 a press of UP comes back as RIGHT and DOWN as LEFT; keys
		// in no case, including 0, pass through unchanged.
		if(game.orientation == 0) {
			switch(key) {
				case -13:
				case -14:
					key = FIRE;
					break;
			}
		} else if(game.orientation == 1) {
			switch(key) {
				case -13:
					key = FIRE;
					break;
				case -14:
					key = -12;
					break;
				case -12:
					key = -11;
					break;
				case -11:
					key = FIRE;
					break;
				case UP:
					key = RIGHT;
					break;
				case LEFT:
					key = UP;
					break;
				case RIGHT:
					key = DOWN;
					break;
				case DOWN:
					key = LEFT;
					break;
			}
		} else if(game.orientation == 2) {
			switch(key) {
				case -13:
					key = -11;
					break;
				case -14:
					key = FIRE;
					break;
				case -12:
					key = FIRE;
					break;
				case -11:
					key = -12;
					break;
				case UP:
					key = LEFT;
					break;
				case LEFT:
					key = DOWN;
					break;
				case RIGHT:
					key = UP;
					break;
				case DOWN:
					key = RIGHT;
					break;
			}
		}

		return key;
	}

	protected final void keyPressed(int keyCode) {
		if(suspended)
			return;

		int key = 0;

		// Codes -13 and -14 pass through, -11, -7 and # become -12, and -6 and * become -11; every
		// other code is resolved through its game action.
		switch(keyCode) {
			case -13:
			case -14:
				key = keyCode;
				break;
			case -11:
			case -7:
			case KEY_POUND:
				key = -12;
				break;

			case -6:
			case KEY_STAR:
				key = -11;
				break;
			default:
				key = getGameAction(keyCode);

				// Falls back to the keypad digits 2, 8, 4, 6 and 5 when the platform reports no
				// game action for the code.
				if(key == 0) {
					switch(keyCode) {
						case KEY_NUM2:
							key = UP;
							break;

						case KEY_NUM8:
							key = DOWN;
							break;

						case KEY_NUM4:
							key = LEFT;
							break;

						case KEY_NUM6:
							key = RIGHT;
							break;

						case KEY_NUM5:
							key = FIRE;
							break;
					}
				}
				break;
		}

		// A code that matched nothing stays 0 and is still forwarded together with the raw
		// keyCode.
		key = mapKey(key);
		game.onKeyPressed(key, keyCode);
	}

	protected final void keyReleased(int keyCode) {
		if(suspended)
			return;

		int key = 0;
		// Unlike keyPressed, soft-key codes get no special mapping here; they go only through
		// getGameAction and the keypad fallback.
		key = getGameAction(keyCode);

		if(key == 0) {
			switch(keyCode) {
				case KEY_NUM2:
					key = UP;
					break;

				case KEY_NUM8:
					key = DOWN;
					break;

				case KEY_NUM4:
					key = LEFT;
					break;

				case KEY_NUM6:
					key = RIGHT;
					break;

				case KEY_NUM5:
					key = FIRE;
					break;
			}
		}

		key = mapKey(key);
		// Key releases are forwarded with the same mapping as presses.
		game.onKeyReleased(key, keyCode);
	}

	public final void stop() {
		try {
			// Ends the loop by clearing the field that run compares with its own thread; the
			// thread finishes its current frame first.
			thread = null;
		} catch(Throwable t) {
		}
	}
}

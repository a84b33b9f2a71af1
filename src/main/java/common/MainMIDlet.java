/*
 * Owns the single GameCanvas and forwards the MIDlet lifecycle to it: startApp shows the canvas
 * and starts its loop, pauseApp suspends it before telling the platform, and destroyApp stops the
 * loop.
 */
package common;

import canvas.GameCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMIDlet extends MIDlet {

	public final GameCanvas gameCanvas;

	public MainMIDlet() {
		this.gameCanvas = new GameCanvas(this);

	}

	public final void startApp() throws MIDletStateChangeException {
		showScreen(gameCanvas);
		gameCanvas.start();
	}

	public final void showScreen(Displayable displayable) {
		Display.getDisplay(this).setCurrent(displayable);
	}

	public final void pauseApp() {
		gameCanvas.pause();
		notifyPaused();
	}

	public final void destroyApp(boolean unconditional) {
		gameCanvas.stop();
	}

	public final void quit() {
		// Calls destroyApp itself because the platform does not call it after notifyDestroyed.
		destroyApp(false);
		notifyDestroyed();
	}
}

/*
 * Draws and drives a vertical menu. open clears it, addEntry and addEntryWith fill it, handleKey
 * moves the selection or changes a value, and paint draws the background, overlay or title,
 * entries and two corner labels. Choosing an entry flagged as animated starts a transition in
 * which the entries slide apart with a growing offset. Once that offset passes the canvas height,
 * the choice goes to game.onMenuItem and the transition ends. open with retracting set runs the
 * reverse slide, lowering the offset until it reaches 0. setAnimFrames must be called before a
 * selected entry is painted.
 */
package common;

import main.GameEngine;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class DialogPanel {

	/**
	 * An entry with max 0 is a plain item; otherwise value runs from min to max and is drawn with
	 * arrows.
	 */
	private static class Entry {

		public int id;

		public short max;

		public short min;

		public short value;

		public boolean animated;

		public String extraLabel;
	}

	private GameEngine game;

	/**
	 * Colours for the selected entry, stepped back and forth one frame each time the list is
	 * painted.
	 */
	private int[] animFrames;

	private int animFrameCount;

	private int itemX;

	private int itemAnchor;

	private int animIndex;

	private boolean animForward;

	private boolean hasRightText;

	private boolean hasLeftText;

	private char[] initials;

	private int titleX;

	private int titleAnchor;

	public int scrollStart;

	/**
	 * Slide distance in pixels used to push entries apart during a transition.
	 */
	public int scrollOffset;

	public int listOffset;

	public int rightMargin;

	public int leftMargin;

	public int bottomMargin;

	public int lineSpacing;

	public Font selectedFont;

	public Font unselectedFont;

	public Font titleFont;

	public int titleColor;

	public int titleEffect;

	public int unselectedColor;

	public int itemEffect;

	public int softkeyColor;

	public int softkeyEffect;

	public int backgroundColor;

	public Vector entries;

	public int overlayX;

	public int overlayY;

	public boolean overlayVisible;

	public boolean titleVisible;

	public boolean visible;

	public String title;

	/**
	 * Starts at -1. getCurrentValue, setCurrentId and keys 250, 249 and 253 index entries with it,
	 * so they need a valid selection first.
	 */
	public int selectedIndex;

	/**
	 * Selection restored when a retracting slide ends; handleKey sets it when a transition starts.
	 */
	public int pendingIndex;

	public String leftLabel;

	public String rightLabel;

	private boolean hideBackground;

	private Sprite2 backgroundImage;

	private Sprite2 overlayImage;

	/**
	 * While true, paint runs the slide instead of the normal list and handleKey ignores input.
	 */
	private boolean transitioning;

	/**
	 * Chooses the slide direction: false adds to scrollOffset and true subtracts from it.
	 */
	private boolean retracting;

	public boolean spaced;

	public long currentTime;

	public long lastTime;

	/**
	 * Time in milliseconds since the current slide began; the slide speed is derived from it.
	 */
	public long elapsed;

	public DialogPanel(GameEngine game) {
		leftMargin = (rightMargin = 1);
		spaced = false;
		this.game = game;
		entries = new Vector();
		initials = new char[3];

		selectedIndex = -1;
		hideBackground = false;
		lastTime = 0L;
		currentTime = 0L;

		itemAnchor = (titleAnchor = Graphics.BOTTOM | Graphics.LEFT);
		// scrollStart is still 0 here, so the title and items start at x 0.
		itemX = (titleX = scrollStart);
	}

	/**
	 * Uses the overlay image's height once one is loaded, otherwise the height of one line in the
	 * selected font.
	 */
	public final int getHeight() {
		if(overlayImage != null)
			return overlayImage.image.getHeight();
		return selectedFont.getHeight();
	}

	/**
	 * All three numbers are 0, so the entry draws as a plain label with no arrows.
	 */
	public final void addEntry(final int entryId) {
		entries.addElement(new Entry() {
			{
				id = entryId;
				max = (min = value = 0);
				animated = true;
				extraLabel = null;
			}
		});
	}

	/**
	 * The value starts at maxValue, so a new entry shows its top setting.
	 */
	public final void addEntryWith(final int entryId, final short minValue, final short maxValue, final boolean animate, String label, final String extra) {
		entries.addElement(new Entry() {
			{
				id = entryId;
				max = maxValue;
				min = minValue;
				value = maxValue;
				animated = animate;
				extraLabel = extra;
			}
		});
	}

	/**
	 * Empties the list and resets all per-menu state. A non-instant open starts the slide at half
	 * the canvas height and draws entries; an instant one starts at the full height and hides
	 * them.
	 */
	public final void open(boolean retracting, boolean instant) {
		entries.removeAllElements();
		elapsed = 0L;
		this.retracting = retracting;
		spaced = false;
		overlayVisible = false;
		titleVisible = false;
		clearLabels();
		resetInitials();
		hideBackground = false;
		transitioning = retracting;
		visible = !instant;

		if(!instant)
			scrollOffset = Utils.canvasHeight >> 1;
		else
			scrollOffset = Utils.canvasHeight;

	}

	public final short getCurrentValue() {
		Entry entry = (Entry)entries.elementAt(selectedIndex);
		return entry.value;
	}

	/**
	 * Loads only once; later calls keep the first image until clearImages drops it.
	 */
	public final void loadOverlay(String fileName) {
		if(overlayImage == null) {
			overlayImage = Sprite2.load(fileName, 0);
		}
	}

	public final void loadBackground(String fileName) {
		if(backgroundImage == null) {
			backgroundImage = Sprite2.load(fileName, 0);
		}
	}

	public final void clearImages() {
		backgroundImage = null;
		overlayImage = null;
		// Asks for a collection right after dropping both images so their memory can be reclaimed.
		System.gc();
	}

	public final void setAnimFrames(int[] array, int n) {
		animFrames = new int[n];
		animFrameCount = n;

		for(int i = 0; i < n; i++) {
			animFrames[i] = array[i];
		}
	}

	private final void drawBackground(Graphics graphics) {
		if(hideBackground)
			return;

		if(backgroundImage != null) {
			backgroundImage.draw(graphics, 0, 0);
		} else {
			graphics.setColor(backgroundColor);
			graphics.fillRect(0, 0, Utils.canvasWidth, Utils.canvasHeight);
		}
	}

	public final void setBackgroundHidden(boolean hidden) {
		hideBackground = hidden;
	}

	private final void updateScroll() {
		currentTime = System.currentTimeMillis();
		long deltaTime = currentTime - lastTime;

		if(deltaTime > 200L) // EVITA PICOS DE DELTATIME -------------------------------
			deltaTime = 200L;

		lastTime = currentTime;

		elapsed += deltaTime;

		// The step grows with the square of elapsed time: 500 ms gives 5 px this frame, 1000 ms
		// gives 20 px, and anything under about 224 ms gives 0.
		int offset = (int)((elapsed * elapsed) * 20L / 1000000L);
		if(offset < 0)
			offset = 0;

		if(!retracting) {
			scrollOffset += offset;
		} else {
			scrollOffset -= offset;
		}
	}

	private final boolean updateTransition(Graphics graphics) {
		updateScroll();

		// The reverse slide is done: the pending selection is restored and paint returns to the
		// normal list.
		if(retracting && (scrollOffset <= 0)) {
			selectedIndex = pendingIndex;
			retracting = false;
			visible = true;
			return true;
		}

		// The entries have slid past the canvas height, so the selected id is reported and the
		// direction flips for any later slide.
		if(!retracting && (scrollOffset > Utils.canvasHeight)) {
			Entry entry = (Entry)entries.elementAt(selectedIndex);
			game.onMenuItem(title, new Integer(entry.id));
			scrollOffset = 0;
			elapsed = 0L;
			retracting = true;
			visible = true;
			return true;
		}

		paintList(graphics, scrollOffset);
		return false;
	}

	public final void resetLayout(int x) {
		itemAnchor = (titleAnchor = Graphics.BOTTOM | Graphics.LEFT);
		itemX = (titleX = scrollStart);
	}

	public final void setLeftLabel(String label) {
		leftLabel = label;
		hasLeftText = true;
	}

	public final void setRightLabel(String label) {
		rightLabel = label;
		hasRightText = true;
	}

	public final void clearLabels() {
		leftLabel = "";
		rightLabel = "";
		hasLeftText = (hasRightText = false);
	}

	public final void paint(Graphics graphics) {
		// Saves the caller's clip and font so that paint can restore them after drawing.
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipW = graphics.getClipWidth();
		int clipH = graphics.getClipHeight();
		Font font = graphics.getFont();

		graphics.setClip(0, 0, Utils.canvasWidth, Utils.canvasHeight);

		if(!transitioning) {
			paintList(graphics, 0);
			graphics.setFont(titleFont);

			if(hasLeftText)
				Utils.drawShadowedString(graphics, leftLabel, leftMargin, Utils.canvasHeight - bottomMargin, softkeyColor, softkeyEffect, Graphics.BOTTOM | Graphics.LEFT);

			if(hasRightText)
				Utils.drawShadowedString(graphics, rightLabel, Utils.canvasWidth - rightMargin, Utils.canvasHeight - bottomMargin, softkeyColor, softkeyEffect, Graphics.BOTTOM | Graphics.RIGHT);
		} else {
			// updateTransition returns true on the frame the slide finishes, which clears the
			// flag.
			transitioning = !updateTransition(graphics);
		}

		graphics.setClip(clipX, clipY, clipW, clipH);
		graphics.setFont(font);
	}

	private final void paintList(Graphics graphics, int offset) {
		int lineTop = 0;
		int lineBottom = 0;

		drawBackground(graphics);

		graphics.setClip(0, 0, Utils.canvasWidth, Utils.canvasHeight);

		if(overlayVisible) {
			if(overlayImage != null) {
				if(visible)
					overlayImage.draw(graphics, overlayX, overlayY - offset);
				else
					overlayImage.draw(graphics, overlayX, overlayY + offset);
			}
		} else if(titleVisible) {
			graphics.setFont(selectedFont);

			if(visible)
				Utils.drawShadowedString(graphics, title, titleX, (overlayY + selectedFont.getHeight()) - offset, titleColor, titleEffect, titleAnchor);
			else
				Utils.drawShadowedString(graphics, title, titleX, (overlayY + selectedFont.getHeight()) + offset, titleColor, titleEffect, titleAnchor);
		}

		if(!visible)
			return;
		lineTop = getListTop() + listOffset;

		for(int j = 0; j < entries.size(); ++j, lineTop = lineBottom + lineSpacing) {
			lineBottom = lineTop + selectedFont.getHeight();
			int fontColor = 0;

			if(selectedIndex == j) {
				graphics.setFont(selectedFont);
				// With three frames the colour sequence is 0, 1, 2, 2, 1, 0, 0, 1 and so on: each
				// end frame is shown twice when the direction turns.
				fontColor = animFrames[animIndex];

				if(animForward) {
					++animIndex;
				} else {
					--animIndex;
				}

				if(animIndex == animFrameCount) {
					--animIndex;
					animForward = false;
				} else if(animIndex < 0) {
					++animIndex;
					animForward = true;
				}
			} else {
				fontColor = unselectedColor;
				graphics.setFont(unselectedFont);
			}

			int itemY = 0;
			// Entries up to the selected one move up by the offset and the rest move down, which
			// splits the list at the selection.
			if(j <= selectedIndex) {
				itemY = lineBottom - offset;

				// During a slide, the selected entry stops at the line just below the overlay
				// instead of moving further up.
				if(transitioning && (j == selectedIndex))
					if(itemY < (overlayY + selectedFont.getHeight()))
						itemY = overlayY + selectedFont.getHeight();
			} else {
				itemY = lineBottom + offset;
			}

			Entry entry = (Entry)entries.elementAt(j);
			String label = Utils.getText(entry.id);
			Utils.drawShadowedString(graphics, label, itemX, itemY, fontColor, itemEffect, itemAnchor);
			// Lays the row out in arrow-width steps after the label. With a label 40 wide and
			// arrows 6 wide, "<" sits at 46, the value is centred at 58, ">" at 64 and the extra
			// label at 76, all relative to itemX.
			if(entry.max != 0) {
				int arrowWidth = selectedFont.charWidth('<');
				int valueX = selectedFont.stringWidth(label);

				if(entry.value <= entry.min) {
					valueX += arrowWidth;
				} else {
					valueX += arrowWidth;
					Utils.drawShadowedString(graphics, "<", itemX + valueX, itemY, fontColor, itemEffect, Graphics.BOTTOM | Graphics.LEFT);
				}

				valueX += arrowWidth * 2;
				// Shows value minus one, so a stored 3 reads as 2.
				Utils.drawShadowedString(graphics, Integer.toString(entry.value - 1), itemX + valueX, itemY, fontColor, itemEffect, Graphics.BOTTOM | Graphics.HCENTER);

				valueX += arrowWidth;
				if(entry.value < entry.max)
					Utils.drawShadowedString(graphics, ">", itemX + valueX, itemY, fontColor, itemEffect, Graphics.BOTTOM | Graphics.LEFT);

				valueX += arrowWidth * 2;
				// The extra label appears only at the top value and only when max is greater than
				// 2.
				if(entry.extraLabel != null && entry.value == entry.max && entry.max > 2)
					Utils.drawShadowedString(graphics, entry.extraLabel, itemX + valueX, itemY, fontColor, itemEffect, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
	}

	public final void handleKey(int keyCode) {
		if(transitioning)
			return;
		Entry entry;

		switch(keyCode) {
			// Key codes: 255 moves up, 254 moves down, 250 decreases the value, 249 increases it,
			// and 253 selects.
			case 255: {
						if(selectedIndex > 0) {
							--selectedIndex;
						}
					}
					break;
			case 254: {
						// From the initial -1, a 254 press moves to entry 0 when the list is not
						// empty.
						if(selectedIndex < (entries.size() - 1)) {
							++selectedIndex;
						}
					}
					break;
			case 250: {
						entry = (Entry)entries.elementAt(selectedIndex);
						if(entry.value > entry.min) {
							--entry.value;
						}
					}
					break;
			case 249: {
						entry = (Entry)entries.elementAt(selectedIndex);
						if(entry.value < entry.max) {
							++entry.value;
						}
					}
					break;
			case 253: {
						entry = (Entry)entries.elementAt(selectedIndex);
						// An animated entry reports only after its slide-out; any other entry
						// reports at once.
						if(entry.animated) {
							scrollOffset = 0;
							retracting = false;
							pendingIndex = selectedIndex;
							transitioning = true;
							elapsed = 0L;
						} else {
							elapsed = 0L;
							game.onMenuItem(title, new Integer(entry.id));
						}
					}
					break;
			default:
				break;
		}
	}

	public final void setCurrentId(int id) {
		Entry entry = (Entry)entries.elementAt(selectedIndex);
		entry.id = id;
	}

	private final void resetInitials() {
		for(int i = 0; i < 3; i++)
			initials[i] = 'A';
	}

	private final int getListTop() {
		// Centres the list in the space below the overlay. For example, canvas height 240,
		// overlayY 20, overlay 40 high, font 16 high, bottomMargin 4 and five entries give 60 +
		// (168 - 96) / 2 = 96.
		int top = overlayY + getHeight();
		int freeSpace = Utils.canvasHeight - top;
		int remainingSpace = freeSpace - (selectedFont.getHeight() - bottomMargin);
		int listHeight = (entries.size() + 1) * selectedFont.getHeight();

		if(titleVisible) {
			top -= selectedFont.getHeight();
		}

		if(spaced) {
			top += (selectedFont.getHeight() * 3) >> 1;
		}

		return top + (remainingSpace - listHeight) / 2;
	}
}

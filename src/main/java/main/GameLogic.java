package main;

/**
 * Values the screens share with the level engine.
 */
public final class GameLogic {

    /** Frame of the effects sheet that marks where the player fell. */
    public static int effectFrame = 3;

    /** Per-scene values of the story screens; [5] shifts the closing story's view down, in pixels. */
    public static final int[] viewShifts = new int[6];

    /** The boss's walk by direction (0 up, 1 right, 2 down, 3 left), in pixels per moveDuration. */
    public static final int[] speedX = { 0, 48, 0, -48 };
    /**
     * One walk of moveDuration covers 48 pixels, three cells.
     */
    public static final int[] speedY = { -48, 0, 48, 0 };
    public static final int moveDuration = 1000;
}

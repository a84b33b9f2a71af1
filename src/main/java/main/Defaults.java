package main;

/**
 * What the player starts a level with: health (also the most he can have), magazines and the
 * rounds in his gun.
 */
public final class Defaults {
    /**
     * In order: health, magazines, rounds; startLevel reads them by these indices.
     */
    public static final int[] playerData = { 10, 2, 12 };
}

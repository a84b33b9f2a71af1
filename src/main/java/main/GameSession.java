package main;

/**
 * The level being played; dropped with it.
 */
public final class GameSession {
    /**
     * Set by startLevel; static, so it holds one level at a time.
     */
    public static Game current;
}

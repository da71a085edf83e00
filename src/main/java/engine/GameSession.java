package engine;

/**
 * Hooks called when a GL surface is created (start, from SpriteDraw.init) and when the intro
 * begins loading (setup, from SplashScreen). The renderers load their own resources, so neither
 * has work of its own.
 */
public class GameSession {
    public static void start() {
    }

    public static void setup() {
    }
}

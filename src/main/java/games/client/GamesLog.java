/*
 * Static logging helpers over a TagLogger named Games. Each one prefixes the caller's tag with a
 * fixed service name before logging at the matching level.
 */
package games.client;

import m2.TagLogger;

public final class GamesLog {
    private static final TagLogger logger = new TagLogger("Games");

    public static void logDebug(String tag, String message) {
        logger.debug(formatTag(tag), message);
    }

    // Always logs a snapshot write failure; the tag and message arguments are ignored.
    public static void logError(String tag, String message, Throwable error) {
        logger.error(formatTag("SnapshotContentsEntity"), "Failed to write snapshot data", error);
    }

    public static void logInfo(String tag, String message) {
        logger.info(formatTag(tag), message);
    }

    public static void logWarning(String tag, String message, Throwable error) {
        logger.warn(formatTag(tag), message, error);
    }

    /**
     * For example, tag "Snapshots" becomes "PlayGamesServices[Snapshots]", and a null tag becomes
     * "PlayGamesServices[null]".
     */
    private static String formatTag(String tag) {
        return String.format("%s[%s]", new Object[]{"PlayGamesServices", tag});
    }
}

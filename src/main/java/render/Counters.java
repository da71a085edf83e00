/*
 * Holds three shared static int counters, each starting at zero and changed only by outside code.
 */
package render;

class Counters {
    public static int pageIndex;
    public static int frameCount;
    public static int layerIndex;
}

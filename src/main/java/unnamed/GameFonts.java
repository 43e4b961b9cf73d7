/*
 * Public static fields, so any class can assign or read them; reading one before it is assigned
 * gives null.
 */
package unnamed;

/**
 * The static slots start null; this class never assigns them.
 */
public final class GameFonts {
    public static Font largeFont;
    public static Font hugeFont;
    public static Font mediumFont;
    public static Font smallFont;
    public static Font blueFont;
}

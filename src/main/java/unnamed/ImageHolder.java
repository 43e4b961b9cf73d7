package unnamed;

/**
 * The static slots start null; this class never assigns them.
 */
public final class ImageHolder {
    public static Font imageA;
    public static Font imageB;
    public static Font imageC;
    public static Font imageD;
    public static Font imageE;
}

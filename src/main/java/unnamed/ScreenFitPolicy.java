package unnamed;

/**
 * How the camera's area is fitted to the view: stretched to fill it, so a touch at a fraction of
 * the view's width lands at the same fraction of the camera's width (see EngineContext.onTouch).
 */
public class ScreenFitPolicy {
}

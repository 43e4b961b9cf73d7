/*
 * Bundles three construction values with two option objects that start at their defaults and are
 * changed in place through the getters. The three fields are package-private and final, so code in
 * this package reads them directly and none can be reassigned after construction.
 */
package unnamed;

/**
 * What an EngineContext is built with: the screen orientation, how the camera fits the view, the
 * camera, and the render and touch options.
 */
public class EngineSettings {

	public enum ScreenOrientation {
		PORTRAIT
	}

	/** Whether vertex data may go to GL buffer objects where the GL supports them. */
	public static final class RenderOptions {
		/**
		 * Starts true; only disableVertexBufferObjects changes it, and nothing here sets it back.
		 */
		boolean hardwareBuffers = true;

		/** Keeps vertex data in client-side buffers. */
		public void disableVertexBufferObjects() {
			hardwareBuffers = false;
		}
	}

	/** Whether touches wait for the next update tick instead of running when they arrive. */
	public static final class TouchOptions {
		/**
		 * Starts false; enableRunOnUpdateThread is the only way to set it.
		 */
		boolean runOnUpdateThread;

		/** Runs touches on the update thread, in the tick after they arrive. */
		public void enableRunOnUpdateThread() {
			runOnUpdateThread = true;
		}
	}

	final ScreenOrientation orientation;
	final ScreenFitPolicy fitPolicy;
	final ZoomCamera camera;
	/**
	 * Made once per settings object and handed out by its getter, so changes made through the
	 * returned object show up here.
	 */
	private final RenderOptions renderOptions = new RenderOptions();
	private final TouchOptions touchOptions = new TouchOptions();

	public EngineSettings(ScreenOrientation orientation, ScreenFitPolicy fitPolicy, ZoomCamera camera) {
		this.orientation = orientation;
		this.fitPolicy = fitPolicy;
		this.camera = camera;
	}

	public RenderOptions getRenderOptions() {
		return renderOptions;
	}

	public TouchOptions getTouchOptions() {
		return touchOptions;
	}
}

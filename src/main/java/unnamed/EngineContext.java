/*
 * Runs the game frame by frame. onFrame calls onUpdate, split into handleMotionX for the queued
 * runnables and update handlers and handleMotionY for the scene and HUD, and then onDrawFrame.
 * Touches from the Android view become TouchEvents scaled to camera size. dispatch either handles
 * them at once or queues them for the next tick. running is only stored and read here.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The engine. Each frame is an update tick followed by a draw. A tick runs the runnables queued
 * with runOnUpdateThread (in the order they came, those queued meanwhile wait for the next tick),
 * then the registered update handlers, then the scene and the camera's HUD. A draw uploads new
 * fonts and textures, then draws the scene through the camera and the HUD over it. Touches come
 * in through onTouch: the HUD's touch areas get them first in camera coordinates, then the
 * scene's, converted to world coordinates by the camera.
 */
public class EngineContext implements View.OnTouchListener {
	private final EngineSettings settings;
	private final ZoomCamera camera;
	private final DrawContext hudContext;
	private final TextureManager textureManager = new TextureManager();
	private final FontRegistry fontRegistry = new FontRegistry();
	/**
	 * Filled from any thread, and guarded by locking on itself.
	 */
	private final ArrayList<Runnable> queue = new ArrayList<Runnable>();
	/**
	 * Copied to an array before each pass, so a handler may add or remove handlers during
	 * onUpdate. The change then takes effect on the next tick.
	 */
	private final ArrayList<Updatable> updateHandlers = new ArrayList<Updatable>();
	private Scene scene;
	private boolean running;

	public EngineContext(EngineSettings settings) {
		this.settings = settings;
		this.camera = settings.camera;
		this.hudContext = new DrawContext(0.0F, 0.0F, camera.getWidth(), camera.getHeight());
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}

	public FontRegistry getFontRegistry() {
		return fontRegistry;
	}

	public Scene getScene() {
		return scene;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	/** Queues r to run at the start of the next update tick. Any thread may call this. */
	public void runOnUpdateThread(Runnable r) {
		synchronized (queue) {
			queue.add(r);
		}
	}

	public void registerUpdateHandler(Updatable handler) {
		updateHandlers.add(handler);
	}

	public void unregisterUpdateHandler(Updatable handler) {
		updateHandlers.remove(handler);
	}

	// ---------------------------------------------------------------
	//  frame
	// ---------------------------------------------------------------

	/** One frame: an update tick of secondsElapsed, then a draw. */
	public void onFrame(GL10 gl, float secondsElapsed) {
		onUpdate(secondsElapsed);
		onDrawFrame(gl);
	}

	public void onUpdate(float secondsElapsed) {
		handleMotionX(secondsElapsed);
		handleMotionY(secondsElapsed);
	}

	/** First part of a tick: the queued runnables, then the update handlers. */
	protected void handleMotionX(float secondsElapsed) {
		Object[] runnables;
		synchronized (queue) {
			// The runnables are taken as a snapshot under the lock and run outside it. A runnable
			// that queues another therefore does not block, and the new one waits for the next
			// tick.
			runnables = queue.toArray();
			queue.clear();
		}
		for (Object r : runnables) {
			((Runnable) r).run();
		}
		Object[] handlers = updateHandlers.toArray();
		for (Object h : handlers) {
			((Updatable) h).onUpdate(secondsElapsed);
		}
	}

	/** Second part of a tick: the scene, then the HUD. */
	protected void handleMotionY(float secondsElapsed) {
		if (scene != null) {
			scene.onUpdate(secondsElapsed);
		}
		CameraScene hud = camera.getHud();
		if (hud != null) {
			hud.onUpdate(secondsElapsed);
		}
	}

	public void onDrawFrame(GL10 gl) {
		// Decided every frame. Hardware buffers need the option turned on, a GL11 context and the
		// vertex_buffer_object extension.
		GLState.hardwareBuffers = settings.getRenderOptions().hardwareBuffers && gl instanceof GL11
				&& hasVertexBufferObjects(gl);
		if (GLState.hardwareBuffers) {
			// GL buffers that were let go are deleted before anything is drawn.
			BufferManager.getInstance().updateBuffers((GL11) gl);
		}
		fontRegistry.updateFonts();
		textureManager.updateTextures(gl);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		if (scene != null) {
			// The arguments are in the order left, right, top, bottom, and the world view is taken
			// from the camera's edges.
			applyProjection(gl, camera.getMinX(), camera.getMaxX(), camera.getMinY(), camera.getMaxY());
			scene.onDraw(gl, camera);
		}
		CameraScene hud = camera.getHud();
		if (hud != null) {
			// The HUD always spans 0 to width and 0 to height, whatever the zoom or camera
			// position.
			applyProjection(gl, 0.0F, camera.getWidth(), 0.0F, camera.getHeight());
			hud.onDraw(gl, hudContext);
		}
	}

	private static boolean hasVertexBufferObjects(GL10 gl) {
		String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
		// A substring match, so any extension whose name contains vertex_buffer_object counts.
		return extensions != null && extensions.contains("vertex_buffer_object");
	}

	/** Orthographic projection with y growing downwards. */
	private static void applyProjection(GL10 gl, float left, float right, float top, float bottom) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// GL's bottom gets the larger y. Example: top 0 and bottom 480 put y 0 at the top of the
		// screen.
		gl.glOrthof(left, right, bottom, top, -1.0F, 1.0F);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	// ---------------------------------------------------------------
	//  touch
	// ---------------------------------------------------------------

	/**
	 * Turns each pointer of the MotionEvent into a TouchEvent in camera coordinates (the view is
	 * stretched over the camera's area) and dispatches it, in the next update tick when the touch
	 * options say so. Always consumes the event.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		// Example: a camera 800 wide on a view 400 pixels wide gives a scale of 2, so a touch at x
		// 100 maps to 200. A view with no width yet keeps a scale of 1.
		float scaleX = view.getWidth() > 0 ? camera.getWidth() / view.getWidth() : 1.0F;
		float scaleY = view.getHeight() > 0 ? camera.getHeight() / view.getHeight() : 1.0F;
		long time = event.getEventTime();
		int masked = event.getActionMasked();
		switch (masked) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {
			int index = event.getActionIndex();
			// Down events get 0 and up events get 1, which match the values of ACTION_DOWN and
			// ACTION_UP. Move and cancel keep their own masked action.
			int action = masked == MotionEvent.ACTION_DOWN || masked == MotionEvent.ACTION_POINTER_DOWN ? 0 : 1;
			dispatch(new TouchEvent(action, event.getPointerId(index), event.getX(index) * scaleX,
					event.getY(index) * scaleY, time));
			break;
		}
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_CANCEL:
			// Move and cancel report every pointer, so one TouchEvent is made per pointer.
			for (int i = 0, n = event.getPointerCount(); i < n; i++) {
				dispatch(new TouchEvent(masked, event.getPointerId(i), event.getX(i) * scaleX,
						event.getY(i) * scaleY, time));
			}
			break;
		default:
			break;
		}
		// Every event is consumed, even an action that was ignored.
		return true;
	}

	private void dispatch(final TouchEvent event) {
		// A queued touch reaches the scenes in the next update tick. Otherwise it is handled on
		// the thread that called onTouch.
		if (settings.getTouchOptions().runOnUpdateThread) {
			runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					onTouchScene(event);
				}
			});
		} else {
			onTouchScene(event);
		}
	}

	/** The HUD in camera coordinates first, then the scene in world coordinates. */
	protected boolean onTouchScene(TouchEvent event) {
		CameraScene hud = camera.getHud();
		if (hud != null) {
			// The HUD is tested at camera coordinates, unchanged.
			event.setPosition(event.cameraX, event.cameraY);
			if (hud.onSceneTouchEvent(event)) {
				// A touch taken by the HUD never reaches the scene.
				return true;
			}
		}
		if (scene != null) {
			float zoom = camera.getZoom();
			// World position = camera minimum + camera position / zoom. Example: min x 100, zoom 2
			// and a touch at x 300 give 250.
			event.setPosition(camera.getMinX() + event.cameraX / zoom, camera.getMinY() + event.cameraY / zoom);
			return scene.onSceneTouchEvent(event);
		}
		return false;
	}
}

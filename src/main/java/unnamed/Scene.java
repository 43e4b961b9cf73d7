package unnamed;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Root of a tree drawn by the engine: a fixed number of Layer children, an optional background,
 * the registered touch areas and the listener that gets touches no area took.
 */
public class Scene extends ManagedEntity {

	/** Gets the touches that no registered area handled. */
	public interface SceneTouchListener {
		public boolean onSceneTouchEvent(Scene scene, TouchEvent event);
	}

	/** A registered touch area: tested in scene coordinates, told in its local ones. */
	public interface AreaTouchListener {
		public boolean contains(float x, float y);

		public float[] convertSceneToLocalCoordinates(float x, float y);

		public boolean onAreaTouched(TouchEvent event, float localX, float localY);
	}

	private final ArrayList<AreaTouchListener> touchAreas = new ArrayList<AreaTouchListener>();
	private final HashMap<Integer, AreaTouchListener> touchAreaBindings = new HashMap<Integer, AreaTouchListener>();
	private boolean touchAreaBinding;
	private SceneTouchListener sceneTouchListener;
	private SceneBackground background;

	public Scene(int layerCount) {
		for (int i = 0; i < layerCount; i++) {
			attachChild(new Layer());
		}
	}

	public Layer getFirstChild() {
		return (Layer) children.get(0);
	}

	public Layer getChild(int index) {
		return (Layer) children.get(index);
	}

	public Layer getLastChild() {
		return (Layer) children.get(children.size() - 1);
	}

	public void setBackground(SceneBackground background) {
		this.background = background;
	}

	public void setOnSceneTouchListener(SceneTouchListener listener) {
		sceneTouchListener = listener;
	}

	/**
	 * From now on the area that handled a pointer's down also gets that pointer's moves and up,
	 * wherever they land.
	 */
	public void enableTouchAreaBinding() {
		touchAreaBinding = true;
	}

	public void registerTouchArea(AreaTouchListener area) {
		touchAreas.add(area);
	}

	public void unregisterTouchArea(AreaTouchListener area) {
		touchAreas.remove(area);
	}

	public void clearTouchAreas() {
		touchAreas.clear();
	}

	/**
	 * Gives a touch (in this scene's coordinates) to the area bound to its pointer, else to the
	 * first registered area that contains it and handles it, else to the scene touch listener.
	 */
	public boolean onSceneTouchEvent(TouchEvent event) {
		int action = event.getAction();
		if (touchAreaBinding && action != MotionEvent.ACTION_DOWN) {
			AreaTouchListener bound = touchAreaBindings.get(event.getPointerId());
			if (bound != null && onAreaTouchEvent(event, bound)) {
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					touchAreaBindings.remove(event.getPointerId());
				}
				return true;
			}
		}

		float x = event.getX();
		float y = event.getY();
		// Areas may register or unregister areas while handling the touch, so a copy is walked.
		Object[] areas = touchAreas.toArray();
		for (Object o : areas) {
			AreaTouchListener area = (AreaTouchListener) o;
			if (area.contains(x, y) && onAreaTouchEvent(event, area)) {
				if (touchAreaBinding && action == MotionEvent.ACTION_DOWN) {
					touchAreaBindings.put(event.getPointerId(), area);
				}
				return true;
			}
		}

		if (sceneTouchListener != null) {
			return sceneTouchListener.onSceneTouchEvent(this, event);
		}
		return false;
	}

	private static boolean onAreaTouchEvent(TouchEvent event, AreaTouchListener area) {
		float[] local = area.convertSceneToLocalCoordinates(event.getX(), event.getY());
		return area.onAreaTouched(event, local[0], local[1]);
	}

	@Override
	protected void onManagedDraw(GL10 gl, DrawContext dc) {
		if (background != null) {
			background.onDraw(gl);
		}
		super.onManagedDraw(gl, dc);
	}
}

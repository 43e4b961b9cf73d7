package unnamed;

import android.view.MotionEvent;

/**
 * Tells a drag from a tap. Fed every touch of a pointer, it calls onScroll on a TouchArea
 * listener with each move once the finger has moved more than a few units from where it went
 * down, and onClick on a ClickListener when the pointer goes up without having dragged. A
 * listener may be both.
 */
public final class TouchDetector {

	/** Common type of TouchArea and ClickListener. */
	public interface Listener {
	}

	public interface ClickListener extends Listener {
		public void onClick(TouchDetector detector, TouchEvent event);
	}

	/** Distance in camera units a pointer must move before it counts as a drag. */
	private static final float DRAG_DISTANCE = 10.0F;

	private final Listener listener;
	private int pointerId = -1;
	private boolean dragging;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;

	public TouchDetector(Listener listener) {
		this.listener = listener;
	}

	public boolean onTouch(TouchEvent event) {
		float x = event.cameraX;
		float y = event.cameraY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pointerId = event.getPointerId();
			dragging = false;
			downX = x;
			downY = y;
			lastX = x;
			lastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerId() != pointerId) {
				return false;
			}
			if (!dragging && (Math.abs(x - downX) > DRAG_DISTANCE || Math.abs(y - downY) > DRAG_DISTANCE)) {
				dragging = true;
			}
			if (dragging) {
				float dx = x - lastX;
				float dy = y - lastY;
				lastX = x;
				lastY = y;
				if (listener instanceof TouchArea) {
					((TouchArea) listener).onScroll(dx, dy);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (event.getPointerId() != pointerId) {
				return false;
			}
			pointerId = -1;
			if (!dragging && event.getAction() == MotionEvent.ACTION_UP && listener instanceof ClickListener) {
				((ClickListener) listener).onClick(this, event);
			}
			return true;
		default:
			return false;
		}
	}
}

/*
 * Keeps a tree of entities whose draw and update calls recurse from parent to children. onDraw and
 * onUpdate check visible and ignoreUpdate, then the managed methods do the work and call into each
 * child. Drawing pushes the GL matrix, applies this entity's transformations and pops it again, so
 * each child is drawn relative to its parent. The transformation getters walk up the parent chain
 * to build scene matrices, and the coordinate converters run points through them. Modifiers get
 * the entity passed in on each advance, so they change its fields directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

/**
 * Node of the engine's scene tree. It has a parent and children, a position, a scale and a
 * rotation in degrees (each about its own centre point), a colour, visibility, a z-index, and the
 * modifiers and update handlers that run on every update tick.
 */
public class Entity {
	/**
	 * Sorts lower z-index first, so those children come earlier in the list and are drawn earlier
	 * by drawChildren.
	 */
	private static final Comparator<Entity> Z_ORDER = new Comparator<Entity>() {
		@Override
		public int compare(Entity a, Entity b) {
			return a.zIndex - b.zIndex;
		}
	};

	/**
	 * Set by attachChild; the detach methods clear it only while it still points at this entity.
	 */
	protected Entity parent;
	protected final ArrayList<Entity> children = new ArrayList<Entity>();

	protected float x;
	protected float y;
	/**
	 * Where the two-argument constructor put the entity, and where reset returns it; the
	 * no-argument constructor leaves this at (0, 0), and setPosition never changes it.
	 */
	private float initialX;
	private float initialY;

	protected float red = 1.0F;
	protected float green = 1.0F;
	protected float blue = 1.0F;
	protected float alpha = 1.0F;

	protected float scaleX = 1.0F;
	protected float scaleY = 1.0F;
	/**
	 * Local point that stays fixed while scaling; it starts at (0, 0), the entity's origin, and
	 * reset leaves it as it is.
	 */
	protected float scaleCenterX;
	protected float scaleCenterY;

	/** Degrees, clockwise on screen. */
	protected float rotation;
	/**
	 * Local point the rotation turns about; like the scale centre, reset keeps it.
	 */
	protected float rotationCenterX;
	protected float rotationCenterY;

	protected boolean visible = true;
	protected boolean ignoreUpdate;
	protected int zIndex;

	/**
	 * Advanced in registration order each tick by onManagedUpdate, which may drop finished ones.
	 */
	private final ArrayList<ModifierState> modifiers = new ArrayList<ModifierState>();
	private final ArrayList<Updatable> updateHandlers = new ArrayList<Updatable>();

	/**
	 * One matrix per direction, refilled on every call to the getters below instead of allocating
	 * a new one.
	 */
	private final TransformMatrix localToScene = new TransformMatrix();
	private final TransformMatrix sceneToLocal = new TransformMatrix();

	public Entity() {
	}

	public Entity(float x, float y) {
		this.x = x;
		this.y = y;
		this.initialX = x;
		this.initialY = y;
	}

	/**
	 * Back to how it was made: its first position, no rotation, scale 1, white and opaque, visible
	 * and updated; its modifiers restart and its children are reset too.
	 */
	public void reset() {
		// zIndex, the two centres, the registered handlers and the tree itself are kept as they
		// are.
		x = initialX;
		y = initialY;
		rotation = 0.0F;
		scaleX = 1.0F;
		scaleY = 1.0F;
		red = 1.0F;
		green = 1.0F;
		blue = 1.0F;
		alpha = 1.0F;
		visible = true;
		ignoreUpdate = false;
		for (int i = 0, n = modifiers.size(); i < n; i++) {
			modifiers.get(i).reset();
		}
		for (int i = 0, n = children.size(); i < n; i++) {
			children.get(i).reset();
		}
	}

	// ---------------------------------------------------------------
	//  tree
	// ---------------------------------------------------------------

	public Entity getParent() {
		return parent;
	}

	public void attachChild(Entity child) {
		// Does not remove the child from an earlier parent's list, and attaching the same child
		// twice lists it twice, so it would be drawn and updated twice per tick.
		children.add(child);
		child.parent = this;
	}

	public boolean detachChild(Entity child) {
		// ArrayList.remove drops only the first occurrence, matched by equals.
		boolean removed = children.remove(child);
		// An entity attached to two parents keeps the other one as its parent.
		if (removed && child.parent == this) {
			child.parent = null;
		}
		return removed;
	}

	public void detachChildren() {
		// Parent links are cleared before the list is emptied, since after clear the children can
		// no longer be reached from here.
		for (int i = 0, n = children.size(); i < n; i++) {
			Entity child = children.get(i);
			if (child.parent == this) {
				child.parent = null;
			}
		}
		children.clear();
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	/** Orders the children by z-index; children with equal z-index keep their order. */
	public void sortChildren() {
		Collections.sort(children, Z_ORDER);
	}

	// ---------------------------------------------------------------
	//  position, scale, rotation, colour
	// ---------------------------------------------------------------

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setScale(float scale) {
		scaleX = scale;
		scaleY = scale;
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public float getRotationCenterX() {
		return rotationCenterX;
	}

	public float getRotationCenterY() {
		return rotationCenterY;
	}

	public float getRed() {
		return red;
	}

	public float getGreen() {
		return green;
	}

	public float getBlue() {
		return blue;
	}

	public void setColor(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public void setColor(float red, float green, float blue, float alpha) {
		setColor(red, green, blue);
		this.alpha = alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** While set, update ticks skip this entity, its modifiers, handlers and children. */
	public void setIgnoreUpdate(boolean ignoreUpdate) {
		this.ignoreUpdate = ignoreUpdate;
	}

	// ---------------------------------------------------------------
	//  modifiers and update handlers
	// ---------------------------------------------------------------

	public void registerEntityModifier(ModifierState modifier) {
		modifiers.add(modifier);
	}

	public boolean unregisterEntityModifier(ModifierState modifier) {
		return modifiers.remove(modifier);
	}

	public void clearEntityModifiers() {
		modifiers.clear();
	}

	public void registerUpdateHandler(Updatable handler) {
		updateHandlers.add(handler);
	}

	public void clearUpdateHandlers() {
		updateHandlers.clear();
	}

	// ---------------------------------------------------------------
	//  coordinates
	// ---------------------------------------------------------------

	/**
	 * Local to scene: scale about the scale centre, rotate about the rotation centre, move to
	 * (x, y), then the parent's transformation. The returned matrix is reused by the next call.
	 */
	public TransformMatrix getLocalToSceneTransformation() {
		// Example with no parent: scale 2 about centre (10, 0) and position (5, 0) send local (20,
		// 0) to 20 - 10 = 10, times 2 = 20, plus 10 = 30, plus 5 = 35.
		TransformMatrix t = localToScene;
		t.reset();
		// The identity cases are skipped only to save work; including them would give the same
		// matrix.
		if (scaleX != 1.0F || scaleY != 1.0F) {
			t.translate(-scaleCenterX, -scaleCenterY);
			t.scale(scaleX, scaleY);
			t.translate(scaleCenterX, scaleCenterY);
		}
		if (rotation != 0.0F) {
			t.translate(-rotationCenterX, -rotationCenterY);
			t.rotate(rotation);
			t.translate(rotationCenterX, rotationCenterY);
		}
		t.translate(x, y);
		if (parent != null) {
			// Recurses up to the root; the parent's matrix is its own reused field, concatenated
			// after this entity's steps so the parent's transformation applies last.
			t.concat(parent.getLocalToSceneTransformation());
		}
		return t;
	}

	/** The inverse of getLocalToSceneTransformation. The returned matrix is reused. */
	public TransformMatrix getSceneToLocalTransformation() {
		// Builds the inverse in reverse order: the parent's inverse first, then undo the move, the
		// rotation (by -rotation) and the scale (by the reciprocals).
		TransformMatrix t = sceneToLocal;
		if (parent != null) {
			t.set(parent.getSceneToLocalTransformation());
		} else {
			t.reset();
		}
		t.translate(-x, -y);
		if (rotation != 0.0F) {
			t.translate(-rotationCenterX, -rotationCenterY);
			t.rotate(-rotation);
			t.translate(rotationCenterX, rotationCenterY);
		}
		if (scaleX != 1.0F || scaleY != 1.0F) {
			t.translate(-scaleCenterX, -scaleCenterY);
			t.scale(1.0F / scaleX, 1.0F / scaleY);
			t.translate(scaleCenterX, scaleCenterY);
		}
		return t;
	}

	public float[] convertLocalToSceneCoordinates(float localX, float localY) {
		// A fresh array on each call, unlike the matrices, so the caller may keep it.
		float[] point = { localX, localY };
		getLocalToSceneTransformation().transform(point);
		return point;
	}

	public float[] convertSceneToLocalCoordinates(float sceneX, float sceneY) {
		float[] point = { sceneX, sceneY };
		getSceneToLocalTransformation().transform(point);
		return point;
	}

	public float[] getSceneCenterCoordinates() {
		// The scene position of the local origin (0, 0), not of the middle of the entity's box.
		return convertLocalToSceneCoordinates(0.0F, 0.0F);
	}

	// ---------------------------------------------------------------
	//  draw and update
	// ---------------------------------------------------------------

	/** Draws this entity and its children unless it is invisible. */
	public void onDraw(GL10 gl, DrawContext dc) {
		if (visible) {
			onManagedDraw(gl, dc);
		}
	}

	/** Runs one update tick unless updates are ignored. */
	public void onUpdate(float secondsElapsed) {
		if (!ignoreUpdate) {
			onManagedUpdate(secondsElapsed);
		}
	}

	protected void onManagedDraw(GL10 gl, DrawContext dc) {
		// Push and pop keep this entity's transformations from leaking into its siblings, while
		// its children inherit them.
		gl.glPushMatrix();
		onApplyTransformations(gl);
		drawChildren(gl, dc);
		gl.glPopMatrix();
	}

	/** Translation, then rotation about its centre, then scale about its centre. */
	protected void onApplyTransformations(GL10 gl) {
		// GL applies the last call to vertices first, so vertices are scaled, then rotated, then
		// moved, the same order as getLocalToSceneTransformation.
		gl.glTranslatef(x, y, 0.0F);
		if (rotation != 0.0F) {
			gl.glTranslatef(rotationCenterX, rotationCenterY, 0.0F);
			gl.glRotatef(rotation, 0.0F, 0.0F, 1.0F);
			gl.glTranslatef(-rotationCenterX, -rotationCenterY, 0.0F);
		}
		if (scaleX != 1.0F || scaleY != 1.0F) {
			gl.glTranslatef(scaleCenterX, scaleCenterY, 0.0F);
			gl.glScalef(scaleX, scaleY, 1.0F);
			gl.glTranslatef(-scaleCenterX, -scaleCenterY, 0.0F);
		}
	}

	protected void drawChildren(GL10 gl, DrawContext dc) {
		ArrayList<Entity> list = children;
		// size() is read on each pass, so a child attached during the draw is drawn in the same
		// pass.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).onDraw(gl, dc);
		}
	}

	/**
	 * Advances the modifiers (dropping finished ones that ask for it), then runs the update
	 * handlers, then the children.
	 */
	protected void onManagedUpdate(float secondsElapsed) {
		if (!modifiers.isEmpty()) {
			// A modifier's finish listener may register or remove modifiers, so a copy is walked.
			Object[] running = modifiers.toArray();
			// A modifier removed by another modifier's listener in this tick is still advanced
			// once, since the copy still holds it.
			for (Object o : running) {
				ModifierState modifier = (ModifierState) o;
				modifier.advance(secondsElapsed, this);
				if (modifier.isFinished() && modifier.isRemoveWhenFinished()) {
					// Finished modifiers that do not ask to be removed stay registered and keep
					// getting advance calls.
					modifiers.remove(modifier);
				}
			}
		}
		ArrayList<Updatable> handlers = updateHandlers;
		// Handlers registered during this loop run in the same tick; handlers and children run
		// after the modifiers, so they see this tick's modifier changes.
		for (int i = 0; i < handlers.size(); i++) {
			handlers.get(i).onUpdate(secondsElapsed);
		}
		ArrayList<Entity> list = children;
		for (int i = 0; i < list.size(); i++) {
			list.get(i).onUpdate(secondsElapsed);
		}
	}
}

/*
 * Adds only two constructors that pass a position to Entity, with no state or methods of its own.
 */
package unnamed;

/**
 * Entity whose drawing and updating subclasses take over through onManagedDraw and
 * onManagedUpdate. Base of the boards, panels, layers and scenes.
 */
public class ManagedEntity extends Entity {
	public ManagedEntity() {
	}

	public ManagedEntity(float x, float y) {
		super(x, y);
	}
}

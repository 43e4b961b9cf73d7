/*
 * Source of one scaling factor; ModifierList returns a stored factor, and ModifierBase items read
 * it from their owner.
 */
package unnamed;

public interface Modifier {
	public abstract float getFactor();
}

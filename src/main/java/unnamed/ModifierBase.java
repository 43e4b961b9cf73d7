/*
 * Base for items tied to an owning Modifier, with x and y scales starting at 1; SoundModifier
 * multiplies the owner's factor by them.
 */
package unnamed;

public abstract class ModifierBase implements ModifierItem {
	protected float scaleX;
	protected float scaleY;
	public final Modifier owner;

	public ModifierBase(Modifier owner) {
		scaleX = 1.0F;
		scaleY = 1.0F;
		this.owner = owner;
	}

	public Modifier getOwner() {
		return owner;
	}
}

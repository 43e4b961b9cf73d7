/*
 * A concrete ModifierList with nothing added, so the abstract list can be instantiated.
 */
package unnamed;

public final class ModifierGroup extends ModifierList {
	public ModifierGroup() {
		super();
	}
}

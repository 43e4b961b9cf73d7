/*
 * Holds modifier items and a factor that starts at 1; refreshAll stops every item it holds.
 */
package unnamed;

import java.util.ArrayList;

public abstract class ModifierList implements Modifier{
	protected final ArrayList modifiers = new ArrayList();
	protected float factor = 1.0F;

	public final float getFactor() {
		return factor;
	}

	public final void addModifier(ModifierItem modifier) {
		modifiers.add(modifier);
	}

	public void refreshAll() {
		// Items are stopped from last to first, and the list keeps them afterwards.
		int last = modifiers.size() - 1;
		while (last >= 0) {
			ModifierItem modifier = (ModifierItem) modifiers.get(last);
			modifier.stop();
			last--;
		}
	}
}

package unnamed;

/**
 * Marks a modifier that can be copied for another entity through clone().
 */
public interface CopyableModifier extends ModifierState {
}

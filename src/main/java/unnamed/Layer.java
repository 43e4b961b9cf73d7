package unnamed;

/**
 * One of the fixed children of a Scene, holding the entities drawn at one depth.
 */
public class Layer extends ManagedEntity {
}

package unnamed;

/**
 * Something drawn from a vertex buffer; implemented by EntityBase.
 */
public interface Shape {
}

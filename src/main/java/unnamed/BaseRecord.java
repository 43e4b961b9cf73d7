package unnamed;

/**
 * Base of BinaryRecord; it adds nothing.
 */
public abstract class BaseRecord {
}

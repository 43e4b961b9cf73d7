/*
 * The contract for shapes that UiFactory pools: show readies a shape for a new entity when it
 * leaves the pool, and hide retires it.
 */
package unnamed;

public interface Recyclable extends Shape {
    public void show(BaseEntity sprite);
    public void hide();
}

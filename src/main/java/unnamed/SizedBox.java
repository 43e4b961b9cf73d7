/*
 * Holds a width and height fixed at construction, next to the x and y handed to ManagedEntity.
 */
package unnamed;

/**
 * 尺寸盒。
 */
public class SizedBox extends ManagedEntity
{
    private final float width;
    private final float height;
    
    /**
     * 构造。
     */
    public SizedBox(float x, float y, float width, float height)
    {
        super(x, y);
        this.width = width;
        this.height = height;
    }
    
    public float getHeight()
    {
        return height;
    }
    public float getWidth()
    {
        return width;
    }

}

/*
 * Base for a rectangular tap target drawn as a line-loop outline, or as a filled ColorOverlay
 * while pressed, with subclasses supplying onClick. processTouch turns touch events into a pressed
 * state, fires a click on a release inside the rectangle, and returns a code that callers add up.
 * Both vertex buffers are static and shared by every instance.
 */
package unnamed;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

public abstract class TouchButton extends EntityBase
{
	public float width;
	public float height;
	public ColorOverlay pressedSprite;
	public boolean pressed;
	public float lineWidth;
	
	public static RectVertexBuffer sharedVertexBuffer;
	public static RectVertexBuffer sharedShape;
	
	public TouchButton (float x, float y, float _width, float _height)
	{
		super(x,y);
		
		width = _width;
		height = _height;
		
		// The shared buffers are created once, by the first button constructed, and sized to that
		// button's width and height.
		if (sharedVertexBuffer == null)
		{
			sharedVertexBuffer = new RectVertexBuffer();
			BufferManager.getInstance().register (sharedVertexBuffer);
			
			updateVertexBuffer();
			
			sharedShape = new RectVertexBuffer();
			BufferManager.getInstance().register (sharedShape);
			sharedShape.setRect (width, height);
		}
		
		// drawn instead of the outline while pressed
		pressedSprite = new ColorOverlay (x, y, width, height, sharedShape);
		lineWidth = 2;
	}
	
    public final int processTouch (float entityX, float entityY, float pTouchAreaLocalX, float pTouchAreaLocalY, TouchEvent pSceneTouchEvent)
    {
    	// Converts the button's position into the parent's local coordinates to match the touch
    	// coordinates passed in.
    	float ox = getX ()-entityX;
    	float oy = getY ()-entityY;
    	
    	float r = ox+width;
    	float t = oy+height;
    	
    	// The edges are exclusive, so a touch exactly on the border counts as outside and returns
    	// 1.
    	if (pTouchAreaLocalX > ox && pTouchAreaLocalX < r && pTouchAreaLocalY > oy && pTouchAreaLocalY < t)
    	{
	        switch (pSceneTouchEvent.getAction())
	        {
	            // down
	            case MotionEvent.ACTION_DOWN: 
	            {
	                    pressed = true;
	            		break;
	            }
	            // up
	            case MotionEvent.ACTION_UP: 
	            {
	                    // A release clicks only if this button saw the press; a release without
	                    // one returns -10.
	                    if (pressed) 
	                    {
	                            onClick();
	                            pressed = false;
	                    }
	                    else return -10;
	                    
	                    break;
	            }
	            // move
	            case MotionEvent.ACTION_MOVE:
	            {
	                    if (!pressed) return -10;
	                    else break;
	            }
	        }
	        
	        return 0;
    	}
        
    	return 1;
    }
    
    public abstract void onClick ();
    
    public boolean contains (float pX, float pY)
    {
    	return false;
    }
	
	@Override
	protected void onManagedDraw (GL10 pGL, DrawContext pDrawContext)
	{
		if (pressed)
		{
			pressedSprite.onDraw(pGL, pDrawContext);
		}
		else
		{
			super.onManagedDraw(pGL, pDrawContext);
		}
	}

	@Override
	protected boolean isCulled (DrawContext pDrawContext) 
	{
		return false;
	}

	@Override
	public float getWidth () 
	{
		return 0;
	}

	@Override
	public float getHeight () 
	{
		return 0;
	}

	@Override
	protected void onUpdateVertexBuffer ()
	{
		// Rewrites the buffer shared by all buttons with this button's size.
		sharedVertexBuffer.setRect(width, height);
	}

	@Override
	protected VertexBuffer getVertexBuffer () 
	{
		return sharedVertexBuffer;
	}
	
	@Override
	protected void drawVertices (GL10 pGL, DrawContext pDrawContext) 
	{
		// Four vertices as a closed line loop give the outline, which onInitDraw prepares by
		// disabling textures and setting the line width.
		pGL.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
	};
	
	@Override
	public void setColor(float pRed, float pGreen, float pBlue) {
		super.setColor(pRed, pGreen, pBlue);
		pressedSprite.setColor(pRed, pGreen, pBlue);
	}
	
	/**
	 * The pressed fill follows every move, so scrolled rows keep their outline and fill together.
	 */
	@Override
	public void setPosition (float pX, float pY)
	{
		super.setPosition(pX, pY);
		pressedSprite.setPosition(pX, pY);
	}
	
	@Override
	protected void onInitDraw (GL10 pGL)
	{
		super.onInitDraw(pGL);

		GLState.enableVertexArray (pGL);
		GLState.disableTextures (pGL);
		GLState.setLineWidth (pGL, lineWidth);
	}
}

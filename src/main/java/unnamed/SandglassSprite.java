/*
 * Shows a wave countdown as a circle that fills from 0 to 40, and lets a press call the next wave
 * early. A WaveModifier drives sandglassPercent over the map's wave wait time. Each change in its
 * integer value rebuilds both the circle's vertex buffer and the fill buffer that serves as
 * texture coordinates. activate, reset and deactivate register and unregister the modifiers and
 * the touch area, with running guarding against double registration. restoreState creates a grow
 * modifier for the remaining time, and reset later replaces it with the idle one.
 */
package unnamed;

import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class SandglassSprite extends ShapeBase implements Scene.AreaTouchListener {

    /**
     * Registered with BufferManager in the constructor, and unregistered in finalize together with
     * the circle buffer.
     */
    private SandglassFillBuffer fillBuffer;
    /**
     * True while a modifier and the touch area are registered; activate and reset check it to
     * avoid registering them twice.
     */
    public boolean running;

    public WaveModifier idleModifier;
    public WaveModifier growModifier;

    // fill level, from 0 to 40
    public int sandglassPercent = 0;

    ShockwaveEffect effect;

    public SandglassSprite(float pX, float pY, float width, float height) {
        this(pX, pY, width, height, new CircleVertexBuffer(width, height));
    }

    private SandglassSprite(float pX, float pY, float width, float height, CircleVertexBuffer vertexBuffer) {
        super(pX, pY, width, height, vertexBuffer);
        SandglassFillBuffer buffer = new SandglassFillBuffer();
        BufferManager.getInstance().register(buffer);
        fillBuffer = buffer;
        updateVertexBuffer();
        if (GameImages.getInstance().specialEffectAtlas.getTextureOptions().preMultiplyAlpha) {
            super.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }
        setColor(0f, 1f, 0f);

        // Counts through one full wave wait. onSetValue rebuilds the buffers only when the integer
        // level changes, so a value moving from 12.1 to 12.9 causes no rebuild.
        idleModifier = new WaveModifier(TDGameEngine.mapDefine.eachWaveWaitTime, 0) {

            @Override
            public final Object clone() {
                return null;
            }

            @Override
            protected final void onSetInitialValue(Object pItem, float pSecondsElapsed) {
            }

            @Override protected final void onSetValue(Object pItem, float pSecondsElapsed, float pValue) {
                SandglassSprite sprite = (SandglassSprite) pItem;
                if ((int) pValue != sprite.sandglassPercent) {
                    sprite.sandglassPercent = (int) pValue;
                    SandglassSprite.this.updateVertexBuffer();
                }
            }

            @Override
            public final ModifierState getState() {
                return null;
            }
        };
        idleModifier.keepRegistered();

        // The shockwave is centred on the sprite and is restarted by reset and deactivate.
        effect = new ShockwaveEffect(x + width / 2, y + height / 2);

        // This call replaces the premultiplied-alpha blend chosen above, so the sprite always ends
        // up with additive GL_ONE, GL_ONE blending.
        super.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
    }

    /**
     * Stores only the fill level; the modifiers and the running state come back through
     * restoreState and activate.
     */
    public final Map saveState() {
        Map state = new HashMap();
        state.put("sandglassPercentage", sandglassPercent);
        return state;
    }

    public final void restoreState(Map sessionState) {
        // The saved map must contain this key, or unboxing the missing value throws
        // NullPointerException.
        sandglassPercent = (Integer) sessionState.get("sandglassPercentage");

        // Runs only for the part of the wait that the saved level had left: with a 20 s wait and a
        // saved level of 10, it lasts 20 × 30 / 40 = 15 s.
        growModifier = new WaveModifier(TDGameEngine.mapDefine.eachWaveWaitTime * (40 - sandglassPercent) / 40f, sandglassPercent) {

            @Override
            public final Object clone() {
                return null;
            }

            @Override
            protected final void onSetInitialValue(Object pItem, float pSecondsElapsed) {
            }

            @Override protected final void onSetValue(Object pItem, float pSecondsElapsed, float pValue) {
                SandglassSprite sprite = (SandglassSprite) pItem;
                if ((int) pValue != sprite.sandglassPercent) {
                    sprite.sandglassPercent = (int) pValue;
                    SandglassSprite.this.updateVertexBuffer();
                }
            }

            @Override
            public final ModifierState getState() {
                return null;
            }
        };
        growModifier.keepRegistered();
        updateVertexBuffer();
    }

    /**
     * Starts the grow modifier if a restore left one, otherwise the idle one, and makes the sprite
     * touchable; a second call while running does nothing.
     */
    public final void activate() {
        if (running) {
            return;
        }
        running = true;

        if (growModifier != null)
            registerEntityModifier(this.growModifier);
        else
            registerEntityModifier(this.idleModifier);

        TDGameEngine.cameraScene.registerTouchArea(this);
    }

    /**
     * Restarts the countdown from zero: a pending grow modifier is replaced by the idle one, which
     * is then reset to its start.
     */
    public final void reset() {
        if (!running) {
            running = true;

            // reactivate idle modifier; with a pending restore the block below registers it
            if (growModifier == null)
                registerEntityModifier(this.idleModifier);
            TDGameEngine.cameraScene.registerTouchArea(this);
        }

        if (growModifier != null) {
            unregisterEntityModifier(this.growModifier);
            registerEntityModifier(this.idleModifier);
            growModifier = null;
        }
        sandglassPercent = 0;
        updateVertexBuffer();

        idleModifier.reset();
        effect.start();
    }

    /**
     * Stops the countdown and touch handling. It unregisters the grow modifier if a restore left
     * one, otherwise the idle one, then returns the level to zero.
     */
    public final void deactivate() {
        if (running) {
            running = false;
            TDGameEngine.cameraScene.unregisterTouchArea(this);
        }

        if (growModifier != null) {
            unregisterEntityModifier(this.growModifier);
            growModifier = null;
        } else {
            unregisterEntityModifier(this.idleModifier);
        }
        sandglassPercent = 0;
        updateVertexBuffer();
        effect.start();
    }

    @Override
    protected final void drawVertices(GL10 pGL, DrawContext pDrawContext) {
        // At level 0 the fan is not drawn at all.
        if (sandglassPercent > 0) {
            pGL.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, ((CircleVertexBuffer) this.getVertexBuffer()).vertexCount);
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        BufferManager bufferManager = BufferManager.getInstance();
        bufferManager.unregister(this.getVertexBuffer());
        bufferManager.unregister(this.fillBuffer);
    }

    @Override
    protected final void onApplyTransformations(GL10 pGL) {
        super.onApplyTransformations(pGL);
        // The fill buffer is bound as the texture-coordinate array, so the fill level decides
        // which part of the special-effect atlas the circle samples.
        if (GLState.hardwareBuffers) {
            GL11 gl11 = (GL11) pGL;
            this.fillBuffer.selectOnHardware(gl11);
            GLState.bindTexture(pGL, GameImages.getInstance().specialEffectAtlas.getHardwareId());
            GLState.texCoordZeroPointer(gl11);
        } else {
            GLState.bindTexture(pGL, GameImages.getInstance().specialEffectAtlas.getHardwareId());
            GLState.texCoordPointer(pGL, this.fillBuffer.getFloatBuffer());
        }
    }

    @Override
    public final boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pLocalX, float pLocalY) {
        // Touches before the game has started are ignored.
        if (TDGameEngine.isStarted) {
            switch (pSceneTouchEvent.getAction()) {
                // A press asks for the next wave early. The touch is always consumed.
                case MotionEvent.ACTION_DOWN:
                    TDGameEngine.map.waveManager.showNextWaveOnClick = true;
                    break;
                default:
                    break;
            }
        }

        return true;
    }

    @Override
    protected final void onInitDraw(GL10 pGL) {
        super.onInitDraw(pGL);
        GLState.enableVertexArray(pGL);
        GLState.enableTexCoordArray(pGL);
    }

    @Override
    protected final void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
    }

    @Override
    protected final void onUpdateVertexBuffer() {
        ((CircleVertexBuffer) this.getVertexBuffer()).updateVertices(sandglassPercent);
        this.fillBuffer.updateFill(sandglassPercent);
    }
}

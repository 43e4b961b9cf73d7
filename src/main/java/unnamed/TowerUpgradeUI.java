/*
 * Draws a circular upgrade-progress indicator over a tower, using the special-effect atlas.
 * UiFactory creates a new one or reuses a pooled one. show centers it on an entity and resets
 * progress, and setProgress turns a fraction into an integer step at 40 steps per unit of
 * progress. Each step change rebuilds both the circle vertices and the texture-fill buffer, and
 * hide parks the indicator back in the UiFactory pool.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class TowerUpgradeUI extends ShapeBase implements Recyclable {
    /**
     * The frame size is kept so that show can center the indicator on an entity, whatever size the
     * entity is.
     */
    public float frameWidth;
    public float frameHeight;
    /**
     * Progress from 0 to 1 maps to steps 0 through 40; a rebuild happens only when the step
     * actually changes.
     */
    public int upgradeStep = 0;
    /**
     * Supplies the texture coordinates bound in onApplyTransformations, refilled for each step by
     * updateFill.
     */
    private SandglassFillBuffer hardwareBuffer;

    /**
     * The circle vertex buffer is sized to the same width and height as the indicator.
     */
    public TowerUpgradeUI(float x, float y, float width, float height) {
        this(x, y, width, height, new CircleVertexBuffer(width, height));
    }

    private TowerUpgradeUI(float x, float y, float width, float height, CircleVertexBuffer vbo) {
        super(x, y, width, height, vbo);
        this.frameWidth = width;
        this.frameHeight = height;
        this.hardwareBuffer = new SandglassFillBuffer();
        // Registers the fill buffer with BufferManager, then builds the initial geometry for step
        // 0.
        BufferManager.getInstance().register(hardwareBuffer);
        updateVertexBuffer();
        TextureOptions textureOptions = GameImages.getInstance().specialEffectAtlas.getTextureOptions();
        // A premultiplied-alpha atlas needs GL_ONE with GL_ONE_MINUS_SRC_ALPHA; otherwise the
        // indicator blends additively with GL_ONE, GL_ONE.
        if (textureOptions.preMultiplyAlpha) setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        else setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
    }

    /**
     * Hides the indicator, stops its updates and files it under the key "TowerUpgradeUI", which is
     * the key createTowerUpgradeUI reads from.
     */
    @Override
    public final void hide() {
        setVisible(false);
        setIgnoreUpdate(true);
        UiFactory.recycle("TowerUpgradeUI", this);
    }

    /**
     * Truncates progress to a step: 0.37 gives 14.8, which becomes step 14. Repeated calls within
     * the same step skip the rebuild.
     */
    public final void setProgress(float progress) {
        int step = (int)(progress * 40.0F);
        if (step != this.upgradeStep) {
            this.upgradeStep = step;
            this.updateVertexBuffer();
        }
    }

    /**
     * Centers the indicator on the entity's center; a center of (100, 100) with a 32-wide frame
     * places it at (84, 84). It then resets the step to 0.
     */
    @Override
    public final void show(BaseEntity entity) {
        float centerX = entity.centerX;
        float centerY = entity.centerY;
        setPosition(centerX - this.frameWidth / 2.0F, centerY - this.frameHeight / 2.0F);
        setVisible(true);
        setIgnoreUpdate(false);
        this.setProgress(0.0F);
    }

    /**
     * Step 0 draws nothing, so a freshly shown indicator is invisible until progress is set.
     */
    @Override
    protected final void drawVertices(GL10 gl, DrawContext context) {
        if (this.upgradeStep > 0) {
            // Draws every vertex of the circle buffer as a single triangle fan.
            gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, ((CircleVertexBuffer)this.getVertexBuffer()).vertexCount);
        }
    }

    /**
     * With hardware buffers, the fill buffer is selected on the GL11 context and the
     * texture-coordinate pointer is set to offset zero. Otherwise, the buffer's floats are passed
     * directly as the coordinate array.
     */
    @Override
    protected final void onApplyTransformations(GL10 gl) {
        super.onApplyTransformations(gl);
        if (GLState.hardwareBuffers) {
            GL11 gl11 = (GL11) gl;
            this.hardwareBuffer.selectOnHardware(gl11);
            GLState.bindTexture(gl, GameImages.getInstance().specialEffectAtlas.getHardwareId());
            GLState.texCoordZeroPointer(gl11);
        } else {
            GLState.bindTexture(gl, GameImages.getInstance().specialEffectAtlas.getHardwareId());
            GLState.texCoordPointer(gl, this.hardwareBuffer.getFloatBuffer());
        }
    }

    /**
     * Textures and the texture-coordinate array must both be enabled for the fill coordinates to
     * apply.
     */
    @Override
    protected final void onInitDraw(GL10 gl) {
        super.onInitDraw(gl);
        GLState.enableTextures(gl);
        GLState.enableTexCoordArray(gl);
    }

    @Override
    protected final void onManagedUpdate(float secondsElapsed) {
        super.onManagedUpdate(secondsElapsed);
    }

    /**
     * Both buffers take the same upgradeStep, which keeps the circle geometry and its texture fill
     * in step with each other.
     */
    @Override
    protected final void onUpdateVertexBuffer() {
        ((CircleVertexBuffer)this.getVertexBuffer()).updateVertices(this.upgradeStep);
        this.hardwareBuffer.updateFill(this.upgradeStep);
    }
}

/*
 * Runs a small menu-screen animation in which stars appear in fixed slots and missiles are
 * launched at them, all gated by GameSettings.mainMenuAnimation. Sprites come from two pools that
 * build them through createStar and createMissile. They live in two static slot arrays shared by
 * every instance. onManagedUpdate fills empty slots on a timer and updates them, and onManagedDraw
 * renders the filled slots.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.MissileBulletDefine;
import mobi.garrelio.avi.engine.map.data.TextureDefine;

public final class EnemySpawner extends SizedBox
{
    static final class StarPool extends Pool
    {
        protected StarPool()
        {
            super(3, 3);
        }

        /**
         * Overrides newObject so that the objects this pool produces are built by createStar.
         */
        @Override
        protected Object newObject()
        {
            return createStar();
        }
    }

    static final class MissilePool extends Pool
    {
        protected MissilePool()
        {
            super(12, 12);
        }

        /**
         * Overrides newObject so that the objects this pool produces are built by createMissile.
         */
        @Override
        protected Object newObject()
        {
            return createMissile();
        }
    }

    /**
     * Both slot arrays are read by draw and update alike; a null entry is an empty slot waiting to
     * be filled.
     */
    public static StarSprite[] starSprites = new StarSprite[3];
    public static MissileSprite[] missileSprites = new MissileSprite[12];
    static TextureDefine starTexture = TextureDefine.enemyStarTexture;
    static MissileBulletDefine missileDefine = new MissileBulletDefine();
    /**
     * Runs after missileDefine is created and before the pools below, so createMissile sees the
     * width, height and texture already set; a missile is 0.3 of a grid cell on each side.
     */
    static
    {
        missileDefine.width = 0.3f;
        missileDefine.height = 0.3f;
        missileDefine.texture = TextureDefine.missile3Texture;
    }

    public static StarPool starPool = new EnemySpawner.StarPool();
    static MissilePool missilePool = new EnemySpawner.MissilePool();

    /**
     * Accumulated seconds since the animation began; zero means it has not started, and nothing
     * here resets it.
     */
    public static float spawnTimer;
    /**
     * Limits which slots may fill: stars use slots 0..waveIndex and missiles use slots
     * 0..(waveIndex+1)*4-1, so waveIndex 2 opens all 3 star slots and all 12 missile slots.
     */
    public static int waveIndex = 0;

    public EnemySpawner(float width, float height)
    {
        super(0, 0, width, height);
    }

    public static StarSprite obtainStar()
    {
        return (StarSprite) starPool.obtain();
    }

    static StarSprite createStar()
    {
        // A star's side is two thirds of a grid cell, e.g. a gridSize of 48 gives 32.
        final float width = GameContext.gridSize * 2.0f / 3;
        final float height = width;
        RectVertexBuffer ib = UiFactory.iconBuffer;
        // The vertex buffer is cached in UiFactory and built only on the first call, so all stars
        // share one buffer sized by the first star's dimensions.
        if(ib == null)
        {
            ib = new RectVertexBuffer();
            ib.setRect(width, height);
            UiFactory.iconBuffer = ib;
        }
        StarSprite and = new StarSprite(width, height, (Texture2) GameImages.getTextureRegion(starTexture), ib);
        return and;
    }

    static MissileSprite createMissile()
    {
        final Texture2 region = (Texture2) GameImages.getTextureRegion(missileDefine.texture);
        // Uses TDGameEngine.gridSize, unlike createStar; with 48 a missile is 14.4 by 14.4, and
        // its buffer is cached once in UiFactory.missileBuffer.
        float gridSize = TDGameEngine.gridSize;
        float width = missileDefine.width * gridSize;
        float height = missileDefine.height * gridSize;
        RectVertexBuffer ib = UiFactory.missileBuffer;
        if(ib == null)
        {
            ib = new RectVertexBuffer();
            ib.setRect(width, height);
            UiFactory.missileBuffer = ib;
        }
        MissileSprite and = new MissileSprite(width, height, region, ib);
        return and;
    }

    @Override
    protected void onManagedDraw(GL10 gl, DrawContext dc)
    {
        if(!GameSettings.mainMenuAnimation)
        {
            return;
        }

        // Stars are drawn before missiles, and empty slots are skipped.
        StarSprite[] starSprites = EnemySpawner.starSprites;
        int length = starSprites.length;
        for(int i = 0; i < length; i++)
        {
            if(starSprites[i] != null)
            {
                starSprites[i].onDraw(gl, dc);
            }
        }

        MissileSprite[] missileSprites = EnemySpawner.missileSprites;
        length = missileSprites.length;
        for(int i = 0; i < length; i++)
        {
            if(missileSprites[i] != null)
            {
                missileSprites[i].onDraw(gl, dc);
            }
        }
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed)
    {
        if(!GameSettings.mainMenuAnimation)
        {
            return;
        }

        // The first frame only starts the timer, so a zero reading is never treated as elapsed
        // time.
        if(spawnTimer == 0)
        {
            spawnTimer += pSecondsElapsed;
            return;
        }
        spawnTimer += pSecondsElapsed;

        StarSprite[] starSprites = EnemySpawner.starSprites;
        final int starCount = starSprites.length;
        for(int i = 0; i < starCount; i++)
        {
            if(starSprites[i] == null)
            {
                // Once more than 2 seconds have passed, each empty slot up to waveIndex gets a
                // star from the pool, and that star is reset.
                if(i <= waveIndex && spawnTimer > 2)
                {
                    StarSprite star = (StarSprite) starPool.obtain();
                    starSprites[i] = star;
                    star.reset();
                }
            }
            if(starSprites[i] != null)
            {
                starSprites[i].onUpdate(pSecondsElapsed);
            }
        }

        // Missile slots are handled after the star loop, so a star created in this frame can
        // already be picked as a target.
        MissileSprite[] missileSprites = EnemySpawner.missileSprites;
        final int missileCount = missileSprites.length;
        for(int i = 0; i < missileCount; i++)
        {
            if(missileSprites[i] == null)
            {
                if(i < (waveIndex + 1) * 4)
                {
                    // Each slot gets its own launch time: with waveIndex 0, slots 0 to 3 fill once
                    // the timer passes 2, 3, 4 and 5 seconds.
                    if(spawnTimer > i - waveIndex * 4 + 2)
                    {
                        MissileSprite missile = (MissileSprite) missilePool.obtain();
                        missileSprites[i] = missile;
                        // The target is the star at index MathHelper.randomInt(waveIndex).
                        missile.setTarget(starSprites[MathHelper.randomInt(waveIndex)]);
                    }
                }
            }
            if(missileSprites[i] != null)
            {
                missileSprites[i].onUpdate(pSecondsElapsed);
            }
        }
    }
}

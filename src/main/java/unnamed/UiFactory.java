/*
 * Builds the sprites and shapes that draw game entities, reusing them where it can. Pooled kinds
 * are looked up in uiPool by a string key, which is either a texture id or a fixed name.
 * takeFromPool hands back the first parked object and re-shows it, and recycle parks one.
 * Rectangle vertex buffers are shared through static fields created on first use and cleared by
 * reset. reset also builds the lightning buffer and a new empty pool map, so it must run before
 * any pooled create or recycle call. lock and unlock keep a count that flushEffects checks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.ArcCoilBulletDefine;
import mobi.garrelio.avi.engine.map.data.AttackTowerDefine;
import mobi.garrelio.avi.engine.map.data.AttackTowerLevel;
import mobi.garrelio.avi.engine.map.data.BulletDefine;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.engine.map.data.LaserBulletDefine;
import mobi.garrelio.avi.engine.map.data.MissileBulletDefine;
import mobi.garrelio.avi.engine.map.data.TextureDefine;
import mobi.garrelio.avi.engine.map.data.ThumpBulletDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.TowerLevel;

public final class UiFactory {
    /**
     * Maps each key to an ArrayList of parked Recyclable objects. It stays null until reset runs,
     * so uiPool.get would throw a NullPointerException before then.
     */
    public static  Map uiPool = null;
    /**
     * Shared by every grid sprite and sized to one cell by the first createGridSprite call.
     */
    private static RectVertexBuffer gridBuffer = null;
    /**
     * Shared by enemy icons, each two thirds of a cell wide.
     */
    public static  RectVertexBuffer iconBuffer = null;
    /**
     * Shared by createTextureUI, createTowerSprite, createTowerIcon, createFixDirectionUI and
     * createTowerUI. Whichever of these runs first after reset fixes the buffer's size.
     */
    private static RectVertexBuffer towerBuffer = null;
    /**
     * Sized by the width and height of the first plain bullet that creates it; later plain bullets
     * share that buffer.
     */
    private static RectVertexBuffer  bulletBuffer = null;
    /**
     * Sized by the first missile created after reset.
     */
    public static  RectVertexBuffer missileBuffer = null;
    /**
     * Sized by the first laser created after reset.
     */
    private static RectVertexBuffer  laserBuffer = null;
    public static  RectVertexBuffer lineBuffer = null;
    /**
     * Built in reset and shared by every ArcCoilUI; bolt regeneration goes through it in
     * flushEffects.
     */
    private static LightningVertexBuffer arcCoilEffect = null;
    private static RectVertexBuffer  fixedSizeBuffer = null;
    /**
     * lock raises this count and unlock lowers it; flushEffects acts only while the count is above
     * zero.
     */
    private static int pendingCount = 0;

    /**
     * Reuses a shape pooled under the texture id, or else builds a one-cell TextureUI at the
     * tower's center.
     */
    public static TextureUI createTextureUI(TextureDefine texture, TowerEntity tower) {
        float ex = tower.centerX;
        float ey = tower.centerY;
        float w = TDGameEngine.gridSize;
        TextureUI sprite = (TextureUI) takeFromPool(texture.id, tower);
        if (sprite == null) {
            RectVertexBuffer buf = towerBuffer;
            if (buf == null) {
                buf = new RectVertexBuffer();
                buf.setRect(w, w);
                towerBuffer = buf;
            }
            sprite = new TextureUI(ex, ey, w, w, (Texture2) GameImages.getTextureRegion(texture), buf);
            sprite.textureId = texture.id;
        }
        return sprite;
    }

    public static HpBarUI createHpUI(EnemyEntity enemy) {
        // Pooled under the fixed key "HpUI".
        HpBarUI hpUI = (HpBarUI) takeFromPool("HpUI", enemy);
        SpriteHandler entity = enemy.sprite;
        if (hpUI == null) {
            float left = entity.sprite.x;
            float top = entity.sprite.y;
            float right = left + entity.sprite.getWidth();
            // The cast applies before the division, so a grid of 47.9 gives a line 47 / 15 = 3 wide.
            int lineWidth = (int) GameContext.gridSize / 15;
            // Both y values are the sprite's top, so the bar runs horizontally along the top edge
            // of the enemy sprite, from its left side to its right.
            hpUI = new HpBarUI(left, top, right, top, lineWidth);
        }
        return hpUI;
    }

    /**
     * A new range shape is twice getRange(false) on each side, so a range of 80 gives a 160 by 160
     * shape.
     */
    public static TowerRangeUI createTowerRangeUI(TowerEntity tower) {
        TowerRangeUI shape = (TowerRangeUI) takeFromPool("TowerRangeUI", tower);
        if (shape == null) {
            float range = tower.getRange(false);
            float centerX = tower.centerX;
            float centerY = tower.centerY;
            shape = new TowerRangeUI(centerX, centerY, range * 2.0F, range * 2.0F, GameImages.getInstance().touchIndicatorCorner);
        }
        return shape;
    }

    /**
     * Returns null when the key has no list or the list is empty. Otherwise it takes the oldest
     * entry, calls show with the new entity so the shape is readied for it, then removes it.
     * Callers cast the result, so everything parked under one key must be of the class that key's
     * caller expects.
     */
    private static Recyclable takeFromPool(String key, BaseEntity entity) {
        Recyclable shape = null;
        ArrayList pool = (ArrayList) uiPool.get(key);
        if (pool != null && pool.size() > 0) {
            shape = (Recyclable) pool.get(0);
            shape.show(entity);
            pool.remove(0);
        }
        return shape;
    }

    /**
     * Grid sprites are not pooled: each call builds a new one-cell sprite, converted from a center
     * point to a top-left corner, with additive blending.
     */
    public static EntityBase createGridSprite(float ex, float ey, GridDefine ged) {
        float w = GameContext.gridSize;
        TextureDefine td = ged.texture;
        RectVertexBuffer buf = gridBuffer;
        if (buf == null) {
            buf = new RectVertexBuffer();
            buf.setRect(w, w);
            gridBuffer = buf;
        }
        Sprite2 ss = new Sprite2(GridMath.centerToLeft(ex, w), GridMath.topLeftOffset(ey, w), w, w, (Texture2) GameImages.getTextureRegion(td), buf);
        ss.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
        return ss;
    }

    /**
     * Here ex and ey are used as the top-left corner as given.
     */
    public static EntityBase createSprite(float ex, float ey, TextureDefine td) {
        float w = GridMath.getGridSize();
        RectVertexBuffer buf = fixedSizeBuffer;
        if (buf == null) {
            buf = new RectVertexBuffer();
            buf.setRect(w, w);
            fixedSizeBuffer = buf;
        }
        Sprite2 ss = new Sprite2(ex, ey, w, w, (Texture2) GameImages.getTextureRegion(td), buf);
        return ss;
    }

    /**
     * Converts the cell to its center point, then to the top-left corner that createSprite
     * expects.
     */
    public static EntityBase createSpriteAt(int row, int col, TextureDefine td) {
        float w = GridMath.getGridSize();
        float cx = GridMath.cellCenterX(row);
        float cy = GridMath.cellCenterY(row, col);
        float left = GridMath.centerToLeft(cx, w);
        float top = GridMath.topLeftOffset(cy, w);
        return createSprite(left, top, td);
    }

    /**
     * Chooses the pool key first: "ThumpUI" for thump bullets, "WavyLineUI" when there is no
     * texture, and the texture id otherwise. Size scales with the grid, so a define width of 0.5
     * on a 40-unit grid gives 20.
     */
    public static EntityBase createBulletUI(BulletEntity bullet) {
        float ex = bullet.centerX;
        float ey = bullet.centerY;
        float base = TDGameEngine.gridSize;
        BulletDefine bd = bullet.bulletDefine;
        float w = bd.width * base;
        float h = bd.height * base;
        TextureDefine texDef = bd.texture;
        EntityBase shape = null;
        String poolKey = null;
        if (bd instanceof ThumpBulletDefine) poolKey = "ThumpUI";
        else if (texDef == null) poolKey = "WavyLineUI";
        else poolKey = texDef.id;
        shape = (EntityBase) takeFromPool(poolKey, bullet);
        if (shape == null) {
            // A laser spans from its tower's center to the bullet, and it shares laserBuffer with
            // every other laser.
            if (bd instanceof LaserBulletDefine) {
                AttackTowerEntity src = bullet.attackTower;
                float fromX = src.centerX;
                float fromY = src.centerY;
                Texture2 region = (Texture2) GameImages.getTextureRegion(texDef);
                RectVertexBuffer buf = laserBuffer;
                if (buf == null) {
                    buf = new RectVertexBuffer();
                    buf.setRect(w, h);
                    laserBuffer = buf;
                }
                LaserBeamUI beam = new LaserBeamUI(ex, ey, w, h, fromX, fromY, region, buf);
                beam.textureId = texDef.id;
                shape = beam;
            } else if (bd instanceof ThumpBulletDefine) {
                Texture2 region = GameImages.getInstance().specialEffectCorner;
                shape = new ThumpUI(ex, ey, region);
            } else if (bd instanceof ArcCoilBulletDefine) {
                // The chain radius is four cells; the lightning buffer comes from reset, so it is
                // null if reset has not run.
                float chainRadius = base * 4.0F;
                LightningVertexBuffer lightVbo = arcCoilEffect;
                shape = new ArcCoilUI(ex, ey, chainRadius, lightVbo);
            } else if (bd instanceof MissileBulletDefine) {
                Texture2 region = (Texture2) GameImages.getTextureRegion(texDef);
                RectVertexBuffer buf = missileBuffer;
                if (buf == null) {
                    buf = new RectVertexBuffer();
                    buf.setRect(w, h);
                    missileBuffer = buf;
                }
                FlameEmitter flame = new FlameEmitter(ex, ey, w, h, region, buf);
                flame.textureId = texDef.id;
                shape = flame;
            } else {
                Texture2 region = (Texture2) GameImages.getTextureRegion(texDef);
                RectVertexBuffer buf = bulletBuffer;
                if (buf == null) {
                    buf = new RectVertexBuffer();
                    buf.setRect(w, h);
                    bulletBuffer = buf;
                }
                BulletUI ui = new BulletUI(ex, ey, w, h, region, buf);
                ui.textureId = texDef.id;
                shape = ui;
            }
        }
        return shape;
    }

    /**
     * Only attack towers get a sprite here, with their level-0 icon attached as a child; any other
     * define yields null.
     */
    public static Sprite2 createTowerSprite(float ex, float ey, TowerDefine td) {
        float base = GridMath.getGridSize();
        Sprite2 shape = null;
        RectVertexBuffer buf = towerBuffer;
        if (buf == null) {
            buf = new RectVertexBuffer();
            buf.setRect(base, base);
            towerBuffer = buf;
        }
        if (td instanceof AttackTowerDefine) {
            AttackTowerDefine atd = (AttackTowerDefine) td;
            atd.towerLevel.get(0);
            Sprite2 s = new Sprite2(GridMath.centerToLeft(ex, base), GridMath.topLeftOffset(ey, base), base, base, (Texture2) GameImages.getTextureRegion(td.texture), buf);
            s.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
            Sprite2 l = createTowerIcon(td);
            s.attachChild(l);
            shape = s;
        }
        return shape;
    }

    /**
     * Uses the level-0 texture at (0, 0), which suits attaching the icon as a child; non-attack
     * towers get null.
     */
    public static Sprite2 createTowerIcon(TowerDefine td) {
        float base = GridMath.getGridSize();
        Sprite2 shape = null;
        RectVertexBuffer buf = towerBuffer;
        if (buf == null) {
            buf = new RectVertexBuffer();
            buf.setRect(base, base);
            towerBuffer = buf;
        }
        if (td instanceof AttackTowerDefine) {
            AttackTowerDefine atd = (AttackTowerDefine) td;
            AttackTowerLevel level = (AttackTowerLevel) atd.towerLevel.get(0);
            Sprite2 s = new Sprite2(0.0F, 0.0F, base, base, (Texture2) GameImages.getTextureRegion(level.texture), buf);
            s.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
            return s;
        }
        return null;
    }

    /**
     * Clears the cached buffers listed here so that the next create calls size them from the
     * current grid. It builds the lightning buffer at 4 cells of radius and 1/15 of a cell of
     * width (gridSize 45 gives 180 and 3), and it discards every parked shape by replacing the
     * pool map.
     */
    public static void reset() {
        float base = TDGameEngine.gridSize;
        gridBuffer = null;
        iconBuffer = null;
        towerBuffer = null;
        bulletBuffer = null;
        missileBuffer = null;
        laserBuffer = null;
        lineBuffer = null;
        float chainRadius = base * 4.0F;
        float chainWidth = base / 15.0F;
        LightningVertexBuffer lightVbo = new LightningVertexBuffer(chainRadius, chainWidth);
        BufferManager.getInstance().register(lightVbo);
        arcCoilEffect = lightVbo;
        uiPool = new HashMap();
    }

    /**
     * Creates the list the first time a key is used. Shapes are appended at the end while
     * takeFromPool takes from the front, so the oldest parked shape is reused first. There is no
     * duplicate check, so recycling one shape twice parks it twice.
     */
    public static void recycle(String key, Recyclable shape) {
        ArrayList pool = (ArrayList) uiPool.get(key);
        if (pool == null) {
            pool = new ArrayList();
            uiPool.put(key, pool);
        }
        pool.add(shape);
    }

    /**
     * Icons are two thirds of a cell, so a 48-unit grid gives 32 by 32. They are pooled under the
     * enemy's texture id.
     */
    public static IconUI createIconUI(EnemyEntity enemy) {
        float width = GameContext.gridSize * 2.0F / 3.0F;
        TextureDefine td = enemy.enemyDefine.texture;
        IconUI shape = (IconUI) takeFromPool(td.id, enemy);
        if (shape == null) {
            RectVertexBuffer buf = iconBuffer;
            if (buf == null) {
                buf = new RectVertexBuffer();
                buf.setRect(width, width);
                iconBuffer = buf;
            }
            shape = new IconUI(enemy.centerX, enemy.centerY, width, width, (Texture2) GameImages.getTextureRegion(td), buf);
            shape.textureId = td.id;
        }
        return shape;
    }

    /**
     * A new indicator starts at the tower sprite's corner; a pooled one is instead placed by show,
     * which centers it on the tower.
     */
    public static TowerUpgradeUI createTowerUpgradeUI(TowerEntity tower) {
        TowerUpgradeUI shape = (TowerUpgradeUI) takeFromPool("TowerUpgradeUI", tower);
        float width = GameContext.gridSize;
        if (shape == null) {
            float x = tower.sprite.sprite.x;
            float y = tower.sprite.sprite.y;
            shape = new TowerUpgradeUI(x, y, width, width);
        }
        return shape;
    }

    /**
     * Regenerates the bolt only after reset has built the buffer and while lock calls outnumber
     * unlock calls.
     */
    public static void flushEffects() {
        if (arcCoilEffect != null && pendingCount > 0) {
            arcCoilEffect.regenerateBolt();
        }
    }

    /**
     * Pooled under the id of the tower's fix-direction texture and built with the one-cell tower
     * buffer.
     */
    public static FixDirectionUI createFixDirectionUI(TowerEntity tower) {
        TextureDefine td = tower.towerDefine.fixDirectionTexture;
        float x = tower.centerX;
        float y = tower.centerY;
        float base = TDGameEngine.gridSize;
        FixDirectionUI shape = (FixDirectionUI) takeFromPool(td.id, tower);
        if (shape == null) {
            RectVertexBuffer buf = towerBuffer;
            if (buf == null) {
                buf = new RectVertexBuffer();
                buf.setRect(base, base);
                towerBuffer = buf;
            }
            shape = new FixDirectionUI(x, y, base, base, (Texture2) GameImages.getTextureRegion(td), buf);
            shape.textureId = td.id;
        }
        return shape;
    }

    /**
     * Each lock must be matched by an unlock, or flushEffects keeps regenerating the bolt.
     */
    public static void lock() {
        pendingCount++;
    }

    /**
     * Pooled under the tower's base texture id. An attack tower also gets an icon for its current
     * level from createTextureUI, which may itself reuse a shape pooled under that level's texture
     * id. Any other tower becomes a BasicTowerUI.
     */
    public static TowerUI createTowerUI(TowerEntity tower) {
        float ex = tower.centerX;
        float ey = tower.centerY;
        TowerDefine td = tower.towerDefine;
        int level = tower.level;
        float w = GridMath.getGridSize();
        TowerUI sprite = (TowerUI) takeFromPool(td.texture.id, tower);
        if (sprite == null) {
            RectVertexBuffer buf = towerBuffer;
            if (buf == null) {
                buf = new RectVertexBuffer();
                buf.setRect(w, w);
                towerBuffer = buf;
            }
            if (td instanceof AttackTowerDefine) {
                AttackTowerDefine atd = (AttackTowerDefine) td;
                // tower.level indexes the level list directly, so it must be a valid index into
                // towerLevel.
                TowerLevel tl = atd.towerLevel.get(level);
                TextureUI icon = createTextureUI(tl.texture, tower);
                sprite = new AttackTowerUI(ex, ey, w, w, (Texture2) GameImages.getTextureRegion(td.texture), icon, buf);
            } else {
                sprite = new BasicTowerUI(ex, ey, w, w, (Texture2) GameImages.getTextureRegion(td.texture), buf);
            }
            sprite.textureId = td.texture.id;
        }
        return sprite;
    }

    public static void unlock() {
        pendingCount--;
    }
}

/*
 * Pulls live particles toward registered towers and absorbs those that come close. For each tower,
 * distance is measured in grid cells. Inside absorbRange the particle expires, the tower gains one
 * energy and checking stops. Inside baseRange the particle's velocity offset gets a pull toward
 * the tower centre.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.VortexTowerLevel;

public final class GravityField implements ParticleUpdater {
    public List towers = new ArrayList();
    
    @Override
    public final void onSpawn(Particle p) {}
    
    @Override
    public final void onUpdate(Particle p) {
        if (!p.isExpired()) {
            int len = towers.size();
            for (int i=0; i<len; ++i) {
                EnergyTransferTowerEntity tower = (EnergyTransferTowerEntity) towers.get(i);
                VortexTowerLevel vortexTowerData = (VortexTowerLevel) tower.currentLevel;
                float absorbRange = vortexTowerData.absorbRange;
                float x = tower.centerX;
                float y = tower.centerY;
                float gravitation = vortexTowerData.gravitation;
                // Dividing the pixel distance by gridSize gives cells, the same unit as
                // absorbRange and baseRange.
                float distance = GridMath.distance(p.getX(), x, p.getY(), y) / TDGameEngine.gridSize;
                if (distance < absorbRange) {
                    p.expire();
                    // energy gain
                    tower.addEnergy(1);
                    // Returning skips the remaining towers, so a particle is absorbed by at most
                    // one tower.
                    return;
                } else if (distance < vortexTowerData.baseRange) {
                    // With gravitation 2 and distance 4 cells, dec is 0.5, so each axis gains its
                    // pixel offset times 0.5/4, one eighth of it.
                    float dec = gravitation / distance;
                    p.getVelocity().setOffset(p.getVelocity().getOffsetX() + (x - p.getX()) * dec / distance, p.getVelocity().getOffsetY() + dec * (y - p.getY()) / distance);
                }
            }
        }
    }
}

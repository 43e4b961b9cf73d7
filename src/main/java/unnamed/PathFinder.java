/*
 * Computes, for each exit of a grid map, the cost of reaching that exit from every cell, and uses
 * those tables to build enemy routes and to decide whether a tower may go on a cell. The
 * constructor loads blocking, per-layer pass costs and door groups from the map, gives every
 * door-to-door link its own direction id, then runs computeDistances, which fills one PathGrid of
 * costs and best directions per exit. findPath walks an enemy from its cell along those best
 * directions to each of its target exits and keeps the route with fewest points. setBlocked reruns
 * the search and tells listeners to refresh. canPlaceTower answers from a per-cell cache or from a
 * breadth-first search per exit, and all of these share the tables, caches and scratch arrays held
 * in fields.
 */
package unnamed;

import android.util.Log;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDMapEntry;
import mobi.garrelio.avi.engine.map.data.GridDefine;

public final class PathFinder {
    public static final PathHelper sharedHelper = new PathHelper();
    public final GameMap gridMap;
    /**
     * 1 marks a closed ground cell and 0 an open one; only layer 0 checks it, since bridge layers
     * ignore blocking.
     */
    public final byte[][] blocked;
    /**
     * Placement cache per cell: 1 refused, 0 allowed, -1 not yet decided; canPlaceTower fills in
     * the -1 entries.
     */
    public final int[][] placeState;
    /**
     * Indexed [row][col][layer]: ground costs come from the grid defines with negatives clamped to
     * 0, bridge layers from the bridge defines.
     */
    public final float[][][] passCosts;
    /**
     * Scratch list refilled for each cell the placement search expands.
     */
    public final ArrayList neighborBuffer;
    /**
     * One PathGrid per exit cell, reused when distances are recomputed.
     */
    public final Map pathStates;
    /**
     * Door group id per cell, or -1 for a cell that is not a door.
     */
    public final int[][] bridgeGroupIds;
    public final List listeners = new ArrayList();
    public StringBuffer buffer = new StringBuffer();
    /**
     * workEntries, frontier, pointToEntries and entryPool are scratch state for canPlaceTower,
     * cleared and refilled on each check.
     */
    public Array workEntries = new Array();
    public Array frontier = new Array();
    public Map pointToEntries = new HashMap();
    public Array entryPool = new Array();
    /**
     * Door group id mapped to the layer-0 cells of that group, in scan order.
     */
    public HashMap bridgeGroups = new HashMap();
    /**
     * Door group id mapped to an IdentityHashMap from a Byte direction id to the BridgePair it
     * names.
     */
    public HashMap bridgePairsByGroup = new HashMap();
    /**
     * Total number of door pairs over all groups; each pair takes one direction id after the
     * per-layer ids.
     */
    public int extraDirections;
    /**
     * Scratch flags [row][col][layer], cleared at the start of each exit's search in both
     * computeDistances and canPlaceTower.
     */
    public boolean[][][] visited;

    public PathFinder(GameMap map) {
        this.gridMap = map;
        this.blocked = new byte[map.rows][map.cols];
        this.placeState = new int[map.rows][map.cols];
        this.visited = new boolean[map.rows][map.cols][map.maxBridgeCount];
        this.neighborBuffer = new ArrayList(map.mapType.totalDirections);
        this.pathStates = new HashMap(map.exitGrids.size());
        // Blocking must be loaded before computeDistances runs at the end, since the search reads
        // it.
        this.refreshGrid(true);
        this.passCosts = new float[map.rows][map.cols][map.maxBridgeCount];
        this.bridgeGroupIds = new int[map.rows][map.cols];
        for (int x = 0; x < map.rows; ++x) {
            for (int y = 0; y < map.cols; ++y) {
                float passCost = map.grids[x][y].passCost;
                // Ground pass cost is never negative: a cost of -2 is stored as 0.
                if (passCost > 0.0f) {
                    this.passCosts[x][y][0] = passCost;
                } else {
                    this.passCosts[x][y][0] = 0.0f;
                }
                // Door cells record their group and add their ground cell object to that group's
                // list; the order of that list fixes the pair ids below.
                if (map.grids[x][y].isAnyWayDoor) {
                    int groupId = map.grids[x][y].anyWayDoorGroupId;
                    this.bridgeGroupIds[x][y] = map.grids[x][y].anyWayDoorGroupId;
                    Array group = (Array)this.bridgeGroups.get(groupId);
                    if (group == null) {
                        group = new Array();
                        group.add(map.cells[x][y][0]);
                        this.bridgeGroups.put(groupId, group);
                        continue;
                    }
                    group.add(map.cells[x][y][0]);
                    continue;
                }
                this.bridgeGroupIds[x][y] = -1;
            }
        }
        // Bridge layers take their pass costs from the bridge defines; layer 0 keeps the value set
        // above.
        Array[][] bridgeGrids = TDGameEngine.mapDefine.bridgeGrids;
        if (bridgeGrids != null) {
            for (int x = 0; x < map.rows; ++x) {
                for (int y = 0; y < map.cols; ++y) {
                    Array bridges = bridgeGrids[x][y];
                    if (bridges == null) continue;
                    int bridgeCount = bridges.size;
                    for (int k = 0; k < bridgeCount; ++k) {
                        GridDefine define = (GridDefine)bridges.get(k);
                        this.passCosts[x][y][define.layerSerialNo] = define.passCost;
                    }
                }
            }
        }
        if (this.bridgeGroups.size() > 0) {
            // door links get direction ids after all regular per-layer directions
            byte direction = (byte)(map.mapType.totalDirections * map.maxBridgeCount);
            for (Map.Entry entry : (Set<Map.Entry>)this.bridgeGroups.entrySet()) {
                Array group = (Array)entry.getValue();
                int groupId = (Integer)entry.getKey();
                int groupSize = group.size;
                // A group of n doors has n(n-1)/2 unordered pairs: 3 doors add 3, 4 doors add 6.
                this.extraDirections = (groupSize - 1) * groupSize / 2 + this.extraDirections;
                IdentityHashMap pairs = (IdentityHashMap)this.bridgePairsByGroup.get(groupId);
                if (pairs == null) {
                    pairs = new IdentityHashMap();
                    this.bridgePairsByGroup.put(groupId, pairs);
                }
                // The id counter is not reset between groups, so ids are unique over all groups:
                // with 4 directions, 2 layers and a group of 3 doors, pairs (0,1), (0,2), (1,2)
                // get ids 8, 9, 10.
                for (int first = 0; first < groupSize; ++first) {
                    for (int second = first + 1; second < groupSize; ++second) {
                        pairs.put(direction, new BridgePair((GridCell)group.get(first), (GridCell)group.get(second)));
                        ++direction;
                    }
                }
            }
        }
        // Distances come last because they need blocked, passCosts, the door groups and
        // extraDirections already set.
        this.computeDistances();
    }

    /**
     * Returns the id of the pair joining the two door cells, matched in either order, or 0 when no
     * pair of the group matches.
     */
    private byte findBridgeDirection(int groupId, int fromX, int fromY, int toX, int toY) {
        for (Map.Entry entry : (Set<Map.Entry>)((IdentityHashMap)this.bridgePairsByGroup.get(groupId)).entrySet()) {
            BridgePair pair = (BridgePair)entry.getValue();
            if (pair.from == this.gridMap.cells[fromX][fromY][0] && pair.to == this.gridMap.cells[toX][toY][0]
                    || pair.to == this.gridMap.cells[fromX][fromY][0] && pair.from == this.gridMap.cells[toX][toY][0]) {
                return (Byte)entry.getKey();
            }
        }
        return 0;
    }

    // Dijkstra-style search from every exit over cells, bridge layers and door links
    private void computeDistances() {
        // For each exit the search fills its PathGrid: costs[x][y][d] is the cost from cell (x, y)
        // to the exit when leaving by direction id d, and flags[x][y][layer] holds the cheapest d
        // for that layer. A reused grid is reset and its cached routes in openSet are dropped,
        // since they were walked over the old tables.
        ArrayList exits = this.gridMap.exitGrids;
        int exitCount = exits.size();
        for (int e = 0; e < exitCount; ++e) {
            GridCell exit = (GridCell)exits.get(e);
            PathGrid pathGrid = (PathGrid)this.pathStates.get(exit);
            if (pathGrid == null) {
                pathGrid = new PathGrid(exit, this);
            } else {
                pathGrid.reset();
                pathGrid.openSet.clear();
            }
            byte[][][] flags = pathGrid.flags;
            float[][][] costs = pathGrid.costs;
            // The grid has to be in pathStates before the CostComparator is built, because the
            // comparator fetches its tables by exit in its constructor.
            this.pathStates.put(exit, pathGrid);
            int rows = this.gridMap.rows;
            int cols = this.gridMap.cols;
            PriorityQueue queue = new PriorityQueue(rows * cols, new CostComparator(exit));
            boolean[][][] visited = this.visited;
            // visited is shared with canPlaceTower, so it is cleared for every exit; each cell and
            // layer is queued at most once per exit.
            for (int x = 0; x < rows; ++x) {
                for (int y = 0; y < cols; ++y) {
                    Arrays.fill(visited[x][y], false);
                }
            }
            byte[][] blocked = this.blocked;
            int totalDirections = this.gridMap.mapType.totalDirections;
            int exitX = exit.gridI;
            int exitY = exit.gridJ;
            queue.add(exit);
            visited[exitX][exitY][0] = true;
            // The exit gets cost 0 under every ground direction and every door-link id.
            int directionCount = totalDirections + this.extraDirections;
            for (int d = 0; d < directionCount; ++d) {
                costs[exitX][exitY][d] = 0.0f;
            }
            int[][] offsets = this.gridMap.mapType.OFFSETS;
            GridDefine[][] grids = TDGameEngine.mapDefine.grids;
            GridCell[][][] cells = this.gridMap.cells;
            int layerMax = this.gridMap.maxBridgeCount;
            Log.d("bridge", "layerMax:" + layerMax);
            int layerDirections = totalDirections * layerMax;
            int[][] groupIds = this.bridgeGroupIds;
            HashMap groups = this.bridgeGroups;
            Array[][] bridgeGrids = TDGameEngine.mapDefine.bridgeGrids;
            while (!queue.isEmpty()) {
                GridCell current = (GridCell)queue.poll();
                int curX = current.gridI;
                int curY = current.gridJ;
                int curLayer = current.layer;
                // The current cell's entryOffset, when not null, lists the only offsets along
                // which the search may step out of it.
                int[][] entryOffset = grids[curX][curY].entryOffset;
                int groupId = groupIds[curX][curY];
                int dirCount;
                boolean isDoor;
                // A door cell also tries one link to each other door of its group: for a group of
                // 3, dirCount is layerDirections + 2.
                if (groupId != -1) {
                    dirCount = ((Array)groups.get(groupId)).size + layerDirections - 1;
                    isDoor = true;
                } else {
                    dirCount = layerDirections;
                    isDoor = false;
                }
                for (int dir = 0; dir < dirCount; ++dir) {
                    int layer;
                    // Regular ids run layer by layer: with 8 directions and 2 layers, ids 0-7
                    // reach ground neighbors and 8-15 the same offsets on layer 1; layer is the
                    // neighbor's layer.
                    if (dir < layerDirections) {
                        layer = dir / totalDirections;
                    } else {
                        layer = 0;
                    }
                    // back is the opposite direction, the move from the neighbor toward the
                    // current cell: with 8 directions, dir 1 or 9 gives back 5. It indexes the
                    // neighbor's tables, so a walk from the neighbor can follow it.
                    byte back = (byte)((totalDirections / 2 + dir) % totalDirections);
                    int nx = 0;
                    int ny = 0;
                    // For a door link, target counts only the other doors of the group, skipping
                    // the current cell, and back becomes that pair's id, which is the same from
                    // either end.
                    if (isDoor && dir >= layerDirections) {
                        int target = dir - layerDirections;
                        Array group = (Array)groups.get(groupId);
                        int groupSize = group.size;
                        int index = 0;
                        for (int k = 0; k < groupSize; ++k) {
                            GridCell door = (GridCell)group.get(k);
                            int doorX = door.gridI;
                            int doorY = door.gridJ;
                            if (doorX != curX || doorY != curY) {
                                if (target == index) {
                                    back = this.findBridgeDirection(groupId, curX, curY, doorX, doorY);
                                    ny = doorY;
                                    nx = doorX;
                                    break;
                                }
                                index++;
                            }
                        }
                    } else {
                        int offsetIndex = dir % totalDirections;
                        nx = offsets[offsetIndex][0] + curX;
                        ny = curY + offsets[offsetIndex][1];
                    }
                    if (nx >= 0 && nx < rows && ny >= 0 && ny < cols) {
                        // From a bridge layer, a step only goes to an endpoint of a bridge on that
                        // layer, and back is shifted by totalDirections*curLayer so that, read at
                        // the neighbor, it names a move onto the current layer: with 8 directions
                        // and curLayer 1, back 5 becomes 13.
                        if (curLayer > 0) {
                            Array bridges = bridgeGrids[curX][curY];
                            boolean found = false;
                            int bridgeCount = bridges.size;
                            for (int k = 0; k < bridgeCount; ++k) {
                                GridDefine define = (GridDefine)bridges.get(k);
                                if (define.layerSerialNo == curLayer && PathFinder.isBridgeEndpoint(nx, ny, layer, define)) {
                                    back = (byte)(totalDirections * curLayer + back);
                                    found = true;
                                }
                            }
                            if (!found) continue;
                        }
                        // Stepping onto a bridge layer needs a bridge of that layer at the
                        // neighbor with the current cell, on its layer, as an endpoint; a neighbor
                        // without bridge data is skipped.
                        if (layer > 0) {
                            Array bridges = bridgeGrids[nx][ny];
                            if (bridges == null) continue;
                            int bridgeCount = bridges.size;
                            boolean found = false;
                            for (int k = 0; k < bridgeCount; ++k) {
                                GridDefine define = (GridDefine)bridges.get(k);
                                found = define.layerSerialNo == layer && PathFinder.isBridgeEndpoint(curX, curY, curLayer, define) ? true : found;
                            }
                            if (!found) continue;
                        }
                        // The neighbor's exitOfffset, when not null, must contain the offset of
                        // back, the move from the neighbor toward this cell; null lists mean no
                        // restriction on either side.
                        if ((blocked[nx][ny] != 1 || layer != 0) && (entryOffset == null || PathFinder.containsOffset(entryOffset, offsets[dir % totalDirections]))) {
                            int[][] exitOffset = grids[nx][ny].exitOfffset;
                            if (exitOffset == null || PathFinder.containsOffset(exitOffset, offsets[back % totalDirections])) {
                                byte bestDir = flags[curX][curY][curLayer];
                                float cost;
                                float[] targetCosts;
                                // The turn penalty only applies between ground cells and not to
                                // door links, and the cheaper of the turned and straight costs is
                                // used: best cost 4 under another direction and straight cost 6
                                // give 5.
                                if (bestDir != back && layer == 0 && curLayer == 0 && (!isDoor || back < layerDirections)) {
                                    // turning costs one extra step
                                    cost = costs[curX][curY][bestDir] + 1.0f;
                                    float straight = costs[curX][curY][back];
                                    targetCosts = costs[nx][ny];
                                    if (!(cost < straight)) {
                                        cost = straight;
                                    }
                                } else {
                                    targetCosts = costs[nx][ny];
                                    cost = costs[curX][curY][bestDir];
                                }
                                // The neighbor's cost under back is overwritten with the chosen
                                // cost plus the neighbor's own pass cost on its layer.
                                targetCosts[back] = cost + this.passCosts[nx][ny][layer];
                                // The first time a cell is reached it is queued, its cell object
                                // being created on demand; later reaches only repoint its flag
                                // when this direction is now cheaper.
                                if (!visited[nx][ny][layer]) {
                                    flags[nx][ny][layer] = back;
                                    if (cells[nx][ny][layer] == null) {
                                        cells[nx][ny][layer] = new GridCell(nx, ny, layer);
                                    }
                                    queue.add(cells[nx][ny][layer]);
                                    visited[nx][ny][layer] = true;
                                } else if (costs[nx][ny][flags[nx][ny][layer]] > costs[nx][ny][back]) {
                                    flags[nx][ny][layer] = back;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Cells not marked placeable get 1 and placeable ones -1, so canPlaceTower rechecks them; with
     * resetBlocked, blocked is also rebuilt from isPass, which drops any value set through
     * setBlocked.
     */
    private void refreshGrid(boolean resetBlocked) {
        GridDefine[][] grids = this.gridMap.grids;
        byte[][] blocked = this.blocked;
        int[][] placeState = this.placeState;
        for (int x = 0; x < grids.length; ++x) {
            // Every row is taken to have the length of row 0.
            for (int y = 0; y < grids[0].length; ++y) {
                if (resetBlocked) {
                    blocked[x][y] = (byte)(grids[x][y].isPass ? 0 : 1);
                }
                if (!grids[x][y].isPlaceTower) {
                    placeState[x][y] = 1;
                    continue;
                }
                placeState[x][y] = -1;
            }
        }
    }

    /**
     * bridgeEntry and bridgeExit are read as {x, y, layer}; the cell matches if it is either end.
     */
    private static boolean isBridgeEndpoint(int x, int y, int layer, GridDefine define) {
        if (define.bridgeEntry[0] == x && define.bridgeEntry[1] == y && define.bridgeEntry[2] == layer) {
            return true;
        }
        return define.bridgeExit[0] == x && define.bridgeExit[1] == y && define.bridgeExit[2] == layer;
    }

    /**
     * Linear scan: true when some allowed entry has the same x and y offset as the given one.
     */
    private static boolean containsOffset(int[][] allowed, int[] offset) {
        boolean found = false;
        for (int k = 0; k < allowed.length; ++k) {
            if (allowed[k][0] != offset[0] || allowed[k][1] != offset[1]) continue;
            found = true;
            break;
        }
        return found;
    }

    /**
     * Each target cell in enemy.velocityEffects gives one candidate route from the enemy's cell
     * through that target's PathGrid; the one with fewest points wins, earlier targets winning
     * ties, and null comes back only when there are no targets.
     */
    public final GridPath findPath(EnemyEntity enemy) {
        GridPath gridPath = null;
        ArrayList targets = enemy.velocityEffects;
        int targetCount = targets.size();
        for (int t = 0; t < targetCount; ++t) {
            GridCell target = (GridCell)targets.get(t);
            int startX = enemy.gridI;
            int startY = enemy.gridJ;
            int startLayer = enemy.layer;

            // The start point goes in first and the walk appends every later point, so a route to
            // an unreachable target holds only the start.
            GridPath candidate = new GridPath().addPoint(startX, startY, startLayer);
            PathGrid pathGrid = (PathGrid)this.pathStates.get(target);
            Byte heading;
            // The heading comes from the step the enemy is on; at the last point the previous step
            // is used so index + 1 stays inside the path.
            if (enemy.path != null) {
                GridPath path = enemy.path;
                int index = enemy.pathIndex;
                if (index == path.pointCount - 1) {
                    index -= 1;
                }
                int dx = path.xs.get(index + 1) - path.xs.get(index);
                int dy = path.ys.get(index + 1) - path.ys.get(index);
                int directionTotal = TDGameEngine.map.mapType.totalDirections;
                int[][] directionOffsets = TDGameEngine.map.mapType.OFFSETS;
                // current heading of the enemy, 0 if it matches no direction
                int headingIndex = 0;
                while (headingIndex < directionTotal
                        && (directionOffsets[headingIndex][0] != dx || directionOffsets[headingIndex][1] != dy)) {
                    headingIndex++;
                }
                if (headingIndex >= directionTotal) {
                    headingIndex = 0;
                }
                heading = (byte)headingIndex;
            } else {
                heading = null;
            }
            int[][] offsets = pathGrid.map.gridMap.mapType.OFFSETS;
            byte[][][] flags = pathGrid.flags;
            float[][][] costs = pathGrid.costs;
            PathFinder owner = pathGrid.map;
            int totalDirections = pathGrid.map.gridMap.mapType.totalDirections;
            int layerDirections = totalDirections * pathGrid.map.gridMap.maxBridgeCount;
            float[][][] passCosts = owner.passCosts;
            int originX = pathGrid.origin.gridI;
            int originY = pathGrid.origin.gridJ;
            // dir starts as the flagged cheapest direction of the start cell on its layer.
            byte dir = flags[startX][startY][startLayer];
            float cost = costs[startX][startY][dir];
            GridPath segment;
            // A cost of 99999 is treated as no route from this cell; segment stays null and the
            // candidate keeps only the start.
            if (cost != 99999.0f) {
                // The segment is the grid's own positions object, cleared and refilled on every
                // call; its points are copied into candidate below, so later calls that refill it
                // do not alter returned routes.
                segment = pathGrid.positions;
                segment.pointCount = 0;
                segment.xs.clear();
                segment.ys.clear();
                segment.zs.clear();
                // keep the current heading when it costs at most one step more
                if (heading != null && dir != heading.byteValue() && owner.bridgeGroupIds[startX][startY] == -1 && startLayer == 0
                        && costs[startX][startY][heading.byteValue()] - cost <= 1.0f) {
                    // Example: best cost 7 and heading cost 8 differ by 1, so the heading is kept;
                    // a heading cost of 8.5 would not be.
                    dir = heading;
                    cost = costs[startX][startY][heading.byteValue()];
                }
                // remaining is the cost the walk expects at the next cell: start cost 6 with start
                // pass cost 1 gives 5.
                float remaining = cost - passCosts[startX][startY][startLayer];
                int y = startY;
                int x = startX;
                int step = dir;
                // The walk stops on the origin's row and column, whatever the layer.
                while (x != originX || y != originY) {
                    int layer;
                    int next;
                    // Ids from layerDirections up are door links: the pair with that id is found
                    // in the current door's group, the walk jumps to its other end and takes that
                    // end's flag as the next step.
                    if (step >= layerDirections) {
                        int groupId = owner.bridgeGroupIds[x][y];
                        Iterator iterator = ((IdentityHashMap)owner.bridgePairsByGroup.get(groupId)).entrySet().iterator();
                        GridCell other;
                        while (true) {
                            if (!iterator.hasNext()) {
                                other = null;
                                break;
                            }
                            Map.Entry entry = (Map.Entry)iterator.next();
                            BridgePair pair = (BridgePair)entry.getValue();
                            if (step != ((Byte)entry.getKey()).byteValue()) continue;
                            if (pair.from == TDGameEngine.map.cells[x][y][0]) {
                                other = pair.to;
                                break;
                            }
                            if (pair.to == TDGameEngine.map.cells[x][y][0]) {
                                other = pair.from;
                                break;
                            }
                        }
                        x = other.gridI;
                        y = other.gridJ;
                        layer = other.layer;
                        next = flags[x][y][layer];
                    } else {
                        // A regular id gives both the offset and the layer of the next cell.
                        layer = step / totalDirections;
                        int offsetIndex = step % totalDirections;
                        x = offsets[offsetIndex][0] + x;
                        y = offsets[offsetIndex][1] + y;
                        next = flags[x][y][layer];
                        // On the ground the walk keeps the previous step unless the cell's flag
                        // points onto a bridge layer; on a bridge layer it always follows the
                        // flag.
                        if (!(next >= totalDirections && next < layerDirections || layer > 0)) {
                            next = step;
                        }
                    }
                    // Going straight is kept only when the stored cost under it equals remaining
                    // exactly; otherwise a turn is assumed, one is deducted, and the flag or else
                    // the first ground direction with the reduced cost is taken: remaining 5 and
                    // straight cost 6 give 4, then a direction costing 4.
                    if (costs[x][y][next] != remaining && next < totalDirections && layer == 0) {
                        byte flagDir = flags[x][y][layer];
                        remaining -= 1.0f;
                        int match = flagDir;
                        if (costs[x][y][flagDir] != remaining) {
                            for (int d = 0; d < totalDirections; ++d) {
                                if (costs[x][y][d] != remaining) continue;
                                match = d;
                                break;
                            }
                        }
                        next = match;
                    }
                    // The cell's own pass cost is deducted before the next step, matching how the
                    // search added it.
                    remaining -= passCosts[x][y][layer];
                    segment.addPoint(x, y, layer);
                    step = next;
                }
                // The route is also stored under the start cell and heading in the grid's openSet,
                // which computeDistances clears.
                pathGrid.openSet.put(pathGrid.new Node(startX, startY, heading), segment);
            } else {
                segment = null;
            }
            if (segment != null) {
                candidate.pointCount += segment.pointCount;
                candidate.xs.addAll(segment.xs);
                candidate.ys.addAll(segment.ys);
                candidate.zs.addAll(segment.zs);
            }
            // A route holding only the start gets it a second time, so every returned route has at
            // least two points.
            if (candidate.pointCount == 1) {
                candidate.addPoint(startX, startY, startLayer);
            }
            // Candidates are compared by point count, not by cost.
            if (candidate != null && (gridPath == null || candidate.pointCount < gridPath.pointCount)) {
                gridPath = candidate;
            }
        }
        return gridPath;
    }

    /**
     * Nothing happens when the value is unchanged; otherwise every exit's tables are rebuilt and
     * the placement cache reset without touching blocked, and only then does each listener
     * refresh, so it sees the new tables.
     */
    public final void setBlocked(int x, int y, byte value) {
        if (this.blocked[x][y] != value) {
            this.blocked[x][y] = value;
            this.computeDistances();
            this.refreshGrid(false);
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                PathListener listener = (PathListener)iterator.next();
                listener.refreshPaths();
            }
        }
    }

    /**
     * Listeners are called in the order added, each time setBlocked changes a cell.
     */
    public final void addListener(PathListener listener) {
        this.listeners.add(listener);
    }

    // true if a tower at the point still leaves every enemy and entry a way to an exit
    public final boolean canPlaceTower(GridCell point) {
        GameMap map = this.gridMap;
        boolean result;
        // A cell holding an enemy is refused, and that answer is not cached.
        if (map.hasEnemyAt(point)) {
            result = false;
        } else {
            int px = point.gridI;
            int py = point.gridJ;
            int state = this.placeState[px][py];
            // Only -1 triggers a check; 0 and 1 are answers cached earlier.
            if (state != -1) {
                result = state == 0;
            } else {
                byte[][] blocked = this.blocked;
                int rows = this.gridMap.rows;
                int cols = this.gridMap.cols;
                int[][] offsets = this.gridMap.mapType.OFFSETS;
                int offsetCount = offsets.length;
                boolean previousOpen = true;
                int transitions = 0;
                // count open/closed changes around the point
                for (int k = 0; k <= offsetCount; ++k) {
                    // k runs one past the end and wraps to offset 0, so the change between the
                    // last and first neighbor is counted too; cells outside the map count as
                    // closed.
                    int[] offset = offsets[k % offsetCount];
                    int nx = point.gridI + offset[0];
                    int ny = point.gridJ + offset[1];
                    boolean open = nx >= 0 && nx < rows && ny >= 0 && ny < cols && blocked[nx][ny] == 0;
                    if (k > 0 && previousOpen != open) {
                        ++transitions;
                    }
                    previousOpen = open;
                }
                // Example: the pattern open, open, closed, closed, closed, closed, closed, open in
                // OFFSETS order changes at positions 2 and 7, so the open neighbors form one run;
                // with no door pairs and a single layer the point is accepted without a search.
                if (transitions <= 2 && this.extraDirections == 0 && map.maxBridgeCount == 1) {
                    this.placeState[px][py] = 0;
                    result = true;
                } else {
                    // pending holds every enemy plus one new EnemyEntity per map entry, placed at
                    // the entry with the entry's towers as its target list; the point is allowed
                    // only if all of them are cleared.
                    Array pending = this.workEntries;
                    pending.clear();
                    pending.addAll(map.enemies);
                    ArrayList entries = map.entries;
                    int entryCount = entries.size();
                    for (int k = 0; k < entryCount; ++k) {
                        TDMapEntry entry = (TDMapEntry)entries.get(k);
                        EnemyEntity entity = new EnemyEntity();
                        entity.gridI = entry.x;
                        entity.gridJ = entry.y;
                        entity.velocityEffects = entry.towers;
                        pending.add(entity);
                    }
                    ArrayList exits = map.exitGrids;
                    int exitCount = exits.size();
                    for (int e = 0; e < exitCount; ++e) {
                        GridCell exit = (GridCell)exits.get(e);
                        // An exit equal to the point or currently blocked is not searched from.
                        if (point.equals(exit) || this.blocked[exit.gridI][exit.gridJ] == 1) continue;
                        boolean[][][] visited = this.visited;
                        for (int x = 0; x < rows; ++x) {
                            for (int y = 0; y < cols; ++y) {
                                Arrays.fill(visited[x][y], false);
                            }
                        }
                        // Entities already standing on this exit count as served and leave
                        // pending.
                        for (int k = pending.size - 1; k >= 0; --k) {
                            EnemyEntity entity = (EnemyEntity)pending.get(k);
                            if (entity.gridI == exit.gridI && entity.gridJ == exit.gridJ) {
                                pending.removeIndex(k);
                            }
                        }
                        // Pending entities are grouped by cell so one visit clears them all;
                        // pooled arrays are reused, and each distinct cell in one grouping gets
                        // its own array.
                        Map byCell = this.pointToEntries;
                        byCell.clear();
                        Array pool = this.entryPool;
                        int pendingCount = pending.size;
                        for (int k = 0; k < pendingCount; ++k) {
                            EnemyEntity entity = (EnemyEntity)pending.get(k);
                            GridCell cell = this.gridMap.cells[entity.gridI][entity.gridJ][entity.layer];
                            Array atCell = (Array)byCell.get(cell);
                            if (atCell == null) {
                                if (pool.size > k) {
                                    atCell = (Array)pool.get(k);
                                    atCell.clear();
                                } else {
                                    atCell = new Array();
                                    pool.add(atCell);
                                }
                                byCell.put(cell, atCell);
                            }
                            atCell.add(entity);
                        }
                        // breadth-first search from the exit, treating the point as blocked
                        Array queue = this.frontier;
                        queue.clear();
                        queue.add(exit);
                        visited[exit.gridI][exit.gridJ][0] = true;
                        while (queue.size > 0) {
                            GridCell current = (GridCell)queue.removeIndex(0);
                            ArrayList neighbors = this.neighborBuffer;
                            byte[][] cellBlocked = this.blocked;
                            GameMap grid = this.gridMap;
                            int gridRows = grid.rows;
                            int gridCols = grid.cols;
                            GridCell[][][] cells = grid.cells;
                            int[][] dirs = grid.mapType.OFFSETS;
                            int layerMax = grid.maxBridgeCount;
                            Array[][] bridgeGrids = TDGameEngine.mapDefine.bridgeGrids;
                            neighbors.clear();
                            int dirCount = dirs.length;
                            int cx = current.gridI;
                            int cy = current.gridJ;
                            int cl = current.layer;
                            for (int d = 0; d < dirCount; ++d) {
                                int[] offset = dirs[d];
                                int nx = cx + offset[0];
                                int ny = cy + offset[1];
                                if (nx >= 0 && nx < gridRows && ny >= 0 && ny < gridCols) {
                                    if (cellBlocked[nx][ny] == 0) {
                                        // Without bridge data every open neighbor is a ground
                                        // cell; with it, a current cell that carries bridges
                                        // reaches an open neighbor only through a bridge on the
                                        // current layer that ends there.
                                        if (bridgeGrids == null) {
                                            neighbors.add(cells[nx][ny][0]);
                                        } else {
                                            Array bridges = bridgeGrids[cx][cy];
                                            if (bridges != null) {
                                                int bridgeCount = bridges.size;
                                                for (int k = 0; k < bridgeCount; ++k) {
                                                    GridDefine define = (GridDefine)bridges.get(k);
                                                    if (define.layerSerialNo == cl && PathFinder.isBridgeEndpoint(nx, ny, 0, define)) {
                                                        neighbors.add(cells[nx][ny][0]);
                                                        break;
                                                    }
                                                }
                                                continue;
                                            }
                                            neighbors.add(cells[nx][ny][0]);
                                        }
                                    } else if (layerMax > 1) {
                                        Array bridges = bridgeGrids[nx][ny];
                                        if (bridges != null) {
                                            int bridgeCount = bridges.size;
                                            for (int k = 0; k < bridgeCount; ++k) {
                                                GridDefine define = (GridDefine)bridges.get(k);
                                                if (PathFinder.isBridgeEndpoint(cx, cy, cl, define)) {
                                                    neighbors.add(cells[nx][ny][define.layerSerialNo]);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // A door cell also reaches every other door of its group.
                            int groupId = this.bridgeGroupIds[cx][cy];
                            if (groupId != -1) {
                                Array group = (Array)this.bridgeGroups.get(groupId);
                                int groupSize = group.size;
                                for (int k = 0; k < groupSize; ++k) {
                                    GridCell door = (GridCell)group.get(k);
                                    if (door.gridI != cx || door.gridJ != cy) {
                                        neighbors.add(door);
                                    }
                                }
                            }
                            int neighborCount = neighbors.size();
                            for (int k = 0; k < neighborCount; ++k) {
                                GridCell neighbor = (GridCell)neighbors.get(k);
                                int nx = neighbor.gridI;
                                int ny = neighbor.gridJ;
                                int nl = neighbor.layer;
                                // The point itself is never entered, which models the tower
                                // standing there.
                                if (neighbor.equals(point)) {
                                    if (this.gridMap.hasEnemyAt(neighbor)) {
                                        Log.e("avi", "why enemy on tower point");
                                    }
                                } else if (!visited[nx][ny][nl]) {
                                    queue.add(neighbor);
                                    visited[nx][ny][nl] = true;
                                    // Reaching a cell clears the entities there whose target list
                                    // is null or contains this exit.
                                    if (byCell.containsKey(neighbor)) {
                                        Array atCell = (Array)byCell.get(neighbor);
                                        int atCellCount = atCell.size;
                                        for (int m = 0; m < atCellCount; ++m) {
                                            EnemyEntity entity = (EnemyEntity)atCell.get(m);
                                            if (entity.velocityEffects == null || entity.velocityEffects.contains(exit)) {
                                                pending.removeValue(entity, true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The answer is cached in placeState until setBlocked resets it.
                    if (pending.size == 0) {
                        this.placeState[px][py] = 0;
                        result = true;
                    } else {
                        this.placeState[px][py] = 1;
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Two layer-0 door cells of one group; lookups test both orders, so one pair serves travel
     * either way.
     */
    final class BridgePair {
        public GridCell from;
        public GridCell to;

        public BridgePair(GridCell from, GridCell to) {
            this.from = from;
            this.to = to;
        }
    }

    /**
     * Orders cells by the cost stored under their flagged direction in one exit's PathGrid, which
     * has to be in pathStates when the comparator is built.
     */
    public final class CostComparator
    implements Comparator {
        private PathGrid pathState;

        public CostComparator(GridCell exit) {
            this.pathState = (PathGrid)PathFinder.this.pathStates.get(exit);
        }

        @Override
        public final int compare(Object first, Object second) {
            GridCell left = (GridCell)first;
            GridCell right = (GridCell)second;
            float[][][] costs = this.pathState.costs;
            byte[][][] flags = this.pathState.flags;
            int leftX = left.gridI;
            int leftY = left.gridJ;
            int leftLayer = left.layer;
            int rightX = right.gridI;
            int rightY = right.gridJ;
            int rightLayer = right.layer;
            return Float.compare(costs[leftX][leftY][flags[leftX][leftY][leftLayer]], costs[rightX][rightY][flags[rightX][rightY][rightLayer]]);
        }
    }
}

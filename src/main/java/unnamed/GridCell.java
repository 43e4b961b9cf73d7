/*
 * The three numbers are final public fields fixed in the constructor, so a cell never changes
 * after it is made.
 */
package unnamed;

/**
 * One cell of the map grid on one layer: gridI is the first index (x), gridJ the second (y),
 * layer 0 the ground and higher layers bridges. Cells compare by identity.
 */
public final class GridCell {

	public final int gridI;

	public final int gridJ;

	public final int layer;

	public GridCell(int gridI, int gridJ, int layer) {
		this.gridI = gridI;
		this.gridJ = gridJ;
		this.layer = layer;
	}
}

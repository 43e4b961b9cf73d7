/*
 * Classifies the shape a path makes through a middle cell given its previous and next cells, and
 * finds the cell one step beyond a neighbour. classifyShape returns 0 for vertical, 1 for
 * horizontal and 2 for diagonal. Otherwise it returns a code from 3 to 14 chosen by the absolute
 * sum of the prev-to-next offsets, or 0 when no rule matches.
 */
package unnamed;

public final class TileShapes {

	public static int classifyShape(int prevX, int prevY, int currX, int currY, int nextX, int nextY) {
		if (prevX == currX && currX == nextX) 
			// vertical line
			return 0;

		if (prevY == currY && currY == nextY) 
			// horizontal line
			return 1;
		
		if (Math.abs(currX - prevX) == 1 && Math.abs(currY - prevY) == 1 
				&& Math.abs(nextX - currX) == 1 && Math.abs(nextY - currY) == 1)
			// diagonal line
			return 2;
		
		// The sum is |dx + dy|, not a distance. Prev (0,0), curr (1,0), next (1,1) gives sum 2,
		// and since currX >= both X values, the code is 14.
		int sum = Math.abs((nextX - prevX) + (nextY - prevY));
		int typeId = 0;
		if (sum == 1 || sum == 2) {
			// slope
			if (currX < prevX && currX < nextX) 
				typeId = 10;
			else if (currX > prevX && currX > nextX) 
				typeId = 9;
			else if (currY > prevY && currY > nextY) 
				typeId = 11;
			else if (currX >= prevX && currX >= nextX) 
				typeId = 14;
			else if (currY >= prevY && currY >= nextY) 
				typeId = 12;
			else if (currY <= prevY && currY <= nextY) 
				typeId = 13;
		} 
		else if (sum == 0 || sum == 3) {
			// right-angle
			if (Math.abs(nextX - prevX) == 2) {
				// Prev (1,0), curr (0,0), next (0,1) gives sum 0. Because nextX equals currX and
				// currY equals prevY but is below nextY, the code is 6.
				if (currY >= prevY && currY >= nextY) {
					// When currY equals both prevY and nextY, typeId stays 0. The checks at 619
					// and 626 work the same way.
					if (currY > prevY || currY > nextY) 
						typeId = 8;
				}
				else {
					typeId = 7;
				}
			} else if (nextX == currX || prevX == currX) {
				if (Math.abs(nextY - currY) == 1 && Math.abs(currY - prevY) == 1) {
					if (currX >= prevX && currX >= nextX) {
						if (currX > prevX || currX > nextX) 
							typeId = 5;
					}
					else 
						typeId = 4;
				} else if (currY == nextY || currY == prevY) {
					if (currY >= prevY && currY >= nextY) {
						if (currY > prevY || currY > nextY) 
							typeId = 3;
					}
					else 
						typeId = 6;
				}
			}
		}
		return typeId;
	}
	
	/**
	 * Get the cell one step away from the adjusted cell, on the side opposite
	 * to the current cell.
	 * 
	 * @return the adjacent cells index
	 */
	public static int[] getAdjacentCells(int adjustedX, int adjustedY, int currX, int currY) {
		// Mirrors curr across the adjusted cell. In the same column it steps one row away from
		// curr, in the same row one column away, and for a diagonal neighbour in both. Adjusted
		// (3,3) with curr (4,4) gives (2,2). If no case matches, {0,0} is returned.
		int[] indice = new int[2];
		if (adjustedX == currX) {
			indice[0] = adjustedX;
			if (currY > adjustedY) 
				indice[1] = adjustedY - 1;
			else 
				indice[1] = adjustedY + 1;
		} else if (adjustedY == currY) {
			if (currX > adjustedX) 
				indice[0] = adjustedX - 1;
			else 
				indice[0] = adjustedX + 1;

			indice[1] = adjustedY;
		} else if (Math.abs(currX - adjustedX) == 1 && Math.abs(currY - adjustedY) == 1) {
			if (currX > adjustedX) 
				indice[0] = adjustedX - 1;
			else 
				indice[0] = adjustedX + 1;

			if (currY > adjustedY) 
				indice[1] = adjustedY - 1;
			else 
				indice[1] = adjustedY + 1;
		}
		
		return indice;
	}
}

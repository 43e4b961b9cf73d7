/*
 * An ordered list of grid points, held as three parallel IntArrays plus a count and built by
 * chaining addPoint. getGridIndex looks up a door group id from one point's x and y. toString
 * prints the points as "(x,y)=>(x,y)" and leaves out z.
 */
package unnamed;

import com.badlogic.gdx.utils.IntArray;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class GridPath
{
  /**
   * Kept equal to the shared length of xs, ys and zs, because addPoint grows all three together.
   */
  public int pointCount = 0;
  public IntArray xs = new IntArray();
  public IntArray ys = new IntArray();
  public IntArray zs = new IntArray();

  public final GridPath addPoint(int x, int y, int z)
  {
    this.xs.add(x);
    this.ys.add(y);
    this.zs.add(z);
    this.pointCount = (1 + this.pointCount);
    return this;
  }

  public final Integer getGridIndex(int index)
  {
    return TDGameEngine.map.getAnyWayDoorGroupId(this.xs.get(index), this.ys.get(index));
  }

  @Override
  public final String toString()
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < this.pointCount; i++)
    {
      buffer.append('(');
      buffer.append(this.xs.get(i));
      buffer.append(',');
      buffer.append(this.ys.get(i));
      buffer.append(')');
      // The separator goes between points only, so a single point prints as "(x,y)" and no points
      // print as an empty string.
      if (i != -1 + this.pointCount)
        buffer.append("=>");
    }
    return buffer.toString();
  }
}

package unnamed;

public class PolygonHitTester extends LineTester{
	// A point on an edge counts as inside; otherwise every edge must report the same side.
	public static boolean containsPointInPolygon(float points[],int len,float x,float y){
		// len counts floats, so 8 floats give 4 edges. The loop covers consecutive corners and
		// the test after it closes the last corner back to the first.
		int sum=0
				,k=len-4;
		while(k>=0){
			int side=LineTester.relativeSide(points[k], points[k+1], points[k+2], points[k+3], x, y);
			if(0==side)return true;
			sum+=side;
			k-=2;
		}
		int h=LineTester.relativeSide(points[len-2], points[len-1], points[0], points[1], x, y);
		if(h==0)return true;
		else sum+=h;
		// Equals ±len/2 only when every edge reports the same unit side.
		if(sum==(len/2)||sum==-(len/2)) return true;
		else return false;
	}
}

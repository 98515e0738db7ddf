package com.talverex.teechart.misc;

import com.talverex.teechart.drawing.Point;

public class MathUtils {
	public final static double PISTEP=3.1415926535897932384626433832795/180;
	
	public static double log(final double a)
	{
		return Math.log(a);
	}
	
	public static double log(final double a, final double base)
	{
		return Math.log(a) / Math.log(base);
	}
	
	public static int round(final double a)
	{
		// Halves round upward, so 2.5 gives 3 and -2.5 gives -2.
		return (int)Math.floor(a + 0.5);
	}

	public static Point pointAtDistance(final Point p1, final Point p2, final int distance)
	{
		final Point result = new Point(p2.x, p2.y);

		// A vertical segment is handled apart, moving p2 vertically toward p1.
		if (p1.x != p2.x)
		{
			final double angle = atan2((p2.y - p1.y), (p2.x - p1.x));
			final double sina = Math.sin(angle);
			final double cosa = Math.cos(angle);
			// This steps back from p2 toward p1 by distance along the segment direction.
			result.x -= round(cosa * distance);
			result.y -= round(sina * distance);
		}
		else
			if (p2.y < p1.y)
				result.y += distance;
			else
				result.y -= distance;

		return result;
	}

	public static double calcDistance(final Point p, final int x1, final int y1, final int x2, final int y2)
	{
		
		  // Return minimum distance between line segment vw and point p
		  if (x2==x1 && y2==y1)
			  return Math.sqrt( (double)(p.x-x1)*(p.x-x1) + (double)(p.y-y1)*(p.y-y1));   // v == w case

		  // Consider the line extending the segment, parameterized as v + t (w - v).
		  // We find projection of point p onto the line. 
		  // It falls where t = [(p-v) . (w-v)] / |w-v|^2
		  double x=(x2-x1);
		  double y=(y2-y1);
				
		  double t = ((p.x-x1)*x 
	      			+ (p.y-y1)*y)
			      / (x*x+y*y);
		  // t is clamped to the segment: below 0 uses the first end, and above 1 uses the second.
		  if (t < 0.0)				   // Beyond the 'v' end of the segment
			  return Math.sqrt( (double)(p.x-x1)*(p.x-x1) + (double)(p.y-y1)*(p.y-y1));
		  else if (t > 1.0)		  // Beyond the 'w' end of the segment
			  return Math.sqrt( (double)(p.x-x2)*(p.x-x2) + (double)(p.y-y2)*(p.y-y2));
		  else 
			  return Math.sqrt( (p.x - (x1 + t * x))*(p.x - (x1 + t * x)) +
	                         (p.y - (y1 + t * y))*(p.y - (y1 + t * y)));
	}

	public static boolean pointInLineTolerance(final Point p, final int x1, final int y1, final int x2, final int y2, final int tolerance) {
		
		// Exact endpoint hits return true without computing the distance.
		if ((p.x==x1 && p.y==y1) || (p.x==x2 && p.y==y2))
			return true;
		else
			return Math.abs(calcDistance(p, x1,y1,x2,y2))<=tolerance;
	}

	public static int compareDoubles(final double d1, final double d2) {
		
		if (d1<d2)
			return -1;
		else
			if (d1>d2)
				return 1;

		// This is reached only when neither value is less than the other, such as equal values,
		// -0.0 against 0.0, or NaN. The raw bits then give a fixed order. For example, -0.0 has
		// the sign bit set, so it is a negative long and sorts before 0.0.
		final long m1=Double.doubleToLongBits(d1);
		final long m2=Double.doubleToLongBits(d2);
		
		if (m1==m2)
			return 0;
		else
			if (m1<m2)
				return -1;
			else
				return 1;
	}
	
	public static double atan2(final double y, final double x)
	{
		return Math.atan2(y, x);
	}

	
	public static double pow(final double x, final double y) {
		return Math.pow(x, y);
	}

	public static double exp(final double x)
	{
		return Math.exp(x);
	}
	
	public static final double sqr(final double value) {
		return value*value;
	}

	public static double trunc(final double value) {
		// The long cast truncates toward zero: -2.7 gives -2.0.
		return (long)value;
	}
}

/*
 * Static 2D geometry and number helpers over Point, Line, Circle and Triangle, keeping no state
 * between calls. LineIntersectsCircle works through getDistanceLineFromCircle and
 * getClosestPointOnLine down to distanceBetweenPoints. areaOfTriangle uses distanceFromLine, and
 * rotatedRectInRotatedRect combines pointInTriangle with the segment test in lineIntersectLine.
 * Curve sampling, angle conversion and wrapping, clamping, rounding and digit grouping stand
 * alone.
 */
package com.sytera.math;

public class AVMathFunctions {
	/**
	 * Adds the areas of the three triangles the point forms with each pair of corners. Inside,
	 * they add up to the whole area; outside, they exceed it. With the 10% margin, a triangle of
	 * area 10 accepts a sum of 10.5 but rejects 12, so points just outside an edge still count as
	 * inside.
	 */
	public static boolean pointInTriangle(final Triangle t, final Point p) {
		final double totalA = t.getArea();
		double subTriA = (new Triangle(t.getP1(), t.getP2(), p)).getArea();
		subTriA += (new Triangle(t.getP1(), t.getP3(), p)).getArea();
		subTriA += (new Triangle(t.getP2(), t.getP3(), p)).getArea();
		final double errorMargin = 1.1f;
		if (subTriA <= totalA * errorMargin)
			return true;
		else
			return false;
	}

	public static boolean LineIntersectsCircle(Line l, Circle c) {
		// Touching counts: a distance equal to the radius returns true.
		if (getDistanceLineFromCircle(l, c) <= c.getRadius())
			return true;
		else
			return false;
	}

	public static double getDistanceLineFromCircle(final Line l,
			final Circle c) {
		// distance from the centre to the closest point on the line
		Point mClosest = getClosestPointOnLine(l, c.getCenter());
		return distanceBetweenPoints(mClosest, c.getCenter());
	}

	public static Point getClosestPointOnLine(final Line l, final Point b) {
		// project the point onto the line, then keep it within the line's ends
		Point c;
		double xDif, yDif;
		xDif = l.getP1().x - l.getP2().x;
		yDif = l.getP1().y - l.getP2().y;
		// When both ends are equal, this returns the line's own P1 object; every other branch
		// builds a new Point.
		if (xDif == 0 && yDif == 0) {
			c = l.getP1();
		} else if (xDif == 0) {
			// Vertical line: a y strictly between the ends keeps b.y. Otherwise, including a b.y
			// equal to an end, the nearer end's y is used; the horizontal case below applies the
			// same rule to x.
			if ((b.y < l.getP2().y && b.y > l.getP1().y)
					|| (b.y > l.getP2().y && b.y < l.getP1().y)) {
				c = new Point(l.getP1().x, b.y);
			} else {
				double yDif1 = Math.abs(b.y - l.getP1().y);
				double yDif2 = Math.abs(b.y - l.getP2().y);
				if (yDif1 < yDif2) {
					c = new Point(l.getP1().x, l.getP1().y);
				} else {
					c = new Point(l.getP1().x, l.getP2().y);
				}
			}
		} else if (yDif == 0) {
			if ((b.x < l.getP2().x && b.x > l.getP1().x)
					|| (b.x > l.getP2().x && b.x < l.getP1().x)) {
				c = new Point(b.x, l.getP1().y);
			} else {
				double xDif1 = Math.abs(b.x - l.getP1().x);
				double xDif2 = Math.abs(b.x - l.getP2().x);
				if (xDif1 < xDif2) {
					c = new Point(l.getP1().x, l.getP1().y);
				} else {
					c = new Point(l.getP2().x, l.getP1().y);
				}
			}
		} else {
			// General case: slope m1, perpendicular slope -1/m1, and the two line equations are
			// solved for their crossing. For the line (0,0)-(2,2) and b = (2,0): m1 = 1, c1 = 0,
			// m2 = -1, c2 = 2, x = 2 / 2 = 1, y = 1.
			double m1 = yDif / xDif;
			double c1 = l.getP1().y - (m1 * l.getP1().x);
			double m2 = -1 / m1;
			double c2 = b.y - (m2 * b.x);

			// so we have (1)m1*x+c1=y (2)m2*x+c2=y

			double x = (c2 - c1) / (m1 - m2);
			double y = (m1 * x + c1);

			// if it is off the line we use the nearest corner

			if ((x > l.getP1().x && x > l.getP2().x)
					|| (x < l.getP1().x && x < l.getP2().x)) {
				// On a sloped line x and y move together, so a foot past one end is beyond that
				// end in both, and clamping each to its nearer end gives that end point: b = (5,5)
				// on (0,0)-(2,2) gives (2,2).
				double xDif1 = Math.abs(x - l.getP1().x);
				double xDif2 = Math.abs(x - l.getP2().x);
				if (xDif1 < xDif2) {
					x = l.getP1().x;
				} else {
					x = l.getP2().x;
				}
			}
			if ((y > l.getP1().y && y > l.getP2().y)
					|| (y < l.getP1().y && y < l.getP2().y)) {
				double yDif1 = Math.abs(y - l.getP1().y);
				double yDif2 = Math.abs(y - l.getP2().y);
				if (yDif1 < yDif2) {
					y = l.getP1().y;
				} else {
					y = l.getP2().y;
				}
			}

			c = new Point(x, y);
		}
		return c;
	}

	public static Point rotatePoint(Point p, final Point centre, double d) {
		Point retval = new Point();
		// Shifts p itself by -centre, so after the call the caller's point is relative to centre;
		// the result is a separate new Point.
		p.x -= centre.x;
		p.y -= centre.y;

		// Rotates the centred point by d scaled by the constant, using x cos - y sin and x sin + y
		// cos, then shifts the result back by centre.
		retval.x = (p.x) * (Math.cos(d * 0.017453292519943295d))
				- (p.y) * (Math.sin(d * 0.017453292519943295d));
		retval.y = (Math.sin(d * 0.017453292519943295d) * (p.x))
				+ ((Math.cos(d * 0.017453292519943295d)) * (p.y));

		retval.x += centre.x;
		retval.y += centre.y;
		return retval;
	}

	private static double findNearest(double num, double num2, double compair) {
		double retval = num2;
		double dif1 = Math.abs(compair - num);
		double dif2 = Math.abs(compair - num2);
		if (dif1 < dif2) {
			retval = num;
		}
		return retval;
	}

	/**
	 * min equal to max is allowed and returns min for any c.
	 */
	public static double clamp(double min, double max, double c)
			throws Exception {
		// keeps c between min and max
		if (min > max) {
			// min and max are the wrong way round
			throw new Exception("Warining min is greater than max");

		}

		if (c < min) {
			c = min;
		} else if (c > max) {
			c = max;
		}

		return c;
	}

	public static Point bezierCurvePoint(Point a1, Point a2, Point a3,
			float percent) {
		// percent runs from 0 to 100 and becomes a fraction. Interpolates a1 to a2 and a2 to a3,
		// then between those two points. With a1 (0,0), a2 (10,10), a3 (20,0) and 50: m1 = (5,5),
		// m2 = (15,5), result (10,5).
		float x = percent / 100;
		// here we are the the initial starting point and then we find the
		// linear curves for the shape

		// line1
		double x1 = a1.x;
		double y1 = a1.y;

		double dx = a2.x - a1.x;
		double dy = a2.y - a1.y;

		Point m1 = new Point(x1 + (x * dx), y1 + (x * dy));
		// line 2
		x1 = a2.x;
		y1 = a2.y;

		dx = a3.x - a2.x;
		dy = a3.y - a2.y;

		Point m2 = new Point(x1 + (x * dx), y1 + (x * dy));

		// line 3
		x1 = m1.x;
		y1 = m1.y;

		dx = m2.x - m1.x;
		dy = m2.y - m1.y;
		return new Point(x1 + (x * dx), y1 + (x * dy));

	}

	public static Point cubicSplinePoint(Point p0, Point p1, Point p2,
			float progress) {

		// Progress at or below 0 returns p0 itself and at or above 100 returns p2 itself, before
		// anything is printed.
		if (progress <= 0) {
			return p0;
		} else if (progress >= 100) {
			return p2;
		}
		System.out.print("l");
		// Doubled because totalPercent grows by 100 * k per sample over both segments below, so
		// each segment covers roughly 100.
		progress = progress * 2;

		// settings
		Point[] points = new Point[3];
		Point[] controlPoints = new Point[3];
		double k = 0.1f; // sensitivity of the interpolated curve, the smaller
		// the more accurate
		int numpoints = 3; // number of control points

		// fill array of points
		points[0] = p0;
		points[1] = p1;
		points[2] = p2;

		// Bezier Spline magic
		controlPoints[0] = new Point(points[0].x, points[0].y);
		controlPoints[numpoints - 1] = new Point(points[numpoints - 1].x,
				points[numpoints - 1].y);
		double x = (1.6077 * points[1].x - 0.26794 * points[0].x - 0.43062 * points[2].x);
		double y = (1.6077 * points[1].y - 0.26794 * points[0].y - 0.43062 * points[2].y);
		x = (int) x;
		y = (int) y;
		controlPoints[1] = new Point(x, y);

		x = (-0.43062 * points[1].x + 0.07177 * points[0].x + 1.7225 * points[2].x);
		y = (-0.43062 * points[1].y + 0.07177 * points[0].y + 1.7225 * points[2].y);
		x = (int) x;
		y = (int) y;
		controlPoints[2] = new Point(x, y);

		// plot the magic
		double t1, x1, y1, t2, x2, y2;
		x = 0;
		y = 0;
		double xi = (0.11483 * points[1].x - 0.019139 * points[0].x - 0.45933 * points[2].x);
		double yi = (0.11483 * points[1].y - 0.019139 * points[0].y - 0.45933 * points[2].y);
		xi = (int) xi;
		yi = (int) yi;
		double xii = (-0.028708 * points[1].x + 0.004785 * points[0].x + 0.114835 * points[2].x);
		double yii = (-0.028708 * points[1].y + 0.004785 * points[0].y + 0.114835 * points[2].y);
		xii = (int) xii;
		yii = (int) yii;
		x1 = points[0].x;
		y1 = points[0].y;

		float totalPercent = 0;

		// Samples t1 from 0 in steps of k on each segment and returns the first sample at which
		// the running total reaches progress. Progress 25 doubles to 50; the totals run 10, 20,
		// 30, 40, 50, so the fifth sample, at t1 near 0.4 on the first segment, is returned.
		for (int ii = 1; ii < numpoints; ii++) {
			for (t2 = ii - 1; t2 <= ii; t2 += k) {
				t1 = t2 - (ii - 1);
				x2 = (int) (points[ii - 1].x + (t1 * (-3.0 * points[ii - 1].x + 3.0
						* (0.6667 * controlPoints[ii - 1].x + 0.3333 * controlPoints[ii].x)
						+ (t1 * (3.0 * points[ii - 1].x - 6.0
								* (0.6667 * controlPoints[ii - 1].x + 0.3333 * controlPoints[ii].x)
								+ 3.0 * (0.3333 * controlPoints[ii - 1].x + 0.6667 * controlPoints[ii].x)
								+ (-points[ii - 1].x + 3.0
										* (0.6667 * controlPoints[ii - 1].x + 0.3333 * controlPoints[ii].x)
										- 3.0 * (0.3333 * controlPoints[ii - 1].x + 0.6667 * controlPoints[ii].x) + points[ii].x)
								* t1)))));
				y2 = (int) (points[ii - 1].y + (t1 * (-3.0 * points[ii - 1].y + 3.0 * (0.6667 * controlPoints[ii - 1].y + 0.3333 * controlPoints[ii].y) + (t1 * (3.0 * points[ii - 1].y - 6.0 * (0.6667 * controlPoints[ii - 1].y + 0.3333 * controlPoints[ii].y) + 3.0 * (0.3333 * controlPoints[ii - 1].y + 0.6667 * controlPoints[ii].y) + (-points[ii - 1].y + 3.0 * (0.6667 * controlPoints[ii - 1].y + 0.3333 * controlPoints[ii].y) - 3.0 * (0.3333 * controlPoints[ii - 1].y + 0.6667 * controlPoints[ii].y) + points[ii].y) * t1)))));

				totalPercent += 100 * k;
				if (totalPercent >= progress) {
					System.out.println("ghgh" + totalPercent);
					return new Point(x2, y2);

				} 
				 x1 = x2;
				y1 = y2;
			}
		}
		return p2;

	}

	// returns 0 if the points are the same
	public static double angleBetweenTwoPoints(Point a, Point b) {
		double ang = 0;

		if (a.x == b.x && a.y == b.y) {
			return ang;
		} else {
			// atan2 of a - b gives the direction from b to a, in degrees from -180 to 180: a =
			// (0,1), b = (0,0) gives 90.
			ang = Math.atan2((a.y - b.y), (a.x - b.x));
			return ang * 180 / Math.PI;
		}

	}

	public static double degreesToRadians(double degrees) {
		return (degrees * Math.PI) / 180;
	}

	public static String commaCoder(int yourNum) {
		return numberCoder(yourNum, ',');
	}

	public static String numberCoder(int yourNum, char seperater) {
		String numtoString = yourNum + "";

		int numLength = numtoString.length();

		numtoString = "";
		for (int i = 0; i < numLength; i++) {
			// Puts the separator before each digit that has a multiple of three digits left. It
			// never goes before the first character, nor, after a minus sign, before the first
			// digit. 1234567 gets one at i = 1 and i = 4, giving 1,234,567; -123456 skips i = 1
			// and gives -123,456.
			if ((numLength - i) % 3 == 0 && i > (yourNum < 0 ? 1 : 0)) {
				numtoString += seperater;
			}
			// put on the correct number next
			numtoString += (yourNum + "").charAt(i);

		}
		return numtoString;

	}

	public static double radiansToDegrees(float radians) {
		return (radians / Math.PI) * 180;
	}

	public static boolean close(float x, float y, float precision) {
		if (Math.abs(x - y) < precision) {
			return true;
		} else {
			return false;
		}

	}

	public static double roundDecimal(double x, int numDecimalPlaces) {
		double timesToTen = Math.pow(10, numDecimalPlaces);
		// 3.14159 with 2 places: round(314.159) = 314, then 314 / 100 = 3.14.
		return Math.round(x * timesToTen) / timesToTen;
	}

	public static Point lineIntersectLine(Line line1, Line line2) {
		return lineIntersectLine(line1.getP1(), line1.getP2(), line2.getP1(), line2.getP2());
	}

	public static Point lineIntersectLine(Point A, Point B, Point E, Point F) {
		// Writes each segment as a x + b y + c = 0 and solves both by Cramer's rule. Parallel or
		// collinear segments give denom 0 and return null, even when they overlap. A(0,0), B(2,2),
		// E(0,2), F(2,0): denom = -8, ipx = -8 / -8 = 1, ipy = 1, so (1,1).
		double a1, a2, b1, b2, c1, c2;

		a1 = B.y - A.y;
		b1 = A.x - B.x;
		c1 = B.x * A.y - A.x * B.y;
		a2 = F.y - E.y;
		b2 = E.x - F.x;
		c2 = F.x * E.y - E.x * F.y;

		double denom = a1 * b2 - a2 * b1;
		if (denom == 0) {
			return null;
		}

		double ipx = (b1 * c2 - b2 * c1) / denom;
		double ipy = (a2 * c1 - a1 * c2) / denom;

		// ---------------------
		// Do checks to see if
		// intersection to the
		// passed points are "IN"
		// the line segment.
		// ---------------------
		if (Math.pow((ipx - B.x), 2.0) + Math.pow((ipy - B.y), 2.0) > Math.pow((A.x - B.x), 2.0) + Math.pow((A.y - B.y), 2.0)) {
			// The crossing lies off a segment when its squared distance from either end is more
			// than that segment's squared length; comparing squares avoids square roots.
			return null;
		} else if (Math.pow((ipx - A.x), 2.0) + Math.pow((ipy - A.y), 2.0) > Math.pow((A.x - B.x), 2.0) + Math.pow((A.y - B.y), 2.0)) {
			return null;
		} else if (Math.pow((ipx - F.x), 2.0) + Math.pow((ipy - F.y), 2.0) > Math.pow((E.x - F.x), 2.0) + Math.pow((E.y - F.y), 2.0)) {
			return null;
		} else if (Math.pow((ipx - E.x), 2.0) + Math.pow((ipy - E.y), 2.0) > Math.pow((E.x - F.x), 2.0) + Math.pow((E.y - F.y), 2.0)) {
			return null;
		}

		return new Point(ipx, ipy);
	}

	public static double areaOfTriangle(Point p1, Point p2, Point p3) {
		// Half of the base p1-p2 times the height of p3 above that line; p1 equal to p2 makes
		// distanceFromLine divide zero by zero, so the result is NaN.
		double a = distanceBetweenPoints(p1, p2);
		double b = distanceFromLine(p1, p2, p3);
		return a * b * 0.5;
	}

	public static double distanceFromLine(Point p1, Point p2, Point p) {

		double u;

		// u is not clamped, so this is the distance to the infinite line: p1 (0,0), p2 (4,0), p
		// (6,3) gives u = 24 / 16 = 1.5, foot (6,0), distance 3.
		u = (((p.x - p1.x) * (p2.x - p1.x)) + ((p.y - p1.y) * (p2.y - p1.y)))
				/ Math.pow(distanceBetweenPoints(p2, p1), 2);

		double x = p1.x + u * (p2.x - p1.x);
		double y = p1.y + u * (p2.y - p1.y);

		return distanceBetweenPoints(p, new Point(x, y));

	}

	public static double distanceBetweenPoints(Point p1, Point p2) {
		double xDif = p1.x - p2.x;
		double yDif = p1.y - p2.y;
		return Math.sqrt(xDif * xDif + yDif * yDif);
	}

	public static double limitAngleTo360(double startang) {
		// The result lies in 0 to 360 inclusive: -30 gives 330, 725 gives 5, and 360 stays 360.
		while (startang < 0) {
			startang += 360;
		}

		while (startang > 360) {
			startang -= 360;
		}

		return startang;
	}

	public static boolean pointInRectangle(double left, double right,
			double top, double base, Point follower) {
		// Expects y to grow upward, so top must be at least base; points on any of the four edges
		// count as inside.
		return follower.x >= left && follower.x <= right
				&& follower.y >= base && follower.y <= top;
	}

	public static boolean rotatedRectInRotatedRect(Point l1p1, Point l1p2,
			Point l1p3, Point l1p4, Point l2p1, Point l2p2, Point l2p3,
			Point l2p4) {
		// check if a point in first rot rect an any of the second more
		// efficent than line
		final Triangle t30 = new Triangle(l1p1, l1p2, l1p3); // left top
		// triangle//
		final Triangle t31 = new Triangle(l1p1, l1p3, l1p4); // right bottom
		// triangle/////

		if (pointInTriangle(t30, l2p1) || pointInTriangle(t30, l2p2)
				|| pointInTriangle(t30, l2p3) || pointInTriangle(t30, l2p4)) {
			return true;
		} else if (pointInTriangle(t31, l2p1) || pointInTriangle(t31, l2p2)
				|| pointInTriangle(t31, l2p3) || pointInTriangle(t31, l2p4)) {
			return true;
		} else {
			final Triangle t20 = new Triangle(l2p1, l2p2, l2p3); // left top
			// triangle//
			final Triangle t21 = new Triangle(l2p1, l2p3, l2p4); // right
			// bottom///triangle/
			if (pointInTriangle(t20, l1p1) || pointInTriangle(t20, l1p2)
					|| pointInTriangle(t20, l1p3) || pointInTriangle(t20, l1p4)) {
				return true;
			} else if (pointInTriangle(t21, l1p1) || pointInTriangle(t21, l1p2)
					|| pointInTriangle(t21, l1p3) || pointInTriangle(t21, l1p4)) {
				return true;
			} else {

				Line a1 = new Line(l1p1, l1p2);
				Line a2 = new Line(l1p2, l1p3);
				Line a3 = new Line(l1p3, l1p4);
				Line a4 = new Line(l1p4, l1p1);
				
				Line b1 = new Line(l2p1, l2p2);
				Line b2 = new Line(l2p2, l2p3);
				Line b3 = new Line(l2p3, l2p4);
				Line b4 = new Line(l2p4, l2p1);

				// The shapes are separate only when all 16 edge pairs miss; any crossing falls
				// through to true.
				if (
						lineIntersectLine(a1, b1)== null && 
						lineIntersectLine(a1, b2)== null && 
						lineIntersectLine(a1, b3)== null && 
						lineIntersectLine(a1, b4)== null && 
						lineIntersectLine(a2, b1)== null && 
						lineIntersectLine(a2, b2)== null && 
						lineIntersectLine(a2, b3)== null && 
						lineIntersectLine(a2, b4)== null && 
						lineIntersectLine(a3, b1)== null && 
						lineIntersectLine(a3, b2)== null && 
						lineIntersectLine(a3, b3)== null && 
						lineIntersectLine(a3, b4)== null && 
						lineIntersectLine(a4, b1)== null && 
						lineIntersectLine(a4, b2)== null && 
						lineIntersectLine(a4, b3)== null && 
						lineIntersectLine(a4, b4)== null 
						
						
						) {
					return false;
				}
			}
		}

		return true;
	}
}

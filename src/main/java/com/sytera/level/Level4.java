/*
 * Supplies one level as fixed data: a start point, a single ground line of 318 points, no bridges,
 * and a set of sign, flag and fuel pickup entities. Each getter builds and returns new lists on
 * every call, so the class keeps no fields and its methods share no state. The methods can be
 * called in any order. Only getArt needs the physics World, which it passes to each Pickup as that
 * pickup is created.
 */
package com.sytera.level;

import com.sytera.agr.entities.LevelPiece;
import com.sytera.agr.entities.Pickup;
import com.sytera.agr.physics.LinePoint;
import com.sytera.agr.physics.PreBridge;
import com.sytera.gdxutils.Entity;
import com.sytera.math.Point;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

/**
 * Every value here is a literal written into the code, so changing the level means editing these
 * numbers. No constructor arguments or fields affect what the methods return.
 */
public class Level4 implements LevelData {

	/**
	 * A new Point is built on each call, so a caller that changes the returned point does not
	 * change what later calls return.
	 */
	public Point getStartPos() {

		// The x of 150 lies between the ground points at x 0 and x 634.11, whose y values are 0
		// and -0.6. The start therefore sits about 50 units above those two points.
		return new Point(150, 50);

	}

	/**
	 * Returns a list of lines, where each line is a list of points. This level fills it with
	 * exactly one line, running from x -1000.85 to x 139433.98. The x values rise strictly from
	 * each point to the next. The y values range from -245.01 at x 45243 up to 4629.22 at x
	 * 139133.64. When adding or moving a point, keep it between its neighbours in x so that the
	 * ordering holds.
	 */
	public ArrayList<ArrayList<LinePoint>> getGround() {

		// The outer list can hold several separate lines. Only the single line built below is
		// added to it.
		ArrayList<ArrayList<LinePoint>> ground = new ArrayList<ArrayList<LinePoint>>();
		// The points are appended in order of rising x, and the list keeps that order.
		ArrayList<LinePoint> line = new ArrayList<LinePoint>();

		// The third argument is 0 for the first four points, which run up to x 634.11. It is 1 for
		// the next three, 2 for the long middle stretch, and 1 again for the last three. The
		// fourth argument is 0 on every point. The first point lies at x -1000.85, well to the
		// left of the start x of 150.
		line.add(new LinePoint(-1000.85, 0.43, 0, 0));
		line.add(new LinePoint(-500, 0, 0, 0));
		line.add(new LinePoint(0, 0, 0, 0));
		line.add(new LinePoint(634.11, -0.6, 0, 0));
		// From here through x 2222.38 the third argument is 1 instead of 0, marking the first
		// change in that value along the line.
		line.add(new LinePoint(1216.94, 0, 1, 0));
		line.add(new LinePoint(1918.42, 63.92, 1, 0));
		line.add(new LinePoint(2222.38, -59.51, 1, 0));
		// From this point the third argument stays 2 for 308 consecutive points, up to and
		// including x 138388.22.
		line.add(new LinePoint(2739.93, 31, 2, 0));
		line.add(new LinePoint(3064.43, -26.6, 2, 0));
		line.add(new LinePoint(3632.64, 49.61, 2, 0));
		line.add(new LinePoint(3844.08, 4.55, 2, 0));
		line.add(new LinePoint(4118.51, 63.13, 2, 0));
		line.add(new LinePoint(4194.99, -4.46, 2, 0));
		line.add(new LinePoint(4428.93, 36.1, 2, 0));
		line.add(new LinePoint(4523.4, -22.48, 2, 0));
		line.add(new LinePoint(4662.86, 36.1, 2, 0));
		line.add(new LinePoint(4824.82, -31.5, 2, 0));
		line.add(new LinePoint(4914.79, 22.58, 2, 0));
		line.add(new LinePoint(5058.75, -8.97, 2, 0));
		line.add(new LinePoint(5155.13, 23.89, 2, 0));
		line.add(new LinePoint(5342.18, 9.9, 2, 0));
		line.add(new LinePoint(5495.13, 32.49, 2, 0));
		line.add(new LinePoint(5742.57, 49.61, 2, 0));
		line.add(new LinePoint(6898.76, 163.83, 2, 0));
		line.add(new LinePoint(7638.85, 532.61, 2, 0));
		line.add(new LinePoint(8126.89, 766.68, 2, 0));
		line.add(new LinePoint(8691.29, 779.04, 2, 0));
		line.add(new LinePoint(9012.44, 523.07, 2, 0));
		line.add(new LinePoint(9488.43, 283.41, 2, 0));
		line.add(new LinePoint(10221.73, 351, 2, 0));
		line.add(new LinePoint(10775.08, 391.55, 2, 0));
		line.add(new LinePoint(11491.75, 220.32, 2, 0));
		line.add(new LinePoint(12142.12, 296.8, 2, 0));
		line.add(new LinePoint(12509.07, 158.97, 2, 0));
		line.add(new LinePoint(12967.75, 191.79, 2, 0));
		line.add(new LinePoint(13301.93, 454.32, 2, 0));
		line.add(new LinePoint(13583.69, 342.74, 2, 0));
		line.add(new LinePoint(14029.27, 237.73, 2, 0));
		line.add(new LinePoint(14686.55, 433.96, 2, 0));
		line.add(new LinePoint(15323.3, 1077.79, 2, 0));
		line.add(new LinePoint(15834.16, 1096.88, 2, 0));
		line.add(new LinePoint(16176.32, 741.45, 2, 0));
		line.add(new LinePoint(16545.29, 659.64, 2, 0));
		line.add(new LinePoint(16841.82, 654.58, 2, 0));
		line.add(new LinePoint(17259.69, 454.32, 2, 0));
		line.add(new LinePoint(17482.48, 303.36, 2, 0));
		line.add(new LinePoint(17783.9, 408.38, 2, 0));
		line.add(new LinePoint(17980.48, 290.24, 2, 0));
		line.add(new LinePoint(18242.58, 355.87, 2, 0));
		line.add(new LinePoint(18491.58, 257.42, 2, 0));
		line.add(new LinePoint(18707.81, 349.31, 2, 0));
		line.add(new LinePoint(18917.49, 231.17, 2, 0));
		line.add(new LinePoint(19128.59, 301.41, 2, 0));
		line.add(new LinePoint(19277.89, 185.23, 2, 0));
		line.add(new LinePoint(19566.2, 290.24, 2, 0));
		line.add(new LinePoint(19830.48, 207.1, 2, 0));
		line.add(new LinePoint(20535.98, 244.29, 2, 0));
		line.add(new LinePoint(21505.76, 375.56, 2, 0));
		line.add(new LinePoint(22229.62, 920.54, 2, 0));
		line.add(new LinePoint(22705.68, 1090, 2, 0));
		line.add(new LinePoint(23297.61, 1003.18, 2, 0));
		line.add(new LinePoint(24014.46, 444.27, 2, 0));
		line.add(new LinePoint(25215.85, 323.05, 2, 0));
		line.add(new LinePoint(26347.39, 437.67, 2, 0));
		line.add(new LinePoint(26658.88, 253.01, 2, 0));
		line.add(new LinePoint(26989.44, 367.63, 2, 0));
		line.add(new LinePoint(27396.29, 221.18, 2, 0));
		line.add(new LinePoint(27618.78, 361.26, 2, 0));
		line.add(new LinePoint(28038.34, 240.28, 2, 0));
		line.add(new LinePoint(28324.41, 367.63, 2, 0));
		line.add(new LinePoint(28737.61, 284.85, 2, 0));
		line.add(new LinePoint(29233.46, 469.5, 2, 0));
		line.add(new LinePoint(29614.88, 233.91, 2, 0));
		line.add(new LinePoint(30040.79, 482.24, 2, 0));
		line.add(new LinePoint(30504.85, 357.43, 2, 0));
		line.add(new LinePoint(30803.63, 596.85, 2, 0));
		line.add(new LinePoint(31076.98, 195.71, 2, 0));
		line.add(new LinePoint(31477.68, 31.86, 2, 0));
		line.add(new LinePoint(31755, 367.63, 2, 0));
		line.add(new LinePoint(32291.16, 272.12, 2, 0));
		line.add(new LinePoint(32844.22, 603.22, 2, 0));
		line.add(new LinePoint(33562.1, 309.94, 2, 0));
		line.add(new LinePoint(34844.36, 425.47, 2, 0));
		line.add(new LinePoint(35446.86, 762.55, 2, 0));
		line.add(new LinePoint(35978.79, 1084.52, 2, 0));
		line.add(new LinePoint(36407.21, 1247.95, 2, 0));
		line.add(new LinePoint(36917.81, 1095.39, 2, 0));
		line.add(new LinePoint(38286.5, 10.58, 2, 0));
		line.add(new LinePoint(39389.7, 366.99, 2, 0));
		line.add(new LinePoint(39708.03, 42.99, 2, 0));
		line.add(new LinePoint(40498.74, 356.7, 2, 0));
		line.add(new LinePoint(41145.69, 222.99, 2, 0));
		line.add(new LinePoint(41474.29, 418.42, 2, 0));
		line.add(new LinePoint(41720.75, 279.56, 2, 0));
		line.add(new LinePoint(41967.2, 380.02, 2, 0));
		line.add(new LinePoint(42131.51, 269.27, 2, 0));
		line.add(new LinePoint(42424.18, 395.45, 2, 0));
		line.add(new LinePoint(42588.48, 253.85, 2, 0));
		line.add(new LinePoint(43004.37, 338.88, 2, 0));
		line.add(new LinePoint(43137.87, 265.43, 2, 0));
		line.add(new LinePoint(43533.22, 336.13, 2, 0));
		line.add(new LinePoint(43693.52, 219.34, 2, 0));
		line.add(new LinePoint(43974.79, 305.27, 2, 0));
		line.add(new LinePoint(44190.43, 192.13, 2, 0));
		line.add(new LinePoint(44596.06, 294.99, 2, 0));
		// This is the lowest y on the whole line at -245.01. It sits between points at y 294.99
		// and y 109.85, so the ground dips sharply here.
		line.add(new LinePoint(45243, -245.01, 2, 0));
		line.add(new LinePoint(45925.89, 109.85, 2, 0));
		line.add(new LinePoint(46568.08, 722.76, 2, 0));
		line.add(new LinePoint(47060.81, 195.44, 2, 0));
		line.add(new LinePoint(47558.37, 212.32, 2, 0));
		line.add(new LinePoint(48273.47, 313.49, 2, 0));
		line.add(new LinePoint(48786.84, 117.09, 2, 0));
		line.add(new LinePoint(49236.4, 227.26, 2, 0));
		line.add(new LinePoint(49879.13, 275.59, 2, 0));
		line.add(new LinePoint(50147.68, 467.98, 2, 0));
		line.add(new LinePoint(50587.13, 254.63, 2, 0));
		line.add(new LinePoint(52417.94, 376.88, 2, 0));
		line.add(new LinePoint(53315.29, 824.71, 2, 0));
		line.add(new LinePoint(54217.56, 1475.32, 2, 0));
		line.add(new LinePoint(55459.5, 826.91, 2, 0));
		line.add(new LinePoint(56628.95, 778.66, 2, 0));
		line.add(new LinePoint(57179.22, 924.42, 2, 0));
		line.add(new LinePoint(57665.82, 824.21, 2, 0));
		line.add(new LinePoint(58170.62, 623.79, 2, 0));
		line.add(new LinePoint(58684.51, 783.21, 2, 0));
		line.add(new LinePoint(59084.71, 655.67, 2, 0));
		line.add(new LinePoint(59462.16, 846.99, 2, 0));
		line.add(new LinePoint(59903.29, 724, 2, 0));
		line.add(new LinePoint(60271.65, 851.54, 2, 0));
		line.add(new LinePoint(60662.75, 687.56, 2, 0));
		line.add(new LinePoint(60971.99, 874.32, 2, 0));
		line.add(new LinePoint(61359.64, 753.86, 2, 0));
		line.add(new LinePoint(61671.17, 708.65, 2, 0));
		line.add(new LinePoint(61916.66, 579.41, 2, 0));
		line.add(new LinePoint(62218.05, 482.58, 2, 0));
		line.add(new LinePoint(62968.17, 180.67, 2, 0));
		line.add(new LinePoint(64012.67, 228.62, 2, 0));
		line.add(new LinePoint(66171.32, 629.66, 2, 0));
		line.add(new LinePoint(67102.66, 1438.96, 2, 0));
		line.add(new LinePoint(67812.05, 1565.37, 2, 0));
		line.add(new LinePoint(68529.25, 1212.86, 2, 0));
		line.add(new LinePoint(69058.54, 1148.21, 2, 0));
		line.add(new LinePoint(69295.22, 937.01, 2, 0));
		line.add(new LinePoint(69639.95, 895.57, 2, 0));
		line.add(new LinePoint(70121.42, 794.77, 2, 0));
		line.add(new LinePoint(70551.74, 484.44, 2, 0));
		line.add(new LinePoint(70878.79, 531.85, 2, 0));
		line.add(new LinePoint(71253.16, 342.2, 2, 0));
		line.add(new LinePoint(71558.69, 428.41, 2, 0));
		line.add(new LinePoint(71958.88, 247.38, 2, 0));
		line.add(new LinePoint(73023.02, -7.8, 2, 0));
		line.add(new LinePoint(73873.79, 113.76, 2, 0));
		line.add(new LinePoint(74261.08, -6.92, 2, 0));
		line.add(new LinePoint(74514.96, 109.45, 2, 0));
		line.add(new LinePoint(74760.24, 14.63, 2, 0));
		line.add(new LinePoint(75001.23, 161.17, 2, 0));
		line.add(new LinePoint(75290.61, 75.26, 2, 0));
		line.add(new LinePoint(75664.98, 122.14, 2, 0));
		line.add(new LinePoint(75894.72, 11.34, 2, 0));
		line.add(new LinePoint(76341.41, 92.31, 2, 0));
		line.add(new LinePoint(76609.44, -9.96, 2, 0));
		line.add(new LinePoint(76971.05, 100.83, 2, 0));
		line.add(new LinePoint(77456.05, -22.74, 2, 0));
		line.add(new LinePoint(77770.86, 100.83, 2, 0));
		line.add(new LinePoint(77928.27, 32.65, 2, 0));
		line.add(new LinePoint(78169.66, 35.61, 2, 0));
		line.add(new LinePoint(78625.98, 100.83, 2, 0));
		line.add(new LinePoint(79995.85, 53.96, 2, 0));
		line.add(new LinePoint(80770.09, -46.4, 2, 0));
		line.add(new LinePoint(81429.55, 620.7, 2, 0));
		line.add(new LinePoint(81978.36, 569.57, 2, 0));
		line.add(new LinePoint(83259.6, 1825.02, 2, 0));
		line.add(new LinePoint(83963.18, 1250.29, 2, 0));
		line.add(new LinePoint(84482.33, 977, 2, 0));
		line.add(new LinePoint(85016.48, 691.43, 2, 0));
		line.add(new LinePoint(85784.5, 721.61, 2, 0));
		line.add(new LinePoint(86235.02, 465.5, 2, 0));
		line.add(new LinePoint(86575.95, 193.12, 2, 0));
		line.add(new LinePoint(86772.05, -23.14, 2, 0));
		line.add(new LinePoint(87062.98, 132.14, 2, 0));
		line.add(new LinePoint(87360.65, -7.8, 2, 0));
		line.add(new LinePoint(87882.84, -148.36, 2, 0));
		line.add(new LinePoint(88341.47, 50.84, 2, 0));
		line.add(new LinePoint(90076.2, -19.12, 2, 0));
		line.add(new LinePoint(91137.88, 172.8, 2, 0));
		line.add(new LinePoint(91489.31, 650.33, 2, 0));
		line.add(new LinePoint(92034.37, 1174.53, 2, 0));
		line.add(new LinePoint(92570.75, 822.13, 2, 0));
		line.add(new LinePoint(93252.43, -42.14, 2, 0));
		line.add(new LinePoint(94167.73, -8.09, 2, 0));
		line.add(new LinePoint(94414.03, -78.96, 2, 0));
		line.add(new LinePoint(94532.63, -28.17, 2, 0));
		line.add(new LinePoint(94813.3, -112.51, 2, 0));
		line.add(new LinePoint(94897.52, -36.2, 2, 0));
		line.add(new LinePoint(95013.8, -84.4, 2, 0));
		line.add(new LinePoint(95154.14, -8.09, 2, 0));
		line.add(new LinePoint(95398.73, -88.41, 2, 0));
		line.add(new LinePoint(95511.01, 7.98, 2, 0));
		line.add(new LinePoint(95679.42, -40.22, 2, 0));
		line.add(new LinePoint(95815.75, 12, 2, 0));
		line.add(new LinePoint(96080.4, -56.28, 2, 0));
		line.add(new LinePoint(96260.84, 44.13, 2, 0));
		line.add(new LinePoint(96589.56, -51.35, 2, 0));
		line.add(new LinePoint(97163.03, 72.24, 2, 0));
		line.add(new LinePoint(97864.73, 216.83, 2, 0));
		line.add(new LinePoint(98357.94, 485.92, 2, 0));
		line.add(new LinePoint(99500.71, 1236.98, 2, 0));
		line.add(new LinePoint(99761.34, 1020.09, 2, 0));
		line.add(new LinePoint(100003.78, 668.21, 2, 0));
		line.add(new LinePoint(100350.78, 783.13, 2, 0));
		line.add(new LinePoint(100948.24, 755.02, 2, 0));
		line.add(new LinePoint(101549.7, 983.95, 2, 0));
		line.add(new LinePoint(101890.53, 931.73, 2, 0));
		line.add(new LinePoint(102172.52, 871.16, 2, 0));
		line.add(new LinePoint(102485.42, 712.51, 2, 0));
		line.add(new LinePoint(102674.72, 813.12, 2, 0));
		line.add(new LinePoint(103099.66, 755.08, 2, 0));
		line.add(new LinePoint(103428.02, 762.82, 2, 0));
		line.add(new LinePoint(103586.41, 868.74, 2, 0));
		line.add(new LinePoint(103686.84, 736.04, 2, 0));
		line.add(new LinePoint(103887.73, 841.66, 2, 0));
		line.add(new LinePoint(103972.71, 767, 2, 0));
		line.add(new LinePoint(104285.62, 851.81, 2, 0));
		line.add(new LinePoint(104686.47, 764.63, 2, 0));
		line.add(new LinePoint(105444.53, 886.64, 2, 0));
		line.add(new LinePoint(106988.44, 1544.04, 2, 0));
		line.add(new LinePoint(107608.91, 2159.69, 2, 0));
		line.add(new LinePoint(107909.06, 1834.93, 2, 0));
		line.add(new LinePoint(108106.09, 1780.76, 2, 0));
		line.add(new LinePoint(108299.24, 1865.89, 2, 0));
		line.add(new LinePoint(108782.25, 1385.79, 2, 0));
		line.add(new LinePoint(108840.2, 1227.14, 2, 0));
		line.add(new LinePoint(109052.66, 1192.32, 2, 0));
		line.add(new LinePoint(109071.98, 1087.84, 2, 0));
		line.add(new LinePoint(109265.13, 1041.41, 2, 0));
		line.add(new LinePoint(109411.94, 913.72, 2, 0));
		line.add(new LinePoint(109682.36, 867.29, 2, 0));
		line.add(new LinePoint(109717.13, 720.25, 2, 0));
		line.add(new LinePoint(109921.87, 681.56, 2, 0));
		line.add(new LinePoint(110003, 511.3, 2, 0));
		line.add(new LinePoint(110288.87, 526.78, 2, 0));
		line.add(new LinePoint(110945.59, 580.95, 2, 0));
		line.add(new LinePoint(111378.26, 716.38, 2, 0));
		line.add(new LinePoint(111672.53, 1018.19, 2, 0));
		line.add(new LinePoint(111873.85, 1354.26, 2, 0));
		line.add(new LinePoint(112227.31, 1559.72, 2, 0));
		line.add(new LinePoint(112440.09, 1128.71, 2, 0));
		line.add(new LinePoint(112611.53, 874.72, 2, 0));
		line.add(new LinePoint(113364.59, 672.43, 2, 0));
		line.add(new LinePoint(114107.38, 699.86, 2, 0));
		line.add(new LinePoint(115127.42, 915.86, 2, 0));
		line.add(new LinePoint(115729.87, 1272.43, 2, 0));
		line.add(new LinePoint(116191.99, 1707.86, 2, 0));
		line.add(new LinePoint(116513.75, 2157, 2, 0));
		line.add(new LinePoint(116861.62, 2606.15, 2, 0));
		line.add(new LinePoint(117259.96, 2685, 2, 0));
		line.add(new LinePoint(117708.37, 2513.57, 2, 0));
		line.add(new LinePoint(118143.09, 2345.57, 2, 0));
		line.add(new LinePoint(118666.81, 2523.86, 2, 0));
		line.add(new LinePoint(119022.8, 2331.86, 2, 0));
		line.add(new LinePoint(119423.29, 2417.57, 2, 0));
		line.add(new LinePoint(119662.9, 2448.43, 2, 0));
		line.add(new LinePoint(119984.66, 2335.29, 2, 0));
		line.add(new LinePoint(120439.92, 2482.72, 2, 0));
		line.add(new LinePoint(120546.03, 2379.86, 2, 0));
		line.add(new LinePoint(120895.17, 2249.57, 2, 0));
		line.add(new LinePoint(121545.54, 2311.29, 2, 0));
		line.add(new LinePoint(122154.84, 2486.15, 2, 0));
		line.add(new LinePoint(122453.46, 2787.86, 2, 0));
		line.add(new LinePoint(123284.41, 2829, 2, 0));
		line.add(new LinePoint(123500.05, 2691.86, 2, 0));
		line.add(new LinePoint(123862.88, 2781, 2, 0));
		line.add(new LinePoint(124198.34, 2630.15, 2, 0));
		line.add(new LinePoint(124468.75, 2829, 2, 0));
		line.add(new LinePoint(124708.36, 2654.15, 2, 0));
		line.add(new LinePoint(125040.4, 2815.29, 2, 0));
		line.add(new LinePoint(125403.23, 2719.29, 2, 0));
		line.add(new LinePoint(125560.69, 2883.86, 2, 0));
		line.add(new LinePoint(125748.95, 2757, 2, 0));
		line.add(new LinePoint(126005.68, 2853, 2, 0));
		line.add(new LinePoint(126101.52, 2997, 2, 0));
		line.add(new LinePoint(126385.62, 2907.86, 2, 0));
		line.add(new LinePoint(127053.09, 2969.57, 2, 0));
		line.add(new LinePoint(127295.24, 3141.33, 2, 0));
		line.add(new LinePoint(127645.28, 3161.57, 2, 0));
		line.add(new LinePoint(127932.81, 3010.72, 2, 0));
		line.add(new LinePoint(128309.34, 3062.14, 2, 0));
		line.add(new LinePoint(128579.76, 2907.86, 2, 0));
		line.add(new LinePoint(128778.29, 3027.86, 2, 0));
		line.add(new LinePoint(129062.4, 2983.29, 2, 0));
		line.add(new LinePoint(129449.2, 3089.57, 2, 0));
		line.add(new LinePoint(129647.73, 3038.14, 2, 0));
		line.add(new LinePoint(129942.11, 3171.86, 2, 0));
		line.add(new LinePoint(130181.72, 3130.72, 2, 0));
		line.add(new LinePoint(130369.98, 3254.14, 2, 0));
		line.add(new LinePoint(130770.47, 3302.14, 2, 0));
		line.add(new LinePoint(131136.73, 3418.72, 2, 0));
		line.add(new LinePoint(131547.48, 3387.86, 2, 0));
		line.add(new LinePoint(131821.33, 3590.14, 2, 0));
		line.add(new LinePoint(132047.25, 3559.29, 2, 0));
		line.add(new LinePoint(132290.28, 3744.43, 2, 0));
		line.add(new LinePoint(132488.8, 3686.14, 2, 0));
		line.add(new LinePoint(132803.72, 3833.57, 2, 0));
		line.add(new LinePoint(133169.97, 3747.86, 2, 0));
		line.add(new LinePoint(133399.31, 3957, 2, 0));
		line.add(new LinePoint(133806.66, 3919.29, 2, 0));
		line.add(new LinePoint(134159.23, 4149, 2, 0));
		line.add(new LinePoint(134371.45, 4101, 2, 0));
		line.add(new LinePoint(134912.27, 4399.29, 2, 0));
		line.add(new LinePoint(135268.27, 4289.57, 2, 0));
		line.add(new LinePoint(135631.09, 4519.29, 2, 0));
		line.add(new LinePoint(137003.7, 4598.14, 2, 0));
		line.add(new LinePoint(137436.55, 4578.48, 2, 0));
		line.add(new LinePoint(138004.66, 4567.6, 2, 0));
		line.add(new LinePoint(138388.22, 4607.47, 2, 0));
		// The last three points return to a third argument of 1. This mirrors the run of 1s near
		// the start of the line.
		line.add(new LinePoint(138826.06, 4585.72, 1, 0));
		line.add(new LinePoint(139133.64, 4629.22, 1, 0));
		line.add(new LinePoint(139433.98, 4603.85, 1, 0));

		// The finished line is added once. Appending more points to line after this step would
		// still change the returned result, because the same list object is stored.
		ground.add(line);

		// The returned lists are new on every call, so a caller may change them without affecting
		// later calls.
		return ground;

	}

	/**
	 * This level has no bridges. The method still returns a new, modifiable, empty list rather
	 * than null, so callers can loop over the result without a null check.
	 */
	public ArrayList<PreBridge> getBridges() {

		// Nothing is added, so the size is always 0 for this level.
		ArrayList<PreBridge> bridges = new ArrayList<PreBridge>();

		return bridges;

	}

	/**
	 * Builds every non-ground entity. The result holds one sign, nine goal flags and thirty-five
	 * fuel pickups. Only the pickups receive the given World; LevelPiece is built from its name
	 * and numbers alone. Each call creates new Pickup objects with the given world, so calling
	 * this method twice builds a second full set of pickups.
	 */
	public ArrayList<Entity> getArt(World world) {

		// Sign and flags are added first, then the pickups, so the list order is not the order of
		// the entities in x.
		ArrayList<Entity> entities = new ArrayList<Entity>();

		// The sign's x of 670 is just past the ground point at x 634.11, near the start point. All
		// nine LevelPieces here share the trailing arguments 1, 1, 0.
		entities.add(new LevelPiece("highscoresign", 670, 26, 1, 1, 0));
		// The nine flags are listed in rising x, from 48360 to 338601, and their y values also
		// rise. From x 161230 onward they lie past the last ground point at x 139433.98.
		entities.add(new LevelPiece("goalflag", 48360, 1914, 1, 1, 0));
		entities.add(new LevelPiece("goalflag", 64487, 4316, 1, 1, 0));
		entities.add(new LevelPiece("goalflag", 80612, 6152, 1, 1, 0));
		entities.add(new LevelPiece("goalflag", 120922, 10258, 1, 1, 0));
		entities.add(new LevelPiece("goalflag", 161230, 15423, 1, 1, 0));
		entities.add(new LevelPiece("goalflag", 201544, 23409, 1, 1, 0));
		entities.add(new LevelPiece("goalflag", 241841, 31315, 1, 1, 0));
		entities.add(new LevelPiece("goalflag", 290221, 41603, 1, 1, 0));
		entities.add(new LevelPiece("goalflag", 338601, 50259, 1, 1, 0));

		// This first group of twenty-five pickups is listed in rising x, from 7389 to 367291, and
		// their y values also rise. Many lie past the end of the ground line. Every pickup in this
		// method uses the kind string fuel.
		entities.add(new Pickup(7389, 464, "fuel", world));
		entities.add(new Pickup(23430, 968, "fuel", world));
		entities.add(new Pickup(50463, 2133, "fuel", world));
		entities.add(new Pickup(64858, 4465, "fuel", world));
		entities.add(new Pickup(79243, 5821, "fuel", world));
		entities.add(new Pickup(93608, 7092, "fuel", world));
		entities.add(new Pickup(108029, 8560, "fuel", world));
		entities.add(new Pickup(122411, 10944, "fuel", world));
		entities.add(new Pickup(136800, 11809, "fuel", world));
		entities.add(new Pickup(151221, 14234, "fuel", world));
		entities.add(new Pickup(165602, 15628, "fuel", world));
		entities.add(new Pickup(180017, 18177, "fuel", world));
		entities.add(new Pickup(194392, 21586, "fuel", world));
		entities.add(new Pickup(208787, 25681, "fuel", world));
		entities.add(new Pickup(223203, 27398, "fuel", world));
		entities.add(new Pickup(237626, 31072, "fuel", world));
		entities.add(new Pickup(252000, 33802, "fuel", world));
		entities.add(new Pickup(266434, 36654, "fuel", world));
		entities.add(new Pickup(280812, 38845, "fuel", world));
		entities.add(new Pickup(295236, 42201, "fuel", world));
		entities.add(new Pickup(309584, 44691, "fuel", world));
		entities.add(new Pickup(324011, 48313, "fuel", world));
		entities.add(new Pickup(338446, 50277, "fuel", world));
		entities.add(new Pickup(352790, 53034, "fuel", world));
		entities.add(new Pickup(367291, 57378, "fuel", world));

		// This second group of ten pickups lies within the ground's x range, but it is not sorted
		// by x: 42435 comes before 41711. Code that reads the list must not assume any x order.
		entities.add(new Pickup(15964, 1076, "fuel", world));
		entities.add(new Pickup(32835, 644, "fuel", world));
		entities.add(new Pickup(42435, 66895, "fuel", world));
		// The ground point at x 41720.75 has y 279.56, so this pickup at y 315 sits about 35 units
		// above it.
		entities.add(new Pickup(41711, 315, "fuel", world));
		entities.add(new Pickup(47900, 317, "fuel", world));
		entities.add(new Pickup(67531, 1631, "fuel", world));
		entities.add(new Pickup(84172, 1174, "fuel", world));
		// The ground point at x 95154.14 has y -8.09, so this pickup at y 42 sits about 50 units
		// above it. That gap matches the start point's height above the ground at the start.
		entities.add(new Pickup(95154, 42, "fuel", world));
		entities.add(new Pickup(105318, 927, "fuel", world));
		entities.add(new Pickup(113062, 793, "fuel", world));

		// The list mixes LevelPiece and Pickup objects under the shared Entity type, in the order
		// they were added above.
		return entities;

	}

}

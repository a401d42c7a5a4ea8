/*
 * Replacement for the helper library's DouglasPeucker, written from what the game calls on it.
 */
package com.boontaran.douglasPeucker;

import com.badlogic.gdx.math.Intersector;

/** Ramer-Douglas-Peucker simplification of a line given as x,y pairs. */
public class DouglasPeucker {

	/** Drops the points nearer than the tolerance to the line through the points kept around them. */
	public static float[] simplify(float[] points, float tolerance) {
		int count = points.length / 2;
		if (count < 3) return points.clone();
		boolean[] keep = new boolean[count];
		keep[0] = keep[count - 1] = true;
		simplify(points, 0, count - 1, tolerance, keep);

		int kept = 0;
		for (boolean k : keep) if (k) kept++;
		float[] result = new float[kept * 2];
		for (int i = 0, j = 0; i < count; i++) {
			if (keep[i]) {
				result[j++] = points[i * 2];
				result[j++] = points[i * 2 + 1];
			}
		}
		return result;
	}

	private static void simplify(float[] points, int first, int last, float tolerance, boolean[] keep) {
		float farthest = 0;
		int index = -1;
		for (int i = first + 1; i < last; i++) {
			float distance = Intersector.distanceSegmentPoint(points[first * 2], points[first * 2 + 1], points[last * 2],
					points[last * 2 + 1], points[i * 2], points[i * 2 + 1]);
			if (distance > farthest) {
				farthest = distance;
				index = i;
			}
		}
		if (index >= 0 && farthest >= tolerance) {
			keep[index] = true;
			simplify(points, first, index, tolerance, keep);
			simplify(points, index, last, tolerance, keep);
		}
	}
}

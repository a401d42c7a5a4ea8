/*
 * Replacement for the helper library's MarchingSquare, written from what the game calls on it.
 */
package com.boontaran.marchingSquare;

import java.util.ArrayList;

/**
 * Traces the outlines of the opaque cells (1) of a map indexed [x][y]. Each outline is a float[]
 * of x,y pairs on the cell corners, counter-clockwise with y up, one point where it turns.
 */
public class MarchingSquare {
	private static final int RIGHT = 0, UP = 1, LEFT = 2, DOWN = 3;
	private static final int[] DX = { 1, 0, -1, 0 }, DY = { 0, 1, 0, -1 };

	private final int[][] map;
	private final int width, height;

	public MarchingSquare(int[][] map) {
		this.map = map;
		width = map.length;
		height = width == 0 ? 0 : map[0].length;
	}

	/** Flips the rows, so that a map read top down becomes one with y up. */
	public void invertY() {
		for (int[] column : map) {
			for (int y = 0; y < height / 2; y++) {
				int cell = column[y];
				column[y] = column[height - 1 - y];
				column[height - 1 - y] = cell;
			}
		}
	}

	public ArrayList<float[]> traceMap() {
		ArrayList<float[]> outlines = new ArrayList<float[]>();
		boolean[][] visited = new boolean[width + 1][height + 1];
		for (int y = 0; y <= height; y++) {
			for (int x = 0; x <= width; x++) {
				int state = state(x, y);
				if (!visited[x][y] && state != 0 && state != 15 && state != 6 && state != 9) {
					outlines.add(trace(x, y, visited));
				}
			}
		}
		return outlines;
	}

	private boolean solid(int x, int y) {
		return x >= 0 && y >= 0 && x < width && y < height && map[x][y] != 0;
	}

	// the four cells around corner x,y: 1 upper left, 2 upper right, 4 lower left, 8 lower right
	private int state(int x, int y) {
		return (solid(x - 1, y) ? 1 : 0) | (solid(x, y) ? 2 : 0) | (solid(x - 1, y - 1) ? 4 : 0) | (solid(x, y - 1) ? 8 : 0);
	}

	// walks the edges from a corner with the opaque cells on the left until it is back there
	private float[] trace(int startX, int startY, boolean[][] visited) {
		ArrayList<Float> points = new ArrayList<Float>();
		int x = startX, y = startY, dir = -1;
		do {
			visited[x][y] = true;
			int next = direction(state(x, y), dir);
			if (next != dir) {
				points.add((float) x);
				points.add((float) y);
			}
			dir = next;
			x += DX[dir];
			y += DY[dir];
		} while (x != startX || y != startY);

		float[] outline = new float[points.size()];
		for (int i = 0; i < outline.length; i++) outline[i] = points.get(i);
		return outline;
	}

	// on a corner where two diagonal cells touch, turns left so that they stay apart
	private int direction(int state, int previous) {
		if (state == 9) return previous == RIGHT ? UP : DOWN;
		if (state == 6) return previous == UP ? LEFT : RIGHT;
		if ((state & 2) != 0 && (state & 8) == 0) return RIGHT;
		if ((state & 1) != 0 && (state & 2) == 0) return UP;
		if ((state & 4) != 0 && (state & 1) == 0) return LEFT;
		return DOWN;
	}
}

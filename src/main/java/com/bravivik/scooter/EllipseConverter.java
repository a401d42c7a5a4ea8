/*
 * Turns an Ellipse into a Polygon outline with 4 × numQuartPoints vertices. It samples the
 * lower-left quarter, mirrors it to finish the lower half, then mirrors that to build the upper
 * half.
 */
package com.bravivik.scooter;

import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class EllipseConverter {

	private Vector2 origPos;
	private Ellipse ellipse;
	
	/**
	 * Moves the caller's ellipse to the origin so that contains() tests are made about its center;
	 * origPos keeps the old position for the final shift.
	 */
	public EllipseConverter(Ellipse ellipse) {
		this.ellipse = ellipse;
		origPos = new Vector2(ellipse.x,ellipse.y);
		ellipse.setPosition(0, 0);
		
		
	}
	
	public Polygon getPolygon(int numQuartPoints) {
		Array<Vector2> points = new Array<Vector2>();
		// Splits half the width into columns: a width of 100 with 4 points gives a step of 12.5,
		// so x is -50, -37.5, -25 and -12.5.
		float step = (ellipse.width / 2) / numQuartPoints;
		
		for(int i=0;i<numQuartPoints;i++) {
			float x = (-ellipse.width/ 2) + i * step;
			Vector2 point;
			if(i == 0) point = new Vector2(-ellipse.width/ 2, 0);  
			else {
				float y = findY(x);
				point = new Vector2(x,y);
			}
			
			points.add(point);
		}
		
		Vector2 point = new Vector2(0,-ellipse.height / 2);
		points.add(point);
		
		Array<Vector2> tmps = new Array<Vector2>();
		
		// Copies points n-1 down to 1 in reverse with x negated, giving the lower-right quarter
		// from left to right; the rightmost vertex then closes the lower half at 2n+1 points.
		for(int i=1;i<numQuartPoints;i++) {
			point = points.get(points.size - 1 - i).cpy();
			point.x = -point.x;
			tmps.add(point);
		}
		
		tmps.add(new Vector2(ellipse.width/2,0));
		
		points.addAll(tmps);
		tmps.clear();
		
		// Copies every lower-half point except the two ends in reverse with y negated, giving the
		// upper half from right to left.
		for(int i=1;i<points.size-1;i++) {
			point = points.get(points.size - 1 - i).cpy();
			point.y = -point.y;
			tmps.add(point);
		}
		
		points.addAll(tmps);
		
		// The half-size shift plus origPos makes origPos the lower-left corner of the ellipse's
		// bounds.
		Vector2 movePt = new Vector2(ellipse.width/2,ellipse.height/2);
		
		for(Vector2 pt : points) {
			pt.add(origPos).add(movePt);
		}
		
		Vector2[] arrayPoint = points.toArray(Vector2.class);
		
		Polygon polygon = new Polygon(Level.toArray(arrayPoint));
		return polygon;
		
	}
	
	
	// steps down until outside the ellipse, then back up to its lower edge
	private float findY(float x) {
		float step = 10;
		float y = 0;
		while( ellipse.contains(x, y)) {
			y = y - step;
		}
		
		while( ! ellipse.contains(x, y)) {
			y = y + 1;
		}
		return y;
	}
	
}

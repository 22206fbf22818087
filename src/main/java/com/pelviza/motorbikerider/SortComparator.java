/*
 * Orders Vector2 points by ascending x alone, so points with equal x compare as equal whatever
 * their y.
 */
package com.pelviza.motorbikerider;

import com.badlogic.gdx.math.Vector2;

import java.util.Comparator;

public class SortComparator implements Comparator<Vector2>{
	public int compare(Vector2 t1, Vector2 t2) {
		if (t1.x>t2.x){
			return 1;
		}
		else if (t1.x<t2.x){
			return -1;
		}
		else {
			return 0;
		}
	}
}

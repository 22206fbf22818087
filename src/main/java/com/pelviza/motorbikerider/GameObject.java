/*
 * Carries the state of one game entity: its drawables, a box given by x, y, width and height, and
 * flags and counters that other code reads and sets, such as hit, which the contact listener sets.
 * The three hit tests compare that box with a Scene2D image, another GameObject or a point, all
 * with strict comparisons.
 */
package com.pelviza.motorbikerider;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GameObject {
	Mesh mesh;
	Sprite spr;
	Image img;
    Button btn;
	String nameUniq;
	float x;
    float y;
	float width;
	float height;
	Animation ani;
	TextureRegion keyframe;
	int countAni;
	int countActive;
	int countPause;
	boolean animate;
    String name;
    int id;
    boolean move;
    boolean sensor;
    boolean remove;
    float speed;
    float angle;
    float xStart;
    float yStart;
    int size;
    int score;
    int frames;
    int frame;
    String textUser;
    String textPlace;
    String textScores;
    boolean active;
    boolean hit;
    boolean pressed;
    boolean start;
    boolean drop;
    String dir;
    boolean found;
    boolean checkDelete;
    int dx,dy;
    /**
     * An axis overlaps when one box's left or bottom edge lies strictly inside the other's span.
     * For example, x=0 and width=10 against an image at x=5 gives 0<5 and 10>5, so hitX is set.
     * Both axes must overlap for a hit.
     */
    public boolean hitTestActor(Image act){
        boolean result = false;
        boolean hitX = false;
        boolean hitY = false;
        if (x < act.getX() && x+width > act.getX()) {
            hitX = true;
        }
        if (x > act.getX() && act.getX()+act.getWidth() > x) {
            hitX = true;
        }
        if (y > act.getY() && act.getY()+act.getHeight() > y) {
            hitY = true;
        }
        if (y < act.getY() && y+height > act.getY()) {
            hitY = true;
        }
        if ((hitX)&&(hitY)) {
            result = true;
        }
        return result;
    }
    /**
     * Same test as hitTestActor, against another object's fields instead of an image.
     */
    public boolean hitTestObject(GameObject obj){
            boolean result = false;
            boolean hitX = false;
            boolean hitY = false;
            if (x < obj.x && x+width > obj.x) {
                hitX = true;
            }
            if (x > obj.x && x < obj.x+obj.width) {
                hitX = true;
            }
            if (y > obj.y && y < obj.y+obj.height) {
                hitY = true;
            }
            if (y < obj.y && y+height > obj.y) {
                hitY = true;
            }
            if ((hitX)&&(hitY)) {
                result = true;
            }
            return result;
    }
    /**
     * A point on the edge counts as outside: with x=10 and width=20, pointX 15 hits but 10 and 30
     * do not.
     */
    public boolean hitTestPos(int pointX, int pointY){
        boolean result = false;
        boolean hitX = false;
        boolean hitY = false;
        if (pointX > x && pointX < x+width) {
            hitX = true;
        }
        if (pointY < y+height && pointY > y) {
            hitY = true;
        }
        if ((hitX)&&(hitY)) {
            result = true;
        }
        return result;
    }
}

package com.ellabex.eyesonscreenprank.views;

/**
 * A point or velocity in pixels; add and sub change it in place.
 */
public class Point2D {
    private float x;
    private float y;

    public Point2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Both change this point and leave other as it is; passing this itself doubles it (add) or
     * zeroes it (sub).
     */
    public void add(Point2D other) {
        x += other.x;
        y += other.y;
    }

    public void sub(Point2D other) {
        x -= other.x;
        y -= other.y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}

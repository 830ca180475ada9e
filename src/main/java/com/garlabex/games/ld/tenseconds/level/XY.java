/*
 * An integer point that serves as a tile or a pixel position; Palette, for one, turns a cell into
 * pixels with times. Equality compares both coordinates, and the arithmetic leaves both operands
 * unchanged.
 */
package com.garlabex.games.ld.tenseconds.level;

/**
 * An integer 2-D point. The arithmetic returns new points; only the setters change this one.
 */
public class XY {

    private int x;
    private int y;

    public XY() {
        this(0, 0);
    }

    public XY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Truncates toward zero.
     */
    public XY(float x, float y) {
        // The cast works on each axis, so (-1.5f, 2.7f) becomes (-1, 2).
        this((int) x, (int) y);
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public void x(int x) {
        this.x = x;
    }

    public void y(int y) {
        this.y = y;
    }

    public XY plus(XY xy) {
        return new XY(x + xy.x, y + xy.y);
    }

    public XY minus(XY xy) {
        return new XY(x - xy.x, y - xy.y);
    }

    public XY times(int factor) {
        return new XY(x * factor, y * factor);
    }

    public XY times(float factor) {
        // Multiplies in float, then truncates through the float constructor, so (3, 5) times 0.5f
        // gives (1, 2).
        return new XY(x * factor, y * factor);
    }

    public XY divide(int divisor) {
        // Integer division also truncates toward zero, so (-5, 7) divided by 2 is (-2, 3).
        return new XY(x / divisor, y / divisor);
    }

    public XY copy() {
        return new XY(x, y);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof XY)) {
            return false;
        }
        XY xy = (XY) o;
        return x == xy.x && y == xy.y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}

/*
 * Records mouse button state and cursor position from AWT listener callbacks so game code can poll
 * them. Buttons map to three slots: left, middle, and everything else. Held state follows press
 * and release, while clicks stay latched until leftClicked consumes them. The position is replaced
 * on every move or drag.
 */
package com.garlabex.games.ld.tenseconds.control;

import com.garlabex.games.ld.tenseconds.level.XY;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class Mouse implements MouseListener, MouseMotionListener {

    private XY point = new XY();
    private XY downPoint = new XY();
    /**
     * Slot 0 is BUTTON1, slot 1 is BUTTON2, and slot 2 is any other button value, through
     * translateButton's default.
     */
    private boolean[] down = new boolean[3];
    private boolean[] clicked = new boolean[3];

    public Mouse() {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        clicked[translateButton(e.getButton())] = true;
    }

    private int translateButton(int mouseButton) {
        switch(mouseButton) {
            case MouseEvent.BUTTON1: return 0;
            case MouseEvent.BUTTON2: return 1;
            default: return 2;
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        down[translateButton(e.getButton())] = true;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        down[translateButton(e.getButton())] = false;
    }

    public boolean leftDown() {
        return down[0];
    }

    /**
     * Reports whether a left click arrived since the last call and clears the latch, so each click
     * is reported at most once.
     */
    public boolean leftClicked() {
        boolean b = clicked[0];
        clicked[0] = false;
        return b;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // A new XY is built on each event, so callers keep the point they were handed.
        point = new XY(e.getX(), e.getY());
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        point = new XY(e.getX(), e.getY());
        downPoint = point;
    }

    public XY point() {
        return point;
    }

    /**
     * Reads slot 2, which covers BUTTON3 and any other button number.
     */
    public boolean rightDown() {
        return down[2];
    }
}

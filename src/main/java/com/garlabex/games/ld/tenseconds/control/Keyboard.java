/*
 * Tracks which keys are held by recording press and release events in a 256-slot table indexed by
 * character. Arrow keys also set the slots for 'a', 'd', 'w' and 's'. Game code polls isDown for
 * the held state, or isTyped for a one-shot read that clears the slot.
 */
package com.garlabex.games.ld.tenseconds.control;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Keyboard handler.
 */
public class Keyboard implements KeyListener {

    /**
     * Indexed by the key's char; setKey ignores characters at or above 256, and isDown reports
     * them as not down.
     */
    private boolean[] down = new boolean[256];

    public Keyboard() {
        // Initialise all keys to "unpressed"
        for (int i=0; i<down.length; i++) {
            down[i] = false;
        }
    }

    public void keyTyped(KeyEvent e) {
        // Do nothing
    }

    public void keyPressed(KeyEvent e) {
        // Both calls run on every press. An arrow key's char lies outside the table, so only its
        // key code takes effect, through the WASD slot.
        setKey(e.getKeyChar(), true);
        setKeyCode(e.getKeyCode(), true);
    }

    public void keyReleased(KeyEvent e) {
        setKey(e.getKeyChar(), false);
        setKeyCode(e.getKeyCode(), false);
    }

    // Arrow keys act as their WASD counterparts
    private void setKeyCode(int code, boolean down) {
        switch (code) {
            case KeyEvent.VK_LEFT:
                setKey('a', down);
                break;
            case KeyEvent.VK_RIGHT:
                setKey('d', down);
                break;
            case KeyEvent.VK_UP:
                setKey('w', down);
                break;
            case KeyEvent.VK_DOWN:
                setKey('s', down);
        }
    }

    private void setKey(char keyChar, boolean down) {
        if (keyChar >= 0 && keyChar < this.down.length) {
            this.down[keyChar] = down;
        }
    }

    /**
     * Chars outside the table read as false rather than throwing.
     */
    public boolean isDown(char keyChar) {
        if (keyChar >= 0 && keyChar < this.down.length) {
            return down[keyChar];
        }
        return false;
    }

    /**
     * Clearing the slot after reading means a held key reports true once, then false until another
     * press event sets it again.
     */
    public boolean isTyped(char keyChar) {
        boolean b = isDown(keyChar);
        setKey(keyChar, false);
        return b;
    }
}

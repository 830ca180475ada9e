/*
 * Builds an Editor on the shipped level, takes its dialog as the newest window, and drives it by
 * feeding events straight to the Mouse and to the palette tabs. Results are read through
 * Level.get, through the items of chunk (0, 0), and through a save caught from standard output and
 * loaded again.
 */
package com.garlabex.games.ld.tenseconds.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlabex.games.ld.tenseconds.control.Mouse;
import com.garlabex.games.ld.tenseconds.level.Level;
import com.garlabex.games.ld.tenseconds.level.LevelChunk;
import com.garlabex.games.ld.tenseconds.level.XY;
import com.garlabex.games.ld.tenseconds.level.item.CollectableItem;
import com.garlabex.games.ld.tenseconds.level.item.Item;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The editor as GamePanel joins it: mouse events into the Mouse it is handed, clicks into the
 * palettes of its dialog, and paint() applying the edits. The view is scrolled by ten tiles right
 * and one down, so the mouse at pixel (100, 330) is over tile (13, 11).
 */
public class EditorTest {

    /**
     * Ten tiles of scroll in 320 px make a screen tile 32 px, so pixel (x, y) is over tile ((x +
     * 320) / 32, (y + 32) / 32): (100, 330) gives (13, 11), (164, 298) gives (15, 10), (100, 298)
     * gives (13, 10) and (100, 362) lands on the floor row 12.
     */
    private static final XY OFFSET = new XY(320, 32);

    private final Mouse mouse = new Mouse();
    private final Level level = new Level(EditorTest.class.getResourceAsStream("/level.dat"));
    private BufferedImage sprites;
    private Editor editor;
    private JDialog dialog;
    private JTabbedPane tabs;
    private JButton save;

    @Before
    public void openEditor() throws IOException {
        sprites = ImageIO.read(EditorTest.class.getResource("/otherSprites.png"));
        editor = new Editor(mouse, ImageIO.read(EditorTest.class.getResource("/tileSheet.png")), sprites);
        editor.setLevel(level);
        Window[] windows = Window.getWindows();
        // Relies on the Editor's constructor having opened its dialog, which is then the last
        // window listed.
        dialog = (JDialog) windows[windows.length - 1];
        tabs = find(dialog, JTabbedPane.class);
        save = find(dialog, JButton.class);
    }

    @After
    public void closeEditor() {
        dialog.dispose();
    }

    /**
     * Searches depth first in component order, testing each child before looking inside it, and
     * returns null when nothing matches.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private MouseEvent event(Component source, int id, int x, int y, int button) {
        return new MouseEvent(source, id, 0, 0, x, y, 1, false, button);
    }

    /**
     * Picks a palette cell with a click, as a person does on the tab's sheet.
     */
    private void pick(int tab, int column, int row) {
        tabs.setSelectedIndex(tab);
        Component palette = tabs.getSelectedComponent();
        // The press lands mid-cell. A Palette keeps r * columns + c + 1, so column 2, row 0 gives
        // id 3, the value the tile asserts expect.
        palette.dispatchEvent(event(palette, MouseEvent.MOUSE_PRESSED, column * 16 + 8, row * 16 + 8, MouseEvent.BUTTON1));
    }

    /**
     * A click at (x, y), with a frame painted while the button is held and one after the click.
     */
    private void click(int x, int y, int button) {
        mouse.mouseMoved(event(dialog, MouseEvent.MOUSE_MOVED, x, y, MouseEvent.NOBUTTON));
        mouse.mousePressed(event(dialog, MouseEvent.MOUSE_PRESSED, x, y, button));
        paint();
        mouse.mouseReleased(event(dialog, MouseEvent.MOUSE_RELEASED, x, y, button));
        mouse.mouseClicked(event(dialog, MouseEvent.MOUSE_CLICKED, x, y, button));
        paint();
    }

    private void paint() {
        editor.paint(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB).getGraphics(), 640, 480, OFFSET, sprites);
    }

    private int itemCount() {
        // Tiles (13, 10) and (13, 11) lie in chunk (0, 0), since chunks are 16 tiles square.
        return level.getChunk(new XY(0, 0)).getItems().size();
    }

    @Test
    public void paintsDragsAndPicksTiles() {
        pick(0, 2, 0);
        click(100, 330, MouseEvent.BUTTON1);
        assertEquals(3, level.get(13, 11));
        mouse.mousePressed(event(dialog, MouseEvent.MOUSE_PRESSED, 100, 330, MouseEvent.BUTTON1));
        // Dragging to (164, 298) with the button still down paints tile (15, 10) on the next
        // frame.
        mouse.mouseDragged(event(dialog, MouseEvent.MOUSE_DRAGGED, 164, 298, MouseEvent.BUTTON1));
        paint();
        mouse.mouseReleased(event(dialog, MouseEvent.MOUSE_RELEASED, 164, 298, MouseEvent.BUTTON1));
        assertEquals(3, level.get(15, 10));

        // Right-click picks the hull tile of the floor, then a left-click paints it.
        click(100, 362, MouseEvent.BUTTON3);
        click(164, 298, MouseEvent.BUTTON1);
        assertEquals(1, level.get(15, 10));

        // A click made on the Tiles tab places no item once the Items tab is chosen.
        int items = itemCount();
        // Switching tabs without a new click must not turn the earlier click into an item.
        tabs.setSelectedIndex(1);
        paint();
        assertEquals(items, itemCount());
    }

    @Test
    public void placesAndRemovesItemsAndSavesTheLevel() {
        int shipped = itemCount();
        // Items cell (4, 1) makes an anvil, as the saved item's name confirms.
        pick(1, 4, 1);
        click(100, 330, MouseEvent.BUTTON1);
        assertEquals(shipped + 1, itemCount());
        // A right-click over an item's tile takes the item away again.
        click(100, 330, MouseEvent.BUTTON3);
        assertEquals(shipped, itemCount());

        // Places the anvil again at tile (13, 10), then paints tile 3 under it at (13, 11).
        click(100, 298, MouseEvent.BUTTON1);
        pick(0, 2, 0);
        click(100, 330, MouseEvent.BUTTON1);
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // Save writes the level to standard output, so the output is captured here and
            // System.out is restored even if the click throws.
            save.doClick();
        } finally {
            System.setOut(stdout);
        }
        Level saved = new Level(new ByteArrayInputStream(printed.toByteArray()));
        assertEquals(3, saved.get(13, 11));
        LevelChunk chunk = saved.getChunk(new XY(0, 0));
        // Chunks keep items in the order they were added, and save and load keep that order, so
        // the newest item comes last.
        Item anvil = chunk.getItems().get(chunk.getItems().size() - 1);
        assertEquals(new XY(13, 10), anvil.getTilePos());
        assertTrue(anvil instanceof CollectableItem);
        assertEquals("anvil", ((CollectableItem) anvil).getName());
    }
}

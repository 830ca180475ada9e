/*
 * Level editor: it opens a palette window with tile and item tabs and a save button. On each paint
 * call it draws a box on the tile under the mouse and applies edits to the level. A held left
 * button on the Tiles tab paints the selected tile, and a left click on the Items tab places one
 * item. A held right button either copies the tile under the cursor into the palette or deletes
 * items there. setLevel must run before paint or a save click, since both use the level field.
 */
package com.garlabex.games.ld.tenseconds.editor;

import com.garlabex.games.ld.tenseconds.control.Mouse;
import com.garlabex.games.ld.tenseconds.level.Level;
import com.garlabex.games.ld.tenseconds.level.LevelRenderer;
import com.garlabex.games.ld.tenseconds.level.XY;
import com.garlabex.games.ld.tenseconds.level.item.Item;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

public class Editor {

    private final Mouse mouse;
    private final JTabbedPane tabs;
    private Level level;
    /**
     * The Tiles and Items tabs are told apart in paint by comparing the selected tab component
     * against these palette references.
     */
    private Palette tilePallete;
    private Palette spritePallete;

    public Editor(Mouse mouse, BufferedImage tileSheet, BufferedImage spriteSheet) {
        this.mouse = mouse;

        this.tilePallete = new Palette(tileSheet);
        tilePallete.setMinimumSize(new Dimension(128, 128));
        tilePallete.setPreferredSize(new Dimension(128, 128));
        tilePallete.setMaximumSize(new Dimension(128, 128));
        this.spritePallete = new Palette(spriteSheet);
        spritePallete.setMinimumSize(new Dimension(128, 128));
        spritePallete.setPreferredSize(new Dimension(128, 128));
        spritePallete.setMaximumSize(new Dimension(128, 128));

        JDialog paletteDialog = new JDialog();
        paletteDialog.setLocation(660, 0);
        paletteDialog.setLayout(new BorderLayout());

        tabs = new JTabbedPane();
        tabs.add("Tiles", tilePallete);
        tabs.add("Items", spritePallete);
        paletteDialog.add(tabs, BorderLayout.CENTER);

        JButton saveButton = new JButton("SAVE");
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Save writes the level text to standard output. It is flushed but not closed,
                    // so System.out stays usable.
                    OutputStreamWriter o = new OutputStreamWriter(System.out);
                    level.save(o);
                    o.flush();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        });
        paletteDialog.add(saveButton, BorderLayout.SOUTH);
        paletteDialog.pack();
        paletteDialog.setVisible(true);
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void paint(Graphics g, int width, int height, XY offset, BufferedImage spriteImage) {
        g.setColor(Color.WHITE);
        XY m = mouse.point();
        // Remainder of the scroll offset within one tile; e.g. offset (70, 10) with 32-pixel tiles
        // gives (6, 10).
        XY o = new XY(offset.x()%LevelRenderer.TILE_RENDER_SIZE, offset.y()%LevelRenderer.TILE_RENDER_SIZE);
        XY tileXY = m.plus(o).times(1f/LevelRenderer.TILE_RENDER_SIZE);
        // Converts the tile index back to pixels and subtracts the same remainder, so the cursor
        // box lines up with the cells LevelRenderer draws.
        XY screenXY = tileXY.times(LevelRenderer.TILE_RENDER_SIZE).minus(o);
        g.drawRect(screenXY.x(), screenXY.y(), LevelRenderer.TILE_RENDER_SIZE, LevelRenderer.TILE_RENDER_SIZE);

        // Tiles paint continuously while the left button is held. Items use the consuming
        // leftClicked(), read every frame so a click on the Tiles tab is not kept; each click on
        // the Items tab adds one item.
        boolean clicked = mouse.leftClicked();
        if (tabs.getSelectedComponent() == tilePallete && mouse.leftDown()) {
            // Adding offset/TILE_RENDER_SIZE turns the on-screen tile index into a level tile
            // coordinate, matching how LevelRenderer.render adds it to its loop index.
            XY tp = tileXY.plus(offset.times(1f/LevelRenderer.TILE_RENDER_SIZE));
            short t = (short) tilePallete.getSelected();
            level.set(tp.x(), tp.y(), t);
        } else if (tabs.getSelectedComponent() == spritePallete && clicked) {
            XY tp = tileXY.plus(offset.times(1f/LevelRenderer.TILE_RENDER_SIZE));
            XY t = spritePallete.getSelectedTile();
            level.addItem(Item.createItem(t, tp));
        }

        // This runs every frame while the button is held, independent of the left-button branch.
        // With any tab other than Tiles selected, it removes items at the tile.
        if (mouse.rightDown()) {
            XY tp = tileXY.plus(offset.times(1f/LevelRenderer.TILE_RENDER_SIZE));
            if (tabs.getSelectedComponent() == tilePallete) {
                short t = level.get(tp.x(), tp.y());
                tilePallete.setSelected(t);
            } else {
                level.removeItemsAt(tp);
            }
        }
    }
}

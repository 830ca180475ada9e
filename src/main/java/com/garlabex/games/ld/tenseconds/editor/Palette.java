package com.garlabex.games.ld.tenseconds.editor;

import com.garlabex.games.ld.tenseconds.level.LevelRenderer;
import com.garlabex.games.ld.tenseconds.level.XY;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Shows a sheet at 1:1 in 16 px cells and keeps the clicked cell as a level tile id: ids are
 * 1-based, the cell at column c, row r being r * columns + c + 1, and 0 selects no cell.
 */
public class Palette extends JPanel {

    private final BufferedImage sheet;
    private final int columns;
    private int selected = 1;

    public Palette(BufferedImage sheet) {
        this.sheet = sheet;
        this.columns = sheet.getWidth() / LevelRenderer.TILE_SIZE;
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int c = e.getX() / LevelRenderer.TILE_SIZE;
                int r = e.getY() / LevelRenderer.TILE_SIZE;
                if (c < columns && r < sheet.getHeight() / LevelRenderer.TILE_SIZE) {
                    setSelected((short) (r * columns + c + 1));
                }
            }
        });
    }

    public int getSelected() {
        return selected;
    }

    public XY getSelectedTile() {
        return new XY((selected - 1) % columns, (selected - 1) / columns);
    }

    public void setSelected(short id) {
        selected = id;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(sheet, 0, 0, null);
        if (selected > 0) {
            XY cell = getSelectedTile().times(LevelRenderer.TILE_SIZE);
            g.setColor(Color.WHITE);
            g.drawRect(cell.x(), cell.y(), LevelRenderer.TILE_SIZE - 1, LevelRenderer.TILE_SIZE - 1);
        }
    }
}

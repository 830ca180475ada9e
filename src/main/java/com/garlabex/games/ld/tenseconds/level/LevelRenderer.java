/*
 * Draws the level's visible tiles and items, scaling 16-pixel sheet tiles up to 32-pixel screen
 * cells. Both setLevel and setImages must be called before rendering. setImages derives the
 * sheet's column count, which drawTile uses to find each tile's source rectangle.
 */
package com.garlabex.games.ld.tenseconds.level;

import com.garlabex.games.ld.tenseconds.level.item.Item;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.List;

public class LevelRenderer {
    public static final int TILE_SIZE = 16;
    public static final int TILE_RENDER_SIZE = 32;
    private Level level;
    private BufferedImage tileSheet;
    private BufferedImage spriteSheet;
    private short cols;

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setImages(BufferedImage tileSheet, BufferedImage spriteSheet) {
        this.tileSheet = tileSheet;
        // E.g. a sheet 128 pixels wide gives 8 columns.
        this.cols = (short) (tileSheet.getWidth() / TILE_SIZE);
        this.spriteSheet = spriteSheet;
    }

    public void render(Graphics g, int width, int height, XY offset) {
        // The two extra columns and rows cover the partial cells exposed when the view is scrolled
        // by less than a whole tile.
        for (int x = 0; x < (width / TILE_RENDER_SIZE) + 2; x++) {
            for (int y = 0; y < (height / TILE_RENDER_SIZE) + 2; y++) {
                short tile = level.get(x + offset.x() / TILE_RENDER_SIZE, y + offset.y() / TILE_RENDER_SIZE);
                // Id 0 is empty and skipped; other ids are shifted down by one to a 0-based sheet
                // index.
                if (tile != 0) {
                    XY o = new XY(offset.x() % TILE_RENDER_SIZE, offset.y() % TILE_RENDER_SIZE);
                    drawTile(g, x, y, (short) (tile - 1), o);
                }
            }
        }
    }

    public void renderItems(Graphics g, int width, int height, XY offset) {
        // Uses the same chunk range as Level.updateItems, so the items drawn are the ones being
        // updated.
        List<XY> chunks = level.getChunksBetween(new XY(0, 0), new XY(width, height).divide(TILE_RENDER_SIZE));
        for (XY ch : chunks) {
            LevelChunk chunk = level.getChunk(ch);
            for (Item item : chunk.getItems()) {
                item.paint(g, offset, ch, spriteSheet);
            }
        }
    }

    private void drawTile(Graphics g, int x, int y, short tile, XY offset) {
        // The cell is shifted up and left by the sub-tile remainder of the offset; e.g. a
        // remainder of 6 makes column 0 start at x = -6.
        XY dest1 = new XY(x * TILE_RENDER_SIZE, y * TILE_RENDER_SIZE).minus(offset);
        XY dest2 = new XY((x + 1) * TILE_RENDER_SIZE, (y + 1) * TILE_RENDER_SIZE).minus(offset);

        // Row-major sheet lookup: with 8 columns, index 10 is column 2, row 1, giving source
        // pixels (32,16) to (48,32).
        XY tilePos = new XY(tile % cols, tile / cols);
        XY source1 = new XY(tilePos.x() * TILE_SIZE, tilePos.y() * TILE_SIZE);
        XY source2 = new XY((tilePos.x() + 1) * TILE_SIZE, (tilePos.y() + 1) * TILE_SIZE);

        g.drawImage(tileSheet,
                dest1.x(), dest1.y(), dest2.x(), dest2.y(),
                source1.x(), source1.y(), source2.x(), source2.y(), null);
    }

}

package com.garlabex.games.ld.tenseconds.level;

import com.garlabex.games.ld.tenseconds.level.item.Item;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 16x16 tiles and the items standing in them. Sub-coordinates outside 0 to 15 read as 0 and are
 * not written.
 */
public class LevelChunk {

    public static final int SIZE = 16;

    private short[][] tiles = new short[SIZE][SIZE];
    private List<Item> items = new ArrayList<Item>();

    public short getTile(int x, int y) {
        if (inside(x, y)) {
            return tiles[y][x];
        }
        return 0;
    }

    public void setTile(int x, int y, short tile) {
        if (inside(x, y)) {
            tiles[y][x] = tile;
        }
    }

    private boolean inside(int x, int y) {
        return x >= 0 && x < SIZE && y >= 0 && y < SIZE;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * Removes the items whose tile is the given world tile.
     */
    public void removeItemsAt(XY tile) {
        items.removeIf(item -> item.getTilePos().equals(tile));
    }

    /**
     * Format: 16 lines of 16 comma-separated tile ids, row by row, then the item count, then one
     * line per item. No newline after the last line; Level.save writes it.
     */
    public void save(OutputStreamWriter out) throws IOException {
        for (int y=0; y<SIZE; y++) {
            for (int x=0; x<SIZE; x++) {
                out.write(Short.toString(tiles[y][x]));
                out.write(x < SIZE - 1 ? "," : "\n");
            }
        }
        out.write(Integer.toString(items.size()));
        for (Item item : items) {
            out.write("\n");
            item.save(out);
        }
    }

    public static LevelChunk load(Scanner s) {
        LevelChunk chunk = new LevelChunk();
        for (int y=0; y<SIZE; y++) {
            for (int x=0; x<SIZE; x++) {
                chunk.tiles[y][x] = s.nextShort();
            }
        }
        int itemCount = s.nextInt();
        for (int i=0; i<itemCount; i++) {
            chunk.items.add(Item.load(s));
        }
        return chunk;
    }
}

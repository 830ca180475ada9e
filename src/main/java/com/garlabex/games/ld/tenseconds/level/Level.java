/*
 * Stores a tile map as a hash of fixed-size chunks keyed by chunk coordinate, each chunk holding
 * tiles and items. Tile reads, writes and item placement split a tile coordinate into chunk and
 * in-chunk parts. Tile ids index the solid and deadly tables, with 0 meaning empty. save writes
 * the format load parses: a chunk count, then for each chunk an "x,y" line followed by that
 * chunk's own data.
 */
package com.garlabex.games.ld.tenseconds.level;

import com.garlabex.games.ld.tenseconds.Player;
import com.garlabex.games.ld.tenseconds.level.item.Item;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * A level
 */
public class Level {

    /**
     * Only chunks in this map exist; positions in missing chunks read as tile 0, and writes or
     * items there are dropped.
     */
    private Map<XY, LevelChunk> chunks = new HashMap<XY, LevelChunk>();
    /**
     * Indexed by tile id minus one; isSolid treats ids past the end as solid.
     */
    private boolean[] solid = new boolean[]{
            true, false, false, false, false, false, false, false,
            true, true, true, false, false, false, true, false,
            true, true, false, false, false, false, false, false,
            false, false, false, true, true, true, true, true,
            true, false};
    /**
     * Same indexing as solid; isDeadly treats ids past the end as not deadly.
     */
    private boolean[] deadly = new boolean[]{
            false, false, false, false, false, false, false, false,
            false, false, false, false, false, false, false, false,
            false, false, false, false, false, false, false, false,
            true, true, true};
    
    public Level(InputStream in) {
        try {
            load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public short get(int x, int y) {
        // Division picks the chunk and the remainder picks the cell inside it; e.g. x = 2*SIZE+3
        // gives chunk 2, cell 3.
        int chunkX = x / LevelChunk.SIZE;
        int chunkY = y / LevelChunk.SIZE;
        LevelChunk chunk = chunks.get(new XY(chunkX, chunkY));
        if (chunk != null) {
            int subX = x % LevelChunk.SIZE;
            int subY = y % LevelChunk.SIZE;
            return chunk.getTile(subX, subY);
        }
        return 0;
    }

    public void set(int x, int y, short tile) {
        int chunkX = x / LevelChunk.SIZE;
        int chunkY = y / LevelChunk.SIZE;
        LevelChunk chunk = chunks.get(new XY(chunkX, chunkY));
        if (chunk != null) {
            int subX = x % LevelChunk.SIZE;
            int subY = y % LevelChunk.SIZE;
            chunk.setTile(subX, subY, tile);
        }
    }

    public void addItem(Item item) {
        // What chunk is this item in?
        XY tPos = item.getTilePos();
        XY chunkPos = tPos.divide(LevelChunk.SIZE);
        LevelChunk chunk = chunks.get(chunkPos);
        if (chunk != null) {
            chunk.getItems().add(item);
            System.out.println("Adding item to chunk " + chunkPos);
        }
    }

    public void save(OutputStreamWriter out) throws IOException {
        // chunks
        out.write(Integer.toString(chunks.size()) + "\n");

        // HashMap order is unspecified, so chunk order in the file may differ between saves; load
        // does not depend on it.
        for (XY pos : chunks.keySet()) {
            out.write(Integer.toString(pos.x()));
            out.write(",");
            out.write(Integer.toString(pos.y()));
            out.write("\n");
            chunks.get(pos).save(out);
            out.write("\n");
        }
    }

    public void load(InputStream in) throws IOException {
        // Splitting on commas and on either line-ending style lets nextInt read the count line,
        // the "x,y" lines and files saved on either platform.
        Scanner s = new Scanner(in).useDelimiter(",|\n|\r\n");
        int chunkCount = s.nextInt();
        for (int i=0; i<chunkCount; i++) {
            int x = s.nextInt();
            int y = s.nextInt();
            XY xy = new XY(x, y);
            // LevelChunk.load reads from the same Scanner, so it must consume exactly its own
            // chunk's tokens for the next x,y pair to line up.
            chunks.put(xy, LevelChunk.load(s));
        }
    }

    /**
     * Start is inclusive and end exclusive on both axes; e.g. start (0,0) and end (2,1) check only
     * chunks (0,0) and (1,0).
     */
    public List<XY> getChunksBetween(XY start, XY end) {
        List<XY> result = new ArrayList<XY>();
        for (int x=start.x(); x<end.x(); x++) {
            for (int y=start.y(); y<end.y(); y++) {
                XY ch = new XY(x, y);
                if (chunks.containsKey(ch)) {
                    result.add(ch);
                }
            }
        }
        return result;
    }

    public LevelChunk getChunk(XY ch) {
        return chunks.get(ch);
    }

    public void updateItems(boolean gravityIsDown, int time, int width, int height, Player player) {
        // Find all items on screen
        List<XY> chunkList = getChunksBetween(new XY(0, 0), new XY(width, height).divide(LevelRenderer.TILE_RENDER_SIZE));
        // Fall
        for (XY ch : chunkList) {
            LevelChunk chunk = chunks.get(ch);
            for (Item item : chunk.getItems()) {
                // Each item falls before it ticks within the same pass.
                item.fall(this, gravityIsDown);
                item.tick(this, time, player);
            }
        }

    }

    public boolean isDeadly(XY xy) {
        short t = get(xy.x(), xy.y());
        // t-1 maps the id to a table index; id 0 fails t > 0, so empty tiles are not deadly. E.g.
        // id 25 reads deadly[24], which is true.
        if ((t-1) < deadly.length && t > 0) {
            return deadly[t-1];
        }
        return false;
    }

    public boolean isSolid(XY xy) {
        short t = get(xy.x(), xy.y());
        // Unlike isDeadly, id 0 falls through to true, and missing chunks also return 0, so space
        // outside loaded chunks counts as solid. Id 1 reads solid[0] (true); id 2 reads solid[1]
        // (false).
        if ((t-1) < solid.length && t > 0) {
            return solid[t-1];
        }
        return true;
    }

    public void removeItemsAt(XY pt) {
        int subX = pt.x() % LevelChunk.SIZE;
        int subY = pt.y() % LevelChunk.SIZE;
        // Every chunk receives the same level coordinate unchanged.
        for (XY ch : chunks.keySet()) {
            chunks.get(ch).removeItemsAt(pt);
        }
    }
}

/*
 * Checks the level file format and the tile rules on the shipped level.dat. Saving must reproduce
 * the file's lines, and a saved level must reload and save again unchanged.
 */
package com.garlabex.games.ld.tenseconds.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class LevelTest {

    private static Level shipped() {
        return new Level(LevelTest.class.getResourceAsStream("/level.dat"));
    }

    private static String save(Level level) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStreamWriter writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        level.save(writer);
        writer.flush();
        // The writer buffers, so without the flush the bytes read back would come up short.
        return out.toString(StandardCharsets.UTF_8);
    }

    private static List<String> sortedLines(String text) {
        // Arrays.asList gives a fixed-size list backed by the array, which Collections.sort can
        // still reorder in place.
        List<String> lines = Arrays.asList(text.split("\n"));
        Collections.sort(lines);
        return lines;
    }

    /**
     * Saved chunks come in the chunk map's order, so the lines are compared sorted.
     */
    @Test
    public void shippedLevelSavesAsItIsReadIn() throws IOException {
        String text;
        try (InputStream in = LevelTest.class.getResourceAsStream("/level.dat")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String saved = save(shipped());
        // LevelChunk.save stops without a newline, so the final one must come from Level.save.
        assertTrue(saved.endsWith("\n"));
        assertEquals(sortedLines(text), sortedLines(saved));
        Level reloaded = new Level(new ByteArrayInputStream(saved.getBytes(StandardCharsets.UTF_8)));
        // This comparison is exact, so a reloaded level must write its chunks in the same order.
        assertEquals(saved, save(reloaded));
    }

    @Test
    public void tileRulesAtTheTableEdgesAndOutsideTheChunks() {
        Level level = shipped();
        short[] ids = {0, 1, 2, 25, 27, 28, 34, 35};
        // Entry i of ids, solid and deadly go together: 0 and 28 are solid, 25 and 27 are deadly,
        // and 2 and 34 are neither.
        boolean[] solid = {true, true, false, false, false, true, false, true};
        boolean[] deadly = {false, false, false, true, true, false, false, false};
        for (int i=0; i<ids.length; i++) {
            level.set(5, 5, ids[i]);
            assertEquals(ids[i], level.get(5, 5));
            assertEquals("solid " + ids[i], solid[i], level.isSolid(new XY(5, 5)));
            assertEquals("deadly " + ids[i], deadly[i], level.isDeadly(new XY(5, 5)));
        }
        // Outside any chunk, and left of or above the level, where the camera looks at the start.
        level.set(100, 5, (short) 2);
        // The set at column 100 is dropped and reads there give 0, yet that tile still counts as
        // solid.
        assertEquals(0, level.get(100, 5));
        assertTrue(level.isSolid(new XY(100, 5)));
        level.set(-1, 5, (short) 2);
        assertEquals(0, level.get(-1, 5));
        assertEquals(0, level.get(-20, -3));
        assertFalse(level.isDeadly(new XY(-1, -1)));
    }
}

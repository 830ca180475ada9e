/*
 * Creates items with Item.createItem from a cell and a tile, then ticks them against the shipped
 * level and a Player: a prop falls both ways, an anvil is picked up, a box is pushed, and a
 * creature patrols and kills.
 */
package com.garlabex.games.ld.tenseconds.level.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlabex.games.ld.tenseconds.Player;
import com.garlabex.games.ld.tenseconds.level.Level;
import com.garlabex.games.ld.tenseconds.level.XY;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Items in the shipped level, made as level.dat and the editor make them.
 */
public class ItemTest {

	private final Level level = new Level(ItemTest.class.getResourceAsStream("/level.dat"));

	@Test
	public void itemsFallWithGravity() {
		Item prop = Item.createItem(new XY(0, 0), new XY(12, 8));
		for (int i = 0; i < 40; i++)
			prop.fall(level, true);
		// The prop rests on floor row 12 at row 11 and, with gravity up, under ceiling row 4 at
		// row 5.
		assertEquals(new XY(12, 11), prop.getTilePos());
		for (int i = 0; i < 60; i++)
			prop.fall(level, false);
		assertEquals(new XY(12, 5), prop.getTilePos());
	}

	@Test
	public void collectableIsPickedUpOnTouchAndPushableIsPushed() {
		Player player = new Player(9, 11, 11, 5);
		for (int i = 0; i < 10; i++)
			player.fall(level, true);
		// Cell (4, 1), the one EditorTest picks for an anvil, is placed on the player's own tile,
		// so one tick collects it.
		Item anvil = Item.createItem(new XY(4, 1), new XY(9, 11));
		anvil.tick(level, 33, player);
		assertEquals(1, player.getItems().size());
		assertEquals("anvil", player.getItems().get(0).getName());

		Item box = Item.createItem(new XY(0, 2), new XY(10, 11));
		player.move(level, new XY(26, 0));
		for (int i = 0; i < 20; i++) {
			box.tick(level, 33, player);
			player.move(level, new XY(2, 0));
		}
		assertEquals(new XY(11, 11), box.getTilePos());
	}

	@Test
	public void creatureTurnsAtTheWallsAndKillsThePlayer() {
		Item creature = Item.createItem(new XY(1, 3), new XY(2, 11));
		Player player = new Player(8, 11, 11, 5);
		Set<Integer> columns = new HashSet<Integer>();
		for (int i = 0; i < 400; i++) {
			creature.tick(level, 33, player);
			columns.add(creature.getTilePos().x());
		}
		assertTrue(columns.contains(1) && columns.contains(3));
		// The creature keeps to exactly columns 1 to 3, turning back before it leaves them.
		assertEquals(3, columns.size());

		player.setTilePos(creature.getTilePos().copy());
		creature.tick(level, 33, player);
		// Meeting the creature sends the player to its respawn tile (11, 5).
		assertEquals(new XY(11, 5), player.getTilePos());
	}
}

/*
 * Calls Player.fall and Player.move directly, one call per tick, against the shipped level, then
 * checks the tile the player ends on.
 */
package com.garlabex.games.ld.tenseconds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlabex.games.ld.tenseconds.level.Level;
import com.garlabex.games.ld.tenseconds.level.XY;

import org.junit.Test;

/**
 * The player in the shipped level: floor row 12, ceiling row 4, the pen wall in column 4 and the
 * deadly tile (20,11).
 */
public class PlayerTest
{
	private final Level level=new Level(PlayerTest.class.getResourceAsStream("/level.dat"));
	
	private void fall(Player player, boolean down, int ticks)
	{
		for(int i=0; i<ticks; i++)
			player.fall(level, down);
	}
	
	@Test
	public void landsJumpsAndFallsToTheCeilingWhenGravityFlips()
	{
		// The last two arguments, (11, 5), are where the deadly tile sends the player, as the
		// second test shows.
		Player player=new Player(6, 8, 11, 5);
		fall(player, true, 40);
		assertEquals(new XY(6, 11), player.getTilePos());
		
		player.jump(true);
		fall(player, true, 10);
		assertTrue(player.getTilePos().y() < 10);
		fall(player, true, 40);
		assertEquals(new XY(6, 11), player.getTilePos());
		
		fall(player, false, 40);
		// With gravity up, the player rests just below the ceiling row 4, at row 5.
		assertEquals(new XY(6, 5), player.getTilePos());
	}
	
	@Test
	public void wallStopsAndDeadlyTileRespawns()
	{
		Player player=new Player(5, 11, 11, 5);
		for(int i=0; i<20; i++)
			player.move(level, new XY(-3, 0));
		// Twenty steps of -3 cannot carry the player from column 5 into the pen wall in column 4.
		assertEquals(new XY(5, 11), player.getTilePos());
		
		player=new Player(19, 11, 11, 5);
		for(int i=0; i<20; i++)
			player.move(level, new XY(3, 0));
		assertEquals(new XY(11, 5), player.getTilePos());
	}
}

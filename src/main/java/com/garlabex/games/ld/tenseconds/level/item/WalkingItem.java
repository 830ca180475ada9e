/*
 * Controls a hazard that walks one unit per tick and turns when blocked or at random, with a 1 in
 * 1000 chance per tick. It kills the player when the player's tile matches its own tile or the
 * tile below it.
 */
package com.garlabex.games.ld.tenseconds.level.item;

import com.garlabex.games.ld.tenseconds.Player;
import com.garlabex.games.ld.tenseconds.level.Level;
import com.garlabex.games.ld.tenseconds.level.XY;

import java.util.Random;

public class WalkingItem extends Item {

	private final XY baseSpritePos;
	private boolean left = true;
	private Random random;

	public WalkingItem(XY spritePos, XY position) {
		super(spritePos, position);
		this.baseSpritePos = spritePos;
		random = new Random();
	}

	@Override
	public void tick(Level level, long time, Player player) {
		boolean hit;
		if (left) {
			hit = move(level, new XY(-1, 0));
		} else {
			hit = move(level, new XY(1, 0));
		}
		// A blocked move is already rolled back, so turning lets the item retry in the other
		// direction.
		if (hit || random.nextInt(1000) == 0) {
			left = !left;
		}

		if (player.getTilePos().equals(tilePos) || player.getTilePos().equals(tilePos.plus(new XY(0, 1)))) {
			player.kill();
		}

		// This is recomputed from the base each tick so the sprite never drifts: facing left uses
		// the base column, and facing right uses the column one to its left.
		spritePos = baseSpritePos.minus(left ? new XY(0, 0) : new XY(1, 0));
	}

}

/*
 * Handles items the player shoves sideways, using the same contact box as collectables.
 */
package com.garlabex.games.ld.tenseconds.level.item;

import com.garlabex.games.ld.tenseconds.Player;
import com.garlabex.games.ld.tenseconds.level.Level;
import com.garlabex.games.ld.tenseconds.level.XY;

public class PushableItem extends Item {

	private XY baseSpritePos;

	public PushableItem(XY spritePos, XY position) {
		super(spritePos, position);
		this.baseSpritePos = spritePos;
	}

	@Override
	public void tick(Level level, long time, Player player) {

		XY playerP = player.getTilePos().times(SUB_TILE_RESOLUTION).plus(player.getSubTilePos());
		XY itemP = getTilePos().plus(new XY(0, 1)).times(SUB_TILE_RESOLUTION).plus(subPos);

		XY delta = playerP.minus(itemP);

		if (between(delta.y(), -32, 0) && between(delta.x(), -8, 40)) {
			// When the player is left of the item's midpoint, it moves right by 2, and when the
			// player is right of it, it moves left. At exactly 16 it stays put, and move undoes
			// any step into solid tiles.
			if (delta.x() < 16) {
				move(level, new XY(2, 0));
			} else if (delta.x() > 16) {
				move(level, new XY(-2, 0));
			} 
		}
	}

}

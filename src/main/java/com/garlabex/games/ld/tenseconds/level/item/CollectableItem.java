/*
 * Handles items the player picks up by walking into them. tick compares player and item positions
 * in sub-tile units, and on contact plays the pickup sound, flags the item and hands it to the
 * player. After that, tick and paint do nothing, while paintIcon still draws the sprite at a given
 * screen spot. The name comes from the sprite column, and the third constructor argument is
 * ignored.
 */
package com.garlabex.games.ld.tenseconds.level.item;

import com.garlabex.games.ld.tenseconds.Player;
import com.garlabex.games.ld.tenseconds.level.Level;
import com.garlabex.games.ld.tenseconds.level.XY;
import com.garlabex.games.ld.tenseconds.sound.SFX;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class CollectableItem extends Item {

	private String name;
	private boolean pickedUp = false;

	public CollectableItem(XY spritePos, XY position, String nameUnused) {
		super(spritePos, position);

		// Sprite columns 0 to 4 select a name; any other column leaves name null.
		switch (spritePos.x()) {
		case 0:
			this.name = "spanner";
			break;
		case 1:
			this.name = "dark matter";
			break;
		case 2:
			this.name = "space-wire";
			break;
		case 3:
			this.name = "hammer";
			break;
		case 4:
			this.name = "anvil";
			break;
		default:
			break;
		}
	}

	@Override
	public void tick(Level level, long time, Player player) {
		if (pickedUp) {
			return;
		}
		XY playerP = player.getTilePos().times(SUB_TILE_RESOLUTION).plus(player.getSubTilePos());
		// The item is measured from one tile below its tile. Example: item tile (3,4) with zero
		// subPos gives (96,160); a player at (100,150) gives delta (4,-10), which is inside both
		// ranges.
		XY itemP = getTilePos().plus(new XY(0, 1)).times(SUB_TILE_RESOLUTION).plus(subPos);
		XY delta = playerP.minus(itemP);
		if (between(delta.y(), -32, 0) && between(delta.x(), -8, 40)) {
			SFX.playSound(SFX.Sound.PICKUP);
			// The flag is set before player.pickup so later ticks return early and the pickup
			// happens only once.
			this.pickedUp = true;
			player.pickup(this);
		}
	}

	@Override
	public void paint(Graphics g, XY offset, XY chunkOffset, BufferedImage img) {
		if (!pickedUp)
			super.paint(g, offset, chunkOffset, img);
	}

	public void paintIcon(Graphics g, XY pos, BufferedImage img) {
		XY spritePos1 = spritePos.times(SPRITE_SIZE);
		XY spritePos2 = spritePos1.plus(new XY(SPRITE_SIZE, SPRITE_SIZE));
		// The icon is one tile (32 units) square, scaled from the sprite cell.
		XY pos2 = pos.plus(new XY(SUB_TILE_RESOLUTION, SUB_TILE_RESOLUTION));
		g.drawImage(img, pos.x(), pos.y(), pos2.x(), pos2.y(), spritePos1.x(), spritePos1.y(), spritePos2.x(), spritePos2.y(), null);
	}

	public String getName() {
		return name;
	}
}

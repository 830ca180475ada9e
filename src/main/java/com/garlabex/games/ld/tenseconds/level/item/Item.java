/*
 * Provides the base for level objects placed by a tile coordinate plus a sub-tile offset kept in
 * 0..31, drawn from the sprite-sheet cell at spritePos. move adds to the offset, carries any
 * overflow into the tile coordinate and rolls back if an overlapped tile is solid. fall builds on
 * move to apply gravity through a per-item velocity. save writes four integers, and load reads
 * four back and passes them to createItem, which picks the subclass from the sprite row. The base
 * tick does nothing, and subclasses override it.
 */
package com.garlabex.games.ld.tenseconds.level.item;

import com.garlabex.games.ld.tenseconds.Player;
import com.garlabex.games.ld.tenseconds.level.Level;
import com.garlabex.games.ld.tenseconds.level.XY;
import com.garlabex.games.ld.tenseconds.sound.SFX;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Scanner;

public abstract class Item {

	/**
	 * Size of one cell on the sprite sheet.
	 */
	protected static final float SPRITE_SIZE = 16;
	/**
	 * Size of one tile in screen and movement units, and the range of the sub-tile offset.
	 */
	protected static final int SUB_TILE_RESOLUTION = 32;

	protected XY spritePos;
	protected XY chunkPos = new XY();
	protected XY tilePos;
	protected XY subPos;

	private float velocity = 0;

	public Item(XY spritePos, XY position) {
		this.spritePos = spritePos;
		this.tilePos = position;
		subPos = new XY();
	}

	public void paint(Graphics g, XY offset, XY chunkOffset, BufferedImage img) {
		XY spritePos1 = spritePos.times(SPRITE_SIZE);
		XY spritePos2 = spritePos1.plus(new XY(SPRITE_SIZE, SPRITE_SIZE));
		// Example: tile (2,1), subPos (5,0) and a zero offset put the sprite at (69,32) to
		// (101,64).
		XY pos = tilePos.times(SUB_TILE_RESOLUTION).minus(offset).plus(subPos);
		XY pos2 = pos.plus(new XY(SUB_TILE_RESOLUTION, SUB_TILE_RESOLUTION));
		g.drawImage(img, pos.x(), pos.y(), pos2.x(), pos2.y(), spritePos1.x(), spritePos1.y(), spritePos2.x(), spritePos2.y(), null);
	}

	public void tick(Level level, long time, Player player) {
	}

	/**
	 * Both bounds are inclusive.
	 */
	protected boolean between(int value, int min, int max) {
		return value >= min && value <= max;
	}

	/**
	 * Returns true when blocked. The position is snapshotted first because the loops change
	 * tilePos in place, for example subPos.x 30 plus 5 becomes 3 with tile x plus 1.
	 */
	public boolean move(Level level, XY xy) {
		XY oldSubPos = subPos.copy();
		XY oldTilePos = tilePos.copy();
		subPos = subPos.plus(xy);
		while (subPos.x() >= SUB_TILE_RESOLUTION) {
			subPos.x(subPos.x() - SUB_TILE_RESOLUTION);
			tilePos.x(tilePos.x() + 1);
		}
		while (subPos.x() < 0) {
			subPos.x(subPos.x() + SUB_TILE_RESOLUTION);
			tilePos.x(tilePos.x() - 1);
		}
		while (subPos.y() >= SUB_TILE_RESOLUTION) {
			subPos.y(subPos.y() - SUB_TILE_RESOLUTION);
			tilePos.y(tilePos.y() + 1);
		}
		while (subPos.y() < 0) {
			subPos.y(subPos.y() + SUB_TILE_RESOLUTION);
			tilePos.y(tilePos.y() - 1);
		}
		if (testCollision(level)) {
			subPos = oldSubPos;
			tilePos = oldTilePos;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A non-zero offset means the item spans into the tile to the right or below, so those tiles
	 * are tested as well, and the diagonal tile too when both offsets are non-zero.
	 */
	private boolean testCollision(Level level) {
		boolean result = false;

		result = result || level.isSolid(tilePos);
		if (subPos.x() > 0) {
			result = result || level.isSolid(tilePos.plus(new XY(1, 0)));
			if (subPos.y() > 0) {
				result = result || level.isSolid(tilePos.plus(new XY(1, 1)));
			}
		}
		if (subPos.y() > 0) {
			result = result || level.isSolid(tilePos.plus(new XY(0, 1)));
		}
		return result;
	}

	/**
	 * down picks the gravity direction. The method returns true only when the item is stopped
	 * while moving along gravity; hitting a ceiling resets velocity but returns false. An impact
	 * faster than 8 units per tick plays the tick sound.
	 */
	public boolean fall(Level level, boolean down) {
		float acceleration = Player.ACCELERATION_DUE_TO_GRAVITY * (down ? 1 : -1);
		velocity += acceleration;
		boolean hit = move(level, new XY(0, velocity));
		boolean onGround = hit && (down ? velocity > 0 : velocity < 0);
		if (hit) {
			if (velocity > 8 || velocity < -8) {
				SFX.playSound(SFX.Sound.TICK);
			}
			velocity = 0;
		}
		return onGround;
	}

	public XY getTilePos() {
		return tilePos;
	}

	public void setTilePos(XY tilePos) {
		this.tilePos = tilePos;
	}

	public XY getChunkPos() {
		return chunkPos;
	}

	/**
	 * No separator or line end follows the four values.
	 */
	public void save(OutputStreamWriter os) throws IOException {
		os.write(spritePos.x() + "," + spritePos.y() + "," + tilePos.x() + "," + tilePos.y());
	}

	public static Item load(Scanner s) {
		int sx = s.nextInt();
		int sy = s.nextInt();
		int tx = s.nextInt();
		int ty = s.nextInt();

		return createItem(new XY(sx, sy), new XY(tx, ty));
	}

	/**
	 * Rows 1 to 3 map to their classes, and anything else becomes a PropItem.
	 */
	public static Item createItem(XY spritePos, XY tilePos) {
		Class<? extends Item> itemType = getItemType(spritePos);
		if (itemType == CollectableItem.class) {
			return new CollectableItem(spritePos, tilePos, "steve");
		} else if (itemType == PushableItem.class) {
			return new PushableItem(spritePos, tilePos);
		} else if (itemType == WalkingItem.class) {
			return new WalkingItem(spritePos, tilePos);
		} else {
			return new PropItem(spritePos, tilePos);
		}
	}

	/**
	 * Row 0 maps to prop, 1 to collectable and 2 to pushable; every other row, including negative
	 * ones, maps to walking.
	 */
	private static Class<? extends Item> getItemType(XY spritePos) {
		int y = spritePos.y();
		if (y == 0) {
			return PropItem.class;
		} else if (y == 1) {
			return CollectableItem.class;
		} else if (y == 2) {
			return PushableItem.class;
		} else {
			return WalkingItem.class;
		}
	}

}

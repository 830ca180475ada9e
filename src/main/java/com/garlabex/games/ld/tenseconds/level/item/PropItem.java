/*
 * Scenery that keeps the inherited drawing and movement and the empty tick.
 */
package com.garlabex.games.ld.tenseconds.level.item;

import com.garlabex.games.ld.tenseconds.level.XY;

public class PropItem extends Item {

	public PropItem(XY spritePos, XY position) {
		super(spritePos, position);
	}
}

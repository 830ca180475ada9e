/*
 * Tracks the player as a tile plus a sub-tile offset in 32 units per tile, along with vertical
 * velocity, walk animation and carried items. GamePanel calls move for walking, fall every tick
 * and jump only when fall reported landing. Collisions and deaths are resolved against Level.
 */
package com.garlabex.games.ld.tenseconds;

import com.garlabex.games.ld.tenseconds.level.Level;
import com.garlabex.games.ld.tenseconds.level.XY;
import com.garlabex.games.ld.tenseconds.level.item.CollectableItem;
import com.garlabex.games.ld.tenseconds.sound.SFX;

import java.util.ArrayList;
import java.util.List;

public class Player
{
	public static final int SUB_TILE_RESOLUTION = 32;
	public static final float ACCELERATION_DUE_TO_GRAVITY = 0.9f;
	private static final float JUMP_VELOCITY = -14.5f;
	
	private final XY respawnPoint;
	XY tilePos = new XY();
	XY subTilePos = new XY();
	float velocity = 0.0f;
	
	private boolean goingLeft=false;
	
	private int walkSubCycle=0;
	private int walkCycle=0;

	private List<CollectableItem> items=new ArrayList<CollectableItem>();
	
	public Player(int x, int y, int rx, int ry)
	{
		this.tilePos.x(x);
		this.tilePos.y(y);
		this.respawnPoint=new XY(rx,ry);
	}

	public XY getTilePos()
	{
		return tilePos;
	}

	public void setTilePos(XY tilePos)
	{
		this.tilePos = tilePos;
	}

	public XY getSubTilePos()
	{
		return subTilePos;
	}

	public void setSubTilePos(XY subTilePos)
	{
		this.subTilePos = subTilePos;
	}

	/**
	 * Returns true when a vertical step hits a solid tile, in which case the offset is clamped to
	 * that tile's edge, or when the final tile is solid, in which case the old position is
	 * restored. Horizontal tile crossings are checked only at the final tile.
	 */
	public boolean move(Level level,XY xy)
	{
		XY oldSubTilePos=subTilePos;
		XY oldTilePos=tilePos;

		if(xy.x()<0)
		{
			goingLeft=true;
			walkSubCycle++;
		}
		else if(xy.x()>0)
		{
			goingLeft=false;
			walkSubCycle++;
		}
		
		// Every fifth call with a horizontal move advances walkCycle through 0 to 3.
		if(walkSubCycle>4)
		{
			walkSubCycle=0;
			walkCycle=(walkCycle+1)%4;
		}
		
		subTilePos=subTilePos.plus(xy);
		
		// Example: sub-x 34 becomes 2 and tile x rises by 1; exactly 32 is left in place.
		while(subTilePos.x()>SUB_TILE_RESOLUTION)
		{
			subTilePos.x(subTilePos.x()-SUB_TILE_RESOLUTION);
			tilePos=tilePos.plus(new XY(1,0));
			System.out.println(tilePos);
		}

		while(subTilePos.x()<0)
		{
			subTilePos.x(subTilePos.x()+SUB_TILE_RESOLUTION);
			tilePos=tilePos.plus(new XY(-1,0));
			System.out.println(tilePos);
		}
		
		while(subTilePos.y()>SUB_TILE_RESOLUTION)
		{
			subTilePos.y(subTilePos.y()-SUB_TILE_RESOLUTION);
			XY newTilePos=tilePos.plus(new XY(0,1));
			if(level.isSolid(newTilePos))
			{
				subTilePos.y(SUB_TILE_RESOLUTION);
				return true;
			}
			tilePos=newTilePos;
		}

		while(subTilePos.y()<0)
		{
			subTilePos.y(subTilePos.y()+SUB_TILE_RESOLUTION);
			XY newTilePos=tilePos.plus(new XY(0,-1));
			if(level.isSolid(newTilePos))
			{
				subTilePos.y(0);
				return true;
			}
			tilePos=newTilePos;
		}
		
		// A deadly tile sends the player to the respawn point before the solid check.
		if(level.isDeadly(tilePos))
			kill();
		
		if(level.isSolid(tilePos))
		{
			subTilePos=oldSubTilePos;
			tilePos=oldTilePos;
			return true;
		}
		return false;
	}

	public void kill()
	{
		SFX.playSound(SFX.Sound.DEATH);
		tilePos=respawnPoint;
		subTilePos=new XY(0,0);
	}

	/**
	 * Returns true only if the move was blocked while heading toward the current gravity; hitting
	 * a ceiling also zeroes velocity but doesn't count as ground.
	 */
	public boolean fall(Level level, boolean down)
	{
		float acceleration = ACCELERATION_DUE_TO_GRAVITY*(down?1:-1);
		velocity+=acceleration;
		boolean hit = move(level,new XY(0,velocity));
		boolean onGround = hit && (down ? velocity > 0 : velocity < 0);
		
		if(hit)
			velocity=0;
		return onGround;
	}
	
	public XY getScreenPos()
	{
		return tilePos.times(SUB_TILE_RESOLUTION).plus(subTilePos);
	}

	public void jump(boolean up)
	{
		velocity=up?JUMP_VELOCITY:-JUMP_VELOCITY;
	}

	/**
	 * The frame is walkCycle, plus 4 when gravity is up, plus 8 when facing right, giving 0 to 15.
	 */
	public int getFrame(boolean gravDown)
	{
		int index = walkCycle;
		if(!gravDown)
			index+=4;
		if(!goingLeft)
			index+=8;
		return index;
	}

	public void pickup(CollectableItem item)
	{
		items.add(item);
	}

	public List<CollectableItem> getItems()
	{
		return items;
	}
}

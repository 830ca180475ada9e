/*
 * Runs the whole game inside one panel. A timer thread calls tick with the elapsed milliseconds.
 * tick advances the ten-second gravity-flip clock, moves the player from keyboard input, steps the
 * scripted story, checks item hand-ins at the engineering bay and then requests a repaint.
 * paintComponent runs on the Swing thread and reads the same fields. It eases the camera toward
 * the player and draws the stars, the level, the items, the player sprite, the HUD and the editor
 * overlay. The constructor loads the level, images, sounds and font that painting relies on.
 */
package com.garlabex.games.ld.tenseconds;

import com.garlabex.games.ld.tenseconds.control.Keyboard;
import com.garlabex.games.ld.tenseconds.control.Mouse;
import com.garlabex.games.ld.tenseconds.editor.Editor;
import com.garlabex.games.ld.tenseconds.level.Level;
import com.garlabex.games.ld.tenseconds.level.LevelRenderer;
import com.garlabex.games.ld.tenseconds.level.XY;
import com.garlabex.games.ld.tenseconds.level.item.CollectableItem;
import com.garlabex.games.ld.tenseconds.sound.Music;
import com.garlabex.games.ld.tenseconds.sound.SFX;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class GamePanel extends JPanel
{
	/**
	 * Sub-tile units per millisecond: at a 33 ms tick, (int)(0.1*33)=3 units, so crossing a
	 * 32-unit tile takes about 11 ticks.
	 */
	private static final float WALK_SPEED = 0.1F;
	
	/**
	 * Starts on tile (6,11) and respawns on tile (11,5) when killed.
	 */
	private Player player=new Player(6, 11, 11, 5);
	
	private LevelRenderer renderer = new LevelRenderer();
	private Level level;
	
	private Keyboard keyboard = new Keyboard();
	
	private BufferedImage tileSheet;
	private BufferedImage spriteSheet;
	private BufferedImage otherSprites;
	
	private boolean gravityIsDown=true;
	
	/**
	 * Milliseconds since the last gravity flip; it also drives the HUD countdown arc.
	 */
	private int flipTime = 0;
	
	private Editor editor;
	private boolean editorEnabled;
	private Mouse mouse=new Mouse();
	/**
	 * Camera offset in pixels; it stays null until the first paint, which snaps it straight onto
	 * the player.
	 */
	private XY offset;
	/**
	 * Offset at the previous paint; paintStars uses it to find how far the camera moved.
	 */
	private XY oldOffset=new XY();
	private List<XY> stars;
	private Text text;
	/**
	 * Steps 0 to 18 show dialogue, steps 7 and 8 wait for the player to reach the bay, and 19
	 * onward is free play; storyTimer holds the milliseconds left before the next step.
	 */
	private int storyStep = 0;
	private int storyTimer = 3200;
	/**
	 * Tile where the player is briefed and hands in items.
	 */
	private XY engineeringBay=new XY(37, 10);
	private boolean playerFrozen=true;
	private int giveInItemTimer=0;
	private String giveInItemResponse="";
	/**
	 * Matched against CollectableItem.getName at hand-in; the game ends once it is empty.
	 */
	private Set<String> itemsLeft=new HashSet<String>();
	private Music music;
	/**
	 * Set once every item is handed in; it stops the gravity flips and hides the countdown arc.
	 */
	private boolean fixed = false;
	private int soundClearTimer=0;
	
	public GamePanel(boolean editorEnabled)
	{
		itemsLeft.add("spanner");
		itemsLeft.add("hammer");
		itemsLeft.add("space-wire");
		itemsLeft.add("dark matter");
		itemsLeft.add("anvil");
		
		this.editorEnabled=editorEnabled;
		addKeyListener(keyboard);
		setFocusable(true);
		requestFocus();
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		stars=new ArrayList<XY>();
		
		level=new Level(GamePanel.class.getResourceAsStream("/level.dat"));
		renderer.setLevel(level);
		
		try
		{
			tileSheet = ImageIO.read(getResource("/tileSheet.png"));
			spriteSheet = ImageIO.read(getResource("/spriteSheet.png"));
			otherSprites = ImageIO.read(getResource("/otherSprites.png"));
			BufferedImage font = ImageIO.read(getResource("/text.png"));
			
			
			renderer.setImages(tileSheet, otherSprites);
			
			SFX.addSound(SFX.Sound.JUMP, getResource("/jump.wav"));
			SFX.addSound(SFX.Sound.DEATH, getResource("/death.wav"));
			SFX.addSound(SFX.Sound.PICKUP, getResource("/pickup.wav"));
			SFX.addSound(SFX.Sound.VOICE1, getResource("/voice1.wav"));
			SFX.addSound(SFX.Sound.VOICE2, getResource("/voice2.wav"));
			SFX.addSound(SFX.Sound.TICK, getResource("/tick.wav"));
			
			// Glyphs in the font image start at '!' and are 5 pixels wide.
			text = new Text(font, '!', 5);
		}
		catch (IOException e)
		{
			// If a load fails, the images, sounds and text from that point on stay unset.
			e.printStackTrace();
		}
		
		// Created after the images because the editor takes tileSheet and otherSprites.
		if(editorEnabled)
		{
			editor=new Editor(mouse, tileSheet, otherSprites);
			editor.setLevel(level);
		}
	}

	private URL getResource(String s)
	{
		return GamePanel.class.getResource(s);
	}

	public void tick(int time)
	{
		// clear finished sounds every third tick
		if(++soundClearTimer == 3)
		{
			SFX.clear();
			soundClearTimer = 0;
		}
		
		flipTime+=time;
		// Subtracting rather than zeroing keeps the overshoot, so the flips stay on a 10 s cadence
		// (10032 becomes 32). After fixed is set, the clock still runs but gravity stays put.
		if(flipTime>10*1000)
		{
			flipTime-=10*1000;
			if(!fixed)
				gravityIsDown=!gravityIsDown;
		}
		
		if(giveInItemTimer>0)
			giveInItemTimer-=time;
		
		if(!playerFrozen)
		{
			// If both keys are held, 'd' wins.
			if(keyboard.isDown('d'))
				player.move(level, new XY((int)(WALK_SPEED*time),0));
			else if(keyboard.isDown('a'))
				player.move(level, new XY(-(int)(WALK_SPEED*time),0));
		}

		// Gravity applies even while the player is frozen, so they settle during cutscenes; the
		// call returns true only on landing toward the current gravity.
		boolean onGround = player.fall(level,gravityIsDown);
		
		if(!playerFrozen && onGround && keyboard.isDown('w'))
		{
			player.jump(gravityIsDown);
			SFX.playSound(SFX.Sound.JUMP);
		}
		// Editor only: flip gravity by hand and nudge the player one tile toward the new floor.
		if(editorEnabled)
			if(keyboard.isTyped(' '))
			{
				gravityIsDown=!gravityIsDown;
				if(gravityIsDown)
					player.move(level, new XY(0,Player.SUB_TILE_RESOLUTION));
				else
					player.move(level, new XY(0,-Player.SUB_TILE_RESOLUTION));
			}
		// While backtick is held, the tile position is printed every tick.
		if(keyboard.isDown('`'))
			System.out.println(player.getTilePos());
		
		if(keyboard.isTyped('m'))
			if(music != null)
				music.toggle();
		
		// Enter skips the current story wait.
		if(keyboard.isTyped('\n'))
			storyTimer=0;
		
		level.updateItems(gravityIsDown, time, getWidth(), getHeight(),player);
		// Once storyTimer reaches zero or below, each tick raises storyStep and sets the next
		// wait; steps past 19 have no case and just count up to 90.
		if(storyTimer>0)
			storyTimer-=time;
		else if(storyStep < 90)
		{
			storyStep++;
			switch(storyStep)
			{
				case 1:
				case 2:
					storyTimer=3400;
					break;
				case 3:
					storyTimer=3000;
					SFX.playSound(SFX.Sound.VOICE1);
					break;
				case 4:
					storyTimer=2000;
					SFX.playSound(SFX.Sound.VOICE2);
					break;
				case 5:
					storyTimer=4000;
					SFX.playSound(SFX.Sound.VOICE2);
					break;
				case 6:
					storyTimer=2000;
					SFX.playSound(SFX.Sound.VOICE1);
					break;
				case 7:
					playerFrozen=false;
					break;
				case 8:
					// Polling step: away from the bay, the decrement returns to 7, so the next
					// tick re-runs case 8. On the bay, 9 minus 1 leaves 8, so the next tick enters
					// case 9.
					if(player.getTilePos().equals(engineeringBay))
						storyStep=9;
					storyStep--;
					break;
				case 9:
					playerFrozen=true;
					storyTimer=3000;
					SFX.playSound(SFX.Sound.VOICE2);
					break;
				case 10:
					storyTimer=3000;
					SFX.playSound(SFX.Sound.VOICE2);
					break;
				case 11:
					storyTimer=3000;
					SFX.playSound(SFX.Sound.VOICE2);
					break;
				case 12:
					storyTimer=3000;
					SFX.playSound(SFX.Sound.VOICE2);
					break;
				case 13:
					storyTimer=2000;
					SFX.playSound(SFX.Sound.VOICE1);
					break;
				case 14:
					storyTimer=3000;
					SFX.playSound(SFX.Sound.VOICE2);
					break;
				case 15:
					storyTimer=3000;
					SFX.playSound(SFX.Sound.VOICE2);
					break;
				case 16:
					storyTimer=1500;
					SFX.playSound(SFX.Sound.VOICE1);
					break;
				case 17:
					storyTimer=2000;
					SFX.playSound(SFX.Sound.VOICE2);
					break;
				case 18:
					storyTimer=3000;
					SFX.playSound(SFX.Sound.VOICE2);
					break;
				// A failed music load leaves music null, which the 'm' toggle checks for.
				case 19:
					playerFrozen=false;
					try
					{
						music = new Music();
						music.play("10seconds2.ogg");
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					break;
			}
		}
		
		// Each held item's name is struck off itemsLeft while the player stands on the bay.
		if(storyStep>=19 && player.getTilePos().equals(engineeringBay))
		{
			for (CollectableItem item : player.getItems())
				itemsLeft.remove(item.getName());
			// The inventory is cleared so the message isn't rebuilt on the next tick. The
			// substring drops the trailing ",\n"; with only the anvil left, the text ends "the
			// anvil". Set iteration order decides the list order.
			if(player.getItems().size()>0 && itemsLeft.size() > 0)
			{
				player.getItems().clear();
				giveInItemTimer=4000;
				giveInItemResponse="Thanks,\nall I need now is:\n";
				for (String item : itemsLeft)
					giveInItemResponse+="the "+item+",\n";
				giveInItemResponse=giveInItemResponse.substring(0,giveInItemResponse.length()-2);
			}
			// This runs on every tick the player stays on the bay after finishing, which keeps
			// renewing the 5000 ms ending message.
			if(itemsLeft.size() == 0)
			{
				fixed=true;
				gravityIsDown=true;
				giveInItemTimer=5000;
				giveInItemResponse="Thanks!\nNow you can go back\nto sleep.\n\n(THE END)";
			}
		}
		
		repaint();
	}

	@Override
	public void paintComponent(Graphics g)
	{
		int width=getWidth();
		int height=getHeight();

		// The offset that would centre the player in the panel.
		XY playerOffs=player.getScreenPos().minus(new XY(width/2,height/2));
		
		// Each paint moves the camera a third of the way toward its target, (2*offset+target)/3;
		// for example, 0 toward 90 gives 30.
		if(offset==null)
			offset=playerOffs;
		else
			offset=offset.times(2).plus(playerOffs).divide(3);
		
		paintStars(g,width,height,offset);
		
		renderer.render(g, width, height, offset);
		renderer.renderItems(g, width, height, offset);
		
		// Picks a 16×16 cell from a 4-column sheet: frame 9 is column 1, row 2, so the source is
		// (16,32)-(32,48), drawn at 32×32.
		int frame=player.getFrame(gravityIsDown);
		XY spriteCoords=new XY(frame%4,frame/4).times(16);
		XY spriteCoords2=spriteCoords.plus(new XY(16,16));
		// How far the eased camera lags the player; adding it shifts the sprite off centre until
		// the camera catches up.
		XY delta=playerOffs.minus(offset);
		// With gravity down, the sprite is lifted one tile above the centre line.
		XY target=new XY(width/2-16+delta.x(),height/2-(gravityIsDown?Player.SUB_TILE_RESOLUTION:0)+delta.y());
		g.drawImage(spriteSheet,
				target.x(),target.y(),target.x()+Player.SUB_TILE_RESOLUTION,target.y()+Player.SUB_TILE_RESOLUTION,
				spriteCoords.x(),spriteCoords.y(),spriteCoords2.x(),spriteCoords2.y(),
				null);
		
		
		paintHud(g, width, height);
		if(editorEnabled)
			editor.paint(g, width, height, offset,otherSprites);
	}

	private void paintHud(Graphics g, int width, int height)
	{
		
		// Letterbox bars are shown while the player is frozen during cutscenes.
		if(playerFrozen)
		{
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, width, height/6);
			g.fillRect(0, height*5/6, width, height/6);
		}
		
		// Inventory icons sit in a row at the top left, 32 px apart.
		int x=0;
		for (CollectableItem item : player.getItems())
		{
			item.paintIcon(g, new XY(x,2), otherSprites);
			x+=Player.SUB_TILE_RESOLUTION;
		}
		
		// v is the fraction of the 10 s elapsed. The arc sweeps v*360 degrees from twelve o'clock
		// and shades from green to red: v=0.5 gives (127,191,0).
		float v=(float)flipTime/(10*1000);
		if(v > 1)
			v=1;

		if(!fixed)
		{
			g.setColor(new Color((int)(255*v),(int)(255-255*v*v),0,128));
			g.fillArc(width-100, height-100, 80, 80, 90, (int)(v*360));
		}
		
		// Steps 7, 8 and 19 onward have no dialogue.
		switch (storyStep)
		{
			case 0:
				paintSpeech(g, width/2, height/2-50, "...z");
				break;
			case 1:
				paintSpeech(g, width/2, height/2-50, "...zzzZ");
				break;
			case 2:
				paintSpeech(g, width/2, height/2-50, "...zzzZZZ");
				break;
			case 3:
				paintSpeech(g, width/2, height/2-50, "Hey, what's going on?");
				break;
			case 4:
				paintSpeech(g, width/6, height/4, "Attention Commander McSpace");
				break;
			case 5:
				paintSpeech(g, width/6, height/4, "Please report to the engineering bay");
				break;
			case 6:
				paintSpeech(g, width/2, height/2-50, "Yawn! okay, lets go");
				break;
			case 9:
				paintSpeech(g, width/2+32, height/2-50, "We've been hit by\nsome small asteroids..");
				break;
			case 10:
				paintSpeech(g, width/2+32, height/2-50, "..they have damaged\nour gravity generator");
				break;
			case 11:
				paintSpeech(g, width/2+32, height/2-50, "I need you to gather\nsome spare tools..");
				break;
			case 12:
				paintSpeech(g, width/2+32, height/2-50, "and parts from around\nthe space station");
				break;
			case 13:
				paintSpeech(g, width/2, height/2-50, "Okay, like what?");
				break;
			case 14:
				paintSpeech(g, width/2+32, height/2-50, "I need a spanner\n, a hammer, space-wire,..");
				break;
			case 15:
				paintSpeech(g, width/2+32, height/2-50, ".. dark matter,\n and an anvil");
				break;
			case 16:
				paintSpeech(g, width/2, height/2-50, "An anvil?");
				break;
			case 17:
				paintSpeech(g, width/2+32, height/2-50, "Yep, anvils are heavy");
				break;
			case 18:
				paintSpeech(g, width/2+32, height/2-50, "Bring the 5 items back\n when you've found them all.");
				break;
		}
		// The hand-in reply is drawn on top of any story text.
		if(giveInItemTimer>0)
			paintSpeech(g, width/2+32, height/2-50, giveInItemResponse);
	}

	/**
	 * Draws text at scale 2 in a bubble. The white rect extends 5 px past the text bounds and the
	 * black one 4 px, leaving a 1-pixel white rim.
	 */
	private void paintSpeech(Graphics g, int x, int y, String s)
	{
		int scale=2;
		XY bounds=text.getBounds(s,scale);
		int border=5;
		g.setColor(Color.WHITE);
		g.fillRoundRect(x-border,y-border,bounds.x()+border*2,bounds.y()+border*2,2*scale,2*scale);
		g.setColor(Color.BLACK);
		g.fillRoundRect(x-2*scale,y-2*scale,bounds.x()+4*scale,bounds.y()+4*scale,2*scale,2*scale);
		text.paintString(g, x, y, s, scale);
	}

	/**
	 * Stars live in a field 16 times the panel size, created on the first paint at the panel size
	 * then. Each paint shifts every star opposite to the camera motion, times a multiplier cycling
	 * 3, 5, 1, to give parallax. Adding the field size before the modulo keeps positions
	 * non-negative, and stars from the one at index size/2 onward are grey.
	 */
	private void paintStars(Graphics g, int width, int height, XY offset)
	{
		int scale=16;
		if(stars.size()==0)
		{
			Random r=new Random();
			for(int i=0;i<300;i++)
				stars.add(new XY(r.nextInt(width*scale),r.nextInt(height*scale)));
		}
		XY delta=oldOffset.minus(offset);
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.WHITE);
		int mult=1;
		int i=0;
		for (XY star : stars)
		{
			i++;
			if(i==stars.size()/2)
				g.setColor(Color.GRAY);
			mult=1+(mult+1)%6;
			star.x((star.x()+delta.x()*mult+width*scale)%(width*scale));
			star.y((star.y()+delta.y()*mult+height*scale)%(height*scale));
			g.drawLine(star.x()/scale,star.y()/scale,star.x()/scale,star.y()/scale);
		}
		oldOffset=offset;
	}
}

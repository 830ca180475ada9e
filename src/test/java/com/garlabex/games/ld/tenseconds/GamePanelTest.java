package com.garlabex.games.ld.tenseconds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garlabex.games.ld.tenseconds.level.XY;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

import org.junit.After;
import org.junit.Test;

/**
 * The game through GamePanel with the shipped level: keys into its listeners, ticks, and the
 * held ` key's printed position and the painted frame to observe.
 */
public class GamePanelTest
{
	private static final Pattern POSITION=Pattern.compile("\\((-?\\d+),(-?\\d+)\\)\\s*$");
	private static final int ICON_COLOUR=0xffd08a30;
	
	private final PrintStream stdout=System.out;
	private final ByteArrayOutputStream printed=new ByteArrayOutputStream();
	private GamePanel panel;
	private XY position;
	
	@After
	public void restoreOut()
	{
		System.setOut(stdout);
	}
	
	private void key(int code, char c, boolean down)
	{
		KeyEvent e=new KeyEvent(panel, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, 0, 0, code, c);
		for (KeyListener listener : panel.getKeyListeners())
			if(down)
				listener.keyPressed(e);
			else
				listener.keyReleased(e);
	}
	
	private void type(int code, char c)
	{
		key(code, c, true);
		tick();
		key(code, c, false);
	}
	
	private void tick()
	{
		printed.reset();
		panel.tick(33);
		Matcher m=POSITION.matcher(printed.toString());
		m.find();
		position=new XY(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
	}
	
	private BufferedImage frame()
	{
		BufferedImage image=new BufferedImage(640, 480, BufferedImage.TYPE_INT_ARGB);
		panel.paintComponent(image.getGraphics());
		return image;
	}
	
	private boolean letterboxed()
	{
		return frame().getRGB(320, 10) == 0xffffffff;
	}
	
	private int icons()
	{
		BufferedImage image=frame();
		int n=0;
		while(image.getRGB(n*32+16, 18) == ICON_COLOUR)
			n++;
		return n;
	}
	
	private void skipStory()
	{
		for(int i=0; i<20 && letterboxed(); i++)
			type(KeyEvent.VK_ENTER, '\n');
		assertFalse(letterboxed());
	}
	
	/**
	 * Walks right to the bay's column 37, jumping at the deadly tile, at the bay's step and, when
	 * told to, over the anvil, then waits for gravity to put the player on the bay.
	 */
	private void walkToBay(boolean jumpAnvil)
	{
		for(int i=0; i<600 && position.x() != 37; i++)
		{
			int x=position.x();
			boolean jump=x == 19 || x == 36 || (jumpAnvil && x == 32);
			key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, jump);
			key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, true);
			tick();
		}
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, false);
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, false);
		for(int i=0; i<700 && !position.equals(new XY(37, 10)); i++)
			tick();
		assertEquals(new XY(37, 10), position);
	}
	
	private static long musicPosition()
	{
		long position=-1;
		for (Mixer.Info info : AudioSystem.getMixerInfo())
			for (Line line : AudioSystem.getMixer(info).getSourceLines())
				if(line instanceof SourceDataLine)
					position=((SourceDataLine) line).getLongFramePosition();
		return position;
	}
	
	/**
	 * Playing music moves its line's position on; paused or not started, it stands.
	 */
	private static void assertMusic(boolean playing) throws InterruptedException
	{
		Thread.sleep(100);
		long before=musicPosition();
		Thread.sleep(200);
		assertEquals(playing, musicPosition() != before);
	}
	
	private void start(boolean editorEnabled)
	{
		System.setOut(new PrintStream(printed, true));
		panel=new GamePanel(editorEnabled);
		panel.setSize(640, 480);
		key(KeyEvent.VK_BACK_QUOTE, '`', true);
		tick();
	}
	
	@Test
	public void storyIsPlayedThroughToTheEnd() throws InterruptedException
	{
		start(false);
		assertTrue(letterboxed());
		skipStory();
		
		walkToBay(true);
		assertEquals(4, icons());
		tick();
		assertTrue(letterboxed());
		assertMusic(false);
		skipStory();
		// Step 19 hands in the four items carried; the anvil is still missing.
		assertEquals(0, icons());
		assertMusic(true);
		type(KeyEvent.VK_M, 'm');
		assertMusic(false);
		type(KeyEvent.VK_M, 'm');
		assertMusic(true);
		type(KeyEvent.VK_M, 'm');
		
		for(int i=0; i<600 && icons() == 0; i++)
		{
			key(KeyEvent.VK_A, 'a', true);
			tick();
		}
		key(KeyEvent.VK_A, 'a', false);
		assertEquals(1, icons());
		walkToBay(false);
		// The end: gravity stays down, so the player stays on the bay, and the arc is gone.
		for(int i=0; i<400; i++)
		{
			tick();
			assertEquals(new XY(37, 10), position);
		}
		BufferedImage image=frame();
		for(int x=540; x<620; x++)
			for(int y=380; y<460; y++)
			{
				int rgb=image.getRGB(x, y);
				assertEquals(rgb & 0xff, (rgb >> 8) & 0xff);
			}
	}
	
	@Test
	public void spaceFlipsGravityInTheEditor()
	{
		start(true);
		for(int i=0; i<30; i++)
			tick();
		assertEquals(new XY(6, 11), position);
		type(KeyEvent.VK_SPACE, ' ');
		for(int i=0; i<30; i++)
			tick();
		assertEquals(new XY(6, 5), position);
	}
}

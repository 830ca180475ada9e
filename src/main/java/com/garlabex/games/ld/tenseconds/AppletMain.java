package com.garlabex.games.ld.tenseconds;

import javax.imageio.ImageIO;
import javax.swing.JApplet;

public class AppletMain extends JApplet
{
	/**
	 * Tick length in ms, integer division: 1000/30 = 33, about 30 ticks a second.
	 */
	private static final int SLEEP_TIME = 1000/30;

	public AppletMain()
	{
		// The applet sandbox forbids the temporary files that ImageIO caches streams in.
		ImageIO.setUseCache(false);
		GamePanel panel=new GamePanel(false);
		GameTimer timer=new GameTimer(SLEEP_TIME,panel);
		
		add(panel);
	
		timer.start();
	}
}

package com.garlabex.games.ld.tenseconds;

import javax.swing.JApplet;

public class AppletMain extends JApplet
{
	/**
	 * Tick length in ms, integer division: 1000/30 = 33, about 30 ticks a second.
	 */
	private static final int SLEEP_TIME = 1000/30;

	public AppletMain()
	{
		GamePanel panel=new GamePanel(false);
		GameTimer timer=new GameTimer(SLEEP_TIME,panel);
		
		add(panel);
	
		timer.start();
	}
}

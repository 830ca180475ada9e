/*
 * Desktop entry point: opens a fixed 640×480 window, enables the editor when any argument is
 * given, and starts ticking before the frame is shown.
 */
package com.garlabex.games.ld.tenseconds;

import java.awt.Dimension;

import javax.swing.JFrame;

public class WindowMain
{
	private static final int SLEEP_TIME = 1000/30;
	public static void main(String[] args)
	{
		JFrame frame=new JFrame();
		GamePanel game=new GamePanel(args.length>0);
		frame.add(game);
		Dimension dimensions=new Dimension(640,480);
		game.setMaximumSize(dimensions);
		game.setMinimumSize(dimensions);
		game.setPreferredSize(dimensions);
		
		GameTimer timer=new GameTimer(SLEEP_TIME,game);
		timer.start();
		
		frame.pack();
		frame.setResizable(false);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}

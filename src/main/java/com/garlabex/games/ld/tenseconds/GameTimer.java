/*
 * Runs a fixed-step loop on its own thread: it calls tick with the nominal sleep time and then
 * sleeps, until stop is set or the thread is interrupted. Time spent inside tick isn't counted.
 */
package com.garlabex.games.ld.tenseconds;

public class GameTimer implements Runnable
{
	private int sleepTime;
	private GamePanel panel;
	private boolean stop=false;
	
	public GameTimer(int time,GamePanel panel)
	{
		sleepTime=time;
		this.panel=panel;
	}

	public void start()
	{
		Thread thread=new Thread(this);
		thread.setName("Game Timer");
		thread.start();
	}
	
	public void stop()
	{
		stop=true;
	}
	
	@Override
	public void run()
	{
		try
		{
			while(!stop)
			{
				panel.tick(sleepTime);
				Thread.sleep(sleepTime);
			}
		}
		catch (InterruptedException e)
		{
			System.err.println("Game was interrupted");
		}
	}
}

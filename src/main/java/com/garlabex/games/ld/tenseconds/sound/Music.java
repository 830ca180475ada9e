/*
 * Loops an Ogg clip at gain 0.8, and toggle flips pause; play must come first because ogg starts
 * null.
 */
package com.garlabex.games.ld.tenseconds.sound;

import java.io.IOException;

import org.newdawn.easyogg.OggClip;

public class Music {
	private OggClip ogg;
	
	public void play(String url) throws IOException
	{
		this.ogg = new OggClip(url); 
		this.ogg.setGain(0.8F);
		this.ogg.loop();
	}
	
	public void toggle()
	{
		if(ogg.isPaused())
		{
			ogg.play();
		}
		else
		{
			ogg.pause();
		}
	}
}

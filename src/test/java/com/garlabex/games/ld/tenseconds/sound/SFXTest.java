/*
 * Counts source lines over every mixer to check that each playSound opens a line of its own and
 * that SFX.clear closes them once they have stopped.
 */
package com.garlabex.games.ld.tenseconds.sound;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;

import org.junit.Test;

/**
 * Runs on the stand-in sound device, stubs/asound.conf, which the build hands to the tests.
 */
public class SFXTest
{
	private static int openLines()
	{
		int n=0;
		for (Mixer.Info info : AudioSystem.getMixerInfo())
			n+=AudioSystem.getMixer(info).getSourceLines().length;
		return n;
	}
	
	@Test
	public void effectsOverlapAndFinishedOnesAreCleared() throws Exception
	{
		SFX.addSound(SFX.Sound.JUMP, SFXTest.class.getResource("/jump.wav"));
		int before=openLines();
		SFX.playSound(SFX.Sound.JUMP);
		SFX.playSound(SFX.Sound.JUMP);
		// Both clips are still playing and not yet queued as finished, so this clear closes
		// neither.
		SFX.clear();
		assertEquals(before+2, openLines());
		for(int i=0; i<100 && openLines() > before; i++)
		{
			Thread.sleep(50);
			SFX.clear();
		}
		assertEquals(before, openLines());
	}
	
	@Test(expected=IOException.class)
	public void fileThatIsNoSoundIsAnIOException() throws IOException
	{
		// level.dat is text, which javax.sound cannot read.
		SFX.addSound(SFX.Sound.TICK, SFXTest.class.getResource("/level.dat"));
	}
}

package com.garlabex.games.ld.tenseconds.sound;

import java.io.IOException;
import java.net.URL;
import java.util.EnumMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class SFX
{
	public enum Sound
	{
		JUMP, DEATH, PICKUP, VOICE1, VOICE2, TICK
	}
	
	private static Map<Sound, AudioFormat> formats=new EnumMap<Sound, AudioFormat>(Sound.class);
	private static Map<Sound, byte[]> samples=new EnumMap<Sound, byte[]>(Sound.class);
	/**
	 * Clips that have played to their end, handed on by the sound event thread.
	 */
	private static Queue<Clip> finished=new ConcurrentLinkedQueue<Clip>();
	
	/**
	 * Reads the whole clip into memory; a file javax.sound cannot read is an IOException.
	 */
	public static void addSound(Sound sound, URL url) throws IOException
	{
		try (AudioInputStream in=AudioSystem.getAudioInputStream(url))
		{
			formats.put(sound, in.getFormat());
			samples.put(sound, in.readAllBytes());
		}
		catch (UnsupportedAudioFileException e)
		{
			throw new IOException(url + " is not a sound javax.sound can read", e);
		}
	}
	
	/**
	 * Each call plays on a clip of its own, so effects overlap. A sound that was never added plays
	 * nothing.
	 */
	public static void playSound(Sound sound)
	{
		byte[] data=samples.get(sound);
		if(data == null)
			return;
		try
		{
			Clip clip=AudioSystem.getClip();
			clip.addLineListener(event ->
			{
				if(event.getType() == LineEvent.Type.STOP)
					finished.add(clip);
			});
			clip.open(formats.get(sound), data, 0, data.length);
			clip.start();
		}
		// With no sound device at all getClip throws IllegalArgumentException.
		catch (LineUnavailableException | IllegalArgumentException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes and forgets the clips that have played to their end.
	 */
	public static void clear()
	{
		Clip clip;
		while((clip=finished.poll()) != null)
			clip.close();
	}
}

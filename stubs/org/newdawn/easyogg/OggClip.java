package org.newdawn.easyogg;

import java.io.IOException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Stand-in for the EasyOgg library's OggClip, which no package registry serves, written from the
 * calls of sound/Music alone. It decodes the Ogg Vorbis resource through javax.sound, with
 * VorbisSPI on the class path, and plays it on a background daemon thread.
 */
public class OggClip {

    private final URL url;
    private final SourceDataLine line;
    private Thread player;
    private boolean looping;
    private volatile boolean paused;

    /**
     * Opens the named resource from the class path; a missing or unreadable one is an IOException.
     */
    public OggClip(String ref) throws IOException {
        url = OggClip.class.getClassLoader().getResource(ref);
        if (url == null) {
            throw new IOException("No resource " + ref);
        }
        try (AudioInputStream in = openStream()) {
            line = AudioSystem.getSourceDataLine(in.getFormat());
            line.open(in.getFormat());
        } catch (LineUnavailableException | IllegalArgumentException e) {
            throw new IOException("No line to play " + ref + " on", e);
        }
    }

    /**
     * The decoded stream, as 16-bit signed PCM.
     */
    private AudioInputStream openStream() throws IOException {
        try {
            AudioInputStream ogg = AudioSystem.getAudioInputStream(url);
            AudioFormat source = ogg.getFormat();
            AudioFormat pcm = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, source.getSampleRate(), 16,
                    source.getChannels(), source.getChannels() * 2, source.getSampleRate(), false);
            return AudioSystem.getAudioInputStream(pcm, ogg);
        } catch (UnsupportedAudioFileException e) {
            throw new IOException(url + " is not Ogg Vorbis", e);
        }
    }

    /**
     * A linear gain, 1 for full volume, set on the line in decibels.
     */
    public void setGain(float gain) {
        FloatControl control = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
        float decibels = (float) (20 * Math.log10(gain));
        control.setValue(Math.max(control.getMinimum(), Math.min(control.getMaximum(), decibels)));
    }

    public synchronized void loop() {
        looping = true;
        start();
    }

    /**
     * Resumes after pause, or plays once when nothing was started.
     */
    public synchronized void play() {
        if (player == null) {
            start();
        } else {
            paused = false;
            line.start();
            notifyAll();
        }
    }

    public synchronized void pause() {
        paused = true;
        line.stop();
    }

    public boolean isPaused() {
        return paused;
    }

    private void start() {
        line.start();
        player = new Thread(this::playStream, "OggClip " + url);
        player.setDaemon(true);
        player.start();
    }

    private synchronized void holdWhilePaused() throws InterruptedException {
        while (paused) {
            wait();
        }
    }

    private void playStream() {
        byte[] buffer = new byte[4096];
        try {
            do {
                try (AudioInputStream in = openStream()) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        holdWhilePaused();
                        line.write(buffer, 0, n);
                    }
                }
            } while (looping);
            line.drain();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            // the thread was asked to end
        }
    }
}

/*
 * Hosts AppletMain in a packed, visible frame at 640 by 480, paints it once into an image and
 * checks three pixels.
 */
package com.garlabex.games.ld.tenseconds;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.junit.Test;

public class AppletMainTest
{
	@Test
	public void appletPaintsTheGameAt640By480() throws Exception
	{
		AppletMain applet=new AppletMain();
		JFrame host=new JFrame();
		host.add(applet);
		applet.setPreferredSize(new Dimension(640, 480));
		host.pack();
		host.setVisible(true);
		BufferedImage image=new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		applet.paint(image.getGraphics());
		int tile=ImageIO.read(AppletMainTest.class.getResource("/tileSheet.png")).getRGB(0, 0);
		// The first story step's white letterbox bars over the station.
		assertEquals(0xffffffff, image.getRGB(320, 10));
		assertEquals(0xffffffff, image.getRGB(320, 470));
		// (256, 176) is 16 and 11 cells of 16 px in, the corner of a tile, so it should match the
		// tile sheet's top-left pixel.
		assertEquals(tile, image.getRGB(256, 176));
		host.dispose();
	}
}

/*
 * Draws a bitmap font from a single-row strip: character c uses column c-start, charWidth pixels
 * wide and the full image height. Characters advance by charWidth+1; a space skips a cell and '\n'
 * returns to the start x one line of h+2 lower. All sizes are multiplied by scale.
 */
package com.garlabex.games.ld.tenseconds;

import com.garlabex.games.ld.tenseconds.level.XY;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class Text
{
	private static final int SPACE = 1;
	private static final int LINE_SPACE = 2;
	
	private final int charWidth;
	private int h;
	private int w;
	private int n;
	private int start;
	private BufferedImage img;
	
	public Text(BufferedImage img,char start,int charWidth)
	{
		h=img.getHeight();
		w=img.getWidth();
		n=w/charWidth;
		this.charWidth=charWidth;
		this.start=start;
		this.img=img;
	}
	
	public void paintString(Graphics g,int x,int y,String string,int scale)
	{
		int sx=x;
		for (char c : string.toCharArray())
		{
			if(c==' ')
			{
				x+=(charWidth+SPACE)*scale;
			}
			else if(c=='\n')
			{
				x=sx;
				y+=(h+LINE_SPACE)*scale;
			}
			else
			{
				paintChar(g,x,y,(char)(c-start),scale);
				x+=(charWidth+SPACE)*scale;
			}
		}
		
	}
	
	private void paintChar(Graphics g,int x,int y,char c, int scale)
	{
		int sx=c*charWidth;
		g.drawImage(img, x, y, x+charWidth*scale, y+h*scale, sx, 0, sx+charWidth, h, null);
	}

	public int getCharWidth()
	{
		return charWidth;
	}

	public int getH()
	{
		return h;
	}

	public XY getBounds(String s,int scale)
	{
		String[] lines=s.split("\n");
		int l=0;
		for (String line : lines) 
			if(line.length()>l)
				l=line.length();
		// Matches the paintString layout without trailing gaps: "ab" with width 5 at scale 2 is
		// (2*6-1)*2=22 px wide.
		XY xy=new XY(l*(charWidth+SPACE)-SPACE,(h+LINE_SPACE)*lines.length-LINE_SPACE);
		return xy.times(scale);
	}
}

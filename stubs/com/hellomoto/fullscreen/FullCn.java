/*
 * Stand-in for the handset vendor's full-screen canvas base, which no registry serves:
 * an abstract Canvas that hands each key press and release to KEYPRESSED and KEYRELEASED.
 */
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas
{
	protected void keyPressed(int keyCode)
	{
		KEYPRESSED(keyCode);
	}

	protected void keyReleased(int keyCode)
	{
		KEYRELEASED(keyCode);
	}

	public abstract void KEYPRESSED(int keyCode);

	public abstract void KEYRELEASED(int keyCode);
}

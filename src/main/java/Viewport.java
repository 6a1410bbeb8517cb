import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class Viewport {
	// the game draws its own width x height view and blackens the rest of the screen
	static void setup(MIDlet midlet, Displayable game, int width, int height) {
		Display.getDisplay(midlet).setCurrent(game);
	}
}

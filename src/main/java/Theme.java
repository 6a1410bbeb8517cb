import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Theme
{
	// the music track of the game screen, made ready when themeChanged is set
	public static int themeId;
	public static boolean themeChanged;
	// the footer's frame, menu_3, the one image of the menu_1..menu_4 row that GameScreen does not load
	public static Image borderImage;
	public static final int panelColor = 0xE8D8B0;
	public static final int listFill = 0xF4E8C8;
	public static final int listBorder = 0x5A3A1A;
	public static final int cursorColor = 0xC8A060;
	public static final int borderColor = 0x5A3A1A;
	public static final int selectedColor = 0x8C2A10;
	public static final int normalColor = 0x5A5048;

	static
	{
		// Runs once when the class loads, so menu_3 is loaded before anything reads borderImage.
		int slot = ImageBank.register("menu_3");
		new ImageBank().prepare(slot);
		borderImage = ImageBank.images[slot];
	}

	// dir 1 the left arrow at xLeft, 2 the right one at xRight: the first and second third of the image
	public static void drawArrow(Graphics g, int imageSlot, int xLeft, int xRight, int y, int dir)
	{
		Image img = ImageBank.images[imageSlot];
		// The image holds three equal cells, e.g. a width of 30 gives cells of 10.
		int w = img.getWidth() / 3;
		int x = (dir == 1) ? xLeft : xRight;
		// The clip is left in place for the caller to reset; dir 2 draws the image one cell to the
		// left so that the second cell shows at xRight.
		g.setClip(x, y, w, img.getHeight());
		g.drawImage(img, x - (dir - 1) * w, y, Graphics.TOP | Graphics.LEFT);
	}
}

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ByteUtil
{
	// big-endian, as GameMenu.saveGame writes them
	public static int readInt(byte[] data, int i)
	{
		// Only the first byte keeps its sign, so FF FF FF FE reads as -2.
		return (data[i] << 24) | ((data[i + 1] & 0xFF) << 16) | ((data[i + 2] & 0xFF) << 8) | (data[i + 3] & 0xFF);
	}

	public static short readShort(byte[] data, int i)
	{
		return (short)((data[i] << 8) | (data[i + 1] & 0xFF));
	}

	// the image's 3x3 cells: the corners, the edges and the middle tiled between them
	public static void drawFrame(Graphics g, Image img, int x, int y, int w, int h)
	{
		int cw = img.getWidth() / 3;
		int ch = img.getHeight() / 3;
		for (int py = 0; py < h; py += ch)
		{
			// The first cell row is 0 and the last is 2. The last is pinned to the bottom edge, so
			// it overlaps the one before when h is not a multiple of ch.
			int row = (py == 0) ? 0 : ((py + ch < h) ? 1 : 2);
			int ty = (row == 2) ? y + h - ch : y + py;
			for (int px = 0; px < w; px += cw)
			{
				int col = (px == 0) ? 0 : ((px + cw < w) ? 1 : 2);
				int tx = (col == 2) ? x + w - cw : x + px;
				g.setClip(tx, ty, cw, ch);
				// The whole image is shifted so the wanted cell falls inside the clip.
				g.drawImage(img, tx - col * cw, ty - row * ch, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public static void drawBox(Graphics g, int x, int y, int w, int h, int fill, int border)
	{
		g.setColor(fill);
		g.fillRect(x, y, w, h);
		g.setColor(border);
		// drawRect spans w + 1 pixels, so w - 1 keeps the border on the fill.
		g.drawRect(x, y, w - 1, h - 1);
	}

	// the image's upper half is the up button, shown while lines lie above first; the lower half the down one, shown below it while lines lie below
	public static void drawButtons(Graphics g, int imageSlot, int x, int y, int first, int count, boolean vertical)
	{
		Image img = ImageBank.images[imageSlot];
		int h = img.getHeight() >> 1;
		if (first > 0)
		{
			g.setClip(x, y, img.getWidth(), h);
			g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
		}
		if (first < count - 1)
		{
			g.setClip(x, y + h + GameScreen.padding, img.getWidth(), h);
			// Drawing from y + padding with the clip h lower leaves only the image's lower half
			// visible.
			g.drawImage(img, x, y + GameScreen.padding, Graphics.TOP | Graphics.LEFT);
		}
	}
}

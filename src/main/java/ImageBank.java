import javax.microedition.lcdui.Image;

public final class ImageBank
{
	public static Image[] images = new Image[16];
	private static String[] names = new String[16];

	// the slot of the image /name.png, the same slot while the name stays registered
	public static int register(String name)
	{
		int free = -1;
		// Scanning downward leaves free at the lowest empty slot, while a name already held
		// anywhere returns its own slot.
		for (int i = names.length - 1; i >= 0; i--)
		{
			if (name.equals(names[i]))
				return i;
			if (names[i] == null)
				free = i;
		}
		names[free] = name;
		return free;
	}

	// loads the slot's image, null where there is none
	public void prepare(int slot)
	{
		// A loaded image is kept; a failed load leaves null, so the next call tries again.
		if (images[slot] != null)
			return;
		try
		{
			images[slot] = Image.createImage(new StringBuffer().append("/").append(names[slot]).append(".png").toString());
		}
		catch (Exception x) {}
	}

	public static void unload(int slot)
	{
		if (slot < 0)
			return;
		images[slot] = null;
		names[slot] = null;
	}

	public static void flush()
	{
		System.gc();
	}

	public static void releaseAll()
	{
		for (int i = names.length - 1; i >= 0; i--)
			unload(i);
		flush();
	}
}

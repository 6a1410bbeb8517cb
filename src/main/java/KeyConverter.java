import javax.microedition.lcdui.Canvas;

public final class KeyConverter
{
	// the handset's key codes to the game's key numbers: digits 0..9, 2 up, 8 down, 4 left, 6 right, 5 OK, 10 and 11 the soft keys
	public static int convert(int keyCode)
	{
		// KEY_NUM0..KEY_NUM9 are the character codes 48..57, so KEY_NUM7 gives 7.
		if ((keyCode >= Canvas.KEY_NUM0) && (keyCode <= Canvas.KEY_NUM9))
			return keyCode - Canvas.KEY_NUM0;
		switch (keyCode)
		{
		case -1:
			return 2;
		case -2:
			return 8;
		case -3:
			return 4;
		case -4:
			return 6;
		case -5:
			return 5;
		case -6:
			return 10;
		case -7:
			return 11;
		// Any other code, such as '#' (35) or -8, gives -1.
		default:
			return -1;
		}
	}
}

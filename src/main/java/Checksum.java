public final class Checksum
{
	// the index of the hero's name in Texts.classNames, which the save slot shows
	public static byte compute(String name)
	{
		// A name not found gives 0. The index must fit in a byte.
		byte n = (byte)(Texts.classNames.length - 1);
		while ((n > 0) && !Texts.classNames[n].equals(name))
			n--;
		return n;
	}
}

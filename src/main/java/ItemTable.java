/**
 * A shared table of 115 kind-and-count entries, each created at class load, beside 90 code bytes.
 */
public final class ItemTable
{
	public static ItemTable[] entries = new ItemTable[115];
	public static byte[] codes = new byte[90];
	public byte kind;
	public byte count;

	static
	{
		for (int n = entries.length - 1; n >= 0; n--)
			entries[n] = new ItemTable();
	}
}

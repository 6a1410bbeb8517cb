/**
 * One saved item: code and level, plus type, grade and five ints that the short constructor leaves
 * zero and the long one fills after chaining to it.
 */
public final class SaveSlot
{
	public short code;
	public byte level;
	public byte type;
	public byte grade;
	public int[] values = new int[5];

	public SaveSlot(short code, byte level)
	{
		this.code = code;
		this.level = level;
	}

	public SaveSlot(short code, byte level, byte type, int a0, int a1, int a2, int a3, int a4, byte grade)
	{
		this(code, level);
		this.type = type;
		this.grade = grade;
		this.values[0] = a0;
		this.values[1] = a1;
		this.values[2] = a2;
		this.values[3] = a3;
		this.values[4] = a4;
	}
}

public final class PlayerStats
{
	public static int[] stats;
	// 0: the hero is not in the party
	public static byte[] flags;
	public static short[][] levels;
	public static int gold;
	public static short itemTotal;
	public static SaveSlot[] items;
	public static int exp;
	public static int[] counters;
	// each hero's current and maximum
	public static int[][] hp;
	public static int[][] mp;
	public static int[][] atk;
	public static int[][] def;
	public static byte[] equipped;
	public static short[] bonuses;
	public static int[] timers;
	public static int[] limits;
	public static byte[] extras;

	static
	{
		reset();
	}

	// a new game: hero 0 alone in the party, nothing gained yet
	public static void reset()
	{
		stats = new int[4];
		flags = new byte[4];
		// Only hero 0 starts in the party; the other three flags stay 0.
		flags[0] = 1;
		levels = new short[4][6];
		gold = 0;
		itemTotal = 0;
		items = null;
		exp = 0;
		counters = new int[1];
		hp = new int[4][2];
		mp = new int[4][2];
		atk = new int[4][2];
		def = new int[4][2];
		equipped = new byte[4];
		bonuses = new short[1];
		timers = new int[4];
		limits = new int[4];
		extras = new byte[1];
		// New objects go into the existing entries array, so the array and its length stay the
		// same.
		for (int n = ItemTable.entries.length - 1; n >= 0; n--)
			ItemTable.entries[n] = new ItemTable();
		ItemTable.codes = new byte[90];
	}

	// after a load: the current hp and mp of hero n capped at their maximum
	public static void update(byte n)
	{
		// Index 0 is the current value and 1 the maximum; n is 0..3, one of the four heroes.
		hp[n][0] = Math.min(hp[n][0], hp[n][1]);
		mp[n][0] = Math.min(mp[n][0], mp[n][1]);
	}
}

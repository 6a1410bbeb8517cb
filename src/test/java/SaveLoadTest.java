/*
 * Checks that saving writes every value the game's loader reads and that loading brings them back,
 * by filling the player, item and menu state with known values and snapshotting it as text.
 * NAME_ASCENDING makes the three tests run in order a, b, c, and the static `saved` and
 * `savedFrame` carry the snapshot from the save test to the load test.
 */
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveLoadTest extends Phone
{
	/**
	 * Running total behind `fill`, kept across calls so later arrays continue the sequence rather
	 * than restarting it.
	 */
	static int counter;
	static String saved;
	static int savedFrame;

	/**
	 * Walks nested arrays recursively and writes a byte to every primitive element, skipping null
	 * arrays and leaving object elements untouched. The value is `++counter % 100 + 1`, so counter
	 * 1 gives 2, counter 99 gives 100 and counter 100 gives 1, keeping every value within 1..100.
	 */
	static void fill(Object array)
	{
		for (int i = 0; (array != null) && (i < Array.getLength(array)); i++)
		{
			if (array.getClass().getComponentType().isArray())
				fill(Array.get(array, i));
			else if (array.getClass().getComponentType().isPrimitive())
				Array.setByte(array, i, (byte)(++counter % 100 + 1));
		}
	}

	// every value the loader reads, as text
	static String game() throws Exception
	{
		GameMenu menu = menu();
		return dump(PlayerStats.class.getFields()) + dump(ItemTable.entries) + dump(ItemTable.codes)
				+ menu.timeStamp + " " + menu.startStamp + " " + menu.bonus + " " + menu.saveFlag;
	}

	/**
	 * Renders a value as comparable text. A Field becomes name=value of its static value, null,
	 * numbers and strings print as themselves, arrays become bracketed space-separated elements,
	 * and other objects list their non-static declared fields, recursing into each.
	 */
	static String dump(Object value) throws Exception
	{
		if (value instanceof Field)
			return ((Field)value).getName() + "=" + dump(((Field)value).get(null));
		if ((value == null) || (value instanceof Number) || (value instanceof String))
			return String.valueOf(value);
		StringBuffer out = new StringBuffer("[");
		if (value.getClass().isArray())
			for (int i = 0; i < Array.getLength(value); i++)
				out.append(dump(Array.get(value, i))).append(' ');
		else
			for (Field f : value.getClass().getDeclaredFields())
				if (!Modifier.isStatic(f.getModifiers()))
					out.append(f.getName()).append('=').append(dump(f.get(value))).append(' ');
		return out.append(']').toString();
	}

	// from the game: opens the system menu afresh and picks entry n (0 save, 1 load, 2 volume, 3 exit)
	static void systemMenu(int n)
	{
		if (GameMenu.visible)
			press(SOFT_RIGHT);
		press(SOFT_LEFT);
		for (int i = 0; i < n; i++)
			press(DOWN);
		press(OK);
	}

	/**
	 * Returns the first entry of text line `text` on slot row `row` of the record screen.
	 */
	static String slotText(int row, int text)
	{
		return GameScreen.recordText.slots[row].lines[text][0];
	}

	@Test
	public void a_saveWritesTheGameAndShowsTimeNameAndGold() throws Exception
	{
		press(SOFT_LEFT);
		choose(1);
		waitFor(5);
		press(OK, OK);
		waitFor(-7);
		// Only array fields are filled; scalar fields such as gold are set explicitly below.
		for (Field f : PlayerStats.class.getFields())
			if (f.getType().isArray())
				fill(f.get(null));
		fill(ItemTable.codes);
		for (int n = 0; n < ItemTable.entries.length; n++)
		{
			ItemTable.entries[n].kind = (byte)n;
			ItemTable.entries[n].count = (byte)(n + 1);
		}
		for (int n = 0; n < 4; n++)
			PlayerStats.hp[n][1] = PlayerStats.mp[n][1] = 500;
		PlayerStats.gold = 1234;
		PlayerStats.itemTotal = 2;
		// Holds two items so that the total set just above matches the array length.
		PlayerStats.items = new SaveSlot[] { new SaveSlot((short)5, (byte)2), new SaveSlot((short)300, (byte)3, (byte)4, 6, 7, 8, 9, -10, (byte)11) };
		menu().timeStamp = 123456;
		menu().startStamp = -654321;
		menu().bonus = 77;
		menu().saveFlag = 5;
		// Snapshot taken before the save, so test b can compare the loaded state against exactly
		// these values.
		saved = game();
		press(RIGHT, RIGHT);
		savedFrame = sceneFrame();
		assertEquals(2, savedFrame);

		systemMenu(0);
		waitFor(-11);
		press(DOWN, OK, OK, OK);
		frame();
		// Record 4 holds the saved game, and its first byte is the scene frame that was current
		// when saving.
		assertTrue(GameScreen.recordStore.load(4).length > 300);
		assertEquals(savedFrame, GameScreen.recordStore.load(4)[0]);
		// The played time is only seconds old, so it must read 0:00 followed by two digits.
		assertTrue(slotText(1, 1), slotText(1, 1).matches("0:00:\\d\\d"));
		assertEquals(Texts.classNames[0], slotText(1, 0));
		assertEquals("1234G", slotText(1, 2));
		press(SOFT_RIGHT);
		waitFor(-7);
	}

	@Test
	public void b_loadRestoresEveryValueTheLoaderReads() throws Exception
	{
		// Every value is cleared first, so a dump that matches after loading proves each value
		// came back from the record.
		PlayerStats.reset();
		menu().timeStamp = menu().startStamp = menu().bonus = menu().saveFlag = 0;
		press(SOFT_RIGHT, LEFT);
		systemMenu(1);
		waitFor(-11);
		assertEquals("1234G", slotText(1, 2));
		// The third row was never saved to, so it still shows the zero time.
		assertEquals("0:00:00", slotText(2, 1));
		press(DOWN, OK, OK, OK);
		waitFor(-7);
		assertEquals(saved, game());
		assertEquals(savedFrame, sceneFrame());
	}

	@Test
	public void c_deleteEmptiesTheSlotAndTheMenuDropsContinue()
	{
		systemMenu(3);
		waitFor(-8);
		press(SOFT_LEFT);
		waitFor(-5);
		choose(0);
		waitFor(-11);
		press(DOWN, OK, OK, OK);
		waitFor(-7);
		systemMenu(0);
		waitFor(-11);
		// Run on the same second row that test a filled, this key sequence leaves it showing the
		// zero time.
		press(DOWN, OK, DOWN, OK, OK);
		assertEquals("0:00:00", slotText(1, 1));
		press(SOFT_RIGHT);
		waitFor(-7);
		systemMenu(3);
		waitFor(-8);
		press(SOFT_LEFT);
		choose(5);
		// Five options is the count ScreensTest expects from the main menu before Continue
		// appears.
		assertEquals(5, ((Integer)screenField("optionCount")).intValue());
	}
}

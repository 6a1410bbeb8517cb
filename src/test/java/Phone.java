/*
 * Boots the MIDlet once per test class through the headless host, reads GameScreen's private
 * statics by reflection, and sends real key presses, waiting on the game loop after each. Every
 * wait polls with short naps against a 5 or 20 second deadline and fails the test once it passes.
 */
import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

// Starts GloftZOM2 in MicroEmulator's headless host and plays it through the host's own key events.
public abstract class Phone
{
	/**
	 * Host key codes, which KeyConverter maps to 2, 8, 4, 6, 5, 10 and 11.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	@BeforeClass
	public static void startMidlet()
	{
		Headless.main(new String[] { "--usesystemclassloader", "GloftZOM2" });
		waitFor(-3);
	}

	static Object field(Class type, Object owner, String name)
	{
		try
		{
			// Owner is null for static fields; any reflection failure becomes an unchecked
			// exception that fails the test.
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		}
		catch (Exception x)
		{
			throw new RuntimeException(x);
		}
	}

	static int state()
	{
		return ((Integer)field(GameScreen.class, null, "state")).intValue();
	}

	static GameMenu menu()
	{
		return (GameMenu)field(GameScreen.class, null, "menu");
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	// returns once the game loop has drawn at least one whole frame
	static void frame()
	{
		long deadline = System.currentTimeMillis() + 5000;
		// The first change of now may fall inside a frame already under way, so only the second
		// proves a whole one passed.
		for (int changes = 0; changes < 2; )
		{
			long last = ((Long)field(GameScreen.class, null, "now")).longValue();
			while (((Long)field(GameScreen.class, null, "now")).longValue() == last)
			{
				if (System.currentTimeMillis() > deadline)
					fail("the game loop stopped");
				nap();
			}
			changes++;
		}
	}

	static void nap()
	{
		try
		{
			Thread.sleep(2);
		}
		catch (InterruptedException x) {}
	}

	static void press(int... codes)
	{
		for (int code : codes)
		{
			// A frame after both the press and the release lets the game see each.
			display().keyPressed(code);
			frame();
			display().keyReleased(code);
			frame();
		}
	}

	static GameScreen screen()
	{
		return (GameScreen)display().getCurrent();
	}

	static Object screenField(String name)
	{
		return field(GameScreen.class, screen(), name);
	}

	static int sceneFrame()
	{
		return menu().scene.frames[menu().scene.frameIndex];
	}

	// from the title, once its frame has unrolled, or the main menu: opens the entry `id` (0 continue, 1 new game ... 5 exit)
	static void choose(int id)
	{
		// From the title, state -5, it waits for phase 5 before OK leads to state -6.
		if (state() == -5)
		{
			while (GameScreen.phase != 5)
				frame();
			press(OK);
			waitFor(-6);
		}
		int[] ids = (int[])screenField("optionIds");
		while (ids[((Byte)screenField("selectedOption")).byteValue()] != id)
			press(RIGHT);
		press(OK);
	}

	static void waitFor(int wanted)
	{
		long deadline = System.currentTimeMillis() + 20000;
		while (state() != wanted)
		{
			if (System.currentTimeMillis() > deadline)
				fail("state " + state() + ", not " + wanted);
			nap();
		}
		// One more frame, so the new state has run at least once.
		frame();
	}
}

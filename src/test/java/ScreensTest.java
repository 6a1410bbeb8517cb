/*
 * Drives the title, main menu, help, volume and story screens through key presses, and checks the
 * scroll text, key converter and record store directly. NAME_ASCENDING orders the flow tests a to
 * e, runs the g_ unit checks after them, and puts the exit test last because it ends the midlet.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreensTest extends Phone
{
	/**
	 * Volume is kept as the first byte of record 1.
	 */
	static int volumeRecord()
	{
		return GameScreen.recordStore.load(1)[0];
	}

	@Test
	public void a_soundPromptLeadsToTheTitleAndOpensTheRecords()
	{
		press(SOFT_LEFT);
		waitFor(-5);
		// After the prompt, record 1 holds volume 6 and record 2 is 75 bytes long.
		assertEquals(6, volumeRecord());
		assertEquals(75, GameScreen.recordStore.load(2).length);
		assertEquals(1, GameScreen.soundState);
	}

	@Test
	public void b_mainMenuMovesThroughItsEntriesWithoutContinue()
	{
		choose(5);
		waitFor(-8);
		press(SOFT_RIGHT);
		waitFor(-6);
		assertEquals(5, ((Integer)screenField("optionCount")).intValue());
		assertEquals(1, ((int[])screenField("optionIds"))[0]);
		press(RIGHT);
		// Stepping LEFT from option 0 lands on option 4, so the selection wraps within the five
		// options.
		assertEquals(0, ((Byte)screenField("selectedOption")).byteValue());
		press(LEFT);
		assertEquals(4, ((Byte)screenField("selectedOption")).byteValue());
	}

	@Test
	public void c_helpAndAboutScrollByLinesAndGoBack()
	{
		choose(3);
		waitFor(1);
		assertTrue(GameScreen.textRenderer.lineCount() > 10);
		press(DOWN, DOWN, UP);
		assertEquals(1, screen().cursorIndex);
		press(UP, UP);
		// Two UPs from 1 stop at 0, so the cursor clamps there rather than going negative.
		assertEquals(0, screen().cursorIndex);
		press(SOFT_RIGHT);
		waitFor(-6);
		choose(4);
		waitFor(3);
		assertTrue(GameScreen.textRenderer.lineCount() > 5);
		press(SOFT_LEFT);
		waitFor(-6);
	}

	@Test
	public void d_volumeKeepsOrRestoresItsValue()
	{
		choose(2);
		waitFor(2);
		press(RIGHT, OK);
		waitFor(-6);
		assertEquals(7, volumeRecord());
		choose(2);
		waitFor(2);
		// The right soft key leaves without storing the two steps down, so the record keeps 7.
		press(LEFT, LEFT, SOFT_RIGHT);
		waitFor(-6);
		assertEquals(7, volumeRecord());
		choose(2);
		waitFor(2);
		// Seven steps down from 7 reach 0, which also turns sound off.
		for (int i = 0; i < 7; i++)
			press(LEFT);
		press(OK);
		waitFor(-6);
		assertEquals(0, volumeRecord());
		assertFalse(((Boolean)field(GameScreen.class, null, "soundEnabled")).booleanValue());
	}

	@Test
	public void e_storyPagesSkipWithOkAndGoBackWithTheRightSoftKey()
	{
		choose(1);
		waitFor(5);
		String firstPage = GameScreen.textRenderer.lines.toString();
		frame();
		// A single frame is enough to move the scroll position past zero.
		assertTrue(GameScreen.scrollPos > 0);
		press(OK);
		assertFalse(firstPage.equals(GameScreen.textRenderer.lines.toString()));
		assertEquals(5, state());
		press(SOFT_RIGHT);
		waitFor(-5);
	}

	// the text's lines, each checked to fit the width, joined again
	static String wrapped(ScrollText text, String words, String gap)
	{
		text.setText(words);
		assertTrue(text.lineCount() > 2);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < text.lineCount(); i++)
		{
			String line = (String)text.lines.elementAt(i);
			assertTrue(line, GameScreen.font.stringWidth(line) <= 60);
			joined.append((i > 0) ? gap : "").append(line);
		}
		return joined.toString();
	}

	@Test
	public void g_scrollTextWrapsAndColoursItsMarkup()
	{
		ScrollText text = new ScrollText();
		text.setFont(GameScreen.font);
		text.setPosition(60, 48);
		text.setColor(0);
		text.setText("%c1%ab%c% cd%n%%c2%ef%c%");
		// The sample shows the markup rules: %c1% and %c2% become control bytes 1 and 2, a bare
		// %c% becomes 3, and %n% starts a new line.
		assertEquals(Arrays.asList(new String[] { "\1ab\3 cd", "\2ef\3" }), text.lines);
		assertEquals(2 * GameScreen.font.getHeight(), text.viewHeight());

		assertEquals("one two three four five six", wrapped(text, "one two three four five six", " "));
		assertEquals("abcdefghijklmnopqrstuvwxyz", wrapped(text, "abcdefghijklmnopqrstuvwxyz", ""));

		Image image = Image.createImage(60, 48);
		Graphics g = image.getGraphics();
		text.setText("%c1%HHHH%c%HHHH");
		text.draw(g, 0, 0);
		int[] pixels = new int[60 * 48];
		image.getRGB(pixels, 0, 60, 0, 0, 60, 48);
		boolean highlight = false, base = false;
		for (int i = 0; i < pixels.length; i++)
		{
			// Masking with 0xFFFFFF drops alpha. Colour 1 draws in 0xC03000, and plain text draws
			// in the colour 0 set above.
			highlight |= (pixels[i] & 0xFFFFFF) == 0xC03000;
			base |= (pixels[i] & 0xFFFFFF) == 0;
		}
		assertTrue(highlight && base);
	}

	@Test
	public void g_keyConverterMapsTheHandsetKeys()
	{
		// Digits 48 and 57 map to 0 and 9, codes -1 to -7 map to 2, 8, 4, 6, 5, 10 and 11, and
		// both -8 and 35 give -1.
		int[] codes = { 48, 57, -1, -2, -3, -4, -5, -6, -7, -8, 35 };
		int[] keys = { 0, 9, 2, 8, 4, 6, 5, 10, 11, -1, -1 };
		for (int i = 0; i < codes.length; i++)
			assertEquals(keys[i], KeyConverter.convert(codes[i]));
	}

	@Test
	public void g_saveStoreAddsRecordsUpToTheId()
	{
		SaveStore store = new SaveStore("rules");
		assertNull(store.load(3));
		store.save(3, new byte[] { 1, 2 });
		assertArrayEquals(new byte[] { 1, 2 }, store.load(3));
		// Saving id 3 into an empty store still leaves id 1 returning null until it is saved, and
		// saving id 1 later leaves record 3 intact.
		assertNull(store.load(1));
		store.save(1, new byte[] { 9 });
		assertArrayEquals(new byte[] { 9 }, store.load(1));
		assertArrayEquals(new byte[] { 1, 2 }, store.load(3));
	}

	@Test
	public void z_exitAsksAndYesEndsTheMidlet()
	{
		choose(5);
		waitFor(-8);
		display().keyPressed(SOFT_LEFT);
		long deadline = System.currentTimeMillis() + 5000;
		// Polls the midlet's static game field for up to five seconds until it becomes null.
		while (field(GloftZOM2.class, null, "game") != null)
		{
			assertTrue(System.currentTimeMillis() < deadline);
			nap();
		}
		assertEquals(-9, state());
	}
}

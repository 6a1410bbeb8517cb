/*
 * Runs a screen that shows a looping scene, whose frame left and right step, with a four-entry
 * system menu on top that the left soft key opens. open builds the scene and resets the party
 * unless a saved game is being restored. update then applies a pending restore, repeats held steps
 * and advances the scene. The menu's cursor is GameScreen.recordText.cursor, a choice only sets
 * GameScreen.pendingState, and saveGame writes the shared party state into a record.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class GameMenu
{
	/**
	 * Cursor 0..3 in handleKey: 0 and 1 also set GameScreen.menuMode and pick state -11, 2 picks
	 * state 2, 3 state -8.
	 */
	private static final String[] entries = { Texts.menuLabels[0], Texts.menuLabels[1], Texts.menuEntries[2], Texts.menuEntries[5] };
	/**
	 * Key numbers held in keys[0..3]: up, down, left, right; only indices 2 and 3 step the scene.
	 */
	private static final int[] directions = { 2, 8, 4, 6 };
	// the system menu is showing and takes the keys
	public static boolean visible;
	// the scene's frame of the game last loaded
	public static byte savedMode;
	public static String playerName;
	// the direction keys held: up, down, left, right; -1 none
	public int[] keys = { -1, -1, -1, -1 };
	// 50 while the system menu is in use
	public int mode;
	public Sound music;
	// 40: GameScreen restores a saved game right after open()
	public int nextMenu;
	public int timeStamp;
	public int startStamp;
	public short bonus;
	public byte saveFlag;
	public Sprite scene;
	private int holdTime;

	public GameMenu(GameScreen screen)
	{
		this.music = GameScreen.sound;
	}

	public void open()
	{
		// Built once from /scene.bin, centred at 160,120 and looping for ever, and kept across
		// opens until release().
		if (this.scene == null)
		{
			QuadData data = new QuadData();
			data.load(read("/scene.bin"), 0);
			this.scene = new Sprite(data, 160, 120);
			this.scene.setAnimation(0, -1);
		}
		visible = false;
		this.mode = 0;
		// Restoring skips the reset so the loaded stats and name survive.
		if (this.nextMenu != 40)
		{
			PlayerStats.reset();
			playerName = Texts.classNames[0];
			this.scene.setFrame(0);
		}
		Theme.themeId = 1;
		Theme.themeChanged = true;
	}

	private static byte[] read(String name)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			InputStream in = GameMenu.class.getResourceAsStream(name);
			// Copies a byte at a time; an exception, such as from a missing resource, is swallowed
			// and the bytes read so far are returned.
			for (int b = in.read(); b >= 0; b = in.read())
				out.write(b);
			in.close();
		}
		catch (Exception x) {}
		return out.toByteArray();
	}

	// makes the theme's music track ready when it changes
	public void refresh()
	{
		if (!Theme.themeChanged)
			return;
		Theme.themeChanged = false;
		if (this.music.init(Theme.themeId, 0))
			GameScreen.soundState = 2;
	}

	public void release()
	{
		this.scene = null;
	}

	public void update()
	{
		GameScreen.applySound((byte)1);
		// Scanning down means the lowest index whose frame number equals savedMode wins: frames
		// {5, 3, 5} with savedMode 5 end on index 0.
		if (this.nextMenu == 40)
		{
			this.nextMenu = 0;
			for (int f = this.scene.getFrameCount() - 1; f >= 0; f--)
				if (this.scene.frames[f] == savedMode)
					this.scene.setFrame(f);
		}
		// Auto-repeat: holdTime restarts at each press, so holding for 8 more updates steps twice
		// more; left wins if both are held.
		if (!visible && ((this.keys[2] > -1) || (this.keys[3] > -1)) && (++this.holdTime % 4 == 0))
			step((this.keys[2] > -1) ? -1 : 1);
		this.scene.update();
	}

	// the previous or next frame of the scene
	private void step(int delta)
	{
		int count = this.scene.getFrameCount();
		// Adding count keeps the sum non-negative: frame 0 of 4 stepped by -1 gives (0 - 1 + 4) %
		// 4 = 3.
		this.scene.setFrame((this.scene.getFrame() + delta + count) % count);
	}

	public void paint(Graphics g)
	{
		g.setClip(0, 0, 320, 240);
		g.setColor(0);
		g.fillRect(0, 0, 320, 240);
		// The scene paints through this static, so it must be set first.
		AnimationPlayer.graphics = g;
		this.scene.draw();
		g.setFont(GameScreen.font);
		if (!visible)
		{
			g.setColor(16777215);
			GameScreen.drawSoftKey(g, 2, 320 - 2, 240 - 2, (byte)3);
			return;
		}
		int h = GameScreen.rowHeight;
		// A four-row box centred on 120: with rows of 20 it spans 80 to 160, and the cursor bar is
		// inset 2 pixels.
		int y = 120 - (h << 1);
		ByteUtil.drawBox(g, 110, y, 100, h << 2, Theme.listFill, Theme.listBorder);
		g.setColor(Theme.cursorColor);
		g.fillRect(112, y + 2 + GameScreen.recordText.cursor * h, 96, h - 4);
		g.setColor(0);
		for (int n = entries.length - 1; n >= 0; n--)
			g.drawString(entries[n], 160, y + n * h + GameScreen.textBaseline, Graphics.TOP | Graphics.HCENTER);
	}

	public void handleKey(int key)
	{
		if (visible)
		{
			switch (key)
			{
			case 2:
				if (GameScreen.recordText.cursor > 0)
					GameScreen.recordText.cursor--;
				break;
			case 8:
				if (GameScreen.recordText.cursor < entries.length - 1)
					GameScreen.recordText.cursor++;
				break;
			case 5:
			case 10:
				switch (GameScreen.recordText.cursor)
				{
				case 0:
				case 1:
					GameScreen.menuMode = (byte)GameScreen.recordText.cursor;
					GameScreen.pendingState = -11;
					break;
				case 2:
					GameScreen.pendingState = 2;
					break;
				default:
					GameScreen.pendingState = -8;
				}
				break;
			case 11:
				visible = false;
				this.mode = 0;
				break;
			}
			return;
		}
		// Key 10 opens the menu at entry 0; it matches no direction, so the loop below does
		// nothing for it.
		if (key == 10)
		{
			visible = true;
			this.mode = 50;
			GameScreen.recordText.cursor = 0;
		}
		for (int n = 3; n >= 0; n--)
		{
			if (key == directions[n])
			{
				this.keys[n] = key;
				this.holdTime = 0;
				// Left and right step at once on the press; up and down are only recorded.
				if (n >= 2)
					step((n == 2) ? -1 : 1);
			}
		}
	}

	// a key let go
	public void onKeyQueued(int key)
	{
		for (int n = 3; n >= 0; n--)
			if (this.keys[n] == key)
				this.keys[n] = -1;
	}

	// writes record `record` in the order GameScreen's loader reads it, frame first
	public void saveGame(int record, int frame)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try
		{
			out.writeByte(frame);
			// Each block is written in the loop order shown, most of them descending, and no array
			// carries a length except the item list, so the loader must use the same order and
			// sizes.
			for (int n = IndexLimits.lastIndex; n >= 0; n--)
			{
				out.writeByte(ItemTable.entries[n].kind);
				out.writeByte(ItemTable.entries[n].count);
			}
			for (int n = 89; n >= 0; n--)
				out.writeByte(ItemTable.codes[n]);
			for (int n = 3; n >= 0; n--)
			{
				out.writeInt(PlayerStats.stats[n]);
				out.writeByte(PlayerStats.flags[n]);
				for (int k = 5; k >= 0; k--)
					out.writeShort(PlayerStats.levels[n][k]);
			}
			out.writeInt(PlayerStats.gold);
			out.writeShort(PlayerStats.itemTotal);
			for (int n = PlayerStats.itemTotal - 1; n >= 0; n--)
			{
				SaveSlot slot = PlayerStats.items[n];
				out.writeShort(slot.code);
				out.writeByte(slot.level);
				// Each item takes 26 bytes: short code, level, a zero byte, type, grade and five
				// ints.
				out.writeByte(0);
				out.writeByte(slot.type);
				out.writeByte(slot.grade);
				for (int k = 0; k < 5; k++)
					out.writeInt(slot.values[k]);
			}
			out.writeInt(PlayerStats.exp);
			for (int n = PlayerStats.counters.length - 1; n >= 0; n--)
				out.writeInt(PlayerStats.counters[n]);
			for (int n = 0; n < PlayerStats.hp.length; n++)
			{
				for (int k = 0; k < PlayerStats.hp[n].length; k++)
				{
					out.writeInt(PlayerStats.hp[n][k]);
					out.writeInt(PlayerStats.mp[n][k]);
					out.writeInt(PlayerStats.atk[n][k]);
					out.writeInt(PlayerStats.def[n][k]);
				}
			}
			out.write(PlayerStats.equipped);
			for (int n = 0; n < PlayerStats.bonuses.length; n++)
				out.writeShort(PlayerStats.bonuses[n]);
			for (int n = 3; n >= 0; n--)
			{
				out.writeInt(PlayerStats.timers[n]);
				out.writeInt(PlayerStats.limits[n]);
			}
			out.writeInt(this.timeStamp);
			out.writeInt(this.startStamp);
			out.writeShort(this.bonus);
			for (int n = PlayerStats.extras.length - 1; n >= 0; n--)
				out.writeByte(PlayerStats.extras[n]);
			out.writeByte(this.saveFlag);
		}
		catch (Exception x) {}
		// Stored even after a write exception, holding whatever was written before it.
		GameScreen.recordStore.save(record, bytes.toByteArray());
	}
}

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class RecordText
{
	private static Font font;
	public int visibleRows;
	// a row's height
	public int rowOffset;
	// where a row's right end lies: GameScreen draws the rows six paddings narrower than the list
	public int listX;
	public int rowCount;
	public int topIndex;
	public int cursor;
	public Row[] slots;
	private int[] widths;

	public static final class Row
	{
		// the row's texts, each wrapped to its width
		public String[][] lines;
	}

	public void layout(int width, int height, Font font, int rowWidth, int rowHeight, int padding, int[] widths)
	{
		RecordText.font = font;
		// Rows that fit the height, e.g. 100 / (20 + 5) = 4.
		this.visibleRows = height / (rowHeight + padding);
		this.rowOffset = rowHeight;
		this.listX = rowWidth - padding * 6;
		this.widths = widths;
		// There are three slots, so fill takes rows 0..2 only.
		this.slots = new Row[3];
		this.rowCount = 0;
		this.topIndex = 0;
		this.cursor = 0;
	}

	public void fill(int row, String[] texts)
	{
		this.slots[row] = new Row();
		this.slots[row].lines = new String[texts.length][];
		for (int i = texts.length - 1; i >= 0; i--)
			this.slots[row].lines[i] = wrap(texts[i], this.widths[i]);
		// rowCount is one past the highest row filled, so filling only row 2 gives 3.
		this.rowCount = Math.max(this.rowCount, row + 1);
	}

	// 8 down, 2 up, the cursor kept among the visible rows
	public void moveCursor(int key)
	{
		// The cursor stays in 0..rowCount - 1; with no rows it stays at 0.
		if ((key == 8) && (this.cursor < this.rowCount - 1))
			this.cursor++;
		else if ((key == 2) && (this.cursor > 0))
			this.cursor--;
		// topIndex moves only as far as needed, e.g. cursor 4 with 3 visible rows gives topIndex
		// 2.
		if (this.cursor < this.topIndex)
			this.topIndex = this.cursor;
		else if (this.cursor >= this.topIndex + this.visibleRows)
			this.topIndex = this.cursor - this.visibleRows + 1;
	}

	// the lines of text that fit width
	public static String[] wrap(String text, int width)
	{
		// Uses the font that the last layout stored, so layout must run before any wrap.
		ScrollText t = new ScrollText();
		t.setFont(font);
		t.setPosition(width, 0);
		t.setText(text);
		String[] out = new String[t.lineCount()];
		t.lines.copyInto(out);
		return out;
	}

	// the lines that fit height; a selected row shows, in turn, those that do not
	public static void drawText(Graphics g, String[] lines, int x, int y, int width, int height, int anchor, boolean selected)
	{
		// At least one line is drawn even when height is smaller than a line.
		int fit = Math.max(1, height / font.getHeight());
		int first = 0;
		if (selected && (lines.length > fit))
			first = GameScreen.frameCounter / 20 % lines.length;
		// With a right anchor, x must be the right end of the width.
		if ((anchor & Graphics.RIGHT) != 0)
			x += width;
		// Near the end fewer lines than fit are drawn; the text does not wrap round.
		for (int i = 0; (i < fit) && (first + i < lines.length); i++)
			g.drawString(lines[first + i], x, y + i * font.getHeight(), anchor);
	}
}

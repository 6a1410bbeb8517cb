import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollText
{
	// the colours of %c1% and %c2%; %c% goes back to the base colour
	private static final int highlight1 = 0xC03000;
	private static final int highlight2 = 0x1050C0;
	// the blank space a scrolling text starts below: the box's height
	public int padding;
	// the wrapped lines, markup kept as the characters 1 (%c1%), 2 (%c2%) and 3 (%c%)
	Vector lines = new Vector();
	private Font font;
	private int width;
	private int height;
	private int color;

	public void setFont(Font font)
	{
		this.font = font;
	}

	public void setPosition(int width, int height)
	{
		this.width = width;
		this.height = height;
		this.padding = height;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	// wraps the text to the box's width, at the last space that fits or else inside the word; %n% breaks the line
	public void setText(String text)
	{
		this.lines.removeAllElements();
		StringBuffer line = new StringBuffer();
		int n = text.length();
		// i runs up to n itself so the last line is added even without a closing %n%.
		for (int i = 0; i <= n; i++)
		{
			char ch;
			if ((i == n) || text.startsWith("%n%", i))
			{
				this.lines.addElement(line.toString());
				line.setLength(0);
				// Together with the loop's i++ this steps past all three characters of %n%.
				i += 2;
				continue;
			}
			else if (text.startsWith("%c1%", i))
			{
				// Markup becomes a single control character so the line keeps the colour change,
				// and width() gives it no width.
				ch = 1;
				i += 3;
			}
			else if (text.startsWith("%c2%", i))
			{
				ch = 2;
				i += 3;
			}
			else if (text.startsWith("%c%", i))
			{
				ch = 3;
				i += 2;
			}
			else
				ch = text.charAt(i);
			line.append(ch);
			String s = line.toString();
			// A line of a single character stays as it is even if it is too wide, so a wide
			// character cannot loop forever.
			if ((width(s) > this.width) && (s.length() > 1))
			{
				// If the line has no space or only a leading one, the cut falls just before the
				// last character instead.
				int cut = s.lastIndexOf(' ');
				if (cut <= 0)
					cut = s.length() - 1;
				this.lines.addElement(s.substring(0, cut));
				line.setLength(0);
				// A space at the cut is dropped; a character cut off a word starts the next line.
				line.append(s.substring((s.charAt(cut) == ' ') ? cut + 1 : cut));
			}
		}
	}

	private int width(String s)
	{
		int w = 0;
		// Characters 1..3 are markup and take no width.
		for (int i = s.length() - 1; i >= 0; i--)
			if (s.charAt(i) > 3)
				w += this.font.charWidth(s.charAt(i));
		return w;
	}

	public int lineCount()
	{
		return this.lines.size();
	}

	// the height of all the lines
	public int viewHeight()
	{
		return this.lines.size() * this.font.getHeight();
	}

	// every line: the caller clips and scrolls
	public void draw(Graphics g, int x, int y)
	{
		// 20 is Graphics.TOP | Graphics.LEFT.
		drawLines(g, x, y, 20, 0, this.lines.size());
	}

	// the lines from firstLine that fit the box
	public void draw(Graphics g, int x, int y, int firstLine)
	{
		drawLines(g, x, y, 20, firstLine, this.height / this.font.getHeight());
	}

	// anchor Graphics.TOP | Graphics.HCENTER centres each line across the box; centred puts the text in the middle of the box's height
	public void draw(Graphics g, int x, int y, int anchor, int firstLine, boolean centred)
	{
		if (centred)
			y += (this.height - viewHeight()) >> 1;
		drawLines(g, x, y, anchor, firstLine, this.height / this.font.getHeight());
	}

	private void drawLines(Graphics g, int x, int y, int anchor, int first, int count)
	{
		g.setFont(this.font);
		int current = this.color;
		// Lines before first are still walked so that colour changes in them carry into the first
		// line drawn.
		for (int l = 0; (l < this.lines.size()) && (l < first + count); l++)
		{
			String s = (String)this.lines.elementAt(l);
			int lx = (anchor == (Graphics.TOP | Graphics.HCENTER)) ? x + ((this.width - width(s)) >> 1) : x;
			int start = 0;
			for (int i = 0; i <= s.length(); i++)
			{
				// A run of ordinary characters is drawn in one call; 1 and 2 then switch to a
				// highlight and 3 back to the base colour.
				if ((i < s.length()) && (s.charAt(i) > 3))
					continue;
				if ((l >= first) && (i > start))
				{
					g.setColor(current);
					g.drawString(s.substring(start, i), lx, y + (l - first) * this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
					lx += this.font.substringWidth(s, start, i - start);
				}
				if (i < s.length())
					current = (s.charAt(i) == 1) ? highlight1 : ((s.charAt(i) == 2) ? highlight2 : this.color);
				start = i + 1;
			}
		}
	}
}

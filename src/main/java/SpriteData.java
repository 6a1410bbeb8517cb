/*
 * Holds a sprite drawn as filled rectangles. loadData reads a frame count, then for each frame a
 * rectangle count and its 7-byte records, then an animation count and for each animation a frame
 * count and its 5-byte records, every count being one unsigned byte. paint fills one animation
 * frame's rectangles moved by its offset and mirrored by its flags, and getBounds puts the union
 * of the same rectangles through the same placement.
 */
import javax.microedition.lcdui.Graphics;

public class SpriteData {
	// each frame: its filled rectangles, 7 bytes each (x, y, width, height, red, green, blue)
	byte[][] frameData;
	// each animation: its frames, 5 bytes each (frame, x, y, flip flags, duration in updates, 0 holding)
	byte[][] animData;

	void loadData(byte data[], int offset) {
		frameData = new byte[data[offset++] & 0xFF][];
		for (int f = 0; f < frameData.length; f++)
			offset = read(frameData, f, data, offset, 7);
		animData = new byte[data[offset++] & 0xFF][];
		for (int n = 0; n < animData.length; n++)
			offset = read(animData, n, data, offset, 5);
	}

	private static int read(byte[][] into, int n, byte data[], int offset, int size) {
		// Count byte times record size: 2 rectangles copy 14 bytes, and the offset returned lies
		// just past them.
		into[n] = new byte[(data[offset++] & 0xFF) * size];
		System.arraycopy(data, offset, into[n], 0, into[n].length);
		return offset + into[n].length;
	}

	int getFrameCount() {
		return frameData.length;
	}

	int getAnimCount() {
		return animData.length;
	}

	void getFrameRect(int[] rect, int frame, int x, int y, int flags) {
		byte[] r = frameData[frame];
		int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE;
		int right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
		for (int i = 0; i < r.length; i += 7) {
			left = Math.min(left, r[i]);
			top = Math.min(top, r[i + 1]);
			// Positions are signed and sizes unsigned: x -5 with width 10 spans -5 to 5.
			right = Math.max(right, r[i] + (r[i + 2] & 0xFF));
			bottom = Math.max(bottom, r[i + 1] + (r[i + 3] & 0xFF));
		}
		place(rect, left, top, right, bottom, x, y, flags);
	}

	// bit 0 mirrors across x, bit 1 across y
	private static void place(int[] rect, int left, int top, int right, int bottom, int x, int y, int flags) {
		// Mirroring swaps and negates the edges: left 2 and right 12 about x 0 become -12 and -2.
		rect[0] = (flags & 1) != 0 ? x - right : x + left;
		rect[2] = (flags & 1) != 0 ? x - left : x + right;
		rect[1] = (flags & 2) != 0 ? y - bottom : y + top;
		rect[3] = (flags & 2) != 0 ? y - top : y + bottom;
	}

	int getAnimFrame(int anim, int aframe) {
		return animData[anim][aframe * 5] & 0xFF;
	}

	int getAnimFrameX(int anim, int aframe) {
		return animData[anim][aframe * 5 + 1];
	}

	int getAnimFrameY(int anim, int aframe) {
		return animData[anim][aframe * 5 + 2];
	}

	int getAnimFrameFlags(int anim, int aframe, int flags) {
		// XOR lets the caller's flags toggle the stored ones: stored 1 with 1 gives 0, unflipped.
		return animData[anim][aframe * 5 + 3] ^ flags;
	}

	void getBounds(int anim, int aframe, int[] rect, int flags) {
		getFrameRect(rect, getAnimFrame(anim, aframe), getAnimFrameX(anim, aframe),
				getAnimFrameY(anim, aframe), getAnimFrameFlags(anim, aframe, flags));
	}

	void paint(Graphics g, int anim, int aframe, int x, int y) {
		byte[] r = frameData[getAnimFrame(anim, aframe)];
		int flags = getAnimFrameFlags(anim, aframe, 0);
		x += getAnimFrameX(anim, aframe);
		y += getAnimFrameY(anim, aframe);
		int[] rect = new int[4];
		for (int i = 0; i < r.length; i += 7) {
			place(rect, r[i], r[i + 1], r[i] + (r[i + 2] & 0xFF), r[i + 1] + (r[i + 3] & 0xFF), x, y, flags);
			g.setColor((r[i + 4] & 0xFF) << 16 | (r[i + 5] & 0xFF) << 8 | r[i + 6] & 0xFF);
			// rect holds edges, so width and height are their differences.
			g.fillRect(rect[0], rect[1], rect[2] - rect[0], rect[3] - rect[1]);
		}
	}
}

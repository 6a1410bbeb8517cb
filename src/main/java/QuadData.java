/**
 * Caches each frame's bounding rectangle from the sprite data, then returns those rectangles
 * shifted by an offset and optionally mirrored. It can do this either for a raw frame or for the
 * frame that an animation step points to, adding that step's own offset and flags.
 */
public final class QuadData extends SpriteData {
	int count;
	private short[] quads;

	final void load(byte data[], int offset) {
		super.loadData(data, 0);
		int size = getFrameCount();
		// Four shorts per frame in order x1, y1, x2, y2; for example, frame 3 occupies indices 12
		// to 15.
		quads = new short[size << 2];
		int[] rect = new int[4];
		for (int j = 0; j < size; j++) {
			getFrameRect(rect, j, 0, 0, 0);
			quads[j << 2] = (short) rect[0];
			quads[(j << 2) + 1] = (short) rect[1];
			quads[(j << 2) + 2] = (short) rect[2];
			quads[(j << 2) + 3] = (short) rect[3];
		}
	}

	final void transformAt(int quads[], int anim, int frame, int deltax, int deltay, int flip) {
		if (quads == null) {
			quads = new int[4];
		}
		int frameIndex = getAnimFrame(anim, frame);
		deltax += getAnimFrameX(anim, frame);
		deltay += getAnimFrameY(anim, frame);
		flip = getAnimFrameFlags(anim, frame, flip);
		transform(quads, frameIndex, deltax, deltay, flip);
	}

	final void transform(int[] quads, int quad, int deltax,
						 int deltay, int flip) {
		if (quads == null)
			quads = new int[4];
		short x1 = this.quads[quad << 2];
		short x2 = this.quads[(quad << 2) + 2];
		short y1 = this.quads[(quad << 2) + 1];
		short y2 = this.quads[(quad << 2) + 3];
		quads[0] = x1+deltax;
		quads[2] = x2+deltax;
		quads[1] = y1+deltay;
		quads[3] = y2+deltay;
		// bit 0 mirrors horizontally, bit 1 vertically
		if ((flip & 1) != 0) {
			// Mirroring negates and swaps the edges so the first stays smaller: a box from 2 to 10
			// with deltax 0 becomes -10 to -2.
			quads[0] = -x2+deltax;
			quads[2] = -x1+deltax;
		}
		if ((flip & 2) != 0) {
			quads[1] = -y2+deltay;
			quads[3] = -y1+deltay;
		}
	}

	final void fill(int anim, int frame, int[] rect, int flags) {
		super.getBounds(anim, frame, rect, 0);
	}
}

/*
 * Short-lived sparkle effect kept as a list of int arrays {x, y, frame, phase}. Phase starts at a
 * random negative delay and advances once per 50 ms in tick; an item is drawn only while phase is
 * non-negative, as sprite SPR_MAGIC_00 plus phase, and is removed once phase reaches SPR_MAGIC_FF
 * minus SPR_MAGIC_00. stop drops items that have not yet appeared, letting visible ones finish.
 */
package com.galsatix.mahjong.alldpi;

import com.galsatix.mahjong.Graphics;

import java.util.Vector;

class Magic extends ScreenObject {
	int		maxFrames;
	int		tickTime	= 0;

    boolean visible;
    Vector	items;

	Magic() {
		super(SO_MAGIC);
	}

	void add(int x, int y, int frame, int delay) {
		if (items == null) {
			items = new Vector();
		}
		items.addElement(new int[]{x,y,frame,(byte)(-Common.random(delay))});
    }

    void init(int x, int y, int randX, int randY,  int count) {
        tickTime = 0;
        for(int i = 0; i < count; i++) {
            int rx = x + Common.random(randX);
            int ry = y + Common.random(randY);
            // The particle count doubles as the random start-delay range.
            add(rx, ry, 0, count);
        }
    }

	public void draw(Graphics g) {
		if (items != null) {
			for (int i = items.size()-1; i >= 0; i--) {
				int[] value = (int[]) items.elementAt(i);
				if (value[3] >= 0) {
					Sprites.draw(g, Const.SPR_MAGIC_00 + value[3], value[0], value[1]);
				}
			}
		}
	}

	public void tick(int millis) {
		super.tick(millis);
		tickTime += millis;
		// At most one step per call; the remainder carries over, so 120 ms advances once and
		// leaves 70.
		if ((tickTime > 50)) {
			tickTime -= 50;

			if (items != null) {
				for (int i = items.size()-1; i >= 0; i--) {
					int[] magic = (int[]) items.elementAt(i);
					if (++magic[3] >= Const.SPR_MAGIC_FF - Const.SPR_MAGIC_00) {
						items.removeElementAt(i);
					}
				}
			}
		}
	}

	void reset() {
		items		= null;
	}

	void stop() {
		if (items != null) {
			for (int i = items.size()-1; i >= 0; i--) {
				int[] magic = (int[]) items.elementAt(i);
				if (magic[3] < 0) {
					items.removeElementAt(i);
				}
			}
		}
	}

	boolean isActive() {
		return (items != null && items.size() > 0);
	}
}

/*
 * Multi-tap keypad text entry that stores committed text plus at most one pending character,
 * identified by a key index and a position within that key's string in keyMap. tickKeys reads
 * Screen.key and either cycles the pending character or commits it and starts a new one. tick
 * commits the pending character once Screen.cursorAge passes 500, and getText commits before
 * returning. draw shows the pending character highlighted after the text; a blinking caret
 * replaces it when nothing is pending.
 */
package com.galsatix.mahjong.alldpi;

import com.galsatix.mahjong.Graphics;

final class Input {
        final static int NONE_USE_INPUT = 2;

        private boolean isNumeric;
		private String text;
		private int maxWidth;
		private String[] keyMap;
		int hKeys;
		int wKeys;
		int xKeys;
		int yKeys;
		private int keyNum;
		private int keyPos;
		private Input input;
		private boolean pressed;
		private int fh;
		Input(String text, int maxWidth, boolean isNumeric) {
			this.isNumeric = isNumeric;
			this.text = text;
			this.maxWidth = maxWidth;
			keyMap = Common.splitString("");
			fh = CoolFont.DIALOG.getHeight();
			keyNum = -1;
			keyPos = 0;
		}
		void draw(Graphics g, int x, int y, int width) {
			g.setColor(Const.CLR_INPUT_BACK);
			g.fillRect(x, y, width, getHeight());
			g.setColor(Const.CLR_INPUT_FRAME);
			g.drawRect(x, y, width, getHeight());
			y++;
			g.setColor(Const.CLR_INPUT_TEXT);
			int tw = CoolFont.DIALOG.stringWidth(text);
			int left = x;
			// Centres the text while it plus one "W" fits, otherwise right-aligns it leaving a "W"
			// gap so the end stays visible; e.g. width 100, text 40, W 10 gives an offset of 30,
			// and text 95 gives -5.
			x += (CoolFont.DIALOG.stringWidth("W") + tw < width) ? (width - tw) >> 1: (width - tw - CoolFont.DIALOG.stringWidth("W"));
			g.canvas.save();
			g.clipRect(left + 1, y+ 1, width- 2, fh);
			CoolFont.DIALOG.drawString(g, text, x, y+1, 0x14);
			x += tw - CoolFont.DIALOG._widthCorrection;
			if (keyNum >= 0) {
				String sym = keyMap[keyNum].substring(keyPos, keyPos + 1);
				g.setColor(Const.CLR_INPUT_CURSOR);
				g.fillRect(x, y, CoolFont.DIALOG.stringWidth(sym), CoolFont.DIALOG.getHeight());
				g.setColor(Const.CLR_INPUT_TEXT);
				CoolFont.DIALOG.drawString(g, sym, x, y+1, 0x14);
			} else if(Screen.cursorVisible) {
				g.setColor(Const.CLR_INPUT_CURSOR);
				g.fillRect(x, y, 1, fh);
			}
			g.canvas.restore();
		}
		void tick() {
			if (Screen.cursorAge > 500) {
				addNewChar();
			}
		}
		String getText() {
			addNewChar();
			return text.trim();
		}
		int getHeight() {
			return CoolFont.DIALOG.getHeight() + 2;
		}
		private void addNewChar() {
			if(keyNum >= 0) {
				// While a digit key is still held (pressed), the key's own digit is appended
				// instead of the cycled character.
				if (pressed && keyNum <= 9)
					text += keyNum;
				else
					text += keyMap[keyNum].charAt(keyPos);
				keyNum = -1;
			}
		}
		int getLength() {
			String str = text == null ? "" : text;
			// A pending character counts toward the length, so callers see what getText would
			// return.
			if(keyNum >= 0) {
				str += keyMap[keyNum].charAt(keyPos);
			}
			return str.trim().length();
		}

		void deleteRightChar() {
			if(keyNum < 0) {
				if (text.length() > 0) {
					text = text.substring(0, text.length() - 1);
				}
			} else {
				keyNum = -1;
			}
		}

		boolean tickKeys() {
			int key = Screen.key;
			int num;
			if (key >= '0' && key <= '9')
				num = key - '0';
			else if (key == '*')
				num = 10;
			else if (key == '#')
				num = 11;
			else
				num = -1;

			if (num >= 0 && num < keyMap.length) {
				if (num == keyNum) {
					keyPos++;
					if (keyPos >= keyMap[num].length()) keyPos = 0;
				} else {
					int len = text.length();
					// One slot is reserved for the pending character that addNewChar is about to
					// commit; e.g. maxWidth 8 with 7 committed and one pending is refused.
					if(len < maxWidth - (keyNum >= 0 ? 1 : 0 ) ) {
						addNewChar();
						keyNum = num;
						keyPos = 0;
					}
				}
				pressed = true;
			} else if(key == 0xFFFFFF || Screen.actionAll == 1) {
				deleteRightChar();
			}
			// Numeric fields commit at once, and because pressed was just set, a digit key appends
			// its digit.
			if (isNumeric) addNewChar();
			return true;
		}

		void keyReleased(int keyCode) {
			pressed = false;
		}

		void addNewChar(int keyCode, int action) {
		}
	}

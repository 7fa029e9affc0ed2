/*
 * Draws text from a bitmap font: each instance reads a metrics resource with per-glyph widths,
 * loads a sheet image, and works out where each glyph sits in the sheet by placing glyphs left to
 * right and wrapping to a new row when the image width is exceeded. load() builds the shared
 * static fonts; several names share one instance and some copies are rescaled. charWidth,
 * stringWidth and drawString all map characters to glyph slots through getCharNumber. drawString
 * clips the canvas to one glyph cell and draws the whole sheet shifted so only that glyph shows.
 * SplitString and fit use the same widths to break text into lines, and every result follows the
 * current Scale.
 */
package com.galsatix.mahjong.alldpi;

import android.util.Log;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.Graphics;
import com.galsatix.mahjong.Image;

import java.util.Vector;

public class CoolFont {
	/**
	 * After load() DIALOG, BUTTONS, TEXT, MENU, CAPTION and GAME all refer to one object, so the
	 * _charTopOffset set on GAME applies to all of them.
	 */
	public static CoolFont DIALOG = null;
	public static CoolFont MENU = null;
	public static CoolFont BUTTONS = null;
	public static CoolFont TEXT = null;
	public static CoolFont CAPTION = null;
	public static CoolFont SMALL = null;
	public static CoolFont GAME = null;
	public static CoolFont GRAY = null;
	public static CoolFont SUBSCRIPTION = null;
	public static CoolFont SUBSCRIPTION_2 = null;
	public static CoolFont CROSSPROMO = null;
	public static CoolFont MENU_SELECTED = null;
	/**
	 * Multiplies every width, height and glyph offset when measuring or drawing; widths and
	 * offsets are stored unscaled.
	 */
	public float Scale = 1f;
	/**
	 * Vertical shift added to the y given to drawString; the newer metrics format reads it from
	 * the file, and load() overrides it for GAME and GRAY.
	 */
	public int _charTopOffset;
	private Image _image;
	private int _fontHeight;
	private int _firstChar;
	private int _lastChar;
	/**
	 * In the old format this is indexed by character code across 256 slots; in the newer format it
	 * is indexed by the glyph number from getCharNumber.
	 */
	private int[] _widths;
	private int _baseLine;
	private int _charOffset;
	private int _version;
	private int _spaceWidth;
	private int _imageHeight;
	private boolean _sorted;
	/**
	 * Inclusive character ranges in file order; glyph numbers count through them one after
	 * another.
	 */
	private Vector<Range> _ranges;
	int _widthCorrection;
	int _heightCorrection;
	/**
	 * Top-left corner of each glyph in the unscaled sheet, using the same indexing as _widths.
	 */
	private int[] _offsetsX;
	private int[] _offsetsY;
	/**
	 * Shared by all fonts, so each missing character is logged once for the whole app.
	 */
	static String missingCharacters = "";

	/**
	 * Start and End are both inclusive character codes.
	 */
	public class Range {
		public int Start;
		public int End;
	}

	/**
	 * Must run before Images.get loads the check marks or the landscape promo images, since those
	 * sizes read GAME and TEXT heights.
	 */
	public static void load() {

		DIALOG = BUTTONS = TEXT = MENU = CAPTION = GAME = new CoolFont(
				App.Target.FONT_NORMAL, App.Target.FONT_NORMAL_IMAGE, 3, 0);
		SMALL = new CoolFont(App.Target.FONT_NORMAL,
				App.Target.FONT_NORMAL_IMAGE, 3, 0);
		SUBSCRIPTION = new CoolFont(App.Target.FONT_NORMAL,
				App.Target.FONT_NORMAL_IMAGE, 3, 0);
		SUBSCRIPTION_2 = new CoolFont(App.Target.FONT_NORMAL,
				App.Target.FONT_NORMAL_IMAGE, 3, 0);
		CROSSPROMO = new CoolFont(App.Target.FONT_NORMAL,
				App.Target.FONT_NORMAL_IMAGE, 3, 0);
		// Targets with SizeIndex up to 3 get a half-size SMALL font, larger ones get 0.4.
		if (App.Target.SizeIndex <= 3) {
			SMALL.scaleFont(0.5f);
		} else {
			SMALL.scaleFont(0.4f);
		}
		SUBSCRIPTION.scaleFont(0.8f);
		SUBSCRIPTION_2.scaleFont(0.55f);
		CROSSPROMO.scaleFont(0.5f);
		GRAY = new CoolFont(App.Target.FONT_NORMAL,
				App.Target.FONT_NORMAL_IMAGE, 3, 0, true);
		// For example, a font height of 30 gives -3; integer division truncates toward zero.
		GAME._charTopOffset = -GAME._fontHeight / 10;
		GRAY._charTopOffset = -GRAY._fontHeight / 10;
	}

	/**
	 * Little-endian unsigned 16-bit value; for example bytes 0x34 then 0x12 give 0x1234.
	 */
	private static int ReadShort(byte[] dat, int offset) {
		return (dat[offset] & 0xff) + ((dat[offset + 1] & 0xff) << 8);
	}

	/**
	 * Only the image is rescaled here; widths and offsets stay unscaled and are multiplied by
	 * Scale when used.
	 */
	private void scaleFont(float s) {
		Scale = s;
		_image = Image.createImage(_image, Scale, true);
	}

	public CoolFont(int metricsId, int fontImage) {
		Init(metricsId, fontImage, 0, 0, false);
	}

	public CoolFont(int metricsId, int fontImage, int widthCorection,
			int heightCorrection) {
		Init(metricsId, fontImage, widthCorection, heightCorrection, false);
	}

	public CoolFont(int metricsId, int fontImage, int widthCorection,
			int heightCorrection, boolean gray) {
		Init(metricsId, fontImage, widthCorection, heightCorrection, gray);
	}

	/**
	 * The first byte picks the format: a value of 0x20 or more is the old layout (first char, last
	 * char, image height, then one width per char); anything lower means the header of the newer
	 * layout starting at byte 4.
	 */
	private void Init(int metricsId, int fontSrc, int widthCorection,
			int heightCorrection, boolean gray) {
		int w;
		int curY;
		_widthCorrection = widthCorection;
		_heightCorrection = heightCorrection;
		if (gray) {
			_image = Images.getGrayFont(fontSrc);
		} else {
			_image = Images.get(fontSrc);
		}
		byte[] _chars = Common.createByteArrayFromResource(metricsId);
		_firstChar = _chars[0] & 0xff;
		// old format: first byte is the first character code, widths follow directly
		if (_firstChar >= 0x20) {
			_lastChar = _chars[1] & 0xff;
			_imageHeight = _chars[2] & 0xff;
			_fontHeight = _imageHeight + _heightCorrection;
			_version = 0;
			// With no image the width is effectively unlimited, so every glyph stays on row 0.
			int imageWidth = 10000;
			if (_image != null)
				imageWidth = _image.getWidth();
			_widths = new int[256];
			_offsetsX = new int[256];
			_offsetsY = new int[256];
			curY = 0;
			int curX = 0;
			// Example: image width 100 and widths 40, 40, 40 give x offsets 0 and 40 on row 0,
			// then the third glyph overflows (80+40 > 100) and goes to x 0 on the next row.
			for (int i = _firstChar; i <= _lastChar; i++) {
				w = _widths[i] = _chars[3 + i - _firstChar];
				if (curX + w > imageWidth) {
					curY += _imageHeight;
					curX = 0;
				}
				_offsetsX[i] = curX;
				_offsetsY[i] = curY;
				curX += w;
			}
			// The sheet's own space width is used when it starts at the space character; otherwise
			// a quarter of the image height.
			if (_firstChar == 0x20) {
				_spaceWidth = _widths[0x20];
			} else {
				_spaceWidth = _imageHeight / 4;
			}
			return;
		}

		// The newer format ignores the constructor's corrections; width correction then comes only
		// from the file's char offset.
		_widthCorrection = _heightCorrection = 0;
		int o = 4;
		// Header bytes: version at 4, image width at 5-6, image height 7, space width 8, font
		// height 9, baseline 10, char offset 11, spacing 12, top offset 13, sorted flag 14, so the
		// range count starts at byte 15.
		_version = _chars[o] & 0xff;
		o++;
		int imageWidth = ReadShort(_chars, o);
		o += 2;
		_imageHeight = _chars[o] & 0xff;
		o++;
		_spaceWidth = _chars[o] & 0xff;
		o++;
		_fontHeight = _chars[o] & 0xff;
		o++;
		_baseLine = _chars[o] & 0xff;
		o++;
		// The byte keeps its sign, so a byte of 0xFE adds -2 to every width.
		_charOffset = _chars[o];
		o++;
		int charSpacing = _chars[o] & 0xff;
		o++;
		_charTopOffset = _chars[o] & 0xff;
		o++;

		_widthCorrection += _charOffset;
		_sorted = (_chars[o] & 0xff) != 0;
		o++;

		int rangeCount;
		int glyphCount;
		// Versions below 3 store the range count in one byte, later versions in two.
		if (_version < 3) {
			rangeCount = _chars[o] & 0xff;
			o++;
		} else {
			rangeCount = ReadShort(_chars, 15);
			o += 2;
		}

		_ranges = new Vector<Range>();
		for (int i = 0; i < rangeCount; i++) {
			Range r = new Range();
			r.Start = ReadShort(_chars, o);
			o += 2;
			r.End = ReadShort(_chars, o);
			o += 2;
			_ranges.add(r);
		}

		// The glyph count is followed by one unsigned width byte per glyph.
		glyphCount = ReadShort(_chars, o);
		o += 2;
		_widths = new int[glyphCount];
		_offsetsX = new int[glyphCount];
		_offsetsY = new int[glyphCount];

		for (int i = 0; i < glyphCount; i++) {
			_widths[i] = _chars[o + i] & 0xff;
		}

		int curX = 0;
		curY = 0;

		for (int i = 0; i < glyphCount; i++) {
			// Zero-width glyphs take no sheet space and keep offset 0.
			if (_widths[i] == 0)
				continue;

			// charSpacing appears on both sides, so the wrap test is curX + width > imageWidth;
			// the spacing also separates rows.
			if (curX + _widths[i] + charSpacing > imageWidth + charSpacing) {
				curY += _imageHeight + charSpacing;
				curX = 0;
			}

			_offsetsX[i] = curX;
			_offsetsY[i] = curY;
			curX += _widths[i] + charSpacing;
		}
	}

	public int getHeight() {
		// Example: font height 20, no correction, Scale 0.5 gives 10.
		return Math.round(Scale * (_fontHeight + _heightCorrection));
	}

	/**
	 * Example: width 10, correction 3, Scale 0.5 gives round(6.5) = 7; characters without a glyph
	 * measure 0.
	 */
	public int charWidth(char ch) {
		if (_version == 0) {
			int num = getCharNumber(ch);
			if (num < _firstChar || num > _lastChar)
				return 0;
			else
				return Math.round(Scale * (_widths[num] + _widthCorrection));
		} else {
			// Space is answered before lookup because it need not lie in any range.
			if (ch == 0x20) {
				return Math.round(Scale * (_spaceWidth + _widthCorrection));
			}
			int num = getCharNumber(ch);
			if (num < 0) {
				return 0;
			}
			return Math.round(Scale * (_widths[num] + _widthCorrection));
		}
	}

	/**
	 * Rounding happens per character, so this can differ from rounding the summed raw widths; null
	 * gives 0.
	 */
	public int stringWidth(String str) {
		int result = 0;
		if (str != null) {
			for (int i = 0; i < str.length(); ++i)
				result += charWidth(str.charAt(i));
		}
		return result;
	}

	/**
	 * Old format: codes up to _lastChar map to themselves, and the euro sign (8364) and œ (339)
	 * map to slots 129 and 128.
	 */
	int getCharNumber(int ch) {
		if (this._version == 0) {
			if (ch <= this._lastChar) {
				return ch;
			}
			switch (ch) {
			case 8364:
				return 129;
			case 339:
				return 128;
			default:
				return -1;
			}
		}
		// Newer format: ranges must be ascending. Example with ranges 32-126 and 1024-1103: 'A'
		// (65) gives 33, and 1040 gives 95 + 16 = 111; a code in a gap stops at the next range and
		// returns -1.
		int n = 0;
		for (int j = 0; j < this._ranges.size(); ++j) {
			Range r = this._ranges.elementAt(j);
			if (ch <= r.End) {
				if (ch >= r.Start) {
					return n + ch - r.Start;
				}
				break;
			}
			n += r.End - r.Start + 1;
		}
		return -1;
	}

	public void drawChar(Graphics graphics, char ch, int ax, int ay) {
		drawChar(graphics, ch, ax, ay, 3);
	}

	public void drawChar(Graphics graphics, char ch, int ax, int ay, int align) {
		drawString(graphics, String.valueOf(ch), ax, ay, align);
	}

	/**
	 * Anchor bits shift x by the whole string width and y by the scaled image height before glyphs
	 * are placed.
	 */
	public void drawString(Graphics graphics, String text, int x, int y,
			int anchor, int leftBorder) {
		if (text == null) {
			return;
		}
        // Paired with the restore at the end so glyph clips do not leak into later drawing.
        graphics.canvas.save();
		int ypos;

		ypos = y + _charTopOffset + (_heightCorrection / 2);
		if ((anchor & Graphics.HCENTER) != 0) {
			x = x - this.stringWidth(text) / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x = x - this.stringWidth(text);
		}

		if ((anchor & Graphics.VCENTER) != 0) {
			ypos = ypos - Math.round(_imageHeight * Scale) / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			ypos = ypos - Math.round(_imageHeight * Scale);
		}
		int clipy = graphics.getClipY();
		int clipheight = graphics.getClipHeight();
		int clipx = graphics.getClipX();
		int clipwidth = graphics.getClipWidth();

		int letterWidth = 0;
		for (int pos = 0; pos < text.length(); pos++) {
			// Spaces only advance x, using _spaceWidth in both formats.
			if (text.charAt(pos) == ' ') {
				letterWidth = Math.round(Scale * (_spaceWidth + _widthCorrection));
				x += letterWidth;
				continue;
			} else {
				int j = getCharNumber(text.charAt(pos));

				// Characters without a glyph advance nothing.
				if (j < 0) {
					if (missingCharacters.indexOf(text.charAt(pos)) < 0) {
						missingCharacters += text.charAt(pos);
						Log.i("MahjongText", "Missing: " + missingCharacters);
					}
					continue;
				}
                // The visible cell excludes the width correction; the advance below includes it,
                // so the correction only adds gaps.
                int f = Math.round(Scale * _widths[j]);
                if(f==0)
                	continue;

				// draw only glyphs that reach into the clip area, clipped to the glyph cell
				if (x + f >= clipx) {
                    // clipRect intersects with the current clip, so a zero clip width means the
                    // cell lies outside the visible area.
                    graphics.clipRect(x, ypos, f, Math.round(_imageHeight*Scale));
					if (graphics.getClipWidth() > 0)
						graphics.drawImage(_image, x -Math.round(Scale *  _offsetsX[j]),
								ypos - Math.round(Scale *  _offsetsY[j]), 20);
                    // Restoring then saving again resets the clip to the state at entry for the
                    // next glyph.
                    graphics.canvas.restore();
                    graphics.canvas.save();
				}
                f = Math.round(Scale * (_widths[j] + _widthCorrection));
				x += f;
			}
		}
        graphics.canvas.restore();
    }

	public void drawString(Graphics graphics, String text, int x, int y,
			int anchor) {
		drawString(graphics, text, x, y, anchor, -1);
	}

	public void drawStrings(Graphics graphics, String[] strings, int x, int y,
			int anchor) {
		if (strings == null)
			return;

		// Example: 3 lines at height 20 give 60; with VCENTER y moves up 30, with BOTTOM up 60.
		int height = strings.length * getHeight();
		if ((anchor & Graphics.VCENTER) != 0) {
			height /= 2;
			y -= height;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= height;
		}
		// keep only the horizontal anchor bits, lines are placed from the top
		anchor &= (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT);

		for (int i = 0; i < strings.length; i++) {
			String s = strings[i];
			drawString(graphics, s, x, y, anchor);
			y += getHeight();
		}

	}

	public String[] SplitString(String src, int width) {
		return SplitString(src, width, null);
	}

	/**
	 * A negative width means no limit. With width 0 no widths are added, so lines break only at
	 * '\n'. size, if given, receives the widest line and the total height.
	 */
	public String[] SplitString(String src, int width, short[] size) {
		if (width < 0) {
            width = 99999999;
        }
		String[] strings;

		Vector s = new Vector();
		int from = 0;
		int stringCount = 0;
		int maxStringWidth = 0;

		while (from < src.length()) {
			int i = from;
			int len, w, lastIndex, lastIndexDel, stringWidth;
			lastIndex = -1;
			lastIndexDel = -1;
			stringWidth = 0;

			// Scans until the width is exceeded, remembering the last space or newline and the
			// last of ". - \ /".
			while (stringWidth <= width) {

				if(width > 0)
					stringWidth += charWidth(src.charAt(i));
				if(src.charAt(i)==' ') {
					lastIndex = i;
				} else if(".-\\/".indexOf(src.charAt(i))>=0) {
					lastIndexDel = i;
				} else if((src.charAt(i) == '\n')){
					lastIndex = i;
					break;
				}
				if (stringWidth > width) {
					break;
				}
				i++;
				if (i >= src.length()) {
					lastIndex = i;
					break;
				}
			}

			// A space break drops the space from the line; a delimiter break keeps the delimiter;
			// otherwise the line stops before the overflowing character. Example: if "Hello wo"
			// fits in "Hello world", the overflow at 'r' backs up to the space, giving "Hello"
			// then "world".
			if (lastIndex >= 0) {
				i = lastIndex;
			} else if (lastIndexDel >= 0) {
				i = lastIndexDel + 1;
			} else if (i == from) {
				// A character wider than the whole width gets a line of its own.
				i++;
			}

			len = i - from;
			String line = null;
			if (len != 0) {
				line = src.substring(from, from + len);
			} else {
				line = "";
			}
			s.add(line);
			if(width > 0)
			 w = stringWidth(line);
			else
				w = 0;
			if (w > maxStringWidth) {
				maxStringWidth = w;
			}
			from += len;
			stringCount++;

			// skip the break character, then any following spaces
			if (lastIndex >= 0) {
				from++;
			}
			while (from < src.length() && src.charAt(from) == ' ') {
				from++;
			}

		}

		// No lines are produced only for an empty source, which returns null and leaves size
		// untouched.
		if (stringCount > 0) {
			strings = new String[stringCount];
			for (int i = 0; i < stringCount; i++)
				strings[i] = (String) s.elementAt(i);
		} else {
			strings = null;
		}
		if(strings == null)
            return strings;
		if (size != null) {
			// Both values are cast to short, so anything above 32767 wraps.
			size[0] = (short) maxStringWidth;
			size[1] = (short) (strings.length * getHeight());
		}
		return strings;
	}

	/**
	 * Returns the index where the line starting at from should end within maxWidth: at a CR or LF,
	 * at a remembered break point after an overflow, or at the end of the text when it all fits.
	 */
	public final int fit(String text, int from, int maxWidth) {
		int to = from;
		int len = text.length();
		int w = 0;
		int breakPos = from;
		int canBreak = 0;
		int wasCanBreak = 0;
		int wasText = 0;
		int wasTextBeforeCanBreak = 0;

		while (to != len) {
			char ch = text.charAt(to);
			if (ch == 13 || ch == 10) {
				// the line ends at a line break
				if (canBreak == 0) {
					return to;
				}
				return breakPos;
			}
			w += charWidth(ch);

			// Every code up to 32, including control characters, counts as a break point.
			boolean isSpace = (ch & 0xffff) <= 32;
			if (isSpace || wasCanBreak != 0) {
				if (wasText != 0) {
					wasTextBeforeCanBreak = 1;
				}
				if (canBreak == 0 || wasTextBeforeCanBreak == 0) {
					breakPos = to;
				}
				canBreak = 1;
			}

			if (!isSpace) {

				if (canBreak != 0) {
					from = to;
				}

				if (wasTextBeforeCanBreak == 0) {

					breakPos = to;
				}

				if (w > maxWidth) {

					if (wasTextBeforeCanBreak != 0) {
						to = from;
					}
					break;
				}

				canBreak = 0;
				wasText = 1;
			}

			// a character following '@' may be broken before
			wasCanBreak = ch == '@' ? 1 : 0;

			++to;
		}

		// The rest of the text fits and does not end on a break point, so the whole remainder is
		// taken.
		if (to == len && canBreak == 0) {
			return to;
		}
		return breakPos;
	}

}

/*
 * Static helpers shared across the game: line wrapping and truncation measured with a CoolFont;
 * drawing routines for a scroll bar, tiled, stretched and cropped images, gradients, frames, and
 * outlined or shadowed text; load and save of one record per record store; readers for raw
 * resources; and small integer utilities, including a CRC-32. The only shared state is the Random
 * created on first use by random() and the CRC table built on the first crc32 call. Drawing
 * helpers that clip wrap their work in canvas save and restore, so the caller's clip is unchanged
 * afterwards.
 */
package com.galsatix.mahjong.alldpi;

import com.galsatix.mahjong.App;
import com.galsatix.mahjong.Graphics;
import com.galsatix.mahjong.Image;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

public final class Common {

    /**
     * Created with a time seed on the first call to random(); public, so other code can read or
     * replace it.
     */
    public static Random _random;
    final static boolean FLAT = false;

    static int[] COOLFRAME_COLORS;

    /**
     * With width 0 and no font the measured width never grows, so the text is split only at
     * newlines and at its end; for example "ab\ncd" gives "ab" and "cd".
     */
    static String[] splitString(String text_) {
        return splitString(text_, null, 0, null);
    }

    /**
     * Draws a vertical bar just left of x_ and returns the width it took, or 0 when all count_
     * rows fit in height_ and no bar is needed.
     */
    static int drawScrollBar(Graphics g_, int x_, int y_, int height_, int position_, int count_) {
        if (count_ <= height_)
            return 0;
        int w_ = Target.SCROLLBAR_WIDTH;
        int barX_ = x_ - w_;
        g_.canvas.save();
        g_.clipRect(barX_, y_, w_, height_);
        // The thumb length is proportional to the visible share; for example height 100 and count
        // 400 give p0_ = 25, and position 200 gives pp_ = 50, clamped to 0..74 so the thumb stays
        // inside the bar.
        int p0_ = height_ * height_ / count_;
        int pp_ = minmax(0, position_ * height_ / count_, height_ - p0_ - 1);
        g_.setColor(Const.CLR_SCROLLBAR_LINE);
        // The track line is drawn above and below the thumb, with a one-pixel gap on each side of
        // it.
        if (pp_ - 1 > 0)
            g_.fillRect(x_ - w_ + 1, y_, 1, pp_ - 1);
        int pz_ = pp_ + p0_ + 2;
        if (height_ - pz_ > 0)
            g_.fillRect(x_ - w_ + 1, y_ + pz_, 1, height_ - pz_);
        g_.setColor(Const.CLR_SCROLLBAR);
        g_.drawRect(barX_, y_ + pp_, w_ - 1, p0_);
        g_.canvas.restore();
        return w_ + 1;
    }

    /**
     * Breaks text into lines no wider than width_ in font_, preferring a space or newline, then
     * one of the characters . - \ /. When size_ is given it receives the widest line in [0] and
     * the total height in [1].
     */
    static String[] splitString(String text_, CoolFont font_, int width_, short[] size_) {
        Vector splitted_ = new Vector();
        char[] text2_ = text_.toCharArray();
        int maxWidth_ = 0;
        int h2_ = 0;
        for (int i_ = 0; i_ < text2_.length; ) {
            int newLine_ = -1;
            int tempSpace_ = -1;
            int i2_ = i_;
            int width2_ = 0;
            // width2_ includes the current character, so when the loop stops on width, i2_ is the
            // first character that did not fit.
            while (width2_ <= width_) {
                if (width_ > 0) {
                    width2_ += font_ != null ? font_.charWidth(text2_[i2_]) : 0;
                }
                if (text2_[i2_] == ' ') {
                    tempSpace_ = i2_;
                } else if (".-\\/".indexOf(text2_[i2_]) >= 0) {
                    newLine_ = i2_;
                } else if (text2_[i2_] == '\n') {
                    tempSpace_ = i2_;
                    break;
                }
                if (width2_ <= width_) {
                    ++i2_;
                    // Reaching the end of the text counts as a space break, so the last line takes
                    // everything that remains.
                    if (i2_ >= text2_.length) {
                        tempSpace_ = i2_;
                        break;
                    }
                } else
                    break;
            }
            // A space or newline break drops that character; a punctuation break keeps it at the
            // end of the line. With neither, the line is cut at the first character that did not
            // fit, but takes at least one character.
            if (tempSpace_ >= 0)
                i2_ = tempSpace_;
            else if (newLine_ >= 0)
                i2_ = newLine_ + 1;
            else if (i2_ == i_)
                ++i2_;
            int len_ = i2_ - i_;
            String substr_ = len_ != 0 ? new String(text2_, i_, len_) : "";
            splitted_.addElement(substr_);
            if (width_ > 0) {
                maxWidth_ = Math.max(maxWidth_, font_ != null ? font_.stringWidth(substr_) : 0);
            }
            i_ += len_;
            if (tempSpace_ >= 0)
                ++i_;
            // Leading spaces of the next line are skipped only when a font is given.
            if (font_ != null)
                while (i_ < text2_.length && text2_[i_] == ' ')
                    ++i_;
        }
        // Empty text yields null, with a height of 0 in size_.
        String[] out_ = splitted_.size() > 0 ? new String[splitted_.size()] : null;
        for (int i2_ = 0; i2_ < splitted_.size(); ++i2_)
            out_[i2_] = (String) splitted_.elementAt(i2_);
        if (size_ != null) {
            size_[0] = (short) maxWidth_;
            // With no font, h2_ stays 0, so the reported height is 0.
            int h_ = font_ != null ? font_.getHeight() : h2_;
            size_[1] = (short) (out_ != null ? out_.length * h_ : 0);
        }
        return out_;
    }

    /**
     * Tries the whole name, then ever shorter prefixes with "..." added, returning the first that
     * fits width_; for example "Dragon" may become "Drag...". If not even one character plus "..."
     * fits, or the name is empty, it returns "???".
     */
    static String shrinkString(String name_, CoolFont coolFont, int width_) {
        for (int end1_ = name_.length(); end1_ > 0; --end1_) {
            String substring_ = end1_ != name_.length() ? name_.substring(0, end1_) + "..." : name_;
            if (coolFont.stringWidth(substring_) <= width_) {
                return substring_;
            }
        }
        return "???";
    }

    /**
     * Returns the record whose id is one below getNextRecordID(), taken to be the latest one;
     * returns null when the store has no records or any step throws.
     */
    static byte[] loadRms(String storeName_) {
        RecordStore rs_ = null;
        byte[] result_ = null;
        try {
            rs_ = RecordStore.openRecordStore(storeName_, true);
            if (rs_.getNumRecords() > 0) {
                result_ = rs_.getRecord(rs_.getNextRecordID() - 1);
            }
        } catch (Throwable err_) {
            // there is no store
        }
        // Runs whether or not the open succeeded; closeRecordStore ignores null.
        closeRecordStore(rs_);
        return result_;
    }

    /**
     * Overwrites the record loadRms reads, or adds the first record to an empty store, so each
     * store holds one record. Failures are printed and otherwise ignored.
     */
    static void SaveRms(String storeName_, byte[] data_) {
        RecordStore rs_ = null;
        try {
            rs_ = RecordStore.openRecordStore(storeName_, true);
            if (rs_.getNumRecords() > 0)
                rs_.setRecord(rs_.getNextRecordID() - 1, data_, 0, data_.length);
            else
                rs_.addRecord(data_, 0, data_.length);
        } catch (Throwable err_) {
            err_.printStackTrace();
        }
        closeRecordStore(rs_);
    }

    /**
     * A failed delete is printed and ignored; the short pause follows in either case.
     */
    static void deleteRecordStore(String name_) {
        try {
            RecordStore.deleteRecordStore(name_);
        } catch (Throwable err_) {
            err_.printStackTrace();
        }
        sleep(10L);
    }

    static void closeRecordStore(RecordStore rs_) {
        if (rs_ != null) {
            try {
                rs_.closeRecordStore();
            } catch (Throwable err_) {
                err_.printStackTrace();
            }
            // Pauses briefly after each close.
            sleep(10L);
        }
    }

    /**
     * Zero or negative durations return at once; otherwise it yields, then sleeps, printing any
     * interruption instead of passing it on.
     */
    public static void sleep(long ms_) {
        if (ms_ > 0) {
            Thread.yield();
            try {
                Thread.sleep(ms_);
            } catch (Throwable err_) {
                err_.printStackTrace();
            }
        }
    }

    /**
     * Reads a whole Android raw resource into memory, 1500 bytes at a time, until read returns 0
     * or less. Returns null when opening or reading throws.
     */
    public static byte[] createByteArrayFromResource(int id_) {
        try {
            InputStream stream = App.activity.getResources().openRawResource(id_);
            if (stream == null)
                return null;
            byte[] buffer_ = new byte[1500];
            ByteArrayOutputStream baos_ = new ByteArrayOutputStream();
            for (; ; ) {
                int size_ = stream.read(buffer_);
                if (size_ <= 0)
                    break;
                baos_.write(buffer_, 0, size_);
            }
            stream.close();
            return baos_.toByteArray();
        } catch (Throwable err_) {
            err_.printStackTrace();
            return null;
        }
    }

    /**
     * Reads an unsigned 16-bit little-endian value; for example the bytes 0x34, 0x12 give 0x1234,
     * that is 4660.
     */
    static int readShort(InputStream i_) throws Exception {
        int b1_ = i_.read();
        int b2_ = i_.read();
        return b1_ + (b2_ << 8);
    }

    /**
     * The resource holds an array count, then for each array its length and its values, all as
     * 16-bit little-endian. Values are cast to short, so 0x8000 and above become negative. Any
     * failure returns null.
     */
    static short[][] createShortArraysFromResource(int id_) {
        try {
            InputStream is_ = App.activity.getResources().openRawResource(id_);
            int count_ = readShort(is_);
            short[][] out_ = new short[count_][];
            for (int i_ = 0; i_ < out_.length; ++i_) {
                int size_ = readShort(is_);
                out_[i_] = new short[size_];
                for (int j_ = 0; j_ < out_[i_].length; ++j_) {
                    out_[i_][j_] = (short) readShort(is_);
                }
            }
            is_.close();
            return out_;
        } catch (Throwable err_) {
            err_.printStackTrace();
            return null;
        }
    }

    static void TRACE(String par_) {
    }

    static void TRACE(String par_, Throwable err_) {
    }

    static void drawString(Graphics g_, String str_, int x_, int y_, int flags_) {
        g_.drawString(str_, x_, y_, flags_);
    }

    /**
     * Draws a copy one pixel down and right in a fixed colour, then draws the text over it in the
     * caller's colour, which is restored.
     */
    static void drawShadowString(Graphics g_, String str_, int x_, int y_, int flags_) {
        int col_ = g_.getColor();
        g_.setColor(0x1249a9);
        g_.drawString(str_, x_ + 1, y_ + 1, flags_);
        g_.setColor(col_);
        g_.drawString(str_, x_, y_, flags_);
    }

    /**
     * Tile origins are moved back to a multiple of the image size so the tiles form a fixed grid;
     * for example x_ 37 with a 16-pixel image starts at 32. The clip hides the overhang.
     */
    static void fillTile(Graphics g_, Image img_, int x_, int y_, int width_, int height_) {
        g_.canvas.save();
        g_.clipRect(x_, y_, width_, height_);
        int w_ = img_.getWidth();
        int h_ = img_.getHeight();
        int x2_ = x_ + width_;
        int y2_ = y_ + height_;
        x_ -= x_ % w_;
        y_ -= y_ % h_;
        for (int x1_ = x_; x1_ < x2_; x1_ += w_) {
            for (int y1_ = y_; y1_ < y2_; y1_ += h_) {
                g_.drawImage(img_, x1_, y1_, 20);
            }
        }
        g_.canvas.restore();
    }

    /**
     * Draws a single row of copies at y_; height_ only bounds the clip.
     */
    static void repeateTile(Graphics g_, Image img_, int x_, int y_, int width_, int height_) {
        g_.canvas.save();
        g_.clipRect(x_, y_, width_, height_);
        int w_ = img_.getWidth();
        for (int x1_ = 0; x1_ < width_; x1_ += w_) {
            g_.drawImage(img_, x_ + x1_, y_, 20);
        }
        g_.canvas.restore();
    }

    /**
     * Same as repeateTile, but with a sprite from Sprites and its width.
     */
    static void repeateSpr(Graphics g_, int spr_, int x_, int y_, int width_, int height_) {
        g_.canvas.save();
        g_.clipRect(x_, y_, width_, height_);
        int w_ = Sprites.getWidth(spr_);
        for (int x1_ = 0; x1_ < width_; x1_ += w_) {
            Sprites.draw(g_, spr_, x_ + x1_, y_, 20);
        }
        g_.canvas.restore();
    }

    /**
     * Draws the outline by offsetting the text one pixel in each of the four directions in
     * border_, then the main text through coolFont_. Null text draws nothing.
     */
    static void drawBorderText(Graphics g_, CoolFont coolFont_, String txt_, int x_, int y_, int flags_, int color_,
                               int border_) {
        if (txt_ == null)
            return;
        g_.setColor(border_);
        g_.drawString(txt_, x_ - 1, y_, flags_);
        g_.drawString(txt_, x_ + 1, y_, flags_);
        g_.drawString(txt_, x_, y_ - 1, flags_);
        g_.drawString(txt_, x_, y_ + 1, flags_);
        g_.setColor(color_);
        coolFont_.drawString(g_, txt_, x_, y_, flags_);
    }

    /**
     * Splits the height into two gradients meeting at mCol_; for example h_ 11 gives 5 rows from
     * sCol_ to mCol_ and 6 rows from mCol_ to eCol_.
     */
    static void fillRectGradient(Graphics g_, int x_, int y_, int w_, int h_, int sCol_, int mCol_, int eCol_) {
        int ns1_ = h_ / 2;
        fillRectGradient(g_, x_, y_, w_, ns1_, sCol_, mCol_, 1, null);
        fillRectGradient(g_, x_, y_ + ns1_, w_, h_ - ns1_, mCol_, eCol_, 1, null);
    }

    /**
     * A positive stepSize_ draws horizontal bands stepping down the height; a negative one draws
     * vertical bands stepping across the width, |stepSize_| pixels each.
     */
    static void fillRectGradient(Graphics g_, int x_, int y_, int w_, int h_, int sCol_, int eCol_, int stepSize_, int[] offs_) {
        int r1_ = (sCol_ >> 16) & 0xFF;
        int g1_ = (sCol_ >> 8) & 0xFF;
        int b1_ = (sCol_ >> 0) & 0xFF;
        int r2_ = (eCol_ >> 16) & 0xFF;
        int g2_ = (eCol_ >> 8) & 0xFF;
        int b2_ = (eCol_ >> 0) & 0xFF;
        int dr_ = r2_ - r1_;
        int dg_ = g2_ - g1_;
        int db_ = b2_ - b1_;
        int size_;
        boolean vertical_ = stepSize_ > 0;
        if (vertical_) {
            size_ = h_;
        } else {
            stepSize_ = -stepSize_;
            size_ = w_;
        }
        for (int i_ = 0; i_ < size_; i_ += stepSize_) {
            // Integer steps never reach eCol_ exactly; for example red going from 0 to 255 over 10
            // rows gives 127 at row 5 and 229 at row 9.
            int red_ = r1_ + dr_ * i_ / size_;
            int green_ = g1_ + dg_ * i_ / size_;
            int blue_ = b1_ + db_ * i_ / size_;
            g_.setColor(red_, green_, blue_);
            // When offs_ has an entry for i_, that band is drawn as a row at y_ + i_, narrowed by
            // offs_[i_] on both sides.
            if (offs_ != null && i_ < offs_.length) {
                int offs_i_ = offs_[i_];
                g_.fillRect(x_ + offs_i_, y_ + i_, w_ - offs_i_ * 2, stepSize_);
            } else {
                if (vertical_)
                    g_.fillRect(x_, y_ + i_, w_, stepSize_);
                else
                    g_.fillRect(x_ + i_, y_, stepSize_, h_);
            }
        }
    }

    /**
     * Treats the image as three equal slices: left cap, a middle piece repeated, and right cap, so
     * its total width is width_. For example a 30-pixel image and width_ 45 give caps of 10 and
     * middle pieces of 10, 10 and 5. Only horizontal anchor flags are used.
     */
    static void drawStretchImage(Graphics g_, Image img_, int x_, int y_, int width_, int flags_) {
        if ((flags_ & Graphics.HCENTER) != 0)
            x_ -= width_ / 2;
        else if ((flags_ & Graphics.RIGHT) != 0)
            x_ -= width_;
        int ww_ = img_.getWidth() / 3;
        int hh_ = img_.getHeight();
        // left
        drawClipImage(g_, img_, x_, y_, 0, 0, ww_, hh_, Graphics.LEFT);
        // center
        int x2_ = x_ + width_ - ww_;
        int x1_ = x_ + ww_;
        while (x1_ < x2_) {
            int wp_ = x2_ - x1_;
            int ww2_ = wp_ > ww_ ? ww_ : wp_;
            drawClipImage(g_, img_, x1_, y_, ww_, 0, ww2_, hh_, Graphics.LEFT);
            x1_ += ww_;
        }
        // right
        drawClipImage(g_, img_, x2_, y_, ww_ * 2, 0, ww_, hh_, Graphics.LEFT);
    }

    /**
     * Draws the region of img_ at clipx_, clipy_ of size width_ by height_ at x_, y_, by clipping
     * there and shifting the whole image, after applying the anchor flags.
     */
    static void drawClipImage(Graphics g_, Image img_, int x_, int y_, int clipx_, int clipy_, int width_,
                              int height_,
                              int flags_) {
        if ((flags_ & Graphics.HCENTER) != 0)
            x_ -= width_ / 2;
        else if ((flags_ & Graphics.RIGHT) != 0)
            x_ -= width_;
        if ((flags_ & Graphics.VCENTER) != 0)
            y_ -= height_ / 2;
        else if ((flags_ & Graphics.BOTTOM) != 0)
            y_ -= height_;
        // Nothing is drawn when the region lies wholly off the screen.
        if (x_ <= Screen.getWidth() && y_ <= Screen.getHeight() && x_ + width_ >= 0 &&
            y_ + height_ >= 0) {
            g_.canvas.save();
            g_.getClipX();
            g_.getClipY();
            g_.getClipWidth();
            g_.getClipHeight();
            g_.clipRect(x_, y_, width_, height_);
            g_.drawImage(img_, x_ - clipx_, y_ - clipy_, 20);
            g_.canvas.restore();
        }
    }

    /**
     * Outlines dw_ + 1 by dh_ + 1 pixels in the current colour, leaving the four corner pixels
     * unset.
     */
    static void drawFrame(Graphics g_, int dx_, int dy_, int dw_, int dh_) {
        g_.fillRect(dx_ + 1, dy_, dw_ - 1, 1);
        g_.fillRect(dx_ + 1, dy_ + dh_, dw_ - 1, 1);
        g_.fillRect(dx_, dy_ + 1, 1, dh_ - 1);
        g_.fillRect(dx_ + dw_, dy_ + 1, 1, dh_ - 1);
    }

    static void drawCoolFrame(Graphics g_, int x_, int y_, int w_, int h_, int color_) {
    }

    static int drawStrings(Graphics g_, String[] strings_, int x_, int y_, int width_, int height_, int begin_,
                           int lineY_, int end_, boolean enableBg_) {
        return lineY_;
    }

    static int sign(int k_) {
        return k_ > 0 ? 1 : k_ == 0 ? 0 : -1;
    }

    /**
     * Wraps to 0 on reaching size_; for size 4, 3 gives 0, and decRound(0, 4) gives 3.
     */
    static int incRound(int value_, int size_) {
        ++value_;
        return value_ >= size_ ? 0 : value_;
    }

    static int decRound(int value_, int size_) {
        return value_ == 0 ? size_ - 1 : value_ - 1;
    }

    /**
     * Returns the index of the lowest set bit, for example 12 gives 2, and -1 when no bit is set.
     */
    static int getBitPos(int bits_) {
        for (int i_ = 0; i_ < 32; ++i_) {
            if (((1 << i_) & bits_) != 0)
                return i_;
        }
        return -1;
    }

    /**
     * Tests the low bit and shifts right once per step; for example 11 (binary 1011) gives 3.
     */
    static int getBitsCount(int bits_) {
        int n_ = 0;
        for (; bits_ != 0; ) {
            if ((bits_ & 1) != 0)
                ++n_;
            bits_ = bits_ >> 1;
        }
        return n_;
    }

    /**
     * Clamps x into a..b; if a is above b, values below a give a and all others give b.
     */
    static int minmax(int a, int x, int b) {
        return x < a ? a : x > b ? b : x;
    }

    /**
     * Returns a value from 0 to k_ - 1, or 0 when k_ is zero or negative.
     */
    static int random(int k_) {
        if (_random == null) {
            _random = new Random(System.currentTimeMillis());
        }
        // The remainder is taken before Math.abs, which keeps Integer.MIN_VALUE in range too.
        return k_ > 0 ? Math.abs(_random.nextInt() % k_) : 0;
    }

    /**
     * Both bounds are inclusive and may come in either order; for example inRange(5, 8, 3) is
     * true.
     */
    static boolean inRange(int k_, int k1_, int k2_) {
        if (k1_ <= k2_ ? k_ >= k1_ && k_ <= k2_ : k_ >= k2_ && k_ <= k1_)
            return true;
        return false;
    }

    private static int[] crcTable;

    /**
     * The standard CRC-32: reflected polynomial, start value all ones and final inversion. The
     * table is built once on the first call. A zero length returns 0, since the start value and
     * the final inversion cancel.
     */
    public static int crc32(byte[] bytes, int offset, int length) {
        if (crcTable == null) {
            int poly = 0xEDB88320;
            crcTable = new int[256];
            for (int n = 0; n < 256; n++) {
                int c = n;
                for (int k = 0; k < 8; k++)
                    c = ((c & 1) != 0) ? (poly ^ (c >>> 1 & 0x7FFFFFFF)) : (c >>> 1 & 0x7FFFFFFF);
                crcTable[n] = c;
            }
        }
        int crc = 0xFFFFFFFF;
        for (int i = 0; i < length; i++)
            crc = crcTable[(crc ^ bytes[i + offset]) & 0xFF] ^ (crc >>> 8 & 0xFFFFFF);
        return crc ^ 0xFFFFFFFF;
    }
}

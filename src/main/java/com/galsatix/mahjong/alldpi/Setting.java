/*
 * Build-wide constants: pointer and rotation support flags, the sound API choice, sound ids taken
 * from raw resources, and the language and level id ranges.
 */
package com.galsatix.mahjong.alldpi;

import com.galsatix.mahjong.R;

public interface Setting extends defaultTarget {
    public static final boolean POINTER_EVENTS = true;
    public static final boolean POINTER_MOTION_EVENTS = true;
    public static final boolean CHECK_ROTATION = true;
    public static final boolean FAST_GRAPHICS = true;
    public static final int SOUND_API = 2;

    public static final int CORRECT = R.raw.correct;
    public static final int SND_LOSE = R.raw.lose;
    public static final int SND_WIN = R.raw.win;
    /**
     * One clip serves as the correct, fly, generic and first sound id.
     */
    public static final int SND_FLY = CORRECT;
    public static final int SND_SOUND = SND_FLY;
    public static final int SND_FIRST = SND_SOUND;

    public static final int LANG_FIRST_FIRST = 10;
    public static final int LANG_FIRST_LAST = 10;
    public static final int LANG_LAST_FIRST = 10;
    public static final int LANG_LAST_LAST = 10;
    /**
     * Level ids run from 11 to 177 inclusive, 167 in all.
     */
    public static final int LEVELS_FIRST = 11;
    public static final int LEVELS_LAST = 177;
}

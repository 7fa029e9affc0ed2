/*
 * Sprite index table for the full sprite set: 42 picture indexes from 0 to 41, then interface and
 * state sprites from 42 to 60, with SPRITES_COUNT one past the last. The picture indexes are
 * static finals, but the later ones are public static non-final fields. Code can therefore
 * reassign them at run time, and they cannot serve as switch case labels. The COL_ bounds mark the
 * picture range and the common range, for loops over one group.
 */
package com.galsatix.mahjong.alldpi;

public class ConstSprites implements ConstSpritesDefault {
    static final int SPR_DICE_IMAGE=0;
    static final int SPR_DICE_IMAGE_1=1;
    static final int SPR_DICE_IMAGE_2=2;
    static final int SPR_DICE_IMAGE_3=3;
    static final int SPR_DICE_IMAGE_4=4;
    static final int SPR_DICE_IMAGE_5=5;
    static final int SPR_DICE_IMAGE_6=6;
    static final int SPR_DICE_IMAGE_7=7;
    static final int SPR_DICE_IMAGE_8=8;
    static final int SPR_DICE_IMAGE_9=9;
    static final int SPR_DICE_IMAGE_10=10;
    static final int SPR_DICE_IMAGE_11=11;
    static final int SPR_DICE_IMAGE_12=12;
    static final int SPR_DICE_IMAGE_13=13;
    static final int SPR_DICE_IMAGE_14=14;
    static final int SPR_DICE_IMAGE_15=15;
    static final int SPR_DICE_IMAGE_16=16;
    static final int SPR_DICE_IMAGE_17=17;
    static final int SPR_DICE_IMAGE_18=18;
    static final int SPR_DICE_IMAGE_19=19;
    static final int SPR_DICE_IMAGE_20=20;
    static final int SPR_DICE_IMAGE_21=21;
    static final int SPR_DICE_IMAGE_22=22;
    static final int SPR_DICE_IMAGE_23=23;
    static final int SPR_DICE_IMAGE_24=24;
    static final int SPR_DICE_IMAGE_25=25;
    static final int SPR_DICE_IMAGE_26=26;
    static final int SPR_DICE_IMAGE_27=27;
    static final int SPR_DICE_IMAGE_28=28;
    static final int SPR_DICE_IMAGE_29=29;
    static final int SPR_DICE_IMAGE_30=30;
    static final int SPR_DICE_IMAGE_31=31;
    static final int SPR_DICE_IMAGE_32=32;
    static final int SPR_DICE_IMAGE_33=33;
    static final int SPR_DICE_IMAGE_34=34;
    static final int SPR_DICE_IMAGE_35=35;
    static final int SPR_DICE_IMAGE_36=36;
    static final int SPR_DICE_IMAGE_37=37;
    static final int SPR_DICE_IMAGE_38=38;
    static final int SPR_DICE_IMAGE_39=39;
    static final int SPR_DICE_IMAGE_40=40;
    static final int SPR_DICE_IMAGE_FF=41;
    /**
     * These values are not in declaration order, for example PANEL_BOTTOM 44 comes before
     * PANEL_TOP 45, and DICE_SMALL_NORMAL is 55; each one from 42 to 60 is used once.
     */
    public static int SPR_ARROW_RIGHT=42;
    public static  int SPR_ARROW_LEFT=43;
    public static int SPR_PANEL_TOP=45;
    public static int SPR_PANEL_BOTTOM=44;
    public static int SPR_DICE_SMALL_NORMAL=55;
    public static int SPR_ARROW_TEXT_UP=46;
    public static int SPR_ARROW_TEXT_DOWN=47;
    public static int SPR_CURSOR=48;
    public static int SPR_LOCKED=49;
    public static int SPR_MAGIC_00=50;
    public static int SPR_MAGIC_01=51;
    public static int SPR_MAGIC_02=52;
    public static int SPR_MAGIC_03=53;
    public static int SPR_MAGIC_FF=54;
    public static int SPR_DICE_SMALL_LOCKED=59;
    public static int SPR_PANEL_MENU=60;
    
    public static int SPR_DICE_FADED=56;
    public static int SPR_DICE_NORMAL=57;
    public static int SPR_DICE_SELECTED=58;
    public static int SPRITES_COUNT=61;
    /**
     * The picture bounds come from the final picture fields and evaluate to 0 and 41.
     */
    static final int COL_PICTURES_FIRST=SPR_DICE_IMAGE;
    static final int COL_PICTURES_LAST=SPR_DICE_IMAGE_FF;
    /**
     * The common bounds are literals, so they stay 42 and 60 even if a non-final SPR_ field is
     * reassigned.
     */
    static final int COL_COMMON_FIRST=42;
    static final int COL_COMMON_LAST=60;

    static final int ANIMATIONS_COUNT=0;
    
}

/*
 * Defines alignment bit flags that combine with OR, and key codes, as compile-time constants
 * available to any class that implements the interface.
 */
package com.galsatix.mahjong.alldpi;

public interface Consts
{
	/**
	 * Each basic flag is a distinct power of two, so the combined values are sums: ALIGN_LEFT_TOP
	 * is 1 | 8 = 9, and ALIGN_HCENTER_VCENTER is 2 | 16 = 18.
	 */
	public static final int ALIGN_HCENTER = 2;
	public static final int ALIGN_RIGHT = 4;
    public static final int ALIGN_TOP = 8;
    public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_VCENTER = 16;
	public static final int ALIGN_BOTTOM = 32;
	public static final int ALIGN_LEFT_TOP = ALIGN_LEFT|ALIGN_TOP;
    public static final int ALIGN_HCENTER_TOP = ALIGN_HCENTER|ALIGN_TOP;
    public static final int ALIGN_RIGHT_TOP = ALIGN_RIGHT|ALIGN_TOP;
	public static final int ALIGN_LEFT_BOTTOM = ALIGN_LEFT|ALIGN_BOTTOM;
	public static final int ALIGN_RIGHT_BOTTOM = ALIGN_RIGHT|ALIGN_BOTTOM;
    public static final int ALIGN_HCENTER_BOTTOM = ALIGN_HCENTER|ALIGN_BOTTOM;
    public static final int ALIGN_HCENTER_VCENTER = ALIGN_HCENTER|ALIGN_VCENTER;	
 	public static final int NOKEY_KEYCODE = 0x00ffffff;
	/**
	 * Clear and back share the no-key code, so a comparison cannot tell either of them apart from
	 * it.
	 */
	public static final int KEYCLEAR_KEYCODE = NOKEY_KEYCODE;
	public static final int KEYBACK_KEYCODE = NOKEY_KEYCODE;
    public static final int LEFT_SOFTKEY_KEYCODE = 0x01000002;
    public static final int RIGHT_SOFTKEY_KEYCODE = 0x01000003;
    public static final int PRIMARY_BUTTON = 0x01000000;
    public static final int SECONDARY_BUTTON = 0x01000001;
    public static final int KEY_NUM0 = 0x01000004;
	public static final int KEY_NUM1 = 0x01000005;   
	public static final int KEY_NUM2 = 0x01000006;
	public static final int KEY_NUM3 = 0x01000007;
	public static final int KEY_NUM4 = 0x01000008;
	public static final int KEY_NUM5 = 0x01000009;
	public static final int KEY_NUM6 = 0x0100000a;
	public static final int KEY_NUM7 = 0x0100000b;
	public static final int KEY_NUM8 = 0x0100000c;
	public static final int KEY_NUM9 = 0x0100000d;
	/**
	 * The direction and fire codes equal KEY_NUM2, 8, 4, 6 and 5, so a single switch cannot list
	 * both a direction and its matching digit as case labels.
	 */
	public static final int KEY_UP = 0x01000006;
	public static final int KEY_DOWN = 0x0100000C;
	public static final int KEY_LEFT = 0x01000008;
	public static final int KEY_RIGHT = 0x0100000A;
	public static final int KEY_FIRE = 0x01000009;
	public static final float CONST_MV = 0.7f;
}

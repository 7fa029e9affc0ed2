/*
 * Key codes and layout flags for this target, added to those it gets from Setting; clear and back
 * share one code.
 */
package com.galsatix.mahjong.alldpi;

public interface Target extends Setting {
	int KEY_RIGHT_ARROW  = 0x100000A;
	int KEY_LEFT_ARROW   = 0x1000008;
	int KEY_DOWN_ARROW   = 0x1000006 + 6;
	int KEY_UP_ARROW     = 0x1000006;
	
	int KEY_SOFTKEY_BACK = 0x1000003;
	int KEY_SOFTKEY_OK   = 0x1000002;
	int KEY_SOFTKEY_FIRE = 0x1000009;
	
	int KEY_CLEAR      = 0xffffff;
	int KEY_BACK       = 0xffffff;
	
	String KEY_MAP = "";

	boolean OK_LEFT = true;
}

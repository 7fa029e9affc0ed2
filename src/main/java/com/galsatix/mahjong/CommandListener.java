/*
 * Callback contract that receives a Command together with the Canvas it came from.
 */
package com.galsatix.mahjong;

public interface CommandListener {
	public void commandAction (Command c, Canvas d);
}

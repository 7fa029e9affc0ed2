/*
 * Holds a two-player handshake's state in static fields and reacts to incoming byte messages whose
 * first byte is a state code. On a map selection, this side picks a random map if it has not
 * started yet. It then combines its number with the peer's into a map from MinMap to MaxMap minus
 * one, for non-negative numbers. A matching confirmation starts the multiplayer game; any other
 * confirmation breaks the connection.
 */
package com.galsatix.mahjong;

import com.galsatix.mahjong.alldpi.ScreenObject;

public class MultiplayerHelper {
	/**
	 * MapNumber is -1 after init and 0 to 16 after initMap.
	 */
	static byte 
		STATE_PLAYING = 0, STATE_WON = 1, STATE_GAMEOVER = 2, 
		STATE_MAP_SELECT = 3, STATE_MAP_CONFIRM = 4, STATE_INIT = 127,
		MinMap = 5, MaxMap = 22,
		MapNumber, CurrentState;
	static int Pos_State = 0;
	static boolean processing = false, mapProcessing = false;
	
	public static void init(){
        MapNumber = -1;
		CurrentState = STATE_INIT;
	}
	
	public static void sendState(){
		byte [] message = new byte[3];
		message[Pos_State] = STATE_PLAYING;
		// The dice count is split into high and low bytes; for example, 300 gives 1 and 44. The
		// casts wrap values above 127.
		message[Pos_State + 1] = (byte) (ScreenObject.game.dicesCount / 256);
		message[Pos_State + 2] = (byte) (ScreenObject.game.dicesCount % 256);
	}
	
	public static void handleMessage(byte [] message)
	{
		// Polls every 100 ms until no message or map pick is in progress, then marks processing.
		while (processing || mapProcessing) try {Thread.sleep(100);} catch (InterruptedException e) {e.printStackTrace();}
		processing = true;
		int i = 0;
		byte IncomingState = message[Pos_State + i++];
		System.out.println("IncomingState " + IncomingState);
		byte [] send;
		if (IncomingState == STATE_PLAYING){
			byte CurrentX = message[Pos_State + i++];
			byte CurrentY = message[Pos_State + i++];
		}
		else
		if (IncomingState == STATE_MAP_SELECT){
			byte IncomingMapNumber = message[Pos_State + i++];
			System.out.println("IncomingMapNumber " + IncomingMapNumber);
			if (CurrentState == STATE_INIT) initMap();
			CurrentState = STATE_MAP_CONFIRM;
			// For example, an own number of 3 and an incoming 10 give 5 + 13 % 17 = 18.
			MapNumber = (byte) (MinMap + (MapNumber + IncomingMapNumber) % (MaxMap - MinMap));
			i = 0;
			send = new byte[2];
			send[Pos_State + i++] = CurrentState;
			send[Pos_State + i++] = MapNumber;
		}
		else
		if (IncomingState == STATE_MAP_CONFIRM){
			byte IncomingMapNumber = message[Pos_State + i++];
			System.out.println("IncomingMapNumber " + IncomingMapNumber);
			if ((CurrentState == STATE_MAP_CONFIRM)&&(MapNumber == IncomingMapNumber)) 
				startMultiplayerGame();
			else breakConnection();
		}
		processing = false;
	}
	
	private static void startMultiplayerGame() {
		ScreenObject.game.startMultiplayerGame(MapNumber);
        ScreenObject.menu.hide();
        ScreenObject.game.show();
	}

	public static void initMap() {
		MultiplayerHelper.mapProcessing = true;
		CurrentState = STATE_MAP_SELECT;
		// Math.random() is below 1, so multiplying by 17 and truncating gives 0 to 16.
		MapNumber =  (byte) (Math.random() * (MaxMap - MinMap));
		byte [] send = new byte[2];
		int i = 0;
		send[Pos_State + i++] = CurrentState;
		send[Pos_State + i++] = MapNumber;
		MultiplayerHelper.mapProcessing = false;
	}
	
	public static void breakConnection() {
	}
}

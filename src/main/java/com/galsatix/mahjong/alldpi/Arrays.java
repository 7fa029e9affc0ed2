/*
 * Reads length-prefixed arrays from the static buffer data, starting at the cursor pos and moving
 * the cursor past each array read. Each array begins with a 2-byte count read by
 * ByteArrayStream.readShort, followed by that many elements of 1, 2 or 4 bytes. For example, a
 * short array with count 3 takes 2 + 3 × 2 = 8 bytes.
 */
package com.galsatix.mahjong.alldpi;

public class Arrays extends Const {

	static byte[] data ;
	static int pos;

	static byte[] readByteArray() {
		int len = ByteArrayStream.readShort(data, pos);
		pos += 2;
		byte arr[]=new byte[len];
		System.arraycopy(data, pos, arr, 0, len);
		pos += len;
		return arr;
	}
	static short[] readShortArray() {
		int len = ByteArrayStream.readShort(data, pos);
		pos += 2;
		short arr[]=new short[len];
		for (int i = 0; i < len; i++) {
			arr[i] = (short) ByteArrayStream.readShort(data, pos);
			pos += 2;
		}
		return arr;
	}

	static int[] readIntArray() {
		int len = ByteArrayStream.readShort(data, pos);
		int result[] = new int[len];
		pos += 2;
		for (int i = 0; i < len; i++) {
			result[i] = ByteArrayStream.readInt(data, pos);
			pos += 4;
		}
		return result;
	}
	static void init() {
		Common.createByteArrayFromResource(0);
		data = null;
	}
	public static void binaryInformation() {
	}
}

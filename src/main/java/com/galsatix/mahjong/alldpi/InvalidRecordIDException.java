/*
 * Checked exception type with no fields or members of its own.
 */
package com.galsatix.mahjong.alldpi;

public class InvalidRecordIDException extends Exception {
}

/*
 * Checked exception declared by RecordStore accessors; it carries no fields.
 */
package com.galsatix.mahjong.alldpi;

public class RecordStoreNotOpenException extends Exception {
}

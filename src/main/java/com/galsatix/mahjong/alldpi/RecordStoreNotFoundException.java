/*
 * Thrown when opening without creation finds no matching file.
 */
package com.galsatix.mahjong.alldpi;

public class RecordStoreNotFoundException extends Exception {
}

/*
 * Thrown when a store file cannot be written or deleted.
 */
package com.galsatix.mahjong.alldpi;

public class RecordStoreException extends Exception {
}

package com.galsatix.mahjong.alldpi;

/**
 * J2ME record listener; RecordStore only takes it as a parameter type.
 */
public interface RecordListener {
}

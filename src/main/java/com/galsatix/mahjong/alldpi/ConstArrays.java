/*
 * Empty interface that declares no constants and no methods.
 */
package com.galsatix.mahjong.alldpi;

public interface  ConstArrays {
}

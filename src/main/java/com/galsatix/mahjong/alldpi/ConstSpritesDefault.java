/*
 * Empty interface implemented by both sprite index classes; it declares nothing.
 */
package com.galsatix.mahjong.alldpi;

public interface ConstSpritesDefault {
        
}

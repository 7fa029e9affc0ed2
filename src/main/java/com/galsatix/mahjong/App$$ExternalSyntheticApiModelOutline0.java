/*
 * Declares an empty final class with no fields or methods.
 */
package com.galsatix.mahjong;

public final class App$$ExternalSyntheticApiModelOutline0 {
    
}

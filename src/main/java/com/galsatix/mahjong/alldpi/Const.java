/*
 * Gathers the sprite, application, array and string constants under one name.
 */
package com.galsatix.mahjong.alldpi;

public class Const extends ConstSprites implements ConstApplication, ConstArrays, ConstStrings {

}

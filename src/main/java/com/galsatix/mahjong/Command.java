package com.galsatix.mahjong;

/**
 * J2ME command; only its type is used.
 */
public class Command {
}

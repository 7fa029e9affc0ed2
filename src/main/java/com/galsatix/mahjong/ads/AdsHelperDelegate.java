/*
 * Declares one no-argument callback, adLoaded, that returns nothing.
 */
package com.galsatix.mahjong.ads;

public interface AdsHelperDelegate {

    void adLoaded();


}

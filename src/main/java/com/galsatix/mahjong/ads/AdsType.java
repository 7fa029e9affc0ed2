/*
 * Maps an integer code to an ads type and creates its helper. Only code 6 is known; unknown codes
 * fall back to Support6 with a warning, and create returns an Ads6Helper for any type.
 */
package com.galsatix.mahjong.ads;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class AdsType {
    private int value;

    private static final int IS_SUPPORT_6 = 6;

    public static final AdsType Support6 = new AdsType(IS_SUPPORT_6);

    public AdsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static List<AdsType> getAll(){
        return Arrays.asList(new AdsType[]{Support6});
    }

    /**
     * Matches by value, returning the shared Support6 instance rather than a new object.
     */
    public static AdsType parse(int code){
        for (AdsType type: getAll()){
            if(type.value == code){
                return type;
            }
        }
        Log.w("Mahjong", "AdsType not found for " + code);
        return Support6;
    }

    public static AdsHelperBase create(AdsType type){
        if(type == Support6){
            return new Ads6Helper();
        }
        Log.w("Mahjong", "Unknown type: " + type);
        return new Ads6Helper();
    }
}

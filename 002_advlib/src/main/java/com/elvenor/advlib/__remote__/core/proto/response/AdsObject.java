package com.elvenor.advlib.__remote__.core.proto.response;

/**
 * One ad as the ad server answers it: the slot it was asked for, the package it promotes, how it
 * is put and whether it is charged by click.
 */
public class AdsObject {
    public String adslotId;
    public String packageName;
    public int putType;
    public boolean cpcAd;

    public String getAdslotId() {
        return adslotId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPutType() {
        return putType;
    }

    public boolean isCPCAd() {
        return cpcAd;
    }
}

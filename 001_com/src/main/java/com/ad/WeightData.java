package com.ad;

/**
 * A platform with its weight for AdManager's weighted random pick.
 */
public class WeightData {
    public AdInterface obj;
    public int weight;

    public WeightData(AdInterface obj, int weight) {
        this.obj = obj;
        this.weight = weight;
    }
}

/*
 * A plain holder: the no-argument constructor with setters fills it field by field, the
 * four-argument one all at once, and nothing here checks or orders the limits.
 */
package com.velmebex.rate.bean;

/**
 * Weight limits (grams) inside which a discount applies, for same-province and other-province parcels; null or 0 means no limit.
 */
public class DiscountLimit {
    /**
     * Boxed, so an absent limit stays null; unboxing one into int without a null check throws
     * NullPointerException.
     */
    private Integer inProvinceLessWeight;
    private Integer inProvinceMoreWeight;
    private Integer outProvinceLessWeight;
    private Integer outProvinceMoreWeight;

    public DiscountLimit() {
    }

    /**
     * All four parameters are Integer, so swapping two compiles without warning; pass them in
     * field order: the in-province pair, then the out-of-province pair.
     */
    public DiscountLimit(Integer inProvinceLessWeight, Integer inProvinceMoreWeight, Integer outProvinceLessWeight, Integer outProvinceMoreWeight) {
        this.inProvinceLessWeight = inProvinceLessWeight;
        this.inProvinceMoreWeight = inProvinceMoreWeight;
        this.outProvinceLessWeight = outProvinceLessWeight;
        this.outProvinceMoreWeight = outProvinceMoreWeight;
    }

    public Integer getInProvinceLessWeight() {
        return inProvinceLessWeight;
    }

    public void setInProvinceLessWeight(Integer inProvinceLessWeight) {
        this.inProvinceLessWeight = inProvinceLessWeight;
    }

    public Integer getInProvinceMoreWeight() {
        return inProvinceMoreWeight;
    }

    public void setInProvinceMoreWeight(Integer inProvinceMoreWeight) {
        this.inProvinceMoreWeight = inProvinceMoreWeight;
    }

    public Integer getOutProvinceLessWeight() {
        return outProvinceLessWeight;
    }

    public void setOutProvinceLessWeight(Integer outProvinceLessWeight) {
        this.outProvinceLessWeight = outProvinceLessWeight;
    }

    public Integer getOutProvinceMoreWeight() {
        return outProvinceMoreWeight;
    }

    public void setOutProvinceMoreWeight(Integer outProvinceMoreWeight) {
        this.outProvinceMoreWeight = outProvinceMoreWeight;
    }
}

/*
 * Holds one entry of ParcelPriceRule.rules: a weight, in-province and out-of-province prices, and
 * the optional values lwh, inProvinceLwh and outProvinceLwh. It only stores values and applies no
 * checks.
 */
package com.velmebex.rate.bean;

public class ParcelPriceRuleBean {
    /**
     * The lwh fields are boxed and stay null when unset, unlike the int fields, which default to
     * 0.
     */
    private Integer inProvinceLwh;
    private int inProvincePrice;
    private Integer lwh;
    private Integer outProvinceLwh;
    private int outProvincePrice;
    /**
     * Defaults to 0 when unset; this class does not enforce any order by weight across the rules
     * list.
     */
    private int weight;

    public Integer getInProvinceLwh() {
        // May return null; check before unboxing.
        return inProvinceLwh;
    }

    public int getInProvincePrice() {
        return inProvincePrice;
    }

    public Integer getLwh() {
        // Can be null, like the other lwh getters.
        return lwh;
    }

    public Integer getOutProvinceLwh() {
        // Can be null; unboxing without a check throws NullPointerException.
        return outProvinceLwh;
    }

    public int getOutProvincePrice() {
        return outProvincePrice;
    }

    public int getWeight() {
        return weight;
    }

    public void setInProvinceLwh(Integer inProvinceLwh) {
        this.inProvinceLwh = inProvinceLwh;
    }

    public void setInProvincePrice(int inProvincePrice) {
        this.inProvincePrice = inProvincePrice;
    }

    public void setLwh(Integer lwh) {
        this.lwh = lwh;
    }

    public void setOutProvinceLwh(Integer outProvinceLwh) {
        this.outProvinceLwh = outProvinceLwh;
    }

    public void setOutProvincePrice(int outProvincePrice) {
        this.outProvincePrice = outProvincePrice;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}

/*
 * Holds data for an added-weight price rule: in-province and out-of-province prices, a renew-start
 * value for each, and optional lwhRenew and weightRenew values. The class only stores values and
 * checks nothing.
 */
package com.velmebex.rate.bean;

public class AddedWeightPriceRuleBean {
    /**
     * Primitive int fields default to 0 when never set, so an absent price cannot be told apart
     * from a price of zero.
     */
    private int inProvincePrice;
    private int inProvincePriceRenewStart;
    /**
     * A boxed Integer, so it stays null when unset.
     */
    private Integer lwhRenew;
    private int outProvincePrice;
    private int outProvincePriceRenewStart;
    /**
     * Nullable like lwhRenew; check for null before unboxing.
     */
    private Integer weightRenew;

    public int getInProvincePrice() {
        return inProvincePrice;
    }

    public int getInProvincePriceRenewStart() {
        return inProvincePriceRenewStart;
    }

    public Integer getLwhRenew() {
        // May return null; assigning the result to an int throws NullPointerException.
        return lwhRenew;
    }

    public int getOutProvincePrice() {
        return outProvincePrice;
    }

    public int getOutProvincePriceRenewStart() {
        return outProvincePriceRenewStart;
    }

    public Integer getWeightRenew() {
        // May return null; unboxing without a check throws NullPointerException.
        return weightRenew;
    }

    public void setInProvincePrice(int inProvincePrice) {
        this.inProvincePrice = inProvincePrice;
    }

    public void setInProvincePriceRenewStart(int inProvincePriceRenewStart) {
        this.inProvincePriceRenewStart = inProvincePriceRenewStart;
    }

    public void setLwhRenew(Integer lwhRenew) {
        this.lwhRenew = lwhRenew;
    }

    public void setOutProvincePrice(int outProvincePrice) {
        this.outProvincePrice = outProvincePrice;
    }

    public void setOutProvincePriceRenewStart(int outProvincePriceRenewStart) {
        this.outProvincePriceRenewStart = outProvincePriceRenewStart;
    }

    public void setWeightRenew(Integer weightRenew) {
        this.weightRenew = weightRenew;
    }
}

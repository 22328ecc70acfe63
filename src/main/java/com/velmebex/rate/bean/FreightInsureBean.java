/*
 * A plain holder with no checks: nothing here ensures min does not exceed max or that a band
 * exists for every parcel, so code choosing a band must handle gaps and nulls.
 */
package com.velmebex.rate.bean;

/**
 * A freight insurance band: the fee for parcels up to maxWeight (grams) or maxLwh (cm), and the most it pays out.
 */
public class FreightInsureBean {
    /**
     * All fields are boxed and may be null; unboxing an unset value into int throws
     * NullPointerException.
     */
    private Integer amount;
    private Integer minWeight;
    private Integer maxWeight;
    private Integer minLwh;
    private Integer maxLwh;
    private Integer maxCompensation;

    public FreightInsureBean() {
    }

    /**
     * Six Integer parameters in field order, amount first and maxCompensation last; a swapped pair
     * compiles without warning.
     */
    public FreightInsureBean(Integer amount, Integer minWeight, Integer maxWeight, Integer minLwh, Integer maxLwh, Integer maxCompensation) {
        this.amount = amount;
        this.minWeight = minWeight;
        this.maxWeight = maxWeight;
        this.minLwh = minLwh;
        this.maxLwh = maxLwh;
        this.maxCompensation = maxCompensation;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getMinWeight() {
        return minWeight;
    }

    public void setMinWeight(Integer minWeight) {
        this.minWeight = minWeight;
    }

    public Integer getMaxWeight() {
        return maxWeight;
    }

    public void setMaxWeight(Integer maxWeight) {
        this.maxWeight = maxWeight;
    }

    public Integer getMinLwh() {
        return minLwh;
    }

    public void setMinLwh(Integer minLwh) {
        this.minLwh = minLwh;
    }

    public Integer getMaxLwh() {
        return maxLwh;
    }

    public void setMaxLwh(Integer maxLwh) {
        this.maxLwh = maxLwh;
    }

    public Integer getMaxCompensation() {
        return maxCompensation;
    }

    public void setMaxCompensation(Integer maxCompensation) {
        this.maxCompensation = maxCompensation;
    }
}

/*
 * A plain holder; the band bounds and fee are boxed, so any may be null, and nothing checks that
 * minValue stays below maxValue.
 */
package com.velmebex.rate.bean;

/**
 * A declared-value insurance band: the fee for declared values up to maxValue (hundredths).
 */
public class InsureBean {
    private Integer amount;
    private Integer minValue;
    private Integer maxValue;

    public InsureBean() {
    }

    /**
     * The order is amount, minValue, maxValue; all are Integer, so swapped arguments still
     * compile.
     */
    public InsureBean(Integer amount, Integer minValue, Integer maxValue) {
        this.amount = amount;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getMinValue() {
        return minValue;
    }

    public void setMinValue(Integer minValue) {
        this.minValue = minValue;
    }

    public Integer getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Integer maxValue) {
        this.maxValue = maxValue;
    }
}

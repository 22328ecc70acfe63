/*
 * Filled only through setters, since it has just the default constructor; every field may stay
 * null.
 */
package com.velmebex.rate.bean;

/**
 * A destination (city, district, postal code) where only parcels within a weight range are taken.
 */
public class Restricted {
    /**
     * Codes are strings, so leading zeros and non-digit codes are kept exactly.
     */
    private String cityCode;
    private String districtCode;
    private String postalCode;
    /**
     * Boxed weights: an unset bound is null, and unboxing it into int throws NullPointerException.
     */
    private Integer minWeight;
    private Integer maxWeight;
    private String matched;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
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

    public String getMatched() {
        return matched;
    }

    public void setMatched(String matched) {
        this.matched = matched;
    }
}

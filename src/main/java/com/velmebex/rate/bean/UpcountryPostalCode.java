/*
 * Holds one code with optional city filters; the lists are stored and returned as given, not
 * copied, so either may be null.
 */
package com.velmebex.rate.bean;

import java.util.List;

/**
 * A remote-area postal code; the city lists narrow which cities of it are remote.
 */
public class UpcountryPostalCode {
    private String code;
    private List<String> includeCityCode;
    private List<String> excludeCityCode;
    /** Whether this remote postal code adds the upcountry surcharge; listed codes do. */
    private boolean charge = true;

    public UpcountryPostalCode() {
    }

    /**
     * Leaves charge at its initializer; no constructor or setter here changes it, so isCharge
     * returns true for any object built by this class's own code.
     */
    public UpcountryPostalCode(String code, List<String> includeCityCode, List<String> excludeCityCode) {
        this.code = code;
        this.includeCityCode = includeCityCode;
        this.excludeCityCode = excludeCityCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<String> getIncludeCityCode() {
        return includeCityCode;
    }

    public void setIncludeCityCode(List<String> includeCityCode) {
        this.includeCityCode = includeCityCode;
    }

    public List<String> getExcludeCityCode() {
        return excludeCityCode;
    }

    public void setExcludeCityCode(List<String> excludeCityCode) {
        this.excludeCityCode = excludeCityCode;
    }

    public boolean isCharge() {
        return charge;
    }
}

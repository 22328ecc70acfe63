/*
 * Adds only the condition text to every field inherited from ParcelPriceRuleBean; the script is
 * held as given, never checked here.
 */
package com.velmebex.rate.bean;

/**
 * A price rule that applies when its script condition (a function "fun" taking the rate input)
 * returns true.
 */
public class ParcelPriceSpecialRuleBean extends ParcelPriceRuleBean {
    private String condition;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}

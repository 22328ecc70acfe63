/*
 * The switch is boxed, so it may be null as well as true or false; the getter hands out the stored
 * list itself, so changes through it alter this rule.
 */
package com.velmebex.rate.bean;

import java.util.List;

/**
 * The restricted-destination rule: on/off switch and the restricted destinations.
 */
public class RestrictedRuleBean {
    private Boolean switchEnabled;
    private List<Restricted> restrictedList;

    public Boolean getSwitchEnabled() {
        return switchEnabled;
    }

    public void setSwitchEnabled(Boolean switchEnabled) {
        this.switchEnabled = switchEnabled;
    }

    public List<Restricted> getRestrictedList() {
        return restrictedList;
    }

    public void setRestrictedList(List<Restricted> restrictedList) {
        this.restrictedList = restrictedList;
    }
}

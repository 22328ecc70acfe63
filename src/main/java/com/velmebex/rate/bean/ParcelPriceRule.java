/*
 * Holds the pricing rules for parcels: an added-weight rule, a list of rule entries, special
 * rules, and the options clientGrade, excludeUpcountry and sameProvincePolicy. The first and last
 * entries of rules are found lazily and cached in their own fields. No setters exist for them, so
 * they come only from rules or from the state already in those fields.
 */
package com.velmebex.rate.bean;

import java.util.List;

public class ParcelPriceRule {
    private AddedWeightPriceRuleBean addedWeightRule;
    /**
     * The boxed options can be null when unset, so check them before unboxing.
     */
    private Integer clientGrade;
    private Boolean excludeUpcountry;
    /**
     * Cache for getFirstPriceRule; it stays null until rules holds at least one entry.
     */
    private ParcelPriceRuleBean firstPriceRule;
    /**
     * Cache for getLastPriceRule, filled on the same terms as firstPriceRule.
     */
    private ParcelPriceRuleBean lastPriceRule;
    private List<ParcelPriceRuleBean> rules;
    private Integer sameProvincePolicy;
    private List<ParcelPriceSpecialRuleBean> specialRules;

    public AddedWeightPriceRuleBean getAddedWeightRule() {
        return addedWeightRule;
    }

    public Integer getClientGrade() {
        return clientGrade;
    }

    public Boolean getExcludeUpcountry() {
        return excludeUpcountry;
    }

    public ParcelPriceRuleBean getFirstPriceRule() {
        List<ParcelPriceRuleBean> rules;
        // Caches only on the first call that finds a non-empty list. With rules [A, B, C] this
        // returns A. With rules null or empty it returns null and caches nothing, so a later
        // setRules can still fill it.
        if (this.firstPriceRule == null && (rules = this.rules) != null && !rules.isEmpty()) {
            this.firstPriceRule = this.rules.get(0);
        }
        return this.firstPriceRule;
    }

    public ParcelPriceRuleBean getLastPriceRule() {
        List<ParcelPriceRuleBean> rules;
        // With rules [A, B, C], size 3 gives index 2 and returns C. With a single entry, first and
        // last are the same object.
        if (this.lastPriceRule == null && (rules = this.rules) != null && !rules.isEmpty()) {
            List<ParcelPriceRuleBean> ruleList = this.rules;
            this.lastPriceRule = ruleList.get(ruleList.size() - 1);
        }
        return this.lastPriceRule;
    }

    public List<ParcelPriceRuleBean> getRules() {
        // Returns the stored list itself, so changes made through it affect later first and last
        // lookups that have not cached yet.
        return this.rules;
    }

    public Integer getSameProvincePolicy() {
        return this.sameProvincePolicy;
    }

    public List<ParcelPriceSpecialRuleBean> getSpecialRules() {
        return this.specialRules;
    }

    public void setAddedWeightRule(AddedWeightPriceRuleBean addedWeightRule) {
        this.addedWeightRule = addedWeightRule;
    }

    public void setClientGrade(Integer clientGrade) {
        this.clientGrade = clientGrade;
    }

    public void setExcludeUpcountry(Boolean excludeUpcountry) {
        this.excludeUpcountry = excludeUpcountry;
    }

    public void setRules(List<ParcelPriceRuleBean> rules) {
        // Does not reset firstPriceRule or lastPriceRule; values already cached keep pointing into
        // the earlier list.
        this.rules = rules;
    }

    public void setSameProvincePolicy(Integer sameProvincePolicy) {
        this.sameProvincePolicy = sameProvincePolicy;
    }

    public void setSpecialRules(List<ParcelPriceSpecialRuleBean> specialRules) {
        this.specialRules = specialRules;
    }
}

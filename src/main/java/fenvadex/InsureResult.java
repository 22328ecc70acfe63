/*
 * Holds the outcome of an insurance calculation as four nullable Integer fields with plain getters
 * and setters.
 */
package fenvadex;

public class InsureResult {

    public Integer insureDeclareValue;
    public Integer insureRate;
    /**
     * InsureCalculator.buildResult() never sets this field, so it stays null in results built
     * there.
     */
    public Integer insureCategory;
    public Integer insureAmount;

	public Integer getInsureAmount() {
		return insureAmount;
	}

	public Integer getInsureCategory() {
		return insureCategory;
	}

	public Integer getInsureDeclareValue() {
		return insureDeclareValue;
	}

	public Integer getInsureRate() {
		return insureRate;
	}

	public void setInsureAmount(Integer insureAmount) {
		this.insureAmount = insureAmount;
	}

	public void setInsureCategory(Integer insureCategory) {
		this.insureCategory = insureCategory;
	}

	public void setInsureDeclareValue(Integer insureDeclareValue) {
		this.insureDeclareValue = insureDeclareValue;
	}

	public void setInsureRate(Integer insureRate) {
		this.insureRate = insureRate;
	}

}

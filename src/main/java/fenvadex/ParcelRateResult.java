/*
 * Holds the outcome of one parcel price calculation, the object both calcParcelRate overloads of
 * RateCalculator return: a status code, weight bounds and charged weight, each fee, the total, and
 * the pricing and COD settings applied. Fees and the two route flags are primitives that read 0 or
 * false until set, so an unset fee looks the same as a zero one. Code, the weights, clientGrade,
 * parcelUniformAmount, restrictedEnabled and the four COD settings are boxed and read null until
 * set. The accessors only read and write fields; totalAmount is stored as given, not summed here.
 */
package fenvadex;

/**
 * 小件快递计费结果实体
 */
public class ParcelRateResult {
	public Boolean restrictedEnabled;
	/**
	 * Null until set; comparing it with an int unboxes it and throws if it is still null.
	 */
	public Integer code; // 是否能计费
	public Integer maxWeight; // 最大重量
	public Integer minWeight; // 最小重量
	public Integer weight; // 重量
	/**
	 * Primitive, unlike ParcelRateInput's Boolean sameProvince, so passing a null input value to
	 * setSameProvince throws on unboxing.
	 */
	public boolean sameProvince; // 同省
	public boolean upcountry; // 超远限制地区
	/**
	 * Stored as int, while ParcelRateInput holds discountRate, insureDeclareValue, insureRate and
	 * preDiscountParcelAmount as Integer; a null one copied through these int setters throws
	 * NullPointerException.
	 */
	public int discountRate; // 折扣
	public int insureDeclareValue; // 保价申报值
	public int insureRate; // 保价费率
	public int insureAmount; // 保价费
	public int freightInsureAmount; // 运费险
	public int materialAmount; // 耗材费
	public int parcelAmount; // 快递费
	/**
	 * Boxed like its ParcelRateInput counterpart, so a null uniform amount can be copied across
	 * unchanged.
	 */
	public Integer parcelUniformAmount; // 快递费统一金额
	public int upcountryAmount; // 超远地件费	
	public int totalAmount; // 总费用
	public int pricePolicy; // 定价策略
	public String priceStrategy; // 包含的定价策略
	public int preDiscountParcelAmount; // 快递费折扣前
	public Integer clientGrade; // 客户等级
	/**
	 * Stored as int although ParcelRateInput.codAmount is Integer, so copying an unset input value
	 * through setCodAmount throws.
	 */
	public int codAmount;
	public Integer codSettlementCategory; // COD结算方式 1:现结 2:到付 3:寄付
	public Integer codUniformAmount; // COD统一金额
	public Integer codPoundageRate; // COD手续费比例
	public Integer codPoundageMinimum; // COD手续费兜底
	/**
	 * Takes the int returned by RateCalculator.calcCodPoundageAmount without conversion.
	 */
	public int codPoundageAmount;

	public Integer getClientGrade() {
		return clientGrade;
	}

	public int getCodAmount() {
		return codAmount;
	}

	public int getCodPoundageAmount() {
		return codPoundageAmount;
	}

	public Integer getCodPoundageMinimum() {
		return codPoundageMinimum;
	}

	public Integer getCodPoundageRate() {
		return codPoundageRate;
	}

	public Integer getCodSettlementCategory() {
		return codSettlementCategory;
	}

	public Integer getCodUniformAmount() {
		return codUniformAmount;
	}

	public Integer getCode() {
		return code;
	}

	public int getDiscountRate() {
		return discountRate;
	}

	public int getFreightInsureAmount() {
		return freightInsureAmount;
	}

	public int getInsureAmount() {
		return insureAmount;
	}

	public int getInsureDeclareValue() {
		return insureDeclareValue;
	}

	public int getInsureRate() {
		return insureRate;
	}

	public int getMaterialAmount() {
		return materialAmount;
	}

	public Integer getMaxWeight() {
		return maxWeight;
	}

	public Integer getMinWeight() {
		return minWeight;
	}

	public int getParcelAmount() {
		return parcelAmount;
	}

	public Integer getParcelUniformAmount() {
		return parcelUniformAmount;
	}

	public int getPreDiscountParcelAmount() {
		return preDiscountParcelAmount;
	}

	public int getPricePolicy() {
		return pricePolicy;
	}

	public String getPriceStrategy() {
		return priceStrategy;
	}

	/**
	 * Returns Boolean, so null means never set, which is distinct from false.
	 */
	public Boolean getRestrictedEnabled() {
		return restrictedEnabled;
	}

	/**
	 * Reads the same field as isSameProvince; the two accessors must return the same value if
	 * either one is changed.
	 */
	public boolean getSameProvince() {
		return sameProvince;
	}

	public int getTotalAmount() {
		return totalAmount;
	}

	/**
	 * Reads the same field as isUpcountry; keep the pair in agreement.
	 */
	public boolean getUpcountry() {
		return upcountry;
	}

	public int getUpcountryAmount() {
		return upcountryAmount;
	}

	public Integer getWeight() {
		return weight;
	}

	public boolean isSameProvince() {
		return sameProvince;
	}

	public boolean isUpcountry() {
		return upcountry;
	}

	public void setClientGrade(Integer clientGrade) {
		this.clientGrade = clientGrade;
	}

	public void setCodAmount(int codAmount) {
		this.codAmount = codAmount;
	}

	public void setCodPoundageAmount(int codPoundageAmount) {
		this.codPoundageAmount = codPoundageAmount;
	}

	public void setCodPoundageMinimum(Integer codPoundageMinimum) {
		this.codPoundageMinimum = codPoundageMinimum;
	}

	public void setCodPoundageRate(Integer codPoundageRate) {
		this.codPoundageRate = codPoundageRate;
	}

	public void setCodSettlementCategory(Integer codSettlementCategory) {
		this.codSettlementCategory = codSettlementCategory;
	}

	public void setCodUniformAmount(Integer codUniformAmount) {
		this.codUniformAmount = codUniformAmount;
	}
	/**
	 * Accepts null, which clears any earlier status.
	 */
	public void setCode(Integer code) {
		this.code = code;
	}
	public void setDiscountRate(int discountRate) {
		this.discountRate = discountRate;
	}
	public void setFreightInsureAmount(int freightInsureAmount) {
		this.freightInsureAmount = freightInsureAmount;
	}
	public void setInsureAmount(int insureAmount) {
		this.insureAmount = insureAmount;
	}
	public void setInsureDeclareValue(int insureDeclareValue) {
		this.insureDeclareValue = insureDeclareValue;
	}
	public void setInsureRate(int insureRate) {
		this.insureRate = insureRate;
	}
	public void setMaterialAmount(int materialAmount) {
		this.materialAmount = materialAmount;
	}
	public void setMaxWeight(Integer maxWeight) {
		this.maxWeight = maxWeight;
	}
	public void setMinWeight(Integer minWeight) {
		this.minWeight = minWeight;
	}

	public void setParcelAmount(int parcelAmount) {
		this.parcelAmount = parcelAmount;
	}

	public void setParcelUniformAmount(Integer parcelUniformAmount) {
		this.parcelUniformAmount = parcelUniformAmount;
	}

	public void setPreDiscountParcelAmount(int preDiscountParcelAmount) {
		this.preDiscountParcelAmount = preDiscountParcelAmount;
	}

	public void setPricePolicy(int pricePolicy) {
		this.pricePolicy = pricePolicy;
	}

	public void setPriceStrategy(String priceStrategy) {
		this.priceStrategy = priceStrategy;
	}

	public void setRestrictedEnabled(Boolean restrictedEnabled) {
		this.restrictedEnabled = restrictedEnabled;
	}

	public void setSameProvince(boolean sameProvince) {
		this.sameProvince = sameProvince;
	}

	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setUpcountry(boolean upcountry) {
		this.upcountry = upcountry;
	}

	public void setUpcountryAmount(int upcountryAmount) {
		this.upcountryAmount = upcountryAmount;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}
}

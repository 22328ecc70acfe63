/*
 * Carries the parameters of one parcel price calculation: weight and size, route codes, insurance,
 * COD, discount and strategy settings, plus the rule objects that pricing relies on.
 * RateCalculator's five-argument calcParcelRate fills priceRule, speedPriceRule,
 * upcountryPostalCodes, discountLimit and restrictedRuleBean from named rules and sets
 * specialRuleLang before passing the object to ParcelPriceCalculator. The one-argument overload
 * passes the object on unchanged. Every field is public and of a reference type, so anything unset
 * is null, and each accessor only reads or writes its own field.
 */
package fenvadex;

import com.velmebex.rate.bean.DiscountLimit;
import com.velmebex.rate.bean.ParcelPriceRule;
import com.velmebex.rate.bean.RestrictedRuleBean;
import com.velmebex.rate.bean.UpcountryPostalCode;

import java.util.List;

/**
 * With no constructor declared, a new instance starts with every field null. The Boolean flags
 * therefore have a third, unset state, and testing an unset one in an if, or passing an unset
 * Integer to an int parameter, throws NullPointerException.
 */
public class ParcelRateInput {
	
	/**
	 * Integer like ParcelRateResult.clientGrade and the keys of ParcelPriceRuleLoader's maps, so
	 * it can be carried or used as a key without unboxing.
	 */
	public Integer clientGrade; // 客户等级
	public Integer expressCategory; // 快递品类
	public Integer weight; // 重量
	public Boolean insured; // 是否保价商品
	public Integer insureDeclareValue; // 保价申报值
	public Integer insureRate; // 保价费率
	public Integer insureCategory; // 保价模式
	/**
	 * calcLwhWeight takes length, width and height as int, so all three must be set before their
	 * values are passed to it.
	 */
	public Integer length; // 体积-长
	public Integer width; // 体积-宽
	public Integer height; // 体积-高
	/**
	 * calcMaterialAmount takes this as an int, so it must be non-null when passed there.
	 */
	public Integer materialCategory; // 是否使用我方耗材 0:否 1:是
	public Integer parcelCategory; // 配送模式 1:门店-门店 2:上门揽件-门店 3:门店-上门派件 4:上门揽件-上门派件
	public Integer upcountryCategory; // 超远地区配送模式 1:邮寄 2:送货上门
	public Integer parcelAmountSettlementCategory; // 运费收费方式 1:现结 2:到付 3:寄付
	public Integer weighingCategory; // 重量标准 0:计费重量 1:实际重量
	public Integer customerTypeCategory; // 客户类型
	public Boolean freightInsureEnabled; // 是否勾选运费险
	public Boolean excludeUpcountryEnabled; // 是否去除超远地区费
	public Boolean noRestricted; // 是否进入二次称重
	public Boolean restricted; // 是否进入违禁品拦截
	public String priceStrategy; // 定价策略 street1:直减 street2:经销、补贴 street3:经销、不补贴
	public Integer sameProvincePolicy; // 是否发同省
	/**
	 * calcLwhWeight takes sameProvince as Boolean, so a null here reaches ParcelWeightCalculator
	 * unchanged.
	 */
	public Boolean sameProvince; // 是否同省
	public Integer speedClientGrade; // 急速达需要尝试的客户等级
	public Integer speedDiscountRate; // 急速达需要尝试的客户等级折扣
	public Integer discountRate; // 折扣
	public Integer parcelUniformAmount; // 快递费统一金额
	public Integer preDiscountParcelAmount; // 快递费折扣前
	public Boolean codEnabled; // COD是否开启
	public Integer codAmount; // COD金额
	public Integer codSettlementCategory; // COD结算方式 1:现结 2:到付 3:寄付
	public Integer codUniformAmount; // COD统一金额
	public Integer codPoundageRate; // COD手续费比例
	public Integer codPoundageMinimum; // COD手续费兜底
	/**
	 * The source and destination codes below are plain strings with no format check here; any
	 * value, including null, is stored as given.
	 */
	public String srcCountryCode;
	public String srcProvinceCode;
	public String srcCityCode;
	public String srcDistrictCode;
	public String srcPostalCode;
	public String dstCountryCode;
	public String dstProvinceCode;
	public String dstCityCode;
	public String dstDistrictCode;
	public String dstPostalCode;

	/**
	 * Set by the five-argument calcParcelRate from RateRules.readPriceRule(priceRuleName), while
	 * the one-argument overload uses whatever is stored here. It is the same ParcelPriceRule type
	 * that ParcelPriceRuleLoader builds per grade, with ordered weight rules and an added-weight
	 * rule.
	 */
	public ParcelPriceRule priceRule;
	/**
	 * Filled the same way from speedPriceRuleName, independently of priceRule.
	 */
	public ParcelPriceRule speedPriceRule;
	/**
	 * Loaded by name through RateRules.readUpcountryPostalCodes in the five-argument
	 * calcParcelRate.
	 */
	public List<UpcountryPostalCode> upcountryPostalCodes;
	/**
	 * Loaded in that same call from the rule name passed as its last argument.
	 */
	public DiscountLimit discountLimit;
	/**
	 * Built in that call by RateRules.readRestrictedRuleBean from restrictedRuleString, so the
	 * string must be set first.
	 */
	public RestrictedRuleBean restrictedRuleBean;
	/**
	 * The five-argument calcParcelRate sets this to "rhino" whatever the caller stored.
	 */
	public String specialRuleLang;
	/**
	 * Assigning this after that call leaves restrictedRuleBean as already built, since
	 * setRestrictedRuleString only stores the text.
	 */
	public String restrictedRuleString;
	
	
	
	public Integer getClientGrade() {
		return clientGrade;
	}
	public Integer getCodAmount() {
		return codAmount;
	}
	public Boolean getCodEnabled() {
		return codEnabled;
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
	public Integer getCustomerTypeCategory() {
		return customerTypeCategory;
	}
	public DiscountLimit getDiscountLimit() {
		return discountLimit;
	}
	public Integer getDiscountRate() {
		return discountRate;
	}
	public String getDstCityCode() {
		return dstCityCode;
	}
	public String getDstCountryCode() {
		return dstCountryCode;
	}
	public String getDstDistrictCode() {
		return dstDistrictCode;
	}
	public String getDstPostalCode() {
		return dstPostalCode;
	}
	public String getDstProvinceCode() {
		return dstProvinceCode;
	}
	public Boolean getExcludeUpcountryEnabled() {
		return excludeUpcountryEnabled;
	}
	public Integer getExpressCategory() {
		return expressCategory;
	}
	public Boolean getFreightInsureEnabled() {
		return freightInsureEnabled;
	}
	public Integer getHeight() {
		return height;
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
	public Boolean getInsured() {
		return insured;
	}
	public Integer getLength() {
		return length;
	}
	public Integer getMaterialCategory() {
		return materialCategory;
	}
	public Boolean getNoRestricted() {
		return noRestricted;
	}
	public Integer getParcelAmountSettlementCategory() {
		return parcelAmountSettlementCategory;
	}
	public Integer getParcelCategory() {
		return parcelCategory;
	}
	public Integer getParcelUniformAmount() {
		return parcelUniformAmount;
	}
	public Integer getPreDiscountParcelAmount() {
		return preDiscountParcelAmount;
	}
	/**
	 * Returns the stored rule object itself, so mutating it also changes it for every other
	 * holder.
	 */
	public ParcelPriceRule getPriceRule() {
		return priceRule;
	}
	public String getPriceStrategy() {
		return priceStrategy;
	}
	public Boolean getRestricted() {
		return restricted;
	}
	public RestrictedRuleBean getRestrictedRuleBean() {
		return restrictedRuleBean;
	}
	public String getRestrictedRuleString() {
		return restrictedRuleString;
	}
	public Boolean getSameProvince() {
		return sameProvince;
	}
	public Integer getSameProvincePolicy() {
		return sameProvincePolicy;
	}
	public String getSpecialRuleLang() {
		return specialRuleLang;
	}
	public Integer getSpeedClientGrade() {
		return speedClientGrade;
	}
	public Integer getSpeedDiscountRate() {
		return speedDiscountRate;
	}
	public ParcelPriceRule getSpeedPriceRule() {
		return speedPriceRule;
	}
	public String getSrcCityCode() {
		return srcCityCode;
	}
	public String getSrcCountryCode() {
		return srcCountryCode;
	}
	public String getSrcDistrictCode() {
		return srcDistrictCode;
	}
	public String getSrcPostalCode() {
		return srcPostalCode;
	}
	public String getSrcProvinceCode() {
		return srcProvinceCode;
	}
	public Integer getUpcountryCategory() {
		return upcountryCategory;
	}
	/**
	 * Returns the list itself, not a copy.
	 */
	public List<UpcountryPostalCode> getUpcountryPostalCodes() {
		return upcountryPostalCodes;
	}
	public Integer getWeighingCategory() {
		return weighingCategory;
	}
	public Integer getWeight() {
		return weight;
	}
	public Integer getWidth() {
		return width;
	}
	public void setClientGrade(Integer clientGrade) {
		this.clientGrade = clientGrade;
	}
	public void setCodAmount(Integer codAmount) {
		this.codAmount = codAmount;
	}
	public void setCodEnabled(Boolean codEnabled) {
		this.codEnabled = codEnabled;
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
	
	public void setCustomerTypeCategory(Integer customerTypeCategory) {
		this.customerTypeCategory = customerTypeCategory;
	}
	public void setDiscountLimit(DiscountLimit discountLimit) {
		this.discountLimit = discountLimit;
	}
	public void setDiscountRate(Integer discountRate) {
		this.discountRate = discountRate;
	}
	public void setDstCityCode(String dstCityCode) {
		this.dstCityCode = dstCityCode;
	}
	public void setDstCountryCode(String dstCountryCode) {
		this.dstCountryCode = dstCountryCode;
	}
	public void setDstDistrictCode(String dstDistrictCode) {
		this.dstDistrictCode = dstDistrictCode;
	}
	public void setDstPostalCode(String dstPostalCode) {
		this.dstPostalCode = dstPostalCode;
	}
	public void setDstProvinceCode(String dstProvinceCode) {
		this.dstProvinceCode = dstProvinceCode;
	}
	public void setExcludeUpcountryEnabled(Boolean excludeUpcountryEnabled) {
		this.excludeUpcountryEnabled = excludeUpcountryEnabled;
	}
	public void setExpressCategory(Integer expressCategory) {
		this.expressCategory = expressCategory;
	}
	public void setFreightInsureEnabled(Boolean freightInsureEnabled) {
		this.freightInsureEnabled = freightInsureEnabled;
	}
	public void setHeight(Integer height) {
		this.height = height;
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
	public void setInsured(Boolean insured) {
		this.insured = insured;
	}
	public void setLength(Integer length) {
		this.length = length;
	}
	public void setMaterialCategory(Integer materialCategory) {
		this.materialCategory = materialCategory;
	}
	public void setNoRestricted(Boolean noRestricted) {
		this.noRestricted = noRestricted;
	}
	public void setParcelAmountSettlementCategory(Integer parcelAmountSettlementCategory) {
		this.parcelAmountSettlementCategory = parcelAmountSettlementCategory;
	}
	public void setParcelCategory(Integer parcelCategory) {
		this.parcelCategory = parcelCategory;
	}
	public void setParcelUniformAmount(Integer parcelUniformAmount) {
		this.parcelUniformAmount = parcelUniformAmount;
	}
	public void setPreDiscountParcelAmount(Integer preDiscountParcelAmount) {
		this.preDiscountParcelAmount = preDiscountParcelAmount;
	}
	/**
	 * A value stored here is replaced when the object goes through the five-argument
	 * calcParcelRate and kept by the one-argument overload. The setters for speedPriceRule,
	 * upcountryPostalCodes, discountLimit, restrictedRuleBean and specialRuleLang behave the same
	 * way.
	 */
	public void setPriceRule(ParcelPriceRule priceRule) {
		this.priceRule = priceRule;
	}
	public void setPriceStrategy(String priceStrategy) {
		this.priceStrategy = priceStrategy;
	}
	public void setRestricted(Boolean restricted) {
		this.restricted = restricted;
	}
	public void setRestrictedRuleBean(RestrictedRuleBean restrictedRuleBean) {
		this.restrictedRuleBean = restrictedRuleBean;
	}
	public void setRestrictedRuleString(String restrictedRuleString) {
		this.restrictedRuleString = restrictedRuleString;
	}
	public void setSameProvince(Boolean sameProvince) {
		this.sameProvince = sameProvince;
	}
	public void setSameProvincePolicy(Integer sameProvincePolicy) {
		this.sameProvincePolicy = sameProvincePolicy;
	}
	public void setSpecialRuleLang(String specialRuleLang) {
		this.specialRuleLang = specialRuleLang;
	}
	public void setSpeedClientGrade(Integer speedClientGrade) {
		this.speedClientGrade = speedClientGrade;
	}
	public void setSpeedDiscountRate(Integer speedDiscountRate) {
		this.speedDiscountRate = speedDiscountRate;
	}
	public void setSpeedPriceRule(ParcelPriceRule speedPriceRule) {
		this.speedPriceRule = speedPriceRule;
	}
	public void setSrcCityCode(String srcCityCode) {
		this.srcCityCode = srcCityCode;
	}
	public void setSrcCountryCode(String srcCountryCode) {
		this.srcCountryCode = srcCountryCode;
	}
	public void setSrcDistrictCode(String srcDistrictCode) {
		this.srcDistrictCode = srcDistrictCode;
	}
	public void setSrcPostalCode(String srcPostalCode) {
		this.srcPostalCode = srcPostalCode;
	}
	public void setSrcProvinceCode(String srcProvinceCode) {
		this.srcProvinceCode = srcProvinceCode;
	}
	public void setUpcountryCategory(Integer upcountryCategory) {
		this.upcountryCategory = upcountryCategory;
	}
	public void setUpcountryPostalCodes(List<UpcountryPostalCode> upcountryPostalCodes) {
		this.upcountryPostalCodes = upcountryPostalCodes;
	}
	public void setWeighingCategory(Integer weighingCategory) {
		this.weighingCategory = weighingCategory;
	}
	/**
	 * Accepts null; ParcelRateResult.setWeight also takes Integer, so a null weight can be copied
	 * across without unboxing.
	 */
	public void setWeight(Integer weight) {
		this.weight = weight;
	}
	public void setWidth(Integer width) {
		this.width = width;
	}
}

/*
 * Works out the freight charge for a small parcel from a ParcelRateInput. The constructor checks
 * the request and fills in some missing values (discount rates, insure rate, the COD flag, a zero
 * weight). It throws on the first rule broken, and only a request that passes is stored in request
 * for calculatePrice to use. calculatePrice picks the price table for the express category and
 * returns a fixed price for one client grade. Otherwise it gets a base amount from scripted
 * special rules or from the weight and length+width+height tables, then applies the restriction
 * ratio, the discount and the upcountry surcharge. Strategy ids and material codes may then
 * replace the amount, and insurance, material, COD and freight-insurance fees are added into a
 * ParcelRateResult. The request object is shared and changed in place by the constructor,
 * calculatePrice and calculateRestriction.
 */
package fenvadex;

import com.velmebex.rate.bean.AddedWeightPriceRuleBean;
import com.velmebex.rate.bean.ParcelPriceRule;
import com.velmebex.rate.bean.ParcelPriceRuleBean;
import com.velmebex.rate.bean.ParcelPriceSpecialRuleBean;
import com.velmebex.rate.bean.Restricted;
import com.velmebex.rate.bean.RestrictedRuleBean;
import com.velmebex.rate.exception.RateCaculatorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * 小包计算运费 计算规则 1 获取计算前运费 2 获取特殊规则 3 获取汇费 4 获取偏远附加费 5 获取打包费
 */
public class ParcelPriceCalculator {

	/**
	 * The values 1 and 2 are compared against the settlement category, while expressCategories
	 * reuses them together with 3 as the only express categories the constructor accepts.
	 */
	public static final Integer uniformCategory = 1;
	public static final Integer percentCategory = 2;
	public static final Set<Integer> expressCategories = new HashSet<Integer>(Arrays.asList(uniformCategory, percentCategory, 3));
	/**
	 * Filled once when the class loads from MaterialCalculator.getMaterialCategoryList(); any
	 * other non-null material category is rejected by the constructor with code 4.
	 */
	public static final Set<Integer> materialCategories = new HashSet<Integer>(MaterialCalculator.getMaterialCategoryList());
	/**
	 * Codes 99, 98 and 97 make calculatePrice replace the freight with fixed amounts instead of
	 * charging a material fee; any other accepted code is priced by calcMaterialAmount.
	 */
	public static final Integer premiumMaterialCode = 99;
	public static final Integer flatMaterialCode = 98;
	public static final Integer standardMaterialCode = 97;

	/**
	 * Holds the checked request; calculatePrice and calculateRestriction may also set its
	 * discountLimit to null when the speed price table is used.
	 */
	public ParcelRateInput request;


	/**
	 * Checks run in a fixed order, and the first broken rule throws RateCaculatorException with
	 * its numeric code. Uniform settlement needs parcelUniformAmount. Percent settlement needs a
	 * pre-discount amount and a discount rate. Every other settlement needs the price table of its
	 * express category with a client grade. Some fields of the passed request are rewritten here,
	 * so the caller's object changes too.
	 */
	public ParcelPriceCalculator(ParcelRateInput request) throws RateCaculatorException {

		// 验证数据合法性
		if (uniformCategory.equals(request.getParcelAmountSettlementCategory())) {
			if (request.getParcelUniformAmount() == null) {
				throw new RateCaculatorException(19, "parcelUniformAmount value not exist");
			}
		} else if (percentCategory.equals(request.getParcelAmountSettlementCategory())) {
			if (request.getPreDiscountParcelAmount() == null) {
				throw new RateCaculatorException(20, "preDiscountParcelAmount value not exist");
			}
			if (request.getDiscountRate() == null) {
				throw new RateCaculatorException(21, "parcelAmountDiscount discountRate value not exist");
			}
			// A rate of exactly 100 is accepted and makes the amount 0 in calculatePrice, e.g.
			// 1000 * (100 - 100) / 100 = 0.
			if (100 < request.getDiscountRate()) {
				throw new RateCaculatorException(11, "discountRate value is illegal");
			}
		} else {
			// Only the express category equal to DEFAULT_COD_POUNDAGE_RATE uses the speed table
			// and speed discount rate. Every other request, including one with a null express
			// category, uses priceRule and discountRate.
			if (RateConstants.DEFAULT_COD_POUNDAGE_RATE.equals(request.getExpressCategory())) {
				if (request.getSpeedPriceRule() == null) {
					throw new RateCaculatorException(28, "speed priceRule value not exist");
				}
				if (request.getSpeedPriceRule().getClientGrade() == null) {
					throw new RateCaculatorException(28, "speed clientGrade value not exist");
				}
				// A missing speed rate becomes 0, so calculatePrice can compare it with 0 without
				// a null check, and a zero rate never triggers a discount.
				if (request.getSpeedDiscountRate() == null) {
					// 折扣率为0
					request.setSpeedDiscountRate(0);
				} else if (100 < request.getSpeedDiscountRate()) {
					throw new RateCaculatorException(29, "speed discountRate value is illegal");
				}
			} else {
				if (request.getPriceRule() == null) {
					throw new RateCaculatorException(0, "priceRule value not exist");
				}
				if (request.getPriceRule().getClientGrade() == null) {
					throw new RateCaculatorException(0, "clientGrade value not exist");
				}
				// Same defaulting as for the speed rate: a missing rate becomes 0, and a rate
				// above 100 fails with code 11.
				if (request.getDiscountRate() == null) {
					// 折扣率为0
					request.setDiscountRate(0);
				} else if (100 < request.getDiscountRate()) {
					throw new RateCaculatorException(11, "discountRate value is illegal");				
				}
			}
		}
		// Province codes are needed only when sameProvince is absent, because calculatePrice then
		// derives it from them.
		if (request.getSameProvince() == null) {
			if (request.getSrcProvinceCode() == null || request.getSrcProvinceCode().length() <= 0) {
				throw new RateCaculatorException(1, "srcProvinceCode value not allowed");
			}
			if (request.getDstProvinceCode() == null || request.getDstProvinceCode().length() <= 0) {
				throw new RateCaculatorException(2, "dstProvinceCode value should not allowed");
			}
		}
		// A zero weight is cleared to null unless the amount is caller-supplied (uniform or
		// percent). After that, table pricing treats it as if no weight were given, and the
		// dimensions must supply the price.
		if (request.getWeight() != null) {
			if (request.getWeight() == 0) {
				if (!uniformCategory.equals(request.getParcelAmountSettlementCategory()) && !percentCategory.equals(request.getParcelAmountSettlementCategory())) {
					request.setWeight(null);
				}
			} else if (request.getWeight() < 0) {
				throw new RateCaculatorException(3, "weight value should not less than 0");
			}
		} else {
			// A missing weight is refused when the weighing category is DEFAULT_PARCEL_AMOUNT,
			// because chooseResult then always takes the weight result.
			if (RateConstants.DEFAULT_PARCEL_AMOUNT.equals(request.getWeighingCategory())) {
				throw new RateCaculatorException(3, "weight value should not less than 0");
			}
		}
		// 材料费
		if (request.getMaterialCategory() != null) {
			// Only checked when present; a null material category means no material handling in
			// calculatePrice.
			if (!materialCategories.contains(request.getMaterialCategory())) {
				throw new RateCaculatorException(4, "materialCategory value not allowed " + request.getMaterialCategory());
			}
		}
		// 快递类型
		if (request.getExpressCategory() != null) {
			if (!expressCategories.contains(request.getExpressCategory())) {
				throw new RateCaculatorException(5, "expressCategory value  not allowed " + request.getExpressCategory());
			}
		}
		// 保价费
		if (request.getInsured() != null) {
			// An insured request needs a non-negative declared value, and its insure rate must be
			// 0..100 or absent, in which case it is stored as 0.
			if (request.getInsured()) {
				if (request.getInsureDeclareValue() == null || request.getInsureDeclareValue() < 0) {
					throw new RateCaculatorException(6, "insureDeclareValue not allowed " + request.getInsureDeclareValue());
				}
				// 保价费率没传 则使用默认费率 0
				if (request.getInsureRate() == null) {
					request.setInsureRate(0);
				} else if (request.getInsureRate() < 0 || request.getInsureRate() > 100) {
					throw new RateCaculatorException(25, "insureRate not allowed " + request.getInsureRate());
				}
			}
		}
		// 长 宽 高
		Integer length = request.getLength();
		// The three sides must be all null or all present; a mix fails with code 7 in either
		// branch below.
		Integer width = request.getWidth();
		Integer height = request.getHeight();

		if (length == null) {
			if (width != null || height != null) {
				throw new RateCaculatorException(7, "Length Width Height should all is null");
			}
			// With no dimensions, a weight is required, since the tables need at least one of the
			// two inputs.
			if (request.getWeight() == null) {
				throw new RateCaculatorException(3, "Weight Length Width Height should not all is null");
			}
			// 按体积重计算时 必须有长宽高
			if (RateConstants.TWO.equals(request.getWeighingCategory())) {
				// TWO makes chooseResult return the dimension result, so it is refused when no
				// dimensions are given.
				throw new RateCaculatorException(3, "Weight Length Width Height should not all is null");
			}
		} else {
			if (width == null || height == null) {
				throw new RateCaculatorException(7, "Length Width Height should all is not null");
			}
			// Zero sides are allowed; calculatePrice skips dimension pricing when the sum of the
			// sides is 0.
			if (length < 0 || width < 0 || height < 0) {
				throw new RateCaculatorException(8, "Length Width Height not less than 0");
			}
		}
		// COD
		if (request.getCodEnabled() != null && request.getCodEnabled()) {
			// Uniform COD settlement needs the COD amount and a uniform fee; any other settlement
			// needs amount, poundage rate and minimum, all non-negative.
			if (CodCalculator.CODE_FLAG_TRUE.equals(request.getCodSettlementCategory())) {
				if (request.getCodAmount() == null || request.getCodUniformAmount() == null) {
					throw new RateCaculatorException(13, "cod params not enough");
				}
				if (request.getCodAmount() < 0) {
					throw new RateCaculatorException(14, "codAmount not less than 0");
				}
				if (request.getCodUniformAmount() < 0) {
					throw new RateCaculatorException(18, "codUniformAmount not less than 0");
				}
			} else {
				if (request.getCodAmount() == null || request.getCodPoundageRate() == null || request.getCodPoundageMinimum() == null) {
					throw new RateCaculatorException(13, "cod params not enough");
				}
				if (request.getCodAmount() < 0) {
					throw new RateCaculatorException(14, "codAmount not less than 0");
				}
				if (request.getCodPoundageRate() < 0) {
					throw new RateCaculatorException(15, "codPoundageRate not less than 0");
				}
				if (request.getCodPoundageMinimum() < 0) {
					throw new RateCaculatorException(16, "codPoundageMinimum not less than 0");
				}
			}
		} else {
			// A missing or false flag is stored as false, so calculatePrice can unbox codEnabled
			// without a null check.
			request.setCodEnabled(false);
		}

		// Stored only after every check has passed, so a failed constructor leaves no usable
		// instance.
		this.request = request;
	}

	/**
	 * @param excludeUpcountryEnabled 前面是否存在 ps_ka_eu 不计算附加费
	 */
	public static int upcountrySurcharge(Boolean excludeUpcountryEnabled, ParcelPriceRule parcelPriceRule, UpcountryInfo upcountryInfo) {
		// Returns 5000 only when the ps_ka_eu flag and the rule's excludeUpcountry are both not
		// TRUE, the destination is upcountry and its postal-code entry is chargeable. Every other
		// case returns 0. For example, an upcountry destination whose entry has isCharge false
		// gives 0.
		int upcountryAmount = 0;
		// 有 前面不计算附加费 指令 、 或 当前规则不计算附加费 或 不是偏远不计算附加费
		if (!Boolean.TRUE.equals(excludeUpcountryEnabled)
				&& !Boolean.TRUE.equals(parcelPriceRule.getExcludeUpcountry()) ) {
			// 是偏远
			if (Boolean.TRUE.equals(upcountryInfo.getUpcountry())) {
				// 存在偏远邮编需要计算附加费，不存在偏远邮编只需要做判断不加偏远附加费
				if (!upcountryInfo.getUpcountryPostalCode().isCharge()) {
					// An upcountry destination can still be non-chargeable; the upcountry flag is
					// reported but no surcharge is added.
					return 0;
				}
				// 附加费 5000
				upcountryAmount = 5000;
			}
		}
		return upcountryAmount;
	}

	/**
	 * 计算小包运费
	 */
	public ParcelRateResult calculatePrice() throws RateCaculatorException {

		// 速递ems 与 小包重量价格不同，因此区分处理
		ParcelPriceRule parcelPriceRule;
		// The table is chosen by express category. For the speed category, the discount limit is
		// cleared on the shared request before RateRules.discount reads it later.
		if (RateConstants.DEFAULT_COD_POUNDAGE_RATE.equals(request.getExpressCategory())) {
			// 速递ems
			parcelPriceRule = request.getSpeedPriceRule();
			// 速递ems 不使用折扣限制
			request.setDiscountLimit(null);
		} else {
			// 小包
			parcelPriceRule = request.getPriceRule();
		}
		// 平邮包价格
		if (parcelPriceRule != null && RateConstants.RATE_100.equals(parcelPriceRule.getClientGrade())) {
			// A grade of RATE_100 skips everything below, including strategies, insurance,
			// material, COD and freight insurance, and is priced by destination alone.
			return calculateFlatPrice(request);
		}

		// Created early so the restriction outcome (enabled flag, code, min and max weight) can be
		// written into it inside the table branch.
		ParcelRateResult parcelRateResult = new ParcelRateResult();

		// 规则 策略 集合，例如 材料费 国内偏远 等规则， 包价格计算过程途中增加
		String priceStrategy = request.getPriceStrategy();
		Set<String> strategies = new HashSet<>();
		int upcountryAmount = 0;
		// Ids are split on commas into a set, so duplicates collapse: "a,b,a" gives {a, b}, and an
		// empty segment as in "a,,b" becomes an empty id.
		if (priceStrategy != null && !"".equals(priceStrategy)) {
			String[] strategyIds = priceStrategy.split(",");
			for (String strategyId : strategyIds) {
				strategies.add(strategyId);
			}
		}
		// 附加费 不计算策略 前面规则有指定此不计算偏远则不计算偏远， 因此新增此策略
		if (Boolean.TRUE.equals(request.getExcludeUpcountryEnabled())) {
			// The flag is recorded as a strategy so it appears in the reported priceStrategy; the
			// surcharge itself is suppressed by passing the flag to upcountrySurcharge.
			strategies.add("ps_ka_eu");
		}

		Integer parcelUniformAmount;
		Integer parcelAmount;
		Integer preDiscountParcelAmount;
		Integer uniformWeight;
		Integer discountRate;
		// Stays null for uniform, percent and SEVEN settlement, and the result then reports a null
		// client grade.
		Integer clientGrade = null;
		Boolean isSameProvince = request.getSameProvince();
		// When not supplied, the flag is derived. The DEFAULT_WEIGHT_CODE policy compares both
		// province codes. Otherwise one province is tested: the sender's when the rule's own
		// policy equals DEFAULT_MATERIAL_CODE, else the receiver's.
		if (isSameProvince == null) {
			String srcProvinceCode = request.getSrcProvinceCode();
			String dstProvinceCode = request.getDstProvinceCode();

			// 返回 省内结果 寄件/收件
			if (RateConstants.DEFAULT_WEIGHT_CODE.equals(request.getSameProvincePolicy())) {
				isSameProvince = RateRules.isEmsSameProvince(srcProvinceCode, dstProvinceCode);
			} else {
				// 规则有指定省内以寄件省份为判断标准
				if (parcelPriceRule != null
						&& RateConstants.DEFAULT_MATERIAL_CODE.equals(parcelPriceRule.getSameProvincePolicy()) ){
					isSameProvince = RateRules.isSameProvince(srcProvinceCode);
				} else {
					isSameProvince = RateRules.isSameProvince(dstProvinceCode);
				}
			}
		}

		// 判断目的城市是否为偏远城市
		UpcountryInfo upcountryInfo = RateRules.getUpcountryResult(request.getUpcountryCategory(),
				request.getDstCityCode(), request.getDstPostalCode(), request.getUpcountryPostalCodes());

		// 偏远 预留信息
		boolean upcountry = upcountryInfo.getUpcountry();
		// Records how the amount was found: THREE uniform, FOUR percent, SEVEN all-zero, EIGHT
		// special rule. Otherwise it is the policy from priceByWeight, priceByVolume or
		// chooseResult.
		Integer pricePolicy;
		// The caller-supplied amount is both the pre-discount and the final amount, and no
		// discount or surcharge applies.
		if (uniformCategory.equals(request.getParcelAmountSettlementCategory())) {
			discountRate = 0;
			parcelUniformAmount = request.getParcelUniformAmount();
			preDiscountParcelAmount = parcelUniformAmount;
			parcelAmount = preDiscountParcelAmount;
			uniformWeight = request.getWeight();
			pricePolicy = RateConstants.THREE;
		} else if (percentCategory.equals(request.getParcelAmountSettlementCategory())) {
			preDiscountParcelAmount = request.getPreDiscountParcelAmount();
			discountRate = request.getDiscountRate();
			// Example: pre-discount 999 with rate 15 gives 999 * 85 / 100 = 849, since integer
			// division drops the remainder.
			if (discountRate != 0) {
				parcelAmount = (int) (preDiscountParcelAmount * (100 - discountRate) / 100);
			} else {
				parcelAmount = preDiscountParcelAmount;
			}
			uniformWeight = request.getWeight();
			pricePolicy = RateConstants.FOUR;
			parcelUniformAmount = null;
		} else {
			// pricePolicy doubles as the comparison value, so settlement category SEVEN gives
			// all-zero amounts; on any other category it is overwritten by the chosen pricing
			// result.
			pricePolicy = RateConstants.SEVEN;
			if (pricePolicy.equals(request.getParcelAmountSettlementCategory())) {
				// 金额全部为 0
				discountRate = 0;
				parcelUniformAmount = 0;
				preDiscountParcelAmount = 0;
				parcelAmount = 0;
				uniformWeight = request.getWeight();
			} else {
				// 特殊规则 及 重量 体积重 选择重量，金额
				clientGrade = parcelPriceRule.getClientGrade();

				// The speed category reads the speed discount rate and the others read
				// discountRate; the constructor has already turned a missing one into 0.
				if (RateConstants.DEFAULT_COD_POUNDAGE_RATE.equals(request.getExpressCategory())) {
					// ems
					discountRate = request.getSpeedDiscountRate();
				} else{
					// 小包
					discountRate = request.getDiscountRate();
				}

				// 偏远附加费
				upcountryAmount = upcountrySurcharge(request.getExcludeUpcountryEnabled(), parcelPriceRule, upcountryInfo);

				// 折扣前 不含偏远附加费的运费
				Integer parcelBaseAmount;
				// 特殊规则 优先级 最高
				PriceResult priceResult = evaluateSpecialRules(RateConstants.EIGHT, parcelPriceRule.getSpecialRules(), isSameProvince);
				// A firing special rule supplies weight, price and policy EIGHT, and the weight
				// and dimension tables are not consulted.
				if (priceResult != null) {
					uniformWeight = priceResult.getWeight();
					parcelBaseAmount = priceResult.getPrice();
					pricePolicy = priceResult.getPolicy();
				} else {
					// 叠加体积重 最后参与计算的价格 策略
					PriceResult parcelWeightPriceResult = null;
					// Both prices are computed when both inputs exist; chooseResult then picks one
					// by weighing category.
					if (request.getWeight() != null) {
						// 输入数据携带寄重量， 存在计算 实重价格；
						parcelWeightPriceResult = priceByWeight(request.getWeight(), parcelPriceRule, isSameProvince);
					}
					PriceResult lwhPriceResult = null;
					if (request.getLength() != null && request.getWidth() != null && request.getHeight() != null) {
						int lwh = request.getLength() + request.getWidth() + request.getHeight();
						// The sum of the three sides is the dimension measure; an all-zero sum
						// skips dimension pricing.
						if (lwh > 0) {
							// 输入数据携带长宽高， 存在计算 体积重价格；
							lwhPriceResult = priceByVolume(lwh, parcelPriceRule, isSameProvince);
						}
					}
					// 重量没有结果，体积重间接可能也没有计算出重量
					if (parcelWeightPriceResult == null && lwhPriceResult == null) {
						// Reached when the weight is null (or was cleared from 0) and the sides
						// sum to 0.
						throw new RateCaculatorException(10, "calc parcelAmount error, no result");
					}
					// 选择 实重 或 体积重 结果
					PriceResult priceResultTmp = chooseResult(parcelWeightPriceResult, lwhPriceResult, request.getWeighingCategory());
					uniformWeight = priceResultTmp.getWeight();
					parcelBaseAmount = priceResultTmp.getPrice();
					pricePolicy = priceResultTmp.getPolicy();
				}
				// 特殊 重量段 限制 处理需要 在 折扣之前
				RestrictedResult rlt = calculateRestriction(strategies);
				// The restriction is applied before the discount, and its ratio is a percentage:
				// base 2000 with ratio 150 becomes 3000, and ratio 100 keeps the amount but still
				// sets the code. calculateRestriction may add ps_ka_re to strategies, and it
				// re-prices the parcel from the tables itself.
				parcelRateResult.setRestrictedEnabled(rlt.getRestrictedEnabled());
				if (Boolean.TRUE.equals(rlt.getRestrictedEnabled())) {
					// 直接折算
					parcelBaseAmount = parcelBaseAmount * rlt.getRatio() / 100;
					// 直接返回 code
					parcelRateResult.setCode(rlt.getCode());
					parcelRateResult.setMinWeight(rlt.getRestricted().getMinWeight());
					parcelRateResult.setMaxWeight(rlt.getRestricted().getMaxWeight());
				}

				// The surcharge is counted in the pre-discount amount but kept out of the
				// discount. Example: base 2000, surcharge 5000, rate 10 with RateRules.discount
				// true gives pre-discount 7000 and parcel 1800 + 5000 = 6800.
				preDiscountParcelAmount = parcelBaseAmount + upcountryAmount;
				// When no discount applies, the rate is reset to 0 so the result never reports a
				// rate that was not used.
				if (discountRate != 0 && RateRules.discount(uniformWeight, isSameProvince, request.getDiscountLimit())) {
					parcelBaseAmount = parcelBaseAmount * (100 - discountRate) / 100;
				} else {
					// 单独设为 0
					discountRate = 0;
				}

				// 偏远附加费 不参与折扣
				parcelAmount = parcelBaseAmount + upcountryAmount;
				parcelUniformAmount = null;
			}
		}
		// These run after every branch above, so they also override caller-supplied amounts. Only
		// the first matching id in this order applies. Each resets grade, rate and surcharge, and
		// uniformWeight and pricePolicy keep their earlier values.
		if (strategies.contains("ps_wrs_material")) {
			clientGrade = 0;
			discountRate = 0;
			if (isSameProvince) {
				// 省内
				preDiscountParcelAmount = 1900;
				parcelAmount = 1900;
			} else {
				// 省外
				preDiscountParcelAmount = 4000;
				parcelAmount = 4000;
			}
			// 金额重算归位
			upcountryAmount = 0;
		} else if (strategies.contains("ps_wrs_0808")) {
			// 省内外价格一样
			clientGrade = 0;
			discountRate = 0;
			preDiscountParcelAmount = 800;
			parcelAmount = 800;
			// 金额重算归位
			upcountryAmount = 0;
		} else if (strategies.contains("ps_store_market_material")) {
			clientGrade = 0;
			discountRate = 0;
			if (isSameProvince) {
				// 省内
				preDiscountParcelAmount = 2500;
				parcelAmount = 2500;
			} else {
				// 省外
				preDiscountParcelAmount = 4000;
				parcelAmount = 4000;
			}
			// 金额重算归位
			upcountryAmount = 0;
		}
		// 材料费
		int materialAmount = 0;
		// 材料费分类判断
		Integer materialCategory = request.getMaterialCategory();
		// 材料费不为空，且不为 0+客户
		if (materialCategory != null && (parcelPriceRule == null || !RateConstants.RATE_99.equals(parcelPriceRule.getClientGrade()))) {
			if (premiumMaterialCode.equals(materialCategory)) {
				materialAmount = 0;
				discountRate = 0;
				if (isSameProvince) {
					// 省内
					preDiscountParcelAmount = 1900;
					parcelAmount = 1900;
				} else {
					// 省外
					preDiscountParcelAmount = 4000;
					parcelAmount = 4000;
				}
				// 金额重算归位
				upcountryAmount = 0;
			} else if (flatMaterialCode.equals(materialCategory)) {
				materialAmount = 0;
				discountRate = 0;
				// 省内外价格一样
				preDiscountParcelAmount = 800;
				parcelAmount = 800;
				// 金额重算归位
				upcountryAmount = 0;
			} else if (standardMaterialCode.equals(materialCategory)) {
				materialAmount = 0;
				discountRate = 0;
				if (isSameProvince) {
					// 省内
					preDiscountParcelAmount = 2500;
					parcelAmount = 2500;
				} else {
					// 省外
					preDiscountParcelAmount = 4000;
					parcelAmount = 4000;
				}
				// 金额重算归位
				upcountryAmount = 0;
			} else {
				// 计算材料费
				materialAmount = new RateCalculator().calcMaterialAmount(materialCategory);
			}
		}

		// 保价费
		int insureAmount = 0;
		int insureRate = 0;
		// The declared value is unboxed safely here because the constructor requires it when
		// insured. The effective rate returned by calcInsureAmount is what gets reported.
		if (request.getInsured() != null && request.getInsured()) {
			int insureDeclareValue = request.getInsureDeclareValue();
			InsureResult insureResult = new RateCalculator().calcInsureAmount(insureDeclareValue, request.getInsureRate(), request.getInsureCategory());
			insureAmount = insureResult.getInsureAmount();
			insureRate = insureResult.getInsureRate();
		}

		// cod费
		int codFee = 0;
		// Never null here: the constructor stores false when the flag is absent.
		if (request.getCodEnabled()) {
			CodCalculator codCalculator = new CodCalculator(request.getCodAmount(), request.getCodSettlementCategory(), request.getCodUniformAmount(),
					request.getCodPoundageRate(), request.getCodPoundageMinimum());
			codFee = codCalculator.calc();
		}
		// 运费险
		int freightInsureFee = 0;
		// Priced from the raw input weight and sides, not from the bracket weight chosen above.
		if (Boolean.TRUE.equals(request.getFreightInsureEnabled())) {
			FreightInsureCalculator freightInsureCalculator = new FreightInsureCalculator(request.getWeighingCategory(), request.getWeight(), request.getLength(),
					request.getWidth(), request.getHeight());
			freightInsureFee = freightInsureCalculator.calc().getAmount();
		}
		// 基本运费 + 保价费 + 材料费 + cod费 + 运费险
		int totalAmount = parcelAmount + insureAmount + materialAmount + codFee + freightInsureFee;

		// 结果相关属性
		parcelRateResult.setInsureDeclareValue(zeroIfNull(request.getInsureDeclareValue()));
		// These parts add up to totalAmount, e.g. parcel 6800, insurance 200, material 0, COD 300,
		// freight insurance 0 give 7300. The upcountry surcharge is already inside parcelAmount
		// and is reported separately, not added again.
		parcelRateResult.setInsureAmount(insureAmount);
		parcelRateResult.setInsureRate(zeroIfNull(insureRate));
		parcelRateResult.setMaterialAmount(materialAmount);
		parcelRateResult.setPreDiscountParcelAmount(preDiscountParcelAmount);
		parcelRateResult.setParcelAmount(parcelAmount);
		// cod information
		parcelRateResult.setCodAmount(zeroIfNull(request.getCodAmount()));
		parcelRateResult.setCodSettlementCategory(request.getCodSettlementCategory());
		parcelRateResult.setCodUniformAmount(request.getCodUniformAmount());
		parcelRateResult.setCodPoundageRate(request.getCodPoundageRate());
		parcelRateResult.setCodPoundageMinimum(request.getCodPoundageMinimum());
		parcelRateResult.setCodPoundageAmount(codFee);

		parcelRateResult.setUpcountryAmount(upcountryAmount);
		parcelRateResult.setFreightInsureAmount(freightInsureFee);
		parcelRateResult.setTotalAmount(totalAmount);

		// For table pricing this is the bracket weight or extended weight, not necessarily the
		// input weight.
		parcelRateResult.setWeight(uniformWeight);
		parcelRateResult.setPricePolicy(pricePolicy);
		// Includes ps_ka_eu and ps_ka_re when added in this run; the order follows set iteration,
		// and an empty set is reported as null.
		parcelRateResult.setPriceStrategy(this.joinStrategies(strategies));
		parcelRateResult.setClientGrade(clientGrade);
		parcelRateResult.setDiscountRate(discountRate);
		parcelRateResult.setSameProvince(isSameProvince);
		parcelRateResult.setUpcountry(upcountry);
		parcelRateResult.setParcelUniformAmount(parcelUniformAmount);

		return parcelRateResult;
	}


	/**
	 * 平邮包价格
	 */
	public final ParcelRateResult calculateFlatPrice(ParcelRateInput request) {
		// Priced by destination alone. A destination province in the RateRules province set is
		// marked same-province at 6000. Otherwise a postal code in alonePostalCodes is marked
		// upcountry at 12000, else 7000. No discount, insurance, material or COD is added.
		ParcelRateResult rlt = new ParcelRateResult();
		// 非偏远省区
		rlt.setUpcountry(false);
		rlt.setUpcountryAmount(0);

		int flatPrice = 0;
		// 仅统计省内外，不判断Km偏远
		if (RateRules.emsProvinceCodes.contains(request.getDstProvinceCode())) {
			rlt.setSameProvince(true);
			flatPrice = 6000;
		} else {
			rlt.setSameProvince(false);
			if (RateRules.alonePostalCodes.contains(request.getDstPostalCode())) {
				// alone 偏远
				rlt.setUpcountry(true);
				flatPrice = 12000;
			} else {
				flatPrice = 7000;
			}
		}

		rlt.setPriceStrategy(request.getPriceStrategy());
		rlt.setPricePolicy(RateConstants.DEFAULT_PARCEL_CODE);
		rlt.setInsureAmount(0);
		rlt.setMaterialAmount(0);
		rlt.setPreDiscountParcelAmount(flatPrice);
		rlt.setParcelAmount(flatPrice);
		rlt.setTotalAmount(flatPrice);

		// Weight is the input weight, or 1000 when only sides were given; it is left unset if
		// neither exists.
		if (request.getWeight() != null) {
			rlt.setWeight(request.getWeight());
		} else if (request.getLength() != null && request.getWidth() != null && request.getHeight() != null) {
			// 只有长宽高时 重量按 1000
			rlt.setWeight(1000);
		}
		return rlt;
	}

	/**
	 * Multiplies the number of extra units by the unit price for the province side. Without a rule
	 * bean the units cost 1500 in-province and 2000 out. Example: 3 units out of province gives
	 * 6000. Zero units returns 0 before any lookup.
	 */
	public final Integer addedWeightPrice(int addedWeight, AddedWeightPriceRuleBean addedWeightPriceRule, boolean isSameProvince) {
		if (addedWeight == 0)
			return 0;

		int inProvinceUnit = 1500;
		int outProvinceUnit = 2000;
		if (addedWeightPriceRule != null) {
			inProvinceUnit = addedWeightPriceRule.getInProvincePrice();
			outProvinceUnit = addedWeightPriceRule.getOutProvincePrice();
		}

		if (isSameProvince) {
			return inProvinceUnit * addedWeight;
		}
		return outProvinceUnit * addedWeight;
	}

	/**
	 * 按称重方式选择 实重 或 体积重 结果，默认取价格较高的
	 */
	public final PriceResult chooseResult(PriceResult priceResult, PriceResult lwhPriceResult, Integer weighingCategory) {
		// DEFAULT_PARCEL_AMOUNT forces the weight result with policy FIVE, and TWO forces the
		// dimension result with policy SIX; the passed object itself is changed. Otherwise the
		// higher price wins and keeps its own policy, with ties going to the weight result: weight
		// 1200 against dimensions 1500 picks dimensions.
		if (RateConstants.DEFAULT_PARCEL_AMOUNT.equals(weighingCategory)) {
			priceResult.setPolicy(RateConstants.FIVE);
			return priceResult;
		}
		if (RateConstants.TWO.equals(weighingCategory)) {
			lwhPriceResult.setPolicy(RateConstants.SIX);
			return lwhPriceResult;
		}
		// 默认 取较高的价格
		if (priceResult != null) {
			if (lwhPriceResult != null && priceResult.getPrice() < lwhPriceResult.getPrice()) {
				return lwhPriceResult;
			} else {
				return priceResult;
			}
		} else {
			return lwhPriceResult;
		}
	}

	/**
	 * Returns the first rule whose bound is at least the given sum (the parameter holds
	 * length+width+height), e.g. bounds 60, 90, 120 and sum 75 pick the 90 rule. A null or 0 sum
	 * returns null, and a sum above the maximum fails with code 9. When the first rule has no
	 * province bounds, the plain lwh column is used.
	 */
	public final ParcelPriceRuleBean findRuleByLwh(Integer parcelAmount, ParcelPriceRule priceRule, boolean isSameProvince) throws RateCaculatorException {
		ParcelPriceRuleBean rlt = null;
		if (parcelAmount == null || Integer.valueOf(0).equals(parcelAmount)) {
			return rlt;
		}

		List<ParcelPriceRuleBean> rules = priceRule.getRules();
		ParcelPriceRuleBean lastPriceRule = priceRule.getLastPriceRule();
		ParcelPriceRuleBean firstPriceRule = priceRule.getFirstPriceRule();
		// firstRule 中没有省内外长宽高 则不分省
		boolean bifurcation = (firstPriceRule.getInProvinceLwh() == null && firstPriceRule.getOutProvinceLwh() == null);
		if (bifurcation) {
			if (parcelAmount > lastPriceRule.getLwh()) {
				throw new RateCaculatorException(9, "Length Width Height Beyond the scope");
			}
			for (ParcelPriceRuleBean parcelPriceRuleBean : rules) {
				rlt = parcelPriceRuleBean;
				int lwh = parcelPriceRuleBean.getLwh();
				if (parcelAmount <= lwh) {
					break;
				}
			}
		} else {
			// The maximum check ensures a matching rule is found before any rule with a null
			// province bound is unboxed, provided the bounds ascend in list order.
			if (isSameProvince) {
				// 省内
				if (parcelAmount > maxInProvinceLwh(lastPriceRule, rules)) {
					throw new RateCaculatorException(9, "Length Width Height Beyond the scope");
				}
				for (ParcelPriceRuleBean parcelPriceRuleBean : rules) {
					rlt = parcelPriceRuleBean;
					int inProvinceLwh = parcelPriceRuleBean.getInProvinceLwh();
					if (parcelAmount <= inProvinceLwh) {
						break;
					}
				}
			} else {
				// 省外
				if (parcelAmount > maxOutProvinceLwh(lastPriceRule, rules)) {
					throw new RateCaculatorException(9, "Length Width Height Beyond the scope");
				}
				for (ParcelPriceRuleBean parcelPriceRuleBean : rules) {
					rlt = parcelPriceRuleBean;
					int outProvinceLwh = parcelPriceRuleBean.getOutProvinceLwh();
					if (parcelAmount <= outProvinceLwh) {
						break;
					}
				}
			}
		}
		return rlt;
	}

	/**
	 * 按体积重 (长+宽+高) 计算价格
	 */
	public final PriceResult priceByVolume(int lwh, ParcelPriceRule priceRule, boolean isSameProvince) {
		// The policy is DEFAULT_UPCOUNTRY_CODE. A sum within the table takes its rule's weight and
		// province price. Above the maximum, the extra is counted in lwhRenew steps rounded up,
		// each adding 1000 to the bracket weight.
		PriceResult priceResult = null;
		ParcelPriceRuleBean parcelPriceRuleBean = null;
		Integer clientGrade = priceRule.getClientGrade();

		priceResult = new PriceResult();
		priceResult.setPolicy(RateConstants.DEFAULT_UPCOUNTRY_CODE);
		ParcelPriceRuleBean lastPriceRule = priceRule.getLastPriceRule();
		ParcelPriceRuleBean firstPriceRule = priceRule.getFirstPriceRule();
		int maxExactLwh;
		// firstRule 中没有省内外长宽高 则不分省
		boolean bifurcation = (firstPriceRule.getInProvinceLwh() == null && firstPriceRule.getOutProvinceLwh() == null);
		if (bifurcation) {
			maxExactLwh = lastPriceRule.getLwh();
		} else if (isSameProvince) {
			maxExactLwh = maxInProvinceLwh(lastPriceRule, priceRule.getRules());
		} else {
			maxExactLwh = maxOutProvinceLwh(lastPriceRule, priceRule.getRules());
		}

		int addedWeight;
		int weight;

		// Only read when the sum exceeds the maximum, where getLwhRenew and the renew-start prices
		// are needed.
		AddedWeightPriceRuleBean addedWeightPriceRule = priceRule.getAddedWeightRule();
		if (lwh > maxExactLwh) {
			// Converting through Float avoids integer division: maximum 120, sum 150 and lwhRenew
			// 20 give ceil(30 / 20.0) = 2 steps, so a bracket weight of 5000 becomes 7000.
			addedWeight = (int) Math
					.ceil((lwh - maxExactLwh) / Float.valueOf(String.valueOf(addedWeightPriceRule.getLwhRenew())));
			parcelPriceRuleBean = findRuleByLwh(maxExactLwh, priceRule, isSameProvince);

			weight = (int) parcelPriceRuleBean.getWeight() + (addedWeight * 1000);
		} else {
			parcelPriceRuleBean = findRuleByLwh(lwh, priceRule, isSameProvince);

			weight = parcelPriceRuleBean.getWeight();
			addedWeight = 0;
		}
		Integer basePrice = getPriceByProvince(parcelPriceRuleBean, isSameProvince);

		// Grade RATE_99 always pays the bracket price, even above the maximum. Other grades above
		// the maximum pay the renew start plus the steps, e.g. 3000 + 2 * 2000 = 7000 out of
		// province; the bracket price is then not added.
		Integer addedWeightPrice = basePrice;
		if (!RateConstants.RATE_99.equals(clientGrade)) {
			if (addedWeight > 0) {
				Integer renewPrice = addedWeightPrice(addedWeight, addedWeightPriceRule, isSameProvince);
				if (isSameProvince) {
					addedWeightPrice = addedWeightPriceRule.getInProvincePriceRenewStart() + renewPrice;
				} else {
					addedWeightPrice = addedWeightPriceRule.getOutProvincePriceRenewStart() + renewPrice;
				}
			}
		}

		priceResult.setWeight(weight);
		priceResult.setPrice(addedWeightPrice);

		return priceResult;
	}

	/**
	 * Takes the last rule's in-province bound when set. Otherwise it takes the bound of the last
	 * rule in the leading run of non-null bounds, e.g. 60, 90, null, 150 gives 90. A first rule
	 * without a bound fails with code 27.
	 */
	public final int maxInProvinceLwh(ParcelPriceRuleBean lastPriceRule, List<ParcelPriceRuleBean> rules) {
		if (lastPriceRule != null && lastPriceRule.getInProvinceLwh() != null) {
			return lastPriceRule.getInProvinceLwh();
		}
		// 取连续有省内长宽高的最后一条规则
		Integer maxExactLwh = null;
		for (ParcelPriceRuleBean parcelPriceRuleBean : rules) {
			Integer inProvinceLwh = parcelPriceRuleBean.getInProvinceLwh();
			if (inProvinceLwh == null) {
				break;
			}
			maxExactLwh = inProvinceLwh;
		}
		if (maxExactLwh == null) {
			throw new RateCaculatorException(27, "InProvinceLwh Beyond the scope");
		}
		return maxExactLwh;
	}

	/**
	 * Out-of-province counterpart of maxInProvinceLwh with the same fallback, e.g. bounds 80, null
	 * gives 80; code 27 when the first rule has no bound.
	 */
	public final int maxOutProvinceLwh(ParcelPriceRuleBean lastPriceRule, List<ParcelPriceRuleBean> rules) {
		if (lastPriceRule != null && lastPriceRule.getOutProvinceLwh() != null) {
			return lastPriceRule.getOutProvinceLwh();
		}
		// 取连续有省外长宽高的最后一条规则
		Integer maxExactLwh = null;
		for (ParcelPriceRuleBean parcelPriceRuleBean : rules) {
			Integer outProvinceLwh = parcelPriceRuleBean.getOutProvinceLwh();
			if (outProvinceLwh == null) {
				break;
			}
			maxExactLwh = outProvinceLwh;
		}
		if (maxExactLwh == null) {
			throw new RateCaculatorException(27, "OutProvinceLwh Beyond the scope");
		}
		return maxExactLwh;
	}

	/**
	 * 按省内外取规则价格
	 */
	public final int getPriceByProvince(ParcelPriceRuleBean parcelPriceRuleBean, boolean isSameProvince) {
		// Picks the in- or out-of-province price of the rule; the rule must not be null.
		int parcelAmount;
		if (isSameProvince) {
			// 省内
			parcelAmount = (int) parcelPriceRuleBean.getInProvincePrice();
		} else {
			// 省外
			parcelAmount = (int) parcelPriceRuleBean.getOutProvincePrice();
		}
		return parcelAmount;
	}

	/**
	 * For each rule in list order, a new script engine named by specialRuleLang (JavaScript when
	 * empty) evaluates the condition and invokes its function fun with the request. The first rule
	 * returning true gives its weight, its province-side price and the given policy. A null or
	 * empty list, or no match, returns null.
	 */
	public final PriceResult evaluateSpecialRules(int policy,
	                                         List<ParcelPriceSpecialRuleBean> parcelPriceSpecialRuleBeans, boolean isSameProvince) {
		if (parcelPriceSpecialRuleBeans == null || parcelPriceSpecialRuleBeans.isEmpty()) {
			return null;
		}
		PriceResult priceResult = new PriceResult();
		String specialRuleLang = "JavaScript";
		if (request.getSpecialRuleLang() == null || "".equals(request.getSpecialRuleLang())) {
			// do nothing
		} else {
			specialRuleLang = request.getSpecialRuleLang();
		}
		for (ParcelPriceSpecialRuleBean bean : parcelPriceSpecialRuleBeans) {
			try {
				ScriptEngineManager factory = new ScriptEngineManager();
				ScriptEngine engine = factory.getEngineByName(specialRuleLang);
				engine.eval(bean.getCondition());
				// Any failure becomes code 31, including an unknown engine name (getEngineByName
				// returns null), a script error or a non-boolean return.
				Invocable engine2 = (Invocable) engine;
				// 命中规则时
				boolean fire = (boolean) engine2.invokeFunction("fun", request);
				if (fire) {
					priceResult.setWeight(bean.getWeight());
					priceResult.setPolicy(policy);
					priceResult.setPrice(isSameProvince ? bean.getInProvincePrice() : bean.getOutProvincePrice());
					return priceResult;
				}
			} catch (Exception e) {
				throw new RateCaculatorException(31, "js condition is illegal");
			}
		}
		return null;
	}

	/**
	 * Walks the rules in list order and returns the first whose weight is at least the given
	 * weight, e.g. rules 500, 1000, 2000 and weight 700 give the 1000 rule. A weight above the
	 * last rule's fails with code 9.
	 */
	public final ParcelPriceRuleBean findRuleByWeight(Integer weight, ParcelPriceRule priceRule) {
		ParcelPriceRuleBean lastPriceRule = priceRule.getLastPriceRule();
		if (weight > lastPriceRule.getWeight()) {
			throw new RateCaculatorException(9, "Weight Beyond the scope");
		}
		List<ParcelPriceRuleBean> rules = priceRule.getRules();
		ParcelPriceRuleBean ret = null;
		for (ParcelPriceRuleBean parcelPriceRuleBean : rules) {
			ret = parcelPriceRuleBean;
			int ruleWeight = parcelPriceRuleBean.getWeight();
			if (weight <= ruleWeight) {
				break;
			}
		}
		return ret;
	}

	/**
	 * The policy is DEFAULT_PARCEL_CODE. A weight within the table is rounded up to its rule's
	 * weight and priced at that rule's province price.
	 */
	public final PriceResult priceByWeight(int weight, ParcelPriceRule priceRule, boolean isSameProvince) {
		PriceResult priceResult = null;
		Integer clientGrade = priceRule.getClientGrade();
		priceResult = new PriceResult();
		priceResult.setPolicy(RateConstants.DEFAULT_PARCEL_CODE);
		int ruleMaxWeight = priceRule.getLastPriceRule().getWeight();
		int addedWeight;
		ParcelPriceRuleBean parcelPriceRuleBean = null;

		AddedWeightPriceRuleBean addedWeightPriceRule = priceRule.getAddedWeightRule();
		if (weight > ruleMaxWeight) {
			// Example: maximum 3000, weightRenew 1000 and weight 4200 give ceil(1200 / 1000.0) = 2
			// steps, so the weight becomes 3000 + 2000 = 5000 and the bracket is the maximum rule.
			addedWeight = (int) Math
					.ceil((weight - ruleMaxWeight) / Float.valueOf(String.valueOf(addedWeightPriceRule.getWeightRenew())));
			parcelPriceRuleBean = findRuleByWeight(ruleMaxWeight, priceRule);
			weight = ruleMaxWeight + addedWeight * 1000;
		} else {
			parcelPriceRuleBean = findRuleByWeight(weight, priceRule);
			weight = parcelPriceRuleBean.getWeight();
			addedWeight = 0;
		}

		Integer basePrice = null;
		Integer addedWeightPrice = null;
		if (parcelPriceRuleBean != null) {
			basePrice = getPriceByProvince(parcelPriceRuleBean, isSameProvince);
			addedWeightPrice = basePrice;
			// As in priceByVolume, grade RATE_99 keeps the bracket price. Others above the maximum
			// pay the renew start plus the per-step price, replacing the bracket price.
			if (!RateConstants.RATE_99.equals(clientGrade)) {
				if (addedWeight > 0) {
					Integer renewPrice = addedWeightPrice(addedWeight, addedWeightPriceRule, isSameProvince);
					if (isSameProvince) {
						addedWeightPrice = renewPrice + addedWeightPriceRule.getInProvincePriceRenewStart();
					} else {
						addedWeightPrice = renewPrice + addedWeightPriceRule.getOutProvincePriceRenewStart();
					}
				}
			}
		}

		priceResult.setWeight(weight);
		priceResult.setPrice(addedWeightPrice);
		return priceResult;
	}

	/**
	 * Lets nullable request values be written to int result fields without unboxing a null.
	 */
	public final int zeroIfNull(Integer value) {
		if (value == null) {
			return 0;
		}
		return value;
	}

	/**
	 * Null or empty gives null and one element gives itself. Otherwise the elements are joined
	 * with commas in set iteration order, so {a, b} may give "a,b" or "b,a".
	 */
	public final String joinStrategies(Set<String> set) {
		String s = null;
		if (set == null || set.isEmpty()) {
			return s;
		}
		List<String> asList = new ArrayList<>(set);
		if (1 == asList.size()) {
			return asList.get(0);
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < asList.size(); i++) {
			if (i < asList.size() - 1) {
				sb.append(asList.get(i) + ",");
			} else {
				sb.append(asList.get(i));
			}
		}
		return sb.toString();
	}

	/**
	 * 计算 限制重量段 结果
	 */
	public RestrictedResult calculateRestriction(Set<String> strategies) throws RateCaculatorException {
		// Disabled unless a restricted rule bean exists and noRestricted is not TRUE. The parcel
		// counts as registered when its category equals CLIENT_TYPE_FIVE or ps_ka_re is already
		// present. With a null category and the switch enabled, it also counts unless the customer
		// is CLIENT_TYPE_FIXED without restricted TRUE.
		RestrictedResult rlt = new RestrictedResult();
		Integer categoryCustomer = request.getCustomerTypeCategory();
		String dstCityCode = request.getDstCityCode();
		String dstDistrictCode = request.getDstDistrictCode();
		String dstPostalCode = request.getDstPostalCode();
		RestrictedRuleBean restrictedRuleBean = request.getRestrictedRuleBean();
		if (restrictedRuleBean == null || Boolean.TRUE.equals(request.getNoRestricted())) {
			rlt.setRestrictedEnabled(false);
			return rlt;
		}
		boolean registered = false;

		if (RateRules.CLIENT_TYPE_FIVE.equals(request.getParcelCategory()) || strategies.contains("ps_ka_re")) {
			registered = true;
		} else if (request.getParcelCategory() == null && Boolean.TRUE.equals(restrictedRuleBean.getSwitchEnabled())) {
			if (!RateRules.CLIENT_TYPE_FIXED.equals(categoryCustomer) || (RateRules.CLIENT_TYPE_FIXED.equals(categoryCustomer) && Boolean.TRUE.equals(request.getRestricted()))) {
				registered = true;
			}
		}
		if (!Boolean.TRUE.equals(registered)) {
			rlt.setRestrictedEnabled(false);
			return rlt;
		}
		// Added to the caller's set, so the restriction shows up in the reported priceStrategy
		// even when no ratio ends up applying.
		strategies.add("ps_ka_re");

		// 特殊 重量段 限制 重量 不走特殊规则
		RestrictedResult restrictedResult = RateRules.getRestrictedWithOutWeight(dstCityCode, dstDistrictCode, dstPostalCode, restrictedRuleBean.getRestrictedList());
		if (Boolean.TRUE.equals(restrictedResult.getRestrictedEnabled())) {
			rlt.setRestricted(restrictedResult.getRestricted());

			int weight;

			ParcelPriceRule parcelPriceRule;
			// Repeats the table choice of calculatePrice, including clearing the discount limit on
			// the shared request for the speed category.
			if (RateConstants.DEFAULT_COD_POUNDAGE_RATE.equals(request.getExpressCategory())) {
				// 速递ems
				parcelPriceRule = request.getSpeedPriceRule();
				// 速递ems 不使用折扣限制
				request.setDiscountLimit(null);
			} else {
				// 小包
				parcelPriceRule = request.getPriceRule();
			}

			PriceResult priceResult = null;
			boolean isSameProvince = false;
			Boolean sameProvince = request.getSameProvince();
			// Derived from the two-province check under DEFAULT_WEIGHT_CODE, else from the
			// receiver's province only.
			if (sameProvince == null) {
				String srcProvinceCode = request.getSrcProvinceCode();
				String dstProvinceCode = request.getDstProvinceCode();

				// 返回 省内结果 寄件/收件
				if (RateConstants.DEFAULT_WEIGHT_CODE.equals(request.getSameProvincePolicy())) {
					sameProvince = RateRules.isEmsSameProvince(srcProvinceCode, dstProvinceCode);
				} else {
					sameProvince = RateRules.isSameProvince(dstProvinceCode);
				}
			}
			isSameProvince = sameProvince;

			// Prices the parcel again from the tables, never from special rules, so the weight
			// compared below may differ from the one calculatePrice used.
			PriceResult parcelWeightPriceResult = null;
			if (request.getWeight() != null) {
				// 输入数据携带寄重量， 存在计算 实重价格；
				parcelWeightPriceResult = priceByWeight(request.getWeight(), parcelPriceRule, isSameProvince);
			}
			PriceResult lwhPriceResult = null;
			if (request.getLength() != null && request.getWidth() != null && request.getHeight() != null) {
				int lwh = request.getLength() + request.getWidth() + request.getHeight();
				if (lwh > 0) {
					// 输入数据携带长宽高， 存在计算 体积重价格；
					lwhPriceResult = priceByVolume(lwh, parcelPriceRule, isSameProvince);
				}
			}
			// 重量没有结果，体积重间接可能也没有计算出重量
			if (parcelWeightPriceResult == null && lwhPriceResult == null) {
				throw new RateCaculatorException(10, "calc parcelAmount error, no result");
			}
			priceResult = chooseResult(parcelWeightPriceResult, lwhPriceResult, request.getWeighingCategory());
			weight = priceResult.getWeight();

			Restricted restricted = restrictedResult.getRestricted();
			// With min 1000 and max 3000: weight 4000 gives code CLIENT_TYPE_THREE and ratio 100,
			// 2000 gives CLIENT_TYPE_FIXED_ALIAS and ratio 150, and 1000 or a null min leaves the
			// price unchanged.
			if (restricted.getMaxWeight() < weight) {
				// 超重
				rlt.setRestrictedEnabled(true);
				rlt.setCode(RateRules.CLIENT_TYPE_THREE);
				// 直接全额
				rlt.setRatio(100);
			} else if (restricted.getMinWeight() == null){
				// 价格不折算
				rlt.setRestrictedEnabled(false);
			} else if (restricted.getMinWeight() < weight) {
				// 超首重
				rlt.setRestrictedEnabled(true);
				rlt.setCode(RateRules.CLIENT_TYPE_FIXED_ALIAS);
				// 乘以1.5倍
				rlt.setRatio(150);
			} else {
				// 价格不折算
				rlt.setRestrictedEnabled(false);
			}
		} else {
			rlt.setRestrictedEnabled(false);
		}
		return rlt;
	}


	/**
	 * A mutable holder for one pricing outcome, so chooseResult can overwrite its policy. It is an
	 * inner class, so each instance belongs to a calculator.
	 */
	public class PriceResult {
		/**
		 * The weight the price was taken from: a bracket weight, an extended weight or a special
		 * rule's weight.
		 */
		public int weight;
		// 结果金额
		public int price;
		// 运费类型
		public int policy;

		public int getWeight() {
			return weight;
		}

		public int getPrice() {
			return price;
		}

		public int getPolicy() {
			return policy;
		}

		public void setWeight(int weight) {
			this.weight = weight;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public void setPolicy(int policy) {
			this.policy = policy;
		}
	}

}

/*
 * Turns a parcel's length + width + height into a chargeable weight, using a ParcelPriceRule whose
 * bands carry size limits and weights. A rule has either one size column or separate in-province
 * and out-of-province columns. Which one applies depends on whether its first band has either
 * province value. calcChargeableWeight finds the applicable maximum size and looks up a band with
 * findRuleBean. It then adds 1000 for each lwhRenew step beyond that maximum.
 */
package fenvadex;

import com.velmebex.rate.bean.ParcelPriceRule;
import com.velmebex.rate.bean.ParcelPriceRuleBean;
import com.velmebex.rate.exception.RateCaculatorException;

import java.util.List;

public class ParcelWeightCalculator {

	public int length;
	public int width;
	public int height;
	public ParcelPriceRule rule;
	public Boolean inProvince;

	public ParcelWeightCalculator(int length, int width, int height, ParcelPriceRule rule, Boolean inProvince) {
		super();
		this.length = length;
		this.width = width;
		this.height = height;
		this.rule = rule;
		this.inProvince = inProvince;
	}

	/**
	 * Uses the values stored by the constructor. inProvince must be non-null when the rule has
	 * province columns, or unboxing it throws.
	 */
	public int calcWeight() {
		return calcChargeableWeight(length, width, height, rule, inProvince);
	}

	public final ParcelPriceRuleBean findRuleBean(Integer lwh, ParcelPriceRule rule, boolean inProvince)
			throws RateCaculatorException {
		// A null or zero size has no band, so callers get null rather than an exception.
		if(lwh ==null || Integer.valueOf(0).equals(lwh)){
			return null;
		}
		
		ParcelPriceRuleBean band = null;
		List<ParcelPriceRuleBean> rules = rule.getRules();
		ParcelPriceRuleBean lastRule = rule.getLastPriceRule();
		ParcelPriceRuleBean fisrtRule = rule.getFirstPriceRule();
		// Single-column rules compare against getLwh(), while province rules compare against the
		// matching province column. Each branch returns the first band whose limit is at least
		// lwh.
		if(fisrtRule.getInProvinceLwh() == null && fisrtRule.getOutProvinceLwh() == null){
			if (lwh > lastRule.getLwh()) {
				throw new RateCaculatorException(9, "Length Width Height Beyond the scope");
			} else {
				for (ParcelPriceRuleBean tmpBand : rules) {
					band = tmpBand;
					if (lwh <= tmpBand.getLwh()) {
						break;
					}
				}
			}
		}else if(inProvince){
			// 在省内
			if (lwh > inProvinceMaxLwh(lastRule, rules)) {
				throw new RateCaculatorException(9, "Length Width Height Beyond the scope");
			} else {
				for (ParcelPriceRuleBean tmpBand : rules) {
					band = tmpBand;
					if (lwh <= tmpBand.getInProvinceLwh()) {
						break;
					}
				}
			}
		}else{
			// 在省外
			if (lwh > outProvinceMaxLwh(lastRule, rules)) {
				throw new RateCaculatorException(9, "Length Width Height Beyond the scope");
			} else {
				for (ParcelPriceRuleBean tmpBand : rules) {
					band = tmpBand;
					if (lwh <= tmpBand.getOutProvinceLwh()) {
						break;
					}
				}
			}
		}
		
		return band;

	}

	public final int calcChargeableWeight(int length, int width, int height, 
			ParcelPriceRule rule,Boolean inProvince) {
		int totalLwh = length + width + height;
		// A parcel with no dimensions weighs 0, and the rule is never read.
		if(Integer.valueOf(0).equals(totalLwh)){
			return 0;
		}
		ParcelPriceRuleBean lastRule = rule.getLastPriceRule();
		ParcelPriceRuleBean firstRule = rule.getFirstPriceRule();
		// 获得最大长宽高定义
		int maxLwh = 0;
		if(firstRule.getInProvinceLwh() == null && firstRule.getOutProvinceLwh() == null){
			maxLwh = lastRule.getLwh();
		}else if(inProvince){
			maxLwh = inProvinceMaxLwh(lastRule,rule.getRules());
		}else{
			maxLwh = outProvinceMaxLwh(lastRule,rule.getRules());
		}
		int result = 0;
		// A size past the maximum is priced as the maximum band's weight plus 1000 per started
		// lwhRenew step. For example, maximum 200, total 235 and lwhRenew 10 give ceil(3.5) = 4,
		// so 4000 plus that band's weight.
		if (totalLwh > maxLwh) {
			Float lwhRenew = Float.valueOf(String.valueOf(rule.getAddedWeightRule().getLwhRenew()));
			int additional = (int) Math.ceil((totalLwh - maxLwh) / lwhRenew.floatValue());
			final Integer BILLCHA_RGPRTION = 1000;
			ParcelPriceRuleBean beyond = findRuleBean(maxLwh, rule, inProvince);
			result += additional * BILLCHA_RGPRTION + beyond.getWeight();
		} else {
			result = findRuleBean(totalLwh, rule, inProvince).getWeight();
		}
		return result;
	}
	
	// 获得省内最大长宽高
	public final int inProvinceMaxLwh(ParcelPriceRuleBean lastRule, List<ParcelPriceRuleBean> rules){
		//在一些case下,最后一个元素可能没有长宽高的值来界定,所以必须向前迭代一个可用的值
		Integer inMaxLwh=null;
		// The last band's own value is preferred. When it is null, the method uses the value of
		// the last band before the first null in the leading run, and throws error 27 if the first
		// band already lacks a value.
		if(lastRule != null && lastRule.getInProvinceLwh() !=null){
			return lastRule.getInProvinceLwh();
		}else{
			for(ParcelPriceRuleBean rule : rules){
				if(rule.getInProvinceLwh()!=null){
					inMaxLwh =rule.getInProvinceLwh();
				}else{
					break;
				}
			}
			if(inMaxLwh==null){
				throw new RateCaculatorException(27, "InProvinceLwh Beyond the scope");
			}
		}
		return inMaxLwh;
	}
	
	// 获得省外最大长宽高
	public final int outProvinceMaxLwh(ParcelPriceRuleBean lastRule, List<ParcelPriceRuleBean> rules){
		
		//在一些case下,最后一个元素可能没有长宽高的值来界定,所以必须向前迭代一个可用的值
		Integer outMaxLwh=null;
		// Same lookup as inProvinceMaxLwh, but on the out-of-province column.
		if(lastRule != null && lastRule.getOutProvinceLwh() !=null){
			return lastRule.getOutProvinceLwh();
		}else{
			for(ParcelPriceRuleBean rule : rules){
				if(rule.getOutProvinceLwh()!=null){
					outMaxLwh =rule.getOutProvinceLwh();
				}else{
					break;
				}
			}
			if(outMaxLwh==null){
				throw new RateCaculatorException(27, "OutProvinceLwh Beyond the scope");
			}
		}
		return outMaxLwh;
	}
}

package fenvadex;

import com.velmebex.rate.bean.DiscountLimit;
import com.velmebex.rate.bean.ParcelPriceRule;
import com.velmebex.rate.bean.RestrictedRuleBean;
import com.velmebex.rate.bean.UpcountryPostalCode;

import java.util.List;

/**
 * 资费计算器
 */
public class RateCalculator {

    /**
     * COD代收手续费计算
     *
     * @param codAmount           cod代收货款金额
     * @param codType             cod代收货款类型
     * @param codUniformAmount    cod统一金额(分)
     * @param codPoundageRate     代收货款手续费比例   单位：百分比
     * @param codPoundageMinimum 代收货款手续费起始值
     * @return 获取COD的手续费
     */
    public int calcCodPoundageAmount(Integer codAmount, Integer codType, Integer codUniformAmount, Integer codPoundageRate, Integer codPoundageMinimum) {
        // RateCalculator has no fields of its own; every call builds a new calculator.
        CodCalculator codCalculator = new CodCalculator(codAmount, codType, codUniformAmount, codPoundageRate, codPoundageMinimum);
        return codCalculator.calc();
    }

    /**
     * 计算保价费
     *
     * @param declaredValue 申报价值 单位：分
     * @param insureRate    保价费率 单位：1%
     * @param insureCategory 保价模式
     * @return {@link InsureResult} 保价结果
     */
    public InsureResult calcInsureAmount(int declaredValue, Integer insureRate, Integer insureCategory) {
        InsureCalculator insureCalculator = new InsureCalculator(declaredValue, insureRate,insureCategory);
        return insureCalculator.buildResult();
    }


    /**
     * 根据商品的长、宽、高计算对应的重量
     *
     * @param length    长 单位：cm
     * @param width     宽 单位：cm
     * @param height    高 单位：cm
     * @param rule      计费规则
     * @param sameProvince 是否同省
     * @return 该商品的重量
     */
    public int calcLwhWeight(int length, int width, int height, ParcelPriceRule rule, Boolean sameProvince) {
        ParcelWeightCalculator parcelWeightCalculator = new ParcelWeightCalculator(length, width, height, rule, sameProvince);
        return parcelWeightCalculator.calcWeight();
    }


    /**
     * 根据耗材类别计算对应的耗材费用
     *
     * @param materialCategory 耗材类别 0:自带耗材 1:使用我方耗材
     * @return int 耗材费用
     */
    public int calcMaterialAmount(int materialCategory) {
        MaterialCalculator materialCalculator = new MaterialCalculator(materialCategory);
        return materialCalculator.calc();
    }


    /**
     * 计算包裹价格
     *
     * @param input 包裹价格信息
     * @return {@link ParcelRateResult}
     */
    public ParcelRateResult calcParcelRate(ParcelRateInput input) {
        ParcelPriceCalculator priceCalculator = new ParcelPriceCalculator(input);
        return priceCalculator.calculatePrice();
    }

    /**
     * 获取急速达赔偿金额
     * @param compensationType 赔偿类型（0：节假日，1：晚到）
     * @param parcelAmount 快递费
     * @return int 赔偿费用
     */
    public int calcSpeedCompensationAmout(Integer parcelAmount,Integer compensationType) {
        // The amount goes first and the type second, in that order to the calculator.
        CompensationCalculator compensationCalculator = new CompensationCalculator(parcelAmount, compensationType);
        return compensationCalculator.calc();
    }


    /**
     * 根据商品的长、宽、高计算对应的重量
     *
     * @param length 长 单位：cm
     * @param width 宽 单位：cm
     * @param height 高 单位：cm
     * @param ruleName 计费规则名
     * @param sameProvince 是否同省
     * @return 该商品的重量
     */
    public int calcLwhWeight(int length, int width, int height,String ruleName, Boolean  sameProvince) {
        // Works like the rule overload, except that the rule is first looked up by name through
        // RateRules.
        ParcelPriceRule rule = RateRules.readPriceRule(ruleName);
        ParcelWeightCalculator parcelWeightCalculator = new ParcelWeightCalculator(length,width,height,rule, sameProvince);
        return parcelWeightCalculator.calcWeight();
    }

    /**
     * 计算包裹价格
     * @param input 包裹价格信息
     * @param priceRuleName 常规价格制度名
     * @param speedPriceRuleName 急速达价格制度名
     * @param upcountryPostalCodeName 偏远地区
     * @param stMatchRuleNamne 折扣限制规则名
     * @return {@link ParcelRateResult}
     */
    public ParcelRateResult calcParcelRate(ParcelRateInput input,String priceRuleName,String speedPriceRuleName,String upcountryPostalCodeName,String stMatchRuleNamne) {
        // This changes the caller's input object. Six fields are overwritten on every call, so any
        // values set there beforehand are lost.
        input.setSpecialRuleLang("rhino");
        ParcelPriceRule priceRule = RateRules.readPriceRule(priceRuleName);
        input.setPriceRule(priceRule);
        ParcelPriceRule speedPriceRule = RateRules.readPriceRule(speedPriceRuleName);
        input.setSpeedPriceRule(speedPriceRule);
        List<UpcountryPostalCode> upcountryPostalCodes = RateRules.readUpcountryPostalCodes(upcountryPostalCodeName);
        input.setUpcountryPostalCodes(upcountryPostalCodes);
        DiscountLimit discountLimit = RateRules.readDiscountLimit(stMatchRuleNamne);
        input.setDiscountLimit(discountLimit);

        // Reads restrictedRuleString from the input, so the caller must set it before this call.
        RestrictedRuleBean restrictedRuleBean = RateRules.readRestrictedRuleBean(input.getRestrictedRuleString());
        input.setRestrictedRuleBean(restrictedRuleBean);

        // Once the rule fields are filled, this is the same computation as the single-argument
        // overload.
        ParcelPriceCalculator priceCalculator = new ParcelPriceCalculator(input);
        return priceCalculator.calculatePrice();
    }
}

package fenvadex;

import com.velmebex.rate.exception.RateCaculatorException;

/**
 * 保价金额计算
 */
public class CompensationCalculator {

  /** 计算比例100% */
  public static final Integer FULL_RATE = 1000;

  /** 包裹金额 */
  public Integer parcelAmount;

  /** 计算商品保价金额比例 0-1000 */
  public Integer compensationRate;

  /**
   * 构造函数
   *
   * @param parcelAmount
   * @param compensationRate
   */
  public CompensationCalculator(Integer parcelAmount, Integer compensationRate) {
    // Amount must be positive and the rate within 0 to 1000 inclusive, failing with codes 30 and
    // 29.
    if (parcelAmount == null || parcelAmount.intValue() <= 0) {
      throw new RateCaculatorException(30, "parcelAmount the scope");
    }
    if (compensationRate == null || compensationRate.intValue() < 0 || compensationRate.intValue() > 1000) {
      throw new RateCaculatorException(29,
          "compensationRate Beyond the scope");
    }
    this.parcelAmount = parcelAmount;
    this.compensationRate = compensationRate;
  }

  /**
   * @Title: calc
   * @Description: 计算
   * @return int 返回类型
   */
  public int calc() {
    // 计算比例100% 直接返回
    if (FULL_RATE.equals(compensationRate)) {
      // Rate 1000 returns the amount as is. Other rates use the formula below, e.g. amount 12345 at
      // rate 250: 123.45 × 250 / 1000 = 30.8625, half-up to 30.86, returned as 3086.
      return parcelAmount;
    }
    // 计算 包裹保价金额 = 商品申报金额 * （商品保价金额比例 / 1000）
    return new java.math.BigDecimal(parcelAmount).divide(new java.math.BigDecimal(100))
        .multiply(new java.math.BigDecimal(this.compensationRate))
        .divide(new java.math.BigDecimal(1000)).setScale(2, java.math.BigDecimal.ROUND_HALF_UP)
        .multiply(new java.math.BigDecimal(100)).intValue();
  }
}

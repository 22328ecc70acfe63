/*
 * Computes an insurance fee from a declared value. The value selects a band from a fixed table,
 * and the category decides how insureRate changes that band's amount. The constructor validates
 * and defaults the inputs, buildResult() does the lookup and pricing into an InsureResult, and
 * calcAmount() returns only its amount.
 */
package fenvadex;

import com.velmebex.rate.bean.InsureBean;
import com.velmebex.rate.exception.RateCaculatorException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class InsureCalculator {
	public Integer declaredValue;

	public Integer insureRate;

	public Integer category;

	public static List<InsureBean> bands = new ArrayList<>();
	public static InsureBean maxBand;

	public InsureCalculator(Integer declaredValue, Integer insureRate, Integer category) {
		// The static block sets maxBand before any constructor runs, so the upper limit is the
		// last band's maximum value.
		if (declaredValue == null || declaredValue <= 0 || declaredValue > maxBand.getMaxValue()) {
			throw new RateCaculatorException(12, "insure declare value Beyond the scope");
		}
		
		if(insureRate == null || insureRate < 0 || insureRate > 100){
			throw new RateCaculatorException(25, "insureRate Beyond the scope");
		}
		
		// category 可以为空，为空时默认为 DEFAULT_DISCOUNT_RATE
		if(category != null && !RateConstants.DEFAULT_DISCOUNT_RATE.equals(category) && !RateConstants.DEFAULT_COD_AMOUNT.equals(category)){
			
			throw new RateCaculatorException(26, "insureCategory Beyond the scope");
		}
		this.declaredValue = declaredValue;
		this.insureRate = insureRate;
		// A null category becomes DEFAULT_DISCOUNT_RATE, so buildResult() sees one of the two
		// accepted categories unless the public field is changed later.
		if(category == null){
			this.category=RateConstants.DEFAULT_DISCOUNT_RATE;
		}else{
			this.category=category;
		}
	}

	static {
		bands.add(new InsureBean(500, 0, 200000));
		bands.add(new InsureBean(600, 200000, 300000));
		bands.add(new InsureBean(700, 300000, 400000));
		bands.add(new InsureBean(800, 400000, 500000));
		bands.add(new InsureBean(2000, 500000, 1000000));
		bands.add(new InsureBean(3000, 1000000, 2000000));
		bands.add(new InsureBean(5000, 2000000, 3000000));
		maxBand = new InsureBean(8000, 3000000, 5000000);
		bands.add(maxBand);
	}
    

	public InsureResult buildResult() {
		
		InsureResult insureResult = new InsureResult();
		insureResult.setInsureDeclareValue(declaredValue);
		insureResult.setInsureRate(insureRate);
		
		
		InsureBean band = null;
		// Takes the first band whose maximum value is at least declaredValue; the constructor's
		// upper limit keeps the scan from passing the end of the table.
		for (InsureBean tmp : bands) {
			band = tmp;
			if (declaredValue <= tmp.getMaxValue()) {
				break;
			}
		}
		Integer amount = band.getAmount();

		if(RateConstants.DEFAULT_DISCOUNT_RATE.equals(category)){
			if(insureRate == 0){
				insureResult.setInsureAmount(amount);
			}else{
				// The discount is applied in hundreds and rounded half up. For example, amount 700
				// with rate 30 gives 7 × 70 / 100 = 4.9, which rounds to 5 and is returned as 500.
				insureResult.setInsureAmount((BigDecimal.valueOf(amount).divide(BigDecimal.valueOf(100))).
						multiply(BigDecimal.valueOf(100-insureRate)).divide(BigDecimal.valueOf(100)).
								setScale(0, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).intValue());
			}
		}else if(RateConstants.DEFAULT_COD_AMOUNT.equals(category)){
			// In the COD category the two lowest band amounts get a fixed rate and fee. Every
			// other band keeps its amount and reports rate 0.
			if(500==amount){
				insureResult.setInsureRate(60);
				insureResult.setInsureAmount(200);
			}else if(600==amount){
				insureResult.setInsureRate(50);
				insureResult.setInsureAmount(300);
			}else{
				insureResult.setInsureRate(0);
				insureResult.setInsureAmount(amount);
			}
		}else{
			throw new RateCaculatorException(26, "insureCategory Beyond the scope");
		}

		return insureResult;
		
	}
	

	public int calcAmount() {
		return buildResult().getInsureAmount();
	}

}

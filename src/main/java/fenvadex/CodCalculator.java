/*
 * Computes a cash-on-delivery fee as an integer. The constructor stores and checks the inputs for
 * the chosen fee type, and calc() then either returns a flat amount or a rate-based fee raised to
 * a minimum. A codType equal to CODE_FLAG_TRUE selects the flat amount; any other value, null
 * included, selects the rate-based path.
 */
package fenvadex;

import com.velmebex.rate.exception.RateCaculatorException;

import java.math.BigDecimal;

public class CodCalculator {

    public static final Integer CODE_FLAG_TRUE = 1;

    public Integer codAmount;

    public Integer codType;

    public Integer codUniformAmount;

    public Integer codPoundageRate;

    public Integer codPoundageMinimum;

    public CodCalculator(Integer codAmount, Integer codType, Integer codUniformAmount,
						  Integer codPoundageRate, Integer codPoundageMinimum) {
        this.codAmount = codAmount;
		this.codType=codType;
		this.codUniformAmount=codUniformAmount;
		this.codPoundageRate=codPoundageRate;
		this.codPoundageMinimum=codPoundageMinimum;

		// Flat mode needs only codAmount and codUniformAmount; the rate and minimum may stay null
		// because calc() never reads them on this path.
		if(CODE_FLAG_TRUE.equals(codType)){
			if(codAmount==null||codUniformAmount==null){
				throw new RateCaculatorException(13, "cod params not enough");
			}

			if(codAmount<0){
				throw new RateCaculatorException(14, "codAmount not less than 0");
			}

			if(codUniformAmount<0){
				throw new RateCaculatorException(18, "codUniformAmount not less than 0");
			}


		}else{
			// Rate mode needs codAmount, the rate and the minimum, while codUniformAmount may be
			// null. Both modes share error 13 for missing values.
			if(codAmount==null||codPoundageRate==null||codPoundageMinimum==null){
				throw new RateCaculatorException(13, "cod params not enough");
			}

			if(codAmount<0){
				throw new RateCaculatorException(14, "codAmount not less than 0");
			}
			if(codPoundageRate<0){
				throw new RateCaculatorException(15, "codPoundageRate not less than 0");
			}

			if(codPoundageMinimum<0){
				throw new RateCaculatorException(16, "codPoundageMinimum not less than 0");
			}

		}
    }

    public int calc(){
    	if(CODE_FLAG_TRUE.equals(this.codType)){
			return this.codUniformAmount;
		}else{
			Integer fee;
			// A rate of at least TEN_THOUSAND is read as TEN_THOUSAND plus an excess applied per
			// TEN_THOUSAND; a smaller rate is applied per THOUSAND. intValue() drops any fraction
			// toward zero.
			if (this.codPoundageRate >= RateConstants.TEN_THOUSAND) {
				fee = BigDecimal.valueOf(this.codAmount).multiply(BigDecimal.valueOf(this.codPoundageRate - RateConstants.TEN_THOUSAND))
						                  .divide(BigDecimal.valueOf(RateConstants.TEN_THOUSAND)).intValue();
			}
			else{
				fee = BigDecimal.valueOf(this.codAmount).multiply(BigDecimal.valueOf(this.codPoundageRate))
						                  .divide(BigDecimal.valueOf(RateConstants.THOUSAND)).intValue();
			}
			// The fee never falls below codPoundageMinimum: a computed fee of 80 with a minimum of
			// 100 returns 100.
			return (fee < this.codPoundageMinimum) ? this.codPoundageMinimum : fee;
		}
    }
}

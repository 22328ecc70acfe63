/*
 * Picks a freight insurance band from a fixed ascending table, by package weight, by the sum of
 * length, width and height, or by both. The constructor only stores the inputs. calc() passes them
 * to chooseBand, which calls findByWeight, findByVolume or both, depending on serviceType. When
 * both give a band, it keeps the one with the larger amount.
 */
package fenvadex;

import com.velmebex.rate.bean.FreightInsureBean;
import com.velmebex.rate.exception.RateCaculatorException;

import java.util.ArrayList;
import java.util.List;

public class FreightInsureCalculator {

	/**
	 * Shared by every instance and filled once in the static block. Lookups scan it in order and
	 * stop at the first band whose upper limit covers the value, so it must stay sorted by
	 * ascending limits with maxBand last.
	 */
	public static List<FreightInsureBean> bands = new ArrayList<>();
	public static FreightInsureBean maxBand;
	public Integer serviceType;
	public Integer weight;
	public Integer length;
	public Integer width;
	public Integer height;

	public FreightInsureCalculator(Integer serviceType, Integer weight, Integer length,
			Integer width, Integer height) {
		this.serviceType = serviceType;
		this.weight = weight;
		this.length = length;
		this.width = width;
		this.height = height;
	}

	static {
		bands.add(new FreightInsureBean(300, 0, 3000, 0, 60, 4500));
		bands.add(new FreightInsureBean(500, 3000, 5000, 60, 80, 5500));
		bands.add(new FreightInsureBean(1000, 5000, 10000, 80, 105, 12000));
		bands.add(new FreightInsureBean(2000, 10000, 20000, 105, 155, 27000));
		bands.add(new FreightInsureBean(3000, 20000, 30000, 155, 205, 42000));
		maxBand = new FreightInsureBean(6000, 30000, 50000, 205, 280, 71000);
		bands.add(maxBand);
	}

	/**
	 * 方式1:serviceType 为 DEFAULT_PARCEL_AMOUNT 时，按包裹重量计算<br>
	 * 方式2:serviceType 为 TWO 时，按长宽高计算<br>
	 * 方式3:其他情况，分别按重量和长宽高计算，取金额较大的档位
	 *
	 */
	public final FreightInsureBean chooseBand(Integer serviceType,Integer weight, Integer length, Integer width,
			Integer height) {
		FreightInsureBean wband = null;
		FreightInsureBean vband = null;

		//方式1:按重量计算
		if (RateConstants.DEFAULT_PARCEL_AMOUNT.equals(serviceType)) {
			// In this mode a null or out-of-range weight throws 22 from findByWeight, and the
			// dimensions are ignored.
			wband = findByWeight(weight);
			return wband;
		}
		// 方式2:按长宽高计算
		else if (RateConstants.TWO.equals(serviceType)) {
			vband = findByVolume(length, width, height);
			return vband;
		}

		//方式3:其余情况
		if (weight != null && weight > 0) {
			wband =findByWeight(weight);
		}

		// Dimensions must be all set or all null. Only a positive sum is looked up, so a sum of 0
		// counts as no dimensions.
		if(length != null){
			if(width == null || height == null){
				throw new RateCaculatorException(7, "Length Width Height should all is not null");
			}
			if(length + width + height < 0){
				throw new RateCaculatorException(8, "Length Width Height not less than 0");
			}
		}else{
			if(width != null || height != null){
				throw new RateCaculatorException(7, "Length Width Height should all is null");
			}
		}
		if (length != null && (length+width+height)>0) {
			vband = findByVolume(length, width, height);
		}
		
		// Error 24 is thrown when neither the weight nor the dimensions produced a band.
		if (wband == null && vband == null) {
			
			throw new RateCaculatorException(24, "FreightInsure calc erro");
		}
		
		if (wband != null) {
			if (vband == null) {
				return wband;
			} else {
				// On equal amounts the volume band wins; otherwise the higher-priced band is
				// returned.
				return (wband.getAmount() <= vband.getAmount()) ? vband : wband;
			}
		} else {
			return vband;
		}

	}

	public final FreightInsureBean findByVolume(Integer length, Integer width, Integer height) {
		if(length == null || width == null || height == null){
			throw new RateCaculatorException(23, "Length Width Height not less than 0");
		}
		
		int lwh = length +width + height;
		// Sums above the last band's limit are rejected first, so the scan below always stops at a
		// band that covers the sum.
		if(lwh <= 0 || lwh > maxBand.getMaxLwh()){
			throw new RateCaculatorException(23, "Length Width Height Beyond the scope");
		}
		FreightInsureBean band = null;
		for(FreightInsureBean obj : bands){
			band = obj;
			if(lwh <= obj.getMaxLwh()){
				break;
			}
		}
		
		return band;
	}

	public final FreightInsureBean findByWeight(Integer weight) {
		// Weight must lie between 1 and the last band's maximum weight; inside that range the scan
		// returns the first band whose maximum weight is at least the weight.
		if(weight == null ||weight <= 0 || weight > maxBand.getMaxWeight()){
			throw new RateCaculatorException(22, "Weight Beyond the scope");
		}
		
		FreightInsureBean band = null;
		for(FreightInsureBean obj : bands){
			band = obj;
			if(weight <= obj.getMaxWeight()){
				break;
			}
		}

		return band;
	}

	public FreightInsureBean calc() {
		return chooseBand(this.serviceType,this.weight, this.length, this.width, this.height);
	}

}

/*
 * Looks up a fixed price for a material category code, using two parallel static lists matched by
 * index.
 */
package fenvadex;

import com.velmebex.rate.exception.RateCaculatorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaterialCalculator {
    public Integer materialCategory;
	
	public static final List<Integer> materialCategories = new ArrayList<Integer>(
			Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 97, 98, 99));

	// 与 materialCategories 按下标一一对应
	public static final List<Integer> materialPrices = new ArrayList<Integer>(
			Arrays.asList(500, 1000, 1500, 2000, 2500, 3500, 500, 500, 0,0,0));

	/**
	 * Only codes present in materialCategories are accepted, so calc() can find an index for the
	 * stored code.
	 */
	public MaterialCalculator(Integer materialCategory) {
		if (!materialCategories.contains(materialCategory)) {
			throw new RateCaculatorException(10, "materialCategory value not allowed ");
		}
		this.materialCategory = materialCategory;
	}
	
	public static List<Integer> getMaterialCategoryList(){
		return materialCategories;
	}
	
	/**
	 * Both getters return the shared static lists themselves, so edits made through them change
	 * prices for every instance.
	 */
	public static List<Integer> getMaterialPrice(){
		return materialPrices;
	}
	
	public int calc() {
		// Example: category 5 sits at index 5 and costs 3500, while codes 97, 98 and 99 cost 0.
		Integer materialPrice = materialPrices.get(materialCategories.indexOf(materialCategory));
		if (materialPrice == null) {
			throw new RateCaculatorException(10, "\u7269\u6599\u7c7b\u578b\u8d85\u51fa\u8ba1\u7b97\u8303\u56f4!");
		}
		return materialPrice.intValue();
	}

}

/*
 * Static helpers for rate calculation: they parse JSON settings into rule beans and turn beans
 * back into JSON, match a destination against restricted-area entries and upcountry postal code
 * lists, apply a weight window that decides whether a discount applies, and compare province
 * codes. The shared state is the static code lists and constants, plus defaultDiscountLimit, which
 * is public and not final. The three-argument getUpcountryResult picks a built-in postal code list
 * from the client type and passes it to the four-argument version, which finds the entry through
 * findUpcountryPostalCode.
 */
package fenvadex;

import com.velmebex.rate.bean.AddedWeightPriceRuleBean;
import com.velmebex.rate.bean.DiscountLimit;
import com.velmebex.rate.bean.ParcelPriceRule;
import com.velmebex.rate.bean.ParcelPriceRuleBean;
import com.velmebex.rate.bean.ParcelPriceSpecialRuleBean;
import com.velmebex.rate.bean.Restricted;
import com.velmebex.rate.bean.RestrictedRuleBean;
import com.velmebex.rate.bean.UpcountryPostalCode;

import json.JsonArrayWrapper;
import json.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RateRules {
  public final static String CITY_TYPE = "CITY";
  public final static String DISTRICT_TYPE = "DISTRICT";
  public final static String ALONE_TYPE = "ALONE";

  /**
   * Arrays.asList gives fixed-size lists, so add or remove on these constants throws at runtime,
   * while set would still change the shared list.
   */
  public final static List<String> alonePostalCodes = Arrays.asList("50350", "50110", "50280",
      "52180", "57180", "57310", "58120", "58140", "58150", "23170", "82160", "71180", "71240",
      "84280", "84360", "95110", "96150", "96160", "96190", "96210", "55220", "63170", "67260");

  public final static List<String> extendedPostalCodes = Arrays.asList("20120", "23000", "23170",
      "38000", "38220", "42170", "42180", "42240", "50240", "50250", "50260", "50270", "50310",
      "50350", "51110", "51160", "52160", "52180", "55130", "55160", "55220", "56160", "57170",
      "57180", "57310", "57340", "58000", "58110", "58120", "58130", "58140", "58150", "60150",
      "63170", "67130", "67160", "67170", "67260", "71180", "71240", "81150", "82150", "82160",
      "84280", "84360", "94000", "94110", "94120", "94130", "94140", "94150", "94160", "94170",
      "94180", "94220", "94230", "95000", "95110", "95120", "95130", "95140", "95150", "96000",
      "96110", "96120", "96130", "96140", "96150", "96160", "96170", "96180", "96190", "96210",
      "96220");

  // 默认折扣限制
  public static DiscountLimit defaultDiscountLimit =
      new DiscountLimit(null, 5000, 3000, null);

  /**
   * The four codes are one region: isEmsSameProvince treats any two of them as the same province,
   * and isSameProvince tests membership in this list.
   */
  public final static List<String> emsProvinceCodes = Arrays.asList("TH01", "TH02", "TH03", "TH04");
  
  /**
   * The alias constants reuse the same Integer objects, so CLIENT_TYPE_EMS equals
   * CLIENT_TYPE_STANDARD (1) and CLIENT_TYPE_NONE_ALIAS equals CLIENT_TYPE_NONE (0); a check
   * against one name also matches the other.
   */
  public static final Integer CLIENT_TYPE_NONE = 0;
  public static final Integer CLIENT_TYPE_STANDARD = 1;
  public static final Integer CLIENT_TYPE_FIXED = 2;
  public static final Integer CLIENT_TYPE_FIVE = 5;
  public static final Integer CLIENT_TYPE_THREE = 3;
  public static final Integer CLIENT_TYPE_NONE_ALIAS = CLIENT_TYPE_NONE;
  public static final Integer CLIENT_TYPE_FIXED_ALIAS = CLIENT_TYPE_FIXED;
  public static final Integer CLIENT_TYPE_EMS = CLIENT_TYPE_STANDARD;

  /**
   * Scans the list in order and returns the first entry whose code equals postalCode, so a later
   * entry with the same code is never reached. A null postalCode returns null without reading the
   * list, but a non-null one needs a non-null list, or the for-each throws NullPointerException.
   */
  public static UpcountryPostalCode findUpcountryPostalCode(String postalCode,
      List<UpcountryPostalCode> upcountryPostalCodes) {
    if (postalCode != null) {
      for (UpcountryPostalCode item : upcountryPostalCodes) {
        if (item.getCode().equals(postalCode)) {
          return item;
        }
      }
    }
    return null;
  }

  /**
   * Passes null through instead of unboxing it, so optional JSON numbers stay null; fractional
   * values are truncated by intValue, e.g. 2.9 becomes 2.
   */
  public static Integer toInteger(Number number) {
    return number != null ? number.intValue() : null;
  }

  /**
   * Only null and "" count as empty; a blank such as " " counts as text.
   */
  public static boolean hasText(String s) {
    return s != null && !"".equals(s);
  }

  /**
   * 折扣判断
   */
  public static boolean discount(Integer weight, boolean sameProvince, DiscountLimit discountLimit) {
    // With a null limit the discount always applies. Otherwise the in-province or out-of-province
    // pair is chosen by sameProvince, and the weight must be strictly above the Less bound and at
    // most the More bound. A bound that is null or 0 is skipped. Example with an in-province Less
    // bound of 1000 and More bound of 5000: weight 1000 gives false, 1001 and 5000 give true, 5001
    // gives false. weight is unboxed only when a bound is set, so it may be null only if both
    // bounds are skipped.
    boolean success = true;
    if (discountLimit != null) {
      if (sameProvince) {
        if (discountLimit.getInProvinceLessWeight() == null
            || discountLimit.getInProvinceLessWeight().intValue() == 0
            || weight.intValue() > discountLimit.getInProvinceLessWeight().intValue()) {
          success = true;
        } else {
          success = false;
        }
        // The upper bound is tested only after the lower bound passes, so either failure alone
        // gives false.
        if (success) {
          if (discountLimit.getInProvinceMoreWeight() == null
              || discountLimit.getInProvinceMoreWeight().intValue() == 0
              || weight.intValue() <= discountLimit.getInProvinceMoreWeight().intValue()) {
            success = true;
          } else {
            success = false;
          }
        }
      } else {
        if (discountLimit.getOutProvinceLessWeight() == null
            || discountLimit.getOutProvinceLessWeight().intValue() == 0
            || weight.intValue() > discountLimit.getOutProvinceLessWeight().intValue()) {
          success = true;
        } else {
          success = false;
        }
        if (success) {
          if (discountLimit.getOutProvinceMoreWeight() == null
              || discountLimit.getOutProvinceMoreWeight().intValue() == 0
              || weight.intValue() <= discountLimit.getOutProvinceMoreWeight().intValue()) {
            success = true;
          } else {
            success = false;
          }
        }
      }
    }
    return success;
  }

  public static Map<Integer, Integer> getMaterialPrices() {
    // Pairs the two MaterialCalculator lists by index and builds a new map on each call. The price
    // list must be at least as long as the category list, or get(i) throws. A repeated category
    // keeps the price from its last index.
    Map<Integer, Integer> map = new HashMap<Integer, Integer>();
    List<Integer> categories = MaterialCalculator.getMaterialCategoryList();
    List<Integer> prices = MaterialCalculator.getMaterialPrice();
    for (int i = 0; i < categories.size(); i++) {
      map.put(categories.get(i).intValue(), prices.get(i));
    }
    return map;
  }

  public static RestrictedResult getRestrictedWithOutWeight(String cityCode, String districtCode,
      String postalCode, List<Restricted> restrictedList) {
    // Which fields of the destination have text picks one of three matches. With city, district
    // and postal code, the first entry matching district and postal code wins, and the city is not
    // compared. With city and postal code, or with postal code alone, the matching entry with the
    // smallest maxWeight wins. For example, matches with maxWeight 5000 and 3000 give the 3000
    // entry. Any other input, or an empty or null list, leaves the result disabled.
    RestrictedResult result = new RestrictedResult();
    if (restrictedList == null || restrictedList.isEmpty()) {
      result.setRestrictedEnabled(Boolean.FALSE);
    } else {
      Restricted min = null;
      if (hasText(cityCode) && hasText(districtCode) && hasText(postalCode)) {
        for (Restricted re : restrictedList) {
          if (districtCode.equals(re.getDistrictCode()) && postalCode.equals(re.getPostalCode())) {
            min = re;
            // The break makes list order decide the match here, unlike the branches below, which
            // compare maxWeight.
            break;
          }
        }
        result.setRestrictedEnabled(min == null ? false : true);
        result.setRestricted(min);
      } else if (hasText(cityCode) && hasText(postalCode)) {
        for (Restricted re : restrictedList) {
          if (cityCode.equals(re.getCityCode()) && postalCode.equals(re.getPostalCode())) {
            // The comparison is strict, so when two matches have equal maxWeight the earlier entry
            // is kept.
            if (min == null || min.getMaxWeight() > re.getMaxWeight()) {
              min = re;
            }
          }
        }
        result.setRestrictedEnabled(min == null ? false : true);
        result.setRestricted(min);
      } else if (hasText(postalCode)) {
        for (Restricted re : restrictedList) {
          if (postalCode.equals(re.getPostalCode())) {
            if (min == null || min.getMaxWeight() > re.getMaxWeight()) {
              min = re;
            }
          }
        }
        result.setRestrictedEnabled(min == null ? false : true);
        result.setRestricted(min);
      } else {
        result.setRestrictedEnabled(false);
        result.setRestricted(min);
      }
    }
    return result;
  }

  /**
   * 判断是否偏远地区
   */
  public static UpcountryInfo getUpcountryResult(Integer clientType, String cityCode,
      String postalCode) {
    // Only client type 1 (CLIENT_TYPE_EMS, the same value as CLIENT_TYPE_STANDARD) uses list D;
    // every other value, null included, uses the default list.
    if (CLIENT_TYPE_EMS.equals(clientType)) {
      return getUpcountryResult(clientType, cityCode, postalCode,
          UpcountryPostalCodes.upcountryPostalCodesD);
    } else {
      return getUpcountryResult(clientType, cityCode, postalCode,
          UpcountryPostalCodes.upcountryPostalCodesDefault);
    }
  }

  /**
   * 判断是否偏远地区
   */
  public static UpcountryInfo getUpcountryResult(Integer clientType, String cityCode,
      String postalCode, List<UpcountryPostalCode> upcountryPostalCodes) {
    // A null or empty list falls back to the same built-in list that the three-argument overload
    // would choose. No matching postal code gives false. On a match, a non-empty include list
    // decides alone: the result is true only if cityCode is in it. Failing that, a non-empty
    // exclude list gives true unless cityCode is in it. With neither list, the whole postal code
    // is upcountry. Example: include ["C1"] with cityCode "C2" gives false, even if the exclude
    // list is also set.
    UpcountryInfo info = new UpcountryInfo();
    if (upcountryPostalCodes == null || upcountryPostalCodes.isEmpty()) {
      if (CLIENT_TYPE_EMS.equals(clientType)) {
        upcountryPostalCodes = UpcountryPostalCodes.upcountryPostalCodesD;
      } else {
        upcountryPostalCodes = UpcountryPostalCodes.upcountryPostalCodesDefault;
      }
    }
    boolean up = true;
    UpcountryPostalCode item = findUpcountryPostalCode(postalCode, upcountryPostalCodes);
    // The matched entry, or null, is stored before the city checks, so callers get it whether the
    // result is true or false.
    info.setUpcountryPostalCode(item);
    if (item != null) {
      List<String> codes = item.getIncludeCityCode();
      if (codes != null && !codes.isEmpty()) {
        if (codes.contains(cityCode)) {
          info.setUpcountry(Boolean.TRUE);
        } else {
          info.setUpcountry(Boolean.FALSE);
        }
        return info;
      }
      codes = item.getExcludeCityCode();
      if (codes != null && !codes.isEmpty()) {
        // 排除的城市不算偏远
        info.setUpcountry(!codes.contains(cityCode));
        return info;
      }
    } else {
      up = false;
    }
    info.setUpcountry(up);
    return info;
  }

  /**
   * @Title: isEmsSameProvince
   * @Description: 判断是否属于同一个大区的判断
   * @param fromProvinceCode
   * @param toProvinceCode
   * @return boolean 返回类型
   */
  public static boolean isEmsSameProvince(String fromProvinceCode, String toProvinceCode) {
    // Two codes in the group give true even when they differ, e.g. TH01 and TH03. Otherwise the
    // codes must be equal, and fromProvinceCode must then be non-null, or equals throws
    // NullPointerException.
    if (emsProvinceCodes.contains(fromProvinceCode) && emsProvinceCodes.contains(toProvinceCode)) {
      return true;
    } else {
      return fromProvinceCode.equals(toProvinceCode);
    }
  }

  /**
   * 判断是否相同省区
   */
  public static boolean isSameProvince(String fromProvinceCode) {
    // Compares nothing: it returns true when the single code is one of the four group codes, e.g.
    // TH02, and false for any other code or null.
    if (emsProvinceCodes.contains(fromProvinceCode)) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isStandardClientGrade(Integer clientGrade) {
    // Both the zero grade and the default grade from RateConstants count as standard.
    return RateConstants.ZERO.equals(clientGrade)
        || RateConstants.DEFAULT_CLIENT_GRADE.equals(clientGrade);
  }

  public static DiscountLimit readDiscountLimit(String discountLimitJson) {
    // Null or "" gives null, not an empty limit. Only the four bound keys are copied, and any
    // other key is ignored. A missing key leaves that field as the DiscountLimit constructor set
    // it.
    DiscountLimit item = null;
    if (discountLimitJson != null && !"".equals(discountLimitJson)) {
      JsonObjectWrapper jsonObject = new JsonObjectWrapper(discountLimitJson);
      item = new DiscountLimit();
      for (String key : jsonObject.keySet()) {
        if ("inProvinceLessWeight".equals(key)) {
          Integer inProvinceLessWeight = jsonObject.getInt(key);
          item.setInProvinceLessWeight(inProvinceLessWeight);
        }
        if ("inProvinceMoreWeight".equals(key)) {
          Integer inProvinceMoreWeight = jsonObject.getInt(key);
          item.setInProvinceMoreWeight(inProvinceMoreWeight);
        }
        if ("outProvinceLessWeight".equals(key)) {
          Integer outProvinceLessWeight = jsonObject.getInt(key);
          item.setOutProvinceLessWeight(outProvinceLessWeight);
        }
        if ("outProvinceMoreWeight".equals(key)) {
          Integer outProvinceMoreWeight = jsonObject.getInt(key);
          item.setOutProvinceMoreWeight(outProvinceMoreWeight);
        }
      }
    }
    return item;
  }

  /**
   * 读取特殊规则配置
   * 
   * @param priceRuleJson
   * @return
   */
  public static ParcelPriceRule readPriceRule(String priceRuleJson) {
    // Null or "" gives null. clientGrade and excludeUpcountry are read for every rule. The
    // addedWeightRule object and the rules array are read with get calls, so they are expected in
    // the JSON, while specialRules is read only when present. The lwh fields go through optNumber
    // and toInteger, so a missing lwh stays null. Rules keep their JSON order.
    ParcelPriceRule item = null;
    if (priceRuleJson != null && !"".equals(priceRuleJson)) {
      JsonObjectWrapper jsonObject = new JsonObjectWrapper(priceRuleJson);
      item = new ParcelPriceRule();
      Integer clientGrade = jsonObject.getInt("clientGrade");
      item.setClientGrade(clientGrade);
      item.setExcludeUpcountry(jsonObject.getBoolean("excludeUpcountry"));
      // A grade equal to RATE_100 returns early, so its rule has no added-weight rule, tiers or
      // special rules set.
      if (RateConstants.RATE_100.equals(clientGrade)) {
        return item;
      }
      {
        AddedWeightPriceRuleBean addedWeightRule = new AddedWeightPriceRuleBean();
        JsonObjectWrapper jsonObj = jsonObject.getJSONObject("addedWeightRule");
        addedWeightRule.setWeightRenew(jsonObj.getInt("weightRenew"));
        addedWeightRule.setLwhRenew(jsonObj.getInt("lwhRenew"));
        addedWeightRule.setInProvincePrice(jsonObj.getInt("inProvincePrice"));
        addedWeightRule.setOutProvincePrice(jsonObj.getInt("outProvincePrice"));
        addedWeightRule.setInProvincePriceRenewStart(jsonObj.getInt("inProvincePriceRenewStart"));
        addedWeightRule.setOutProvincePriceRenewStart(jsonObj.getInt("outProvincePriceRenewStart"));
        item.setAddedWeightRule(addedWeightRule);
      }
      {
        JsonArrayWrapper jsonArray = jsonObject.getJSONArray("rules");
        List<ParcelPriceRuleBean> rulesBeans = new ArrayList<ParcelPriceRuleBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
          JsonObjectWrapper jsonObj = jsonArray.getJSONObject(i);
          ParcelPriceRuleBean bean = new ParcelPriceRuleBean();
          bean.setWeight(jsonObj.getInt("weight"));
          bean.setLwh(toInteger(jsonObj.optNumber("lwh")));
          bean.setInProvinceLwh(toInteger(jsonObj.optNumber("inProvinceLwh")));
          bean.setOutProvinceLwh(toInteger(jsonObj.optNumber("outProvinceLwh")));
          bean.setInProvincePrice(jsonObj.getInt("inProvincePrice"));
          bean.setOutProvincePrice(jsonObj.getInt("outProvincePrice"));
          rulesBeans.add(bean);
        }
        item.setRules(rulesBeans);
      }
      // When the key is absent, setSpecialRules is never called, and the field keeps the bean's
      // default.
      if (jsonObject.has("specialRules")) {
        JsonArrayWrapper jsonArray = jsonObject.getJSONArray("specialRules");
        List<ParcelPriceSpecialRuleBean> specialRules = new ArrayList<ParcelPriceSpecialRuleBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
          JsonObjectWrapper jsonObj = jsonArray.getJSONObject(i);
          ParcelPriceSpecialRuleBean bean = new ParcelPriceSpecialRuleBean();
          bean.setWeight(jsonObj.getInt("weight"));
          bean.setCondition(jsonObj.getString("condition"));
          bean.setInProvincePrice(jsonObj.getInt("inProvincePrice"));
          bean.setOutProvincePrice(jsonObj.getInt("outProvincePrice"));
          specialRules.add(bean);
        }
        item.setSpecialRules(specialRules);
      }
    }
    return item;
  }

  /**
   * 解析受限制商品费率json
   * 
   * @param restrictedRuleJson
   * @return
   */
  public static RestrictedRuleBean readRestrictedRuleBean(String restrictedRuleJson) {
    // Null or "" gives null. The codes use optString, and minWeight and maxWeight are set only
    // when present, so a missing weight keeps the Restricted default. List order is kept, which
    // matters because getRestrictedWithOutWeight takes the first district match.
    RestrictedRuleBean restrictedRuleBean = null;
    if (restrictedRuleJson != null && !"".equals(restrictedRuleJson)) {
      JsonObjectWrapper jsonObject = new JsonObjectWrapper(restrictedRuleJson);
      restrictedRuleBean = new RestrictedRuleBean();
      restrictedRuleBean.setSwitchEnabled(jsonObject.getBoolean("switchEnabled"));
      {
        JsonArrayWrapper jsonArray = jsonObject.getJSONArray("restrictedList");
        List<Restricted> list = new ArrayList<Restricted>();
        for (int i = 0; i < jsonArray.length(); i++) {
          JsonObjectWrapper jsonObj = jsonArray.getJSONObject(i);
          Restricted restricted = new Restricted();
          restricted.setCityCode(jsonObj.optString("cityCode"));
          restricted.setDistrictCode(jsonObj.optString("districtCode"));
          restricted.setPostalCode(jsonObj.optString("postalCode"));
          restricted.setMatched(jsonObj.optString("matched"));
          Number minWeight = jsonObj.optNumber("minWeight");
          if (minWeight != null) {
            restricted.setMinWeight(minWeight.intValue());
          }
          Number maxWeight = jsonObj.optNumber("maxWeight");
          if (maxWeight != null) {
            restricted.setMaxWeight(maxWeight.intValue());
          }
          list.add(restricted);
        }
        restrictedRuleBean.setRestrictedList(list);
      }
    }
    return restrictedRuleBean;
  }

  /**
   * 解析偏远邮编
   * 
   * @param upcountryPostalCodesJson
   * @return
   */
  public static List<UpcountryPostalCode> readUpcountryPostalCodes(String upcountryPostalCodesJson) {
    // Always returns a list, which is empty for null or "". The input is a JSON array of objects,
    // each with a code and both includeCityCode and excludeCityCode arrays. Order is kept because
    // findUpcountryPostalCode returns the first entry for a repeated code.
    List<UpcountryPostalCode> list = new ArrayList<UpcountryPostalCode>();
    if (upcountryPostalCodesJson != null && upcountryPostalCodesJson.length() > 0) {
      JsonArrayWrapper jsonArray = new JsonArrayWrapper(upcountryPostalCodesJson);
      for (int i = 0; i < jsonArray.length(); i++) {
        JsonObjectWrapper jsonObj = jsonArray.getJSONObject(i);
        String code = jsonObj.getString("code");
        {
          JsonArrayWrapper iccArray = jsonObj.getJSONArray("includeCityCode");
          List<String> includeCityCode = new ArrayList<String>();
          for (int j = 0; j < iccArray.length(); j++) {
            includeCityCode.add(iccArray.getString(j));
          }
          JsonArrayWrapper eccArray = jsonObj.getJSONArray("excludeCityCode");
          List<String> excludeCityCode = new ArrayList<String>();
          for (int j = 0; j < eccArray.length(); j++) {
            excludeCityCode.add(eccArray.getString(j));
          }
          list.add(new UpcountryPostalCode(code, includeCityCode, excludeCityCode));
        }
      }
    }
    return list;
  }

  /**
   * 折扣限制json字符串
   *
   * @param discountLimit
   * @return
   */
  public static String toDiscountLimitString(DiscountLimit discountLimit) {
    // The bean is handed to the JSON wrapper as is, and the wrapper's toString gives the text.
    JsonObjectWrapper obj = new JsonObjectWrapper(discountLimit);
    return obj.toString();
  }

  /**
   * 特殊规则json字符串
   * 
   * @param priceRule
   * @return
   */
  public static String toPriceRuleString(ParcelPriceRule priceRule) {
    // Null in gives null out, as readPriceRule gives null for a null string.
    if (priceRule == null) {
      return null;
    }
    JsonObjectWrapper obj = new JsonObjectWrapper(priceRule);
    return obj.toString();
  }

  /**
   * 受限制商品费率json字符串
   * 
   * @param restrictedRuleBean
   * @return
   */
  public static String toRestrictedRuleBeanString(RestrictedRuleBean restrictedRuleBean) {
    // Null gives null; otherwise the wrapper serializes the bean, including its restricted list.
    if (restrictedRuleBean == null) {
      return null;
    }
    JsonObjectWrapper obj = new JsonObjectWrapper(restrictedRuleBean);
    return obj.toString();
  }

  /**
   * 偏远地区json字符串
   * 
   * @param list
   * @return
   */
  public static String toUpcountryPostalCodesString(List<UpcountryPostalCode> list) {
    // Null gives null; an empty list serializes as an empty JSON array.
    if (list == null) {
      return null;
    }
    JsonArrayWrapper arr = new JsonArrayWrapper(list);
    return arr.toString();
  }
}

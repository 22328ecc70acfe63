/*
 * Parses a comma-separated classpath resource during class initialization into per-grade parcel
 * price tables held in public static maps. loadRules fills parcelPriceRuleMap line by line. A
 * second pass then stores each grade's final bean in lastRuleBeanMap and attaches an added-weight
 * price, taken from the file or from the RateConstants defaults. The getters return the live maps
 * and the setters replace them, so all callers share one state.
 */
package fenvadex;

import com.velmebex.rate.bean.AddedWeightPriceRuleBean;
import com.velmebex.rate.bean.ParcelPriceRule;
import com.velmebex.rate.bean.ParcelPriceRuleBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小件快递资费规则加载器
 */
public class ParcelPriceRuleLoader {

    public static final String RULE_FILE_PATH = "com/velmebex/rate/parcelPriceRule.txt";
    /**
     * Gives loadRules a class loader for RULE_FILE_PATH.
     */
    public static final ParcelPriceRuleLoader INSTANCE = new ParcelPriceRuleLoader();

    /**
     * 小件快递资费规则,key：客户等级，value：规则列表
     */
    public static Map<Integer, ParcelPriceRule> parcelPriceRuleMap = new HashMap<>();

    /**
     * 小件计费时，各客户等级的最后一条"重量-资费"规则,key：客户等级，value：该等级规则列表中的最后一条规则
     */
    public static Map<Integer, ParcelPriceRuleBean> lastRuleBeanMap = new HashMap<>();

    static {
        // Must stay below both map initializers, or loadRules would find the maps null; a failure
        // here leaves the class unusable.
        loadRules();
    }

    /**
     * Hands out the live map, not a copy.
     */
    public static Map<Integer, ParcelPriceRuleBean> getLastRuleBeanMap() {
        return lastRuleBeanMap;
    }

    /**
     * 获取 parcelPriceRuleMap
     *
     * @return parcelPriceRuleMap 小件快递资费规则,key：客户等级，value：规则列表
     */
    public static Map<Integer, ParcelPriceRule> getParcelPriceRuleMap() {
        return parcelPriceRuleMap;
    }

    /**
     * A later loadRules call writes into whichever maps are installed here.
     */
    public static void setLastRuleBeanMap(Map<Integer, ParcelPriceRuleBean> lastRuleBeanMap) {
        ParcelPriceRuleLoader.lastRuleBeanMap = lastRuleBeanMap;
    }

    public static void setParcelPriceRuleMap(Map<Integer, ParcelPriceRule> parcelPriceRuleMap) {
        ParcelPriceRuleLoader.parcelPriceRuleMap = parcelPriceRuleMap;
    }

    /**
     * 获取小件计费规则并构造结构
     */
    public static void loadRules() {
        // A missing resource gives a null stream, so building the reader throws and the catch
        // rethrows it.
        try (InputStream inputStream = INSTANCE.getClass().getClassLoader().getResourceAsStream(RULE_FILE_PATH)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String str;
            // Held until every line is read, so an added_weight line may come before its grade's
            // rules.
            Map<Integer, AddedWeightPriceRuleBean> clientGradeAddedParcelPriceRuleMap = new HashMap<Integer, AddedWeightPriceRuleBean>() ;
            while ((str = reader.readLine()) != null) {
                // split drops trailing empty fields, and a blank line yields one field and is
                // rejected below.
                String[] content = str.split(",");
                if (5 == content.length) {
                    Integer clientGrade = Integer.parseInt(content[0]);

                    // Nothing clears the map, so a repeated load appends to each grade's existing
                    // rules.
                    ParcelPriceRule parcelPriceRule = parcelPriceRuleMap.get(clientGrade);
                    //根据客户等级生成对应的规则
                    if (null == parcelPriceRuleMap.get(clientGrade)) {
                        parcelPriceRule = new ParcelPriceRule();
                        parcelPriceRule.setClientGrade(clientGrade);
                        parcelPriceRule.setRules(new ArrayList<ParcelPriceRuleBean>());
                        parcelPriceRuleMap.put(clientGrade, parcelPriceRule);
                    }
                    List<ParcelPriceRuleBean> ruleBeanList = parcelPriceRule.getRules();
                    ParcelPriceRuleBean priceRuleBean = new ParcelPriceRuleBean();
                    // Scaled by 1000 and truncated: '0.5' gives 500, and '5' gives 5000, the value
                    // of RateConstants.WEIGHT_LIMIT.
                    priceRuleBean.setWeight(new BigDecimal(content[1]).multiply(new BigDecimal(1000)).intValue());
                    priceRuleBean.setLwh(Integer.parseInt(content[2]));
                    // Whole numbers only, scaled by 100: '15' becomes 1500, the scale of the
                    // RateConstants added-price defaults.
                    priceRuleBean.setInProvincePrice(Integer.parseInt(content[3]) * 100);
                    priceRuleBean.setOutProvincePrice(Integer.parseInt(content[4]) * 100);

                    // File order is kept, and a grade's last line becomes its lastRuleBeanMap
                    // entry.
                    ruleBeanList.add(priceRuleBean);
                } else if (4 == content.length){
                    // Four-field lines with any other second field are skipped silently.
                    if("added_weight".equalsIgnoreCase(content[1])){
                        Integer clientGrade = Integer.parseInt(content[0]);
                        AddedWeightPriceRuleBean addedWeightPriceRuleBean = new AddedWeightPriceRuleBean();
                        addedWeightPriceRuleBean.setInProvincePrice(Integer.parseInt(content[2]) * 100);
                        addedWeightPriceRuleBean.setOutProvincePrice(Integer.parseInt(content[3]) * 100);
                        clientGradeAddedParcelPriceRuleMap.put(clientGrade, addedWeightPriceRuleBean);
                    }
                }else{
                    // Aborts the load with the maps already partly filled.
                    throw new IllegalArgumentException("运费规则文件有错误");
                }
            }
            reader.close();

            for (Map.Entry<Integer, ParcelPriceRule> entry : parcelPriceRuleMap.entrySet()) {
                Integer clientGrade = entry.getKey();
                ParcelPriceRule parcelPriceRule = entry.getValue();
                // A grade this load adds always receives a bean right after its entry is made, so
                // size() - 1 is a valid index for it.
                ParcelPriceRuleBean priceRuleBean = parcelPriceRule.getRules().get(parcelPriceRule.getRules().size() - 1);
                lastRuleBeanMap.put(clientGrade, priceRuleBean);

                // added_weight lines for grades without five-field rules are never attached.
                AddedWeightPriceRuleBean addedWeightPriceRuleBean =  clientGradeAddedParcelPriceRuleMap.get(clientGrade);
                if(addedWeightPriceRuleBean!=null){
                    parcelPriceRule.setAddedWeightRule(addedWeightPriceRuleBean);
                }else{
                    // The defaults are 1500 in-province and 2000 out-of-province.
                    addedWeightPriceRuleBean = new AddedWeightPriceRuleBean();
                    addedWeightPriceRuleBean.setInProvincePrice(RateConstants.DEFAULT_IN_PROVINCE_ADDED_PRICE);
                    addedWeightPriceRuleBean.setOutProvincePrice(RateConstants.DEFAULT_OUT_PROVINCE_ADDED_PRICE);
                    parcelPriceRule.setAddedWeightRule(addedWeightPriceRuleBean);
                }

            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

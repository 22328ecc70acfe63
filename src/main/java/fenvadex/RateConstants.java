package fenvadex;

/**
 * 小件计费规则常量
 */
public interface RateConstants {
    /**
     * 重量上限 5000g 5kg
     */
    int WEIGHT_LIMIT = 5000;
    /**
     * 判断重量超出免费计算规则的首重价格 -- 同省 15R
     */
    int DEFAULT_IN_PROVINCE_ADDED_PRICE = 1500;
    /**
     * 判断重量超出免费计算规则的首重价格 -- 异省 20R
     */
    int DEFAULT_OUT_PROVINCE_ADDED_PRICE = 2000;

    /**
     * RU用户
     */
    String RU_USER_KEY = "ps_ru_user";
    /**
     * WRS耗材
     */
    String WRS_MATERIAL_KEY = "ps_wrs_material";
    /**
     * 0808耗材
     */
    String WRS_0808_KEY = "ps_wrs_0808";
    /**
     * 门店市场部耗材
     */
    String STORE_MARKET_MATERIAL_KEY = "ps_store_market_material";
    /**
     * 泰国EMS代理人
     */
    String AGENT_THAILAND_EMS_KEY = "ps_agent_thailand_ems";
    /**
     * 全部使用门店定价
     */
    String FORCE_STORE_PRICE_KEY = "ps_force_store_price";
    /**
     * KA计费触达范围设置
     */
    String KA_DISCOUNT_LIMIT_KEY = "ps_ka_discount_limit";
    /**
     * RU计费触达范围设置
     */
    String RU_DISCOUNT_LIMIT_KEY = "ps_ru_discount_limit";
    /**
     * KA EU模式
     */
    String KA_EU_KEY = "ps_ka_eu";
    /**
     * KA RE模式
     */
    String KA_RE_KEY = "ps_ka_re";

    //=================================公共部分==========================================//
    /**
     * 无限制
     */
    Integer NO_LIMIT = 999;
    /**
     * 0
     */
    Integer ZERO = 0;
    /**
     * 1
     */
    Integer ONE = 1;
    /**
     * 默认客户等级(无限制)
     */
    Integer DEFAULT_CLIENT_GRADE = RateConstants.NO_LIMIT;
    /**
     * 44
     */
    Integer RATE_44 = 44;
    /**
     * 99
     */
    Integer RATE_99 = 99;
    /**
     * 100
     */
    Integer RATE_100 = 100;
    /**
     * 默认快递费包裹数量
     */
    Integer DEFAULT_PARCEL_AMOUNT = RateConstants.ONE;
    /**
     * 2
     */
    Integer TWO = 2;
    /**
     * 默认折扣率(无折扣)
     */
    Integer DEFAULT_DISCOUNT_RATE = RateConstants.ZERO;
    /**
     * 默认COD代收货款
     */
    Integer DEFAULT_COD_AMOUNT = RateConstants.DEFAULT_PARCEL_AMOUNT;
    /**
     * 默认COD代收结算方式
     */
    Integer DEFAULT_COD_SETTLEMENT = RateConstants.DEFAULT_COD_AMOUNT;
    /**
     * 默认COD手续费比例
     */
    Integer DEFAULT_COD_POUNDAGE_RATE = RateConstants.TWO;
    /**
     * 10
     */
    Integer TEN = 10;
    /**
     * 默认COD统一金额
     */
    Integer DEFAULT_COD_UNIFORM_AMOUNT = RateConstants.RATE_100;

    /**
     * 1000
     */
    Integer THOUSAND = 1000;
    /**
     * 10000
     */
    Integer TEN_THOUSAND = 10000;

    /**
     * 默认重量状态码
     */
    Integer DEFAULT_WEIGHT_CODE = RateConstants.DEFAULT_COD_SETTLEMENT;
    /**
     * 默认耗材费状态码
     */
    Integer DEFAULT_MATERIAL_CODE = RateConstants.DEFAULT_COD_POUNDAGE_RATE;
    /**
     * 默认快递费状态码
     */
    Integer DEFAULT_PARCEL_CODE = RateConstants.DEFAULT_WEIGHT_CODE;
    /**
     * 默认超远地区费状态码
     */
    Integer DEFAULT_UPCOUNTRY_CODE = RateConstants.DEFAULT_MATERIAL_CODE;
    /**
     * 3
     */
    Integer THREE = 3;
    /**
     * 4
     */
    Integer FOUR = 4;
    /**
     * 5
     */
    Integer FIVE = 5;
    /**
     * 6
     */
    Integer SIX = 6;
    /**
     * 7
     */
    Integer SEVEN = 7;
    /**
     * 8
     */
    Integer EIGHT = 8;
}

/*
 * Groups backend gateway base addresses into four environment sets, SIT, PRE, XZPRE and PRD, plus
 * bare host names for the passport service and the main domain. Each set offers the same seven
 * keys (AN_QUAN, CALLBACK_URL, MY_API, PASSPORT, REGISTER, SH_REPORT, VOICE), so code can pick one
 * set by environment and keep the same key. Non-empty service addresses end in a slash so relative
 * request paths can be appended.
 */
package com.mivaro.aiheadsethm.commonlib.config;

/**
 * Constants only; nothing here chooses an environment.
 */
public class DomainConstant {
    // sit环境接口网关地址
    public static final String AN_QUAN_SIT = "https://aqsit.shop-test.example/";
    /**
     * The callback address is identical in all four sets, so switching environment never changes
     * it.
     */
    public static final String CALLBACK_URL_SIT = "https://smarthome.shop.example/";
    public static final String MY_API_SIT = "https://mysit.shop-test.example/";
    public static final String PASSPORT_SIT = "https://passportsit.shop-test.example/";
    public static final String REGISTER_SIT = "https://regsit.shop-test.example/";
    /**
     * Unlike the others, the report address already carries a path; callers append only the final
     * segment.
     */
    public static final String SH_REPORT_SIT = "https://shreportsit.shop.example/shreport-web/shvoice/";
    public static final String VOICE_SIT = "https://shvoicesit.shop-test.example/";

    // sit环境接口网关地址所在主域名
    public static final String PASSPORT_SIT_DOMAIN = "passportsit.shop-test.example";

    // pre环境接口网关地址所在主域名
    public static final String PASSPORT_PRE_DOMAIN = "passportprexg.shop-test.example";

    //xzpre环境祥云接口多元化使用的域名
    public static final String PASSPORT_XZPRE_DOMAIN = "passportpre.shop-test.example";

    // sit/pre环境接口网关地址所在主域名
    public static final String SUNING_SIT_DOMAIN = "shop-test.example";

    // prd域名
    public static final String SUNING_PRD_DOMAIN = "shop.example";

    // pre域名
    public static final String SUNING_PRE_DOMAIN = "shop-test.example";

    // 祥云联调环境域名
    public static final String SUNING_XZPRE_DOMAIN = "shop-test.example";

    // pre环境接口网关地址
    public static final String AN_QUAN_PRE = "https://aqprexg.shop-test.example/";
    /**
     * Same callback address as every other environment.
     */
    public static final String CALLBACK_URL_PRE = "https://smarthome.shop.example/";
    public static final String MY_API_PRE = "https://myprexg.shop-test.example/";
    public static final String PASSPORT_PRE = "https://passportprexg.shop-test.example/";
    public static final String REGISTER_PRE = "https://regprexg.shop-test.example/";
    public static final String SH_REPORT_PRE = "https://shreportpre2.shop-test.example/shreport-web/shvoice/";
    /**
     * The PRE set uses its own hosts, distinct from the XZPRE hosts below.
     */
    public static final String VOICE_PRE = "https://shvoiceprexg.shop-test.example/";

    //祥云联调环境接口网关地址
    public static final String AN_QUAN_XZPRE = "https://aqpre.shop-test.example/";
    public static final String CALLBACK_URL_XZPRE = "https://smarthome.shop.example/";
    public static final String MY_API_XZPRE = "https://mypre.shop-test.example/";
    public static final String PASSPORT_XZPRE = "https://passportpre.shop-test.example/";
    public static final String SH_REPORT_XZPRE = "";
    public static final String REGISTER_XZPRE = "https://regpre.shop-test.example/";
    public static final String VOICE_XZPRE = "https://shvoicepre.shop-test.example/";

    // 正式环境接口网关地址
    public static final String AN_QUAN_PRD = "https://aq.shop.example/";
    /**
     * The callback address is shared with the test sets.
     */
    public static final String CALLBACK_URL_PRD = "https://smarthome.shop.example/";
    public static final String MY_API_PRD = "https://myapi.shop.example/";
    public static final String PASSPORT_PRD = "https://passport.shop.example/";
    public static final String REGISTER_PRD = "https://reg.shop.example/";
    public static final String SH_REPORT_PRD = "https://shreport.shop.example/shreport-web/shvoice/";
    /**
     * Production voice gateway, paired with the PRD value of Env.
     */
    public static final String VOICE_PRD = "https://shvoice.shop.example/";
}

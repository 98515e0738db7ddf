/*
 * Keeps the app's settings as text in memory, each under a string key. initMarketDefaults first
 * records which market-list keys must lose their line breaks, then fills a HashMap with one
 * ConfigItem per key from the hard-coded defaults below. getConfigValue and getTimeout read those
 * items back: the first returns the stored text, with carriage returns and line feeds removed for
 * the five recorded market keys; the second trims and parses the text as an int and multiplies it
 * by 1000 for six interval keys. Both readers need initMarketDefaults to have run first, because
 * the constructor leaves the map empty. A key put more than once in the table keeps only its last
 * value.
 */
package com.wellebex.app.config;

import android.content.Context;

import com.wellebex.app.screen.IntParser;
import com.wellebex.app.setting.ConfigItem;

import java.util.HashMap;

/**
 * Each instance owns its own pair of maps, so two stores filled separately do not share entries.
 * Only the two key-name strings at the bottom are static and shared by every instance.
 */
public final class ConfigStore {
    @SuppressWarnings("unused")
	private Context context;
    private boolean paramConfigUpdate;
    /**
     * The setting table, keyed by the same name each ConfigItem is built with. As a HashMap it
     * holds one entry per key, so a later put for a key throws away the earlier item. It stays
     * empty until initMarketDefaults runs. HashMap is not synchronized, and nothing here guards a
     * fill that overlaps reads from another thread.
     */
    private HashMap<String, ConfigItem> configs = new HashMap<String, ConfigItem>();
    private int revision = 0;
    /**
     * Used only as a set of key names: initMarketDefaults stores an empty string as every value,
     * and getConfigValue checks only containsKey. Keys listed here lose CR and LF when read; all
     * other keys keep their text unchanged.
     */
    private HashMap<String, String> multiLineKeys = new HashMap<String, String>();

    /**
     * Stores the context and nothing else. No defaults are loaded here, so until
     * initMarketDefaults is called, getConfigValue returns null for every key and getTimeout
     * throws a NullPointerException.
     */
    public ConfigStore(Context context) {
        this.context = context;
    }

    public final boolean isParamConfigUpdate() {
        return paramConfigUpdate;
    }

    /**
     * 初始化参数时，登记需去掉换行的市场参数并写入默认值
     */
    public final void initMarketDefaults() {
        // These five names match five market-list items that initConfigs stores, each a long list
        // of comma-separated pairs. None of the default texts contains CR or LF, so for the
        // defaults the strip changes nothing. It only matters for an item whose stored text has
        // line breaks inside it.
        multiLineKeys.put("sort_market", "");
        multiLineKeys.put("hk_market", "");
        multiLineKeys.put("futures_market", "");
        multiLineKeys.put("dde_market_type", "");
        multiLineKeys.put("block_market_type", "");

        // The set is read only at lookup time, so it does not matter that registration comes
        // before the defaults are loaded; both steps only have to finish before the first read.
        // Calling this method again puts every default once more, replacing each stored ConfigItem
        // with a new one, and re-puts the same five set keys with no effect.
        initConfigs();
    }

    /**
     * Loads the defaults in source order, and for a repeated key the last put wins.
     * is_show_bond_pledge_repo is put as empty, then "1", then empty again, so it ends empty.
     * counter_type is put twice with "2", the second time with a flag of 0 instead of 1.
     * en_invest_term and en_invest_kind start empty and are later replaced by pipe-separated
     * option lists. mystock_up_down_type goes from "1" to "2".
     */
    private void initConfigs() {
        // Every entry is built as ConfigItem(key, default text, flag), with the map key repeated
        // as the item's own name so the two always match. Across this table the flag is always 0
        // or 1; this class passes it on but never reads it.
        configs.put("hk_site_un", new ConfigItem("hk_site_un", "", 1));
        configs.put("hk_site_un_real", new ConfigItem("hk_site_un_real", "", 1));
        configs.put("site_lanberel", new ConfigItem("site_lanberel", "", 1));
        configs.put("site_h5", new ConfigItem("site_h5", "", 1));
        configs.put("site_h5_level2", new ConfigItem("site_h5_level2", "", 1));

        //第三套参数
        configs.put("trade_hk_secu_logininput", new ConfigItem("trade_hk_secu_logininput", "", 1));
        configs.put("trade_route_info", new ConfigItem("trade_route_info", "", 1));
        configs.put("app_key_real", new ConfigItem("app_key_real", "", 1));
        configs.put("app_secret_real", new ConfigItem("app_secret_real", "", 1));
        configs.put("app_key", new ConfigItem("app_key", "", 1));
        configs.put("app_secret", new ConfigItem("app_secret", "", 1));
        // Numbers and booleans are stored as strings too, such as "0" here and "false" on the next
        // line. getConfigValue hands them back as text; only getTimeout turns a value into an int.
        configs.put("color_type", new ConfigItem("color_type", "0", 1));
        configs.put("is_support_sz_sh_connect", new ConfigItem("is_support_sz_sh_connect", "false", 1));
        configs.put("is_support_hkindex", new ConfigItem("is_support_hkindex", "false", 1));
        configs.put("hk_info_tabs", new ConfigItem("hk_info_tabs", "", 1));
        configs.put("channel", new ConfigItem("channel", "", 1));
        configs.put("branchCode", new ConfigItem("branchCode", "", 1));
        configs.put("ossClientId", new ConfigItem("ossClientId", "", 1));
        configs.put("ossClientSecret", new ConfigItem("ossClientSecret", "", 1));
        configs.put("trade_suigu_help_info", new ConfigItem("trade_suigu_help_info", "", 1));

        //ssl错误时是否弹框
        configs.put("ssl_error_is_show_dialog", new ConfigItem("ssl_error_is_show_dialog", "true", 1));
        //当前券商支持的交易类型
        configs.put("entrust_types", new ConfigItem("entrust_types", "", 1));
        //CDR披露书
        configs.put("protocol_cdr", new ConfigItem("protocol_cdr", "尊敬的投资者：<br/>CDR股票的风险揭示,风险揭示,风险揭示。", 1));
        //EIS披露书
        configs.put("protocol_eis", new ConfigItem("protocol_eis", "尊敬的投资者：<br/>创新企业股票的风险揭示,风险揭示,风险揭示。", 1));
        //深圳CDR开通渠道配置
        configs.put("cdr_auth_open_channel", new ConfigItem("cdr_auth_open_channel", "0", 1));
        //是否启动模拟器检查
        configs.put("check_emulator", new ConfigItem("check_emulator", "false", 0));
        // 支持的支付类型
        configs.put("support_payment", new ConfigItem("support_payment", "", 0));
        // 过滤O2O的OTC开户产品代码
        configs.put("otc_tano_filter", new ConfigItem("otc_tano_filter", "CB9,OCZZ", 0));
        // 基金开户地址
        configs.put("fund_open_account_addr", new ConfigItem("fund_open_account_addr", "", 0));
        // OTC开户功能地址
        configs.put("otc_open_account_addr", new ConfigItem("otc_open_account_addr", "", 0));
        // OTC产品信息地址
        configs.put("otc_prodinfo_address", new ConfigItem("otc_prodinfo_address", "https://e.securities-one.example/prodinfo/7_[code].html",
                0));
        // OTC风险提示地址
        configs.put("otc_riskwarning_address", new ConfigItem("otc_riskwarning_address",
                "https://e.securities-one.example/riskwarning/7_[code].html", 0));
        // 开通新三板适当性匹配风险声明
        configs.put("appropriate_investor_confirm", new ConfigItem("appropriate_investor_confirm", "", 1));
        // 无需电子合同签署的托管方
        configs.put("no_econtract_ta", new ConfigItem("no_econtract_ta", "3K", 0));
        // 投资者风险承受能力
        configs.put("client_risk_level", new ConfigItem("client_risk_level", "", 0));
        // 基金的风险承受能力
        configs.put("client_fund_risklevel", new ConfigItem("client_fund_risklevel", "", 0));
        // 手机记住快速取现签约银行卡
        configs.put("cash_fastwithdraw_bank", new ConfigItem("cash_fastwithdraw_bank", null, 0));
        // 购买风险匹配意见及相关投资者声明
        configs.put("risk_evaluate_notice", new ConfigItem("risk_evaluate_notice", "", 0));
        // OTC适当性基金风险提示信息
        configs.put("otc_appropriateness_fund_risk_tip", new ConfigItem("otc_appropriateness_fund_risk_tip", "", 0));
        // 适当性原则-投资风险警告函
        configs.put("appropriateness_principle_risk_announcement", new ConfigItem("appropriateness_principle_risk_announcement", "", 1));
        // 适当性基金风险提示信息
        configs.put("appropriateness_fund_risk_tip", new ConfigItem("appropriateness_fund_risk_tip", "", 0));
        // 职业和证券交易经验
        configs.put("userInfoProfession_type", new ConfigItem("userInfoProfession_type", "", 0));
        // 文化程度
        configs.put("userInfoEduRecord_type", new ConfigItem("userInfoEduRecord_type", "", 0));
        // 不良诚信记录
        configs.put("userInfo_bad_record_type", new ConfigItem("userInfo_bad_record_type", "", 0));
        // 风险揭示声明
        configs.put("otc_risk_protocol_content", new ConfigItem("otc_risk_protocol_content", "", 0));
        // 购买基金投资者确认信息（适当性原则）
        configs.put("appropriateness_principle_fund_info", new ConfigItem("appropriateness_principle_fund_info", "", 0));
        // 新三板协助号码拨打
        configs.put("new_third_help_message", new ConfigItem("new_third_help_message", "", 1));
        // 银证转账分页查询
        configs.put("cash_fund_code", new ConfigItem("cash_fund_code", "", 0));
        // 执行证券代码即本地搜索和智谷67接口搜索
        configs.put("is_use_669_search_codeInfo", new ConfigItem("is_use_669_search_codeInfo", "false", 0));
        configs.put("credit_service_protocol", new ConfigItem("credit_service_protocol", "0", 0));
        // 显示质押
        configs.put("is_show_bond_pledge_repo", new ConfigItem("is_show_bond_pledge_repo", "", 0));
        // Ipo查询日期段（单位为月）
        configs.put("ipo_luckly_query_date_interval", new ConfigItem("ipo_luckly_query_date_interval", "1", 1));
        // These three entries all default to "0", but their flags differ (0, 0, then 1), so the
        // flag cannot be inferred from where an entry sits in the table.
        configs.put("show_collection_btn", new ConfigItem("show_collection_btn", "0", 0));
        configs.put("trade_high_risk_product", new ConfigItem("trade_high_risk_product", "0", 0));
        configs.put("is_cancel_sms_verification_code", new ConfigItem("is_cancel_sms_verification_code", "0", 1));
        configs.put("invest_kind_dingdian", new ConfigItem("invest_kind_dingdian", "", 0));
        configs.put("invest_term_dingdian", new ConfigItem("invest_term_dingdian", "", 0));
        configs.put("invest_deficit_dingdian", new ConfigItem("invest_deficit_dingdian", "", 0));
        // The key comes from a public static field declared at the end of the class. Static
        // initializers run when the class loads, before any instance method, so the field already
        // holds its string here. The field is not final, so reassigning it before initConfigs runs
        // would change which key this default is stored under.
        configs.put(ConfigStore.keyShowQuoteHgtSection, new ConfigItem(ConfigStore.keyShowQuoteHgtSection, "0", 0));
        configs.put("is_elig_auto_test", new ConfigItem("is_elig_auto_test", "", 1));
        configs.put("appropriateness_principle_inform_confirm", new ConfigItem("appropriateness_principle_inform_confirm", "", 1));
        configs.put("appropriateness_principle_waring_confirm", new ConfigItem("appropriateness_principle_waring_confirm", "", 1));
        // Stored empty here, but the same key is put again further down with "name=demo|time=10"
        // and the same flag of 1. Once initConfigs finishes, the map holds that later text, and
        // getConfigValue never returns this empty value.
        configs.put("eligbility_protocol_company_and_freezetime",
                new ConfigItem("eligbility_protocol_company_and_freezetime", "", 1));
        configs.put("appropriateness_principle_result_confirm", new ConfigItem("appropriateness_principle_result_confirm", "", 1));
        // Both this entry and en_invest_kind on the next line are put again further down, with
        // flag 0 and pipe-separated "n=label" option lists. Those later items replace these empty
        // ones, so the lists are what callers read.
        configs.put("en_invest_term", new ConfigItem("en_invest_term", "", 0));
        configs.put("en_invest_kind", new ConfigItem("en_invest_kind", "", 0));
        //同盾SDK与SVR端控制
        configs.put("talkigdata_enable", new ConfigItem("talkigdata_enable", "0", 0));
        //生物识别信息的配置
        configs.put("is_elig_check_inside", new ConfigItem("is_elig_check_inside", "0", 0));
        // Stores the word "false", while the next entry uses "1" and is_elig_check_inside uses
        // "0". These switches mix word and digit forms, so a caller has to compare against the
        // form its own key uses.
        configs.put("is_elig_phone_check", new ConfigItem("is_elig_phone_check", "false", 0));
        configs.put("is_elig_check", new ConfigItem("is_elig_check", "1", 1));
        //是否显示债券质押回购
        configs.put("is_show_bond_pledge_repo", new ConfigItem("is_show_bond_pledge_repo", "1", 0));
        //是否支持港美五六档
        configs.put("is_support_hk_multi_level", new ConfigItem("is_support_hk_multi_level", "false", 0));
        //二次登陆地址排序配置
        configs.put("add_site_order", new ConfigItem("add_site_order", "", 0));
        /* 保证金风险监控指标 */
        configs.put("margin_risk_analysis_indicator", new ConfigItem("margin_risk_analysis_indicator", "", 0));
        /* 环境地址选择 */
        configs.put("hs_web_environment_index", new ConfigItem("hs_web_environment_index", "0", 0));
        /* 港股F10相关资讯地址 */
        configs.put("f10_source_url_hk", new ConfigItem("f10_source_url_hk", "", 0));
        /* 首页今日盈亏数值是否显示 */
        configs.put("today_profit_loss_value_visibility", new ConfigItem("today_profit_loss_value_visibility", "false", 1));
        /* 新股申购提醒模板 */
        configs.put("newstock_subscribe_remind_content", new ConfigItem("newstock_subscribe_remind_content", "", 1));
        /* 中签提醒模板 */
        configs.put("newstock_luckynum_remind_content", new ConfigItem("newstock_luckynum_remind_content", "", 1));

        /**
         * 控制新的三板交易模块 counter_type：1表示使用上交所的通道；2表示使用深交所的通道
         */
        configs.put("counter_type", new ConfigItem("counter_type", "2", 1));
        /**
         * 计价方式0：有效竞价；1：最优五档即时成交剩余转限价；2：最优五档即时成交剩余撤销；3：对手方最优价格委托；4：本方最优价格委托；5：最优五档即时成交剩余撤销
         */
        configs.put("trade_newthridmarket_fix_limit_price_quote_type", new ConfigItem("trade_newthridmarket_fix_limit_price_quote_type", "", 1));
        /**
         * 期权持仓支持3种平仓方式，0=使用平仓窗口平仓 1=使用买入卖出平仓 2=只支持买入卖出 3=都支持
         */
        configs.put("option_hold_detail_pingcang", new ConfigItem("option_hold_detail_pingcang", "1", 0));

        configs.put("structured_fund_warning_message", new ConfigItem("structured_fund_warning_message", "", 0));

        //支持DNS容灾配置
        configs.put("site_use_load_balance_protocol", new ConfigItem("site_use_load_balance_protocol", "false", 0));
        //支持DNS容灾，0局域网地址 1公网地址
        configs.put("balance_address_type", new ConfigItem("balance_address_type", "1", 0));
        configs.put("version", new ConfigItem("version", "0", 0));
        /** 首页影响后台通用指数字段 */
        configs.put("home_info_no", new ConfigItem("home_info_no", "我的自选-8,众家论市-4050,全球股指-4060", 0));
        // A null default, as here and in several url_* and *_str entries below, makes
        // getConfigValue return null rather than text. The same null makes getTimeout throw a
        // NullPointerException when it calls trim, so callers of either method must allow for it.
        configs.put("marquee", new ConfigItem("marquee", null, 0));
        // A single string of comma-separated groups. Each group is a digit, a colon, then items
        // joined by hyphens. This class stores and returns the string whole and never splits it.
        configs.put("keyboard_futures", new ConfigItem("keyboard_futures",
                "0:A-B-M-Y-C-L-P-V-J,1:SR-TA-CF-WS-WT-ER-RO-ME,2:CU-AL-ZN-RU-FU-AU-RB-WR-PB,3:IF",
                0));
        configs.put("zhigu_server", new ConfigItem("zhigu_server", "", 0));
        configs.put("url_trade_function_config", new ConfigItem("url_trade_function_config", null, 0));
        configs.put("splash_image_file", new ConfigItem("splash_image_file", null, 0));
        configs.put("url_client_info_config", new ConfigItem("url_client_info_config", null, 0));
        configs.put("url_quote_moreitem_config", new ConfigItem("url_quote_moreitem_config", null, 0));
        configs.put("url_service_str", new ConfigItem("url_service_str", null, 0));
        configs.put("trade_config_str", new ConfigItem("trade_config_str", null, 0));
        configs.put("quote_config_str", new ConfigItem("quote_config_str", null, 0));
        // Comma-separated label-code pairs shaped like the market lists. This key is not in
        // multiLineKeys, though, so any line breaks in its value are returned exactly as stored.
        configs.put("xnrealtime_market_type", new ConfigItem("xnrealtime_market_type", "金点子提醒-200101,金点子优选-200105", 0));
        configs.put("xninfo_market_type", new ConfigItem("xninfo_market_type", "金点子咨询-2001,营业部金点子-2002,西南研究-2003", 0));
        configs.put("xnhome_info_no", new ConfigItem("xnhome_info_no", "2001-200101,2001-200105", 0));
        configs.put("info_data_mode", new ConfigItem("info_data_mode", "1", 0));
        configs.put("trade_login_show_security_info", new ConfigItem("trade_login_show_security_info", "false", 0));

        // 升级
        configs.put("version_client", new ConfigItem("version_client", "1.0.0", 0));
        // Stored as text with four dot-separated parts, while version_client above has three. No
        // version comparison takes place in this class.
        configs.put("c_update_sug_ver", new ConfigItem("c_update_sug_ver", "1.0.0.0", 0));
        // The default is null, so getConfigValue returns null for this key.
        configs.put("c_update_force_ver", new ConfigItem("c_update_force_ver", null, 0));
        configs.put("c_update_url", new ConfigItem("c_update_url", "http://www.app-portal.example/client/tzyj5.0.apk", 0));
        configs.put("c_update_str", new ConfigItem("c_update_str", "有版本更新", 0));
        // One of the six keys getTimeout scales: the text "15" is trimmed, parsed and multiplied
        // by 1000, so a parsed 15 becomes 15000.
        configs.put("network_timeout", new ConfigItem("network_timeout", "15", 0));
        // A package name and a download address in one string, joined by a hyphen. The value is
        // returned whole, so any splitting is left to whoever reads it.
        configs.put("pdf_reader_apk",
                new ConfigItem("pdf_reader_apk", "com.adobe.reader-http://wap.shouji.com.cn/wap/wdown/softversion?id=63085", 0));
        // site
        configs.put("version_site", new ConfigItem("version_site", "0", 0));
        configs.put("site_cm", new ConfigItem("site_cm", "", 0));
        configs.put("site_ct", new ConfigItem("site_ct", "", 0));
        configs.put("site_un", new ConfigItem("site_un", "", 0));
        configs.put("site_random_count", new ConfigItem("site_random_count", "0", 0));
        configs.put("sale_department_available", new ConfigItem("sale_department_available", "true", 0));
        configs.put("homeaffiche", new ConfigItem("homeaffiche", "2013-08-16,N,11,http://www.baidu.com", 0));
        configs.put("homeaffiche_ex", new ConfigItem("homeaffiche_ex", "", 0));
        configs.put("homeaffiche_ex_new", new ConfigItem("homeaffiche_ex_new", "", 0));
        configs.put("risk_alert_url", new ConfigItem("risk_alert_url", "http://www.broker-risk.example/xsd-web/fxts.html", 0));
        // Repeats the sale_department_available entry from a few lines above, with the same text
        // and flag. The map keeps only this new item, so the readable value is the same as after
        // the first put.
        configs.put("sale_department_available", new ConfigItem("sale_department_available", "true", 0));
        configs.put("show_mystock_info", new ConfigItem("show_mystock_info", "true", 0));
        configs.put("custumer_type_flag", new ConfigItem("custumer_type_flag", "0", 0));
        configs.put("desktop_function", new ConfigItem("desktop_function", "", 0));
        configs.put("source_of_information", new ConfigItem("source_of_information", "true", 0));
        configs.put("show_shengutong_quote", new ConfigItem("show_shengutong_quote", "0,1", 0));
        configs.put("show_all_hkcode", new ConfigItem("show_all_hkcode", "0", 0));
        configs.put("home_model", new ConfigItem("home_model", null, 0));
        configs.put("stock_model", new ConfigItem("stock_model", null, 0));
        // A comma-separated list of hyphen-joined number-code pairs, the same shape as
        // page_indexs, zz_indexs, sz_indexs and home_indexs. None of these keys is in
        // multiLineKeys, so their line breaks are not stripped.
        configs.put("composite_index", new ConfigItem("composite_index", "4352-1A0001,4608-2A01", 0));
        configs.put("quote_limit_tick_type", new ConfigItem("quote_limit_tick_type", "1", 0));
        configs.put("bottom_menu_function", new ConfigItem("bottom_menu_function", "", 0));
        configs.put(
                "about",
                new ConfigItem(
                        "about",
                        "本产品由示例科技有限公司提供技术支持和客服热线。欢迎使用者访问本网站：www.vendor.example，并提出产品的改进建议，以及获取本产品的最新信息及其他产品信息.",
                        0));
        // The longest index list, with 26 comma-separated entries. It contains every entry of
        // sz_indexs and both entries of composite_index, but each list is a separate item, so
        // editing one leaves the others unchanged.
        configs.put(
                "page_indexs",
                new ConfigItem(
                        "page_indexs",
                        "4352-1B0010,4352-1B0016,4352-1B0009,4352-1A0001,4608-2A01,4352-1B0012,4352-1B0011,4352-1B0013,4352-1A0002,4608-2C01,4352-1A0003,4608-399006,4608-2C02,4608-2C03,4352-1B0300,4352-1B0007,4608-399004,4352-1B0905,4608-399009,4608-399010,4608-399344,4608-399011,4608-399628,4608-399630,4608-399629,4608-399631",
                        0));
        configs.put(
                "zz_indexs",
                new ConfigItem("zz_indexs",
                        "4352-1B0300,4352-1B0903,4352-1B0905,4352-1B0906,4352-1B0914,4352-1B0902,4352-1B0922", 0));
        configs.put("sz_indexs", new ConfigItem("sz_indexs",
                "4352-1B0010,4352-1B0016,4352-1B0009,4352-1A0001,4352-1B0012,4352-1B0011,4352-1B0013", 0));
        configs.put("reg_help", new ConfigItem("reg_help", "获取验证码后,您将收到一条包含验证码的短信,该信息免费.", 0));
        // Same text as reg_help on the line above, but stored as a separate item under its own
        // key, so changing one value leaves the other as it was.
        configs.put("reg_help_sms", new ConfigItem("reg_help_sms", "获取验证码后,您将收到一条包含验证码的短信,该信息免费.", 0));
        configs.put("reg_help_onekey", new ConfigItem("reg_help_onekey", "", 0));
        configs.put("reg_recommend", new ConfigItem("reg_recommend", "true", 0));
        // Three comma-separated entries, each made of three colon-separated fields. getConfigValue
        // returns the whole string without splitting it.
        configs.put("reg_no", new ConfigItem("reg_no", "1:10086:11,2:10010:11,3:10000:11", 0));
        configs.put("reg_support", new ConfigItem("reg_support", "2", 0));
        configs.put("cert_verify_error_no", new ConfigItem("cert_verify_error_no", "20215008", 0));
        configs.put("reg_support_with_title", new ConfigItem("reg_support_with_title", null, 0));
        configs.put("reg_protect_time", new ConfigItem("reg_protect_time", "0", 0));
        configs.put("sercices_telephone", new ConfigItem("sercices_telephone", "0571-55501234", 0));
        configs.put("serveices_help", new ConfigItem("serveices_help",
                "欢迎拨打客服，选择以下客服热线我们将帮您拨打至客服中心，若拨打无法成功，请您手动拨打该热线，感谢您的合作！", 0));
        configs.put("copy_right", new ConfigItem("copy_right", "示例科技有限公司", 0));
        // The text contains tabs and blank-line breaks, and they are returned intact because
        // disclaimer is not in multiLineKeys. Only the five registered market keys lose their CR
        // and LF.
        configs.put(
                "disclaimer",
                new ConfigItem(
                        "disclaimer",
                        "\t\t\t本着对投资者负责的态度，本软件在此郑重提醒投资者，本软件是指用户通过无线互联网络，用手机等无线终端进行行情浏览，自行下达交易指令、获取成交结果及其他相关资讯的一种服务方式。\n\n\t\t\t投资者在得到服务的同时存在着以下风险：由于无线通信网、互联网上存在被恶意攻击、感染病毒的可能性，无线通信网、互联网服务器可能会出现故障及其他不可预测因素，交易指令可能会出现中断、停顿、延迟、数据错误等情况；行情信息及其他信息可能会出现错误或者延迟；手机内证券的交易、资讯信息及相关信息可以能被他人获知，投资者必须谨慎。",
                        0));
        configs.put("perfect_user_info", new ConfigItem("perfect_user_info", "false", 0));
        // Not one of getTimeout's six interval keys, so getTimeout leaves the multiplier at 1 and
        // returns the parsed value as is: 20 for this default.
        configs.put("list_size", new ConfigItem("list_size", "20", 0));
        configs.put("is_forbidden_reg", new ConfigItem("is_forbidden_reg", "false", 0));
        // Also outside getTimeout's list, so that method returns 30 here. The same text stored
        // under network_timeout would come back as 30000.
        configs.put("splash_out_time", new ConfigItem("splash_out_time", "30", 0));
        // In getTimeout's list: the default "5" is multiplied by 1000, giving 5000.
        configs.put("refresh_time", new ConfigItem("refresh_time", "5", 0));
        configs.put("advertisement", new ConfigItem("advertisement", "2,http://www.app-portal.example,投资赢家", 0));
        // The same three kinds of fields as advertisement above, but separated by semicolons
        // instead of commas. Nothing in this class converts between the two separators.
        configs.put("financial_products", new ConfigItem("financial_products",
                "2;http://www.vendor.example/index.aspx;投资赢家", 0));
        configs.put("my_stock_financial_products", new ConfigItem("my_stock_financial_products", "", 0));
        configs.put("trade_home_advertisement_product", new ConfigItem("trade_home_advertisement_product", "", 0));
        configs.put("desktop_weburl", new ConfigItem("desktop_weburl", "http://wap.qq.com", 0));
        // Six hex digits with no leading "#". The value is kept as text and never parsed in this
        // class.
        configs.put("splash_text_color", new ConfigItem("splash_text_color", "ffffff", 0));
        configs.put("home_index_show_mode", new ConfigItem("home_index_show_mode", "0", 0));
        configs.put("platfrom_full_name", new ConfigItem("platfrom_full_name", null, 0));
        configs.put("info_attachments_download_adds",
                new ConfigItem("info_attachments_download_adds",
                        "http://203.0.113.10/front/info/getInfoAtattchContent.action", 0));
        configs.put("encrypt_for_tel", new ConfigItem("encrypt_for_tel", "0", 0));
        configs.put("sort_option_type", new ConfigItem("sort_option_type", "0", 0));
        configs.put("credit_codes_filter", new ConfigItem("credit_codes_filter", "", 1));
        // A host and a port in one string, joined by a colon. The class stores it as given and
        // does not split or check it.
        configs.put("message_center_server", new ConfigItem("message_center_server", "203.0.113.20:7001", 0));
        configs.put("message_center_mode", new ConfigItem("message_center_mode", "1", 0));
        // Scaled by getTimeout: the default "30" becomes 30000.
        configs.put("message_center_t2heart_time", new ConfigItem("message_center_t2heart_time", "30", 0));

        // 首页大盘
        configs.put(
                "home_indexs",
                new ConfigItem("home_indexs",
                        "4352-1A0001,4608-2A01,4352-1A0002,4608-399005,4608-399006,4352-1B0300,17665-IF0001", 0));
        // 自选股
        configs.put("my_stocks", new ConfigItem("my_stocks", "4352-1A0001,4608-2A01", 1));
        // 自选股首页大盘
        configs.put("my_stock_indexs", new ConfigItem("my_stock_indexs", "4352-1A0001,4608-2A01,4608-399006", 1));
        // 首页理财
        configs.put(
                "home_balance_manage",
                new ConfigItem("home_balance_manage",
                        "4355-204001,4355-204002,4355-204003,4355-204004,4355-204007", 0));
        configs.put("is_force_obtain_device_imei", new ConfigItem("is_force_obtain_device_imei", "false", 0));
        configs.put("entrust_way_secu", new ConfigItem("entrust_way_secu", "82", 1)); // 证券委托方式
        configs.put("entrust_way_futs", new ConfigItem("entrust_way_futs", "82", 1)); // 期货委托方式
        configs.put("unified_ismiss_value", new ConfigItem("unified_ismiss_value", "true", 1)); // 统一ismiss取值
        configs.put("is_need_safety_info_margin", new ConfigItem("is_need_safety_info_margin", "false", 1)); // 是否需要安全盘
        configs.put("entrust_way_margin", new ConfigItem("entrust_way_margin", "Z", 1)); // 信用委托方式
        configs.put("entrust_way_pbox", new ConfigItem("entrust_way_pbox", "82", 1)); // pbox委托方式
        // Scaled by getTimeout: the default "10" becomes 10000.
        configs.put("network_ssl_timeout", new ConfigItem("network_ssl_timeout", "10", 1));
        // Scaled by getTimeout: the default "600" becomes 600000, the largest scaled default in
        // the table and far below the int limit.
        configs.put("trade_timeinterval", new ConfigItem("trade_timeinterval", "600", 0));
        configs.put("trade_secu_safety", new ConfigItem("trade_secu_safety", "1", 1));
        configs.put("trade_futs_safety", new ConfigItem("trade_futs_safety", "1", 1));
        configs.put("trade_margin_safety", new ConfigItem("trade_margin_safety", "1", 1));
        configs.put("trade_option_safety", new ConfigItem("trade_option_safety", "1", 1));
        // Eight comma-separated entries, each a label followed by two colon-separated fields.
        // trade_margin_logininput below repeats the first six of them, and trade_futs_logininput
        // keeps only the first.
        configs.put("trade_secu_logininput", new ConfigItem("trade_secu_logininput",
                "资金账号:1:0,客户编号:6:0,深证A股:5:2,上证A股:5:1,深证B股:5:H,上证B股:5:D,用户账号:1:0,交易帐号:1:1", 1));
        configs.put("trade_futs_logininput", new ConfigItem("trade_futs_logininput", "资金账号:1:0", 1));
        configs.put("trade_margin_logininput", new ConfigItem("trade_margin_logininput",
                "资金账号:1:0,客户编号:6:0,深证A股:5:2,上证A股:5:1,深证B股:5:H,上证B股:5:D", 1));
        configs.put("trade_secu_centertrade", new ConfigItem("trade_secu_centertrade", "true", 1));
        configs.put("trade_futs_centertrade", new ConfigItem("trade_futs_centertrade", "true", 1));
        configs.put("trade_margin_centertrade", new ConfigItem("trade_margin_centertrade", "true", 1));
        // 电子合同签署
        configs.put("trade_electronic_contract", new ConfigItem("trade_electronic_contract", null, 0));
        // 银企直联资金归集
        configs.put("trade_cash_financial_contract", new ConfigItem("trade_cash_financial_contract", null, 0));
        // 需要提示做撤单的券商名称
        configs.put("econtract_cancel_prompt", new ConfigItem("econtract_cancel_prompt", "", 0));
        // 需要提示做预约签署的券商名称和提示语
        configs.put("econtract_prefund_prompt", new ConfigItem("econtract_prefund_prompt", "", 0));
        // 超高风险基金
        configs.put("fund_super_danger_prompt", new ConfigItem("fund_super_danger_prompt", "", 0));
        // 退市
        configs.put("trade_enable_delist", new ConfigItem("trade_enable_delist", "false", 0));
        configs.put("trade_forbidden_sign", new ConfigItem("trade_forbidden_sign", "", 0));
        // 基金风评地址
        configs.put("fund_riskevaluation_url",
                new ConfigItem("fund_riskevaluation_url", "https://www.securities-two.example/brokerb/jy/tzzyd/ipfxcp/login.jsp", 0));
        // 基金风评检测参数
        configs.put("fund_riskevaluation_type", new ConfigItem("fund_riskevaluation_type", "0", 0));
        configs.put("fund_dividend_flag", new ConfigItem("fund_dividend_flag", "0", 0));// 新基金分红方式是否支持修改
        // 报价回购委托模式
        configs.put("trade_bjhg_entrust_mode", new ConfigItem("trade_bjhg_entrust_mode", Integer.toString(0), 0));
        // 多交易单元
        configs.put("trade_more_seat", new ConfigItem("trade_more_seat", "false", 0));
        // 基金购买权限
        configs.put("fundrule_clientlevel", new ConfigItem("fundrule_clientlevel", "", 0));
        // 基金风险测评过期开关
        configs.put("fund_risk_never_done", new ConfigItem("fund_risk_never_done", "0", 0));
        // 报价回购历史查询时间是否显示
        configs.put("bjhg_history_query_time_show", new ConfigItem("bjhg_history_query_time_show", "false", 0));
        configs.put("bjhg_entrust_date", new ConfigItem("bjhg_entrust_date", "", 0));
        // 货币基金Menu名称
        configs.put("menu_etf_name", new ConfigItem("menu_etf_name", "货币基金", 0));
        // 预留信息
        configs.put("trade_safe_info", new ConfigItem(
                "trade_safe_info",
                "\t\t\t1. 什么是预留信息？预留信息有什么作用？\r\n" +
                        "\t\t\t 答：预留信息即您在我公司网上交易软件中预先设置的一段文字信息。当您登录我公司网上交易软件时，软件会显示该段文字信息，以确认您登录的是我公司安全的交易站点，防范不法分子利用非法站点进行网上诈骗。如果软件未显示“预留信息”或显示信息与您预留的信息不符，请与我公司全国统一客服电话95000联系。\r\n" +
                        "\t\t\t2. 如何设置预留信息？\r\n" +
                        "\t\t\t答：登录网上交易软件后，初始预留信息为空，请您点击“安全”-“设置预留信息”菜单，输入预留信息，点击“确定修改”即可。\r\n" +
                        "\t\t\t3. 如何修改预留信息？\r\n" +
                        "\t\t\t答：登录网上交易软件后，“当前预留信息”会显示你最近一次设置的预留信息，请您点击“安全”-“设置预留信息”菜单，输入预留信息，点击“确定修改”即可。", 0));
        configs.put("etc_agreement_right_tag", new ConfigItem("etc_agreement_right_tag", "e", 0));
        configs.put("etc_agreement_doc_details", new ConfigItem("etc_agreement_doc_details", "", 0));
        configs.put("fund_open_account_doc_details", new ConfigItem("fund_open_account_doc_details", "", 0));
        configs.put("terminal_way", new ConfigItem("terminal_way", null, 0));
        // Two values in one string, separated by a semicolon; the class returns them together.
        configs.put("terminal_os", new ConfigItem("terminal_os", "MA;IMEI", 0));
        configs.put("ttlc_agreement_url", new ConfigItem("ttlc_agreement_url", null, 0));
        configs.put("xyr_agreement_url", new ConfigItem("xyr_agreement_url", null, 0));
        configs.put("kyr_agreement_url", new ConfigItem("kyr_agreement_url", null, 0));
        configs.put("url_agency_business_protocol", new ConfigItem("url_agency_business_protocol", null, 0));
        configs.put("url_agency_risk", new ConfigItem("url_agency_risk", null, 0));
        configs.put("url_agency_protocol", new ConfigItem("url_agency_protocol", null, 0));
        configs.put("multibank_transfer_ishistory", new ConfigItem("multibank_transfer_ishistory", "false", 0));
        configs.put("trade_history_query_time_type", new ConfigItem("trade_history_query_time_type", "0", 0));
        configs.put("trade_open_account_url_normal", new ConfigItem("trade_open_account_url_normal", "", 0));
        configs.put("trade_open_account_url_third", new ConfigItem("trade_open_account_url_third", "", 0));
        configs.put("trade_schema_name", new ConfigItem("trade_schema_name", "", 0));
        configs.put("cash_register_protocol_content", new ConfigItem("cash_register_protocol_content", "", 0));
        configs.put("etf_available_redemption_entrust_prop",
                new ConfigItem("etf_available_redemption_entrust_prop", "N", 0));
        //ETC是否需要合同签署，1-需要，0-不需要
        configs.put("trade_etc_contract_sign_type", new ConfigItem("trade_etc_contract_sign_type", "0", 0));
        // Eight comma-separated entries, each a code and a single digit joined by a hyphen.
        configs.put("otc_service_products",
                new ConfigItem("otc_service_products",
                        "tg0002-2,tg0001-2,tg0005-2,tg0004-1,tg0003-1,tg0006-2,tg0007-2,tg0009-1", 0));
        //多银行转账是否支持一个存管户下多个证券账号,0不支持，1支持
        configs.put("trade_dbw_one_stockaccount", new ConfigItem("trade_dbw_one_stockaccount", "0", 0));
        //是否支持现金产品理财列表,0不支持，1支持
        configs.put("trade_cash_product_type", new ConfigItem("trade_cash_product_type", "0", 0));
        configs.put("trade_otc_aisle", new ConfigItem("trade_otc_aisle", "adapter", 0));
        //普通开户风险揭示书查看配置(在非风险测评的情况下弹出)
        configs.put("otc_risk_book", new ConfigItem("otc_risk_book", null, 0));
        //公告
        configs.put("information", new ConfigItem("information", null, 0));
        //投资期限
        configs.put("en_invest_term",
                new ConfigItem("en_invest_term", "1=1年内(含)|2=5年内(含)|3=5年以上或无特殊要求", 0));
        //投资品种
        configs.put("en_invest_kind",
                new ConfigItem("en_invest_kind", "1=现金、存款等货币类产品，以及债券、货币市场基金、债券基金等固定收益类产品及其衍生品|2=股票、混合型基金、偏股型基金、股票基金等权益类产品及其衍生品|3=期货等大宗商品类及其衍生品，融资融券，资产证券化类产品|4=外国货币及其衍生品，QDII，PE基金、对冲基金等混合类或另类产品|5=其他复杂或高风险金融产品",
                        0));
        //投资者风险承受能力级别名称关联关系
        configs.put("risk_level_name_relationship",
                new ConfigItem("risk_level_name_relationship",
                        "0=默认型;1=保守型;2=稳健型;3=平衡型;4=积极型;5=激进型", 0));
        configs.put("trade_default_tab_page", new ConfigItem("trade_default_tab_page", "0", 0)); // 交易默认页面
        configs.put("need_account_bind", new ConfigItem("need_account_bind", "true", 0)); // 是否需要绑定资金账号
        // Integer.toString(0) produces the text "0", so this entry and the other Integer.toString
        // defaults store exactly the same string as a literal "0".
        configs.put("margin_guarantee_submit", new ConfigItem("margin_guarantee_submit", Integer.toString(0), 0));
        configs.put("margin_guarantee_back", new ConfigItem("margin_guarantee_back", Integer.toString(0), 0));
        configs.put("margin_moneydebit_detail", new ConfigItem("margin_moneydebit_detail", Integer.toString(0), 0)); //融资负债明细
        configs.put("margin_stockdebit_detail", new ConfigItem("margin_stockdebit_detail", Integer.toString(0), 0)); //融券负债明细
        // Four comma-separated fields, all "0"; the string is returned whole.
        configs.put("margin_money_pay_back_way", new ConfigItem("margin_money_pay_back_way", "0,0,0,0", 0));
        configs.put("fund_new_rule", new ConfigItem("fund_new_rule", Integer.toString(0), 0));
        configs.put("bond_repo_circuit", new ConfigItem("bond_repo_circuit", "0", 0));//质押回购是否过额度
        configs.put("trade_margin_debt_code_query", new ConfigItem("trade_margin_debt_code_query", "0", 0));//融资融券负债探查信息
        configs.put("trade_hold_to_histroy_deal", new ConfigItem("trade_hold_to_histroy_deal", "0", 0));//持仓切换到历史委托
        configs.put("trade_thirdmarket_entrust_show_quote_type", new ConfigItem("trade_thirdmarket_entrust_show_quote_type", "0", 0));//新三板委托显示方式
        configs.put("trade_repurchase_repair_query_type", new ConfigItem("trade_repurchase_repair_query_type", "0", 0));//质押回购补充协议查询方式

        //net_vote_router_system_id
        configs.put("trade_net_vote_router_system_id", new ConfigItem("trade_net_vote_router_system_id", "9", 0));

        // 控制新的三板交易模块 counter_type：1表示使用上交所的通道；2表示使用深交所的通道
        configs.put("counter_type", new ConfigItem("counter_type", "2", 0));
        // 维持担保比例常量
        configs.put("margin_contract_extension_acc_assure_ratio_constant",
                new ConfigItem("margin_contract_extension_acc_assure_ratio_constant", "150", 0));
        //minDebtEndLeftDays
        configs.put("margin_contract_extension_debt_end_left_days",
                new ConfigItem("margin_contract_extension_debt_end_left_days", "15", 0));
        //融资授信提醒内容
        configs.put("margin_credit_facility_reminder_message",
                new ConfigItem("margin_credit_facility_reminder_message", "", 0));
        configs.put("margin_contract_extension_reminder_message",
                new ConfigItem("margin_contract_extension_reminder_message", "", 0));
        //融资融券协议网页链接地址
        configs.put("margin_cr_agreement_doc_details", new ConfigItem("margin_cr_agreement_doc_details", "", 0));

        // One of the five keys in multiLineKeys, so getConfigValue removes CR and LF from this
        // text. It holds sixteen comma-separated pairs, each a name and a hex code joined by a
        // hyphen.
        configs.put(
                "sort_market",
                new ConfigItem(
                        "sort_market",
                        "沪深A股-0x1301,创业板-0x120d,中小板-0x1206,上证指数-0x1100,上证B股-0x1102,上证债券-0x1103,上证基金-0x1104,上证ETF-0x1109,上证其他-0x110f,深证指数-0x1200,深证B股-0x1202,深证债券-0x1203,深证基金-0x1204,LOF基金-0x1208,深证ETF-0x1209,深证其他-0x120f",
                        1));
        // A nested list: "#" separates four groups, a colon ends each group's title, and the rest
        // is comma-separated name-code pairs. Because the key is registered, a stored
        // "A-0x1,\r\nB-0x2" would be read back as "A-0x1,B-0x2".
        configs.put(
                "futures_market",
                new ConfigItem(
                        "futures_market",
                        "股指期货:股指期货-0x4501,国债期货-0x4504#上海:上海市场-0x4200,上海金属-0x4201,上海橡胶-0x4202,上海能源-0x4203,螺纹钢-0x4204,上海黄金-0x4205,铅期货-0x4206,白银期货-0x4207,上海其他-0x420f#大连:大连市场-0x4100,大连豆类-0x4101,大连玉米-0x4102,大连豆油-0x4106,聚乙烯-0x4107,棕榈油-0x4108,聚氯乙烯-0x4109,焦炭-0x410b#郑州:郑州市场-0x4300,郑州小麦-0x4301,郑州棉花-0x4302,郑州白糖-0x4303,PTA-0x4304,菜籽油-0x4305,早籼稻-0x4306,甲醇-0x4307,新麦-0x4308",
                        1));
        // Registered for line-break stripping. This class does not check labels or codes for
        // duplicates, and two labels in this default carry the same code.
        configs.put("hk_market", new ConfigItem("hk_market",
                "港指-0x2300,主板-0x2103,创业板-0x2200,A/H对照-0x0001,债券-0x2101,股票-0x2103,信托-0x2104,Warrant-0x2105,ETS-0x2500,NTSD-0x2400",
                1));
        // Also registered in multiLineKeys, so any CR and LF are removed when the value is read.
        configs.put("dde_market_type", new ConfigItem("dde_market_type",
                "自选股-0x00,沪深A股-0x1301,上证A股-0x1101,深证A股-0x1201,创业板-0x120d,中小板-0x1206",
                1));
        // The last of the five registered market keys; its pairs use the same hyphen and comma
        // layout as sort_market.
        configs.put("block_market_type",
                new ConfigItem("block_market_type",
                        "地域板块-0xa501,概念板块-0xa502,证监会行业板块-0xa503,行业板块-0xa504,指数板块-0xa505",
                        1));
        // Not in multiLineKeys, so unlike the five lists above it keeps any line breaks. Each of
        // its pairs joins two labels with a hyphen, not a label and a hex code.
        configs.put("exit_market_type",
                new ConfigItem("exit_market_type",
                        "上证退市-上证退市整理板,上证风险-上证风险警示板,深证退市-深证退市整理板",
                        1));
        // Stores the text "0"; on the next line, Integer.toString(1) stores "1".
        configs.put("foreign_exchange_data_source",
                new ConfigItem("foreign_exchange_data_source", Integer.toString(0), 1));
        configs.put("outer_disc_futures_data_source", new ConfigItem("outer_disc_futures_data_source", Integer.toString(1), 1));
        configs.put("szmarket_contain_sanban", new ConfigItem("szmarket_contain_sanban", "false", 1)); // 深圳市场是否包含三板
        // Shaped like the registered market lists, but this key is not in multiLineKeys, so line
        // breaks in its value would be returned unchanged.
        configs.put(
                "share_transfer_market",
                new ConfigItem(
                        "share_transfer_market",
                        "协议转让-0x1C05,做市转让-0x1C06,两网及退市-0x1C07,其它转让方式-0x1C0F",
                        1));
        configs.put("share_transfer_layer_index", new ConfigItem("share_transfer_layer_index", "5", 1));

        // 首页
        configs.put("web_url_home", new ConfigItem("web_url_home", "file:///android_asset/www/fzzq/ANDROID/index/index.html", 0));
        // 资讯
        configs.put("web_url_info", new ConfigItem("web_url_info", "file:///android_asset/www/fzzq/ANDROID/info/index.html", 0));

        // Three comma-separated name=URL entries whose templates contain brace placeholders. The
        // placeholders stay exactly as written, since this class does no substitution.
        configs.put("information_source_url", new ConfigItem("information_source_url",
                "f10_url=http://192.168.44.160/trade_dbzq/stock/stocks_business_app.html?stock_code={full_stock_code}&prod=tzyjhtml5&chnl=html5hczq&user_impType={app_type}&openid={openid},stock_info_url=http://192.168.44.160/trade_dbzq/stock/news_app.html?stock_code={full_stock_code}&prod=tzyjhtml5&chnl=html5hczq&user_impType={app_type}&openid={openid},capital_url=http://192.168.44.160/trade_dbzq/stock/capital_pie_chart_app.html?stock_code={full_stock_code}&prod=tzyjhtml5&chnl=html5hczq&user_impType={app_type}&openid={openid}",
                0));
        configs.put("news_live_url", new ConfigItem("news_live_url", "", 0));
        // 首页资讯展现方式，0为list，1为grid
        configs.put("show_type_home", new ConfigItem("show_type_home", "0", 0));
        // 资讯展现方式，0为list，1为grid
        configs.put("show_type_info", new ConfigItem("show_type_info", "0", 0));
        configs.put("web_server_addrs", new ConfigItem("web_server_addrs", "http://203.0.113.20:11351/Info_Center", 0));

        // 手机测评特殊版本---地址
        configs.put("web_evaluation_url", new ConfigItem("web_evaluation_url", "", 0));
        // 咨询广告各种参数
        configs.put("advertisement_web", new ConfigItem("advertisement_web", "", 0));
        /**
         * 在线客服url
         */
        configs.put("online_service_url", new ConfigItem("online_service_url", "", 0));
        /**
         * 本地证券代码同步云上
         */
        configs.put("cloud_server_url", new ConfigItem("cloud_server_url", "", 0));

        /**
         * 券商的appkey和appsecret
         */
        configs.put("securities_company_AppKey", new ConfigItem("securities_company_AppKey", "", 0));
        configs.put("securities_company_AppSecret", new ConfigItem("securities_company_AppSecret", "", 0));

        configs.put("get_current_time_url", new ConfigItem("get_current_time_url", null, 0));

        // app.type
        configs.put("app_type", new ConfigItem("app_type", "tzyj", 0));
        // 港股券商标识
        configs.put("hk_broker", new ConfigItem("hk_broker", "ztzq", 0));
        // 演示交易站点显示
        configs.put("setting_tradesite_show", new ConfigItem("setting_tradesite_show", "false", 0));
        // 演示行情站点显示
        configs.put("setting_quotesite_show", new ConfigItem("setting_quotesite_show", "false", 0));

        // 上证A股（沪市)转让
        configs.put("special_block_sh_s",
                new ConfigItem("special_block_sh_s",
                        "签署协议请点 “确定”，不签请点“取消”。", 0));
        // 上证B股（沪市)转让
        configs.put("special_block_sh_z",
                new ConfigItem("special_block_sh_z",
                        "签署协议请点 “确定”，不签请点“取消”。", 0));
        // 深证A股（深证)转让
        configs.put("special_block_sz_s",
                new ConfigItem("special_block_sz_s",
                        "签署协议请点 “确定”，不签请点“取消”。", 0));
        // 深证B股（深证)转让
        configs.put("special_block_sz_z",
                new ConfigItem("special_block_sz_z",
                        "签署协议请点 “确定”，不签请点“取消”。", 0));
        //融资融券融资授信查询/当前融资授信查询条件，true为显示历史，false为显示当前
        configs.put("margin_credit_debt_ishistory", new ConfigItem("margin_credit_debt_ishistory", "true", 0));
        //融资融券合约完成查询条件，true为显示历史，false为显示当前
        configs.put("margin_finish_contract_ishistory", new ConfigItem("margin_finish_contract_ishistory", "false", 0));
        // 行情初始化
        configs.put("quote_init_date", new ConfigItem("quote_init_date", null, 0));
        configs.put("quote_init_data", new ConfigItem("quote_init_data", null, 0));
        // 新股申购日期
        configs.put("new_stock_date", new ConfigItem("new_stock_date", null, 0));
        // 新股公告弹框
        configs.put("newstock_affiche_show", new ConfigItem("newstock_affiche_show", "true", 0));
        // cmp相同接口调用时间间隔
        configs.put("cmp_interval_time", new ConfigItem("cmp_interval_time", "10", 0));
        configs.put("file_golden_idea", new ConfigItem("file_golden_idea", null, 0));
        /* 融资融券界面的资金利率是否显示 */
        configs.put("margin_rate_charge", new ConfigItem("margin_rate_charge", "true", 0));
        //是否支持港股隔夜增强功能
        configs.put("hk_aisle_trade_overnight_increase_enable",
                new ConfigItem("hk_aisle_trade_overnight_increase_enable", "false", 0));

        // Uses the second static key field, with the same load-order point as
        // keyShowQuoteHgtSection above. The default holds six "n:label" entries separated by
        // semicolons.
        configs.put(ConfigStore.keyQuotePageTabTitle,
                new ConfigItem(ConfigStore.keyQuotePageTabTitle, "1:沪深;2:板块;3:股转;4:港股;5:全球;6:其他", 0));
        // Ends with a trailing comma, as does product_finance_type below. Java's String.split(",")
        // drops a trailing empty piece, but other ways of splitting may keep it.
        configs.put("product_fund_type", new ConfigItem("product_fund_type",
                "股票型-3,债券型-6,货币型-5,混合型-4,", 1));
        configs.put("product_finance_type", new ConfigItem("product_finance_type",
                "小集合-1,大集合-2,专项计划-3,定向理财-4,报价回购-5,", 1));
        configs.put("url_cpsc_home_file", new ConfigItem("url_cpsc_home_file", null, 0));
        /**
         * 产品超市显示的功能点，1:龙点金，2:新产品中心，4:新开户客户产品推荐
         */
        configs.put("products_mall_mode", new ConfigItem("products_mall_mode", "1:龙点金", 0));

        /**
         * 上海银行产品地址 值为: 网址&APPID
         */
        configs.put("url_qyh_shbank_fund", new ConfigItem("url_qyh_shbank_fund", null, 0));
        configs.put("app_url_shbank", new ConfigItem("app_url_shbank", null, 0));

        // 软键盘键盘类型，数字型键盘
        configs.put("softkeyboard_type", new ConfigItem("softkeyboard_type", "0|1", 0));
        /**
         * 调试开关，控制交易主机打印日志
         */
        configs.put("dtk_log_packet_debug", new ConfigItem("dtk_log_packet_debug", "false", 0));
        configs.put("trade_thirdmarket_quote_search", new ConfigItem("trade_thirdmarket_quote_search", "1", 0));
        configs.put("need_system_keyboard", new ConfigItem("need_system_keyboard", "false", 0));
        configs.put("host_white_address", new ConfigItem("host_white_address", "", 0));
        configs.put("sync_my_stock", new ConfigItem("sync_my_stock", "", 0));//股往时信自选配置信息，1：分大市场同步，2：不分大市场同步
        // Put again further down with "2" and the same flag, so "2" is the value the map holds
        // once initConfigs returns.
        configs.put("mystock_up_down_type", new ConfigItem("mystock_up_down_type", "1", 1)); //自选股上下移动配置,license内配置
        configs.put("pre_stock_price_url", new ConfigItem("pre_stock_price_url", "", 0));//行情的前置机
        // Nothing in this class writes to this entry, so every new store, and every repeat call to
        // initMarketDefaults, sets it back to "true".
        configs.put("is_first_running", new ConfigItem("is_first_running", "true", 1));//是否第一次使用
        configs.put("is_show_my_stock_guide", new ConfigItem("is_show_my_stock_guide", "true", 1));//自选股的配置，license内配置
        configs.put("is_show_stock_detail_guide", new ConfigItem("is_show_stock_detail_guide", "true", 1));//股详详情的配置，license内配置
        configs.put("key_is_register_unsyn_my_stock", new ConfigItem("key_is_register_unsyn_my_stock", "false", 1));//是否注册过自选UNSyn
        // Three fields separated by pipes; the text is returned unsplit.
        configs.put("weixinshare_model", new ConfigItem("weixinshare_model",
                "投资赢家新版上线啦|新版交易、行情、自选，浏览操作更便捷，赶紧戳我获得更多精彩内容哦|https://ys.media-vendor.example/wexin/",
                1));//微信分享模版
        configs.put("is_show_winners_list", new ConfigItem("is_show_winners_list", "true", 1));//活动中奖名单
        configs.put("is_show_five_day" , new ConfigItem("is_show_five_day" , "true" , 1));
        configs.put("user_active_mode" , new ConfigItem("user_active_mode" , "1" , 1));//用户激活标志
        //    适当性原则-投资者同意合格投资者认定及风险揭示书冻结时间配置，配置主要用于过度期模板，冻结时间为70秒以内-（0，70），0为一直冻结
        configs.put("eligbility_protocol_company_and_freezetime",
                new ConfigItem("eligbility_protocol_company_and_freezetime", "name=demo|time=10", 1));
        //行情数据源类型配置
        configs.put("platform_data_fetch_type", new ConfigItem("platform_data_fetch_type", "1", 1));//1为http接口，2为webservice
        //当前券商开启的交易业务属性
        configs.put("user_trade_function_choice", new ConfigItem("user_trade_function_choice", null, 1));
        //股票详情页面信息类别排序（1：行情 2：F10资讯信息 3：资金流向图表 4：板块信息）
        configs.put("stock_detail_info_sort", new ConfigItem("stock_detail_info_sort", null, 1));
        //池子服务地址列表
        configs.put("pbox_server_list", new ConfigItem("pbox_server_list", null, 1));
        //高赠推广配置
        configs.put("promote_configuration", new ConfigItem("promote_configuration", null, 0));
        configs.put("web_hold_url", new ConfigItem("web_hold_url", null, 1));
        //掌上生财生财有道活动的地址，如第一次使用，会先显示广告栏，在点击广告栏跳转至掌上生财生财有道，不是第一次直接跳转到掌上生财生财有道
        configs.put("activity_url", new ConfigItem("activity_url", "", 0));

        configs.put("is_ht_chatbot_open", new ConfigItem("is_ht_chatbot_open", "", 0));
        //产品中心分公司查询选用地址配置
        configs.put("brokerage_bu_open_account_url", new ConfigItem("brokerage_bu_open_account_url", "https://uat.securities-three.example:8088/h5-ooa2/", 0));
        // The puts that follow are the last ones for is_show_bond_pledge_repo and
        // mystock_up_down_type, so their values here (empty and "2") are what the map holds when
        // initConfigs returns.
        configs.put("brokerage_bu_online_hall_url", new ConfigItem("brokerage_bu_online_hall_url", "https://uat.securities-three.example:8088/h5-obh2/", 0));
        //显示质押的回购
        configs.put("is_show_bond_pledge_repo", new ConfigItem("is_show_bond_pledge_repo", "", 0));
        //自选股涨跌幅排序 1点击升序，点击2次降序
        configs.put("mystock_up_down_type", new ConfigItem("mystock_up_down_type", "2", 1));
        //新股配置类型（1：新股 2：新三板 3：北交所）
        configs.put("new_stock_type" , new ConfigItem("new_stock_type" , "1" , 1));
        //是否在新股首页单独展示新三板
        configs.put("is_show_new_stock_type" , new ConfigItem("is_show_new_stock_type" , "false" , 1));
    }

    /** 按键取配置值，无值时返回null */
    public final String getConfigValue(String configKey) {
        // A missing key and a key whose item holds null follow the same path and both return null,
        // so a caller cannot tell the two cases apart from the result.
        ConfigItem configItem = configs.get(configKey);
        if (configItem != null && configItem.getConfig() != null) {
            String result = configItem.getConfig();
            // containsKey is enough because multiLineKeys serves as a set. For example, a stored
            // "A-0x1,\r\nB-0x2" comes back as "A-0x1,B-0x2" under sort_market but unchanged under
            // exit_market_type.
            if (multiLineKeys.containsKey(configKey)) {// 市场类参数去掉换行
                // Each replace runs over the whole string, so removing CR before LF gives the same
                // result as the reverse order. Tabs and spaces are kept.
                result = result.replace("\r", "");
                result = result.replace("\n", "");
            }
            return result;
        }

        return null;
    }

    /**
     * Trims the stored text, parses it with IntParser.parseInt, and multiplies the result by 1000
     * for the six interval keys or by 1 for any other key. configKey must not be null, because
     * equals is called on it. The key must also be in the map with a non-null value; otherwise a
     * NullPointerException is thrown. Unlike getConfigValue, this method strips no inner line
     * breaks, though trim removes surrounding whitespace such as a trailing newline.
     */
    public final int getTimeout(String configKey) {
        // Starting at 1 means keys outside the list come back unscaled; list_size with "20", for
        // example, returns 20.
        int millis = 1;
        // Only the six keys compared here are scaled. An interval key added to the table is
        // returned unscaled unless it is also added to this condition.
        if (configKey.equals("network_timeout") || configKey.equals("network_ssl_timeout")
                || configKey.equals("refresh_time") || configKey.equals("trade_timeinterval")
                || configKey.equals("cmp_interval_time") || configKey.equals("message_center_t2heart_time")) {
            // The multiplication below is plain int arithmetic, so a parsed value above 2147483
            // overflows Integer.MAX_VALUE once multiplied by 1000 and wraps to a wrong, possibly
            // negative, result. The defaults top out at 600, which gives 600000.
            millis = 1000;
        }
        // configs.get returns null for an unknown key, and getConfig returns null for entries such
        // as marquee. Either case throws a NullPointerException here, before any parsing takes
        // place.
        return millis * IntParser.parseInt(configs.get(configKey).getConfig().trim());
    }

    /**
     * Public, static and not final, shared by every instance. initConfigs uses the field as a map
     * key, so lookups should read the field itself rather than a copied string in case it is
     * reassigned.
     */
    public static String keyShowQuoteHgtSection = "show_quote_hgt_section";
    /**
     * Key for the quote page tab list, used by initConfigs in the same way as the field above.
     */
    public static String keyQuotePageTabTitle = "quote_page_tab_title";
}

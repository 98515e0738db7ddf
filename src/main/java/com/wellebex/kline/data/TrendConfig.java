/*
 * Holds static lookups, keyed by security code type, for decimal places, number formats and
 * trading sessions. These read the static configByCode map and fall back to built-in type rules
 * when no configuration exists. An instance, reached through getInstance, also keeps the protocol
 * configuration and a market map and turns that map into lists of markets or market CRCs.
 * TrendPacket2.applyPriceUnit depends on getInstance returning non-null before it will change a
 * price unit.
 */
package com.wellebex.kline.data;

import com.wellebex.sdk.biz.quote.kline.data.market.config.CodeConfig;
import com.wellebex.sdk.biz.quote.kline.data.market.config.MarketCrc;
import com.wellebex.sdk.biz.quote.kline.data.market.config.ProtocolConfig;
import com.wellebex.sdk.biz.quote.kline.data.market.config.SecuMarket;
import com.wellebex.quote.SecurityCode;
import com.wellebex.a.a.times.TimeRange;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>该类为分时类的公用类</p>
 * 
 * <p>主要实现了以下功能：</p>
 * <ul>
 * <li>通过SecurityCode的类型得到其所对应的小数位数</li>
 * <li>通过SecurityCode的类型得到其所对应的DecimalFormat对象</li>
 * <li>通过品种类型得到其交易时段</li>
 * </ul>
 * 
 */
public final class TrendConfig extends TrendPacket2 {
    /**
     * 行情协议配置
     */
    private ProtocolConfig protocolConfig;

    /**
     * 设置编码
     * @param charset
     */
    public final void setCharset(short charset) {
        // Does nothing while protocolConfig is null.
        if (protocolConfig != null) {
            protocolConfig.setCharset(charset);
        }
    }

    /**
     * 市场信息表
     */
    private Map<Integer, SecuMarket> marketMap;

    /**
     * 缺省的整数型数据格式化工具
     */
    public static final DecimalFormat integerFormat = new DecimalFormat("#0");

    /**
     * 缺省的一位小数型数据格式化工具
     */
    public static final DecimalFormat oneDecimalFormat = new DecimalFormat("#0.0");

    /**
     * 缺省的两位小数型数据格式化工具
     */
    public static final DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");

    /**
     * 缺省的三位小数型数据格式化工具
     */
    public static final DecimalFormat threeDecimalFormat = new DecimalFormat("#0.000");

    /**
     * 按品种类型保存的CodeConfig
     */
    private static Map<Integer, CodeConfig> configByCode;

    /**
     * 获取所有市场的CRC信息
     * 
     * @return 所有市场的CRC信息
     */
    public final List<MarketCrc> getMarketCRCList() {
        // With no market map, this returns an empty list. Otherwise it adds one CRC per market, in
        // the map's value order.
        ArrayList<MarketCrc> lists = new ArrayList<MarketCrc>();
        if (marketMap == null) {
            return lists;
        }
        Collection<SecuMarket> coll = marketMap.values();
        if (coll == null) {
            return lists;
        }
        Iterator iterator = coll.iterator();
        if (iterator == null) {
            return lists;
        }
        while(iterator.hasNext()){
        	lists.add(((SecuMarket)iterator.next()).crc);
        }
        return lists;
    }
    
    /**
     * @return 所有的SecuMarket类
     */
    public final List<SecuMarket> getSecuMarketList() {
        // Unlike getMarketCRCList, a missing market map returns null rather than an empty list.
        if (marketMap == null) {
            return null;
        }
        ArrayList<SecuMarket> lists = new ArrayList<SecuMarket>();
        Collection<SecuMarket> coll = marketMap.values();
        if (coll == null) {
            return null;
        }
        Iterator iterator = coll.iterator();
        if (iterator == null) {
            return null;
        }
        while(iterator.hasNext()){
        	lists.add(((SecuMarket)iterator.next()));
        }
        return lists;
    }

    /**
     * 单例
     */
    private static TrendConfig instance;

    /**
     * 构造函数
     */
    protected TrendConfig() {
        super(null);
    }
    
    /**
     * 数字型格式化工具，通过传入的证券信息取得该品种的小数位，无小数位时为整数格式
     * 
     * @param securityInstance
     *            需要查询的证券信息
     * @return 该品种对应的格式化工具
     */
    public static DecimalFormat formatForCode(SecurityCode securityInstance) {
        // Builds the pattern "#0." followed by one zero per decimal place, so 3 digits give
        // "#0.000". A count of 0 or below returns the shared integerFormat instead of a new
        // object.
        int decimalDigits = TrendConfig.getDecimalDigits(securityInstance);
        StringBuffer buffer = new StringBuffer();
        DecimalFormat format;
        if (decimalDigits > 0) {
            buffer.append("#0.");
            for (int i = 0; i < decimalDigits; i++) {
                buffer.append("0");
            }
            format = new DecimalFormat(buffer.toString());
        } else {
            format = TrendConfig.integerFormat;
        }

        return format;
    }
    
    /**
     * 获取某品种类型的交易时段
     * 
     * @param marketCode
     *            品种类型
     * @return 交易时段列表
     */
    public static List<TimeRange> getTradingSessions(int marketCode) {
        ArrayList<TimeRange> retList = new ArrayList<TimeRange>();
        // Without any configuration, every type gets the same two fixed ranges.
        if (configByCode == null) {
            retList.add(new TimeRange((short) 570, (short) 690));
            retList.add(new TimeRange((short) 780, (short) 900));
            return retList;
        }

        CodeConfig config = configByCode.get(marketCode);

        // With a configuration loaded, a code type that has no entry gets an empty list rather
        // than the fixed defaults.
        if (config != null) {
            TimeRange[] times = config.tradingSessions;
            // The last array entry is never returned, because getDecimalDigits reads that entry's
            // close time as the decimal count. Copying also stops at the first range whose open or
            // close time is -1.
            for (int i = 0; (times != null) && (i < times.length - 1); i++) {
                TimeRange t = times[i];
                if (t.getOpenTime() == -1 || t.getCloseTime() == -1) {
                    break;
                }
                retList.add(t);
            }

        }
        return retList;
    }

    public static CodeConfig getCodeConfig(int marketCode) {
        return configByCode == null ? null : configByCode.get(marketCode);
    }

    /**
     * 获取某个品种的小数位数
     * 
     * @param securityInstance
     *            品种信息
     * @return 小数位数
     */
    public static int getDecimalDigits(SecurityCode securityInstance) {
        int defDigit = 2;
        if (securityInstance == null) {
            return 2;
        }

        // A configured session array with more than one entry and a last close time from 0 to 9
        // decides the result. For example, a close time of 3 gives 3 decimal places.
        CodeConfig c = (configByCode != null) ? configByCode.get(securityInstance.getCodeType()) : null;
        TimeRange[] tradingSessions = (c != null) ? c.tradingSessions : null;
        if (tradingSessions != null && tradingSessions.length > 1) { // 最后一段的收盘时间即小数位数
            TimeRange last = tradingSessions[tradingSessions.length - 1];
            if (last != null && last.getCloseTime() >= 0 && last.getCloseTime() < 10) {
                return last.getCloseTime();
            }
        }

        // Otherwise the rules below use the code type. Its top four bits (nType & 0xf000) pick the
        // group; for example, 0x1102 is in group 0x1000 and returns 3.
        int nType = securityInstance.getCodeType();
        int kind = nType & 0xf000;
        if (kind == 0x1000) {
            if (nType == 0x1102) {
                return 3;
            } else if (nType == 0x1203) {
                return 3;
            } else if (nType == 0x1103) {
                // For 0x1103, a code starting with "20" or "42" gives 3. Any other code of at
                // least 4 characters falls through to the prefix checks below.
                String code = securityInstance.getCode();
                if (code == null || code.length() < 4) {
                    return 2; // 代码长度不对
                }
                if ((code.charAt(0) == '2' && code.charAt(1) == '0') || (code.charAt(0) == '4' && code.charAt(1) == '2')) {
                    return 3;
                }
            } else if ((nType & 0xff) == 0x04) {
                return 3;
            } else if ((nType & 0xff) == 0x08) {
                return 3;
            } else if (nType == 0x1202) {
                return 2;
            } else if ((nType & 0xff) == 0x09) {
                return 3;
            }
            // Any group-0x1000 type not settled above is judged by its leading characters. A code
            // shorter than 4 characters gives 2, and an unmatched prefix falls to defDigit, which
            // is 2.
            String tName = securityInstance.getCode();
            if (tName == null || tName.length() < 4) {
                return 2; // 代码长度不对
            }
            if (tName.charAt(0) == '1' && tName.charAt(1) == '8') {
                return 3;
            } else if (tName.charAt(0) == '5' && tName.charAt(1) == '0' && tName.charAt(2) == '0') {
                return 3;
            } else if (tName.charAt(0) == '5' && tName.charAt(1) == '8') {
                return 3;
            } else if (tName.charAt(0) == '0' && tName.charAt(1) == '3') {
                return 3;
            } else if (tName.charAt(0) == '1' && tName.charAt(1) == '5') {
                return 3;
            } else if (tName.charAt(0) == '4' && tName.charAt(1) == '2') {
                return 3;
            }
        } else if (kind == 0x4000) {
            // In group 0x4000, 0x4205 keeps 2. 0x45xx gives 1, except 0x4504, which gives 3.
            // 0x46xx gives 1, and every other type gives 0.
            if (nType != 0x4205) {
                if ((nType & 0xff00) == 0x4500) {
                    defDigit = nType == 0x4504 ? 3 : 1;
                } else if ((nType & 0xff00) == 0x4600) {
                    return 1;
                } else {
                    defDigit = 0;
                }
            }
        } else if (kind == 0x8000) {
            // Groups 0x8000 and 0x2000 return fixed counts, 4 and 3.
            return 4;
        } else if (kind == 0x2000) {
            return 3;
        } else if (kind == 0x7000) {
            // Sub-types 0x73xx to 0x76xx use 1 decimal; the rest of this group uses 4.
            if ((nType & 0xff00) != 0x7300 && (nType & 0xff00) != 0x7500 && (nType & 0xff00) != 0x7600 && (nType & 0xff00) != 0x7400) {
                return 4;
            }
            return 1;
        }

        // Any group not matched above, such as 0x3000, ends here with 2.
        return defDigit;

    }

    /**
     * 获取单例
     * 
     * @return 以TrendConfig为类型的单例
     */
    public static TrendConfig getInstance() {
        return instance;
    }

}

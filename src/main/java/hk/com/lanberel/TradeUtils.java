/*
 * Static helpers for trading screens: price-entitlement text, tick-size tables, stock-code padding
 * and exchange inference, order-status tests, condition-string parsing, and two cached lookup
 * tables for time-in-force and condition types. getPriceEntitlement combines per-exchange user
 * settings, AH mappings and global ExtendedApplication flags into a localized string, and both
 * getWatchlistEntitlements and sendDisclaimerBroadcast call it. The order predicates read
 * ExtendedApplication.isBackgroundPolling to pick between numeric status codes ("9", "8", "6") and
 * letter codes ("REJ", "FEX", "CAN"). The nested lookup types build their arrays lazily from the
 * top activity's strings and keep them in static fields until clearCaches resets them.
 */
package hk.com.lanberel;

import android.app.Fragment;
import android.content.Intent;

import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.AHMapping;
import hk.com.lanberel.xml.model.WatchlistEntryModel;
import hk.com.lanberel.xml.model.order_response_order;

import java.util.ArrayList;
import java.util.HashMap;

public final class TradeUtils
{
    /**
     * Sole instance, returned by getInstance; sendDisclaimerBroadcast is the only instance method,
     * and every other member is static.
     */
    private static final TradeUtils INSTANCE = new TradeUtils();

    /**
     * True only for an SHA or SZA product that has no AH mapping; every other exchange gives
     * false. A null exchange_name, or any exception from the mapping lookup, is swallowed and also
     * gives false.
     */
    public static boolean isUnmappedChinaStock(String exchange_name, String product_code)
    {
        try
        {
            if (exchange_name.equals("SHA") || exchange_name.equals("SZA"))
            {
                if (hasProductMapping(exchange_name, product_code) == false)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }
        catch (Throwable ex)
        {
        }

        return false;
    }

    /**
     * A product counts as mapped when AHMapping returns a non-null code from either the HKEX-side
     * or the SHA-side lookup. Exceptions are not caught here, so they reach the caller.
     */
    private static boolean hasProductMapping(String exchange_name, String product_code)
    {
        String HKEXCode = AHMapping.getInstance().hkexProductCode(product_code, exchange_name);
        String SHACode = AHMapping.getInstance().shaProductCode(product_code, exchange_name);

        if( HKEXCode != null ||
                SHACode != null)
            return true;

        else
            return false;
    }

    /**
     * Resolution order: a user-setting entitlement for the exchange wins outright. Otherwise HKEX
     * picks the HKEX or the default string, depending on whether the risk warning has been shown.
     * A mapped product on another exchange picks the China or the default string the same way. An
     * unmapped SHA/SZA product gets the China string only when the CCOG price setting is on. Every
     * other case, including any exception, yields "", which callers read as no entitlement.
     */
    private static String getPriceEntitlement(String exchange_name, String product_code)
    {
        try
        {
            String price_entitlement = SessionManager.getInstance().getUserSetting().priceEntitlementForExchange(exchange_name);
            if (price_entitlement != null)
                return price_entitlement;

            if (exchange_name.equals("HKEX"))
            {
                if (ExtendedApplication.isRiskWarningShown)
                {
                    String desc = LanguageManager.getInstance().getStringById(R.string.price_entitlement_hkex);
                    return desc;
                }
                else
                {
                    String desc = LanguageManager.getInstance().getStringById(R.string.price_entitlement_default);
                    return desc;
                }
            }
            else
            {
                // For a mapped product the result is settled here, so the CCOG check below is
                // reached only by products without a mapping.
                if (hasProductMapping(exchange_name, product_code))
                {
                    if (ExtendedApplication.isRiskWarningShown)
                    {
                        String desc = LanguageManager.getInstance().getStringById(R.string.price_entitlement_china);
                        return desc;
                    }
                    else
                    {
                        String desc = LanguageManager.getInstance().getStringById(R.string.price_entitlement_default);
                        return desc;
                    }
                }

                // With CCOGPriceEnabled false, or for an unmapped product on any other exchange,
                // control falls through to the empty result.
                if (exchange_name.equals("SHA") || exchange_name.equals("SZA"))
                {
                    if (SessionManager.getInstance().getUserSetting().CCOGPriceEnabled())
                    {
                        String desc = LanguageManager.getInstance().getStringById(R.string.price_entitlement_china);
                        return desc;
                    }
                }
            }
        }
        catch (Throwable ex)
        {
        }

        return "";
    }

    /**
     * Appends a comma after every item and then cuts the last character, so ["A","B"] becomes
     * "A,B," and then "A,B". The list must be non-empty, because with no items the substring end
     * is -1 and throws. The only caller checks the size first. println writes the untrimmed string
     * to standard output.
     */
    private static String joinWithCommas(ArrayList<String> items)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++)
        {
            sb.append(items.get(i));
            sb.append(",");
        }

        String ret = sb.toString();
        System.out.println(ret);
        ret = ret.substring(0, ret.length() - 1).toString(); // remove trailing ,
        return ret;
    }

    /**
     * Keeps each distinct non-empty description in first-seen order and joins them with commas, so
     * two HKEX entries and one SHA entry give at most two descriptions. The map serves only as a
     * seen-set, and its "1" values are never read. A null watchlist, a null entry or any other
     * failure yields "".
     */
    public static String getWatchlistEntitlements(ArrayList<WatchlistEntryModel> watchlist)
    {
        try
        {
            ArrayList<String> entitlements = new ArrayList<String>();

            HashMap<String, String> uniqueDescs = new HashMap<String, String>();
            for (int i = 0; i < watchlist.size(); i++)
            {
                WatchlistEntryModel item = watchlist.get(i);
                String entitlement_desc = getPriceEntitlement(item.getExchangeCode(), item.getProductCode());

                if (entitlement_desc != null &&
                        entitlement_desc.equals("") == false &&
                        uniqueDescs.get(entitlement_desc) == null)
                {
                    uniqueDescs.put(entitlement_desc, "1");
                    entitlements.add(entitlement_desc);
                }
            }

            if (entitlements.size() > 0)
                return joinWithCommas(entitlements);
        }
        catch (Throwable ex)
        {
        }

        return "";
    }

    /**
     * HKEX bands use strict upper bounds, so a price exactly on a boundary takes the next band's
     * larger tick: 0.25 gives 0.005 and 10 gives 0.02. Values written as float literals are
     * widened to double, so 0.1f comes back as the double nearest the float 0.1, not as 0.1d. MY
     * uses four bands, and any other exchange, including null, gets 0.01f.
     */
    public static double getTickSize(String exchangeCode, double price)
    {
        if ("HKEX".equals(exchangeCode))
        {
            if (price < 0.25d)
                return 0.001f;
            if (price < 0.5d)
                return 0.005f;
            if (price < 10d)
                return 0.01f;
            if (price < 20d)
                return 0.02f;
            if (price < 100d)
                return 0.05f;
            if (price < 200d)
                return 0.1f;
            if (price < 500d)
                return 0.2f;
            if (price < 1000d)
                return 0.5d;
            if (price < 2000d)
                return 1d;
            if (price < 5000d)
                return 2d;
            return 5d;
        }
        else if ("MY".equals(exchangeCode))
        {
            if (price < 1d)
                return 0.005f;
            if (price < 10d)
                return 0.01f;
            if (price < 100d)
                return 0.02f;
            return 0.1f;
        }

        return 0.01f;
    }
    /**
     * Same tables as getTickSize but with inclusive upper bounds, so a boundary price takes the
     * smaller tick of the band below: 10 gives 0.01 here but 0.02 in getTickSize, and 0.25 gives
     * 0.001 instead of 0.005.
     */
    public static double getTickSizeInclusive(String exchangeCode, double price)
    {
        if ("HKEX".equals(exchangeCode))
        {
            if (price <= 0.25d)
                return 0.001f;
            if (price <= 0.5d)
                return 0.005f;
            if (price <= 10d)
                return 0.01f;
            if (price <= 20d)
                return 0.02f;
            if (price <= 100d)
                return 0.05f;
            if (price <= 200d)
                return 0.1f;
            if (price <= 500d)
                return 0.2f;
            if (price <= 1000d)
                return 0.5d;
            if (price <= 2000d)
                return 1d;
            if (price <= 5000d)
                return 2d;
            return 5d;
        }
        else if ("MY".equals(exchangeCode))
        {
            if (price <= 1d)
                return 0.005f;
            if (price <= 10d)
                return 0.01f;
            if (price <= 100d)
                return 0.02f;
            return 0.1f;
        }

        return 0.01f;
    }

    /**
     * Selected by a tick-size type code rather than an exchange. The price is first passed through
     * a three-decimal string and parsed back, so the band tests see at most three decimals. Bands
     * are tested from the top with >=, so a boundary price takes the upper band's tick: under
     * HKEX-1, 0.5 gives 0.01 and 10 gives 0.02, matching getTickSize rather than
     * getTickSizeInclusive.
     */
    public static double getLadderTickSize(String tickSizeTypeCode, double price)
    {
        String str_price = FormatUtils.formatThreeDecimalsOrEmpty(price);
        double price2 = CommonUtils.parseDoubleSafe(str_price);

        if ("HKEX-1".equals(tickSizeTypeCode))
        {
            if (price2 >= 5000d)
                return 5d;
            if (price2 >= 2000d)
                return 2d;
            if (price2 >= 1000d)
                return 1d;
            if (price2 >= 500d)
                return 0.5;
            if (price2 >= 200d)
                return 0.2f;
            if (price2 >= 100d)
                return 0.1f;
            if (price2 >= 20d)
                return 0.05f;
            if (price2 >= 10d)
                return 0.02f;
            if (price2 >= 0.5d)
                return 0.01f;
            if (price2 >= 0.25d)
                return 0.005f;
            return 0.001f;
        }
        else if ("HKEX-2".equals(tickSizeTypeCode))
        {
            // HKEX-2 is a fixed 0.125 step whatever the price.
            return 0.125d;
        }
        else if ("HKEX-3".equals(tickSizeTypeCode))
        {
            // HKEX-3 is a fixed 0.05 step whatever the price.
            return 0.05f;
        }
        else if ("HKEX-4".equals(tickSizeTypeCode))
        {
            // HKEX-4 uses only the three lowest HKEX-1 bands, so any price of 0.5 or more steps by
            // 0.01.
            if (price2 >= 0.5d)
                return 0.01f;
            if (price2 >= 0.25d)
                return 0.005f;
            return 0.001f;
        }
        else if ("HKEX-5".equals(tickSizeTypeCode))
        {
            // HKEX-5 has its own bands, topping out at 1 from 2000 upward. For example, 7.5 fails
            // every test down to >= 5 and gets 0.005, while 3 gets 0.002.
            if (price2 >= 2000d)
                return 1d;
            if (price2 >= 1000d)
                return 0.5d;
            if (price2 >= 500d)
                return 0.2f;
            if (price2 >= 200d)
                return 0.1f;
            if (price2 >= 100d)
                return 0.05f;
            if (price2 >= 20d)
                return 0.02f;
            if (price2 >= 10d)
                return 0.01f;
            if (price2 >= 5d)
                return 0.005f;
            if (price2 >= 1d)
                return 0.002f;
            return 0.001f;
        }

        // Unknown or null type codes fall back to 0.01.
        return 0.01f;
    }

    /**
     * Every band and fallback here is the same as in getLadderTickSize, but the tables are
     * separate copies, so an edit to one leaves the other unchanged.
     */
    public static double getLadderTickSizeAlt(String tickSizeTypeCode, double price)
    {
        String str_price = FormatUtils.formatThreeDecimalsOrEmpty(price);
        double price2 = CommonUtils.parseDoubleSafe(str_price);

        if ("HKEX-1".equals(tickSizeTypeCode))
        {
            if (price2 >= 5000d)
                return 5d;
            if (price2 >= 2000d)
                return 2d;
            if (price2 >= 1000d)
                return 1d;
            if (price2 >= 500d)
                return 0.5;
            if (price2 >= 200d)
                return 0.2f;
            if (price2 >= 100d)
                return 0.1f;
            if (price2 >= 20d)
                return 0.05f;
            if (price2 >= 10d)
                return 0.02f;
            if (price2 >= 0.5d)
                return 0.01f;
            if (price2 >= 0.25d)
                return 0.005f;
            return 0.001f;
        }
        else if ("HKEX-2".equals(tickSizeTypeCode))
        {
            return 0.125d;
        }
        else if ("HKEX-3".equals(tickSizeTypeCode))
        {
            return 0.05f;
        }
        else if ("HKEX-4".equals(tickSizeTypeCode))
        {
            if (price2 >= 0.5d)
                return 0.01f;
            if (price2 >= 0.25d)
                return 0.005f;
            return 0.001f;
        }
        else if ("HKEX-5".equals(tickSizeTypeCode))
        {
            if (price2 >= 2000d)
                return 1d;
            if (price2 >= 1000d)
                return 0.5d;
            if (price2 >= 500d)
                return 0.2f;
            if (price2 >= 200d)
                return 0.1f;
            if (price2 >= 100d)
                return 0.05f;
            if (price2 >= 20d)
                return 0.02f;
            if (price2 >= 10d)
                return 0.01f;
            if (price2 >= 5d)
                return 0.005f;
            if (price2 >= 1d)
                return 0.002f;
            return 0.001f;
        }

        return 0.01f;
    }

    /**
     * Builds zero_count NUL characters and replaces each with '0' to left-pad, so "1234" becomes
     * "001234". A code of six or more characters comes back unchanged, and null throws.
     */
    public static String padCodeTo6(String code)
    {
        if (code.length() <= 6)
        {
            int zero_count = 6 - code.length();
            String pad_by = new String(new char[zero_count]).replace("\0", "0");
            return pad_by + code;
        }
        return code;
    }

    /**
     * HKEX, SHA, SZA and a null exchange all go through padCodeTo5, so ("5", "HKEX") gives
     * "00005", while a six-character SHA code passes through unchanged.
     */
    public static String padCodeForExchange(String code, String exchange)
    {
        if (exchange != null && (exchange.equals("HKEX") ||
                exchange.equals("SHA") ||
                exchange.equals("SZA")))
        {
            return padCodeTo5(code); // do not pad other exchanges
        }
        else if (exchange == null)
        {
            return padCodeTo5(code);
        }

        return code;
    }

    /**
     * Same padding as padCodeTo6 with width five: "700" becomes "00700".
     */
    public static String padCodeTo5(String code)
    {
        if (code.length() <= 5)
        {
            int zero_count = 5 - code.length();
            String pad_by = new String(new char[zero_count]).replace("\0", "0");
            return pad_by + code;
        }
        return code;
    }

    /**
     * Infers the exchange from the code's shape alone. Five characters or fewer is HKEX; a longer
     * code starting with '6' is SHA, and any other longer code is SZA. For example, "600000" gives
     * SHA and "000001" gives SZA. An empty string counts as HKEX, and null throws.
     */
    public static String exchangeForCode(String code)
    {
        if (code.length() <= 5)
        {
            return "HKEX";
        }
        else if ((code.charAt(0)) == '6')
        {
            return "SHA";
        }
        else
        {
            return "SZA";
        }
    }

    /**
     * Uses the same length rule with only two outcomes, so every code longer than five characters,
     * SZA-style ones included, maps to "SH".
     */
    public static String marketForCode(String code)
    {
        if (code.length() <= 5)
        {
            return "HK";
        }
        else
        {
            return "SH";
        }
    }

    /**
     * Returns 1 exactly when exchangeForCode would return HKEX, that is, when the code has five
     * characters or fewer, and 0 otherwise.
     */
    public static int getHkFlag(String code)
    {
        if (code.length() <= 5)
        {
            return 1;
        }

        return 0;
    }

    /**
     * Whether the order can still be amended. Unless price/qty-only updates
     * are enabled, conditional orders are only amendable when they are HOLD
     * orders or SL orders with a trigger value.
     */

    public static boolean isOrderActionable(order_response_order order)
    {
        try
        {
            // A global switch blocks every amendment before the order itself is looked at.
            if (ExtendedApplication.orderActionsDisabled)
            {
                return false;
            }
            else
            {
                // Fund orders, and bond orders below, are actionable only while their status is
                // exactly "NEW", and conditions are never checked for them.
                if(order.isFundOrder())
                {
                    if(order.order_status.equals("NEW"))
                        return true;

                    return false;
                }
                else if(order.isBondOrder())
                {
                    if(order.order_status.equals("NEW"))
                        return true;

                    return false;
                }
                else
                {
                    boolean isActionable = false;
                    // Polling mode excludes numeric statuses and the other mode excludes letter
                    // codes. Any status outside the excluded three counts as actionable here,
                    // unknown ones included.
                    if (ExtendedApplication.isBackgroundPolling == true)
                        isActionable = (order.order_status.equals("9") == false && order.order_status.equals("8") == false && order.order_status.equals("6") == false);
                    else
                        isActionable = (order.order_status.equals("REJ") == false && order.order_status.equals("FEX") == false && order.order_status.equals("CAN") == false);

                    if (isActionable)
                    {
                        String condition = order.hold_release_condition;
                        // For a null condition this gives "", because getValueAfterSeparator
                        // catches the failure. For example, "SL>12.5" gives "12.5".
                        String conditionValue = TradeUtils.getValueAfterSeparator(condition);

                        if (SessionManager.getInstance().getUserSetting().ConditionalOrderUpdatePriceAndQtyOnly())
                        {
                            // price/qty update only,
                            // regardless of condition
                            //
                            return true;
                        }

                        // A condition with any other prefix, such as UT, DT or OCO, skips both
                        // branches and ends at false.
                        if (condition == null || condition.startsWith("HOLD"))
                        {
                            return true;
                        }
                        else if (condition.startsWith("SL"))
                        {
                            // stop-loss orders need a trigger value
                            //
                            return (conditionValue.equals("") == false);
                        }
                    }

                    return false;
                }
            }
        }
        catch (Throwable ex)
        {
            // A null order or status, or any other failure, is printed and the method returns
            // false.
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Fund and bond orders are not live while their status is "ACK". Otherwise they fall through
     * to the same status tests as other orders. In non-polling mode DN, RJ and WD are also
     * excluded, which isOrderActionable does not do. A null status throws, because nothing here
     * catches it.
     */
    public static boolean isOrderLive(order_response_order order)
    {
        if(order.isFundOrder())
        {
            if(order.order_status.equals("ACK"))
                return false;
        }
        else if(order.isBondOrder())
        {
            if(order.order_status.equals("ACK"))
                return false;
        }

        new StringBuilder("order.order_status").append(order.order_status);

        if (ExtendedApplication.isBackgroundPolling == true)
            return (order.order_status.equals("9") == false && order.order_status.equals("8") == false && order.order_status.equals("6") == false);
        else
            return (order.order_status.equals("REJ") == false && order.order_status.equals("FEX") == false && order.order_status.equals("CAN") == false &&
                    order.order_status.equals("DN") == false && order.order_status.equals("RJ") == false && order.order_status.equals("WD") == false);
    }

    /**
     * Reports terminal only when statements are enabled, and then only for 8/6 in polling mode or
     * FEX/CAN otherwise. With statements disabled every order is non-terminal, and rejected
     * statuses (9, REJ) are never terminal here, though isOrderLive treats them as not live.
     */
    public static boolean isOrderTerminal(order_response_order order)
    {
        new StringBuilder("order.order_status").append(order.order_status);

        boolean isTerminal = false;
        if (ExtendedApplication.isStatementsEnabled)
        {
            if (ExtendedApplication.isBackgroundPolling)
                isTerminal = (order.order_status.equals("8") || order.order_status.equals("6"));
            else
                isTerminal = (order.order_status.equals("FEX") || order.order_status.equals("CAN"));
        }
        return isTerminal;
    }

    public static TradeUtils getInstance()
    {
        return INSTANCE;
    }

    /**
     * Returns false for each of the six market price-type codes and true for everything else. A
     * null priceType throws inside the try, the exception is swallowed, and so null gives true.
     */
    public static boolean isNotMarketOrder(String priceType)
    {
        try
        {
            if (priceType.equals("M") == false &&
                    priceType.equals("Market") == false &&
                    priceType.equals("MO") == false &&
                    priceType.equals("MOO") == false &&
                    priceType.equals("MOC") == false &&
                    priceType.equals("A") == false)
            {
            } else
            {
                return false;
            }
        } catch (Throwable ex)
        {
        }

        return true;
    }

    /**
     * Exact, case-sensitive match on "OCO"; a null code throws inside the try and gives false.
     */
    public static boolean isOcoOrder(String orderType)
    {
        try
        {
            if (orderType.equals("OCO"))
                return true;
        } catch (Throwable ex)
        {
        }

        return false;
    }

    /**
     * Only GTD and GTW count, so GTC gives false; null also gives false.
     */
    public static boolean isGoodTillOrder(String tif_code)
    {
        try
        {
            if (tif_code.equals("GTD") ||
                    tif_code.equals("GTW"))
            {
                return true;
            }
        } catch (Throwable ex)
        {
        }

        return false;
    }

    /**
     * Builds a language key from the code with spaces replaced by underscores, so "STOP LIMIT"
     * gives "orderhistory_type_STOP_LIMIT". A null or empty code is read as "PL".
     */
    public static String getOrderTypeTitle(String orderTypeCode)
    {
        if (orderTypeCode == null || orderTypeCode.equals(""))
        {
            orderTypeCode = "PL";
        }

        String lmeKey = String.format("orderhistory_type_%s",
                orderTypeCode.contains(" ") ? orderTypeCode.replace(" ", "_") : orderTypeCode);
        return LanguageManager.getInstance().getStringByKey(lmeKey);
    }

    /**
     * Polling mode uses its own key prefix and looks it up by resource name instead of by key, so
     * "8" gives "orderhistory_status_3_0_8". Otherwise, betatest with "NEW" switches to
     * "orderhistory_status_new_h". With betatest true, a null status throws at the equals call.
     */
    public static String getOrderStatusText(String orderStatus, boolean betatest)
    {
        String lmeKey = String.format("orderhistory_status_%s", orderStatus);

        if (ExtendedApplication.isBackgroundPolling)
        {
            lmeKey = String.format("orderhistory_status_3_0_%s", orderStatus);
            return LanguageManager.getInstance().getStringByResourceName(lmeKey);
        }
        else if (betatest && orderStatus.equals("NEW"))
        {
            lmeKey = String.format("orderhistory_status_%s_h", "new");
        }

        return LanguageManager.getInstance().getStringByKey(lmeKey);
    }

    /**
     * Clears only the cache arrays of both lookup types. Their title arrays stay until the next
     * getDefault call rebuilds them.
     */
    public static void clearCaches()
    {
        TimeInForceType.clearCache();
        ConditionalOrderType.clearCache();
    }

    /**
     * Only HKEX is renamed, to HK; every other exchange passes through unchanged, and null throws.
     */
    public static String toDisplayExchange(String exchange)
    {
        if (exchange.equals("HKEX"))
        {
            return "HK";
        }

        return exchange;
    }

    // text after the first "=", ">" or "<" of a condition, trimmed
    public static String getValueAfterSeparator(String condition)
    {
        try
        {
            // Separators are tried in priority order, not by position, so an "=" anywhere wins
            // over an earlier ">": "X>5=3" gives "3".
            int index = condition.indexOf("=");
            if (index == -1)
            {
                index = condition.indexOf(">");
                if (index == -1)
                {
                    index = condition.indexOf("<");
                    if (index == -1)
                    {
                        return "";
                    }
                }
            }

            // A separator as the last character yields "", and "SL>= " also ends up as "" once the
            // trailing space is trimmed.
            if (index >= condition.length() - 1)
            {
                return "";
            }

            index++;
            return condition.substring(index).trim();
        }
        catch (Throwable ex)
        {
            // A null condition lands here and yields "", and isOrderActionable relies on that.
            return "";
        }
    }

    // text up to and including the first "=", ">" or "<" of a condition, trimmed
    public static String getTextUpToSeparator(String condition)
    {
        try
        {
            int index = condition.indexOf("=");
            if (index == -1)
            {
                index = condition.indexOf(">");
                if (index == -1)
                {
                    index = condition.indexOf("<");
                    if (index == -1)
                    {
                        return "";
                    }
                }
            }

            // A trailing separator yields "" here too, so "SL>=" gives "" rather than itself,
            // while "SL>=12.5" gives "SL>=" and "SL>12.5" gives "SL>".
            if (index >= condition.length() - 1)
            {
                return "";
            }

            index++;
            return condition.substring(0, index).trim();
        }
        catch (Throwable ex)
        {
            return "";
        }
    }

    /**
     * A display title paired with its order code. The static arrays hold the built list and a
     * parallel title array, both filled from the top activity's strings on first use.
     */
    public final static class TimeInForceType
    {
        public String title, code;

        /**
         * getDefault fills both fields together, but clearCache resets only cache.
         */
        static TimeInForceType[] cache;
        static String[] cachedTitles;

        public static void clearCache()
        {
            cache = null;
        }

        /**
         * Builds five entries in a fixed order: default (code ""), FAK, FOK, GTD, GTW. Title index
         * i always matches entry i, so a position chosen from the title array picks the same entry
         * here.
         */
        public static TimeInForceType[] getDefault()
        {
            if (cache != null)
                return cache;

            TimeInForceType[] result = new TimeInForceType[5];
            cachedTitles = new String[5];
            TimeInForceType codeType = null;

            codeType = new TimeInForceType();
            codeType.title = ExtendedApplication.getTopActivity().getString(R.string.tif_default);
            codeType.code = "";

            result[0] = codeType;
            cachedTitles[0] = codeType.title;

            codeType = new TimeInForceType();
            codeType.title = ExtendedApplication.getTopActivity().getString(R.string.tif_fak);
            codeType.code = "FAK";

            result[1] = codeType;
            cachedTitles[1] = codeType.title;

            codeType = new TimeInForceType();
            codeType.title = ExtendedApplication.getTopActivity().getString(R.string.tif_fok);
            codeType.code = "FOK";

            result[2] = codeType;
            cachedTitles[2] = codeType.title;

            codeType = new TimeInForceType();
            codeType.title = ExtendedApplication.getTopActivity().getString(R.string.tif_gtd);
            codeType.code = "GTD";

            result[3] = codeType;
            cachedTitles[3] = codeType.title;

            codeType = new TimeInForceType();
            codeType.title = ExtendedApplication.getTopActivity().getString(R.string.tif_gtw);
            codeType.code = "GTW";

            result[4] = codeType;
            cachedTitles[4] = codeType.title;

            cache = result;
            return result;
        }

        /**
         * Always rebuilds; the shared cache of getDefault is left as it is.
         */
        public static TimeInForceType[] getDefaultWithGTC()
        {
            TimeInForceType[] result = new TimeInForceType[4];
            // This local array shadows the static field, so getDefaultTitleArray never returns GTC
            // titles.
            String[] cachedTitles = new String[4];
            TimeInForceType codeType = null;

            codeType = new TimeInForceType();
            codeType.title = ExtendedApplication.getTopActivity().getString(R.string.tif_default);
            codeType.code = "";

            result[0] = codeType;
            cachedTitles[0] = codeType.title;

            codeType = new TimeInForceType();
            codeType.title = ExtendedApplication.getTopActivity().getString(R.string.tif_fak);
            codeType.code = "FAK";

            result[1] = codeType;
            cachedTitles[1] = codeType.title;

            codeType = new TimeInForceType();
            codeType.title = ExtendedApplication.getTopActivity().getString(R.string.tif_fok);
            codeType.code = "FOK";

            result[2] = codeType;
            cachedTitles[2] = codeType.title;

            codeType = new TimeInForceType();
            codeType.title = ExtendedApplication.getTopActivity().getString(R.string.tif_gtc);
            codeType.code = "GTC";

            result[3] = codeType;
            cachedTitles[3] = codeType.title;

            return result;
        }

        /**
         * Returns the shared static array, building it through getDefault on first use, so callers
         * that write into it change later results. After clearCache it keeps returning the old
         * titles until getDefault runs again.
         */
        public static String[] getDefaultTitleArray()
        {
            if (cachedTitles != null)
            {
                return cachedTitles;
            }

            getDefault();
            if (cachedTitles != null)
            {
                return cachedTitles;
            }

            return new String[]{};
        }

        /**
         * A null code maps to the default entry with code "". GTC is looked up in
         * getDefaultWithGTC. Unknown codes return "".
         */
        public static String getTitleForCode(String orderTypeCode)
        {
            if (orderTypeCode == null)
            {
                orderTypeCode = "";
            }

            TimeInForceType[] allOrderTypes = "GTC".equals(orderTypeCode) ? getDefaultWithGTC() : getDefault();

            // Linear scan over the codes; the first exact match wins.
            for (int i = 0; i < allOrderTypes.length; i++)
            {
                if (allOrderTypes[i].code.equals(orderTypeCode))
                {
                    return allOrderTypes[i].title;
                }
            }

            return "";
        }
    }

    /**
     * Same title/code structure and caching as TimeInForceType, for condition types.
     */
    public final static class ConditionalOrderType
    {
        public String title, code;

        static ConditionalOrderType[] cache;
        static String[] cachedTitles;

        public static void clearCache()
        {
            cache = null;
        }

        /**
         * Builds five entries in a fixed order: none (code ""), UT, DT, SL, OCO, keeping the title
         * array index-aligned with the entries.
         */
        public static ConditionalOrderType[] getDefault()
        {
            if (cache != null)
                return cache;

            ConditionalOrderType[] result = new ConditionalOrderType[5];
            cachedTitles = new String[5];
            ConditionalOrderType codeType = null;

            codeType = new ConditionalOrderType();
            codeType.title = ExtendedApplication.getTopActivity().getString(R.string.condition_type_none);

            codeType.code = "";
            result[0] = codeType;
            cachedTitles[0] = codeType.title;

            codeType = new ConditionalOrderType();
            codeType.title = ExtendedApplication.getTopActivity().getString(R.string.condition_type_ut);

            codeType.code = "UT";
            result[1] = codeType;
            cachedTitles[1] = codeType.title;

            codeType = new ConditionalOrderType();
            codeType.title = ExtendedApplication.getTopActivity().getString(R.string.condition_type_dt);

            codeType.code = "DT";
            result[2] = codeType;
            cachedTitles[2] = codeType.title;

            codeType = new ConditionalOrderType();
            codeType.title = ExtendedApplication.getTopActivity().getString(R.string.condition_type_sl);

            codeType.code = "SL";
            result[3] = codeType;
            cachedTitles[3] = codeType.title;

            codeType = new ConditionalOrderType();
            codeType.title = ExtendedApplication.getTopActivity().getString(R.string.condition_type_oco);

            codeType.code = "OCO";
            result[4] = codeType;
            cachedTitles[4] = codeType.title;

            cache = result;
            return result;
        }

        /**
         * Builds the arrays through getDefault on first use and returns the shared title array. As
         * with TimeInForceType, clearCache does not reset it.
         */
        public static String[] getDefaultTitleArray()
        {
            if (cachedTitles != null)
            {
                return cachedTitles;
            }

            getDefault();
            if (cachedTitles != null)
            {
                return cachedTitles;
            }

            return new String[]{};
        }

        /**
         * A null code is read as "" and maps to the none entry. Codes missing from the list, HOLD
         * among them, give "".
         */
        public static String getTitleForCode(String orderTypeCode)
        {
            if (orderTypeCode == null)
            {
                orderTypeCode = "";
            }

            ConditionalOrderType[] allOrderTypes = getDefault();

            for (int i = 0; i < allOrderTypes.length; i++)
            {
                if (allOrderTypes[i].code.equals(orderTypeCode))
                {
                    return allOrderTypes[i].title;
                }
            }

            return "";
        }
    }

    /**
     * Returns at once when the running package matches the one listed below. This check sits
     * outside the try, so a failure there reaches the caller. Otherwise any non-empty entitlement
     * is placed into the disclaimer format string, and a broadcast carrying the result is posted;
     * an empty entitlement still broadcasts "".
     */
    public final void sendDisclaimerBroadcast(final String exchange_code, final String product_code)
    {
        if (ExtendedApplication.getActivityOf((Fragment) null).getPackageName().equals("hk.com.lanberel.posang.trade"))
        {
            return;
        }

        try
        {
            String entitlements = "";

            String entitlement = getPriceEntitlement(exchange_code, product_code);
            if (entitlement.equals("") == false)
            {
                entitlements = String.format(ExtendedApplication.getTopActivity().getString(R.string.disclaimer_entitlement_format), entitlement);
            }

            // Copied into a final local so the anonymous Runnable can capture it.
            final String a = entitlements;

            Runnable r = new Runnable()
            {
                @Override
                public void run()
                {
                    final Intent intent = AppUtils.buildIntentWithExtra("AYUpdateDisclaimerAction",
                            "AYUpdateDisclaimerActionKey",
                            a);
                    AppUtils.getGlobalContext().sendBroadcast(intent);
                }
            };

            // The broadcast is sent only when the Runnable runs, after the 100 ms delay.
            AppUtils.postDelayed(r, 100L);
        }
        catch (Throwable ex)
        {
        }
    }

    /**
     * Only id 1 is known and maps to HKEX; every other id, zero and negatives included, gives
     * "UNKNOWN".
     */
    public static String exchangeNameForId(int exchangeId)
    {
        if (exchangeId == 1)
        {
            return "HKEX";
        }
        else
        {
            return "UNKNOWN";
        }
    }
}

/*
 * Builds a request for simplified ex-rights data for one or more securities and decodes the answer
 * into a DetailList, whose size getSize reports. setReqCodeInfo both adds the security and puts it
 * in the request header, while setReqCodeList only adds items.
 */
package com.wellebex.kline.data;

import com.wellebex.quote.timeline.deal.detail.DetailList;
import com.wellebex.quote.SecurityCode;

import java.util.List;

public final class SimplifiedExRights extends TrendPacket2 {
    private DetailList simplifiedPacket;

    /**
     * 设置原始数据
     * 
     * @param rawContent
     *            原始数据
     */
    @Override
    public final boolean setRawContent(byte[] rawContent) {
        try {
            ansPacket = new DetailList(rawContent);
            // This keeps a typed reference to the same object as ansPacket, so getSize can read
            // the DetailList size without casting.
            simplifiedPacket = (DetailList) ansPacket;
            applyAnsInfo();
            return true;
        } catch (Exception e) {
            setErrorInfo("简化除权数据报文解包失败！");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取简化除权数据的大小
     * 
     * @return 数据大小
     */
    public final int getSize() {
        if (simplifiedPacket == null) {
            return 0;
        }
        return simplifiedPacket.getSize();
    }

    /**
     * 设置请求的代码信息
     */
    public final void setReqCodeInfo(SecurityCode securityCode) {
        if (securityCode == null) {
            return;
        }

        this.addReqItem(securityCode);

        // Only this single-code path writes the security into the request header; setReqCodeList
        // leaves the header key as it was.
        this.setReqInfo(securityCode);

    }

    /**
     * 设置请求的代码列表
     * 
     * @param codeList
     *            代码列表
     */
    public final void setReqCodeList(List<SecurityCode> codeList) {
        if (codeList == null) {
            return;
        }

        for (SecurityCode codeInfo:codeList) {

            this.addReqItem(codeInfo);

        }
    }

    protected SimplifiedExRights() {
        super(null);
    }

}

/*
 * Base for a quote request and answer pair. It keeps a Request whose header carries the function
 * number and security key, an answer Packet decoded by setRawContent, a currentIndex cursor, and
 * the priceUnit that turns raw prices into display prices. Subclasses override setRawContent and
 * getDataSize. setIndex clamps the cursor against getDataSize, which returns 0 here. Only the
 * (subSystemNo, functionID) constructor creates reqPacket; the raw-data constructor leaves it
 * null.
 */
package com.wellebex.kline.data;

import com.wellebex.sdk.biz.quote.kline.data.market.config.CodeConfig;
import com.wellebex.quote.Measurable;
import com.wellebex.quote.Packet;
import com.wellebex.quote.PacketHeader;
import com.wellebex.quote.Request;
import com.wellebex.quote.SecurityCode;

public class TrendPacket2 extends com.wellebex.protocol.packet.Packet {
    /**
     * 请求报文包
     */
    protected Request reqPacket;

    /**
     * 应答报文包
     */
    protected Packet ansPacket;

    /**
     * 当前位置
     */
    protected int currentIndex;

    /**
     * 价格单位，默认为1000
     */
    protected float priceUnit = 1000.0f;

    protected int scaleBits = 32;

    /**
     * 由原始数据构造
     */
    protected TrendPacket2(byte[] rawData) {
        super(rawData);
    }

    /**
     * 根据应答报文包的证券信息同步价格单位
     */
    public final void applyAnsInfo() {
        if (ansPacket == null) {
            return;
        }
        // priceUnit follows the answer header's security key. It stays unchanged when the answer
        // is missing or the type has no configuration.
        applyPriceUnit(ansPacket.getDataHead().getPrivateKey());
    }

    /**
     * <p>报文包预格式化，初始化请求包的数据头</p>
     */
    protected TrendPacket2(int subSystemNo, int functionID) {
        super(109, subSystemNo);
        this.reqPacket = new Request();
        this.reqPacket.setDataHead(new PacketHeader());
        reqPacket.setManual(true);
        // This must come after the header is created, because setReqType writes the function
        // number into that header.
        setReqType(functionID);
    }

    /**
     * <p>根据证券信息对价格单位 priceUnit 进行初始化</p>
     */
    public final void applyPriceUnit(SecurityCode info) {
        if ((info != null) && (TrendConfig.getInstance() != null)) {
            // getCodeConfig is static, but the guard above still requires the singleton to exist.
            // Without a matching config, priceUnit keeps 1000, so a raw 10500 reads as 10.5.
            CodeConfig market = TrendConfig.getInstance().getCodeConfig(info.getCodeType());
            if (market != null) {
                priceUnit = market.priceUnit;
            }
        }
    }

    /**
     * 设置请求报文包的功能号
     * 
     * @param functionID
     *            功能号
     */
    protected final void setReqType(int functionID) {
        this.reqPacket.getDataHead().setType(functionID);
    }

    /**
     * 为请求报文包增加一项数据
     * 
     * @param instance
     *            要加入的数据项
     */
    protected final void addReqItem(Measurable instance) {
        if (instance == null) {
            return;
        }
        // A null item is ignored, so the request never holds null entries.
        reqPacket.addItem(instance);
    }

    /**
     * 设置原消息
     * 
     * @param rawContent
     *            原始数据
     */
    @Override
    public boolean setRawContent(byte[] rawContent) {
        try {
            // If the Packet constructor throws, the assignment does not happen and ansPacket keeps
            // its previous value. The error text is recorded and the method returns false.
            ansPacket = new Packet(rawContent);
            applyAnsInfo();
            return true;
        } catch (Exception e) {
            this.setErrorInfo("行情报文解包失败！");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置请求报文包的证券信息
     * 
     * @param info
     *            证券信息
     */
    protected final void setReqInfo(SecurityCode info) {
        if (reqPacket == null) {
            return;
        }
        if (info == null) {
            return;
        }
        // With no request packet or a null security, the header key stays as it was.
        reqPacket.getDataHead().setPrivateKey(info);
    }
    
    /**
     * 请求报文包的网络字节
     */
    public final byte[] getRequestData() {
        return reqPacket.toByteArray();
    }

    public byte[] getAnsData() {
    	return ansPacket.getStream();
    }
    
    public Object getAnsDataObj() {
    	return ansPacket;
    }

    /**
     * 获取应答报文包的证券信息
     * 
     * @return 证券信息
     */
    public SecurityCode getAnsInfo() {
        // This and the other answer getters read ansPacket directly, so setRawContent must have
        // succeeded before they are called.
        return ansPacket.getDataHead().getPrivateKey();
    }
    
    /**
     * 获取应答报文包的功能号
     * 
     * @return 功能号
     */
    public int getAnsType() {
        return ansPacket.getDataHead().getType();
    }

    /**
     * 获取价格单位
     * 
     * @return 价格单位
     */
    public float getPriceUint() {
        return priceUnit;
    }

    /**
     * 获取请求报文包的五档
     * 
     * @return 五档
     */
    public int getReqFiveTenGearType() {
        return reqPacket.getReserved();
    }

    /**
     * 获取请求报文包的证券信息
     * 
     * @return 证券信息
     */
    public SecurityCode getReqInfo() {
        return reqPacket.getDataHead().getPrivateKey();
    }

    /**
     * 获取请求报文包的功能号
     * 
     * @return 功能号
     */
    public int getReqType() {
        return reqPacket.getDataHead().getType();
    }

    /**
     * 设置当前位置
     * 
     * @param index
     *            当前位置
     */
    public void setIndex(int index) {
        // Clamps the index to the range 0 to getDataSize() - 1. For example, with 5 points, 9
        // becomes 4 and -3 becomes 0. With no data, the cursor is 0.
        if (index > (getDataSize() - 1)) {
            currentIndex = (getDataSize() - 1);
        } else {
            currentIndex = index;
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }
    }

    /**
     * 设置请求报文包的五档
     * 
     * @param fiveTenType
     *            五档
     */
    public void setReqFiveTenGearType(short fiveTenType) {
        reqPacket.setReserved(fiveTenType);
    }

    /**
     * 获取数据大小
     * 
     * @return 数据的条数
     */
    public int getDataSize() {
        // The base class holds no decoded items. Subclasses return their own count, which setIndex
        // uses for clamping.
        return 0;
    }
}

/*
 * Parses the 128-byte Hong Kong extended quote: a StockRealTimeData block followed by an HkBsOrder
 * block with buy and sell levels six to ten. After parsing the first block, it copies that block's
 * level-one and summary values into the inherited fields so RealTimeQuote getters work on this
 * object. RealTimeQuote.create builds it for market 0x2000 when the wide flag is set.
 */
package com.wellebex.quote.realtime;

/**
 * 港股扩展实时行情
 * 
 * 港股才有的额外信息字段：BSOrder
 * 
 * 
 */
public final class HKStockQuote extends RealTimeQuote {

	/**
	 * 0x00 88 行情 StockRealTimeData<br> 
	 * 0x58 40 扩展行情 HKBSOrder<br> 
	 * 共128字节.
	 */
	private StockRealTimeData realTime;
	private HkBsOrder bsOrder;
	private byte[] rawData;
	
	/**
	 *实时行情
	 */
	public final StockRealTimeData getHKStockRealTimeData() {
		return realTime;
	}

	/**
	 *扩展行情
	 */
	public final HkBsOrder getHkbsOrder() {
		return bsOrder;
	}

	/**
	 * 构造函数
	 *
	 * @throws Exception
	 */
	public HKStockQuote(byte[] stream, int idx) throws Exception {
		super();
		// Checked against the full 128 bytes before any read, so a short array fails here rather
		// than inside a nested parser.
		if (stream.length < idx + getLength()) {
			throw new Exception("Can't Constructs HSHKStockRealTimeExtData Object");
		}
		rawData = new byte[88];
		// Keeps a copy of the first 88 bytes, which the layout above gives as the
		// StockRealTimeData block.
		System.arraycopy(stream, idx, rawData, 0, 88);

		realTime = new StockRealTimeData(stream, idx);
		idx += realTime.getLength();
		
		RealTimeQuote real = realTime;
		// Only these fields are copied. Levels 2 to 5 of the base class stay 0 here and remain
		// reachable through getHKStockRealTimeData.
		buyCount1 = real.getBuyCount1();
		buyPrice1 = real.getBuyPrice1();
		hand = real.getHand();
		maxPrice = real.getMaxPrice();
		minPrice = real.getMinPrice();
		nationDebtRatio = real.getNationDebtratio();
		newPrice = real.getNewPrice();
		open = real.getOpen();
		sellCount1 = real.getSellCount1();
		sellPrice1 = real.getSellPrice1();
		total = real.getTotal();
		totalAmount = real.getTotalAmount();

		// Starts right after the first block, with idx advanced by that block's own length.
		bsOrder = new HkBsOrder(stream, idx);
		idx += bsOrder.getLength();
	}

	/**
	 *结构大小128字节
	 */
	@Override
	public final int getLength() {
		return 0x80;
	}
}

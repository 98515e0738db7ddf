/*
 * Wraps a request and answer exchange under function id 1039: callers fill the request with
 * security codes and field tags, and the raw answer bytes are parsed into a DealList of records.
 * selectStock or setIndex then picks the current record, and getFieldValue reads one of its fields
 * by tag. Field lookups return null until an answer has been parsed and a record has been
 * selected.
 */
package com.wellebex.kline.data;

import com.wellebex.quote.timeline.deal.DealList;
import com.wellebex.quote.timeline.deal.DealRequest;
import com.wellebex.quote.SecurityCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 股票列表报文，负责请求的打包和应答的解包 <br>
 * 
 */
public final class StockListPacket extends TrendPacket2 {
	/**
	 * Created and registered with the base request only in the no-argument constructor; on an
	 * instance built from raw bytes it stays null, so both request setters do nothing.
	 */
	private DealRequest request;
	/**
	 * 当前指向的股票记录
	 */
	private DealList.DealRecord currentBean;

	private DealList beanList;

	public StockListPacket() {
		super(1039,
				1039);
		request = new DealRequest();
		this.addReqItem(request);
	}

	/**
	 * 获得字段值
	 */
	public final Object getFieldValue(byte fieldtag) {
		if (beanList == null || currentBean == null)
			return null;
		// The tag's position in the answer's tag list is used as the column index into the record,
		// and a tag that is not found gives null.
		int index = beanList.indexOfFieldTag(fieldtag);
		if (index < 0) {
			return null;
		}
		return currentBean.getField(index);
	}

	/**
	 * 按指定代码取，然后设为当前股票，并将数据指针指相应的位置
	 * 
	 * @param scodeInfo
	 *            代码
	 * 
	 * @return 成功则设置对应的数据指针
	 */

	public final boolean selectStock(final SecurityCode scodeInfo) {
		if (beanList == null || scodeInfo == null) {
			return false;
		}
		final List beanList_ = beanList.getBeanList();
		// Linear scan where the first matching record wins; if nothing matches, the current record
		// is left as it was.
		for (Iterator it = beanList_.iterator(); it.hasNext();) {
			final DealList.DealRecord bean = (DealList.DealRecord) it.next();
			if (bean.matches(scodeInfo)) {
				currentBean = bean;
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean setRawContent(byte[] raw) {
		try {
			// If the DealList constructor throws, both fields keep their old values; if
			// applyAnsInfo throws, the new list is already stored but false is returned.
			this.ansPacket = this.beanList = new DealList(raw);
			this.applyAnsInfo();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 取当前股票的详细代码信息
	 * 
	 * @return 当前股票的代码信息
	 */
	public final SecurityCode getCurrentStockCodeInfo() {
		if (this.currentBean == null)
			return null;
		return currentBean.getCodeInfo();
	}

	@Override
	public final int getDataSize() {
		if (beanList == null) {
			return 0;
		}
		return beanList.getSize();
	}

	/**
	 * 原始报文头信息获取
	 * 
	 * @return 数组
	 */
	public final byte[] getFieldTagList() {
		if (this.beanList == null)
			return null;
		return this.beanList.getFieldTagArray();
	}

	public final void setFieldTagList(byte[] originFieldArray) {
		if (request == null || originFieldArray == null) {
			return;
		}
		request.setFieldList(originFieldArray); // 设置请求的标记
		// The reserved header field carries the number of requested fields, so call this once the
		// tag list is final.
		StockListPacket.this.reqPacket
				.setReserved((short) request.getRequestFieldSize());
	}

	@Override
	public final void setIndex(int index) {
		if (beanList == null || index < 0) {
			return;
		}
		// Amounts to taking element index; an index at or past the list size leaves the current
		// record unchanged.
		for (int i = 0; i < beanList.getBeanList().size(); i++) {
			if (i == index) {
				currentBean = beanList.getBeanList().get(
						i);
				return;
			}
		}
	}

	/**
	 * 设置请求的代码信息
	 * 
	 * @param list 请求的代码列表
	 */
	public final void setReqStockList(final ArrayList<SecurityCode> list) {
		if (request == null || list == null) {
			return;
		}
		request.setCodeInfoList(list); // 设置请求的代码
		StockListPacket.this.reqPacket
				.setSize((short) request.getRequestStockSize());
	}

	public StockListPacket(byte[] raw) {
		super(raw);
		// Answer-side construction: no request object is created here.
		setFunctionId(1039);
		setRawContent(raw);
	}

}

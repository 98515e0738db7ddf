/*
 * Holds one history period index entry as plain fields that are set and read one by one. It
 * reports a fixed size of 20 bytes through Measurable.getLength, so callers can step over entries
 * of equal length. Nothing here reads or writes bytes; whoever uses the setters fills the fields.
 */
package com.wellebex.a.a.history;

import com.wellebex.quote.Measurable;
import com.wellebex.quote.SecurityCode;

/**
 * 历史数据周期索引
 * 
 * 结构大小为20字节.
 * 
 * 
 */
public final class PeriodIndex implements Measurable {
	/**
	 * Fixed record size returned by getLength. It does not depend on the field values or on
	 * whether codeInfo is set.
	 */
	private static final int length = 20;
	private short size;
	private short periodNum;
	private short period;
	private short day;
	private int beginPosition;
	private SecurityCode codeInfo;

	public PeriodIndex() {
	}

	/**
	 *开始位置
	 */
	public final long getBeginPosition() {
		// The int field is widened to long, so the result always lies in int range.
		return beginPosition;
	}

	/**
	 *代码信息
	 */
	public final SecurityCode getCodeInfo() {
		return codeInfo;
	}
	/**
	 *日期
	 */
	public final short getDay() {
		return day;
	}

	/**
	 *周期
	 */
	public final short getPeriod() {
		return this.period;
	}
	/**
	 *周期号
	 */
	public final short getPeriodNum() {
		return periodNum;
	}
	/**
	 *节点个数
	 */
	public final short getSize() {
		return size;
	}

	/**
	 *开始位置
	 */
	public final void setBeginPosition(int position) {
		beginPosition = position;
	}

	/**
	 *代码信息
	 */
	public final void setCodeInfo(SecurityCode info) {
		codeInfo = info;
	}

	/**
	 *日期
	 */
	public final void setDay(short s) {
		day = s;
	}

	/**
	 *周期
	 */
	public final void setPeriod(short s) {
		period = s;
	}

	/**
	 *周期号
	 */
	public final void setPeriodNum(short s) {
		periodNum = s;
	}

	/**
	 *节点个数
	 */
	public final void setSize(short s) {
		size = s;
	}

	@Override
	public final int getLength() {
		return length;
	}
}

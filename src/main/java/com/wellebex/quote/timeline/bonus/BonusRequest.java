/*
 * A request for bonus data whose reply setRawContent decodes into a BonusList.
 */
package com.wellebex.quote.timeline.bonus;

import com.wellebex.quote.SecurityCode;
import com.wellebex.kline.data.TrendPacket2;

import java.util.List;

public final class BonusRequest extends TrendPacket2 {
	private BonusList bonusList;

	protected BonusRequest() {
		super(null);
	}

	@Override
	public final boolean setRawContent(byte[] content) {
		try {
			// The parsed list is stored both as the inherited ansPacket and as bonusList before
			// applyAnsInfo runs. A parse exception sets an error message and returns false, and
			// neither field is assigned.
			bonusList = (BonusList) (ansPacket = new BonusList(
					content));
			applyAnsInfo();
			return true;
		} catch (Exception e) {
			setErrorInfo("简化除权数据报文解包失败！");
			e.printStackTrace();
			return false;
		}
	}

	// get
	// ---------------------------------------------------------------------------------------------------------------
	public final int getSize() {
		// Reports 0 until a reply has been parsed.
		return (bonusList == null ? 0 : bonusList.getSize());
	}

	public final void setReqCodeInfo(SecurityCode codeInfo) {
		if (codeInfo == null)
			return;
		addReqItem(codeInfo);
		setReqInfo(codeInfo);
	}

	public final void setReqCodeList(List<SecurityCode> codeInfoList) {
        if (codeInfoList == null)
            return;

		for (SecurityCode item : codeInfoList) {
			addReqItem(item);
		}
	}
}

/*
 * Holds the security codes and field tags for a deal request and reports the bytes they take: 8
 * per code plus 1 per distinct tag.
 */
package com.wellebex.quote.timeline.deal;

import com.wellebex.quote.Measurable;
import com.wellebex.quote.SecurityCode;

import java.util.ArrayList;
import java.util.List;

public final class DealRequest implements Measurable {
    private short requestStockSize = 0;
    private short requestFieldSize = 0;
    private List<SecurityCode> codeInfoList; //请求个股代码列表
    private byte[] fieldList; //请求字段列表

    @Override
    public final int getLength() {
        int len = 0;
        len += 0;
        // For example, 3 codes and 5 distinct tags give 24 + 5 = 29 bytes.
        len += requestStockSize * 8;
        len += requestFieldSize;//对应字段类型的字节数
        return len;
    }

    public final List<SecurityCode> getCodeInfoList() {
        return codeInfoList;
    }

    public final byte[] getFieldList() {
        return fieldList;
    }

    public final int getRequestFieldSize() {
        return requestFieldSize;
    }

    public final int getRequestStockSize() {
        return requestStockSize;
    }

    public final void setCodeInfoList(List<SecurityCode> codeInfoList) {
        // A null list is ignored, and the earlier list and count are kept.
        if (codeInfoList == null)
            return;
        this.codeInfoList = codeInfoList;
        this.requestStockSize = (short)codeInfoList.size();
    }

    public final void setFieldList(byte[] fieldList) {
        if (fieldList == null)
            return;
        // Duplicate tags are dropped before the size is counted, so the length matches the stored
        // array.
        this.fieldList = unique(fieldList);
        requestFieldSize = (short)(this.fieldList.length * 1);//对应字段类型的字节数
    }
    
    private byte[] unique(byte[] bytes) {
        if (bytes == null)
            return null;

        ArrayList<Byte> temp = new ArrayList<Byte>();
        for (int i = 0; i < bytes.length; ++i) {
            temp.add(Byte.valueOf(bytes[i]));
        }

        for (int i = 0; i < temp.size();) {
            int j = i + 1;
            while (j < temp.size()) {
                // == on Byte objects works here because Byte.valueOf returns a cached instance for
                // every byte value. After a removal, --j and ++j cancel, so the element shifted
                // into j is checked next. For example, {5,3,5,7,3} becomes {5,3,7}, with first
                // occurrences kept in order.
                if (temp.get(i) == temp.get(j)) {
                    temp.remove(j);
                    --j;
                }
                ++j;
            }
            ++i;
        }

        byte[] res = new byte[temp.size()];
        for (int i = 0; i < res.length; i++) {
            res[i] = temp.get(i).byteValue();
        }
        return res;
    }
}

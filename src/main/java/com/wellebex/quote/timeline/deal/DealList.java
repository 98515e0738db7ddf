/*
 * Decodes a deal reply whose fields are chosen per reply. After the 16-byte header come a
 * tag-count byte, one spare byte and the tag bytes, then records until the data ends. Each
 * DealRecord reads an 8-byte security code, then one value per tag through FieldCodec, and sums
 * the bytes it consumed so DealList can step to the next record. The order of the tag array is
 * also the index into each record's field list.
 */
package com.wellebex.quote.timeline.deal;

import com.wellebex.quote.Packet;
import com.wellebex.quote.SecurityCode;
import com.wellebex.net.config.NetConfig;
import com.wellebex.quote.net.core.packet.timeline.codec.FieldCodec;

import java.util.ArrayList;
import java.util.List;

public final class DealList extends Packet {

    public final class DealRecord {

        private int length = 0;

        private SecurityCode codeInfo;
        private ArrayList<Object> fieldList;

        public DealRecord(byte[] data, int ofs, byte[] tags)
                throws Exception {
            length = 0;
            codeInfo = new SecurityCode(data, ofs);
            
            // 协议类型 0x40 下, 以下代码类型的字段按另一种模式解析
            boolean isHKFinacialRight = false; 
            // FieldCodec's mode is static state shared by all decoding, so it is set for every
            // record before that record's fields are read. Mode 2 applies only under protocol type
            // 0x40, when the code type masked to its high byte (for example 0x1234 to 0x1200) is
            // in the listed set.
            if(NetConfig.getInstance().getProtocolType() == 0x40)
            {
                final int tp = codeInfo.getCodeType() & 0xff00;
                isHKFinacialRight = (tp == 0x1100 || tp == 0x1200 || tp == 0x1300 || tp == 0x6100);
            }
            if(isHKFinacialRight)
                FieldCodec.setMode((byte) 2);
            else 
                FieldCodec.setMode((byte) 1);
            
            
            ofs += 8;
            length += 8;

            fieldList = new ArrayList<Object>(tags.length);
            for (int i = 0; i < tags.length; ++i) {
                fieldList.add(FieldCodec.fieldValue(tags[i], data, ofs));
                // fieldLength reads at the same offset as fieldValue, so both see the same bytes.
                // The record length is 8 plus the sum of these lengths.
                int len = FieldCodec.fieldLength(tags[i], data, ofs);
                ofs += len;
                length += len;
            }
        }

        public final Object getField(int fieldIndex) {
            if (fieldList == null || fieldIndex < 0
                    || fieldIndex >= fieldList.size()) {
                return null;
            }
            return fieldList.get(fieldIndex);
        }

        public final boolean matches(SecurityCode code) {
            if (codeInfo == null || code == null)
                return false;
            return codeInfo.isSameCode(code);
        }

        // get
        // ---------------------------------------------------------------------------------------------------------------
        public final SecurityCode getCodeInfo() {
            return codeInfo;
        }

        public final ArrayList<Object> getFieldList() {
            return fieldList;
        }

        public final int getLength() {
            return length;
        }

        // set
        // ---------------------------------------------------------------------------------------------------------------
        public final void setCodeInfo(SecurityCode codeInfo) {
            this.codeInfo = codeInfo;
        }
    }

    private int tagLength;
    private byte[] fieldTags;
    private List<DealRecord> records = new ArrayList<DealRecord>();

    public DealList(byte[] data) throws Exception {
        super(data);
        int ofs = 16;
        // The tag count is one byte, and the step of 2 also skips the byte after it.
        tagLength = data[ofs];
        ofs += 2;

        fieldTags = new byte[tagLength];
        System.arraycopy(data, ofs, fieldTags, 0, tagLength);
        ofs += fieldTags.length;

        while (ofs < data.length) {
            DealRecord record = new DealRecord(data, ofs, fieldTags);
            ofs += record.getLength();
            records.add(record);
        }
    }

    /**
     * Returns a tag's position in the reply's tag list, which is the index to pass to
     * DealRecord.getField, or -1 if the tag is absent. For tags {7,2,9}, tag 2 gives 1.
     */
    public final int indexOfFieldTag(byte tag) {
        if (fieldTags == null)
            return -1;

        for (int i = 0; i < fieldTags.length; i++) {
            if (fieldTags[i] == tag)
                return i;
        }
        return -1;
    }

    // get
    // ---------------------------------------------------------------------------------------------------------------
    public final List<DealRecord> getBeanList() {
        return records;
    }

    public final byte[] getFieldTagArray() {
        return fieldTags;
    }

    public final int getSize() {
        return (records == null ? 0 : records.size());
    }
}

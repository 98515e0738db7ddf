/*
 * Wraps stock information requests and answers under function 200, keeping every field in the
 * inherited dataset. The getters read named columns and return an empty string or 0 when there is
 * no dataset. The setters add their column before writing into the dataset, so request parameters
 * are set by name rather than by position.
 */
package com.wellebex.protocol.packet.stock;

public final class StockInfoRequest extends SubSystemRequest {
    /**
     * Subsystem 0x68 and function 200 come from DatasetPacket through the SubSystemRequest default
     * constructor.
     */
    public StockInfoRequest() {
    }

    /**
     * DatasetPacket parses the bytes and SubSystemRequest sets subsystem 0x68. The function id is
     * set to 200 here because the raw-bytes Packet constructor leaves it unset.
     */
    public StockInfoRequest(byte[] rawdata) {
        super(rawdata);
        setFunctionId(200);
    }

    public final String getStockCode() {
        if (dataset != null) {
            return dataset.getString("stock_code"); //$NON-NLS-1$
        } else {
            return ""; //$NON-NLS-1$
        }
    }

    public final String getStockKey() {
        if (dataset != null) {
            return dataset.getString("stock_key"); //$NON-NLS-1$
        } else {
            return ""; //$NON-NLS-1$
        }
    }

    public final String getStockName() {
        if (dataset != null) {
            return dataset.getString("stock_name"); //$NON-NLS-1$
        } else {
            return ""; //$NON-NLS-1$
        }
    }

    public final String getStockNameLong() {
        if (dataset != null) {
            return dataset.getString("stock_name_long"); //$NON-NLS-1$
        } else {
            return ""; //$NON-NLS-1$
        }
    }

    public final String getStockPy() {
        if (dataset != null) {
            return dataset.getString("stock_py"); //$NON-NLS-1$
        } else {
            return ""; //$NON-NLS-1$
        }
    }

    public final long getStockType() {
        if (dataset != null) {
            return dataset.getLong("stock_type"); //$NON-NLS-1$
        } else {
            return 0L;
        }
    }

    public final void setCode(String code) {
        if (dataset == null) {
            return;
        }
        dataset.addColumn("code"); //$NON-NLS-1$
        // A row is appended only when the dataset is empty, so the first setter creates the
        // request row and later setters reuse it instead of adding rows.
        if (dataset.getRowCount() == 0) {
            dataset.appendRow();
        }
        dataset.setString("code", code); //$NON-NLS-1$
    }

    public final void setCount(int count) {
        if (dataset == null) {
            return;
        }
        dataset.addColumn("count"); //$NON-NLS-1$
        if (dataset.getRowCount() == 0) {
            dataset.appendRow();
        }
        dataset.setInt("count", count); //$NON-NLS-1$
    }

    public final void setPageNo(int pageNo) {
        if (dataset == null) {
            return;
        }
        dataset.addColumn("page_no"); //$NON-NLS-1$
        if (dataset.getRowCount() == 0) {
            dataset.appendRow();
        }
        dataset.setInt("page_no", pageNo); //$NON-NLS-1$
    }

    public final void setStartIndex(int startIndex) {
        if (dataset == null) {
            return;
        }
        dataset.addColumn("start_index"); //$NON-NLS-1$
        if (dataset.getRowCount() == 0) {
            dataset.appendRow();
        }
        dataset.setInt("start_index", startIndex); //$NON-NLS-1$
    }

    public final void setType(long mType) {
        if (dataset == null) {
            return;
        }
        dataset.addColumn("type"); //$NON-NLS-1$
        if (dataset.getRowCount() == 0) {
            dataset.appendRow();
        }
        dataset.setLong("type", mType); //$NON-NLS-1$
    }
}

/*
 * A bean whose private fields are filled through setters, one per field. Only group_row,
 * long_desc, partition and titlevalue have getters here; the other fields can be stored but are
 * not read back through this class. Every field is null until its setter runs.
 */
package hk.lanberel.ketradepro.marketinfo.models;

/**
 * Company information of one counter as the broker's data API sends it; titlevalue and partition
 * hold JSON arrays as text.
 */
public class CoInfoPhillip {
    private String coinfo_type;
    private String counter_id;
    private String exchange_code;
    private String product_code;
    private String name;
    private String group_row;
    private String desc;
    private String long_desc;
    private String partition_desc;
    private String partition;
    private String titlevalue;

    public void setCoinfo_type(String coinfo_type) {
        this.coinfo_type = coinfo_type;
    }

    public void setCounter_id(String counter_id) {
        this.counter_id = counter_id;
    }

    public void setExchange_code(String exchange_code) {
        this.exchange_code = exchange_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored text unchanged, or null if it was never set.
     */
    public String getGroup_row() {
        return group_row;
    }

    public void setGroup_row(String group_row) {
        this.group_row = group_row;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLong_desc() {
        return long_desc;
    }

    public void setLong_desc(String long_desc) {
        this.long_desc = long_desc;
    }

    public void setPartition_desc(String partition_desc) {
        this.partition_desc = partition_desc;
    }

    /**
     * Returns the JSON array text as stored; nothing in this class parses it, so callers must
     * decode it and handle null.
     */
    public String getPartition() {
        return partition;
    }

    public void setPartition(String partition) {
        this.partition = partition;
    }

    /**
     * Returns the raw text as set; any split into title and value pairs happens outside this
     * class.
     */
    public String getTitlevalue() {
        return titlevalue;
    }

    public void setTitlevalue(String titlevalue) {
        this.titlevalue = titlevalue;
    }
}

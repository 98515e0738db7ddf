/*
 * Supplies a dataset together with a dataset count, a version number and a settable charset.
 */
package com.wellebex.dataset.holder;

import com.wellebex.dataset.api.Dataset;

public interface DatasetHolder {

    int getDatasetCount();

    Dataset getDataset();

    int getVersion();

    public void setCharset(String charset);
}

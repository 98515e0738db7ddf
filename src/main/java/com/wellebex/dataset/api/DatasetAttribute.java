package com.wellebex.dataset.api;

/**
 * Settings a dataset is built with.
 */
public interface DatasetAttribute {

    /**
     * Charset used to turn bytes written into a column into text.
     */
    String getCharset();
}

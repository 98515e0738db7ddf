package com.wellebex.dataset.api;

/**
 * Reports how many datasets are held.
 */
public interface DatasetCounter {

    /**
     * 获取数据集个数
     *
     * @return 数据集个数
     */
    int getDatasetCount();
}

/*
 * Scans a list of floats for its largest or smallest element between two inclusive indexes. Both
 * methods clamp the range the same way and return 0 for a null or empty list.
 */
package com.wellebex.kline.util;

import java.util.List;

/**
 * 指标序列的区间极值
 */
public final class FuturesCodeDecoder {

    /**
     * 取[first, last]区间内的最大值，序列为空时为0
     */
    public static float getMaxValue(List<Float> values, int first, int last) {
        if (values == null || values.size() <= 0) {
            return 0.0f;
        }
        // A negative start is pulled to 0 and an end past the list to its last index, so [3, 7, 5]
        // with first -2 and last 10 scans indexes 0..2 and yields 7.
        if (first < 0) {
            first = 0;
        }
        if (last >= values.size()) {
            last = values.size() - 1;
        }
        // The value at first seeds the result, so when first is past last the loop never runs and
        // that single value is returned.
        float max = values.get(first);
        for (int i = first + 1; i <= last; i++) {
            if (values.get(i) > max) {
                max = values.get(i);
            }
        }
        return max;
    }

    /**
     * 取[first, last]区间内的最小值，序列为空时为0
     */
    public static float getMinValue(List<Float> values, int first, int last) {
        if (values == null || values.size() <= 0) {
            return 0.0f;
        }
        if (first < 0) {
            first = 0;
        }
        if (last >= values.size()) {
            last = values.size() - 1;
        }
        // Seeded the same way as the maximum; for [3, 7, 5] over 1..2 this gives 5.
        float min = values.get(first);
        for (int i = first + 1; i <= last; i++) {
            if (values.get(i) < min) {
                min = values.get(i);
            }
        }
        return min;
    }
}

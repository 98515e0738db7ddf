/*
 * Names the three range types a CandleSetting can hold.
 */
package com.sollador.analysis.lib;

public enum  RangeType {
    RealBody,
    HighLow,
    Shadows
}

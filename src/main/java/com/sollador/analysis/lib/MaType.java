/*
 * Lists nine moving-average types, beginning with Sma, Ema and Wma.
 */
package com.sollador.analysis.lib;

public enum  MaType {
    Sma,
    Ema,
    Wma,
    Dema,
    Tema,
    Trima,
    Kama,
    Mama,
    T3
}

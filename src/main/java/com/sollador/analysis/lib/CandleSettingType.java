/*
 * Names the kinds of candle setting; AllCandleSettings comes after the eleven single kinds.
 */
package com.sollador.analysis.lib;

public enum CandleSettingType {
    BodyLong,
    BodyVeryLong,
    BodyShort,
    BodyDoji,
    ShadowLong,
    ShadowVeryLong,
    ShadowShort,
    ShadowVeryShort,
    Near,
    Far,
    Equal,
    AllCandleSettings
}

/*
 * Lists two compatibility modes, with Default first.
 */
package com.sollador.analysis.lib;

public enum CompatibilityMode {
    Default,
    Metastock
}

/*
 * A mutable holder through which a method can return one int.
 */
package com.sollador.analysis.lib;

public final class IntOutput {
    public int value;
}

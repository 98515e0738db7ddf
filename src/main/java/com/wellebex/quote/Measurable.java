/*
 * Reports how many bytes an item occupies in a data packet.
 */
package com.wellebex.quote;

/**
 * 热网中，操作数据时的数据条可测量接口（概念上）<br>
 * 热网中,获得数据条的最小长度
 */
public abstract interface Measurable {

    public abstract int getLength();
}

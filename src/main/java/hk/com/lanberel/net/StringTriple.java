/*
 * Holds three public, mutable strings, each null until assigned.
 */
package hk.com.lanberel.net;

public final class StringTriple {
	public String firstText = null;
	public String secondText = null;
	public String thirdText = null;
}

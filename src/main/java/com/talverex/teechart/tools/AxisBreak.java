/*
 * Holds one axis break: a start value, an end value, an enabled flag and a style, which is zigzag
 * by default. Changing the values or the style calls invalidate on the owning tool, so those
 * setters need an owner. setEnabled does not invalidate.
 */
package com.talverex.teechart.tools;

public class AxisBreak {
	private AxisBreaksTool tool;
	private boolean enabled = true;
	private double endValue = 0.0D;
	private double startValue = 0.0D;
	private AxisBreakStyle style = AxisBreakStyle.ZIGZAG;

	public AxisBreak(AxisBreaksTool anOwner) {
		SetOwner(anOwner);
		this.enabled = true;
	}

	public AxisBreak() {
		this(null);
	}

	protected void SetOwner(AxisBreaksTool anOwner) {
		this.tool = anOwner;
	}

	/**
	 * Copies start, end and enabled from this break into other; the style is not copied, and
	 * other's setters invalidate other's owner.
	 */
	protected void Assign(AxisBreak other) {
		other.setStartValue(this.startValue);
		other.setEndValue(this.endValue);
		other.setEnabled(this.enabled);
	}

	public double getEndValue() {
		return this.endValue;
	}

	public void setEndValue(double endValue) {
		this.endValue = endValue;
		this.tool.invalidate();
	}

	public double getStartValue() {
		return this.startValue;
	}

	public void setStartValue(double startValue) {
		this.startValue = startValue;
		this.tool.invalidate();
	}

	public boolean getEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public AxisBreakStyle getStyle() {
		return this.style;
	}

	public void setStyle(AxisBreakStyle newStyle) {
		if (this.style != newStyle) {
			this.style = newStyle;
			this.tool.invalidate();
		}
	}
}

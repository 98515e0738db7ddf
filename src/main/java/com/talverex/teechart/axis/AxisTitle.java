package com.talverex.teechart.axis;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.TextShape;

/** AxisTitle draws the title and/or annotation for an axis, including text and 
 *  positioning. */

public final class AxisTitle extends TextShape
{
	private static final long serialVersionUID = 1L;
	
	private int iDefaultAngle;

	public AxisTitle(IBaseChart c)
	{
		super(c);
	}
	
	
	/**
	 * Sets both the current angle and the default angle it starts from. Unlike setAngle, the value
	 * is not reduced modulo 360.
	 */
	final void setInitialAngle(int a)
	{
		angle = a;
		iDefaultAngle = angle;		
	}
	
	private int angle;

	/** <p>The angle for the text. Expressed in degrees, kept below 360 by
	 *  taking the remainder.</p>
	 *  <p>Default value: 0</p>
	 */
	public final int getAngle()
	{
		return angle;
	}
	
	public final void setAngle(int a)
	{
		// The modulo keeps the value between -359 and 359. For example, 450 becomes 90 and -450
		// becomes -90.
		angle = setIntegerProperty(angle, a%360);
	}
	
	/** <p>The caption of the axis.</p>
	 *  <p>A null caption is ignored.</p>
     */
	
	public final String getCaption()
	{
		return getText();
	}
	
	/**
	 * A null caption leaves the current text unchanged.
	 */
	public final void setCaption(String s)
	{
		if (s!=null) setText(s);
	}
	
	/** <p>Optional custom size for axis.</p>
	 *  <p>Default value: 0</p>
	 */
	private int customSize;
	
	public final int getCustomSize()
	{
		return customSize;
	}
	
	public final void setCustomSize(int s)
	{
		customSize = setIntegerProperty(customSize,s);
	}
}

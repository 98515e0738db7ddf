package com.talverex.teechart.axis;

/** Holds the value, index and stop flag of the next axis label. */

public final class NextAxisLabelValue
{
	private double labelValue;
	private int labelIndex;
	private boolean stop=false;

	public NextAxisLabelValue()
	{
		stop=false;		
	}

	/**
	 * Sets all three fields at once. stop set to true ends the label iteration.
	 */
	public NextAxisLabelValue(int LIndex, double LValue, boolean LStop)
	{
		labelIndex=LIndex;
		labelValue=LValue;
		stop=LStop;		
	}

	/**
	 * The label index keeps its default of 0.
	 */
	public NextAxisLabelValue(double LValue, boolean LStop)
	{
		this();
		labelValue=LValue;
		stop=LStop;
	}

	/** The value of the tick label. */
	public final void setLabelValue(double value)
	{
		labelValue = value;
	}
	
	public final double getLabelValue()
	{
		return labelValue;
	}
	
	/** The index of the tick label. */

	public final void setLabelIndex(int value)
	{
		labelIndex = value;
	}

	public final int getLabelIndex()
	{
		return labelIndex;
	}
	
	/** If set to true, will stop the current calculation. */
	
	public final void setStop(boolean value)
	{
		stop = value;
	}
	
	public final boolean getStop()
	{
		return stop;
	}
}

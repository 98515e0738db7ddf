/*
 * Describes how lines are stroked: color, width, transparency, end cap, join and dash style.
 * getPaint turns these into a cached Android Paint in STROKE mode. All constructors go through the
 * six-argument one, which records the default color, visibility, end cap and dash style. The
 * shouldSerialize methods compare against those defaults. recreateStroke rebuilds the dash effect
 * from the dash style when that style or a cap changes, and also on width changes. invalidate runs
 * the base invalidation and the empty changed hook.
 */
package com.talverex.teechart.drawing;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.TeeBase;

public class ChartPen extends TeeBase {

	/**
	 * getPaint maps BEVEL to a butt cap, MITER to a square cap and anything else to a round cap.
	 */
	public LineCap endCap;

	protected transient boolean usesVisible = true;

	/**
	 * getPaint uses this as the line join: FLAT gives bevel, ROUND gives round and anything else
	 * gives miter.
	 */
	public DashCap dashCap = DashCap.FLAT;

	public DashStyle dashStyle;

	/**
	 * Null for a SOLID style, which draws an unbroken line.
	 */
	private transient DashPathEffect dashPath;

	protected transient DashStyle defaultStyle;

	protected transient boolean defaultVisible;

	protected transient Color defaultColor;

	protected transient LineCap defaultEndCap;

	public boolean visible=true;

	public int width;
	
	public Color color;

	/**
	 * getPaint uses 255 minus this as alpha, so 0 is opaque and 55 gives alpha 200.
	 */
	private int transparency;
	
	// Cached paint. Created on first Use
	private transient Paint paint;

	/**
	 * Creates a pen on the source pen's chart, copying its properties.
	 */
	public ChartPen(ChartPen source) {
		// The defaults come from the chart-only constructor, not from the source; only the current
		// values are copied.
		this(source.chart);
		assign(source);
	}
	
	public ChartPen(IBaseChart chart) {
		this(chart, Color.EMPTY, true, 1, LineCap.BEVEL, DashStyle.SOLID);
	}

	public ChartPen(Color color) {
		this(null, color);
	}
	
	public ChartPen(IBaseChart chart, boolean visible) {
		this(chart, Color.EMPTY, visible, 1, LineCap.BEVEL, DashStyle.SOLID);
	}
	
	public ChartPen(IBaseChart chart, Color color, DashStyle aStyle) {
		this(chart, color, true, 1, LineCap.BEVEL, aStyle);
	}

	public ChartPen(IBaseChart chart, Color color, boolean visible) {
		this(chart, color, visible, 1, LineCap.BEVEL, DashStyle.SOLID);
	}

	public ChartPen(IBaseChart chart, Color color, int aWidth) {
		this(chart, color, true, aWidth, LineCap.BEVEL, DashStyle.SOLID);
	}
	
	public ChartPen(IBaseChart chart, Color color) {
		this(chart, color, true, 1, LineCap.BEVEL, DashStyle.SOLID);
	}

	public ChartPen(IBaseChart chart, Color color, boolean visible, LineCap aEndCap) {
		this(chart, color, visible, 1, aEndCap, DashStyle.SOLID);
	}

	public ChartPen(IBaseChart chart,
			Color color, boolean visible, int aWidth, LineCap aEndCap, DashStyle aStyle) {

		super(chart);
		this.defaultColor = color;
		this.color = defaultColor;
		this.defaultVisible = visible;
		this.visible = defaultVisible;
		this.width = aWidth;
		this.endCap = aEndCap;
		this.defaultEndCap = aEndCap;
		this.dashStyle = aStyle;
		this.defaultStyle = aStyle;
		// Builds the dash effect for the initial style.
		this.recreateStroke();
	}
	
	/**
	 * Sets the end cap to ROUND, while the constructors without a cap argument start at BEVEL.
	 */
	public void reset() {
		this.setColor(Color.BLACK);
		this.setWidth(1);
		this.setStyle(DashStyle.SOLID);
		this.setEndCap(LineCap.ROUND);
		this.setDashCap(DashCap.FLAT);
		setTransparency(0);
	}

	/**
	 * Copies values without notifying, shares the source's dash effect and leaves the defaults
	 * untouched.
	 */
	public void internalAssign(ChartPen source) {
		this.dashStyle = source.dashStyle;
		this.width = source.width;
		this.color = source.color;
		this.endCap = source.endCap;
		this.dashCap = source.dashCap;
		this.visible = source.visible;
		this.transparency=source.transparency;
		this.dashPath=source.dashPath;
	}
	
	public void assign(ChartPen source) {
		internalAssign(source);
		this.changed();
	}

	public void assign(ChartPen source, Color backColor) {
		internalAssign(source);
		this.color = backColor;
		this.changed();
	}

	public void setUsesVisible(boolean value) {
		this.usesVisible = value;
	}

	/**
	 * Compares by reference, so an equal but separate Color object counts as changed.
	 */
	protected boolean shouldSerializeColor() {
		return this.color != this.defaultColor;
	}
	
	public void setDefaultColor(Color value) {
		this.defaultColor = value;
		this.color = this.defaultColor;
	}
	
	public void setColor(Color value) {
		if (this.color != value) {
			this.color = value;
			this.invalidate();
		}
	}
	
	public void setDefaultStyle(DashStyle value) {
		this.defaultStyle = value;
		// Goes through setStyle, so the dash effect is rebuilt, unlike setDefaultColor, which only
		// writes the fields.
		this.setStyle(value);
	}
	
	public void setDefaultVisible(boolean value) {
		this.defaultVisible = value;
		this.visible = value;
	}

	protected boolean shouldSerializeVisible() {
		return this.visible != this.defaultVisible;
	}
	
	public final boolean getVisible() {
		return this.visible;
	}

	public void setVisible(boolean value) {
		this.visible = setBooleanProperty(this.visible, value);
	}

	public int getTransparency() {
		return this.transparency;
	}
	
	public void setTransparency(int value) {
		this.transparency = setIntegerProperty(this.transparency, value);
	}
		
	public Color getColor() {
		// The stored color stays as it is; transparency is applied only to the returned copy.
		return this.transparency == 0 ? this.color :
			this.color.transparentColor(this.transparency);
	}

	protected boolean shouldSerializeEndCap() {
		return this.endCap != this.defaultEndCap;
	}
	
	public LineCap getEndCap() {
		return this.endCap;
	}
	
	public void setEndCap(LineCap value) {
		if (this.endCap != value) {
			this.endCap = value;
			this.recreateStroke();
			this.invalidate();
		}
	}

	private void recreateStroke() {

		if (this.dashStyle == DashStyle.SOLID) {
			this.dashPath = null;
		} else
			this.dashPath = new DashPathEffect(this.dashStyle.getDash(), 1);
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
		this.changed();
	}

	public DashCap getDashCap() {
		return this.dashCap;
	}
	
	public void setDashCap(DashCap value) {
		if (this.dashCap != value) {
			this.dashCap = value;
			this.recreateStroke();
			this.invalidate();
		}
	}

	/**
	 * Empty, so invalidate does only the base invalidation.
	 */
	private void changed() {
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Unlike the other setters, this one does not call invalidate itself.
	 */
	public void setWidth(int value) {
		if (this.width != value) {
			this.width = setIntegerProperty(this.width, value);
			this.recreateStroke();
		}
	}

	protected boolean shouldSerializeStyle() {
		return this.dashStyle != this.defaultStyle;
	}
	
	public DashStyle getStyle() {
		return this.dashStyle;
	}
	
	public void setStyle(DashStyle value) {
		
		if (this.dashStyle != value) {
			
			int oldDashWidth = this.dashStyle!=null ? this.dashStyle.getDashWidth() : 1;
			// Keeps the old dash width when the new style's is 1. For example, a width of 3
			// carries over to a style whose own width is 1.
			int newDashWidth = value.getDashWidth()!=1 ? value.getDashWidth() : oldDashWidth; 
			
			this.dashStyle = value;
			// The width is written into the DashStyle object itself, so every pen using that same
			// style value sees it; for SOLID it becomes this pen's width.
			if ((this.dashStyle) == DashStyle.SOLID)
				this.dashStyle.setDashWidth(this.getWidth());
			else
				this.dashStyle.setDashWidth(newDashWidth);
			this.recreateStroke();
			this.invalidate();
		}
	}

	public Paint getPaint() {
		
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(this.color.getRGB());
		// Must follow setColor, which sets the alpha from the color's own value; this replaces
		// that alpha.
		paint.setAlpha(255-transparency);
		paint.setStrokeWidth(this.width);
		Paint.Cap cap = (this.endCap == LineCap.BEVEL) ? 
				Paint.Cap.BUTT : ((this.endCap == LineCap.MITER) ? Paint.Cap.SQUARE : Paint.Cap.ROUND);
		paint.setStrokeCap(cap);
		Paint.Join join = (this.dashCap == DashCap.FLAT) ? 
				Paint.Join.BEVEL : ((this.dashCap == DashCap.ROUND) ? Paint.Join.ROUND : Paint.Join.MITER);
		paint.setStrokeJoin(join);
		paint.setPathEffect(dashPath);

		return paint;
	}
}

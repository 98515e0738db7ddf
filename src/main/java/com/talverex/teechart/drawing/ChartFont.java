package com.talverex.teechart.drawing;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Shadow;
import com.talverex.teechart.TeeBase;

/**
 * Controls style of graphic operations for manipulating text.
 */
public final class ChartFont extends TeeBase {

	/**
	 * Determines whether the font is drawn in boldface type; {@code true} if the
	 * font is drawn in boldface type; otherwise, {@code false}.
	 */
	private boolean bold;

	/**
	 * @serial
	 */
	private ChartBrush bBrush;

	private ChartPen outline;

	/**
	 * A family name that Typeface.create presumably does not recognise, so the system default face
	 * is used.
	 */
	public static final transient String DEFAULTFAMILY = "Default";

	public static final transient int DEFAULTSIZE = 10;

	private Shadow shadow;

	private String name = DEFAULTFAMILY;

	private int size = DEFAULTSIZE;
	
	private transient Paint paint = null;
	
	private transient Typeface typeFace = null;
	
	/**
	 * Determines whether the font is drawn with a line through the font; {@code
	 * true} if the font has a line through it; otherwise, {@code false}.
	 */
	private boolean strikeout;

	/**
	 * Determines whether the font is drawn with an underline; {@code true} if the
	 * font is drawn with an underline; otherwise, {@code false}.
	 */
	private boolean underline;
	
	private boolean italic;

	/**
	 * Creates a new instance of {@link ChartFont}.
	 * 
	 * @param chart
	 *          The chart whose coordinate system is used by the
	 *          {@link ChartFont}.
	 */
	public ChartFont(IBaseChart chart) {
		super(chart);
	}

	/**
	 * Gets the family name of the {@link ChartFont}.
	 */
	public final String getName() {
		return name;
	}

	public final void setName(String value) {
		name = setStringProperty(name, value);
		// The cached Typeface must be rebuilt whenever the name, bold or italic changes. getPaint
		// only reads the cached one.
		setTypeface();
	}
	
	private void setTypeface() {
		
		int style;
		
		if (bold && italic)
			style = Typeface.BOLD_ITALIC;
		else if (bold)
			style = Typeface.BOLD;
		else if (italic)
			style = Typeface.ITALIC;
		else
			style = Typeface.NORMAL;

		
		// Until setTypeface has run, typeFace stays null and getPaint sets a null typeface.
		typeFace = Typeface.create(name, style);
	}

	private void changed() {
		if (this.chart != null)
			this.chart.doChangedFont(this);
	}

	@Override
	public final void invalidate() {
		super.invalidate();
		changed();
	}

	/**
	 * True if the outline exists and is visible.
	 */
	final boolean hasOutline() {
		return outline != null && outline.getVisible();
	}

	public final int getSize() {
		return size;
	}

	public final void setSize(int value) {
		size = setIntegerProperty(size, value);
	}

	public final boolean getBold() {
		return bold;
	}

	public final void setBold(boolean value) {
		bold = setBooleanProperty(bold, value);
		setTypeface();
	}

	/**
	 * Restores the font's properties to their defaults.
	 */
	public final void reset() {
		setColor(Color.BLACK);
		// Bold, italic and underline are set directly, without notification. Strikeout is left
		// unchanged.
		bold = false;
		italic = false;
		underline = false;
		setName(DEFAULTFAMILY);
		setSize(DEFAULTSIZE);
		setTypeface();
	}

	public final boolean getItalic() {
		return italic;
	}

	public final void setItalic(boolean value) {
		italic = setBooleanProperty(italic, value);
		setTypeface();
	}

	public final boolean getUnderline() {
		return underline;
	}

	public final void setUnderline(boolean value) {
		underline = setBooleanProperty(underline, value);
		setTypeface();
	}

	public final boolean getStrikeout() {
		return strikeout;
	}

	public final void setStrikeout(boolean value) {
		strikeout = setBooleanProperty(strikeout, value);
	}

	public final Color getColor() {
		return getBrush().getColor();
	}

	public final void setColor(Color value) {
		getBrush().setColor(value);
	}

	public final Gradient getGradient() {
		return getBrush().getGradient();
	}

	public final Shadow getShadow() {
		if (shadow == null)
			shadow = new Shadow(this.chart, 1);
		return shadow;
	}

	public final boolean shouldDrawShadow() {
		// A shadow is drawn only if it exists, is visible, and has a nonzero offset in at least
		// one direction.
		return (shadow != null)
				&& ((shadow.getVisible()) && ((shadow.getWidth() != 0) || (shadow
						.getHeight() != 0)));
	}

	/**
	 * Sets this instance properties to the given source properties.
	 * 
	 * @param source
	 *          The source instance from whom to get properties.
	 */
	public final void assign(ChartFont source) {
		
		boolean sameFont; 
		
		if (source.bBrush == null)
			this.bBrush = null;
		else
			getBrush().assign(source.bBrush);

		if (source.shadow == null)
			this.shadow = null;
		else
			getShadow().assign(source.shadow);

		if (source.outline == null)
			this.outline = null;
		else
			getOutline().assign(source.outline);
		
		// Names are compared by reference, not by equals, so equal strings held in different
		// objects still trigger a rebuild.
		sameFont = this.name == source.name && this.bold == source.bold && this.strikeout == source.strikeout &&
				this.underline == source.underline && this.italic == source.italic;

		this.bold = source.bold;
		this.strikeout = source.strikeout;
		this.underline = source.underline;
		this.italic = source.italic;
		
		this.name = source.name;
		// Size is not part of the typeface, so a size change alone does not need setTypeface.
		this.size = source.size;
		
		if (!sameFont)
			setTypeface();
		
		changed();
	}

	@Override
	public final void setChart(IBaseChart value) {
		super.setChart(value);
		if (shadow != null)shadow.setChart(this.chart);
	    if (this.bBrush!=null) this.bBrush.setChart(this.chart);
	    if (this.outline!=null) this.outline.setChart(this.chart);		
	}

	/**
	 * Brush used to fill the text.
	 */
	public final ChartBrush getBrush() {
		if (bBrush == null)
			bBrush = new ChartBrush(this.chart, Color.BLACK);
		return bBrush;
	}

	/**
	 * Pen used to outline the text.
	 */
	public final ChartPen getOutline() {
		if (outline == null)
			outline = new ChartPen(this.chart, false);
		return outline;
	}

	public final double getDrawingFontSize() {
		return size;
	}
	
	public final Paint getPaint(float fontSize) {
		
		// The returned Paint is the brush's shared instance. The text settings below are written
		// onto that same object.
		paint = getBrush().getPaint();
		// The point size is scaled by the caller's factor. For example, size 10 with factor 1.5
		// gives 15.
		paint.setTextSize(size*fontSize);
		paint.setTypeface(typeFace);
		paint.setUnderlineText(underline);
		paint.setStrikeThruText(strikeout);
		
		return paint;
	}

	public final void hideOutline() {
		if (outline != null)
			outline.setVisible(false);
	}

	public final void hideShadow() {
		if (shadow != null)
			shadow.setVisible(false);
	}
}

/*
 * Draws an intraday price line across a fixed trading-session timeline, with volume bars, a time
 * axis, and price and percent labels, and lets the user inspect single minutes with a cursor.
 * Callers feed it through setLand, setStock and setData, plus optional price bounds, price and
 * time arrays, and an overlap series. setStock must run before drawing because drawTimeAxis reads
 * the session list it builds, and setLand must come before setStock because the label widths are
 * measured there. onDraw calls drawFenshi first, which records the plot bounds and the last
 * plotted point, then drawVolumeBars, drawTimeAxis, the cursor time label and the end-point
 * circle. Touch input maps a long press to cursorIndex through getIndexAtX using those bounds,
 * drags move it and lifting clears it, with readouts posted to msgHandler.
 */
package hk.com.lanberel.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.quote.CodeInfo;
import com.wellebex.a.a.times.TimeRange;
import com.wellebex.kline.data.LeadingIndexTrend;
import com.wellebex.kline.data.TrendConfig;
import com.wellebex.kline.data.TimelineBase;
import com.wellebex.app.screen.CommonUtils;

import hk.com.lanberel.ColorTheme;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.QuoteManager;
import hk.com.lanberel.net.TimeShareData;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.xml.model.LanberelStock;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class FenshiView extends View {
    /**
     * Shared typeface used both when measuring label widths in setStock and when drawing numbers
     * in onDraw, so the measured widths match the drawn text.
     */
    public static final Typeface numberTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    /**
     * Zero means no cursor is shown; any other value is a 1-based minute index, so drawing code
     * positions the cursor at cursorIndex - 1.
     */
    public int cursorIndex;
    private String product;
    private String exchange;
    private String name;
    /**
     * Written by drawFenshi on every draw and read by getIndexAtX and isPointInPlot, so touch
     * mapping uses the geometry of the most recent frame; before the first draw they are all 0.
     */
    private int plotTop, plotLeft;//for isPointInPlot()
    private int plotWidth, plotHeight;
    /**
     * Constant 0 added to every x coordinate as the horizontal origin of the chart.
     */
    private final int firstIndex = 0;//第一根柱子的右下脚的 x 座標
    /**
     * The initial 40 is replaced in initViewSizes by the labelHeight dimension resource.
     */
    private int labelHeight = 40;                        //价格标签高度
    private final int labelGap = 5;
    private Paint linePaint;

    /**
     * 330 is the sum of the two default sessions: 9:30 to 12:00 is 150 minutes and 13:00 to 16:00
     * is 180 minutes.
     */
    private final int totalMinutes   = 330;   // minutes of the default 9:30-12:00 and 13:00-16:00 sessions
    /**
     * Fallback axis labels, used when timeLabelArray is still null at draw time or buildTimeLabels
     * produced nothing.
     */
    private final String[] defaultTimeLabels = {"9:30", "12:00/13:00", "16:00"};

    private Context context          = null;
    private LanberelStock stock         = null;
    /**
     * getActiveData picks indexData first, then fenshiDataExt when isExtended is true, otherwise
     * this series.
     */
    private TimeShareData fenshiData = null;
    private LeadingIndexTrend fenshiDataExt = null;
    private LeadingIndexTrend indexData    = null;
    private TimelineBase overlapData;

    /**
     * Dash pattern of 4 px drawn and 2 px skipped, used for the previous-close line in drawFenshi.
     */
    private DashPathEffect dashEffect= new DashPathEffect(new float[]{4, 2}, 0);
    /**
     * Copied from the series in setData; the drawing loops use this count rather than asking the
     * active series for its size.
     */
    private int dataSize               = 0;
    /**
     * Divisor of the horizontal scale: minute i is drawn at chartLeft + drawWidth * i /
     * tradingMinutes, so 330 minutes span the full plot width. setStock resets it to 330.
     */
    private int tradingMinutes         = 330;          // 交易总时数
    private int textSize               = 14;
    private int timeLabelHeight        = 0;
    private int priceLabelWidth        = 0;
    private int percentLabelWidth      = 0;
    /**
     * Replaced in setStock by the rightMargin dimension resource.
     */
    private int rightMargin            = 80;
    /**
     * "fragment" makes any touch open the chart screen; any other value enables the cursor
     * gestures in onTouchEvent.
     */
    private String mode                = "view";
    private float cursorX                 = 0;
    private boolean isExtended         = false;
    private String [] timeLabelArray   = null;
    /**
     * Built in setStock; drawTimeAxis calls size() on it, so it has to be set before the view
     * draws with a stock.
     */
    private List<TimeRange> tradeSessions = null;
    /**
     * Base price for the overlap series; drawFenshi measures the overlap's percent range against
     * it.
     */
    private float overlapClosePrice    = 0.0f;
    /**
     * Half-width in pixels of the vertical band around cursorX that isPointNearCursor accepts as
     * touching the cursor.
     */
    private final float hitTolerance   = 50.0f;
    /**
     * Zero means no bound was set; drawFenshi then uses the previous close plus 1%, or minus 1%
     * for the minimum.
     */
    private double maxPrice            = 0;
    private double minPrice            = 0;
    /**
     * Only read by toDisplayMinute when both session flags are true: the shift is 480 -
     * (startMinuteOffset + startHourOffset * 60), which with these defaults is 479 minutes.
     */
    private int startHourOffset        = 0;
    private int startMinuteOffset      = 1;
    private boolean isLandscape        = false;
    /**
     * Pixel position of the last point on the price curve, stored by drawFenshi and used by onDraw
     * for the end-point circle.
     */
    private int lastPointX             = -1;
    private int lastPointY             = -1;
    /**
     * Cursor image and its drawn geometry, kept between draws so isPointNearCursor can hit-test
     * against the last frame.
     */
    private Bitmap cursorBitmap;
    private float cursorBitmapX;
    private float cursorBitmapY;

    private int cursorBitmapWidth;
    private int cursorBitmapHeight;
    private int circleRadius           = 10;
    private int cursorOffsetLimit      = 200;
    /**
     * The end-point circle in onDraw is drawn only while this paint is non-null.
     */
    private Paint circlePaint          = null;
    private Timer timer                = null;
    /**
     * setStock turns useSessionLabels off, so after it runs toDisplayMinute skips the offset shift
     * and shows the raw minute of the day.
     */
    private boolean useSessionClock    = true;
    private boolean useSessionLabels   = true;
    private QuoteObjectStockView quoteObjectStockView;
    private MyTabView tabView;
    /**
     * Receives message 987 carrying the cursor readout from drawFenshi, and 988 from onTouchEvent
     * when the cursor is cleared.
     */
    private Handler msgHandler;

    /**
     * Passing 0 restores the derived bound in drawFenshi. Neither this nor setMinPrice triggers a
     * redraw.
     */
    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }


    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }


    private double getMaxPrice() {
        return maxPrice;
    }


    private double getMinPrice() {
        return minPrice;
    }

    /**
     * Both constructors keep the context for setStock's resource lookups and read the text and
     * label sizes from resources.
     */
    public FenshiView(Context context) {
        super(context);
        this.context = context;

        initViewSizes();
    }

    public FenshiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViewSizes();
    }
	/**
	 * When set, drawFenshi takes the price for minute i from this list instead of the active
	 * series, so it needs at least dataSize entries.
	 */
	private ArrayList<Double> priceArray = null;
	
	public void setPriceArray(ArrayList<Double> priceArray) {
		this.priceArray = priceArray;
	}
	
	/**
	 * Text shown under the cursor in onDraw, read at cursorIndex - 1; an index outside the list is
	 * caught and shows an empty label.
	 */
	private ArrayList<String> timeArray = null;
	
	public void setTimeArray(ArrayList<String> timeArray) {
		this.timeArray = timeArray;
	}
		
    /**
     * product and exchange are passed to the chart screen when this view is touched in "fragment"
     * mode.
     */
    public final void setProductInfo(String product, String exchange, String name) {
        this.product = product;
        this.exchange = exchange;
        this.name = name;
    }

    public String getProduct() {
        return product;
    }
    public String getExchange() {
        return exchange;
    }
    public String getName() {
        return name;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Prepares the shared paint, makes the view clickable and focusable so it receives touch and
     * trackball input, and loads pixel sizes from dimension resources.
     */
    private void initViewSizes() {
        indexLabels = new String[] {"1", "2", "3", "4", "5"};
        linePaint = new Paint();

        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);

        textSize = (int) getResources().getDimension(R.dimen.textSize);
        labelHeight = (int) getResources().getDimension(R.dimen.labelHeight);
    }
   
    /**
     * Returns the series to draw and hit-test. Precedence is indexData, then the extended series
     * when isExtended is true, then the plain series; a null result makes onDraw draw nothing.
     */
    private TimelineBase getActiveData() {
        if(indexData != null) {
            return indexData;

        } else if (isExtended) {
            return fenshiDataExt;

        } else {
            return fenshiData;
        }
    }

    /**
     * A null argument is ignored and the previous series stays in place. Setting data switches
     * back to the plain series and updates dataSize, but does not redraw.
     */
    public final void setData(TimeShareData data, CodeInfo codeInfo) {
        if (data == null)
            return;

        fenshiData = data;
        fenshiData.loadCodeInfo(codeInfo);
        isExtended = false;
        dataSize = data.getDataSize();
    }

    /**
     * postInvalidate lets callers on any thread schedule the redraw that picks up the new overlap
     * series.
     */
    public void setOverlapData(TimelineBase data){
        this.overlapData = data;
        this.postInvalidate();
    }
    public void setOverlapPrcClosePrice(float price){
        this.overlapClosePrice = price;
    }

    public LanberelStock getStock() {
        return stock;
    }

	/**
	 * Stores the stock and builds the fixed two-session day used by the axis and the x scale.
	 * Because tradingMinutes is set to 0 just before the check, the default sessions are the ones
	 * installed. It then builds the axis labels and measures label widths, so isLandscape must
	 * already be set.
	 */
	public void setStock(LanberelStock stock) {
		this.stock = stock;
		
		// Get the market times
        this.stock.getCodeInfo();
        List<TimeRange> tranRanges = new ArrayList<TimeRange>();

        tradingMinutes = 0;

        if (tradingMinutes == 0) {
            tradingMinutes = totalMinutes;
            tranRanges.clear();
            // The times are minutes since midnight: 9 * 60 + 30 = 570 to 720, then 780 to 960.
            // That gives 150 + 180 = 330 minutes, which matches totalMinutes.
            tranRanges.add(new TimeRange((short)(9 * 60 + 30), (short)(12 * 60)));
            tranRanges.add(new TimeRange((short)(13 * 60), (short)(16 * 60)));
        }

        useSessionLabels = false;
        this.tradeSessions = tranRanges;
        buildTimeLabels();

        // Set the label widths
        Paint forCalc = new Paint();
        forCalc.setTextSize(textSize);
        forCalc.setTypeface(numberTypeface);
        
        // Widths are measured from sample strings of the widest expected price and percent. In
        // portrait both widths are 0, so the chart starts at the left edge and the labels are
        // drawn inside it.
        if(isLandscape) {
	        priceLabelWidth =   (int) forCalc.measureText("999.99") + 7;
	        percentLabelWidth = (int) forCalc.measureText("-00.00%");
        } else {
        	priceLabelWidth = 0;
        	percentLabelWidth = 0;
        }
        rightMargin = context.getResources().getDimensionPixelSize(R.dimen.rightMargin);
        timeLabelHeight = context.getResources().getDimensionPixelSize(R.dimen.timeLabelHeight);
	}
	
	/**
	 * Converts minutes since midnight into a value in 0..1439. When both flags are on, the offset
	 * shift is added first. Negative inputs wrap once by 1440, so -30 becomes 1410, which is
	 * 23:30.
	 */
	private int toDisplayMinute(int originalMinute)
    {
        if (useSessionClock && useSessionLabels) {
            int delta = 480 - ((startMinuteOffset + startHourOffset * 60));
            int minute = originalMinute + delta;
            if (minute < 0) {
                minute += 1440;
            }
            return (minute % 1440);
        }

        if (originalMinute < 0) {
            originalMinute += 1440;
        }
        return (originalMinute % 1440);
    }
	
	/**
	 * Turns tradeSessions into axis labels. The first session adds its open time and remembers its
	 * close. Each later session adds "previous close/open", and the last one also adds its close.
	 * The default sessions give "9:30", "12:00/13:00" and "16:00". Hours are not zero-padded, but
	 * minutes below 10 are.
	 */
	private void buildTimeLabels()
    {
		if (tradeSessions != null && tradeSessions.size() > 0)
        {
            //discrete time periods of one day
            String tmpEndTime ="";
            int mutilSession = tradeSessions.size() ;
            List<String> tempTLabels = new ArrayList<String>();
            
            for (int i = 0; i < mutilSession; i++)
            {
                TimeRange tr = tradeSessions.get(i);
                if (0 == i)
                {
                    int hour = toDisplayMinute(tr.getOpenTime())/60;
                    int minute = toDisplayMinute(tr.getOpenTime()) % 60;
                    if (minute < 10) {
                        tempTLabels.add(hour + ":" + "0" + minute);
                    }
                    else {
                        tempTLabels.add(hour + ":" + minute);
                    }
                    hour = toDisplayMinute(tr.getCloseTime())/60;
                    minute = toDisplayMinute(tr.getCloseTime())%60;
                    if (minute < 10)
                        tmpEndTime = hour + ":" + "0" + minute;
                    else
                        tmpEndTime = hour + ":" + minute;
                }
                else if (mutilSession - 1 == i)
                {
                    int hour = toDisplayMinute(tr.getOpenTime())/60;
                    int minute = toDisplayMinute(tr.getOpenTime())%60;
                    if (minute < 10) {
                    	tempTLabels.add(tmpEndTime + "/" + hour + ":" + "0" + minute) ;
                    }
                    else {
                    	tempTLabels.add(tmpEndTime + "/" + hour + ":" + minute) ;
                    }
                    hour = toDisplayMinute(tr.getCloseTime())/60;
                    minute = toDisplayMinute(tr.getCloseTime())%60;
                    if (minute < 10) {
                        tempTLabels.add(hour + ":" + "0" + minute) ;
                    }
                    else {
                        tempTLabels.add(hour + ":" + minute);
                    }
                }
                else
                {
                    int hour = toDisplayMinute(tr.getOpenTime())/60;
                    int minute = toDisplayMinute(tr.getOpenTime())%60;
                    if (minute < 10)
                    {
                    	tempTLabels.add(tmpEndTime + "/" + hour + ":" + "0" + minute) ;
                    }
                    else
                    {
                    	tempTLabels.add(tmpEndTime + "/" + hour + ":" + minute) ;
                    }
                    hour = toDisplayMinute(tr.getCloseTime())/60;
                    minute = toDisplayMinute(tr.getCloseTime())%60;
                    if (minute < 10)
                    	tmpEndTime = hour + ":" + "0" + minute;
                    else
                    	tmpEndTime = hour + ":" + minute;
                }
            }
            
            // a single session ends with its closing time
            if( 1 == mutilSession )
            		tempTLabels.add(tmpEndTime);
            
            // Falls back to the default labels only if no label was produced.
            String[] labels = defaultTimeLabels;
            int size = tempTLabels.size();
            if (size > 0){
                labels = new String[size];
                for (int nLen = 0; nLen < size; nLen++){
                    labels[nLen] = tempTLabels.get(nLen);
                }
            }
            timeLabelArray = labels;
        }
    }

    /**
     * Percent change of a price against the previous close. For example, price 101 with previous
     * close 100 passes 0.01 to formatPercent. A previous close of 0 returns "0.00%" instead of
     * dividing by zero.
     */
    private String formatChangePercent(double price) {
    	double previousClose = stock.getPrevClosePrice();
    	double delta = price - previousClose;
    	
    	if (previousClose == 0) {
    		return "0.00%";
    	}
    	
    	return CommonUtils.formatPercent(delta / previousClose);
    }    

    /**
     * Splits the height into a price area (top 70%), a time-label strip and a volume area. For
     * example, height 1000 with a 40 px label strip gives priceChartBottom 700, volumeTop 740 and
     * volumeHeight 260. drawFenshi runs first because it records the plot bounds and the last
     * point used later in this method and by touch handling.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getActiveData() == null || stock == null) {
            return;
        }

        int tHeight = timeLabelHeight;
        int width = getWidth();
        int height = getHeight();
        linePaint.setAntiAlias(true);
        linePaint.setTextSize(textSize);
        linePaint.setTypeface(numberTypeface);

        // Price chart on top, the time labels below it and the volume bars at the bottom
        int priceChartBottom = height * 7/10;
        int timeLabelTop = priceChartBottom - 0;
        int volumeHeight = height * 3/10 - tHeight;
        int volumeTop = height;

        // For codes without volume, the price chart extends down to the time strip and volumeTop
        // stays at the view height, so the volume bars fall below the visible area.
        if (CommonUtils.isWithoutVolume(stock.getCodeType())) {
            // the price chart fills the view down to the time labels, the volume area lies below the view
            priceChartBottom = height - tHeight;
            timeLabelTop = priceChartBottom + 0;
        } else {
            volumeTop = priceChartBottom + tHeight;
        }

        linePaint.setStrokeWidth(2);
        int newWidth = width;
        
        // In landscape the percent labels get their own column on the right, so every chart part
        // is laid out within the narrower width.
        if(isLandscape) {
        	newWidth = width - percentLabelWidth;
        }
        drawFenshi(canvas, linePaint,newWidth, priceChartBottom, cursorIndex);

        drawVolumeBars(canvas, linePaint, volumeTop, newWidth, volumeHeight, cursorIndex);
        // The axis baseline starts 5 px above the volume area, and drawTimeAxis raises it by
        // another 5 px.
        drawTimeAxis(canvas, linePaint, newWidth, volumeTop-5);

        if (0 != cursorIndex) {
            TimelineBase activeData = getActiveData();
            if (null != activeData) {
                int drawWidth = newWidth - priceLabelWidth - 1;
                // Uses the same x scale as the curve. For example, with drawWidth 660,
                // tradingMinutes 330 and cursorIndex 166, startX is 165 * 2 = 330 px to the right
                // of the price-label column.
                float startX = (float) (cursorIndex - 1) * drawWidth / tradingMinutes + firstIndex + priceLabelWidth;
                String strTime = "";
                if (null != timeArray) {
                    try {
                        strTime = timeArray.get(cursorIndex - 1);
                    } catch (Throwable ex) {
                        strTime = "";
                    }
                }

                linePaint.setTextAlign(Align.CENTER);
                linePaint.setAntiAlias(true);
                linePaint.setColor(ColorTheme.colorBlueGrey);
                FontMetrics fm = linePaint.getFontMetrics();
                int fontHeight = (int) Math.ceil(fm.descent - fm.top) + 2;
                float strWidth = linePaint.measureText(strTime);
                linePaint.setAlpha(255);
                linePaint.setStyle(Style.FILL);

                RectF rectBorder = new RectF();
                rectBorder.left = startX - strWidth / 2 - 10;
                rectBorder.top = timeLabelTop;
                rectBorder.right = startX + strWidth / 2 + 10;
                rectBorder.bottom = timeLabelTop + fontHeight;
                // Keeps the time box inside the plot. If it overflows the right edge it shifts
                // left by the overflow plus 2 px; if it starts inside the left price column it
                // shifts right by the overlap minus 3 px.
                if (newWidth < rectBorder.right) {
                    rectBorder.left -= (rectBorder.right - newWidth + 2);
                    rectBorder.right -= (rectBorder.right - newWidth + 2);
                } else if (priceLabelWidth > rectBorder.left) {
                    float deta = priceLabelWidth - rectBorder.left;
                    rectBorder.left += (deta - 3);
                    rectBorder.right += (deta - 3);
                }
                // The filled background is 1 px taller on each side and 1 px narrower on each side
                // than the computed box.
                RectF rect = new RectF(rectBorder.left + 1, rectBorder.top - 1, rectBorder.right -1, rectBorder.bottom + 1);
                linePaint.setColor(ColorTheme.colorPanel);
                canvas.drawRect(rect, linePaint);
                linePaint.setColor(Color.WHITE);
                linePaint.setStrokeWidth(0f);
                // The text is centred in the box, with its baseline a quarter of the font height
                // above the box bottom.
                canvas.drawText(strTime, (rectBorder.left + rectBorder.right) / 2, rectBorder.bottom - fontHeight / 4, linePaint);
            }
        }
         if (null != circlePaint) {
            // The circle marks the end of the price curve, using the point stored by drawFenshi
            // during this same draw.
            canvas.drawCircle(lastPointX, lastPointY, circleRadius, circlePaint);
            linePaint.setColor(0x9F328DEB);
            canvas.drawCircle(lastPointX, lastPointY, 10, linePaint);
        }


    }

    /**
     * Places each label at the start of its session. The x position advances by each session's
     * share of the plot width: with 660 px and 330 minutes, 660 * 100 / 330 = 200, and 200 * 150 /
     * 100 = 300 for the morning. The labels land at 0, 300 and 660 px.
     */
    private void drawTimeAxis(Canvas canvas, Paint linePaint, int width, int main_fenshiBottom) {
        linePaint.setColor(ColorTheme.colorTitle);

        if (null == timeLabelArray) {
            timeLabelArray = defaultTimeLabels;
        }

        // Times below axis
        int y = main_fenshiBottom + 0 - 5;
        String[] labels = timeLabelArray;
        int tradeSessionSize = tradeSessions.size();
        int i = 0;
        int spaceWidth = 0;

        // The first label is left-aligned and the last right-aligned so both stay inside the plot;
        // the ones between are centred on their session boundary.
        for (String timeLabel : labels) {
            if (0 == i) {
            	linePaint.setTextAlign(Align.LEFT);
            } else if(labels.length - 1 == i) {
            	linePaint.setTextAlign(Align.RIGHT);
            } else {
            	linePaint.setTextAlign(Align.CENTER);
            }

            // When there are four or more labels, only the first, second and last are drawn, to
            // avoid crowding; the x position still advances for every label.
            if (labels.length >= 4) {
                if (i == 0 || i==1 || i == labels.length - 1) {
                    canvas.drawText(timeLabel, firstIndex + spaceWidth + priceLabelWidth, y, linePaint);
                }
            } else {
                canvas.drawText(timeLabel, firstIndex + spaceWidth + priceLabelWidth, y, linePaint);
            }
            // Label i starts session i. Labels beyond the session list add no width, which is why
            // the final label sits at the right end.
            int sessionInterLen = (i < tradeSessionSize) ? (tradeSessions.get(i).getCloseTime() - tradeSessions.get(i).getOpenTime()) : 0;

            if (i > 0 && i < labels.length - 1 && ((labels.length < 4) || (i != (labels.length - 2)))) {
                linePaint.setColor(ColorTheme.colorDivider);
                linePaint.setColor(ColorTheme.colorTitle);
            }
            spaceWidth += (width - priceLabelWidth) * 100/tradingMinutes*sessionInterLen/100;
            i++;
        }
    }

	/**
	 * Draws the price frame, picks the vertical price range, draws the curve and the dashed
	 * previous-close line, and adds the boundary price and percent labels. In landscape with a
	 * cursor it also draws the crosshair and posts the cursor readout. The plot bounds recorded
	 * here drive touch mapping.
	 */
	private void drawFenshi(Canvas canvas, Paint linePaint, int width, int priceChartBottom, int cursorIndex) {
        TimelineBase activeData = getActiveData();
        if (activeData == null) {
            return;
        }

        // The plot width excludes the price-label column and 1 px for the border line.
        int drawWidth = width - priceLabelWidth - 1;
        int drawHeight = priceChartBottom;
        final int colorGap = ColorTheme.colorDivider;
        final int leftPadding = priceLabelWidth;

        linePaint.setColor(colorGap);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);
        linePaint.setAntiAlias(false);
        
        if (isLandscape) {
            canvas.drawLine(leftPadding + firstIndex, 0, leftPadding + firstIndex, priceChartBottom, linePaint);
            canvas.drawLine(leftPadding + firstIndex + drawWidth, 0, leftPadding + firstIndex + drawWidth, priceChartBottom, linePaint);
            canvas.drawLine(leftPadding + firstIndex, 0, leftPadding + firstIndex + drawWidth, 0, linePaint);
		}

        canvas.drawLine(leftPadding + firstIndex, drawHeight, leftPadding + firstIndex + drawWidth , drawHeight, linePaint);
        
        // These bounds are what getIndexAtX and isPointInPlot use to turn touch x positions into
        // minute indices.
        plotLeft = leftPadding + firstIndex;
        plotTop = 0;
        plotWidth = drawWidth;
        plotHeight = drawHeight;
        // the curve and its labels start one pixel right of the border
        int chartLeft = leftPadding + firstIndex + 1;
        // fillHeight and drawHeight both become priceChartBottom - 2. A price p maps to y =
        // fillHeight * (max - p) / range + 1; with max 101, min 99 and fillHeight 698, a price of
        // 100 lands at y 350.
        int fillHeight = drawHeight - 2;
        drawHeight = drawHeight - 2;
        if (isLandscape) {
        	drawWidth -= 2;
		}
        // Define the maximum and minimum price according to the axis
        double price_max = getMaxPrice();
        double price_min = getMinPrice();
        double pPreviousClosePrice = stock.getPrevClosePrice();
        // Without explicit bounds the range is the previous close plus or minus 1%, so a close of
        // 100 gives 99 to 101.
        if(price_max==0) {
        	price_max = pPreviousClosePrice*0.01 + pPreviousClosePrice;
        }
        if(price_min==0) {
        	price_min = pPreviousClosePrice - pPreviousClosePrice*0.01;
        }
        // A range that collapses onto the previous close, including 0 when there is no close, is
        // widened by 0.1 so priceRange is never zero here.
        if(price_max==price_min&&price_max==pPreviousClosePrice) {
        	price_max = price_max + 0.1;
        }

        // The extended series stores leads in units of 1/10000 of the previous close, so a price
        // is (lead + 10000) * close / 10000. A lead of 150 on a close of 100 gives 101.5, and the
        // range only widens to include such values.
        if (isExtended) {

            LeadingIndexTrend idxTrend = (LeadingIndexTrend)activeData;

            double deltaUp = (float) ((idxTrend.getTopNLead() + 10000.0F)
                    * pPreviousClosePrice / 10000.0);
            if (deltaUp > price_max) {
                price_max = deltaUp;
            }

            double deltaDown = (float) ((idxTrend.getBottomNLead() + 10000.0F)
                    * pPreviousClosePrice / 10000.0);
            if (deltaDown < price_min) {
                price_min = deltaDown;
            }
        }

        // For drawing the index graph
	    double percentRangeP = 0;// +
	    double percentRangeN = 0;// +
	
	    // percentRangeP is the main series' upward percent range. percentRangeN is the overlap
	    // series' wider side as a percent of its own close. For example, an overlap close of 50
	    // with no bounds set gives 50.5 and 49.5, so percentRangeN is 0.01.
	    if (overlapData != null){

            percentRangeP = (price_max - pPreviousClosePrice)/pPreviousClosePrice;
            double overlapMax = getMaxPrice();
            double overlapMin = getMinPrice();
            if(overlapMax==0) {
                overlapMax = overlapClosePrice + overlapClosePrice*0.01;
            }
            if(overlapMin==0) {
                overlapMin = overlapClosePrice - overlapClosePrice*0.01;
            }
            if(overlapMax==overlapMin&&overlapMax== overlapClosePrice) {
                overlapMax = overlapClosePrice + 0.1;
            }
            double deltaUp = overlapMax - overlapClosePrice;
            double deltaDown = overlapClosePrice - overlapMin;
            // the overlap range is the wider of the two sides
            double overlapTop = deltaUp > deltaDown ? overlapMax : overlapClosePrice + deltaDown;

	        percentRangeN = (overlapTop - overlapClosePrice)/overlapClosePrice;
	    }
	
	    // When the overlap swings more in percent terms, the main range is stretched around the
	    // previous close by that ratio, so both series share one percent scale. P = 0.01 and N =
	    // 0.02 give a ratio of 2, turning 99 to 101 into 98 to 102.
	    double reinHeightRatio = 1;
	    if (percentRangeP != 0.0 && percentRangeN != 0.0) {
	        reinHeightRatio = percentRangeN/percentRangeP;
	    }
	    
	    if (reinHeightRatio > 1){
	        price_min = pPreviousClosePrice - reinHeightRatio * (pPreviousClosePrice - price_min);
	        price_max = pPreviousClosePrice + reinHeightRatio * (price_max - pPreviousClosePrice);
	    }

        linePaint.setColor(ColorTheme.colorDarkBlue);
		linePaint.setStrokeWidth(2.5f);
        Path fillPath = new Path();
        Path fillGrayPath = new Path();
        // The first point sits at the left edge. If the first price is 0, the previous close
        // stands in so the curve does not start off scale.
        activeData.setIndex(0);
        float currentPrice = activeData.getCurrentPrice();
        currentPrice = 0 == currentPrice ? stock.getPrevClosePrice() : currentPrice;
        double priceRange = price_max - price_min;
        float originX = 0.0f, originY = (float)((fillHeight)*(price_max - currentPrice) / priceRange + 1.0f);

        fillPath.moveTo(chartLeft, originY);
        fillGrayPath.moveTo(chartLeft, originY + 1);
        // Starts at minute 1, since minute 0 was placed by moveTo. A point whose price is 0
        // repeats the previous y, because 0 would map far below the chart.
        for (int i = 1; i < dataSize; ++i) {
            activeData.setIndex(i);
            originX = chartLeft + drawWidth * (float)i/tradingMinutes;
            double tempCurrentPreice = 0;
            // The price override list is indexed by minute, in step with the series.
            if (priceArray != null) {
                tempCurrentPreice = priceArray.get(i);
            }else {
                tempCurrentPreice = activeData.getCurrentPrice();
            }

            float tempOriginY = originY;
            originY = (float)((fillHeight)*(price_max - tempCurrentPreice) / priceRange  + 1.0f);
            if(0.0f != tempCurrentPreice){
                originY = originY;
            }else{
                originY = tempOriginY;
            }


            fillPath.lineTo(originX, originY);
            // The second path runs 1 px below the curve and is closed down to the plot bottom
            // after the loop.
            fillGrayPath.lineTo(originX, originY + 1);
        }



        // Stores the last curve point for the circle drawn in onDraw.
        lastPointX = (int)originX;
        lastPointY = (int)originY;
        linePaint.setAntiAlias(true);
        canvas.drawPath(fillPath, linePaint);
		fillGrayPath.lineTo(originX, plotHeight + 0 + 1);
        fillGrayPath.lineTo(chartLeft, plotHeight + 0 + 1);

        // Draw pPreviousClosePrice line, paralleled with the x-axis
        linePaint.setPathEffect(dashEffect);
        linePaint.setColor(ColorTheme.colorHighlight);

        // The previous-close line uses the same price-to-y mapping as the curve.
        float price_avg_y =(float)(fillHeight*(price_max - stock.getPrevClosePrice())
				/ priceRange + 1);
		canvas.drawLine(chartLeft, price_avg_y,
				chartLeft + drawWidth, price_avg_y, linePaint);
        linePaint.setPathEffect(null);

        // Draw the Upper and Lower Boundary values
        double labelMin;
	    // If there is an overlap but the main series has no upward range, the boundary labels are
	    // derived symmetrically from the overlap's percent range. Here price_max changes only for
	    // labelling, since the curve is already drawn.
	    if (overlapData != null && percentRangeP == 0.0){
	        price_max = pPreviousClosePrice*(percentRangeN + 1);
	        labelMin = pPreviousClosePrice*(1 - percentRangeN);
	    } else {
	        labelMin = price_min;
	    }

        linePaint.setColor(ColorTheme.colorBackground);
        linePaint.setTextAlign(Align.RIGHT);
        linePaint.setStyle(Style.FILL);

        // Prices are formatted with the decimal rules for this stock's code.
        String upperLimitPrice = TrendConfig.formatForCode(stock.getCodeInfo()).format(price_max);
        String lowerLimitPrice = TrendConfig.formatForCode(stock.getCodeInfo()).format(labelMin);
        if (isLandscape) {
        	
        	// In landscape the font shrinks so the longer boundary label fits the narrow left
        	// column.
        	float factor = getLabelTextSize(upperLimitPrice, lowerLimitPrice);
        	linePaint.setTextSize(factor);
		}

        String prevClosePriceStr = 0.0 != pPreviousClosePrice ? TrendConfig.formatForCode(stock.getCodeInfo()).format(pPreviousClosePrice) : "--";
        int yText;
        int px = chartLeft - 5;
        linePaint.setTextAlign(Align.RIGHT);
        // In landscape the labels are right-aligned, ending 5 px left of the chart. In portrait
        // they are left-aligned at x = 1, inside the chart.
        if (!isLandscape) {
        	linePaint.setTextAlign(Align.LEFT);
        	px = 1;
		}
        if(isLandscape) {
			yText = fillHeight / 2;
			canvas.drawText(prevClosePriceStr, px, yText + 1, linePaint);
		}

        linePaint.setColor(ColorTheme.gradientFall[0]);
        // The top labels use a baseline two thirds of timeLabelHeight down, just inside the top
        // edge.
        yText = timeLabelHeight * 2 / 3;
        canvas.drawText(upperLimitPrice, px, yText + 1, linePaint);

	    linePaint.setColor(ColorTheme.gradientFall[1]);

        if (isLandscape) {
			yText = drawHeight + 1 ;
			canvas.drawText(lowerLimitPrice, px, yText, linePaint);
        } else {
            yText = drawHeight - 3;
            canvas.drawText(lowerLimitPrice, px, yText + 1, linePaint);
        }

        linePaint.setTextSize(textSize);
        
        // Draw the left and right corner price change
        if (!isLandscape) {
			linePaint.setTextAlign(Align.RIGHT);
		}
        // Percent labels go in the reserved right column in landscape, and at the view's right
        // edge in portrait.
        if (isLandscape) {
        	px = chartLeft + drawWidth + percentLabelWidth - 5;
		}else {
			px = getWidth()-2;
		}
        if (isLandscape) {
        	yText = (drawHeight + 0) / 2 + 0;
        	linePaint.setColor(ColorTheme.colorBackground);
        	canvas.drawText("0.00%", px, yText + 1, linePaint);
		}
        linePaint.setColor(ColorTheme.gradientFall[0]);
        yText = timeLabelHeight * 2 / 3;
        upperLimitPrice = formatChangePercent(price_max);
		
        canvas.drawText(upperLimitPrice , px, yText + 1, linePaint);

        linePaint.setColor(ColorTheme.gradientFall[1]);
        if (isLandscape) {
        	canvas.drawText(formatChangePercent(labelMin) , px, drawHeight + 0 + 1, linePaint);
		} else{
			canvas.drawText(formatChangePercent(labelMin) , px, drawHeight + 1 - 3, linePaint);

		}

        
        linePaint.setAntiAlias(false);


        // if cursor exists, change some content
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.0f);

        // The crosshair and readout appear only in landscape. Clamping and conversion to 0-based
        // apply to the parameter copy, so the field still holds the 1-based index used for the
        // message below.
        if (0 != cursorIndex && isLandscape)
        {
            cursorIndex = (cursorIndex > activeData.getDataSize()) ? activeData.getDataSize() : cursorIndex;
            cursorIndex -= 1;
            activeData.setIndex(cursorIndex);

            // Drawing the hair cross lines
			linePaint.setAntiAlias(true);
			linePaint.setColor(ColorTheme.colorPanel);
			// cursorX is stored for isPointNearCursor and uses the same x scale as the curve.
			cursorX = (float) cursorIndex * drawWidth / tradingMinutes + chartLeft;
            linePaint.setStrokeWidth(1.0f);
			canvas.drawLine(cursorX, 1, cursorX, drawHeight + 1, linePaint);
			
			float cursorBorderY = 0;
			// This mapping matches the curve's, because drawHeight equals fillHeight at this
			// point. A zero price leaves the horizontal line at y = 0.
			if (0.0 != activeData.getCurrentPrice())
			{
				cursorBorderY = drawHeight - (float) ((activeData.getCurrentPrice() - price_min) / priceRange) * drawHeight + 1.0f;
			}
			canvas.drawLine(chartLeft, cursorBorderY, chartLeft + drawWidth, cursorBorderY, linePaint);

            
            // The cursor image is decoded on every draw, and the previous bitmap is recycled first
            // to release its memory.
            if (cursorBitmap != null) {
                cursorBitmap.recycle();
            }
            cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cursorImage);
            cursorBitmap = cursorBitmap;
            // The image geometry is stored so the next touch can be hit-tested against it.
            cursorBitmapX = cursorX - cursorX - cursorBitmap.getWidth()/2;
            cursorBitmapY = cursorBorderY - cursorBitmap.getHeight()/2;
            cursorBitmapWidth = cursorBitmap.getWidth();
            cursorBitmapHeight = cursorBitmap.getHeight();
            canvas.drawBitmap(cursorBitmap, cursorX - cursorBitmap.getWidth()/2, cursorBorderY - cursorBitmap.getHeight()/2, linePaint);

            
            String strPrice = activeData.getCurrentPriceStr();
            linePaint.setTextSize(getLabelTextSize(strPrice, ""));
            linePaint.setTextAlign(Align.RIGHT);
            linePaint.setAntiAlias(true);
            linePaint.setColor(ColorTheme.colorBlueGrey);
            FontMetrics fm = linePaint.getFontMetrics();
            int fontHeight = (int) Math.ceil(fm.descent - fm.top) + 2;
            float strWidth = linePaint.measureText(strPrice);
            linePaint.setAlpha(255);
            linePaint.setStyle(Style.FILL);
            RectF rectBorder = new RectF();
            // The price box sits in the left column next to the crosshair. If it would go above
            // the top edge, it is pushed down by the overshoot.
            rectBorder.left = chartLeft - 10 - strWidth - 2;
            rectBorder.top = cursorBorderY - fontHeight / 2;
            rectBorder.right = chartLeft - 2;
            rectBorder.bottom = cursorBorderY + fontHeight / 2;
            if ( rectBorder.top < 0 ) {
                float deltaTop = rectBorder.top;
                rectBorder.top = 0;
                rectBorder.bottom -= deltaTop;
            }
            // Draw an extra border around the label
            RectF rect = new RectF(rectBorder.left - 1, rectBorder.top - 1, rectBorder.right + 2, rectBorder.bottom + 1);
            linePaint.setColor(ColorTheme.colorPanel);
            canvas.drawRect(rect, linePaint);
            linePaint.setColor(Color.WHITE);
            linePaint.setStrokeWidth(0f);
            canvas.drawText(strPrice, chartLeft - 5, rectBorder.bottom - fontHeight/4, linePaint);


            float prevClosePrice = stock.getPrevClosePrice();
            TimelineBase tempData = getActiveData();
            // Message 987 carries the cursor readout to msgHandler under the bundle keys below:
            // time, price, amount, average price and percent change, along with the colours chosen
            // from the change against the previous close.
            Message message = new Message();
            message.what = 987;
            
            Bundle bundle = new Bundle();
            bundle.putString("fenshi_time",  tempData.getTimeAt(this.cursorIndex - 1));
            bundle.putString("fenshi_price", tempData.getCurrentPriceStr());
            bundle.putInt("fenshi_price_color", ColorTheme.pickColorByChange((tempData.getCurrentPrice()) , (prevClosePrice)));
            
            tempData.setIndex(this.cursorIndex - 1);
            String nPriceStr = "--";
            long nCurrentTotal2 = tempData.getCurrentTotal2();
            // A negative amount shows "--". Codes in market group B or without volume show
            // getCurrentTotal with a "stock" suffix; all others show getCurrentTotal2 with "hand".
            if (nCurrentTotal2 < 0) {
            	nPriceStr = "--";
            }else {
            	if (null != stock && (CommonUtils.isMarketGroupB(stock.getCodeInfo()) || CommonUtils.isWithoutVolume(stock.getCodeType()))) {
                	nPriceStr = CommonUtils.formatLargeNumber(String.valueOf(tempData.getCurrentTotal())) +"stock";
            	}else {
            		nPriceStr = CommonUtils.formatLargeNumber(String.valueOf(nCurrentTotal2))+"hand";
            	}
            }
            
            bundle.putString("fenshi_amount" , nPriceStr);
            
            nPriceStr = TrendConfig.formatForCode(stock.getCodeInfo()).format(tempData.getCurrentAveragePrice());
            // For the extended series the average field instead shows the lead converted to a
            // price with the same 1/10000 rule used for the range.
            if (isExtended) {	
                if( tempData instanceof LeadingIndexTrend){
                    nPriceStr = "" + TrendConfig.formatForCode(tempData.getCodeInfo()).format((((LeadingIndexTrend)tempData).getCurrentNLead() + 10000.0F) * stock.getPrevClosePrice() / 10000.0F);
                }
            }
            float tempStrPrice = 0.0f;
            // The formatted text is parsed back only to pick its colour; if parsing fails, 0 is
            // used.
            try {
                tempStrPrice = Float.valueOf(nPriceStr);
            } catch (Exception ex) {
            }
            
            bundle.putString("fenshi_average_price",  nPriceStr);
            bundle.putInt("fenshi_average_price_color", ColorTheme.pickColorByChange(tempStrPrice , prevClosePrice));
            float tempPriceDeta = tempData.getCurrentPrice() - prevClosePrice;
            // The percent is (price - close) * 100 / close with a "+" for rises; for example, 101
            // against 100 gives "+1.00%". A price near zero shows "--".
            String strDeta = (tempPriceDeta > 0 ? "+" : "") + TrendConfig.twoDecimalFormat.format(tempPriceDeta * 100 / prevClosePrice) + "%";
            
            bundle.putString("fenshi_up_down_persent", CommonUtils.isNearZero(tempData.getCurrentPrice()) ? "--" : strDeta);
            bundle.putInt("fenshi_up_down_persent_color", ColorTheme.pickColorByChange((tempData.getCurrentPrice()) , prevClosePrice));
            
            
            message.setData(bundle);
            if (msgHandler != null) {
                msgHandler.sendMessage(message);
            }
            
            // Restores the base text size changed by getLabelTextSize above.
            linePaint.setTextSize(textSize);

        }


    }

    /**
     * Draws the volume frame and one vertical bar per minute, scaled to the highest volume. A
     * bar's top is vTop + drawHeight * (max - v) / max, so with max 1000, v 250 and drawHeight 258
     * the bar starts 193.5 px down. In landscape it also labels the maximum, and it draws the
     * cursor line.
     */
    private void drawVolumeBars(Canvas canvas, Paint linePaint, int vTop, int width, int vHeight, int cursorIndex) {
        TimelineBase data = getActiveData();
        if (data == null) {
            return;
        }
        float maxDealAmount = data.getTopDealAmountDuringPointedTimes();
        int drawWidth = width - priceLabelWidth - 1;
        final int leftPadding = priceLabelWidth;

        linePaint.setColor(ColorTheme.colorDivider);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(false);
        linePaint.setStrokeWidth(1);
        
        linePaint.setColor(ColorTheme.colorDivider);
        int vBottom = vTop + vHeight;
        canvas.drawLine(leftPadding + firstIndex, vTop, leftPadding + firstIndex + drawWidth, vTop, linePaint);
        canvas.drawLine(leftPadding + firstIndex, vBottom-2, leftPadding + firstIndex + drawWidth, vBottom - 2, linePaint);
        if (isLandscape) {
       	 canvas.drawLine(leftPadding + firstIndex, vTop, leftPadding + firstIndex, vBottom, linePaint);
       	 canvas.drawLine(leftPadding + firstIndex + drawWidth, vTop, leftPadding + firstIndex + drawWidth, vBottom, linePaint);
		}

        // Draw the volume bars
        int barLeft = leftPadding + firstIndex + 1;
        vTop =  vTop + 0 + 1;

        if (isLandscape) {
        	drawWidth -= 2;
		}
        int drawHeight = vHeight - 2;
        vBottom = vTop + drawHeight;
        
        // Set the start color to gradientRise[1]
        int pColors = ColorTheme.gradientRise[1];

        data.setIndex(0);
        
        int dataSize = this.dataSize;
        float previousPrice = 0;
        linePaint.setStyle(Paint.Style.STROKE);
	linePaint.setColor(ColorTheme.colorSurface);
        linePaint.setStrokeWidth(2);
        
        // The bar colour follows the price direction. The first bar compares against the previous
        // close; later bars compare against the price at the last bar drawn. Equal prices keep the
        // previous colour. Index 1 of the up/down colours is used for falls and index 0 for rises.
        for (int i = 0; i < dataSize; ++i) {
            
        	
        	data.setIndex(i);
            if (i == 0) {
                    previousPrice = data.getCurrentPrice();
                    if (stock.getPrevClosePrice() > previousPrice) {
                    	pColors = AppSettings.getInstance().getUpDownColours(ExtendedApplication.getTopActivity())[1];
                    	linePaint.setColor(pColors);
                    } else {
                    	pColors = AppSettings.getInstance().getUpDownColours(ExtendedApplication.getTopActivity())[0];
                        linePaint.setColor(pColors);
                    }
                } else {
                	if (previousPrice > data.getCurrentPrice()) {
                    	pColors = AppSettings.getInstance().getUpDownColours(ExtendedApplication.getTopActivity())[1];
                        linePaint.setColor(pColors);
                	}else if (previousPrice == data.getCurrentPrice())
                    {
                        linePaint.setColor(pColors);
                    }else if (previousPrice < data.getCurrentPrice() )
                    {
                    	pColors = AppSettings.getInstance().getUpDownColours(ExtendedApplication.getTopActivity())[0];
                        linePaint.setColor(pColors);
                    }
                }
            
        	
            long nCurrentTotal = data.getCurrentTotal2();
            // Minutes with zero or negative volume get no bar and do not update previousPrice.
            if (nCurrentTotal > 0) {
                float x = barLeft + drawWidth * (float)i / tradingMinutes;
                final float yStart = vTop + drawHeight * (maxDealAmount - nCurrentTotal) / maxDealAmount;
                canvas.drawLine(x,  yStart , x, vBottom, linePaint);
                previousPrice = data.getCurrentPrice();
            }
        }
        
        linePaint.setColor(ColorTheme.colorSurface);
        linePaint.setStyle(Style.FILL);
        linePaint.setTextAlign(Align.RIGHT);
        linePaint.setAntiAlias(true);
        
        int leftOfText = barLeft - 5;
		if (isLandscape) {
			 // Draw the deal amount text label, a trailing unit character goes to the bottom
			 String amountStr = CommonUtils.formatLargeNumber(String.valueOf(maxDealAmount));
			 String unit = "";
		     if (!CommonUtils.isInteger(amountStr.substring(amountStr.length()-1))) {
		    	 unit = amountStr.substring(amountStr.length()-1);
				 amountStr = amountStr.substring(0,amountStr.length()-1);
			 }
			 linePaint.setTextSize(getLabelTextSize(amountStr, ""));
			 int yText = vTop ;
			 canvas.drawText(amountStr, leftOfText, yText + (int)linePaint.measureText("0") + 4, linePaint);
			 
			 linePaint.setTextSize(textSize);
			 yText = vTop + drawHeight;
			 canvas.drawText(unit+"", leftOfText, yText - 2, linePaint);
		}

        // If the cursor exists, draw the vertical cursor line
        if (0 != cursorIndex) {
            linePaint.setStrokeWidth(1f);

            linePaint.setColor(ColorTheme.colorPanel);
            // Uses the same x scale as the bars, so the cursor line lines up with the bar for
            // cursorIndex - 1.
            float x = barLeft + (float) (cursorIndex - 1) * drawWidth / tradingMinutes;
            canvas.drawLine(x, vTop, x, vBottom, linePaint);
            linePaint.setAntiAlias(true);
        }
    }

	/**
	 * Must be set before setStock, which reads it to measure the label columns.
	 */
	public void setLand(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}
	
    /**
     * Bound to the looper of the thread that creates the view, so the long-press runnable runs
     * there.
     */
    private Handler handler =new Handler();
    /**
     * Milliseconds a press must last before the long-press runnable fires.
     */
    private final int longPressDelay = 500;
    
    public boolean isCursorShow() {
    	return (0 != cursorIndex);
    }
    /**
     * The three tests are joined by "or": a point counts as near if it is within the image's x
     * span, within its y span anywhere across the width, or within 50 px of cursorX horizontally.
     */
    protected final boolean isPointNearCursor(float x, float y) {
    	return (x > cursorBitmapX && x <cursorBitmapX+cursorBitmapWidth)
				|| (y > cursorBitmapY && y< cursorBitmapY+cursorBitmapHeight)
				|| ((x >= (cursorX - hitTolerance)) && (x <= (cursorX + hitTolerance)));
    }
    private boolean isPointInPlot(float x, float y) {
    	return (x >= plotLeft && x <= plotLeft + plotWidth &&
				y >= plotTop  && y <= plotTop + plotHeight);
    }
	/**
	 * Maps a touch x to a 1-based minute, clamped to dataSize. For example, with plotLeft 0,
	 * plotWidth 660 and 330 minutes, x = 330 gives 330 * 329 / 659, which truncates to 164. Points
	 * left of the plot keep the current index, and points at or beyond the right edge give
	 * dataSize.
	 */
	protected final int getIndexAtX(float x) {
		int idx = cursorIndex;
		
		if (x >= plotLeft && x <= plotLeft + plotWidth) {
			idx = (int)((x - plotLeft) * (tradingMinutes-1) / (plotWidth-1));
			if(idx == 0) {
				idx = 1;
			}
		}
		
		if (x >= plotLeft + plotWidth) {
			idx = dataSize;
		}
		return idx <= dataSize ? idx : dataSize;
	}

    /**
     * Position of the current press, cleared to 0 when the finger lifts; the long-press runnable
     * reads it.
     */
    float touchDownX = 0;
    float touchDownY = 0;
    /**
     * Moving more than 30 px on either axis before the delay cancels the long press.
     */
    private final float longPressSlop = 30f;

    /**
     * In "fragment" mode, a press opens the full chart for this product and every event is
     * consumed. Otherwise, a press schedules the long press, lifting cancels it and clears any
     * cursor with message 988, and moving drags a shown cursor. If no cursor is shown, moves
     * return false so the parent can handle them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(mode.equals("fragment"))
        {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if(product != null)
					{
						QuoteManager.getInstance().openChartActivity(getContext(), product, exchange);
					}
                    break;
            }
            return true;
        }
        else
        {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.touchDownX = event.getX();
                    this.touchDownY = event.getY();
                    handler.postDelayed(longPressRunnable, longPressDelay);
                    break;
                case MotionEvent.ACTION_UP:
                    touchDownX = 0;
                    touchDownY = 0;
                    handler.removeCallbacks(longPressRunnable);

                    if (0 != cursorIndex) {
                    	if (msgHandler != null) {
                    		Message message = new Message();
                    		message.what = 988;
                        	msgHandler.sendMessage(message);
						}
                    	cursorIndex = 0;
                        postInvalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(event.getX() - touchDownX) > longPressSlop || Math.abs(event.getY() - touchDownY) > longPressSlop) {
                        handler.removeCallbacks(longPressRunnable);
                    }

                    if(stock != null) {
                        float x = event.getX();
                        stock.getCodeInfo();

                        if (this.isCursorShow()) {
                            cursorIndex = getIndexAtX(x);
                            postInvalidate();
                        } else {
                            return false;
                        }
                    }
                    break;

            }
            return true;
        }
    }

    /**
     * Only horizontal trackball motion moves the cursor; vertical motion goes to the default
     * handling. Moving right from the last minute wraps to 1. Moving left below 1 wraps by adding
     * dataSize, so with 100 minutes a hidden cursor moved left lands on 99.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        float dx = event.getX();
        float dy = event.getY();
        if (0 != dy) {
            return super.onTrackballEvent(event);
        }
        if (dx > 0) {
            if (0 != dataSize) {
                if (cursorIndex == dataSize)
                    cursorIndex = 1;
                else
                    cursorIndex = cursorIndex + 1;
            }
        } else if (dx < 0) {
            if (0 != dataSize) {
                --cursorIndex;
                if (0 >= cursorIndex)
                    cursorIndex = cursorIndex + dataSize;
            }
        }
        invalidate();
        return true;
    }
    
    /**
     * If no cursor is shown, the long press places one at the pressed minute. If a cursor is shown
     * and the press is near it, the cursor is removed and the drag offsets are reset; otherwise
     * the cursor jumps to the pressed minute.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            float tempTouchDownX = touchDownX;
            float tempTouchDownY = touchDownY;
            isPointInPlot(tempTouchDownX, tempTouchDownY);

            if (!isCursorShow()) {
                // show the cursor at the pressed position
                cursorIndex = getIndexAtX(tempTouchDownX);
                return;
            }

            if (isCursorShow() == true) {
                if (isPointNearCursor(tempTouchDownX, tempTouchDownY)) {
                    cursorIndex = 0;
                    dragOffsetX = dragOffsetY = dragOffsetZ = dragOffsetA = 0;
                    return;
                }
                cursorIndex = getIndexAtX(tempTouchDownX);
            }
        }
    };
    
    private int dragOffsetX;
    private int dragOffsetY;
    private int dragOffsetZ;
    private int dragOffsetA;

    /**
     * While the cursor is shown, the parent is asked not to intercept touches, so a scrolling
     * container does not take over the drag.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(this.isCursorShow()) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shrinks the text so the longer of the two strings fits about six base-size characters. Since
     * len is a float, any length above 6 qualifies; with textSize 14 and 8 characters, 84 / 8 =
     * 10.5, which truncates to 10.
     */
    private int getLabelTextSize(String upperLimitPrice, String lowerLimitPrice ){
    	int factor = textSize;
    	int upperLen = upperLimitPrice.length();

		float len = upperLimitPrice.length()<lowerLimitPrice.length()?lowerLimitPrice.length(): upperLen;
		if(len/6>1) {
			factor = (int) (textSize*6/len);
		}
		return factor;
    }

    public void setMsgHandler(Handler handler){
        this.msgHandler = handler;
    }
    /**
     * Set in initViewSizes.
     */
    private String[] indexLabels;


    public void setTabView(MyTabView tabView) {
        this.tabView = tabView;
    }

    public void setQuoteObjectStockView(QuoteObjectStockView quoteObjectStockView) {
        this.quoteObjectStockView = quoteObjectStockView;
    }

}

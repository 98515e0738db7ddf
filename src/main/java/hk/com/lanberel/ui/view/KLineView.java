/*
 * Renders a scrollable, zoomable candlestick chart for one stock: a title row with three moving
 * averages, a price panel of candles and MA lines, a lower panel holding either volume bars or one
 * of fourteen indicators chosen by indicatorType, and a date row. Callers supply the stock through
 * setStock and the series through setData or setDataAndHandler, which reset startIndex to -1 so
 * the next draw shows the newest bars; onDraw returns early until both are set. Within onDraw,
 * drawPriceCandles must run first because it fixes visibleCount, startIndex, the plot bounds, the
 * price range and cursorX that later helpers read, and the helpers move the data object's shared
 * current bar with setIndex before reading per-bar values. Touch, key and trackball input change
 * startIndex, barWidth or the 1-based cursorIndex and request a redraw, and while a cursor is
 * shown each draw sends the selected bar's figures to the registered Handler.
 */
package hk.com.lanberel.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.wellebex.app.screen.CommonUtils;
import com.wellebex.app.screen.LogUtils;
import com.wellebex.kline.data.KLineIndicators;
import com.wellebex.kline.data.SimplifiedExRights;
import com.wellebex.kline.data.TrendConfig;
import com.wellebex.quote.timeline.bonus.BonusRequest;

import hk.com.lanberel.ColorTheme;
import hk.com.lanberel.QuoteManager;
import hk.com.lanberel.net.KlineIndicators;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.xml.model.LanberelStock;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class KLineView extends View
{
	/**
	 * Indexed by the decimal digit count that TrendConfig reports for the stock; setStock only
	 * indexes it below its length, so 0 to 3 digits map to "0" through "0.000" and larger counts
	 * leave the previous priceFormat in place.
	 */
	private static final String[] DECIMAL_PATTERNS = new String[]
	{
		"0", "0.0", "0.00", "0.000"
	};

	public static final Typeface BOLD_TYPEFACE = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
	public static final Typeface NORMAL_TYPEFACE = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

	/**
	 * Vertical text unit used for baselines and offsets everywhere. initDimensions sets it from
	 * the text-size dimension, but drawPriceLines overwrites it on every draw with the measured
	 * height of "test" at smallTextSize, so every helper that runs after drawPriceLines in the
	 * same draw, and the next draw's title row, use that smaller value.
	 */
	private int textHeight;
	/**
	 * Width of the digit "0" at textSize; indicator headers place each label at startX plus
	 * charWidth times a running character count, treating label length as a number of columns.
	 */
	private float charWidth;
	private int titleHeight;
	private int chartHeight;
	/**
	 * Height of the volume panel; onDraw sets it to a quarter of the space under the title, or to
	 * 0 when the indicator panel is shown instead.
	 */
	private int volumeHeight;
	private int sectionGap;
	/**
	 * Height of the indicator panel; onDraw computes the same quarter as volumeHeight but zeroes
	 * this one whenever the volume panel is shown, so exactly one of the two is non-zero after
	 * layout.
	 */
	private int volumeGap;
	private float volumeTop;
	private float totalHeight;
	/**
	 * Loaded from a dimension in initDimensions, but onDraw resets it to 0 at the start of every
	 * draw, so the padding terms in the indicator helpers add nothing once the view has drawn.
	 */
	private int indicatorPadding;
	/**
	 * 1-based slot of the selected bar inside the visible window, 0 meaning no cursor; the bar in
	 * data is startIndex + cursorIndex - 1, so with startIndex 100 and cursorIndex 3 the selected
	 * bar is index 102.
	 */
	public int cursorIndex;
	/**
	 * Centre x of the cursor line, written by drawPriceCandles and read by onDraw to place the
	 * date bubble and by isNearCursor for hit-testing.
	 */
	private float cursorX = 0.0f;
	/**
	 * Left edge, width and top of the price plot, recorded by drawPriceCandles on each draw and
	 * used by checkCursorRunnable and xToIndex to map touches to bars.
	 */
	private float plotLeft;
	private float plotWidth;
	private int plotTop;

	private int cursorTopMargin = 90;
	private int cursorBottomMargin = 90;

	/**
	 * Screen bounds of the cursor marker bitmap, refreshed whenever drawPriceCandles draws the
	 * cursor and tested by isNearCursor.
	 */
	private float cursorBitmapX;
	private int cursorBitmapY;
	private int cursorBitmapWidth;
	private int cursorBitmapHeight;

	/**
	 * The drawing code reads portrait and land, which setLand keeps opposite to each other; when
	 * portrait is false every panel starts at amountWidth so the axis labels fit on the left.
	 */
	public boolean portrait = true;
	private boolean landscape = false;
	private boolean land = false;
	private PointF mPointF = new PointF();

	/**
	 * Pixel width of one candle body; each bar occupies barWidth + 1 pixels, so with 5 a 300-pixel
	 * plot holds 300 / 6 = 50 bars. zoom changes it in steps of 2 and drawPriceCandles shrinks it
	 * when bars get too wide.
	 */
	int barWidth = 5;

	private final int defaultBarCount = 50;
	private final int minBarCount = 5;
	private final int defaultTextSize = 14;
	private final int clickDelay = 300;
	private final float minScrollDistance = 30.0f;

	/**
	 * Maps the clicked view's id to a zoom step: id 0 narrows the bars (DPAD_DOWN) and id 1 widens
	 * them (DPAD_UP); other ids are ignored.
	 */
	private OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case 0:
					KLineView.this.zoom(KeyEvent.KEYCODE_DPAD_DOWN);
					break;
				case 1:
					KLineView.this.zoom(KeyEvent.KEYCODE_DPAD_UP);
					break;
			}
		}
	};

	private float viewWidth;
	/**
	 * Indicator series for the current stock. It keeps a current bar that setIndex moves and many
	 * getters read, so every helper positions it before reading and leaves it wherever its last
	 * loop stopped.
	 */
	private KlineIndicators data;
	private Handler dataHandler;
	private QuoteObjectStockView quoteView;
	private MyTabView tabView;
	private LinearLayout periodLayout;

	protected float scaleFactor = 1000.0f;

	/**
	 * Marker drawn at the cursor's close price; decoded on the first cursor draw and reused
	 * afterwards.
	 */
	private Bitmap cursorBitmap;
	private Context context = null;

	private LanberelStock stock;

	/**
	 * Built by setStock from the stock's decimal digits; volumeFormat is whole numbers for kind 0
	 * and otherwise shares priceFormat.
	 */
	public DecimalFormat priceFormat;
	public DecimalFormat volumeFormat;

	private SimplifiedExRights xrData;
	private BonusRequest xrHKData;

	private boolean dataChanged = false;
	private boolean drawLocked = false;
	private boolean dataChangedFlag = false;
	/**
	 * Price range of the visible window including the moving averages, computed by
	 * drawPriceCandles and reused by drawPriceLines to place the low-price label on the same
	 * scale.
	 */
	float maxPrice = 0.0f;
	float minPrice = 0.0f;
	int smallTextSize = 10;
	private int textSize = 14;
	/**
	 * startIndex as it was before the latest setData or setDataAndHandler call, which reset
	 * startIndex itself to -1.
	 */
	public int lastStartIndex = -1;
	int offsetIndex = 0;

	/**
	 * Written by the title row in onDraw and then by the MA loop in drawPriceCandles, so after a
	 * draw they hold the values of the last visible bar.
	 */
	private float ma5Value;
	private float ma10Value;
	private float ma30Value;

	/**
	 * Selects the lower panel when showAmount is false: 0 MACD, 1 RSI, 2 WR, 3 KDJ, 4 PSY, 5 BIAS,
	 * 6 BOLL, 7 DMA, 8 ASI, 9 VR, 10 OBV, 11 DMI, 12 VOLHS, 13 CCI; any other value falls back to
	 * MACD.
	 */
	private int indicatorType;
	/**
	 * Left margin reserved for axis labels when portrait is false; setStock measures it only when
	 * land is already true, so setLand has to be called before setStock for the margin to be
	 * non-zero.
	 */
	private int amountWidth = 0;

	private PaintType paintType = PaintType.NORMAL;
	private String mode = "view";

	/**
	 * Period codes; selectPeriod maps the day, week, month and minute labels to 16, 128, 144, 192,
	 * 48, 64, 80 and 96, and getClosePriceAt checks period against the day, week and month codes.
	 */
	private short selectedPeriod = 16;
	private short period = 128;

	/**
	 * Index in data of the leftmost visible bar, or -1 meaning not yet chosen; drawPriceCandles
	 * then picks the newest window, so with 300 bars and 50 visible it becomes 250.
	 */
	int startIndex = -1;
	/**
	 * Number of bar slots that fit in the plot, recomputed by drawPriceCandles on every draw and
	 * bounding every per-bar loop.
	 */
	private int visibleCount;
	/**
	 * Distance between the first two pointers when the second finger lands; each later move
	 * compares the current distance with it to choose a zoom direction.
	 */
	private float pinchStartDistance;
	private LongPressRunnable longPressRunnable;
	private PressResetRunnable pressRunnable;
	/**
	 * Set when a secondary finger lifts and cleared on the next first touch; LongPressRunnable
	 * does nothing while it is true.
	 */
	private boolean longPressCancelled;
	/**
	 * Current gesture phase, one of the TouchState constants; ACTION_MOVE branches on it to drag,
	 * pinch or move the cursor.
	 */
	private int touchState;
	int savedBarWidth;

	/**
	 * Anchor of the current drag; X is moved to the finger only after the window actually shifts,
	 * so small movements accumulate until they reach a whole bar.
	 */
	float lastTouchX;
	float lastTouchY;
	/**
	 * Last touch used by checkCursorRunnable to place the cursor; ACTION_UP clears both to 0.
	 */
	float cursorTouchX = 0.0f;
	float cursorTouchY = 0.0f;
	float flingX = 0.0f;
	float flingY = 0.0f;

	/**
	 * Shared by onDraw and passed into most helpers, so each helper sets its own colour, style,
	 * alignment and text size; settings a helper leaves behind carry into the next one.
	 */
	Paint paint = new Paint();
	/**
	 * true shows the volume panel under the price chart, false shows the indicator chosen by
	 * indicatorType.
	 */
	private boolean showAmount = true;

	/**
	 * Created while the view is constructed, so invalidateOnUi runs the invalidate on the thread
	 * that built the view.
	 */
	private Handler postHandler = new Handler();
	/**
	 * ACTION_UP removes checkCursorRunnable from this handler so a pending cursor placement is
	 * dropped when the finger lifts.
	 */
	private Handler scrollHandler = new Handler();
	/**
	 * Receives message 9997 with the selected bar's figures after each draw with a cursor, and
	 * 9998 when clearCursor runs; null disables both.
	 */
	private Handler cursorListenerHandler;

	/**
	 * Hit-tests the stored touch against the price plot: points on or outside the plot edges are
	 * ignored, with no cursor a new one is placed, a touch near the current cursor keeps it, and
	 * any other touch moves it; every path that changes or keeps the cursor redraws through
	 * invalidateOnUi.
	 */
	private Runnable checkCursorRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			float x = cursorTouchX;
			float y = cursorTouchY;

			if (x <= plotLeft || x >= plotLeft + plotWidth)
			{
				return;
			}

			if (y <= plotTop || y >= plotTop + chartHeight)
			{
				return;
			}

			if (!isCursorShow())
			{
				cursorIndex = xToIndex(x);
				invalidateOnUi();
				return;
			}

			if (isNearCursor(x, y))
			{
				invalidateOnUi();
				return;
			}

			cursorIndex = xToIndex(x);
			invalidateOnUi();
		}
	};

	public KLineView(Context context)
	{
		super(context);
		// The context field has to be set before initDimensions, which reads resources through it.
		this.context = context;
		initDimensions();
	}

	public KLineView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initDimensions();
	}

	public void setPaintType(PaintType type)
	{
		paintType = type;
	}

	public PaintType getPaintType()
	{
		return paintType;
	}

	/**
	 * Reads text and layout sizes from resources. The first measurements of "test" and the
	 * placeholder charWidth of 7 are replaced a few lines later by the text-size dimension and the
	 * measured width of "0"; initIndicatorParams runs last, and at construction data is still null
	 * so it only sets the shared parameters.
	 */
	private void initDimensions()
	{
		textSize = getResources().getDimensionPixelSize(R.dimen.klineTextSize);
		Paint mPaint = new Paint();

		mPaint.setTextSize(textSize);
		mPaint.setTypeface(NORMAL_TYPEFACE);

		mPaint.measureText("test");

		Rect bounds = new Rect();

		mPaint.getTextBounds("test", 0, 4, bounds);
		this.textHeight = bounds.height();

		charWidth = 7;

		this.textHeight = context.getResources().getDimensionPixelSize(R.dimen.klineTextSize);
		charWidth = mPaint.measureText("0");

		titleHeight = context.getResources().getDimensionPixelSize(R.dimen.klineTitleHeight);

		sectionGap = context.getResources().getDimensionPixelSize(R.dimen.klineSectionGap);

		indicatorPadding = context.getResources().getDimensionPixelSize(R.dimen.klineIndicatorPadding);
		barWidth = context.getResources().getDimensionPixelSize(R.dimen.klineBarWidth);

		smallTextSize = context.getResources().getDimensionPixelSize(R.dimen.klineSmallTextSize);

		initIndicatorParams();
	}

	// The low eight digits hold the date (or MMddHHmm for intraday bars); a non-zero prefix is the year offset from 1990.
	private static String formatDateTime(long time)
	{
		// A zero time yields the placeholder "00-00 00:00", the same text returned when parsing
		// fails.
		if (time == 0)
		{
			return "00-00 00:00";
		}

		// Keeps the low eight digits; a 7-digit result means the month is below 10, so a leading
		// zero is restored, turning 1051430 into 01051430, read as month 01, day 05, 14:30.
		String timeStr = String.valueOf(time % 100000000);

		int yuetianshu = 0;

		int yue = 0;
		if (timeStr.length() == 7)
		{
			timeStr = "0" + timeStr;
		}

		yuetianshu = (int) (time / 100000000);

		// Without a prefix the low digits are a full yyyyMMdd date and are shown as yyyy-MM-dd;
		// SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
		// instead of throwing.
		if (0 == yuetianshu)
		{
			SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			try
			{
				return format.format(mFormat.parse(timeStr));
			}
			catch (ParseException e)
			{
				LogUtils.log("HSEXCEPTION", e.getMessage());
			}
		}
		else
		{
			SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmm");
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

			try
			{
				// The year is rebuilt as 1990 plus the prefix and put in front of the MMddHHmm
				// digits, and only month, day and time are shown.
				yue = 1990 + yuetianshu;
				return format.format(mFormat.parse(yue + timeStr));
			}
			catch (ParseException e)
			{
				LogUtils.log("HSEXCEPTION", e.getMessage());
			}
		}

		return "00-00 00:00";
	}

	/**
	 * Same as setData but also registers the Handler that receives cursor messages. Null data is
	 * ignored and leaves the previous series. Neither setter redraws; the new series appears on
	 * the next invalidate, starting from the newest bars because startIndex becomes -1.
	 */
	public final void setDataAndHandler(KlineIndicators data, Handler handler)
	{
		if (data == null) return;
		if (land)
			cursorTopMargin = data.getDataSize();
		lastStartIndex = startIndex;
		startIndex = -1;
		this.data = data;
		this.cursorListenerHandler = handler;
		this.dataChanged = true;
	}

	public void setData(KlineIndicators data)
	{
		if (data == null) return;
		if (land)
			cursorTopMargin = data.getDataSize();
		lastStartIndex = startIndex;
		startIndex = -1;
		this.data = data;
		this.dataChanged = true;
	}

	/**
	 * The stock is stored even when its code info is null, but then the formats and amountWidth
	 * keep their previous values. For kind 0 volumes are whole numbers; otherwise volumes use the
	 * price pattern.
	 */
	public void setStock(LanberelStock stock)
	{
		this.stock = stock;
		if (stock.getCodeInfo() == null) return;
		int decimal = TrendConfig.getDecimalDigits(stock.getCodeInfo());

		if (decimal < DECIMAL_PATTERNS.length)
		{
			priceFormat = new DecimalFormat(DECIMAL_PATTERNS[decimal]);
		}

		if (0 == stock.getCodeInfo().getKind())
		{
			volumeFormat = new DecimalFormat(DECIMAL_PATTERNS[0]);
		}
		else
		{
			volumeFormat = priceFormat;
		}
		Paint mPaint = new Paint();

		mPaint.setTextSize(textSize);
		mPaint.setTypeface(NORMAL_TYPEFACE);
		if (land)
		{
			// Reserves the measured width of "999.99" plus 7 pixels for the left-hand price
			// labels; if the text measures 40 pixels the margin is 47.
			amountWidth = (int) mPaint.measureText("999.99") + 7;
			return;
		}
		amountWidth = 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Records the configuration orientation and ignores the new size; layout depends on
		// portrait and land, which only setLand changes.
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			landscape = true;
			System.out.println("is land real");
		}
		else
		{
			landscape = false;
			System.out.println("not real land");
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Nothing is drawn while drawing is locked or before a stock and data have been supplied.
		if (drawLocked) return;
		if (stock == null) return;
		if (data == null) return;

		int viewWidth = getWidth();
		this.viewWidth = viewWidth;

		// Forces the indicator padding to 0 on every draw, overriding the dimension loaded in
		// initDimensions.
		indicatorPadding = 0;

		paint.setTextSize(textSize);
		paint.setTypeface(NORMAL_TYPEFACE);
		paint.setAntiAlias(true);

		// Centres the title text vertically; with titleHeight 40 and textHeight 14 the top is 13
		// and, after adding textHeight below, the baseline is 27.
		int y = (titleHeight - textHeight) / 2;

		paint.setColor(ColorTheme.chartColorsDark[0]);
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);

		float startX = portrait ? 0 : amountWidth;

		new StringBuilder("drawKlineTitle: check ").append(data.getPriceUint());

		// The title shows the MAs of the cursor bar, or of the last bar when no cursor is shown,
		// because getCursorIndex falls back to the final index.
		if (data != null && data.getDataSize() > 0)
		{
			int dataIndex = getCursorIndex();

			if (dataIndex >= 0)
			{
				data.setIndex(dataIndex);
			}

			ma5Value = data.getMaAt(5);
			ma10Value = data.getMaAt(10);
			ma30Value = data.getMaAt(30);
		}
		y = y + textHeight;
		DecimalFormat decimalFormat = TrendConfig.formatForCode(stock.getCodeInfo());
		paint.setColor(ColorTheme.chartColorsDark[0]);
		canvas.drawText("MA5  " + decimalFormat.format(ma5Value), startX, y, paint);
		// Each MA label starts after the previous one's measured width plus a 12-pixel gap.
		startX += paint.measureText("MA5  " + decimalFormat.format(ma5Value)) + 12.0f;
		paint.setColor(ColorTheme.chartColorsDark[1]);
		canvas.drawText("MA10  " + decimalFormat.format(ma10Value), startX, y, paint);
		startX += paint.measureText("MA10  " + decimalFormat.format(ma10Value)) + 12.0f;
		paint.setColor(ColorTheme.chartColorsDark[2]);
		canvas.drawText("MA30  " + decimalFormat.format(ma30Value), startX, y, paint);

		// a quarter of the remaining height goes to either the volume bars or the indicator panel
		volumeGap = (getHeight() - titleHeight - sectionGap - indicatorPadding) / 4;
		// Example: height 400, title 40, gap 10, padding 0 gives a quarter of 87; with showAmount
		// the chart height is 400 - 40 - 10 - 0 - 0 - 87 = 263, and the same 263 results when the
		// quarter goes to the indicator panel instead.
		volumeHeight = volumeGap;
		if (showAmount)
		{
			volumeGap = 0;
		}
		else
		{
			volumeHeight = 0;
		}
		chartHeight = getHeight() - titleHeight - sectionGap - indicatorPadding - volumeGap - volumeHeight;

		new StringBuilder("onDraw:show ").append(chartHeight).append(" ").append(sectionGap).append(" ").append(indicatorPadding).append(" ").append(volumeGap).append(" ").append(volumeHeight).append(" ").append(getHeight());

		// Must run before the other panels: it settles visibleCount, startIndex, plot bounds,
		// maxPrice/minPrice and cursorX, which drawPriceLines, the volume or indicator panel and
		// the date row all read.
		drawPriceCandles(0, titleHeight, viewWidth, chartHeight, canvas, paint);
		drawPriceLines(0, titleHeight, canvas);

		if (showAmount)
		{
			// The volume panel sits directly under the price chart after the section gap; in
			// landscape layout it starts at amountWidth like the price plot.
			int volumeTop = titleHeight + chartHeight + sectionGap;
			int volumeHeight = this.volumeHeight;
			Paint volPaint = paint;
			int volumeWidth;
			int volumeStartX;
			if (!portrait)
			{
				volumeWidth = viewWidth - amountWidth;
				volumeStartX = amountWidth;
			}
			else
			{
				volumeWidth = viewWidth;
				volumeStartX = 0;
			}

			volPaint.setColor(ColorTheme.colorDivider);
			volPaint.setStyle(Paint.Style.STROKE);
			volPaint.setStrokeWidth(1.0f);
			volPaint.setAntiAlias(false);
			// Top and bottom borders of the volume panel, pulled one pixel inside its right edge.
			canvas.drawLine(volumeStartX, volumeTop, volumeWidth + volumeStartX - 1, volumeTop, volPaint);
			canvas.drawLine(volumeStartX, volumeTop + volumeHeight - 1, volumeWidth + volumeStartX - 1, volumeTop + volumeHeight - 1, volPaint);

			if (data.getDataSize() != 0)
			{
				int endIndex = getLastVisibleIndex();
				// Volume range of the visible window; for index codes the bars show money
				// turnover, so the range is taken from the money series instead, matching the
				// switch inside drawVolumeBars.
				float maxValue = data.getMaxDealAmountInRange(startIndex, endIndex);
				float minValue = data.getMinDealAmountInRange(startIndex, endIndex);

				if (CommonUtils.isIndexKind(stock.getCodeType()))
				{
					maxValue = getMaxMoneyInRange(startIndex, endIndex);
					minValue = getMinMoneyInRange(startIndex, endIndex);
				}
				// The bars use one pixel less than the panel so they end above the bottom border.
				int barsHeight = volumeHeight - 1;
				drawVolumeBars(volumeStartX, volumeTop, barsHeight, canvas, volPaint, maxValue, minValue);
				if (cursorIndex != 0)
				{
					volPaint.setColor(ColorTheme.colorPanel);
					int tempIndex = cursorIndex - 1;
					int sumBarWidth = barWidth + 1;
					// Same slot-centre formula as the price panel, so the line aligns with the
					// candle: barWidth 5 and cursorIndex 3 give volumeStartX + 2 * 6 + 3 =
					// volumeStartX + 15.
					float tempX = volumeStartX + tempIndex * sumBarWidth + (sumBarWidth / 2);
					canvas.drawLine(tempX, volumeTop + 1, tempX, volumeTop + barsHeight - 1, volPaint);
				}
			}
		}
		else
		{
			this.volumeTop = 0.0f;

			// With padding 0 the indicator panel spans volumeGap pixels starting right after the
			// chart and gap, because volumeHeight is 0 in this branch.
			totalHeight = titleHeight + chartHeight + sectionGap + volumeHeight + indicatorPadding;

			int startY = titleHeight + chartHeight + sectionGap + volumeHeight;
			int height = volumeGap + indicatorPadding;
			int width;
			int panelStartX;

			Paint mPaint = paint;
			if (!portrait)
			{
				width = viewWidth - amountWidth;
				panelStartX = amountWidth;
			}
			else
			{
				width = viewWidth;
				panelStartX = 0;
			}

			mPaint.setColor(ColorTheme.colorDivider);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setAntiAlias(true);
			mPaint.setColor(ColorTheme.colorDivider);

			canvas.drawRect(panelStartX, startY + this.indicatorPadding, panelStartX + width, startY + height, mPaint);
			// Vertical middle of the indicator panel; every indicator except MACD gets a divider
			// there, while MACD draws its own zero line.
			int dashLineY = startY + this.indicatorPadding + (height - indicatorPadding) / 2;

			if (indicatorType != 0)
			{
				canvas.drawLine(panelStartX, dashLineY, panelStartX + width, dashLineY, mPaint);
			}
			if (data.getDataSize() != 0)
			{
				mPaint.setStyle(Paint.Style.FILL);

				// setZhiBiaoType keeps the type within 0 to 13; a value set through
				// setZhiBiaoTypeX outside that range lands on the default and shows MACD.
				switch (indicatorType)
				{
					case 0:
						drawMACD(panelStartX, startY, width, height, canvas, mPaint);
						break;
					case 1:
						drawRSI(panelStartX, startY, height, canvas, mPaint);
						break;
					case 2:
						drawWR(panelStartX, startY, height, canvas, mPaint);
						break;
					case 3:
						drawKDJ(panelStartX, startY, height, canvas, mPaint);
						break;
					case 4:
						drawPSY(panelStartX, startY, height, canvas, mPaint);
						break;
					case 5:
						drawBIAS(panelStartX, startY, height, canvas, mPaint);
						break;
					case 6:
						drawBOLL(panelStartX, startY, height, canvas, mPaint);
						break;
					case 7:
						drawDMA(panelStartX, startY, height, canvas, mPaint);
						break;
					case 8:
						drawASI(panelStartX, startY, height, canvas, mPaint);
						break;
					case 9:
						drawVR(panelStartX, startY, height, canvas, mPaint);
						break;
					case 10:
						drawOBV(panelStartX, startY, height, canvas, mPaint);
						break;
					case 11:
						drawDMI(panelStartX, startY, height, canvas, mPaint);
						break;
					case 12:
						drawVOLHS(panelStartX, startY, height, canvas, mPaint);
						break;
					case 13:
						drawCCI(panelStartX, startY, height, canvas, mPaint);
						break;
					default:
						drawMACD(panelStartX, startY, width, height, canvas, mPaint);
						break;
				}
				if (cursorIndex != 0)
				{
					mPaint.setColor(ColorTheme.colorPanel);
					int tempIndex = cursorIndex - 1;
					int sumBarWidth = barWidth + 1;
					float tempX = panelStartX + tempIndex * sumBarWidth + (sumBarWidth / 2);
					// The indicator cursor line starts one text height below the panel top so it
					// does not cross the header values.
					canvas.drawLine(tempX, startY + 1 + textHeight, tempX, startY + height - 1, mPaint);
				}
			}
		}

		// The date row sits 5 dp below the price chart, with its baseline one text height lower.
		int tempStartY = titleHeight + chartHeight + CommonUtils.dpToPx(5.0f);
		int titleBarHeight = textHeight;
		Paint mPaint = this.paint;

		if (data != null && data.getDataSize() != 0)
		{
			int offsetX;
			int xStartX;
			int xWidth = viewWidth;
			if (!portrait)
			{
				offsetX = amountWidth;
				xStartX = offsetX;
				xWidth -= offsetX;
			}
			else
			{
				offsetX = 0;
				xStartX = 0;
			}

			mPaint.setColor(ColorTheme.colorHeader);
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setAntiAlias(true);

			int xStartY = tempStartY + titleBarHeight;

			if (data != null)
			{
				// The left date belongs to the first visible bar.
				canvas.drawText(formatDateTime(data.getDateAt(startIndex)), xStartX, xStartY, mPaint);

				// The right date belongs to startIndex + visibleCount, pulled back to the last bar
				// and never below 0; with 300 bars, start 250 and 50 visible, 300 becomes 299.
				int lastVisibleIndex = startIndex + visibleCount;

				if (lastVisibleIndex > data.getDataSize() - 1)
				{
					lastVisibleIndex = data.getDataSize() - 1;
				}

				if (lastVisibleIndex >= data.getDataSize())
				{
					lastVisibleIndex = data.getDataSize() - 1;
				}

				if (lastVisibleIndex < 0)
				{
					lastVisibleIndex = 0;
				}

				mPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(formatDateTime(data.getDateAt(lastVisibleIndex)), xStartX + xWidth, xStartY, mPaint);
			}

			// With a cursor the selected bar's date is shown in a filled bubble centred on
			// cursorX; this also moves data's current bar to the selected one.
			if (cursorIndex > 0)
			{
				data.setIndex(startIndex + cursorIndex - 1);
				String dateStr = formatDateTime(data.getDate());
				int halfWidth = (int) (mPaint.measureText(dateStr) + 2) / 2;
				float selectedX = cursorX;

				// keep the date label inside the chart horizontally
				float labelX = halfWidth + offsetX;
				// Clamps the bubble centre between halfWidth and xWidth - halfWidth (plus the left
				// margin): with halfWidth 30 and xWidth 400, cursorX 10 gives 30, cursorX 390
				// gives 370, and cursorX 200 stays 200.
				if (!(selectedX < labelX))
				{
					labelX = xWidth - halfWidth + offsetX;
					if (!(selectedX > labelX))
					{
						labelX = selectedX;
					}
				}

				mPaint.setAntiAlias(true);

				mPaint.setColor(0xFF737E85);
				mPaint.setColor(ColorTheme.colorShadow);
				mPaint.setStyle(Paint.Style.FILL);
				Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
				// The bubble height follows the font's top-to-descent extent plus 2 pixels and is
				// centred on the date baseline.
				int rectHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
				RectF rect = new RectF(labelX - halfWidth - 5, xStartY - rectHeight / 2, halfWidth + labelX + 5, rectHeight / 2 + xStartY);

				mPaint.setColor(ColorTheme.colorPanel);
				canvas.drawRect(rect, mPaint);

				mPaint.setColor(ColorTheme.colorWhite);
				mPaint.setTextAlign(Paint.Align.CENTER);
				mPaint.setAntiAlias(true);
				canvas.drawText(dateStr, labelX, xStartY + 3, mPaint);
			}
		}

		// Reporting runs only with a cursor, non-empty data and a registered Handler, and repeats
		// on every draw while the cursor stays visible.
		if (cursorIndex != 0 && data.getDataSize() > 0 && cursorListenerHandler != null)
		{
			data.setIndex(startIndex + cursorIndex - 1);
			int index = startIndex + cursorIndex - 1;

			// jin is the comparison price for all colours in the message: the reference close of
			// the bar before the selected one, or of bar 0 when the selected bar is the first.
			float jin = getClosePriceAt(index <= 0 ? 0 : index - 1);

			Message msgFocusUpdated = new Message();
			msgFocusUpdated.what = 9997;

			Bundle dataF = new Bundle();
			dataF.putString("time", formatDateTime(data.getDate()));

			// An open of about zero is replaced by the previous close, and a zero high or low by
			// that open, the same substitutions drawCandles makes, so the message matches the
			// candle drawn.
			float realityOpenPrice = data.getOpenPrice();
			if (CommonUtils.isNearZero(realityOpenPrice))
			{
				realityOpenPrice = data.getPreClosePrice();
			}
			dataF.putString("openPrice", TrendConfig.formatForCode(stock.getCodeInfo()).format(realityOpenPrice));
			dataF.putInt("openPriceColor", ColorTheme.pickColorByChange(realityOpenPrice, jin));

			float realityMaxPrice = data.getMaxPrice();
			float realityMinPrice = data.getMinPrice();
			if (CommonUtils.isNearZero(realityMinPrice))
			{
				realityMinPrice = realityOpenPrice;
			}
			if (CommonUtils.isNearZero(realityMaxPrice))
			{
				realityMaxPrice = realityOpenPrice;
			}
			dataF.putString("maxPrice", TrendConfig.formatForCode(stock.getCodeInfo()).format(realityMaxPrice));
			dataF.putInt("maxPriceColor", ColorTheme.pickColorByChange(realityMaxPrice, jin));

			String rangeMark;
			// A "+" is added only for a positive change; negative rates carry their own minus sign
			// from the formatter and zero shows no sign.
			if (getChangeRate(index) > 0.0)
			{
				rangeMark = "+";
			}
			else
			{
				rangeMark = "";
			}
			// For the first bar there is no earlier close, so the range colour compares the bar's
			// close with its own open.
			if (index <= 0)
			{
				dataF.putString("range", rangeMark + TrendConfig.twoDecimalFormat.format(getChangeRate(index)) + "%");
				dataF.putInt("rangeColor", ColorTheme.pickColorByChange(data.getClosePriceAt(0), realityOpenPrice));
			}
			else
			{
				dataF.putString("range", rangeMark + TrendConfig.twoDecimalFormat.format(getChangeRate(index)) + "%");
				dataF.putInt("rangeColor", ColorTheme.pickColorByChange(data.getClosePriceAt(index), jin));
			}

			// Money is reported as "--" for stocks whose market code is 16384; all other markets
			// get the formatted turnover.
			if (16384 == stock.getCodeInfo().getMarket())
			{
				dataF.putString("money", "--");
				dataF.putInt("moneyColor", 0xFFF2E400);
			}
			else
			{
				dataF.putString("money", CommonUtils.formatLargeNumber(data.getTotalDealAmountOfMoneyStr()));
				dataF.putInt("moneyColor", 0xFFF2E400);
			}

			dataF.putString("minPrice", TrendConfig.formatForCode(stock.getCodeInfo()).format(realityMinPrice));
			dataF.putInt("minPriceColor", ColorTheme.pickColorByChange(realityMinPrice, jin));

			dataF.putString("amount", CommonUtils.formatLargeNumber(data.getTotalDealAmountStr()));
			dataF.putInt("amountColor", 0xFFF2E400);

			dataF.putString("closePrice", TrendConfig.formatForCode(stock.getCodeInfo()).format(data.getClosePrice()));
			dataF.putInt("closePriceColor", ColorTheme.pickColorByChange(data.getClosePrice(), jin));

			dataF.putString("prevClosePrice", data.getPreClosePriceStr());
			dataF.putInt("prevClosePriceColor", 0xFF333333);

			// The Bundle goes out as message 9997, the same code on every draw, so the listener
			// sees repeated updates while the cursor stays on one bar.
			msgFocusUpdated.setData(dataF);
			Handler handler = cursorListenerHandler;
			if (handler != null)
			{
				handler.sendMessage(msgFocusUpdated);
			}
		}
	}

	/**
	 * Only stores the code; it affects which close series getClosePriceAt reads and does not
	 * reload data or redraw.
	 */
	public void setPeriod(short s)
	{
		this.period = s;
	}

	/**
	 * "fragment" turns any touch into opening the chart screen; any other value enables the drag,
	 * pinch and cursor gestures.
	 */
	public void setMode(String mode)
	{
		this.mode = mode;
	}

	public String getMode()
	{
		return this.mode;
	}

	/**
	 * Reference close used for colours and for the change-rate denominator: for stocks where
	 * isMarketGroupA holds and the period is one of the three listed codes it reads
	 * getNationalDebtRatioAt, otherwise the plain close.
	 */
	private float getClosePriceAt(int index)
	{
		if (CommonUtils.isMarketGroupA(stock.getCodeInfo()))
		{
			// day, week and month periods
			if (period == 16 || period == 128 || period == 144)
			{
				return data.getNationalDebtRatioAt(index);
			}
		}

		return data.getClosePriceAt(index);
	}

	/**
	 * Percent change of a bar against the reference close of the one before, computed in
	 * hundredths of a percent and then divided by 100: close 10.5 over 10 gives 10.5 * 10000 / 10
	 * - 10000 = 500, then 5.0. Out-of-range indices and a non-positive reference give 0; the first
	 * bar compares its close with its own open.
	 */
	private double getChangeRate(int index)
	{
		double rate = 0;
		if (index >= 0 && index < data.getDataSize())
		{
			if (index > 0)
			{
				if (!(getClosePriceAt(index - 1) <= 0))
				{
					rate = data.getClosePriceAt(index) * 10000.0 / getClosePriceAt(index - 1) - 10000.0;
				}
			}
			else if (index == 0)
			{
				rate = data.getClosePriceAt(index) * 10000.0 / data.getOpenPrice() - 10000.0;
			}
			rate /= 100.0;
		}
		return rate;
	}

	/**
	 * Draws the price frame, candles, MA lines, high/low axis labels and the cursor, and as a side
	 * effect fixes the window (startIndex, visibleCount), plot bounds and maxPrice/minPrice for
	 * the rest of the draw.
	 */
	private void drawPriceCandles(int startX, int startY, int viewWidth, int viewHeight, Canvas mCanvas, Paint mPaint)
	{
		if (!portrait)
		{
			viewWidth -= amountWidth;
			startX = amountWidth;
		}

		plotLeft = startX;
		plotWidth = viewWidth;
		plotTop = startY;
		// When a bar is wider than a fifteenth of the plot it is narrowed by 2 on each draw until
		// it fits: a 300-pixel plot allows 20, so 22 becomes 20 on the next draw.
		if (barWidth > (viewWidth / 15))
		{
			barWidth -= 2;
		}
		// Each bar takes barWidth plus a one-pixel gap; 300 / (5 + 1) gives 50 slots.
		visibleCount = viewWidth / (barWidth + 1);

		mPaint.setColor(ColorTheme.colorDivider);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1.0f);
		mPaint.setAntiAlias(false);
		int rightX = startX + viewWidth;
		mCanvas.drawLine(startX, startY, rightX - 1, startY, mPaint);
		mCanvas.drawLine(startX, startY + viewHeight, rightX - 1, startY + viewHeight, mPaint);

		// The landscape frame also gets left and right borders; the middle horizontal line is
		// drawn in both layouts.
		if (land)
		{
			mCanvas.drawLine(startX, startY, startX, startY + viewHeight, mPaint);
			mCanvas.drawLine(rightX - 1, startY, rightX - 1, startY + viewHeight, mPaint);
		}

		int centerLineY = viewHeight / 2 + startY;
		mCanvas.drawLine(startX, centerLineY, rightX, centerLineY, mPaint);

		// With no bars only the frame is drawn and startIndex, maxPrice and minPrice keep their
		// previous values.
		if (data == null || data.getDataSize() <= 0)
		{
			return;
		}

		// A reset window shows the newest bars: 300 bars with 50 slots start at 250, and fewer
		// bars than slots start at 0.
		if (-1 == startIndex)
		{
			if (data.getDataSize() - visibleCount > 0)
			{
				startIndex = data.getDataSize() - visibleCount;
			}
			else
			{
				startIndex = 0;
			}
		}

		int endIndex = getLastVisibleIndex();
		maxPrice = 0.0f;
		minPrice = 0.0f;

		// The vertical range covers both the candles and the three MAs; MA minima of 0 or below
		// are skipped so zero MA values do not drag the lower bound down to 0.
		maxPrice = (float) data.getHighestPriceInRange(startIndex, endIndex);
		minPrice = (float) data.getLowestPriceInRange(startIndex, endIndex);

		float ma5Max = data.getMaxMaInRange(5, startIndex, endIndex);
		float ma10Max = data.getMaxMaInRange(10, startIndex, endIndex);
		float ma30Max = data.getMaxMaInRange(30, startIndex, endIndex);
		maxPrice = (ma5Max > maxPrice) ? ma5Max : maxPrice;
		maxPrice = (ma10Max > maxPrice) ? ma10Max : maxPrice;
		maxPrice = (ma30Max > maxPrice) ? ma30Max : maxPrice;

		float ma5Min = data.getMinMaInRange(5, startIndex, endIndex);
		float ma10Min = data.getMinMaInRange(10, startIndex, endIndex);
		float ma30Min = data.getMinMaInRange(30, startIndex, endIndex);

		minPrice = (ma5Min < minPrice && ma5Min > 0) ? ma5Min : minPrice;
		minPrice = (ma10Min < minPrice && ma10Min > 0) ? ma10Min : minPrice;
		minPrice = (ma30Min < minPrice && ma30Min > 0) ? ma30Min : minPrice;

		// A flat range is widened by 0.01 so the scaling below never divides by zero.
		if (maxPrice == minPrice)
		{
			minPrice = (float) (minPrice - 0.01);
		}

		// in portrait the candles leave one text line free above and below
		if (!land)
		{
			startY += this.textHeight + 3;
			viewHeight -= (this.textHeight + 3) * 2;
		}

		// Prices map to y = startY + height * (max - price) / (max - min); with max 12, min 10,
		// height 200 and startY 50, a price of 11 lands at 150.
		drawCandles(startX, startY, viewHeight, mCanvas, mPaint, maxPrice, minPrice);

		mPaint.setStrokeWidth(1.5f);
		mPaint.setAntiAlias(true);

		int maMatIndexs[] = new int[]
		{
			5, 10, 30
		};

		float preMa5 = 0, preMa10 = 0, preMa30 = 0;
		// Each MA segment joins the previous bar's centre to this one's; the first visible bar
		// only seeds the previous values, and a segment is skipped when either endpoint is 0.
		for (int i = startIndex; i < (visibleCount + startIndex) && i < data.getDataSize(); i++)
		{
			data.setIndex(i);
			float jinX = startX + (i - startIndex) * (barWidth + 1) + (barWidth + 1) / 2;

			ma5Value = data.getMaAt(maMatIndexs[0]);
			ma10Value = data.getMaAt(maMatIndexs[1]);
			ma30Value = data.getMaAt(maMatIndexs[2]);

			if (i != startIndex)
			{
				if (0 != preMa5 && 0 != ma5Value)
				{
					mPaint.setColor(ColorTheme.chartColorsDark[0]);
					mCanvas.drawLine(jinX - barWidth - 1.0f, (int) ((maxPrice - preMa5) * viewHeight / (maxPrice - minPrice) + startY),
							jinX, (int) (startY + viewHeight * (maxPrice - ma5Value) / (maxPrice - minPrice)),
							mPaint);
				}
				if (0 != preMa10 && 0 != ma10Value)
				{
					mPaint.setColor(ColorTheme.chartColorsDark[1]);
					mCanvas.drawLine(jinX - barWidth - 1.0f, (int) ((maxPrice - preMa10) * viewHeight / (maxPrice - minPrice) + startY),
							jinX, (int) (startY + viewHeight * (maxPrice - ma10Value) / (maxPrice - minPrice)),
							mPaint);
				}
				if (0 != preMa30 && 0 != ma30Value)
				{
					mPaint.setColor(ColorTheme.chartColorsDark[2]);
					mCanvas.drawLine(jinX - barWidth - 1.0f, (int) ((maxPrice - preMa30) * viewHeight / (maxPrice - minPrice) + startY),
							jinX, (int) (startY + viewHeight * (maxPrice - ma30Value) / (maxPrice - minPrice)),
							mPaint);
				}
			}

			preMa5 = ma5Value;
			preMa10 = ma10Value;
			preMa30 = ma30Value;
		}

		// Restores the full panel height so the axis labels span the frame rather than the inset
		// used for the candles.
		if (!land)
		{
			startY -= this.textHeight + 3;
			viewHeight += (this.textHeight + 3) * 2;
		}

		mPaint.setStrokeWidth(0.0f);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xFF9D9D9D);
		mPaint.setTextAlign(Paint.Align.RIGHT);
		mPaint.setAntiAlias(true);

		String strMaxPrice = TrendConfig.formatForCode(stock.getCodeInfo()).format(maxPrice);
		String strMinPrice = TrendConfig.formatForCode(stock.getCodeInfo()).format(minPrice / 1.0f);

		// In landscape the labels are right-aligned just left of the plot inside amountWidth and
		// shrunk to fit by calcFontSize; in portrait they are right-aligned at the plot's right
		// edge.
		int jianjuX;
		if (land)
		{
			jianjuX = startX - 5;
			mPaint.setTextSize(calcFontSize(strMaxPrice, strMinPrice));
		}
		else
		{
			jianjuX = rightX;
		}

		mCanvas.drawText(strMaxPrice, jianjuX, this.textHeight + startY, mPaint);

		if (land)
		{
			DecimalFormat format = TrendConfig.formatForCode(stock.getCodeInfo());
			// Landscape also labels the middle of the range at the panel's vertical centre.
			mCanvas.drawText(format.format((maxPrice - minPrice) / 2.0f + minPrice), jianjuX, viewHeight / 2 + startY + this.textHeight / 2, mPaint);
		}

		int jinY = startY + viewHeight;
		mCanvas.drawText(strMinPrice, jianjuX, jinY, mPaint);
		mPaint.setTextSize(textSize);

		// Cursor rendering: a vertical line at the bar centre, a horizontal line at the bar's
		// close, the marker bitmap at their crossing and a filled price box on the left.
		if (cursorIndex > 0)
		{
			mPaint.setColor(ColorTheme.colorPanel);
			int jinIndex = cursorIndex - 1;
			int sumBarWidth = barWidth + 1;

			float jinX = jinIndex * sumBarWidth + startX + (sumBarWidth / 2);
			// Stores the cursor centre so onDraw can place the date bubble and isNearCursor can
			// hit-test it.
			cursorX = jinX;

			mPaint.setStrokeWidth(1.0f);
			mCanvas.drawLine(jinX, startY + 1, jinX, jinY - 2, mPaint);

			float closePrice = data.getClosePriceAt(startIndex + cursorIndex - 1);
			float lineLeftX = startX + 1;

			// The horizontal line uses the full panel height restored above, so its y matches the
			// price scale of the axis labels rather than the inset candle area.
			mCanvas.drawLine(lineLeftX, (int) ((maxPrice - closePrice) * viewHeight / (maxPrice - minPrice) + startY),
					rightX - 2, (int) ((maxPrice - closePrice) * viewHeight / (maxPrice - minPrice) + startY), mPaint);

			int yPosition = (int) (startY + viewHeight * (maxPrice - closePrice) / (maxPrice - minPrice));

			if (cursorBitmap == null)
			{
				cursorBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.klineCursor);
			}

			cursorBitmap = cursorBitmap;

			cursorBitmapX = cursorX - cursorX - cursorBitmap.getWidth() / 2;
			cursorBitmapY = yPosition - cursorBitmap.getHeight() / 2;
			cursorBitmapWidth = cursorBitmap.getWidth();
			cursorBitmapHeight = cursorBitmap.getHeight();

			mCanvas.drawBitmap(cursorBitmap, cursorX - cursorBitmap.getWidth() / 2, yPosition - cursorBitmap.getHeight() / 2, mPaint);

			// Moves startY to the close's y so the price box below is vertically centred on the
			// horizontal cursor line.
			if (yPosition >= startY)
			{
				startY = yPosition;
			}

			String closePriceText = TrendConfig.formatForCode(stock.getCodeInfo()).format(closePrice);

			float beforesize = mPaint.getTextSize();

			mPaint.setTextSize(calcFontSize(closePriceText, ""));

			int width = (int) (mPaint.measureText(closePriceText) + 2);
			Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
			int rectHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;

			// The box ends one pixel right of the plot's left edge and the text, still
			// right-aligned from earlier, ends 6 pixels left of it.
			RectF rec = new RectF(startX - 11 - width, startY - 1 - rectHeight / 2, lineLeftX, startY - 1 + rectHeight / 2);

			mPaint.setColor(ColorTheme.colorPanel);
			mCanvas.drawRect(rec, mPaint);

			mPaint.setColor(0xFFFFFFFF);
			mCanvas.drawText(closePriceText, startX - 6, startY + this.textHeight / 2 - 1, mPaint);
			// Restores the text size changed by calcFontSize so later drawing on the shared paint
			// is unaffected.
			mPaint.setTextSize(beforesize);
		}
	}

	/**
	 * Finds the visible bars holding the highest price and the lowest positive price and draws
	 * arrow labels pointing at them. The scan starts max at Float.MIN_VALUE, the smallest positive
	 * float, so any positive price replaces it, while min ignores zero or negative values.
	 */
	private void drawPriceLines(int startX, int startY, Canvas mCanvas)
	{
		if (!portrait)
		{
			startX = amountWidth;
		}

		float max = Float.MIN_VALUE;
		float min = Float.MAX_VALUE;

		int maxIndex = 0, minIndex = 0;

		for (int i = startIndex; i < (visibleCount + startIndex) && i < data.getDataSize(); i++)
		{
			data.setIndex(i);
			if (max < data.getClosePrice()) { max = data.getClosePrice(); maxIndex = i; }
			if (max < data.getMaxPrice()) { max = data.getMaxPrice(); maxIndex = i; }
			if (max < data.getOpenPrice()) { max = data.getOpenPrice(); maxIndex = i; }
			if (min > data.getClosePrice() && data.getClosePrice() > 0) { min = data.getClosePrice(); minIndex = i; }
			if (min > data.getMinPrice() && data.getMinPrice() > 0) { min = data.getMinPrice(); minIndex = i; }
			if (min > data.getMaxPrice() && data.getMaxPrice() > 0) { min = data.getMaxPrice(); minIndex = i; }
			if (min > data.getOpenPrice() && data.getOpenPrice() > 0) { min = data.getOpenPrice(); minIndex = i; }
		}

		Paint paint = new Paint();
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(ColorTheme.colorBackground);
		paint.setAntiAlias(true);
		paint.setTextSize(this.smallTextSize);

		String strMaxPrice = formatPriceLabel(maxIndex, max);
		String strMinPrice = formatPriceLabel(minIndex, min);

		Rect bounds = new Rect();
		paint.getTextBounds("test", 0, 4, bounds);

		// Overwrites textHeight with the small-font height of "test"; everything drawn after this
		// in the same draw uses the smaller unit.
		this.textHeight = bounds.height();

		drawLabel(startX, startY + this.textHeight, strMaxPrice, maxIndex, mCanvas, paint);
		// The low label is placed on the price scale from drawPriceCandles: with chartHeight 263,
		// maxPrice 12, minPrice 10 and a low of 10.5 it sits 263 * 1.5 / 2 = 197 pixels below
		// startY.
		drawLabel(startX, (int) (startY + chartHeight * (maxPrice - min) / (maxPrice - minPrice)), strMinPrice, minIndex, mCanvas, paint);
	}

	private void drawLabel(int startX, int y, String str, int currentIndex, Canvas mCanvas, Paint mPaint)
	{
		// x is the left edge of the bar's slot; in the right half the text ends there, in the left
		// half it starts after the slot, so the arrow from formatPriceLabel points at the bar.
		int startDrawX = startX + ((currentIndex - startIndex) * (barWidth + 1));

		if (isRightHalf(currentIndex))
		{
			startDrawX = (int) (startDrawX - mPaint.measureText(str));
			mCanvas.drawText(str, startDrawX, y, mPaint);
		}
		else
		{
			startDrawX = startDrawX + (barWidth + 1);
			mCanvas.drawText(str, startDrawX, y, mPaint);
		}
	}

	/**
	 * Compares the bar's offset in the window with half the plot width; with a 300-pixel plot, bar
	 * slot 30 of width 6 is at 180 and counts as right half.
	 */
	private boolean isRightHalf(int currentIndex)
	{
		float middleX = (getWidth() - amountWidth);

		int deltaX = (currentIndex - startIndex) * (barWidth + 1);

		return deltaX > (middleX / 2);
	}

	/**
	 * Puts the arrow on the side facing the bar: "12.00-->" when the label sits left of a
	 * right-half bar, "<--12.00" when it sits right of a left-half bar.
	 */
	private String formatPriceLabel(int currentIndex, float closePrice)
	{
		StringBuilder sb = new StringBuilder();
		DecimalFormat priceFormat = TrendConfig.formatForCode(stock.getCodeInfo());
		String price = priceFormat.format(closePrice);

		if (isRightHalf(currentIndex))
		{
			sb.append(price).append("-->");
		}
		else
		{
			sb.append("<--").append(price);
		}

		return sb.toString();
	}

	/**
	 * Absolute index for header values: the cursor bar, or the last bar in the whole series when
	 * no cursor is shown; with startIndex 250 and cursorIndex 4 it returns 253.
	 */
	private int getCursorIndex()
	{
		return cursorIndex == 0 ? (data.getDataSize() - 1) : (cursorIndex + startIndex - 1);
	}

	/**
	 * startIndex + visibleCount capped at the last bar, passed as the end of every range query;
	 * 300 bars with start 250 and 50 slots give 299, and start 100 gives 150.
	 */
	private int getLastVisibleIndex()
	{
		int lastIndex = startIndex + visibleCount;
		return lastIndex > data.getDataSize() - 1 ? data.getDataSize() - 1 : lastIndex;
	}

	/**
	 * Draws the MACD header, the range labels, a zero line, a histogram bar per visible bar from
	 * zero to its MACD value, and DIF and DEA lines, all scaled by the histogram's visible range.
	 */
	private void drawMACD(int startX, int startY, int width, int height, Canvas mCanvas, Paint mPaint)
	{
		mPaint.setStrokeWidth(0.0f);

		int cursor = getCursorIndex();
		data.setIndex(cursor);

		mPaint.setColor(ColorTheme.colorBackground);
		mPaint.setTextAlign(Paint.Align.LEFT);

		String label = "MACD (12,26,9)";
		int y = startY + this.indicatorPadding + this.textHeight;
		mCanvas.drawText(label, startX, y + 4, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[0]);

		int endIndex = getLastVisibleIndex();
		float max = data.getMacdData().getMaxValue(startIndex, endIndex);

		mPaint.setColor(ColorTheme.colorSurface);

		if (portrait)
		{
			mPaint.setTextAlign(Paint.Align.LEFT);
			// In portrait the range labels are drawn inside the panel at its left edge; in
			// landscape they are right-aligned in the left margin, 2 pixels before it.
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(max), startX, startY + this.indicatorPadding + this.textHeight, mPaint);
		}
		else
		{
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(max), startX - 2, startY + this.indicatorPadding + this.textHeight, mPaint);
		}

		float min = data.getMacdData().getMinValue(startIndex, endIndex);
		if (portrait)
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(min), startX, startY + height, mPaint);
		}
		else
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(min), startX - 2, startY + height, mPaint);
		}

		mPaint.setAntiAlias(false);

		float difference = max - min;

		// zero line of the MACD histogram
		if (difference >= -0.00001 && difference <= 0.00001)
		{
			mCanvas.drawLine(startX, startY + (height + textHeight) / 2,
					startX + width, startY + (height + textHeight) / 2, mPaint);
		}
		else
		{
			// Zero sits max / (max - min) of the way down below the header row: with max 2, min
			// -2, height 100 and textHeight 10 it is at startY + 10 + 90 * 0.5 = startY + 55,
			// clamped to the panel top.
			int zeroY = (int) (startY + textHeight + (height - textHeight) * max / difference);
			float lineY = zeroY < startY + this.indicatorPadding ? startY + this.indicatorPadding : zeroY;
			mCanvas.drawLine(startX, lineY, startX + width, lineY, mPaint);
		}

		startY = startY + indicatorPadding;
		int sumHeight = height - indicatorPadding;
		float preDif = 0, preDea = 0;
		for (int i = startIndex; i < (visibleCount + startIndex) && i < data.getDataSize(); i++)
		{
			float pX = startX + (i - startIndex) * (barWidth + 1) + (barWidth + 1) / 2;

			data.setIndex(i);

			float macd = data.getMacdData().getMacd(i);
			float dif = data.getMacdData().getDiff(i);
			float dea = data.getMacdData().getDea(i);
			if (macd > 0)
			{
				mPaint.setColor(ColorTheme.gradientRise[0]);
			}
			else
			{
				mPaint.setColor(ColorTheme.gradientRise[1]);
			}
			// Each histogram bar runs from its value to the zero level, coloured by the sign of
			// the MACD value.
			mCanvas.drawLine(pX, (int) ((max - macd) * sumHeight / difference + startY), pX, (int) ((max - 0) * sumHeight / difference + startY), mPaint);
			if (i != startIndex)
			{
				if (0 != difference)
				{
					mPaint.setColor(ColorTheme.chartColorsLight[0]);
					mCanvas.drawLine(pX - barWidth - 1.0f,
							(int) (startY + sumHeight * (max - preDif) / difference),
							pX,
							(int) (startY + (max - dif) * sumHeight / difference),
							mPaint);
				}
				if (0 != difference)
				{
					mPaint.setColor(ColorTheme.chartColorsLight[1]);
					mCanvas.drawLine(pX - barWidth - 1.0f,
							(int) (startY + sumHeight * (max - preDea) / difference),
							pX,
							(int) (startY + (max - dea) * sumHeight / difference),
							mPaint);
				}
			}
			preDif = dif;
			preDea = dea;
		}
	}

	/**
	 * Draws three RSI lines with periods 6, 12 and 24, their values at the cursor bar in the
	 * header, and range labels.
	 */
	private void drawRSI(int startX, int startY, int height, Canvas mCanvas, Paint mPaint)
	{
		int cursor = getCursorIndex();
		int endIndex = getLastVisibleIndex();

		data.setIndex(cursor);

		mPaint.setColor(ColorTheme.colorBackground);
		mPaint.setTextAlign(Paint.Align.LEFT);

		String label = "RSI ";
		int y = startY + this.indicatorPadding + 4;
		mCanvas.drawText(label, startX, y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[0]);

		int[] rsiParams = new int[]
		{
			6, 12, 24
		};
		label = "RSI1 " + TrendConfig.twoDecimalFormat.format(data.getRsiData().getRsi(rsiParams[0], cursor));
		mCanvas.drawText(label, startX + charWidth * 4, y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[1]);
		// Header labels advance by character count: "RSI1 45.20" has 10 characters, so the next
		// label starts at charWidth * 14 from startX.
		int kongNum = 4 + label.length();
		label = "RSI2 " + TrendConfig.twoDecimalFormat.format(data.getRsiData().getRsi(rsiParams[1], cursor));
		mCanvas.drawText(label, startX + charWidth * kongNum, y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[2]);
		kongNum = kongNum + label.length();
		label = "RSI3 " + TrendConfig.twoDecimalFormat.format(data.getRsiData().getRsi(rsiParams[2], cursor));
		mCanvas.drawText(label, startX + charWidth * kongNum, y + this.textHeight, mPaint);

		// The panel range is the widest of the three series over the visible window; the first
		// maximum is floored at 0 before the others are compared.
		float max = data.getRsiData().getMaxValue(rsiParams[0], startIndex, endIndex);
		max = (max > 0) ? max : 0;
		float max2 = data.getRsiData().getMaxValue(rsiParams[1], startIndex, endIndex);
		max = max2 > max ? max2 : max;
		float max3 = data.getRsiData().getMaxValue(rsiParams[2], startIndex, endIndex);
		max = max3 > max ? max3 : max;
		float min = data.getRsiData().getMinValue(rsiParams[0], startIndex, endIndex);
		min = (min < Float.MAX_VALUE) ? min : Float.MAX_VALUE;
		float min2 = data.getRsiData().getMinValue(rsiParams[1], startIndex, endIndex);
		min = (min2 < min) ? min2 : min;
		float min3 = data.getRsiData().getMinValue(rsiParams[2], startIndex, endIndex);
		min = (min3 < min) ? min3 : min;

		mPaint.setColor(ColorTheme.colorSurface);

		if (portrait)
		{
			mPaint.setTextAlign(Paint.Align.LEFT);
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(max), startX, startY + this.indicatorPadding + this.textHeight, mPaint);
		}
		else
		{
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(max), startX - 2, startY + this.indicatorPadding + this.textHeight, mPaint);
		}

		if (portrait)
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(min), startX, startY + height, mPaint);
		}
		else
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(min), startX - 2, startY + height, mPaint);
		}

		startY = startY + this.indicatorPadding;
		int sumHeight = height - this.indicatorPadding;
		float difference = max - min;
		float preRsi1 = 0, preRsi2 = 0, preRsi3 = 0;
		for (int i = startIndex; i < (visibleCount + startIndex) && i < data.getDataSize(); i++)
		{
			data.setIndex(i);
			int pX = startX + (i - startIndex) * (barWidth + 1) + (barWidth + 1) / 2;

			float rsi1 = data.getRsiData().getRsi(rsiParams[0], i);
			float rsi2 = data.getRsiData().getRsi(rsiParams[1], i);
			float rsi3 = data.getRsiData().getRsi(rsiParams[2], i);
			if (i != startIndex)
			{
				// A segment is skipped when either endpoint is exactly 0, so zero values leave
				// gaps instead of dropping to the baseline.
				if (0 != preRsi1 && 0 != rsi1)
				{
					mPaint.setColor(ColorTheme.chartColorsLight[0]);
					mCanvas.drawLine(pX - barWidth - 1, (int) ((max - preRsi1) * sumHeight / difference + startY),
							pX, (int) (startY + sumHeight * (max - rsi1) / difference),
							mPaint);
				}
				if (0 != preRsi2 && 0 != rsi2)
				{
					mPaint.setColor(ColorTheme.chartColorsLight[1]);
					mCanvas.drawLine(pX - barWidth - 1, (int) ((max - preRsi2) * sumHeight / difference + startY),
							pX, (int) (startY + sumHeight * (max - rsi2) / difference),
							mPaint);
				}
				if (0 != preRsi3 && 0 != rsi3)
				{
					mPaint.setColor(ColorTheme.chartColorsLight[2]);
					mCanvas.drawLine(pX - barWidth - 1, (int) ((max - preRsi3) * sumHeight / difference + startY),
							pX, (int) (startY + sumHeight * (max - rsi3) / difference),
							mPaint);
				}
			}

			preRsi1 = rsi1;
			preRsi2 = rsi2;
			preRsi3 = rsi3;
		}
	}

	/**
	 * WR uses a fixed 0 to 100 scale: y = startY + (100 - wr) * height / 100, so 25 in an 80-pixel
	 * panel lands 60 pixels down. Both range labels are right-aligned even in portrait, so they
	 * end at startX.
	 */
	private void drawWR(int startX, int startY, int height, Canvas mCanvas, Paint mPaint)
	{
		int cursor = getCursorIndex();

		data.setIndex(cursor);

		mPaint.setColor(ColorTheme.colorBackground);
		mPaint.setTextAlign(Paint.Align.LEFT);

		int y = startY + this.indicatorPadding + 4;
		String label = "WR";
		mCanvas.drawText(label, startX, y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.colorSurface);
		mPaint.setTextAlign(Paint.Align.RIGHT);

		if (portrait)
		{
			mCanvas.drawText("100", startX, startY + this.indicatorPadding + this.textHeight, mPaint);
		}
		else
		{
			mCanvas.drawText("100", startX - 2, startY + this.indicatorPadding + this.textHeight, mPaint);
		}

		if (portrait)
		{
			mCanvas.drawText("0", startX, startY + height, mPaint);
		}
		else
		{
			mCanvas.drawText("0", startX - 2, startY + height, mPaint);
		}

		int[] jinWrIndexs = new int[]
		{
			14, 28
		};

		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setColor(ColorTheme.chartColorsLight[0]);
		String wr1Str = "W%R " + TrendConfig.twoDecimalFormat.format(data.getWrData().getWr(jinWrIndexs[0], cursor));
		mCanvas.drawText(wr1Str, startX + (charWidth * 5), y + this.textHeight, mPaint);
		float jinJin = mPaint.measureText(wr1Str);

		mPaint.setColor(ColorTheme.chartColorsLight[1]);
		String wr2Str = "W%R " + TrendConfig.twoDecimalFormat.format(data.getWrData().getWr(jinWrIndexs[1], cursor));
		// The second value starts 8 character widths plus the measured width of the first label,
		// leaving a gap after it.
		mCanvas.drawText(wr2Str, startX + (charWidth * 8) + jinJin, y + this.textHeight, mPaint);
		mPaint.setTextAlign(Paint.Align.LEFT);

		startY = startY + this.indicatorPadding;
		int sumHeight = height - this.indicatorPadding;
		float preWr1 = 0, preWr2 = 0;
		for (int i = startIndex; i < (visibleCount + startIndex) && i < data.getDataSize(); i++)
		{
			data.setIndex(i);

			float pX = startX + (i - startIndex) * (barWidth + 1) + (barWidth + 1) / 2;
			float wr1 = data.getWrData().getWr(jinWrIndexs[0], i);
			float wr2 = data.getWrData().getWr(jinWrIndexs[1], i);

			if (i != startIndex)
			{
				mPaint.setColor(ColorTheme.chartColorsLight[0]);
				mCanvas.drawLine(pX - barWidth - 1.0f, startY + (100 - preWr1) * sumHeight / 100.0f,
						pX, startY + (100 - wr1) * sumHeight / 100.0f,
						mPaint);
				mPaint.setColor(ColorTheme.chartColorsLight[1]);
				mCanvas.drawLine(pX - barWidth - 1.0f, startY + (100 - preWr2) * sumHeight / 100.0f,
						pX, startY + (100 - wr2) * sumHeight / 100.0f,
						mPaint);
			}

			preWr1 = wr1;
			preWr2 = wr2;
		}
	}

	/**
	 * Draws K, D and J on one scale taken from the KDJ data's visible maximum (held in k) and
	 * minimum (held in d), and restores the paint's stroke width at the end.
	 */
	private void drawKDJ(int startX, int startY, int height, Canvas mCanvas, Paint mPaint)
	{
		float strokeWidth = mPaint.getStrokeWidth();
		mPaint.setStrokeWidth(0.0f);

		int cursor = getCursorIndex();
		int endIndex = getLastVisibleIndex();

		data.setIndex(cursor);

		mPaint.setColor(ColorTheme.colorBackground);
		mPaint.setTextAlign(Paint.Align.LEFT);

		String label = "KDJ (9,3,3)";
		int y = startY + this.indicatorPadding + this.textHeight;
		mCanvas.drawText(label, startX, y + 4, mPaint);

		float k = data.getKdjData().getMaxValue(startIndex, endIndex);
		float d = data.getKdjData().getMinValue(startIndex, endIndex);

		mPaint.setColor(ColorTheme.colorSurface);
		if (portrait)
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(k), startX, startY + this.indicatorPadding + this.textHeight, mPaint);
		}
		else
		{
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(k), startX - 2, startY + this.indicatorPadding + this.textHeight, mPaint);
		}
		if (portrait)
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(d), startX, startY + height, mPaint);
		}
		else
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(d), startX - 2, startY + height, mPaint);
		}

		startY = startY + this.indicatorPadding;
		int sumHeight = height - this.indicatorPadding;
		float difference = k - d;

		float preK = 0, preD = 0, preJ = 0;
		for (int i = startIndex; i < (visibleCount + startIndex) && i < data.getDataSize(); i++)
		{
			data.setIndex(i);
			int pX = startX + (i - startIndex) * (barWidth + 1) + (barWidth + 1) / 2;
			float kValue = data.getKdjData().getK(i);
			float dValue = data.getKdjData().getD(i);
			float jValue = data.getKdjData().getJ(i);

			if (i != startIndex)
			{
				mPaint.setColor(ColorTheme.chartColorsLight[0]);
				mCanvas.drawLine(pX - barWidth - 1, (int) ((k - preK) * sumHeight / difference + startY), pX, (int) (startY + (k - kValue) * sumHeight / difference),
						mPaint);

				mPaint.setColor(ColorTheme.chartColorsLight[1]);
				mCanvas.drawLine(pX - barWidth - 1, (int) (startY + sumHeight * (k - preD) / difference), pX, (int) (startY + sumHeight * (k - dValue) / difference),
						mPaint);

				mPaint.setColor(ColorTheme.chartColorsLight[2]);
				mCanvas.drawLine(pX - barWidth - 1, (int) (startY + sumHeight * (k - preJ) / difference), pX, (int) (startY + sumHeight * (k - jValue) / difference),
						mPaint);
			}

			preK = kValue;
			preD = dValue;
			preJ = jValue;
		}

		mPaint.setStrokeWidth(strokeWidth);
	}

	/**
	 * Draws PSY and its moving average on a shared scale; Math.max and Math.min order the two
	 * range values so the label placement holds whichever way they come back.
	 */
	private void drawPSY(int startX, int startY, int height, Canvas mCanvas, Paint mPaint)
	{
		int cursor = getCursorIndex();
		int endIndex = getLastVisibleIndex();

		data.setIndex(cursor);

		mPaint.setColor(ColorTheme.colorBackground);
		mPaint.setTextAlign(Paint.Align.LEFT);

		int y = startY + this.indicatorPadding + 4;
		mCanvas.drawText("PSY", startX, y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[0]);
		String psyStr = "PSY " + TrendConfig.twoDecimalFormat.format(data.getPsyData().getPsy(cursor));
		mCanvas.drawText(psyStr, startX + (charWidth * 5), y + this.textHeight, mPaint);
		float kong = mPaint.measureText(psyStr);

		mPaint.setColor(ColorTheme.chartColorsLight[1]);
		String psyMaStr = "PSYMA " + TrendConfig.twoDecimalFormat.format(data.getPsyData().getPsyMa(cursor));
		mCanvas.drawText(psyMaStr, startX + (charWidth * 8) + kong, y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.colorSurface);

		float max = Math.max(data.getPsyData().getMinValue(startIndex, endIndex), data.getPsyData().getMaxValue(startIndex, endIndex));
		float min = Math.min(data.getPsyData().getMinValue(startIndex, endIndex), data.getPsyData().getMaxValue(startIndex, endIndex));

		if (portrait)
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(max), startX, startY + this.indicatorPadding + this.textHeight, mPaint);
		}
		else
		{
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(max), startX - 2, startY + this.indicatorPadding + this.textHeight, mPaint);
		}

		if (portrait)
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(min), startX, startY + height, mPaint);
		}
		else
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(min), startX - 2, startY + height, mPaint);
		}

		startY = startY + this.indicatorPadding;
		int sumHeight = height - this.indicatorPadding;
		float difference = max - min;
		float startX1 = 0.0f, startY1 = 0.0f, startX2 = 0.0f, startY2 = 0.0f;
		for (int i = startIndex; i < (visibleCount + startIndex) && i < data.getDataSize(); i++)
		{
			data.setIndex(i);

			float pX = startX + (i - startIndex) * (barWidth + 1) + (barWidth + 1) / 2;
			float psy1 = data.getPsyData().getPsy(i);
			float endY1 = startY + (max - psy1) * sumHeight / difference;
			float endY2 = sumHeight * (max - data.getPsyData().getPsyMa(i)) / difference + startY;

			if (i != startIndex)
			{
				mPaint.setColor(ColorTheme.chartColorsLight[0]);
				mCanvas.drawLine(startX1, startY1, pX, endY1, mPaint);

				mPaint.setColor(ColorTheme.chartColorsLight[1]);
				mCanvas.drawLine(startX2, startY2, pX, endY2, mPaint);
			}

			// The previous endpoints are carried as screen coordinates, so each segment starts
			// exactly where the last one ended; both lines share the same previous x.
			startY2 = endY2;
			startY1 = endY1;
			startX1 = pX;
			startX2 = startX1;
		}
	}

	/**
	 * Draws three BIAS lines with periods 6, 12 and 24 on one scale; the header baseline is
	 * (indicatorPadding - textHeight) / 2 plus textHeight below startY, about half a text height
	 * with padding 0.
	 */
	private void drawBIAS(int startX, int startY, int height, Canvas mCanvas, Paint mPaint)
	{
		int cursor = getCursorIndex();
		int endIndex = getLastVisibleIndex();

		data.setIndex(cursor);

		int[] biasParams = new int[]
		{
			6, 12, 24
		};

		mPaint.setColor(ColorTheme.colorBackground);
		mPaint.setTextAlign(Paint.Align.LEFT);

		int y = startY + (this.indicatorPadding - this.textHeight) / 2;
		String label = "BIAS ";
		mCanvas.drawText(label, startX, y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[0]);

		label = "BIAS1 " + TrendConfig.twoDecimalFormat.format(data.getBiasData().getBiasValue(biasParams[0], cursor));
		mCanvas.drawText(label, startX + (charWidth * 5), y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[1]);
		int kongNum = 5 + label.length();

		label = "BIAS2 " + TrendConfig.twoDecimalFormat.format(data.getBiasData().getBiasValue(biasParams[1], cursor));
		mCanvas.drawText(label, startX + (charWidth * kongNum), y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[2]);
		kongNum = kongNum + label.length();
		label = "BIAS3 " + TrendConfig.twoDecimalFormat.format(data.getBiasData().getBiasValue(biasParams[2], cursor));
		mCanvas.drawText(label, startX + (charWidth * kongNum), y + this.textHeight, mPaint);

		// The top of the range starts from at least 0 and takes the largest of the three maxima;
		// the bottom takes the smallest of the three minima.
		float max = data.getBiasData().getBiasTopValue(biasParams[0], startIndex, endIndex);
		max = max > 0 ? max : 0;
		float max2 = data.getBiasData().getBiasTopValue(biasParams[1], startIndex, endIndex);
		max = max2 > max ? max2 : max;
		float max3 = data.getBiasData().getBiasTopValue(biasParams[2], startIndex, endIndex);
		max = max3 > max ? max3 : max;
		float min = data.getBiasData().getBiasBottomValue(biasParams[0], startIndex, endIndex);
		min = min < Float.MAX_VALUE ? min : Float.MAX_VALUE;
		float min2 = data.getBiasData().getBiasBottomValue(biasParams[1], startIndex, endIndex);
		min = min2 < min ? min2 : min;
		float min3 = data.getBiasData().getBiasBottomValue(biasParams[2], startIndex, endIndex);
		min = min3 < min ? min3 : min;

		mPaint.setColor(ColorTheme.colorSurface);
		if (portrait)
		{
			mPaint.setTextAlign(Paint.Align.LEFT);
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(max), startX, startY + this.indicatorPadding + this.textHeight, mPaint);
		}
		else
		{
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(max), startX - 2, startY + this.indicatorPadding + this.textHeight, mPaint);
		}
		if (portrait)
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(min), startX, startY + height, mPaint);
		}
		else
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(min), startX - 2, startY + height, mPaint);
		}

		startY = startY + this.indicatorPadding;
		int sumHeight = height - this.indicatorPadding;
		float difference = max - min;

		float preBias1 = 0, preBias2 = 0, preBias3 = 0;
		for (int i = startIndex; i < (visibleCount + startIndex) && i < data.getDataSize(); i++)
		{
			data.setIndex(i);
			int pX = startX + (i - startIndex) * (barWidth + 1) + (barWidth + 1) / 2;
			float bias1 = data.getBiasData().getBiasValue(biasParams[0], i);
			float bias2 = data.getBiasData().getBiasValue(biasParams[1], i);
			float bias3 = data.getBiasData().getBiasValue(biasParams[2], i);

			if (i != startIndex)
			{
				if (0 != preBias1 && 0 != bias1)
				{
					mPaint.setColor(ColorTheme.chartColorsLight[0]);
					mCanvas.drawLine(pX - barWidth - 1, (int) ((max - preBias1) * sumHeight / difference + startY), pX,
							(int) (startY + sumHeight * (max - bias1) / difference),
							mPaint);
				}
				if (0 != preBias2 && 0 != bias2)
				{
					mPaint.setColor(ColorTheme.chartColorsLight[1]);
					mCanvas.drawLine(pX - barWidth - 1, (int) ((max - preBias2) * sumHeight / difference + startY), pX,
							(int) (startY + sumHeight * (max - bias2) / difference),
							mPaint);
				}
				if (0 != preBias3 && 0 != bias3)
				{
					mPaint.setColor(ColorTheme.chartColorsLight[2]);
					mCanvas.drawLine(pX - barWidth - 1, (int) ((max - preBias3) * sumHeight / difference + startY), pX,
							(int) (startY + sumHeight * (max - bias3) / difference),
							mPaint);
				}
			}

			preBias1 = bias1;
			preBias2 = bias2;
			preBias3 = bias3;
		}
	}

	/**
	 * Draws one candle per visible bar on the scale y = startY + height * (max - price) / (max -
	 * min). Rising bars get a wick above and below a filled body, flat bars a full wick with a
	 * horizontal tick, falling bars a full wick under a filled body; open, high and low fall back
	 * as in onDraw's report.
	 */
	private void drawCandles(int startX, int startY, int height, Canvas mCanvas, Paint mPaint, float max, float min)
	{
		if (max == min)
		{
			min = (float) (min - 0.01);
		}

		for (int i = startIndex; i < (visibleCount + startIndex) && i < data.getDataSize(); i++)
		{
			data.setIndex(i);

			float jinX = startX + (i - startIndex) * (barWidth + 1) + (barWidth + 1) / 2;
			float openPrice = data.getOpenPrice();
			float closePrice = data.getClosePrice();

			if (CommonUtils.isNearZero(openPrice))
			{
				openPrice = data.getPreClosePrice();
			}

			float maxPrice = data.getMaxPrice();
			float minPrice = data.getMinPrice();

			if (CommonUtils.isNearZero(minPrice))
			{
				minPrice = openPrice;
			}

			if (CommonUtils.isNearZero(maxPrice))
			{
				maxPrice = openPrice;
			}

			mPaint.setStyle(Paint.Style.FILL);
			if (closePrice > openPrice)
			{
				mPaint.setColor(ColorTheme.gradientRise[0]);

				int sumHeight = height;
				float difference = max - min;

				float closeY = (int) ((max - closePrice) * sumHeight / difference + startY);

				mCanvas.drawLine(jinX, (int) ((max - maxPrice) * sumHeight / difference + startY),
						jinX, closeY, mPaint);

				// The open's y is derived from the rounded close y plus the scaled body height, so
				// the body keeps its height after rounding: close y 100 with a body of 12.7 pixels
				// gives 112.
				float openY = closeY + (int) ((closePrice - openPrice) * sumHeight / difference);
				mCanvas.drawLine(jinX, openY,
						jinX, (int) (startY + sumHeight * (max - minPrice) / difference), mPaint);

				if (barWidth > 1)
				{
					// The body is barWidth wide and roughly centred: with barWidth 5 and centre 33
					// it spans 31 to 36.
					float left = jinX - (barWidth - 1) / 2;
					float right = left + barWidth;

					mCanvas.drawRect(left, closeY, right, openY, mPaint);
				}
				mPaint.setColor(ColorTheme.colorDivider);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(ColorTheme.gradientRise[0]);
			}
			else if (closePrice == openPrice)
			{
				// Flat bars take the falling colour when they are the very first bar of the series
				// or closed below the previous bar's close, otherwise the rising colour.
				if (i == 0)
				{
					mPaint.setColor(ColorTheme.gradientRise[1]);
				}
				else if (closePrice < data.getClosePriceAt(i - 1))
				{
					mPaint.setColor(ColorTheme.gradientRise[1]);
				}
				else
				{
					mPaint.setColor(ColorTheme.gradientRise[0]);
				}

				mCanvas.drawLine(jinX, (int) ((max - maxPrice) * height / (max - min) + startY), jinX,
						(int) ((max - minPrice) * height / (max - min) + startY), mPaint);

				float left = jinX - (barWidth - 1) / 2;
				float right = jinX + (barWidth - 1) / 2;
				float y_d = (int) (startY + height * (max - openPrice) / (max - min));

				mCanvas.drawLine(left, y_d, right, y_d, mPaint);
			}
			else
			{
				mPaint.setColor(ColorTheme.gradientRise[1]);

				mCanvas.drawLine(jinX, (int) ((max - maxPrice) * height / (max - min) + startY), jinX,
						(int) ((max - minPrice) * height / (max - min) + startY), mPaint);

				if (barWidth > 1)
				{
					mPaint.setStyle(Paint.Style.FILL);
					float left = jinX - (barWidth - 1) / 2;
					float right = left + barWidth;

					float top = (int) (startY + height * (max - openPrice) / (max - min));
					// The falling body runs from the open's y down by the scaled open-to-close
					// distance, the same rounding approach as the rising body.
					float bottom = top + (int) (height * (openPrice - closePrice) / (max - min));

					mCanvas.drawRect(left, top, right, bottom, mPaint);
				}
			}
		}
	}

	/**
	 * Draws the candles behind the Bollinger bands, each on its own scale: candles use the price
	 * and MA range as in the price panel, the bands use their own range over the upper, middle and
	 * lower lines. Header values are divided by the data's price unit.
	 */
	private void drawBOLL(int startX, int startY, int height, Canvas mCanvas, Paint mPaint)
	{
		int cursor = getCursorIndex();
		int endIndex = getLastVisibleIndex();

		data.setIndex(cursor);

		int kongfh = (int) (mPaint.measureText("0000000:") * 2);

		mPaint.setColor(ColorTheme.colorBackground);
		mPaint.setTextAlign(Paint.Align.LEFT);

		int y = startY + this.indicatorPadding + 4;
		mCanvas.drawText("BOLL ", startX, y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[0]);
		mCanvas.drawText("MID " + TrendConfig.twoDecimalFormat.format(data.getBollData().getMid(cursor) / data.getPriceUint()), startX + (charWidth * 5),
				y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[1]);
		mCanvas.drawText("UPPER " + TrendConfig.threeDecimalFormat.format(data.getBollData().getUpper(cursor) / data.getPriceUint()), startX + kongfh + 5,
				y + this.textHeight, mPaint);
		mPaint.setColor(ColorTheme.chartColorsLight[2]);
		mCanvas.drawText("LOWER " + TrendConfig.threeDecimalFormat.format(data.getBollData().getLower(cursor) / data.getPriceUint()), startX + kongfh * 2 + 7,
				y + this.textHeight, mPaint);

		// price range for the candles behind the bands
		float candleMax = (float) data.getHighestPriceInRange(startIndex, endIndex);
		float candleMin = (float) data.getLowestPriceInRange(startIndex, endIndex);

		float ma5Max = data.getMaxMaInRange(5, startIndex, endIndex);
		float ma10Max = data.getMaxMaInRange(10, startIndex, endIndex);
		float ma30Max = data.getMaxMaInRange(30, startIndex, endIndex);

		candleMax = ma5Max > candleMax ? ma5Max : candleMax;
		candleMax = ma10Max > candleMax ? ma10Max : candleMax;
		candleMax = ma30Max > candleMax ? ma30Max : candleMax;

		float ma5Min = data.getMinMaInRange(5, startIndex, endIndex);
		float ma10Min = data.getMinMaInRange(10, startIndex, endIndex);
		float ma30Min = data.getMinMaInRange(30, startIndex, endIndex);

		candleMin = (ma5Min < candleMin) && (ma5Min > 0) ? ma5Min : candleMin;
		candleMin = (ma10Min < candleMin) && (ma10Min > 0) ? ma10Min : candleMin;
		candleMin = (ma30Min < candleMin) && (ma30Min > 0) ? ma30Min : candleMin;

		if (candleMax == candleMin)
		{
			candleMin = (float) (candleMin - 0.01);
		}

		// Range over all three bands in the visible window, so the bands fill the panel regardless
		// of where the candles sit.
		float max = Math.max(Math.max(data.getBollData().getUpperMax(startIndex, endIndex), data.getBollData().getMidMax(startIndex, endIndex)), data.getBollData().getLowerMax(startIndex, endIndex));
		float min = Math.min(Math.min(data.getBollData().getLowerMin(startIndex, endIndex), data.getBollData().getMidMin(startIndex, endIndex)), data.getBollData().getUpperMin(startIndex, endIndex));

		String strMaxPrice = TrendConfig.twoDecimalFormat.format(max / data.getPriceUint());
		String strMinPrice = TrendConfig.twoDecimalFormat.format(min / data.getPriceUint());

		mPaint.setTextSize(calcFontSize(strMaxPrice, strMinPrice));

		if (portrait)
		{
			mCanvas.drawText(strMaxPrice, startX, startY + this.indicatorPadding + this.textHeight, mPaint);
		}
		else
		{
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mCanvas.drawText(strMaxPrice, startX - 2, startY + this.indicatorPadding + this.textHeight, mPaint);
		}
		if (portrait)
		{
			mCanvas.drawText(strMinPrice, startX, startY + height, mPaint);
		}
		else
		{
			mCanvas.drawText(strMinPrice, startX - 2, startY + height, mPaint);
		}

		mPaint.setTextSize(textSize);

		startY = startY + this.indicatorPadding;

		int sumHeight = height - this.indicatorPadding;
		// The candles are drawn first so the band lines end up on top of them.
		drawCandles(startX, startY, sumHeight, mCanvas, mPaint, candleMax, candleMin);

		float difference = max - min;

		float preMID = 0, preUPPER = 0, preLOWER = 0;
		mPaint.setColor(ColorTheme.chartColorsLight[0]);
		for (int i = startIndex; i < (visibleCount + startIndex) && i < data.getDataSize(); i++)
		{
			float pX = startX + (i - startIndex) * (barWidth + 1) + (barWidth + 1) / 2;
			data.setIndex(i);
			float BOLL_Mid = data.getBollData().getMid(i);
			float BOLL_Upper = data.getBollData().getUpper(i);
			float BOLL_Lower = data.getBollData().getLower(i);

			if (i != startIndex)
			{
				mPaint.setColor(ColorTheme.chartColorsLight[0]);
				mCanvas.drawLine(pX - barWidth - 1.0f,
						(int) ((max - preUPPER) * sumHeight / difference + startY),
						pX,
						(int) (startY + (max - BOLL_Upper) * sumHeight / difference),
						mPaint);

				mPaint.setColor(ColorTheme.chartColorsLight[1]);
				mCanvas.drawLine(pX - barWidth - 1.0f,
						(int) (startY + sumHeight * (max - preMID) / difference),
						pX,
						(int) (startY + (max - BOLL_Mid) * sumHeight / difference),
						mPaint);

				mPaint.setColor(ColorTheme.chartColorsLight[2]);
				mCanvas.drawLine(pX - barWidth - 1.0f,
						(int) (startY + sumHeight * (max - preLOWER) / difference),
						pX,
						(int) (startY + (max - BOLL_Lower) * sumHeight / difference),
						mPaint);
			}

			preMID = BOLL_Mid;
			preUPPER = BOLL_Upper;
			preLOWER = BOLL_Lower;
		}
	}

	/**
	 * Draws DDD and DMA on one scale spanning the larger of their maxima and the smaller of their
	 * minima; the low label is lifted 3 pixels above the panel bottom.
	 */
	private void drawDMA(int startX, int startY, int height, Canvas mCanvas, Paint mPaint)
	{
		int cursor = getCursorIndex();

		data.setIndex(cursor);

		mPaint.setColor(ColorTheme.colorBackground);
		mPaint.setTextAlign(Paint.Align.LEFT);

		int kongfh = (int) (mPaint.measureText("0000000:") * 2);
		mPaint.setColor(ColorTheme.colorBackground);
		mPaint.setTextAlign(Paint.Align.LEFT);

		int y = startY + (this.indicatorPadding - this.textHeight) / 2;
		String label = "DMA ";
		mCanvas.drawText(label, startX, y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.colorBackground);
		label = "DDD " + TrendConfig.threeDecimalFormat.format(data.getDmaData().getDdd(cursor));
		mCanvas.drawText(label, startX + (charWidth * 5), y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[0]);
		label = "DMA " + TrendConfig.threeDecimalFormat.format(data.getDmaData().getDma(cursor));
		mCanvas.drawText(label, kongfh + startX + (charWidth * 5), y + this.textHeight, mPaint);

		int endIndex = getLastVisibleIndex();
		float dmaMax = data.getDmaData().getDmaMax(startIndex, endIndex);
		float max = dmaMax < data.getDmaData().getDddMax(startIndex, endIndex) ? data.getDmaData().getDddMax(startIndex, endIndex) : dmaMax;

		mPaint.setColor(0xFF9D9D9D);
		if (portrait)
		{
			mPaint.setTextAlign(Paint.Align.LEFT);
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(max), startX, startY + this.indicatorPadding + this.textHeight, mPaint);
		}
		else
		{
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(max), startX - 2, startY + this.indicatorPadding + this.textHeight, mPaint);
		}

		float min = data.getDmaData().getDmaMin(startIndex, endIndex);
		if (min > data.getDmaData().getDddMin(startIndex, endIndex))
		{
			min = data.getDmaData().getDddMin(startIndex, endIndex);
		}
		if (portrait)
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(min), startX, startY + height - 3, mPaint);
		}
		else
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(min), startX - 2, startY + height - 3, mPaint);
		}
		mPaint.setAntiAlias(false);
		float difference = max - min;
		startY = startY + this.indicatorPadding;
		int sumHeight = height - this.indicatorPadding;

		float preDDD = 0, preDma = 0;

		for (int i = startIndex; i < (visibleCount + startIndex) && i < data.getDataSize(); i++)
		{
			float pX = startX + (i - startIndex) * (barWidth + 1) + (barWidth + 1) / 2;
			data.setIndex(i);

			float ddd = data.getDmaData().getDdd(i);
			float dma = data.getDmaData().getDma(i);
			if (i != startIndex)
			{
				mPaint.setColor(ColorTheme.chartColorsLight[0]);
				mCanvas.drawLine(pX - barWidth - 1.0f, (int) ((max - preDDD) * sumHeight / difference + startY), pX, (int) ((max - ddd) * sumHeight / difference + startY),
						mPaint);
				mPaint.setColor(ColorTheme.chartColorsLight[1]);
				mCanvas.drawLine(pX - barWidth - 1.0f, (int) (startY + sumHeight * (max - preDma) / difference), pX, (int) (startY + sumHeight * (max - dma) / difference),
						mPaint);
			}

			preDDD = ddd;
			preDma = dma;
		}
	}

	/**
	 * Draws ASI and its moving average MASI on one scale covering both series over the visible
	 * window.
	 */
	private void drawASI(int startX, int startY, int height, Canvas mCanvas, Paint mPaint)
	{
		int cursor = getCursorIndex();

		data.setIndex(cursor);

		mPaint.setColor(ColorTheme.colorBackground);

		int kongfh = (int) (mPaint.measureText("0000000:") * 2);
		mPaint.setTextAlign(Paint.Align.LEFT);
		int y = startY + (this.indicatorPadding - this.textHeight) / 2;
		String label = "ASI ";
		mCanvas.drawText(label, startX, y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.colorBackground);
		label = "ASI " + TrendConfig.threeDecimalFormat.format(data.getAsiData().getAsi(cursor));
		mCanvas.drawText(label, startX + (charWidth * 5), y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[0]);
		label = "MASI " + TrendConfig.threeDecimalFormat.format(data.getAsiData().getMasi(cursor));
		mCanvas.drawText(label, kongfh + startX + (charWidth * 5), y + this.textHeight, mPaint);

		int endIndex = getLastVisibleIndex();
		float max = Math.max(data.getAsiData().getAsiMax(startIndex, endIndex), data.getAsiData().getMasiMax(startIndex, endIndex));

		mPaint.setColor(0xFF9D9D9D);
		if (portrait)
		{
			mPaint.setTextAlign(Paint.Align.LEFT);
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(max), startX, startY + this.indicatorPadding + this.textHeight, mPaint);
		}
		else
		{
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(max), startX - 2, startY + this.indicatorPadding + this.textHeight, mPaint);
		}

		float min = Math.min(data.getAsiData().getAsiMin(startIndex, endIndex), data.getAsiData().getMasiMin(startIndex, endIndex));
		if (portrait)
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(min), startX, startY + height - 3, mPaint);
		}
		else
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(min), startX - 2, startY + height - 3, mPaint);
		}
		mPaint.setAntiAlias(false);
		float difference = max - min;
		startY = startY + this.indicatorPadding;
		int sumHeight = height - this.indicatorPadding;

		float preAsi = 0, preAsiMa = 0;

		for (int i = startIndex; i < (visibleCount + startIndex) && i < data.getDataSize(); i++)
		{
			float pX = startX + (i - startIndex) * (barWidth + 1) + (barWidth + 1) / 2;
			data.setIndex(i);

			float jinasi = data.getAsiData().getAsi(i);
			float masi = data.getAsiData().getMasi(i);

			if (i != startIndex)
			{
				mPaint.setColor(ColorTheme.chartColorsLight[0]);
				mCanvas.drawLine(pX - barWidth - 1.0f, (int) ((max - preAsi) * sumHeight / difference + startY), pX, (int) ((max - jinasi) * sumHeight / difference + startY),
						mPaint);
				mPaint.setColor(ColorTheme.chartColorsLight[1]);
				mCanvas.drawLine(pX - barWidth - 1.0f, (int) (startY + sumHeight * (max - preAsiMa) / difference), pX, (int) (startY + sumHeight * (max - masi) / difference),
						mPaint);
			}

			preAsi = jinasi;
			preAsiMa = masi;
		}
	}

	/**
	 * Draws a single VR line scaled to its own visible range, with the current value in the
	 * header.
	 */
	private void drawVR(int startX, int startY, int height, Canvas mCanvas, Paint mPaint)
	{
		int cursor = getCursorIndex();

		data.setIndex(cursor);

		mPaint.setColor(ColorTheme.colorBackground);
		mPaint.setTextAlign(Paint.Align.LEFT);
		int y = startY + (this.indicatorPadding - this.textHeight) / 2;
		String label = "VR ";

		mCanvas.drawText(label, startX, y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[0]);

		label = "VR " + TrendConfig.threeDecimalFormat.format(data.getVrData().getVr(cursor));
		mCanvas.drawText(label, startX + (charWidth * 5), y + this.textHeight, mPaint);

		int endIndex = getLastVisibleIndex();

		float max = data.getVrData().getMaxValue(startIndex, endIndex);
		mPaint.setColor(0xFF9D9D9D);
		if (portrait)
		{
			mPaint.setTextAlign(Paint.Align.LEFT);
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(max), startX, startY + this.indicatorPadding + this.textHeight, mPaint);
		}
		else
		{
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(max), startX - 2, startY + this.indicatorPadding + this.textHeight, mPaint);
		}
		float min = data.getVrData().getMinValue(startIndex, endIndex);
		if (portrait)
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(min), startX, startY + height - 3, mPaint);
		}
		else
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(min), startX - 2, startY + height - 3, mPaint);
		}
		mPaint.setAntiAlias(false);

		float difference = max - min;
		startY = startY + this.indicatorPadding;
		int boxHeight = height - this.indicatorPadding;

		float preVR = 0;

		for (int i = startIndex; i < (visibleCount + startIndex) && i < data.getDataSize(); i++)
		{
			float pX = startX + (i - startIndex) * (barWidth + 1) + (barWidth + 1) / 2;

			data.setIndex(i);
			float jinvr = data.getVrData().getVr(i);

			if (i != startIndex)
			{
				mPaint.setColor(ColorTheme.chartColorsLight[0]);
				mCanvas.drawLine(pX - barWidth - 1.0f, (int) ((max - preVR) * boxHeight / difference + startY), pX, (int) (startY + boxHeight * (max - jinvr) / difference),
						mPaint);
			}

			preVR = jinvr;
		}
	}

	/**
	 * Draws a single OBV line; the header and range labels go through formatLargeNumber, and the
	 * range labels are shrunk by calcFontSize when long, then the text size is restored.
	 */
	private void drawOBV(int startX, int startY, int height, Canvas mCanvas, Paint mPaint)
	{
		int cursor = getCursorIndex();

		data.setIndex(cursor);

		mPaint.setColor(ColorTheme.colorBackground);
		mPaint.setTextAlign(Paint.Align.LEFT);

		int y = startY + this.indicatorPadding + 4;
		String label = "OBV ";
		mCanvas.drawText(label, startX, y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[0]);
		label = "OBV " + CommonUtils.formatLargeNumber(String.valueOf(data.getObvData().getObv(cursor)));
		mCanvas.drawText(label, startX + (charWidth * 5), y + this.textHeight, mPaint);

		int endIndex = getLastVisibleIndex();

		float max = data.getObvData().getMaxValue(startIndex, endIndex);
		String strmax = CommonUtils.formatLargeNumber(String.valueOf(max));
		float min = data.getObvData().getMinValue(startIndex, endIndex);
		String strmin = CommonUtils.formatLargeNumber(String.valueOf(min));

		mPaint.setTextSize(calcFontSize(strmax, strmin));

		mPaint.setColor(0xFF9D9D9D);
		if (portrait)
		{
			mPaint.setTextAlign(Paint.Align.LEFT);
			mCanvas.drawText(strmax, startX, startY + this.indicatorPadding + this.textHeight, mPaint);
		}
		else
		{
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mCanvas.drawText(strmax, startX - 2, startY + this.indicatorPadding + this.textHeight, mPaint);
		}

		if (portrait)
		{
			mCanvas.drawText(strmin, startX, startY + height - 3, mPaint);
		}
		else
		{
			mCanvas.drawText(strmin, startX - 2, startY + height - 3, mPaint);
		}

		mPaint.setTextSize(textSize);
		mPaint.setAntiAlias(false);

		float difference = max - min;
		startY = startY + this.indicatorPadding;
		int boxHeight = height - this.indicatorPadding;

		float preOBV = 0;
		for (int i = startIndex; i < (visibleCount + startIndex) && i < data.getDataSize(); i++)
		{
			float pX = startX + (i - startIndex) * (barWidth + 1) + (barWidth + 1) / 2;
			data.setIndex(i);

			float jinOBV = data.getObvData().getObv(i);
			if (i != startIndex)
			{
				mPaint.setColor(ColorTheme.chartColorsLight[0]);
				mCanvas.drawLine(pX - barWidth - 1.0f, (int) ((max - preOBV) * boxHeight / difference + startY), pX,
						(int) (startY + boxHeight * (max - jinOBV) / difference), mPaint);
			}

			preOBV = jinOBV;
		}
	}

	/**
	 * Draws one bar per visible bar with a positive amount, from its scaled height down to the
	 * panel bottom, and labels the maximum and the cursor bar's amount. Index codes use money
	 * turnover instead of volume.
	 */
	private void drawVolumeBars(int startX, int startY, int hei, Canvas mCanvas, Paint mPaint, float max, float min)
	{
		for (int i = startIndex; i < (visibleCount + startIndex) && i < data.getDataSize(); i++)
		{
			data.setIndex(i);
			int currentX = startX + (i - startIndex) * (barWidth + 1) + (barWidth + 1) / 2;
			long amount = data.getTotalDealAmount();

			if (CommonUtils.isIndexKind(stock.getCodeType()))
			{
				amount = data.getTotalDealAmountOfMoney();
			}

			if (amount > 0)
			{
				double openPrice = data.getOpenPrice();
				double closePrice = data.getClosePrice();

				new StringBuilder("drawAmount:resultcheck ").append(openPrice).append(" ").append(closePrice).append(" ").append(amount);

				mPaint.setStyle(Paint.Style.FILL);
				// jinY is the bar's top offset: with hei 86, max 1000, min 200 and amount 600 it
				// is 86 * 400 / 800 - 1 = 42, so the bar spans startY + 42 to startY + 86.
				int jinY = (int) (hei * (max - amount) / (max - min)) - 1;
				// Colours follow the candle rules: rising bars use the rising colour and are one
				// pixel narrower, falling bars the falling colour at full width, flat bars depend
				// on the previous close.
				if (closePrice > openPrice)
				{
					mPaint.setColor(ColorTheme.gradientRise[0]);
					mPaint.setStyle(Paint.Style.FILL);
					long left = currentX - (barWidth - 1) / 2;
					long top = startY + jinY;
					mCanvas.drawRect(left, top, left + barWidth - 1L, top + hei - jinY, mPaint);
				}
				else if (closePrice == openPrice)
				{
					if (i == 0)
					{
						mPaint.setColor(ColorTheme.gradientRise[1]);
						mPaint.setStyle(Paint.Style.FILL);
						long left = currentX - (barWidth - 1) / 2;
						long top = startY + jinY;
						mCanvas.drawRect(left, top, left + barWidth, top + hei - jinY, mPaint);
					}
					else if (closePrice < data.getClosePriceAt(i - 1))
					{
						mPaint.setColor(ColorTheme.gradientRise[1]);
						mPaint.setStyle(Paint.Style.FILL);
						long left = currentX - (barWidth - 1) / 2;
						long top = startY + jinY;
						mCanvas.drawRect(left, top, left + barWidth, top + hei - jinY, mPaint);
					}
					else
					{
						mPaint.setColor(ColorTheme.gradientRise[0]);
						mPaint.setStyle(Paint.Style.FILL);
						long left = currentX - (barWidth - 1) / 2;
						long top = startY + jinY;
						mCanvas.drawRect(left, top, left + barWidth - 1L, top + hei - jinY, mPaint);
					}
				}
				else
				{
					mPaint.setColor(ColorTheme.gradientRise[1]);
					mPaint.setStyle(Paint.Style.FILL);
					long left = currentX - (barWidth - 1) / 2;
					long top = startY + jinY;
					new StringBuilder("drawAmount:tempcheck ").append(left).append(" ").append(top).append(" ").append(jinY);

					mCanvas.drawRect(left, top, left + barWidth, top + hei - jinY, mPaint);
				}
			}
		}

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(ColorTheme.colorSurface);
		mPaint.setTextAlign(Paint.Align.RIGHT);

		mPaint.setAntiAlias(true);
		String strMax = CommonUtils.formatLargeNumber("" + (long) max);

		String tmpstr;

		// a trailing unit character is drawn separately at the bottom
		if (!CommonUtils.isInteger(strMax.substring(strMax.length() - 1)))
		{
			tmpstr = strMax.substring(strMax.length() - 1);
			strMax = strMax.substring(0, strMax.length() - 1);
		}
		else
		{
			tmpstr = "";
		}
		// The maximum is shrunk by calcFontSize when longer than six characters; in landscape it
		// is right-aligned just left of the panel, otherwise left-aligned at x = 1.
		mPaint.setTextSize(calcFontSize(strMax, ""));

		int labelX;
		if (land)
		{
			labelX = startX - 5;
		}
		else
		{
			mPaint.setTextAlign(Paint.Align.LEFT);
			labelX = 1;
		}

		mCanvas.drawText(strMax, labelX, startY + this.textHeight, mPaint);
		mPaint.setTextSize(textSize);
		// The unit character split off above is drawn at the panel's bottom, empty when the label
		// ended in a digit.
		mCanvas.drawText("" + tmpstr, startX, startY + hei - 2, mPaint);

		// With a cursor, the selected bar's amount (money for index codes) is printed near the
		// top, shifted right by its own measured width.
		int tempIndex = cursorIndex;
		if (tempIndex != 0)
		{
			data.setIndex(startIndex + tempIndex - 1);
			long tempAmount = data.getTotalDealAmount();
			String amountStr = "" + CommonUtils.formatLargeNumber("" + (stock != null && CommonUtils.isIndexKind(stock.getCodeType())
					? data.getTotalDealAmountOfMoney() : tempAmount));

			int tempX = (int) (mPaint.measureText(amountStr) + 2);

			mPaint.setColor(ColorTheme.colorSurface);

			mCanvas.drawText(amountStr, startX + tempX + 3, startY + this.textHeight + 5, mPaint);
		}
	}

	/**
	 * Largest money turnover over the inclusive range, skipping out-of-range indices; it starts
	 * from 0, so an empty range returns 0 and a negative value never wins.
	 */
	private long getMaxMoneyInRange(int start, int end)
	{
		long max = 0;

		for (int i = start; i <= end; i++)
		{
			if (i < 0 || i >= data.getDataSize())
			{
				continue;
			}

			data.setIndex(i);

			if (max < data.getTotalDealAmountOfMoney())
			{
				max = data.getTotalDealAmountOfMoney();
			}
		}

		return max;
	}

	/**
	 * Smallest money turnover over the inclusive range: the start is clamped into the series and
	 * seeds the minimum, and indices past the end are skipped; empty data returns 0 and an end
	 * before the start returns the start bar's value.
	 */
	private float getMinMoneyInRange(int start, int end)
	{
		if (data.getDataSize() <= 0)
		{
			return 0;
		}

		int tempStart = start;
		int tempEnd = end;

		if (tempStart < 0)
		{
			tempStart = 0;
		}

		if (tempStart >= data.getDataSize())
		{
			tempStart = data.getDataSize() - 1;
		}

		data.setIndex(tempStart);

		float min = data.getTotalDealAmountOfMoney();

		for (int i = tempStart; i <= tempEnd && i < data.getDataSize(); i++)
		{
			data.setIndex(i);

			if (min > data.getTotalDealAmountOfMoney())
			{
				min = data.getTotalDealAmountOfMoney();
			}
		}

		return min;
	}

	/**
	 * Draws volume bars scaled by the amount range, then the WOL and VOL lines on a separate scale
	 * covering both series; the lines are skipped at zero endpoints.
	 */
	private void drawVOLHS(int startX, int startY, int height, Canvas mCanvas, Paint mPaint)
	{
		int cursor = getCursorIndex();
		int endIndex = getLastVisibleIndex();

		data.setIndex(cursor);

		mPaint.setColor(ColorTheme.colorBackground);
		mPaint.setTextAlign(Paint.Align.LEFT);

		int y = startY + this.indicatorPadding + 4;
		String label = "VOL";
		mCanvas.drawText(label, startX, y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[0]);
		label = "WOL:" + CommonUtils.formatLargeNumber(String.valueOf(data.getVolhsData().getWol(cursor)));
		mCanvas.drawText(label, startX + (charWidth * 9), y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[1]);
		label = "VOL:" + CommonUtils.formatLargeNumber(String.valueOf(data.getVolhsData().getVol(cursor)));
		mCanvas.drawText(label, startX + (charWidth * 19), y + this.textHeight, mPaint);

		float voll = Math.max(data.getVolhsData().getVolMax(startIndex, endIndex), data.getVolhsData().getWolMax(startIndex, endIndex));
		float volm = Math.min(data.getVolhsData().getVolMin(startIndex, endIndex), data.getVolhsData().getWolMin(startIndex, endIndex));

		float maxAmount = data.getMaxDealAmountInRange(startIndex, endIndex);
		float minAmount = data.getMinDealAmountInRange(startIndex, endIndex);

		startY = startY + this.indicatorPadding;
		int boxHeight = height - this.indicatorPadding;

		if (CommonUtils.isIndexKind(stock.getCodeType()))
		{
			maxAmount = getMaxMoneyInRange(startIndex, endIndex);
			minAmount = getMinMoneyInRange(startIndex, endIndex);
		}

		drawVolumeBars(startX, startY, boxHeight, mCanvas, mPaint, maxAmount, minAmount);

		float difference = voll - volm;

		float preVOLL = 0, preVOLM = 0;
		for (int i = startIndex; i < (visibleCount + startIndex) && i < data.getDataSize(); i++)
		{
			data.setIndex(i);

			int pX = startX + (i - startIndex) * (barWidth + 1) + (barWidth + 1) / 2;

			float jinwol = data.getVolhsData().getWol(i);
			float jinvol = data.getVolhsData().getVol(i);

			if (i != startIndex)
			{
				if (0 != preVOLL && 0 != jinwol)
				{
					mPaint.setColor(ColorTheme.chartColorsLight[0]);
					mCanvas.drawLine(pX - barWidth - 1,
							(int) ((voll - preVOLL) * boxHeight / difference + startY),
							pX,
							(int) (startY + boxHeight * (voll - jinwol) / difference),
							mPaint);
				}
				if (0 != preVOLM && 0 != jinvol)
				{
					mPaint.setColor(ColorTheme.chartColorsLight[1]);
					mCanvas.drawLine(pX - barWidth - 1,
							(int) ((voll - preVOLM) * boxHeight / difference + startY),
							pX,
							(int) (startY + boxHeight * (voll - jinvol) / difference),
							mPaint);
				}
			}
			preVOLL = jinwol;
			preVOLM = jinvol;
		}
	}

	/**
	 * Draws PDI, MDI, ADX and ADXR on one shared scale from the DMI data's visible range, with
	 * each current value in the header.
	 */
	private void drawDMI(int startX, int startY, int height, Canvas mCanvas, Paint mPaint)
	{
		int cursor = getCursorIndex();
		int endIndex = getLastVisibleIndex();

		data.setIndex(cursor);

		mPaint.setColor(ColorTheme.colorBackground);
		mPaint.setTextAlign(Paint.Align.LEFT);

		int y = startY + this.indicatorPadding + 4;
		String label = "DMI";
		mCanvas.drawText(label, startX, y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[0]);
		label = "PDI " + TrendConfig.twoDecimalFormat.format(data.getDmiData().getPdi(cursor));
		mCanvas.drawText(label, startX + (charWidth * 5), y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[1]);
		label = "MDI " + TrendConfig.twoDecimalFormat.format(data.getDmiData().getMdi(cursor));
		mCanvas.drawText(label, startX + (charWidth * 13), y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[2]);
		label = "ADX " + TrendConfig.twoDecimalFormat.format(data.getDmiData().getAdx(cursor));
		mCanvas.drawText(label, startX + (charWidth * 22), y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.colorBackground);
		label = "ADXR " + TrendConfig.twoDecimalFormat.format(data.getDmiData().getAdxr(cursor));
		mCanvas.drawText(label, startX + (charWidth * 31), y + this.textHeight, mPaint);

		float max = data.getDmiData().getMaxValue(startIndex, endIndex);
		float min = data.getDmiData().getMinValue(startIndex, endIndex);

		mPaint.setColor(0xFF9D9D9D);

		if (portrait)
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(max), startX, startY + this.indicatorPadding + this.textHeight, mPaint);
		}
		else
		{
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(max), startX - 2, startY + this.indicatorPadding + this.textHeight, mPaint);
		}

		if (portrait)
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(min), startX, startY + height, mPaint);
		}
		else
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(min), startX - 2, startY + height, mPaint);
		}

		startY = startY + this.indicatorPadding;
		int boxHeight = height - this.indicatorPadding;
		float difference = max - min;

		float prePDI = 0, preMDI = 0, preADX = 0, preADXR = 0;

		for (int i = startIndex; i < (visibleCount + startIndex) && i < data.getDataSize(); i++)
		{
			data.setIndex(i);
			int pX = startX + (i - startIndex) * (barWidth + 1) + (barWidth + 1) / 2;

			float jinPDI = data.getDmiData().getPdi(i);
			float jinMDI = data.getDmiData().getMdi(i);
			float jinADX = data.getDmiData().getAdx(i);
			float jinADXR = data.getDmiData().getAdxr(i);

			if (i != startIndex)
			{
				mPaint.setColor(ColorTheme.chartColorsLight[0]);
				mCanvas.drawLine(pX - barWidth - 1,
						(int) ((max - prePDI) * boxHeight / difference + startY),
						pX,
						(int) (startY + (max - jinPDI) * boxHeight / difference),
						mPaint);

				mPaint.setColor(ColorTheme.chartColorsLight[1]);
				mCanvas.drawLine(pX - barWidth - 1,
						(int) (startY + (max - preMDI) * boxHeight / difference),
						pX,
						(int) (startY + (max - jinMDI) * boxHeight / difference),
						mPaint);

				mPaint.setColor(ColorTheme.chartColorsLight[2]);
				mCanvas.drawLine(pX - barWidth - 1,
						(int) (startY + (max - preADX) * boxHeight / difference),
						pX,
						(int) (startY + (max - jinADX) * boxHeight / difference),
						mPaint);

				mPaint.setColor(ColorTheme.colorBackground);
				mCanvas.drawLine(pX - barWidth - 1,
						(int) (startY + (max - preADXR) * boxHeight / difference),
						pX,
						(int) (startY + (max - jinADXR) * boxHeight / difference),
						mPaint);
			}

			prePDI = jinPDI;
			preMDI = jinMDI;
			preADX = jinADX;
			preADXR = jinADXR;
		}
	}

	/**
	 * Draws a single CCI line scaled to its visible range, with the current value in the header.
	 */
	private void drawCCI(int startX, int startY, int height, Canvas mCanvas, Paint mPaint)
	{
		int cursor = getCursorIndex();

		data.setIndex(cursor);

		mPaint.setColor(ColorTheme.colorBackground);
		mPaint.setTextAlign(Paint.Align.LEFT);
		int y = startY + (this.indicatorPadding - this.textHeight) / 2;
		String label = "CCI  ";
		mCanvas.drawText(label, startX, y + this.textHeight, mPaint);

		mPaint.setColor(ColorTheme.chartColorsLight[0]);

		label = "CCI " + TrendConfig.threeDecimalFormat.format(data.getCciData().getCci(cursor));
		mCanvas.drawText(label, startX + (charWidth * 5), y + this.textHeight, mPaint);

		int endIndex = getLastVisibleIndex();
		float max = data.getCciData().getMaxValue(startIndex, endIndex);
		mPaint.setColor(0xFF9D9D9D);
		if (portrait)
		{
			mPaint.setTextAlign(Paint.Align.LEFT);
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(max), startX, startY + this.indicatorPadding + this.textHeight, mPaint);
		}
		else
		{
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(max), startX - 2, startY + this.indicatorPadding + this.textHeight, mPaint);
		}

		float min = data.getCciData().getMinValue(startIndex, endIndex);
		if (portrait)
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(min), startX, startY + height - 3, mPaint);
		}
		else
		{
			mCanvas.drawText(TrendConfig.twoDecimalFormat.format(min), startX - 2, startY + height - 3, mPaint);
		}
		mPaint.setAntiAlias(false);

		float difference = max - min;
		startY = startY + this.indicatorPadding;
		int boxHeight = height - this.indicatorPadding;

		float preCCI = 0;

		for (int i = startIndex; i < (visibleCount + startIndex) && i < data.getDataSize(); i++)
		{
			float pX = startX + (i - startIndex) * (barWidth + 1) + (barWidth + 1) / 2;

			data.setIndex(i);
			float jinCCI = data.getCciData().getCci(i);

			if (i != startIndex)
			{
				mPaint.setColor(ColorTheme.chartColorsLight[0]);
				mCanvas.drawLine(pX - barWidth - 1.0f,
						(int) ((max - preCCI) * boxHeight / difference + startY),
						pX,
						(int) (startY + boxHeight * (max - jinCCI) / difference),
						mPaint);
			}

			preCCI = jinCCI;
		}
	}

	public int getBackgroundColor()
	{
		return ColorTheme.colorAccent;
	}

	/**
	 * Posts the invalidate through postHandler so it can be called from runnables and callbacks
	 * that are not running on the view's own drawing path.
	 */
	public final void invalidateOnUi()
	{
		postHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				KLineView.this.invalidate();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// All four D-pad keys are consumed; UP widens and DOWN narrows the bars, while LEFT and
		// RIGHT reach zoom without changing anything and only cause a redraw.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP)
		{
			zoom(keyCode);
			this.invalidate();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Key-ups for the same keys are consumed so they do not reach the default handling after
		// their key-downs were taken.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP)
		{
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * UP widens by 2 until 9 dp is reached and DOWN narrows by 2 down to 1 dp; if 9 dp is 18
	 * pixels, 17 becomes 19 and the next UP snaps it to 18. Both reset startIndex to -1, so
	 * zooming jumps to the newest bars.
	 */
	public final void zoom(int direction)
	{
		if (KeyEvent.KEYCODE_DPAD_UP == direction)
		{
			startIndex = -1;
			if (barWidth < CommonUtils.dpToPx(9.0f))
			{
				barWidth += 2;
			}
			else
			{
				barWidth = CommonUtils.dpToPx(9.0f);
			}
		}
		else if (direction == KeyEvent.KEYCODE_DPAD_DOWN)
		{
			startIndex = -1;
			if (barWidth <= CommonUtils.dpToPx(1.0f))
			{
				barWidth = CommonUtils.dpToPx(1.0f);
			}
			else
			{
				barWidth -= 2;
			}
		}

		this.invalidateOnUi();
	}

	/**
	 * Removes the cursor and tells the listener with message 9998; it does not redraw, so callers
	 * invalidate themselves.
	 */
	private void clearCursor()
	{
		if (cursorIndex != 0)
			cursorIndex = 0;

		Message msgFocusUpdated = new Message();
		msgFocusUpdated.what = 9998;
		Handler handler = cursorListenerHandler;
		if (handler != null)
		{
			handler.sendMessage(msgFocusUpdated);
		}
	}

	/**
	 * In "fragment" mode a press opens the chart screen for the stock; otherwise the events run a
	 * small state machine: press, then drag to scroll, two-finger pinch to zoom, or cursor mode to
	 * select a bar. Every handled event returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (mode.equals("fragment"))
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN && stock != null)
			{
				QuoteManager.getInstance();
				QuoteManager.openChartActivity(getContext(), stock.getCode(), stock.getExchange());
			}
		}
		else
		{
			int fingerCount = event.getPointerCount();
			System.out.println("pointCount=====2======" + fingerCount);

			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch (action)
			{
				case MotionEvent.ACTION_DOWN:
					// Touches starting below the price chart are declined; returning false from
					// ACTION_DOWN means the view gets no further events of that gesture.
					if (event.getY() > (titleHeight + chartHeight + sectionGap))
						return false;
					longPressCancelled = false;
					mPointF.set(event.getX(), event.getY());
					lastTouchX = event.getX();
					lastTouchY = event.getY();
					touchState = TouchState.STATE_PRESS;
					savedBarWidth = this.barWidth;

					if (longPressRunnable == null)
					{
						longPressRunnable = new LongPressRunnable();
					}
					// If the finger stays down past the tap timeout, LongPressRunnable marks the
					// view pressed and may switch to cursor mode.
					this.postDelayed(longPressRunnable, ViewConfiguration.getTapTimeout());
					break;
				case MotionEvent.ACTION_UP:
					// Lifting the finger drops any pending cursor placement, removes the cursor
					// and notifies the listener.
					cursorTouchX = 0.0f;
					cursorTouchY = 0.0f;

					scrollHandler.removeCallbacks(checkCursorRunnable);
					if (cursorIndex != 0)
					{
						cursorIndex = 0;
						clearCursor();
						this.invalidateOnUi();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (Math.abs(event.getY() - lastTouchY) > CommonUtils.getTwentyDp() && Math.abs(event.getX() - lastTouchY) > CommonUtils.getTwentyDp() && !isCursorShow())
					{
						return super.onTouchEvent(event);
					}
					// From here on the parent may not intercept the gesture, so a scrolling
					// container does not steal horizontal drags.
					getParent().requestDisallowInterceptTouchEvent(true);

					float moveX = Math.abs(event.getX() - mPointF.x);
					float moveY = Math.abs(event.getY() - mPointF.y);

					// A press becomes a cursor gesture or a drag once the finger moves more than 5
					// pixels on either axis; smaller moves only clear the cursor.
					if (touchState == TouchState.STATE_PRESS)
					{
						if (moveX > 5 || moveY > 5)
						{
							if (isCursorShow())
							{
								touchState = TouchState.STATE_CURSOR;
							}
							else
							{
								setPressed(false);
								touchState = TouchState.STATE_DRAG;
								clearCursor();
							}
						}
						else
						{
							clearCursor();
						}
					}

					if (touchState == TouchState.STATE_DRAG)
					{
						// Converts finger travel into whole bars: with barWidth 5, 12 pixels right
						// is 2 bars, moving startIndex from 250 to 248 toward older data; moving
						// left shows newer bars, never past size - visibleCount, and both
						// directions clamp at 0.
						int selectedBarIndex = (int) ((event.getX() - lastTouchX) / barWidth);
						if (selectedBarIndex > 0)
						{
							// At the oldest position nothing changes and the anchor stays, so a
							// drag to the right there is ignored.
							if (startIndex != 0)
							{
								if (selectedBarIndex > startIndex)
								{
									startIndex = 0;
								}
								else
								{
									startIndex = startIndex - selectedBarIndex;
								}

								lastTouchX = event.getX();
								startIndex = Math.max(0, startIndex);
								invalidate();
							}
						}
						else if (selectedBarIndex < 0)
						{
							int tempStart = startIndex - selectedBarIndex;

							if (tempStart + visibleCount > data.getDataSize())
							{
								startIndex = data.getDataSize() - visibleCount;
							}
							else
							{
								startIndex = tempStart;
							}

							lastTouchX = event.getX();
							startIndex = Math.max(0, startIndex);
							this.invalidate();
						}
					}
					else if (touchState == TouchState.STATE_ZOOM)
					{
						try
						{
							float pinchX = event.getX(0) - event.getX(1);
							float pinchY = event.getY(0) - event.getY(1);
							// Compares the current pinch distance with the starting one; a ratio
							// above 1 widens the bars, otherwise they narrow, one zoom step per
							// move event. An IllegalArgumentException from reading pointer 1 is
							// caught.
							float power = (float) Math.sqrt(pinchX * pinchX + pinchY * pinchY) / pinchStartDistance;

							if (power > 1)
							{
								zoom(KeyEvent.KEYCODE_DPAD_UP);
							}
							else
							{
								zoom(KeyEvent.KEYCODE_DPAD_DOWN);
							}

							System.out.println("scale=====".concat(String.valueOf(power)));
						}
						catch (IllegalArgumentException e)
						{
							e.printStackTrace();
						}
					}
					else if (touchState == TouchState.STATE_CURSOR)
					{
						float x = event.getX();
						if (x < 0 || this.getWidth() < x)
						{
							break;
						}

						// Slots beyond the last bar are not selectable: with start 290 in a
						// 300-bar series, lastVisibleIndex is 299 - 290 + 1 = 10, so a touch
						// mapping to slot 15 selects slot 10.
						int lastVisibleIndex = getLastVisibleIndex() - startIndex + 1;

						int indexFocus = xToIndex(x);

						if (lastVisibleIndex < indexFocus)
						{
							indexFocus = lastVisibleIndex;
						}

						// The cursor changes only when the slot differs from the current one, so
						// moves within one bar do not redraw.
						if (indexFocus <= visibleCount && cursorIndex != indexFocus && indexFocus <= data.getDataSize())
						{
							cursorIndex = indexFocus;
							invalidate();
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					setPressed(false);

					// A second finger starts a pinch, recording the distance between the two
					// pointers.
					if (fingerCount == 2)
					{
						pinchStartDistance = (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
						touchState = TouchState.STATE_ZOOM;
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Lifting a secondary finger returns to the press state and stops a pending
					// long-press from taking effect.
					longPressCancelled = true;
					touchState = TouchState.STATE_PRESS;
					setPressed(false);
					invalidate();
					break;
				default:
					break;
			}
		}
		return true;
	}

	public void setPeriodLinearLayout(LinearLayout layout)
	{
		periodLayout = layout;
	}

	/**
	 * True when the touch x lies within the marker's horizontal span, or its y within the marker's
	 * vertical span, or its x within 50 pixels of cursorX.
	 */
	protected final boolean isNearCursor(float touchX, float touchY)
	{
		return touchX > cursorBitmapX && touchX < cursorBitmapX + cursorBitmapWidth
				|| (touchY > cursorBitmapY && touchY < cursorBitmapY + cursorBitmapHeight)
				|| (touchX >= (cursorX - 50) && touchX <= (cursorX + 50));
	}

	/**
	 * Maps an x coordinate to a 1-based slot: with plotLeft 0 and barWidth 5, x 40 gives 40 / 6 +
	 * 1 = 7.67, truncated to 7. The result is capped at visibleCount and at the number of bars
	 * left after startIndex.
	 */
	private int xToIndex(float x)
	{
		int tempCursor = (int) ((x - plotLeft) / (barWidth + 1) + 1);

		if (tempCursor > visibleCount)
		{
			tempCursor = visibleCount;
		}

		if (startIndex + tempCursor > data.getDataSize() && data.getDataSize() > startIndex)
		{
			tempCursor = data.getDataSize() - startIndex;
		}

		return tempCursor;
	}

	/**
	 * Folds any value into 0 to 13 by absolute value modulo 14: -15 becomes 1 (RSI) and 14 becomes
	 * 0 (MACD).
	 */
	public void setZhiBiaoType(int type)
	{
		indicatorType = (type < 0 ? 0 - type : type) % 14;
	}

	/**
	 * Stores the type unchanged; values outside 0 to 13 make onDraw show MACD through its default
	 * case.
	 */
	public void setZhiBiaoTypeX(int type)
	{
		indicatorType = type;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();

		// Horizontal trackball motion reaches zoom as LEFT or RIGHT, which only redraws; vertical
		// motion up widens and down narrows the bars; diagonal motion goes to the default
		// handling.
		if (y == 0.0f)
		{
			if (x > 0)
			{
				zoom(KeyEvent.KEYCODE_DPAD_RIGHT);
			}
			else if (x < 0)
			{
				zoom(KeyEvent.KEYCODE_DPAD_LEFT);
			}

			invalidate();

			return true;
		}
		else if (x == 0f)
		{
			if (y < 0)
			{
				zoom(KeyEvent.KEYCODE_DPAD_UP);
			}
			else if (y > 0)
			{
				zoom(KeyEvent.KEYCODE_DPAD_DOWN);
			}

			return true;
		}

		return super.onTrackballEvent(event);
	}

	public boolean isCursorShow()
	{
		return cursorIndex != 0;
	}

	/**
	 * While locked, onDraw draws nothing.
	 */
	public void setDrawLock(boolean locked)
	{
		drawLocked = locked;
	}

	public void setXRData(SimplifiedExRights xrData)
	{
		this.xrData = xrData;
	}

	public void setXRHKData(BonusRequest xrHKData)
	{
		this.xrHKData = xrHKData;
	}

	/**
	 * Sets the indicator periods for every chart, since the parameters are static on the indicator
	 * class, and recomputes the current series when one is already attached.
	 */
	private void initIndicatorParams()
	{
		KLineIndicators.setParam_MA(new int[] {5, 10, 30});
		KLineIndicators.setParam_MACD(new int[] {12, 26, 9});
		KLineIndicators.setParam_RSI(new int[] {6, 12, 24});
		KLineIndicators.setParam_WR(new int[] {14, 28});
		KLineIndicators.setParam_KDJ(new int[] {9, 3, 3});
		KLineIndicators.setParam_PSY(new int[] {12, 8});
		KLineIndicators.setParam_BIAS(new int[] {6, 12, 24});
		KLineIndicators.setParam_VOLHS(new int[] {5, 10, 20});
		KLineIndicators.setParam_BOLL(new int[] {26, 2});
		KLineIndicators.setParam_DMA(new int[] {10, 50, 10});
		KLineIndicators.setParam_VR(new int[] {26});
		KLineIndicators.setParam_DMI(new int[] {14, 6});
		KLineIndicators.setParam_CCI(new int[] {14});
		KlineIndicators currentData = data;
		if (currentData != null)
		{
			currentData.computeIndicators();
		}
	}

	// shrinks the text size when the longer label exceeds six characters
	private int calcFontSize(String first, String second)
	{
		int size = textSize;
		int length = first.length();
		float longest = first.length() < second.length() ? second.length() : length;
		// Integer text size times 6 is divided by the longer length: textSize 14 with an
		// 8-character label gives 14 * 6 / 8 = 10.5, truncated to 10; six characters or fewer keep
		// textSize.
		return longest / 6.0f > 1.0f ? (int) (textSize * 6 / longest) : size;
	}

	/**
	 * Date of the cursor bar; expects a cursor to be shown, since with cursorIndex 0 the index is
	 * startIndex - 1.
	 */
	public long getCurrentDate()
	{
		return data.getDateAt(startIndex + cursorIndex - 1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// While a cursor is shown every dispatched event blocks parent interception, so horizontal
		// cursor moves are not taken over by a scrolling parent; without a cursor the parent may
		// intercept again.
		if (isCursorShow())
		{
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		else
		{
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return super.dispatchTouchEvent(event);
	}

	public void setHasShowAmount(boolean show)
	{
		showAmount = show;
	}

	/**
	 * Keeps land and portrait opposite; call it before setStock, which sizes amountWidth from
	 * land.
	 */
	public void setLand(boolean isLand)
	{
		land = isLand;
		portrait = !isLand;
	}

	public final void selectPeriod(int labelId)
	{
		// Label resources map to period codes; an unrecognised label falls back to 64, the same
		// code as the 15-minute period. The cursor is cleared and the code stored, but no data is
		// loaded and nothing is redrawn.
		if (labelId == R.string.klinePeriodDay)
		{
			selectedPeriod = 16;
		}
		else if (labelId == R.string.klinePeriodMonth)
		{
			selectedPeriod = 144;
		}
		else if (labelId == R.string.klinePeriodWeek)
		{
			selectedPeriod = 128;
		}
		else if (labelId == R.string.klinePeriod1Min)
		{
			selectedPeriod = 192;
		}
		else if (labelId == R.string.klinePeriod5Min)
		{
			selectedPeriod = 48;
		}
		else if (labelId == R.string.klinePeriod15Min)
		{
			selectedPeriod = 64;
		}
		else if (labelId == R.string.klinePeriod30Min)
		{
			selectedPeriod = 80;
		}
		else if (labelId == R.string.klinePeriod60Min)
		{
			selectedPeriod = 96;
		}
		else
		{
			selectedPeriod = 64;
		}
		cursorIndex = 0;
		setPeriod(selectedPeriod);
	}

	public void setTabView(MyTabView view)
	{
		tabView = view;
	}

	public void setQuoteObjectStockView(QuoteObjectStockView view)
	{
		quoteView = view;
	}

	/**
	 * Gesture phases used by onTouchEvent and PressResetRunnable: a press can turn into a drag, a
	 * cursor move, or a pinch zoom.
	 */
	private static final class TouchState
	{
		public static final int STATE_PRESS = 1;
		public static final int STATE_DRAG = 2;
		public static final int STATE_CURSOR = 3;
		public static final int STATE_ZOOM = 4;
		private static final int[] STATES = new int[]
		{
			STATE_PRESS, STATE_DRAG, STATE_CURSOR, STATE_ZOOM
		};

		protected TouchState()
		{
		}
	}

	public enum PaintType
	{
		NORMAL,
		SHAPE
	}

	/**
	 * Runs after the tap timeout: unless a secondary finger has lifted since the press, it marks
	 * the view pressed and schedules PressResetRunnable after the long-press timeout minus 800 ms.
	 */
	private final class LongPressRunnable implements Runnable
	{
		@Override
		public void run()
		{
			if (longPressCancelled)
			{
				return;
			}

			KLineView.this.setPressed(true);

			if (pressRunnable == null)
			{
				pressRunnable = new PressResetRunnable();
			}

			KLineView.this.postDelayed(pressRunnable, ViewConfiguration.getLongPressTimeout() - 800);
		}
	}

	/**
	 * Switches to cursor mode only if the view is still pressed and the gesture has not become a
	 * drag or pinch; the cursor itself is placed by the next move in cursor mode.
	 */
	final class PressResetRunnable implements Runnable
	{
		@Override
		public void run()
		{
			if (KLineView.this.isPressed() && TouchState.STATE_PRESS == touchState)
			{
				touchState = TouchState.STATE_CURSOR;
			}
		}
	}
}

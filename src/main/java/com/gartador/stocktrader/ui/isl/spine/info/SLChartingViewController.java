/*
 * Shows a full-screen stock chart screen that stacks four charts (price, volume, RSI and MACD) and
 * keeps their index axes in step. loadChartData fetches the rows for the chosen period and
 * computes the indicator results on a worker handler. It then posts back to the UI handler, where
 * getData fills every series, applyChartKind picks the drawn price series and
 * applyIndicatorVisibility shows the chosen overlays and sub-charts. Touches on one overlay view
 * drive pinch zoom, drag panning and a long-press crosshair; while the crosshair shows, each chart
 * paints a bitmap snapshot of itself as its background and hides its data series. A legend built
 * from the TechChartData sections picks indicators by id and edits their parameters. Period, chart
 * kind and chosen indicators are kept in static fields across pause and re-creation.
 */
package com.gartador.stocktrader.ui.isl.spine.info;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.slchart.ui.R;
import com.gartador.stocktrader.d.AppCredentials;
import com.gartador.stocktrader.d.BaseCredentials;
import com.gartador.stocktrader.db.DBController;
import com.gartador.stocktrader.db.SettingsController;
import com.gartador.stocktrader.e.Environment2;
import com.gartador.stocktrader.c.HttpClientManager;
import com.gartador.stocktrader.ui.isl.indicator.ChartRange;
import com.gartador.stocktrader.ui.isl.indicator.TechChartData;
import com.gartador.stocktrader.ui.isl.utils.ConfirmDialog;
import com.gartador.stocktrader.ui.quote.StockQuote;
import com.gartador.stocktrader.ui.isl.utils.SLPopoverView;
import com.gartador.stocktrader.ui.isl.utils.MessageDialog;
import com.gartador.stocktrader.util.AppConfig;
import com.gartador.stocktrader.util.AppContext;
import com.gartador.stocktrader.util.Decryptor;
import com.talverex.teechart.BevelStyle;
import com.talverex.teechart.DateTime;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.ScrollMode;
import com.talverex.teechart.TChart;
import com.talverex.teechart.Zoom;
import com.talverex.teechart.axis.AxisLabelItem;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.GradientDirection;
import com.talverex.teechart.styles.Area;
import com.talverex.teechart.styles.Bar;
import com.talverex.teechart.styles.Candle;
import com.talverex.teechart.styles.HighLow;
import com.talverex.teechart.styles.Line;
import com.talverex.teechart.styles.PointerStyle;
import com.talverex.teechart.styles.Points;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.tools.Annotation;

import hk.com.lanberel.ExtendedApplication;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered in onCreate as the touch listener of the chart overlay, so every gesture over the
 * four charts reaches onTouch rather than the charts themselves.
 */
public class SLChartingViewController extends FragmentActivity implements View.OnTouchListener {
    /**
     * State from the last onPause, kept in static fields so it outlives this activity instance;
     * -10 means nothing has been saved yet. onCreate copies these back, and the indicator list is
     * shared by reference, so later changes to it also change the saved list.
     */
    private static ArrayList<Integer> savedSelectedIndicators;
    private static int savedPeriodIndex = -10;
    private static int savedChartKind = -10;

    /**
     * Snapshots of each chart's drawing cache. While the crosshair shows they are set as the chart
     * backgrounds; captureBitmaps fills them and releaseBitmaps recycles them and sets them to
     * null.
     */
    private Bitmap rsiChartBitmap;
    private Bitmap macdChartBitmap;
    /**
     * Price series created as indices 0 to 3 on the price chart. Only one of the four is visible
     * at a time, chosen by applyChartKind from the requested chart kind.
     */
    private Series priceAreaSeries;
    private Series priceLineSeries;
    private Series candleSeries;
    private Series highLowSeries;
    private Series volumeBarSeries;
    /**
     * Bollinger lines, filled only from the Bollinger result's begin index on; the upper and lower
     * lines are drawn at the mid value plus and minus the result's band values.
     */
    private Line bollingerMidLine;
    private Line bollingerUpperLine;
    private Line bollingerLowerLine;
    /**
     * expoMovAvgSeries is shown for indicator id 2 and filled from smaResult; simpleMovAvgSeries
     * is shown for id 1 and filled from emaResult.
     */
    private Series expoMovAvgSeries;
    private Series simpleMovAvgSeries;
    private Series rsiSeries;
    private Series macdLineSeries;
    private Series macdSignalSeries;
    private Series macdHistSeries;
    /**
     * Fixed RSI lines at 70 and 30 across the whole index range, with annotations that
     * applyIndicatorVisibility places at their right end once the RSI chart has a size.
     */
    private Line overboughtLine;
    private Line oversoldLine;
    private Annotation overboughtLabel;
    private Annotation oversoldLabel;
    private Button clearButton;
    private ImageButton refreshButton;
    /**
     * Each crosshair line is a two-point Line that getData seeds across its chart and
     * updateCrosshairAt moves: the price lines run horizontally at the value, the time lines
     * vertically at the row.
     */
    private Line crosshairPriceLine;
    private Line crosshairTimeLine;
    private Line volumeCrosshairPriceLine;
    private Line volumeCrosshairTimeLine;
    /**
     * Period picker anchored below the period toggle; its selection sets periodIndex and triggers
     * a reload.
     */
    private SLPopoverView periodPopover;
    /**
     * Bounds of the plotted values found by getData. The price bounds get a 1% margin in
     * axisMinPrice and axisMaxPrice, the volume bounds a 5% margin on the volume axis.
     */
    private double minPrice;
    private long minVolume;
    private double minRsi;
    private double minMacd;
    /**
     * Lowest index-axis value that pinch zoom and panning may reach; dataCount is the matching
     * upper bound.
     */
    private int minVisibleIndex;
    /**
     * Price-axis limits with margin, set by getData; pinch zoom clamps the price axis to them and
     * updateAxisLabels compares the visible price span with them.
     */
    private double axisMinPrice;
    /**
     * Finger distance at the previous pinch move; 0 marks a new pinch whose first move only
     * records the span.
     */
    private float lastPinchSpan;
    private Line rsiCrosshairPriceLine;
    private Line rsiCrosshairTimeLine;
    private Line macdCrosshairPriceLine;
    private Line macdCrosshairTimeLine;
    /**
     * Crosshair value labels. updateCrosshairAt sets their text and position, and
     * setCrosshairEnabled shows and hides them together with the lines.
     */
    private Annotation priceLabel;
    private Annotation timeLabel;
    private Annotation volumeLabel;
    private Annotation rsiLabel;
    private Annotation macdLabel;
    /**
     * One-point series marking the crosshair value on each chart; the single point is moved in
     * place rather than re-added.
     */
    private Points pricePointer;
    private Points volumePointer;
    private Points rsiPointer;
    private Points macdPointer;
    /**
     * Rows of the current period; each row is a map with Time, Open Price, High Price, Low Price,
     * Last Price and Volume entries, as getData reads them. Null or empty means no data, and most
     * handlers then do nothing.
     */
    private List<Object> dataRows;
    /**
     * Three-year download split by TechChartData.splitByRange and keyed by range id; periods 2 to
     * 6 take their rows from here without another fetch.
     */
    private SparseArray<List<Object>> rowsByType;
    /**
     * Indicator results, each a map with a Begin Index and a Data List. They are written on the
     * worker handler and read by getData on the UI thread after the post back.
     */
    private Map<String, Object> bollingerResult;
    private Map<String, Object> emaResult;
    private Map<String, Object> smaResult;
    private Map<String, Object> rsiResult;
    private Map<String, Object> macdResult;
    /**
     * X of the last touch down, where the delayed crosshair first appears.
     */
    private float touchDownX;
    /**
     * Index-axis value under the finger at the previous pan step; 0 means no anchor, and lifts and
     * cancels reset it to 0.
     */
    private double dragAnchorValue;
    /**
     * Colour lists read from settings as hex digits without a leading '#', which the code adds
     * before parsing. Most uses read only the first entry; the MACD list supplies three.
     */
    private List<String> bollingerColors;
    private List<String> emaColors;
    private List<String> smaColors;
    private List<String> rsiColors;
    private List<String> macdColors;
    private List<String> scatterColors;
    private List<String> barColors;
    private List<String> ohlcColors;
    private List<String> wallColors;
    /**
     * Auto-refresh timer. startAutoRefresh replaces it after each run and onPause cancels it.
     */
    private CountDownTimer refreshTimer;
    private StockQuote stockRequest;
    /**
     * Rows of the chart column; applyIndicatorVisibility shows or hides the RSI and MACD rows and
     * sets the weights of all four.
     */
    private RelativeLayout priceContainer;
    private RelativeLayout volumeContainer;
    private RelativeLayout rsiContainer;
    private RelativeLayout macdContainer;
    /**
     * The four charts. They are created in code, disabled and with library panning off, so only
     * onTouch changes their axes; it copies the price chart's index range to the other three.
     */
    private TChart priceChart;
    private TChart volumeChart;
    private TChart rsiChart;
    private TChart macdChart;
    /**
     * Price and volume snapshots used while the crosshair shows, paired with the RSI and MACD
     * snapshots above.
     */
    private Bitmap priceChartBitmap;
    private Bitmap volumeChartBitmap;
    /**
     * Auto-refresh interval in milliseconds keyed by package name; onCreate starts the timer only
     * when this map holds a nonzero entry for the package.
     */
    private HashMap<String, Integer> refreshIntervals = new HashMap<>();
    /**
     * Supplies the indicator catalogue (section counts, names, sizes and indicatorMap) and the
     * static fetch, parse and indicator helpers.
     */
    final TechChartData chartData = new TechChartData();
    /**
     * Per-row lookups keyed by row index that getData fills and the crosshair and time labels
     * read. RSI and MACD store 0 for rows before their indicator begins, so every loaded row has
     * an entry.
     */
    private SparseArray<Float> pricesByIndex = new SparseArray<>();
    private SparseArray<Long> volumesByIndex = new SparseArray<>();
    private SparseArray<Double> rsiByIndex = new SparseArray<>();
    private SparseArray<Double> macdByIndex = new SparseArray<>();
    private SparseArray<Date> timesByIndex = new SparseArray<>();
    /**
     * Index into periodLabels. Periods 0 and 1 fetch their own range on each load, while 2 to 6
     * are cut from the cached three-year download.
     */
    private int periodIndex = 0;
    /**
     * Requested price chart kind, 0 to 3, used as the price series index; applyChartKind may draw
     * series 2 or 3 in place of each other depending on zoom.
     */
    private int chartKind = 0;
    private String[] periodLabels = {"1 Day", "1 Week", "1 Month", "3 Months", "6 Months", "1 Year", "3 Year"};
    /**
     * Whole-number formats with grouping. DecimalFormat rounds half-even, so 99.5 shows as 100 and
     * 1234567 as 1,234,567; prices, MACD and RSI crosshair values use priceFormat, while volumes
     * and RSI axis labels use volumeFormat.
     */
    private DecimalFormat priceFormat = new DecimalFormat("#,##0");
    private DecimalFormat volumeFormat = new DecimalFormat("#,##0");
    /**
     * DateFormat patterns chosen per period in getData; the axis pattern labels points and axis
     * ticks, the tooltip pattern labels the crosshair time.
     */
    private String axisDateFormat = "";
    private String tooltipDateFormat = "";
    private double maxPrice = 0.0;
    private long maxVolume = 0L;
    private double maxRsi = 0.0;
    private double maxMacd = 0.0;
    /**
     * Row count of the loaded period and the upper bound of every index axis; isZoomedIn and
     * updateAxisLabels divide by it.
     */
    private int dataCount = 0;
    private double axisMaxPrice = 0.0;
    private float lastTouchX = 0.0F;
    /**
     * crosshairActive is true while the crosshair shows. zoomingActive and panningActive mark
     * gestures in progress; they stop the delayed crosshair from appearing and make the lift
     * retake snapshots.
     */
    private boolean crosshairActive = false;
    private boolean zoomingActive = false;
    private boolean panningActive = false;
    /**
     * Time in ms of the last touch down. A lift moves it 10 s ahead so a crosshair task still
     * queued fails its 200 ms test.
     */
    private double lastTouchTime = 0.0;
    private boolean chartReady = false;
    /**
     * Set once the three-year download has been split into rowsByType; until then any period from
     * 2 to 6 triggers the download.
     */
    private boolean rangesLoaded = false;
    /**
     * True while the periodPickerWrapper panel is shown; onTouch consumes chart touches without
     * acting on them while it is.
     */
    private boolean periodPanelOpen = false;
    private Handler periodChangeHandler = null;
    private ViewGroup contentRoot = null;
    /**
     * Empty-state holder with two children: child 0 is shown when rows loaded, child 1 when the
     * period has none.
     */
    private ViewGroup emptyStateView = null;
    ViewGroup inflateParent = null;
    /**
     * Ids of the chosen indicators. They match the legend rows' tags (section times 100 plus
     * position): 0, 1 and 2 drive the price overlays, 200 the RSI chart and 201 the MACD chart.
     */
    private ArrayList<Integer> selectedIndicators = new ArrayList<>();
    /**
     * Indicator id whose parameter editor was opened last.
     */
    int selectedIndicator = 0;
    /**
     * Parameter values as strings per indicator id. rebuildIndicatorLegend seeds missing ids from
     * each parameter's current default; the editor's plus and minus buttons change these lists in
     * place.
     */
    SparseArray<List<String>> indicatorParams = new SparseArray<>();
    private LinearLayout legendLayout = null;
    private RelativeLayout chartOverlay = null;
    private EditText searchInput = null;
    private Button loadButton = null;
    /**
     * Main-thread handler that runs and cancels the delayed crosshair task.
     */
    private final Handler uiHandler = new Handler();

    // Shows the crosshair after a long press and swaps the charts for their cached bitmaps while it is shown.
    private final Runnable crosshairDelayTask = new Runnable() {
        @Override
        public final void run() {
            // Runs only if 200 ms have passed since the touch down and no pinch or pan started; a
            // lift in between pushes lastTouchTime ahead, so this test fails and the long press
            // does nothing.
            if (DateTime.getNow().getTimeInMillis() - lastTouchTime >= 200.0 && !zoomingActive && !panningActive) {
                // A crosshair already showing is switched off first. Its live series come back
                // through applyChartKind, and alpha 0 hides the old snapshot backgrounds.
                if (crosshairActive) {
                    setCrosshairEnabled(false);
                    applyChartKind(chartKind);
                    if (priceChart.getBackground() != null) {
                        priceChart.getBackground().setAlpha(0);
                        volumeChart.getBackground().setAlpha(0);
                        if (selectedIndicators.contains(200)) {
                            rsiChart.getBackground().setAlpha(0);
                        }
                        if (selectedIndicators.contains(201)) {
                            macdChart.getBackground().setAlpha(0);
                        }
                    }
                }
                // The crosshair is moved to the touch-down x before the charts switch to their
                // snapshots.
                updateCrosshairAt(touchDownX);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // setBackground exists from API 16 (Jelly Bean); older versions use
                    // setBackgroundDrawable for the same snapshot drawable.
                    priceChart.setBackground(new BitmapDrawable(AppContext.getInstance().getMainActivity().getResources(), priceChartBitmap));
                } else {
                    priceChart.setBackgroundDrawable(new BitmapDrawable(AppContext.getInstance().getMainActivity().getResources(), priceChartBitmap));
                }
                priceChart.setVisibility(View.INVISIBLE);
                // Every series on the chart is hidden, crosshair ones included, and the panel and
                // back wall are made transparent so the snapshot shows through. The final
                // setCrosshairEnabled(true) makes the crosshair series visible again, leaving them
                // drawn over the snapshot.
                for (int i = 0; i < priceChart.getSeriesCount(); i++) {
                    priceChart.getSeries(i).setVisible(false);
                }
                priceChart.getPanel().setColor(Color.transparent);
                priceChart.getWalls().getBack().setColor(Color.transparent);
                priceChart.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    volumeChart.setBackground(new BitmapDrawable(AppContext.getInstance().getMainActivity().getResources(), volumeChartBitmap));
                } else {
                    volumeChart.setBackgroundDrawable(new BitmapDrawable(AppContext.getInstance().getMainActivity().getResources(), volumeChartBitmap));
                }
                volumeChart.setVisibility(View.INVISIBLE);
                for (int i = 0; i < volumeChart.getSeriesCount(); i++) {
                    volumeChart.getSeries(i).setVisible(false);
                }
                volumeChart.getPanel().setColor(Color.transparent);
                volumeChart.getWalls().getBack().setColor(Color.transparent);
                volumeChart.setVisibility(View.VISIBLE);
                // The RSI and MACD charts switch only when their indicator is chosen, since
                // otherwise their containers are GONE.
                if (selectedIndicators.contains(200)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rsiChart.setBackground(new BitmapDrawable(AppContext.getInstance().getMainActivity().getResources(), rsiChartBitmap));
                    } else {
                        rsiChart.setBackgroundDrawable(new BitmapDrawable(AppContext.getInstance().getMainActivity().getResources(), rsiChartBitmap));
                    }
                    for (int i = 0; i < rsiChart.getSeriesCount(); i++) {
                        rsiChart.getSeries(i).setVisible(false);
                    }
                    rsiChart.setVisibility(View.INVISIBLE);
                    rsiChart.getPanel().setColor(Color.transparent);
                    rsiChart.getWalls().getBack().setColor(Color.transparent);
                    rsiChart.setVisibility(View.VISIBLE);
                }
                if (selectedIndicators.contains(201)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        macdChart.setBackground(new BitmapDrawable(AppContext.getInstance().getMainActivity().getResources(), macdChartBitmap));
                    } else {
                        macdChart.setBackgroundDrawable(new BitmapDrawable(AppContext.getInstance().getMainActivity().getResources(), macdChartBitmap));
                    }
                    for (int i = 0; i < macdChart.getSeriesCount(); i++) {
                        macdChart.getSeries(i).setVisible(false);
                    }
                    macdChart.setVisibility(View.INVISIBLE);
                    macdChart.getPanel().setColor(Color.transparent);
                    macdChart.getWalls().getBack().setColor(Color.transparent);
                    macdChart.setVisibility(View.VISIBLE);
                }
                setCrosshairEnabled(true);
            }
        }
    };

    private void saveChartSettings() {
        new StringBuilder("slchartSetting saveChartSetting 1 ").append(savedPeriodIndex).append(" ").append(savedChartKind);
        new StringBuilder("slchartSetting saveChartSetting 2 ").append(this.periodIndex).append(" ").append(this.chartKind);
    }

    @Override
    protected void onResume() {
        // Registers this activity as the top one with the application; any Throwable is ignored,
        // including a ClassCastException when the application is another class.
        super.onResume();
        try {
            ((ExtendedApplication) getApplication()).setTopActivityContext(this);
        } catch (Throwable th) {
        }
    }

    /**
     * Stores the period, chart kind and indicator list in the static fields that onCreate reads,
     * tells the application it went to the background, and stops the auto-refresh timer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveChartSettings();
        savedPeriodIndex = this.periodIndex;
        savedChartKind = this.chartKind;
        savedSelectedIndicators = this.selectedIndicators;
        try {
            ((ExtendedApplication) getApplication()).markLastBackground();
        } catch (Throwable th) {
        }
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }
    }

    /**
     * Detaches the snapshots from all four charts before recycling them, so no chart keeps a
     * recycled bitmap as its background; each recycled field is then set to null.
     */
    public final void releaseBitmaps() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.priceChart.setBackground(null);
            this.volumeChart.setBackground(null);
            this.rsiChart.setBackground(null);
            this.macdChart.setBackground(null);
        } else {
            this.priceChart.setBackgroundDrawable(null);
            this.volumeChart.setBackgroundDrawable(null);
            this.rsiChart.setBackgroundDrawable(null);
            this.macdChart.setBackgroundDrawable(null);
        }
        if (this.priceChartBitmap != null) {
            if (!this.priceChartBitmap.isRecycled()) {
                this.priceChartBitmap.recycle();
            }
            this.priceChartBitmap = null;
            if (!this.volumeChartBitmap.isRecycled()) {
                this.volumeChartBitmap.recycle();
            }
            this.volumeChartBitmap = null;
        }
        if (this.rsiChartBitmap != null) {
            if (!this.rsiChartBitmap.isRecycled()) {
                this.rsiChartBitmap.recycle();
            }
            this.rsiChartBitmap = null;
        }
        if (this.macdChartBitmap != null) {
            if (!this.macdChartBitmap.isRecycled()) {
                this.macdChartBitmap.recycle();
            }
            this.macdChartBitmap = null;
        }
    }

    /**
     * Destroying the drawing cache before reading it makes getDrawingCache build a fresh bitmap of
     * what each chart shows now. Drawing cache was enabled for all four charts in onCreate.
     */
    public final void captureBitmaps() {
        this.priceChart.destroyDrawingCache();
        this.priceChartBitmap = this.priceChart.getDrawingCache();
        this.volumeChart.destroyDrawingCache();
        this.volumeChartBitmap = this.volumeChart.getDrawingCache();
        this.rsiChart.destroyDrawingCache();
        this.rsiChartBitmap = this.rsiChart.getDrawingCache();
        this.macdChart.destroyDrawingCache();
        this.macdChartBitmap = this.macdChart.getDrawingCache();
    }

    /**
     * Releases the old snapshots and captures new ones on a later turn of the main looper rather
     * than inside the caller. It is called after loads, finished pinches and pans, rotation and
     * indicator removal, so the snapshots match the charts.
     */
    public final void refreshChartBitmaps() {
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                SLChartingViewController.this.releaseBitmaps();
                SLChartingViewController.this.captureBitmaps();
            }
        });
    }

    /**
     * Shared reload path for period, refresh, indicator and parameter changes. It shows the busy
     * dialog and drops any crosshair, then fetches and computes on the worker handler and redraws
     * on the UI handler, where the dialog is dismissed.
     */
    public final void loadChartData() {
        AppContext.getInstance().setMainActivity(this);
        MessageDialog.getInstance().show();
        // The RSI threshold labels stay hidden until applyIndicatorVisibility places them again
        // after the new data is drawn.
        this.overboughtLabel.setActive(false);
        this.oversoldLabel.setActive(false);
        if (this.crosshairActive) {
            setCrosshairEnabled(false);
            applyChartKind(this.chartKind);
            if (this.priceChart.getBackground() != null) {
                this.priceChart.getBackground().setAlpha(0);
                this.volumeChart.getBackground().setAlpha(0);
                if (this.selectedIndicators.contains(Integer.valueOf(200))) {
                    this.rsiChart.getBackground().setAlpha(0);
                }
                if (this.selectedIndicators.contains(Integer.valueOf(201))) {
                    this.macdChart.getBackground().setAlpha(0);
                }
            }
        }
        // Network fetch, parsing and indicator maths run on the worker handler. The fields they
        // write are only read by the UI runnable posted at the end of this runnable.
        AppContext.getHandlerWorker().post(new Runnable() {
            @Override
            public final void run() {
                // Period 0 uses the default range and period 1 the intraday range; both are
                // fetched on every load, which is why only they get a refresh button.
                if (SLChartingViewController.this.periodIndex == 0) {
                    int range = ChartRange.typeDefault;
                    SLChartingViewController.this.searchInput.getText();
                    AppConfig.PriceFeed.RealTime.getValue().intValue();
                    String json = TechChartData.fetchChartData(range);
                    SLChartingViewController.this.dataRows = TechChartData.parseHistory(json, range);
                } else if (SLChartingViewController.this.periodIndex == 1) {
                    int range = ChartRange.intraday;
                    SLChartingViewController.this.searchInput.getText();
                    AppConfig.PriceFeed.RealTime.getValue().intValue();
                    String json = TechChartData.fetchChartData(range);
                    SLChartingViewController.this.dataRows = TechChartData.parseHistory(json, range);
                } else {
                    // Longer periods are cut from one three-year download that is fetched only once.
                    if (!SLChartingViewController.this.rangesLoaded || SLChartingViewController.this.rowsByType == null
                            || SLChartingViewController.this.rowsByType.size() == 0) {
                        SLChartingViewController.this.searchInput.getText();
                        int range = ChartRange.monthsAll;
                        AppConfig.PriceFeed.RealTime.getValue().intValue();
                        String json = TechChartData.fetchChartData(range);
                        SLChartingViewController.this.dataRows = TechChartData.parseHistory(json, ChartRange.monthsAll);
                        SLChartingViewController.this.rowsByType = TechChartData.splitByRange(SLChartingViewController.this.dataRows);
                        SLChartingViewController.this.rangesLoaded = true;
                    }
                    // Periods 2 to 6 map to the range ids months1, months3, months6, months12 and
                    // monthsAll. A range with no entry in rowsByType makes SparseArray.get return
                    // null, and then the indicators are skipped and the empty state shows.
                    int range = SLChartingViewController.this.periodIndex == 2 ? ChartRange.months1
                            : SLChartingViewController.this.periodIndex == 3 ? ChartRange.months3
                            : SLChartingViewController.this.periodIndex == 4 ? ChartRange.months6
                            : SLChartingViewController.this.periodIndex == 5 ? ChartRange.months12
                            : SLChartingViewController.this.periodIndex == 6 ? ChartRange.monthsAll : -1;
                    SLChartingViewController.this.dataRows = SLChartingViewController.this.rowsByType.get(range);
                }
                // Each indicator reads its parameters by id: 0, 1, 2, 200 and 201. These must
                // already be in indicatorParams, which rebuildIndicatorLegend fills; onCreate
                // calls it before its first load.
                if (SLChartingViewController.this.dataRows != null) {
                    SLChartingViewController.this.bollingerResult = TechChartData.bollingerBands(SLChartingViewController.this.dataRows,
                            SLChartingViewController.this.indicatorParams.get(0));
                    SLChartingViewController.this.emaResult = TechChartData.singleBandIndicator(SLChartingViewController.this.dataRows,
                            SLChartingViewController.this.indicatorParams.get(1));
                    SLChartingViewController.this.smaResult = TechChartData.singleLineIndicator(SLChartingViewController.this.dataRows,
                            SLChartingViewController.this.indicatorParams.get(2));
                    SLChartingViewController.this.rsiResult = TechChartData.rangeLineIndicator(SLChartingViewController.this.dataRows,
                            SLChartingViewController.this.indicatorParams.get(200));
                    SLChartingViewController.this.macdResult = TechChartData.macdIndicator(SLChartingViewController.this.dataRows,
                            SLChartingViewController.this.indicatorParams.get(201));
                }
                AppContext.getHandlerUI().post(new Runnable() {
                    @Override
                    public final void run() {
                        // Refresh is offered only for periods 0 and 1; longer periods come from
                        // the cached download, and reloading them would give the same rows.
                        if (SLChartingViewController.this.periodIndex > 1) {
                            SLChartingViewController.this.refreshButton.setVisibility(View.INVISIBLE);
                        } else {
                            SLChartingViewController.this.refreshButton.setVisibility(View.VISIBLE);
                        }
                        // getData fills the series before the chart kind and indicator visibility
                        // are applied, because those steps only toggle series that already hold
                        // data.
                        SLChartingViewController.this.getData();
                        SLChartingViewController.this.applyChartKind(SLChartingViewController.this.chartKind);
                        // With rows the chosen overlays and sub-charts are shown and child 0 of
                        // the empty-state holder is displayed; without rows child 1 is shown
                        // instead.
                        if (SLChartingViewController.this.dataRows != null && SLChartingViewController.this.dataRows.size() != 0) {
                            SLChartingViewController.this.applyIndicatorVisibility();
                            SLChartingViewController.this.emptyStateView.getChildAt(0).setVisibility(View.VISIBLE);
                            SLChartingViewController.this.emptyStateView.getChildAt(1).setVisibility(View.INVISIBLE);
                        } else {
                            SLChartingViewController.this.emptyStateView.getChildAt(0).setVisibility(View.INVISIBLE);
                            SLChartingViewController.this.emptyStateView.getChildAt(1).setVisibility(View.VISIBLE);
                        }
                        // Snapshots are retaken after the new data is set, so a later crosshair is
                        // drawn over the current chart.
                        SLChartingViewController.this.refreshChartBitmaps();
                        MessageDialog.getInstance().dismiss();
                    }
                });
            }
        });
    }

    /**
     * Shows exactly one of price series 0 to 3 and the data series of the other charts. The
     * requested kind is stored before kinds 2 and 3 may stand in for each other. With 100 rows and
     * axis 20..80, 60/100 is under 0.7, so the chart counts as zoomed and a requested 3 draws
     * series 3. At axis 0..100 it does not, and series 2 is drawn instead. A requested 2 becomes 3
     * only while the period panel is open and the chart is zoomed.
     */
    public final void applyChartKind(int chartKind) {
        // The four price series are hidden first; the overlays from index 4 on are left to
        // applyIndicatorVisibility.
        for (int i = 0; i < 4; i++) {
            this.priceChart.getSeries(i).setVisible(false);
        }
        this.chartKind = chartKind;
        if (this.periodPanelOpen && isZoomedIn() && chartKind == 2) {
            chartKind = 3;
        }
        if (chartKind == 3 && !isZoomedIn()) {
            chartKind = 2;
        }
        this.priceChart.getSeries(chartKind).setVisible(true);
        // Crosshair mode hid every series on every chart, so the data series are made visible
        // again here: series 0 of volume and RSI and series 0 to 2 of MACD, which are the line,
        // signal and histogram.
        this.volumeChart.getSeries(0).setVisible(true);
        this.rsiChart.getSeries(0).setVisible(true);
        // RSI series 4 and 5 are the overbought and oversold lines. Their index depends on onCreate
        // creating them after the RSI line, pointer and two crosshair lines.
        this.rsiChart.getSeries(4).setVisible(true);
        this.rsiChart.getSeries(5).setVisible(true);
        for (int i = 0; i < 3; i++) {
            this.macdChart.getSeries(i).setVisible(true);
        }
    }

    /**
     * Brings overlays, legend chips, sub-chart containers and layout weights in line with
     * selectedIndicators. The chip bar is shown and raised first; each chosen indicator then shows
     * and raises its chip, and an unchosen one's chip is set GONE.
     */
    public final void applyIndicatorVisibility() {
        ((RelativeLayout) AppContext.getInstance().getMainActivity().findViewById(R.id.bollingerIndicatorItem).getParent()).setVisibility(View.VISIBLE);
        ((RelativeLayout) AppContext.getInstance().getMainActivity().findViewById(R.id.bollingerIndicatorItem).getParent()).bringToFront();
        if (this.selectedIndicators.contains(0)) {
            this.bollingerMidLine.setVisible(true);
            this.bollingerUpperLine.setVisible(true);
            this.bollingerLowerLine.setVisible(true);
            AppContext.getInstance().getMainActivity().findViewById(R.id.bollingerIndicatorItem).setVisibility(View.VISIBLE);
            AppContext.getInstance().getMainActivity().findViewById(R.id.bollingerIndicatorItem).bringToFront();
        } else {
            this.bollingerMidLine.setVisible(false);
            this.bollingerUpperLine.setVisible(false);
            this.bollingerLowerLine.setVisible(false);
            AppContext.getInstance().getMainActivity().findViewById(R.id.bollingerIndicatorItem).setVisibility(View.GONE);
        }
        // Id 1 shows simpleMovAvgSeries, which getData fills from emaResult computed with the
        // parameters of id 1.
        if (this.selectedIndicators.contains(1)) {
            this.simpleMovAvgSeries.setVisible(true);
            AppContext.getInstance().getMainActivity().findViewById(R.id.simpleIndicatorItem).setVisibility(View.VISIBLE);
            AppContext.getInstance().getMainActivity().findViewById(R.id.simpleIndicatorItem).bringToFront();
        } else {
            this.simpleMovAvgSeries.setVisible(false);
            AppContext.getInstance().getMainActivity().findViewById(R.id.simpleIndicatorItem).setVisibility(View.GONE);
        }
        // Id 2 shows expoMovAvgSeries, which getData fills from smaResult computed with the
        // parameters of id 2.
        if (this.selectedIndicators.contains(2)) {
            this.expoMovAvgSeries.setVisible(true);
            AppContext.getInstance().getMainActivity().findViewById(R.id.exponentialIndicatorItem).setVisibility(View.VISIBLE);
            AppContext.getInstance().getMainActivity().findViewById(R.id.exponentialIndicatorItem).bringToFront();
        } else {
            this.expoMovAvgSeries.setVisible(false);
            AppContext.getInstance().getMainActivity().findViewById(R.id.exponentialIndicatorItem).setVisibility(View.GONE);
        }
        if (this.selectedIndicators.contains(200)) {
            this.rsiContainer.setVisibility(View.VISIBLE);
            AppContext.getInstance().getMainActivity().findViewById(R.id.rsiIndicatorItem).setVisibility(View.VISIBLE);
            AppContext.getInstance().getMainActivity().findViewById(R.id.rsiIndicatorItem).bringToFront();
            // Label placement is posted so it runs after the current pass, once the RSI container
            // has been made visible and the labels may have been measured.
            new Handler().post(new Runnable() {
                @Override
                public final void run() {
                    SLChartingViewController.this.overboughtLabel.setActive(true);
                    SLChartingViewController.this.oversoldLabel.setActive(true);
                    // A label width of 0 means it has not been measured yet. Both labels are
                    // parked at left 10000, beyond the chart's right edge, until a later
                    // placement.
                    if (SLChartingViewController.this.overboughtLabel.getWidth() == 0) {
                        SLChartingViewController.this.overboughtLabel.setLeft(10000);
                        SLChartingViewController.this.oversoldLabel.setLeft(10000);
                        return;
                    }
                    // Both labels are right-aligned to the pixel x of the bottom axis maximum.
                    // Overbought sits just above the 70 line (its top is y(70) minus its height),
                    // and oversold starts just below the 30 line.
                    SLChartingViewController.this.overboughtLabel.setLeft(SLChartingViewController.this.rsiChart.getAxes().getBottom().calcXPosValue(SLChartingViewController.this.rsiChart.getAxes().getBottom().getMaximum()) - SLChartingViewController.this.overboughtLabel.getWidth());
                    SLChartingViewController.this.overboughtLabel.setTop(SLChartingViewController.this.rsiChart.getAxes().getLeft().calcYPosValue(70.0d) - SLChartingViewController.this.overboughtLabel.getHeight());
                    SLChartingViewController.this.oversoldLabel.setLeft(SLChartingViewController.this.rsiChart.getAxes().getBottom().calcXPosValue(SLChartingViewController.this.rsiChart.getAxes().getBottom().getMaximum()) - SLChartingViewController.this.oversoldLabel.getWidth());
                    SLChartingViewController.this.oversoldLabel.setTop(SLChartingViewController.this.rsiChart.getAxes().getLeft().calcYPosValue(30.0d));
                    SLChartingViewController.this.overboughtLabel.setActive(true);
                    SLChartingViewController.this.oversoldLabel.setActive(true);
                }
            });
        } else {
            this.rsiContainer.setVisibility(View.GONE);
        }
        if (this.selectedIndicators.contains(201)) {
            this.macdContainer.setVisibility(View.VISIBLE);
            AppContext.getInstance().getMainActivity().findViewById(R.id.macdIndicatorItem).setVisibility(View.VISIBLE);
            AppContext.getInstance().getMainActivity().findViewById(R.id.macdIndicatorItem).bringToFront();
        } else {
            this.macdContainer.setVisibility(View.GONE);
        }
        // Weights divide the column height among its rows; a GONE container takes no space, so its
        // weight does not count.
        LinearLayout.LayoutParams priceParams = (LinearLayout.LayoutParams) this.priceContainer.getLayoutParams();
        LinearLayout.LayoutParams volumeParams = (LinearLayout.LayoutParams) this.volumeContainer.getLayoutParams();
        LinearLayout.LayoutParams rsiParams = (LinearLayout.LayoutParams) this.rsiContainer.getLayoutParams();
        LinearLayout.LayoutParams macdParams = (LinearLayout.LayoutParams) this.macdContainer.getLayoutParams();
        // Without sub-charts, price gets 0.75 and volume 0.25. With sub-charts, price gets 0.5 and
        // volume 0.125, and the remaining 0.375 goes to the one visible sub-chart or is split as
        // 0.1875 each. The visible weights thus add to 1 in each case, e.g. 0.5 + 0.125 + 0.375.
        if (!this.selectedIndicators.contains(200) && !this.selectedIndicators.contains(201)) {
            priceParams.weight = 0.75F;
            volumeParams.weight = 0.25F;
        } else {
            priceParams.weight = 0.5F;
            volumeParams.weight = 0.125F;
            if (this.selectedIndicators.contains(200) && this.selectedIndicators.contains(201)) {
                rsiParams.weight = 0.1875F;
                macdParams.weight = 0.1875F;
            } else {
                rsiParams.weight = 0.375F;
                macdParams.weight = 0.375F;
            }
        }
        // The changed params are set back on the views so the layout applies the new weights.
        this.priceContainer.setLayoutParams(priceParams);
        this.volumeContainer.setLayoutParams(volumeParams);
        this.rsiContainer.setLayoutParams(rsiParams);
        this.macdContainer.setLayoutParams(macdParams);
    }

    /**
     * Called for configuration changes this activity handles itself. It shows the busy dialog and
     * drops any crosshair at once, then places the RSI threshold labels again and retakes
     * snapshots after a fixed 3 s delay.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MessageDialog.getInstance().show();
        super.onConfigurationChanged(newConfig);
        if (this.crosshairActive) {
            setCrosshairEnabled(false);
            applyChartKind(this.chartKind);
            if (this.priceChart.getBackground() != null) {
                this.priceChart.getBackground().setAlpha(0);
                this.volumeChart.getBackground().setAlpha(0);
                if (this.selectedIndicators.contains(Integer.valueOf(200))) {
                    this.rsiChart.getBackground().setAlpha(0);
                }
                if (this.selectedIndicators.contains(Integer.valueOf(201))) {
                    this.macdChart.getBackground().setAlpha(0);
                }
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Pixel positions are read only after the delay. A bottom-axis x of 0 means the
                // RSI chart has no usable size, and the labels are left where they were.
                if (SLChartingViewController.this.rsiChart.getAxes().getBottom().calcXPosValue(SLChartingViewController.this.rsiChart.getAxes().getBottom().getMaximum()) != 0) {
                    SLChartingViewController.this.overboughtLabel.setLeft(SLChartingViewController.this.rsiChart.getAxes().getBottom().calcXPosValue(SLChartingViewController.this.rsiChart.getAxes().getBottom().getMaximum()) - SLChartingViewController.this.overboughtLabel.getWidth());
                    SLChartingViewController.this.overboughtLabel.setTop(SLChartingViewController.this.rsiChart.getAxes().getLeft().calcYPosValue(70.0d) - SLChartingViewController.this.overboughtLabel.getHeight());
                    SLChartingViewController.this.overboughtLabel.setActive(true);
                    SLChartingViewController.this.oversoldLabel.setLeft(SLChartingViewController.this.rsiChart.getAxes().getBottom().calcXPosValue(SLChartingViewController.this.rsiChart.getAxes().getBottom().getMaximum()) - SLChartingViewController.this.oversoldLabel.getWidth());
                    SLChartingViewController.this.oversoldLabel.setTop(SLChartingViewController.this.rsiChart.getAxes().getLeft().calcYPosValue(30.0d));
                    SLChartingViewController.this.oversoldLabel.setActive(true);
                }
                // New snapshots are taken at the new size and the busy dialog is dismissed,
                // whether or not the labels moved.
                SLChartingViewController.this.refreshChartBitmaps();
                MessageDialog.getInstance().dismiss();
            }
        }, 3000L);
    }

    // Opens the parameter editor of the indicator whose legend row holds the clicked button.
    final class IndicatorArrangeListener implements View.OnClickListener {
        IndicatorArrangeListener() {
        }

        /**
         * The clicked edit button's parent row carries the indicator id as its tag, set by
         * rebuildIndicatorLegend, e.g. 201. That id selects both the catalogue entry and the
         * parameter list.
         */
        @Override
        public final void onClick(View v) {
            int indicatorType = Integer.valueOf(((RelativeLayout) v.getParent()).getTag().toString()).intValue();
            SLChartingViewController.this.selectedIndicator = indicatorType;
            MessageDialog.getInstance().show();
            // The catalogue is reloaded so indicatorMap holds the entry read below.
            SLChartingViewController.this.chartData.loadSections();
            AppContext.getInstance().getMainActivity().findViewById(R.id.arrangeView).setVisibility(View.VISIBLE);
            AppContext.getInstance().getMainActivity().findViewById(R.id.arrangeView).bringToFront();
            LinearLayout paraLayout = (LinearLayout) AppContext.getInstance().getMainActivity().findViewById(R.id.paraListLayout);
            // The editor list is rebuilt on each open: a header row with the indicator's title,
            // then one row per parameter.
            paraLayout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) AppContext.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout sectionLt = (RelativeLayout) inflater.inflate(R.layout.item_main_header_menu, SLChartingViewController.this.inflateParent, false);
            Map indicator = (Map) SLChartingViewController.this.chartData.indicatorMap.get(indicatorType);
            ((TextView) sectionLt.findViewById(R.id.sectionText)).setText(indicator.get("title").toString());
            paraLayout.addView(sectionLt);
            // Counts parameters 1 to 3 while their max is nonzero and stops at the first zero; max
            // values 20, 5 and 0 give two rows.
            int paraCount = 0;
            for (int j = 1; j <= 3 && Integer.valueOf(indicator.get(String.valueOf(j) + " max").toString()).intValue() != 0; j++) {
                paraCount++;
            }
            // Each row's minus and plus buttons are tagged with the zero-based parameter index,
            // which the listeners use to pick the value in the indicator's parameter list.
            for (int i = 0; i < paraCount; i++) {
                RelativeLayout paraLt = (RelativeLayout) inflater.inflate(R.layout.item_main_item_indicator_arrange, SLChartingViewController.this.inflateParent, false);
                ImageButton minusBut = (ImageButton) paraLt.findViewById(R.id.minusButton);
                ImageButton plusBut = (ImageButton) paraLt.findViewById(R.id.plusButton);
                TextView valueText = (TextView) paraLt.findViewById(R.id.valueText);
                TextView paraText = (TextView) paraLt.findViewById(R.id.paraText);
                paraText.setText(indicator.get(String.valueOf(i + 1) + " title").toString());
                ((TextView) paraLt.findViewById(R.id.valueText)).setText(SLChartingViewController.this.indicatorParams.get(indicatorType).get(i));
                minusBut.setTag(Integer.valueOf(i));
                plusBut.setTag(Integer.valueOf(i));
                minusBut.setOnClickListener(new ParamDecreaseListener(indicatorType, valueText));
                plusBut.setOnClickListener(new ParamIncreaseListener(indicatorType, indicator, valueText));
                paraLayout.addView(paraLt);
            }
            ((Button) AppContext.getInstance().getMainActivity().findViewById(R.id.cancelBut)).setOnClickListener(new ArrangeCancelListener());
            ((Button) AppContext.getInstance().getMainActivity().findViewById(R.id.okBut)).setOnClickListener(new ArrangeOkListener());
            ((Button) AppContext.getInstance().getMainActivity().findViewById(R.id.resetBut)).setOnClickListener(new ParamResetListener(SLChartingViewController.this));
            MessageDialog.getInstance().dismiss();
        }
    }

    /**
     * The single gesture handler for the chart overlay. It asks the parent not to intercept so
     * drags stay here, consumes touches without acting while the period panel is open, and passes
     * them on when there is no data or no event. Any exception inside is caught and the touch
     * reported as consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        if (this.periodPanelOpen) {
            return true;
        }
        // Without rows the axes and per-row lookups are not set up, so the gesture is not handled.
        if (this.dataRows == null || this.dataRows.size() == 0 || event == null) {
            return false;
        }
        try {
            int action = event.getAction();
            int zoomHeight;
            int zoomLeft;
            int zoomTop;
            Rectangle zoomRect;
            switch (action) {
                // A long press starts here. The crosshair task is queued for 200 ms unless the
                // crosshair already shows, in which case one-finger moves update it directly.
                case MotionEvent.ACTION_DOWN:
                    if (!this.crosshairActive) {
                        this.uiHandler.postDelayed(this.crosshairDelayTask, 200L);
                    }
                    this.lastTouchTime = DateTime.getNow().getTimeInMillis();
                    // The index-axis value under the finger becomes the first pan anchor.
                    this.dragAnchorValue = this.priceChart.getAxes().getBottom().internalCalcPosPoint((int) event.getX());
                    this.touchDownX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    this.lastPinchSpan = 0.0f;
                    this.dragAnchorValue = 0.0d;
                    // After a long press the clear button is shown so the crosshair can be
                    // removed.
                    if (this.crosshairActive) {
                        this.clearButton.setVisibility(View.VISIBLE);
                    }
                    // A lift within 150 ms of the down counts as a tap. It removes the crosshair,
                    // restores the live series and overlays, and resets the wall colour that
                    // crosshair mode made transparent.
                    if (DateTime.getNow().getTimeInMillis() - this.lastTouchTime < 150.0d) {
                        if (this.crosshairActive) {
                            if (this.priceChart.getBackground() != null) {
                                this.priceChart.getBackground().setAlpha(0);
                                this.volumeChart.getBackground().setAlpha(0);
                                if (this.selectedIndicators.contains(Integer.valueOf(200))) {
                                    this.rsiChart.getBackground().setAlpha(0);
                                }
                                if (this.selectedIndicators.contains(Integer.valueOf(201))) {
                                    this.macdChart.getBackground().setAlpha(0);
                                }
                            }
                            // A crosshair task that may still be queued is cancelled.
                            this.uiHandler.removeCallbacks(this.crosshairDelayTask);
                        }
                        setCrosshairEnabled(false);
                        this.clearButton.setVisibility(View.GONE);
                        applyChartKind(this.chartKind);
                        applyIndicatorVisibility();
                        this.priceChart.getWalls().getBack().setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor(new StringBuilder().append("#").append(this.wallColors.get(0)).toString())));
                        this.volumeChart.getWalls().getBack().setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor(new StringBuilder().append("#").append(this.wallColors.get(0)).toString())));
                        this.rsiChart.getWalls().getBack().setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor(new StringBuilder().append("#").append(this.wallColors.get(0)).toString())));
                        this.macdChart.getWalls().getBack().setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor(new StringBuilder().append("#").append(this.wallColors.get(0)).toString())));
                    }
                    // A finished pinch or pan changed the axes, so the snapshots are retaken for
                    // the next crosshair.
                    if (this.zoomingActive) {
                        this.zoomingActive = false;
                        refreshChartBitmaps();
                    }
                    if (this.panningActive) {
                        this.panningActive = false;
                        refreshChartBitmaps();
                    }
                    // Moving the stamp 10 s into the future makes any crosshair task still queued
                    // fail its 200 ms test.
                    this.lastTouchTime = DateTime.getNow().getTimeInMillis() + 10000L;
                    this.lastTouchX = 0.0f;
                    // The parent may intercept touches again once the finger is up.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Two or more pointers mean pinch zoom. The crosshair is switched off, any
                    // snapshots hidden and the live series shown again, so the zoom is drawn live.
                    if (event.getPointerCount() > 1) {
                        setCrosshairEnabled(false);
                        this.zoomingActive = true;
                        if (this.priceChart.getBackground() != null) {
                            this.priceChart.getBackground().setAlpha(0);
                            this.volumeChart.getBackground().setAlpha(0);
                            if (this.selectedIndicators.contains(Integer.valueOf(200))) {
                                this.rsiChart.getBackground().setAlpha(0);
                            }
                            if (this.selectedIndicators.contains(Integer.valueOf(201))) {
                                this.macdChart.getBackground().setAlpha(0);
                            }
                        }
                        applyChartKind(this.chartKind);
                        float span;
                        // The span is the absolute x distance between the first two pointers;
                        // vertical distance is ignored.
                        if (event.getX(1) - event.getX(0) > 0.0f) {
                            span = event.getX(1) - event.getX(0);
                        } else {
                            span = event.getX(0) - event.getX(1);
                        }
                        // The first move of a pinch only records the span, so later moves have a
                        // base to compare with.
                        if (this.lastPinchSpan == 0.0f) {
                            this.lastPinchSpan = span;
                            return false;
                        }
                        // Spreading the fingers gives a positive change, which narrows the zoom
                        // rectangle and zooms in; pinching them together widens it and zooms out.
                        float spanChange = span - this.lastPinchSpan;
                        this.lastPinchSpan = span;
                        // Zoom rectangle in pixels: from the left end of the index axis and the
                        // top of the price axis, with the full plot height and a width equal to
                        // the axis pixel width minus the change. With a 600 px axis and fingers 20
                        // px further apart, the rectangle is 580 px from the left, so the index
                        // range loses about 1/30 at its right end.
                        zoomLeft = this.priceChart.getAxes().getBottom().calcXPosValue(this.priceChart.getAxes().getBottom().getMinimum());
                        zoomTop = this.priceChart.getAxes().getLeft().calcYPosValue(this.priceChart.getAxes().getLeft().getMaximum());
                        zoomHeight = this.priceChart.getAxes().getLeft().calcYPosValue(this.priceChart.getAxes().getLeft().getMinimum()) - this.priceChart.getAxes().getLeft().calcYPosValue(this.priceChart.getAxes().getLeft().getMaximum());
                        zoomRect = new Rectangle(zoomLeft, zoomTop, (this.priceChart.getAxes().getBottom().calcXPosValue(this.priceChart.getAxes().getBottom().getMaximum()) - this.priceChart.getAxes().getBottom().calcXPosValue(this.priceChart.getAxes().getBottom().getMinimum())) - ((int) spanChange), zoomHeight);
                        this.priceChart.getZoom().zoomRect(zoomRect);
                        // The other three charts copy the price chart's index range so all four
                        // stay aligned.
                        this.volumeChart.getAxes().getBottom().setMinMax(this.priceChart.getAxes().getBottom().getMinimum(), this.priceChart.getAxes().getBottom().getMaximum());
                        this.rsiChart.getAxes().getBottom().setMinMax(this.priceChart.getAxes().getBottom().getMinimum(), this.priceChart.getAxes().getBottom().getMaximum());
                        this.macdChart.getAxes().getBottom().setMinMax(this.priceChart.getAxes().getBottom().getMinimum(), this.priceChart.getAxes().getBottom().getMaximum());
                        // For kinds 2 and 3 the drawn series follows the zoom: candles when zoomed
                        // in, high-low bars when not. applyChartKind also stores the value passed,
                        // so chartKind becomes 2 or 3 here.
                        if (this.chartKind > 1) {
                            if (isZoomedIn()) {
                                applyChartKind(3);
                            } else {
                                applyChartKind(2);
                            }
                        }
                        // Clamp to the data: the index axis of every chart stays within
                        // minVisibleIndex..dataCount, and the price axis within the margins
                        // getData set.
                        if (this.priceChart.getAxes().getBottom().getMinimum() < ((double) this.minVisibleIndex)) {
                            this.priceChart.getAxes().getBottom().setMinimum((double) this.minVisibleIndex);
                            this.volumeChart.getAxes().getBottom().setMinimum((double) this.minVisibleIndex);
                            this.rsiChart.getAxes().getBottom().setMinimum((double) this.minVisibleIndex);
                            this.macdChart.getAxes().getBottom().setMinimum((double) this.minVisibleIndex);
                        }
                        if (this.priceChart.getAxes().getBottom().getMaximum() > ((double) this.dataCount)) {
                            this.priceChart.getAxes().getBottom().setMaximum((double) this.dataCount);
                            this.volumeChart.getAxes().getBottom().setMaximum((double) this.dataCount);
                            this.rsiChart.getAxes().getBottom().setMaximum((double) this.dataCount);
                            this.macdChart.getAxes().getBottom().setMaximum((double) this.dataCount);
                        }
                        if (this.priceChart.getAxes().getLeft().getMinimum() < this.axisMinPrice) {
                            this.priceChart.getAxes().getLeft().setMinimum(this.axisMinPrice);
                        }
                        if (this.priceChart.getAxes().getLeft().getMaximum() > this.axisMaxPrice) {
                            this.priceChart.getAxes().getLeft().setMaximum(this.axisMaxPrice);
                        }
                        // Label counts depend on how far the chart is zoomed, so the price chart's
                        // labels are rebuilt.
                        updateAxisLabels();
                    } else if (this.crosshairActive) {
                        setCrosshairEnabled(true);
                        updateCrosshairAt(event.getX());
                        return false;
                    } else if (this.lastTouchX == 0.0f) {
                        this.lastTouchX = event.getX();
                        return true;
                    } else if (event.getX() - this.lastTouchX > 3.0f || event.getX() - this.lastTouchX < -3.0f) {
                        this.lastTouchX = event.getX();
                        this.panningActive = true;
                        // Without an anchor (0 after a lift or cancel), this move only sets one.
                        if (this.dragAnchorValue == 0.0d) {
                            this.dragAnchorValue = this.priceChart.getAxes().getBottom().internalCalcPosPoint((int) event.getX());
                            return true;
                        }
                        double dragValue = this.priceChart.getAxes().getBottom().internalCalcPosPoint((int) event.getX());
                        this.priceChart.getAxes().getLeft().internalCalcPosPoint((int) event.getY());
                        // The range moves against the finger's change in axis value so the data
                        // follows the finger. Anchor 50 and a finger now at 52 give a shift of 2,
                        // so the range 20..80 becomes 18..78.
                        double dragShift = dragValue - this.dragAnchorValue;
                        this.dragAnchorValue = dragValue;
                        double rMin = this.priceChart.getAxes().getBottom().getMinimum() - dragShift;
                        double rMax = this.priceChart.getAxes().getBottom().getMaximum() - dragShift;
                        // If the shifted range would pass an end, only that end is set to its
                        // bound on all four charts and the other end stays where it was. Otherwise
                        // both ends move on all four charts.
                        if (rMin < ((double) this.minVisibleIndex)) {
                            this.priceChart.getAxes().getBottom().setMinimum((double) this.minVisibleIndex);
                            this.volumeChart.getAxes().getBottom().setMinimum((double) this.minVisibleIndex);
                            this.rsiChart.getAxes().getBottom().setMinimum((double) this.minVisibleIndex);
                            this.macdChart.getAxes().getBottom().setMinimum((double) this.minVisibleIndex);
                        } else if (rMax > ((double) this.dataCount)) {
                            this.priceChart.getAxes().getBottom().setMaximum((double) this.dataCount);
                            this.volumeChart.getAxes().getBottom().setMaximum((double) this.dataCount);
                            this.rsiChart.getAxes().getBottom().setMaximum((double) this.dataCount);
                            this.macdChart.getAxes().getBottom().setMaximum((double) this.dataCount);
                        } else {
                            this.priceChart.getAxes().getBottom().setMinimum(rMin);
                            this.priceChart.getAxes().getBottom().setMaximum(rMax);
                            this.volumeChart.getAxes().getBottom().setMinimum(rMin);
                            this.volumeChart.getAxes().getBottom().setMaximum(rMax);
                            this.rsiChart.getAxes().getBottom().setMinimum(rMin);
                            this.rsiChart.getAxes().getBottom().setMaximum(rMax);
                            this.macdChart.getAxes().getBottom().setMinimum(rMin);
                            this.macdChart.getAxes().getBottom().setMaximum(rMax);
                        }
                        updateAxisLabels();
                    }
                    return false;
                case MotionEvent.ACTION_CANCEL:
                    // A cancel clears the pinch and pan state like a lift but neither restores
                    // series nor retakes snapshots; a cancel within 150 ms of the down also hides
                    // the crosshair.
                    this.lastPinchSpan = 0.0f;
                    this.dragAnchorValue = 0.0d;
                    if (DateTime.getNow().getTimeInMillis() - this.lastTouchTime < 150.0d) {
                        setCrosshairEnabled(false);
                        this.clearButton.setVisibility(View.GONE);
                    }
                    this.zoomingActive = false;
                    this.panningActive = false;
                    this.lastTouchX = 0.0f;
                    if (this.crosshairActive) {
                        this.clearButton.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Zoomed in means the visible index range covers less than 70% of the rows: 60 of 100 gives
     * 0.6, which is true. With dataCount 0 the division gives infinity or NaN and the test is
     * false.
     */
    private boolean isZoomedIn() {
        return (this.priceChart.getAxes().getBottom().getMaximum() - this.priceChart.getAxes().getBottom().getMinimum()) / ((double) this.dataCount) < 0.7d;
    }

    /**
     * Rebuilds every series from dataRows and the five indicator results, then sets axis ranges,
     * custom labels, colours and the crosshair seed points. Any exception, such as a missing
     * result map or key, is caught and ends the fill at that point, leaving the series partly
     * filled.
     */
    public void getData() {
        try {
            // All data and crosshair series are emptied first, so empty or null dataRows leaves
            // blank charts.
            this.priceAreaSeries.clear();
            this.priceLineSeries.clear();
            this.highLowSeries.clear();
            this.highLowSeries.clear();
            this.highLowSeries.clear();
            this.candleSeries.clear();
            this.bollingerMidLine.clear();
            this.bollingerUpperLine.clear();
            this.bollingerLowerLine.clear();
            this.expoMovAvgSeries.clear();
            this.simpleMovAvgSeries.clear();
            this.volumeBarSeries.clear();
            this.rsiSeries.clear();
            this.macdLineSeries.clear();
            this.macdSignalSeries.clear();
            this.macdHistSeries.clear();
            this.crosshairPriceLine.clear();
            this.crosshairTimeLine.clear();
            this.volumeCrosshairPriceLine.clear();
            this.volumeCrosshairTimeLine.clear();
            this.rsiCrosshairPriceLine.clear();
            this.rsiCrosshairTimeLine.clear();
            this.macdCrosshairPriceLine.clear();
            this.macdCrosshairTimeLine.clear();
            if (this.dataRows != null && this.dataRows.size() != 0) {
                // Date patterns per period: times for period 0; month-day on the axis with times
                // on the crosshair for period 1; full dates for periods 2 and 3; month-year on the
                // axis with full dates on the crosshair for longer periods. hh is the 12-hour
                // hour.
                if (this.periodIndex == 0) {
                    this.axisDateFormat = "hh:mm";
                    this.tooltipDateFormat = "hh:mm";
                } else if (this.periodIndex == 1) {
                    this.axisDateFormat = "MMM-dd";
                    this.tooltipDateFormat = "hh:mm";
                } else if (this.periodIndex == 2 || this.periodIndex == 3) {
                    this.axisDateFormat = "dd-MM-yyyy";
                    this.tooltipDateFormat = "dd-MM-yyyy";
                } else {
                    this.axisDateFormat = "MMM-yy";
                    this.tooltipDateFormat = "dd-MM-yyyy";
                }
                // Each result has a Begin Index, the first row it covers, and a Data List; row i
                // uses entry i minus that begin while it is in range. With begin 19 and 81 entries
                // over 100 rows, rows 19 to 99 get values.
                int bBandsStart = Integer.valueOf(this.bollingerResult.get("Begin Index").toString()).intValue();
                List<Map<String, Double>> bBandsResult = (List) this.bollingerResult.get("Data List");
                int emaStart = Integer.valueOf(this.emaResult.get("Begin Index").toString()).intValue();
                List<Double> emaResult = (List) this.emaResult.get("Data List");
                int smaStart = Integer.valueOf(this.smaResult.get("Begin Index").toString()).intValue();
                List<Double> smaResult = (List) this.smaResult.get("Data List");
                int rsiStart = Integer.valueOf(this.rsiResult.get("Begin Index").toString()).intValue();
                List<Double> rsiResult = (List) this.rsiResult.get("Data List");
                int macdStart = Integer.valueOf(this.macdResult.get("Begin Index").toString()).intValue();
                List<Map<String, Double>> macdResult = (List) this.macdResult.get("Data List");
                boolean nFirst = true;
                for (int i = 0; i < this.dataRows.size(); i++) {
                    HashMap<String, Object> mprice = (HashMap) this.dataRows.get(i);
                    Date ltime = (Date) mprice.get("Time");
                    DateTime.getNow().setTime(ltime);
                    float openPrice = Float.parseFloat(mprice.get("Open Price").toString());
                    float highPrice = Float.parseFloat(mprice.get("High Price").toString());
                    float lowPrice = Float.parseFloat(mprice.get("Low Price").toString());
                    float lastPrice = Float.parseFloat(mprice.get("Last Price").toString());
                    Long volume = (Long) mprice.get("Volume");
                    // The first row seeds the price and volume bounds, so they start from this
                    // load's data rather than from an earlier one.
                    if (nFirst) {
                        this.minPrice = (double) lastPrice;
                        this.maxPrice = (double) lastPrice;
                        this.minVolume = volume.longValue();
                        this.maxVolume = volume.longValue();
                        nFirst = false;
                    }
                    // The price bounds track last prices and the overlay values drawn on the price
                    // chart, not the highs and lows.
                    this.minPrice = Math.min(this.minPrice, (double) lastPrice);
                    this.maxPrice = Math.max(this.maxPrice, (double) lastPrice);
                    // X is the row index, not the time, so gaps between sessions take no space;
                    // the formatted time is kept as the point's label.
                    this.priceAreaSeries.add((double) i, (double) lastPrice, DateFormat.format(this.axisDateFormat, ltime).toString());
                    this.priceLineSeries.add((double) i, (double) lastPrice, DateFormat.format(this.axisDateFormat, ltime).toString());
                    if (i >= bBandsStart && i - bBandsStart < bBandsResult.size()) {
                        Map<String, Double> b = bBandsResult.get(i - bBandsStart);
                        double bLower = b.get("Low Band").doubleValue();
                        double bMid = b.get("Mid Band").doubleValue();
                        double bUpper = b.get("Upper Band").doubleValue();
                        this.bollingerMidLine.add((double) i, bMid, DateFormat.format(this.axisDateFormat, ltime).toString());
                        // The upper and lower lines are the mid value plus the result's Upper Band
                        // and minus its Low Band: mid 100 with bands 4 and 4 draws 104 and 96.
                        this.bollingerUpperLine.add((double) i, bMid + bUpper, DateFormat.format(this.axisDateFormat, ltime).toString());
                        this.bollingerLowerLine.add((double) i, bMid - bLower, DateFormat.format(this.axisDateFormat, ltime).toString());
                        this.minPrice = Math.min(this.minPrice, Math.min(bMid - bLower, (double) lastPrice));
                        this.maxPrice = Math.max(this.maxPrice, Math.max(bMid + bUpper, (double) lastPrice));
                    }
                    if (i >= emaStart && i - emaStart < emaResult.size()) {
                        // The emaResult list (parameters of id 1) goes to simpleMovAvgSeries, the
                        // series that id 1 shows.
                        this.simpleMovAvgSeries.add((double) i, emaResult.get(i - emaStart).doubleValue(), DateFormat.format(this.axisDateFormat, ltime).toString());
                        this.minPrice = Math.min(this.minPrice, emaResult.get(i - emaStart).doubleValue());
                        this.maxPrice = Math.max(this.maxPrice, emaResult.get(i - emaStart).doubleValue());
                    }
                    if (i >= smaStart && i - smaStart < smaResult.size()) {
                        // The smaResult list (parameters of id 2) goes to expoMovAvgSeries, the
                        // series that id 2 shows.
                        this.expoMovAvgSeries.add((double) i, smaResult.get(i - smaStart).doubleValue(), DateFormat.format(this.axisDateFormat, ltime).toString());
                        this.minPrice = Math.min(this.minPrice, smaResult.get(i - smaStart).doubleValue());
                        this.maxPrice = Math.max(this.maxPrice, smaResult.get(i - smaStart).doubleValue());
                    }
                    ((Candle) this.candleSeries).add((double) i, (double) openPrice, (double) highPrice, (double) lowPrice, (double) lastPrice);
                    ((HighLow) this.highLowSeries).Add((double) i, (double) highPrice, (double) lowPrice);
                    // Candle, high-low and volume bars get a point for each row; the volume bounds
                    // are tracked alongside.
                    this.volumeBarSeries.add((double) i, (double) volume.longValue(), DateFormat.format(this.axisDateFormat, ltime).toString());
                    this.minVolume = Math.min(this.minVolume, volume.longValue());
                    this.maxVolume = Math.max(this.maxVolume, volume.longValue());
                    // RSI rows before the begin index store 0 in rsiByIndex, so the crosshair
                    // finds an entry for every row.
                    if (i >= rsiStart && i - rsiStart < rsiResult.size()) {
                        this.rsiSeries.add((double) i, rsiResult.get(i - rsiStart).doubleValue());
                        this.rsiByIndex.put(i, rsiResult.get(i - rsiStart));
                        double rsi = rsiResult.get(i - rsiStart).doubleValue();
                        this.minRsi = rsi;
                        this.maxRsi = rsi;
                        this.maxRsi = Math.max(this.maxRsi, rsiResult.get(i - rsiStart).doubleValue());
                        this.minRsi = Math.min(this.minRsi, rsiResult.get(i - rsiStart).doubleValue());
                    } else {
                        this.rsiByIndex.put(i, Double.valueOf(0.0d));
                    }
                    // The MACD bounds start from the first MACD row and then widen over the line,
                    // signal and histogram values, so the axis fits all three.
                    if (i >= macdStart && i - macdStart < macdResult.size()) {
                        Map<String, Double> m = macdResult.get(i - macdStart);
                        double mMacd = m.get("MACD").doubleValue();
                        double mSign = m.get("MACD Signal").doubleValue();
                        double mDiff = m.get("MACD Hist").doubleValue();
                        if (i == macdStart) {
                            this.maxMacd = mMacd;
                            this.minMacd = mMacd;
                        }
                        if (mMacd < this.minMacd) {
                            this.minMacd = mMacd;
                        }
                        if (mMacd > this.maxMacd) {
                            this.maxMacd = mMacd;
                        }
                        if (mSign < this.minMacd) {
                            this.minMacd = mSign;
                        }
                        if (mSign > this.maxMacd) {
                            this.maxMacd = mSign;
                        }
                        if (mDiff < this.minMacd) {
                            this.minMacd = mDiff;
                        }
                        if (mDiff > this.maxMacd) {
                            this.maxMacd = mDiff;
                        }
                        this.macdLineSeries.add((double) i, mMacd);
                        this.macdSignalSeries.add((double) i, mSign);
                        this.macdHistSeries.add((double) i, mDiff);
                        this.macdByIndex.put(i, Double.valueOf(mMacd));
                    } else {
                        this.macdByIndex.put(i, Double.valueOf(0.0d));
                    }
                    // Lookups for the crosshair and the time labels, keyed by row index.
                    this.pricesByIndex.put(i, Float.valueOf(lastPrice));
                    this.volumesByIndex.put(i, volume);
                    this.timesByIndex.put(i, ltime);
                }
                // dataCount is set after the loop; every index axis below uses it as its upper
                // bound.
                this.dataCount = this.dataRows.size();
                ((Area) this.priceAreaSeries).getAreaLines().setVisible(false);
                ((Area) this.priceAreaSeries).getGradient().setVisible(true);
                ((Area) this.priceAreaSeries).getGradient().setDirection(GradientDirection.VERTICAL);
                ((Area) this.priceAreaSeries).getGradient().setStartColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor(new StringBuilder().append("#").append(this.scatterColors.get(0)).toString())));
                ((Area) this.priceAreaSeries).getGradient().setEndColor(com.talverex.teechart.drawing.Color.BLACK);
                ((Area) this.priceAreaSeries).setTransparency(90);
                ((Area) this.priceAreaSeries).getLinePen().setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor(new StringBuilder().append("#").append(this.scatterColors.get(0)).toString())));
                // The price axis gets a 1% margin on each side: last prices from 100 to 120 give
                // an axis from 99 to 121.2. Pinch zoom clamps to these bounds.
                this.axisMinPrice = this.minPrice * 0.99d;
                this.axisMaxPrice = this.maxPrice * 1.01d;
                this.priceChart.getAxes().getLeft().setMinMax(this.axisMinPrice, this.axisMaxPrice);
                // The index axis spans 0 to dataCount, one unit per row.
                this.priceChart.getAxes().getBottom().setMinMax(0.0d, (double) this.dataCount);
                // Crosshair seed points: the price line runs horizontally across the axis at its
                // bottom, the time line vertically at the left edge. updateCrosshairAt only moves
                // these points afterwards.
                this.crosshairPriceLine.add(this.priceChart.getAxes().getBottom().getMinimum(), this.priceChart.getAxes().getLeft().getMinimum());
                this.crosshairPriceLine.add(this.priceChart.getAxes().getBottom().getMaximum(), this.priceChart.getAxes().getLeft().getMinimum());
                this.crosshairTimeLine.add(this.priceChart.getAxes().getBottom().getMinimum(), this.priceChart.getAxes().getLeft().getMinimum());
                this.crosshairTimeLine.add(this.priceChart.getAxes().getBottom().getMinimum(), this.priceChart.getAxes().getLeft().getMaximum());
                ((HighLow) this.highLowSeries).setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor(new StringBuilder().append("#").append(this.barColors.get(0)).toString())));
                // The high-low bars get a pen width of at least 5.
                if (((HighLow) this.highLowSeries).getPen().getWidth() < 5) {
                    ((HighLow) this.highLowSeries).getPen().setWidth(5);
                }
                ((Candle) this.candleSeries).setUpCloseColor(com.talverex.teechart.drawing.Color.GREEN);
                ((Candle) this.candleSeries).setDownCloseColor(com.talverex.teechart.drawing.Color.RED);
                ((Candle) this.candleSeries).getPen().setColor(com.talverex.teechart.drawing.Color.RED);
                ((Candle) this.candleSeries).setCandleWidth(8);
                // Labels are built after the axis ranges they read have been set.
                updateAxisLabels();
                this.volumeBarSeries.getMarks().setVisible(false);
                ((Bar) this.volumeBarSeries).getPen().setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor(new StringBuilder().append("#").append(this.barColors.get(0)).toString())));
                ((Bar) this.volumeBarSeries).setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor(new StringBuilder().append("#").append(this.barColors.get(0)).toString())));
                ((Bar) this.volumeBarSeries).setBarWidthPercent(20);
                // The volume axis is fixed from 5% below the lowest to 5% above the highest
                // volume, with labels at the bottom, the midpoint and the top. Volumes from 1000
                // to 5000 give 950 and 5250, labelled 950, 3100 and 5250.
                this.volumeChart.getAxes().getLeft().setAutomatic(false);
                long vMin = (long) (((double) this.minVolume) * 0.95d);
                long vMax = (long) (((double) this.maxVolume) * 1.05d);
                this.volumeChart.getAxes().getLeft().setMinMax((double) vMin, (double) vMax);
                this.volumeChart.getAxes().getLeft().getLabels().getItems().clear();
                for (int j = 0; j < 2; j++) {
                    // The midpoint is computed in long arithmetic, so an odd range drops its half.
                    double value = (vMax - vMin) * j / 2L + vMin;
                    AxisLabelItem volumeItem = this.volumeChart.getAxes().getLeft().getLabels().getItems().add(value, this.volumeFormat.format(value));
                    volumeItem.getFont().setSize(22);
                    volumeItem.getFont().setColor(com.talverex.teechart.drawing.Color.WHITE);
                }
                AxisLabelItem maxVolumeItem = this.volumeChart.getAxes().getLeft().getLabels().getItems().add((double) vMax, this.volumeFormat.format(vMax));
                maxVolumeItem.getFont().setSize(22);
                maxVolumeItem.getFont().setColor(com.talverex.teechart.drawing.Color.WHITE);
                // Volume, RSI and MACD hide their index axes and use the same 0..dataCount range
                // as the price chart.
                this.volumeChart.getAxes().getBottom().setAutomatic(false);
                this.volumeChart.getAxes().getBottom().setMinMax(0.0d, (double) this.dataCount);
                this.volumeChart.getAxes().getBottom().setVisible(false);
                // Volume crosshair seeds: a horizontal line at the bars' lowest value and a
                // vertical line at the first x.
                this.volumeCrosshairPriceLine.add(this.volumeChart.getAxes().getBottom().getMinimum(), this.volumeBarSeries.getYValues().getMinimum());
                this.volumeCrosshairPriceLine.add(this.volumeChart.getAxes().getBottom().getMaximum(), this.volumeBarSeries.getYValues().getMinimum());
                this.volumeCrosshairTimeLine.add(this.volumeChart.getAxes().getBottom().getMinXValue(), this.volumeChart.getAxes().getLeft().getMinimum());
                this.volumeCrosshairTimeLine.add(this.volumeChart.getAxes().getBottom().getMinXValue(), this.volumeChart.getAxes().getLeft().getMaximum());
                ((Line) this.rsiSeries).setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor(new StringBuilder().append("#").append(this.rsiColors.get(0)).toString())));
                // The RSI axis is fixed from 0 to 100, with labels every 20.
                this.rsiChart.getAxes().getLeft().setAutomatic(false);
                this.rsiChart.getAxes().getLeft().getLabels().getItems().clear();
                this.rsiChart.getAxes().getLeft().setMinMax(0.0d, 100.0d);
                for (int k = 0; k <= 5; k++) {
                    double value = k * 20;
                    AxisLabelItem rsiItem = this.rsiChart.getAxes().getLeft().getLabels().getItems().add(value, this.volumeFormat.format(value));
                    rsiItem.getFont().setSize(22);
                    rsiItem.getFont().setColor(com.talverex.teechart.drawing.Color.WHITE);
                }
                this.rsiChart.getAxes().getBottom().setAutomatic(false);
                this.rsiChart.getAxes().getBottom().setMinMax(0.0d, (double) this.dataCount);
                this.rsiChart.getAxes().getBottom().setVisible(false);
                this.rsiCrosshairPriceLine.add(this.rsiChart.getAxes().getBottom().getMinimum(), this.rsiSeries.getYValues().getMinimum());
                this.rsiCrosshairPriceLine.add(this.rsiChart.getAxes().getBottom().getMaximum(), this.rsiSeries.getYValues().getMinimum());
                this.rsiCrosshairTimeLine.add(this.rsiChart.getAxes().getBottom().getMinXValue(), this.rsiChart.getAxes().getLeft().getMinimum());
                this.rsiCrosshairTimeLine.add(this.rsiChart.getAxes().getBottom().getMinXValue(), this.rsiChart.getAxes().getLeft().getMaximum());
                // The threshold lines span the whole index range at 70 and 30.
                this.overboughtLine.add(this.rsiChart.getAxes().getBottom().getMinimum(), 70.0d);
                this.overboughtLine.add(this.rsiChart.getAxes().getBottom().getMaximum(), 70.0d);
                this.oversoldLine.add(this.rsiChart.getAxes().getBottom().getMinimum(), 30.0d);
                this.oversoldLine.add(this.rsiChart.getAxes().getBottom().getMaximum(), 30.0d);
                // The overbought and oversold lines are on the RSI chart since onCreate created
                // them on it (indices 4 and 5); adding them again adds nothing.
                this.rsiChart.addSeries(this.overboughtLine);
                this.rsiChart.addSeries(this.oversoldLine);
                // The line, signal and histogram take the first three MACD colours.
                this.macdLineSeries.setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor(new StringBuilder().append("#").append(this.macdColors.get(0)).toString())));
                this.macdSignalSeries.setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor(new StringBuilder().append("#").append(this.macdColors.get(1)).toString())));
                this.macdHistSeries.setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor(new StringBuilder().append("#").append(this.macdColors.get(2)).toString())));
                this.macdHistSeries.getMarks().setVisible(false);
                ((Bar) this.macdHistSeries).setBarWidthPercent(50);
                // The MACD axis runs exactly from the lowest to the highest of its three series,
                // with five evenly spaced labels: -2 to 2 gives -2, -1, 0, 1 and 2.
                this.macdChart.getAxes().getLeft().setAutomatic(false);
                this.macdChart.getAxes().getLeft().setMinMax(this.minMacd, this.maxMacd);
                this.macdChart.getAxes().getLeft().getLabels().getItems().clear();
                for (int m = 0; m <= 4; m++) {
                    AxisLabelItem mItem = this.macdChart.getAxes().getLeft().getLabels().getItems().add(this.minMacd + ((((double) m) * (this.maxMacd - this.minMacd)) / 4.0d), this.priceFormat.format(this.minMacd + ((((double) m) * (this.maxMacd - this.minMacd)) / 4.0d)));
                    mItem.getFont().setSize(22);
                    mItem.getFont().setColor(com.talverex.teechart.drawing.Color.WHITE);
                }
                this.macdChart.getAxes().getBottom().setAutomatic(false);
                this.macdChart.getAxes().getBottom().setMinMax(0.0d, (double) this.dataCount);
                this.macdChart.getAxes().getBottom().setVisible(false);
                this.macdCrosshairPriceLine.add(this.macdChart.getAxes().getBottom().getMinimum(), this.macdLineSeries.getYValues().getMinimum());
                this.macdCrosshairPriceLine.add(this.macdChart.getAxes().getBottom().getMaximum(), this.macdLineSeries.getYValues().getMinimum());
                this.macdCrosshairTimeLine.add(this.macdChart.getAxes().getBottom().getMinXValue(), this.macdChart.getAxes().getLeft().getMinimum());
                this.macdCrosshairTimeLine.add(this.macdChart.getAxes().getBottom().getMinXValue(), this.macdChart.getAxes().getLeft().getMaximum());
                this.priceChart.getAxes().getLeft().getLabels().setCustomSize(70);
                this.volumeChart.getAxes().getLeft().getLabels().setCustomSize(70);
                this.rsiChart.getAxes().getLeft().getLabels().setCustomSize(70);
                this.macdChart.getAxes().getLeft().getLabels().setCustomSize(70);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the price chart's custom labels for the current zoom. vRange is the visible share
     * of rows and pRange the visible share of the full price span. Time labels: 16 under 0.25, 8
     * under 0.5, otherwise 4. Price labels: 8 under 0.5, otherwise 4, plus a label at the top.
     */
    private void updateAxisLabels() {
        int xNum;
        int yNum;
        int i;
        double vRange = (this.priceChart.getAxes().getBottom().getMaximum() - this.priceChart.getAxes().getBottom().getMinimum()) / ((double) this.dataCount);
        double pRange = (this.priceChart.getAxes().getLeft().getMaximum() - this.priceChart.getAxes().getLeft().getMinimum()) / (this.axisMaxPrice - this.axisMinPrice);
        if (vRange < 0.25d) {
            xNum = 16;
        } else if (vRange < 0.5d) {
            xNum = 8;
        } else {
            xNum = 4;
        }
        if (pRange < 0.5d) {
            yNum = 8;
        } else {
            yNum = 4;
        }
        this.priceChart.getAxes().getLeft().getLabels().getItems().clear();
        // Price labels split the visible price range evenly. From 99 to 101 with 4 labels they sit
        // at 99, 99.5, 100 and 100.5, plus 101 at the top, each rounded to a whole number for
        // display.
        for (i = 0; i < yNum; i++) {
            AxisLabelItem yLabel = this.priceChart.getAxes().getLeft().getLabels().getItems().add(this.priceChart.getAxes().getLeft().getMinimum() + ((((double) i) * (this.priceChart.getAxes().getLeft().getMaximum() - this.priceChart.getAxes().getLeft().getMinimum())) / ((double) yNum)), this.priceFormat.format(this.priceChart.getAxes().getLeft().getMinimum() + ((((double) i) * (this.priceChart.getAxes().getLeft().getMaximum() - this.priceChart.getAxes().getLeft().getMinimum())) / ((double) yNum))));
            yLabel.getFont().setSize(22);
            yLabel.getFont().setColor(com.talverex.teechart.drawing.Color.WHITE);
        }
        AxisLabelItem topLabel = this.priceChart.getAxes().getLeft().getLabels().getItems().add(this.priceChart.getAxes().getLeft().getMaximum(), this.priceFormat.format(this.priceChart.getAxes().getLeft().getMaximum()));
        topLabel.getFont().setSize(22);
        topLabel.getFont().setColor(com.talverex.teechart.drawing.Color.WHITE);
        // Time labels sit at fixed fractions of all rows, dataCount*i/xNum with integer division,
        // so zooming in adds labels rather than moving them. With 250 rows and 4 labels they are
        // at 0, 62, 125 and 187, plus an end label at 250 showing the time of row 249.
        this.priceChart.getAxes().getBottom().setAutomatic(false);
        this.priceChart.getAxes().getBottom().getLabels().getItems().clear();
        for (i = 0; i < xNum; i++) {
            Date lt = new Date();
            // An index with no stored time falls back to the current time.
            if (this.timesByIndex.indexOfKey((this.dataCount * i) / xNum) >= 0) {
                lt = this.timesByIndex.get((this.dataCount * i) / xNum);
            }
            AxisLabelItem xLabel = this.priceChart.getAxes().getBottom().getLabels().getItems().add((double) ((this.dataCount * i) / xNum), DateFormat.format(this.axisDateFormat, lt).toString());
            xLabel.getFont().setSize(22);
            xLabel.getFont().setColor(com.talverex.teechart.drawing.Color.WHITE);
        }
        AxisLabelItem endLabel = this.priceChart.getAxes().getBottom().getLabels().getItems().add((double) this.dataCount, DateFormat.format(this.axisDateFormat, this.timesByIndex.get(this.dataCount - 1)).toString());
        endLabel.getFont().setSize(22);
        endLabel.getFont().setColor(com.talverex.teechart.drawing.Color.WHITE);
    }

    /**
     * Moves every crosshair line, pointer and label to the row under touchX. The pixel is
     * converted to an index-axis value and truncated, so 42.8 becomes row 42. A row with no stored
     * values shows zeros and the current time.
     */
    private void updateCrosshairAt(float touchX) {
        if (this.dataRows.size() != 0) {
            int mPriceIndex = (int) this.priceChart.getAxes().getBottom().internalCalcPosPoint((int) touchX);
            float rPrice = 0.0f;
            long rVolume = 0;
            double rRsi = 0.0d;
            double rMacd = 0.0d;
            Date rTime = new Date();
            if (this.pricesByIndex.indexOfKey(mPriceIndex) >= 0) {
                rPrice = this.pricesByIndex.get(mPriceIndex).floatValue();
                rVolume = this.volumesByIndex.get(mPriceIndex).longValue();
                rRsi = this.rsiByIndex.get(mPriceIndex).doubleValue();
                rMacd = this.macdByIndex.get(mPriceIndex).doubleValue();
                rTime = this.timesByIndex.get(mPriceIndex);
            }
            // The price lines move vertically to the row's value and the time lines horizontally
            // to the row; the other crosshairs below do the same on their own charts.
            this.crosshairPriceLine.getPoint(0).setY((double) rPrice);
            this.crosshairPriceLine.getPoint(1).setY((double) rPrice);
            this.crosshairTimeLine.getPoint(0).setX((double) mPriceIndex);
            this.crosshairTimeLine.getPoint(1).setX((double) mPriceIndex);
            this.priceLabel.setText(this.priceFormat.format((double) rPrice));
            // A label height of 0 means it has not been measured, so a fixed 15 px offset is used;
            // once measured, the label is centred vertically on the value.
            if (this.priceLabel.getHeight() == 0) {
                this.priceLabel.setTop(this.priceChart.getAxes().getLeft().calcYPosValue((double) rPrice) - 15);
            } else {
                this.priceLabel.setTop(this.priceChart.getAxes().getLeft().calcYPosValue((double) rPrice) - (this.priceLabel.getHeight() / 2));
            }
            // A measured label is right-aligned to x 90 in the left margin; an unmeasured one
            // starts at x 10.
            if (this.priceLabel.getWidth() == 0) {
                this.priceLabel.setLeft(10);
            } else {
                this.priceLabel.setLeft(90 - this.priceLabel.getWidth());
            }
            this.timeLabel.setText(DateFormat.format(this.tooltipDateFormat, rTime).toString());
            // The time label sits at the bottom of the price plot, centred on the crosshair x, or
            // 35 px to its left before it is measured.
            this.timeLabel.setTop(this.priceChart.getAxes().getLeft().calcYPosValue(this.priceChart.getAxes().getLeft().getMinimum()));
            if (this.timeLabel.getWidth() == 0) {
                this.timeLabel.setLeft(this.priceChart.getAxes().getBottom().calcXPosValue((double) mPriceIndex) - 35);
            } else {
                this.timeLabel.setLeft(this.priceChart.getAxes().getBottom().calcXPosValue((double) mPriceIndex) - (this.timeLabel.getWidth() / 2));
            }
            this.pricePointer.getPoint(0).setX((double) mPriceIndex);
            this.pricePointer.getPoint(0).setY((double) rPrice);
            this.volumePointer.getPoint(0).setX((double) mPriceIndex);
            this.volumePointer.getPoint(0).setY((double) rVolume);
            this.volumeCrosshairPriceLine.getPoint(0).setY((double) rVolume);
            this.volumeCrosshairPriceLine.getPoint(1).setY((double) rVolume);
            this.volumeCrosshairTimeLine.getPoint(0).setX((double) mPriceIndex);
            this.volumeCrosshairTimeLine.getPoint(1).setX((double) mPriceIndex);
            this.volumeLabel.setText(this.volumeFormat.format(rVolume));
            if (this.volumeLabel.getHeight() == 0) {
                this.volumeLabel.setTop(this.volumeChart.getAxes().getLeft().calcYPosValue((double) rVolume) - 15);
            } else {
                this.volumeLabel.setTop(this.volumeChart.getAxes().getLeft().calcYPosValue((double) rVolume) - (this.volumeLabel.getHeight() / 2));
            }
            if (this.volumeLabel.getWidth() == 0) {
                this.volumeLabel.setLeft(10);
            } else {
                this.volumeLabel.setLeft(90 - this.volumeLabel.getWidth());
            }
            // RSI and MACD use the values stored per row, which are 0 where the indicator has no
            // value.
            this.rsiCrosshairPriceLine.getPoint(0).setY(rRsi);
            this.rsiCrosshairPriceLine.getPoint(1).setY(rRsi);
            this.rsiCrosshairTimeLine.getPoint(0).setX((double) mPriceIndex);
            this.rsiCrosshairTimeLine.getPoint(1).setX((double) mPriceIndex);
            this.rsiLabel.setText(this.priceFormat.format(rRsi));
            if (this.rsiLabel.getHeight() == 0) {
                this.rsiLabel.setTop(this.rsiChart.getAxes().getLeft().calcYPosValue(rRsi) - 15);
            } else {
                this.rsiLabel.setTop(this.rsiChart.getAxes().getLeft().calcYPosValue(rRsi) - (this.rsiLabel.getHeight() / 2));
            }
            if (this.rsiLabel.getWidth() == 0) {
                this.rsiLabel.setLeft(10);
            } else {
                this.rsiLabel.setLeft(90 - this.rsiLabel.getWidth());
            }
            this.rsiPointer.getPoint(0).setX((double) mPriceIndex);
            this.rsiPointer.getPoint(0).setY(rRsi);
            this.macdPointer.getPoint(0).setX((double) mPriceIndex);
            this.macdPointer.getPoint(0).setY(rMacd);
            this.macdCrosshairPriceLine.getPoint(0).setY(rMacd);
            this.macdCrosshairPriceLine.getPoint(1).setY(rMacd);
            this.macdCrosshairTimeLine.getPoint(0).setX((double) mPriceIndex);
            this.macdCrosshairTimeLine.getPoint(1).setX((double) mPriceIndex);
            this.macdLabel.setText(this.priceFormat.format(rMacd));
            if (this.macdLabel.getHeight() == 0) {
                this.macdLabel.setTop(this.macdChart.getAxes().getLeft().calcYPosValue(rMacd) - 15);
            } else {
                this.macdLabel.setTop(this.macdChart.getAxes().getLeft().calcYPosValue(rMacd) - (this.macdLabel.getHeight() / 2));
            }
            if (this.macdLabel.getWidth() == 0) {
                this.macdLabel.setLeft(10);
                return;
            }
            this.macdLabel.setLeft(90 - this.macdLabel.getWidth());
        }
    }

    /**
     * Builds the four charts and their series, wires the buttons, prepares the databases and
     * colours, builds the legend and starts the first load. The creation order of series sets the
     * indices that applyChartKind and the RSI threshold code rely on. The legend must be built
     * before loadChartData so indicatorParams holds values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved bundle is not passed on; period, kind and indicators come from the static
        // fields instead.
        super.onCreate(null);
        // No title bar and fullscreen. The window feature must be requested before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_intro);
        saveChartSettings();
        // -10 means nothing was saved, so the field defaults stay.
        if (savedPeriodIndex != -10) {
            this.periodIndex = savedPeriodIndex;
        }
        if (savedChartKind != -10) {
            this.chartKind = savedChartKind;
        }
        if (savedSelectedIndicators != null) {
            this.selectedIndicators = savedSelectedIndicators;
        }
        this.stockRequest = new StockQuote();
        this.stockRequest.setExchCode("SGX");
        this.stockRequest.setStockCode("D05");
        this.dataRows = new ArrayList<>();
        this.rowsByType = new SparseArray<>();
        // Charts are created in code and added to the layout containers below; drawing cache is
        // enabled for the crosshair snapshots.
        this.priceChart = new TChart(this);
        this.volumeChart = new TChart(this);
        this.rsiChart = new TChart(this);
        this.macdChart = new TChart(this);
        this.priceChart.setDrawingCacheEnabled(true);
        this.volumeChart.setDrawingCacheEnabled(true);
        this.rsiChart.setDrawingCacheEnabled(true);
        this.macdChart.setDrawingCacheEnabled(true);
        // All four charts get the same flat 2D look, with no border round, bevel, legend or header
        // and a transparent panel; library zoom stays in-chart and library panning is off.
        this.priceChart.getPanel().setBorderRound(0);
        this.priceChart.getAspect().setView3D(false);
        this.priceChart.getPanel().setMarginBottom(3.0d);
        this.priceChart.getPanel().setMarginRight(5.0d);
        this.priceChart.getPanel().setMarginTop(3.0d);
        this.priceChart.getPanel().backImageClear();
        this.priceChart.getPanel().getGradient().setVisible(false);
        this.priceChart.getPanel().setColor(com.talverex.teechart.drawing.Color.TRANSPARENT);
        this.priceChart.getPanel().getBevel().setOuter(BevelStyle.NONE);
        this.priceChart.getLegend().setVisible(false);
        this.priceChart.getHeader().setVisible(false);
        this.priceChart.setEnabled(false);
        this.priceChart.getZoom().setZoomStyle(Zoom.ZoomStyle.INCHART);
        this.priceChart.getPanning().setAllow(ScrollMode.NONE);
        this.priceChart.getPanning().setActive(false);
        this.priceChart.getAxes().getLeft().getAxisPen().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.priceChart.getAxes().getBottom().getAxisPen().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.volumeChart.getPanel().setBorderRound(0);
        this.volumeChart.getAspect().setView3D(false);
        this.volumeChart.getPanel().setMarginBottom(8.0d);
        this.volumeChart.getPanel().setMarginRight(5.0d);
        this.volumeChart.getPanel().setMarginTop(7.0d);
        this.volumeChart.getPanel().backImageClear();
        this.volumeChart.getPanel().getGradient().setVisible(false);
        this.volumeChart.getPanel().setColor(com.talverex.teechart.drawing.Color.TRANSPARENT);
        this.volumeChart.getPanel().getBevel().setOuter(BevelStyle.NONE);
        this.volumeChart.getLegend().setVisible(false);
        this.volumeChart.getHeader().setVisible(false);
        this.volumeChart.setEnabled(false);
        this.volumeChart.getZoom().setZoomStyle(Zoom.ZoomStyle.INCHART);
        this.volumeChart.getPanning().setAllow(ScrollMode.NONE);
        this.volumeChart.getPanning().setActive(false);
        this.volumeChart.getAxes().getLeft().getAxisPen().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.volumeChart.getAxes().getBottom().getAxisPen().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.rsiChart.getPanel().setBorderRound(0);
        this.rsiChart.getAspect().setView3D(false);
        this.rsiChart.getPanel().setMarginBottom(8.0d);
        this.rsiChart.getPanel().setMarginRight(5.0d);
        this.rsiChart.getPanel().setMarginTop(7.0d);
        this.rsiChart.getPanel().backImageClear();
        this.rsiChart.getPanel().getGradient().setVisible(false);
        this.rsiChart.getPanel().setColor(com.talverex.teechart.drawing.Color.TRANSPARENT);
        this.rsiChart.getPanel().getBevel().setOuter(BevelStyle.NONE);
        this.rsiChart.getLegend().setVisible(false);
        this.rsiChart.getHeader().setVisible(false);
        this.rsiChart.setEnabled(false);
        this.rsiChart.getZoom().setZoomStyle(Zoom.ZoomStyle.INCHART);
        this.rsiChart.getPanning().setAllow(ScrollMode.NONE);
        this.rsiChart.getPanning().setActive(false);
        this.rsiChart.getAxes().getLeft().getAxisPen().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.rsiChart.getAxes().getBottom().getAxisPen().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.macdChart.getPanel().setBorderRound(0);
        this.macdChart.getAspect().setView3D(false);
        this.macdChart.getPanel().setMarginBottom(8.0d);
        this.macdChart.getPanel().setMarginRight(5.0d);
        this.macdChart.getPanel().setMarginTop(7.0d);
        this.macdChart.getPanel().backImageClear();
        this.macdChart.getPanel().getGradient().setVisible(false);
        this.macdChart.getPanel().setColor(com.talverex.teechart.drawing.Color.TRANSPARENT);
        this.macdChart.getPanel().getBevel().setOuter(BevelStyle.NONE);
        this.macdChart.getLegend().setVisible(false);
        this.macdChart.getHeader().setVisible(false);
        this.macdChart.setEnabled(false);
        this.macdChart.getZoom().setZoomStyle(Zoom.ZoomStyle.INCHART);
        this.macdChart.getPanning().setAllow(ScrollMode.NONE);
        this.macdChart.getPanning().setActive(false);
        this.macdChart.getAxes().getLeft().getAxisPen().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.macdChart.getAxes().getBottom().getAxisPen().setColor(com.talverex.teechart.drawing.Color.WHITE);
        // The RSI threshold labels are created here and stay hidden until applyIndicatorVisibility
        // places them.
        this.overboughtLabel = new Annotation(this.rsiChart.getChart());
        this.oversoldLabel = new Annotation(this.rsiChart.getChart());
        this.chartOverlay = (RelativeLayout) findViewById(R.id.chartIndicatorLayout);
        // Every chart touch comes through this overlay to onTouch.
        this.chartOverlay.setOnTouchListener(this);
        this.emptyStateView = (ViewGroup) findViewById(R.id.noDataLayout);
        this.legendLayout = (LinearLayout) findViewById(R.id.sideMenuLayout);
        this.priceContainer = (RelativeLayout) findViewById(R.id.priceChartLayout);
        this.volumeContainer = (RelativeLayout) findViewById(R.id.volumeChartLayout);
        this.rsiContainer = (RelativeLayout) findViewById(R.id.rsiChartLayout);
        this.macdContainer = (RelativeLayout) findViewById(R.id.macdChartLayout);
        this.priceContainer.addView(this.priceChart);
        this.volumeContainer.addView(this.volumeChart);
        this.rsiContainer.addView(this.rsiChart);
        this.macdContainer.addView(this.macdChart);
        // Process-wide singletons are reset before this activity registers as the main activity
        // and the two dialogs are obtained again.
        HttpClientManager.resetInstance();
        Environment2.resetInstance();
        ConfirmDialog.clearInstance();
        MessageDialog.destroyInstance();
        AppContext.resetInstance();
        DBController.closeAll();
        AppContext.getInstance().setMainActivity(this);
        ConfirmDialog.getInstance();
        MessageDialog.getInstance();
        this.searchInput = (EditText) findViewById(R.id.searchInput);
        this.loadButton = (Button) findViewById(R.id.search);
        this.loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SLChartingViewController.this.loadChartData();
            }
        });
        // If a file named isollab exists in the private Org directory, that directory and the
        // files directory are both deleted before the databases are set up.
        if (new File(AppContext.getInstance().getContext().getDir("Org", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "isollab").exists()) {
            DBController.deleteRecursively(AppContext.getInstance().getContext().getDir("Org", Context.MODE_PRIVATE));
            DBController.deleteRecursively(AppContext.getInstance().getContext().getFilesDir());
        }
        // The first bundled database is copied from a raw resource into the cache and compared
        // with the copy in Org by DBController.isSameDbVersion. On a difference the old copy is
        // deleted and the new one copied across; the cache copy is deleted afterwards.
        File file = DBController.copyRawResourceToFile("sl_v2", new File(AppContext.getInstance().getContext().getCacheDir(), "sl_v2"));
        File dbToken = new File(AppContext.getInstance().getContext().getDir("Org", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "sl_v2");
        new StringBuilder().append(BaseCredentials.getInstance().getComSec()).append(AppCredentials.getInstance().getComSec()).append(BaseCredentials.getInstance().getComKey()).append(AppCredentials.getInstance().getComKey());
        Decryptor.getInstance();
        // Decryptor keys are set from the concatenated parts of both credential sets before the
        // version check, and set again before the copy.
        Decryptor.setKeys(BaseCredentials.getInstance().getComSec() + AppCredentials.getInstance().getComSec(), BaseCredentials.getInstance().getComKey() + AppCredentials.getInstance().getComKey());
        boolean isNewDb = !DBController.isSameDbVersion(file, dbToken);
        if (dbToken.exists() && isNewDb) {
            dbToken.delete();
        }
        if (file != null) {
            if (isNewDb) {
                String dbSourcePath = file.getAbsolutePath();
                new StringBuilder().append(BaseCredentials.getInstance().getComSec()).append(AppCredentials.getInstance().getComSec()).append(BaseCredentials.getInstance().getComKey()).append(AppCredentials.getInstance().getComKey());
                String dbTargetPath = dbToken.getAbsolutePath();
                Decryptor.getInstance();
                Decryptor.setKeys(BaseCredentials.getInstance().getComSec() + AppCredentials.getInstance().getComSec(), BaseCredentials.getInstance().getComKey() + AppCredentials.getInstance().getComKey());
                DBController.copyDbIfMissing(dbSourcePath, dbTargetPath);
            }
            file.delete();
        }
        // The second database goes through the same check and copy into Org, and is then copied
        // into the files directory when absent there.
        File tbcFile = DBController.copyRawResourceToFile("sl_tbc_v2", new File(AppContext.getInstance().getContext().getCacheDir(), "sl_tbc_v2"));
        File tbcToken = new File(AppContext.getInstance().getContext().getDir("Org", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "sl_tbc_v2");
        new StringBuilder().append(BaseCredentials.getInstance().getComSec()).append(AppCredentials.getInstance().getComSec()).append(BaseCredentials.getInstance().getComKey()).append(AppCredentials.getInstance().getComKey());
        Decryptor.getInstance();
        Decryptor.setKeys(BaseCredentials.getInstance().getComSec() + AppCredentials.getInstance().getComSec(), BaseCredentials.getInstance().getComKey() + AppCredentials.getInstance().getComKey());
        isNewDb = !DBController.isSameDbVersion(tbcFile, tbcToken);
        if (tbcToken.exists() && isNewDb) {
            tbcToken.delete();
        }
        if (tbcFile != null) {
            if (isNewDb) {
                String tbcSourcePath = tbcFile.getAbsolutePath();
                new StringBuilder().append(BaseCredentials.getInstance().getComSec()).append(AppCredentials.getInstance().getComSec()).append(BaseCredentials.getInstance().getComKey()).append(AppCredentials.getInstance().getComKey());
                String tbcTargetPath = AppContext.getInstance().getContext().getDir("Org", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "sl_tbc_v2";
                Decryptor.getInstance();
                Decryptor.setKeys(BaseCredentials.getInstance().getComSec() + AppCredentials.getInstance().getComSec(), BaseCredentials.getInstance().getComKey() + AppCredentials.getInstance().getComKey());
                DBController.copyDbIfMissing(tbcSourcePath, tbcTargetPath);
            }
            tbcFile.delete();
        }
        DBController.copyFileIfAbsent(AppContext.getInstance().getContext().getDir("Org", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "sl_tbc_v2", AppContext.getInstance().getContext().getFileStreamPath("sl_tbc_v2").getAbsolutePath());
        AppContext.getInstance().initialize();
        // The popover starts on the current period; periodPopover is still null on a fresh create,
        // so the period field is used.
        int index = this.periodIndex;
        if (this.periodPopover != null) {
            index = this.periodPopover.getSelectedIndex().intValue();
        }
        this.periodPopover = new SLPopoverView((ToggleButton) findViewById(R.id.periodButton), this.periodLabels, SLPopoverView.Placement.BELOW, index);
        // Choosing another period stores it and sends a message to a new Handler, which closes the
        // panel and reloads once the popup has been hidden. Choosing the same period only hides
        // the popup.
        this.periodPopover.setOnSelectListener(new SLPopoverView.OnPopoverSelectListener() {
            @Override
            public final void onSelect(int selectedIndex) {
                SLChartingViewController.this.periodPopover.hidePopup();
                if (selectedIndex != SLChartingViewController.this.periodIndex) {
                    SLChartingViewController.this.periodIndex = selectedIndex;
                    SLChartingViewController.this.periodChangeHandler = new Handler() {
                        @Override
                        public final void handleMessage(Message msg) {
                            if (SLChartingViewController.this.periodPanelOpen) {
                                AppContext.getInstance().getMainActivity().findViewById(R.id.periodPickerWrapper).setVisibility(View.GONE);
                                SLChartingViewController.this.periodPanelOpen = false;
                            }
                            SLChartingViewController.this.loadChartData();
                        }
                    };
                    SLChartingViewController.this.periodChangeHandler.sendEmptyMessage(0);
                }
            }
        });
        ((ImageButton) findViewById(R.id.sideMenuToggle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The side menu button works only once data is loaded. It rebuilds the legend,
                // hides the chart type picker and toggles the period panel, whose open state also
                // blocks chart touches.
                if (SLChartingViewController.this.dataRows != null && SLChartingViewController.this.dataRows.size() != 0) {
                    SLChartingViewController.this.rebuildIndicatorLegend();
                    SLChartingViewController.this.findViewById(R.id.chartTypePickerWrapper).setVisibility(View.GONE);
                    if (SLChartingViewController.this.periodPanelOpen) {
                        SLChartingViewController.this.findViewById(R.id.periodPickerWrapper).setVisibility(View.GONE);
                        SLChartingViewController.this.periodPanelOpen = false;
                        return;
                    }
                    SLChartingViewController.this.findViewById(R.id.periodPickerWrapper).setVisibility(View.VISIBLE);
                    SLChartingViewController.this.periodPanelOpen = true;
                }
            }
        });
        this.refreshButton = (ImageButton) findViewById(R.id.refreshButton);
        this.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Refresh closes the panel and reloads only when data is shown; auto refresh
                // clicks this same button.
                if (SLChartingViewController.this.periodPanelOpen) {
                    AppContext.getInstance().getMainActivity().findViewById(R.id.periodPickerWrapper).setVisibility(View.GONE);
                    SLChartingViewController.this.periodPanelOpen = false;
                }
                if (SLChartingViewController.this.dataRows != null && SLChartingViewController.this.dataRows.size() != 0) {
                    SLChartingViewController.this.loadChartData();
                }
            }
        });
        ((Button) findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Back finishes the activity, which runs onPause and saves the chart settings.
                SLChartingViewController.this.finish();
            }
        });
        this.clearButton = (Button) findViewById(R.id.clearIndicatorButton);
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Clear removes the crosshair, hiding any snapshots, then empties the indicator
                // list and reapplies the chart kind and visibility, which hides every overlay and
                // sub-chart.
                if (SLChartingViewController.this.crosshairActive && SLChartingViewController.this.priceChart.getBackground() != null) {
                    SLChartingViewController.this.priceChart.getBackground().setAlpha(0);
                    SLChartingViewController.this.volumeChart.getBackground().setAlpha(0);
                    if (SLChartingViewController.this.selectedIndicators.contains(Integer.valueOf(200))) {
                        SLChartingViewController.this.rsiChart.getBackground().setAlpha(0);
                    }
                    if (SLChartingViewController.this.selectedIndicators.contains(Integer.valueOf(201))) {
                        SLChartingViewController.this.macdChart.getBackground().setAlpha(0);
                    }
                }
                SLChartingViewController.this.setCrosshairEnabled(false);
                v.setVisibility(View.GONE);
                SLChartingViewController.this.selectedIndicators.clear();
                SLChartingViewController.this.applyChartKind(SLChartingViewController.this.chartKind);
                SLChartingViewController.this.applyIndicatorVisibility();
            }
        });
        ((Button) findViewById(R.id.addIndicatorButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Applying the indicator choice closes the panel, shows the clear button if any
                // indicator is chosen, and reloads so the new selection is computed and shown.
                MessageDialog.getInstance().show();
                AppContext.getInstance().getMainActivity().findViewById(R.id.periodPickerWrapper).setVisibility(View.GONE);
                SLChartingViewController.this.periodPanelOpen = false;
                if (SLChartingViewController.this.selectedIndicators.size() > 0) {
                    SLChartingViewController.this.clearButton.setVisibility(View.VISIBLE);
                }
                SLChartingViewController.this.loadChartData();
            }
        });
        ((TextView) findViewById(R.id.chartTypeToggle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Opens the chart type picker over the charts.
                SLChartingViewController.this.findViewById(R.id.chartTypePickerWrapper).setVisibility(View.VISIBLE);
                SLChartingViewController.this.findViewById(R.id.chartTypePickerWrapper).bringToFront();
            }
        });
        ((TextView) findViewById(R.id.indicatorToggle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Opens the add-indicator popup over the charts.
                SLChartingViewController.this.findViewById(R.id.addIndicatorLayout).setVisibility(View.VISIBLE);
                SLChartingViewController.this.findViewById(R.id.addIndicatorLayout).bringToFront();
            }
        });
        // Hides the view three parents up from the clicked view; it is shared by the popups'
        // close, cancel and background buttons.
        View.OnClickListener popupHideListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((RelativeLayout) view.getParent().getParent().getParent()).setVisibility(View.GONE);
            }
        };
        findViewById(R.id.popupCloseButton).setOnClickListener(popupHideListener);
        findViewById(R.id.addIndicateLayout).setOnClickListener(popupHideListener);
        View.OnClickListener chartTypeOptionClick = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The chart kind is taken from the option's resource name, read here before the
                // views change.
                String res = view.getResources().getResourceName(view.getId());
                ViewGroup layout = (ViewGroup) view.getParent().getParent();
                // Child 1 of each option row is its check mark; all of them are hidden and then
                // the clicked row's one shown.
                for (int i = 0; i < layout.getChildCount(); i++) {
                    ((ViewGroup) layout.getChildAt(i)).getChildAt(1).setVisibility(View.GONE);
                }
                ((ViewGroup) view.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
                // The chart kind is the last digit of the option's resource name.
                SLChartingViewController.this.chartKind = Integer.valueOf(res.substring(res.length() - 1)).intValue();
                SLChartingViewController.this.applyChartKind(SLChartingViewController.this.chartKind);
                ((TextView) SLChartingViewController.this.findViewById(SLChartingViewController.this.getResources().getIdentifier("selectedcharttype", "id", AppContext.getInstance().getMainActivity().getPackageName()))).setText(((TextView) view).getText());
                // Picking a kind closes the chart type picker and shows the period panel without
                // changing periodPanelOpen.
                SLChartingViewController.this.findViewById(R.id.chartTypePickerWrapper).setVisibility(View.GONE);
                SLChartingViewController.this.findViewById(R.id.periodPickerWrapper).setVisibility(View.VISIBLE);
            }
        };
        // The option ids end in 0, 1 and 2, giving chart kinds 0 to 2.
        findViewById(R.id.chartType0).setOnClickListener(chartTypeOptionClick);
        findViewById(R.id.chartType1).setOnClickListener(chartTypeOptionClick);
        findViewById(R.id.chartType2).setOnClickListener(chartTypeOptionClick);
        // Tapping an indicator chip removes the indicator whose id is the chip's tag, then updates
        // the charts and legend and retakes the snapshots.
        View.OnClickListener indicatorSelectListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The boxed Integer makes this remove(Object), which deletes the id itself, not
                // the entry at that position.
                SLChartingViewController.this.selectedIndicators.remove(Integer.valueOf(Integer.valueOf(view.getTag().toString()).intValue()));
                SLChartingViewController.this.applyIndicatorVisibility();
                SLChartingViewController.this.rebuildIndicatorLegend();
                SLChartingViewController.this.refreshChartBitmaps();
            }
        };
        ((Button) findViewById(R.id.legendIndicatorClearButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Unselects each chosen legend row. The id is removed first; performClick then
                // runs the row's listener, which finds its edit button visible, takes the unselect
                // branch and resets the icon. Header rows have no tag and are skipped.
                for (int i = 0; i < SLChartingViewController.this.legendLayout.getChildCount(); i++) {
                    View itemLayout = SLChartingViewController.this.legendLayout.getChildAt(i);
                    if (itemLayout.getTag() != null && SLChartingViewController.this.selectedIndicators.contains(Integer.valueOf(itemLayout.getTag().toString()))) {
                        SLChartingViewController.this.selectedIndicators.remove(Integer.valueOf(itemLayout.getTag().toString()));
                        itemLayout.performClick();
                    }
                }
            }
        });
        findViewById(R.id.cancelButton).setOnClickListener(popupHideListener);
        findViewById(R.id.addIndicatorButtonLayout).setOnClickListener(popupHideListener);
        // Colour lists for each chart element come from settings; each entry is hex digits without
        // the '#'.
        SettingsController.getInstance();
        this.bollingerColors = SettingsController.getChartColors("SLBollingerBand");
        SettingsController.getInstance();
        this.emaColors = SettingsController.getChartColors("SLExpoMovAvg");
        SettingsController.getInstance();
        this.smaColors = SettingsController.getChartColors("SLSimpleMovAvg");
        SettingsController.getInstance();
        this.rsiColors = SettingsController.getChartColors("SLRelativeStrIndex");
        SettingsController.getInstance();
        this.macdColors = SettingsController.getChartColors("SLMovingAvgConvDiverg");
        SettingsController.getInstance();
        this.scatterColors = SettingsController.getChartColors("SLMainStockScatter");
        SettingsController.getInstance();
        this.barColors = SettingsController.getChartColors("SLMainStockBar");
        SettingsController.getInstance();
        this.ohlcColors = SettingsController.getChartColors("SLMainStockOHLC");
        SettingsController.getInstance();
        this.wallColors = SettingsController.getChartColors("SLMainChartWall");
        // Back walls drop their gradient and take the first wall colour; a tap on the charts
        // restores this colour after crosshair mode.
        this.priceChart.getWalls().getBack().getGradient().setVisible(false);
        this.priceChart.getWalls().getBack().setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor(new StringBuilder().append("#").append(this.wallColors.get(0)).toString())));
        this.volumeChart.getWalls().getBack().getGradient().setVisible(false);
        this.volumeChart.getWalls().getBack().setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor(new StringBuilder().append("#").append(this.wallColors.get(0)).toString())));
        this.rsiChart.getWalls().getBack().getGradient().setVisible(false);
        this.rsiChart.getWalls().getBack().setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor(new StringBuilder().append("#").append(this.wallColors.get(0)).toString())));
        this.macdChart.getWalls().getBack().getGradient().setVisible(false);
        this.macdChart.getWalls().getBack().setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor(new StringBuilder().append("#").append(this.wallColors.get(0)).toString())));
        TextView bollingerText = (TextView) findViewById(R.id.bollingerIndicatorItem);
        bollingerText.setOnClickListener(indicatorSelectListener);
        // Chip text is HTML: the indicator name in its first colour followed by a grey X.
        bollingerText.setText(Html.fromHtml(new StringBuilder("<font color=\"#").append(this.bollingerColors.get(0)).append("\">Bollinger Band</font><font color=\"#C0C0C0\">X</font>&nbsp;&nbsp;&nbsp;").toString()));
        TextView emaText = (TextView) findViewById(R.id.exponentialIndicatorItem);
        emaText.setOnClickListener(indicatorSelectListener);
        emaText.setText(Html.fromHtml(new StringBuilder("<font color=\"#").append(this.emaColors.get(0)).append("\">SMA</font><font color=\"#C0C0C0\">X</font>&nbsp;&nbsp;&nbsp;").toString()));
        TextView smaText = (TextView) findViewById(R.id.simpleIndicatorItem);
        smaText.setOnClickListener(indicatorSelectListener);
        smaText.setText(Html.fromHtml(new StringBuilder("<font color=\"#").append(this.smaColors.get(0)).append("\">EMA</font><font color=\"#C0C0C0\">X</font>&nbsp;&nbsp;&nbsp;").toString()));
        TextView rsiText = (TextView) findViewById(R.id.rsiIndicatorItem);
        rsiText.setOnClickListener(indicatorSelectListener);
        rsiText.setText(Html.fromHtml(new StringBuilder("<font color=\"#").append(this.rsiColors.get(0)).append("\">RSI</font><font color=\"#C0C0C0\">X</font>&nbsp;&nbsp;").toString()));
        TextView macdText = (TextView) findViewById(R.id.macdIndicatorItem);
        macdText.setOnClickListener(indicatorSelectListener);
        // The MACD chip shows three names in the three MACD colours.
        macdText.setText(Html.fromHtml(new StringBuilder("<font color=\"#").append(this.macdColors.get(0)).append("\">MACD</font>&nbsp;&nbsp;<font color=\"#").append(this.macdColors.get(1)).append("\">    Signal</font>&nbsp;&nbsp;<font color=\"#").append(this.macdColors.get(2)).append("\">Difference</font><font color=\"#C0C0C0\">X</font>&nbsp;&nbsp;").toString()));
        try {
            // Series 0 to 3 of the price chart are the area, line, high-low and candle, each on
            // its chart from its creation. applyChartKind selects by these indices, so the order
            // of creation must stay the same.
            this.priceAreaSeries = Series.createNewSeries(this.priceChart.getChart(), Area.class, null);
            // The line, high-low and candle follow the area as indices 1 to 3.
            this.priceLineSeries = Series.createNewSeries(this.priceChart.getChart(), Line.class, null);
            this.highLowSeries = Series.createNewSeries(this.priceChart.getChart(), HighLow.class, null);
            ((HighLow) this.highLowSeries).getHighPen().setVisible(false);
            ((HighLow) this.highLowSeries).getLowPen().setVisible(false);
            this.candleSeries = Series.createNewSeries(this.priceChart.getChart(), Candle.class, null);
            // The Bollinger lines come next on the price chart, after the four price series.
            this.bollingerMidLine = new Line(this.priceChart.getChart());
            this.bollingerUpperLine = new Line(this.priceChart.getChart());
            this.bollingerLowerLine = new Line(this.priceChart.getChart());
            this.bollingerMidLine.setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor("#" + this.bollingerColors.get(0))));
            this.bollingerUpperLine.setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor("#" + this.bollingerColors.get(0))));
            this.bollingerLowerLine.setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor("#" + this.bollingerColors.get(0))));
            this.bollingerUpperLine.getLinePen().setWidth(2);
            this.bollingerLowerLine.getLinePen().setWidth(2);
            this.expoMovAvgSeries = Series.createNewSeries(this.priceChart.getChart(), Line.class, null);
            this.expoMovAvgSeries.setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor("#" + this.emaColors.get(0))));
            this.simpleMovAvgSeries = Series.createNewSeries(this.priceChart.getChart(), Line.class, null);
            this.simpleMovAvgSeries.setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor("#" + this.smaColors.get(0))));
            this.volumeBarSeries = Series.createNewSeries(this.volumeChart.getChart(), Bar.class, null);
            this.rsiSeries = Series.createNewSeries(this.rsiChart.getChart(), Line.class, null);
            this.macdLineSeries = Series.createNewSeries(this.macdChart.getChart(), Line.class, null);
            this.macdSignalSeries = Series.createNewSeries(this.macdChart.getChart(), Line.class, null);
            this.macdHistSeries = Series.createNewSeries(this.macdChart.getChart(), Bar.class, null);
            this.priceChart.addSeries(this.priceAreaSeries);
            this.priceChart.addSeries(this.priceLineSeries);
            this.priceChart.addSeries(this.highLowSeries);
            this.priceChart.addSeries(this.candleSeries);
            this.priceChart.addSeries(this.bollingerMidLine);
            this.priceChart.addSeries(this.bollingerUpperLine);
            this.priceChart.addSeries(this.bollingerLowerLine);
            this.priceChart.addSeries(this.simpleMovAvgSeries);
            this.priceChart.addSeries(this.expoMovAvgSeries);
            // Overlays start hidden; applyIndicatorVisibility shows the chosen ones after each
            // load.
            this.bollingerMidLine.setVisible(false);
            this.bollingerUpperLine.setVisible(false);
            this.bollingerLowerLine.setVisible(false);
            this.simpleMovAvgSeries.setVisible(false);
            this.expoMovAvgSeries.setVisible(false);
            this.volumeChart.addSeries(this.volumeBarSeries);
            this.rsiChart.addSeries(this.rsiSeries);
            this.macdChart.addSeries(this.macdLineSeries);
            this.macdChart.addSeries(this.macdSignalSeries);
            this.macdChart.addSeries(this.macdHistSeries);
        } catch (InstantiationException e) {
            // A failed reflective creation is printed and onCreate goes on, with the series that
            // were not created left null.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Crosshair value labels use white 22 pt text on black and are positioned by hand.
        this.priceLabel = new Annotation(this.priceChart.getChart());
        this.priceLabel.getShape().setCustomPosition(true);
        this.priceLabel.getShape().getFont().setSize(22);
        this.priceLabel.getShape().getFont().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.priceLabel.getShape().getBrush().setColor(com.talverex.teechart.drawing.Color.BLACK);
        this.timeLabel = new Annotation(this.priceChart.getChart());
        this.timeLabel.getShape().setCustomPosition(true);
        this.timeLabel.getShape().getFont().setSize(22);
        this.timeLabel.getShape().getFont().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.timeLabel.getShape().getBrush().setColor(com.talverex.teechart.drawing.Color.BLACK);
        this.volumeLabel = new Annotation(this.volumeChart.getChart());
        this.volumeLabel.getShape().setCustomPosition(true);
        this.volumeLabel.getShape().getFont().setSize(22);
        this.volumeLabel.getShape().getFont().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.volumeLabel.getShape().getBrush().setColor(com.talverex.teechart.drawing.Color.BLACK);
        this.rsiLabel = new Annotation(this.rsiChart.getChart());
        this.rsiLabel.getShape().setCustomPosition(true);
        this.rsiLabel.getShape().getFont().setSize(22);
        this.rsiLabel.getShape().getFont().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.rsiLabel.getShape().getBrush().setColor(com.talverex.teechart.drawing.Color.BLACK);
        this.macdLabel = new Annotation(this.macdChart.getChart());
        this.macdLabel.getShape().setCustomPosition(true);
        this.macdLabel.getShape().getFont().setSize(22);
        this.macdLabel.getShape().getFont().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.macdLabel.getShape().getBrush().setColor(com.talverex.teechart.drawing.Color.BLACK);
        // Each pointer series holds one point at (0,0), which updateCrosshairAt moves.
        this.pricePointer = new Points(this.priceChart.getChart());
        this.pricePointer.add(0.0d, 0.0d);
        this.pricePointer.getPointer().setStyle(PointerStyle.CIRCLE);
        this.pricePointer.getPointer().getBrush().setColor(com.talverex.teechart.drawing.Color.RED);
        this.pricePointer.getPointer().setHorizSize(5);
        this.pricePointer.getPointer().setVertSize(5);
        this.priceChart.addSeries(this.pricePointer);
        this.volumePointer = new Points(this.volumeChart.getChart());
        this.volumePointer.add(0.0d, 0.0d);
        this.volumePointer.getPointer().setStyle(PointerStyle.RECTANGLE);
        this.volumePointer.getPointer().getBrush().setColor(com.talverex.teechart.drawing.Color.RED);
        this.volumePointer.getPointer().setHorizSize(5);
        this.volumePointer.getPointer().setVertSize(5);
        this.volumeChart.addSeries(this.volumePointer);
        this.rsiPointer = new Points(this.rsiChart.getChart());
        this.rsiPointer.add(0.0d, 0.0d);
        this.rsiPointer.getPointer().setStyle(PointerStyle.RECTANGLE);
        this.rsiPointer.getPointer().getBrush().setColor(com.talverex.teechart.drawing.Color.RED);
        this.rsiPointer.getPointer().setHorizSize(5);
        this.rsiPointer.getPointer().setVertSize(5);
        this.rsiChart.addSeries(this.rsiPointer);
        this.macdPointer = new Points(this.macdChart.getChart());
        this.macdPointer.add(0.0d, 0.0d);
        this.macdPointer.getPointer().setStyle(PointerStyle.RECTANGLE);
        this.macdPointer.getPointer().getBrush().setColor(com.talverex.teechart.drawing.Color.RED);
        this.macdPointer.getPointer().setHorizSize(5);
        this.macdPointer.getPointer().setVertSize(5);
        this.macdChart.addSeries(this.macdPointer);
        this.crosshairPriceLine = new Line(this.priceChart.getChart());
        this.crosshairPriceLine.getLinePen().setWidth(1);
        this.crosshairPriceLine.getBrush().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.priceChart.addSeries(this.crosshairPriceLine);
        this.crosshairTimeLine = new Line(this.priceChart.getChart());
        this.crosshairTimeLine.getLinePen().setWidth(1);
        this.crosshairTimeLine.getBrush().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.priceChart.addSeries(this.crosshairTimeLine);
        this.volumeCrosshairPriceLine = new Line(this.volumeChart.getChart());
        this.volumeCrosshairPriceLine.getLinePen().setWidth(1);
        this.volumeCrosshairPriceLine.getBrush().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.volumeChart.addSeries(this.volumeCrosshairPriceLine);
        this.volumeCrosshairTimeLine = new Line(this.volumeChart.getChart());
        this.volumeCrosshairTimeLine.getLinePen().setWidth(1);
        this.volumeCrosshairTimeLine.getBrush().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.volumeChart.addSeries(this.volumeCrosshairTimeLine);
        this.rsiCrosshairPriceLine = new Line(this.rsiChart.getChart());
        this.rsiCrosshairPriceLine.getLinePen().setWidth(1);
        this.rsiCrosshairPriceLine.getBrush().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.rsiChart.addSeries(this.rsiCrosshairPriceLine);
        this.rsiCrosshairTimeLine = new Line(this.rsiChart.getChart());
        this.rsiCrosshairTimeLine.getLinePen().setWidth(1);
        this.rsiCrosshairTimeLine.getBrush().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.rsiChart.addSeries(this.rsiCrosshairTimeLine);
        this.macdCrosshairPriceLine = new Line(this.macdChart.getChart());
        this.macdCrosshairPriceLine.getLinePen().setWidth(1);
        this.macdCrosshairPriceLine.getBrush().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.macdChart.addSeries(this.macdCrosshairPriceLine);
        this.macdCrosshairTimeLine = new Line(this.macdChart.getChart());
        this.macdCrosshairTimeLine.getLinePen().setWidth(1);
        this.macdCrosshairTimeLine.getBrush().setColor(com.talverex.teechart.drawing.Color.WHITE);
        this.macdChart.addSeries(this.macdCrosshairTimeLine);
        // Threshold label and line colours are fixed here, not taken from settings.
        this.overboughtLabel.setText("Overbought (RSI:70)");
        this.overboughtLabel.getShape().getFont().setSize(22);
        this.overboughtLabel.getShape().getFont().setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor("#409708")));
        this.overboughtLabel.getShape().setCustomPosition(true);
        this.overboughtLabel.getShape().setTransparent(true);
        this.oversoldLabel.setText("Oversold (RSI:30)");
        this.oversoldLabel.getShape().getFont().setSize(22);
        this.oversoldLabel.getShape().getFont().setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor("#BC0C00")));
        this.oversoldLabel.getShape().setCustomPosition(true);
        this.oversoldLabel.getShape().setTransparent(true);
        this.overboughtLabel.setActive(false);
        this.oversoldLabel.setActive(false);
        this.overboughtLine = new Line(this.rsiChart.getChart());
        this.overboughtLine.getLinePen().setWidth(1);
        this.overboughtLine.setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor("#409708")));
        this.oversoldLine = new Line(this.rsiChart.getChart());
        this.oversoldLine.getLinePen().setWidth(1);
        this.oversoldLine.setColor(com.talverex.teechart.drawing.Color.fromArgb(Color.parseColor("#BC0C00")));
        // Crosshair labels start empty at the origin; they, the crosshair lines and the pointers
        // start hidden until setCrosshairEnabled shows them.
        this.priceLabel.setText("");
        this.priceLabel.setTop(0);
        this.priceLabel.setLeft(0);
        this.timeLabel.setText("");
        this.timeLabel.setLeft(0);
        this.volumeLabel.setText("");
        this.volumeLabel.setTop(0);
        this.volumeLabel.setLeft(0);
        this.rsiLabel.setText("");
        this.rsiLabel.setTop(0);
        this.rsiLabel.setLeft(0);
        this.macdLabel.setText("");
        this.macdLabel.setTop(0);
        this.macdLabel.setLeft(0);
        this.crosshairPriceLine.setVisible(false);
        this.crosshairTimeLine.setVisible(false);
        this.volumeCrosshairPriceLine.setVisible(false);
        this.volumeCrosshairTimeLine.setVisible(false);
        this.rsiCrosshairPriceLine.setVisible(false);
        this.rsiCrosshairTimeLine.setVisible(false);
        this.macdCrosshairPriceLine.setVisible(false);
        this.macdCrosshairTimeLine.setVisible(false);
        this.priceLabel.setActive(false);
        this.timeLabel.setActive(false);
        this.volumeLabel.setActive(false);
        this.rsiLabel.setActive(false);
        this.macdLabel.setActive(false);
        this.pricePointer.setVisible(false);
        this.volumePointer.setVisible(false);
        this.rsiPointer.setVisible(false);
        this.macdPointer.setVisible(false);
        // Builds the legend and seeds indicatorParams before the first load reads them.
        rebuildIndicatorLegend();
        // The chart type picker's check mark and label are restored by clicking the saved option;
        // the period panel that the click opens is hidden again.
        if (savedChartKind != -10) {
            if (savedChartKind == 0) {
                findViewById(R.id.chartType0).performClick();
            } else if (savedChartKind == 1) {
                findViewById(R.id.chartType1).performClick();
            } else if (savedChartKind == 2) {
                findViewById(R.id.chartType2).performClick();
            }
            findViewById(R.id.periodPickerWrapper).setVisibility(View.GONE);
        }
        loadChartData();
        if (this.selectedIndicators != null && this.selectedIndicators.size() > 0) {
            this.clearButton.setVisibility(View.VISIBLE);
        }
        if (this.stockRequest == null) {
            this.stockRequest = new StockQuote();
        } else {
            this.stockRequest = new StockQuote(this.stockRequest);
        }
        // Any earlier timer is cancelled, and auto refresh starts only for a nonzero interval
        // stored for this package.
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }
        if (this.refreshIntervals.containsKey(getApplication().getPackageName())) {
            int interval = this.refreshIntervals.get(getApplication().getPackageName()).intValue();
            if (interval != 0) {
                startAutoRefresh(interval);
            }
        }
    }

    /**
     * Rebuilds the side legend from the chartData sections: a header for each non-empty section
     * and a row per indicator tagged with id section*100 + position, so section 2 position 1 gives
     * 201. View changes are posted to the UI handler in order, so the clear runs before the adds.
     * indicatorParams, by contrast, is filled at once.
     */
    final void rebuildIndicatorLegend() {
        MessageDialog.getInstance().show();
        this.chartData.loadSections();
        AppContext.getHandlerUI().post(new Runnable() {
            @Override
            public final void run() {
                SLChartingViewController.this.legendLayout.removeAllViews();
            }
        });
        LayoutInflater inflater = (LayoutInflater) AppContext.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < this.chartData.sectionCount; i++) {
            int sectionSize = this.chartData.sectionSizes.get(i).intValue();
            String sectionName = this.chartData.sectionNames.get(i);
            if (sectionSize > 0) {
                final RelativeLayout sectionLt = (RelativeLayout) inflater.inflate(R.layout.item_main_header_menu, this.inflateParent, false);
                ((TextView) sectionLt.findViewById(R.id.sectionText)).setText(sectionName);
                AppContext.getHandlerUI().post(new Runnable() {
                    @Override
                    public final void run() {
                        SLChartingViewController.this.legendLayout.addView(sectionLt);
                    }
                });
            }
            for (int j = 0; j < sectionSize; j++) {
                final RelativeLayout legendItemLayout = (RelativeLayout) inflater.inflate(R.layout.item_main_item_menu, this.inflateParent, false);
                final ImageView imageView = (ImageView) legendItemLayout.findViewById(R.id.menuItemImage);
                final ImageButton imageButton = (ImageButton) legendItemLayout.findViewById(R.id.deltaBut);
                // The row id is its section index times 100 plus its position in the section.
                int selectedIndid = (i * 100) + j;
                legendItemLayout.setTag(Integer.valueOf(selectedIndid));
                // The legend's clear button appears when any indicator is chosen.
                if (this.selectedIndicators.size() > 0 && AppContext.getInstance().getMainActivity().findViewById(R.id.legendIndicatorClearButton) != null) {
                    AppContext.getInstance().getMainActivity().findViewById(R.id.legendIndicatorClearButton).setVisibility(View.VISIBLE);
                }
                // Chosen rows show the selected icon and their edit button.
                if (this.selectedIndicators.contains(Integer.valueOf(selectedIndid))) {
                    imageView.setImageResource(R.drawable.slx);
                    imageButton.setVisibility(View.VISIBLE);
                }
                // Rows with a catalogue entry get its title and a parameter summary.
                if (this.chartData.indicatorMap.indexOfKey(selectedIndid) >= 0) {
                    Map indicator = (Map) this.chartData.indicatorMap.get(selectedIndid);
                    ((TextView) legendItemLayout.findViewById(R.id.menuItemText)).setText(indicator.get("title").toString());
                    List<String> paraList = new ArrayList<>();
                    String paraText = "(";
                    // Each of parameters 1 to 3 with a nonzero max is listed. On the first build,
                    // the current defaults are shown and stored as the id's list; later builds
                    // show the stored values. Stored 20 and 2 give the text (20,2), and an
                    // indicator with no parameters gets empty text.
                    for (int k = 1; k <= 3; k++) {
                        if (Integer.valueOf(indicator.get(String.valueOf(k) + " max").toString()).intValue() != 0) {
                            if (this.indicatorParams.indexOfKey(selectedIndid) < 0) {
                                paraText = paraText + indicator.get(String.valueOf(k) + " current").toString() + ",";
                                paraList.add(indicator.get(String.valueOf(k) + " current").toString());
                            } else {
                                paraText = paraText + this.indicatorParams.get(selectedIndid).get(k - 1) + ",";
                            }
                        }
                    }
                    if (this.indicatorParams.indexOfKey(selectedIndid) < 0) {
                        this.indicatorParams.put(selectedIndid, paraList);
                    }
                    String paraValue = paraText.length() == 1 ? "" : paraText.substring(0, paraText.length() - 1) + ")";
                    ((TextView) legendItemLayout.findViewById(R.id.menuItemValue)).setText(paraValue);
                }
                // Toggles the row. A GONE edit button means unselected, so the click selects the
                // row and adds its id; for id 200 it also shows the RSI container and posts the
                // threshold label placement. Otherwise the click deselects the row and removes the
                // id. Overlays follow at the next applyIndicatorVisibility, which loadChartData
                // runs.
                legendItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (imageButton.getVisibility() == View.GONE) {
                            imageView.setImageResource(R.drawable.slx);
                            imageButton.setVisibility(View.VISIBLE);
                            SLChartingViewController.this.selectedIndicators.add(Integer.valueOf(view.getTag().toString()));
                            if (view.getTag().toString().equals("200")) {
                                new Handler().post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        SLChartingViewController.this.rsiContainer.setVisibility(View.VISIBLE);
                                        AppContext.getInstance().getMainActivity().findViewById(R.id.rsiIndicatorItem).setVisibility(View.VISIBLE);
                                        AppContext.getInstance().getMainActivity().findViewById(R.id.rsiIndicatorItem).bringToFront();
                                        SLChartingViewController.this.overboughtLabel.setActive(true);
                                        SLChartingViewController.this.oversoldLabel.setActive(true);
                                        if (SLChartingViewController.this.overboughtLabel.getWidth() == 0) {
                                            SLChartingViewController.this.overboughtLabel.setLeft(10000);
                                            SLChartingViewController.this.oversoldLabel.setLeft(10000);
                                            return;
                                        }
                                        SLChartingViewController.this.overboughtLabel.setLeft(SLChartingViewController.this.rsiChart.getAxes().getBottom().calcXPosValue(SLChartingViewController.this.rsiChart.getAxes().getBottom().getMaximum()) - SLChartingViewController.this.overboughtLabel.getWidth());
                                        SLChartingViewController.this.overboughtLabel.setTop(SLChartingViewController.this.rsiChart.getAxes().getLeft().calcYPosValue(70.0d) - SLChartingViewController.this.overboughtLabel.getHeight());
                                        SLChartingViewController.this.oversoldLabel.setLeft(SLChartingViewController.this.rsiChart.getAxes().getBottom().calcXPosValue(SLChartingViewController.this.rsiChart.getAxes().getBottom().getMaximum()) - SLChartingViewController.this.oversoldLabel.getWidth());
                                        SLChartingViewController.this.oversoldLabel.setTop(SLChartingViewController.this.rsiChart.getAxes().getLeft().calcYPosValue(30.0d));
                                        SLChartingViewController.this.overboughtLabel.setActive(true);
                                        SLChartingViewController.this.oversoldLabel.setActive(true);
                                    }
                                });
                            }
                        } else {
                            imageView.setImageResource(R.drawable.slko);
                            imageButton.setVisibility(View.GONE);
                            // The boxed Integer makes this remove(Object), deleting the id rather
                            // than the entry at that position.
                            SLChartingViewController.this.selectedIndicators.remove(Integer.valueOf(view.getTag().toString()));
                        }
                        if (SLChartingViewController.this.selectedIndicators.size() > 0) {
                            AppContext.getInstance().getMainActivity().findViewById(R.id.legendIndicatorClearButton).setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The edit button opens the parameter editor for this row's id.
                imageButton.setOnClickListener(new IndicatorArrangeListener());
                AppContext.getHandlerUI().post(new Runnable() {
                    @Override
                    public final void run() {
                        SLChartingViewController.this.legendLayout.addView(legendItemLayout);
                    }
                });
            }
        }
        MessageDialog.getInstance().dismiss();
    }

    /**
     * Stores the flag and, when rows are loaded, shows or hides every crosshair line, label and
     * pointer on all four charts. Without rows, only the flag changes.
     */
    private void setCrosshairEnabled(boolean enabled) {
        this.crosshairActive = enabled;
        if (this.dataRows != null && this.dataRows.size() != 0) {
            this.crosshairPriceLine.setVisible(enabled);
            this.crosshairTimeLine.setVisible(enabled);
            this.volumeCrosshairPriceLine.setVisible(enabled);
            this.volumeCrosshairTimeLine.setVisible(enabled);
            this.rsiCrosshairPriceLine.setVisible(enabled);
            this.rsiCrosshairTimeLine.setVisible(enabled);
            this.macdCrosshairPriceLine.setVisible(enabled);
            this.macdCrosshairTimeLine.setVisible(enabled);
            this.priceLabel.setActive(enabled);
            this.timeLabel.setActive(enabled);
            this.volumeLabel.setActive(enabled);
            this.rsiLabel.setActive(enabled);
            this.macdLabel.setActive(enabled);
            this.pricePointer.setVisible(enabled);
            this.volumePointer.setVisible(enabled);
            this.rsiPointer.setVisible(enabled);
            this.macdPointer.setVisible(enabled);
        }
    }

    /**
     * Plus button of the parameter editor. Its tag is the zero-based parameter index, and the
     * value grows by one up to that parameter's max, so 20 with max 20 stays 20. The list is
     * changed in place, so the value stays even if the editor is cancelled and is used at the next
     * load.
     */
    final class ParamIncreaseListener implements View.OnClickListener {
        private final Map indicator;
        private final int indicatorType;
        private final TextView valueText;

        ParamIncreaseListener(int indicatorType, Map indicator, TextView valueText) {
            this.indicatorType = indicatorType;
            this.indicator = indicator;
            this.valueText = valueText;
        }

        @Override
        public final void onClick(View v) {
            // Values are stored as strings and parsed as ints for the comparison.
            int i = Integer.valueOf(v.getTag().toString()).intValue();
            List<String> params = SLChartingViewController.this.indicatorParams.get(this.indicatorType);
            int cur = Integer.valueOf(params.get(i)).intValue();
            if (cur < Integer.valueOf(this.indicator.get(String.valueOf(i + 1) + " max").toString()).intValue()) {
                cur++;
            }
            params.set(i, cur + "");
            this.valueText.setText(cur + "");
            SLChartingViewController.this.indicatorParams.put(this.indicatorType, params);
        }
    }

    /**
     * Minus button of the parameter editor. The value drops by one down to the min from the
     * indicator's catalogue entry, which is looked up again from chartData for each click.
     */
    final class ParamDecreaseListener implements View.OnClickListener {
        private final int indicatorType;
        private final TextView valueText;

        ParamDecreaseListener(int indicatorType, TextView valueText) {
            this.indicatorType = indicatorType;
            this.valueText = valueText;
        }

        @Override
        public final void onClick(View v) {
            int i = Integer.valueOf(v.getTag().toString()).intValue();
            List<String> params = SLChartingViewController.this.indicatorParams.get(this.indicatorType);
            int cur = Integer.valueOf(params.get(i)).intValue();
            Map indicator = (Map) SLChartingViewController.this.chartData.indicatorMap.get(this.indicatorType);
            if (cur > Integer.valueOf(indicator.get(String.valueOf(i + 1) + " min").toString()).intValue()) {
                cur--;
            }
            params.set(i, cur + "");
            this.valueText.setText(cur + "");
            SLChartingViewController.this.indicatorParams.put(this.indicatorType, params);
        }
    }

    /**
     * OK closes the editor and reloads, so the edited parameters reach the indicator calculations.
     */
    final class ArrangeOkListener implements View.OnClickListener {
        ArrangeOkListener() {
        }

        @Override
        public final void onClick(View v) {
            MessageDialog.getInstance().show();
            AppContext.getInstance().getMainActivity().findViewById(R.id.arrangeView).setVisibility(View.GONE);
            SLChartingViewController.this.loadChartData();
        }
    }

    /**
     * Shows the indicator's parameters in the rows of the open parameter editor; row 0 is the
     * header.
     */
    final void refreshNSpin(int indicatorType) {
        // Rows start at 1 after the header, and the loop stops at the shorter of the rows and the
        // values.
        LinearLayout paraLayout = (LinearLayout) findViewById(R.id.paraListLayout);
        List<String> params = this.indicatorParams.get(indicatorType);
        for (int i = 1; i < paraLayout.getChildCount() && i <= params.size(); i++) {
            ((TextView) paraLayout.getChildAt(i).findViewById(R.id.valueText)).setText(params.get(i - 1));
        }
    }

    /**
     * Cancel only hides the editor; values changed with the plus and minus buttons are already
     * stored.
     */
    final class ArrangeCancelListener implements View.OnClickListener {
        ArrangeCancelListener() {
        }

        @Override
        public final void onClick(View v) {
            AppContext.getInstance().getMainActivity().findViewById(R.id.arrangeView).setVisibility(View.GONE);
        }
    }

    /**
     * Chained timer: each one runs for reTime + 100 ms with ticks ignored, then clicks the refresh
     * button and starts the next. With reTime 5000 a refresh fires every 5.1 s. onPause cancels
     * the current timer, which ends the chain, and a null refreshButton also stops it.
     */
    public final void startAutoRefresh(final int reTime) {
        this.refreshTimer = new CountDownTimer((long) (reTime + 100), 1000L) {
            @Override
            public final void onTick(long millisUntilFinished) {
            }

            @Override
            public final void onFinish() {
                if (SLChartingViewController.this.refreshButton != null) {
                    SLChartingViewController.this.refreshButton.callOnClick();
                    SLChartingViewController.this.startAutoRefresh(reTime);
                }
            }
        }.start();
    }
}

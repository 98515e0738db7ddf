/*
 * Stacks a quote header, a period tab row whose content area switches between the intraday view
 * and the K-line view, and an indicator tab row that is shown only with the K-line. Selecting a
 * tab records selectedTab and swaps the shown view; once a stock is set, it also sends a request
 * built from the stock's code info. One main-thread handler sends reply packets to onAnswer by
 * function id and everything else to the header as cursor data. Call setProduct and setExchange
 * before setStockData, because the intraday view reads them there.
 */
package hk.com.lanberel.ui.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.net.QuoteClient;
import com.wellebex.net.message.MessagePacket;

import hk.com.lanberel.net.KlineIndicators;
import hk.com.lanberel.net.TimeShareData;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.MessageHandler;
import hk.com.lanberel.xml.model.LanberelStock;

/**
 * Full-screen chart of one stock: the quote header, a tab row for the intraday line and the K-line
 * periods, and under the K-line a tab row for its indicator panel. The lines come from the quote
 * server (function 769 for the intraday line, 1026 for the K-line).
 */
public class WinnerLandScapeView extends LinearLayout {

	/**
	 * Tab i+2 of periodTabs maps to index i here and in PERIOD_CODES, because setupViews puts the
	 * intraday label in front as tab 1.
	 */
	private static final int[] PERIOD_LABELS = {R.string.klinePeriodDay, R.string.klinePeriodWeek,
			R.string.klinePeriodMonth, R.string.klinePeriod1Min, R.string.klinePeriod5Min,
			R.string.klinePeriod15Min, R.string.klinePeriod30Min, R.string.klinePeriod60Min};
	// the period codes KLineView.selectPeriod gives the labels above
	private static final short[] PERIOD_CODES = {16, 128, 144, 192, 48, 64, 80, 96};
	// the indicator panels in KLineView's order
	private static final String[] INDICATORS = {"MACD", "RSI", "WR", "KDJ", "PSY", "BIAS", "BOLL",
			"DMA", "ASI", "VR", "OBV", "DMI", "VOL", "CCI"};
	/**
	 * Number of bars asked for in each K-line request through setReqDay.
	 */
	private static final short KLINE_BARS = 100;

	private QuoteObjectStockView quoteView;
	private MyTabView periodTabs;
	private MyTabView indicatorTabs;
	private FenshiView fenshiView;
	private KLineView klineView;
	private String exchange;
	private String product;
	private LanberelStock stock;
	private TimeShareData timeShareData;
	private KlineIndicators klineData;
	/** 1 is the intraday line, 2 and up the K-line periods (MyTabView's 1-based tab index). */
	private int selectedTab = 1;

	/**
	 * MessageHandler binds to the main looper, so replies and cursor reports both arrive on the UI
	 * thread, where the views may be changed.
	 */
	private final MessageHandler handler = new MessageHandler() {
		@Override
		public void handleResult(Message msg) {
			// Checking the message type lets one handler serve both QuoteClient replies and the
			// chart views' cursor reports.
			if (msg.obj instanceof MessagePacket) {
				onAnswer((MessagePacket) msg.obj);
			} else {
				// the intraday and K-line cursors report the touched point
				quoteView.setPressData(msg);
			}
		}
	};

	public WinnerLandScapeView(Context context) {
		super(context);
		setupViews();
	}

	public WinnerLandScapeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	private void setupViews() {
		setOrientation(VERTICAL);
		Context context = getContext();
		quoteView = new QuoteObjectStockView(context);
		addView(quoteView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		fenshiView = new FenshiView(context);
		fenshiView.setLand(true);
		// Only the intraday view gets the handler here; the K-line view gets it in onAnswer
		// through setDataAndHandler, so it can report touches only after its first reply.
		fenshiView.setMsgHandler(handler);
		fenshiView.setQuoteObjectStockView(quoteView);
		klineView = new KLineView(context);
		klineView.setLand(true);
		klineView.setQuoteObjectStockView(quoteView);

		periodTabs = new MyTabView(context, null);
		String[] labels = new String[PERIOD_LABELS.length + 1];
		labels[0] = context.getString(R.string.time_tab);
		for (int i = 0; i < PERIOD_LABELS.length; i++) {
			labels[i + 1] = context.getString(PERIOD_LABELS[i]);
		}
		periodTabs.addTabs(labels, MyTabView.TabMode.ACTIVE, 0);
		periodTabs.fillContentHeight();
		// The intraday view is shown first, which matches the starting selectedTab of 1.
		periodTabs.setShowView(fenshiView);
		periodTabs.setOnTabSelectedListener(new MyTabView.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int index) {
				selectTab(index);
			}
		});
		fenshiView.setTabView(periodTabs);
		klineView.setTabView(periodTabs);
		// A height of 0 with weight 1 lets the tab row and its content take all the height left
		// over by the header and the indicator row.
		addView(periodTabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		indicatorTabs = new MyTabView(context, null);
		indicatorTabs.addTabs(INDICATORS, MyTabView.TabMode.ACTIVE, 0);
		indicatorTabs.setOnTabSelectedListener(new MyTabView.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int index) {
				// index - 1 turns MyTabView's 1-based tab index into the 0-based position in
				// INDICATORS.
				klineView.setZhiBiaoType(index - 1);
				klineView.invalidate();
			}
		});
		// Hidden at the start, because the intraday tab is selected first.
		indicatorTabs.setVisibility(GONE);
		addView(indicatorTabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	/**
	 * Shows the stock and requests the line of the selected tab; dataReady 0 only shows the
	 * header.
	 */
	public void setStockData(LanberelStock stock, int dataReady) {
		this.stock = stock;
		quoteView.setCodeInfo(stock);
		// product and exchange are read here, so they stay null unless their setters ran earlier.
		fenshiView.setProductInfo(product, exchange, stock.getStockName());
		fenshiView.setStock(stock);
		klineView.setStock(stock);
		// With dataReady 0 no request is sent now, but a later tab selection still sends one,
		// because stock is set from this point on.
		if (dataReady != 0) {
			requestData();
		}
	}

	private void selectTab(int index) {
		selectedTab = index;
		if (index <= 1) {
			periodTabs.setShowView(fenshiView);
			indicatorTabs.setVisibility(GONE);
		} else {
			// Tab 2 uses index 0, the day label; tab 3 uses index 1, the week label.
			klineView.selectPeriod(PERIOD_LABELS[index - 2]);
			periodTabs.setShowView(klineView);
			indicatorTabs.setVisibility(VISIBLE);
		}
		// Before setStockData there is no code info to request, so tab changes only switch views.
		if (stock != null) {
			requestData();
		}
	}

	private void requestData() {
		if (selectedTab <= 1) {
			// Each request gets a new object kept in the field, and onAnswer fills whatever object
			// the field holds when the reply arrives.
			timeShareData = new TimeShareData();
			timeShareData.setReqCodeInfo(stock.getCodeInfo());
			timeShareData.loadCodeInfo(stock.getCodeInfo());
			QuoteClient.send(timeShareData, handler);
		} else {
			klineData = new KlineIndicators();
			klineData.setReqCodeInfo(stock.getCodeInfo());
			// selectedTab 2 sends PERIOD_CODES[0], which is 16; selectedTab 9 sends
			// PERIOD_CODES[7], which is 96.
			klineData.setReqPeriod(PERIOD_CODES[selectedTab - 2]);
			klineData.setReqDay(KLINE_BARS);
			QuoteClient.send(klineData, handler);
		}
	}

	private void onAnswer(MessagePacket answer) {
		// A reply with error "-1" is dropped, and the chart keeps its previous data.
		if ("-1".equals(answer.getErrorNo())) {
			return;
		}
		// Replies are matched by function id, not by the current tab, so a late reply still fills
		// its hidden view; the null checks skip a kind that was never requested.
		if (answer.getFunctionId() == 769 && timeShareData != null) {
			timeShareData.setRawContent(answer.getMessageBody());
			fenshiView.setData(timeShareData, stock.getCodeInfo());
			fenshiView.postInvalidate();
		} else if (answer.getFunctionId() == 1026 && klineData != null) {
			klineData.setRawContent(answer.getMessageBody());
			klineView.setDataAndHandler(klineData, handler);
			klineView.invalidateOnUi();
		}
	}
}

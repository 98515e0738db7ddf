/*
 * Shows one security's name, code, price and percentage change, plus a day-data panel and a fenshi
 * panel that take the place of a placeholder. setCodeInfo must be called first: it stores the
 * security and sends a StockListPacket request, and the handler's reply fills in the name and
 * reference price and sets dataReceived. After that, setAutoPushData updates the price from pushed
 * MultiCodeTrend data while autoPushEnabled is true. setPressData switches panels by message code
 * and turns pushes off while the fenshi panel is shown. Every price and change update goes through
 * showQuote, which posts its work to the handler.
 */
package hk.com.lanberel.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.app.screen.CommonUtils;
import com.wellebex.quote.OptionInfo;
import com.wellebex.quote.SecurityCode;
import com.wellebex.net.QuoteClient;
import com.wellebex.net.message.MessagePacket;
import com.wellebex.kline.data.MultiCodeTrend;
import com.wellebex.kline.data.StockListPacket;
import com.wellebex.kline.data.TrendConfig;
import com.wellebex.quote.protocol.packet.market.util.FuturesCodeDecoder;

import hk.com.lanberel.ColorTheme;
import hk.com.lanberel.app.R;
import hk.com.lanberel.util.MessageHandler;
import hk.com.lanberel.xml.model.LanberelStock;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class QuoteObjectStockView extends LinearLayout {
	/**
	 * Receives the reply to the request sent in setCodeInfo. Only function id 1039 is handled, and
	 * only when the reply contains the security held in codeInfo, so setCodeInfo must run before
	 * any reply arrives.
	 */
	private Handler handler = new MessageHandler() {

		@Override
		public void handleResult(Message msg) {
			MessagePacket packet = (MessagePacket) msg.obj;
			if (1039 == packet.getFunctionId()) {
				StockListPacket res = new StockListPacket(packet
						.getMessageBody());
				if (res.getAnsDataObj() != null
						&& res.selectStock(codeInfo.getCodeInfo())) {
					OptionInfo optionInfos = (OptionInfo) res
							.getFieldValue((byte) 117);
					if (optionInfos.getOptionUnit() != 0) {
						// A nonzero option unit from the reply replaces the divisor; a zero unit
						// is ignored, so zero never becomes the divisor below.
						optionUnit = optionInfos.getOptionUnit();
					}
					// Raw values are scaled by optionUnit: with the default 1000, a raw 12340
					// becomes 12.34. Field 49's scaled value is what showQuote receives as the
					// price, and field 2's is the reference it is compared with.
					float change = Float.parseFloat(res.getFieldValue(
							(byte) 49).toString())
							/ optionUnit;
					lastPrice = Float.parseFloat(res.getFieldValue((byte) 2).toString())
							/ optionUnit;
					// Once dataReceived is set, setAutoPushData starts updating, and it compares
					// pushed prices against the lastPrice stored here.
					dataReceived = true;
					showQuote(res.getFieldValue((byte) 1).toString(),
							change, lastPrice);
				}
			}
		}
	};
	private LinearLayout dayDataLayout;
	private TextView nameView;
	private TextView codeView;
	private TextView priceView;
	private TextView changeView;
	private TextView messageView;
	private ImageView refreshImage;
	private TextView extraInfoView;
	private DecimalFormat priceFormat;
	private LanberelStock codeInfo;
	private View placeholderView;
	private List<SecurityCode> codeInfoList;
	/**
	 * Stays -1 until the first reply arrives; showQuote draws nothing while the reference is -1.
	 */
	private float lastPrice = -1;
	private boolean dataReceived = false;
	/**
	 * Divisor for raw prices in the quote reply; it is kept until a reply carries a nonzero option
	 * unit.
	 */
	private int optionUnit = 1000;
	/**
	 * Cleared while the fenshi panel is shown (code 987) so that pushed prices stop overwriting
	 * the price row; it is set again by code 9998 or by any unrecognised code.
	 */
	private boolean autoPushEnabled = true;
	private TextView openPriceView;
	private TextView maxPriceView;
	private TextView minPriceView;
	private TextView closePriceView;
	private TextView rangeView;
	private TextView dateView;
	private LinearLayout fenshiLayout;
	private TextView fenshiPriceView;
	private TextView fenshiChangeView;
	private TextView fenshiAmountView;
	private TextView fenshiAverageView;
	private TextView fenshiTimeView;
	private String emptyMessage = "";
	private boolean chartVisible = true;
	private int lastMessageWhat = -1;

	public QuoteObjectStockView(Context context) {
		super(context);
		initViews();
	}

	public QuoteObjectStockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		this.codeInfoList = new ArrayList<>();
		inflate(this.getContext(), R.layout.quote_object_stock_view, this);
		placeholderView = findViewById(R.id.placeholder_view);
		refreshImage = (ImageView) findViewById(R.id.refresh_image);
		// Setting a click listener makes the placeholder clickable, so taps on it are consumed
		// instead of reaching views beneath it.
		placeholderView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// do nothing
			}
		});
		dayDataLayout = (LinearLayout) findViewById(R.id.day_data_layout);

		nameView = (TextView) findViewById(R.id.stock_name);
		codeView = (TextView) findViewById(R.id.stock_code);
		priceView = (TextView) findViewById(R.id.stock_price);
		changeView = (TextView) findViewById(R.id.stock_change);
		messageView = (TextView) findViewById(R.id.message_text);
		extraInfoView = (TextView) findViewById(R.id.extra_info_text);
		Button closeButton = (Button) findViewById(R.id.close_button);
		openPriceView = (TextView) findViewById(R.id.day_open_price);
		maxPriceView = (TextView) findViewById(R.id.day_max_price);
		minPriceView = (TextView) findViewById(R.id.day_min_price);
		closePriceView = (TextView) findViewById(R.id.day_close_price);
		rangeView = (TextView) findViewById(R.id.day_range);
		dateView = (TextView) findViewById(R.id.day_date);
		fenshiLayout = (LinearLayout) findViewById(R.id.fenshi_layout);
		fenshiPriceView = (TextView) findViewById(R.id.fenshi_price);
		fenshiChangeView = (TextView) findViewById(R.id.fenshi_change);
		fenshiAmountView = (TextView) findViewById(R.id.fenshi_amount);
		fenshiAverageView = (TextView) findViewById(R.id.fenshi_average_price);
		fenshiTimeView = (TextView) findViewById(R.id.fenshi_time);
		// The cast needs this view to be inflated with an Activity context; any other context
		// throws ClassCastException on tap.
		closeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
	}

	public ImageView getRefreshView() {
		if (this.refreshImage != null) {
			return this.refreshImage;
		}
		return null;
	}

	/**
	 * Each call appends to codeInfoList and sends the whole list, so a second call requests both
	 * the old code and the new one; the reply handler looks only for the current codeInfo.
	 */
	public void setCodeInfo(LanberelStock codeInfo) {
		this.codeInfo = codeInfo;
		codeView.setText("(" + codeInfo.getCode() + ")");
		priceFormat = TrendConfig.formatForCode(codeInfo.getCodeInfo());
		this.codeInfoList.add(this.codeInfo.getCodeInfo());
		// asks the quote server for name, reference price, last price and option data (tags 1, 2, 49, 117)
		StockListPacket request = new StockListPacket();
		request.setFieldTagList(new byte[] {1, 2, 49, 117});
		request.setReqStockList(new ArrayList<SecurityCode>(codeInfoList));
		QuoteClient.send(request, handler);
		// Securities without volume hide the fenshi amount label and value.
		if (CommonUtils.isWithoutVolume(codeInfo.getCodeType())) {
			findViewById(R.id.fenshi_amount_label).setVisibility(View.GONE);
			fenshiAmountView.setVisibility(View.GONE);
		}
		
		TextView averageLabel = (TextView) findViewById(R.id.fenshi_average_label);
		// Composite indexes keep the average row but get a fixed label. Other index kinds and
		// no-volume types hide both the average label and its value.
		if(CommonUtils.isCompositeIndex(codeInfo.getCodeInfo())){
			((TextView) findViewById(R.id.fenshi_average_label)).setText("领先"); 
		}else if(CommonUtils.isIndexKind(codeInfo.getCodeInfo().getCodeType()) || CommonUtils.isWithoutVolume(codeInfo.getCodeInfo().getCodeType())){
			averageLabel.setVisibility(View.GONE);
			fenshiAverageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Ignored until the first reply has set the reference price, and also while the fenshi panel
	 * has pushes turned off. The name is passed as null, so showQuote leaves it unchanged.
	 */
	public void setAutoPushData(MultiCodeTrend data) {
		if (this.dataReceived) {
			if (autoPushEnabled && data.loadCodeInfo(codeInfo.getCodeInfo())) {
				showQuote(null, data.getNewPrice(), lastPrice);
			}
		}

	}

	public final void showQuote(final String text, final float price,
			final float lastPrice) {
		// Posting to the handler runs all view writes on its thread, in the order the updates
		// arrive.
		this.handler.post(new Runnable() {

			public void run() {
				if(lastPrice == -1){
					return;
				}
				if (!TextUtils.isEmpty(text)) {
					nameView.setText(text);
				}

				String priceText = String.valueOf(price);
				int color = ColorTheme.pickChartColorByChange(price,
						lastPrice);

				String changeText;
				// A zero reference or a zero price shows 0.00% and skips the division. Otherwise,
				// with price 11 and reference 10, (11 - 10) * 100 / 10 = 10, which gets a "+"
				// prefix and a "%" suffix. A drop gets no "+".
				if (FuturesCodeDecoder.isZero(lastPrice) || price == 0) {
					changeText = "0.00%";
				} else {
					changeText = (price - lastPrice) > 0 ? "+" : "";
					changeText = changeText
							+ TrendConfig.twoDecimalFormat
									.format((price - lastPrice) * 100
											/ lastPrice) + "%";
				}
				priceView.setText(priceText);
				priceView.setTextColor(color);
				changeView.setText(changeText);
				changeView.setTextColor(color);
			}
		});

	}

	/**
	 * Switches panels by msg.what: 987 fills and shows the fenshi panel, and 9997 fills and shows
	 * the day-data panel. 9998 hides the day-data panel, and any other code hides the fenshi
	 * panel. Both hide cases bring back the placeholder and turn pushes on again.
	 */
	public void setPressData(Message msg) {
		if (msg.what == 987) {
			autoPushEnabled = false;
			fenshiLayout.setVisibility(View.VISIBLE);
			placeholderView.setVisibility(View.GONE);
			// Texts and colours come from the message bundle under fixed keys. A missing string
			// key leaves its view empty, and a missing colour key yields 0.
			Bundle fenshiData = msg.getData();
			fenshiPriceView.setText(fenshiData
					.getString("fenshi_price"));
			fenshiPriceView.setTextColor(fenshiData
					.getInt("fenshi_price_color"));
			fenshiChangeView.setText(fenshiData
					.getString("fenshi_up_down_persent"));
			fenshiChangeView.setTextColor(fenshiData
					.getInt("fenshi_up_down_persent_color"));
			fenshiAmountView
					.setText(fenshiData.getString("fenshi_amount"));
			fenshiAverageView.setText(fenshiData
					.getString("fenshi_average_price"));
			fenshiAverageView.setTextColor(fenshiData
					.getInt("fenshi_average_price_color"));
			fenshiTimeView.setText(fenshiData.getString("fenshi_time"));
		} else if (msg.what == 9997) {
			// This branch leaves autoPushEnabled as it is, so pushes keep updating the price row
			// while the day data is shown.
			Bundle rizxData = msg.getData();
			openPriceView.setText(rizxData.getString("openPrice"));
			openPriceView.setTextColor(rizxData.getInt("openPriceColor"));
			maxPriceView.setText(rizxData.getString("maxPrice"));
			maxPriceView.setTextColor(rizxData.getInt("maxPriceColor"));
			minPriceView.setText(rizxData.getString("minPrice"));
			minPriceView.setTextColor(rizxData.getInt("minPriceColor"));
			closePriceView.setText(""+ rizxData.getString("closePrice"));
			closePriceView.setTextColor(rizxData.getInt("closePriceColor"));
			rangeView.setText(rizxData.getString("range"));
			rangeView.setTextColor(rizxData.getInt("rangeColor"));
			String time = rizxData.getString("time");
			// An eight-character time is split 4-2-2 with dashes, so 12345678 becomes 1234-56-78.
			// Any other length is shown unchanged.
			if (!TextUtils.isEmpty(time) && time.length() == 8) {
				String formattedTime = "";
				formattedTime += time.substring(0, 4);
				formattedTime += "-";
				formattedTime += time.substring(4, 6);
				formattedTime += "-";
				formattedTime += time.substring(6, 8);
				time = formattedTime;
			}
			dateView.setText(time);
			placeholderView.setVisibility(View.GONE);
			dayDataLayout.setVisibility(View.VISIBLE);
		} else if (msg.what == 9998) {
			dayDataLayout.setVisibility(View.GONE);
			placeholderView.setVisibility(View.VISIBLE);
			autoPushEnabled = true;
			// The placeholder text is replaced only when emptyMessage is non-empty.
			if (!TextUtils.isEmpty(emptyMessage)) {
				messageView.setText(emptyMessage);
			}
		} else {
			fenshiLayout.setVisibility(View.GONE);
			placeholderView.setVisibility(View.VISIBLE);
			autoPushEnabled = true;
			if (!TextUtils.isEmpty(emptyMessage)) {
				messageView.setText(emptyMessage);
			}
		}
	}
}

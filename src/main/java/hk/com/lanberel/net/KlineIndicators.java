/*
 * Turns a raw K-line reply into a list of bars, optionally merges them into longer bars, and
 * computes a set of technical indicators on the result. setRawContent passes the bytes to
 * parseData, which decodes them, fills missing prices and merges bars according to the periodStep
 * chosen in setReqPeriod. It then calls computeIndicators, which rebuilds the MA, volume-MA and
 * EXPMA lists and refills one object per indicator type. The getters read the bar at the inherited
 * currentIndex and turn raw prices into actual prices by dividing by the inherited priceUnit.
 * Indicator parameters are static and shared by every instance, and they take effect on the next
 * computeIndicators.
 */
package hk.com.lanberel.net;

import com.wellebex.a.a.history.PeriodIndex;
import com.wellebex.a.a.history.StockDayData;
import com.wellebex.a.a.history.StockDayDataSet;
import com.wellebex.kline.data.TrendConfig;
import com.wellebex.kline.data.TrendPacket2;
import com.wellebex.kline.data.indicator.*;
import com.wellebex.quote.SecurityCode;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * K线技术指标类<br>
 * 解包K线数据，按周期合并后计算各项技术指标
 */
public final class KlineIndicators extends TrendPacket2 {
	/**
	 * 最新的N条K线数据
	 */
	protected List<StockDayData> stockDays = new ArrayList<StockDayData>();

	/**
	 * 当前股票的代码
	 */
	@Deprecated
	protected SecurityCode codeInfo;

	/**
	 * 各个周期均线的计算值，未除以priceUnit
	 */
	private List<List<Float>> maValues;
	/**
	 * 各个周期的EXPMA值，键为周期
	 */
	private HashMap<Integer,ArrayList<Double>> expmaValues;

	private boolean lowHighClosePattern = false;

	/**
	 * 5日成交量均线值
	 */
	protected List<Float> maVol5Values;

	/**
	 * 10日成交量均线值
	 */
	protected List<Float> maVol10Values;

	/**
	 * Each indicator object is created on the first non-empty computeIndicators and afterwards
	 * refilled through setKlineData, so a reference handed out by a getter stays the same across
	 * later parses.
	 */
	private KdjIndicator kdjData;
	
	private MacdIndicator macdData;

	private PsyIndicator psyData;
	
	private RsiIndicator rsiData;

	private WrIndicator wrData;

	private AsiIndicator asiData;
	private BiasIndicator biasData;
	private VrIndicator vrData;
	private BollIndicator bollData;
	private ObvIndicator obvData;
	private DmaIndicator dmaData;
	private DmiIndicator dmiData;
	private VolhsIndicator volhsData;
	private CciIndicator cciData;
	/**
	 * BBI values are held in an MaIndicator, whose parameters are set through setParam_BBI.
	 */
	private MaIndicator bbiData;
	private TrixIndicator trixData;
	
	private SarIndicator sarData;

	private AtrIndicator atrData;
	
	/**
	 * K线数据价格格式化
	 */
	protected DecimalFormat priceFormat = TrendConfig.twoDecimalFormat;

	/**
	 * 是否为大包模式，默认为小包模式
	 */
	private boolean bigTag = false;

	/** K线周期 */
	private short reqPeriod = 16;
	/**
	 * 合并周期的步长，即多少根请求到的K线合并为一根
	 */
	private int periodStep = 1;

	/** K线请求包 */
	protected PeriodIndex request;

	/**
	 * 默认小包模式
	 */
	public KlineIndicators() {
		this((byte) 0);
	}

	private KlineIndicators(byte big) {
		super(1026, 1026);
		request = new PeriodIndex();
		// The one PeriodIndex built here is registered as a request item; setReqBeginPosition,
		// setReqDay, setReqPeriod and setReqCodeInfo all edit this same object rather than
		// replacing it.
		addReqItem(request);
	}

	/**
	 * 指定包头大包模式还是小包头模式
	 * 
	 * @param isBigTag
	 *            true表示大包模式，false表示小包模式
	 */
	public final void setBigTag(boolean isBigTag) {
		// Read only inside setRawContent, where it is passed to the StockDayDataSet constructor,
		// so a change affects the next parse, not bars already held.
		bigTag = isBigTag;
	}

	/**
	 * 合并周期
	 * 
	 * @param index
	 *            结束下标, 含此下标
	 * @param step
	 *            步长, 即合并的K线根数
	 */
	private StockDayData mergePeriod(int index, int step) {
		// 需足够数据进行合并
		if (index < 0 || stockDays.size() - 1 < index) {
			// A negative index covers the empty case: parseData calls this with size - 1 = -1 when
			// no bars arrived, and null tells it to add nothing.
			return null;
		}

		// The window is a view of stockDays holding step bars that end at index, e.g. index 5 and
		// step 3 give bars 3..5; index - step + 1 must not be negative, or subList throws.
		List<StockDayData> sub = stockDays.subList(index - step + 1, index + 1);
		// 收盘价存储高级日线的收盘值
		StockDayData temp = sub.get(0);
		// The first bar of the window becomes the merged bar and is changed in place, so it keeps
		// its own date and open price and takes the last bar's close; the other bars in the window
		// are left as they were.
		temp.setClosePrice(sub.get(sub.size() - 1).getClosePrice());

		// 最大最小值取极值
		int maxPrice = temp.getMaxPrice();
		int minPrice = temp.getMinPrice();

		// 成交金额与成交量需累加
		long money = temp.getMoney();
		long total = temp.getTotal();

		// Starts at 1 because the seeds above already hold the first bar's values; a one-bar
		// window comes back unchanged.
		for (int i = 1; i < sub.size(); ++i) {
			StockDayData item = sub.get(i);
			if (maxPrice < item.getMaxPrice()) {
				maxPrice = item.getMaxPrice();
			}
			if (minPrice > item.getMinPrice()) {
				minPrice = item.getMinPrice();
			}

			total += item.getTotal();
			money += item.getMoney();
		}

		temp.setMaxPrice(maxPrice);
		temp.setMinPrice(minPrice);

		temp.setMoney(money);
		temp.setTotal(total);

		return temp;
	}

	private boolean parseData(byte[] data, boolean bigTag) {
		try {
			// The parsed packet is stored in the inherited field before applyAnsInfo() runs, and the bar list
			// is read from it afterwards.
			ansPacket = new StockDayDataSet(data, bigTag);
			applyAnsInfo();

			stockDays = ((StockDayDataSet) ansPacket).getData();
			for (int i = 0; i < stockDays.size(); i++) {
				// Zero fields are filled in this order: the open from the close first, then the
				// high and low from the now-filled open, so a bar with only a close ends up with
				// all four prices equal to it.
				if (stockDays.get(i).getOpenPrice() == 0)
					stockDays.get(i).setOpenPrice(stockDays.get(i).getClosePrice());
				if (stockDays.get(i).getMaxPrice() == 0)
					stockDays.get(i).setMaxPrice(stockDays.get(i).getOpenPrice());
				if (stockDays.get(i).getMinPrice() == 0)
					stockDays.get(i).setMinPrice(stockDays.get(i).getOpenPrice());
			}
			/**
			 * 按periodStep合并K线, 生成大周期的K线数据
			 */
			List<StockDayData> newData = new ArrayList<StockDayData>();
			// With fewer bars than one step, all of them are merged into one bar.
			if (stockDays.size() < periodStep) {
				// 数据不足一个周期
				StockDayData tmp = mergePeriod(stockDays.size() - 1,
						stockDays.size());

				// tmp is null only when the packet held no bars.
				if (tmp != null)
					newData.add(tmp);
			} else {
				// A merged bar is produced only when i % periodStep == periodStep - 1. Example:
				// step 3 merges at i = 2, 5, 8, and trailing bars that do not fill a step are
				// merged into one last bar.
				for (int i = 0; i < stockDays.size(); ++i) {
					StockDayData temp = stockDays.get(i);

					// 控制下一期生成的标准为某个设置的点
					if (i == 0 || periodStep == 1
							|| (i % periodStep != periodStep - 1 && i != stockDays.size() - 1)) {
						continue;
					}

					// i % periodStep + 1 is the length of the group ending at i: at a boundary it
					// equals periodStep, and at the last index it counts only the leftover bars,
					// e.g. 7 bars with step 3 give groups 0..2, 3..5 and 6 alone.
					temp = mergePeriod(i, i % periodStep + 1);
					if (temp != null)
						newData.add(temp);
				}
			}
			// stockDays is swapped for the merged list only when merging is on; each merged bar is
			// the same object as the first bar of its group in the decoded list.
			if (periodStep > 1)
				stockDays = newData;
			// Indicators are computed from whatever list stockDays now holds, so with merging they
			// see the merged bars.
			computeIndicators();
		} catch (Exception e) {
			// Any exception from decoding, filling, merging or indicator computation ends up here;
			// stockDays may already hold the new packet's bars at that point, and false is
			// returned.
			setErrorInfo("K\u7ebf\u62a5\u6587\u89e3\u5305\u5931\u8d25\uff01");
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public final boolean setRawContent(byte[] content) {
		// The decoding mode is whatever setBigTag last stored.
		return parseData(content, bigTag);
	}

	/**
	 * 计算指标数据
	 */
	public final synchronized void computeIndicators() {
		// On a null or empty list nothing is touched, so the indicator objects and the MA,
		// volume-MA and EXPMA lists from the last non-empty run stay readable.
		if (stockDays == null || stockDays.size() <= 0) {
			return;
		}
		// 以下为各类指标数据

		// 计算KDJ指标
		if (kdjData == null) {
			// Each indicator below follows one pattern: it is built on first use and refilled with
			// setKlineData afterwards.
			kdjData = new KdjIndicator(stockDays);
		} else {
			kdjData.setKlineData(stockDays);
		}

		// 计算MACD指标
		if (macdData == null) {
			macdData = new MacdIndicator(stockDays);
		} else {
			macdData.setKlineData(stockDays);
		}
		// MACD, and DMA further down, are given the inherited price unit after their data on every
		// run, not only when they are created.
		macdData.setPriceUint(getPriceUint());

		// 计算各周期均线
		int cycleCount = maParams.length;
		// 初始化maList
		maValues = new ArrayList<List<Float>>();
		// maValues is rebuilt from scratch on each run with one list per entry of maParams, so
		// maValues.get(i) belongs to maParams[i] as it stood at this moment; the getters later
		// match periods against the current maParams by position.
		for (int i = 0; i < cycleCount; i++) {
			maValues.add(new ArrayList<Float>());
		}
		maVol5Values = new ArrayList<Float>();
		maVol10Values = new ArrayList<Float>();
		// Each list gets exactly getDataSize() entries, one per bar, with 0 for bars before a full
		// period.
		for (int j = 0; j < getDataSize(); j++) {
			for (int i = 0; i < cycleCount; i++) {
				int param = maParams[i];
				maValues.get(i).add(computeMa(param, j));
			}
			// The volume averages always use 5 and 10 bars and do not follow maParams.
			maVol5Values.add(computeVolMa(5, j));
			maVol10Values.add(computeVolMa(10, j));
		}
		//计算EXPMA数据
		computeExpma();

		// 计算RSI指标
		if (rsiData == null) {
			rsiData = new RsiIndicator(stockDays);
		} else {
			rsiData.setKlineData(stockDays);
		}

		// 计算WR指标
		if (wrData == null) {
			wrData = new WrIndicator(stockDays);
		} else {
			wrData.setKlineData(stockDays);
		}

		// 计算PSY指标
		if (psyData == null) {
			psyData = new PsyIndicator(stockDays);
		} else {
			psyData.setKlineData(stockDays);
		}

		// 计算BIAS指标
		if (biasData == null) {
			biasData = new BiasIndicator(stockDays);
		} else {
			biasData.setKlineData(stockDays);
		}

		// 计算BOLL指标
		if (bollData == null) {
			bollData = new BollIndicator(stockDays);
		} else {
			bollData.setKlineData(stockDays);
		}

		// 计算DMA指标
		if (dmaData == null) {
			dmaData = new DmaIndicator(stockDays);
		} else {
			dmaData.setKlineData(stockDays);
		}
		dmaData.setPriceUint(getPriceUint());

		// 计算ASI指标
		if (asiData == null) {
			asiData = new AsiIndicator(stockDays);
		} else {
			asiData.setKlineData(stockDays);
		}

		// 计算VR指标
		if (vrData == null) {
			vrData = new VrIndicator(stockDays);
		} else {
			vrData.setKlineData(stockDays);
		}

		// 计算OBV指标
		if (obvData == null) {
			obvData = new ObvIndicator(stockDays);
		} else {
			obvData.setKlineData(stockDays);
		}

		// 计算VOLHS指标
		if (volhsData == null) {
			volhsData = new VolhsIndicator(stockDays);
		} else {
			volhsData.setKlineData(stockDays);
		}

		// 计算DMI指标
		if (dmiData == null) {
			dmiData = new DmiIndicator(stockDays);
		} else {
			dmiData.setKlineData(stockDays);
		}

		// 计算CCI指标
		if (cciData == null) {
			cciData = new CciIndicator(stockDays);
		} else {
			cciData.setKlineData(stockDays);
		}

		// 计算BBI指标
		if (bbiData == null) {
			bbiData = new MaIndicator(stockDays);
		} else {
			bbiData.setKlineData(stockDays);
		}

		// 计算TRIX指标
		if (trixData == null) {
			trixData = new TrixIndicator(stockDays);
		} else {
			trixData.setKlineData(stockDays);
		}
		System.out.println("-------trixData------>" + trixData.toString());

		// 计算SAR指标
		if (sarData == null) {
			sarData = new SarIndicator(stockDays);
		} else {
			sarData.setKlineData(stockDays);
		}

		// 计算ATR指标
		AtrIndicator.setParam(atrParams);
		// AtrIndicator.setParam runs just before construction or refill, so a change made through
		// setParam_ATR takes effect on the next computeIndicators.
		if (atrData == null) {
			atrData = new AtrIndicator(stockDays);
			// The return only skips the setKlineData call, because the constructor has already
			// received the bars.
			return;
		}
		atrData.setKlineData(stockDays);
	}

	/**
	 * KDJ指标值<br>
	 * KDJ指标
	 */
	public final KdjIndicator getKdjData() {
		return kdjData;
	}

	/**
	 * MACD指标值<br>
	 * MACD指标
	 */
	public final MacdIndicator getMacdData() {
		return macdData;
	}

	/**
	 * 设置RSI参数
	 * 
	 * @param rsiPeriods
	 *            RSI参数
	 */
	public static void setParam_RSI(int[] rsiPeriods) {
		// These setters are static, so they change settings shared by every instance, and the
		// change applies only when computeIndicators next runs.
		RsiIndicator.setParam(rsiPeriods);
	}

	/**
	 * 设置SAR参数
	 * 
	 * @param sarPeriods
	 *            SAR参数
	 */
	public static void setParam_SAR(int[] sarPeriods) {
		SarIndicator.setParam(sarPeriods);
	}
	
	/**
	 * 设置WR参数
	 * 
	 * @param wrPeriods
	 *            wr参数
	 */
	public static void setParam_WR(int[] wrPeriods) {
		WrIndicator.setParam(wrPeriods);
	}

	/**
	 * 设置PSY参数
	 * 
	 * @param psyPeriods
	 *            Psy参数
	 */
	public static void setParam_PSY(int[] psyPeriods) {
		PsyIndicator.setParam(psyPeriods);
	}
	public static void setParam_EXPMA(int[] expmaPeriods) {
		// A null array is ignored and the previous periods are kept; the array is stored by
		// reference, so later edits by the caller change the periods used in the next computation.
		if (expmaPeriods != null)
			expmaParams = expmaPeriods;
	}

	/**
	 * 均线的个数和周期
	 */
	private static int[] maParams = { 5, 10, 30 };
	/**
	 * ATR的周期
	 */
	private static int[] atrParams = { 26 };
	/**
	 * EXPMA的个数和周期
	 */
	private static int[] expmaParams = { 5, 10, 30 };

	/**
	 * 设置MA指标的周期参数
	 * 
	 * @param param
	 *            MA的周期数
	 */
	public static void setParam_MA(int[] param) {
		// If maParams is replaced while maValues still holds lists built from the old array,
		// getMaAt and getMaList match periods against the new array by position until
		// computeIndicators rebuilds maValues.
		if (param != null)
			maParams = param;
	}

	/**
	 * 设置atr指标的周期参数
	 * 
	 * @param param
	 *            ATR的周期数
	 */
	public static void setParam_ATR(int[] param) {
		// A null array keeps the previous ATR periods; the new ones reach AtrIndicator inside
		// computeIndicators.
		if (param != null)
			atrParams = param;
	}

	/**
	 * 设置MACD指标的周期参数
	 * 
	 * @param param
	 *            MACD的周期数
	 */
	public static void setParam_MACD(int[] param) {
		MacdIndicator.setParam(param);
	}

	/**
	 * 设置KDJ指标的周期参数
	 * 
	 * @param param
	 *            KDJ的周期数
	 */
	public static void setParam_KDJ(int[] param) {
		KdjIndicator.setParam(param);
	}
	/**
	 * 设置BIAS指标的周期参数
	 * 
	 * @param param
	 *            BIAS的周期数
	 */
	public static void setParam_BIAS(int[] param) {
		BiasIndicator.setParam(param);
	}
	public static void setParam_BOLL(int[] param) {
		BollIndicator.setParam(param);
	}
	public static void setParam_DMA(int[] param) {
		DmaIndicator.setParam(param);
	}
	public static void setParam_VR(int[] param) {
		VrIndicator.setParam(param);
	}
	public static void setParam_VOLHS(int[] param) {
		VolhsIndicator.setParam(param);
	}
	public static void setParam_DMI(int[] param) {
		DmiIndicator.setParam(param);
	}
	public static void setParam_CCI(int[] param) {
		CciIndicator.setParam(param);
	}
	public static void setParam_BBI(int[] param) {
		// BBI uses MaIndicator's setParamValue rather than a setParam method.
		MaIndicator.setParamValue(param);
	}
	public static void setParam_TRIX(int[] param) {
		TrixIndicator.setParamValue(param);
	}
	
	/**
	 * 计算各周期的EXPMA数据
	 */
	private void computeExpma() {
		// The list must not be empty, because stockDays.get(0) is read without a check;
		// computeIndicators calls this only after its emptiness test.
		int len=expmaParams.length;
		expmaValues = new HashMap<Integer,ArrayList<Double>>();
		for (int i=0;i<len;i++) {
			ArrayList<Double> expmalist=new ArrayList<Double>();
			// The smoothing weight is 2 / (N + 1). For example, N = 5 gives 1/3, so each value is
			// two thirds of the previous EXPMA plus one third of the new close.
			double factorx=2.0/(expmaParams[i]+1.0);
			double expma_focus=0.0;//每一根K线构成的指数组合的值.获取最新的价格与上一个价格进行指数
			// The series is seeded with the first close, divided by priceUnit so EXPMA values are real
			// prices, unlike maValues.
			expma_focus=stockDays.get(0).getClosePrice()/priceUnit;
			expmalist.add(expma_focus);		
			for ( int j=1;j<stockDays.size();j++) {
				expma_focus=expma_focus*(1-factorx)+stockDays.get(j).getClosePrice()/priceUnit*factorx;
				expmalist.add(expma_focus);
			}
			// The map is keyed by period, so a period listed twice in expmaParams keeps only one
			// series.
			expmaValues.put(expmaParams[i],expmalist);
		}
		
	}

	/**
	 * RSI数据
	 * 
	 */
	public final RsiIndicator getRsiData() {
		return rsiData;
	}

	/**
	 * WR数据
	 * 
	 */
	public final WrIndicator getWrData() {
		return wrData;
	}

	/**
	 * psy数据
	 * 
	 */
	public final PsyIndicator getPsyData() {
		return psyData;
	}

	public final void setReqBeginPosition(int position) {
		// These request setters write straight into the shared PeriodIndex.
		request.setBeginPosition(position);
	}

	public final void setReqDay(short day) {
		request.setDay(day);
	}

	public final void setReqPeriod(short period) {
		// reqPeriod records the code as it was passed, even when the switch below does not
		// recognise it.
		this.reqPeriod = period;
		// Each code maps to the period actually requested plus how many fetched bars make one bar
		// here, e.g. 113 requests period 96 and merges every 3 bars, and 146 requests 144 and
		// merges 12.
		switch (period) {
		case 16:
			// periodStep set here changes how this instance merges bars on its next parse.
			periodStep = 1;
			request.setPeriod((short) 16);
			break;
		case 64:
			periodStep = 1;
			request.setPeriod((short) 64);
			break;
		case 80:
			periodStep = 1;
			request.setPeriod((short) 80);
			break;
		case 96:
			periodStep = 1;
			request.setPeriod((short) 96);
			break;
		case 128:
			periodStep = 1;
			request.setPeriod((short) 128);
			break;
		case 48:
			periodStep = 1;
			request.setPeriod((short) 48);
			break;
		case 49:
			periodStep = 2;
			request.setPeriod((short) 48);
			break;
		case 192:
			periodStep = 1;
			request.setPeriod((short) 192);
			break;
		case 193:
			periodStep = 3;
			request.setPeriod((short) 192);
			break;
		case 112:
			periodStep = 2;
			request.setPeriod((short) 96);
			break;
		case 113:
			periodStep = 3;
			request.setPeriod((short) 96);
			break;
		case 114:
			periodStep = 4;
			request.setPeriod((short) 96);
			break;
		case 144:
			periodStep = 1;
			request.setPeriod((short) 144);
			break;
		case 145:
			periodStep = 3;
			request.setPeriod((short) 144);
			break;
		case 146:
			periodStep = 12;
			request.setPeriod((short) 144);
			break;
		// An unlisted code leaves both periodStep and the request's period as they were.
		default:
			break;
		}
	}

	public final void setReqCodeInfo(SecurityCode codeInfo) {
		request.setCodeInfo(codeInfo);
		// The same code object goes into the request and into the inherited request info.
		setReqInfo(codeInfo);
	}

	public final List<StockDayData> getmStockCompDayDataExList() {
		// Returns the live list, which is the merged one when periodStep > 1; a caller that edits
		// it changes what every getter reads.
		return stockDays;
	}

	public final void setmStockCompDayDataExList(List<StockDayData> stockCompDayDataExList) {
		// Replaces the bar list without recomputing, so the indicator values keep describing the
		// old list until computeIndicators is called.
		this.stockDays = stockCompDayDataExList;
	}

	@Override
	public final int getDataSize() {
		return stockDays == null ? 0 : stockDays.size();
	}

	/**
	 * 当前股票的代码信息
	 * 
	 * @return 代码信息
	 */
	@Deprecated
	public final SecurityCode getCodeInfo() {
		return codeInfo;
	}

	/**
	 * 设置应答的股票代码，并据此更新价格格式
	 */
	@Deprecated
	public final void setAnsCodeInfo(SecurityCode codeInfo) {
		// A null code clears codeInfo but keeps the previous priceFormat.
		this.codeInfo = codeInfo;
		if (codeInfo != null) {
			priceFormat = TrendConfig.formatForCode(codeInfo);
		}
	}
	
	/**
	 * 时间，当前的值
	 * 
	 * @return
	 */
	public final long getDate() {
		// Reads the bar at the inherited currentIndex; an index outside the list gives 0.
		return getDateAt(currentIndex);
	}


	/**
	 * 时间，指定下标
	 * 
	 * @param index
	 * @return
	 */
	public final long getDateAt(int index) {
		if (index < 0 || index >= getDataSize()) {
			return 0;
		}
		return stockDays.get(index).getDate();
	}

	
	/**
	 * 返回当前交易日的开盘价
	 * 
	 * @return 开盘价的实际值
	 */
	public final float getOpenPrice() {
		if (currentIndex < 0 || currentIndex >= getDataSize()) {
			return 0;
		}
		// Stored prices are raw and are divided by priceUnit to give actual prices; an
		// out-of-range currentIndex gives 0 instead of throwing.
		return stockDays.get(currentIndex).getOpenPrice() / priceUnit;

	}

	/**
	 * 返回当前交易日的格式化了的开盘价
	 * 
	 * @return 格式化后的开盘价
	 */
	public final String getOpenPriceStr() {
		// priceFormat may have been switched per security code by setAnsCodeInfo.
		return priceFormat.format(getOpenPrice());
	}

	
	/**
	 * 获得最高价
	 * 
	 * @return 最高价实际值
	 */
	public final float getMaxPrice() {
		if (currentIndex < 0 || currentIndex >= getDataSize()) {
			return 0;
		}

		return stockDays.get(currentIndex).getMaxPrice() / priceUnit;
	}

	/**
	 * 返回最高价
	 * 
	 * @return 格式化后的最高价
	 */
	public final String getMaxPriceStr() {
		return priceFormat.format(getMaxPrice());
	}


	/**
	 * 获得最低价
	 * 
	 * @return 最低价实际值
	 */
	public final float getMinPrice() {
		if (currentIndex < 0 || currentIndex >= getDataSize()) {
			return 0;
		}

		return stockDays.get(currentIndex).getMinPrice() / priceUnit;
	}

	/**
	 * 返回最低价
	 * 
	 * @return 格式化后的最低价
	 */
	public final String getMinPriceStr() {
		return priceFormat.format(getMinPrice());
	}

	/**
	 * 返回当前刻度收盘价
	 * 
	 * @return 收盘价实际值
	 */
	public final float getClosePrice() {
		return getClosePriceAt(currentIndex);
	}

	/**
	 * 返回当前刻度收盘价
	 * 
	 * @return 格式化后的收盘价
	 */
	public final String getClosePriceStr() {
		return priceFormat.format(getClosePrice());
	}
	/**
	 * 返回上一个刻度收盘价
	 * 
	 * @return 收盘价实际值
	 */
	public final float getPreClosePrice() {
		// At the first bar currentIndex - 1 is -1, so this gives 0.
		return getClosePriceAt(currentIndex-1);
	}
	/**
	 * 返回上一个刻度收盘价
	 * 
	 * @return 格式化后的收盘价
	 */
	public final String getPreClosePriceStr() {
		return priceFormat.format(getClosePriceAt(currentIndex-1));
	}

	/**
	 * 根据下标值返回收盘价
	 * 
	 * @param index
	 *            交易日索引位置
	 * @return 收盘价
	 * @throws IndexOutOfBoundsException
	 */
	public final float getClosePriceAt(int index) throws IndexOutOfBoundsException {
		// Out-of-range indices return 0 here rather than throwing.
		if (index < 0 || index >= getDataSize()) {
			return 0;
		}
		return stockDays.get(index).getClosePrice() / priceUnit;
	}

	/**
	 * 获得成交额
	 * 
	 * @return 成交额
	 */
	public final long getTotalDealAmountOfMoney() {

		if (currentIndex < 0 || currentIndex >= getDataSize()) {
			return 0;
		}
		// Turnover is returned raw, not divided by priceUnit.
		long money = stockDays.get(currentIndex).getMoney();
		return money;
	}

	/**
	 * 获得成交金额
	 * 
	 * @return 成交金额
	 */
	public final String getTotalDealAmountOfMoneyStr() {
		// This is a plain decimal string and does not go through priceFormat.
		return "" + getTotalDealAmountOfMoney();
	}

	/**
	 * 获得成交量数据
	 * 
	 * @return 成交量
	 */
	public final long getTotalDealAmount() {
		if (currentIndex < 0 || currentIndex >= getDataSize()) {
			return 0;
		}
		return stockDays.get(currentIndex).getTotal();
	}

	/**
	 * 获得成交量数据
	 * 
	 * @return 成交量
	 */
	public final String getTotalDealAmountStr() {
		return "" + getTotalDealAmount();
	}

	/**
	 * 获得国债比数据
	 * 
	 * @return 国债比
	 */
	public final int getNationalDebtsRatio() {
		if (currentIndex < 0 || currentIndex >= getDataSize()) {
			return 0;
		}
		// Returned raw, while getNationalDebtRatioAt divides by priceUnit.
		return stockDays.get(currentIndex).getNationalDebtRatio();
	}
	/**
	 * 返回国债比对应的数值
	 * 
	 * @param index
	 *            下标值
	 * @return 国债比
	 */
	public final float getNationalDebtRatioAt(int index) throws IndexOutOfBoundsException {
		if (index < 0 || index >= getDataSize()) {
			return 0;
		}
		return stockDays.get(index).getNationalDebtRatio() / priceUnit;
	}

	/**
	 *  获得国债比数据(格式化后的)
	 * 
	 * @return 国债比
	 */
	public final String getNationalDebtsRatioStr() {
		return "" + getNationalDebtsRatio();
	}

	/**
	 * 返回当前的涨跌值
	 * 
	 * @return 涨跌值的实际值
	 */
	public final float getUpDown() {
		// The first bar has no bar before it, so it gives 0, as does any out-of-range index.
		if (currentIndex < 0 || currentIndex >= getDataSize()
				|| currentIndex <= 0) {
			return 0;
		}
		// Example: raw closes 1050 and 1000 with a priceUnit of 100 give 50 / 100 = 0.5.
		return (stockDays.get(currentIndex).getClosePrice() - stockDays
				.get(currentIndex - 1).getClosePrice()) / priceUnit;
	}

	/**
	 * 返回整个当前的涨跌值，格式化了的
	 * 
	 * @return 格式化后的涨跌值
	 */
	public final String getUpDownStr() {
		// Only index 0 gets the placeholder; other out-of-range indices format the 0 returned by
		// getUpDown.
		if (currentIndex == 0)
			return "--";
		return priceFormat.format(getUpDown());
	}

	/**
	 * 返回当前的涨跌幅度
	 * 
	 * @return 涨跌幅度值
	 */
	public final double getUpDownPercent() {
		if (currentIndex < 0 || currentIndex >= getDataSize()) {
			return 0;
		}


		double percent = 0;
		if (currentIndex > 0) {
			// Example: closes 1050 and 1000 give 1050 * 10000 / 1000 - 10000 = 500, and dividing
			// by 100 below gives 5.0 percent.
			percent = stockDays.get(currentIndex).getClosePrice() * 10000.0
					/ stockDays.get(currentIndex - 1).getClosePrice() - 10000.0;
		}
		percent = percent / 100;// 转为百分比
		return percent;
	}

	/**
	 * 返回格式化了的当前的涨跌幅（百分比）
	 * 
	 * @return 格式化了的涨跌幅
	 */
	public final String getUpDownPercentStr() {
		if (currentIndex == 0)
			return "--";
		return priceFormat.format(getUpDownPercent());
	}

	/**
	 * 计算均线值
	 * 
	 * @param period
	 *            周期
	 * @param index
	 *            下标
	 * @return 均线值计算结果，实际要除以priceUnit
	 */
	private float computeMa(int period, int index) {
		// 均线从最左边第一条开始算起, 不足一个周期时为0
		float result = 0;
		if (getDataSize() <= 0) {
			return result;
		}
		// Warm-up bars give 0, e.g. period 5 gives 0 for indices 0..3, and the first real average
		// comes at index 4.
		if (index < period - 1)
			return result;
		
		long total = 0;
		for (int j = 0; j < period; ++j) {
			// Closes are summed in raw units as long, so the result still has to be divided by
			// priceUnit.
			total += (long)stockDays.get(index - j).getClosePrice();
		}
		// Example: raw closes 100, 101, 102, 103 and 104 at period 5 sum to 510, giving 102 before
		// division by priceUnit.
		result = (float)total /period;
		return result;
	}
	/**
	 * 返回MA对应当前下标的数值
	 * 
	 * @param period
	 *            周期
	 * @return 当前下标ma的值
	 */
	public final float getMaAt(int period) {
		// The period is matched against maParams by position; a period that is not configured,
		// such as 20 or 60 with the default {5, 10, 30}, gives 0.
		int index =	currentIndex;
		float ma = 0;
		if (maParams != null && maParams.length > 0 && maValues != null && maValues.size()>0 && index >= 0) {//初始时maValues没有数据maValues.get(0).size()=0
			if (maValues.get(0)!=null && index < maValues.get(0).size()) {
				for (int i = 0; i < maParams.length; i++) {
					if (period == maParams[i]) {
						if (maValues.get(i) != null && index >= 0 && index < maValues.get(i).size()) {
							ma = (float) maValues.get(i).get(index);
							// maValues holds raw units, so the value is divided by priceUnit here.
							ma = ma / priceUnit;
							break;
						}
					}
				}
			}
		}
		return ma;
	}
	/**
	 * 获得指定下标各周期中最大的ma值
	 * 
	 * @param index
	 *            下标值
	 * @return 当前最大的值
	 */
	private int getMaxMaValue(int index) {
		// The maximum starts at 0, so warm-up zeros never win and the result is never negative;
		// the float is cut to an int in raw units.
		float max = 0;
		float next = 0;
		if (maParams != null && maParams.length > 0 && maValues != null && maValues.size() > 0 && index >= 0 && maValues.get(0)!=null && index<maValues.get(0).size()) {
			for (int i = 0; i < maParams.length; i++) {
				if (maValues.get(i)!=null && index<maValues.get(i).size()) {
					next = (float) maValues.get(i).get(index);
					if (next > max) {
						max = next;
					}
					next = 0;
				}
			}
		}
		return (int) max;
	}
	/**
	 * 获取指定下标各周期中最小的非零ma值
	 * 
	 * @param index
	 *            下标值
	 * @return 当前指标数据的最小ma数据
	 */
	private int getMinMaValue(int index) {
		float min = 0;
		float next = 0;
		if (maParams != null && maParams.length > 0 && maValues != null && maValues.size() > 0 && index >= 0 && maValues.get(0)!=null && index<maValues.get(0).size()) {
			for (int i = 0; i < maParams.length; i++) {
				if (maValues.get(i) != null && index < maValues.get(i).size()) {
					next = (float) maValues.get(i).get(index);
					// Zero values from warm-up bars are skipped; min == 0 means that no nonzero
					// value has been seen yet, so the result is 0 only when every MA at this index
					// is 0.
					if (next != 0 && (next < min || min == 0)) {
						min = next;
					}
					next = 0;
				}
			}
		}
		return (int) min;
	}

	/**
	 * 获得5日均线值
	 * 
	 * @return 5日均线值实际值
	 * @deprecated 请使用<code>getMaAt(int)</code>
	 */
	@Deprecated
	public final float getMA5() {
		// All of the fixed-period getters below go through getMaAt, so they follow the current
		// maParams.
		return getMaAt(5);
	}

	/**
	 * 获得5日均线值
	 * 
	 * @return 格式化后5日均线值
	 */
	@Deprecated
	public final String getMA5Str() {
		return priceFormat.format(getMA5());
	}

	/**
	 * 获得10日均线值
	 * 
	 * @return 10日均线值实际值
	 * @deprecated 请使用<code>getMaAt(int)</code>
	 */
	@Deprecated
	public final float getMA10() {
		return getMaAt(10);
	}

	/**
	 * 获得10日均线值
	 * 
	 * @return 格式化后的10日均线值
	 */
	@Deprecated
	public final String getMA10Str() {
		return priceFormat.format(getMA10());
	}

	/**
	 * 获得20日均线值
	 * 
	 * @return 20日均线值实际值
	 * @deprecated 请使用<code>getMaAt(int)</code>
	 */
	@Deprecated
	public final float getMA20() {
		// 20 is not among the default MA periods, so this returns 0 unless setParam_MA added it.
		return getMaAt(20);
	}

	/**
	 * 获得20日均线值
	 * 
	 * @return 格式化后的20日均线值
	 */
	@Deprecated
	public final String getMA20Str() {
		return priceFormat.format(getMA20());
	}

	/**
	 * 获得30日均线值
	 * 
	 * @return 30日均线值实际值
	 * @deprecated 请使用<code>getMaAt(int)</code>
	 */
	@Deprecated
	public final float getMA30() {
		return getMaAt(30);
	}

	/**
	 * 获得30日均线值
	 * 
	 * @return 格式化后的30日均线值
	 */
	@Deprecated
	public final String getMA30Str() {
		return priceFormat.format(getMA30());
	}

	/**
	 * 获得60日均线值
	 * 
	 * @return 60日均线值实际值
	 * @deprecated 请使用<code>getMaAt(int)</code>
	 */
	@Deprecated
	public final float getMA60() {
		// As with 20, 60 gives 0 unless it has been configured.
		return getMaAt(60);
	}

	/**
	 * 获得60日均线值
	 * 
	 * @return 格式化后的60日均线值
	 */
	@Deprecated
	public final String getMA60Str() {
		return priceFormat.format(getMA60());
	}

	/**
	 * 获得指定区间内某周期MA的最大值
	 * 
	 * @param period
	 *            周期
	 * @param start
	 *            起始下标
	 * @param end
	 *            结束下标
	 * @return 当前最大的值
	 */
	public final float getMaxMaInRange(int period, int start, int end) {
		float max = 0.0f;
		List<Float> ma = getMaList(period);
		// An unconfigured period, a negative bound or an end past the list gives 0; warm-up zeros
		// in the range cannot beat positive averages.
		if (ma != null
				&& (start >= 0 && end >= 0 && end <= ma.size() - 1)) {
			for (int i = start; i <= end; i++) {
				float otherMA = (float) ma.get(i);
				if (otherMA > max) {
					max = otherMA;
				}
			}
			max = max / priceUnit;
		}
		return max;
	}
	/**
	 * 获取指定区间内某周期MA的最小值
	 * 
	 * @param period
	 *            周期
	 * @param start
	 *            起始下标
	 * @param end
	 *            结束下标
	 * @return 当前指标数据的最小ma数据
	 */
	public final float getMinMaInRange(int period, int start, int end) {
		float min = 0.0f;
		// 不足一个周期的下标不参与比较
		start = start < period - 1 ? period - 1 : start;
		List<Float> ma = getMaList(period);
		if (ma != null
				&& (start >= 0 && end >= 0 && end <= ma.size() - 1)) {
			// If clamping pushed start past end, the range shrinks to end alone, e.g. period 30,
			// start 0 and end 10 compare only index 10, which is still a warm-up 0.
			if(start >end){
				start = end;
			}
			for (int i = start; i <= end; i++) {
				// 设一开始为第一个值，方便以下for循环的比较
				if (i == start) {
					// The minimum is seeded with the first compared value, so no sentinel value is
					// needed.
					min = (float) ma.get(i);
				} else {
					float other = (float) ma.get(i);
					if (other < min) {
						min = other;
					}
				}
			}
			min = min / priceUnit;
		}
		return min;
	}
	
	/**
	 * 根据ma周期参数获取maList
	 * @param period 周期
	 * @return
	 */
	private List<Float> getMaList(int period){
		List<Float> ma = null;
		if(maParams!=null && maValues!=null){
			for (int i = 0; i < maParams.length; i++) {
				// The check i < maValues.size() covers the case where maParams has grown since
				// maValues was built.
				if (period == maParams[i] && i<maValues.size()) {
					ma = maValues.get(i);
					break;
				}
			}
		}
		return ma;
	}

	/**
	 * 计算成交量均线
	 * 
	 * @param period
	 *            周期
	 * @param index
	 *            下标
	 * @return 成交量均值
	 */
	private float computeVolMa(int period, int index) {
		// 均线从最左边第一条开始算起
		float result = 0;
		if (getDataSize() <= 0) {
			return result;
		}
		// Same warm-up rule as computeMa: 0 until a full period of bars exists.
		if (index < period - 1)
			return result;

		long total = 0;
		for (int j = 0; j < period; ++j) {
			// Volumes are summed as a long and the average is a float, so very large averages lose
			// precision.
			total += stockDays.get(index - j).getTotal();
		}
		result = (float) total / period;
		return result;
	}

	/**
	 * 5日成交量均线值
	 * 
	 * @return 5日成交量均线值实际值
	 */
	public final float getMAVOL5() {
		if(maVol5Values!=null && maVol5Values.size() > 0 && currentIndex >= 0 && currentIndex <maVol5Values.size()){
			return (float) maVol5Values.get(currentIndex);
		}
		return 0;
	}

	/**
	 * 5日成交量均线值<br>
	 * 此值为格式化后，可直接显示
	 * 
	 * @return 5日成交量均线值
	 */
	public final String getMAVOL5Str() {
		// Formatted with the price format, although the value is a volume.
		return priceFormat.format(getMAVOL5());
	}

	/**
	 * 10日成交量均线值
	 * 
	 * @return 10日成交量均线值实际值
	 */
	public final float getMAVOL10() {
		if(maVol10Values!=null && maVol10Values.size() > 0 && currentIndex >= 0 && currentIndex <maVol10Values.size()){
			return (float) maVol10Values.get(currentIndex);
		}
		return 0;
	}

	/**
	 * 10日成交量均线值<br>
	 * 此值为格式化后，可直接显示
	 * 
	 * @return 10日成交量均线值
	 */
	public final String getMAVOL10Str() {
		return priceFormat.format(getMAVOL10());
	}
	
	/**
	 * 指定天数内的最高价值，含均线
	 * 
	 * @param start
	 *            起始下标, 含该下标
	 * @param end
	 *            结束下标, 含该下标
	 * @return 最高价值
	 */
	public final double getHighestPriceInRange(int start, int end) {
		double max = 0;
		if (stockDays != null && stockDays.size() > 0) {
			// Bad bounds are widened rather than rejected: a bad start becomes 0 and a bad end
			// becomes the last bar, so -1 for either bound reaches the edge of the list.
			if (start <0 || start >= stockDays.size()) {
				start = 0;
			}
			if (end <0 || end >= stockDays.size()) {
				end = stockDays.size() - 1;
			}
			
			for (int i = start; i <= end; ++i) {
				if (i >= 0 && i < getDataSize()) {
					StockDayData temp = stockDays.get(i);

					// Close, high, open and the bar's largest MA are compared in raw units, and
					// the result is divided once at the end.
					if (max < temp.getClosePrice()){
						max = temp.getClosePrice();
					}
					if (max < temp.getMaxPrice()){
						max = temp.getMaxPrice();
					}
					if (max < temp.getOpenPrice()){
						max = temp.getOpenPrice();
					}
					if (max < getMaxMaValue(i))
						max = getMaxMaValue(i);
				}

			}
			
			// 转为实际价格
			max = max / priceUnit;
		}
		return max;
	}

	/**
	 * 用于计算指定天数内的最低价值，含均线<br>
	 * 
	 */
	public final double getLowestPriceInRange(int start, int end) {
		// An empty list gives 0 before the start bar is read.
		if (getDataSize() <= 0) {
			return 0;
		}
		double min = 0.0;
		if (stockDays != null && stockDays.size() > 0) {
			if (start <0 || start >= stockDays.size()) {
				start = 0;
			}
			if (end <0 || end >= stockDays.size()) {
				end = stockDays.size() - 1;
			}
			// 初始取起始下标的最低价
			min = (double) stockDays.get(start)
					.getMinPrice();

			// Zero values are left out, so a bar missing a field or an MA still in warm-up cannot
			// pull the minimum to 0; the seed is the start bar's low.
			for (int i = start; i <= end; ++i) {
				if (i >= 0 && i < getDataSize()) {
					StockDayData temp = stockDays.get(i);

					// 最低价等0的情况, 不参与比较
					if (temp.getClosePrice() > 0 && min > temp.getClosePrice())
						min = temp.getClosePrice();
					if (temp.getMinPrice() > 0
							&& min > temp.getMinPrice())
						min = temp.getMinPrice();
					if (temp.getMaxPrice() > 0
							&& min > temp.getMaxPrice())
						min = temp.getMaxPrice();
					if (temp.getOpenPrice() > 0
							&& min > temp.getOpenPrice())
						min = temp.getOpenPrice();

					if (getMinMaValue(i) > 0
							&& min > getMinMaValue(i))
						min = getMinMaValue(i);

				}

			}
			// 转为实际价格
			min = min / priceUnit;
		}

		return min;
	}

	/**
	 * 用于计算当前页面时间周期内有最高蜡烛值<br>
	 * 
	 * @return 最高蜡烛实际值
	 */
	public final double getTopPriceDuringPointedDays() {
		// Covers every bar, including the MAs, and returns the actual price.
		return getHighestPriceInRange(0, getDataSize() - 1);
	}
	/**
	 * 获取蜡烛最小值的下标
	 * 
	 * @return
	 */
	public final int getButtonPriceIndex() {
		int endIndex = this.getDataSize() - 1 ;
		if (getDataSize() <= 0) {
			return 0;
		}
		// Strict comparisons keep the first index where the minimum appears; unlike
		// getLowestPriceInRange, zero fields are not skipped and MAs are not considered.
		int buttonIndex = 0;
		float min = (float) stockDays.get(0)
				.getMinPrice();

		for (int i = 0; i <= endIndex; ++i) {
			if (i >= 0 && i < getDataSize()) {
				StockDayData temp = stockDays.get(i);
				if (min > temp.getClosePrice()) {
					min = (float) temp.getClosePrice();
					buttonIndex = i;
				}
				if (min > temp.getMinPrice()) {
					min = (float) temp.getMinPrice();
					buttonIndex = i;
				}
				if (min > temp.getMaxPrice()) {
					min = (float) temp.getMaxPrice();
					buttonIndex = i;
				}
				if (min > temp.getOpenPrice()) {
					min = (float) temp.getOpenPrice();
					buttonIndex = i;
				}

			}

		}
		return buttonIndex;
	}
	/**
	 * 获取蜡烛最大值的下标
	 * 
	 * @return
	 */
	public final int getTopPriceIndex() {
		int endIndex = this.getDataSize() - 1 ;
		// The result stays -1 when the list is empty or no price is above 0; strict comparisons
		// keep the earliest index of the maximum.
		int topIndex = -1;
		float max = 0;

		for (int i = 0; i <= endIndex; ++i) {
			if (i >= 0 && i < getDataSize()) {
				StockDayData temp = stockDays.get(i);
				if (max < temp.getClosePrice()) {
					max = (float) temp.getClosePrice();
					topIndex = i;
				}
				if (max < temp.getMaxPrice()) {
					max = (float) temp.getMaxPrice();
					topIndex = i;
				}
				if (max < temp.getOpenPrice()) {
					max = (float) temp.getOpenPrice();
					topIndex = i;
				}

			}

		}
		return topIndex;
	}
	
	

	public final double getBottomPriceDuringPointedDays() {
		// Covers every bar; zeros are skipped as in getLowestPriceInRange.
		return getLowestPriceInRange(0,getDataSize() - 1);
	}

	/**
	 * 用于计算当前页面时间周期内最大成交量<br>
	 * 
	 * @return 最大成交量
	 */
	public final float getTopDealAmountDuringPointedDays() {
		return getMaxDealAmountInRange(0, getDataSize() - 1);
	}

	/**
	 * 用于计算当前页面时间周期内最小成交量<br>
	 * 
	 * @return 最小成交量
	 */
	public final float getBottomDealAmountDuringPointedDays() {
		return getMinDealAmountInRange(0, getDataSize() - 1);
	}

	/**
	 * 用于计算指定天数内的最大成交量
	 * 
	 * @return 成交量最大值
	 */
	public final float getMaxDealAmountInRange(int start, int end) {
		float max = 0;

		// Out-of-range indices are skipped rather than clamped, and the result starts at 0, so an
		// empty range gives 0.
		for (int i = start; i <= end; ++i) {
			if (i >= 0 && i < getDataSize()) {
				StockDayData temp = stockDays.get(i);

				if (max < temp.getTotal())
					max = temp.getTotal();
			}

		}
		return max;
	}

	/**
	 * 用于计算指定天数内的最小成交量
	 * 
	 * @return 成交量最小值
	 */
	public final float getMinDealAmountInRange(int start, int end) {
		if (getDataSize() <= 0) {
			return 0;
		}
		float min = 0;
		// start is clamped into the list, but end is clamped only from above; a negative end
		// leaves the loop empty, so the start bar's volume is returned.
		if (start < 0) {
			start = 0;
		}
		if (start >= getDataSize()) {
			start = getDataSize() - 1;
		}
		if (end >= getDataSize()) {
			end = getDataSize() - 1;
		}
		min = stockDays.get(start).getTotal();
		for (int i = start; i <= end; ++i) {
			if (i >= 0 && i < getDataSize()) {
				StockDayData temp = stockDays.get(i);
				if (min > temp.getTotal())
					min = temp.getTotal();
			}

		}
		return min;
	}
	
	/**
	 *  KDJ的K值
	 *  
	 *  @deprecated 请使用<code>getKdjData()</code>来获取
	 */
	@Deprecated
	public final float getKData() {
		// The deprecated getters read the indicator at the inherited currentIndex and give 0 until
		// the first non-empty computeIndicators has created it.
		return kdjData == null? 0 : kdjData.getK(currentIndex);
	}

	/**
	 *  KDJ的D值
	 *  @deprecated 请使用<code>getKdjData()</code>来获取
	 */
	@Deprecated
	public final float getDData() {
		return kdjData == null? 0 : kdjData.getD(currentIndex);
	}
	
	/**
	 *  KDJ的J值
	 *  @deprecated 请使用<code>getKdjData()</code>来获取
	 */
	@Deprecated
	public final float getJData() {
		return kdjData == null? 0 : kdjData.getJ(currentIndex);
	}
	
	/**
	 * MACD值
	 * @deprecated 请使用<code>getMacdData()</code>来获取
	 */
	@Deprecated
	public final float getMACD() {
		// The MACD components are divided by priceUnit here, while the KDJ, RSI and PSY getters
		// return their values unchanged.
		return macdData == null ? 0 : macdData.getMacd(currentIndex) / priceUnit;
	}
	
	/**
	 * DIFF值
	 * @deprecated 请使用<code>getMacdData()</code>来获取
	 */
	@Deprecated
	public final float getDIFF() {
		return macdData == null ? 0 : macdData.getDiff(currentIndex) / priceUnit;
	}
	
	/**
	 * DEA值
	 * @deprecated 请使用<code>getMacdData()</code>来获取
	 */
	@Deprecated
	public final float getDea() {
		return macdData == null ? 0 : macdData.getDea(currentIndex) / priceUnit;
	}
	
	/**
	 * RSI6值
	 * 
	 * @return RSI(6)
	 * @deprecated 请使用<code>getRsiData()</code>
	 */
	@Deprecated
	public final float getRSI6() {
		// 6, 12 and 24 are passed as the period to look up, next to the current index.
		return rsiData == null ? 0 : rsiData.getRsi(6,currentIndex);
	}

	/**
	 * RSI12值
	 * 
	 * @return RSI(12)
	 * @deprecated 请使用<code>getRsiData()</code>
	 */
	@Deprecated
	public final float getRSI12() {
		return rsiData == null ? 0 : rsiData.getRsi(12,currentIndex);
	}

	/**
	 * RSI24值
	 * 
	 * @return RSI(24)
	 * @deprecated 请使用<code>getRsiData()</code>
	 */
	@Deprecated
	public final float getRSI24() {
		return rsiData == null ? 0 : rsiData.getRsi(24,currentIndex);
	}

	/**
	 * PSY值
	 * @deprecated 请使用<code>getPsyData()</code>
	 */
	@Deprecated
	public final float getPSY() {
		return psyData == null ? 0 : psyData.getPsy(currentIndex);
	}

	/**
	 * PSY的MAPSY值
	 * @deprecated 请使用<code>getPsyData()</code>
	 */
	@Deprecated
	public final float getPSYMA() {
		return psyData == null? 0 : psyData.getPsyMa(currentIndex);
	}

	/**
	 * 获取bias指标值
	 * 
	 * @return bias指标值
	 */
	public final BiasIndicator getBiasData() {
		return biasData;
	}

	/**
	 * 获取ASI指标值
	 * 
	 * @return ASI指标值
	 */
	public final AsiIndicator getAsiData() {
		return asiData;
	}

	/**
	 * 获取VR值
	 * 
	 * @return VR值
	 */
	public final VrIndicator getVrData() {
		return vrData;
	}

	/**
	 * 获取BOLL指标值
	 * 
	 * @return BOLL指标值
	 */
	public final BollIndicator getBollData() {
		return bollData;
	}

	/**
	 * 获取OBV指标值
	 * 
	 * @return OBV指标值
	 */
	public final ObvIndicator getObvData() {
		return obvData;
	}

	/**
	 * 获取DMA的值
	 * 
	 * @return DMA指标值
	 */
	public final DmaIndicator getDmaData() {
		return dmaData;
	}

	/**
	 * 获取DMI指标值
	 * 
	 * @return DMI指标值
	 */
	public final DmiIndicator getDmiData() {
		return dmiData;
	}

	public final VolhsIndicator getVolhsData() {
		return volhsData;
	}

	/**
	 * 获取 CCI 指标值
	 * 
	 * @return cci 指标值
	 */
	public final CciIndicator getCciData() {
		return cciData;
	}

	public final MaIndicator getBbiData() {
		return bbiData;
	}

	/**
	 * 获取trix指标值
	 * 
	 * @return 
	 */
	public final TrixIndicator getTrixData() {
		return trixData;
	}

	/**
	 * atrData stays null until computeIndicators has seen at least one bar.
	 */
	public final AtrIndicator getATRData() {
		return atrData;
	}

	public final SarIndicator getSarData() {
		return sarData;
	}

}

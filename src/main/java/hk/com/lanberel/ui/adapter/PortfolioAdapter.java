/*
 * Renders portfolio holdings as list rows on top of AccountPortfolioAdapter, whose products list
 * supplies the data. Each row shows exchange and product code with name, quantity, a price line,
 * market value and currency, plus a profit and loss line when the disclaimer flag is on. Price
 * falls back through several fields, and market value is computed when not supplied. App flags and
 * the package name choose how these values are laid out and formatted, and backgrounds alternate
 * by position.
 */
package hk.com.lanberel.ui.adapter;

import android.app.Fragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.UiResources;
import hk.com.lanberel.xml.model.portfolio_response_product;

import java.text.DecimalFormat;

public class PortfolioAdapter extends AccountPortfolioAdapter
{

	/**
	 * getView inflates this layout for new rows, so a subclass can override it to supply another
	 * layout with the same view ids.
	 */
	public int getCellLayoutID()
	{
		return R.layout.PORTFOLIO_ROW;
	}

	public static final class PortfolioViewHolder
	{
		public portfolio_response_product product;
		public TextView infoText;
		public TextView quantityText;
		public TextView priceText;
		public TextView plText;
		public TextView marketValueText;
		public TextView currencyText;
	}

	/**
	 * Maps the sign of a profit or loss string to a colour: negative takes index 1 of the up/down
	 * colour pair, positive index 0, zero the neutral colour; for example, "-3.2" gets index 1. A
	 * null or unparsable value throws inside the try and leaves 0 as the result.
	 */
	private static int plColor(String pl)
	{

		int retColor = 0;
		try
        {
	        if(Double.valueOf(pl) < 0)
				retColor = AppSettings.getInstance().getUpDownColours(ExtendedApplication.getTopActivity())[1];
	        else if(Double.valueOf(pl) > 0)
				retColor = AppSettings.getInstance().getUpDownColours(ExtendedApplication.getTopActivity())[0];
	        else {
				retColor = ContextCompat.getColor(ExtendedApplication.getTopActivity(), R.color.NEUTRAL_PL_COLOR);
			}
        }
        catch (Exception e)
        {
	        e.printStackTrace();
        }

		return retColor;

	}

	/**
	 * Percentage move of price over average cost; for example, price "11" and cost "10" give 10.0.
	 * Null or unparsable input returns 0, while a cost of "0" throws nothing, since double
	 * division yields infinity or NaN.
	 */
	private static Double percentChange(String latestPrice, String averageCost) {
		try {
			double price = Double.parseDouble(latestPrice);
			double cost = Double.parseDouble(averageCost);
			return ((price - cost) / cost) * 100;
		} catch (Exception e) {
			return 0.00;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		if (products != null)
		{

			if (position >= products.size())
			{
				return null;
			}

			PortfolioViewHolder holder = null;

			View layoutView = null;

			if (convertView == null)
			{
				layoutView = UiResources.getInstance().getLayoutInflater()
				        .inflate(getCellLayoutID(), parent, false);

				holder = new PortfolioViewHolder();

				layoutView.setTag(holder);

				holder.infoText = (TextView) layoutView.findViewById(R.id.NAME);
				holder.quantityText = (TextView) layoutView.findViewById(R.id.QUANTITY);
				holder.priceText = (TextView) layoutView.findViewById(R.id.PRICE);
				holder.marketValueText = (TextView) layoutView.findViewById(R.id.MARKET_VALUE);
				holder.currencyText = (TextView) layoutView.findViewById(R.id.CURRENCY);

				// plText is found only when this flag is on at row creation; the null check below
				// and the later guarded block rely on that.
				if (ExtendedApplication.isDisclaimerRequired)
				{
					holder.plText = (TextView) layoutView
					        .findViewById(R.id.PL);
				}

			}
			else
			{

				layoutView = convertView;

				holder = (PortfolioViewHolder) layoutView.getTag();
			}

			holder.product = products.get(position);

			holder.infoText.setText("");
			holder.quantityText.setText("");
			holder.priceText.setText("");
			holder.marketValueText.setText("");
			holder.currencyText.setText("");

			if (holder.plText != null)
			{
				holder.plText.setText("");
			}

			// Both texts put exchange and product code on the first line and the name after a
			// CRLF; one package name switches to the current-language name.
			String product_name = holder.product.product_name;

			String infotext =
			        String.format(
			                "%s %s\r\n%s", holder.product.exchange_code,
			                holder.product.product_code, product_name);

			String product_name_currentLanguage = holder.product.getProductNameInCurrentLanguage();

			String infotext_currentLanguage = String.format(
					"%s %s\r\n%s", holder.product.exchange_code,
					holder.product.product_code, product_name_currentLanguage);

			if( ExtendedApplication.getActivityOf((Fragment) null).getPackageName().equals("hk.com.lanberel.pchk.trade") ){

				infotext = infotext_currentLanguage;

			}

			holder.infoText.setText(infotext);

			// With the fund module on, the raw quantity string is shown unformatted.
			if(ExtendedApplication.fundModuleEnabled){
				holder.quantityText.setText(holder.product.qty);
			}else {
				holder.quantityText.setText(CommonUtils
						.formatThreeDecimals(holder.product.qty));
			}

			// Takes the first non-null of price, delay_price and prev_close, else "0"; for
			// example, price null and delay_price "12.3" give "12.3".
			String price = "0";
		
		    if (holder.product.price != null)
				{
					price = holder.product.price;
				}
				else if (holder.product.delay_price != null)
				{
					price = holder.product.delay_price;
				}
					else if(holder.product.prev_close != null)
				{
					price = holder.product.prev_close;
				}
		
		     double priceValue = CommonUtils.parseDoubleSafe(price);
		     double qtyValue = CommonUtils.parseDoubleSafe(holder.product.qty);
		
		     String mv = "";
		
		    // A supplied mv wins; otherwise the product is appended to an empty string, so price
		    // "2.5" and quantity "400" give "1000.0".
		    if (holder.product.mv != null)
		    {
			    mv = holder.product.mv;
		    }
		    else
		    {
			    mv += (priceValue * qtyValue);
		    }
		
		    // Package-name checks choose price alone, price over market value, or by default price
		    // over average cost; the third check matches by contains rather than equals.
		    if(ExtendedApplication.getActivityOf((Fragment) null).getPackageName().equals("hk.com.lanberel.posang.trade")){
		    	holder.priceText.setText(price);
			} else if (ExtendedApplication.getActivityOf((Fragment) null).getPackageName().equals("hk.com.lanberel.sungrow.trade")) {
				holder.priceText.setText(price + "/\n" + mv);
			} else if (ExtendedApplication.getActivityOf((Fragment) null).getPackageName().contains("hk.com.lanberel.ajsec.trade")) {
				holder.priceText.setText(price);
			} else {
		    	holder.priceText.setText(price + "/\n" + holder.product.avg_cost);
		    }

			if (ExtendedApplication.isDisclaimerRequired)
			{
				try
				{
					holder.plText.setVisibility(View.VISIBLE);

					String plpercent = CommonUtils.formatTwoDecimals(
					    holder.product.pl_percent);

					// With corporate actions on, the percentage is recomputed from the displayed
					// price and average cost instead of pl_percent; otherwise pl to three digits
					// and pl_percent appear on two lines. The colour set below comes from pl in
					// both cases.
					if (ExtendedApplication.isCorporateActionEnabled) {

						String adjustedPercentChangeText = String.format("%.02f",percentChange(price,holder.product.avg_cost));

						Log.e("Alex", CommonUtils.formatTwoDecimals(holder.product.pl_percent));
						holder.plText.setText(
								CommonUtils.formatTwoDecimals(adjustedPercentChangeText) + "%");
					} else {

						String plText = CommonUtils.formatWithDigits(holder.product.pl,3);

						holder.plText.setText(plText + "\n"+ plpercent + "%");
					}

					holder.plText.setTextColor(plColor(holder.product.pl));

				}
				catch (Exception e)
				{

					e.printStackTrace();

				}
			}

			holder.currencyText.setText(holder.product.ccy);

			// This overwrites the price text set above, dropping any second line, with grouped
			// three-decimal formatting; for example, 1234.5 becomes "1,234.500".
			if (ExtendedApplication.getInstance().showPortfolioPriceThreeDecimals)
			{
				DecimalFormat df = new DecimalFormat("###,###,###,###,##0.000");

				holder.priceText.setText(df.format(priceValue));
				holder.marketValueText.setText(df.format(CommonUtils.parseDoubleSafe(mv)));

			}
			else
			{
				holder.marketValueText
				        .setText(CommonUtils.formatTwoDecimals(mv));
			}

			// Appends the currency under whichever market value text was set above, so it must run
			// after both formatting branches.
			if (ExtendedApplication.getInstance().isTradeApp("igbsc"))
			{
				holder.marketValueText.setText(
				        String.format("%s\n%s", holder.marketValueText.getText(), holder.product.ccy));

			}

			// Even positions start from ROW_COLOR_B and odd ones from ROW_COLOR_A; the voice order
			// colour, set afterwards, replaces it.
			if (position % 2 == 0)
			{

				layoutView.setBackgroundColor(ExtendedApplication.getInstance()
				        .getApplicationContext().getResources()
				        .getColor(R.color.ROW_COLOR_B));

				if (ExtendedApplication.isVoiceOrderEnabled)
				{
					layoutView.setBackgroundColor(resolveColor(ExtendedApplication.getActivityOf((Fragment) null),
					R.attr.VOICE_EVEN_ROW_COLOR));
				}

			}
			else
			{

				layoutView.setBackgroundColor(ExtendedApplication.getInstance()
				        .getApplicationContext().getResources()
				        .getColor(R.color.ROW_COLOR_A));

				if (ExtendedApplication.isVoiceOrderEnabled)
				{
					layoutView.setBackgroundColor(resolveColor(ExtendedApplication.getActivityOf((Fragment) null),
					R.attr.VOICE_ODD_ROW_COLOR));
				}

			}
			
			return layoutView;
			
		}

		return null;
	}

	/**
	 * Reads a colour attribute from the context theme, returning 0 when unresolved, and recycles
	 * the TypedArray even if reading throws.
	 */
	private static int resolveColor(Context context, int attr) {
		TypedArray a = context.obtainStyledAttributes(null, new int[] { attr });
		try {
			return a.getColor(0, 0);
		} finally {
			a.recycle();
		}
	}

}

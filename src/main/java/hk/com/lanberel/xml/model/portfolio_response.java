/*
 * Maps a server "message" XML reply about one account into string fields plus three wrapped lists
 * (product positions, cash positions and limits), and turns it into display rows. calculate()
 * fills in total_equity and worse_proj_init_margin_req from other fields when the server left them
 * out. toAccountSummaryListEntryArray() runs calculate() first, divides each amount by the rate of
 * the chosen currency, and emits label/value rows. Two ExtendedApplication flags choose which rows
 * appear and in what order. Any element missing from the XML leaves its field null, which is why
 * nearly every row is guarded by a null check.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.res.R;
import hk.com.lanberel.ui.cash.AccountSummaryItem;
import hk.com.lanberel.util.LanguageManager;

import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict=false makes Simple XML skip elements with no matching field. DefaultType.FIELD with
 * required=false maps every field by its own name and leaves absent ones at their initial value.
 */
@Root(name="message", strict=false)
@Default(value=DefaultType.FIELD, required = false)
public class portfolio_response extends XMLApiResponseMessage {	
	
	static String TITLE_KEY = "Title";	
	static String VALUE_KEY = "Value";	
		
	/**
	 * With inline=false the entries sit inside a wrapper element named product_pos; the list stays
	 * null when that element is missing.
	 */
	@ElementList(inline=false, required = false)
	public ArrayList<portfolio_response_product> product_pos;
	
	@ElementList(inline=false, required = false)
	public ArrayList<portfolio_response_cash> cash_pos;
		
	@ElementList(inline=false, required = false)
	public ArrayList<portfolio_response_limit> limits;
	
	/**
	 * Amounts stay as the strings received, and null means the element was absent. Parsing happens
	 * later, in calculate() and in CommonUtils.divideAndFormat.
	 */
	public String client_acc_code = null;
	public String acc_type = null;	
	public String total_cash = null;	
	public String total_avail_cash = null;	
	public String total_uncleared_cash = null;	
	public String total_mkt_value = null;		
	public String total_margin_value = null;		
	public String total_prev_mkt_value = null;	
	public String total_prev_margin_value = null;	
	public String os_buy = null;		
	public String used_pp = null;	
	public String avail_pp = null;	
	public String avail_pp_e = null;	
	public String avail_limit_e = null;	
	public String avail_prev_pp = null;		
	public String avail_prev_pp_e = null;	
	public String span_init_margin = null;                    			
	public String span_maint_margin = null;
	public String worse_init_margin_req = null;
	public String worse_margin_req = null;
	public String pl = null;					
	public String margin_ratio = null;
	public String worse_init_margin_req_percent = null;			
	public String surplus_call_amt = null;
	public String avail_cash = null;	
	public String total_portfolio_value = null;			
	public String margin_percent = null;			
	public String total_option_premium = null;
	public String total_option_value = null;
	public String total_opt_paid_today = null;
	public String total_opt_recv_today = null;
	public String trading_limit = null;
	public String span_init_margin_call = null;
	/**
	 * This is the only primitive field, so an absent element leaves it at 0.0 rather than null.
	 */
	public double avail_pp_fut = 0.0;
	/**
	 * total_equity and worse_proj_init_margin_req may be filled in by calculate() when the reply
	 * lacks them.
	 */
	public String total_equity = null;
	public String proj_margin = null;
	public String worse_proj_init_margin_req = null;
	
	public portfolio_response(){
		if (product_pos != null) {
			new StringBuilder("XMLApiResponseMessage portfolio_response ").append(getClass().toString()).append(" : ").append(product_pos.size());
		}
		
		if (cash_pos != null) {
			new StringBuilder("XMLApiResponseMessage portfolio_response ").append(getClass().toString()).append(" : ").append(cash_pos.size());
		}	
		
		if (limits != null) {
			new StringBuilder("XMLApiResponseMessage portfolio_response ").append(getClass().toString()).append(" : ").append(limits.size());
		}	
	}

	@Override
	public void validate() {
		if (product_pos != null) {
			new StringBuilder("XMLApiResponseMessage ").append(getClass().toString()).append(" : ").append(product_pos.size());
		}	
	}
	
	
	/**
	 * Derives the two missing values in place and writes them back as strings. Example: total_cash
	 * "1000", pl "-200" and total_option_value "50" give total_equity "850.0"; with
	 * worse_init_margin_req "300", worse_proj_init_margin_req becomes "500.0". Any parse failure
	 * ends the method silently, and values assigned before the failure are kept.
	 */
	public void calculate() {
		
		try{
			// Both total_cash and pl must parse. Double.parseDouble throws on null or non-numeric
			// text, so if either is missing, neither value is derived.
			double total_cashDouble = Double.parseDouble(total_cash);
			double plDouble = Double.parseDouble(pl);
			// A missing worse_init_margin_req counts as zero in the projection.
			double worse_init_margin_reqDouble = 0.00;
			
			if (worse_init_margin_req != null) {
				worse_init_margin_reqDouble = Double.parseDouble(worse_init_margin_req);
			}
			
			if (total_equity == null) {
				total_equity = Double.toString(total_cashDouble + plDouble);	
				
				if (total_option_value != null) {
					// Re-parses the string written just above so that the option value is added on
					// top of cash plus P/L.
					total_equity = Double.toString(Double.parseDouble(total_equity) + Double.parseDouble(total_option_value));
				}
			}
						
			// Uses cash plus P/L directly rather than total_equity, so the option value does not
			// enter the projection.
			if (worse_proj_init_margin_req == null) {
				worse_proj_init_margin_req = Double.toString(total_cashDouble + plDouble -  worse_init_margin_reqDouble);	
			}
		}catch(Throwable e){
			
		}
	}
	
	
	/**
	 * Returns the rows in display order. The first row is always the account-number label with
	 * basedCcy as its value. Each amount is converted with the rate r for basedCcy via
	 * CommonUtils.divideAndFormat. A call mutates the object: calculate() may set two fields, and
	 * trading_limit is overwritten. If anything throws, the rows built so far are returned, so the
	 * result is never null.
	 */
	public ArrayList<AccountSummaryItem> toAccountSummaryListEntryArray(String basedCcy) {
		
		// Must run first, because the total-equity and projected-initial-margin rows read the
		// fields it derives.
		calculate();
		
		ArrayList<AccountSummaryItem> result = new ArrayList<AccountSummaryItem>();

		try {
			
			// rate of the based currency
			double r = SessionManager.getInstance().getCcyRate(basedCcy);

			AccountSummaryItem item = new AccountSummaryItem();								
			item.label = LanguageManager.getInstance().getStringById(R.string.accountNumber);	
			item.value = basedCcy;
			
			result.add(item);
			
			if (client_acc_code != null) {
				item = new AccountSummaryItem();								
				item.label = LanguageManager.getInstance().getStringById(R.string.clientAccCode);
				item.value = client_acc_code;

				result.add(item);	
			}

			
			if (acc_type != null) {
				item = new AccountSummaryItem();								
				item.label = LanguageManager.getInstance().getStringById(R.string.accountType);
				item.value = acc_type;
				result.add(item);	
			}

			
			
			// Three row sets: risk not disclosed with deposits enabled; risk not disclosed with
			// deposits disabled (the else below); and risk disclosed (the outer else).
			if (ExtendedApplication.isRiskDisclosed == false) {
				
				if (ExtendedApplication.isDepositEnabled) {
					
					if (total_cash != null) {
						item = new AccountSummaryItem();								
						item.label = LanguageManager.getInstance().getStringById(R.string.totalCash) + "(" + basedCcy + ")";
						item.value = CommonUtils.divideAndFormat(total_cash, r);
						// Attaching cash_pos lets the row carry the per-currency positions; it may
						// be null here.
						item.cashPositions = cash_pos;
						result.add(item);	
					}
					
					
					if (pl != null) {
						item = new AccountSummaryItem();								
						item.label = LanguageManager.getInstance().getStringById(R.string.profitLoss);
						item.value = CommonUtils.divideAndFormat(pl, r);
						result.add(item);	
					}

					
					if (span_init_margin != null) {
						item = new AccountSummaryItem();								
						item.label = LanguageManager.getInstance().getStringById(R.string.spanInitMargin);
						item.value = CommonUtils.divideAndFormat(span_init_margin, r);
						result.add(item);	
					}

					
					if (span_maint_margin != null) {
						item = new AccountSummaryItem();								
						item.label = LanguageManager.getInstance().getStringById(R.string.spanMaintMargin);
						item.value = CommonUtils.divideAndFormat(span_maint_margin, r);
						result.add(item);	
					}

					
					// In this branch the margin-ratio row is added whether or not margin_ratio is
					// set.
					item = new AccountSummaryItem();								
					item.label = LanguageManager.getInstance().getStringById(R.string.marginRatio);
					item.value = CommonUtils.divideAndFormat(margin_ratio, r);
					result.add(item);	

					
					if (worse_proj_init_margin_req != null) {
						item = new AccountSummaryItem();								
						item.label = LanguageManager.getInstance().getStringById(R.string.projectedInitMargin);
						item.value = CommonUtils.divideAndFormat(worse_proj_init_margin_req, r);
						result.add(item);	
					}
					
					
					if (total_option_premium != null) {
						item = new AccountSummaryItem();								
						item.label = LanguageManager.getInstance().getStringById(R.string.totalOptionPremium);
						item.value = CommonUtils.divideAndFormat(total_option_premium, r);
						result.add(item);	
					}
					
					
					if (total_option_value != null) {
						item = new AccountSummaryItem();								
						item.label = LanguageManager.getInstance().getStringById(R.string.totalOptionValue);
						item.value = CommonUtils.divideAndFormat(total_option_value, r);	
						result.add(item);	
					}
					
					if (total_equity != null) {
						item = new AccountSummaryItem();								
						item.label = LanguageManager.getInstance().getStringById(R.string.totalEquity);
						item.value = CommonUtils.divideAndFormat(total_equity, r);
						result.add(item);	
					}
					

					// Every limit whose code is "TRADING-LIMIT" and has a value adds its own row.
					// Duplicates therefore give several rows, and trading_limit ends up holding
					// the last one.
					if (limits != null) {
						for (int i = 0; i < limits.size(); i++) {
							portfolio_response_limit limitX = limits.get(i);	
							
								if (limitX.limit_code != null && limitX.limit_value != null && limitX.limit_code.equals("TRADING-LIMIT")) {
									// trading_limit already holds the converted value, and the row
									// below shows it as is.
									trading_limit = CommonUtils.divideAndFormat(limitX.limit_value, r);
									
									if (trading_limit != null) {
										item = new AccountSummaryItem();								
										item.label = LanguageManager.getInstance().getStringById(R.string.tradingLimit);
										item.value = trading_limit;	
										result.add(item);	
									}
								}
							}
					}

					
					if (span_init_margin_call != null) {
						item = new AccountSummaryItem();								
						item.label = LanguageManager.getInstance().getStringById(R.string.spanInitMarginCall);
						item.value = CommonUtils.divideAndFormat(span_init_margin_call, r);
						result.add(item);	
					}	
					
				}else {
					
					if (total_cash != null) {
						
						// With cash positions present, the label gets the currency suffix and the
						// positions are attached; otherwise a plain cash row is added without
						// positions.
						if (cash_pos != null && cash_pos.size() > 0) {
							
							item = new AccountSummaryItem();								
							item.label = LanguageManager.getInstance().getStringById(R.string.totalCash) + "(" + basedCcy + ")";
							item.value = CommonUtils.divideAndFormat(total_cash, r);
							item.cashPositions = cash_pos;

							result.add(item);							
						}else {
							
							item = new AccountSummaryItem();								
							item.label = LanguageManager.getInstance().getStringById(R.string.totalCash);
							item.value = CommonUtils.divideAndFormat(total_cash, r);
							result.add(item);								
						}	
					}

					
					if (span_init_margin != null) {
						item = new AccountSummaryItem();								
						item.label = LanguageManager.getInstance().getStringById(R.string.spanInitMargin);
						item.value = CommonUtils.divideAndFormat(span_init_margin, r);
						result.add(item);	
					}

					
					if (span_maint_margin != null) {
						item = new AccountSummaryItem();								
						item.label = LanguageManager.getInstance().getStringById(R.string.spanMaintMargin);
						item.value = CommonUtils.divideAndFormat(span_maint_margin, r);
						result.add(item);	
					}
					

					if (worse_init_margin_req != null) {
						item = new AccountSummaryItem();								
						item.label = LanguageManager.getInstance().getStringById(R.string.worseInitMarginReq);
						item.value = CommonUtils.divideAndFormat(worse_init_margin_req, r);
						result.add(item);	
					}

		        
		        // Despite its indentation, this row and the ones after it, up to the option rows,
		        // are still inside the deposit-disabled branch.
		        if (worse_margin_req != null) {
					item = new AccountSummaryItem();								
					item.label = LanguageManager.getInstance().getStringById(R.string.worseMarginReq);
					item.value = CommonUtils.divideAndFormat(worse_margin_req, r);
					result.add(item);	
				}

		        if (worse_proj_init_margin_req != null) {
					item = new AccountSummaryItem();								
					item.label = LanguageManager.getInstance().getStringById(R.string.projectedInitMargin);
					item.value = CommonUtils.divideAndFormat(worse_proj_init_margin_req, r);
					result.add(item);	
				}
				
										
					if (pl != null) {
						item = new AccountSummaryItem();								
						item.label = LanguageManager.getInstance().getStringById(R.string.profitLoss);
						item.value = CommonUtils.divideAndFormat(pl, r);
						result.add(item);	
					}
	
			      if (total_equity != null) {
						item = new AccountSummaryItem();								
						item.label = LanguageManager.getInstance().getStringById(R.string.totalEquity);
						item.value = CommonUtils.divideAndFormat(total_equity, r);
						result.add(item);	
					}

			      
			  	// The option paid and received rows appear only while showOptionPremiumRows is set.
			  	if (ExtendedApplication.showOptionPremiumRows) {
			    	  if (total_opt_paid_today != null) {
							item = new AccountSummaryItem();								
							item.label = LanguageManager.getInstance().getStringById(R.string.totalOptPaidToday);
							item.value = CommonUtils.divideAndFormat(total_opt_paid_today, r);
							result.add(item);	
						}
			    	  
			    	  if (total_opt_recv_today != null) {
							item = new AccountSummaryItem();								
							item.label = LanguageManager.getInstance().getStringById(R.string.totalOptRecvToday);
							item.value = CommonUtils.divideAndFormat(total_opt_recv_today, r);
							result.add(item);	
						}
			    }

				}
			} else {

				// In the risk-disclosed set the cash label has no currency suffix, but cash_pos is
				// still attached.
				if (total_cash != null) {
					item = new AccountSummaryItem();								
					item.label = LanguageManager.getInstance().getStringById(R.string.totalCash);
					item.value = CommonUtils.divideAndFormat(total_cash, r);
					item.cashPositions = cash_pos;

					result.add(item);	
				}
				
				if (pl != null) {
					item = new AccountSummaryItem();								
					item.label = LanguageManager.getInstance().getStringById(R.string.profitLoss);
					item.value = CommonUtils.divideAndFormat(pl, r);
					result.add(item);	
				}
				
				if (total_equity != null) {
					item = new AccountSummaryItem();								
					item.label = LanguageManager.getInstance().getStringById(R.string.totalEquity);
					item.value = CommonUtils.divideAndFormat(total_equity, r);
					result.add(item);	
				}

				if (worse_init_margin_req != null) {
					item = new AccountSummaryItem();								
					item.label = LanguageManager.getInstance().getStringById(R.string.worseInitMarginReq);
					item.value = CommonUtils.divideAndFormat(worse_init_margin_req, r);
					result.add(item);	
				}

				
				if (worse_init_margin_req_percent != null) {
					item = new AccountSummaryItem();								
					item.label = LanguageManager.getInstance().getStringById(R.string.worseInitMarginReqPercent);
					item.value = CommonUtils.divideAndFormat(worse_init_margin_req_percent, r);
					result.add(item);	
				}

				
				if (surplus_call_amt != null) {
					item = new AccountSummaryItem();								
					item.label = LanguageManager.getInstance().getStringById(R.string.surplusCallAmt);
					item.value = CommonUtils.divideAndFormat(surplus_call_amt, r);
					result.add(item);	
				}

				
				if (span_init_margin != null) {
					item = new AccountSummaryItem();								
					item.label = LanguageManager.getInstance().getStringById(R.string.spanInitMargin);
					item.value = CommonUtils.divideAndFormat(span_init_margin, r);
					result.add(item);	
				}

				
				if (avail_cash != null) {
					item = new AccountSummaryItem();								
					item.label = LanguageManager.getInstance().getStringById(R.string.projectedInitMargin);
					item.value = CommonUtils.divideAndFormat(avail_cash, r);
					result.add(item);	
				}
			}
		} catch (Throwable t) {
		}	
		
		// Holds every row added before any exception; at minimum the account-number row if the
		// rate lookup succeeded.
		return result;		
	}
}

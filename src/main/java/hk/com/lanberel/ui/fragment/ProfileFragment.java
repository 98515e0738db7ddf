/*
 * Shows a company's profile as one coloured block of text for the current stock code. Both
 * setStockCode and onWillAppear lead to refreshMarketInfo. That method requests the profile
 * through the spice manager, with no period, or clears it when the code is invalid. reloadData
 * builds the text from title and value sections with appendSection and puts it in profileView.
 * profileView is found in onViewCreated, so reloadData needs the view to exist. The description
 * section comes either from an HTML field flattened to plain text or from a plain field, chosen by
 * ExtendedApplication.isRiskWarningShown.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.marketinfo.fragments.BaseTabFragment;
import hk.lanberel.ketradepro.marketinfo.fragments.CoInfoFragment;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoProfile;
import hk.lanberel.ketradepro.marketinfo.models.Stock;
import hk.lanberel.ketradepro.marketinfo.network.CoProfileRequest;
import hk.lanberel.ketradepro.marketinfo.util.DateFormatter;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppUtils;

/**
 * Company Info - Profile Fragment
 */
public final class ProfileFragment extends BaseTabFragment implements CoInfoFragment.StockCodeListener {
	
	/**
	 * The arguments are an empty Bundle that this class does not read.
	 */
	public static ProfileFragment newInstance() {
		ProfileFragment f = new ProfileFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}
    
    /**
     * Last profile received for stockCode. It is null after an invalid code or a failed request,
     * and the text is then blanked.
     */
    private CoInfoProfile   profile;
    private TextView        profileView;
    private String          stockCode;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.coinfo_profile, parent, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		profileView = (TextView) view.findViewById(R.id.profile_text);
	}
	
	@Override
	public void setStockCode(String stockCode) {
		// Refreshes when either code is null or they differ. The same non-null code twice is a
		// no-op.
		if (this.stockCode == null || stockCode == null || !this.stockCode.equals(stockCode)) {
		    this.stockCode = stockCode;
            refreshMarketInfo();
		}
	}
	
	@Override
	public void onWillAppear() {
		super.onWillAppear();
        // The profile is fetched again each time the tab is about to appear.
        refreshMarketInfo();
	}

	@Override
    public void refreshMarketInfo() {
		new StringBuilder("reloadData textView :").append("refreshMarketInfo").append(profile);
		// An invalid code clears the profile instead of sending a request.
		if (StockCodeUtils.isValidStockCode(this.stockCode)) {
			CoProfileRequest request = new CoProfileRequest(stockCode);
			// This is the code at send time. A reply for a code that has since been replaced is
			// dropped at the check below.
			final String requestedCode = this.stockCode;
			getSpiceManager().execute(request, new RequestListener() {
				@Override
				public void onRequestSuccess(Object coInfoProfile) {
					if (!requestedCode.equals(ProfileFragment.this.stockCode)) {
						return;
					}
					ProfileFragment.this.profile = (CoInfoProfile) coInfoProfile;
					new StringBuilder("reloadData textView :").append("coInfoProfile").append(profile);
					new StringBuilder("reloadData textView :").append("coInfoProfile").append(profile);
					reloadData();
					
					// pass the loaded stock on to the parent company info fragment
					Stock stock = ProfileFragment.this.profile.getStock();
					// The stock is passed up only to a CoInfoFragment parent.
					if (getParentFragment() instanceof CoInfoFragment) {
						((CoInfoFragment) getParentFragment()).setStock(stock);
					}
				}
				
				// A failure clears the text, so the previous profile is not left shown.
				@Override
				public void onRequestFailure(SpiceException exception) {
					ProfileFragment.this.profile = null;
					reloadData();
				}
			});
		}
		else {
		    this.profile = null;
		    reloadData();
		}
    }

	@Override
    public void reloadData() {
		new StringBuilder("reloadData textView : ").append(profile);
		new StringBuilder("reloadData textView 1 :").append(profile);
        // With no profile the text view is emptied, and no sections are built.
        if (profile == null) {
            profileView.setText("");
            return;
        }
        
        new StringBuilder("reloadData textView : ").append(profile);
		new StringBuilder("reloadData textView : 3 ").append(profile);
    
        // The issued-share count goes through CommonUtils.normalizeNumber and is then parsed and
        // reformatted by FormatUtils before display.
        String shareIssued = hk.com.lanberel.CommonUtils.normalizeNumber(profile.getShareIssued());
        shareIssued = FormatUtils.formatGroupedMax(FormatUtils.parseDoubleOrZero(shareIssued), 0);
        
        // The profile date is shown in year/month/day form with slashes.
        String dateStr = DateFormatter.format(DateFormatter.parse(profile.getDate(), "yyyyMMdd"), "yyyy/MM/dd");
        
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder = appendSection(builder, getActivity().getString(R.string.profile_chairman), profile.getChaireman(), false);
        builder = appendSection(builder, getActivity().getString(R.string.profile_share_issued), shareIssued, false);
        builder = appendSection(builder, getActivity().getString(R.string.profile_industry), profile.getIndustry(), false);
        builder = appendSection(builder, getActivity().getString(R.string.profile_date), dateStr, false);
        
        // The flag picks the description source. When it is set, the HTML field is parsed and
        // toString drops its markup, leaving plain text.
        if (ExtendedApplication.isRiskWarningShown) {
        	Spanned spanned = Html.fromHtml(profile.get_l_Profile());
            builder = appendSection(builder, getActivity().getString(R.string.profile_description), spanned.toString(), true);
        }
        else {
        	builder = appendSection(builder, getActivity().getString(R.string.profile_description), profile.getProfile(), true);
        }
        
        // The sections keep the order chairman, shares issued, industry, date and description.
        profileView.setText(builder);
		new StringBuilder("reloadData textView : ").append(profile);
		new StringBuilder("reloadData textView : 2 ").append(profile);

    }
	
	/**
	 * Appends one "title: value" line to builder, colouring the title and the value with separate
	 * theme colours.
	 */
	private SpannableStringBuilder appendSection(SpannableStringBuilder builder, String title, String info, boolean newLine) {
		title = title != null ? title : "";
		new StringBuilder("reloadData textView : ").append(profile);
		new StringBuilder("reloadData textView : ").append(profile);
		if(info == null){
			new StringBuilder("reloadData textView : ").append(profile);
			new StringBuilder("reloadData textView : 4 ").append(profile);
			new StringBuilder("reloadData textView : ").append(profile);
			new StringBuilder("reloadData textView : 4 ").append(profile);
		}
		// A null value becomes an empty string, so a missing field still shows its title.
		info = info != null ? info : "";
		// A newline after the colon puts a long value, such as the description, on its own line.
		// Otherwise two spaces keep it inline, so a title "Industry" with value "Banks" gives
		// "Industry:  Banks" plus a newline.
		title += newLine ? ":\n" : ":  ";
		info += "\n";

		// Theme colours are looked up from the hosting activity on every call: title_text_color
		// for the title and content_text_color for the value.
		FormatUtils.appendColored(
				builder,
				title,
				AppUtils.getThemeColor((Context) ExtendedApplication.getActivityOf(this), 
									   R.attr.title_text_color));
		FormatUtils.appendColored(
				builder,
				info,
				AppUtils.getThemeColor((Context) ExtendedApplication.getActivityOf(this), 
									   R.attr.content_text_color));

		// The same builder object that was passed in is returned after being appended to, which
		// lets reloadData chain the calls by reassignment.
		return builder;
	}
}

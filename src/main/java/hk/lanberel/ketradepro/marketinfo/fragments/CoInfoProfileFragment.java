/*
 * Shows a stock's company profile as one coloured text block in a single TextView. A code arrives
 * through setStockCode, or the tab appearing triggers a refresh. refreshMarketInfo then fetches a
 * CoInfoProfile through the spice manager and stores it in profile. reloadData renders it as
 * chairman, shares issued, industry, date and description sections through appendSection. A
 * success for a code that is no longer current is dropped, while a failure or an invalid code
 * clears profile so the text goes blank. Each accepted result also hands its Stock up to a
 * CoInfoFragment parent.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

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

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoProfile;
import hk.lanberel.ketradepro.marketinfo.models.Stock;
import hk.lanberel.ketradepro.marketinfo.network.CoProfileRequest;
import hk.lanberel.ketradepro.marketinfo.util.DateFormatter;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;

public final class CoInfoProfileFragment extends BaseTabFragment implements CoInfoFragment.StockCodeListener {
    /**
     * Last fetched profile for the current code; null means the view shows nothing.
     */
    private CoInfoProfile profile;
    private TextView profileView;
    private String stockCode;

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_coinfo_profile, viewGroup, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.profileView = (TextView) view.findViewById(R.id.coinfo_profile_text);
    }

    @Override
    public final void setStockCode(final String s) {
        // Refreshes only when the code actually changes or either side is null: setting "00005"
        // twice fetches once, while switching to "00700" or passing null refetches.
        if (this.stockCode == null || s == null || !this.stockCode.equals(s)) {
            this.stockCode = s;
            this.refreshMarketInfo();
        }
    }

    @Override
    public final void onWillAppear() {
        super.onWillAppear();
        this.refreshMarketInfo();
    }

    @Override
    public final void refreshMarketInfo() {
        new StringBuilder("reloadData textView :refreshMarketInfo").append((Object) this.profile);
        if (StockCodeUtils.isValidStockCode(this.stockCode)) {
            // Captured so the success callback can tell whether the user has moved to another code
            // while the request was in flight.
            final String requestedCode = this.stockCode;
            this.getSpiceManager().execute(new CoProfileRequest(this.stockCode), new RequestListener<CoInfoProfile>() {
                @Override
                public final void onRequestFailure(final SpiceException ex) {
                    CoInfoProfileFragment.this.profile = null;
                    CoInfoProfileFragment.this.reloadData();
                }

                @Override
                public final void onRequestSuccess(final CoInfoProfile coInfoProfile) {
                    // Stale answer for an earlier code: keep the current profile rather than
                    // overwrite it.
                    if (!requestedCode.equals(CoInfoProfileFragment.this.stockCode)) {
                        return;
                    }
                    CoInfoProfileFragment.this.profile = coInfoProfile;
                    new StringBuilder("reloadData textView :coInfoProfile").append((Object) CoInfoProfileFragment.this.profile);
                    new StringBuilder("reloadData textView :coInfoProfile").append((Object) CoInfoProfileFragment.this.profile);
                    CoInfoProfileFragment.this.reloadData();
                    // The stock is read from the stored profile after rendering and passed to the
                    // parent only when the parent is a CoInfoFragment.
                    final Stock stock = CoInfoProfileFragment.this.profile.getStock();
                    if (CoInfoProfileFragment.this.getParentFragment() instanceof CoInfoFragment) {
                        ((CoInfoFragment) CoInfoProfileFragment.this.getParentFragment()).setStock(stock);
                    }
                }
            });
            return;
        }
        // An invalid code fetches nothing and blanks the view instead of leaving the previous
        // stock's profile.
        this.profile = null;
        this.reloadData();
    }

    @Override
    public final void reloadData() {
        new StringBuilder("reloadData textView : ").append((Object) this.profile);
        new StringBuilder("reloadData textView 1 :").append((Object) this.profile);
        // No profile means empty text, so no earlier stock's sections remain.
        if (this.profile == null) {
            this.profileView.setText("");
            return;
        }

        new StringBuilder("reloadData textView : ").append((Object) this.profile);
        new StringBuilder("reloadData textView : 3 ").append((Object) this.profile);

        // The issued-share string is turned into a number by FormatUtils and reformatted with a
        // second argument of 0.
        final String formatGroupedMax = FormatUtils.formatGroupedMax(FormatUtils.parseDoubleOrZero(this.profile.getShareIssued()), 0);

        // The date goes through DateFormatter twice, first with the yyyyMMdd pattern and then with
        // yyyy/MM/dd, giving the slash-separated display form.
        final String convertDateFormat = DateFormatter.convertDateFormat(DateFormatter.convertDateFormat(this.profile.getDate(), "yyyyMMdd"), "yyyy/MM/dd");
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Sections are appended in display order; only the description passes true, so its text
        // starts on a new line under its title.
        this.appendSection(spannableStringBuilder, this.getActivity().getString(R.string.coinfo_profile_chairman), this.profile.getChaireman(), false);
        this.appendSection(spannableStringBuilder, this.getActivity().getString(R.string.coinfo_profile_share_issued), formatGroupedMax, false);
        this.appendSection(spannableStringBuilder, this.getActivity().getString(R.string.coinfo_profile_industry), this.profile.getIndustry(), false);
        this.appendSection(spannableStringBuilder, this.getActivity().getString(R.string.coinfo_profile_date), convertDateFormat, false);
        // In the V2 format the HTML profile field is parsed with Html.fromHtml and reduced to
        // plain text with toString, dropping its markup; otherwise the plain profile field is used
        // as is.
        if (MarketInfoManager.getInstance().isForcePriceStreamingManagerUseV2Format()) {
            final Spanned fromHtml = Html.fromHtml(this.profile.get_l_Profile());
            this.appendSection(spannableStringBuilder, this.getActivity().getString(R.string.coinfo_profile_description), fromHtml.toString(), true);
        } else {
            this.appendSection(spannableStringBuilder, this.getActivity().getString(R.string.coinfo_profile_description), this.profile.getProfile(), true);
        }
        this.profileView.setText((CharSequence) spannableStringBuilder);

        new StringBuilder("reloadData textView : ").append((Object) this.profile);
        new StringBuilder("reloadData textView : 2 ").append((Object) this.profile);
    }

    /**
     * Appends one "title: data" section and returns the same builder. A title of "Chairman" with
     * null data and lineBreak false yields "Chairman:  " in the accent colour and then "\n" in the
     * secondary colour.
     */
    private SpannableStringBuilder appendSection(SpannableStringBuilder stringBuilder, String title, String data, boolean lineBreak) {
        title = (title == null) ? "" : title;

        new StringBuilder("reloadData textView : ").append((Object) this.profile);
        new StringBuilder("reloadData textView : ").append((Object) this.profile);
        if (data == null) {
            new StringBuilder("reloadData textView : ").append((Object) this.profile);
            new StringBuilder("reloadData textView : 4 ").append((Object) this.profile);
            new StringBuilder("reloadData textView : ").append((Object) this.profile);
            new StringBuilder("reloadData textView : 4 ").append((Object) this.profile);
            data = "";
        }

        if (lineBreak) {
            title = title + ":" + "\n";
        } else {
            title = title + ":" + "  ";
        }
        // Every section ends with a newline, so the next title always starts its own line.
        data = data + "\n";
        FormatUtils.appendColored(stringBuilder, title, MarketColors.getInstance().colorAccent);
        FormatUtils.appendColored(stringBuilder, data, MarketColors.getInstance().colorSecondary);
        return stringBuilder;
    }

}

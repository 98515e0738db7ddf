/*
 * Hosts a risk-profile questionnaire in a WebView, picking the form URL from user settings by app
 * language, and submits the answers when the page follows a link whose query parameters carry
 * them. onWillAppear configures the WebView, records the form's host in formHost and registers
 * this fragment as the session callback. onResponse handles get_account_document_response and
 * cpf_form_response replies by showing a dialog that, once dismissed, broadcasts a request to go
 * to the home page. onWillHidden undoes the session registration. A submission happens only while
 * the shown page is on the recorded host.
 */
package hk.com.lanberel.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.cpf_form_response;
import hk.com.lanberel.xml.model.get_account_document_response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RpqFormFragment extends ExtendedFragment implements ResponseListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.fragment_rpq_web, container, false);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		getArguments();
	}
	
	/**
	 * Built once when the class loads, from the application package name, so the application
	 * context must exist before this class is first used.
	 */
	public static String contentUrl = ExtendedApplication.getAppContext().getPackageName() + ".CONTENT_URL"; 
	
	/**
	 * Host of the questionnaire URL last loaded by onWillAppear; stays null until then, so no
	 * submission can happen before a form page is loaded.
	 */
	private String formHost;
	
	/**
	 * Compares the host of the page currently shown, not of the link being followed, with
	 * formHost, ignoring case. A current page on the form's host gives true; a page on another
	 * host, a null URL or an unset formHost gives false.
	 */
	private boolean isFormPage(String pageUrl) {
		if (pageUrl == null || formHost == null) {
			return false;
		}
		return formHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}
	
	@Override
	public void onWillAppear() {
		
		// The session is kept extended while the questionnaire is open; onWillHidden turns
		// this off again and clears the callback.
		SessionManager.getInstance().setShouldExtendSession(true);
		SessionManager.getInstance().setCallback(this);
		
		OrderSubmitter.getInstance();
		
		WebView webView = (WebView) getView().findViewById(R.id.web_view);
		RelativeLayout webViewLayout = (RelativeLayout) getView().findViewById(R.id.web_view_layout);
		
		getView().findViewById(R.id.web_view_button);
		webViewLayout.setVisibility(View.GONE);

		webView.clearCache(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setDisplayZoomControls(false);
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		
		webView.setWebViewClient(new WebViewClient() {

			/**
			 * Reads the questionnaire result from the loaded URL's
			 * parameters and submits it when "ayaction" is "rpqform".
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlString){
				
				// Splitting on "&" leaves the path and "?" in the first piece, yet for
				// "...page?MarketGroup=X&ayaction=rpqform" that piece still splits on "=" to give
				// "X".
				String[] urlList = urlString.split("&");
				String MarketGroup = "";
				String AssetClass ="";
				String ProductFamily ="";
				String ExoticDerivative ="";
				String RiskTolerance="";
				String exoticDerivativeScore ="";
				String knowledgeAndExperienceTotalScore = "";
				String RiskToleranceScore = "";
				String InvestmentStrategy = "";
				String RiskLevel = "";
				String RawInvestStrategy = "";
				String assetClassScore = "";
				String productFamilyScore = "";
				String PiAssessmentScore = "";
				String ayAction = "";
				// Each piece is tested against every name with case-sensitive contains, which
				// keeps "AssetClass" from matching "assetClassScore" and the other such pairs.
				// When a name appears in two pieces, the later piece wins.
				for( String string : urlList){
					// split("=", -1) on "MarketGroup=" gives an empty second element, so the value
					// stays empty; a value that holds "=" keeps only the text up to the
					// next "=".
					if( string.contains("MarketGroup")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							MarketGroup = x[1];
						}
					}
					
					if( string.contains("AssetClass")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							AssetClass = x[1];
						}
					}
					
					if( string.contains("ProductFamily")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							ProductFamily = x[1];
						}
					}
					if( string.contains("ExoticDerivative")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							ExoticDerivative = x[1];
						}
					}
					
					if( string.contains("RiskTolerance")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							RiskTolerance = x[1];
						}
					}
					if( string.contains("exoticDerivativeScore")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							exoticDerivativeScore = x[1];
						}
					}
					if( string.contains("knowledgeAndExperienceTotalScore")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							knowledgeAndExperienceTotalScore = x[1];
						}
					}
					if( string.contains("riskToleranceScore")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							RiskToleranceScore = x[1];
						}
					}
					if( string.contains("InvestmentStrategy")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							InvestmentStrategy = x[1];
						}
					}
					if( string.contains("RiskLevel")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							RiskLevel = x[1];
						}
					}
					if( string.contains("RawInvestStrategy")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							RawInvestStrategy = x[1];
						}
					}
					if( string.contains("assetClassScore")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							assetClassScore = x[1];
						}
					}
					if( string.contains("productFamilyScore")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							productFamilyScore = x[1];
						}
					}
					if( string.contains("PiAssessmentScore")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							PiAssessmentScore = x[1];
						}
					}
					if( string.contains("ayaction")){
						String[] x = string.split("=", -1);
						if( x[1] != null){
							ayAction = x[1];
						}
					}
				
				}
				// Both checks must hold: the action must be exactly "rpqform" and the current page
				// must sit on the form's host; otherwise nothing is sent.
				if( ayAction.equals("rpqform") && isFormPage(view.getUrl())){
					OrderSubmitter.getInstance().submitCpfForm( MarketGroup,  AssetClass,  ProductFamily,  ExoticDerivative,  RiskTolerance,  exoticDerivativeScore,  knowledgeAndExperienceTotalScore,  RiskToleranceScore,  InvestmentStrategy,  RiskLevel,  RawInvestStrategy, assetClassScore, productFamilyScore, PiAssessmentScore);
				}
				// Returning false lets the WebView load the URL itself in every case, including
				// right after a submission.
				return false;
			}
			
			// The host activity must be an ExtendedActivity for this cast and the one in
			// onPageFinished.
			public void onPageStarted(WebView view, String url, Bitmap favicon){
				((ExtendedActivity) getActivity()).closeDrawer();
			};

			public void onPageFinished(WebView view, String url) {
				
				((ExtendedActivity) getActivity()).hideProgress();
			}

		});

		String strURL = "";

		// language 3 selects the GB form, 2 the Big5 form, anything else the English one
		if ( LanguageManager.getInstance()
				.getCurrentAppLangauge() == 3) {
			if (SessionManager.getInstance().getUserSetting().getMobileFundRPQFormGB() != null) {
				strURL = SessionManager.getInstance().getUserSetting()
						.getMobileFundRPQFormGB();
			} else {
				strURL = "";
			}
		}
		else if (LanguageManager.getInstance()
				.getCurrentAppLangauge() == 2) {
			if (SessionManager.getInstance().getUserSetting().getMobileFundRPQFormBig5() != null) {
				strURL = SessionManager.getInstance().getUserSetting()
						.getMobileFundRPQFormBig5();
			} else {
				strURL = "";
			}
		} else {
			if (SessionManager.getInstance().getUserSetting().getMobileFundRPQFormEng() != null) {
				strURL = SessionManager.getInstance().getUserSetting()
						.getMobileFundRPQFormEng();
			} else {
				strURL = "";
			}
		}

		// formHost is refreshed on each appearance from the URL actually loaded, so isFormPage
		// follows the current language's form.
		formHost = Uri.parse(strURL).getHost();
		webView.loadUrl(strURL);
				
	}

	/**
	 * Releases the session callback and UI context, and stops session extension started in
	 * onWillAppear.
	 */
	@Override
	public final void onWillHidden() {
		// With the callback cleared, session replies no longer reach this fragment while it is
		// hidden.
		SessionManager.getInstance().setCallback(null);
		SessionManager.getInstance().setUIContext(null);
		SessionManager.getInstance().setShouldExtendSession(false);
	}

	@Override
	public final void onResponse(XmlRequest request, XMLApiResponseMessage response, int order_id) {

		// A null response is ignored.
		if (response != null) {

			if (response instanceof get_account_document_response) {
				
				get_account_document_response getAccountResponse = (get_account_document_response)response;
				if( getAccountResponse.messageContent.get(0).documents != null){
				
					// More than one account document always brings up the notice, without any
					// expiry check.
					if( getAccountResponse.messageContent.get(0).documents.size() > 1){
						hk.com.lanberel.util.AppUtils.getInstance().showDialog(getActivity(), getResources().getString(R.string.account_document_notice), new DialogInterface.OnClickListener() {
			
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// goto home page
								Runnable runnable = new Runnable() {
						            @Override
						            public void run() {
										((ExtendedActivity) getActivity()).hideProgress();
										AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("goToBOCIHomePage", "goToBOCIHomePage", "goToBOCIHomePage"));
						            }    
						        };
						        // Hiding progress and sending the home-page broadcast run 200
						        // milliseconds later through AppUtils.postDelayed.
						        AppUtils.postDelayed(runnable,200);
								
							}
						});
						
						
					}
					else if( getAccountResponse.messageContent.get(0).documents.get(0).docNumber != null){
						
						// With a single document that has a number, only the date part before "T"
						// of its expiry is parsed, so the date stands for the start of that day.
						String s = getAccountResponse.messageContent.get(0).documents.get(0).docExpiredDate.split("T")[0];
						SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");  // set the format of the date
						try {
							Date d = dfDate.parse(s);
							Date currentDate = new Date();
								
							// The notice shows only while now is not after that midnight; on the
							// expiry day itself, any time after 00:00, no dialog appears.
							if( !currentDate.after(d)){
								hk.com.lanberel.util.AppUtils.getInstance().showDialog(getActivity(), getResources().getString(R.string.account_document_notice), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// goto home page
										Runnable runnable = new Runnable() {
								            @Override
								            public void run() {
												((ExtendedActivity) getActivity()).hideProgress();
												AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("goToBOCIHomePage", "goToBOCIHomePage", "goToBOCIHomePage"));
								            }    
								        };
								        AppUtils.postDelayed(runnable,200);
										
									}
								});
							}
						} catch (ParseException e) {
							// An expiry date that cannot be parsed is logged and no dialog is
							// shown.
							e.printStackTrace();
						}
		
					}
				}
			}
			if( response instanceof cpf_form_response){
				// Shows the server's message_prompt after a form submission; unlike the document
				// dialogs, dismissing it does not hide progress before the home-page broadcast.
				hk.com.lanberel.util.AppUtils.getInstance().showDialog(getActivity(), response.message_prompt, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// goto home page
						Runnable runnable = new Runnable() {
				            @Override
				            public void run() {
				            	AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("goToBOCIHomePage", "goToBOCIHomePage", "goToBOCIHomePage"));
				            }    
				        };
				        AppUtils.postDelayed(runnable,200);
						
					}
				});
			}
				
		}

	}

	/**
	 * Request errors give no feedback on this screen.
	 */
	@Override
	public final void onError() {
		
	}

	@Override
	public final void applyTheme() {

	}
}

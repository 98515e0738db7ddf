/*
 * A variant of AdsView whose banner shows the same image for language codes 1, 2 and 3. That image
 * is the bundled disclaimerBanner drawable, replaced by a downloaded apps_banner_disclaimer image
 * once the disclaimer is accepted. Its tap handler keeps the per-language link choice of AdsView.
 * The superclass constructor already dispatches to this initBanner, and each constructor here runs
 * it and enables touch feedback again, so the image and listener from the last run are what
 * remain.
 */
package hk.com.lanberel.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.SettingManager;

import java.io.File;
import java.io.FileInputStream;

public class AdsView2 extends AdsView{

	public AdsView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBanner();
		TouchFeedback.enableTouchFeedback(this);
	}

	public AdsView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBanner();
		TouchFeedback.enableTouchFeedback(this);
	}

	/**
	 * Same lookup as the private copy in AdsView: jpg first, then png, in the tradeapp/temp/banner
	 * folder. It returns null when the directory from AppUtils.getFileDirPathName is missing, when
	 * no file exists, or when decoding fails.
	 */
	private static Bitmap loadBannerBitmap(String filename) {
		boolean isCacheDirPresent = new File(AppUtils.getFileDirPathName()).exists();

        if(!isCacheDirPresent){
            return null;
        }

		boolean exists = false;
			
		File mediaImage = new File(Environment.getExternalStorageDirectory().toString()+ "/tradeapp/temp/banner/" + filename + ".jpg");
		if(!mediaImage.exists())
		mediaImage = new File(Environment.getExternalStorageDirectory().toString()+ "/tradeapp/temp/banner/" + filename + ".png");
			
		exists = mediaImage.exists();

		Bitmap bitmap = null;
		if(exists)
		{
			try
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				bitmap = BitmapFactory.decodeStream(new FileInputStream(mediaImage), null, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * Declared final, so this choice of image and link cannot be overridden by further subclasses.
	 */
	@Override
	final void initBanner(){

		setScaleType(ExtendedApplication.getInstance().getUrlbannerType());

		// Hiding the view does not skip the image load or the listener set up below.
		if(!ExtendedApplication.getInstance().getBANNERENABLE()){
			setVisibility(GONE);
		}
		try {
			
			Bitmap bitmap = null;
			
			// All three codes use the same drawable and file name. Any other code leaves bitmap
			// null, so the image is cleared.
			if (LanguageManager.getInstance().getCurrentAppLangauge() == 1) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.disclaimerBanner);
                // The downloaded file is used only after the disclaimer is accepted and only if it
                // decodes to a non-null bitmap.
                if(ExtendedApplication.isDisclaimerAccepted && loadBannerBitmap("apps_banner_disclaimer") != null) bitmap = loadBannerBitmap("apps_banner_disclaimer");
			}
			else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.disclaimerBanner);
                if(ExtendedApplication.isDisclaimerAccepted && loadBannerBitmap("apps_banner_disclaimer") != null) bitmap = loadBannerBitmap("apps_banner_disclaimer");
			}
			else if (LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.disclaimerBanner);
                if(ExtendedApplication.isDisclaimerAccepted && loadBannerBitmap("apps_banner_disclaimer") != null) bitmap = loadBannerBitmap("apps_banner_disclaimer");
			}
			// A Throwable from decoding or resource lookup is swallowed before this call, leaving
			// whatever image the view already had.
			setImageBitmap(bitmap);

		} catch (Throwable t) {
			// a missing banner image is ignored
		}
		
		// Each run replaces the previous listener, so a tap opens at most one link.
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String urlbannerlink=null;
				if (LanguageManager.getInstance().getCurrentAppLangauge() == 1) {
					urlbannerlink = ExtendedApplication.getInstance().getUrlbannerlink();
                    // Links from the mobile setting win over the application's per-language link
                    // only when the disclaimer is accepted and the link is non-empty.
                    if(ExtendedApplication.isDisclaimerAccepted && SettingManager.getInstance().getMobileSetting().urlBannerLink != null
                            && !SettingManager.getInstance().getMobileSetting().urlBannerLink.equals("")) urlbannerlink = SettingManager.getInstance().getMobileSetting().urlBannerLink;
				}
				else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
					urlbannerlink = ExtendedApplication.getInstance().getUrlbannerlink_tc();
                    if(ExtendedApplication.isDisclaimerAccepted && SettingManager.getInstance().getMobileSetting().urlBannerLinkTc != null
                            && !SettingManager.getInstance().getMobileSetting().urlBannerLinkTc.equals("")) urlbannerlink = SettingManager.getInstance().getMobileSetting().urlBannerLinkTc;
				}
				else if (LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
					urlbannerlink = ExtendedApplication.getInstance().getUrlbannerlink_sc();
                    if(ExtendedApplication.isDisclaimerAccepted && SettingManager.getInstance().getMobileSetting().urlBannerLinkSc != null
                            && !SettingManager.getInstance().getMobileSetting().urlBannerLinkSc.equals("")) urlbannerlink = SettingManager.getInstance().getMobileSetting().urlBannerLinkSc;
				}

				// A null or empty link leaves the tap without effect.
				if(urlbannerlink!=null && !urlbannerlink.equals("")){
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(urlbannerlink));
					ExtendedApplication.getTopActivity().startActivity(i);
				}

			}
		});
	}
}

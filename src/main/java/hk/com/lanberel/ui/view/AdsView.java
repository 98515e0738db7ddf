/*
 * Shows a banner image that opens a link when tapped. On construction, initBanner picks a bundled
 * drawable for the current app language code. Once ExtendedApplication.isDisclaimerAccepted is
 * set, it swaps in a downloaded image that loadBannerBitmap finds. The tap handler picks a link
 * the same way, preferring a non-empty link from the mobile setting over the application's own.
 * Language and settings are read again on every tap, but the image is chosen only when the view is
 * built.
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

import androidx.appcompat.widget.AppCompatImageView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.SettingManager;

import java.io.File;
import java.io.FileInputStream;

public class AdsView extends AppCompatImageView {

	/**
	 * Each constructor runs initBanner before enabling touch feedback. Because initBanner is
	 * package-private and overridable, a subclass's version runs here instead of this one.
	 */
	public AdsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBanner();
		TouchFeedback.enableTouchFeedback(this);
	}

	public AdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBanner();
		TouchFeedback.enableTouchFeedback(this);
	}

	public AdsView(Context context) {
		super(context);
		initBanner();
		TouchFeedback.enableTouchFeedback(this);
	}

	/**
	 * Returns the decoded downloaded banner, or null in three cases: the directory from
	 * AppUtils.getFileDirPathName does not exist, neither file exists, or decoding fails. For
	 * example, "banner" first tries banner.jpg in the tradeapp/temp/banner folder of external
	 * storage and falls back to banner.png.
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
				// An exception while opening or decoding is printed, and the method then returns
				// null.
				bitmap = BitmapFactory.decodeStream(new FileInputStream(mediaImage), null, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	void initBanner(){

		// The scale type is set even when the banner is hidden below, because hiding does not stop
		// the image and click listener from being set up.
		setScaleType(ExtendedApplication.getInstance().getUrlbannerType());

		if(!ExtendedApplication.getInstance().getBANNERENABLE()){
			setVisibility(GONE);
		}
		try {

			Bitmap bitmap = null;
			// Codes 1, 2 and 3 each map to their own drawable and downloaded file name. Any other
			// code leaves bitmap null, so setImageBitmap clears the image.
			if (LanguageManager.getInstance().getCurrentAppLangauge() == 1) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bannerEn);
                // The downloaded image replaces the bundled one only after the disclaimer is
                // accepted and only when the file decodes to a non-null bitmap.
                if(ExtendedApplication.isDisclaimerAccepted && loadBannerBitmap("banner") != null) bitmap = loadBannerBitmap("banner");
			}
			else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bannerTc);
                if(ExtendedApplication.isDisclaimerAccepted && loadBannerBitmap("banner_tc") != null) bitmap = loadBannerBitmap("banner_tc");
			}
			else if (LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bannerSc);
                if(ExtendedApplication.isDisclaimerAccepted && loadBannerBitmap("banner_sc") != null) bitmap = loadBannerBitmap("banner_sc");
			}
			setImageBitmap(bitmap);

		} catch (Throwable t) {
			// a missing banner image is ignored
		}

		// The listener resolves the link at tap time, so changes to the language or settings after
		// construction still take effect.
		AdsView.this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String urlbannerlink=null;
				if (LanguageManager.getInstance().getCurrentAppLangauge() == 1) {
					urlbannerlink = ExtendedApplication.getInstance().getUrlbannerlink();
                    // Once the disclaimer is accepted, a non-null, non-empty link from the mobile
                    // setting overrides the application's link for this language.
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

				// With no usable link the tap does nothing. Otherwise the link opens through the
				// top activity with an ACTION_VIEW intent.
				if(urlbannerlink!=null && !urlbannerlink.equals("")){
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(urlbannerlink));
					ExtendedApplication.getTopActivity().startActivity(i);
				}

			}
		});
	}
}

/*
 * Holds the app-wide palette as mutable static ARGB ints and chooses display colours for price
 * changes. pickColorByChange first re-reads the configured scheme and rewrites the rise and fall
 * colours and gradient arrays in place, so every reader of those statics sees the scheme from the
 * last call. pickChartColorByChange instead asks AppSettings for its up/down pair each time and
 * changes no shared state. Loading the class needs ConfigManager to already hold a context.
 */
package hk.com.lanberel;

import android.app.Fragment;
import android.content.res.Resources;

import com.wellebex.app.config.ConfigManager;
import hk.com.lanberel.util.AppSettings;

public final class ColorTheme {
  public static int colorNeutral = 0xFF737E85;
  public static int colorBlueGrey = 0xFF676769;
  public static int colorDarkBlue = 0xFF4885BE;
  public static int colorAmber = 0xFFFEB248;
  public static int colorSlate = 0xFF5D8BA5;
  public static int colorLightGrey = 0xFFC20A0B;
  public static int colorDarkGreen = 0xFF097C25;
  public static int colorBlack = 0xFF000000;
  public static int colorRise = 0xFFE84B4B;
  public static int colorFall = 0xFF29AE1B;
  /**
   * Both stay 0 until pickColorByChange sees scheme 0 or 1.
   */
  public static int activeRiseColor;
  public static int activeFallColor;
  public static int colorTransparentRed = 0x75000000;
  public static int colorDarkRed = 0xFF132155;
  
  public static int colorHeader = 0xFF1F518A;
  public static int colorTitle = 0xFF1F518A;
  public static int colorBackground = 0xFF9D9D9D;
  public static int colorDivider = 0xFFD6D6D9;
  public static int colorPanel = 0xFF676769;
  public static int colorSurface = 0xFF9D9D9D;

  /**
   * These arrays are rewritten element by element, never replaced, so code holding a reference
   * sees a scheme switch.
   */
  public static int[] gradientRise = new int[] { 0xFFF00000, 0xFF109A01 };
  public static int[] gradientFall = new int[] { 0xFFF97B7B, 0xFF83D17B };
  public static int colorHighlight = 0xFFCD9697;
  public static int colorShadow = -1157627904;
  public static int colorWhite = 0xFFFFFFFF;
  public static int colorAccent = 0xFF132155;

  // Applies the configured rise/fall colour scheme, then picks the colour for the change
  public static int pickColorByChange(float cur, float before) {
    // Schemes 0 and 1 swap the rise and fall colours and gradients; any other value keeps whatever
    // the previous call or the field defaults left.
    int type = ConfigManager.getInstance().getParamConfig().getTimeout("color_type");
    if (type == 0) {
      colorRise = 0xFFE84B4B;
      colorFall = 0xFF29AE1B;
      activeRiseColor = colorRise;
      activeFallColor = colorFall;
      gradientRise[0] = 0xFFF00000;
      gradientRise[1] = 0xFF109A01;
      gradientFall[0] = 0xFFF97B7B;
      gradientFall[1] = 0xFF83D17B;
    } else if (type == 1) {
      colorRise = 0xFF29AE1B;
      colorFall = 0xFFE84B4B;
      activeRiseColor = colorRise;
      activeFallColor = colorFall;
      gradientRise[0] = 0xFF109A01;
      gradientRise[1] = 0xFFF00000;
      gradientFall[0] = 0xFF83D17B;
      gradientFall[1] = 0xFFF97B7B;
    }

    // Neutral result when cur is zero or equals before. Example: cur 10.5 and before 10.0 give
    // Float.compare > 0, so colorRise. A cur of -0.0 also counts as zero, and a NaN cur compares
    // greater than anything, so it gets the rise colour.
    int color = 0xFF89898B;
    if (cur != 0) {
      int changeType = Float.compare(cur, before);
      if (changeType > 0) {
        color = colorRise;
      } else if (changeType < 0) {
        color = colorFall;
      }
    }
    return color;
  }

  public static int pickChartColorByChange(float cur, float before) {
    int color = 0xFF89898B;
    if (cur != 0) {
      int changeType = Float.compare(cur, before);
      if (changeType > 0) {
        // Index 0 of the pair is used for a rise and index 1 for a fall; the context is obtained
        // with a null fragment.
        color = AppSettings.getInstance().getUpDownColours(ExtendedApplication.contextOf((Fragment) null))[0];
      } else if (changeType < 0) {
        color = AppSettings.getInstance().getUpDownColours(ExtendedApplication.contextOf((Fragment) null))[1];
      }
    }
    return color;
  }

  public static final int[] chartColorsDark = new int[] { 0xFFCD4A4C, 0xFF8B3139, 0xFF0E58A1 };
  public static final int[] chartColorsLight = new int[] { 0xFFCD4A4C, 0xFF8B3139, 0xFF0E58A1 };
  public static int colorOpaqueBlack = 0xFF000000;
  public static int colorDimmed = 0xFF333333;

  static Resources appResources;

  static {
    appResources = ConfigManager.getInstance().getContext().getResources();
    // Static initialisers run in source order, so these assignments replace the values given in
    // the field declarations above.
    colorHeader = 0xFF898989;
    colorTitle = 0xFF898989;
  }
}

/*
 * Limits the digits typed after the decimal point; returning null keeps an edit and returning an
 * empty string rejects it.
 */
package hk.com.lanberel;

import android.text.InputFilter;
import android.text.Spanned;

public final class DecimalInputFilter implements InputFilter
{
  private final int decimalPlaces;
  
  public DecimalInputFilter(int max) {
    this.decimalPlaces = max;
  }
  
  @Override
  public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    int length = dest.length();
    // Only the first '.' is located; text without one lets every edit through.
    int dotIndex = -1;
    for (int i = 0; i < length; ++i) {
      if (dest.charAt(i) == '.') {
        dotIndex = i;
        break;
      }
    }
    if (dotIndex >= 0) {
      if (source.equals(".")) {
        return "";
      }
      if (dend <= dotIndex) {
        return null;
      }
      // count includes the point, so with decimalPlaces 2 the text '1.5' gives 2 and still takes a
      // digit, while '1.55' gives 3 and rejects it.
      int count = length - dotIndex;
      if (count > this.decimalPlaces) {
        return "";
      }
    }
    return null;
  }
}

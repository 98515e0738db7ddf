// Host stand-in: the web renderer that Robolectric lacks, so that a page loaded into a WebView has a height and can be scrolled to its end.
package launcher;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the web renderer, which Robolectric lacks: a page's height is computed from the
 * HTML last loaded into the view, 200 pixels per heading or paragraph, so a screen can be scrolled
 * to its end.
 */
@Implements(WebView.class)
public class ShadowRenderedWebView extends ShadowWebView {

	@Implementation
	protected int computeVerticalScrollRange() {
		// Only pages given to loadDataWithBaseURL have a height here; a real WebView measures any
		// page it renders.
		LoadDataWithBaseURL page = getLastLoadDataWithBaseURL();
		if (page == null || page.data == null) {
			return 0;
		}
		int blocks = page.data.split("<p>|<h[1-6]>", -1).length - 1;
		return blocks * 200;
	}
}

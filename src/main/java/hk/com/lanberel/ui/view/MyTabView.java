package hk.com.lanberel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.app.screen.CommonUtils;
import hk.com.lanberel.resources.R;

/**
 * <p>
 * A tab style container, include simple view layout structure.
 * 
 */
public class MyTabView extends LinearLayout {

	/**
	 * Set by addTabs only when selectedIndex is in range; the click handler needs it to be
	 * non-null.
	 */
	private TextView selectedTab;

	private LinearLayout tabContainer;

	private LinearLayout contentContainer;

	/**
	 * 1 puts content above the tabs; only the plain constructor sets it, so layouts inflated from
	 * XML put tabs first.
	 */
	private int contentOnTop = 0;

	private OnTabSelectedListener listener;

	private int leftTabBgResId = R.color.tabBgDefault;
	private int centerTabBgResId = R.color.tabBgDefault;
	private int rightTabBgResId = R.color.tabBgDefault;
	private int normalTextColorResId = R.color.tabTextNormal;
	private int pressTextColorResId = R.color.tabTextPressed;
	/**
	 * Mode of tab
	 * 
	 */
	public static final class TabMode {

		/**
		 * Only holds constants, so it is never meant to be instantiated.
		 */
		protected TabMode() {

		}

		/**
		 * ACTIVE and INACTIVE are assigned while building this array.
		 */
		private static final int[] VALUES = new int[] {
			ACTIVE = 0x1, INACTIVE = 0x2
		};

		public final static int ACTIVE;

		public final static int INACTIVE;

	};

	/**
	 * The call back on tab selected
	 * 
	 */
	public interface OnTabSelectedListener {


		/**
		 * 
		 * Gets called when a new tab is selected
		 * 
		 * @param index
		 *            of selected tab
		 */
		public void onTabSelected(int index);

	}

	public MyTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupLayout();

	}

	public MyTabView(Context context) {
		super(context);
		contentOnTop = 1;
		setupLayout();

	}

	private void setupLayout() {
		setOrientation(VERTICAL);
		tabContainer = new LinearLayout(getContext());
		tabContainer.setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams tabContainerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		contentContainer = new LinearLayout(getContext());

		contentContainer.setOrientation(HORIZONTAL);

		// The 8 gap below the tab row goes through dpToPx; setTabLayouMargin later replaces all four
		// margins with a top margin.
		tabContainerLp.setMargins(0, 0, 0, CommonUtils.dpToPx(8.0F));

		tabContainer.setLayoutParams(tabContainerLp);
		contentContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		if (contentOnTop == 1) {
			addView(contentContainer);
			addView(tabContainer);
		} else {
			addView(tabContainer);
			addView(contentContainer);
		}
	}

	public final void setTabLayouMargin(int margin){
		LinearLayout.LayoutParams lp = (LayoutParams) tabContainer.getLayoutParams();
		// The params are changed in place with no requestLayout, so the change shows on the next
		// layout pass.
		lp.setMargins(0, margin, 0, 0);
	}

	/**
	 * Add tab with string array to tab view
	 * 
	 * @param label
	 *            every tab's name at a one time
	 * @param inputMode
	 *            <code>TabView.TabMode</code>
	 * @param selectedIndex
	 *            tab selected index
	 */
	public final void addTabs(String[] label, int inputMode, int selectedIndex) {
		// Each call appends tabs and never clears the old ones; an empty array adds nothing.
		for (int i = 0; i < label.length; i++) {

			final TextView tab = new TextView(getContext());
			// Zero width with weight 1 shares the row equally among all tabs.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, CommonUtils.dpToPx(32.0F), 1);
			tab.setLayoutParams(lp);

			tab.setText(label[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// Tags are 1-based: the first tab reports index 1 to the listener while selectedIndex
			// is 0-based.
			tab.setTag(i + 1);

			// A single tab counts as last and gets the right background, not the left one.
			if(i == label.length - 1){//last one
				if(inputMode == TabMode.ACTIVE){
					tab.setBackgroundResource(rightTabBgResId);
				}else{//inactive
					tab.setBackgroundResource(R.drawable.tabBgInactive);
				}
			}else if(i > 0 && i < label.length - 1){
				if(inputMode == TabMode.ACTIVE){
					tab.setBackgroundResource(centerTabBgResId);
				}else{//inactive
					tab.setBackgroundResource(R.drawable.tabBgInactive);
				}
			}else if(i == 0){
				if(inputMode == TabMode.ACTIVE){
					tab.setBackgroundResource(leftTabBgResId);
				}else{//inactive
					tab.setBackgroundResource(R.drawable.tabBgInactive);
				}
			}

			// Background resources are read when addTabs runs, so setters must be called before
			// it; text colour resources are read again on each click.
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the current tab does nothing and does not notify the listener.
					if (selectedTab == v)
						return;
					selectedTab.setSelected(false);
                    selectedTab.setTextColor(getResources().getColor(normalTextColorResId));
					v.setSelected(true);
					selectedTab = (TextView) v;
                    selectedTab.setTextColor(getResources().getColor(pressTextColorResId));

					// Throws if no listener has been set before a tab is tapped.
					listener.onTabSelected((Integer) v.getTag());

				}
			});
			if (i == selectedIndex) {
				selectedTab = tab;
				selectedTab.setSelected(true);
				tab.setTextColor(getResources().getColor(pressTextColorResId));
			}
			else {
				tab.setTextColor(getResources().getColor(normalTextColorResId));
			}

			tabContainer.addView(tab);
			
		}

	}

	/**
	 * Set view on <code>TabView</code>
	 * 
	 * @param view
	 *            the view replacing the current content
	 */
	public final void setShowView(View view) {
		// Errors while swapping the content view are discarded, which can leave the container
		// empty.
		try {

			contentContainer.removeAllViews();
			contentContainer.addView(view);

		} catch (Throwable t) {
			// failures while swapping the content view are ignored
		}
	}



	public View getShowView() {

		// Null when no view has been shown yet.
		return contentContainer.getChildAt(0);

	}

	/**
	 * Set view height on <code>TabView</code>
	 * 
	 **/
	public void setViewLayoutHeight(int viewHeight) {

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				viewHeight);
		contentContainer.setLayoutParams(lp);
		
	}

	/**
	 * Set view height on <code>TabView</code> to fill rest of content height
	 */
	public final void fillContentHeight() {

		// Zero height with weight 1 makes the content fill whatever height the tab row leaves.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				0, 1);

		contentContainer.setLayoutParams(lp);

	}

	/**
	 * Set background of the content view
	 * 
	 **/
	public void setViewLayoutBg(int bgResId) {


		contentContainer.setBackgroundResource(bgResId);
	}

	/**
	 * Set <code>OnTabSelectedListener</code> to listen for tab click
	 */
	public void setOnTabSelectedListener(OnTabSelectedListener listener) {

		this.listener = listener;

	}



	public void setLeftTabBgResId(int leftTabBgResId) {
		this.leftTabBgResId = leftTabBgResId;
	}

	public void setCenterTabBgResId(int centerTabBgResId) {
		this.centerTabBgResId = centerTabBgResId;
	}

	public void setRightTabBgResId(int rightTabBgResId) {
		this.rightTabBgResId = rightTabBgResId;
	}

	public void setNormalTextColorResId(int normalTextColorResId) {
		this.normalTextColorResId = normalTextColorResId;
	}

	public void setPressTextColorResId(int pressTextColorResId) {
		this.pressTextColorResId = pressTextColorResId;
	}

	/**
	 * Returns a 1-based index to match the tab tags, or -1 when no tab is visible.
	 */
	public int getFirstVisibleIndex(){
		for(int i=0; i<this.tabContainer.getChildCount(); i++) {
			if(tabContainer.getChildAt(i).getVisibility() == VISIBLE){
				return i + 1;
			}
		}
		return -1;
	}

}

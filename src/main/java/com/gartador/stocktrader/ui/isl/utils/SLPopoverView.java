/*
 * Turns a supplied ToggleButton into a drop-down picker. The constructor restyles the button,
 * shows the selected item's label and wires a ListPickerView of the items. Checking the toggle
 * opens a full-screen PopupWindow whose container holds the list placed below or beside the
 * button. Unchecking it, tapping the container outside the list, or picking an item closes it. A
 * pick updates selectedIndex, the button label, the list listener and the registered
 * OnPopoverSelectListener.
 */
package com.gartador.stocktrader.ui.isl.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.library.resources.R;
import com.gartador.stocktrader.util.AppContext;

public class SLPopoverView extends LinearLayout implements PopupWindow.OnDismissListener {
    private String[] items;
    private ListPickerView listView;
    private OnPopoverSelectListener onSelectListener;
    private PopupWindow popupWindow;
    /**
     * Placement.BELOW or Placement.BESIDE; any other value leaves the list at margins 0,0.
     */
    private int placement;
    /**
     * Null when the view is built through the XML constructor, which sets none of the picker
     * fields.
     */
    private Integer selectedIndex;
    private RelativeLayout container;
    private ToggleButton toggleButton;

    public interface OnPopoverSelectListener {
        void onSelect(int index);
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public void onDismiss() {
        showPopup();
        this.popupWindow.setOnDismissListener(null);
    }

    public static final class Placement {
        public static final int BELOW;
        public static final int BESIDE;
        private static final int[] VALUES;

        static {
            BELOW = 1;
            BESIDE = 2;
            VALUES = new int[]{BELOW, BESIDE};
        }

        protected Placement() {
        }
    }

    public SLPopoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SLPopoverView(ToggleButton toggleButton, String[] items, int placement, int selectedIndex) {
        super(AppContext.getInstance().getContext());
        this.items = items;
        this.listView = new ListPickerView(items);
        this.placement = placement;
        // selectedIndex must be a valid index into items, since items[selectedIndex] is read a few
        // lines below.
        this.selectedIndex = Integer.valueOf(selectedIndex);
        this.listView.adapter.setSelectedPosition(this.selectedIndex.intValue());
        this.toggleButton = toggleButton;
        this.toggleButton.setTextOff(null);
        this.toggleButton.setTextOn(null);
        this.toggleButton.setBackgroundResource(R.drawable.popover_toggle_background);
        this.toggleButton.setPadding((int) (getResources().getDisplayMetrics().density * 5.0f), 2, 2, 0);
        this.toggleButton.setSingleLine(true);
        this.toggleButton.setCompoundDrawablesWithIntrinsicBounds(null, null, AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.popover_arrow), null);
        this.toggleButton.setText(items[this.selectedIndex.intValue()]);
        this.container = new RelativeLayout(AppContext.getInstance().getContext());
        this.toggleButton.setOnClickListener(new ToggleClickListener());
        // The container fills the popup, so a tap anywhere outside the list reaches this listener
        // and closes the popup.
        this.container.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                SLPopoverView.this.hidePopup();
            }
        });
        this.listView.setOnSelectListener(new ListPickerView.OnSelectListener() {
            @Override // com.gartador.stocktrader.ui.isl.utils.ListPickerView.OnSelectListener
            public final void onSelect(int index) {
                SLPopoverView.this.selectedIndex = Integer.valueOf(index);
                SLPopoverView.this.toggleButton.setText(SLPopoverView.this.items[SLPopoverView.this.selectedIndex.intValue()]);
                // setOnSelectListener has to be called before the first pick, as the listener is
                // called here with no null check.
                SLPopoverView.this.onSelectListener.onSelect(SLPopoverView.this.selectedIndex.intValue());
                SLPopoverView.this.hidePopup();
            }
        });
        // Sets the label again on the UI handler's next turn, after any text changes made later in
        // the current pass.
        AppContext.getHandlerUI().post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                SLPopoverView.this.toggleButton.setText(SLPopoverView.this.items[SLPopoverView.this.selectedIndex.intValue()]);
            }
        });
    }

    private void showPopup() {
        // With NO_GRAVITY at 0,0 the MATCH_PARENT popup starts at the window origin, which is why
        // the list margins are screen coordinates minus the status bar height.
        this.popupWindow.showAtLocation(this.toggleButton, Gravity.NO_GRAVITY, 0, 0);
    }

    public final boolean hidePopup() {
        PopupWindow popupWindow = this.popupWindow;
        // Returns false when the popup was never created or is already hidden, leaving the toggle
        // untouched.
        if (popupWindow == null || !popupWindow.isShowing()) {
            return false;
        }
        this.popupWindow.dismiss();
        // Unchecking the toggle means the next click reads as open again.
        this.toggleButton.setChecked(false);
        return true;
    }

    public int getStatusBarHeight() {
        Rect rectangle = new Rect();
        AppContext.getInstance().getMainActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The top of the visible display frame, which equals the status bar height when the bar
        // sits at the top of the screen.
        return rectangle.top;
    }

    // Creates the popup on first use, positions the list next to the toggle and shows or hides it
    final class ToggleClickListener implements View.OnClickListener {
        ToggleClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View v) {
            if (SLPopoverView.this.popupWindow == null) {
                SLPopoverView.this.container.addView(SLPopoverView.this.listView);
                // Built on the first click only, so the list is added to the container once and
                // reused.
                SLPopoverView.this.popupWindow = new PopupWindow(SLPopoverView.this.container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                SLPopoverView.this.popupWindow.setFocusable(false);
                SLPopoverView.this.popupWindow.setOutsideTouchable(true);
            }
            int[] location = new int[2];
            SLPopoverView.this.toggleButton.getLocationOnScreen(location);
            // The list is exactly as wide as the toggle and as tall as its content.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SLPopoverView.this.toggleButton.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (SLPopoverView.this.placement == Placement.BELOW) {
                params.leftMargin = location[0];
                // E.g. toggle at screen y 300, 40 high, with a 60 px status bar: topMargin = 300 +
                // 40 + 10 - 60 = 290.
                params.topMargin = (location[1] + SLPopoverView.this.toggleButton.getHeight()) + 10 - SLPopoverView.this.getStatusBarHeight();
            } else if (SLPopoverView.this.placement == Placement.BESIDE) {
                // E.g. toggle at screen x 100 and 200 wide: the list starts at 310, level with the
                // toggle's top.
                params.leftMargin = location[0] + SLPopoverView.this.toggleButton.getWidth() + 10;
                params.topMargin = location[1] - SLPopoverView.this.getStatusBarHeight();
            }
            SLPopoverView.this.listView.setLayoutParams(params);
            // The toggle has already flipped its state when onClick runs, so checked means the
            // user asked to open.
            if (SLPopoverView.this.toggleButton.isChecked()) {
                SLPopoverView.this.showPopup();
            } else {
                SLPopoverView.this.popupWindow.dismiss();
            }
        }
    }

    public void setOnSelectListener(OnPopoverSelectListener l) {
        this.onSelectListener = l;
    }

    public Integer getSelectedIndex() {
        return this.selectedIndex;
    }

    public String getSelectedItem() {
        return this.items[this.selectedIndex.intValue()];
    }

    public void setSelectedIndex(int index) {
        // Only indices at or beyond items.length are ignored; selectedIndex changes at once, while
        // the label and list highlight change on the UI handler.
        if (index < this.items.length) {
            this.selectedIndex = Integer.valueOf(index);
            AppContext.getHandlerUI().post(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    SLPopoverView.this.toggleButton.setText(SLPopoverView.this.items[SLPopoverView.this.selectedIndex.intValue()]);
                    SLPopoverView.this.listView.adapter.setSelectedPosition(SLPopoverView.this.selectedIndex.intValue());
                }
            });
        }
    }
}

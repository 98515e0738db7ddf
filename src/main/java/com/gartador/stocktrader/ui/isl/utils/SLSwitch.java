/*
 * A horizontal segmented control built from ToggleButtons, one per segment, configured by the
 * SLSwitch XML attributes for labels, backgrounds, segment count and a one-based selected index. A
 * shared checked-change listener sets every other segment to the opposite state of the one that
 * changed and refuses to let the last checked segment go unchecked. Text style follows each
 * segment's checked state through updateAppearance. setSelectedIndex changes the selection with
 * listeners detached, so the shared listener does not run for it.
 */
package com.gartador.stocktrader.ui.isl.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.library.resources.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SLSwitch extends LinearLayout {
    private OnSwitchListener listener;
    /**
     * In layout order, so a button's list index is its segment index.
     */
    public List<ToggleButton> buttons;
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override // android.widget.CompoundButton.OnCheckedChangeListener
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            boolean noneChecked;
            Iterator<ToggleButton> it = SLSwitch.this.buttons.iterator();
            while (true) {
                if (!it.hasNext()) {
                    noneChecked = true;
                    // noneChecked is true when no segment is checked after the change.
                    break;
                } else if (it.next().isChecked()) {
                    noneChecked = false;
                    break;
                }
            }
            // Never allow every segment to be unchecked
            if (noneChecked) {
                // Detaching first keeps the forced re-check from re-entering this listener.
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(true);
                SLSwitch.this.updateAppearance((ToggleButton) buttonView);
                buttonView.setOnCheckedChangeListener(this);
                return;
            }
            // All listeners come off so the setChecked calls below do not fire this listener again
            // for each segment.
            Iterator<ToggleButton> detachIterator = SLSwitch.this.buttons.iterator();
            while (detachIterator.hasNext()) {
                detachIterator.next().setOnCheckedChangeListener(null);
            }
            for (ToggleButton button : SLSwitch.this.buttons) {
                // E.g. with two segments where 1 is checked, checking 0 finds segment 1 also
                // checked and unchecks it.
                if (buttonView != button && button.isChecked() == isChecked) {
                    button.setChecked(!isChecked);
                }
                SLSwitch.this.updateAppearance(button);
            }
            if (SLSwitch.this.listener != null) {
                SLSwitch.this.buttons.indexOf(buttonView);
            }
            Iterator<ToggleButton> restoreIterator = SLSwitch.this.buttons.iterator();
            while (restoreIterator.hasNext()) {
                restoreIterator.next().setOnCheckedChangeListener(this);
            }
        }
    };

    /**
     * Switches between the selected and normal text styles by checked state.
     */
    private void updateAppearance(ToggleButton toggleButton) {
        if (toggleButton.isChecked()) {
            toggleButton.setTextAppearance(getContext(), R.style.switch_text_selected);
        } else {
            toggleButton.setTextAppearance(getContext(), R.style.switch_text_normal);
        }
    }

    public SLSwitch(Context context) {
        this(context, null);
    }

    public SLSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SLSwitch);
        TypedValue labelsValue = new TypedValue();
        String[] labels = styledAttributes.getValue(R.styleable.SLSwitch_labels, labelsValue) ? context.getResources().getStringArray(labelsValue.resourceId) : null;
        // The attribute is one-based and defaults to 1, so 2 selects index 1; 0 or a value above
        // the count leaves every segment unchecked.
        int selectedIndex = styledAttributes.getInteger(R.styleable.SLSwitch_selectedIndex, 1) - 1;
        TypedValue backgroundsValue = new TypedValue();
        TypedArray backgrounds = styledAttributes.getValue(R.styleable.SLSwitch_backgrounds, backgroundsValue) ? context.getResources().obtainTypedArray(backgroundsValue.resourceId) : null;
        int numOfSegments = styledAttributes.getInteger(R.styleable.SLSwitch_segmentCount, 2);
        this.buttons = new ArrayList<>();
        for (int i = 0; i < numOfSegments; i++) {
            ToggleButton theSwitch = new ToggleButton(context);
            theSwitch.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            theSwitch.setEnabled(true);
            theSwitch.setClickable(true);
            theSwitch.setTextOff(null);
            theSwitch.setTextOn(null);
            theSwitch.setSingleLine(true);
            theSwitch.setPadding(0, 2, 0, 2);
            theSwitch.setGravity(Gravity.CENTER);
            // Segments beyond the supplied labels get empty text.
            theSwitch.setText(labels != null && labels.length > i ? labels[i] : "");
            theSwitch.setChecked(i == selectedIndex);
            // Segments beyond the supplied backgrounds, or with no resource at their position, use
            // switch_segment_background.
            theSwitch.setBackgroundResource(backgrounds != null && backgrounds.length() > i ? backgrounds.getResourceId(i, R.drawable.switch_segment_background) : R.drawable.switch_segment_background);
            theSwitch.setOnCheckedChangeListener(this.checkedListener);
            // Skipped in the layout editor preview.
            if (!isInEditMode()) {
                updateAppearance(theSwitch);
            }
            addView(theSwitch);
            this.buttons.add(theSwitch);
        }
    }

    public void setListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        for (ToggleButton button : this.buttons) {
            if (button.isChecked()) {
                // indexOf finds the right position because each button is in the list once.
                return this.buttons.indexOf(button);
            }
        }
        // -1 when no segment is checked, e.g. after an out-of-range XML selectedIndex.
        return -1;
    }

    /**
     * An out-of-range index unchecks every segment, and the shared listener is detached so it
     * cannot restore one.
     */
    public void setSelectedIndex(int index) {
        for (ToggleButton button : this.buttons) {
            button.setOnCheckedChangeListener(null);
            if (this.buttons.indexOf(button) == index) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
            updateAppearance(button);
            button.setOnCheckedChangeListener(this.checkedListener);
        }
    }

    public interface OnSwitchListener {
    }
}

/*
 * Every constructor attaches the fade effect, so it works whether the button is built in code or
 * inflated from XML, with or without a default style.
 */
package hk.com.lanberel.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that fades while pressed (TouchFadeHelper).
 */
public class PressedEffectButton extends Button {

	public PressedEffectButton(Context context) {
		super(context);
		TouchFadeHelper.attachFadeEffect(this);
	}

	public PressedEffectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TouchFadeHelper.attachFadeEffect(this);
	}

	public PressedEffectButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TouchFadeHelper.attachFadeEffect(this);
	}
}

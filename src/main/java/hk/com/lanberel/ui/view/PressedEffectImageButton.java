/*
 * An AppCompatImageButton whose constructors all enable touch feedback through TouchFeedback after
 * the superclass has set the button up.
 */
package hk.com.lanberel.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * <p>
 * Image Button View with pressed effect for touching screen.
 * 
 */
public class PressedEffectImageButton extends AppCompatImageButton
{


	/**
	 * Every constructor enables feedback, so buttons built in code and buttons inflated from
	 * layouts behave alike.
	 */
	public PressedEffectImageButton(Context context)
	{
		super(context);
		TouchFeedback.enableTouchFeedback(this);

	}

	public PressedEffectImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TouchFeedback.enableTouchFeedback(this);
	}
	public PressedEffectImageButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TouchFeedback.enableTouchFeedback(this);
	}
}

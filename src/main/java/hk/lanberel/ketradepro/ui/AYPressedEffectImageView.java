/*
 * Both constructors hand the view to TouchFeedback as soon as the ImageView superclass is built,
 * so the press effect is there whether the view is made in code or inflated from a layout.
 */
package hk.lanberel.ketradepro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that dims while it is pressed.
 */
public class AYPressedEffectImageView extends ImageView {

    public AYPressedEffectImageView(Context context) {
        super(context);
        TouchFeedback.attachTouchFeedback(this);
    }

    /**
     * Layout inflation calls this constructor, so without the call here, views declared in XML
     * would get no press feedback.
     */
    public AYPressedEffectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TouchFeedback.attachTouchFeedback(this);
    }
}

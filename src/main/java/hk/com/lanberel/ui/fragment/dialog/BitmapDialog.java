/*
 * Shows a bitmap in a dialog with OK and cancel buttons, choosing a compact layout when the app
 * flags it. OK dismisses and then calls the accept callback, while cancel only dismisses. When
 * corporate actions are enabled, a message is shown in which a keyword becomes a PdfLinkSpan tied
 * back to this dialog.
 */
package hk.com.lanberel.ui.fragment.dialog;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;

/**
 * Dialog showing a bitmap with OK and cancel buttons.
 */
public final class BitmapDialog extends DialogFragment
{
	private TextView titleView = null;
	private TextView messageView = null;
	private Bitmap image = null;
	private int state = 0;
	/**
	 * Package-private and may stay null, in which case OK only dismisses.
	 */
	Callback callback = null;

	public interface Callback
	{
		public void onAccept();
	}

	public void setCallback(Callback callback)
	{
		this.callback = callback;
	}

	public static BitmapDialog newInstance(Bitmap bitmap)
	{
		final BitmapDialog f = new BitmapDialog();

		f.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		// Held only in a field; the instance is retained so the image and callback survive
		// recreation.
		f.image = bitmap;
		f.setRetainInstance(true);

		return f;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		View v = null;
		// Both layouts must provide image_view, ok_button and cancel_button; content_txt is
		// optional.
		if (ExtendedApplication.isCompactLayout)
		{
			v = inflater.inflate(R.layout.dialog_bitmap_compact, container, false);
		} else
		{
			v = inflater.inflate(R.layout.dialog_bitmap, container, false);
		}
		final ImageView imageview = (ImageView) v.findViewById(R.id.image_view);
		imageview.setImageBitmap(image);
		this.messageView = (TextView) v.findViewById(R.id.content_txt);
		final View cancelButton = v.findViewById(R.id.cancel_button);
		final View okButton = v.findViewById(R.id.ok_button);

		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				dismiss();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				// The dialog is dismissed before the callback runs.
				dismiss();
				if (callback != null)
				{
					callback.onAccept();
				}
			}
		});

		if (ExtendedApplication.isCorporateActionEnabled)
		{
			if (messageView != null)
			{
				messageView.setVisibility(View.VISIBLE);
				final String keyword = getContext().getString(R.string.key_TXT_CLICK_HERE);
				final String content = getContext().getString(R.string.key_TXT_CORPORATE_ACTION);
				final SpannableString ss = new SpannableString(content);
				// The message must contain the keyword, or indexOf gives -1 and setSpan rejects
				// the range. For a keyword found at index 4 with length 10, the span covers 4 to
				// 14.
				final int start = content.indexOf(keyword);
				final int end = start + keyword.length();
				ss.setSpan(new PdfLinkSpan(this), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				this.messageView.setText(ss);
				// Without LinkMovementMethod the TextView would not deliver clicks to the span.
				this.messageView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
		return v;
	}

	@Override
	public void onDestroyView()
	{
		// A retained dialog must not be dismissed when its view is torn down for a configuration change.
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

}

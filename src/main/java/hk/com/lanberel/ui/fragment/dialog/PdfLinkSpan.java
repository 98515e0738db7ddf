/*
 * Draws a clickable text range bold and in the link colour without underline, reading the colour
 * through the owning BitmapDialog. A click opens a fixed PDF address with an ACTION_VIEW intent
 * started from the owner's activity.
 */
package hk.com.lanberel.ui.fragment.dialog;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import hk.com.lanberel.resources.R;

final class PdfLinkSpan extends ClickableSpan
{

	final BitmapDialog owner;

	PdfLinkSpan(final BitmapDialog ownerFragment)
	{
		super();
		owner = ownerFragment;
	}

	@Override
	public void updateDrawState(final TextPaint tp)
	{
		tp.setColor(owner.getResources().getColor(R.color.link_text));
		tp.setTypeface(Typeface.DEFAULT_BOLD);
		tp.setUnderlineText(false);
	}

	@Override
	public void onClick(final View widget)
	{
		String url = "http://www.broker.example/UploadFile/2020-09-11/74d390e5-97cc-4409-b04d-dd9ae51b437d.pdf";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needs the owner attached to an activity.
		owner.getActivity().startActivity(intent);

	}
}

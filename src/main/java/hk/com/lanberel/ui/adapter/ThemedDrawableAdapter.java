/*
 * Extends OrderHistoryAdapter, keeping its row building but restriping each row its getView
 * returns and supplying the update, delete, plus and minus icons from this app's drawables.
 */
package hk.com.lanberel.ui.adapter;

import android.app.Fragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;

public final class ThemedDrawableAdapter extends OrderHistoryAdapter
{

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// The result is used without a null check, so the parent's getView must return a view for
		// every position this adapter is asked for.
		View v = super.getView(position, convertView, parent);
		
		// Even rows take ROW_COLOR_A and odd ones ROW_COLOR_B; with voice order enabled, the
		// VOICE_EVEN_THEMED or VOICE_ODD_THEMED theme colour replaces it.
		if (position % 2 == 0)
		{
			v.setBackgroundColor(ExtendedApplication.getInstance()
			        .getApplicationContext().getResources()
			        .getColor(R.color.ROW_COLOR_A));

			if (ExtendedApplication.isVoiceOrderEnabled)
			{
				v.setBackgroundColor(resolveColor(ExtendedApplication.getActivityOf((Fragment) null),
				                R.attr.VOICE_EVEN_THEMED));
			}


		}
		else
		{

			v.setBackgroundColor(ExtendedApplication.getInstance()
			        .getApplicationContext().getResources()
			        .getColor(R.color.ROW_COLOR_B));

			if (ExtendedApplication.isVoiceOrderEnabled)
			{
				v.setBackgroundColor(resolveColor(ExtendedApplication.getActivityOf((Fragment) null),
				                R.attr.VOICE_ODD_THEMED));
			}

		}

		return v;

	}

	/**
	 * Reads a colour attribute from the context theme, 0 when unresolved, and recycles the
	 * TypedArray in finally even if reading throws.
	 */
	private static int resolveColor(Context context, int attr) {
		TypedArray a = context.obtainStyledAttributes(null, new int[] { attr });
		try {
			return a.getColor(0, 0);
		} finally {
			a.recycle();
		}
	}

	/**
	 * Each icon hook loads its drawable from the application context's resources on every call.
	 */
	@Override
	protected final Drawable getUpdateIcon()
	{

		return ExtendedApplication.getAppContext().getResources().getDrawable(R.drawable.UPDATE_ICON);
	}

	@Override
	protected final Drawable getDeleteIcon()
	{
		return ExtendedApplication.getAppContext().getResources().getDrawable(R.drawable.DELETE_ICON);
	}
	
	@Override
	protected final Drawable getPlusIcon(){
		return ExtendedApplication.getAppContext().getResources().getDrawable(R.drawable.PLUS_ICON);
	}
	
	@Override
	protected final Drawable getMinusIcon(){
		return ExtendedApplication.getAppContext().getResources().getDrawable(R.drawable.MINUS_ICON);
	}

}

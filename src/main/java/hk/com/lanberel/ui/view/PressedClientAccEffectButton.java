/*
 * A button with touch feedback that, once a FragmentManager has been set, opens a
 * SearchClientAccFragment and shows the title of the account picked there. The picked id, title
 * and value go into one static AccountInfo, so every instance writes to and shares the same
 * selection.
 */
package hk.com.lanberel.ui.view;

import android.app.FragmentManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import hk.lanberel.ketradepro.marketinfo.fragments.SearchClientAccFragment;
import hk.com.lanberel.xml.model.id_value_response_item;

/**
 * <p>
 * Button View with pressed effect for touching screen.
 * 
 */
public class PressedClientAccEffectButton extends Button implements android.view.View.OnClickListener, SearchClientAccFragment.SelectionCallback
{

	public static final class AccountInfo
	{
		String id;
		String title;
		String value;
		public final String getClient_acc_id() {
			return id;
		}
		public final void setClient_acc_id(String clientId) {
			this.id = clientId;
		}
		public final String getClient_acc_title() {
			return title;
		}
		public final void setClient_acc_title(String title) {
			this.title = title;
		}
		public final String getClient_acc_value() {
			return value;
		}
		public final void setClient_acc_value(String value) {
			this.value = value;
		}
	}
	/**
	 * Static, so it is shared by all instances for as long as the class stays loaded.
	 */
	private static AccountInfo account = new AccountInfo();
	private FragmentManager fm;

	public PressedClientAccEffectButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TouchFeedback.enableTouchFeedback(this);
		setOnClickListener(this);
	}
	public PressedClientAccEffectButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TouchFeedback.enableTouchFeedback(this);
		setOnClickListener(this);
	}
	public FragmentManager getFm()
	{
		return fm;
	}
	public void setFm(FragmentManager fm)
	{
		this.fm = fm;
	}
	
	@Override
	public void onClick(View v) {
		// Without setFm the click does nothing.
		if (fm != null) {			
			SearchClientAccFragment dialog=SearchClientAccFragment.newInstance("");
			dialog.show(fm, "target");
			// The callback is attached right after show, so picks reach onItemSelected.
			dialog.setCallback(this);
		}
	}
	@Override
	public final void onItemSelected(id_value_response_item item) {
		try {
			final String clientId = item.id;
			final String title = item.title;
			final String value = item.value;
			// An item without an id leaves the stored account and the text unchanged. Any
			// exception, such as one from a null item, is printed instead.
			if(clientId==null) {
				return;
			}
			account.setClient_acc_id(clientId);
			account.setClient_acc_title(title);
			account.setClient_acc_value(value);
			setText(account.getClient_acc_title());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Plugs FundHistoryViewHolder into BaseCellAdapter so each row is bound from a fund-history
 * record.
 */
package hk.com.lanberel.ui.adapter;

public final class FundHistoryAdapter extends BaseCellAdapter
{
	@Override
	protected ViewHolder newViewHolder()
	{
		return new FundHistoryViewHolder();
	}
}

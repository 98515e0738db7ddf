/*
 * Reuses PortfolioAdapter unchanged except that rows are inflated from the default_cell layout.
 */
package hk.com.lanberel.ui.adapter;

import hk.com.lanberel.resources.R;

public final class DefaultCellAdapter extends PortfolioAdapter
{

	@Override
	public int getCellLayoutID()
	{
		return R.layout.default_cell;
	}
}

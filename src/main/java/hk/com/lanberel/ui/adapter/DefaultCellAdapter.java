package hk.com.lanberel.ui.adapter;

import hk.com.lanberel.resources.AppResources;

/**
 * A PortfolioAdapter that uses the default cell layout.
 */
public final class DefaultCellAdapter extends PortfolioAdapter
{

	@Override
	public int getCellLayoutID()
	{
		return AppResources.LayoutIds.default_cell;
	}
}

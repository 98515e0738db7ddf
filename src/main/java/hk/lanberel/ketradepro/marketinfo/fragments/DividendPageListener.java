/*
 * Handles the reply to a "load more" request for DividendFragment. It writes the fragment's page
 * number, hasMore flag and dividend list directly. New entries whose stock code is already listed
 * are dropped before appending. The loading flag is cleared whatever the outcome.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.marketinfo.models.Dividend;
import hk.lanberel.ketradepro.marketinfo.models.Dividends;
import hk.lanberel.ketradepro.marketinfo.network.DividendsRequest;

import java.util.Iterator;

final class DividendPageListener implements RequestListener {
	final DividendFragment fragment;
	final DividendsRequest request;

	DividendPageListener(DividendFragment fragment, DividendsRequest request) {
		this.fragment = fragment;
		this.request = request;
	}

	@Override
	public void onRequestFailure(SpiceException arg0) {
		// pageNumber is left as it was, so the same page is requested again next time.
		fragment.loading = false;
	}

	@Override
	public void onRequestSuccess(Object arg0) {
		Dividends result = (Dividends) arg0;
		if (result != null && result.getList() != null) {
			fragment.dividends = result;
			// Advanced only on a non-null result, taking the page number the request asked for.
			fragment.pageNumber = request.getPageNumber();
			fragment.hasMore = result.getList().size() >= request.getPageSize();
			// Drop entries that are already in the list
			Iterator<Dividend> newIt = result.getList().iterator();
			while (newIt.hasNext()) {
				Dividend model = newIt.next();
				// Compares each incoming stock code against every listed one; with codes A, B
				// listed and A, C received, only C is appended.
				for (Dividend model2 : fragment.dividendList) {
					if (model.getStockCode().equals(model2.getStockCode())) {
						newIt.remove();
						break;
					}
				}
			}
			
			fragment.dividendList.addAll(result.getList());
			fragment.reloadData();
		}
		
		fragment.loading = false;
	}
}

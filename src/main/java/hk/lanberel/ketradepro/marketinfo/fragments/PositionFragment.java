/*
 * Tab fragment that only adds a public position number.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

public final class PositionFragment extends BaseTabFragment {
	public int position;
}

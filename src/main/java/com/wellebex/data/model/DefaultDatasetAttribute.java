package com.wellebex.data.model;

import com.wellebex.dataset.api.DatasetAttribute;

/**
 * Default dataset settings: UTF-8 text.
 */
public final class DefaultDatasetAttribute implements DatasetAttribute {

	@Override
	public String getCharset() {
		return "UTF-8";
	}
}

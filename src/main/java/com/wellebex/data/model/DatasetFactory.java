/*
 * Produces Dataset objects bound to a DatasetAttribute. A shared default factory and its attribute
 * are created once when the class loads, while getInstace builds a fresh factory around its own
 * new DefaultDatasetAttribute. Each factory makes an AttributeBuilder for its attribute at
 * construction.
 */
package com.wellebex.data.model;

import com.wellebex.sdk.data.impl.dataset.support.AttributeBuilder;
import com.wellebex.dataset.api.DatasetAttribute;

public final class DatasetFactory {

	protected static DatasetAttribute defaultAttribute;

	protected static DatasetFactory defaultInstance;

	protected AttributeBuilder attributeBuilder;

	protected DatasetAttribute datasetAttribute;

	static {

		// Assigned before defaultInstance is built, so the shared factory wraps the same attribute
		// object that getDefaultDatasetAttribute returns.
		defaultAttribute = new DefaultDatasetAttribute();

		defaultInstance = new DatasetFactory(defaultAttribute);

	}

	private DatasetFactory(DatasetAttribute attribute) {

		this.datasetAttribute = attribute;

		attributeBuilder = AttributeBuilder.forAttribute(datasetAttribute);

	}

	public static DatasetAttribute getDefaultDatasetAttribute() {

		return defaultAttribute;

	}

	public static DatasetFactory getDefaultInstance() {

		return defaultInstance;

	}

	public static DatasetFactory getInstace() {

		return new DatasetFactory(new DefaultDatasetAttribute());

	}

	/**
	 * Built from this factory's own attribute.
	 */
	public Dataset getDataset() {

		return new Dataset(datasetAttribute);

	}

	public DatasetAttribute getDatasetAttribute() {

		return datasetAttribute;

	}

}

/*
 * Wraps a single DatasetAttribute fixed at creation. The constructor is private, so forAttribute
 * is the only way to obtain a builder.
 */
package com.wellebex.sdk.data.impl.dataset.support;

import com.wellebex.dataset.api.DatasetAttribute;

/**
 * Builder bound to the attribute a dataset factory hands to its datasets.
 */
public final class AttributeBuilder {

	private final DatasetAttribute attribute;

	private AttributeBuilder(DatasetAttribute attribute) {
		this.attribute = attribute;
	}

	/**
	 * Returns a new builder on every call, even for the same attribute.
	 */
	public static AttributeBuilder forAttribute(DatasetAttribute attribute) {
		return new AttributeBuilder(attribute);
	}
}

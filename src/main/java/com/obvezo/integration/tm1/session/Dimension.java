/*
 * Session object for one dimension, built from its resource entry with type DIMENSION. Its
 * queryChildren answers null for every type.
 */
package com.obvezo.integration.tm1.session;

import com.obvezo.integration.tm1.resources.ResourceEntry;

import java.util.List;

public class Dimension extends TM1Object {

	public Dimension(TM1Object parent, ResourceEntry entry) {
		super(parent, entry, Type.DIMENSION);
	}

	@Override
	protected List<TM1Object> queryChildren(Type type) throws SessionException {
		return null;
	}
}

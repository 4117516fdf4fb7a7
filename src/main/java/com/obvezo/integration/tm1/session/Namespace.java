/*
 * Session object for one namespace, typed NAMESPACE. getIdentifier returns its id, e.g.
 * "CAMbibus:AD" in the test, and queryChildren answers null for every type.
 */
package com.obvezo.integration.tm1.session;

import com.obvezo.integration.tm1.resources.ResourceEntry;

import java.util.List;

public class Namespace extends TM1Object {

	public Namespace(TM1Object parent, ResourceEntry entry) {
		super(parent, entry, Type.NAMESPACE);
	}

	public String getIdentifier() {
		return getID();
	}

	@Override
	protected List<TM1Object> queryChildren(Type type) throws SessionException {
		return null;
	}
}

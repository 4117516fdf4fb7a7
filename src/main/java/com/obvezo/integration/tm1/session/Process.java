/*
 * Session object for one process, built from its resource entry with type PROCESS. Its
 * queryChildren answers null for every type.
 */
package com.obvezo.integration.tm1.session;

import com.obvezo.integration.tm1.resources.ResourceEntry;

import java.util.List;

public class Process extends TM1Object {

	public Process(TM1Object parent, ResourceEntry entry) {
		super(parent, entry, Type.PROCESS);
	}

	@Override
	protected List<TM1Object> queryChildren(Type type) throws SessionException {
		return null;
	}
}

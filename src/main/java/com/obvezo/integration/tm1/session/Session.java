/*
 * Root of the session object tree for one host. Its only kind of child is SERVER, and other types
 * give null. queryChildren wraps each entry of the request handler's server list in a new Server,
 * and getServer looks one up through getChild. A ResourceException becomes a SessionException with
 * the same code and the cause's message as its single detail.
 */
package com.obvezo.integration.tm1.session;

import com.obvezo.integration.tm1.resources.ResourceEntry;
import com.obvezo.integration.tm1.resources.ResourceException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class Session extends TM1Object {

	public Session(String host) {
		super(host);
	}

	public Server getServer(String serverName) throws SessionException {
		return (Server) getChild(Type.SERVER, serverName);
	}

	@Override
	protected List<TM1Object> queryChildren(Type type) throws SessionException {
		if (type != Type.SERVER) {
			return null;
		}
		try {
			List<TM1Object> results = new ArrayList<TM1Object>();
			for (ResourceEntry resourceEntry : getRequestHandler().getServers()) {
				results.add(new Server(this, resourceEntry));
			}
			return results;
		} catch (ResourceException e) {
			Logger.getLogger(this.getClass()).error(e);
			List<String> details = new ArrayList<String>();
			details.add(e.getLocalizedMessage());
			throw new SessionException(e.getErrorCode(), e, details);
		}
	}
}

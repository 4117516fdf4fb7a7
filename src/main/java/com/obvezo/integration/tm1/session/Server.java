/*
 * Session-level view of one server. It forwards login and blob operations to the shared request
 * handler, keyed by the server's name. Each ResourceException is turned into a SessionException
 * that carries the server's full name and the cause's message. Cubes, dimensions, processes and
 * namespaces are built on demand by queryChildren, cached per type by TM1Object, and looked up by
 * name or ID through the inherited helpers. The wrapped resource server answers the security-mode
 * questions used to filter namespaces.
 */
package com.obvezo.integration.tm1.session;

import com.obvezo.integration.tm1.resources.ResourceEntry;
import com.obvezo.integration.tm1.resources.ResourceException;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class Server extends TM1Object{
	/**
	 * The same entry passed to the superclass, cast to the resource Server type; the constructor
	 * throws ClassCastException for any other entry type.
	 */
	private com.obvezo.integration.tm1.resources.tm1.server.Server resServer;
	
	public Server(TM1Object parent, ResourceEntry entry) {
		super(parent, entry, Type.SERVER);
		resServer = (com.obvezo.integration.tm1.resources.tm1.server.Server) entry;
	}

	/**
	 * Same as the three-argument form, but passes null as the namespace to the handler.
	 */
	public void login(String user, String password) throws SessionException {
		try {
			getRequestHandler().login(getName(),null,user, password);
		} catch (ResourceException e) {
			Logger.getLogger(this.getClass()).error(e);
			List<String> details = new ArrayList<String>();
			details.add(getFullName());
			details.add(e.getLocalizedMessage());
			throw new SessionException(e.getErrorCode() ,e ,details);
		}
	}

	public void login(String namespace, String user, String password) throws SessionException {
		try {
			getRequestHandler().login(getName(), namespace, user, password);
		} catch (ResourceException e) {
			Logger.getLogger(this.getClass()).error(e);
			List<String> details = new ArrayList<String>();
			details.add(getFullName());
			details.add(e.getLocalizedMessage());
			throw new SessionException(e.getErrorCode(),e ,details);
		}
	}
	
	public List<String> listCubes() throws SessionException{
		return getChildrenName(Type.CUBE);
	}
	
	public Cube getCube(String cubeName) throws SessionException {
		return (Cube) getChild(Type.CUBE, cubeName);
	}
	
	public List<String> listDimensions() throws SessionException {
		return getChildrenName(Type.DIMENSION);
	}
	
	public Dimension getDimension(String dimensionName) throws SessionException {
		return (Dimension)getChild(Type.DIMENSION, dimensionName);
	}
	
	public List<String> listProcesses() throws SessionException {
		return getChildrenName(Type.PROCESS);
	}
	
	public Process  getProcess(String processName) throws SessionException {
		return (Process) getChild(Type.PROCESS, processName);
	}
	
	public List<String> listNamespaces() throws SessionException {
		return getChildrenName(Type.NAMESPACE);
	}
	
	public Namespace  getNamespace(String namespace) throws SessionException {
		return (Namespace) getChild(Type.NAMESPACE, namespace);
	}
	
	public void addBlob(String targetBlob, String blobData ) throws SessionException{
		try {
			getRequestHandler().addBlob(getName(), targetBlob, blobData);
		} catch (ResourceException e) {
			Logger.getLogger(this.getClass()).error(e);
			List<String> details = new ArrayList<String>();
			details.add(getFullName());
			details.add(e.getLocalizedMessage());
			throw new SessionException(e.getErrorCode(),e ,details);
		}
	}
	
	public void addBlobs(List<String> targetBlobs, List<String> blobDatas) throws SessionException {
		try {
			getRequestHandler().addBlobs(getName(), targetBlobs, blobDatas);
		} catch (ResourceException e) {
			Logger.getLogger(this.getClass()).error(e);
			List<String> details = new ArrayList<String>();
			details.add(getFullName());
			details.add(e.getLocalizedMessage());
			throw new SessionException(e.getErrorCode(),e ,details);
		}
	}
	
	public void delBlob(String targetBlob) throws SessionException {
		try {
			getRequestHandler().delBlob(getName(), targetBlob);
		} catch (ResourceException e) {
			Logger.getLogger(this.getClass()).error(e);
			List<String> details = new ArrayList<String>();
			details.add(getFullName());
			details.add(e.getLocalizedMessage());
			throw new SessionException(e.getErrorCode(),e ,details);
		}
	}
	
	/**
	 * Deletes blobs one at a time and stops at the first failure, so blobs earlier in the list
	 * stay deleted. The error detail names server and blob, e.g. "srv.data.csv" for server srv and
	 * blob data.csv.
	 */
	public void delBlobs(List<String> targetBlobs) throws SessionException {
		for(String blob : targetBlobs) {
			try {
				getRequestHandler().delBlob(getName(), blob);
			} catch (ResourceException e) {
				Logger.getLogger(this.getClass()).error(e);
				List<String> details = new ArrayList<String>();
				details.add(getFullName()+NAME_SEPARATOR+blob);
				details.add(e.getLocalizedMessage());
				throw new SessionException(e.getErrorCode(),e ,details);
			}
		}
	}
	
	public void downloadBlob(String targetBlob, BufferedWriter writer) throws SessionException {
		try {
			getRequestHandler().downloadBlob(getName(), targetBlob, writer);
		} catch (ResourceException e) {
		    Logger.getLogger(this.getClass()).error(e);
		    List<String> details = new ArrayList<String>();
		    details.add(getFullName());
		    details.add(e.getLocalizedMessage());
		    throw new SessionException(e.getErrorCode(),e ,details);	
		}
	}

	@Override
	protected List<TM1Object> queryChildren(Type type) throws SessionException {
		try {
			List<ResourceEntry> children = null;
			List<TM1Object> results = null;
			switch (type) {
			case CUBE:
				children = getRequestHandler().getCubes(getName());
				results = new ArrayList<TM1Object>();
				for (ResourceEntry resourceEntry : children) {
					//if has measure dimension
					if(getRequestHandler().getCubeMeasureDimension(getName(), resourceEntry.getName()) != null) {
						results.add(new Cube(this, resourceEntry));
					}
				}
				return results;
			case DIMENSION:
				children = getRequestHandler().getDimensions(getName());
				results = new ArrayList<TM1Object>();
				for (ResourceEntry resourceEntry : children) {
					results.add(new Dimension(this, resourceEntry));
				}
				return results;
			case PROCESS:
				children = getRequestHandler().getProcesses(getName());
				results = new ArrayList<TM1Object>();
				for (ResourceEntry resourceEntry : children) {
					results.add(new Process(this, resourceEntry));
					
				}
				return results;
			case NAMESPACE:
				children = getRequestHandler().getNamespaces(getName());
				results = new ArrayList<TM1Object>();
				if (resServer.haveNamespace()) {
					Namespace namespace;
					for (ResourceEntry resourceEntry : children) {
						namespace = new Namespace(this, resourceEntry);
						if (isCompatibleNamespace(namespace)) {
							results.add(namespace);
						}
					}
				}
				return results;
			default:
				return null;
			}
		} catch (ResourceException e) {
			Logger.getLogger(this.getClass()).error(e);
			List<String> details = new ArrayList<String>();
			details.add(getFullName());
			details.add(e.getLocalizedMessage());
			throw new SessionException(e.getErrorCode(),e ,details);
		}
	}
	
	private boolean isCompatibleNamespace(Namespace namespace) {
        return resServer.isCompatibleNamespace(namespace.getIdentifier());
	}

	@Override
	protected String getFullName() {
		return getName();
	}
	
	public Integer getSecurityMode() {
		return resServer.getSecurityMode();
	}
}

/*
 * Base of a tree of session objects (session, server, cube and so on). Each object wraps a
 * resource entry and shares one RequestHandler, which the root creates and each parent hands to
 * its child at construction. Children are loaded lazily per Type through the subclass's
 * queryChildren, cached in a map, and then found by name or ID. Full names join the chain of names
 * with dots below the root.
 */
package com.obvezo.integration.tm1.session;

import com.ibm.json.java.JSONObject;
import com.obvezo.integration.common.ErrorCode;
import com.obvezo.integration.tm1.resources.ResourceEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TM1Object {
	/**
	 * Per-type child cache. A missing or null entry means the type is not loaded, or its query
	 * returned null, so getChildren will query again.
	 */
	private Map<Type, List<TM1Object>> allChildren;
	
	/**
	 * toString gives the lowercase label written into toJSONObject's type field.
	 */
	public enum Type{
		SESSION("session"),
		SERVER("server"),
		CUBE("cube"),
		VIEW("view"),
		TITLE("title"),
		COLUMN("cloumn"),
		ROW("row"),
		DIMENSION("dimension"),
		HIERARCHY("hierarchy"),
		SUBSET("subset"),
		ELEMENT("element"),
		BLOB("blob"),
		PROCESS("process"),
		NAMESPACE("namespace");
		
		private final String name;
		
		Type(String name){
			this.name = name;
		}
		
		@Override 
		public String toString() {
			return name;
		}
	}
	
	protected static final String NAME_SEPARATOR = ".";
	
	protected static final String ID = "id";
	protected static final String NAME = "name";
	protected static final String TYPE = "type";
	
	private TM1Object parent;
	private ResourceEntry resource;
	private Type type;
	
	private RequestHandler handler;
	
	public TM1Object(TM1Object parent, ResourceEntry resource, Type type) {
		this.parent = parent;
		this.resource = resource;
		this.type = type;
		// A child built with a null parent gets no handler.
		if (parent != null) {
			this.handler = this.parent.getRequestHandler();
		}
		allChildren = new HashMap<TM1Object.Type, List<TM1Object>>();
	}
	
	public TM1Object(String host) {
		this.parent = null;
		this.resource = null;
		this.type = Type.SESSION;
		
		// Only this root constructor creates a RequestHandler; every descendant reuses it.
		this.handler = new RequestHandler(host);
		allChildren = new HashMap<TM1Object.Type, List<TM1Object>>();
	}
	
	protected ResourceEntry getResourceEntry() {
		return resource;
	}
	
	public String getID() {
		return resource.getID();
	}
	
	public String getName() {
		return resource.getName();
	}
	
	protected RequestHandler getRequestHandler() {
		return handler;
	}
	
	public JSONObject toJSONObject() {
		JSONObject jo = new JSONObject();
		jo.put(ID, getID());
		jo.put(NAME, getName());
		jo.put(TYPE,type.toString());
		return jo;
	}
	
	/**
	 * Caches the list returned by queryChildren and returns that same list object afterwards, so
	 * changes made by addChild show up in later calls.
	 */
	public List<TM1Object> getChildren(Type type) throws SessionException {
		if (allChildren.get(type) == null) {
			List<TM1Object> children = queryChildren(type);
			allChildren.put(type, children);
		}
		return allChildren.get(type);
	}
	
	protected ResourceEntry getResource() {
		return resource;
	}
	
	protected abstract List<TM1Object> queryChildren(Type type) throws SessionException;
	
	public List<String> getChildrenName(Type type) throws SessionException {
		List<TM1Object> objectList = getChildren(type);
		if(objectList == null) return null;
		List<String> names = new ArrayList<String>();
		for (TM1Object object : objectList) {
			names.add(object.getName());
		}
		return names;
	}
	
	public void addChildren(Type type, List<TM1Object> children) throws SessionException {
		for (TM1Object tm1Object : children) {
			addChild(type, tm1Object);
		}
	}

	/**
	 * Matches on either name or ID and keeps scanning, so when several children match, the last
	 * one wins. If nothing matches it raises a SessionException whose detail is the dotted child
	 * name, e.g. "srv.Sales" under server srv.
	 */
	public TM1Object getChild(Type type, String name) throws SessionException {
		TM1Object result = null;
		
		List<TM1Object> children = null;
		if ((children = getChildren(type))!= null) {
			for (TM1Object child: children) {
				if (child.getName().equals(name) || child.getID().equals(name)) {
					result = child;
				}
			}
		}
		if (result == null) {
			List<String> details = new ArrayList<String>();
			details.add(getChildFullName(name));
			throw new SessionException(typeToEC(type),details);
		}
		return result;
	}

	/**
	 * Maps the child type to a not-found code. Title, column and row are reported as
	 * subsetNotFound, and types without their own code, CUBE among them, give unknowError.
	 */
	private ErrorCode typeToEC(Type type) {
		ErrorCode result = ErrorCode.unknowError;
		switch (type) {
		case CUBE:
			break;
		case DIMENSION:
			result = ErrorCode.dimensionNotFound;
			break;
		case ELEMENT:
			result = ErrorCode.elementNotFound;
			break;
		case HIERARCHY:
			result = ErrorCode.hierarchyNotFound;
			break;
		case PROCESS:
			result = ErrorCode.processNotFound;
			break;
		case SUBSET:
		case TITLE:
		case COLUMN:
		case ROW:
			result = ErrorCode.subsetNotFound;
			break;
		case SERVER:
			result = ErrorCode.serverNotFound;
			break;
		case VIEW:
			result = ErrorCode.viewNotFound;
			break;
		default:
			result = ErrorCode.unknowError;
			break;
		}
		return result;
	}
	
	/**
	 * The root's full name is empty, so its direct children get no leading dot.
	 */
	private String getChildFullName(String child){
		if (getFullName() != null && !getFullName().isEmpty()) {
			return getFullName() + NAME_SEPARATOR + child;
		}else {
			return child;
		}
	}

	/**
	 * Goes through getChildren first, so adding to a type not yet loaded triggers a query and
	 * appends to its result. A new list is made only when the query returned null.
	 */
	public void addChild(Type type, TM1Object child) throws SessionException {
		List<TM1Object> children = getChildren(type);
		if (children == null) {
			children = new ArrayList<TM1Object>();
			allChildren.put(type, children);
		}
		children.add(child);
	}
	
	/**
	 * The root yields an empty string, so a direct child that keeps this version gets a leading
	 * dot; the session Server overrides it to return just its name.
	 */
	protected String getFullName() {
		if (parent != null) {
			return parent.getFullName()+NAME_SEPARATOR+getName();
		}else {
			return "";
		}
	}
	
	protected TM1Object getParent() {
		return parent;
	}
}

/*
 * A process-wide map from string ids to objects, where every map access is synchronized on the map
 * itself. register stores a value under a fresh random UUID and returns that id, while put lets
 * the caller choose the id and replaces any existing entry. Entries stay, and keep their objects
 * reachable, until remove is called. The context field is separate and holds whatever setContext
 * last stored.
 */
package com.jt.liaop.core.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 通过ID
 * <p>实现同一app包内组件间传递对象，如传递 Activity、View 等对象
 * 
 */
public final class ObjectRegistry {
	private static Map<String, Object> objectMap = new HashMap<String, Object>();
	
	private static Context appContext = null;
	
	private ObjectRegistry() {
		
	}
	
	public static String register( Object value ) {
		String id = UUID.randomUUID().toString();
		synchronized (objectMap) {
			objectMap.put(id, value);
		}
		
		return id;
	}
	
	public static void put(String id, Object value) {
		synchronized (objectMap) {
			objectMap.put(id, value);
		}
	}
	
	public static Object get( String id ) {
		Object value = null;
		synchronized (objectMap) {
			value = objectMap.get(id);
		}
		
		return value;
	}
	
	public static Object remove( String id ) {
		Object value = null;
		synchronized (objectMap) {
			value = objectMap.remove(id);
		}
		
		return value;
	}
	
	public static void setContext( Context context ) {
		appContext = context;
	}
	
	public static Context getContext() {
		return appContext;
	}
}

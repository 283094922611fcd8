/*
 * Wraps one shared Gson that turns JSON into objects, by class or by generic Type, and turns
 * objects into JSON.
 */
package com.dalvebex.didist.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 包装
 */
public class JsonUtil {
	private static final JsonUtil INSTANCE = new JsonUtil();
	private final Gson gson = new Gson();

	public static JsonUtil getInstance() {
		return INSTANCE;
	}

	public <T> T fromJSON(Class<T> clazz, String json) {
		return gson.fromJson(json, clazz);
	}

	/**
	 * Taking a Type lets a generic target, such as a list, keep its element type.
	 */
	public <T> T fromJSON(Type type, String json) {
		return gson.fromJson(json, type);
	}

	public String toJSON(Object object) {
		return gson.toJson(object);
	}
}

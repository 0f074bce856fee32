package com.mob.tools.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.util.HashMap;

/** Stand-in for the tools' JSON helper, on Gson; whole numbers keep their integer form. */
public class Hashon {
	private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	@SuppressWarnings("unchecked")
	public HashMap<String, Object> fromJson(String json) {
		return GSON.fromJson(json, HashMap.class);
	}

	public String fromHashMap(HashMap<String, Object> map) {
		return GSON.toJson(map);
	}
}

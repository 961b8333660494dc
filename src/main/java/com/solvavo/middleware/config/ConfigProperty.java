package com.solvavo.middleware.config;

import java.util.function.Function;

/**
 * A configuration property read from the properties that DBConfigSubject has loaded. A key that is
 * not loaded gives the default value.
 */
public final class ConfigProperty<T> {

	private final String key;
	private final T defaultValue;
	private final Function<String, T> converter;

	public ConfigProperty(String key, T defaultValue, Function<String, T> converter) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.converter = converter;
	}

	public T getFromConfig() {
		String value = DBConfigSubject.getInstance().getAllProperties().get(key);
		return value == null ? defaultValue : converter.apply(value);
	}
}

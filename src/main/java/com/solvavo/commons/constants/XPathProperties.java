/*
 * Holds the json.null.mode property as a plain string, defaulting to the name of IGNORE_NULL when
 * the key is not loaded.
 */
package com.solvavo.commons.constants;

import com.solvavo.middleware.config.ConfigProperty;

import java.util.function.Function;

public final class XPathProperties {

	public static final ConfigProperty<String> JSON_NULL_MODE = new ConfigProperty<>("json.null.mode",
			JsonNullModeEnum.IGNORE_NULL.name(), Function.identity());

	private XPathProperties() {
	}
}

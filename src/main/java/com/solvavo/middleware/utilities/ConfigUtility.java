package com.solvavo.middleware.utilities;

import com.solvavo.middleware.config.ConfigProperty;

public final class ConfigUtility {

    /**
     * Reads a boolean from the loaded configuration properties, or the default when the key is absent.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return new ConfigProperty<>(key, defaultValue, Boolean::valueOf).getFromConfig();
    }

    private ConfigUtility() {}
}

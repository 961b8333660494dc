package com.solvavo.middleware.registry;

/**
 * The cache of an app's registry entries, named as the type argument of a TenantBean.
 */
public class AppCache {
}

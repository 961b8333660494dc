/*
 * Stand-in for the maker's DAO factory, which is not served anywhere. It makes a new DAO of the
 * class asked for.
 */
package com.kony.middleware.db.dao;

public final class DAOFactory {
    public static Object getDAO(Class<?> daoClass) throws ReflectiveOperationException {
        return daoClass.getDeclaredConstructor().newInstance();
    }

    private DAOFactory() {
    }
}

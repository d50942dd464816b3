/*
 * Supplies an xUtils DbUtils instance to code that needs database access.
 */
package com.dorrevio.store;

import com.lidroid.xutils.DbUtils;

public interface IDbProvider {
    DbUtils getDbUtil();
}

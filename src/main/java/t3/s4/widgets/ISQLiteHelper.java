/*
 * Storage interface that the model classes' Save methods write through. It offers a check for
 * matching rows, plain insert, insert-or-update, and delete with bound parameters. It also offers
 * a raw query that returns a Cursor.
 */
package t3.s4.widgets;

import android.content.ContentValues;
import android.database.Cursor;

public interface ISQLiteHelper {

    boolean exist(String tableName, String criteria, String[] param);

    long insert(String criteria, String[] param, ContentValues cv,
                String tableName);

    long insertOrUpdate(String criteria, String[] param, ContentValues cv,
                        String tableName);

    long delete(String criteria, String tableName, String[] param);

    /**
     * This overload takes a single parameter string instead of an array.
     */
    long delete(String criteria, String tableName, String param);

    Cursor query(String criteria);

}

/*
 * Runs a raw SQL query on the DaoSession's database and collects each row into a map from column 0
 * to a display string shaped as col1(col2col3col4), logging every pair. The query must return at
 * least five columns. A later row with the same key overwrites an earlier one. Any exception is
 * printed and the method returns whatever was collected up to that point.
 */
package com.zenvelix.chinese.util;

import android.database.Cursor;
import android.support.v4.util.ArrayMap;

import com.zenvelix.chinese.data.daogen.DaoSession;

import java.util.Map;

public class CursorMapUtil {
    public static Map<String,String> queryToMap(DaoSession daoSession, String query){
        Map<String,String> result=new ArrayMap<>();
        try {
            Cursor cursor = daoSession.getDatabase().rawQuery(query, null);
            try {
                // An empty result skips the loop and returns an empty map.
                if (cursor.moveToFirst()) {
                    do {
                        String key=cursor.getString(0);
                        // For example, columns "a", "b", "c" and "d" after the key give "a(bcd)";
                        // a null column is concatenated as the text null.
                        String value=cursor.getString(1)+"("+cursor.getString(2)+cursor.getString(3)+cursor.getString(4)+")";
                        result.put(key,value);
                        com.socks.library.KLog.e("x3y:[key:"+key+",value:"+value+"]");
                    } while (cursor.moveToNext());
                }
            } finally {
                // Closing in finally releases the cursor even when reading a row throws; the outer
                // catch then swallows that exception.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}

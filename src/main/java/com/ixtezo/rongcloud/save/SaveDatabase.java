/*
 * Provides one shared Room database, stored in the file "save-database", whose saveDao gives
 * access to saved items.
 */
package com.ixtezo.rongcloud.save;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import android.content.Context;

public abstract class SaveDatabase extends RoomDatabase {
    private static SaveDatabase instance;

    public abstract SaveDao saveDao();

    /**
     * Creation is lazy and synchronized: the first caller's context builds the instance, and later
     * contexts are ignored.
     */
    public static synchronized SaveDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(
                    context, SaveDatabase.class, "save-database")
                    .build();
        }
        return instance;
    }
}

/*
 * Holds the palette Room database as one process-wide instance, built on the first call and reused
 * afterwards.
 */
package com.ixtezo.pallette;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {PaletteEntity.class}, version = 1, exportSchema = false)
public abstract class PaletteDatabase extends RoomDatabase {
    private static PaletteDatabase instance;

    public abstract PaletteDao dao();

    /**
     * The picker reads and writes on the main thread, hence allowMainThreadQueries.
     */
    public static synchronized PaletteDatabase database(Context context) {
        // Being synchronized keeps two first callers from building two databases.
        if (instance == null) {
            instance = Room.databaseBuilder(context, PaletteDatabase.class, "palette-database")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}

package com.ixtezo.msg.save;

import android.arch.persistence.room.f;
import android.content.Context;

public abstract class SaveDatabase extends f {
    private static SaveDatabase instance;

    public abstract SaveDao getSaveDao();

    /**
     * Built on the first call and reused after that. The database file is named "save-database".
     */
    public static SaveDatabase getInstance(Context context) {
        if (instance == null) {
            instance = android.arch.persistence.room.e.a(
                    context, SaveDatabase.class, "save-database")
                    .a();
        }
        return instance;
    }
}

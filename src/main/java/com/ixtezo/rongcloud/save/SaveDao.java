/*
 * Room data-access interface for saved chat messages: a live list of every row, a batch insert,
 * and a delete by entity.
 */
package com.ixtezo.rongcloud.save;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SaveDao {
    @Query("SELECT * FROM Save")
    LiveData<List<Save>> getAll();

    @Insert
    void insertAll(Save... saves);

    @Delete
    void delete(Save save);
}

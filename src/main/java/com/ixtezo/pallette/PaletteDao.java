/*
 * Room queries for the saved palette: add colours, delete by colour or the lowest id, and observe
 * the colours in id order.
 */
package com.ixtezo.pallette;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PaletteDao {
    @Insert
    void insert(PaletteEntity... entities);

    /**
     * Removes every row holding that colour and returns how many rows went.
     */
    @Query("DELETE FROM palette WHERE color = :color")
    int delete(int color);

    @Query("DELETE FROM palette WHERE id = (SELECT MIN(id) FROM palette)")
    void deleteOldest();

    @Query("SELECT color FROM palette ORDER BY id")
    LiveData<List<Integer>> getAll();
}

package com.ixtezo.pallette;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "palette")
public class PaletteEntity {
    @PrimaryKey(autoGenerate = true)
    public Integer id;
    public int color;

    public PaletteEntity(Integer id, int color) {
        this.id = id;
        this.color = color;
    }

    public static PaletteEntity[] fromColors(int[] colors) {
        PaletteEntity[] entities = new PaletteEntity[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // A null id lets Room assign the key on insert.
            entities[i] = new PaletteEntity(null, colors[i]);
        }
        return entities;
    }
}

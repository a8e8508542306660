package com.ixtezo.rongcloud.save;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A saved chat message: its content class's simple name and its encoded content.
 */
@Entity(indices = {@Index(value = "uid", unique = true)})
public class Save {
    @PrimaryKey(autoGenerate = true)
    public int uid;
    public String type;
    public String data;
}

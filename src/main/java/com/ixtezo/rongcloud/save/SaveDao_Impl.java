/*
 * Implements SaveDao on a RoomDatabase. The constructor builds two statement adapters once, and
 * each binds a Save's fields to its SQL. The write methods run those adapters inside a
 * transaction. getAll maps cursor rows back into Save objects inside a LiveData that Room
 * re-queries whenever the Save table changes.
 */
package com.ixtezo.rongcloud.save;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class SaveDao_Impl implements SaveDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<Save> __insertionAdapterOfSave;
  private final EntityDeletionOrUpdateAdapter<Save> __deletionAdapterOfSave;

  public SaveDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSave = new EntityInsertionAdapter<Save>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns the default uid 0 of a new Save into NULL, so SQLite assigns the next
        // id; a nonzero uid that already exists aborts the insert.
        return "INSERT OR ABORT INTO `Save` (`uid`,`type`,`data`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Save value) {
        stmt.bindLong(1, value.uid);
        if (value.type == null) stmt.bindNull(2); else stmt.bindString(2, value.type);
        if (value.data == null) stmt.bindNull(3); else stmt.bindString(3, value.data);
      }
    };
    this.__deletionAdapterOfSave = new EntityDeletionOrUpdateAdapter<Save>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by uid alone: the passed Save's type and data play no part, and a uid
        // with no row deletes nothing.
        return "DELETE FROM `Save` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Save value) {
        stmt.bindLong(1, value.uid);
      }
    };
  }

  @Override
  public void insertAll(final Save... saves) {
    __db.assertNotSuspendingTransaction();
    // The whole varargs batch goes into one transaction, so an abort on any row also drops the
    // rows before it; endTransaction commits only after setTransactionSuccessful has run.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSave.insert(saves);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Save save) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSave.handle(save);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Save>> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Save", 0);
    // false means the query does not run in a transaction; the lambda runs again on each
    // invalidation of the Save table, and the LiveData emits the fresh list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Save"}, false, () -> {
      try (Cursor _cursor = __db.query(_statement)) {
        final List<Save> _result = new ArrayList<Save>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Save _item = new Save();
          _item.uid = _cursor.getInt(_cursor.getColumnIndexOrThrow("uid"));
          _item.type = _cursor.getString(_cursor.getColumnIndexOrThrow("type"));
          _item.data = _cursor.getString(_cursor.getColumnIndexOrThrow("data"));
          _result.add(_item);
        }
        return _result;
      }
    });
  }
}

/*
 * Implements SaveDatabase on Room's open-helper machinery for one table, Save, with an
 * autoincrement uid and text type and data columns. createOpenHelper hands Room a delegate that
 * creates, validates and opens the schema at version 1. createInvalidationTracker watches Save so
 * that query observers refresh. saveDao lazily builds a single SaveDao_Impl bound to this
 * database.
 */
package com.ixtezo.rongcloud.save;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class SaveDatabase_Impl extends SaveDatabase {
  /**
   * volatile so the double-checked lock in saveDao publishes a fully built DAO to other threads.
   */
  private volatile SaveDao saveDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 and the two hash strings below let RoomOpenHelper decide whether the stored schema
    // matches, needs creating or needs migrating.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `Save`");
      }

      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `Save` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `data` TEXT)");
        // The unique index on uid mirrors the primary key, and validateMigration expects it under
        // this name.
        db.execSQL("CREATE UNIQUE INDEX `index_Save_uid` ON `Save` (`uid`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the same identity string that is passed to RoomOpenHelper below, which compares
        // it on later opens.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"19a43ef0751b47126a81aa2061554897\")");
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
        SaveDatabase_Impl.this.mDatabase = db;
        // The tracker is set up on the opened database before user callbacks run.
        SaveDatabase_Impl.this.internalInitInvalidationTracker(db);
        // When mCallbacks is null, no entries are called.
        if (SaveDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SaveDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SaveDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        if (SaveDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SaveDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SaveDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase db) {
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsSave = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsSave.put("uid", new androidx.room.util.TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsSave.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", false, 0));
        _columnsSave.put("data", new androidx.room.util.TableInfo.Column("data", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysSave = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesSave = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesSave.add(new androidx.room.util.TableInfo.Index("index_Save_uid", true, Arrays.asList("uid")));
        final androidx.room.util.TableInfo _infoSave = new androidx.room.util.TableInfo("Save", _columnsSave, _foreignKeysSave, _indicesSave);
        final androidx.room.util.TableInfo _existingSave = androidx.room.util.TableInfo.read(db, "Save");
        // Any difference in columns, types, nullability, primary key position or indices makes
        // opening fail, with both schemas in the message.
        if (! _infoSave.equals(_existingSave)) {
          throw new IllegalStateException("Migration didn't properly handle Save(com.ixtezo.rongcloud.save.Save).\n"
                  + " Expected:\n" + _infoSave + "\n"
                  + " Found:\n" + _existingSave);
        }
      }
    }, "19a43ef0751b47126a81aa2061554897", "bfda081f14858d4d1e8c9ab5a997183a");
    // Wraps the delegate as the SQLite open callback under the configured file name; the
    // configured factory creates the actual helper.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)

            .name(configuration.name)
            .callback(_openHelper)
            .build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _db = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _db;
  }

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    // Only Save is tracked, so writes to it invalidate observed queries.
    return new androidx.room.InvalidationTracker(this, "Save");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread.
    super.assertNotMainThread();
    // Deletes rows but keeps the table, so the uid autoincrement continues from its last value.
    super.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `Save`");
  }

  @Override
  public SaveDao saveDao() {
    // Takes a fast path without locking once the DAO exists; the second null check inside the lock
    // stops two threads from building two DAOs.
    if (saveDao != null) {
      return saveDao;
    } else {
      synchronized(this) {
        if(saveDao == null) {
          saveDao = new SaveDao_Impl(this);
        }
        return saveDao;
      }
    }
  }
}

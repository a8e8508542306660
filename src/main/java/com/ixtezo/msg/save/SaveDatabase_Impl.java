package com.ixtezo.msg.save;

import android.arch.persistence.room.a_2;
import android.arch.persistence.room.h;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class SaveDatabase_Impl extends SaveDatabase {
  private volatile SaveDao saveDao;

  @Override
  protected android.arch.persistence.db.c b(a_2 configuration) {
    // The first string after this block is also written into room_master_table below. Change both
    // together.
    final h _openHelper = new h(configuration, new h.a(1) {
      @Override
      public void a(android.arch.persistence.db.b db) {
        // Drops the Save table together with all its rows.
        db.c("DROP TABLE IF EXISTS `Save`");
      }

      @Override
      public void b(android.arch.persistence.db.b db) {
        db.c("CREATE TABLE IF NOT EXISTS `Save` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `data` TEXT)");
        db.c("CREATE UNIQUE INDEX `index_Save_uid` ON `Save` (`uid`)");
        db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed id 42 keeps a single row and overwrites any earlier
        // value.
        db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"19a43ef0751b47126a81aa2061554897\")");
      }

      @Override
      public void c(android.arch.persistence.db.b db) {
        SaveDatabase_Impl.this.a_3 = db;
        SaveDatabase_Impl.this.a(db);
        // When c_3 is null, no entries are called.
        if (SaveDatabase_Impl.this.c_3 != null) {
          for (int _i = 0, _size = SaveDatabase_Impl.this.c_3.size(); _i < _size; _i++) {
            SaveDatabase_Impl.this.c_3.get(_i).b(db);
          }
        }
      }

      @Override
      protected void d(android.arch.persistence.db.b db) {
        if (SaveDatabase_Impl.this.c_3 != null) {
          for (int _i = 0, _size = SaveDatabase_Impl.this.c_3.size(); _i < _size; _i++) {
            SaveDatabase_Impl.this.c_3.get(_i).a(db);
          }
        }
      }

      @Override
      protected void e(android.arch.persistence.db.b db) {
        // Describes the expected Save schema: three columns, no foreign keys, and one unique index
        // on uid. It must stay in line with the CREATE statements above.
        final HashMap<String, android.arch.persistence.room.b.a.a_2> _columnsSave = new HashMap<String, android.arch.persistence.room.b.a.a_2>(3);
        _columnsSave.put("uid", new android.arch.persistence.room.b.a.a_2("uid", "INTEGER", true, 1));
        _columnsSave.put("type", new android.arch.persistence.room.b.a.a_2("type", "TEXT", false, 0));
        _columnsSave.put("data", new android.arch.persistence.room.b.a.a_2("data", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.b.a.b> _foreignKeysSave = new HashSet<android.arch.persistence.room.b.a.b>(0);
        final HashSet<android.arch.persistence.room.b.a.d> _indicesSave = new HashSet<android.arch.persistence.room.b.a.d>(1);
        _indicesSave.add(new android.arch.persistence.room.b.a.d("index_Save_uid", true, Arrays.asList("uid")));
        final android.arch.persistence.room.b.a _infoSave = new android.arch.persistence.room.b.a("Save", _columnsSave, _foreignKeysSave, _indicesSave);
        final android.arch.persistence.room.b.a _existingSave = android.arch.persistence.room.b.a.a(db, "Save");
        // Any difference from the table found in the database throws. The message shows both the
        // expected and the found shape.
        if (! _infoSave.equals(_existingSave)) {
          throw new IllegalStateException("Migration didn't properly handle Save(com.ixtezo.msg.save.Save).\n"
                  + " Expected:\n" + _infoSave + "\n"
                  + " Found:\n" + _existingSave);
        }
      }
    }, "19a43ef0751b47126a81aa2061554897", "bfda081f14858d4d1e8c9ab5a997183a");
    final android.arch.persistence.db.c.b _sqliteConfig = android.arch.persistence.db.c.b.a(configuration.b)

            .a(configuration.c)
            .a(_openHelper)
            .a();
    final android.arch.persistence.db.c _db = configuration.a.a(_sqliteConfig);
    return _db;
  }

  @Override
  protected android.arch.persistence.room.d c() {
    return new android.arch.persistence.room.d(this, "Save");
  }

  @Override
  public SaveDao getSaveDao() {
    // The field is volatile, so an instance built inside the lock is visible to other threads.
    // Only one SaveDao_Impl is ever created.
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

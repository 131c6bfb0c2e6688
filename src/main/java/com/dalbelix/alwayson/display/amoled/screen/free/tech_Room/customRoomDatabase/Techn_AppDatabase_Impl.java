/*
 * Implements Techn_AppDatabase for schema version 3 with the single table app_names.
 * createOpenHelper gives Room callbacks for the database lifecycle: they create the tables on
 * first open, drop them on a destructive migration, and check the on-disk schema against the
 * expected one. On open, they hand the database to the invalidation tracker. appDao lazily creates
 * one AppDaoImpl bound to this database. createInvalidationTracker tells Room which table to watch
 * so the LiveData from getAll refreshes after writes.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Techn_AppDatabase_Impl extends Techn_AppDatabase {
    // Volatile so the double-checked creation in appDao publishes a fully built DAO to other
    // threads.
    private volatile AppDao _appDao;

    @Override
    public AppDao appDao() {
        if (this._appDao != null) {
            return this._appDao;
        } else {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two DAOs.
            synchronized(this) {
                if(this._appDao == null) {
                    this._appDao = new AppDaoImpl(this);
                }

                return this._appDao;
            }
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // 3 is the schema version, which the SQLite helper compares with the version stored in the
        // file to decide whether to create, upgrade or just open.
        RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `app_names` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `names` TEXT, `colorbg` INTEGER NOT NULL, `colorborder` INTEGER NOT NULL)");
                // The unique index covers all four columns, so it rejects a row only when id, name
                // and both colours all duplicate an existing row.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_app_names_id_names_colorbg_colorborder` ON `app_names` (`id`, `names`, `colorbg`, `colorborder`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the hash that RoomOpenHelper checks on later opens. It must equal
                // the first hash passed to the RoomOpenHelper constructor below, or Room treats
                // the schema as changed.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '676633258103cc195e4853a15b57ce56')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `app_names`");
                // Callbacks registered on the builder are notified after the table is dropped, so
                // they can react to the lost data.
                if (Techn_AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = Techn_AppDatabase_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        Techn_AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }

            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (Techn_AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = Techn_AppDatabase_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        Techn_AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The open database is stored and the invalidation tracker set up before user
                // callbacks run, so change tracking is in place when they see the database.
                Techn_AppDatabase_Impl.this.mDatabase = _db;
                Techn_AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (Techn_AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = Techn_AppDatabase_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        Techn_AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }

            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops the triggers Room keeps for full-text tables before migrating, even though
                // this schema declares none.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsAppNames = new HashMap<>(4);
                // Column arguments are name, SQL type, NOT NULL flag, position in the primary key
                // (1 for id, 0 otherwise), default value and origin. names is the only nullable
                // column.
                _columnsAppNames.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsAppNames.put("names", new TableInfo.Column("names", "TEXT", false, 0, null, 1));
                _columnsAppNames.put("colorbg", new TableInfo.Column("colorbg", "INTEGER", true, 0, null, 1));
                _columnsAppNames.put("colorborder", new TableInfo.Column("colorborder", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysAppNames = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesAppNames = new HashSet<>(1);
                _indicesAppNames.add(new TableInfo.Index("index_app_names_id_names_colorbg_colorborder", true, Arrays.asList("id", "names", "colorbg", "colorborder")));
                TableInfo _infoAppNames = new TableInfo("app_names", _columnsAppNames, _foreignKeysAppNames, _indicesAppNames);
                TableInfo _existingAppNames = TableInfo.read(_db, "app_names");
                // Any difference in columns, types, nullability, keys or indices fails validation.
                // Room then raises an error carrying this Expected/Found text instead of using a
                // mismatched table.
                if (!_infoAppNames.equals(_existingAppNames)) {
                    return new RoomOpenHelper.ValidationResult(false, "app_names(com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase.AppDbModel).\n Expected:\n" + _infoAppNames + "\n" + " Found:\n" + _existingAppNames);
                } else {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
            }
        }, "676633258103cc195e4853a15b57ce56", "a3f687ef13c08264878a9611fe6f6fb0");
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        _sqliteConfigBuilder.name(config.name);
        _sqliteConfigBuilder.callback(_openHelper);
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        // The configured factory builds the SQLite helper with RoomOpenHelper as its callback, so
        // the delegate above handles create, migration and open.
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public void clearAllTables() {
        // Deletes the rows but keeps the table and schema. The transaction makes the whole clear
        // atomic.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `app_names`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // No shadow tables or views are mapped, so only writes to app_names itself invalidate
        // observers.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "app_names");
    }
}

/*
 * Runs each AppDao operation against the app_names table through a RoomDatabase. Write operations
 * build their SQL once in the constructor as reusable statements. Each call acquires its
 * statement, binds the arguments, runs it inside a transaction and releases it in a finally block.
 * Reads map cursor columns by name onto new AppDbModel objects. Every method except getAll asserts
 * it is off the main thread, so callers must run them on a background thread; getAll instead
 * returns LiveData that Room re-queries whenever app_names changes.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDaoImpl implements AppDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<AppDbModel> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;
    private final SharedSQLiteStatement updateBgStatement;
    private final SharedSQLiteStatement updateBorderStatement;

    public AppDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<AppDbModel>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE replaces a row that collides with the primary key or the
                // unique index instead of failing. nullif turns an id of 0 into NULL so SQLite
                // assigns a fresh autoincrement id: a new AppDbModel with id 0 gets the next free
                // id, while one with id 7 overwrites row 7.
                return "INSERT OR REPLACE INTO `app_names` (`id`,`names`,`colorbg`,`colorborder`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppDbModel entity) {
                // Binding positions follow the column list in the query: 1 id, 2 names, 3 colorbg,
                // 4 colorborder. A null name is stored as SQL NULL.
                statement.bindLong(1, entity.id);
                if (entity.names == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.names);
                }

                statement.bindLong(3, entity.colorBg);
                statement.bindLong(4, entity.colorBorder);
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // LIKE matches by pattern, so % and _ in the name act as wildcards. SQLite also
                // compares ASCII letters case-insensitively, so deleting "Mail" also removes
                // "mail".
                return "DELETE FROM app_names where names like ?";
            }
        };
        this.updateBgStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The new colour binds to position 1 and the name to position 2. Rows with a NULL
                // name never match, because NULL = ? is never true.
                return "UPDATE app_names SET colorbg = ? WHERE names = ?";
            }
        };
        this.updateBorderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE app_names SET colorborder = ? WHERE names = ?";
            }
        };
    }

    @Override
    public void insert(AppDbModel names) {
        // The transaction makes the insert atomic. endTransaction in finally commits only if
        // setTransactionSuccessful ran, so an exception from the adapter rolls the insert back.
        this.database.assertNotMainThread();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(names);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public int deleteByName(String names) {
        this.database.assertNotMainThread();
        // The shared statement is reused across calls. It is released in the finally block so the
        // next call can reuse it even after an exception.
        SupportSQLiteStatement stmt = this.deleteStatement.acquire();
        if (names == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, names);
        }

        this.database.beginTransaction();

        int _total;
        try {
            // executeUpdateDelete returns the number of rows removed, 0 when nothing matched, and
            // that count is what the method returns.
            _total = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(stmt);
        }

        return _total;
    }

    @Override
    public void updateBg(String names, int value) {
        this.database.assertNotMainThread();
        SupportSQLiteStatement stmt = this.updateBgStatement.acquire();
        // If several rows share the name, all of them get the new background value. The count of
        // changed rows is discarded.
        stmt.bindLong(1, value);
        if (names == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, names);
        }

        this.database.beginTransaction();

        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateBgStatement.release(stmt);
        }

    }

    @Override
    public void updateBorder(String names, int value) {
        this.database.assertNotMainThread();
        SupportSQLiteStatement stmt = this.updateBorderStatement.acquire();
        // Uses the same binding and transaction steps as updateBg, applied to colorborder.
        stmt.bindLong(1, value);
        if (names == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, names);
        }

        this.database.beginTransaction();

        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateBorderStatement.release(stmt);
        }

    }

    @Override
    public AppDbModel findByName(String names) {
        // The pooled query takes one bind argument. It is given back in the finally block together
        // with the cursor.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM app_names WHERE names= ?", 1);
        if (names == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, names);
        }

        this.database.assertNotMainThread();
        AppDbModel result = null;
        Cursor cursor = DBUtil.query(this.database, query, false, null);

        try {
            // getColumnIndexOrThrow throws if a column is missing from the result, rather than
            // returning a bad index that later reads would use.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int namesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "names");
            int colorBgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "colorbg");
            int colorBorderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "colorborder");
            // Only the first matching row is read. With no match the method returns null, and with
            // duplicate names it returns whichever row SQLite yields first.
            if (cursor.moveToFirst()) {
                result = new AppDbModel();
                result.id = cursor.getLong(idIndex);
                result.names = cursor.getString(namesIndex);
                result.colorBg = cursor.getInt(colorBgIndex);
                result.colorBorder = cursor.getInt(colorBorderIndex);
            }

            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public LiveData<List<AppDbModel>> getAll() {
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM app_names", 0);
        // The tracker watches app_names. Each insert, delete or update through this database
        // invalidates it, and the Callable runs again to push a fresh list to active observers.
        // The false argument runs the query outside a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"app_names"}, false, new Callable<List<AppDbModel>>() {
            @Override
            public List<AppDbModel> call() throws Exception {
                Cursor _cursor = DBUtil.query(AppDaoImpl.this.database, _sql, false, null);

                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfNames = CursorUtil.getColumnIndexOrThrow(_cursor, "names");
                    int _cursorIndexOfColorbg = CursorUtil.getColumnIndexOrThrow(_cursor, "colorbg");
                    int _cursorIndexOfColorborder = CursorUtil.getColumnIndexOrThrow(_cursor, "colorborder");
                    // The list is sized to the row count. An empty table gives an empty list, not
                    // null.
                    List<AppDbModel> _result = new ArrayList<>(_cursor.getCount());

                    while(_cursor.moveToNext()) {
                        AppDbModel _item = new AppDbModel();
                        _item.id = _cursor.getLong(_cursorIndexOfId);
                        _item.names = _cursor.getString(_cursorIndexOfNames);
                        _item.colorBg = _cursor.getInt(_cursorIndexOfColorbg);
                        _item.colorBorder = _cursor.getInt(_cursorIndexOfColorborder);
                        _result.add(_item);
                    }

                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query is shared by every re-run of call, so it is released only when this
            // Callable is finalized, not after each query.
            @Override
            protected void finalize() {
                _sql.release();
            }
        });
    }
}

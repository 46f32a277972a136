/*
 * Keeps a search history in the search table. insert writes one Search through an INSERT OR
 * REPLACE adapter, getSearches returns a LiveData list ordered by date with the largest first, and
 * deleteAll clears the table. The LiveData runs its query again whenever the search table changes,
 * so active observers see inserts and clears. Writes run in transactions that commit only when the
 * statement completes.
 */
package org.mellevan.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SearchDaoImpl implements TammyDatabase.SearchDao {
    private final RoomDatabase database;

    private final androidx.room.EntityInsertionAdapter<Search> insertionAdapter;

    private final SharedSQLiteStatement clearStatement;

    public SearchDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<Search>(database) {
            @Override
            public String createQuery() {
                // A row that conflicts on a key or unique constraint is replaced rather than
                // rejected.
                return "INSERT OR REPLACE INTO `search` (`date`,`name`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Search value) {
                // date is bound without a null check; name binds NULL when it is null.
                stmt.bindLong(1, value.getDate());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM search";
            }
        };
    }

    /**
     * Writes one search in its own transaction. An insert that throws commits nothing.
     */
    @Override
    public void insert(final Search search) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(search);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<Search>> getSearches() {
        // With dates 30, 10 and 20, the list comes back as 30, 20, 10.
        final String _sql = "SELECT * from search ORDER BY date DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"search"}, false, new Callable<List<Search>>() {
            @Override
            public List<Search> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(SearchDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final List<Search> _result = new ArrayList<Search>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Search _item;
                        final long _tmpDate;
                        // date is read as a primitive long with no isNull check. name comes from
                        // getString, which returns null for a NULL cell.
                        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item = new Search(_tmpDate,_tmpName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Empties the search table in one transaction. Any observed LiveData from getSearches then
     * posts an empty list.
     */
    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStatement.release(_stmt);
        }
    }
}

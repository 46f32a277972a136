package org.mellevan.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.preference.m_2;
import androidx.room.RoomDatabase;
import androidx.room.k_2;
import androidx.room.o;
import g.q.a.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for saved searches: insert with replace, a live list of the newest searches first, and
 * clearing all of them.
 */
public final class SearchDaoImpl implements TammyDatabase.SearchDao {
    private final RoomDatabase database;

    private final androidx.room.c<Search> insertionAdapter;

    private final o clearStatement;

    public SearchDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new androidx.room.c<Search>(database) {
            @Override
            public String b() {
                // A row whose key already exists is overwritten, so the same search saved again
                // can take the later date.
                return "INSERT OR REPLACE INTO `search` (`date`,`name`) VALUES (?,?)";
            }

            @Override
            public void a(f_2 stmt, Search value) {
                // The date is a primitive long and is always bound; only the name can be NULL.
                stmt.a(1, value.getDate());
                if (value.getName() == null) {
                    stmt.c(2);
                } else {
                    stmt.a(2, value.getName());
                }
            }
        };
        this.clearStatement = new o(database) {
            @Override
            public String b() {
                return "DELETE FROM search";
            }
        };
    }

    @Override
    public void insert(final Search search) {
        this.database.b();
        this.database.c();
        try {
            this.insertionAdapter.a(search);
            this.database.m();
        } finally {
            this.database.e();
        }
    }

    @Override
    public LiveData<List<Search>> getSearches() {
        final String _sql = "SELECT * from search ORDER BY date DESC";
        final k_2 _statement = k_2.a(_sql, 0);
        return this.database.g().a(new String[]{"search"}, false, new Callable<List<Search>>() {
            @Override
            public List<Search> call() throws Exception {
                final Cursor _cursor = androidx.room.r.b.a(SearchDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfDate = m_2.a(_cursor, "date");
                    final int _cursorIndexOfName = m_2.a(_cursor, "name");
                    final List<Search> _result = new ArrayList<Search>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Search _item;
                        final long _tmpDate;
                        // The date column is read with no null check, so a NULL date would come
                        // back as 0.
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
                _statement.b();
            }
        });
    }

    @Override
    public void deleteAll() {
        this.database.b();
        final f_2 _stmt = this.clearStatement.a();
        this.database.c();
        try {
            _stmt.C();
            this.database.m();
        } finally {
            this.database.e();
            this.clearStatement.a(_stmt);
        }
    }
}

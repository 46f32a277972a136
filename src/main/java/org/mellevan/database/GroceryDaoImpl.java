/*
 * Stores and reads grocery entries in the groceries table. insert writes one Groceries through an
 * INSERT OR REPLACE adapter, deleteAll clears the table, and two getGroceries overloads return
 * LiveData lists: one for the whole table, one filtered by week and food plan. Both readers build
 * each item through the five-argument Groceries constructor from columns looked up by name. They
 * run their query again whenever the groceries table changes. Writes are wrapped in transactions
 * that commit only if the statement completes.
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

public final class GroceryDaoImpl implements TammyDatabase.GroceriesDao {
    private final RoomDatabase database;

    /**
     * Compiled once and reused by insert. It binds the five columns in the order of its column
     * list.
     */
    private final androidx.room.EntityInsertionAdapter<Groceries> insertionAdapter;

    private final SharedSQLiteStatement clearStatement;

    public GroceryDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<Groceries>(database) {
            @Override
            public String createQuery() {
                // A row that conflicts with an existing one on a primary key or unique constraint
                // replaces it instead of failing.
                return "INSERT OR REPLACE INTO `groceries` (`id`,`foodPlanId`,`week`,`name`,`isChecked`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Groceries value) {
                // id, foodPlanId and week are bound directly with no NULL path. Only name can be
                // stored as NULL.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getFoodPlanId());
                stmt.bindLong(3, value.getWeek());
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                final int _tmp;
                // isChecked is stored as an integer: true binds 1 and false binds 0. The readers
                // turn any nonzero value back into true.
                _tmp = value.isChecked() ? 1 : 0;
                stmt.bindLong(5, _tmp);
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM groceries";
            }
        };
    }

    /**
     * Inserts one entry in its own transaction. If the insert throws, the transaction is not
     * marked successful and nothing is committed.
     */
    @Override
    public void insert(final Groceries groceries) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(groceries);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<Groceries>> getGroceries() {
        // There is no ORDER BY clause, so rows come back in whatever order SQLite returns them.
        final String _sql = "SELECT * from groceries";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watches the groceries table. An insert or deleteAll made through this class makes an
        // observed LiveData run the query again.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"groceries"}, false, new Callable<List<Groceries>>() {
            @Override
            public List<Groceries> call() throws Exception {
                // The cursor is read in place rather than copied, and no cancellation signal is
                // passed.
                final Cursor _cursor = androidx.room.util.DBUtil.query(GroceryDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfFoodPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "foodPlanId");
                    final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
                    final List<Groceries> _result = new ArrayList<Groceries>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Groceries _item;
                        final int _tmpId;
                        // The three integer columns are read with getInt and passed to the
                        // constructor without an isNull check. name is read with getString, which
                        // returns null for a NULL cell.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpFoodPlanId;
                        _tmpFoodPlanId = _cursor.getInt(_cursorIndexOfFoodPlanId);
                        final int _tmpWeek;
                        _tmpWeek = _cursor.getInt(_cursorIndexOfWeek);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final boolean _tmpIsChecked;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsChecked);
                        // A stored 1 becomes true and 0 becomes false; any other nonzero value
                        // also becomes true.
                        _tmpIsChecked = _tmp != 0;
                        _item = new Groceries(_tmpId,_tmpFoodPlanId,_tmpWeek,_tmpName,_tmpIsChecked);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even if building an item throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<List<Groceries>> getGroceries(int week,int foodPlanId) {
        final String _sql = "SELECT * FROM groceries WHERE groceries.week = ? AND groceries.foodPlanId =?";
        // Two bind slots are reserved because the query has two placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, week);
        _argIndex = 2;
        _statement.bindLong(_argIndex, foodPlanId);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"groceries"}, false, new Callable<List<Groceries>>() {
            @Override
            public List<Groceries> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(GroceryDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfFoodPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "foodPlanId");
                    final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
                    // A week and food plan with no matching rows yield an empty list, not null.
                    final List<Groceries> _result = new ArrayList<Groceries>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Groceries _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpFoodPlanId;
                        _tmpFoodPlanId = _cursor.getInt(_cursorIndexOfFoodPlanId);
                        final int _tmpWeek;
                        _tmpWeek = _cursor.getInt(_cursorIndexOfWeek);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final boolean _tmpIsChecked;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsChecked);
                        _tmpIsChecked = _tmp != 0;
                        _item = new Groceries(_tmpId,_tmpFoodPlanId,_tmpWeek,_tmpName,_tmpIsChecked);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Hands the pooled query, with its bound arguments, back for reuse once the
                // callable is garbage-collected.
                _statement.release();
            }
        });
    }

    /**
     * Deletes every grocery row in one transaction, then releases the shared statement even if the
     * delete failed.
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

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
 * Room DAO for `groceries`: insert with replace, live queries of all items or of one week of one
 * food plan, and deleting everything.
 */
public final class GroceryDaoImpl implements TammyDatabase.GroceriesDao {
    private final RoomDatabase database;

    private final androidx.room.c<Groceries> insertionAdapter;

    private final o clearStatement;

    public GroceryDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new androidx.room.c<Groceries>(database) {
            @Override
            public String b() {
                // Rows with the same key are replaced, so inserting again overwrites an item,
                // including its checked state.
                return "INSERT OR REPLACE INTO `groceries` (`id`,`foodPlanId`,`week`,`name`,`isChecked`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void a(f_2 stmt, Groceries value) {
                // The id, food plan and week are primitive ints and are always bound; only the
                // name can be NULL.
                stmt.a(1, value.getId());
                stmt.a(2, value.getFoodPlanId());
                stmt.a(3, value.getWeek());
                if (value.getName() == null) {
                    stmt.c(4);
                } else {
                    stmt.a(4, value.getName());
                }
                final int _tmp;
                // The checked flag is saved as 1 or 0.
                _tmp = value.isChecked() ? 1 : 0;
                stmt.a(5, _tmp);
            }
        };
        this.clearStatement = new o(database) {
            @Override
            public String b() {
                return "DELETE FROM groceries";
            }
        };
    }

    @Override
    public void insert(final Groceries groceries) {
        this.database.b();
        this.database.c();
        try {
            this.insertionAdapter.a(groceries);
            this.database.m();
        } finally {
            this.database.e();
        }
    }

    @Override
    public LiveData<List<Groceries>> getGroceries() {
        final String _sql = "SELECT * from groceries";
        final k_2 _statement = k_2.a(_sql, 0);
        return this.database.g().a(new String[]{"groceries"}, false, new Callable<List<Groceries>>() {
            @Override
            public List<Groceries> call() throws Exception {
                final Cursor _cursor = androidx.room.r.b.a(GroceryDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = m_2.a(_cursor, "id");
                    final int _cursorIndexOfFoodPlanId = m_2.a(_cursor, "foodPlanId");
                    final int _cursorIndexOfWeek = m_2.a(_cursor, "week");
                    final int _cursorIndexOfName = m_2.a(_cursor, "name");
                    final int _cursorIndexOfIsChecked = m_2.a(_cursor, "isChecked");
                    final List<Groceries> _result = new ArrayList<Groceries>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Groceries _item;
                        final int _tmpId;
                        // These columns are read without null checks, so a NULL cell would come
                        // back as 0 or false.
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
                _statement.b();
            }
        });
    }

    @Override
    public LiveData<List<Groceries>> getGroceries(int week,int foodPlanId) {
        final String _sql = "SELECT * FROM groceries WHERE groceries.week = ? AND groceries.foodPlanId =?";
        // The 2 is the number of bound arguments and must equal the count of `?` in the SQL.
        final k_2 _statement = k_2.a(_sql, 2);
        int _argIndex = 1;
        _statement.a(_argIndex, week);
        _argIndex = 2;
        _statement.a(_argIndex, foodPlanId);
        return this.database.g().a(new String[]{"groceries"}, false, new Callable<List<Groceries>>() {
            @Override
            public List<Groceries> call() throws Exception {
                final Cursor _cursor = androidx.room.r.b.a(GroceryDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = m_2.a(_cursor, "id");
                    final int _cursorIndexOfFoodPlanId = m_2.a(_cursor, "foodPlanId");
                    final int _cursorIndexOfWeek = m_2.a(_cursor, "week");
                    final int _cursorIndexOfName = m_2.a(_cursor, "name");
                    final int _cursorIndexOfIsChecked = m_2.a(_cursor, "isChecked");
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

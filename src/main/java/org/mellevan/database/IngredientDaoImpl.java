package org.mellevan.database;

import androidx.room.RoomDatabase;
import androidx.room.o;
import g.q.a.f_2;

/**
 * Room DAO for `ingredient`; only a delete-all operation is exposed.
 */
public final class IngredientDaoImpl implements TammyDatabase.IngredientDao {
    private final RoomDatabase database;

    private final o clearStatement;

    public IngredientDaoImpl(RoomDatabase database) {
        this.database = database;
        // The insertion adapter is built but not kept.
        new androidx.room.c<Ingredient>(database) {
            @Override
            public void a(final f_2 stmt, Ingredient value) {
                stmt.a(1, value.getId());
                if (value.getName() == null) {
                    stmt.c(2);
                } else {
                    stmt.a(2, value.getName());
                }
                stmt.a(3, value.getPosition());
                final int _tmp;
                _tmp = value.isChecked() ? 1 : 0;
                stmt.a(4, _tmp);
            }

            @Override
            public String b() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks a new row id instead of
                // writing row 0.
                return "INSERT OR REPLACE INTO `ingredient` (`id`,`name`,`position`,`isChecked`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        this.clearStatement = new o(database) {
            @Override
            public String b() {
                return "DELETE FROM ingredient";
            }
        };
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

/*
 * Clears the ingredient table. deleteAll runs DELETE FROM ingredient through a shared compiled
 * statement inside a transaction that commits only if the delete finishes, then hands the
 * statement back for reuse.
 */
package org.mellevan.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class IngredientDaoImpl implements TammyDatabase.IngredientDao {
    private final RoomDatabase database;

    /**
     * Compiled the first time it is acquired and reused on later calls.
     */
    private final SharedSQLiteStatement clearStatement;

    public IngredientDaoImpl(RoomDatabase database) {
        this.database = database;
        // The insertion adapter is built but not kept.
        new androidx.room.EntityInsertionAdapter<Ingredient>(database) {
            @Override
            protected void bind(final SupportSQLiteStatement stmt, Ingredient value) {
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindLong(3, value.getPosition());
                final int _tmp;
                _tmp = value.isChecked() ? 1 : 0;
                stmt.bindLong(4, _tmp);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ingredient` (`id`,`name`,`position`,`isChecked`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM ingredient";
            }
        };
    }

    /**
     * Removes every ingredient row. The table is left empty, or, if the delete throws, unchanged.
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
            // Released after the transaction ends, even when the delete threw, so the next call
            // can reuse the compiled statement.
            this.clearStatement.release(_stmt);
        }
    }
}

/*
 * Data access for the `Step` table, whose rows hold a `sid` string and a `steps` count. Writes and
 * the single-row lookup run on the calling thread, and each first checks that the thread is not
 * inside a suspending transaction. `getTotalSteps` instead returns LiveData that re-runs a SUM
 * query whenever the invalidation tracker reports a change to `step`. The insert adapter and the
 * delete statement are built once in the constructor and reused on every call.
 */
package org.mellevan.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.util.CursorUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class StepDaoImpl implements TammyDatabase.StepsDao {
   private final RoomDatabase database;
   /**
    * Compiled once and reused for each insert; with OR REPLACE, SQLite deletes any row the new one
    * conflicts with and then inserts the new row.
    */
   private final EntityInsertionAdapter<SidKey> insertionAdapter;
   /**
    * Acquired and released around each `deleteAll` call, so the compiled DELETE is shared rather
    * than rebuilt each time.
    */
   private final SharedSQLiteStatement deleteAdapter;

   public StepDaoImpl(RoomDatabase database) {
      this.database = database;
      this.insertionAdapter = new EntityInsertionAdapter<SidKey>(database) {
         @Override
         protected void bind(SupportSQLiteStatement _statement, SidKey entity) {
            // A null `sid` is bound as SQL NULL instead of being passed to `bindString`.
            if (entity.getSid() == null) {
               _statement.bindNull(1);
            } else {
               _statement.bindString(1, entity.getSid());
            }

            _statement.bindLong(2, entity.getCount());
         }

         @Override
         public String createQuery() {
            return "INSERT OR REPLACE INTO `Step` (`sid`,`steps`) VALUES (?,?)";
         }
      };
      new EntityDeletionOrUpdateAdapter<SidKey>(database) {
         @Override
         public String createQuery() {
            return "UPDATE OR ABORT `Step` SET `sid` = ?,`steps` = ? WHERE `sid` = ?";
         }

         @Override
         protected void bind(SupportSQLiteStatement _statement, SidKey entity) {
            _statement.bindString(1, entity.getSid());
            _statement.bindLong(2, entity.getCount());
            _statement.bindString(3, entity.getSid());
         }
      };
      // Clears every row of `step` in one statement; it has no WHERE clause and binds no
      // arguments.
      this.deleteAdapter = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM step";
         }
      };
   }

   public void deleteAll() {
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.deleteAdapter.acquire();
      // The transaction starts only after the statement is acquired. If execution throws, success
      // is never marked, so `endTransaction` rolls the delete back.
      this.database.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         // Release comes after `endTransaction` so the shared statement is handed back only once
         // the transaction is closed.
         this.deleteAdapter.release(_stmt);
      }

   }

   public void insert(SidKey step) {
      this.database.assertNotSuspendingTransaction();
      // A single insert is wrapped in a transaction so that a failure inside the adapter rolls
      // back instead of committing.
      this.database.beginTransaction();

      try {
         this.insertionAdapter.insert(step);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   /**
    * The query is acquired once and held by the callable, which releases it in `finalize`. `call`
    * runs again on each invalidation of `step` while the LiveData is observed.
    */
   public LiveData<Integer> getTotalSteps() {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT SUM(steps) FROM step", 0);
      return this.database.getInvalidationTracker().createLiveData(new String[]{"step"}, false, new Callable<Integer>() {
         @Override
         protected void finalize() {
            _statement.release();
         }

         @Override
         public Integer call() throws Exception {
            Cursor _cursor = androidx.room.util.DBUtil.query(StepDaoImpl.this.database, _statement, false, null);

            Integer _output;
            try {
               Integer _result;
               // SUM over an empty table still yields one row, but its value is NULL, so observers
               // get null rather than 0. With rows of 300 and 450 the result is 750.
               if (_cursor.moveToFirst()) {
                  if (_cursor.isNull(0)) {
                     _result = null;
                  } else {
                     _result = _cursor.getInt(0);
                  }
               } else {
                  _result = null;
               }

               _output = _result;
            } finally {
               _cursor.close();
            }

            return _output;
         }
      });
   }

   /**
    * Synchronous lookup that returns null when no row matches; if several rows match, only the
    * first is mapped.
    */
   public SidKey getStepById(String sid) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM step WHERE step.sid = ?", 1);
      // SQL `sid = NULL` is never true, so a null `sid` always yields a null result.
      if (sid == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, sid);
      }

      this.database.assertNotSuspendingTransaction();
      SidKey _result = null;
      Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);

      try {
         // Columns are found by name and an exception is thrown if one is missing, so `SELECT *`
         // keeps working if the column order changes.
         int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
         int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
         if (_cursor.moveToFirst()) {
            String _tmpSid = _cursor.getString(_cursorIndexOfSid);
            int _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _result = new SidKey(_tmpSid, _tmpSteps);
         }
      } finally {
         _cursor.close();
         // The cursor and the statement are both freed in `finally`, even when mapping throws.
         _statement.release();
      }

      return _result;
   }
}

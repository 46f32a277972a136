/*
 * Data access for the `workout_weight` table, mapping `exerciseId` and `weight` columns to
 * `WorkoutWeight`. Inserts replace conflicting rows, and `deleteAll` empties the table inside a
 * transaction; both run on the calling thread after checking that they are not inside a suspending
 * transaction. `getAllWorkoutWeights` returns LiveData that rebuilds the full list on each
 * invalidation of the table. `getWorkoutWeightByExerciseId` is a one-off synchronous lookup. The
 * insert adapter and the delete statement are created once and reused.
 */
package org.mellevan.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.util.CursorUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class WorkoutWeightDaoImpl implements TammyDatabase.WorkoutWeightsDao {
   private final RoomDatabase database;
   /**
    * Reused for every insert; OR REPLACE makes SQLite remove any row the new one conflicts with
    * before inserting it.
    */
   private final EntityInsertionAdapter<WorkoutWeight> insertionAdapter;
   private final SharedSQLiteStatement deleteAdapter;

   public WorkoutWeightDaoImpl(RoomDatabase database) {
      this.database = database;
      this.insertionAdapter = new EntityInsertionAdapter<WorkoutWeight>(database) {
         @Override
         protected void bind(SupportSQLiteStatement _statement, WorkoutWeight entity) {
            // Both int fields are widened to long for binding, at placeholders 1 and 2.
            _statement.bindLong(1, entity.getExerciseId());
            _statement.bindLong(2, entity.getWeight());
         }

         @Override
         public String createQuery() {
            return "INSERT OR REPLACE INTO `workout_weight` (`exerciseId`,`weight`) VALUES (?,?)";
         }
      };
      // Statement with no WHERE clause that clears the whole table; it is acquired and released
      // around each `deleteAll` call.
      this.deleteAdapter = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM workout_weight";
         }
      };
   }

   public void deleteAll() {
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.deleteAdapter.acquire();
      // If the delete throws, success is not marked and `endTransaction` rolls it back; the
      // statement is released only after the transaction ends.
      this.database.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         this.deleteAdapter.release(_stmt);
      }

   }

   public void insert(WorkoutWeight workoutWeight) {
      this.database.assertNotSuspendingTransaction();
      // A single insert in a transaction, so an adapter failure is rolled back rather than
      // committed.
      this.database.beginTransaction();

      try {
         this.insertionAdapter.insert(workoutWeight);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   /**
    * The query object lives as long as the callable and is released in its `finalize`. Each change
    * to `workout_weight` while observed re-runs `call`, and an empty table gives an empty list,
    * not null.
    */
   public LiveData<List<WorkoutWeight>> getAllWorkoutWeights() {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from workout_weight", 0);
      return this.database.getInvalidationTracker().createLiveData(new String[]{"workout_weight"}, false, new Callable<List<WorkoutWeight>>() {
         @Override
         protected void finalize() {
            _statement.release();
         }

         @Override
         public List<WorkoutWeight> call() throws Exception {
            Cursor _cursor = androidx.room.util.DBUtil.query(WorkoutWeightDaoImpl.this.database, _statement, false, null);

            List<WorkoutWeight> _result;
            try {
               int _cursorIndexOfExerciseId = CursorUtil.getColumnIndexOrThrow(_cursor, "exerciseId");
               int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
               // The list is presized to the cursor's row count so adding rows does not grow it.
               _result = new ArrayList<>(_cursor.getCount());

               // The cursor starts before the first row, so `moveToNext` visits every row,
               // including the first.
               while(_cursor.moveToNext()) {
                  int _tmpExerciseId = _cursor.getInt(_cursorIndexOfExerciseId);
                  int _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
                  WorkoutWeight _item = new WorkoutWeight(_tmpExerciseId, _tmpWeight);
                  _result.add(_item);
               }
            } finally {
               _cursor.close();
            }

            return _result;
         }
      });
   }

   /**
    * Synchronous lookup that returns null when no row has this `exerciseId`; only the first
    * matching row is mapped.
    */
   public WorkoutWeight getWorkoutWeightByExerciseId(int exerciseId) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from workout_weight WHERE workout_weight.exerciseId =?", 1);
      _statement.bindLong(1, exerciseId);
      this.database.assertNotSuspendingTransaction();
      WorkoutWeight _result = null;
      Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);

      try {
         int _cursorIndexOfExerciseId = CursorUtil.getColumnIndexOrThrow(_cursor, "exerciseId");
         int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
         if (_cursor.moveToFirst()) {
            int _tmpExerciseId = _cursor.getInt(_cursorIndexOfExerciseId);
            int _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
            _result = new WorkoutWeight(_tmpExerciseId, _tmpWeight);
         }
      } finally {
         _cursor.close();
         // The cursor and the pooled query are released in `finally`, even if column lookup or
         // mapping throws.
         _statement.release();
      }

      return _result;
   }
}

package org.mellevan.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.preference.m_2;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import g.q.a.f_2;

/**
 * DAO for the workout_weight table, keyed by exercise id.
 */
public final class WorkoutWeightDaoImpl implements TammyDatabase.WorkoutWeightsDao {
   private final RoomDatabase database;
   private final EntityInsertionAdapter<WorkoutWeight> insertionAdapter;
   private final SharedSQLiteStatement deleteAdapter;

   public WorkoutWeightDaoImpl(RoomDatabase database) {
      this.database = database;
      this.insertionAdapter = new EntityInsertionAdapter<WorkoutWeight>(database) {
         @Override
         public void a(f_2 _statement, WorkoutWeight entity) {
            _statement.a(1, entity.getExerciseId());
            _statement.a(2, entity.getWeight());
         }

         @Override
         public String b() {
            // Replace-on-conflict makes insert an upsert: saving a new weight for an exercise
            // already stored overwrites it.
            return "INSERT OR REPLACE INTO `workout_weight` (`exerciseId`,`weight`) VALUES (?,?)";
         }
      };
      this.deleteAdapter = new SharedSQLiteStatement(database) {
         @Override
         public String b() {
            return "DELETE FROM workout_weight";
         }
      };
   }

   /**
    * Deletes all weights in one transaction; the shared statement is always returned to its pool
    * in finally.
    */
   public void deleteAll() {
      this.database.b();
      f_2 _stmt = this.deleteAdapter.a();
      this.database.c();

      try {
         _stmt.C();
         this.database.m();
      } finally {
         this.database.e();
         this.deleteAdapter.a(_stmt);
      }

   }

   public void insert(WorkoutWeight workoutWeight) {
      this.database.b();
      this.database.c();

      try {
         this.insertionAdapter.a(workoutWeight);
         this.database.m();
      } finally {
         this.database.e();
      }

   }

   /**
    * Observable list of all stored weights, refreshed whenever workout_weight changes; an empty
    * table gives an empty list, never null.
    */
   public LiveData<List<WorkoutWeight>> getAllWorkoutWeights() {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.a("SELECT * from workout_weight", 0);
      return this.database.g().a(new String[]{"workout_weight"}, false, new Callable<List<WorkoutWeight>>() {
         @Override
         protected void finalize() {
            _statement.b();
         }

         @Override
         public List<WorkoutWeight> call() throws Exception {
            Cursor _cursor = androidx.room.r.b.a(WorkoutWeightDaoImpl.this.database, _statement, false, null);

            List<WorkoutWeight> _result;
            try {
               int _cursorIndexOfExerciseId = m_2.a(_cursor, "exerciseId");
               int _cursorIndexOfWeight = m_2.a(_cursor, "weight");
               // Presizing to the row count avoids regrowing the list while reading.
               _result = new ArrayList<>(_cursor.getCount());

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
    * Returns the weight for one exercise, or null when no row has that id.
    */
   public WorkoutWeight getWorkoutWeightByExerciseId(int exerciseId) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.a("SELECT * from workout_weight WHERE workout_weight.exerciseId =?", 1);
      _statement.a(1, exerciseId);
      this.database.b();
      WorkoutWeight _result = null;
      Cursor _cursor = androidx.room.r.b.a(this.database, _statement, false, null);

      try {
         int _cursorIndexOfExerciseId = m_2.a(_cursor, "exerciseId");
         int _cursorIndexOfWeight = m_2.a(_cursor, "weight");
         if (_cursor.moveToFirst()) {
            int _tmpExerciseId = _cursor.getInt(_cursorIndexOfExerciseId);
            int _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
            _result = new WorkoutWeight(_tmpExerciseId, _tmpWeight);
         }
      } finally {
         _cursor.close();
         // One-shot query, so it is released right after the cursor closes.
         _statement.b();
      }

      return _result;
   }
}

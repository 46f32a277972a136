package org.mellevan.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.preference.m_2;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.concurrent.Callable;

import g.q.a.f_2;

/**
 * Room-style DAO for the `Step` table: one row per sid holding a step count.
 */
public final class StepDaoImpl implements TammyDatabase.StepsDao {
   private final RoomDatabase database;
   private final EntityInsertionAdapter<SidKey> insertionAdapter;
   private final SharedSQLiteStatement deleteAdapter;

   public StepDaoImpl(RoomDatabase database) {
      this.database = database;
      this.insertionAdapter = new EntityInsertionAdapter<SidKey>(database) {
         @Override
         public void a(f_2 _statement, SidKey entity) {
            // A null sid is bound as SQL NULL rather than passed to the string binder.
            if (entity.getSid() == null) {
               _statement.c(1);
            } else {
               _statement.a(1, entity.getSid());
            }

            _statement.a(2, entity.getCount());
         }

         @Override
         public String b() {
            // INSERT OR REPLACE means inserting an existing sid overwrites its count instead of
            // failing or adding a second row.
            return "INSERT OR REPLACE INTO `Step` (`sid`,`steps`) VALUES (?,?)";
         }
      };
      // This update adapter is built but not stored, so no method here uses its statement.
      new EntityDeletionOrUpdateAdapter<SidKey>(database) {
         @Override
         public String b() {
            return "UPDATE OR ABORT `Step` SET `sid` = ?,`steps` = ? WHERE `sid` = ?";
         }
      };
      this.deleteAdapter = new SharedSQLiteStatement(database) {
         @Override
         public String b() {
            return "DELETE FROM step";
         }
      };
   }

   /**
    * Clears every step row inside one transaction; the shared statement is released in the finally
    * block even if the delete throws.
    */
   public void deleteAll() {
      this.database.b();
      f_2 _stmt = this.deleteAdapter.a();
      this.database.c();

      try {
         _stmt.C();
         // Without marking the transaction successful, ending it would roll the delete back.
         this.database.m();
      } finally {
         this.database.e();
         this.deleteAdapter.a(_stmt);
      }

   }

   public void insert(SidKey step) {
      this.database.b();
      this.database.c();

      try {
         this.insertionAdapter.a(step);
         this.database.m();
      } finally {
         this.database.e();
      }

   }

   /**
    * Observable sum of all step counts, re-run whenever the step table changes.
    */
   public LiveData<Integer> getTotalSteps() {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.a("SELECT SUM(steps) FROM step", 0);
      return this.database.g().a(new String[]{"step"}, false, new Callable<Integer>() {
         @Override
         protected void finalize() {
            _statement.b();
         }

         @Override
         public Integer call() throws Exception {
            Cursor _cursor = androidx.room.r.b.a(StepDaoImpl.this.database, _statement, false, null);

            Integer _output;
            try {
               Integer _result;
               // SUM over an empty table yields one row holding NULL, so observers receive null
               // rather than 0 when no steps are stored.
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
    * Returns the row for the given sid, or null when none matches; a null sid matches nothing
    * because `= NULL` is never true in SQL.
    */
   public SidKey getStepById(String sid) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.a("SELECT * FROM step WHERE step.sid = ?", 1);
      if (sid == null) {
         _statement.c(1);
      } else {
         _statement.a(1, sid);
      }

      this.database.b();
      SidKey _result = null;
      Cursor _cursor = androidx.room.r.b.a(this.database, _statement, false, null);

      try {
         int _cursorIndexOfSid = m_2.a(_cursor, "sid");
         int _cursorIndexOfSteps = m_2.a(_cursor, "steps");
         if (_cursor.moveToFirst()) {
            String _tmpSid = _cursor.getString(_cursorIndexOfSid);
            int _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _result = new SidKey(_tmpSid, _tmpSteps);
         }
      } finally {
         _cursor.close();
         // Released here because this query runs once, unlike the observed queries.
         _statement.b();
      }

      return _result;
   }
}

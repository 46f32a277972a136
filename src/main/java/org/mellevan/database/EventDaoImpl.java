/*
 * Persists Event rows in the events table and reads them back. insertAll writes a list through an
 * INSERT OR REPLACE adapter, delete and deleteAll run shared compiled DELETE statements, and
 * getEvents returns a LiveData that rereads the whole table whenever it changes. The write side
 * fixes the parameter order in bindEvent, and the read side maps each cursor column by name back
 * onto an Event through its setters. Every write runs inside a transaction that is marked
 * successful only after the statement finishes, so an exception ends the transaction without
 * committing. The RoomDatabase given to the constructor backs every statement, adapter and query
 * here.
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

import org.mellevan.model.Event;

/**
 * One instance holds one database handle and one lazily compiled statement of each kept kind.
 * Methods can therefore be called repeatedly without preparing their SQL again.
 */
public final class EventDaoImpl implements TammyDatabase.EventsDao {
    /**
     * Target of every query and transaction here, and the source of the invalidation tracker that
     * drives getEvents.
     */
    private final RoomDatabase database;

    /**
     * Compiled once and reused for every element passed to insertAll, rather than preparing one
     * statement per event.
     */
    private final androidx.room.EntityInsertionAdapter<Event> insertionAdapter;

    /**
     * Acquired before and released after each delete call. If a second caller asks for it while it
     * is in use, the shared statement class compiles a separate one instead of handing out the
     * same object.
     */
    private final SharedSQLiteStatement deleteByTimestampStatement;

    /**
     * Takes no parameters, so nothing needs binding between acquire and execute.
     */
    private final SharedSQLiteStatement clearStatement;

    /**
     * Only builds the adapters and statements and does not touch the database. Each SQL string is
     * compiled the first time its statement is acquired.
     */
    public EventDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<Event>(database) {
            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a new row that collides with an existing row on a
                // primary key or unique constraint deletes the old row and writes the new one
                // instead of failing. The 36 placeholders follow the column order that bindEvent
                // uses, so adding or moving a column means changing both places together.
                return "INSERT OR REPLACE INTO `events` (`timestamp`,`eventTypeId`,`startTimestamp`,`endTimestamp`,`userId`,`calories`,`fat`,`protein`,`carbohydrates`,`foodId`,`servingSize`,`foodTitle`,`mealName`,`grams`,`programId`,`weekId`,`dayId`,`dayNumber`,`weekNumber`,`mealId`,`recipeId`,`mealplanId`,`workoutId`,`blockId`,`exerciseId`,`categoryId`,`sessionId`,`image`,`cups`,`consumedMeal`,`productId`,`appStoreReceipt`,`imageUrl`,`weight`,`stepsCount`,`androidTimestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Event value) {
                // Delegates to the shared binder so that every 36-column statement binds its
                // fields in the same order.
                bindEvent(stmt, value);
            }
        };
        // The update adapter and the weight update statement are built but not kept.
        new androidx.room.EntityDeletionOrUpdateAdapter<Event>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `events` SET `timestamp` = ?,`eventTypeId` = ?,`startTimestamp` = ?,`endTimestamp` = ?,`userId` = ?,`calories` = ?,`fat` = ?,`protein` = ?,`carbohydrates` = ?,`foodId` = ?,`servingSize` = ?,`foodTitle` = ?,`mealName` = ?,`grams` = ?,`programId` = ?,`weekId` = ?,`dayId` = ?,`dayNumber` = ?,`weekNumber` = ?,`mealId` = ?,`recipeId` = ?,`mealplanId` = ?,`workoutId` = ?,`blockId` = ?,`exerciseId` = ?,`categoryId` = ?,`sessionId` = ?,`image` = ?,`cups` = ?,`consumedMeal` = ?,`productId` = ?,`appStoreReceipt` = ?,`imageUrl` = ?,`weight` = ?,`stepsCount` = ?,`androidTimestamp` = ? WHERE `timestamp` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Event value) {
                bindEvent(stmt, value);
                if (value.getTimestamp() == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindLong(37, value.getTimestamp());
                }
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE events SET weight = ? where timestamp = ?";
            }
        };
        // Both placeholders must be bound before execution: position 1 takes the timestamp and
        // position 2 the event type id.
        this.deleteByTimestampStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM events where timestamp=? and eventTypeId =?";
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM events";
            }
        };
    }

    /** Binds the 36 columns of an event, in the order of the insert and update statements. */
    static void bindEvent(SupportSQLiteStatement stmt, Event value) {
        // Each nullable field follows the same pattern. A null getter result binds SQL NULL;
        // otherwise the boxed number is unboxed and widened to long. Position n here must be the
        // n-th column in the insert's column list, or values land in the wrong columns without any
        // error.
        if (value.getTimestamp() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindLong(1, value.getTimestamp());
        }

        // Integer-valued fields such as eventTypeId are bound with bindLong too, because SQLite
        // stores every integer as one integer type and the widening from int to long loses
        // nothing.
        if (value.getEventTypeId() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindLong(2, value.getEventTypeId());
        }

        if (value.getStartTimestamp() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindLong(3, value.getStartTimestamp());
        }

        if (value.getEndTimestamp() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindLong(4, value.getEndTimestamp());
        }

        if (value.getUserId() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindLong(5, value.getUserId());
        }

        if (value.getCalories() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindLong(6, value.getCalories());
        }

        if (value.getFat() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindLong(7, value.getFat());
        }

        if (value.getProtein() == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindLong(8, value.getProtein());
        }

        if (value.getCarbohydrates() == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindLong(9, value.getCarbohydrates());
        }

        if (value.getFoodId() == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindLong(10, value.getFoodId());
        }

        // Text columns use bindString. servingSize, foodTitle, mealName, productId,
        // appStoreReceipt and imageUrl are the six fields bound as strings; all the others are
        // bound as numbers.
        if (value.getServingSize() == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, value.getServingSize());
        }

        if (value.getFoodTitle() == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindString(12, value.getFoodTitle());
        }

        if (value.getMealName() == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindString(13, value.getMealName());
        }

        if (value.getGrams() == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindLong(14, value.getGrams());
        }

        if (value.getProgramId() == null) {
            stmt.bindNull(15);
        } else {
            stmt.bindLong(15, value.getProgramId());
        }

        if (value.getWeekId() == null) {
            stmt.bindNull(16);
        } else {
            stmt.bindLong(16, value.getWeekId());
        }

        if (value.getDayId() == null) {
            stmt.bindNull(17);
        } else {
            stmt.bindLong(17, value.getDayId());
        }

        if (value.getDayNumber() == null) {
            stmt.bindNull(18);
        } else {
            stmt.bindLong(18, value.getDayNumber());
        }

        if (value.getWeekNumber() == null) {
            stmt.bindNull(19);
        } else {
            stmt.bindLong(19, value.getWeekNumber());
        }

        if (value.getMealId() == null) {
            stmt.bindNull(20);
        } else {
            stmt.bindLong(20, value.getMealId());
        }

        if (value.getRecipeId() == null) {
            stmt.bindNull(21);
        } else {
            stmt.bindLong(21, value.getRecipeId());
        }

        if (value.getMealplanId() == null) {
            stmt.bindNull(22);
        } else {
            stmt.bindLong(22, value.getMealplanId());
        }

        if (value.getWorkoutId() == null) {
            stmt.bindNull(23);
        } else {
            stmt.bindLong(23, value.getWorkoutId());
        }

        if (value.getBlockId() == null) {
            stmt.bindNull(24);
        } else {
            stmt.bindLong(24, value.getBlockId());
        }

        if (value.getExerciseId() == null) {
            stmt.bindNull(25);
        } else {
            stmt.bindLong(25, value.getExerciseId());
        }

        if (value.getCategoryId() == null) {
            stmt.bindNull(26);
        } else {
            stmt.bindLong(26, value.getCategoryId());
        }

        if (value.getSessionId() == null) {
            stmt.bindNull(27);
        } else {
            stmt.bindLong(27, value.getSessionId());
        }

        if (value.getImage() == null) {
            stmt.bindNull(28);
        } else {
            stmt.bindLong(28, value.getImage());
        }

        if (value.getCups() == null) {
            stmt.bindNull(29);
        } else {
            stmt.bindLong(29, value.getCups());
        }

        // consumedMeal is a Boolean stored as an integer, so a row can hold three states. true
        // binds 1, false binds 0, and null stays NULL, which keeps "unknown" apart from "not
        // consumed".
        final Integer _tmp;
        if (value.getConsumedMeal() == null) {
            _tmp = null;
        } else {
            _tmp = value.getConsumedMeal() ? 1 : 0;
        }
        if (_tmp == null) {
            stmt.bindNull(30);
        } else {
            stmt.bindLong(30, _tmp);
        }

        if (value.getProductId() == null) {
            stmt.bindNull(31);
        } else {
            stmt.bindString(31, value.getProductId());
        }

        if (value.getAppStoreReceipt() == null) {
            stmt.bindNull(32);
        } else {
            stmt.bindString(32, value.getAppStoreReceipt());
        }

        if (value.getImageUrl() == null) {
            stmt.bindNull(33);
        } else {
            stmt.bindString(33, value.getImageUrl());
        }

        // weight and stepsCount are bound as long values and read back with getLong into Long
        // fields.
        if (value.getWeight() == null) {
            stmt.bindNull(34);
        } else {
            stmt.bindLong(34, value.getWeight());
        }

        if (value.getStepsCount() == null) {
            stmt.bindNull(35);
        } else {
            stmt.bindLong(35, value.getStepsCount());
        }

        // Position 36 is the last placeholder of the insert. A statement with more placeholders
        // has to bind its extra positions after calling this method.
        if (value.getAndroidTimestamp() == null) {
            stmt.bindNull(36);
        } else {
            stmt.bindLong(36, value.getAndroidTimestamp());
        }
    }

    /**
     * Returns a LiveData over the whole events table, largest timestamp first. Rows with a NULL
     * timestamp sort after all others, because SQLite treats NULL as smaller than any value:
     * timestamps 300, NULL and 100 come back as 300, 100, NULL. The query runs only while the
     * LiveData is observed, not when this method is called.
     */
    @Override
    public LiveData<List<Event>> getEvents() {
        final String _sql = "SELECT * from events ORDER BY timestamp DESC";
        // The query has zero bind arguments and is taken from RoomSQLiteQuery's pool. It stays
        // checked out for as long as the returned LiveData's callable exists.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watches only the events table. Any write to it, including those made through this class,
        // runs the callable again and posts a fresh list. The false flag means the read is not
        // wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"events"}, false, new Callable<List<Event>>() {
            @Override
            public List<Event> call() throws Exception {
                // The false flag means the cursor is not copied into memory before it is read. The
                // null argument means no cancellation signal is passed.
                final Cursor _cursor = androidx.room.util.DBUtil.query(EventDaoImpl.this.database, _statement, false, null);
                try {
                    // Columns are looked up by name, so the mapping keeps working if the table's
                    // column order changes. A missing column throws IllegalArgumentException
                    // before any row is read.
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfEventTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTypeId");
                    final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
                    final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestamp");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfCalories = CursorUtil.getColumnIndexOrThrow(_cursor, "calories");
                    final int _cursorIndexOfFat = CursorUtil.getColumnIndexOrThrow(_cursor, "fat");
                    final int _cursorIndexOfProtein = CursorUtil.getColumnIndexOrThrow(_cursor, "protein");
                    final int _cursorIndexOfCarbohydrates = CursorUtil.getColumnIndexOrThrow(_cursor, "carbohydrates");
                    final int _cursorIndexOfFoodId = CursorUtil.getColumnIndexOrThrow(_cursor, "foodId");
                    final int _cursorIndexOfFoodServingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "servingSize");
                    final int _cursorIndexOfFoodTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "foodTitle");
                    final int _cursorIndexOfMealName = CursorUtil.getColumnIndexOrThrow(_cursor, "mealName");
                    final int _cursorIndexOfGrams = CursorUtil.getColumnIndexOrThrow(_cursor, "grams");
                    final int _cursorIndexOfProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "programId");
                    final int _cursorIndexOfWeekId = CursorUtil.getColumnIndexOrThrow(_cursor, "weekId");
                    final int _cursorIndexOfDayId = CursorUtil.getColumnIndexOrThrow(_cursor, "dayId");
                    final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "dayNumber");
                    final int _cursorIndexOfWeekNo = CursorUtil.getColumnIndexOrThrow(_cursor, "weekNumber");
                    final int _cursorIndexOfMealId = CursorUtil.getColumnIndexOrThrow(_cursor, "mealId");
                    final int _cursorIndexOfRecipeId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipeId");
                    final int _cursorIndexOfFoodplanId = CursorUtil.getColumnIndexOrThrow(_cursor, "mealplanId");
                    final int _cursorIndexOfWorkoutId = CursorUtil.getColumnIndexOrThrow(_cursor, "workoutId");
                    final int _cursorIndexOfBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "blockId");
                    final int _cursorIndexOfExerciseId = CursorUtil.getColumnIndexOrThrow(_cursor, "exerciseId");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
                    final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
                    final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
                    final int _cursorIndexOfCups = CursorUtil.getColumnIndexOrThrow(_cursor, "cups");
                    final int _cursorIndexOfConsumedMeal = CursorUtil.getColumnIndexOrThrow(_cursor, "consumedMeal");
                    final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
                    final int _cursorIndexOfAppStoreReceipt = CursorUtil.getColumnIndexOrThrow(_cursor, "appStoreReceipt");
                    final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
                    final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
                    final int _cursorIndexOfStepsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "stepsCount");
                    final int _cursorIndexOfAndroidTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "androidTimestamp");
                    // The list is presized to the row count. An empty table yields an empty list,
                    // never null.
                    final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Event _item;
                        // Each Event is built with the no-argument constructor and filled through
                        // one setter per column. A column that is never set keeps whatever default
                        // the Event class gives it.
                        _item = new Event();
                        final Long _tmpTimestamp;
                        // Numeric columns check isNull first because getLong and getInt return
                        // primitives and cannot report NULL. A NULL cell therefore becomes a null
                        // field instead of a number.
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmpTimestamp = null;
                        } else {
                            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        _item.setTimestamp(_tmpTimestamp);
                        final Integer _tmpEventTypeId;
                        if (_cursor.isNull(_cursorIndexOfEventTypeId)) {
                            _tmpEventTypeId = null;
                        } else {
                            // The four timestamp columns, weight and stepsCount are read with
                            // getLong into Long values; every other numeric column is read with
                            // getInt into an Integer.
                            _tmpEventTypeId = _cursor.getInt(_cursorIndexOfEventTypeId);
                        }
                        _item.setEventTypeId(_tmpEventTypeId);
                        final Long _tmpStartTimestamp;
                        if (_cursor.isNull(_cursorIndexOfStartTimestamp)) {
                            _tmpStartTimestamp = null;
                        } else {
                            _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
                        }
                        _item.setStartTimestamp(_tmpStartTimestamp);
                        final Long _tmpEndTimestamp;
                        if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
                            _tmpEndTimestamp = null;
                        } else {
                            _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
                        }
                        _item.setEndTimestamp(_tmpEndTimestamp);
                        final Integer _tmpUserId;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                        }
                        _item.setUserId(_tmpUserId);
                        final Integer _tmpCalories;
                        if (_cursor.isNull(_cursorIndexOfCalories)) {
                            _tmpCalories = null;
                        } else {
                            _tmpCalories = _cursor.getInt(_cursorIndexOfCalories);
                        }
                        _item.setCalories(_tmpCalories);
                        final Integer _tmpFat;
                        if (_cursor.isNull(_cursorIndexOfFat)) {
                            _tmpFat = null;
                        } else {
                            _tmpFat = _cursor.getInt(_cursorIndexOfFat);
                        }
                        _item.setFat(_tmpFat);
                        final Integer _tmpProtein;
                        if (_cursor.isNull(_cursorIndexOfProtein)) {
                            _tmpProtein = null;
                        } else {
                            _tmpProtein = _cursor.getInt(_cursorIndexOfProtein);
                        }
                        _item.setProtein(_tmpProtein);
                        final Integer _tmpCarbohydrates;
                        if (_cursor.isNull(_cursorIndexOfCarbohydrates)) {
                            _tmpCarbohydrates = null;
                        } else {
                            _tmpCarbohydrates = _cursor.getInt(_cursorIndexOfCarbohydrates);
                        }
                        _item.setCarbohydrates(_tmpCarbohydrates);
                        final Integer _tmpFoodId;
                        if (_cursor.isNull(_cursorIndexOfFoodId)) {
                            _tmpFoodId = null;
                        } else {
                            _tmpFoodId = _cursor.getInt(_cursorIndexOfFoodId);
                        }
                        _item.setFoodId(_tmpFoodId);
                        final String _tmpFoodServingSize;
                        // Strings skip the isNull check because getString already returns null for
                        // a NULL cell, and that null passes straight to the setter.
                        _tmpFoodServingSize = _cursor.getString(_cursorIndexOfFoodServingSize);
                        _item.setServingSize(_tmpFoodServingSize);
                        final String _tmpFoodTitle;
                        _tmpFoodTitle = _cursor.getString(_cursorIndexOfFoodTitle);
                        _item.setFoodTitle(_tmpFoodTitle);
                        final String _tmpMealName;
                        _tmpMealName = _cursor.getString(_cursorIndexOfMealName);
                        _item.setMealName(_tmpMealName);
                        final Integer _tmpGrams;
                        if (_cursor.isNull(_cursorIndexOfGrams)) {
                            _tmpGrams = null;
                        } else {
                            _tmpGrams = _cursor.getInt(_cursorIndexOfGrams);
                        }
                        _item.setGrams(_tmpGrams);
                        final Integer _tmpProgramId;
                        if (_cursor.isNull(_cursorIndexOfProgramId)) {
                            _tmpProgramId = null;
                        } else {
                            _tmpProgramId = _cursor.getInt(_cursorIndexOfProgramId);
                        }
                        _item.setProgramId(_tmpProgramId);
                        final Integer _tmpWeekId;
                        if (_cursor.isNull(_cursorIndexOfWeekId)) {
                            _tmpWeekId = null;
                        } else {
                            _tmpWeekId = _cursor.getInt(_cursorIndexOfWeekId);
                        }
                        _item.setWeekId(_tmpWeekId);
                        final Integer _tmpDayId;
                        if (_cursor.isNull(_cursorIndexOfDayId)) {
                            _tmpDayId = null;
                        } else {
                            _tmpDayId = _cursor.getInt(_cursorIndexOfDayId);
                        }
                        _item.setDayId(_tmpDayId);
                        final Integer _tmpDay;
                        if (_cursor.isNull(_cursorIndexOfDay)) {
                            _tmpDay = null;
                        } else {
                            _tmpDay = _cursor.getInt(_cursorIndexOfDay);
                        }
                        _item.setDayNumber(_tmpDay);
                        final Integer _tmpWeekNo;
                        if (_cursor.isNull(_cursorIndexOfWeekNo)) {
                            _tmpWeekNo = null;
                        } else {
                            _tmpWeekNo = _cursor.getInt(_cursorIndexOfWeekNo);
                        }
                        _item.setWeekNumber(_tmpWeekNo);
                        final Integer _tmpMealId;
                        if (_cursor.isNull(_cursorIndexOfMealId)) {
                            _tmpMealId = null;
                        } else {
                            _tmpMealId = _cursor.getInt(_cursorIndexOfMealId);
                        }
                        _item.setMealId(_tmpMealId);
                        final Integer _tmpRecipeId;
                        if (_cursor.isNull(_cursorIndexOfRecipeId)) {
                            _tmpRecipeId = null;
                        } else {
                            _tmpRecipeId = _cursor.getInt(_cursorIndexOfRecipeId);
                        }
                        _item.setRecipeId(_tmpRecipeId);
                        final Integer _tmpFoodplanId;
                        if (_cursor.isNull(_cursorIndexOfFoodplanId)) {
                            _tmpFoodplanId = null;
                        } else {
                            _tmpFoodplanId = _cursor.getInt(_cursorIndexOfFoodplanId);
                        }
                        _item.setMealplanId(_tmpFoodplanId);
                        final Integer _tmpWorkoutId;
                        if (_cursor.isNull(_cursorIndexOfWorkoutId)) {
                            _tmpWorkoutId = null;
                        } else {
                            _tmpWorkoutId = _cursor.getInt(_cursorIndexOfWorkoutId);
                        }
                        _item.setWorkoutId(_tmpWorkoutId);
                        final Integer _tmpBlockId;
                        if (_cursor.isNull(_cursorIndexOfBlockId)) {
                            _tmpBlockId = null;
                        } else {
                            _tmpBlockId = _cursor.getInt(_cursorIndexOfBlockId);
                        }
                        _item.setBlockId(_tmpBlockId);
                        final Integer _tmpExerciseId;
                        if (_cursor.isNull(_cursorIndexOfExerciseId)) {
                            _tmpExerciseId = null;
                        } else {
                            _tmpExerciseId = _cursor.getInt(_cursorIndexOfExerciseId);
                        }
                        _item.setExerciseId(_tmpExerciseId);
                        final Integer _tmpCategoryId;
                        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                            _tmpCategoryId = null;
                        } else {
                            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        }
                        _item.setCategoryId(_tmpCategoryId);
                        final Integer _tmpSessionId;
                        if (_cursor.isNull(_cursorIndexOfSessionId)) {
                            _tmpSessionId = null;
                        } else {
                            _tmpSessionId = _cursor.getInt(_cursorIndexOfSessionId);
                        }
                        _item.setSessionId(_tmpSessionId);
                        final Integer _tmpImage;
                        if (_cursor.isNull(_cursorIndexOfImage)) {
                            _tmpImage = null;
                        } else {
                            _tmpImage = _cursor.getInt(_cursorIndexOfImage);
                        }
                        _item.setImage(_tmpImage);
                        final Integer _tmpCups;
                        if (_cursor.isNull(_cursorIndexOfCups)) {
                            _tmpCups = null;
                        } else {
                            _tmpCups = _cursor.getInt(_cursorIndexOfCups);
                        }
                        _item.setCups(_tmpCups);
                        final Integer _tmp;
                        // This mirrors the binding in bindEvent. A stored 0 reads as false, NULL
                        // reads as null, and any nonzero value reads as true, so 1 and an
                        // unexpected 5 both become true.
                        if (_cursor.isNull(_cursorIndexOfConsumedMeal)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfConsumedMeal);
                        }
                        final Boolean _tmpConsumedMeal;
                        if (_tmp == null) {
                            _tmpConsumedMeal = null;
                        } else {
                            _tmpConsumedMeal = _tmp != 0;
                        }
                        _item.setConsumedMeal(_tmpConsumedMeal);
                        final String _tmpProductId;
                        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                        _item.setProductId(_tmpProductId);
                        final String _tmpAppStoreReceipt;
                        _tmpAppStoreReceipt = _cursor.getString(_cursorIndexOfAppStoreReceipt);
                        _item.setAppStoreReceipt(_tmpAppStoreReceipt);
                        final String _tmpImageUrl;
                        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        _item.setImageUrl(_tmpImageUrl);
                        final Long _tmpWeight;
                        if (_cursor.isNull(_cursorIndexOfWeight)) {
                            _tmpWeight = null;
                        } else {
                            _tmpWeight = _cursor.getLong(_cursorIndexOfWeight);
                        }
                        _item.setWeight(_tmpWeight);
                        final Long _tmpStepsCount;
                        if (_cursor.isNull(_cursorIndexOfStepsCount)) {
                            _tmpStepsCount = null;
                        } else {
                            _tmpStepsCount = _cursor.getLong(_cursorIndexOfStepsCount);
                        }
                        _item.setStepsCount(_tmpStepsCount);
                        final Long _tmpAndroidTimestamp;
                        if (_cursor.isNull(_cursorIndexOfAndroidTimestamp)) {
                            _tmpAndroidTimestamp = null;
                        } else {
                            _tmpAndroidTimestamp = _cursor.getLong(_cursorIndexOfAndroidTimestamp);
                        }
                        _item.setAndroidTimestamp(_tmpAndroidTimestamp);
                        // Rows are appended in cursor order, so the list keeps the descending
                        // timestamp order of the query.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even when a column lookup or a setter throws, so
                    // repeated invalidations do not leave open cursors behind.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Hands the pooled query back once the callable is garbage-collected. Until then
                // the query object stays reserved for this LiveData.
                _statement.release();
            }
        });
    }

    /**
     * Writes every event in the list within one transaction. Either all rows are committed, or, if
     * any single insert throws, none are. An empty list opens and commits an empty transaction.
     */
    @Override
    public void insertAll(List<? extends Event> events) {
        // Fails fast when this blocking call is made inside a suspending transaction on the same
        // database.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter acquires its compiled statement, then binds and executes it once per
            // element. A later event whose key matches an earlier one in the same list replaces
            // it.
            this.insertionAdapter.insert(events);
            // endTransaction commits only if the transaction was marked successful first. Without
            // this mark the inserts are rolled back.
            this.database.setTransactionSuccessful();
        } finally {
            // Runs on success and on exception alike, so the database is never left inside an open
            // transaction.
            this.database.endTransaction();
        }
    }

    /**
     * Removes rows whose timestamp and eventTypeId both match. If nothing matches, no row is
     * removed and no error is raised. For example, delete(1000, 3) leaves a row with timestamp
     * 1000 and type 4 untouched.
     */
    @Override
    public void delete(final long timestamp, final int eventTypeId) {
        this.database.assertNotSuspendingTransaction();
        // The values are bound before the transaction opens. They stay on the statement until it
        // is bound again on the next acquire.
        final SupportSQLiteStatement _stmt = this.deleteByTimestampStatement.acquire();
        _stmt.bindLong(1, timestamp);
        _stmt.bindLong(2, eventTypeId);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The statement is released after the transaction ends, even if the delete threw, so
            // the shared compiled statement is free for the next caller.
            this.deleteByTimestampStatement.release(_stmt);
        }
    }

    /**
     * Empties the events table in one statement inside one transaction. Any active LiveData from
     * getEvents then re-emits an empty list.
     */
    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The statement has no parameters, so it can be executed right after it is acquired.
        final SupportSQLiteStatement _stmt = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // The transaction ends before the statement is released, the same order delete uses. A
            // failed delete therefore rolls back and still returns the statement for reuse.
            this.database.endTransaction();
            this.clearStatement.release(_stmt);
        }
    }
}

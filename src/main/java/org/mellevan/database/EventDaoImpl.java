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

import org.mellevan.model.Event;

/**
 * Room DAO for the `events` table: batch insert with replace, a live query of all events, and
 * deletes by timestamp and type or of every row.
 */
public final class EventDaoImpl implements TammyDatabase.EventsDao {
    private final RoomDatabase database;

    private final androidx.room.c<Event> insertionAdapter;

    private final o deleteByTimestampStatement;

    private final o clearStatement;

    public EventDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new androidx.room.c<Event>(database) {
            @Override
            public String b() {
                // The 36 column names and placeholders must stay in the same order as the bind
                // calls below, since each value is bound by position; adding a column means adding
                // a name, a `?` and a bind at the matching index.
                return "INSERT OR REPLACE INTO `events` (`timestamp`,`eventTypeId`,`startTimestamp`,`endTimestamp`,`userId`,`calories`,`fat`,`protein`,`carbohydrates`,`foodId`,`servingSize`,`foodTitle`,`mealName`,`grams`,`programId`,`weekId`,`dayId`,`dayNumber`,`weekNumber`,`mealId`,`recipeId`,`mealplanId`,`workoutId`,`blockId`,`exerciseId`,`categoryId`,`sessionId`,`image`,`cups`,`consumedMeal`,`productId`,`appStoreReceipt`,`imageUrl`,`weight`,`stepsCount`,`androidTimestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(f_2 stmt, Event value) {
                if (value.getTimestamp() == null) {
                    stmt.c(1);
                } else {
                    stmt.a(1, value.getTimestamp());
                }

                if (value.getEventTypeId() == null) {
                    stmt.c(2);
                } else {
                    stmt.a(2, value.getEventTypeId());
                }

                if (value.getStartTimestamp() == null) {
                    stmt.c(3);
                } else {
                    stmt.a(3, value.getStartTimestamp());
                }

                if (value.getEndTimestamp() == null) {
                    stmt.c(4);
                } else {
                    stmt.a(4, value.getEndTimestamp());
                }

                if (value.getUserId() == null) {
                    stmt.c(5);
                } else {
                    stmt.a(5, value.getUserId());
                }

                if (value.getCalories() == null) {
                    stmt.c(6);
                } else {
                    stmt.a(6, value.getCalories());
                }

                if (value.getFat() == null) {
                    stmt.c(7);
                } else {
                    stmt.a(7, value.getFat());
                }

                if (value.getProtein() == null) {
                    stmt.c(8);
                } else {
                    stmt.a(8, value.getProtein());
                }

                if (value.getCarbohydrates() == null) {
                    stmt.c(9);
                } else {
                    stmt.a(9, value.getCarbohydrates());
                }

                if (value.getFoodId() == null) {
                    stmt.c(10);
                } else {
                    stmt.a(10, value.getFoodId());
                }

                // The getter is named for the food serving size but binds the `servingSize`
                // column, so the names differ between the model and the table.
                if (value.getFoodServingSize() == null) {
                    stmt.c(11);
                } else {
                    stmt.a(11, value.getFoodServingSize());
                }

                if (value.getFoodTitle() == null) {
                    stmt.c(12);
                } else {
                    stmt.a(12, value.getFoodTitle());
                }

                if (value.getMealName() == null) {
                    stmt.c(13);
                } else {
                    stmt.a(13, value.getMealName());
                }

                if (value.getGrams() == null) {
                    stmt.c(14);
                } else {
                    stmt.a(14, value.getGrams());
                }

                if (value.getProgramId() == null) {
                    stmt.c(15);
                } else {
                    stmt.a(15, value.getProgramId());
                }

                if (value.getWeekId() == null) {
                    stmt.c(16);
                } else {
                    stmt.a(16, value.getWeekId());
                }

                if (value.getDayId() == null) {
                    stmt.c(17);
                } else {
                    stmt.a(17, value.getDayId());
                }

                // getDay and getWeekNo feed the `dayNumber` and `weekNumber` columns; the same
                // renaming shows up again in the read query.
                if (value.getDay() == null) {
                    stmt.c(18);
                } else {
                    stmt.a(18, value.getDay());
                }

                if (value.getWeekNo() == null) {
                    stmt.c(19);
                } else {
                    stmt.a(19, value.getWeekNo());
                }

                if (value.getMealId() == null) {
                    stmt.c(20);
                } else {
                    stmt.a(20, value.getMealId());
                }

                if (value.getRecipeId() == null) {
                    stmt.c(21);
                } else {
                    stmt.a(21, value.getRecipeId());
                }

                // getFoodplanId writes to the `mealplanId` column.
                if (value.getFoodplanId() == null) {
                    stmt.c(22);
                } else {
                    stmt.a(22, value.getFoodplanId());
                }

                if (value.getWorkoutId() == null) {
                    stmt.c(23);
                } else {
                    stmt.a(23, value.getWorkoutId());
                }

                if (value.getBlockId() == null) {
                    stmt.c(24);
                } else {
                    stmt.a(24, value.getBlockId());
                }

                if (value.getExerciseId() == null) {
                    stmt.c(25);
                } else {
                    stmt.a(25, value.getExerciseId());
                }

                if (value.getCategoryId() == null) {
                    stmt.c(26);
                } else {
                    stmt.a(26, value.getCategoryId());
                }

                if (value.getSessionId() == null) {
                    stmt.c(27);
                } else {
                    stmt.a(27, value.getSessionId());
                }

                if (value.getImage() == null) {
                    stmt.c(28);
                } else {
                    stmt.a(28, value.getImage());
                }

                if (value.getCups() == null) {
                    stmt.c(29);
                } else {
                    stmt.a(29, value.getCups());
                }

                // A Boolean is stored as an integer: true becomes 1, false becomes 0 and null
                // stays NULL, so three states survive the round trip.
                final Integer _tmp;
                if (value.getConsumedMeal() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.getConsumedMeal() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.c(30);
                } else {
                    stmt.a(30, _tmp);
                }

                if (value.getProductId() == null) {
                    stmt.c(31);
                } else {
                    stmt.a(31, value.getProductId());
                }

                if (value.getAppStoreReceipt() == null) {
                    stmt.c(32);
                } else {
                    stmt.a(32, value.getAppStoreReceipt());
                }

                if (value.getImageUrl() == null) {
                    stmt.c(33);
                } else {
                    stmt.a(33, value.getImageUrl());
                }

                if (value.getWeight() == null) {
                    stmt.c(34);
                } else {
                    stmt.a(34, value.getWeight());
                }

                if (value.getStepsCount() == null) {
                    stmt.c(35);
                } else {
                    stmt.a(35, value.getStepsCount());
                }

                if (value.getAndroidTimestamp() == null) {
                    stmt.c(36);
                } else {
                    stmt.a(36, value.getAndroidTimestamp());
                }
            }
        };
        // The update adapter and the weight update statement are built but not kept.
        new androidx.room.b<Event>(database) {
            // This matches rows on the old `timestamp` value (the 37th placeholder), so timestamp
            // acts as the row key.
            @Override
            public String b() {
                return "UPDATE OR ABORT `events` SET `timestamp` = ?,`eventTypeId` = ?,`startTimestamp` = ?,`endTimestamp` = ?,`userId` = ?,`calories` = ?,`fat` = ?,`protein` = ?,`carbohydrates` = ?,`foodId` = ?,`servingSize` = ?,`foodTitle` = ?,`mealName` = ?,`grams` = ?,`programId` = ?,`weekId` = ?,`dayId` = ?,`dayNumber` = ?,`weekNumber` = ?,`mealId` = ?,`recipeId` = ?,`mealplanId` = ?,`workoutId` = ?,`blockId` = ?,`exerciseId` = ?,`categoryId` = ?,`sessionId` = ?,`image` = ?,`cups` = ?,`consumedMeal` = ?,`productId` = ?,`appStoreReceipt` = ?,`imageUrl` = ?,`weight` = ?,`stepsCount` = ?,`androidTimestamp` = ? WHERE `timestamp` = ?";
            }
        };
        new o(database) {
            @Override
            public String b() {
                return "UPDATE events SET weight = ? where timestamp = ?";
            }
        };
        this.deleteByTimestampStatement = new o(database) {
            @Override
            public String b() {
                // A row is deleted only when both the timestamp and the event type match; other
                // types at the same timestamp are kept.
                return "DELETE FROM events where timestamp=? and eventTypeId =?";
            }
        };
        this.clearStatement = new o(database) {
            @Override
            public String b() {
                return "DELETE FROM events";
            }
        };
    }

    @Override
    public LiveData<List<Event>> getEvents() {
        final String _sql = "SELECT * from events ORDER BY timestamp DESC";
        final k_2 _statement = k_2.a(_sql, 0);
        // The table name array tells the invalidation tracker which table to watch; the false flag
        // means the query is not run inside a transaction.
        return this.database.g().a(new String[]{"events"}, false, new Callable<List<Event>>() {
            @Override
            public List<Event> call() throws Exception {
                final Cursor _cursor = androidx.room.r.b.a(EventDaoImpl.this.database, _statement, false, null);
                try {
                    // Column indexes are looked up once by name before the row loop, so the query
                    // result does not depend on the column order of SELECT *.
                    final int _cursorIndexOfTimestamp = m_2.a(_cursor, "timestamp");
                    final int _cursorIndexOfEventTypeId = m_2.a(_cursor, "eventTypeId");
                    final int _cursorIndexOfStartTimestamp = m_2.a(_cursor, "startTimestamp");
                    final int _cursorIndexOfEndTimestamp = m_2.a(_cursor, "endTimestamp");
                    final int _cursorIndexOfUserId = m_2.a(_cursor, "userId");
                    final int _cursorIndexOfCalories = m_2.a(_cursor, "calories");
                    final int _cursorIndexOfFat = m_2.a(_cursor, "fat");
                    final int _cursorIndexOfProtein = m_2.a(_cursor, "protein");
                    final int _cursorIndexOfCarbohydrates = m_2.a(_cursor, "carbohydrates");
                    final int _cursorIndexOfFoodId = m_2.a(_cursor, "foodId");
                    final int _cursorIndexOfFoodServingSize = m_2.a(_cursor, "servingSize");
                    final int _cursorIndexOfFoodTitle = m_2.a(_cursor, "foodTitle");
                    final int _cursorIndexOfMealName = m_2.a(_cursor, "mealName");
                    final int _cursorIndexOfGrams = m_2.a(_cursor, "grams");
                    final int _cursorIndexOfProgramId = m_2.a(_cursor, "programId");
                    final int _cursorIndexOfWeekId = m_2.a(_cursor, "weekId");
                    final int _cursorIndexOfDayId = m_2.a(_cursor, "dayId");
                    // The model field for `dayNumber` is called Day, `weekNumber` is WeekNo and
                    // `mealplanId` is FoodplanId; keep these mappings in step with the insert
                    // bindings.
                    final int _cursorIndexOfDay = m_2.a(_cursor, "dayNumber");
                    final int _cursorIndexOfWeekNo = m_2.a(_cursor, "weekNumber");
                    final int _cursorIndexOfMealId = m_2.a(_cursor, "mealId");
                    final int _cursorIndexOfRecipeId = m_2.a(_cursor, "recipeId");
                    final int _cursorIndexOfFoodplanId = m_2.a(_cursor, "mealplanId");
                    final int _cursorIndexOfWorkoutId = m_2.a(_cursor, "workoutId");
                    final int _cursorIndexOfBlockId = m_2.a(_cursor, "blockId");
                    final int _cursorIndexOfExerciseId = m_2.a(_cursor, "exerciseId");
                    final int _cursorIndexOfCategoryId = m_2.a(_cursor, "categoryId");
                    final int _cursorIndexOfSessionId = m_2.a(_cursor, "sessionId");
                    final int _cursorIndexOfImage = m_2.a(_cursor, "image");
                    final int _cursorIndexOfCups = m_2.a(_cursor, "cups");
                    final int _cursorIndexOfConsumedMeal = m_2.a(_cursor, "consumedMeal");
                    final int _cursorIndexOfProductId = m_2.a(_cursor, "productId");
                    final int _cursorIndexOfAppStoreReceipt = m_2.a(_cursor, "appStoreReceipt");
                    final int _cursorIndexOfImageUrl = m_2.a(_cursor, "imageUrl");
                    final int _cursorIndexOfWeight = m_2.a(_cursor, "weight");
                    final int _cursorIndexOfStepsCount = m_2.a(_cursor, "stepsCount");
                    final int _cursorIndexOfAndroidTimestamp = m_2.a(_cursor, "androidTimestamp");
                    // The list is sized from the row count; an empty table gives an empty list,
                    // never null.
                    final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Event _item;
                        _item = new Event();
                        final Long _tmpTimestamp;
                        // Numeric columns check isNull first because getInt and getLong return 0
                        // for NULL, which would make a missing value look like a real zero.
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
                        // String columns need no null check because getString already returns null
                        // for a NULL cell.
                        _tmpFoodServingSize = _cursor.getString(_cursorIndexOfFoodServingSize);
                        _item.setFoodServingSize(_tmpFoodServingSize);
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
                        _item.setDay(_tmpDay);
                        final Integer _tmpWeekNo;
                        if (_cursor.isNull(_cursorIndexOfWeekNo)) {
                            _tmpWeekNo = null;
                        } else {
                            _tmpWeekNo = _cursor.getInt(_cursorIndexOfWeekNo);
                        }
                        _item.setWeekNo(_tmpWeekNo);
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
                        _item.setFoodplanId(_tmpFoodplanId);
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
                        if (_cursor.isNull(_cursorIndexOfConsumedMeal)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfConsumedMeal);
                        }
                        final Boolean _tmpConsumedMeal;
                        if (_tmp == null) {
                            _tmpConsumedMeal = null;
                        } else {
                            // Any nonzero stored integer reads back as true, not just 1.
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
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even when mapping a row throws, so a bad row cannot
                    // leak it.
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
    public void insertAll(List<? extends Event> events) {
        // Verifies the calling thread is allowed to touch the database before any work is done.
        this.database.b();
        this.database.c();
        try {
            this.insertionAdapter.a(events);
            // Marks the transaction successful; when an insert throws, this is skipped and ending
            // the transaction rolls it back.
            this.database.m();
        } finally {
            this.database.e();
        }
    }

    @Override
    public void delete(final long timestamp, final int eventTypeId) {
        this.database.b();
        // A shared compiled statement is borrowed here and handed back in the finally block so the
        // next call can reuse it.
        final f_2 _stmt = this.deleteByTimestampStatement.a();
        _stmt.a(1, timestamp);
        _stmt.a(2, eventTypeId);
        this.database.c();
        try {
            _stmt.C();
            this.database.m();
        } finally {
            this.database.e();
            this.deleteByTimestampStatement.a(_stmt);
        }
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

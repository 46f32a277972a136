/*
 * Defines a six-table SQLite schema and gives the platform a Room open helper that creates, drops,
 * validates and opens the database through the anonymous delegate built in createOpenHelper. On a
 * file with no schema the delegate's createAllTables runs. After migrations onValidateSchema
 * compares each live table with the expected layout. On every open onOpen stores the connection
 * and starts change tracking before user callbacks run. clearAllTables, dropAllTables and the
 * invalidation tracker all name the same six tables, so adding or renaming a table means changing
 * every one of these places; six getters each lazily build one DAO and share the database instance
 * as their lock.
 */
package org.mellevan.database;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Each DAO constructor receives this instance, and the same instance is the monitor for every lazy
 * getter below.
 */
public final class TammyDatabase_Impl extends TammyDatabase {
  /**
   * Every DAO field is volatile so the unlocked null check in its getter sees a fully built object
   * once another thread has stored it; without it the double-checked locking below could return a
   * partly constructed DAO.
   */
  private volatile EventsDao eventDao;

  /**
   * Cache for the object that getGroceriesDao returns; null until the first call.
   */
  private volatile GroceriesDao searchDao;

  /**
   * Cache for getEventsDaoImpl's result, typed EventsDaoImpl and filled on the first call.
   */
  private volatile EventsDaoImpl stepDao;

  /**
   * Cache for the object that getSearchDao returns.
   */
  private volatile SearchDao groceriesDao;

  /**
   * Cache for the object that getStepsDao returns.
   */
  private volatile StepsDao workoutWeightDao;

  /**
   * Cache for the object that getWorkoutWeightsDao returns.
   */
  private volatile WorkoutWeightsDao ingredientDao;

  /**
   * The returned helper has the RoomOpenHelper below as its callback, so creating, upgrading or
   * opening the file always passes through the delegate methods.
   */
  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // Schema version 17; the two hashes are the schema identity hash and its legacy form.
    final androidx.room.RoomOpenHelper _openCallback = new androidx.room.RoomOpenHelper(configuration, new androidx.room.RoomOpenHelper.Delegate(17) {
      // Each statement uses IF NOT EXISTS, so a rerun after dropAllTables or on a file that
      // already has some tables does not fail on the tables that exist.
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // One row per event, keyed by timestamp; no column is NOT NULL, so any event field may be
        // absent, and the validation below matches this with notNull false for all 36 columns, the
        // key included.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`timestamp` INTEGER, `eventTypeId` INTEGER, `startTimestamp` INTEGER, `endTimestamp` INTEGER, `userId` INTEGER, `calories` INTEGER, `fat` INTEGER, `protein` INTEGER, `carbohydrates` INTEGER, `foodId` INTEGER, `servingSize` TEXT, `foodTitle` TEXT, `mealName` TEXT, `grams` INTEGER, `programId` INTEGER, `weekId` INTEGER, `dayId` INTEGER, `dayNumber` INTEGER, `weekNumber` INTEGER, `mealId` INTEGER, `recipeId` INTEGER, `mealplanId` INTEGER, `workoutId` INTEGER, `blockId` INTEGER, `exerciseId` INTEGER, `categoryId` INTEGER, `sessionId` INTEGER, `image` INTEGER, `cups` INTEGER, `consumedMeal` INTEGER, `productId` TEXT, `appStoreReceipt` TEXT, `imageUrl` TEXT, `weight` INTEGER, `stepsCount` INTEGER, `androidTimestamp` INTEGER, PRIMARY KEY(`timestamp`))");
        // The name key allows at most one row per search name; date is required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search` (`date` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`name`))");
        // One steps value per text sid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Step` (`sid` TEXT NOT NULL, `steps` INTEGER NOT NULL, PRIMARY KEY(`sid`))");
        // The groceries id is a plain primary key with no AUTOINCREMENT, unlike the ingredient
        // table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `groceries` (`id` INTEGER NOT NULL, `foodPlanId` INTEGER NOT NULL, `week` INTEGER NOT NULL, `name` TEXT NOT NULL, `isChecked` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The exerciseId key allows at most one stored weight per exercise.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `workout_weight` (`exerciseId` INTEGER NOT NULL, `weight` INTEGER NOT NULL, PRIMARY KEY(`exerciseId`))");
        // Only table with AUTOINCREMENT, so SQLite hands out ids that are never reused, even after
        // rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ingredient` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `position` INTEGER NOT NULL, `isChecked` INTEGER NOT NULL)");
        // Room's bookkeeping table is absent from dropAllTables, clearAllTables and the tracker,
        // so it survives all three.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id 42 plus INSERT OR REPLACE keeps exactly one hash row, overwriting any
        // earlier one; Room checks this stored hash against the expected one when the database
        // opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '408e4162ba81e34f35bfc09cf77812ec')");
      }

      // Used for destructive migration: the six tables and their data are removed, and Room then
      // recreates them through createAllTables.
      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `events`");
        _db.execSQL("DROP TABLE IF EXISTS `search`");
        _db.execSQL("DROP TABLE IF EXISTS `Step`");
        _db.execSQL("DROP TABLE IF EXISTS `groceries`");
        _db.execSQL("DROP TABLE IF EXISTS `workout_weight`");
        _db.execSQL("DROP TABLE IF EXISTS `ingredient`");
        // mCallbacks may be null, and the check skips notification in that case instead of
        // throwing.
        if (mCallbacks != null) {
          // The size is read once; callbacks are notified in list order, and only after all six
          // drops have run.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a fresh database, so each callback gets a connection where
      // all six tables already exist.
      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Same null guard as in dropAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any creation or migration has finished.
      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The connection is stored first, because the tracker set up next works on it.
        mDatabase = _db;
        // Prepares change tracking for the tables named in createInvalidationTracker; callbacks
        // run after this, so they see tracking already in place.
        TammyDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step on this connection.
      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      // A false result stops the open and reports the message built here, so a migration that
      // leaves any table differing from the expected layout is caught before the DAOs use it.
      @Override
      protected androidx.room.RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The last column argument (1) marks columns as created from the entity.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsEvents = new HashMap<String, androidx.room.util.TableInfo.Column>(36);
        // Arguments are column name, SQL type, not-null flag, primary key position and default;
        // timestamp has position 1 as the only key column and every other column has 0, and the
        // map was sized for these 36 entries.
        _columnsEvents.put("timestamp", new androidx.room.util.TableInfo.Column("timestamp", "INTEGER", false, 1, null, 1));
        _columnsEvents.put("eventTypeId", new androidx.room.util.TableInfo.Column("eventTypeId", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("startTimestamp", new androidx.room.util.TableInfo.Column("startTimestamp", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("endTimestamp", new androidx.room.util.TableInfo.Column("endTimestamp", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("userId", new androidx.room.util.TableInfo.Column("userId", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("calories", new androidx.room.util.TableInfo.Column("calories", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("fat", new androidx.room.util.TableInfo.Column("fat", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("protein", new androidx.room.util.TableInfo.Column("protein", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("carbohydrates", new androidx.room.util.TableInfo.Column("carbohydrates", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("foodId", new androidx.room.util.TableInfo.Column("foodId", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("servingSize", new androidx.room.util.TableInfo.Column("servingSize", "TEXT", false, 0, null, 1));
        _columnsEvents.put("foodTitle", new androidx.room.util.TableInfo.Column("foodTitle", "TEXT", false, 0, null, 1));
        _columnsEvents.put("mealName", new androidx.room.util.TableInfo.Column("mealName", "TEXT", false, 0, null, 1));
        _columnsEvents.put("grams", new androidx.room.util.TableInfo.Column("grams", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("programId", new androidx.room.util.TableInfo.Column("programId", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("weekId", new androidx.room.util.TableInfo.Column("weekId", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("dayId", new androidx.room.util.TableInfo.Column("dayId", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("dayNumber", new androidx.room.util.TableInfo.Column("dayNumber", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("weekNumber", new androidx.room.util.TableInfo.Column("weekNumber", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("mealId", new androidx.room.util.TableInfo.Column("mealId", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("recipeId", new androidx.room.util.TableInfo.Column("recipeId", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("mealplanId", new androidx.room.util.TableInfo.Column("mealplanId", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("workoutId", new androidx.room.util.TableInfo.Column("workoutId", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("blockId", new androidx.room.util.TableInfo.Column("blockId", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("exerciseId", new androidx.room.util.TableInfo.Column("exerciseId", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("categoryId", new androidx.room.util.TableInfo.Column("categoryId", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("sessionId", new androidx.room.util.TableInfo.Column("sessionId", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("image", new androidx.room.util.TableInfo.Column("image", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("cups", new androidx.room.util.TableInfo.Column("cups", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("consumedMeal", new androidx.room.util.TableInfo.Column("consumedMeal", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("productId", new androidx.room.util.TableInfo.Column("productId", "TEXT", false, 0, null, 1));
        _columnsEvents.put("appStoreReceipt", new androidx.room.util.TableInfo.Column("appStoreReceipt", "TEXT", false, 0, null, 1));
        _columnsEvents.put("imageUrl", new androidx.room.util.TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
        _columnsEvents.put("weight", new androidx.room.util.TableInfo.Column("weight", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("stepsCount", new androidx.room.util.TableInfo.Column("stepsCount", "INTEGER", false, 0, null, 1));
        _columnsEvents.put("androidTimestamp", new androidx.room.util.TableInfo.Column("androidTimestamp", "INTEGER", false, 0, null, 1));
        // The expected events table has no foreign keys and no indices, so both sets are empty.
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysEvents = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesEvents = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoEvents = new androidx.room.util.TableInfo("events", _columnsEvents, _foreignKeysEvents, _indicesEvents);
        // Reads the layout the open file actually has, for comparison with the expected one.
        final androidx.room.util.TableInfo _existingEvents = androidx.room.util.TableInfo.read(_db, "events");
        // The comparison is by value, so a column with a different type, nullability or key
        // position counts as a mismatch.
        if (!_infoEvents.equals(_existingEvents)) {
          // Returns at the first mismatching table, so later tables go unchecked; the message
          // names the entity class and prints both the expected and the found layout.
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "events(org.mellevan.model.Event).\n"
                  + " Expected:\n" + _infoEvents + "\n"
                  + " Found:\n" + _existingEvents);
        }
        // search: both columns are required and name holds key position 1, matching the CREATE
        // statement.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsSearch = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsSearch.put("date", new androidx.room.util.TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        _columnsSearch.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 1, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysSearch = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesSearch = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoSearch = new androidx.room.util.TableInfo("search", _columnsSearch, _foreignKeysSearch, _indicesSearch);
        final androidx.room.util.TableInfo _existingSearch = androidx.room.util.TableInfo.read(_db, "search");
        if (!_infoSearch.equals(_existingSearch)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "search(org.mellevan.database.Search).\n"
                  + " Expected:\n" + _infoSearch + "\n"
                  + " Found:\n" + _existingSearch);
        }
        // Step: sid is the key column and steps is required.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsStep = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsStep.put("sid", new androidx.room.util.TableInfo.Column("sid", "TEXT", true, 1, null, 1));
        _columnsStep.put("steps", new androidx.room.util.TableInfo.Column("steps", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysStep = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesStep = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoStep = new androidx.room.util.TableInfo("Step", _columnsStep, _foreignKeysStep, _indicesStep);
        final androidx.room.util.TableInfo _existingStep = androidx.room.util.TableInfo.read(_db, "Step");
        if (!_infoStep.equals(_existingStep)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "Step(org.mellevan.database.Step).\n"
                  + " Expected:\n" + _infoStep + "\n"
                  + " Found:\n" + _existingStep);
        }
        // groceries: all five columns are required and id holds key position 1.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsGroceries = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsGroceries.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsGroceries.put("foodPlanId", new androidx.room.util.TableInfo.Column("foodPlanId", "INTEGER", true, 0, null, 1));
        _columnsGroceries.put("week", new androidx.room.util.TableInfo.Column("week", "INTEGER", true, 0, null, 1));
        _columnsGroceries.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsGroceries.put("isChecked", new androidx.room.util.TableInfo.Column("isChecked", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysGroceries = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesGroceries = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoGroceries = new androidx.room.util.TableInfo("groceries", _columnsGroceries, _foreignKeysGroceries, _indicesGroceries);
        final androidx.room.util.TableInfo _existingGroceries = androidx.room.util.TableInfo.read(_db, "groceries");
        if (!_infoGroceries.equals(_existingGroceries)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "groceries(org.mellevan.database.Groceries).\n"
                  + " Expected:\n" + _infoGroceries + "\n"
                  + " Found:\n" + _existingGroceries);
        }
        // workout_weight: exerciseId is the key column and weight is required.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsWorkoutWeight = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsWorkoutWeight.put("exerciseId", new androidx.room.util.TableInfo.Column("exerciseId", "INTEGER", true, 1, null, 1));
        _columnsWorkoutWeight.put("weight", new androidx.room.util.TableInfo.Column("weight", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysWorkoutWeight = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesWorkoutWeight = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoWorkoutWeight = new androidx.room.util.TableInfo("workout_weight", _columnsWorkoutWeight, _foreignKeysWorkoutWeight, _indicesWorkoutWeight);
        final androidx.room.util.TableInfo _existingWorkoutWeight = androidx.room.util.TableInfo.read(_db, "workout_weight");
        if (!_infoWorkoutWeight.equals(_existingWorkoutWeight)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "workout_weight(org.mellevan.database.WorkoutWeight).\n"
                  + " Expected:\n" + _infoWorkoutWeight + "\n"
                  + " Found:\n" + _existingWorkoutWeight);
        }
        // ingredient: id holds key position 1 and all four columns are required.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsIngredient = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsIngredient.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsIngredient.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsIngredient.put("position", new androidx.room.util.TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsIngredient.put("isChecked", new androidx.room.util.TableInfo.Column("isChecked", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysIngredient = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesIngredient = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoIngredient = new androidx.room.util.TableInfo("ingredient", _columnsIngredient, _foreignKeysIngredient, _indicesIngredient);
        final androidx.room.util.TableInfo _existingIngredient = androidx.room.util.TableInfo.read(_db, "ingredient");
        if (!_infoIngredient.equals(_existingIngredient)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "ingredient(org.mellevan.database.Ingredient).\n"
                  + " Expected:\n" + _infoIngredient + "\n"
                  + " Found:\n" + _existingIngredient);
        }
        // Reached only when all six tables match.
        return new androidx.room.RoomOpenHelper.ValidationResult(true, null);
      }

      // No post-migration work is needed for this schema.
      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }
    }, "408e4162ba81e34f35bfc09cf77812ec", "f8b6b43ca1543096c9b68fa29ec0a40d");
    // The database file name is passed from Room's configuration to the SQLite configuration
    // unchanged.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    // Wiring _openCallback in here is what makes the helper call the delegate methods above.
    _sqliteConfigBuilder.callback(_openCallback);
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory from the configuration picks the helper implementation; the helper is returned
    // unopened, so creation or migration happens on the first request for a readable or writable
    // database.
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The tracked names must match createAllTables exactly, including the capital S of Step; a table
   * left out here would change without notifying observers.
   */
  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema declares no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, "events","search","Step","groceries","workout_weight","ingredient");
  }

  /**
   * Removes every row from the six tables but keeps their schema.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed, because the
    // deletes and the VACUUM can take long.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so either every table is emptied or, if a statement
      // throws, endTransaction rolls them all back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `events`");
      _db.execSQL("DELETE FROM `search`");
      _db.execSQL("DELETE FROM `Step`");
      _db.execSQL("DELETE FROM `groceries`");
      _db.execSQL("DELETE FROM `workout_weight`");
      _db.execSQL("DELETE FROM `ingredient`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs on both outcomes, so the transaction is always closed before the
      // cleanup steps.
      super.endTransaction();
      // A full WAL checkpoint writes the log back into the main file before VACUUM; the cursor is
      // closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so when the caller already held an outer
      // transaction the nested end above leaves it open and the VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation: the fast path reads the volatile field without locking; on a
   * miss it locks this database and checks again, so threads racing on first use still create only
   * one EventDaoImpl.
   */
  @Override
  public EventsDao getEventsDao() {
    if (eventDao != null) {
      return eventDao;
    } else {
      // All six getters lock the same monitor, so first-time creation of different DAOs is
      // serialized, while later calls never take the lock.
      synchronized(this) {
        if(eventDao == null) {
          eventDao = new EventDaoImpl(this);
        }
        return eventDao;
      }
    }
  }

  /**
   * Same pattern: a single GroceryDaoImpl is created on first use and kept in searchDao.
   */
  @Override
  public GroceriesDao getGroceriesDao() {
    if (searchDao != null) {
      return searchDao;
    } else {
      synchronized(this) {
        if(searchDao == null) {
          searchDao = new GroceryDaoImpl(this);
        }
        return searchDao;
      }
    }
  }

  /**
   * Same pattern: a single IngredientDaoImpl is created on first use, kept in stepDao and returned
   * as EventsDaoImpl.
   */
  @Override
  public EventsDaoImpl getEventsDaoImpl() {
    if (stepDao != null) {
      return stepDao;
    } else {
      synchronized(this) {
        if(stepDao == null) {
          stepDao = new IngredientDaoImpl(this);
        }
        return stepDao;
      }
    }
  }

  /**
   * Same pattern: a single SearchDaoImpl is created on first use and kept in groceriesDao.
   */
  @Override
  public SearchDao getSearchDao() {
    if (groceriesDao != null) {
      return groceriesDao;
    } else {
      synchronized(this) {
        if(groceriesDao == null) {
          groceriesDao = new SearchDaoImpl(this);
        }
        return groceriesDao;
      }
    }
  }

  /**
   * Same pattern: a single StepDaoImpl is created on first use and kept in workoutWeightDao.
   */
  @Override
  public StepsDao getStepsDao() {
    if (workoutWeightDao != null) {
      return workoutWeightDao;
    } else {
      synchronized(this) {
        if(workoutWeightDao == null) {
          workoutWeightDao = new StepDaoImpl(this);
        }
        return workoutWeightDao;
      }
    }
  }

  /**
   * Same pattern: a single WorkoutWeightDaoImpl is created on first use and kept in ingredientDao.
   */
  @Override
  public WorkoutWeightsDao getWorkoutWeightsDao() {
    if (ingredientDao != null) {
      return ingredientDao;
    } else {
      synchronized(this) {
        if(ingredientDao == null) {
          ingredientDao = new WorkoutWeightDaoImpl(this);
        }
        return ingredientDao;
      }
    }
  }
}

/*
 * Maps DailyChallengeLog objects to and from rows of the `DailyChallengeLog` SQLite table for
 * DBFlow. The static properties name the seven columns and are used to build queries. The bind
 * methods write a model's fields into ContentValues or into the insert, update and delete
 * statements, following the column order of the matching SQL strings. loadFromCursor reads a row
 * back and fetches the linked DailyChallenge with a second query. All three date columns go
 * through one DateConverter, which the constructor takes from the DatabaseHolder.
 */
package com.fentadex.nutrifi.vo;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

/**
 * The id column is the primary key, so every lookup, update and delete here is keyed on model.id
 * alone.
 */
public final class DailyChallengeLog_Table extends ModelAdapter<DailyChallengeLog> {
  public static final Property<Long> id = new Property<Long>(DailyChallengeLog.class, "id");

  public static final Property<Long> dailyChallenge_id = new Property<Long>(DailyChallengeLog.class, "dailyChallenge_id");

  public static final Property<Integer> status = new Property<Integer>(DailyChallengeLog.class, "status");

  public static final TypeConvertedProperty<Long, Date> date = new TypeConvertedProperty<Long, Date>(DailyChallengeLog.class, "date", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          // Finds the converter through the adapter that FlowManager has registered for the model
          // class, so FlowManager must be initialised before these date properties convert any
          // value.
          return ((DailyChallengeLog_Table)FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
        }
      });

  public static final TypeConvertedProperty<Long, Date> dateCreated = new TypeConvertedProperty<Long, Date>(DailyChallengeLog.class, "dateCreated", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((DailyChallengeLog_Table)FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
        }
      });

  public static final TypeConvertedProperty<Long, Date> lastUpdated = new TypeConvertedProperty<Long, Date>(DailyChallengeLog.class, "lastUpdated", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((DailyChallengeLog_Table)FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
        }
      });

  public static final Property<Boolean> isDirty = new Property<Boolean>(DailyChallengeLog.class, "isDirty");

  /**
   * The order of this array is the same as the order of the columns in the insert and update SQL
   * strings.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,dailyChallenge_id,status,date,dateCreated,lastUpdated,isDirty};

  /**
   * One converter serves date, dateCreated and lastUpdated, so changing it changes how all three
   * columns are stored and read.
   */
  private final DateConverter global_typeConverterDateConverter;

  public DailyChallengeLog_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast assumes the holder's converter for Date is a DateConverter; any other type throws
    // ClassCastException here.
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<DailyChallengeLog> getModelClass() {
    return DailyChallengeLog.class;
  }

  @Override
  public final DailyChallengeLog newInstance() {
    return new DailyChallengeLog();
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // REPLACE matches the "UPDATE OR REPLACE" in getUpdateStatementQuery, so an update that
    // clashes with an existing row replaces that row.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets both "status" and "`status`" reach the "`status`" case below.
    final String columnName = QueryBuilder.quoteIfNeeded(name);
    switch(columnName) {
      case "`id`": {
        return id;
      }
      case "`dailyChallenge_id`": {
        return dailyChallenge_id;
      }
      case "`status`": {
        return status;
      }
      case "`date`": {
        return date;
      }
      case "`dateCreated`": {
        return dateCreated;
      }
      case "`lastUpdated`": {
        return lastUpdated;
      }
      case "`isDirty`": {
        return isDirty;
      }
      // Any name that is not one of the seven columns, including one from another table, ends
      // here.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DailyChallengeLog model) {
    values.put("`id`", model.id);
    // Only the linked object's id is stored; a null dailyChallenge becomes a SQL NULL foreign key.
    if (model.dailyChallenge != null) {
      values.put("`dailyChallenge_id`", model.dailyChallenge.id);
    } else {
      values.putNull("`dailyChallenge_id`");
    }
    values.put("`status`", model.status);
    Date date = model.date;
    // Null dates are stored as NULL; other dates are stored as whatever getDBValue returns.
    values.put("`date`", date != null ? global_typeConverterDateConverter.getDBValue(date) : null);
    Date dateCreated = model.dateCreated;
    values.put("`dateCreated`", dateCreated != null ? global_typeConverterDateConverter.getDBValue(dateCreated) : null);
    Date lastUpdated = model.lastUpdated;
    values.put("`lastUpdated`", lastUpdated != null ? global_typeConverterDateConverter.getDBValue(lastUpdated) : null);
    // The boolean is stored as 1 or 0 because the column is INTEGER.
    values.put("`isDirty`", model.isDirty ? 1 : 0);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DailyChallengeLog model, int start) {
    // Positions are shifted by start, so with start 0 the id goes to parameter 1. The seven
    // positions must follow the column list in getCompiledStatementQuery.
    statement.bindLong(1 + start, model.id);
    if (model.dailyChallenge != null) {
      statement.bindLong(2 + start, model.dailyChallenge.id);
    } else {
      statement.bindNull(2 + start);
    }
    statement.bindLong(3 + start, model.status);
    Date date = model.date;
    statement.bindNumberOrNull(4 + start, date != null ? global_typeConverterDateConverter.getDBValue(date) : null);
    Date dateCreated = model.dateCreated;
    statement.bindNumberOrNull(5 + start, dateCreated != null ? global_typeConverterDateConverter.getDBValue(dateCreated) : null);
    Date lastUpdated = model.lastUpdated;
    statement.bindNumberOrNull(6 + start, lastUpdated != null ? global_typeConverterDateConverter.getDBValue(lastUpdated) : null);
    statement.bindLong(7 + start, model.isDirty ? 1 : 0);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DailyChallengeLog model) {
    // Parameters 1 to 7 fill the SET list in getUpdateStatementQuery, in that order.
    statement.bindLong(1, model.id);
    if (model.dailyChallenge != null) {
      statement.bindLong(2, model.dailyChallenge.id);
    } else {
      statement.bindNull(2);
    }
    statement.bindLong(3, model.status);
    Date date = model.date;
    statement.bindNumberOrNull(4, date != null ? global_typeConverterDateConverter.getDBValue(date) : null);
    Date dateCreated = model.dateCreated;
    statement.bindNumberOrNull(5, dateCreated != null ? global_typeConverterDateConverter.getDBValue(dateCreated) : null);
    Date lastUpdated = model.lastUpdated;
    statement.bindNumberOrNull(6, lastUpdated != null ? global_typeConverterDateConverter.getDBValue(lastUpdated) : null);
    statement.bindLong(7, model.isDirty ? 1 : 0);
    // Parameter 8 is the WHERE `id`=? value. Because id is also set in parameter 1, the row keeps
    // the same key.
    statement.bindLong(8, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DailyChallengeLog model) {
    // This is the only parameter of getDeleteStatementQuery.
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getCreationQuery() {
    // The referenced table name is looked up through FlowManager each time this is called. NO
    // ACTION means rows here are neither changed nor removed when the parent DailyChallenge
    // changes.
    return "CREATE TABLE IF NOT EXISTS `DailyChallengeLog`(`id` INTEGER, `dailyChallenge_id` INTEGER, `status` INTEGER, `date` TEXT, `dateCreated` TEXT, `lastUpdated` TEXT, `isDirty` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`dailyChallenge_id`) REFERENCES "
        + FlowManager.getTableName(DailyChallenge.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DailyChallengeLog model) {
    // A missing id column falls back to the cursor's default value instead of throwing.
    model.id = cursor.getLongOrDefault("id");
    int index_dailyChallenge_id = cursor.getColumnIndex("dailyChallenge_id");
    if (index_dailyChallenge_id != -1 && !cursor.isNull(index_dailyChallenge_id)) {
      // Runs one extra query for each row read. If no DailyChallenge has that id, querySingle
      // leaves dailyChallenge null even though the stored id was not null.
      model.dailyChallenge = SQLite.select()
      .from(DailyChallenge.class)
      .where()
      .and(DailyChallenge_Table.id.eq(cursor.getLong(index_dailyChallenge_id)))
      .querySingle();
    } else {
      model.dailyChallenge = null;
    }
    model.status = cursor.getIntOrDefault("status");
    int index_date = cursor.getColumnIndex("date");
    if (index_date != -1 && !cursor.isNull(index_date)) {
      model.date = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_date));
    } else {
      // A missing or NULL column gives whatever the converter returns for null, not the current
      // time.
      model.date = global_typeConverterDateConverter.getModelValue(null);
    }
    int index_dateCreated = cursor.getColumnIndex("dateCreated");
    if (index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_dateCreated));
    } else {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(null);
    }
    int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
    if (index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_lastUpdated));
    } else {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(null);
    }
    int index_isDirty = cursor.getColumnIndex("isDirty");
    if (index_isDirty != -1 && !cursor.isNull(index_isDirty)) {
      model.isDirty = cursor.getBoolean(index_isDirty);
    } else {
      // A missing or NULL isDirty column reads as false.
      model.isDirty = false;
    }
  }

  @Override
  public final boolean exists(DailyChallengeLog model, DatabaseWrapper wrapper) {
    // Runs a count query limited by the primary-key clause, so existence depends only on model.id.
    return SQLite.selectCountOf()
    .from(DailyChallengeLog.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DailyChallengeLog model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The only condition is id equality, so two objects with the same id are treated as the same
    // row.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Inserts the id explicitly, so the caller must set model.id before inserting.
    return "INSERT INTO `DailyChallengeLog`(`id`,`dailyChallenge_id`,`status`,`date`,`dateCreated`,`lastUpdated`,`isDirty`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DailyChallengeLog` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`DailyChallengeLog`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The WHERE clause uses the same id as the SET list, so the row's key does not change in an
    // update.
    return "UPDATE OR REPLACE `DailyChallengeLog` SET `id`=?,`dailyChallenge_id`=?,`status`=?,`date`=?,`dateCreated`=?,`lastUpdated`=?,`isDirty`=? WHERE `id`=?";
  }
}

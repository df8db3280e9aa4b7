/*
 * Maps DailyChallenge objects to and from rows of the DailyChallenge SQLite table for DBFlow. The
 * static Property fields name each column for query building. ALL_COLUMN_PROPERTIES, the insert
 * SQL and every bind method keep the same column order: id, group_id, challenge_id, date,
 * countAccepted, countCompleted, dateCreated, lastUpdated. Writes go through bindToInsertValues or
 * the insert, update and delete bind methods, whose placeholder positions must match the query
 * strings below. Reads go through loadFromCursor, which runs extra queries to fill the Group and
 * Challenge references, and all three date fields pass through one DateConverter taken from the
 * database holder in the constructor.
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

public final class DailyChallenge_Table extends ModelAdapter<DailyChallenge> {
  /**
   * The typeConverter to use for this model.
   */
  private final DateConverter global_typeConverterDateConverter;

  public static final Property<Long> id = new Property<>(DailyChallenge.class, "id");

  public static final Property<Long> group_id = new Property<>(DailyChallenge.class, "group_id");

  public static final Property<Long> challenge_id = new Property<>(DailyChallenge.class, "challenge_id");

  /**
   * The converter is looked up only when needed: FlowManager returns the registered
   * DailyChallenge_Table instance and its DateConverter is handed back, so this static field can
   * be built before any adapter exists. dateCreated and lastUpdated below use the same lookup.
   */
  public static final TypeConvertedProperty<Long, Date> date = new TypeConvertedProperty<Long, Date>(DailyChallenge.class, "date", true,
          new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter getTypeConverter(
                    Class<?> modelClass) {
              // The cast holds only while the adapter registered for modelClass is this class.
              DailyChallenge_Table adapter = (DailyChallenge_Table)
                      FlowManager.getInstanceAdapter(modelClass);
              return adapter.global_typeConverterDateConverter;
            }
          });

  public static final Property<Integer> countAccepted = new Property<>(DailyChallenge.class, "countAccepted");

  public static final Property<Integer> countCompleted = new Property<>(DailyChallenge.class, "countCompleted");

  public static final TypeConvertedProperty<Long, Date> dateCreated = new TypeConvertedProperty<Long, Date>(DailyChallenge.class, "dateCreated", true,
          new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter getTypeConverter(
                    Class<?> modelClass) {
              DailyChallenge_Table adapter = (DailyChallenge_Table)
                      FlowManager.getInstanceAdapter(modelClass);
              return adapter.global_typeConverterDateConverter;
            }
          });

  public static final TypeConvertedProperty<Long, Date> lastUpdated = new TypeConvertedProperty<Long, Date>(DailyChallenge.class, "lastUpdated", true,
          new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter getTypeConverter(
                    Class<?> modelClass) {
              DailyChallenge_Table adapter = (DailyChallenge_Table)
                      FlowManager.getInstanceAdapter(modelClass);
              return adapter.global_typeConverterDateConverter;
            }
          });

  /**
   * This order matches the column list in getCompiledStatementQuery and bind indices 1 to 8;
   * reordering one without the others would bind values to the wrong columns.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,group_id,challenge_id,date,countAccepted,countCompleted,dateCreated,lastUpdated};

  @Override
  public final Class<DailyChallenge> getModelClass() {
    return DailyChallenge.class;
  }

  @Override
  public final DailyChallenge newInstance() {
    return new DailyChallenge();
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // REPLACE matches the UPDATE OR REPLACE in getUpdateStatementQuery, so an update that clashes
    // with an existing key replaces that row instead of failing.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    // The name is backtick-quoted first, so "countAccepted" and "`countAccepted`" reach the same
    // case; any other name, such as another table's column, throws IllegalArgumentException.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`group_id`": {
        return group_id;
      }
      case "`challenge_id`": {
        return challenge_id;
      }
      case "`date`": {
        return date;
      }
      case "`countAccepted`": {
        return countAccepted;
      }
      case "`countCompleted`": {
        return countCompleted;
      }
      case "`dateCreated`": {
        return dateCreated;
      }
      case "`lastUpdated`": {
        return lastUpdated;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  public DailyChallenge_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The holder's converter for Date is cast to DateConverter, and the three date columns share
    // this one instance.
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, DailyChallenge dailyChallenge) {
    // Keys carry backticks to match the quoted column names used in the SQL strings.
    contentValues.put("`id`", dailyChallenge.id);
    // Only the referenced object's id is stored; a missing group or challenge becomes SQL NULL
    // rather than a number.
    if (dailyChallenge.group != null) {
      contentValues.put("`group_id`", dailyChallenge.group.id);
    } else {
      contentValues.putNull("`group_id`");
    }
    if (dailyChallenge.challenge != null) {
      contentValues.put("`challenge_id`", dailyChallenge.challenge.id);
    } else {
      contentValues.putNull("`challenge_id`");
    }
    // A non-null date is turned into a Long by the converter; a null date skips the converter and
    // stores NULL.
    Long refdate = dailyChallenge.date != null ? global_typeConverterDateConverter.getDBValue(dailyChallenge.date) : null;
    contentValues.put("`date`", refdate);
    contentValues.put("`countAccepted`", dailyChallenge.countAccepted);
    contentValues.put("`countCompleted`", dailyChallenge.countCompleted);
    Long refdateCreated = dailyChallenge.dateCreated != null ? global_typeConverterDateConverter.getDBValue(dailyChallenge.dateCreated) : null;
    contentValues.put("`dateCreated`", refdateCreated);
    Long reflastUpdated = dailyChallenge.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(dailyChallenge.lastUpdated) : null;
    contentValues.put("`lastUpdated`", reflastUpdated);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DailyChallenge dailyChallenge, int start) {
    // start shifts every index so the caller can place these eight values after others; with start
    // 0, id goes to placeholder 1 and lastUpdated to 8, matching getCompiledStatementQuery.
    statement.bindLong(1 + start, dailyChallenge.id);
    if (dailyChallenge.group != null) {
      statement.bindLong(2 + start, dailyChallenge.group.id);
    } else {
      statement.bindNull(2 + start);
    }
    if (dailyChallenge.challenge != null) {
      statement.bindLong(3 + start, dailyChallenge.challenge.id);
    } else {
      statement.bindNull(3 + start);
    }
    Long refdate = dailyChallenge.date != null ? global_typeConverterDateConverter.getDBValue(dailyChallenge.date) : null;
    statement.bindNumberOrNull(4 + start, refdate);
    statement.bindLong(5 + start, dailyChallenge.countAccepted);
    statement.bindLong(6 + start, dailyChallenge.countCompleted);
    Long refdateCreated = dailyChallenge.dateCreated != null ? global_typeConverterDateConverter.getDBValue(dailyChallenge.dateCreated) : null;
    statement.bindNumberOrNull(7 + start, refdateCreated);
    Long reflastUpdated = dailyChallenge.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(dailyChallenge.lastUpdated) : null;
    statement.bindNumberOrNull(8 + start, reflastUpdated);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DailyChallenge dailyChallenge) {
    // Indices 1 to 8 fill the SET list of getUpdateStatementQuery in column order.
    statement.bindLong(1, dailyChallenge.id);
    if (dailyChallenge.group != null) {
      statement.bindLong(2, dailyChallenge.group.id);
    } else {
      statement.bindNull(2);
    }
    if (dailyChallenge.challenge != null) {
      statement.bindLong(3, dailyChallenge.challenge.id);
    } else {
      statement.bindNull(3);
    }
    Long refdate = dailyChallenge.date != null ? global_typeConverterDateConverter.getDBValue(dailyChallenge.date) : null;
    statement.bindNumberOrNull(4, refdate);
    statement.bindLong(5, dailyChallenge.countAccepted);
    statement.bindLong(6, dailyChallenge.countCompleted);
    Long refdateCreated = dailyChallenge.dateCreated != null ? global_typeConverterDateConverter.getDBValue(dailyChallenge.dateCreated) : null;
    statement.bindNumberOrNull(7, refdateCreated);
    Long reflastUpdated = dailyChallenge.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(dailyChallenge.lastUpdated) : null;
    statement.bindNumberOrNull(8, reflastUpdated);
    // Index 9 is the WHERE `id`=? placeholder; the same id is bound here, so the row is found by
    // the id it is also being set to.
    statement.bindLong(9, dailyChallenge.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      DailyChallenge dailyChallenge) {
    // The id is the only placeholder in getDeleteStatementQuery.
    statement.bindLong(1, dailyChallenge.id);
  }

  @Override
  public final String getCreationQuery() {
    // The referenced table names come from FlowManager each time this runs, not from fixed
    // strings. ON UPDATE and ON DELETE NO ACTION apply no cascading change to these rows.
    return "CREATE TABLE IF NOT EXISTS `DailyChallenge`(`id` INTEGER, `group_id` INTEGER, `challenge_id` INTEGER, `date` TEXT, `countAccepted` INTEGER, `countCompleted` INTEGER, `dateCreated` TEXT, `lastUpdated` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`group_id`) REFERENCES " + FlowManager.getTableName(Group.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`challenge_id`) REFERENCES " + FlowManager.getTableName(Challenge.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DailyChallenge dailyChallenge) {
    // getLongOrDefault falls back to a default value when the column is absent or NULL instead of
    // throwing.
    dailyChallenge.id = cursor.getLongOrDefault("id");
    // An index of -1 means the cursor lacks the column, as with a partial projection; that case
    // and a NULL value both leave group null.
    int index_group = cursor.getColumnIndex("group_id");
    if (index_group != -1 && !cursor.isNull(index_group)) {
      // Each non-null group_id triggers its own single-row query on Group, so loading N rows costs
      // up to N extra queries here; querySingle yields null when no Group has that id.
      dailyChallenge.group = SQLite.select()
          .from(Group.class)
          .where()
          .and(Group_Table.id.eq(cursor.getLong(index_group))).querySingle();
    } else {
      dailyChallenge.group = null;
    }
    int index_challenge = cursor.getColumnIndex("challenge_id");
    if (index_challenge != -1 && !cursor.isNull(index_challenge)) {
      dailyChallenge.challenge = SQLite.select()
          .from(Challenge.class)
          .where()
          .and(Challenge_Table.id.eq(cursor.getLong(index_challenge))).querySingle();
    } else {
      dailyChallenge.challenge = null;
    }
    int index_date = cursor.getColumnIndex("date");
    if (index_date != -1 && !cursor.isNull(index_date)) {
      dailyChallenge.date = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_date));
    } else {
      // A missing or NULL date is still passed to the converter, as null, so the field gets
      // whatever the converter returns for null.
      dailyChallenge.date = global_typeConverterDateConverter.getModelValue(null);
    }
    // Both counts use the cursor's default when the column is absent or NULL.
    dailyChallenge.countAccepted = cursor.getIntOrDefault("countAccepted");
    dailyChallenge.countCompleted = cursor.getIntOrDefault("countCompleted");
    int index_dateCreated = cursor.getColumnIndex("dateCreated");
    if (index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
      dailyChallenge.dateCreated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_dateCreated));
    } else {
      dailyChallenge.dateCreated = global_typeConverterDateConverter.getModelValue(null);
    }
    int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
    if (index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
      dailyChallenge.lastUpdated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_lastUpdated));
    } else {
      dailyChallenge.lastUpdated = global_typeConverterDateConverter.getModelValue(null);
    }
  }

  @Override
  public final boolean exists(DailyChallenge dailyChallenge, DatabaseWrapper databaseWrapper) {
    // Counts the rows that match the primary-key clause, so the answer depends only on this
    // object's id.
    return SQLite.selectCountOf()
    .from(DailyChallenge.class).where(getPrimaryConditionClause(dailyChallenge)).hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DailyChallenge dailyChallenge) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only id forms the key, so two objects with the same id are treated as one row by exists,
    // update and delete.
    clause.and(id.eq(dailyChallenge.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DailyChallenge`(`id`,`group_id`,`challenge_id`,`date`,`countAccepted`,`countCompleted`,`dateCreated`,`lastUpdated`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DailyChallenge` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`DailyChallenge`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `DailyChallenge` SET `id`=?,`group_id`=?,`challenge_id`=?,`date`=?,`countAccepted`=?,`countCompleted`=?,`dateCreated`=?,`lastUpdated`=? WHERE `id`=?";
  }
}

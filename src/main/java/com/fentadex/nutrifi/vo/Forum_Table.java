/*
 * Maps Forum objects to and from rows of the Forum SQLite table through DBFlow's ModelAdapter
 * contract. Static Property fields name each column for building queries, and their order matches
 * the column order in the creation, insert and update SQL and in the bind methods. Writes flatten
 * the category reference to its id and the two Date fields to values from one DateConverter, which
 * is taken from the DatabaseHolder at construction. loadFromCursor reverses these steps and
 * fetches the Category row with a further query. Row identity is the id column alone, which
 * delete, exists and the update WHERE clause all use.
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

public final class Forum_Table extends ModelAdapter<Forum> {
  public static final Property<Long> id = new Property<Long>(Forum.class, "id");

  public static final Property<String> displayName = new Property<String>(Forum.class, "displayName");

  public static final Property<Long> category_id = new Property<Long>(Forum.class, "category_id");

  public static final Property<Boolean> isLive = new Property<Boolean>(Forum.class, "isLive");

  /**
   * The getter looks up the registered adapter for the model class when it is called and borrows
   * that instance's converter, so this static property shares the converter that the constructor
   * stores.
   */
  public static final TypeConvertedProperty<Long, Date> creationTime = new TypeConvertedProperty<Long, Date>(Forum.class, "creationTime", true,
      new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        return ((Forum_Table)FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
      }
    });

  public static final TypeConvertedProperty<Long, Date> lastUpdateTime = new TypeConvertedProperty<Long, Date>(Forum.class, "lastUpdateTime", true,
      new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        return ((Forum_Table)FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
      }
    });

  public static final Property<String> description = new Property<String>(Forum.class, "description");

  /**
   * The order here is the table's column order, the same order the statement bind methods use for
   * placeholders.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,displayName,category_id,isLive,creationTime,lastUpdateTime,description};

  /**
   * A single converter serves both creationTime and lastUpdateTime, in both directions.
   */
  private final DateConverter global_typeConverterDateConverter;

  public Forum_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast requires the holder to have a DateConverter registered for Date; any other
    // converter type fails here with a ClassCastException.
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Forum> getModelClass() {
    return Forum.class;
  }

  @Override
  public final Forum newInstance() {
    return new Forum();
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // Updates run as UPDATE OR REPLACE, which matches the query string returned by
    // getUpdateStatementQuery.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded adds backticks only when they are missing, so both "id" and "`id`" resolve to
    // the id property.
    String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`displayName`": {
        return displayName;
      }
      case "`category_id`": {
        return category_id;
      }
      case "`isLive`": {
        return isLive;
      }
      case "`creationTime`": {
        return creationTime;
      }
      case "`lastUpdateTime`": {
        return lastUpdateTime;
      }
      case "`description`": {
        return description;
      }
      default: {
        // Any name that is not one of the seven columns is rejected instead of returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Forum model) {
    values.put("`id`", model.id);
    values.put("`displayName`", model.displayName);
    // A forum with no category stores NULL in category_id rather than a zero id.
    if(model.category != null) {
      values.put("`category_id`", model.category.id);
    } else {
      values.putNull("`category_id`");
    }
    // The boolean is stored as the integer 1 or 0, and loadFromCursor reads it back with
    // getBoolean.
    values.put("`isLive`", model.isLive ? 1 : 0);
    Date inner_creationTime = model.creationTime;
    if(inner_creationTime != null) {
      values.put("`creationTime`", global_typeConverterDateConverter.getDBValue(inner_creationTime));
    } else {
      values.putNull("`creationTime`");
    }
    Date inner_lastUpdateTime = model.lastUpdateTime;
    if(inner_lastUpdateTime != null) {
      values.put("`lastUpdateTime`", global_typeConverterDateConverter.getDBValue(inner_lastUpdateTime));
    } else {
      values.putNull("`lastUpdateTime`");
    }
    values.put("`description`", model.description);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Forum model, int start) {
    // Placeholder positions are offset by start. With start 0, id binds at 1 and description at 7,
    // which follows the column list in getCompiledStatementQuery.
    statement.bindLong(1 + start, model.id);
    statement.bindStringOrNull(2 + start, model.displayName);
    if(model.category != null) {
      statement.bindLong(3 + start, model.category.id);
    } else {
      statement.bindNull(3 + start);
    }
    statement.bindLong(4 + start, model.isLive ? 1 : 0);
    Date inner_creationTime = model.creationTime;
    if(inner_creationTime != null) {
      statement.bindNumberOrNull(5 + start, global_typeConverterDateConverter.getDBValue(inner_creationTime));
    } else {
      statement.bindNull(5 + start);
    }
    Date inner_lastUpdateTime = model.lastUpdateTime;
    if(inner_lastUpdateTime != null) {
      statement.bindNumberOrNull(6 + start, global_typeConverterDateConverter.getDBValue(inner_lastUpdateTime));
    } else {
      statement.bindNull(6 + start);
    }
    statement.bindStringOrNull(7 + start, model.description);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Forum model) {
    // Positions 1 to 7 fill the SET list and position 8 fills the WHERE id. Both come from
    // model.id, so an update never moves a row to a different key.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.displayName);
    if(model.category != null) {
      statement.bindLong(3, model.category.id);
    } else {
      statement.bindNull(3);
    }
    statement.bindLong(4, model.isLive ? 1 : 0);
    Date inner_creationTime = model.creationTime;
    if(inner_creationTime != null) {
      statement.bindNumberOrNull(5, global_typeConverterDateConverter.getDBValue(inner_creationTime));
    } else {
      statement.bindNull(5);
    }
    Date inner_lastUpdateTime = model.lastUpdateTime;
    if(inner_lastUpdateTime != null) {
      statement.bindNumberOrNull(6, global_typeConverterDateConverter.getDBValue(inner_lastUpdateTime));
    } else {
      statement.bindNull(6);
    }
    statement.bindStringOrNull(7, model.description);
    statement.bindLong(8, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Forum model) {
    // The delete query has one placeholder, the primary key.
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getCreationQuery() {
    // The referenced table name is asked of FlowManager for Category each time the query is built.
    return "CREATE TABLE IF NOT EXISTS `Forum`(`id` INTEGER, `displayName` TEXT, `category_id` INTEGER, `isLive` INTEGER, `creationTime` TEXT, `lastUpdateTime` TEXT, `description` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`category_id`) REFERENCES " + FlowManager.getTableName(Category.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Forum model) {
    // If the column is absent or null, the id falls back to the cursor's default instead of
    // throwing.
    model.id = cursor.getLongOrDefault("id");
    model.displayName = cursor.getStringOrDefault("displayName");
    int index_category = cursor.getColumnIndex("category_id");
    // getColumnIndex returns -1 when the projection lacks the column. A partial select therefore
    // leaves category null instead of failing.
    if(index_category != -1 && !cursor.isNull(index_category)) {
      // Each loaded forum with a category costs one extra query. model.category ends up as
      // whatever querySingle returns for that id.
      model.category = SQLite.select()
        .from(Category.class)
        .where()
        .and(Category_Table.id.eq(cursor.getLong(index_category)))
        .querySingle();
    } else  {
      model.category = null;
    }
    int index_isLive = cursor.getColumnIndex("isLive");
    if(index_isLive != -1 && !cursor.isNull(index_isLive)) {
      model.isLive = cursor.getBoolean(index_isLive);
    } else  {
      // A missing or NULL isLive column reads as false, the same value a fresh Forum would hold.
      model.isLive = false;
    }
    int index_creationTime = cursor.getColumnIndex("creationTime");
    if(index_creationTime != -1 && !cursor.isNull(index_creationTime)) {
      model.creationTime = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_creationTime));
    } else  {
      // An absent or NULL time is passed to the converter as null rather than being skipped.
      model.creationTime = global_typeConverterDateConverter.getModelValue(null);
    }
    int index_lastUpdateTime = cursor.getColumnIndex("lastUpdateTime");
    if(index_lastUpdateTime != -1 && !cursor.isNull(index_lastUpdateTime)) {
      model.lastUpdateTime = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_lastUpdateTime));
    } else  {
      model.lastUpdateTime = global_typeConverterDateConverter.getModelValue(null);
    }
    model.description = cursor.getStringOrDefault("description");
  }

  @Override
  public final boolean exists(Forum model, DatabaseWrapper wrapper) {
    // A count query filtered by the primary key: it is true when a row with this id already
    // exists.
    return SQLite.selectCountOf()
    .from(Forum.class).where(getPrimaryConditionClause(model)).hasData(wrapper);}

  @Override
  public final OperatorGroup getPrimaryConditionClause(Forum model) {
    // The clause matches on id only, so two models with equal ids count as the same row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Seven placeholders, filled by bindToInsertStatement in this column order.
    return "INSERT INTO `Forum`(`id`,`displayName`,`category_id`,`isLive`,`creationTime`,`lastUpdateTime`,`description`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Forum` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`Forum`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The trailing WHERE placeholder is bound eighth, after the seven SET values.
    return "UPDATE OR REPLACE `Forum` SET `id`=?,`displayName`=?,`category_id`=?,`isLive`=?,`creationTime`=?,`lastUpdateTime`=?,`description`=? WHERE `id`=?";
  }
}

/*
 * Maps UserUploadedMedia objects to rows of a SQLite table through DBFlow's ModelAdapter contract.
 * The static Property fields name each column for query building, and ALL_COLUMN_PROPERTIES lists
 * them in the same order as the insert and update placeholders. Boolean and Date values go through
 * converters that the constructor fetches from the DatabaseHolder; the static type-converted
 * properties reach those converters through the adapter instance that FlowManager has registered.
 * Writes use bindToInsertValues, bindToInsertStatement or bindToUpdateStatement, reads use
 * loadFromCursor, and the id column alone identifies a row for update, delete and exists.
 */
package com.fentadex.nutrifi.vo;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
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

public final class UserUploadedMedia_Table extends ModelAdapter<UserUploadedMedia> {

  public static final Property<Long> id = new Property<>(UserUploadedMedia.class, "id");

  public static final Property<String> displayName = new Property<>(UserUploadedMedia.class, "displayName");

  public static final Property<String> name = new Property<>(UserUploadedMedia.class, "name");

  public static final Property<String> path = new Property<>(UserUploadedMedia.class, "path");

  public static final Property<String> mobilePath = new Property<>(UserUploadedMedia.class, "mobilePath");

  public static final Property<String> extention = new Property<>(UserUploadedMedia.class, "extention");

  public static final Property<String> contentType = new Property<>(UserUploadedMedia.class, "contentType");

  /**
   * zipped is an Integer column in the database and a Boolean on the model. The getter looks up
   * the adapter registered for the model class and casts it to this class, so the converter comes
   * from that live instance rather than from a static field.
   */
  public static final TypeConvertedProperty<Integer, Boolean> zipped = new TypeConvertedProperty<>(UserUploadedMedia.class, "zipped", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((UserUploadedMedia_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
        }
      });

  public static final Property<Integer> attachmentType = new Property<>(UserUploadedMedia.class, "attachmentType");

  /**
   * dateCreated and lastUpdated are both read as Long in SQL and as Date on the model, and they
   * share the one DateConverter held by the adapter instance.
   */
  public static final TypeConvertedProperty<Long, Date> dateCreated = new TypeConvertedProperty<>(UserUploadedMedia.class, "dateCreated", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((UserUploadedMedia_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
        }
      });

  public static final TypeConvertedProperty<Long, Date> lastUpdated = new TypeConvertedProperty<>(UserUploadedMedia.class, "lastUpdated", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((UserUploadedMedia_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
        }
      });

  /**
   * The order here is the column order 1 to 11 used by the insert and update statements below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,displayName,name,path,mobilePath,extention,contentType,zipped,attachmentType,dateCreated,lastUpdated};

  /**
   * Instance fields rather than static ones because they come from the DatabaseHolder passed to
   * the constructor; the static properties above reach them through FlowManager.
   */
  private final DateConverter global_typeConverterDateConverter;

  private final BooleanConverter global_typeConverterBooleanConverter;

  public UserUploadedMedia_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Each cast assumes the holder returns exactly DateConverter for Date and BooleanConverter for
    // Boolean; any other registered converter type would fail here with ClassCastException.
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    global_typeConverterBooleanConverter = (BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final Class<UserUploadedMedia> getModelClass() {
    return UserUploadedMedia.class;
  }

  @Override
  public final UserUploadedMedia newInstance() {
    return new UserUploadedMedia();
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // REPLACE matches the UPDATE OR REPLACE form of getUpdateStatementQuery, so an update that
    // collides with another row's key replaces that row instead of failing.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both plain and backticked names match, for example "name" becomes
    // "`name`" and returns the name property. Any name not listed falls through to the default and
    // throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`displayName`": {
        return displayName;
      }
      case "`name`": {
        return name;
      }
      case "`path`": {
        return path;
      }
      case "`mobilePath`": {
        return mobilePath;
      }
      case "`extention`": {
        return extention;
      }
      case "`contentType`": {
        return contentType;
      }
      case "`zipped`": {
        return zipped;
      }
      case "`attachmentType`": {
        return attachmentType;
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

  @Override
  public final void bindToInsertValues(ContentValues contentValues,
      UserUploadedMedia model) {
    // Keys carry the same backtick quoting as the generated SQL, and id is written as given
    // instead of being left for SQLite to assign.
    contentValues.put("`id`", model.id);
    contentValues.put("`displayName`", model.displayName);
    contentValues.put("`name`", model.name);
    contentValues.put("`path`", model.path);
    contentValues.put("`mobilePath`", model.mobilePath);
    contentValues.put("`extention`", model.extention);
    contentValues.put("`contentType`", model.contentType);
    // A null Boolean is stored as SQL NULL and only a non-null value goes through the converter;
    // the two Date columns below follow the same rule.
    contentValues.put("`zipped`", model.zipped != null ? global_typeConverterBooleanConverter.getDBValue(model.zipped) : null);
    contentValues.put("`attachmentType`", model.attachmentType);
    contentValues.put("`dateCreated`", model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    contentValues.put("`lastUpdated`", model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      UserUploadedMedia model, int start) {
    // start shifts every index so these eleven values can follow other bound parameters; with
    // start 0, id binds at 1 and lastUpdated at 11. id and attachmentType are bound directly, with
    // no null branch like the converted columns have.
    statement.bindLong(1 + start, model.id);
    statement.bindStringOrNull(2 + start, model.displayName);
    statement.bindStringOrNull(3 + start, model.name);
    statement.bindStringOrNull(4 + start, model.path);
    statement.bindStringOrNull(5 + start, model.mobilePath);
    statement.bindStringOrNull(6 + start, model.extention);
    statement.bindStringOrNull(7 + start, model.contentType);
    statement.bindNumberOrNull(8 + start, model.zipped != null ? global_typeConverterBooleanConverter.getDBValue(model.zipped) : null);
    statement.bindLong(9 + start, model.attachmentType);
    statement.bindNumberOrNull(10 + start, model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    statement.bindNumberOrNull(11 + start, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      UserUploadedMedia model) {
    // Indexes 1 to 11 fill the SET list in the same order as the insert statement.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.displayName);
    statement.bindStringOrNull(3, model.name);
    statement.bindStringOrNull(4, model.path);
    statement.bindStringOrNull(5, model.mobilePath);
    statement.bindStringOrNull(6, model.extention);
    statement.bindStringOrNull(7, model.contentType);
    statement.bindNumberOrNull(8, model.zipped != null ? global_typeConverterBooleanConverter.getDBValue(model.zipped) : null);
    statement.bindLong(9, model.attachmentType);
    statement.bindNumberOrNull(10, model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    statement.bindNumberOrNull(11, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
    // The twelfth placeholder is the WHERE id, bound to the same id as the SET list, so the row to
    // change is found by the model's current id.
    statement.bindLong(12, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      UserUploadedMedia model) {
    // Binds only the key, matching the single placeholder in getDeleteStatementQuery.
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, UserUploadedMedia model) {
    // The OrDefault getters look columns up by name, so a cursor that omits a column or holds NULL
    // yields a default value instead of throwing.
    model.id = cursor.getLongOrDefault("id");
    model.displayName = cursor.getStringOrDefault("displayName");
    model.name = cursor.getStringOrDefault("name");
    model.path = cursor.getStringOrDefault("path");
    model.mobilePath = cursor.getStringOrDefault("mobilePath");
    model.extention = cursor.getStringOrDefault("extention");
    model.contentType = cursor.getStringOrDefault("contentType");
    // An index of -1 means the cursor does not include this column, for example after a partial
    // select.
    int index_zipped = cursor.getColumnIndex("zipped");
    if(index_zipped != -1 && !cursor.isNull(index_zipped)) {
      model.zipped = global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_zipped));
    } else {
      // Missing and NULL values still pass through the converter, so the converter decides the
      // model value for that case.
      model.zipped = global_typeConverterBooleanConverter.getModelValue(null);
    }
    model.attachmentType = cursor.getIntOrDefault("attachmentType");
    int index_dateCreated = cursor.getColumnIndex("dateCreated");
    if(index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_dateCreated));
    } else {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(null);
    }
    int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
    if(index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_lastUpdated));
    } else {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(null);
    }
  }

  @Override
  public final boolean exists(UserUploadedMedia model, DatabaseWrapper wrapper) {
    // Counts rows that match the id clause; hasData is true when at least one row matches.
    return SQLite.selectCountOf()
    .from(UserUploadedMedia.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(UserUploadedMedia model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key is the single id column, so this one equality is the whole clause.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run against a database that already has the table without error, and
    // id is the primary key that the other statements filter on.
    return "CREATE TABLE IF NOT EXISTS `UserUploadedMedia`(`id` INTEGER, `displayName` TEXT, `name` TEXT, `path` TEXT, `mobilePath` TEXT, `extention` TEXT, `contentType` TEXT, `zipped` INTEGER, `attachmentType` INTEGER, `dateCreated` TEXT, `lastUpdated` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Placeholder order matches bindToInsertStatement and ALL_COLUMN_PROPERTIES.
    return "INSERT INTO `UserUploadedMedia`(`id`,`displayName`,`name`,`path`,`mobilePath`,`extention`,`contentType`,`zipped`,`attachmentType`,`dateCreated`,`lastUpdated`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Eleven SET placeholders plus one in WHERE, twelve in all, as bound by bindToUpdateStatement.
    return "UPDATE OR REPLACE `UserUploadedMedia` SET `id`=?,`displayName`=?,`name`=?,`path`=?,`mobilePath`=?,`extention`=?,`contentType`=?,`zipped`=?,`attachmentType`=?,`dateCreated`=?,`lastUpdated`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UserUploadedMedia` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    // The name is returned already backtick-quoted, in the same form as the table name inside the
    // SQL strings above.
    return "`UserUploadedMedia`";
  }
}

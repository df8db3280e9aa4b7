/*
 * Maps PatientNutritionistVO objects to and from an SQLite table through DBFlow's ModelAdapter
 * contract. Static Property objects name the eleven columns for building queries, the bind methods
 * copy model fields into insert, update and delete statements, and loadFromCursor copies a result
 * row back into a model. Dates pass through the DateConverter taken from the DatabaseHolder in the
 * constructor, so the adapter must exist before any date is bound or read. Column positions in
 * ALL_COLUMN_PROPERTIES, the SQL strings and the bind methods all follow one order, with profileId
 * first and status last.
 */
package com.fentadex.nutrifi.vo;

import android.content.ContentValues;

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

public final class PatientNutritionistVO_Table extends ModelAdapter<PatientNutritionistVO> {
  /**
   * Primary Key
   */
  public static final Property<Long> profileId = new Property<>(PatientNutritionistVO.class, "profileId");

  public static final Property<String> displayName = new Property<>(PatientNutritionistVO.class, "displayName");

  public static final Property<String> firstName = new Property<>(PatientNutritionistVO.class, "firstName");

  public static final Property<String> lastName = new Property<>(PatientNutritionistVO.class, "lastName");

  public static final Property<String> cityOfPractice = new Property<>(PatientNutritionistVO.class, "cityOfPractice");

  /**
   * The converter lives on the adapter instance, which does not exist yet when this static field
   * is initialized. The getter therefore looks the adapter up through FlowManager each time a
   * converter is needed and reads its dateConverter. The cast assumes the adapter registered for
   * modelClass is this class.
   */
  public static final TypeConvertedProperty<Long, Date> createdDate = new TypeConvertedProperty<>(PatientNutritionistVO.class, "createdDate", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        PatientNutritionistVO_Table adapter = (PatientNutritionistVO_Table) FlowManager.getInstanceAdapter(modelClass);
        return adapter.dateConverter;
      }
  });

  public static final TypeConvertedProperty<Long, Date> updatedDate = new TypeConvertedProperty<>(PatientNutritionistVO.class, "updatedDate", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        PatientNutritionistVO_Table adapter = (PatientNutritionistVO_Table) FlowManager.getInstanceAdapter(modelClass);
        return adapter.dateConverter;
      }
  });

  public static final Property<Long> profilePicId = new Property<>(PatientNutritionistVO.class, "profilePicId");

  public static final Property<Boolean> primary = new Property<>(PatientNutritionistVO.class, "primary");

  public static final Property<String> phoneNumber = new Property<>(PatientNutritionistVO.class, "phoneNumber");

  public static final Property<String> status = new Property<>(PatientNutritionistVO.class, "status");

  /**
   * This order matches the INSERT column list and the 1-based bind positions. Adding a column
   * means adding it here, in every SQL string and in every bind method at the same position.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{profileId,displayName,firstName,lastName,cityOfPractice,createdDate,updatedDate,profilePicId,primary,phoneNumber,status};

  private final DateConverter dateConverter;

  public PatientNutritionistVO_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The converter is taken from the holder's registry for Date, and the cast fails if a
    // converter of another type is registered for Date.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<PatientNutritionistVO> getModelClass() {
    return PatientNutritionistVO.class;
  }

  @Override
  public final PatientNutritionistVO newInstance() {
    return new PatientNutritionistVO();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both plain and backticked names resolve. For example, firstName becomes
    // `firstName` and hits that case, while an unknown name such as age falls to the default and
    // throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`profileId`": {
        return profileId;
      }
      case "`displayName`": {
        return displayName;
      }
      case "`firstName`": {
        return firstName;
      }
      case "`lastName`": {
        return lastName;
      }
      case "`cityOfPractice`": {
        return cityOfPractice;
      }
      case "`createdDate`": {
        return createdDate;
      }
      case "`updatedDate`": {
        return updatedDate;
      }
      case "`profilePicId`": {
        return profilePicId;
      }
      case "`primary`": {
        return primary;
      }
      case "`phoneNumber`": {
        return phoneNumber;
      }
      case "`status`": {
        return status;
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
  public final void bindToInsertValues(ContentValues values, PatientNutritionistVO model) {
    values.put("`profileId`", model.profileId);

    values.put("`displayName`", model.displayName);

    values.put("`firstName`", model.firstName);

    values.put("`lastName`", model.lastName);

    values.put("`cityOfPractice`", model.cityOfPractice);

    // Dates are stored as the converter's Long value. A null date is written as SQL NULL and is
    // never passed to the converter.
    values.put("`createdDate`", model.createdDate != null ? dateConverter.getDBValue(model.createdDate) : null);
    values.put("`updatedDate`", model.updatedDate != null ? dateConverter.getDBValue(model.updatedDate) : null);

    values.put("`profilePicId`", model.profilePicId);

    // primary is stored as the integer 1 or 0 to fit the INTEGER column, and loadFromCursor reads
    // it back as a boolean.
    values.put("`primary`", model.primary ? 1 : 0);

    values.put("`phoneNumber`", model.phoneNumber);

    values.put("`status`", model.status);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PatientNutritionistVO model, int start) {
    // start shifts every position so that this model's eleven values can follow earlier parameters
    // in a larger statement. With start 0 they fill placeholders 1 to 11 of
    // getCompiledStatementQuery.
    statement.bindLong(1 + start, model.profileId);

    statement.bindStringOrNull(2 + start, model.displayName);

    statement.bindStringOrNull(3 + start, model.firstName);

    statement.bindStringOrNull(4 + start, model.lastName);

    statement.bindStringOrNull(5 + start, model.cityOfPractice);

    statement.bindNumberOrNull(6 + start, model.createdDate != null ? dateConverter.getDBValue(model.createdDate) : null);
    statement.bindNumberOrNull(7 + start, model.updatedDate != null ? dateConverter.getDBValue(model.updatedDate) : null);

    statement.bindLong(8 + start, model.profilePicId);

    statement.bindLong(9 + start, model.primary ? 1L : 0L);

    statement.bindStringOrNull(10 + start, model.phoneNumber);

    statement.bindStringOrNull(11 + start, model.status);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PatientNutritionistVO model) {
    // Positions 1 to 11 fill the SET list of getUpdateStatementQuery in column order. Position 12
    // is the WHERE match, so the update targets the row whose key equals the model's current
    // profileId.
    statement.bindLong(1, model.profileId);

    statement.bindStringOrNull(2, model.displayName);

    statement.bindStringOrNull(3, model.firstName);

    statement.bindStringOrNull(4, model.lastName);

    statement.bindStringOrNull(5, model.cityOfPractice);

    statement.bindNumberOrNull(6, model.createdDate != null ? dateConverter.getDBValue(model.createdDate) : null);
    statement.bindNumberOrNull(7, model.updatedDate != null ? dateConverter.getDBValue(model.updatedDate) : null);

    statement.bindLong(8, model.profilePicId);

    statement.bindLong(9, model.primary ? 1L : 0L);

    statement.bindStringOrNull(10, model.phoneNumber);

    statement.bindStringOrNull(11, model.status);
    statement.bindLong(12, model.profileId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PatientNutritionistVO model) {
    // The only placeholder in getDeleteStatementQuery is the profileId match.
    statement.bindLong(1, model.profileId);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PatientNutritionistVO model) {
    // Each OrDefault read tolerates a column that is missing from the cursor or holds NULL. A
    // partial projection therefore still loads, and the absent fields get the cursor's default.
    model.profileId = cursor.getLongOrDefault("profileId");
    model.displayName = cursor.getStringOrDefault("displayName");
    model.firstName = cursor.getStringOrDefault("firstName");
    model.lastName = cursor.getStringOrDefault("lastName");
    model.cityOfPractice = cursor.getStringOrDefault("cityOfPractice");
    // getColumnIndex returns -1 when the cursor lacks the column. In that case, or when the value
    // is NULL, the converter is given null instead of a long being read.
    int index_createdDate = cursor.getColumnIndex("createdDate");
    if (index_createdDate != -1 && !cursor.isNull(index_createdDate)) {
      model.createdDate = dateConverter.getModelValue(cursor.getLong(index_createdDate));
    } else {
      model.createdDate = dateConverter.getModelValue(null);
    }
    int index_updatedDate = cursor.getColumnIndex("updatedDate");
    if (index_updatedDate != -1 && !cursor.isNull(index_updatedDate)) {
      model.updatedDate = dateConverter.getModelValue(cursor.getLong(index_updatedDate));
    } else {
      model.updatedDate = dateConverter.getModelValue(null);
    }
    model.profilePicId = cursor.getLongOrDefault("profilePicId");
    // A missing or NULL primary column loads as false.
    int index_primary = cursor.getColumnIndex("primary");
    if (index_primary != -1 && !cursor.isNull(index_primary)) {
      model.primary = cursor.getBoolean(index_primary);
    } else {
      model.primary = false;
    }
    model.phoneNumber = cursor.getStringOrDefault("phoneNumber");
    model.status = cursor.getStringOrDefault("status");
  }

  @Override
  public final boolean exists(PatientNutritionistVO model, DatabaseWrapper wrapper) {
    // This counts the rows that match getPrimaryConditionClause, so existence is decided by
    // profileId alone.
    return SQLite.selectCountOf()
    .from(PatientNutritionistVO.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PatientNutritionistVO model) {
    OperatorGroup clause = OperatorGroup.clause();
    // profileId is the single key column, so the clause holds just one equality.
    clause.and(profileId.eq(model.profileId));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PatientNutritionistVO`(`profileId`,`displayName`,`firstName`,`lastName`,`cityOfPractice`,`createdDate`,`updatedDate`,`profilePicId`,`primary`,`phoneNumber`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // profileId is both PRIMARY KEY and UNIQUE ON CONFLICT FAIL. A plain insert of a second row
    // with the same profileId therefore fails and does not replace the existing row.
    return "CREATE TABLE IF NOT EXISTS `PatientNutritionistVO`(`profileId` INTEGER UNIQUE ON CONFLICT FAIL, `displayName` TEXT, `firstName` TEXT, `lastName` TEXT, `cityOfPractice` TEXT, `createdDate` TEXT, `updatedDate` TEXT, `profilePicId` INTEGER, `primary` INTEGER, `phoneNumber` TEXT, `status` TEXT, PRIMARY KEY(`profileId`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `PatientNutritionistVO` WHERE `profileId`=?";
  }

  @Override
  public final String getTableName() {
    // The name is returned with backticks, the same quoting the SQL strings use.
    return "`PatientNutritionistVO`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `PatientNutritionistVO` SET `profileId`=?,`displayName`=?,`firstName`=?,`lastName`=?,`cityOfPractice`=?,`createdDate`=?,`updatedDate`=?,`profilePicId`=?,`primary`=?,`phoneNumber`=?,`status`=? WHERE `profileId`=?";
  }
}

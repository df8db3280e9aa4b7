/*
 * DBFlow ModelAdapter that copies OrgType objects into rows of a table with a single id column and
 * reads them back. The id is both the only value and the primary key, so lookups, updates and
 * deletes are all keyed on it. Each bind method fills the placeholders of one fixed SQL string, so
 * the two must change together.
 */
package com.fentadex.nutrifi.vo;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Maps OrgType to the `OrgType` table, which holds only the id that Organization_Table's orgType_id
 * refers to.
 */
public final class OrgType_Table extends ModelAdapter<OrgType> {
  public static final Property<Long> id = new Property<Long>(OrgType.class, "id");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id};

  public OrgType_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<OrgType> getModelClass() {
    return OrgType.class;
  }

  @Override
  public final OrgType newInstance() {
    return new OrgType();
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // Updates run as UPDATE OR REPLACE, so a row that would clash on the key is replaced instead
    // of the update failing.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    // The name is quoted before matching, so a caller may pass the column with or without
    // backticks.
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`id`": {
        return id;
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
  public final void bindToInsertValues(ContentValues values, OrgType model) {
    values.put("`id`", model.id);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, OrgType model, int start) {
    // Placeholders are 1-based and offset by start; with start 2 the id binds to placeholder 3.
    statement.bindLong(1 + start, model.id);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, OrgType model) {
    // The update query has two placeholders, SET then WHERE; binding the same id to both keeps the
    // key fixed.
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, OrgType model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `OrgType`(`id` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, OrgType model) {
    // getLongOrDefault yields 0 when the column is NULL or absent, so loading never leaves id
    // unset.
    model.id = cursor.getLongOrDefault("id");
  }

  @Override
  public final boolean exists(OrgType model, DatabaseWrapper wrapper) {
    // True when at least one row has this id.
    return SQLite.selectCountOf()
    .from(OrgType.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(OrgType model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The whole clause is id equal to the model's id; exists builds its query from it.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `OrgType`(`id`) VALUES (?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `OrgType` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`OrgType`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `OrgType` SET `id`=? WHERE `id`=?";
  }
}

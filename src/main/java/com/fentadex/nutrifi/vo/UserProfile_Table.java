/*
 * DBFlow ModelAdapter for UserProfile that stores each object as one row holding only its id,
 * which is the primary key. Writes go through fixed insert, update and delete SQL whose
 * placeholders the bind methods fill in order, while loadFromCursor and exists read rows back by
 * that key. Changing a SQL string means changing the matching bind method.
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
 * Maps UserProfile to the `UserProfile` table, which holds only the id that Group_Table's owner_id
 * refers to.
 */
public final class UserProfile_Table extends ModelAdapter<UserProfile> {
  public static final Property<Long> id = new Property<Long>(UserProfile.class, "id");

  /**
   * The array that getAllColumnProperties returns; it lists every column, here only id.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id};

  public UserProfile_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<UserProfile> getModelClass() {
    return UserProfile.class;
  }

  @Override
  public final UserProfile newInstance() {
    return new UserProfile();
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets both "id" and "`id`" reach the case below; any other name throws.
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
  public final void bindToInsertValues(ContentValues values, UserProfile model) {
    values.put("`id`", model.id);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, UserProfile model, int start) {
    // start offsets the 1-based index so this model's id can follow values already bound; start 0
    // puts it at placeholder 1.
    statement.bindLong(1 + start, model.id);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, UserProfile model) {
    // The SET value and the WHERE key get the same id, so an update rewrites the row without
    // moving its key.
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, UserProfile model) {
    // The delete query's only placeholder is the id.
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `UserProfile`(`id` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, UserProfile model) {
    // Reads 0 if the id column is NULL or missing, since getLongOrDefault falls back to a long's
    // default.
    model.id = cursor.getLongOrDefault("id");
  }

  @Override
  public final boolean exists(UserProfile model, DatabaseWrapper wrapper) {
    // Runs a count query filtered by getPrimaryConditionClause and returns whether any row
    // matched.
    return SQLite.selectCountOf()
    .from(UserProfile.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(UserProfile model) {
    OperatorGroup clause = OperatorGroup.clause();
    // This one condition, id equal to the model's id, is the whole key match.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `UserProfile`(`id`) VALUES (?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UserProfile` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`UserProfile`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `UserProfile` SET `id`=? WHERE `id`=?";
  }
}

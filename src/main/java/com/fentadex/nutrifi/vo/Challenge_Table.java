/*
 * Maps Challenge objects to rows of the Challenge SQLite table for DBFlow. Static Property objects
 * name the columns for typed queries. The bind methods copy model fields into ContentValues or
 * compiled statements in the same column order as the SQL strings below, and loadFromCursor copies
 * a row back into a model. Both date fields pass through one DateConverter, which the static date
 * properties reach by looking up this adapter through FlowManager.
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

public final class Challenge_Table extends ModelAdapter<Challenge> {
    /**
     * Set once in the constructor; the dateCreated and lastUpdated properties read it from the
     * registered adapter instance, so they only work once this adapter exists in FlowManager.
     */
    private final DateConverter global_typeConverterDateConverter;

    /**
     * Each Property's column name must match the name used in the SQL strings and cursor reads
     * below, or queries built from it will target a missing column.
     */
    public static final Property<Long> id = new Property<Long>(Challenge.class, "id");

    public static final Property<Integer> type = new Property<Integer>(Challenge.class, "type");

    public static final Property<String> name = new Property<String>(Challenge.class, "name");

    public static final Property<String> description = new Property<String>(Challenge.class, "description");

    public static final Property<Integer> category = new Property<Integer>(Challenge.class, "category");

    public static final Property<String> tags = new Property<String>(Challenge.class, "tags");

    public static final Property<Integer> complexity = new Property<Integer>(Challenge.class, "complexity");

    public static final Property<Long> minAge = new Property<Long>(Challenge.class, "minAge");

    public static final Property<Long> maxAge = new Property<Long>(Challenge.class, "maxAge");

    public static final Property<String> url = new Property<String>(Challenge.class, "url");

    /**
     * The converter is fetched on demand through the getter, because a static field cannot hold
     * the per-instance converter that is only set when the adapter is constructed.
     */
    public static final TypeConvertedProperty<Long, Date> dateCreated = new TypeConvertedProperty<>(Challenge.class, "dateCreated", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> modelClass) {
                    return ((Challenge_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
                }
            });

    public static final TypeConvertedProperty<Long, Date> lastUpdated = new TypeConvertedProperty<>(Challenge.class, "lastUpdated", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> modelClass) {
                    return ((Challenge_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
                }
            });

    /**
     * Same twelve columns, in the same order as the INSERT statement's column list.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, type, name,
            description, category, tags, complexity, minAge, maxAge, url, dateCreated,
            lastUpdated};

    public Challenge_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The holder's converter registered for Date is cast to DateConverter; a different
        // converter type registered for Date would make this cast throw ClassCastException.
        global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<Challenge> getModelClass() {
        return Challenge.class;
    }

    @Override
    public final Challenge newInstance() {
        return new Challenge();
    }

    @Override
    public final ConflictAction getUpdateOnConflictAction() {
        // REPLACE makes updates run as UPDATE OR REPLACE, matching getUpdateStatementQuery, so a
        // constraint clash replaces the conflicting row instead of failing.
        return ConflictAction.REPLACE;
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so both "id" and "`id`" reach the same
        // case; any name not listed throws.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`": {
                return id;
            }
            case "`type`": {
                return type;
            }
            case "`name`": {
                return name;
            }
            case "`description`": {
                return description;
            }
            case "`category`": {
                return category;
            }
            case "`tags`": {
                return tags;
            }
            case "`complexity`": {
                return complexity;
            }
            case "`minAge`": {
                return minAge;
            }
            case "`maxAge`": {
                return maxAge;
            }
            case "`url`": {
                return url;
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
    public final void bindToInsertValues(ContentValues values, Challenge model) {
        // Keys are backtick-quoted like the table's columns, and a null date is stored as SQL NULL
        // rather than passed to the converter.
        values.put("`id`", model.id);
        values.put("`type`", model.type);
        values.put("`name`", model.name);
        values.put("`description`", model.description);
        values.put("`category`", model.category);
        values.put("`tags`", model.tags);
        values.put("`complexity`", model.complexity);
        values.put("`minAge`", model.minAge);
        values.put("`maxAge`", model.maxAge);
        values.put("`url`", model.url);
        values.put("`dateCreated`", model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated)
                : null);
        values.put("`lastUpdated`", model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated)
                : null);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Challenge model, int start) {
        // Positions are shifted by start so the values can follow earlier arguments; with start 0,
        // id binds to placeholder 1 and lastUpdated to 12, matching the column order of
        // getCompiledStatementQuery.
        statement.bindLong(1 + start, model.id);
        statement.bindLong(2 + start, model.type);
        statement.bindStringOrNull(3 + start, model.name);
        statement.bindStringOrNull(4 + start, model.description);
        statement.bindLong(5 + start, model.category);
        statement.bindStringOrNull(6 + start, model.tags);
        statement.bindLong(7 + start, model.complexity);
        statement.bindLong(8 + start, model.minAge);
        statement.bindLong(9 + start, model.maxAge);
        statement.bindStringOrNull(10 + start, model.url);
        statement.bindNumberOrNull(11 + start, model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
        statement.bindNumberOrNull(12 + start, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Challenge model) {
        // Placeholders 1–12 fill the SET list of getUpdateStatementQuery in column order.
        statement.bindLong(1, model.id);
        statement.bindLong(2, model.type);
        statement.bindStringOrNull(3, model.name);
        statement.bindStringOrNull(4, model.description);
        statement.bindLong(5, model.category);
        statement.bindStringOrNull(6, model.tags);
        statement.bindLong(7, model.complexity);
        statement.bindLong(8, model.minAge);
        statement.bindLong(9, model.maxAge);
        statement.bindStringOrNull(10, model.url);
        statement.bindNumberOrNull(11, model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
        statement.bindNumberOrNull(12, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
        // Placeholder 13 is the WHERE id; because id is also rewritten in the SET list with the
        // same value, the row is matched and kept under its own key.
        statement.bindLong(13, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Challenge model) {
        // Only the primary key is bound, matching the single placeholder in
        // getDeleteStatementQuery.
        statement.bindLong(1, model.id);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Challenge model) {
        // The OrDefault readers give 0 for number columns and null for strings when a column is
        // absent from the cursor or holds NULL, so a partial projection leaves those fields at
        // defaults.
        model.id = cursor.getLongOrDefault("id");
        model.type = cursor.getIntOrDefault("type");
        model.name = cursor.getStringOrDefault("name");
        model.description = cursor.getStringOrDefault("description");
        model.category = cursor.getIntOrDefault("category");
        model.tags = cursor.getStringOrDefault("tags");
        model.complexity = cursor.getIntOrDefault("complexity");
        model.minAge = cursor.getLongOrDefault("minAge");
        model.maxAge = cursor.getLongOrDefault("maxAge");
        model.url = cursor.getStringOrDefault("url");
        // An index of -1 means the cursor has no such column; both that and a NULL value go
        // through getModelValue(null), which yields a null Date.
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
    }

    @Override
    public final boolean exists(Challenge model, DatabaseWrapper wrapper) {
        // Runs a COUNT query restricted to this model's id and reports whether a matching row was
        // found; only the primary key is compared, not the other columns.
        return SQLite.selectCountOf()
                .from(Challenge.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Challenge model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The clause holds the single condition id = model.id; exists builds on it, so adding
        // conditions here changes which rows count as the same challenge.
        clause.and(id.eq(model.id));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Twelve placeholders; their order is the contract that bindToInsertStatement follows.
        return "INSERT INTO `Challenge`(`id`,`type`,`name`,`description`,`category`,`tags`,`complexity`,`minAge`,`maxAge`,`url`,`dateCreated`,`lastUpdated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes repeated creation a no-op, so editing this schema does not change a
        // table that already exists on a device.
        return "CREATE TABLE IF NOT EXISTS `Challenge`(`id` INTEGER, `type` INTEGER, `name` TEXT, `description` TEXT, `category` INTEGER, `tags` TEXT, `complexity` INTEGER, `minAge` INTEGER, `maxAge` INTEGER, `url` TEXT, `dateCreated` TEXT, `lastUpdated` TEXT, PRIMARY KEY(`id`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // The one placeholder is filled with the model's id by bindToDeleteStatement.
        return "DELETE FROM `Challenge` WHERE `id`=?";
    }

    @Override
    public final String getTableName() {
        // The name is returned already quoted with backticks, matching the quoting used in the SQL
        // strings above.
        return "`Challenge`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // The thirteenth placeholder, in the WHERE clause, is the id bound last in
        // bindToUpdateStatement.
        return "UPDATE OR REPLACE `Challenge` SET `id`=?,`type`=?,`name`=?,`description`=?,`category`=?,`tags`=?,`complexity`=?,`minAge`=?,`maxAge`=?,`url`=?,`dateCreated`=?,`lastUpdated`=? WHERE `id`=?";
    }
}

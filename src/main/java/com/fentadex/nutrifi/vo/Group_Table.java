/*
 * Maps Group objects to and from the `Group` SQLite table through DBFlow's ModelAdapter contract.
 * The static Property fields name each column for query building, and getProperty turns a column
 * name back into one of them. On the write path, the bind methods copy model fields into the
 * numbered placeholders of the SQL strings returned by getCompiledStatementQuery,
 * getUpdateStatementQuery and getDeleteStatementQuery, so bind order must match the column order
 * in those strings. Related objects are stored only as their id, and dates pass through a
 * DateConverter taken from the DatabaseHolder in the constructor. On the read path, loadFromCursor
 * copies the columns back and runs one extra select for each non-null foreign key.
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
 * Adapter that maps the {@link Group} model to its database table.
 */
public final class Group_Table extends ModelAdapter<Group> {
    /**
     * Holds the static properties for this column.
     */
    public static final Property<Long> id =
            new Property<Long>(Group.class, "id");

    /**
     * Holds the static properties for this column.
     */
    public static final Property<Integer> type =
            new Property<Integer>(Group.class, "type");

    /**
     * Holds the static properties for this column.
     */
    public static final Property<String> name =
            new Property<String>(Group.class, "name");

    /**
     * Holds the static properties for this column.
     */
    public static final Property<String> description =
            new Property<String>(Group.class, "description");

    /**
     * Holds the static properties for this column.
     */
    public static final Property<Integer> subscribersCount =
            new Property<Integer>(Group.class, "subscribersCount");

    /**
     * Holds the static properties for this column.
     */
    public static final Property<Integer> forumQuestionsCount =
            new Property<Integer>(Group.class, "forumQuestionsCount");

    /**
     * Holds the static properties for this column.
     */
    public static final Property<Long> minAge =
            new Property<Long>(Group.class, "minAge");

    /**
     * Holds the static properties for this column.
     */
    public static final Property<Long> maxAge =
            new Property<Long>(Group.class, "maxAge");

    /**
     * Holds the static properties for this column.
     */
    public static final Property<String> tags =
            new Property<String>(Group.class, "tags");

    /**
     * Holds the static properties for this column.
     */
    public static final Property<Integer> complexity =
            new Property<Integer>(Group.class, "complexity");

    /**
     * Holds the static properties for this column.
     */
    public static final Property<Long> organization_id =
            new Property<Long>(Group.class, "organization_id");

    /**
     * Holds the static properties for this column.
     */
    public static final Property<Long> forum_id =
            new Property<Long>(Group.class, "forum_id");

    /**
     * Holds the static properties for this column.
     */
    public static final Property<Long> owner_id =
            new Property<Long>(Group.class, "owner_id");


    /**
     * The instance field dateConverter cannot be reached from a static initializer, so this getter
     * fetches the adapter that FlowManager registered for the model class and returns its
     * converter. The cast only succeeds when that adapter is a Group_Table.
     */
    public static final TypeConvertedProperty<Long, Date> dateCreated =
            new TypeConvertedProperty<Long, Date>(Group.class, "dateCreated", true,
                    new TypeConvertedProperty.TypeConverterGetter() {
                        @Override
                        public TypeConverter getTypeConverter(
                                Class<?> modelClass) {
                            Group_Table adapter = (Group_Table)
                                    FlowManager.getInstanceAdapter(modelClass);
                            return adapter.dateConverter;
                        }
                    });

    /**
     * Resolves its converter the same way as dateCreated, through the registered adapter's
     * dateConverter.
     */
    public static final TypeConvertedProperty<Long, Date> lastUpdated =
            new TypeConvertedProperty<Long, Date>(Group.class, "lastUpdated", true,
                    new TypeConvertedProperty.TypeConverterGetter() {
                        @Override
                        public TypeConverter getTypeConverter(
                                Class<?> modelClass) {
                            Group_Table adapter = (Group_Table)
                                    FlowManager.getInstanceAdapter(modelClass);
                            return adapter.dateConverter;
                        }
                    });

    @Override
    public final Class<Group> getModelClass() {
        return Group.class;
    }

    @Override
    public final String getTableName() {
        // The backticks quote the name because GROUP is an SQL keyword and would not parse as a
        // bare table name.
        return "`Group`";
    }

    /**
     * All of the columns in the table
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, type, name, description, subscribersCount, forumQuestionsCount, minAge, maxAge, tags, complexity, organization_id, forum_id, owner_id, dateCreated, lastUpdated};


    @Override
    public final IProperty[] getAllColumnProperties() {
        // Returns the same static array on every call, in the same column order as the insert
        // statement.
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final Property getProperty(String columnName) {
        // The name is put into backtick-quoted form before matching, so both name and `name`
        // return the name property.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`":
                return id;
            case "`type`":
                return type;
            case "`name`":
                return name;
            case "`description`":
                return description;
            case "`subscribersCount`":
                return subscribersCount;
            case "`forumQuestionsCount`":
                return forumQuestionsCount;
            case "`minAge`":
                return minAge;
            case "`maxAge`":
                return maxAge;
            case "`tags`":
                return tags;
            case "`complexity`":
                return complexity;
            case "`organization_id`":
                return organization_id;
            case "`forum_id`":
                return forum_id;
            case "`owner_id`":
                return owner_id;
            case "`dateCreated`":
                return dateCreated;
            case "`lastUpdated`":
                return lastUpdated;
            default:
                // An unknown column throws an exception instead of returning null, so a caller
                // cannot mistake a column from another table for a missing one.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Shared by every bind and load method here and by the two date properties. It turns Date
     * values into Long values and back.
     */
    private final DateConverter dateConverter;
    public Group_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The cast assumes the holder registered a DateConverter for Date. Any other TypeConverter
        // registered there would fail here, when the adapter is built.
        dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Group model, int start) {
        // The start offset shifts every index so this row's values can follow earlier parameters.
        // With start 0, id goes to index 1 and lastUpdated to index 15, which matches the 15
        // placeholders of the insert query.
        statement.bindLong(1 + start, model.id);
        statement.bindLong(2 + start, model.type);
        statement.bindStringOrNull(3 + start, model.name);
        statement.bindStringOrNull(4 + start, model.description);
        statement.bindLong(5 + start, model.subscribersCount);
        statement.bindLong(6 + start, model.forumQuestionsCount);
        statement.bindLong(7 + start, model.minAge);
        statement.bindLong(8 + start, model.maxAge);
        statement.bindStringOrNull(9 + start, model.tags);
        statement.bindLong(10 + start, model.complexity);
        // Only the related object's id is written. A null relation binds SQL NULL, so the later
        // indexes stay in their places.
        if (model.organization != null) {
            statement.bindLong(11 + start, model.organization.id);
        } else {
            statement.bindNull(11 + start);
        }
        if (model.forum != null) {
            statement.bindLong(12 + start, model.forum.id);
        } else {
            statement.bindNull(12 + start);
        }
        if (model.owner != null) {
            statement.bindLong(13 + start, model.owner.id);
        } else {
            statement.bindNull(13 + start);
        }

        // A null Date binds NULL. Otherwise the converter's Long is bound, so the stored value
        // depends on the registered DateConverter.
        Long dateCreated = null;
        if (model.dateCreated != null) {
            dateCreated = dateConverter.getDBValue(model.dateCreated);
        }
        statement.bindNumberOrNull(14 + start, dateCreated);

        Long lastUpdated = null;
        if (model.lastUpdated != null) {
            lastUpdated = dateConverter.getDBValue(model.lastUpdated);
        }
        statement.bindNumberOrNull(15 + start, lastUpdated);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, Group model) {
        // Uses the same values as bindToInsertStatement, but keys them by quoted column name
        // instead of by position.
        contentValues.put("`id`", model.id);
        contentValues.put("`type`", model.type);
        contentValues.put("`name`", model.name);
        contentValues.put("`description`", model.description);
        contentValues.put("`subscribersCount`", model.subscribersCount);
        contentValues.put("`forumQuestionsCount`", model.forumQuestionsCount);
        contentValues.put("`minAge`", model.minAge);
        contentValues.put("`maxAge`", model.maxAge);
        contentValues.put("`tags`", model.tags);
        contentValues.put("`complexity`", model.complexity);
        // Missing relations are written with putNull, so the key is still present and its column
        // is set to NULL rather than left out.
        if (model.organization != null) {
            contentValues.put("`organization_id`", model.organization.id);
        } else {
            contentValues.putNull("`organization_id`");
        }
        if (model.forum != null) {
            contentValues.put("`forum_id`", model.forum.id);
        } else {
            contentValues.putNull("`forum_id`");
        }
        if (model.owner != null) {
            contentValues.put("`owner_id`", model.owner.id);
        } else {
            contentValues.putNull("`owner_id`");
        }

        Long dateCreated = null;
        if (model.dateCreated != null) {
            dateCreated = dateConverter.getDBValue(model.dateCreated);
        }
        // A null Long here stores a NULL value under the key, just as putNull does for the
        // relations above.
        contentValues.put("`dateCreated`", dateCreated);

        Long lastUpdated = null;
        if (model.lastUpdated != null) {
            lastUpdated = dateConverter.getDBValue(model.lastUpdated);
        }
        contentValues.put("`lastUpdated`", lastUpdated);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Group model) {
        // Binds from index 1 with no offset, in the order of the SET list in
        // getUpdateStatementQuery.
        statement.bindLong(1, model.id);
        statement.bindLong(2, model.type);
        statement.bindStringOrNull(3, model.name);
        statement.bindStringOrNull(4, model.description);
        statement.bindLong(5, model.subscribersCount);
        statement.bindLong(6, model.forumQuestionsCount);
        statement.bindLong(7, model.minAge);
        statement.bindLong(8, model.maxAge);
        statement.bindStringOrNull(9, model.tags);
        statement.bindLong(10, model.complexity);
        if (model.organization != null) {
            statement.bindLong(11, model.organization.id);
        } else {
            statement.bindNull(11);
        }
        if (model.forum != null) {
            statement.bindLong(12, model.forum.id);
        } else {
            statement.bindNull(12);
        }
        if (model.owner != null) {
            statement.bindLong(13, model.owner.id);
        } else {
            statement.bindNull(13);
        }

        Long dateCreated = null;
        if (model.dateCreated != null) {
            dateCreated = dateConverter.getDBValue(model.dateCreated);
        }
        statement.bindNumberOrNull(14, dateCreated);

        Long lastUpdated = null;
        if (model.lastUpdated != null) {
            lastUpdated = dateConverter.getDBValue(model.lastUpdated);
        }
        statement.bindNumberOrNull(15, lastUpdated);
        // The 16th placeholder is the WHERE `id`=? of the update, so the row with the model's id
        // is the one overwritten.
        statement.bindLong(16, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Group model) {
        // Fills the single placeholder of the delete query with the primary key.
        statement.bindLong(1, model.id);
    }

    @Override
    public final boolean exists(Group model, DatabaseWrapper wrapper) {
        // Counts the rows that match the id clause, and reports true when that count query returns
        // data.
        return SQLite.selectCountOf()
                .from(Group.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Group model) {
        // Only id is in the clause, because it is the table's sole primary key.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.id));
        return clause;
    }

    @Override
    public final String getCreationQuery() {
        // The referenced table names come from FlowManager each time this is called, so
        // Organization, Forum and UserProfile must be registered first. Every foreign key uses NO
        // ACTION on both update and delete, so no change cascades into this table.
        return "CREATE TABLE IF NOT EXISTS `Group`(`id` INTEGER, `type` INTEGER, `name` TEXT, `description` TEXT, `subscribersCount` INTEGER, `forumQuestionsCount` INTEGER, `minAge` INTEGER, `maxAge` INTEGER, `tags` TEXT, `complexity` INTEGER, `organization_id` INTEGER, `forum_id` INTEGER, `owner_id` INTEGER, `dateCreated` TEXT, `lastUpdated` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`organization_id`) REFERENCES " + FlowManager.getTableName(Organization.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`forum_id`) REFERENCES " + FlowManager.getTableName(Forum.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`owner_id`) REFERENCES " + FlowManager.getTableName(UserProfile.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Group model) {
        // The OrDefault getters fill in the cursor's default value when a column is absent or
        // NULL, so a partial projection still loads without error.
        model.id = cursor.getLongOrDefault("id");
        model.type = cursor.getIntOrDefault("type");
        model.name = cursor.getStringOrDefault("name");
        model.description = cursor.getStringOrDefault("description");
        model.subscribersCount = cursor.getIntOrDefault("subscribersCount");
        model.forumQuestionsCount = cursor.getIntOrDefault("forumQuestionsCount");
        model.minAge = cursor.getLongOrDefault("minAge");
        model.maxAge = cursor.getLongOrDefault("maxAge");
        model.tags = cursor.getStringOrDefault("tags");
        model.complexity = cursor.getIntOrDefault("complexity");

        // getColumnIndex returns -1 when the cursor lacks the column. For a non-null id, a
        // separate single-row select loads the Organization, so loading N groups can run up to 3N
        // extra queries. An id that matches no row leaves the relation null.
        int index_organization_id = cursor.getColumnIndex("organization_id");
        if (index_organization_id != -1 && !cursor.isNull(index_organization_id)) {
            model.organization = SQLite.select()
                    .from(Organization.class).where()
                    .and(Organization_Table.id.eq(cursor.getLong(index_organization_id)))
                    .querySingle();
        } else {
            model.organization = null;
        }
        int index_forum_id = cursor.getColumnIndex("forum_id");
        if (index_forum_id != -1 && !cursor.isNull(index_forum_id)) {
            model.forum = SQLite.select()
                    .from(Forum.class).where()
                    .and(Forum_Table.id.eq(cursor.getLong(index_forum_id)))
                    .querySingle();
        } else {
            model.forum = null;
        }
        int index_owner_id = cursor.getColumnIndex("owner_id");
        if (index_owner_id != -1 && !cursor.isNull(index_owner_id)) {
            model.owner = SQLite.select()
                    .from(UserProfile.class).where()
                    .and(UserProfile_Table.id.eq(cursor.getLong(index_owner_id)))
                    .querySingle();
        } else {
            model.owner = null;
        }

        // A missing or NULL date is still passed through the converter as null, so the converter
        // decides what the model gets in that case.
        int index_dateCreated = cursor.getColumnIndex("dateCreated");
        if (index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
            model.dateCreated = dateConverter.getModelValue(cursor.getLong(index_dateCreated));
        } else {
            model.dateCreated = dateConverter.getModelValue(null);
        }

        int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
        if (index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
            model.lastUpdated = dateConverter.getModelValue(cursor.getLong(index_lastUpdated));
        } else {
            model.lastUpdated = dateConverter.getModelValue(null);
        }
    }

    @Override
    public final Group newInstance() {
        // Provides the empty instance that loadFromCursor then fills.
        return new Group();
    }

    @Override
    public final ConflictAction getUpdateOnConflictAction() {
        // REPLACE matches the UPDATE OR REPLACE wording in getUpdateStatementQuery.
        return ConflictAction.REPLACE;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // The placeholder order here is the contract that bindToInsertStatement follows with start
        // 0.
        return "INSERT INTO `Group`(`id`,`type`,`name`,`description`,`subscribersCount`,`forumQuestionsCount`,`minAge`,`maxAge`,`tags`,`complexity`,`organization_id`,`forum_id`,`owner_id`,`dateCreated`,`lastUpdated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Has 15 SET placeholders plus one WHERE placeholder, filled by bindToUpdateStatement. OR
        // REPLACE removes any row whose uniqueness the update would break.
        return "UPDATE OR REPLACE `Group` SET `id`=?,`type`=?,`name`=?,`description`=?,`subscribersCount`=?,`forumQuestionsCount`=?,`minAge`=?,`maxAge`=?,`tags`=?,`complexity`=?,`organization_id`=?,`forum_id`=?,`owner_id`=?,`dateCreated`=?,`lastUpdated`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Deletes by primary key only, so the other fields of the model are ignored.
        return "DELETE FROM `Group` WHERE `id`=?";
    }
}

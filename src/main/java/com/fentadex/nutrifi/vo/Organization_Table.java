/*
 * Maps Organization objects to and from the `Organization` SQLite table for the DBFlow ORM. The
 * static Property fields name the 33 columns for typed queries. One column order runs through
 * ALL_COLUMN_PROPERTIES, the CREATE, INSERT and UPDATE strings and the bind methods, so
 * placeholder n always lines up with the nth column. Writes turn four related objects into their
 * id columns and booleans into 1 or 0, while loadFromCursor fetches each related object again with
 * its own single-row query. Both date fields go through one DateConverter, taken from the database
 * holder when the adapter is built.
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
 * This is generated code. Please do not modify
 */
public final class Organization_Table extends ModelAdapter<Organization> {
  /**
   * Primary-key column; getPrimaryConditionClause, the DELETE statement and the WHERE part of the
   * UPDATE statement all match rows on it alone.
   */
  public static final Property<Long> id = new Property<Long>(Organization.class, "id");

  public static final Property<String> name = new Property<String>(Organization.class, "name");

  public static final Property<String> nameColorHex = new Property<String>(Organization.class, "nameColorHex");

  public static final Property<String> aboutUs = new Property<String>(Organization.class, "aboutUs");

  public static final Property<String> valuesMission = new Property<String>(Organization.class, "valuesMission");

  public static final Property<String> history = new Property<String>(Organization.class, "history");

  public static final Property<String> handle = new Property<String>(Organization.class, "handle");

  public static final Property<String> protocol = new Property<String>(Organization.class, "protocol");

  public static final Property<String> website = new Property<String>(Organization.class, "website");

  public static final Property<String> email = new Property<String>(Organization.class, "email");

  public static final Property<String> phone = new Property<String>(Organization.class, "phone");

  public static final Property<String> type = new Property<String>(Organization.class, "type");

  /**
   * Holds only the id of the linked OrgType; the model itself keeps the whole object in its
   * orgType field, and the bind and load methods convert between the two.
   */
  public static final Property<Long> orgType_id = new Property<Long>(Organization.class, "orgType_id");

  /**
   * Boolean columns like this one are stored as INTEGER 1 or 0 and read back as false when the
   * value is NULL or the column is missing.
   */
  public static final Property<Boolean> isLive = new Property<Boolean>(Organization.class, "isLive");

  public static final Property<String> notes = new Property<String>(Organization.class, "notes");

  /**
   * This and the next two id columns all point at rows of the UserUploadedMedia table, each
   * through its own foreign key.
   */
  public static final Property<Long> file_id = new Property<Long>(Organization.class, "file_id");

  public static final Property<Long> orgLogo_id = new Property<Long>(Organization.class, "orgLogo_id");

  public static final Property<Long> orgBanner_id = new Property<Long>(Organization.class, "orgBanner_id");

  public static final Property<String> prefix = new Property<String>(Organization.class, "prefix");

  public static final Property<String> tagline = new Property<String>(Organization.class, "tagline");

  public static final Property<String> taglineColorHex = new Property<String>(Organization.class, "taglineColorHex");

  public static final Property<String> headingColorHex = new Property<String>(Organization.class, "headingColorHex");

  public static final Property<String> textHighlightColorHex = new Property<String>(Organization.class, "textHighlightColorHex");

  public static final Property<String> buttonColorHex = new Property<String>(Organization.class, "buttonColorHex");

  public static final Property<String> facebookPageURL = new Property<String>(Organization.class, "facebookPageURL");

  public static final Property<String> gallery = new Property<String>(Organization.class, "gallery");

  public static final Property<Boolean> enableBranding = new Property<Boolean>(Organization.class, "enableBranding");

  public static final Property<Boolean> patientReqAuto = new Property<Boolean>(Organization.class, "patientReqAuto");

  public static final Property<Boolean> hideOrgName = new Property<Boolean>(Organization.class, "hideOrgName");

  /**
   * A static field cannot reach the instance converter field directly, so the getter looks up the
   * adapter that FlowManager holds for the model class and takes that adapter's converter when the
   * property first needs it.
   */
  public static final TypeConvertedProperty<Long, Date> dateCreated = new TypeConvertedProperty<Long, Date>(Organization.class, "dateCreated",true,
      new TypeConvertedProperty.TypeConverterGetter(){

    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      // The cast works only because FlowManager's adapter for Organization is this class; any
      // other adapter type would throw ClassCastException here.
      Organization_Table adapter = (Organization_Table)
          FlowManager.getInstanceAdapter(modelClass);
      return adapter.global_typeConverterDateConverter;
    }
  });

  /**
   * Shares the same DateConverter as dateCreated, so both date columns always use one Long-to-Date
   * mapping.
   */
  public static final TypeConvertedProperty<Long, Date> lastUpdated = new TypeConvertedProperty<Long, Date>(Organization.class, "lastUpdated",true,
      new TypeConvertedProperty.TypeConverterGetter(){

    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      Organization_Table adapter = (Organization_Table)
          FlowManager.getInstanceAdapter(modelClass);
      return adapter.global_typeConverterDateConverter;
    }
  });

  public static final Property<Boolean> isActive = new Property<Boolean>(Organization.class, "isActive");

  public static final Property<Boolean> isNetwork = new Property<Boolean>(Organization.class, "isNetwork");

  /**
   * The order here follows the table's column order; keep it in step with the creation, insert and
   * update strings when columns are added or moved.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,nameColorHex,aboutUs,valuesMission,history,handle,protocol,website,email,phone,type,orgType_id,isLive,notes,file_id,orgLogo_id,orgBanner_id,prefix,tagline,taglineColorHex,headingColorHex,textHighlightColorHex,buttonColorHex,facebookPageURL,gallery,enableBranding,patientReqAuto,hideOrgName,dateCreated,lastUpdated,isActive,isNetwork};

  /**
   * Set once in the constructor and used by every bind method and by loadFromCursor for
   * dateCreated and lastUpdated.
   */
  private final DateConverter global_typeConverterDateConverter;

  public Organization_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The holder's converter for Date must be a DateConverter; any other registered type makes
    // this cast throw ClassCastException when the adapter is built.
    global_typeConverterDateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Organization> getModelClass() {
    return Organization.class;
  }

  @Override
  public final String getTableName() {
    // Backtick-quoted so that it matches the table name used in all the SQL strings below.
    return "`Organization`";
  }

  @Override
  public final Organization newInstance() {
    return new Organization();
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // REPLACE here matches the UPDATE OR REPLACE form in getUpdateStatementQuery.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // The name is quoted first because every case label carries backticks; for example "isLive"
    // becomes "`isLive`" and returns the isLive property, and an already quoted name matches as it
    // is.
    final String quotedColumnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(quotedColumnName) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`nameColorHex`": {
        return nameColorHex;
      }
      case "`aboutUs`": {
        return aboutUs;
      }
      case "`valuesMission`": {
        return valuesMission;
      }
      case "`history`": {
        return history;
      }
      case "`handle`": {
        return handle;
      }
      case "`protocol`": {
        return protocol;
      }
      case "`website`": {
        return website;
      }
      case "`email`": {
        return email;
      }
      case "`phone`": {
        return phone;
      }
      case "`type`": {
        return type;
      }
      case "`orgType_id`": {
        return orgType_id;
      }
      case "`isLive`": {
        return isLive;
      }
      case "`notes`": {
        return notes;
      }
      case "`file_id`": {
        return file_id;
      }
      case "`orgLogo_id`": {
        return orgLogo_id;
      }
      case "`orgBanner_id`": {
        return orgBanner_id;
      }
      case "`prefix`": {
        return prefix;
      }
      case "`tagline`": {
        return tagline;
      }
      case "`taglineColorHex`": {
        return taglineColorHex;
      }
      case "`headingColorHex`": {
        return headingColorHex;
      }
      case "`textHighlightColorHex`": {
        return textHighlightColorHex;
      }
      case "`buttonColorHex`": {
        return buttonColorHex;
      }
      case "`facebookPageURL`": {
        return facebookPageURL;
      }
      case "`gallery`": {
        return gallery;
      }
      case "`enableBranding`": {
        return enableBranding;
      }
      case "`patientReqAuto`": {
        return patientReqAuto;
      }
      case "`hideOrgName`": {
        return hideOrgName;
      }
      case "`dateCreated`": {
        return dateCreated;
      }
      case "`lastUpdated`": {
        return lastUpdated;
      }
      case "`isActive`": {
        return isActive;
      }
      case "`isNetwork`": {
        return isNetwork;
      }
      default: {
        // Matching is exact and case-sensitive, so a wrong-case name such as "ID" also ends up
        // here and throws.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Each call hands back the same static array rather than building a new one.
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Organization model) {
    values.put("`id`", model.id);

    values.put("`name`", model.name);

    values.put("`nameColorHex`", model.nameColorHex);

    values.put("`aboutUs`", model.aboutUs);

    values.put("`valuesMission`", model.valuesMission);

    values.put("`history`", model.history);

    values.put("`handle`", model.handle);

    values.put("`protocol`", model.protocol);

    values.put("`website`", model.website);

    values.put("`email`", model.email);

    values.put("`phone`", model.phone);

    values.put("`type`", model.type);

    // Only the related OrgType's id is written, not the OrgType row itself; when no OrgType is
    // set, the foreign-key column is stored as NULL.
    if (model.orgType != null) {
      values.put("`orgType_id`", model.orgType.id);
    } else {
      values.putNull("`orgType_id`");
    }
    // A true flag is stored as 1 and a false flag as 0; the other boolean columns below follow the
    // same rule.
    values.put("`isLive`", model.isLive ? 1 : 0);

    values.put("`notes`", model.notes);

    if (model.file != null) {
      values.put("`file_id`", model.file.id);
    } else {
      values.putNull("`file_id`");
    }
    if (model.orgLogo != null) {
      values.put("`orgLogo_id`", model.orgLogo.id);
    } else {
      values.putNull("`orgLogo_id`");
    }
    if (model.orgBanner != null) {
      values.put("`orgBanner_id`", model.orgBanner.id);
    } else {
      values.putNull("`orgBanner_id`");
    }
    values.put("`prefix`", model.prefix);

    values.put("`tagline`", model.tagline);

    values.put("`taglineColorHex`", model.taglineColorHex);

    values.put("`headingColorHex`", model.headingColorHex);

    values.put("`textHighlightColorHex`", model.textHighlightColorHex);

    values.put("`buttonColorHex`", model.buttonColorHex);

    values.put("`facebookPageURL`", model.facebookPageURL);

    values.put("`gallery`", model.gallery);

    values.put("`enableBranding`", model.enableBranding ? 1 : 0);

    values.put("`patientReqAuto`", model.patientReqAuto ? 1 : 0);

    values.put("`hideOrgName`", model.hideOrgName ? 1 : 0);

    // The null check comes first, so a missing date is stored as NULL and the converter is never
    // given a null Date on this path.
    final Long refdateCreated = model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null;
    values.put("`dateCreated`", refdateCreated);
    final Long reflastUpdated = model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null;
    values.put("`lastUpdated`", reflastUpdated);
    values.put("`isActive`", model.isActive ? 1 : 0);

    values.put("`isNetwork`", model.isNetwork ? 1 : 0);

  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Organization model,
      int start) {
    statement.bindLong(1 + start, model.id);
    statement.bindStringOrNull(2 + start, model.name);
    statement.bindStringOrNull(3 + start, model.nameColorHex);
    statement.bindStringOrNull(4 + start, model.aboutUs);
    statement.bindStringOrNull(5 + start, model.valuesMission);
    statement.bindStringOrNull(6 + start, model.history);
    statement.bindStringOrNull(7 + start, model.handle);
    statement.bindStringOrNull(8 + start, model.protocol);
    statement.bindStringOrNull(9 + start, model.website);
    statement.bindStringOrNull(10 + start, model.email);
    statement.bindStringOrNull(11 + start, model.phone);
    statement.bindStringOrNull(12 + start, model.type);
    // This follows the same rule as bindToInsertValues: bind the linked object's id when one is
    // set, and otherwise bind NULL so the column holds no reference.
    if (model.orgType != null) {
      statement.bindLong(13 + start, model.orgType.id);
    } else {
      statement.bindNull(13 + start);
    }
    statement.bindLong(14 + start, model.isLive ? 1L : 0L);
    statement.bindStringOrNull(15 + start, model.notes);
    if (model.file != null) {
      statement.bindLong(16 + start, model.file.id);
    } else {
      statement.bindNull(16 + start);
    }
    if (model.orgLogo != null) {
      statement.bindLong(17 + start, model.orgLogo.id);
    } else {
      statement.bindNull(17 + start);
    }
    if (model.orgBanner != null) {
      statement.bindLong(18 + start, model.orgBanner.id);
    } else {
      statement.bindNull(18 + start);
    }
    statement.bindStringOrNull(19 + start, model.prefix);
    statement.bindStringOrNull(20 + start, model.tagline);
    statement.bindStringOrNull(21 + start, model.taglineColorHex);
    statement.bindStringOrNull(22 + start, model.headingColorHex);
    statement.bindStringOrNull(23 + start, model.textHighlightColorHex);
    statement.bindStringOrNull(24 + start, model.buttonColorHex);
    statement.bindStringOrNull(25 + start, model.facebookPageURL);
    statement.bindStringOrNull(26 + start, model.gallery);
    statement.bindLong(27 + start, model.enableBranding ? 1L : 0L);
    statement.bindLong(28 + start, model.patientReqAuto ? 1L : 0L);
    statement.bindLong(29 + start, model.hideOrgName ? 1L : 0L);
    // bindNumberOrNull binds SQL NULL when the converted value is null, which keeps a missing date
    // as NULL instead of 0.
    final Long refdateCreated = model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null;
    statement.bindNumberOrNull(30 + start, refdateCreated);
    final Long reflastUpdated = model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null;
    statement.bindNumberOrNull(31 + start, reflastUpdated);
    statement.bindLong(32 + start, model.isActive ? 1L : 0L);
    statement.bindLong(33 + start, model.isNetwork ? 1L : 0L);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Organization model) {
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.name);
    statement.bindStringOrNull(3, model.nameColorHex);
    statement.bindStringOrNull(4, model.aboutUs);
    statement.bindStringOrNull(5, model.valuesMission);
    statement.bindStringOrNull(6, model.history);
    statement.bindStringOrNull(7, model.handle);
    statement.bindStringOrNull(8, model.protocol);
    statement.bindStringOrNull(9, model.website);
    statement.bindStringOrNull(10, model.email);
    statement.bindStringOrNull(11, model.phone);
    statement.bindStringOrNull(12, model.type);
    if (model.orgType != null) {
      statement.bindLong(13, model.orgType.id);
    } else {
      statement.bindNull(13);
    }
    statement.bindLong(14, model.isLive ? 1L : 0L);
    statement.bindStringOrNull(15, model.notes);
    if (model.file != null) {
      statement.bindLong(16, model.file.id);
    } else {
      statement.bindNull(16);
    }
    if (model.orgLogo != null) {
      statement.bindLong(17, model.orgLogo.id);
    } else {
      statement.bindNull(17);
    }
    if (model.orgBanner != null) {
      statement.bindLong(18, model.orgBanner.id);
    } else {
      statement.bindNull(18);
    }
    statement.bindStringOrNull(19, model.prefix);
    statement.bindStringOrNull(20, model.tagline);
    statement.bindStringOrNull(21, model.taglineColorHex);
    statement.bindStringOrNull(22, model.headingColorHex);
    statement.bindStringOrNull(23, model.textHighlightColorHex);
    statement.bindStringOrNull(24, model.buttonColorHex);
    statement.bindStringOrNull(25, model.facebookPageURL);
    statement.bindStringOrNull(26, model.gallery);
    statement.bindLong(27, model.enableBranding ? 1L : 0L);
    statement.bindLong(28, model.patientReqAuto ? 1L : 0L);
    statement.bindLong(29, model.hideOrgName ? 1L : 0L);
    final Long refdateCreated = model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null;
    statement.bindNumberOrNull(30, refdateCreated);
    final Long reflastUpdated = model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null;
    statement.bindNumberOrNull(31, reflastUpdated);
    statement.bindLong(32, model.isActive ? 1L : 0L);
    statement.bindLong(33, model.isNetwork ? 1L : 0L);
    // Fills the WHERE `id`=? placeholder, which comes after the 33 SET placeholders.
    statement.bindLong(34, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Organization model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Organization`(`id` INTEGER, `name` TEXT, `nameColorHex` TEXT, `aboutUs` TEXT, `valuesMission` TEXT, `history` TEXT, `handle` TEXT, `protocol` TEXT, `website` TEXT, `email` TEXT, `phone` TEXT, `type` TEXT, `orgType_id` INTEGER, `isLive` INTEGER, `notes` TEXT, `file_id` INTEGER, `orgLogo_id` INTEGER, `orgBanner_id` INTEGER, `prefix` TEXT, `tagline` TEXT, `taglineColorHex` TEXT, `headingColorHex` TEXT, `textHighlightColorHex` TEXT, `buttonColorHex` TEXT, `facebookPageURL` TEXT, `gallery` TEXT, `enableBranding` INTEGER, `patientReqAuto` INTEGER, `hideOrgName` INTEGER, `dateCreated` TEXT, `lastUpdated` TEXT, `isActive` INTEGER, `isNetwork` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`orgType_id`) REFERENCES "
        + FlowManager.getTableName(OrgType.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`file_id`) REFERENCES "
        + FlowManager.getTableName(UserUploadedMedia.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`orgLogo_id`) REFERENCES "
        + FlowManager.getTableName(UserUploadedMedia.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`orgBanner_id`) REFERENCES "
        + FlowManager.getTableName(UserUploadedMedia.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Organization model) {
    model.id = cursor.getLongOrDefault("id");
    model.name = cursor.getStringOrDefault("name");
    model.nameColorHex = cursor.getStringOrDefault("nameColorHex");
    model.aboutUs = cursor.getStringOrDefault("aboutUs");
    model.valuesMission = cursor.getStringOrDefault("valuesMission");
    model.history = cursor.getStringOrDefault("history");
    model.handle = cursor.getStringOrDefault("handle");
    model.protocol = cursor.getStringOrDefault("protocol");
    model.website = cursor.getStringOrDefault("website");
    model.email = cursor.getStringOrDefault("email");
    model.phone = cursor.getStringOrDefault("phone");
    model.type = cursor.getStringOrDefault("type");
    // A missing column (index -1) or a NULL id leaves orgType null; otherwise a separate query
    // fetches the OrgType with that id, and orgType ends up null if no such row exists.
    final int index_orgType_id = cursor.getColumnIndex("orgType_id");
    if (index_orgType_id != -1 && !cursor.isNull(index_orgType_id)) {
      model.orgType = SQLite.select()
        .from(OrgType.class)
        .where()
        .and(OrgType_Table.id.eq(cursor.getLong(index_orgType_id)))
        .querySingle();
    } else {
      model.orgType = null;
    }
    final int index_isLive = cursor.getColumnIndex("isLive");
    // A missing or NULL value gives false, so a loaded flag is never left holding a value from an
    // earlier use of the same model object.
    if (index_isLive != -1 && !cursor.isNull(index_isLive)) {
      model.isLive = cursor.getBoolean(index_isLive);
    } else {
      model.isLive = false;
    }
    model.notes = cursor.getStringOrDefault("notes");
    final int index_file_id = cursor.getColumnIndex("file_id");
    // Each of the three media links below costs its own query, so loading 10 rows with all four
    // links set issues up to 40 extra selects besides the main query.
    if (index_file_id != -1 && !cursor.isNull(index_file_id)) {
      model.file = SQLite.select()
        .from(UserUploadedMedia.class)
        .where()
        .and(UserUploadedMedia_Table.id.eq(cursor.getLong(index_file_id)))
        .querySingle();
    } else {
      model.file = null;
    }
    final int index_orgLogo_id = cursor.getColumnIndex("orgLogo_id");
    if (index_orgLogo_id != -1 && !cursor.isNull(index_orgLogo_id)) {
      model.orgLogo = SQLite.select()
        .from(UserUploadedMedia.class)
        .where()
        .and(UserUploadedMedia_Table.id.eq(cursor.getLong(index_orgLogo_id)))
        .querySingle();
    } else {
      model.orgLogo = null;
    }
    final int index_orgBanner_id = cursor.getColumnIndex("orgBanner_id");
    if (index_orgBanner_id != -1 && !cursor.isNull(index_orgBanner_id)) {
      model.orgBanner = SQLite.select()
        .from(UserUploadedMedia.class)
        .where()
        .and(UserUploadedMedia_Table.id.eq(cursor.getLong(index_orgBanner_id)))
        .querySingle();
    } else {
      model.orgBanner = null;
    }
    model.prefix = cursor.getStringOrDefault("prefix");
    model.tagline = cursor.getStringOrDefault("tagline");
    model.taglineColorHex = cursor.getStringOrDefault("taglineColorHex");
    model.headingColorHex = cursor.getStringOrDefault("headingColorHex");
    model.textHighlightColorHex = cursor.getStringOrDefault("textHighlightColorHex");
    model.buttonColorHex = cursor.getStringOrDefault("buttonColorHex");
    model.facebookPageURL = cursor.getStringOrDefault("facebookPageURL");
    model.gallery = cursor.getStringOrDefault("gallery");
    final int index_enableBranding = cursor.getColumnIndex("enableBranding");
    if (index_enableBranding != -1 && !cursor.isNull(index_enableBranding)) {
      model.enableBranding = cursor.getBoolean(index_enableBranding);
    } else {
      model.enableBranding = false;
    }
    final int index_patientReqAuto = cursor.getColumnIndex("patientReqAuto");
    if (index_patientReqAuto != -1 && !cursor.isNull(index_patientReqAuto)) {
      model.patientReqAuto = cursor.getBoolean(index_patientReqAuto);
    } else {
      model.patientReqAuto = false;
    }
    final int index_hideOrgName = cursor.getColumnIndex("hideOrgName");
    if (index_hideOrgName != -1 && !cursor.isNull(index_hideOrgName)) {
      model.hideOrgName = cursor.getBoolean(index_hideOrgName);
    } else {
      model.hideOrgName = false;
    }
    final int index_dateCreated = cursor.getColumnIndex("dateCreated");
    // A stored value is turned back into a Date by the converter; when the column is absent or
    // NULL, null is passed through the converter rather than being assigned directly.
    if (index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_dateCreated));
    } else {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(null);
    }
    final int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
    // This works the same way as dateCreated, using the same shared converter.
    if (index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_lastUpdated));
    } else {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(null);
    }
    final int index_isActive = cursor.getColumnIndex("isActive");
    // This follows the same missing-or-NULL-means-false rule as the other boolean columns.
    if (index_isActive != -1 && !cursor.isNull(index_isActive)) {
      model.isActive = cursor.getBoolean(index_isActive);
    } else {
      model.isActive = false;
    }
    final int index_isNetwork = cursor.getColumnIndex("isNetwork");
    if (index_isNetwork != -1 && !cursor.isNull(index_isNetwork)) {
      model.isNetwork = cursor.getBoolean(index_isNetwork);
    } else {
      model.isNetwork = false;
    }
  }

  @Override
  public final boolean exists(Organization model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(Organization.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Organization model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Organization`(`id`,`name`,`nameColorHex`,`aboutUs`,`valuesMission`,`history`,`handle`,`protocol`,`website`,`email`,`phone`,`type`,`orgType_id`,`isLive`,`notes`,`file_id`,`orgLogo_id`,`orgBanner_id`,`prefix`,`tagline`,`taglineColorHex`,`headingColorHex`,`textHighlightColorHex`,`buttonColorHex`,`facebookPageURL`,`gallery`,`enableBranding`,`patientReqAuto`,`hideOrgName`,`dateCreated`,`lastUpdated`,`isActive`,`isNetwork`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Organization` WHERE `id`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `Organization` SET `id`=?,`name`=?,`nameColorHex`=?,`aboutUs`=?,`valuesMission`=?,`history`=?,`handle`=?,`protocol`=?,`website`=?,`email`=?,`phone`=?,`type`=?,`orgType_id`=?,`isLive`=?,`notes`=?,`file_id`=?,`orgLogo_id`=?,`orgBanner_id`=?,`prefix`=?,`tagline`=?,`taglineColorHex`=?,`headingColorHex`=?,`textHighlightColorHex`=?,`buttonColorHex`=?,`facebookPageURL`=?,`gallery`=?,`enableBranding`=?,`patientReqAuto`=?,`hideOrgName`=?,`dateCreated`=?,`lastUpdated`=?,`isActive`=?,`isNetwork`=? WHERE `id`=?";
  }
}

/*
 * Defines the DBFlow database at schema version 1 and wires it up by hand in init. Type converters
 * go into a DatabaseHolder, then each generated table adapter is built from that holder and this
 * database and added to it. The private constructor leaves init as the only way to create the
 * definition.
 */
package com.fentadex.nutrifi.database;

import android.content.Context;

import com.fentadex.nutrifi.vo.Category_Table;
import com.fentadex.nutrifi.vo.Challenge_Table;
import com.fentadex.nutrifi.vo.DailyChallengeLog_Table;
import com.fentadex.nutrifi.vo.DailyChallenge_Table;
import com.fentadex.nutrifi.vo.Forum_Table;
import com.fentadex.nutrifi.vo.Group_Table;
import com.fentadex.nutrifi.vo.OrgType_Table;
import com.fentadex.nutrifi.vo.Organization_Table;
import com.fentadex.nutrifi.vo.PatientNutritionistVO_Table;
import com.fentadex.nutrifi.vo.UserProfile_Table;
import com.fentadex.nutrifi.vo.UserUploadedMedia_Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

/** The app's DBFlow database, holding the tables of the eleven local models in vo/. */
public final class AppDatabase extends DatabaseDefinition {
    public static final String NAME = "AppDatabase.db";

    private AppDatabase(Context context) {
        super(context, NAME, 1);
    }

    /**
     * Registers every adapter with FlowManager; Application.onCreate calls this. The file is opened
     * and its tables created on first use.
     */
    public static void init(Context context) {
        DatabaseHolder holder = new DatabaseHolder();
        // The converters are put in the holder before any table adapter is built, since each
        // adapter is given the holder when it is constructed.
        holder.putTypeConverter(Date.class, new DateConverter());
        holder.putTypeConverter(Boolean.class, new BooleanConverter());
        // Using the application context keeps the definition from holding on to the activity or
        // service that called init.
        AppDatabase db = new AppDatabase(context.getApplicationContext());
        for (ModelAdapter<?> adapter : new ModelAdapter<?>[]{new Category_Table(holder, db), new OrgType_Table(holder, db),
                new UserProfile_Table(holder, db), new UserUploadedMedia_Table(holder, db), new Organization_Table(holder, db),
                new Forum_Table(holder, db), new Group_Table(holder, db), new Challenge_Table(holder, db),
                new DailyChallenge_Table(holder, db), new DailyChallengeLog_Table(holder, db),
                new PatientNutritionistVO_Table(holder, db)}) {
            // Each adapter is added once, in this array's order; adding a table means adding its
            // adapter here.
            db.addModelAdapter(adapter);
        }
    }
}

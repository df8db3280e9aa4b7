/*
 * Wraps the SQLite file nutrifi.db through SQLiteOpenHelper. dbInit hands out the shared handler,
 * onCreate builds the appointments and fcm_topics tables on first open, and the other methods read
 * and write them with direct SQL. Appointments are stored as Gson JSON and read back in rowid
 * order; topics are keyed by their id.
 */
package com.fentadex.nutrifi.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.vo.AppointmentQueueVO;
import com.fentadex.nutrifi.vo.FirebaseTopics;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local database: the cached appointment list (each appointment kept as its JSON, in
 * list order) and the FCM topics with their subscription status.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static DatabaseHandler instance;
    private final Context context;

    private DatabaseHandler(Context context) {
        super(context, "nutrifi.db", null, 1);
        this.context = context;
    }

    /** The one handler of the running Application, created on first use. */
    public static synchronized DatabaseHandler dbInit(Context context) {
        Context app = context.getApplicationContext();
        // Only the application context is kept, so the handler never holds an activity. A handler
        // bound to a different application context is replaced.
        if (instance == null || instance.context != app)
            instance = new DatabaseHandler(app);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // appointmentId has no key or uniqueness rule, so the table can hold the same id more than
        // once; removeAppointment then deletes every such row.
        db.execSQL("CREATE TABLE appointments (appointmentId INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE fcm_topics (id INTEGER PRIMARY KEY, topicName TEXT, mandatory INTEGER,"
                + " status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    /** Replaces the cached appointments with the given list, keeping its order. */
    public void insertAppointmentDetails(List<AppointmentQueueVO> appointments) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the inserts share one transaction: if any insert throws,
            // endTransaction rolls back, so a failure leaves the old list whole.
            db.delete("appointments", null, null);
            for (AppointmentQueueVO appointment : appointments)
                db.execSQL("INSERT INTO appointments (appointmentId, json) VALUES (?, ?)",
                        new Object[]{appointment.getAppointmentId(), AppUtil.getGson().toJson(appointment)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<AppointmentQueueVO> getAppointmentDetails() {
        List<AppointmentQueueVO> appointments = new ArrayList<>();
        // Rows are inserted in list order after the table is emptied, so rowid order returns the
        // order insertAppointmentDetails received. An empty table gives an empty list.
        String query = "SELECT json FROM appointments ORDER BY rowid";
        try (Cursor cursor = getReadableDatabase().rawQuery(query, null)) {
            while (cursor.moveToNext())
                appointments.add(AppUtil.getGson().fromJson(cursor.getString(0), AppointmentQueueVO.class));
        }
        return appointments;
    }

    public void removeAppointment(long appointmentId) {
        getWritableDatabase().execSQL("DELETE FROM appointments WHERE appointmentId = ?",
                new Object[]{appointmentId});
    }

    /** The signed-in patient's id; throws when nobody is signed in. */
    public long getLoggedInUserId() {
        long id = AppUtil.getLoggedInPatientId(context);
        // 0 is the value AppUtil returns when no id is stored.
        if (id == 0)
            throw new IllegalStateException("No patient is signed in");
        return id;
    }

    /** Adds new topics and updates known ones, keeping their subscription status. */
    public void insertFCMTopics(ArrayList<FirebaseTopics> topics) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (FirebaseTopics topic : topics) {
                Object[] row = {topic.getTopicName(), topic.isMandatory() ? 1 : 0, topic.getId()};
                // INSERT OR IGNORE adds a topic with status 0 only when its id is new. The UPDATE
                // then refreshes name and mandatory for new and known rows alike, leaving status
                // untouched. Both statements take row's values in the same order: name, mandatory
                // (1 or 0), id.
                db.execSQL("INSERT OR IGNORE INTO fcm_topics (topicName, mandatory, id, status)"
                        + " VALUES (?, ?, ?, 0)", row);
                db.execSQL("UPDATE fcm_topics SET topicName = ?, mandatory = ? WHERE id = ?", row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateFCMTopicSubscriptionStatus(int topicId, int status) {
        // An id with no row changes nothing and raises no error.
        getWritableDatabase().execSQL("UPDATE fcm_topics SET status = ? WHERE id = ?",
                new Object[]{status, topicId});
    }
}

/*
 * Round-trips every DBFlow model through its ModelAdapter: it fills two instances of each with
 * set(), saves and re-reads them, changes every non-key field, loads the saved copies again and
 * deletes the rows. dump() writes a model and its related models out field by field, so equal
 * dumps stand for an equal stored row. The counter next gives every field a distinct value across
 * the run, so a column read into the wrong field shows up as a mismatch.
 */
package com.fentadex.nutrifi.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DbFlowTablesTest {
    /**
     * Starts at 1 and keeps growing through both fill passes and the update pass, so no two fields
     * ever share a number.
     */
    private long next = 1;

    /** Two of every model, related ones first, through the adapters AppDatabase registers. */
    @Test
    public void eachModelLoadsBackAsSavedThenAsUpdatedAndIsGoneAfterDelete() throws Exception {
        Map<Class<?>, Object> related = new HashMap<>();
        List<Object> models = new ArrayList<>();
        // The types are in dependency order: a relation field is filled from related, which holds
        // the latest instance of each type, so a referenced type must come earlier in the list;
        // the second pass points at second instances.
        for (int i = 0; i < 2; i++) {
            for (Class<?> type : new Class<?>[]{Category.class, OrgType.class, UserProfile.class, UserUploadedMedia.class,
                    Organization.class, Forum.class, Group.class, Challenge.class, DailyChallenge.class,
                    DailyChallengeLog.class, PatientNutritionistVO.class}) {
                related.put(type, set(type.getDeclaredConstructor().newInstance(), related, true));
                models.add(related.get(type));
            }
        }
        List<Object> copies = new ArrayList<>();
        for (Object m : models) {
            // exists is false before the save and true after it, so each save inserts a new row
            // instead of matching a row another model wrote.
            assertFalse(adapter(m).exists(m));
            assertTrue(adapter(m).save(m));
            assertTrue(adapter(m).exists(m));
        }
        for (Object m : models) {
            // Each row is read back into a new object through its own primary-key conditions.
            Object copy = SQLite.select().from(m.getClass()).where(adapter(m).getPrimaryConditionClause(m)).querySingle();
            assertEquals(dump(m), dump(copy));
            copies.add(copy);
        }
        // set with full false keeps id and profileId, so each save now updates the existing row
        // instead of inserting one.
        for (Object m : models) assertTrue(adapter(m).save(set(m, related, false)));
        for (int i = models.size() - 1; i >= 0; i--) { // last first, so the first row is never the one sought
            Object m = models.get(i), copy = copies.get(i);
            // load refreshes the earlier copy from the database, so it must now equal the changed
            // model, including its nulled dates, Booleans and relations.
            assertTrue(adapter(m).load(copy));
            assertEquals(dump(m), dump(copy));
            assertTrue(adapter(m).delete(m));
            assertFalse(adapter(m).exists(m));
        }
    }

    @SuppressWarnings("unchecked")
    private static ModelAdapter<Object> adapter(Object model) {
        // FlowManager returns an adapter typed to the model class; the unchecked cast lets the
        // test pass models as plain Objects.
        return (ModelAdapter<Object>) FlowManager.getModelAdapter(model.getClass());
    }

    /**
     * full: every field gets a distinct value, relations the related model. Otherwise every field but
     * the key changes: new numbers and text, false, and null Booleans, dates and relations.
     */
    private Object set(Object model, Map<Class<?>, Object> related, boolean full) throws IllegalAccessException {
        for (Field f : model.getClass().getDeclaredFields()) {
            // Static fields are skipped; when only changing values, id and profileId keep theirs
            // so the row can still be found.
            if (Modifier.isStatic(f.getModifiers()) || !full && f.getName().matches("id|profileId")) continue;
            Class<?> t = f.getType();
            long n = next++;
            Object v;
            // With next at 5, a long or int field gets 5, a String field named title gets title5
            // and a Date the base plus 5 ms; any other type counts as a relation and gets the
            // latest related instance of that type, or null when only changing values.
            if (t == long.class) v = n;
            else if (t == int.class) v = (int) n;
            else if (t == String.class) v = f.getName() + n;
            else if (t == boolean.class) v = full;
            else if (t == Boolean.class) v = full ? Boolean.TRUE : null;
            else if (t == Date.class) v = full ? new Date(1_700_000_000_000L + n) : null;
            else v = full ? related.get(t) : null;
            f.setAccessible(true);
            f.set(model, v);
        }
        return model;
    }

    /** Every field, related models included, with dates to the millisecond. */
    private static String dump(Object o) throws IllegalAccessException {
        // null and anything outside the app's packages are written by value, dates as @ and their
        // epoch milliseconds so that a lost millisecond shows; app objects are written out
        // recursively, related models included.
        if (o == null || !o.getClass().getName().startsWith("com.fentadex")) return o instanceof Date ? "@" + ((Date) o).getTime() : String.valueOf(o);
        StringBuilder s = new StringBuilder(o.getClass().getSimpleName()).append('{');
        for (Field f : o.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            s.append(f.getName()).append('=').append(dump(f.get(o))).append(' ');
        }
        return s.append('}').toString();
    }
}

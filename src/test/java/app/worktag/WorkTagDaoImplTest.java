/*
 * Checks WorkTagDaoImpl against a real SQLite table under Robolectric. setUp builds a Room
 * database by hand, wraps it in the DAO and inserts four rows through the DAO's insertion adapter,
 * one of them an exact repeat. The tests then count rows with a raw query and read tag lists
 * through getTagsForWorkSpecId. setUp runs before every test with a null database name, so the
 * helper opens an in-memory database and each test starts from the same four inserts.
 */
package app.worktag;

import static org.junit.Assert.*;

import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkTagDaoImplTest {
    /** An in-memory database holding the WorkTag table. */
    public static class TagDatabase extends RoomDatabase {
        /**
         * The open helper is built directly here. onCreate runs when the in-memory database is
         * first opened. The composite primary key on (tag, work_spec_id) lets the repeated
         * ("upload", "spec-1") pair be stored only once.
         */
        @Override
        protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
            return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                    .name(config.name).callback(new SupportSQLiteOpenHelper.Callback(1) {
                        @Override
                        public void onCreate(SupportSQLiteDatabase db) {
                            db.execSQL("CREATE TABLE WorkTag (tag TEXT NOT NULL, work_spec_id TEXT NOT NULL, PRIMARY KEY(tag, work_spec_id))");
                        }

                        // Version 1 is the only schema, so an upgrade has nothing to migrate.
                        @Override
                        public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                        }
                    }).build());
        }

        @Override
        protected InvalidationTracker createInvalidationTracker() {
            // Only the WorkTag table is registered for change tracking, matching the single table
            // onCreate makes.
            return new InvalidationTracker(this, "WorkTag");
        }

        @Override
        public void clearAllTables() {
        }
    }

    private TagDatabase db;
    private WorkTagDaoImpl dao;

    @Before
    public void setUp() {
        db = new TagDatabase();
        // The application context, a null name for an in-memory database, the framework helper
        // factory and an empty migration container; main-thread queries are allowed, and
        // Runnable::run makes the query executor run work inline on the calling thread.
        db.init(new DatabaseConfiguration(RuntimeEnvironment.getApplication(), null, new FrameworkSQLiteOpenHelperFactory(),
                new RoomDatabase.MigrationContainer(), null, true, RoomDatabase.JournalMode.TRUNCATE, Runnable::run, false, null));
        dao = new WorkTagDaoImpl(db);
        // Four inserts give three distinct pairs, and two of those pairs belong to spec-1.
        dao.__insertionAdapterOfWorkTag.insert(Arrays.asList(new WorkTag("upload", "spec-1"),
                new WorkTag("upload", "spec-1"), new WorkTag("sync", "spec-1"), new WorkTag("other", "spec-2")));
    }

    @Test
    public void storesEachRowOnceAndReturnsTheSpecsTags() {
        // The rows are counted with plain SQL, so the duplicate check does not rest on the DAO's
        // own query: four inserts less the repeated pair gives 3.
        Cursor cursor = db.query("SELECT COUNT(*) FROM WorkTag", null);
        cursor.moveToFirst();
        assertEquals(3, cursor.getInt(0));
        cursor.close();

        List<String> tags = dao.getTagsForWorkSpecId("spec-1");
        assertEquals(2, tags.size());
        // The tags are compared as sets because the query's row order is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("upload", "sync")), new HashSet<>(tags));
    }

    @Test
    public void unknownOrNullIdHasNoTags() {
        // An id with no rows and a null id both give an empty list rather than null or an
        // exception.
        assertTrue(dao.getTagsForWorkSpecId("spec-9").isEmpty());
        assertTrue(dao.getTagsForWorkSpecId(null).isEmpty());
    }
}

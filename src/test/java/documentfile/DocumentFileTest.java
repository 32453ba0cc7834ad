/*
 * Tests of TreeDocumentFile lookup and creation against an in-memory document provider registered
 * under the authority test.tree. The provider answers child listings with its ids and
 * single-document queries with the display name, and its call method adds a child. findFile and
 * createDirectory therefore run through real DocumentsContract URIs and resolver calls with no
 * files on disk.
 */
package documentfile;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DocumentFileTest {
    /** A document tree whose root holds the documents of names (id to display name). */
    public static class TreeProvider extends ContentProvider {
        /**
         * Insertion order is kept, so children are listed in id order, and the next id is always
         * size plus one.
         */
        final Map<String, String> names = new LinkedHashMap<>();

        @Override
        public boolean onCreate() {
            names.put("1", "Notes");
            names.put("2", "notes.txt");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Each row carries one value, so callers must project exactly one column. MatrixCursor
            // rejects a row of any other length.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A children URI lists every id. Other URIs are looked up by document id, and an id
            // that was never put, such as root, gives a null name.
            if (uri.getPath().endsWith("/children")) {
                for (String id : names.keySet()) {
                    cursor.addRow(new Object[] {id});
                }
            } else {
                cursor.addRow(new Object[] {names.get(DocumentsContract.getDocumentId(uri))});
            }
            return cursor;
        }

        /** DocumentsContract.createDocument's call: adds a child with the display name asked for. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Ids 1 and 2 already exist, so the first created child gets id 3.
            String id = String.valueOf(names.size() + 1);
            names.put(id, extras.getString(Document.COLUMN_DISPLAY_NAME));
            Bundle out = new Bundle();
            // The new child's URI is built under the tree URI passed in extras and is returned
            // under the key uri.
            out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree((Uri) extras.getParcelable("uri"), id));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private TreeDocumentFile root;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(TreeProvider.class, "test.tree");
        Uri tree = DocumentsContract.buildTreeDocumentUri("test.tree", "root");
        // The root has a null parent and is the document root inside the tree test.tree/root.
        root = new TreeDocumentFile(null, RuntimeEnvironment.getApplication(), DocumentsContract.buildDocumentUriUsingTree(tree, "root"));
    }

    @Test
    public void findFileMatchesTheExactName() {
        TreeDocumentFile found = (TreeDocumentFile) root.findFile("Notes");
        assertEquals("1", DocumentsContract.getDocumentId(found.uri));
        // Names must match exactly, so notes finds neither Notes nor notes.txt.
        assertNull(root.findFile("notes"));
    }

    @Test
    public void createDirectoryAddsAChild() {
        TreeDocumentFile created = (TreeDocumentFile) root.createDirectory("Music");
        // The created child is then listed by the provider and found by name, with the same URI
        // that createDirectory returned.
        assertEquals(created.uri, ((TreeDocumentFile) root.findFile("Music")).uri);
    }
}

/*
 * Looks up a child of a Storage Access Framework tree document by its display name. findFile makes
 * two passes through the content resolver. First it lists the directory's children as tree
 * document URIs. Then it queries each child's display name in order and returns the first exact
 * match. Query failures are logged and count as no children or no name, so a failed lookup returns
 * null instead of throwing.
 */
package documentfile;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.util.Log;

import java.util.ArrayList;

/**
 * A document inside a tree granted through the Storage Access Framework.
 */
public abstract class DocumentFile {

    public DocumentFile(DocumentFile parent) {
    }

    public abstract DocumentFile createDirectory(String displayName);

    /**
     * Searches through children of this directory and returns the first one with
     * given display name.
     *
     * @param displayName name of file to find
     * @return first file with given name, or {@code null} if no matching file.
     */
    @SuppressWarnings("ConstantConditions")
    public DocumentFile findFile(String displayName) {
        // Context and uri are read through a cast, so this only works when this object is a
        // TreeDocumentFile; any other subclass throws ClassCastException here.
        final ContentResolver resolver = ((TreeDocumentFile)this).context.getContentResolver();
        final Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(((TreeDocumentFile)this).uri,
                DocumentsContract.getDocumentId(((TreeDocumentFile)this).uri));
        final ArrayList<Uri> results = new ArrayList<Uri>();
        Cursor c = null;
        try {
            // Only the document ID column is requested; display names are fetched one child at a
            // time in the second pass.
            c = resolver.query(childrenUri, new String[] {
                    Document.COLUMN_DOCUMENT_ID
            }, null, null, null);
            // If the query returns a null cursor, this call throws, the catch logs it and the list
            // stays empty, so findFile returns null.
            while (c.moveToNext()) {
                final String documentId = c.getString(0);
                final Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(((TreeDocumentFile)this).uri,
                        documentId);
                results.add(documentUri);

            }
        } catch (Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
        } finally {
            TreeDocumentFile.closeQuietly(c);
        }

        final Uri[] result = results.toArray(new Uri[results.size()]);

        DocumentFile[] documentFiles = new DocumentFile[result.length];
        for (int i = 0; i < result.length; i++) {
            documentFiles[i] = new TreeDocumentFile(((TreeDocumentFile)this), ((TreeDocumentFile)this).context, result[i]);
        }
        final int length = documentFiles.length;
        for (int i = 0; i < length; i++) {
            final DocumentFile file = documentFiles[i];
            String name = null;
            TreeDocumentFile child = (TreeDocumentFile)file;
            Context context = child.context;
            Uri childUri = child.uri;
            ContentResolver childResolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                cursor = childResolver.query(childUri, new String[]{
                        Document.COLUMN_DISPLAY_NAME
                }, null, null, null);
                // A missing row or a null name leaves name null, which never equals displayName,
                // so that child is skipped.
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    name = cursor.getString(0);
                }
            } catch (Exception e) {
                Log.w("DocumentFile", "Failed query: " + e);
            } finally {
                TreeDocumentFile.closeQuietly(cursor);
            }
            // The match is exact and case-sensitive, so "Pics" does not find "pics"; displayName
            // must be non-null once any child is reached.
            if (displayName.equals(name)) {
                return file;
            }
        }
        return null;
    }
}

/*
 * Concrete document that holds the context and document URI used for every provider call, creates
 * subdirectories and closes cursors without surfacing checked exceptions.
 */
package documentfile;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

public class TreeDocumentFile extends DocumentFile {
    public Context context;
    public Uri uri;

    @Override
    public DocumentFile createDirectory(String displayName) {
        Context context = this.context;
        Uri uri = this.uri;
        Uri result = null;
        try {
            // Any exception from the provider is swallowed, so a null return covers both a refused
            // and a failed creation.
            result = DocumentsContract.createDocument(context.getContentResolver(), uri, "vnd.android.document/directory", displayName);
        } catch (Exception ignored) {}
        return result != null ? new TreeDocumentFile(this, this.context, result) : null;

    }

    public TreeDocumentFile(DocumentFile parent, Context context, Uri uri) {
        super(parent);
        this.context = context;
        this.uri = uri;
    }

    /** Close a resource, reporting only runtime exceptions. */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                // Runtime exceptions from close still propagate; only checked ones are dropped,
                // and a null resource does nothing.
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }
}

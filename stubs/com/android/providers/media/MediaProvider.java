/*
 * Stand-in for Android's media store provider (com.android.providers.media.MediaProvider, authority
 * "media"), which Robolectric does not have. It keeps the external volume's files table in an
 * in-memory SQLite database; the images and video tables are its rows of media type 1 and 3.
 * Rows come from scanning files ("scan_file" call, the ACTION_MEDIA_SCANNER_SCAN_FILE broadcast),
 * renaming through a new display name renames the file, deleting a row deletes the file, and
 * "create_*_request" calls return the PendingIntent of the consent screen. It checks no
 * permissions, so the app's own direct updates and deletes always go through; it opens no file
 * content, so a thumbnail lookup finds none.
 */
package com.android.providers.media;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaProvider extends ContentProvider {
    public SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives only in memory, so every row is lost with the provider, whereas
        // Android's provider keeps its database on disk and holds rows for all volumes with many
        // more columns.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, _size INTEGER, date_modified INTEGER, duration INTEGER,"
                + " resolution TEXT, bucket_id INTEGER, bucket_display_name TEXT, is_pending INTEGER DEFAULT 0,"
                + " mime_type TEXT, media_type INTEGER)");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scan(new File(intent.getData().getPath()));
            }
        }, filter, Context.RECEIVER_EXPORTED);
        return true;
    }

    /** The rows a uri names: those of its table, the one whose id ends the uri, then the selection. */
    private String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        String sql = "1";
        String table = uri.getPathSegments().get(1);
        if (table.equals("images") || table.equals("video")) {
            sql += " AND media_type=?";
            args.add(table.equals("images") ? "1" : "3");
        }
        if (TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
            sql += " AND _id=?";
            args.add(uri.getLastPathSegment());
        }
        if (selection != null) {
            sql += " AND (" + selection + ")";
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return sql;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String sql = where(uri, selection, selectionArgs, args);
        return db.query("files", projection, sql, args.toArray(new String[0]), null, null, sortOrder);
    }

    /** _id and _data of each row the uri and selection name. */
    private List<String[]> rows(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String sql = where(uri, selection, selectionArgs, args);
        List<String[]> rows = new ArrayList<>();
        try (Cursor cursor = db.query("files", new String[]{"_id", "_data"}, sql, args.toArray(new String[0]), null, null, null)) {
            while (cursor.moveToNext()) {
                rows.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        }
        return rows;
    }

    /** A new display name renames the file in its folder; it keeps the file's extension. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        List<String[]> rows = rows(uri, selection, selectionArgs);
        for (String[] row : rows) {
            ContentValues change = new ContentValues(values);
            change.remove(MediaStore.MediaColumns.DISPLAY_NAME);
            if (name != null) {
                File from = new File(row[1]);
                String extension = from.getName().substring(title(from).length());
                File to = new File(from.getParent(), name.endsWith(extension) ? name : name + extension);
                if (from.renameTo(to)) {
                    change.put(MediaStore.MediaColumns.DATA, to.getPath());
                    change.put(MediaStore.MediaColumns.DISPLAY_NAME, to.getName());
                    change.put(MediaStore.MediaColumns.TITLE, title(to));
                }
            }
            if (change.size() > 0) {
                db.update("files", change, "_id=?", new String[]{row[0]});
            }
        }
        return rows.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String[]> rows = rows(uri, selection, selectionArgs);
        for (String[] row : rows) {
            new File(row[1]).delete();
            db.delete("files", "_id=?", new String[]{row[0]});
        }
        return rows.size();
    }

    /** The app inserts nothing: its files come in by scanning. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Android's provider accepts inserts and returns the new row's uri, often a pending row to
        // be written; this one always throws.
        throw new UnsupportedOperationException("insert " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // A collection uri gets the mime type of its first row, or null when it has none, whereas
        // Android's provider answers a collection uri with a directory type.
        try (Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if (method.equals("scan_file")) {
            out.putParcelable(Intent.EXTRA_STREAM, scan(new File(arg)));
        } else if (method.startsWith("create_") && method.endsWith("_request")) {
            // The PendingIntent starts an activity in the app's own package, with the method name
            // as its action and the request extras attached; on a device it opens the media
            // provider's own consent dialog.
            Intent intent = new Intent(method).setPackage(getContext().getPackageName()).putExtras(extras);
            out.putParcelable("result", PendingIntent.getActivity(getContext(), 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            return super.call(method, arg, extras);
        }
        return out;
    }

    private static String title(File file) {
        String name = file.getName();
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    /**
     * Indexes a file from the file itself and returns its uri; a missing file loses its row, a
     * folder is scanned file by file.
     */
    public Uri scan(File file) {
        String path = file.getAbsolutePath();
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                scan(child);
            }
            return null;
        }
        if (!file.exists()) {
            db.delete("files", "_data=?", new String[]{path});
            return null;
        }
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        // Audio files get media type 0 here, while Android's scanner gives them 2; only images (1)
        // and video (3) are told apart.
        int type = mime == null ? 0 : mime.startsWith("image/") ? 1 : mime.startsWith("video/") ? 3 : 0;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, title(file));
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.BUCKET_ID, file.getParent().toLowerCase(Locale.ROOT).hashCode());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type);
        if (type == 3) {
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(path);
                values.put(MediaStore.MediaColumns.DURATION, retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (width != null && height != null) {
                    values.put(MediaStore.MediaColumns.RESOLUTION, width + "\u00d7" + height);
                }
            } catch (Exception e) {
                // a file the retriever cannot read is indexed without duration and resolution
            }
        }
        long id;
        try (Cursor cursor = db.query("files", new String[]{"_id"}, "_data=?", new String[]{path}, null, null, null)) {
            id = cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
        if (id == -1) {
            id = db.insert("files", null, values);
        } else {
            db.update("files", values, "_id=?", new String[]{String.valueOf(id)});
        }
        Uri table = type == 1 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : type == 3 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
        return ContentUris.withAppendedId(table, id);
    }
}

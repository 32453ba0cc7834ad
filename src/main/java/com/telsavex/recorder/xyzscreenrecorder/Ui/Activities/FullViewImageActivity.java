/*
 * Pages through a list of images full screen, starting at a chosen index. The list and index are
 * static fields that the caller sets before launching, and onCreate reads them. Buttons and page
 * changes go to listener classes that receive this activity. Results come back to onActivityResult
 * by request code: 222 finishes a rename in MediaStore, 200 drops a deleted page, and 300 stores a
 * granted folder URI and then opens a "Set as" chooser. Delete requests launched through
 * activityLauncher report to DeleteResultListener. Two helpers look up MediaStore ids, one by file
 * path and one by display name.
 */
package com.telsavex.recorder.xyzscreenrecorder.Ui.Activities;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.telsavex.recorder.xyzscreenrecorder.R;

import app.videolist.VideoPagerAdapter;

import base.BaseActivity;

import model.ImageItem;

import viewer.BackClickListener;
import viewer.DeleteClickListener;
import viewer.DeleteResultListener;
import viewer.PageChangeListener;
import viewer.PopupMenuClickListener;
import viewer.ShareClickListener;

import java.io.File;
import java.util.ArrayList;

public class FullViewImageActivity extends BaseActivity {
    /**
     * Static so a caller can fill them before starting the activity. onCreate reads the item at
     * startPosition, so the list must be non-empty and the index must be in range.
     */
    public static int startPosition;
    public static ArrayList<ImageItem> imageList;
    public VideoPagerAdapter pagerAdapter;
    public ViewPager imagePager;
    public TextView nameLabel;
    public ImageView moreButton, backButton, deleteButton, shareButton;
    /**
     * These three fields hold a rename in progress. The 222 result handler reads all of them, so
     * they must be set before the write request is launched.
     */
    public File sourceFile, renamedFile;
    public String pendingName = "";
    public String LOG_TAG = "FullViewImageActivity";

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    public final ActivityResultLauncher<IntentSenderRequest> activityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(), new DeleteResultListener(this));

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(LOG_TAG, "onActivityResult: " + requestCode + "---" + resultCode);
        // 222: the user has answered a write-access request. On success the rename is applied to
        // the MediaStore row of the current page.
        if (requestCode == 222) {
            if (resultCode == RESULT_OK) {
                try {
                    Long id = null;
                    // The id is looked up only above Q (API 29). On other versions it stays null.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
                        id = getImageIdByName(sourceFile.getName());
                    ContentResolver resolver = getContentResolver();
                    Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), id);

                    ContentValues values = new ContentValues();
                    // The row is first marked pending. The second update writes the new display
                    // name and clears the pending flag in one write.
                    values.put(MediaStore.Images.Media.IS_PENDING, 1);
                    resolver.update(imageUri, values, null, null);
                    values.clear();

                    values.put(MediaStore.Images.Media.DISPLAY_NAME, pendingName);
                    values.put(MediaStore.Images.Media.IS_PENDING, 0);
                    resolver.update(imageUri, values, null, null);
                    // Asks the media scanner to scan the renamed file's path.
                    Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    i.setData(Uri.fromFile(renamedFile));
                    getApplicationContext().sendBroadcast(i);
                    nameLabel.setText(renamedFile.getName());
                    // The current list entry gets the new name and a new File for the renamed
                    // path, then the adapter is told to redraw.
                    imageList.get(imagePager.getCurrentItem()).name = renamedFile.getName();
                    imageList.get(imagePager.getCurrentItem()).file = new File(renamedFile.getAbsolutePath());
                    pagerAdapter.notifyDataSetChanged();
                    Toast.makeText(this, "File Rename", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(this, "Failed to Rename", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "Failed to get WRITE Permission on this...!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                imageList.remove(imagePager.getCurrentItem());
                imagePager.getAdapter().notifyDataSetChanged();
            }
        } else if (resultCode == RESULT_OK && requestCode == 300) {
            Uri treeUri = data.getData();
            if (treeUri != null) {
                getApplicationContext().getSharedPreferences("Gallery", MODE_PRIVATE).edit().putString("sdcardpath", treeUri.toString()).apply();
            }
            Log.d(LOG_TAG, "onActivityResult: " + treeUri.toString());
            // Keeps only the read and write bits. For example, a result carrying READ, WRITE and
            // PERSISTABLE yields READ|WRITE, which is what takePersistableUriPermission accepts.
            final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            try {
                // ATTACH_DATA, together with a FileProvider content URI and a read grant, lets the
                // app the user chooses read the current image.
                Intent theIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                theIntent.addCategory(Intent.CATEGORY_DEFAULT);
                File file = new File(imageList.get(imagePager.getCurrentItem()).getPath());
                // The authority must match a FileProvider declared as the package name plus
                // ".fileprovider". A failure while building or launching the chooser is reported.
                Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
                theIntent.setDataAndType(imageUri, "image/*");
                theIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                theIntent.putExtra("mimeType", "image/*");
                startActivity(Intent.createChooser(theIntent, "Set as:"));
            } catch (Exception e) {
                Toast.makeText(this, R.string.set_as_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_full_view);
        // Both branches paint the status and navigation bars black. From M onward, the theme-aware
        // getColor overload is used for the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black, getTheme()));
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        } else {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        nameLabel = findViewById(R.id.txt_img_name);
        imagePager = findViewById(R.id.img_viewpager);
        moreButton = findViewById(R.id.img_more);
        backButton = findViewById(R.id.img_back);
        shareButton = findViewById(R.id.img_share);
        deleteButton = findViewById(R.id.img_delete);
        // The label starts with the name of the starting image. Later page changes are handled by
        // PageChangeListener.
        nameLabel.setText(imageList.get(startPosition).name);
        pagerAdapter = new VideoPagerAdapter(getApplicationContext(), imageList);
        imagePager.setAdapter(pagerAdapter);
        imagePager.setCurrentItem(startPosition);
        imagePager.addOnPageChangeListener(new PageChangeListener(this));
        moreButton.setOnClickListener(new PopupMenuClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        shareButton.setOnClickListener(new ShareClickListener(this));
    }

    /**
     * Returns the Files-table _ID of the row whose DATA column equals the given path, or 0 when
     * nothing matches or the query returns a null cursor.
     */
    public static long getMediaIdForPath(String imagePath, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL),
                new String[]{MediaStore.Files.FileColumns._ID},
                MediaStore.Files.FileColumns.DATA + "=?",
                new String[]{imagePath},
                null);

        long id = 0;
        if (cursor != null) {
            // the id of the last matching row wins
            while (cursor.moveToNext()) {
                id = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Matches display names with LIKE, so "_" and "%" inside the name act as wildcards and ASCII
     * case is ignored. Returns the first row's id, or null when no row matches.
     */
    public Long getImageIdByName(String name) {
        Long id = null;
        String[] projection = new String[]{MediaStore.Files.FileColumns._ID};
        Uri contentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        String selection = MediaStore.Files.FileColumns.DISPLAY_NAME + " LIKE ?";
        String[] selectionArgs = new String[]{name};

        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(contentUri, projection, selection, selectionArgs, null);
        // The result of moveToFirst is ignored. The count check alone decides whether a row is
        // read.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            id = cursor.getLong(cursor.getColumnIndex(projection[0]));
        }
        cursor.close();
        return id;
    }
}

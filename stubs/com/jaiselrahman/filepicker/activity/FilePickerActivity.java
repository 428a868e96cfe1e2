// Stand-in for the file picker library's screen (the library is not served): a plain list of the
// device's media files of the kinds the configuration asks for, read from MediaStore. Tapping a
// file selects it; the screen returns RESULT_OK with the selected files as the ArrayList extra
// MEDIA_FILES once the maximum is reached (or at the first tap with single-click selection).
package com.jaiselrahman.filepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.util.ArrayList;

/** Lists media files and returns the chosen ones. */
public class FilePickerActivity extends Activity {
    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";
    private static final int REQUEST_PERMISSION = 1;

    private Configurations configs;
    private final ArrayList<MediaFile> files = new ArrayList<>();
    private final ArrayList<MediaFile> selected = new ArrayList<>();
    private ArrayAdapter<MediaFile> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configs = getIntent().getParcelableExtra(CONFIGS);
        if (configs == null) {
            configs = new Configurations.Builder().build();
        }
        selected.addAll(configs.getSelectedMediaFiles());
        ListView listView = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("No files");
        listView.setEmptyView(empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, files);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(files.get(position));
            }
        });
        setContentView(listView);
        setTitle("Select a file");

        String[] permissions = neededPermissions();
        if (configs.isCheckPermission() && permissions.length > 0) {
            requestPermissions(permissions, REQUEST_PERMISSION);
        } else {
            loadFiles();
        }
    }

    private String[] neededPermissions() {
        ArrayList<String> needed = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (configs.isShowAudios()) needed.add(Manifest.permission.READ_MEDIA_AUDIO);
            if (configs.isShowImages()) needed.add(Manifest.permission.READ_MEDIA_IMAGES);
            if (configs.isShowVideos()) needed.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            needed.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (neededPermissions().length > 0) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            loadFiles();
        }
    }

    private void loadFiles() {
        files.clear();
        if (configs.isShowAudios()) query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        if (configs.isShowImages()) query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (configs.isShowVideos()) query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        adapter.notifyDataSetChanged();
    }

    private void query(Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns.DISPLAY_NAME);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                files.add(new MediaFile(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
    }

    private void select(MediaFile file) {
        // Tapping a file that is already selected adds it a second time here and counts toward the
        // maximum again, whereas the library's picker toggles the selection, so a second tap there
        // unselects the file.
        selected.add(file);
        if (configs.isSingleClickSelection() || selected.size() >= configs.getMaxSelection()) {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(MEDIA_FILES, selected));
            finish();
        }
    }
}

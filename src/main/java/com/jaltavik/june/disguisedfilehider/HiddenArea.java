/*
 * The menu reached after unlocking. The picture and video buttons start CustomImagePicker for a
 * result under one request code and differ only in the PIC_OR_VIDEO extra. onActivityResult then
 * moves the returned paths into .hidden on external storage, while notes and settings are plain
 * starts.
 */
package com.jaltavik.june.disguisedfilehider;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import java.io.File;

/**
 * Opened by the unlock code: hides picked pictures and videos, and leads to the notes and settings.
 */
public class HiddenArea extends AppCompatActivity implements View.OnClickListener {
    private static final int PICK_FILES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_area);
        findViewById(R.id.hide_pictures).setOnClickListener(this);
        findViewById(R.id.hide_videos).setOnClickListener(this);
        findViewById(R.id.private_notes).setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hide_pictures:
                startActivityForResult(new Intent(this, CustomImagePicker.class).putExtra("PIC_OR_VIDEO", "IMAGE"), PICK_FILES);
                break;
            case R.id.hide_videos:
                startActivityForResult(new Intent(this, CustomImagePicker.class).putExtra("PIC_OR_VIDEO", "VIDEO"), PICK_FILES);
                break;
            case R.id.private_notes:
                startActivity(new Intent(this, PrivateNotes.class));
                break;
            case R.id.settings:
                startActivity(new Intent(this, Settings.class));
                break;
        }
    }

    /**
     * Moves each picked file into a folder whose name starts with ".", which the picker skips.
     * The picker's array ends in nulls for the slots not ticked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unrelated result returns before data, which may then be null, is read.
        if (requestCode != PICK_FILES || resultCode != RESULT_OK)
            return;
        File hidden = new File(Environment.getExternalStorageDirectory(), ".hidden");
        // mkdirs returns false when the folder already exists; that result is ignored, and a
        // folder that could not be made shows up as failed renames.
        hidden.mkdirs();
        int count = 0;
        for (String path : data.getStringArrayExtra("DATA_FROM_IMAGE_ACTIVITY")) {
            // Null slots are skipped, and count only rises when renameTo reports success, so the
            // toast gives files moved, not files ticked. Each file keeps its own name inside
            // .hidden.
            if (path != null && new File(path).renameTo(new File(hidden, new File(path).getName())))
                count++;
        }
        Toast.makeText(getApplicationContext(), count + " files hidden", Toast.LENGTH_SHORT).show();
    }
}

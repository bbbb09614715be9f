/*
 * Robolectric tests for the hidden area's notes list and file picker. They drive PrivateNotes and
 * CustomImagePicker through their views and check which files end up where in Robolectric's
 * external storage folder. The picker loads through AsyncTask, so each test chooses how
 * ShadowPausedAsyncTask runs that work (inline, never, or on a joined thread) and idles the main
 * looper to deliver results. row and item reach into the adapters' view holders, while type and
 * next come from PasswordScreensTest.
 */
package com.jaltavik.june.disguisedfilehider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HiddenAreaTest {
    final File storage = Environment.getExternalStorageDirectory();

    static PrivateNotes.ViewHolder row(PrivateNotes notes, int position) {
        ListView list = (ListView) notes.findViewById(R.id.list_view);
        // Asks the adapter for a freshly built row, with no view to reuse, and returns the holder
        // stored as its tag; the test's clicks go to that new row's views.
        return (PrivateNotes.ViewHolder) list.getAdapter().getView(position, null, list).getTag();
    }

    static void writeNote(PrivateNotes notes, String text) {
        notes.findViewById(R.id.btn_pick).performClick();
        PasswordScreensTest.type(notes, R.id.et_user_notes, text);
        notes.findViewById(R.id.my_btn_save).performClick();
    }

    @Test
    public void notesAreAddedEditedDeletedAndKept() {
        HiddenArea hiddenArea = Robolectric.buildActivity(HiddenArea.class).setup().get();
        hiddenArea.findViewById(R.id.private_notes).performClick();
        PrivateNotes notes = PasswordScreensTest.next(hiddenArea, PrivateNotes.class);
        // Whitespace only counts as empty, so nothing is added and the refusal toast shows.
        writeNote(notes, "  ");
        assertEquals("Cannot save Empty note", ShadowToast.getTextOfLatestToast());
        for (String note : new String[]{"first", "second", "third", "fourth"}) {
            writeNote(notes, note);
        }
        row(notes, 0).note_name.performClick();
        PasswordScreensTest.type(notes, R.id.et_user_notes_item_click, "first, edited");
        notes.findViewById(R.id.my_btn_save_item_click).performClick();
        row(notes, 3).note_name.performClick();
        notes.findViewById(R.id.btn_cancel_item_click).performClick();
        row(notes, 1).checkbox.performClick();
        row(notes, 2).checkbox.performClick();
        notes.findViewById(R.id.delete_list_items).performClick();
        // A fresh PrivateNotes reads the list back from storage, so this checks what was kept, not
        // just the open screen.
        assertEquals(Arrays.asList("first, edited"), Robolectric.buildActivity(PrivateNotes.class).setup().get().myItemList);
        notes.findViewById(R.id.btn_pick).performClick();
        PasswordScreensTest.type(notes, R.id.et_user_notes, "unsaved");
        // Back with text still in the editor keeps it as a note, as the reopened list below shows.
        notes.onBackPressed();

        PrivateNotes reopened = Robolectric.buildActivity(PrivateNotes.class).setup().get();
        assertEquals(Arrays.asList("first, edited", "unsaved"), reopened.myItemList);
    }

    /** Runs the picker's background loading inline and its posts on the main looper. */
    static CustomImagePicker picker(Intent intent) {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        CustomImagePicker picker = Robolectric.buildActivity(CustomImagePicker.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    static CustomImagePicker.MyAdapter.ViewHolder item(CustomImagePicker picker, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder, so
        // only positions on screen are asked for.
        RecyclerView.ViewHolder holder = picker.recyclerView.findViewHolderForAdapterPosition(position);
        return (CustomImagePicker.MyAdapter.ViewHolder) holder;
    }

    @Test
    public void pickerCopesWithMissingStorageAnEarlyDoneRecreationAndAFolderLoadingBehindTheGrid() throws Exception {
        Intent pick = new Intent().putExtra("PIC_OR_VIDEO", "IMAGE");
        // delete only succeeds on an empty folder, which the storage folder is at the start of a
        // test.
        assertTrue(storage.delete()); // unlistable, as without the storage permission
        assertEquals(0, picker(pick).recyclerView.getAdapter().getItemCount());

        // This executor drops every task, so the folder list never loads and done is pressed with
        // nothing ticked.
        ShadowPausedAsyncTask.overrideExecutor(runnable -> { });
        Robolectric.buildActivity(CustomImagePicker.class, pick).setup().get().findViewById(R.id.fab_button).performClick();
        assertEquals("Please select at least one item", ShadowToast.getTextOfLatestToast());

        // mkdirs also recreates the deleted storage folder, and ImageIO writes real, decodable
        // images.
        new File(storage, "DCIM").mkdirs();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", new File(storage, "DCIM/a.jpg"));
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(storage, "DCIM/b.png"));
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // recreate tears the activity down and builds it again from the same intent, so the folder
        // list must load again in the new instance.
        CustomImagePicker recreated = Robolectric.buildActivity(CustomImagePicker.class, pick).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DCIM", item(recreated, 0).folderName.getText().toString());

        // The folder loads on another thread; the grid on screen keeps its rows until the new one is set.
        ShadowPausedAsyncTask.overrideExecutor(runnable -> {
            // Joining the worker keeps the click synchronous while the loading still runs off the
            // main thread, so its results wait in the main looper's queue.
            Thread loader = new Thread(runnable);
            loader.start();
            try {
                loader.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        item(recreated, 0).textBackground.performClick();
        // Until those queued results are delivered, the grid still shows the single folder row;
        // idling swaps in the two images.
        assertEquals(1, recreated.recyclerView.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, recreated.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void pickedPicturesAreMovedIntoTheHiddenFolder() throws Exception {
        File dcim = new File(storage, "DCIM");
        // Movies holds only a video and notes.txt sits at the top level, so the picture picker
        // lists DCIM alone.
        new File(storage, "Movies").mkdirs();
        dcim.mkdirs();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", new File(dcim, "a.jpg"));
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(dcim, "b.png"));
        Files.write(new File(storage, "Movies/c.mp4").toPath(), new byte[]{0});
        Files.write(new File(storage, "notes.txt").toPath(), new byte[]{0});

        HiddenArea hiddenArea = Robolectric.buildActivity(HiddenArea.class).setup().get();
        hiddenArea.findViewById(R.id.hide_pictures).performClick();
        // The started intent is kept because receiveResult needs it to find the request code the
        // picker was started with.
        Intent pick = shadowOf(hiddenArea).getNextStartedActivity();
        CustomImagePicker picker = picker(pick);
        assertEquals(1, picker.recyclerView.getAdapter().getItemCount());
        assertEquals("DCIM", item(picker, 0).folderName.getText().toString());
        item(picker, 0).textBackground.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, picker.recyclerView.getAdapter().getItemCount());
        // The thumbnail must decode into a real bitmap, which is why the images are written with
        // ImageIO.
        assertNotNull(((BitmapDrawable) item(picker, 0).imageview.getDrawable()).getBitmap());
        // Back inside a folder returns to the folder list rather than closing the picker.
        picker.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picker.recyclerView.getAdapter().getItemCount());

        // The folder icon opens the folder, as the text background did.
        item(picker, 0).folderIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        item(picker, 0).checkbox.performClick();
        item(picker, 1).checkbox.performClick();
        picker.findViewById(R.id.fab_button).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(hiddenArea).receiveResult(pick, Activity.RESULT_OK, result);

        assertEquals("2 files hidden", ShadowToast.getTextOfLatestToast());
        String[] hidden = new File(storage, ".hidden").list();
        // File.list gives no set order, so the names are sorted before comparing.
        Arrays.sort(hidden);
        assertArrayEquals(new String[]{"a.jpg", "b.png"}, hidden);
        // The originals are gone from DCIM, so the files were moved, not copied.
        assertArrayEquals(new String[0], dcim.list());

        hiddenArea.findViewById(R.id.hide_videos).performClick();
        CustomImagePicker videos = picker(shadowOf(hiddenArea).getNextStartedActivity());
        // In video mode the first folder is Movies, which holds c.mp4.
        assertEquals("Movies", item(videos, 0).folderName.getText().toString());
        videos.findViewById(R.id.fab_button).performClick();
        assertEquals("Please select at least one item", ShadowToast.getTextOfLatestToast());
        videos.findViewById(R.id.cancel_btn).performClick();
        // Cancel finishes only the picker; HiddenArea stays open.
        assertTrue(videos.isFinishing());
        assertFalse(hiddenArea.isFinishing());
    }
}

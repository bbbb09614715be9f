/*
 * Lets the user browse external storage folder by folder and pick image or video files, and
 * returns the chosen paths to the caller as the activity result. A MyBackgroundTask lists the
 * current directory through getFilesFromCard, which keeps matching files and only those folders
 * whose subtree holds a matching file; it then builds thumbnails and installs a MyAdapter on the
 * grid. The mode string, current directory, path and name lists, thumbnail array and selection
 * flags are activity fields shared by the task, the adapter and the buttons, so each new listing
 * replaces them. Opening a folder or pressing back changes the directory and starts a fresh task.
 */
package com.jaltavik.june.disguisedfilehider;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class CustomImagePicker extends AppCompatActivity {
    Button cancelButton;
    Button fabButton;
    /**
     * Set to 1 by showFolderIfImagesExistsWithin when it finds a matching file; getFilesFromCard
     * clears it to 0 before each folder check.
     */
    int myFlag;

    /**
     * Directory currently listed; starts at the external storage root and is moved by back presses
     * and folder taps.
     */
    private File file;
    /**
     * Thumbnails indexed like myListPath; folder entries keep a null slot.
     */
    Bitmap [] myThumbnail=null;
    private List<String> myListPath;
    private List<String> myList;

    /**
     * Array copy of myListPath made when a listing finishes, used by the done button to turn
     * selected indexes into paths.
     */
    private String[] arrPath;
    /**
     * One flag per listed entry, shared with the adapter; it starts empty so the done button sees
     * nothing selected before the first load finishes.
     */
    private boolean[] selected=new boolean[0];
    /**
     * "IMAGE" filters for picture extensions; any other value filters for video extensions.
     */
    String imageOrVideo;
    DisplayMetrics displayMetrics;


    RecyclerView recyclerView;
    TextView topText;
    String fileExtension;
    /**
     * task1 does the first listing, task2 back presses, task3 folder-icon taps and task4
     * folder-name taps; each field holds only its latest instance.
     */
    MyBackgroundTask task1;
    MyBackgroundTask task2;
    MyBackgroundTask task3;
    MyBackgroundTask task4;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_file_picker);

        //Orientation detector
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        myListPath=new ArrayList<String>();
        myList=new ArrayList<String>();
        file=new File(Environment.getExternalStorageDirectory().toString());

        topText=(TextView)findViewById(R.id.top_text);
        fabButton = (Button)findViewById(R.id.fab_button);
        cancelButton=(Button)findViewById(R.id.cancel_btn);
        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);

        displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // Column count is the screen width in dp divided by 115 dp per cell, truncated: 1080 px at
        // density 3 is 360 dp, giving 3 columns.
        int numberOfSpans = (int) ((displayMetrics.widthPixels / displayMetrics.density) / 115f );
        recyclerView.setLayoutManager(new GridLayoutManager(this, numberOfSpans));

        // On first launch the mode comes from the starting intent's PIC_OR_VIDEO extra; after
        // recreation it comes from the state written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                imageOrVideo= null;
            } else {
                imageOrVideo= extras.getString("PIC_OR_VIDEO");
            }
        } else {
            imageOrVideo= (String) savedInstanceState.getSerializable("PIC_OR_VIDEO");
        }


        task1 = new MyBackgroundTask();
        task1.execute();




        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the selected paths into the front of an array as long as the whole
                // listing, so unused slots stay null at the end: with 5 entries and entries 1 and
                // 3 checked, the result is arrPath[1], arrPath[3], null, null, null.
                int len= selected.length;
                int cnt=0,j=0;
                String[] selectImages=new String[selected.length];
                for (int i=0;i<len;i++)
                {
                    if (selected[i]){
                        cnt++;
                        selectImages[j]=arrPath[i];
                        j++;
                    }
                }
                if(cnt==0)
                {
                    Toast.makeText(CustomImagePicker.this.getApplicationContext(),"Please select at least one item",Toast.LENGTH_LONG).show();
                }
                else {

                    Intent intent = new Intent();
                    // Data you need to pass to activity
                    intent.putExtra("DATA_FROM_IMAGE_ACTIVITY", selectImages);
                    // The paths go back under DATA_FROM_IMAGE_ACTIVITY with RESULT_OK; the cancel
                    // button sets no result.
                    setResult(RESULT_OK, intent);

                    CustomImagePicker.this.finish();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels each task in turn. task2 to task4 exist only after navigation, so while
                // one is still null the exception lands in the catch, which finishes the activity;
                // finish is also called after the block.
                try {
                    if (!task1.isCancelled()){
                        task1.cancel(true);
                    }
                    if (!task2.isCancelled()){
                        task2.cancel(true);
                    }
                    if (!task3.isCancelled()){
                        task3.cancel(true);
                    }
                    if (!task4.isCancelled()){
                        task4.cancel(true);
                    }

                }
                catch (Exception ex){
                    finish();
                }
                finish();
            }
        });
    }//onCreate

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the mode across recreation; onCreate reads it back under the same key.
        outState.putSerializable("PIC_OR_VIDEO", imageOrVideo);
    }


    @Override
    public void onBackPressed(){
        // Moves up one level before checking. If the new directory matches the parent of the
        // storage root, the user was at the root and the activity closes; otherwise the parent is
        // listed.
        file = file.getParentFile();
        if (! file.getPath().matches(Environment.getExternalStorageDirectory().getParent().toString())) {
            task2=new MyBackgroundTask();
            task2.execute();
        }
        else {
            finish();
        }
    }//on back pressed closed


    /**
     * Rebuilds myListPath and myList for the current directory, in the order listFiles returns.
     * Dot-prefixed names are skipped, files stay only if their extension fits the mode, and
     * folders stay only if the recursive check finds a matching file somewhere below. It runs on
     * the background thread from doInBackground.
     */
    public void getFilesFromCard(){
        File[] list = file.listFiles();

        myListPath=new ArrayList<String>();
        myList=new ArrayList<String>();

        // listFiles gives null for an unreadable directory, which leaves both lists empty.
        for (int i = 0; list != null && i < list.length; i++) {
            if( list[i].getName().charAt(0) != '.') {
                if (!list[i].isDirectory()) {
                    // File
                    fileExtension = String.valueOf(list[i].getName()).substring(String.valueOf(list[i].getName()).lastIndexOf(".") + 1);
                    if (imageOrVideo.matches("IMAGE")) {
                        if (getFileCategory(fileExtension)) {
                            myListPath.add(list[i].getPath());
                            myList.add(list[i].getName());
                        }
                    }
                    else {
                        if (getFileCategoryVideo(fileExtension)) {
                            myListPath.add(list[i].getPath());
                            myList.add(list[i].getName());
                        }
                    }
                }
                else {
                    // Folder
                    myFlag=0;
                    // myFlag was cleared just before this call, so a hit from an earlier folder
                    // does not carry over.
                    showFolderIfImagesExistsWithin(list[i]);
                    if (myFlag==1){
                        myListPath.add(list[i].getPath());
                        myList.add(list[i].getName());
                    }
                }
            }
        }
    }//get files closed


    //class to manage the custom gallery
    class MyBackgroundTask extends AsyncTask<Integer,String,Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            // Puts back the header text once loading ends.
            super.onPostExecute(aVoid);
            CustomImagePicker.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    topText.setText("Select Files");
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Drops the loaded data and the grid reference; the cancel button calls finish right
            // after cancelling.
            try {
                Log.d("Cancelled", "cancel");
                myThumbnail=null;

                myListPath=null;
                fileExtension=null;
                arrPath=null;

                recyclerView=null;
            }
            catch (Exception ex)
            { finish();}
        }

        @Override
        protected void onProgressUpdate(final String... values) {
            super.onProgressUpdate(values);
            CustomImagePicker.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the percentage that doInBackground publishes.
                    topText.setText("Loading..  "+String.valueOf(values[0])+"%");
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CustomImagePicker.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    topText.setText("Loading...");
                }
            });
        }


        @Override
        protected Void doInBackground(Integer... params) {

            // Lists the directory, builds one thumbnail per entry, then publishes the arrays and
            // the adapter; each stage checks isCancelled, so a cancelled run stops before touching
            // the grid.
            if (! isCancelled()){
                getFilesFromCard();

            myThumbnail=new Bitmap[myListPath.size()];
            for (int i = 0; i < myListPath.size(); i++) {
                if (! isCancelled()){
                    // Progress is the share of entries already done, truncated: entry 1 of 3
                    // reports 33, and the last entry reports less than 100 because i stops at size
                    // minus one.
                    publishProgress(String.valueOf((int)(((double)i/(double)myListPath.size())*100)));
                    fileExtension = String.valueOf(myListPath.get(i)).substring(String.valueOf(myListPath.get(i)).lastIndexOf(".") + 1);
                    if (getFileCategory(fileExtension)) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first decode reads only the dimensions, so the sample size can be
                        // chosen before any pixels are loaded.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(myListPath.get(i), options);
                        // Shrinks the shorter side to about 128: 4000x3000 gives 3000/128 = 23,
                        // which BitmapFactory rounds down to 16; a short side under 256 px decodes
                        // at full size.
                        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 128);
                        options.inJustDecodeBounds = false;
                        // Center-crops to 128x128 and recycles the intermediate decoded bitmap.
                        myThumbnail[i]=ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(myListPath.get(i), options), 128, 128, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    }
                    else if (getFileCategoryVideo(fileExtension)) {
                        // Videos get a micro thumbnail; entries matching neither check, such as
                        // folders, keep null.
                        myThumbnail[i]=ThumbnailUtils.createVideoThumbnail(myListPath.get(i), MediaStore.Images.Thumbnails.MICRO_KIND);
                    }
                }
            }

            if (! isCancelled()) {


                // selected is recreated before the adapter is built, because MyAdapter copies the
                // reference in its field initializer; this keeps the adapter and the done button
                // on the same array and clears earlier selections.
                selected = new boolean[myListPath.size()];
                arrPath = new String[myListPath.size()];
                arrPath = myListPath.toArray(arrPath);

                final MyAdapter myAdapter = new MyAdapter(myListPath, myThumbnail);
                CustomImagePicker.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is installed on the UI thread, since doInBackground runs off
                        // it.
                        recyclerView.setAdapter(myAdapter);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                    }
                });
            }}//!ISCANCELLED
            return null;
        }
    }


    //method to check if its a picture
    public boolean getFileCategory(String fileExtension){
        // The match ignores case, so "PNG" and "png" both count as pictures.
        return  (fileExtension.equalsIgnoreCase("jpg")|| fileExtension.equalsIgnoreCase("jpeg")
                || fileExtension.equalsIgnoreCase("gif") || fileExtension.equalsIgnoreCase("png")
                || fileExtension.equalsIgnoreCase("bmp") || fileExtension.equalsIgnoreCase("webp"));
    }

    //method to check if its video
    public boolean getFileCategoryVideo(String fileExtension){
        // Same case-insensitive match, for video extensions.
        return (fileExtension.equalsIgnoreCase("3gp") || fileExtension.equalsIgnoreCase("mp4")
                || fileExtension.equalsIgnoreCase("ts") || fileExtension.equalsIgnoreCase("webm")
                || fileExtension.equalsIgnoreCase("mkv") || fileExtension.equalsIgnoreCase("wmv"));
    }

    /**
     * Walks the whole subtree of root depth-first, skipping dot-prefixed names, and sets myFlag to
     * 1 on any file that fits the mode. It does not stop at the first hit and never resets the
     * flag, so the caller must clear it first. It also overwrites the shared fileExtension field.
     */
    public void showFolderIfImagesExistsWithin(File root){
        File someFile = new File(root.getPath());
        File[] list =someFile.listFiles();
        for (int i = 0; list != null && i < list.length; i++) {
            if( list[i].getName().charAt(0) != '.') {
                if (!list[i].isDirectory()) {
                    // File
                    fileExtension = String.valueOf(list[i].getName()).substring(String.valueOf(list[i].getName()).lastIndexOf(".") + 1);
                    if (imageOrVideo.matches("IMAGE")) {
                        if (getFileCategory(fileExtension)) {
                            myFlag=1;
                        }
                    }
                    else {
                        if (getFileCategoryVideo(fileExtension)) {
                            myFlag=1;
                        }
                    }
                }
                else {
                    showFolderIfImagesExistsWithin(list[i]);
                }
            }
        }

    }

    //adapter to show pictures
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        List<String> items;
        /**
         * Field initializers run when the constructor is called, so names and selected capture the
         * activity's lists as they are at that moment.
         */
        List<String> names=myList;
        boolean[] selected=CustomImagePicker.this.selected;
        Bitmap [] myThumbnail=null;


        public MyAdapter(List<String> items,Bitmap [] myThumbnail) {
            this.items = items;
            this.myThumbnail=myThumbnail;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_gallery_item, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // Each view's id is set to its position so the checkbox listener can use getId as an
            // index into selected.
            holder.checkbox.setId(position);
            holder.imageview.setId(position);
            holder.folderName.setId(position);
            holder.textBackground.setId(position);
            holder.folderIcon.setId(position);

            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                    CheckBox cb = (CheckBox) v;
                    int id = cb.getId();
                    // The stored flag, not the checkbox's own toggle, decides the new state, which
                    // keeps the box and the selected array in step.
                    if (selected[id]){
                        cb.setChecked(false);
                        selected[id] = false;
                    }else {
                        cb.setChecked(true);
                        selected[id] = true;
                    }
                }

            });

            holder.folderIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap on a folder's icon or name makes it the current directory and starts a
                    // new listing; position is the one captured when the row was bound.
                    file = new File(items.get(position));
                    task3=new MyBackgroundTask();
                    task3.execute();
                }
            });
            holder.textBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    file = new File(items.get(position));
                    task4=new MyBackgroundTask();
                    task4.execute();
                }
            });

            // Rows are classed by extension: a path that fits the mode shows its thumbnail and a
            // checkbox, and anything else is drawn as a folder with its name and icon.
            String fileExtension = String.valueOf(items.get(position)).substring(String.valueOf(items.get(position)).lastIndexOf(".") + 1);
            if (imageOrVideo.matches("IMAGE")) {
                if (getFileCategory(fileExtension)) {
                    holder.checkbox.setVisibility(View.VISIBLE);
                    holder.textBackground.setVisibility(View.GONE);
                    holder.folderName.setVisibility(View.GONE);
                    holder.folderIcon.setVisibility(View.GONE);
                    holder.imageview.setImageBitmap(myThumbnail[position]);


                }
                else {
                    holder.checkbox.setVisibility(View.GONE);
                    holder.textBackground.setVisibility(View.VISIBLE);
                    holder.folderName.setVisibility(View.VISIBLE);
                    holder.folderName.setText(names.get(position));
                    holder.folderIcon.setVisibility(View.VISIBLE);
                }
            }
            else {
                if (getFileCategoryVideo(fileExtension)) {
                    holder.checkbox.setVisibility(View.VISIBLE);
                    holder.textBackground.setVisibility(View.GONE);
                    holder.folderName.setVisibility(View.GONE);
                    holder.folderIcon.setVisibility(View.GONE);
                    holder.imageview.setImageBitmap(myThumbnail[position]);
                }
                else {
                    holder.checkbox.setVisibility(View.GONE);
                    holder.textBackground.setVisibility(View.VISIBLE);
                    holder.folderName.setVisibility(View.VISIBLE);
                    holder.folderName.setText(names.get(position));
                    holder.folderIcon.setVisibility(View.VISIBLE);
                }
            }

            // Rebinding restores the checked state from selected, since a recycled holder may
            // still show another row's state.
            holder.checkbox.setChecked(selected[position]);
            holder.id = position;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the child views of one grid cell so binding does not look them up again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageview;
            CheckBox checkbox;
            TextView folderName;
            LinearLayout textBackground;
            ImageView folderIcon;
            int id;
            public ViewHolder(View itemView) {
                super(itemView);
                imageview = (ImageView) itemView.findViewById(R.id.thumbImage);
                checkbox = (CheckBox) itemView.findViewById(R.id.itemCheckBox);
                folderName = (TextView) itemView.findViewById(R.id.file_name_text);
                textBackground = (LinearLayout) itemView.findViewById(R.id.the_text_background);
                folderIcon = (ImageView) itemView.findViewById(R.id.folder_icon);

            }
        }
    }

}

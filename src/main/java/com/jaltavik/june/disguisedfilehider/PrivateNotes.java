/*
 * Keeps a list of the user's text notes in a private preferences file and shows them in a ListView
 * through the inner adapter. The file holds a count plus one string per index. myItemList holds
 * the note texts, and selectedBool holds one checkbox flag per note at the same index, so every
 * add or remove changes both lists together. Most edits follow the same order: change the lists,
 * call saveArray, reload with loadArray, then refresh the rows with updateListView. The adapter's
 * pos field carries the index of the tapped note from the row click to the buttons of the edit
 * panel.
 */
package com.jaltavik.june.disguisedfilehider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class PrivateNotes extends AppCompatActivity {

    ListView listView;
    private NotesAdapter notesAdapter;
    ArrayList<String> myItemList;
    EditText noteEditText;
    EditText noteETItemClick;
    Button selectBtn;
    Button saveButton;
    Button cancelButton;
    Button deleteListItems;
    Button saveButtonItemClick;
    Button cancelButtonItemClick;
    ArrayList<Boolean> selectedBool;
    RelativeLayout enterTextLayout;
    RelativeLayout enterLayoutItemClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_notes);
        myItemList = new ArrayList<>();
        enterTextLayout = (RelativeLayout) findViewById(R.id.whole_layout);
        noteEditText = (EditText) findViewById(R.id.et_user_notes);
        selectBtn = (Button) findViewById(R.id.btn_pick);
        saveButton = (Button) findViewById(R.id.my_btn_save);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        deleteListItems = (Button) findViewById(R.id.delete_list_items);
        saveButtonItemClick = (Button) findViewById(R.id.my_btn_save_item_click);
        cancelButtonItemClick = (Button) findViewById(R.id.btn_cancel_item_click);
        enterLayoutItemClick = (RelativeLayout) findViewById(R.id.relative_layout_for_item_click);
        noteETItemClick = (EditText) findViewById(R.id.et_user_notes_item_click);
        loadArray();
        // Arrays.asList over a new Boolean[n] yields n nulls, and the fill turns them into FALSE
        // so later unboxing in getView cannot fail; with 3 saved notes this gives [false, false,
        // false].
        selectedBool = new ArrayList<>(Arrays.asList(new Boolean[myItemList.size()]));
        Collections.fill(selectedBool, Boolean.FALSE);
        listView = (ListView) findViewById(R.id.list_view);
        notesAdapter = new NotesAdapter();
        listView.setAdapter(notesAdapter);

        // This button of the edit panel deletes the note at notesAdapter.pos from both lists, then
        // saves and refreshes. pos is only set by a tap on a row name, which is also what shows
        // this panel.
        cancelButtonItemClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noteETItemClick.setText(null);
                myItemList.remove(notesAdapter.pos);
                selectedBool.remove(notesAdapter.pos);
                saveArray();
                loadArray();
                updateListView();
                enterLayoutItemClick.setVisibility(View.GONE);
                selectBtn.setVisibility(View.VISIBLE);
            }
        });

        // Overwrites the note at pos with the edited text; selectedBool is left as is because the
        // number of notes does not change.
        saveButtonItemClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myItemList.set(notesAdapter.pos,String.valueOf(noteETItemClick.getText()));
                saveArray();
                loadArray();
                updateListView();
                noteETItemClick.setText(null);
                enterLayoutItemClick.setVisibility(View.GONE);
                selectBtn.setVisibility(View.VISIBLE);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed length rejects notes made only of whitespace, but the text is stored
                // untrimmed.
                if (noteEditText.getText().toString().trim().length() > 0) {
                    myItemList.add(String.valueOf(noteEditText.getText().toString()));
                    selectedBool.add(false);
                    saveArray();
                    selectBtn.setText("+");
                    noteEditText.setText(null);
                    enterTextLayout.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "saved", Toast.LENGTH_SHORT).show();

                    loadArray();
                    updateListView();
                } else {
                    Toast.makeText(getApplicationContext(), "Cannot save Empty note", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBtn.setText("+");
                noteEditText.setText(null);
                enterTextLayout.setVisibility(View.GONE);
            }
        });

        // Toggles the new-note panel, with both button labels swapped to match the mode.
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enterTextLayout.getVisibility() == View.VISIBLE) {
                    selectBtn.setText("+");
                    deleteListItems.setText("DELETE");
                    enterTextLayout.setVisibility(View.GONE);
                } else {
                    selectBtn.setText("x");
                    deleteListItems.setText("Private Notes");
                    enterTextLayout.setVisibility(View.VISIBLE);
                    noteEditText.requestFocus();
                }
            }
        });

        deleteListItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion only runs while the new-note panel is hidden. The loop only checks
                // whether any flag is set, then calls deleteSelectedNotes once and stops.
                if (enterTextLayout.getVisibility() != View.VISIBLE) {
                    for (int i = 0; i < myItemList.size(); i++) {
                        if (selectedBool.get(i)) {
                            deleteSelectedNotes();
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView note_name;
        TextView note_time;
        CheckBox checkbox;
        int id;
    }


    /**
     * Rows come straight from myItemList; getItem and getItemId both return the position itself.
     */
    public class NotesAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public int pos;

        public NotesAdapter() {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Removes the same index from both lists to keep them aligned; it neither saves nor
         * refreshes, so callers must do both.
         */
        public void remove(int i) {
            myItemList.remove(i);
            selectedBool.remove(i);
        }

        @Override
        public int getCount() {
            return myItemList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The mirrored position is passed to BaseAdapter, whose default returns 0 for any
            // position, so all rows share one view type.
            return super.getItemViewType(getCount() - position - 1);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.private_notes_list_item, null);
                holder.note_name = (TextView) convertView.findViewById(R.id.note_name);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The view ids are set to the position on every bind, including for recycled rows, so
            // the checkbox listener can read the note index back from the clicked view.
            holder.checkbox.setId(position);
            holder.note_name.setId(position);

            holder.note_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noteETItemClick.setText(myItemList.get(position));
                    selectBtn.setVisibility(View.GONE);
                    pos = position;
                    enterLayoutItemClick.setVisibility(View.VISIBLE);
                    noteETItemClick.requestFocus();
                }
            });


            // The new state is taken from selectedBool rather than from the checkbox, and the
            // checkbox is then set to match the stored flag.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    int id = cb.getId();
                    if (selectedBool.get(id)) {
                        cb.setChecked(false);
                        selectedBool.set(id, false);
                    } else {
                        cb.setChecked(true);
                        selectedBool.set(id, true);
                    }

                }
            });

            // Long names are cut to the first 24 characters plus "..."; a 30-character note shows
            // characters 0 to 23 and then "...", while a 25-character note is shown whole.
            if (myItemList.get(position).length() > 25) {
                holder.note_name.setText(myItemList.get(position).substring(0, 24) + "...");
            } else {
                holder.note_name.setText(myItemList.get(position));
            }

            holder.checkbox.setChecked(selectedBool.get(position));

            holder.id = position;
            return convertView;
        }
    }

    /**
     * The click handlers already run on the UI thread, so runOnUiThread runs the refresh at once.
     */
    private void updateListView() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notesAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The unsaved draft is appended only if the list is not empty, its last note is not blank,
        // and the draft is not blank. With an empty list, any draft is dropped.
        if (myItemList.size() > 0 &&
                String.valueOf(myItemList.get(myItemList.size() - 1)).trim().length() > 0 &&
                noteEditText.getText().toString().trim().length() > 0) {
            myItemList.add(String.valueOf(noteEditText.getText().toString()));
            selectedBool.add(false);
        }
        saveArray();
        finish();
    }


    private void deleteSelectedNotes() {
        // After a removal, i steps back so that the note shifted into index i is checked too;
        // flags [T, T, F] remove index 0, then index 0 again, leaving [F].
        for (int i = 0; i < selectedBool.size(); i++) {
            if (selectedBool.get(i)) {
                notesAdapter.remove(i);
                i--;

            }
        }
        saveArray();
        updateListView();
    }

    /**
     * Reads "Status_size", which is 0 when absent, then each "Status_i" key; a missing key adds a
     * null entry.
     */
    public void loadArray() {
        SharedPreferences mSharedPreference1 = getSharedPreferences("THE_PREF_FILE", Context.MODE_PRIVATE);
        myItemList.clear();
        int size = mSharedPreference1.getInt("Status_size", 0);
        for (int i = 0; i < size; i++) {
            myItemList.add(mSharedPreference1.getString("Status_" + i, null));
        }
    }

    /**
     * clear wipes all keys first, so entries beyond the new count do not survive a shrink. commit
     * writes synchronously and returns whether the write succeeded.
     */
    public boolean saveArray() {
        SharedPreferences sp = this.getSharedPreferences("THE_PREF_FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit1 = sp.edit();
        mEdit1.clear();
        mEdit1.putInt("Status_size", myItemList.size());
        for (int i = 0; i < myItemList.size(); i++) {
            mEdit1.remove("Status_" + i);
            mEdit1.putString("Status_" + i, myItemList.get(i));
        }
        return mEdit1.commit();
    }

}

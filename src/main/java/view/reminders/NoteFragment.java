/*
 * Lists the saved contact notes from DBAdapterCallNote and lets the user search, dial, edit or
 * delete them, or add new ones from the call log or contacts. onActivityCreated looks up the views
 * and attaches the listeners. onResume then reloads the notes each time: it copies them into
 * noteList with a first letter and a palette color, and builds a fresh NoteAdapter over that list.
 * The adapter and the fragment share noteList, so filtering and deletions change it in place. The
 * floating menu hides when scrolling down through six or more notes.
 */
package view.reminders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amulyakhare.textdrawable.TextDrawable;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.ixbedex.R;

import controller.database.DBAdapterCallNote;
import controller.helper.SharePreference;
import controller.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.Reminder;

import view.CallLogActivity;
import view.ContactActivity;

public class NoteFragment extends Fragment {

    private ListView list_notes;
    private FloatingActionMenu mainfloatbtn;
    private FloatingActionButton floatingActionbtnfromContact, floatingActionbtnfromcalllog;
    /**
     * Rolling index into arrayMaterialColor, reset at the start of each reload.
     */
    private int count = 0;
    /**
     * noteArrayList receives the rows from the database. noteList holds the per-row copies that
     * the adapter shows and filters.
     */
    List<Reminder> noteArrayList = new ArrayList<>();
    ArrayList<Reminder> noteList = new ArrayList<>();
    private DBAdapterCallNote db = null;
    private NoteAdapter adapter;
    private String[] country;
    private EditText edt_searchNote;
    private LinearLayout linear_crossNote;
    /**
     * Tile colors, filled in onActivityCreated and indexed by count in getNoteList.
     */
    private int[] arrayMaterialColor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_note, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity, which works here because onCreateView has already
        // inflated this fragment's layout.
        initialize();
        // Set before the first onResume reload reads it.
        arrayMaterialColor = new int[]{0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB, 0xFF64B5F6, 0xFF4FC3F7, 0xFF4DD0E1, 0xFF4DB6AC, 0xFF81C784, 0xFFAED581, 0xFFFF8A65, 0xFFD4E157, 0xFFFFD54F, 0xFFFFB74D, 0xFFA1887F, 0xFF90A4AE};
        onClick();
    }

    private void onClick() {
        floatingActionbtnfromcalllog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CallLogActivity.class));
                // close(true) collapses the expanded menu with animation after the new screen is
                // launched.
                mainfloatbtn.close(true);
            }
        });

        floatingActionbtnfromContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores NOTE_FRAGMENT_CLICK as true in preferences before ContactActivity starts.
                // The call-log button sets no such flag.
                SharePreference.putBoolean(getActivity(), "NOTE_FRAGMENT_CLICK", true);
                startActivity(new Intent(getActivity(), ContactActivity.class));
                mainfloatbtn.close(true);
            }
        });

        list_notes.setOnTouchListener(new View.OnTouchListener() {
            // These fields belong to the listener instance, so the last direction survives between
            // touch events.
            boolean isScrollingUp;
            float initialY, finalY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = MotionEventCompat.getActionMasked(event);

                switch (action) {
                    // ACTION_DOWN falls through to the ACTION_UP code, which sets finalY equal to
                    // initialY, so a press never changes the direction. Only the release compares
                    // the two points, and moves skip the switch.
                    case MotionEvent.ACTION_DOWN:
                        initialY = event.getY();
                        // falls through
                    case MotionEvent.ACTION_UP:
                        finalY = event.getY();
                        // A finger moving down the screen counts as scrolling up. For example, a
                        // press at y=300 and a release at y=100 give initialY > finalY, so
                        // isScrollingUp becomes false.
                        if (initialY < finalY)
                            isScrollingUp = true;
                        else if (initialY > finalY)
                            isScrollingUp = false;
                        break;
                }
                if (isScrollingUp == true) {
                    mainfloatbtn.setVisibility(View.VISIBLE);
                } else {
                    // With fewer than six notes the menu stays shown even when scrolling down.
                    // With seven notes, the example above hides it.
                    if (noteList.size() >= 6) {
                        mainfloatbtn.setVisibility(View.GONE);
                    } else {
                        mainfloatbtn.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false leaves the event unconsumed, so the ListView still scrolls and
                // handles taps.
                return false;
            }

        });

        // This watcher only toggles the clear button, and the second watcher below does the
        // filtering. Both keep the menu visible while typing.
        edt_searchNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    linear_crossNote.setVisibility(View.VISIBLE);
                    mainfloatbtn.setVisibility(View.VISIBLE);
                } else {
                    linear_crossNote.setVisibility(View.GONE);
                    mainfloatbtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        linear_crossNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the filtering watcher, which refills the list with
                // every note.
                edt_searchNote.setText("");
                linear_crossNote.setVisibility(View.GONE);
                mainfloatbtn.setVisibility(View.VISIBLE);
            }
        });

        // Filters after each change, using the text lowercased with the default locale.
        edt_searchNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                try {
                    String text = edt_searchNote.getText().toString().toLowerCase(Locale.getDefault());
                    // Acts on the adapter built by the latest reload. filter rewrites noteList in
                    // place.
                    adapter.filter(text);
                    mainfloatbtn.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                }
            }
        });

    }

    private void initialize() {
        list_notes = (ListView) getActivity().findViewById(R.id.list_notes);
        mainfloatbtn = (FloatingActionMenu) getActivity().findViewById(R.id.floating_action_menu_note);
        floatingActionbtnfromContact = (FloatingActionButton) getActivity().findViewById(R.id.floating_action_contact_note);
        floatingActionbtnfromcalllog = (FloatingActionButton) getActivity().findViewById(R.id.floating_action_calllog_note);
        edt_searchNote = (EditText) getActivity().findViewById(R.id.edt_searchNote);
        linear_crossNote = (LinearLayout) getActivity().findViewById(R.id.linear_crossNote);
        // The adapter is created once here. getNoteList and the delete handler open and close it
        // around each use.
        db = new DBAdapterCallNote(getActivity());

    }

    /**
     * Rebuilds noteList from the database and installs a new NoteAdapter over it. Each note is
     * copied into a new Reminder that also gets its uppercase first letter and a color, which the
     * rows use for the letter tile.
     */
    private void getNoteList() {
        db.open();
        noteArrayList.clear();
        noteList.clear();
        // The field is reassigned to the list the database returns. The clear above only empties
        // the previous list.
        noteArrayList = db.getAllNoteList();
        count = 0;
        for (int i = 0; i < noteArrayList.size(); i++) {
            Reminder noteReminder = new Reminder();
            noteReminder.setNoteSrNo(noteArrayList.get(i).getNoteSrNo());
            noteReminder.setNoteName(noteArrayList.get(i).getNoteName());
            noteReminder.setNoteNumber(noteArrayList.get(i).getNoteNumber());
            noteReminder.setNoteText(noteArrayList.get(i).getNoteText());
            noteReminder.setFirstTime(noteArrayList.get(i).getFirstTime());
            noteReminder.setImagePath(noteArrayList.get(i).getImagePath());
            try {
                // An empty or null name makes this line throw. The exception is logged, and that
                // note gets no initial.
                char c = Character.toUpperCase(noteArrayList.get(i).getNoteName().charAt(0));
                noteReminder.setNameFirstName("" + c);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The index wraps before use. With 17 colors, the 18th note gets index 0 again. count
            // starts at 0 on every reload, so a note keeps its color.
            if (count == arrayMaterialColor.length) {
                count = 0;
            }
            noteReminder.setColorCode(arrayMaterialColor[count]);
            count++;
            noteList.add(noteReminder);
        }
        db.close();
        // Each new adapter takes its own full copy of noteList for filtering, so its fullList
        // matches the database at this point.
        adapter = new NoteAdapter(getActivity(), noteList);
        list_notes.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void updateAdapter() {
        // Notifies whichever adapter the last reload installed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        mainfloatbtn.setVisibility(View.VISIBLE);
        // Reloading on every resume shows notes added, edited or deleted while another screen was
        // in front.
        getNoteList();
    }

    /**
     * notes and savedNoteList are the same list object, the fragment's noteList. fullList is a
     * separate copy holding every note and is the source for filtering. Filtering refills the
     * shared list in place, so noteList always holds the rows currently shown.
     */
    public class NoteAdapter extends BaseAdapter {

        private final Activity activity;
        private final ArrayList<Reminder> notes;
        private List<Reminder> savedNoteList = null;
        private ArrayList<Reminder> fullList;

        public NoteAdapter(Activity context, ArrayList<Reminder> objects) {
            this.activity = context;
            this.notes = objects;
            this.savedNoteList = objects;
            this.fullList = new ArrayList<Reminder>();
            fullList.addAll(savedNoteList);
        }

        @Override
        public int getCount() {
            return savedNoteList.size();
        }

        @Override
        public Reminder getItem(int position) {
            return savedNoteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are addressed by position only.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled row keeps its ViewHolder in the view's tag, so the child lookups run only
            // when a row is first inflated.
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.note_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // notes is the same list as savedNoteList, so position indexes the currently filtered
            // rows.
            holder.name.setText(notes.get(position).getNoteName());
            holder.note.setText(notes.get(position).getNoteText());

            // A single-space image path means no picture, so the row shows a round tile with the
            // first letter in its palette color. Otherwise the stored picture is decoded. Both
            // branches set both views' visibility, because a recycled row may have shown the other
            // one.
            if (notes.get(position).getImagePath().equals(" ")) {
                TextDrawable drawable = TextDrawable.builder()
                        .buildRound("" + notes.get(position).getNameFirstName(), notes.get(position).getColorCode());
                holder.img_simple.setImageDrawable(drawable);
                holder.img_simple.setVisibility(View.VISIBLE);
                holder.circleImageView.setVisibility(View.GONE);
            } else {
                holder.img_simple.setVisibility(View.GONE);
                holder.circleImageView.setVisibility(View.VISIBLE);
                Bitmap imageBitmap = AppUtils.StringToBitMap("" + notes.get(position).getImagePath());
                holder.circleImageView.setImageBitmap(imageBitmap);
            }

            // Listeners are set again on each bind so that a recycled row acts on its new
            // position.
            holder.img_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(Intent.ACTION_DIAL);
                    myIntent.setData(Uri.parse("tel:" + notes.get(position).getNoteNumber()));
                    startActivity(myIntent);

                }
            });

            holder.img_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AddNoteActivity.class);
                    intent.putExtra("noteSrNo", "" + notes.get(position).getNoteSrNo());
                    intent.putExtra("fromNoteEdit", "101");
                    startActivity(intent);
                }
            });

            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MaterialDialog.Builder(getActivity())
                            .title("Delete Note")
                            .content("Do you want to delete this Note ?")
                            .positiveText("Ok")
                            .negativeText("Cancel")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    db.open();
                                    // The database row is removed by the note's phone number, not
                                    // its serial number.
                                    db.deleteNote(notes.get(position).getNoteNumber());
                                    // The row's object is read before notes.remove(position),
                                    // which shifts later indexes. It is dropped from the full copy
                                    // so it does not return when the filter is cleared.
                                    fullList.remove(notes.get(position));
                                    notes.remove(position);
                                    // Refreshes through the fragment's adapter field, which is
                                    // this adapter unless a reload has replaced it.
                                    updateAdapter();
                                    db.close();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                }
                            })
                            .show();
                }
            });

            return convertView;
        }

        /**
         * Holds one row's child views, found once when the row is inflated.
         */
        private class ViewHolder {

            private View btnDelete;
            private View btnEdit;
            private TextView name, note;
            private ImageView img_simple;
            private CircleImageView circleImageView;
            private ImageView img_call, img_edit, img_delete;

            public ViewHolder(View v) {
                btnDelete = v.findViewById(R.id.delete);
                btnEdit = v.findViewById(R.id.edit_query);
                name = (TextView) v.findViewById(R.id.text_note_name);
                note = (TextView) v.findViewById(R.id.text_note);
                img_simple = (ImageView) v.findViewById(R.id.img_simple);
                circleImageView = (CircleImageView) v.findViewById(R.id.img_circle);
                img_call = (ImageView) v.findViewById(R.id.img_call_note);
                img_edit = (ImageView) v.findViewById(R.id.img_edit_note);
                img_delete = (ImageView) v.findViewById(R.id.img_delete_note);
            }
        }

        // Filters the shown notes by name
        public void filter(String charText) {
            // Lowercased again here, so the match is case-insensitive whatever case the caller
            // passes.
            String query = charText.toLowerCase(Locale.getDefault());
            // This clears the list shared with the fragment. An empty query refills it with every
            // note from fullList.
            savedNoteList.clear();
            if (query.length() == 0) {
                savedNoteList.addAll(fullList);
            } else {
                for (Reminder wp : fullList) {
                    // Substring match on the lowercased name. For example, the query "an" keeps
                    // "Anna" and "Diane" but drops "Bob".
                    if (wp.getNoteName().toLowerCase(Locale.getDefault()).contains(query)) {
                        savedNoteList.add(wp);
                    }
                }
            }
            // Redraws the list from the refilled savedNoteList.
            notifyDataSetChanged();
        }

    }
}

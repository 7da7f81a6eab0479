/*
 * Shows the saved call reminders in a searchable list, where each row can dial the contact, open
 * the edit screen or delete the reminder after a confirmation dialog. The layout is inflated in
 * onCreateView, then onActivityCreated looks up the views through the host activity and wires the
 * listeners. Every onResume reloads all rows from the database and builds a fresh ReminderAdapter.
 * The adapter and the fragment share one list object, which the search box narrows through
 * filter() while the adapter keeps a full snapshot to rebuild from. The floating add button is
 * shown or hidden by touch direction, search input and resume.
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
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amulyakhare.textdrawable.TextDrawable;
import com.daimajia.swipe.SwipeLayout;
import com.github.clans.fab.FloatingActionButton;
import com.ixbedex.R;

import controller.database.DBAdapterCallNote;
import controller.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import model.Reminder;

public class ReminderFragment extends Fragment {

    private FloatingActionButton floatingActionbtnfromContact;

    private String name, number, repeatFor, reminderTime;
    private String[] country;
    private ArrayList<String> friendsList;
    private ListView reminderListView;
    private ReminderAdapter adapter;
    private EditText edt_searchReminder;
    private LinearLayout linear_crossReminder;
    private Animation animFadein;
    private DBAdapterCallNote db;
    /**
     * Rows exactly as returned by the database; they are copied into reminderList, which is the
     * list handed to the adapter.
     */
    private List<Reminder> reminderArrayList = new ArrayList<>();
    private ArrayList<Reminder> reminderList = new ArrayList<Reminder>();
    private SwipeLayout swipeLayout;
    /**
     * Palette of 17 colours handed out to rows in turn for their letter avatars.
     */
    private int[] arrayMaterialColor;
    private HashMap<String, String> mapProjects;
    /**
     * Scratch string that getView reuses while splitting each row's time.
     */
    private String time = "";
    private TextView totalClassmates;
    private ListView listView;
    ArrayList<HashMap<String, String>> list_params = new ArrayList<HashMap<String, String>>();
    ArrayList<Reminder> arraylist2 = new ArrayList<Reminder>();

    private ListView list_reminder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_reminder, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
        onClick();
        // The palette must be filled here, because onResume runs after this method and indexes it
        // while loading rows.
        arrayMaterialColor = new int[]{0xffe57373, 0xffF06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6,
                0xff4fc3f7, 0xff4dd0e1, 0xff4db6ac, 0xff81c784, 0xffaed581, 0xffff8a65, 0xffd4e157,
                0xffffd54f, 0xffffb74d, 0xffa1887f, 0xff90a4ae};

    }

    private void onClick() {
        floatingActionbtnfromContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the add screen with no extras, unlike the edit button in each row, which
                // also sends srNo and fromEdit.
                Intent intent = new Intent(getActivity(), AddReminderActivity.class);
                startActivity(intent);
            }
        });

    }

    private void initialize() {
        // These views belong to this fragment's layout but are found through the activity, which
        // only works once that layout is attached, as it is by onActivityCreated.
        floatingActionbtnfromContact = (FloatingActionButton) getActivity().findViewById(R.id.floating_action_calllog);
        reminderListView = (ListView) getActivity().findViewById(R.id.list_reminder);
        edt_searchReminder = (EditText) getActivity().findViewById(R.id.edt_searchReminder);
        linear_crossReminder = (LinearLayout) getActivity().findViewById(R.id.linear_crossReminder);
        // Hides the add button while scrolling down through a long list
        reminderListView.setOnTouchListener(new View.OnTouchListener() {

            // These fields live on the listener object, so the Y positions and the direction from
            // the last finished gesture carry over between calls.
            float initialY;
            float finalY;
            boolean isScrollingUp;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = MotionEventCompat.getActionMasked(event);

                switch (action) {
                    case (MotionEvent.ACTION_DOWN):
                        initialY = event.getY();
                        break;
                    case (MotionEvent.ACTION_UP):
                        finalY = event.getY();
                        // Example: down at y=400 and up at y=250 gives initialY > finalY, so
                        // isScrollingUp becomes false and, with six or more reminders, the button
                        // hides.
                        if (initialY < finalY) {
                            isScrollingUp = true;
                        } else if (initialY > finalY) {
                            isScrollingUp = false;
                        }
                        break;
                }

                // This runs on every event, moves included, and applies the direction of the last
                // completed gesture.
                if (isScrollingUp) {
                    floatingActionbtnfromContact.setVisibility(View.VISIBLE);
                } else {
                    // With fewer than six reminders the button stays visible whichever way the
                    // finger moved.
                    if (reminderList.size() >= 6) {
                        floatingActionbtnfromContact.setVisibility(View.GONE);
                    } else {
                        floatingActionbtnfromContact.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false leaves the event unconsumed, so the ListView still scrolls
                // normally.
                return false;
            }
        });
        // First of two watchers on the search box; this one only toggles the clear button and
        // keeps the add button visible.
        edt_searchReminder.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() != 0) {
                    linear_crossReminder.setVisibility(View.VISIBLE);
                    floatingActionbtnfromContact.setVisibility(View.VISIBLE);
                } else {
                    linear_crossReminder.setVisibility(View.GONE);
                    floatingActionbtnfromContact.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        linear_crossReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the second watcher with an empty string, which restores
                // the full list through filter().
                edt_searchReminder.setText("");
                linear_crossReminder.setVisibility(View.GONE);
                floatingActionbtnfromContact.setVisibility(View.VISIBLE);
            }
        });
        // Second watcher; it narrows the list after each edit, and both watchers run on every
        // change.
        edt_searchReminder.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                try {
                    String text = edt_searchReminder.getText().toString().toLowerCase(Locale.getDefault());
                    // The adapter exists only after the first onResume; any exception here, a null
                    // adapter included, is caught and ignored.
                    adapter.filter(text);
                    floatingActionbtnfromContact.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });


    }


    private int count = 0;

    private void getReminderListFromDB() {
        // Both lists are cleared first so that a reload replaces the rows instead of appending
        // them again.
        reminderList.clear();
        reminderArrayList.clear();
        // Kept in a field because the delete callback in the adapter reopens and closes this same
        // instance.
        db = new DBAdapterCallNote(getActivity());
        db.open();
        try {
            reminderArrayList = db.getAllReminderList();
            for (int i = 0; i < reminderArrayList.size(); i++) {
                // Each row is copied into a new Reminder; the note read through getNote is stored
                // with setNoteText, which getView reads back.
                Reminder reminder = new Reminder();
                reminder.setSrNo(reminderArrayList.get(i).getSrNo());
                reminder.setContactName(reminderArrayList.get(i).getContactName());
                reminder.setContactNumber(reminderArrayList.get(i).getContactNumber());
                reminder.setRepeat(reminderArrayList.get(i).getRepeat());
                reminder.setDate(reminderArrayList.get(i).getDate());
                reminder.setTime(reminderArrayList.get(i).getTime());
                reminder.setNoteText(reminderArrayList.get(i).getNote());
                reminder.setSelectedInterval(reminderArrayList.get(i).getSelectedInterval());
                reminder.setRingToneName(reminderArrayList.get(i).getRingToneName());
                reminder.setRingToneUri(reminderArrayList.get(i).getRingToneUri());
                reminder.setImagePath(reminderArrayList.get(i).getImagePath());
                // The uppercased first letter of the name becomes the avatar letter; an empty name
                // makes charAt(0) throw, and the catch then ends the loop, so later rows are not
                // added.
                char firstName = Character.toUpperCase(reminderArrayList.get(i).getContactName().charAt(0));
                reminder.setNameFirstName(firstName + "");
                // count wraps after the 17th colour, so the 18th reminder gets index 0 again;
                // being a field, it is not reset between reloads, so with 5 reminders the first
                // load uses indexes 0 to 4 and the next uses 5 to 9.
                if (count == arrayMaterialColor.length)
                    count = 0;
                reminder.setColorCode(arrayMaterialColor[count]);
                count++;

                reminderList.add(reminder);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This runs after the catch, so the connection is closed even when a row fails part way.
        db.close();

        // A new adapter is built on every reload, which also takes a fresh full snapshot for
        // searching.
        adapter = new ReminderAdapter(getActivity(), reminderList);
        reminderListView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        getReminderListFromDB();
        super.onResume();
        // The add button is shown again every time the fragment comes back to the foreground.
        floatingActionbtnfromContact.setVisibility(View.VISIBLE);
    }

    /**
     * Binds reminder rows to list items, wires the call, edit and delete buttons, and filters rows
     * by contact name against a saved full copy.
     */
    public class ReminderAdapter extends BaseAdapter {
        private final Activity activity;
        private final ArrayList<Reminder> reminders;
        private List<Reminder> reminderList = null;
        /**
         * Independent copy of all rows taken at construction; filter() rebuilds the shared list
         * from it, and deletes remove from it too.
         */
        private ArrayList<Reminder> fullList;

        public ReminderAdapter(Activity context, ArrayList<Reminder> objects) {
            this.activity = context;
            this.reminders = objects;
            // reminders, reminderList and the fragment's reminderList are all the same list object,
            // so filter() and delete change the list the fragment sees too.
            this.reminderList = objects;
            this.fullList = new ArrayList<Reminder>();
            this.fullList.addAll(reminderList);
        }

        @Override
        public int getCount() {
            return reminderList.size();
        }

        @Override
        public Reminder getItem(int position) {
            return reminderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new item view and holder are created only when no recycled view is offered;
            // otherwise the holder saved in the tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.item_remind_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txtName.setText(reminders.get(position).getContactName());
            holder.txtNumber.setText(reminders.get(position).getContactNumber());
            holder.text_note.setText(reminders.get(position).getNoteText());
            // The time is expected as hours and minutes separated by a colon; a value that does
            // not parse is caught below, leaving the time text unset for this bind.
            time = reminders.get(position).getTime();
            try {
                String[] parts = time.split(":");
                time = parts[0];
                int h = Integer.parseInt(time);
                int m = Integer.parseInt(parts[1]);
                // A repeat of "Once" is labelled Once and any other value is labelled Daily.
                // Example: "13:30" gives h=13, so 13-12=1 and the text is "1:30 PM" then a tab and
                // the label; "12:45" gives 0 after subtracting and is shown as 12 PM.
                if (reminders.get(position).getRepeat().equals("Once")) {
                    if (h < 12) {
                        holder.txtRemainingTime.setText(h + ":" + m + " AM" + "\t " + "Once");
                    } else {

                        int time = (h - 12);
                        if (time == 0)
                            holder.txtRemainingTime.setText(12 + ":" + m + " PM" + "\t " + "Once");
                        else
                            holder.txtRemainingTime.setText(time + ":" + m + " PM" + "\t " + "Once");
                    }
                } else {
                    if (h < 12) {
                        holder.txtRemainingTime.setText(h + ":" + m + " AM" + "\t " + "Daily");
                    } else {
                        int time = (h - 12);
                        if (time == 0)
                            holder.txtRemainingTime.setText(12 + ":" + m + " PM" + "\t " + "Daily");
                        else
                            holder.txtRemainingTime.setText(time + ":" + m + " PM" + "\t " + "Daily");
                    }


                }
            } catch (Exception ex) {
            }
            // An image path of a single space marks a reminder with no photo, which shows a round
            // letter avatar in the row's colour; any other path is decoded into a bitmap by
            // AppUtils.StringToBitMap.
            if (reminders.get(position).getImagePath().equals(" ")) {
                holder.img_simple.setVisibility(View.VISIBLE);
                holder.circleImageView.setVisibility(View.GONE);

                TextDrawable drawable = TextDrawable.builder()
                        .buildRound(reminders.get(position).getNameFirstName() + "", reminders.get(position).getColorCode());

                holder.img_simple.setImageDrawable(drawable);
            } else {
                holder.img_simple.setVisibility(View.GONE);
                holder.circleImageView.setVisibility(View.VISIBLE);


                Bitmap image = AppUtils.StringToBitMap(reminders.get(position).getImagePath() + "");
                holder.circleImageView.setImageBitmap(image);

            }

            // Listeners are set on every bind, so a recycled view's buttons act on the row it now
            // shows.
            holder.img_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + reminders.get(position).getContactNumber()));
                    startActivity(intent);
                }
            });

            holder.img_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AddReminderActivity.class);
                    // The reminder is identified by srNo, sent as a string, along with a fromEdit
                    // extra that the add button does not send.
                    intent.putExtra("srNo", "" + reminders.get(position).getSrNo());

                    intent.putExtra("fromEdit", "100");
                    startActivity(intent);
                }
            });
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing changes until Ok is pressed; Cancel just closes the dialog.
                    new MaterialDialog.Builder(getActivity())
                            .title("Delete Reminder")
                            .content("Do you want to delete this reminder ?")
                            .positiveText("Ok")
                            .negativeText("Cancel")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    db.open();
                                    // The row is deleted by srNo before being removed from the
                                    // list, because remove(position) shifts every later row down
                                    // one place. It also leaves the snapshot that filter() rebuilds
                                    // from, so it does not return with a search.
                                    db.deleteReminder(reminders.get(position).getSrNo());
                                    fullList.remove(reminders.get(position));
                                    reminders.remove(position);
                                    // Goes through the fragment's field, which points at this same
                                    // adapter, to redraw the list.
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
         * Caches the child views of one item so getView does not search for them on every bind.
         */
        private class ViewHolder {
            private View btnDelete;
            private View btnEdit;
            private TextView txtName, txtNumber, txtRemainingTime;
            private final ImageView img_edit;
            private final ImageView img_delete;
            private TextView text_note;
            private ImageView img_simple, img_call;
            private CircleImageView circleImageView;

            public ViewHolder(View v) {
                btnDelete = v.findViewById(R.id.delete);
                btnEdit = v.findViewById(R.id.edit_query);
                txtName = (TextView) v.findViewById(R.id.name);
                txtNumber = (TextView) v.findViewById(R.id.text_number);
                txtRemainingTime = (TextView) v.findViewById(R.id.text_remainTime);
                img_simple = (ImageView) v.findViewById(R.id.img_simple);
                circleImageView = (CircleImageView) v.findViewById(R.id.img_circle);
                img_call = (ImageView) v.findViewById(R.id.img_call);
                img_edit = (ImageView) v.findViewById(R.id.img_edit);
                img_delete = (ImageView) v.findViewById(R.id.img_delete);
                text_note = (TextView) v.findViewById(R.id.text_note);
            }
        }

        /**
         * The shared list is rebuilt from fullList by a case-insensitive substring match on
         * contact name; for example "an" keeps "Anna" and "Dan", and empty text restores every
         * row.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            reminderList.clear();
            if (charText.length() == 0) {
                reminderList.addAll(fullList);
            } else {
                for (Reminder wp : fullList) {
                    if (wp.getContactName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        reminderList.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Redraws the list from the shared list; adapter is only set once onResume has loaded the
     * rows.
     */
    public void updateAdapter() {
        adapter.notifyDataSetChanged();
    }

}

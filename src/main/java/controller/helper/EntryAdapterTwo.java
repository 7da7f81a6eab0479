/*
 * Turns a list of Item objects into ListView rows, drawing section headers and call-log entries
 * with different layouts chosen by isSection. getView looks up the item at a position and fills
 * either a header title or an entry's name, note, duration, call-type icon, recording marker and
 * photo or letter avatar. A separate set of selected positions is kept in a SparseBooleanArray.
 * toggleSelection, selectView and removeSelection change that set, and each of them calls
 * notifyDataSetChanged so the list redraws.
 */
package controller.helper;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.ixbedex.R;

import controller.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Items must be SectionItem when isSection returns true and EntryItem otherwise, because getView
 * casts on that flag.
 */
public class EntryAdapterTwo extends ArrayAdapter<Item> {

    private Context context;
    /**
     * Read by position in isEnabled and getView; the same list object is also passed to the
     * superclass constructor.
     */
    private ArrayList<Item> items;
    private LayoutInflater vi;

    /**
     * Holds only selected positions: a cleared position is deleted rather than stored as false, so
     * size() equals the number selected. Keys are list positions, not items, so a selection does
     * not follow an item if the list is reordered.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

    public EntryAdapterTwo(Context context, ArrayList<Item> items) {
        // Resource id 0 is passed because getView inflates its own layouts and never asks the
        // superclass for a row view.
        super(context, 0, items);
        this.context = context;
        this.items = items;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** Headers take no click, long press or check; only entry rows do. */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Together with areAllItemsEnabled returning false, this makes the ListView treat each
        // header position as disabled.
        return !items.get(position).isSection();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is replaced by a freshly inflated row in both branches, so each row shows
        // only the values set below and no earlier row's state carries over.
        View v = convertView;
        ViewHolder holder = null;
        final Item i = items.get(position);
        if (i != null) {
            if (i.isSection()) {
                SectionItem si = (SectionItem) i;
                v = vi.inflate(R.layout.list_group, null);
                // Clearing the listeners and long-click flag makes a header row ignore presses.
                v.setOnClickListener(null);
                v.setOnLongClickListener(null);
                v.setLongClickable(false);
                final TextView sectionView = (TextView) v.findViewById(R.id.listTitle);
                // Every header title is drawn in this one fixed color, not a color taken from the
                // item.
                sectionView.setTextColor(Color.parseColor("#1e88e5"));
                sectionView.setText(si.getTitle());
            } else {
                EntryItem ei = (EntryItem) i;
                holder = new ViewHolder();
                v = vi.inflate(R.layout.list_item, null);
                holder.name = (TextView) v.findViewById(R.id.txt_name);
                holder.note = (TextView) v.findViewById(R.id.txt_note);
                holder.duration = (TextView) v.findViewById(R.id.txt_call_duration);
                holder.call_count = (TextView) v.findViewById(R.id.txt_call_count);
                holder.txt_open_bracket = (TextView) v.findViewById(R.id.txt_open_bracket);
                holder.txt_close_bracket = (TextView) v.findViewById(R.id.txt_close_bracket);
                holder.img_call_type = (ImageView) v.findViewById(R.id.img_call_type);
                holder.call_log_user_img = (CircleImageView) v.findViewById(R.id.call_log_user_img);
                holder.img_simple = (ImageView) v.findViewById(R.id.img_simple);
                holder.img_recording = (ImageView) v.findViewById(R.id.img_recording);
                // The call count and its brackets are hidden for every entry row.
                holder.txt_open_bracket.setVisibility(View.INVISIBLE);
                holder.call_count.setVisibility(View.INVISIBLE);
                holder.txt_close_bracket.setVisibility(View.INVISIBLE);
                if (SharePreference.getInt(context, "distinct") == 0) {
                    holder.txt_open_bracket.setVisibility(View.INVISIBLE);
                    holder.call_count.setVisibility(View.INVISIBLE);
                    holder.txt_close_bracket.setVisibility(View.INVISIBLE);
                }
                Log.v("Name", "Name123****" + ei.name);
                Log.v("colorCode", "colorCode123*****" + ei.colorCode);
                Log.v("firstname", "firstName123*****" + ei.firstName);
                if (holder.name != null) {
                    // An entry whose name is exactly "unknown" shows its phone number instead;
                    // name must not be null.
                    if (ei.name.equals("unknown")) {
                        holder.name.setText(ei.number);
                    } else {
                        holder.name.setText(ei.name);
                    }

                }
                if (holder.img_recording != null) {
                    // The recording icon shows only when status is exactly "true". Any other text
                    // sets it to GONE, which also frees its space in the row.
                    if (ei.status.equals("true")) {
                        holder.img_recording.setVisibility(View.VISIBLE);
                    } else {
                        holder.img_recording.setVisibility(View.GONE);
                    }
                }
                if (holder.note != null) {
                    holder.note.setText(ei.note);
                }
                if (holder.duration != null) {
                    holder.duration.setText(ei.duration);
                }
                if (holder.call_count != null) {
                } else {
                    holder.call_count.setText("1");
                }
                if (holder.img_call_type != null) {
                    holder.img_call_type.setImageDrawable(ei.img);
                }
                if (holder.call_log_user_img != null) {
                    // A single space marks a contact without a photo; show a round letter avatar instead
                    String imagepath = ei.image;
                    // The photo path decodes Base64 text through AppUtils.StringToBitMap. The
                    // round photo view and the plain avatar view swap visibility, so only one of
                    // them shows.
                    if (!imagepath.equals(" ")) {
                        Log.v("Not Null", "Not Null123**");
                        holder.call_log_user_img.setVisibility(View.VISIBLE);
                        holder.img_simple.setVisibility(View.GONE);
                        holder.call_log_user_img.setImageBitmap(AppUtils.StringToBitMap(imagepath));
                    } else {
                        Log.v(" Null", " Null123**");
                        holder.call_log_user_img.setVisibility(View.GONE);
                        holder.img_simple.setVisibility(View.VISIBLE);
                        TextDrawable drawable = TextDrawable.builder()
                                .buildRound("" + ei.firstName, Integer.parseInt(ei.colorCode));
                        holder.img_simple.setImageDrawable(drawable);
                    }
                }
            }
        }
        return v;
    }

    public void toggleSelection(final int position) {
        // SparseBooleanArray.get returns false for a missing key, so an unselected position
        // becomes selected and a selected one is removed.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void selectView(final int position, final boolean value) {
        // true stores the position and false deletes it, so only selected positions remain and
        // getSelectedCount stays accurate.
        if (value) {
            mSelectedItemsIds.put(position, value);
        } else {
            mSelectedItemsIds.delete(position);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live array: later selectView calls change what the caller sees.
        // removeSelection swaps in a new array, which leaves an earlier caller holding the old
        // selection.
        return mSelectedItemsIds;
    }

    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Per-row view references; a new holder is filled in each getView call and is not stored on
     * the view.
     */
    private class ViewHolder {
        TextView name, note, duration, call_count, txt_open_bracket, txt_close_bracket;
        public CircleImageView call_log_user_img;
        ImageView img_call_type, img_simple, img_recording;
    }

}

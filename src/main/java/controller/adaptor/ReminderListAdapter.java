/*
 * Feeds reminder rows to an Android list view. Each row shows the contact name, number, repeat
 * setting and the time left until the reminder. Rows come straight from the caller's list. getView
 * parses the reminder's saved date and time and passes that moment and the current time to
 * AppUtils.getRemainingTime to get the text.
 */
package controller.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbedex.R;

import controller.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import model.Reminder;

public class ReminderListAdapter extends BaseAdapter {
    public ArrayList<Reminder> _data;
    private List<Reminder> arrayList = null;
    Context _c;
    Reminder data;
    private ArrayList<Reminder> fullList;
    private HashMap<String, String> dateMap = new HashMap<String, String>();
    public ReminderListAdapter(Context context, ArrayList<Reminder> arrayList) {
        // _data and arrayList are the caller's list. fullList is a copy that no method here
        // reads.
        _data = arrayList;
        _c = context;
        this.fullList = new ArrayList<Reminder>();
        this.arrayList = arrayList;
        this.fullList.addAll(_data);
    }

    @Override
    public int getCount() {
        // The count comes from arrayList while rows come from _data. Both are the caller's list,
        // so they stay in step.
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return _data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // The reminder_item layout is inflated only when no recycled row is passed in.
        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater) _c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(R.layout.reminder_item, null);
        }
        final ViewHolder v_h = new ViewHolder();
        v_h.name = (TextView) v.findViewById(R.id.text_name);
        v_h.number = (TextView) v.findViewById(R.id.text_number);
        v_h.remainingTime = (TextView) v.findViewById(R.id.text_remaining_time);
        v_h.repeatFor = (TextView) v.findViewById(R.id.text_repeat);
        v_h.imageCall = (ImageView) v.findViewById(R.id.img_call);
        v_h.imageUser = (ImageView) v.findViewById(R.id.image_user);

        try {
            // Any exception while binding, including a failed date parse, is caught and dropped.
            // Fields already set stay as they are.
            data = (_data.get(position));
            // Setting all values in list view
            v_h.name.setText(data.getContactName());
            v_h.number.setText(data.getContactNumber());
            v_h.repeatFor.setText(data.getRepeat());
            // The remaining time is computed only when both date and time are present. Otherwise
            // the text view is left untouched.
            if (data.getDate() != null && data.getTime() != null) {
                // The pattern needs a two-digit day, a full month name in the default locale, a
                // four-digit year and a 24-hour time.
                SimpleDateFormat sdf=new SimpleDateFormat("dd MMMM yyyy HH:mm");
                // The current time is formatted and parsed back, which drops seconds and
                // milliseconds so it has the same minute precision as the saved reminder.
                String currentDateandTime = sdf.format(new Date());
                Date currentDate = new Date();
                currentDate=sdf.parse(currentDateandTime);
                // The saved date and time are joined with a single space to match the pattern. A
                // string that does not match throws ParseException.
                String date = data.getDate() + " " + data.getTime();
                Date saveDate = new Date();
                saveDate=sdf.parse(date);
                // AppUtils.getRemainingTime receives the now-moment first and the reminder moment
                // second.
                v_h.remainingTime.setText(AppUtils.getRemainingTime(currentDate,saveDate));
            }
        } catch (Exception e) {

        }

        v.setTag(v_h);

        return v;
    }

    public class ViewHolder {
        TextView name;
        TextView number;
        TextView remainingTime;
        TextView repeatFor;
        ImageView imageCall;
        ImageView imageUser;
    }

}

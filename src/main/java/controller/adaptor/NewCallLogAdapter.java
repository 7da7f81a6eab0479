/*
 * Feeds call-log rows to an Android list view and narrows them with a name search. The caller's
 * list is shown directly and is rebuilt by filter() from the snapshot taken at construction. Each
 * row shows a name, a number, and a call-type icon. When a caller image stream exists, Glide
 * places the decoded bitmap into a circular view; otherwise a round badge with a letter is shown.
 */
package controller.adaptor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.ixbedex.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.CallLogDetails;

public class NewCallLogAdapter extends BaseAdapter {
    public List<CallLogDetails> _data;
    private List<CallLogDetails> arrayList = null;
    Context _c;
    CallLogDetails data;
    private ArrayList<CallLogDetails> fullList;
    /**
     * _data and arrayList are the same caller list, which filter() mutates. fullList is the
     * snapshot taken here that filtering restores from.
     */
    public NewCallLogAdapter(Context context, List<CallLogDetails> arrayList) {

        _data =arrayList;
        _c = context;
        this.fullList = new ArrayList<CallLogDetails>();
        this.arrayList = arrayList;
        this.fullList.addAll(_data);
    }

    @Override
    public int getCount() {
        // The size is read from arrayList while rows are read from _data. The two agree only
        // because they are the same list.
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

        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater) _c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The call_log_item layout is inflated only when no recycled view is passed in.
            v = mInflater.inflate(R.layout.call_log_item, null);
        }
        final ViewHolder v_h = new ViewHolder();
        v_h.txt_name = (TextView) v.findViewById(R.id.text_call_log_name);
        v_h.txt_number = (TextView) v.findViewById(R.id.text_call_log_number);
        v_h.img_callerCircle=(CircleImageView)v.findViewById(R.id.img_circle);
         v_h.img_callerSimple=(ImageView)v.findViewById(R.id.img_simple);
        v_h.img_callType=(ImageView)v.findViewById(R.id.img_callType);

        // Exceptions while binding, such as a null call type, are printed. The row is returned
        // with whatever was set before the failure.
        try {
            data = (_data.get(position));
            // Setting all values in list view
            v_h.txt_name.setText(data.getName());
            v_h.txt_number.setText(data.getNumber());
            // The call type must match "OUTGOING", "INCOMING" or "MISSED" exactly, including case,
            // to pick its icon.
            if(data.getCallType().equals("OUTGOING")){
                v_h.img_callType.setImageResource(R.drawable.outgoing);
            }
            else if(data.getCallType().equals("INCOMING")){
                v_h.img_callType.setImageResource(R.drawable.incoming);
            }

            else if(data.getCallType().equals("MISSED")){
                v_h.img_callType.setImageResource(R.drawable.missed_call);
            }

            // A non-null image stream shows the circular view and hides the letter badge. A null
            // stream does the reverse, so only one of the two is visible.
            if(data.getCallImage()!=null) {
                v_h.img_callerCircle.setVisibility(View.VISIBLE);
                v_h.img_callerSimple.setVisibility(View.GONE);
                // The stream is decoded here, and Glide receives the resulting bitmap and sets it
                // into the circular view.
                Glide.with(_c).load(BitmapFactory.decodeStream(data.getCallImage())).into(v_h.img_callerCircle);
              }
            else {
                    v_h.img_callerCircle.setVisibility(View.GONE);
                    v_h.img_callerSimple.setVisibility(View.VISIBLE);
                    TextDrawable drawable = TextDrawable.builder()
                            .buildRound(""+data.getnameFirstChar(), data.getcolorCode());
                    v_h.img_callerSimple.setImageDrawable(drawable);
                 }

            v_h.txt_name.setText(data.getName());
        } catch (Exception e) {
           e.printStackTrace();
        }

        v.setTag(v_h);

        return v;
    }

    public class ViewHolder {
        TextView txt_name;
        TextView txt_number;
        CircleImageView img_callerCircle;
        ImageView img_callerSimple;
        ImageView img_callType;

    }

    // Filter
    public void filter(String charText) {
        // The query and each name are lowercased in the default locale, so "SA" and "sa" both keep
        // "Sam". A null query throws.
        charText = charText.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (charText.length() == 0) {
            // An empty query restores the full snapshot in its original order.
            arrayList.addAll(fullList);
        } else {
            for (CallLogDetails wp : fullList) {

                if (wp.getName().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    arrayList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}

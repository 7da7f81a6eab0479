/*
 * Feeds call-log rows to an Android list view and narrows them with a name search. The list passed
 * in is the one shown. filter() empties it and refills it from the snapshot taken at construction,
 * then calls notifyDataSetChanged so the view reads getCount and getView again. Each row shows a
 * name, a number, a call-type icon, and either a decoded caller image or a round badge with a
 * letter.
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
import com.ixbedex.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.CallLogDetails;

public class CallLogAdapter extends BaseAdapter {

    private List<CallLogDetails> callLogList = null;
    LayoutInflater inflater;
    Context mContext;
    private ArrayList<CallLogDetails> fullList;

    public CallLogAdapter(Context context, List<CallLogDetails> callLog) {
        mContext = context;
        this.callLogList = callLog;
        inflater = LayoutInflater.from(mContext);
        // fullList is a separate snapshot of the caller's list taken here. filter() rebuilds
        // callLogList from it, so items added to the caller's list later are dropped by the next
        // filter call.
        this.fullList = new ArrayList<CallLogDetails>();
        this.fullList.addAll(callLog);
    }

    @Override
    public int getCount() {
        // The count follows the filtered list, so it shrinks after filter() and returns to the
        // snapshot size after an empty search.
        return callLogList.size();
    }

    @Override
    public Object getItem(int position) {
        return callLogList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so a contact's id changes when filter() drops rows
        // before it.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A row layout is inflated only when the list hands over no recycled view.
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.call_log_item, null);
        }

        ViewHolder holder = new ViewHolder();
         holder.txt_name = (TextView) view
                .findViewById(R.id.text_call_log_name);
        holder.txt_number = (TextView) view
                .findViewById(R.id.text_call_log_number);
        holder.img_callerCircle=(CircleImageView)view.findViewById(R.id.img_circle);
        holder.img_callerSimple=(ImageView)view.findViewById(R.id.img_simple);
        holder.img_callType=(ImageView)view.findViewById(R.id.img_callType);
        holder.txt_name.setText(callLogList.get(position).getName());
        holder.txt_number.setText(callLogList.get(position).getNumber());
        // The call type is compared as an exact, case-sensitive string: "OUTGOING", "INCOMING" or
        // "MISSED". A null call type throws here, because this check sits outside the try.
        if(callLogList.get(position).getCallType().equals("OUTGOING")){
            holder.img_callType.setImageResource(R.drawable.outgoing);
        }
        else if(callLogList.get(position).getCallType().equals("INCOMING")){
            holder.img_callType.setImageResource(R.drawable.incoming);
        }

        else if(callLogList.get(position).getCallType().equals("MISSED")){
            holder.img_callType.setImageResource(R.drawable.missed_call);
        }

        // Exactly one of the two image views is visible. The circle shows when a caller image
        // stream exists, and the plain view with a letter badge shows otherwise.
        try {
            if (callLogList.get(position).getCallImage() != null) {
                holder.img_callerCircle.setVisibility(View.VISIBLE);
                holder.img_callerSimple.setVisibility(View.GONE);
                holder.img_callerCircle.setImageBitmap(BitmapFactory.decodeStream(callLogList.get(position).getCallImage()));
            } else {
                holder.img_callerCircle.setVisibility(View.GONE);
                holder.img_callerSimple.setVisibility(View.VISIBLE);
                TextDrawable drawable = TextDrawable.builder()
                        .buildRound("" + callLogList.get(position).getnameFirstChar(), callLogList.get(position).getcolorCode());
                holder.img_callerSimple.setImageDrawable(drawable);
            }
        }catch (Exception e){

        }
        holder.txt_name.setText(callLogList.get(position).getName());

        view.setTag(holder);

        return view;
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
        // Both the query and each name are lowercased with the default locale, so the match is a
        // case-insensitive substring test. For example, "jo" keeps "John" and "Majo". A null query
        // or a null name in the snapshot throws.
        charText = charText.toLowerCase(Locale.getDefault());
        callLogList.clear();
        if (charText.length() == 0) {
            // An empty query restores every snapshot entry in its original order.
            callLogList.addAll(fullList);
        } else {
            for (CallLogDetails wp : fullList) {

                if (wp.getName().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    callLogList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}

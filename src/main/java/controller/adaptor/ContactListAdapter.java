/*
 * Feeds contact rows to an Android list view and narrows them with a name search. filter() clears
 * the caller's list, refills it from the snapshot taken at construction, and then notifies the
 * view. Each row shows a name, a number, and either the contact photo loaded from a content URI or
 * a round badge with a letter.
 */
package controller.adaptor;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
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

public class ContactListAdapter extends BaseAdapter {
    public List<CallLogDetails> _data;
    private List<CallLogDetails> arrayList = null;
    Context _c;
    CallLogDetails data;
    private ArrayList<CallLogDetails> fullList;
    /**
     * _data and arrayList both refer to the caller's list, while fullList is a private copy.
     * getCount and getItem stay consistent only because the first two are the same object.
     */
    public ContactListAdapter(Context context, List<CallLogDetails> arrayList) {

        _data = arrayList;
        _c = context;
        this.fullList = new ArrayList<CallLogDetails>();
        this.arrayList = arrayList;
        this.fullList.addAll(_data);
    }

    @Override
    public int getCount() {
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

        // The contact_item layout is inflated only when no recycled row is passed in.
        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater) _c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(R.layout.contact_item, null);
        }
        // A fresh holder is filled on every call from the row's own child views.
        final ViewHolder v_h = new ViewHolder();
        v_h.name = (TextView) v.findViewById(R.id.text_contact_name);
        v_h.number = (TextView) v.findViewById(R.id.text_contact_number);
        v_h.imageView = (ImageView) v.findViewById(R.id.caller_image1);
        v_h.caller_image2 = (CircleImageView) v.findViewById(R.id.caller_image2);
        // Any exception while binding the row is logged with its message. The row is still
        // returned with whatever had been set before the failure.
        try {
            data = (_data.get(position));
            // Setting all values in list view
            v_h.name.setText(data.getName());
            v_h.number.setText(data.getNumber());
            if(data.getContactImage()!=null) {
                v_h.imageView.setVisibility(View.GONE);
                v_h.caller_image2.setVisibility(View.VISIBLE);
                if(data.getContactImage().contains("content://")) {
                    try {
                        // The bitmap is read through the content resolver from the parsed URI. A
                        // failure prints its stack trace and leaves the circle's current image in
                        // place.
                        v_h.caller_image2.setImageBitmap(MediaStore.Images.Media.getBitmap(_c.getContentResolver(), Uri.parse(data.getContactImage())));
                       }
                    catch (Exception e){e.printStackTrace();}
                }
            }
            else {
                v_h.imageView.setVisibility(View.VISIBLE);
                v_h.caller_image2.setVisibility(View.GONE);
                // A recycled row's photo goes, so the pick reads no other contact's photo.
                v_h.caller_image2.setImageDrawable(null);
                    // The empty-string prefix turns the first character into text, and the badge
                    // is drawn round in the contact's colour code.
                    TextDrawable drawable = TextDrawable.builder()
                            .buildRound(""+data.getnameFirstChar(), data.getcolorCode());
                    v_h.imageView.setImageDrawable(drawable);
          }
        } catch (Exception e) {
            Log.e("Exception",""+e.getMessage());
        }

        v.setTag(v_h);

        return v;
    }

    public class ViewHolder {
        TextView name;
        TextView number;
        ImageView imageView;
        CircleImageView caller_image2;
   }

    // Filter
    public void filter(String charText) {
        // Matching is a case-insensitive substring test under the default locale. For example,
        // "an" keeps "Anna" and "Dan". A null query throws before the list is touched.
        charText = charText.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (charText.length() == 0) {
            // An empty query puts back every contact from the construction-time snapshot.
            arrayList.addAll(fullList);
        } else {
            for (CallLogDetails wp : fullList) {

                if (wp.getName().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    arrayList.add(wp);
                }
            }
        }
        // Tells the list view that arrayList changed, so it asks for the count and rows again.
        notifyDataSetChanged();
    }
}

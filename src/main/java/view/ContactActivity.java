/*
 * Lists phone contacts that have a usable number, lets the user search them and pick one for a
 * note. Each resume runs loadContact: the worker thread reads every phone row sorted by display
 * name and normalizes each number. It keeps numbers of 10 to 13 characters with a cycling avatar
 * color and drops repeated numbers through removeDuplicates. onPostExecute then binds
 * uniqueContactList to a new ContactListAdapter. Tapping a row saves its name, number and avatar
 * in SharePreference, and opens AddNoteActivity when NOTE_FRAGMENT_CLICK is set.
 */
package view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbedex.R;

import controller.adaptor.ContactListAdapter;
import controller.helper.SharePreference;
import controller.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import model.CallLogDetails;

import view.reminders.AddNoteActivity;

public class ContactActivity extends FragmentActivity {
    /**
     * Cursor over the phone data rows, opened and closed within a single loadLocalContats call.
     */
    private Cursor phones;
    private ListView contactList;
    private EditText edt_search;
    private ProgressDialog progressDialog = null;
    /**
     * Every accepted row of the current load, repeated numbers included.
     */
    private ArrayList<CallLogDetails> selectUsers = new ArrayList<CallLogDetails>();
    /**
     * selectUsers after removeDuplicates; this is the list the adapter shows.
     */
    private ArrayList<CallLogDetails> uniqueContactList = new ArrayList<CallLogDetails>();
    private ContactListAdapter adapter;
    private LinearLayout linear_back;
    private LinearLayout linear_cross;

    String image_thumb;
    /**
     * Next avatar color index, not reset between loads, so a reload continues the cycle.
     */
    int count = 0;
    Bitmap bitmap = null;
    private String from = "";
    private int[] arrayMaterialColor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initialize();
        arrayMaterialColor = new int[]{

                0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd,
                0xff7986cb, 0xff64b5f6, 0xff4fc3f7, 0xff4dd0e1,
                0xff4db6ac, 0xff81c784, 0xffaed581,
                0xffff8a65, 0xffd4e157, 0xffffd54f,
                0xffffb74d, 0xffa1887f, 0xff90a4ae
        };
        onClick();

    }

    private void initialize() {
        contactList = (ListView) findViewById(R.id.contact_list);
        linear_cross = (LinearLayout) findViewById(R.id.linear_cross);
        edt_search = (EditText) findViewById(R.id.edt_search);
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
    }

    private void onClick() {
        // Reads the tapped row's name, number and avatar from its views and stores them under
        // CONTACT_* keys.
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView  contactName = (TextView) view.findViewById(R.id.text_contact_name);
                TextView  contactNumber = (TextView) view.findViewById(R.id.text_contact_number);
                CircleImageView contactImage = (CircleImageView) view.findViewById(R.id.caller_image2);

                // A null or non-bitmap drawable throws into the catch, which stores a single space
                // as the image. A BitmapDrawable with a null bitmap stores nothing.
                try {
                    bitmap = ((BitmapDrawable) contactImage.getDrawable()).getBitmap();
                    if (bitmap != null) {

                        SharePreference.putdata(ContactActivity.this, "CONTACT_NAME", contactName.getText().toString());
                        SharePreference.putdata(ContactActivity.this, "CONTACT_NUMBER", contactNumber.getText().toString());

                        SharePreference.putdata(ContactActivity.this, "CONTACT_IMAGE", AppUtils.BitMapToString(bitmap));
                    }
                } catch (Exception e) {
                    SharePreference.putdata(ContactActivity.this, "CONTACT_NAME", contactName.getText().toString());
                    SharePreference.putdata(ContactActivity.this, "CONTACT_NUMBER", contactNumber.getText().toString());
                    SharePreference.putdata(ContactActivity.this, "CONTACT_IMAGE", " ");
                }
                // NOTE_FRAGMENT_CLICK chooses the path. When it is set, the flags are flipped to
                // CONTACT_LIST true and NOTE_LIST false, the flag is cleared and the note screen
                // opens.
                if (SharePreference.getBoolean(getApplicationContext(), "NOTE_FRAGMENT_CLICK")) {
                    SharePreference.putBoolean(getApplicationContext(), "CONTACT_LIST", true);
                    SharePreference.putBoolean(getApplicationContext(), "NOTE_LIST", false);
                    SharePreference.putBoolean(getApplicationContext(), "NOTE_FRAGMENT_CLICK", false);
                    startActivity(new Intent(getApplicationContext(), AddNoteActivity.class));
                    finish();
                } else {
                    finish();

                }
            }
        });
        // Shows the clear button only while the search box holds text.
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    linear_cross.setVisibility(View.VISIBLE);

                } else {
                    linear_cross.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        linear_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_search.setText("");
                linear_cross.setVisibility(View.GONE);

            }
        });

        // Filters the adapter from the latest load with the query lowercased in the default
        // locale. Clearing the box filters with "" and so lists all rows again.
        edt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                String text = edt_search.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }


        });

        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils appUtils = new AppUtils(ContactActivity.this);
                appUtils.hideKeyboard(v);
                finish();
            }
        });



        }


    /**
     * Runs on the loadContact worker thread. If the query returns no cursor, selectUsers is
     * emptied but uniqueContactList keeps the previous load's list.
     */
    public void loadLocalContats() {
        // Each load starts afresh, so a screen resumed again lists each contact once.
        selectUsers = new ArrayList<CallLogDetails>();

        // Rows are sorted by display name with localized collation, so the accepted rows keep that
        // order.
        phones = ContactActivity.this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        if (phones != null) {
            if (phones.getCount() == 0) {

            }

            while (phones.moveToNext()) {
                String id = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Thumbnail URI string of the contact's photo, stored on the row as its contact
                // image; it may be null.
                image_thumb = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
                CallLogDetails selectUser = new CallLogDetails();

                // Strip the country code or trunk prefix from the front of the number
                phoneNumber = phoneNumber.replaceAll("\\W", "");
                // Example: "+91 98765-43210" becomes "919876543210" (12 characters, leading 91)
                // and then "9876543210". "098765 43210" becomes "09876543210" (11 characters,
                // leading 0) and then "9876543210".
                if (phoneNumber.length() > 10 && phoneNumber.startsWith("91")) {
                    phoneNumber = phoneNumber.substring(2);
                } else if (phoneNumber.length() > 10 && phoneNumber.startsWith("0")) {
                    phoneNumber = phoneNumber.substring(1);
                }

                // Numbers shorter than 10 or longer than 13 characters after stripping are left
                // out and take no color.
                if (phoneNumber.length() >= 10 && phoneNumber.length() <= 13) {
                    char firstchar = Character.toUpperCase(name.charAt(0));
                    if (count == arrayMaterialColor.length) {
                        count = 0;
                    }
                    selectUser.setcolorCode(arrayMaterialColor[count]);
                    count++;
                    selectUser.setName(name);
                    selectUser.setnameFirstChar("" + firstchar);
                    selectUser.setNumber(phoneNumber);
                    selectUser.setContactImage(image_thumb);
                    selectUsers.add(selectUser);

                }
            }
            uniqueContactList = removeDuplicates(selectUsers);
            phones.close();
        }

    }

    /**
     * Returns a new list in TreeSet iteration order. The caller's list itself is left unchanged,
     * because only the local parameter is reassigned.
     */
    public ArrayList<CallLogDetails> removeDuplicates(ArrayList<CallLogDetails> l) {
        // TreeSet that treats entries with the same number as equal.
        Set<CallLogDetails> s = new TreeSet<CallLogDetails>(new Comparator<CallLogDetails>() {

            @Override
            public int compare(CallLogDetails o1, CallLogDetails o2) {
                // Numbers equal ignoring case compare as 0, and TreeSet.addAll then drops the
                // later entry. Any other pair compares as 1 in either order.
                return o1.getNumber().equalsIgnoreCase(o2.getNumber()) ? 0 : 1;
            }
        });

        // Add all objects to eliminate
        // duplicates.
        s.addAll(l);

        // Build a new list from the TreeSet
        l = new ArrayList<CallLogDetails>(s);

        return l;
    }


    /**
     * Shows a progress dialog that cannot be cancelled, runs loadLocalContats on a worker thread,
     * then binds the result on the main thread.
     */
    private class loadContact extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ContactActivity.this);
            progressDialog.setMessage("Contacts Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            loadLocalContats();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (progressDialog.isShowing() && progressDialog != null) {
                progressDialog.dismiss();

            }

            // A new adapter per load replaces the old one, so the search watcher filters the
            // latest list.
            adapter = new ContactListAdapter(ContactActivity.this, uniqueContactList);

            contactList.setAdapter(adapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A load starts on every resume, so contacts are re-read each time the screen returns to
        // the front.
        new loadContact().execute();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }

}

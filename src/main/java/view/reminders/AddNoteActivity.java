/*
 * Creates or updates a call note tied to one phone number. The caller's name, number and image
 * come from intent extras, or from shared-preference keys chosen by whichever of the CONTACT_LIST
 * and NOTE_LIST flags is set. A stored row, found by phone number or by serial number, fills the
 * form. The form is the single row of a RecyclerView, and its view holder's constructor binds the
 * activity's input fields and prefills them. The fields are written by onCreate,
 * getDataFromBundle, onResume and isValid in that order, so later writers win. The floating button
 * validates, normalizes the number, inserts or updates, clears the flags and finishes.
 */
package view.reminders;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbedex.R;

import controller.database.DBAdapterCallNote;
import controller.helper.SharePreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state is kept in plain fields that every lifecycle step and the nested adapter read and
 * write directly, so the order of calls in onCreate matters.
 */
public class AddNoteActivity extends AppCompatActivity {

    /**
     * Opened and closed around each query or write rather than held open for the activity's
     * lifetime.
     */
    private DBAdapterCallNote db = null;
    /**
     * Its title shows the caller's number when the name is "UnKnown Number", and the name
     * otherwise.
     */
    private CollapsingToolbarLayout collapsingToolbar;

    private RecyclerView recyclerView;
    /**
     * Holds the single placeholder entry built by setData; only its size matters to the adapter.
     */
    private ArrayList<String> stringArrayList;
    private RecyclerAdapter adapter;

    private EditText note_text;
    private TextView userMessage;

    private RadioGroup noteRadioGroup;
    private RadioButton radioNoteFirstTime, radioNoteEveryTime;

    /**
     * These are the values written by insertNote and UpdateNote: txtNote and txtCall come from the
     * form inside isValid, and txtName and txtNumber come from extras, preferences or a stored
     * row.
     */
    private String txtName, txtNumber, txtNote, txtCall;

    private FloatingActionButton btn_fab = null;


    /**
     * The first four are filled from the row matched by phone number in onCreate; note and
     * callTime may then be overwritten by setNoteEditData. noteSrNo and fromNoteEdit are raw
     * intent extras.
     */
    private String name, number, note, callTime,noteSrNo, fromNoteEdit;
    /**
     * True when a note already exists for txtNumber. It picks update over insert and makes the
     * view holder prefill the form.
     */
    boolean isUpdate = false;

    /**
     * Starts as an empty string; extras, preferences or a stored row may replace it before saving.
     */
    String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        db = new DBAdapterCallNote(this);

        btn_fab = (FloatingActionButton) findViewById(R.id.btn_fab);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        // CONTACT_LIST is checked first, so when both flags are set the contact keys win over the
        // call-log keys.
        if(SharePreference.getBoolean(getApplicationContext(),"CONTACT_LIST")) {

            // Only the title depends on the "UnKnown Number" check; txtNumber comes from the same
            // key in both branches.
            if(SharePreference.getdata(getApplicationContext(),"CONTACT_NAME").equals("UnKnown Number")){
                collapsingToolbar.setTitle(""+SharePreference.getdata(getApplicationContext(),"CONTACT_NUMBER"));
                txtNumber =""+SharePreference.getdata(getApplicationContext(),"CONTACT_NUMBER");
             } else {
                collapsingToolbar.setTitle(""+SharePreference.getdata(getApplicationContext(),"CONTACT_NAME"));
                txtNumber =""+SharePreference.getdata(getApplicationContext(),"CONTACT_NUMBER");
            }
        } else if(SharePreference.getBoolean(getApplicationContext(),"NOTE_LIST")) {
            if(SharePreference.getdata(getApplicationContext(),"CALL_LOG_NAME").equals("UnKnown Number")){
                collapsingToolbar.setTitle(""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NUMBER"));
                txtNumber =""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NUMBER");
            } else {
                collapsingToolbar.setTitle(""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NAME"));
                txtNumber =""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NUMBER");
            }
        }

        // The lookup uses the number exactly as stored in preferences, before the normalization
        // applied on save.
        isUpdate = checkNumberIsExist(txtNumber);

        if(isUpdate){
            db.open();
            // Columns 1 to 5 are read in the same order insertNote takes its arguments: name,
            // number, note, call time, image path.
            Cursor c=db.getNoteUsingPhNo(txtNumber);
            if(c!=null){
                name=""+c.getString(1);
                number=""+c.getString(2);
                note=""+c.getString(3);
                callTime=""+c.getString(4);
                imagePath=""+c.getString(5);
                c.close();
            }
            db.close();
        }

        // The up arrow clears only the source flag. Unlike onBackPressed, it leaves the stored
        // name, number and image keys in place.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if(SharePreference.getBoolean(getApplicationContext(),"CONTACT_LIST")) {
                    SharePreference.putBoolean(getApplicationContext(),"CONTACT_LIST",false);
                } else if(SharePreference.getBoolean(getApplicationContext(),"NOTE_LIST")) {
                    SharePreference.putBoolean(getApplicationContext(),"NOTE_LIST",false);
                }

                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Must run before the adapter is built, because the adapter keeps a reference to
        // stringArrayList.
        setData();
        adapter = new RecyclerAdapter(AddNoteActivity.this,stringArrayList);
        recyclerView.setAdapter(adapter);

        // Only attaches the listener. The form fields it reads are bound later, when the
        // RecyclerView lays out and creates its view holder.
        onClick();

        // Runs after the phone-number lookup, so it can replace txtNumber and fill note and
        // callTime from an edited row. The view holder that prefills the form is created
        // afterwards, in the layout pass.
        getDataFromBundle();
    }

    /**
     * Resolves the caller in two guarded stages. The first uses intent extras; a missing
     * callLogName makes equals throw, and the preferences are used instead. The second loads an
     * edited note; a missing fromNoteEdit throws inside setNoteEditData, and the preferences are
     * read again.
     */
    private void getDataFromBundle() {

        try {

            // All three assignments happen before the check below, so when callLogName is absent,
            // txtNumber and imagePath still hold the raw extras. They are replaced only if a
            // preference flag is set.
            txtName = getIntent().getStringExtra("callLogName");
            txtNumber = getIntent().getStringExtra("callLogNumber");
            imagePath = getIntent().getStringExtra("callLogImagePath");

            // The extra uses lowercase "unknown", unlike the "UnKnown Number" marker in
            // preferences. Here the number becomes both the title and the saved name.
            if (txtName.equals("unknown")) {
                collapsingToolbar.setTitle(txtNumber);
                txtName = txtNumber;
            } else {
                collapsingToolbar.setTitle(txtName);
            }

         } catch (Exception ex){
            // When neither flag is set, none of the fields are reassigned here.
            ex.printStackTrace();

            if(SharePreference.getBoolean(getApplicationContext(),"CONTACT_LIST")) {

                if(SharePreference.getdata(getApplicationContext(),"CONTACT_NAME").equals("UnKnown Number")){
                    collapsingToolbar.setTitle(""+SharePreference.getdata(getApplicationContext(),"CONTACT_NUMBER"));
                    // In this branch txtName keeps the "UnKnown Number" marker; isValid later
                    // replaces it with the number.
                    txtName=""+SharePreference.getdata(getApplicationContext(),"CONTACT_NAME");
                    txtNumber =""+SharePreference.getdata(getApplicationContext(),"CONTACT_NUMBER");
                    imagePath =""+SharePreference.getdata(getApplicationContext(),"CONTACT_IMAGE");
                } else {
                    collapsingToolbar.setTitle(""+SharePreference.getdata(getApplicationContext(),"CONTACT_NAME"));
                    txtName=""+SharePreference.getdata(getApplicationContext(),"CONTACT_NAME");
                    txtNumber =""+SharePreference.getdata(getApplicationContext(),"CONTACT_NUMBER");
                    imagePath =""+SharePreference.getdata(getApplicationContext(),"CONTACT_IMAGE");
                }
            } else if(SharePreference.getBoolean(getApplicationContext(),"NOTE_LIST")) {
                if(SharePreference.getdata(getApplicationContext(),"CALL_LOG_NAME").equals("UnKnown Number")){
                    collapsingToolbar.setTitle(""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NUMBER"));
                    txtName=""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NAME");
                    txtNumber =""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NUMBER");
                    imagePath =""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_IMAGE");
                } else {
                    collapsingToolbar.setTitle(""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NAME"));
                    txtName=""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NAME");
                    txtNumber =""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NUMBER");
                    imagePath =""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_IMAGE");
                }
            }
        }

        try {
            // Both extras may be null. A null fromNoteEdit makes setNoteEditData throw, which
            // sends control to the catch below.
            noteSrNo = getIntent().getStringExtra("noteSrNo");
            fromNoteEdit = getIntent().getStringExtra("fromNoteEdit");

            setNoteEditData();

        } catch (Exception e){

            // This branch repeats the preference fallback. When no edit extras are present, it can
            // overwrite values the first stage took from intent extras.
            if(SharePreference.getBoolean(getApplicationContext(),"CONTACT_LIST")) {

                if(SharePreference.getdata(getApplicationContext(),"CONTACT_NAME").equals("UnKnown Number")){
                    collapsingToolbar.setTitle(""+SharePreference.getdata(getApplicationContext(),"CONTACT_NUMBER"));
                    txtName=""+SharePreference.getdata(getApplicationContext(),"CONTACT_NAME");
                    txtNumber =""+SharePreference.getdata(getApplicationContext(),"CONTACT_NUMBER");
                    imagePath =""+SharePreference.getdata(getApplicationContext(),"CONTACT_IMAGE");
                } else {
                    collapsingToolbar.setTitle(""+SharePreference.getdata(getApplicationContext(),"CONTACT_NAME"));
                    txtName=""+SharePreference.getdata(getApplicationContext(),"CONTACT_NAME");
                    txtNumber =""+SharePreference.getdata(getApplicationContext(),"CONTACT_NUMBER");
                    imagePath =""+SharePreference.getdata(getApplicationContext(),"CONTACT_IMAGE");
                }
            } else if(SharePreference.getBoolean(getApplicationContext(),"NOTE_LIST")) {
                if(SharePreference.getdata(getApplicationContext(),"CALL_LOG_NAME").equals("UnKnown Number")){
                    collapsingToolbar.setTitle(""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NUMBER"));
                    txtName=""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NAME");
                    txtNumber =""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NUMBER");
                    imagePath =""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_IMAGE");
                } else {
                    collapsingToolbar.setTitle(""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NAME"));
                    txtName=""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NAME");
                    txtNumber =""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NUMBER");
                    imagePath =""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_IMAGE");
                }
            }

        }

    }

    /**
     * Only the marker value "101" loads a row. The row's name and number replace the caller
     * fields, and note and callTime feed the view holder's prefill.
     */
    private void setNoteEditData() {
        if(fromNoteEdit.equals("101")){
            db.open();
            // The row is looked up by its serial number rather than by phone number.
            Cursor c=db.getNoteUsingSrNo(noteSrNo);
            if(c!=null){
                txtName=""+c.getString(1);
                txtNumber =""+c.getString(2);
                note=""+c.getString(3);
                callTime=""+c.getString(4);
                imagePath=""+c.getString(5);

                if(txtName.equals("UnKnown Number")) {
                    collapsingToolbar.setTitle(txtNumber);
                } else {
                    collapsingToolbar.setTitle(txtName);
                }
            }
            c.close();
            db.close();
        }
    }

    /**
     * Saves the form. isValid fills txtNote, txtCall and possibly the name and number first, and
     * only then is the number normalized and checked.
     */
    private void onClick() {

        btn_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValid()) {

                    // Normalize the number before looking it up or storing it
                    txtNumber = txtNumber.replaceAll("\\W", "");
                    // The \W pass strips everything but letters, digits and underscores, so "+91
                    // 98765-43210" becomes "919876543210". Any result over 10 characters that
                    // starts with "91" loses its first two characters (giving "9876543210");
                    // otherwise one starting with "0" loses its first character, so "09876543210"
                    // also becomes "9876543210".
                    if(txtNumber.length() > 10 && txtNumber.startsWith("91")) {
                        txtNumber = txtNumber.substring(2);
                    } else if(txtNumber.length() > 10 && txtNumber.startsWith("0")) {
                        txtNumber = txtNumber.substring(1);
                    }

                    // This is re-checked with the normalized number, because a note stored as
                    // "9876543210" would not match "+91 98765-43210" as it came in.
                    isUpdate = checkNumberIsExist(txtNumber);

                    // Insert and update take the same five values; only the flag chooses between
                    // them.
                    if (!isUpdate) {
                        db.open();
                        db.insertNote(txtName, txtNumber, txtNote, txtCall,imagePath);
                        Toast.makeText(AddNoteActivity.this, "Note Created", Toast.LENGTH_SHORT).show();
                        db.close();
                    } else {
                        db.open();
                        db.UpdateNote(txtName, txtNumber, txtNote, txtCall,imagePath);
                        Toast.makeText(AddNoteActivity.this, "Note Updated", Toast.LENGTH_SHORT).show();
                        db.close();
                    }

                    // Both source flags and the picked contact are cleared so the next open, or a
                    // new reminder, does not pick up this caller again.
                    SharePreference.putBoolean(getApplicationContext(),"CONTACT_LIST",false);
                    // The CALL_LOG_* keys are not cleared on this path; only onBackPressed clears
                    // them.
                    SharePreference.putBoolean(getApplicationContext(),"NOTE_LIST",false);
                    SharePreference.putdata(getApplicationContext(),"CONTACT_NAME","");
                    SharePreference.putdata(getApplicationContext(),"CONTACT_NUMBER","");
                    SharePreference.putdata(getApplicationContext(),"CONTACT_IMAGE","");

                    finish();
                }
            }
        });
    }

    /**
     * Returns whether the cursor for that exact phone string has at least one row. For example,
     * one stored note gives a count of 1 and returns true, and none gives false.
     */
    private boolean checkNumberIsExist(String phNo) {
        db.open();
        Cursor c = db.getNoteUsingPhNo(phNo);
        int rows = c.getCount();
        c.close();
        if(rows>0){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Has side effects even when it returns false: the name, number, image path, note text and
     * call choice are all rewritten before the empty-note check.
     */
    private boolean isValid() {

        try {
            // A missing image path throws here and takes the default below.
            imagePath = imagePath.toString();
        } catch (Exception e) {
            imagePath = " ";
        }

        try {

            // The surrounding catch ignores a null txtName, which leaves it null.
            if(txtName.equals("UnKnown Number")) {
                txtName=""+txtNumber;
            }

        } catch (Exception e){

        }

        // isUpdate here is the value computed in onCreate. When it is true and the stored row has
        // a number, that row's name and number replace the ones just resolved. A stored name of
        // "UnKnown Number" is saved as the number instead.
        if(isUpdate){
            try {
                if(!number.equals("")) {

                    if(name.equals("UnKnown Number")) {
                         txtName=""+number;
                    } else {
                         txtName=""+name;
                    }

                    txtNumber = ""+number;
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // Read from the view holder's EditText, so this depends on the RecyclerView having created
        // its single row.
        txtNote = note_text.getText().toString();

        // The stored call value is the checked button's label text. If neither button is checked,
        // txtCall keeps its previous value.
        if(radioNoteFirstTime.isChecked()){
            txtCall=radioNoteFirstTime.getText().toString();
        }else if(radioNoteEveryTime.isChecked()){
            txtCall=radioNoteEveryTime.getText().toString();
        }

        // Only an exactly empty note is rejected; whitespace passes.
        if(note_text.getText().toString().equals("")){
            Toast.makeText(AddNoteActivity.this, "Please add note", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * The loop runs once, so the list holds just "Item 1" and the RecyclerView shows exactly one
     * form row.
     */
    private void setData() {
        stringArrayList = new ArrayList<>();
        for (int i=0;i<1;i++){
            stringArrayList.add("Item "+(i+1));
        }
    }

    /**
     * super.onBackPressed() finishes the activity first, and the cleanup below still runs. This
     * path clears the data keys of the active source: contact keys for CONTACT_LIST and call-log
     * keys for NOTE_LIST.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

         if(SharePreference.getBoolean(getApplicationContext(),"CONTACT_LIST")) {
            SharePreference.putBoolean(getApplicationContext(),"CONTACT_LIST",false);

            SharePreference.putdata(getApplicationContext(),"CONTACT_NAME","");
            SharePreference.putdata(getApplicationContext(),"CONTACT_NUMBER","");
            SharePreference.putdata(getApplicationContext(),"CONTACT_IMAGE","");

            finish();
        } else if(SharePreference.getBoolean(getApplicationContext(),"NOTE_LIST")) {
            SharePreference.putBoolean(getApplicationContext(),"NOTE_LIST",false);

             SharePreference.putdata(getApplicationContext(),"CALL_LOG_NAME","");
             SharePreference.putdata(getApplicationContext(),"CALL_LOG_NUMBER","");
             SharePreference.putdata(getApplicationContext(),"CALL_LOG_IMAGE","");

             finish();
        }
    }

    /**
     * Runs after onCreate and on every return to the foreground. While a flag is set, the
     * preference values replace anything taken from extras or an edited row.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(SharePreference.getBoolean(getApplicationContext(),"CONTACT_LIST")) {

            if(SharePreference.getdata(getApplicationContext(),"CONTACT_NAME").equals("UnKnown Number")){
                collapsingToolbar.setTitle(""+SharePreference.getdata(getApplicationContext(),"CONTACT_NUMBER"));
                // Unlike the fallback in getDataFromBundle, this branch saves the number itself as
                // the name, not the "UnKnown Number" marker.
                txtName=""+SharePreference.getdata(getApplicationContext(),"CONTACT_NUMBER");
                txtNumber =""+SharePreference.getdata(getApplicationContext(),"CONTACT_NUMBER");
                imagePath =""+SharePreference.getdata(getApplicationContext(),"CONTACT_IMAGE");
            } else {
                collapsingToolbar.setTitle(""+SharePreference.getdata(getApplicationContext(),"CONTACT_NAME"));
                txtName=""+SharePreference.getdata(getApplicationContext(),"CONTACT_NAME");
                txtNumber =""+SharePreference.getdata(getApplicationContext(),"CONTACT_NUMBER");
                imagePath =""+SharePreference.getdata(getApplicationContext(),"CONTACT_IMAGE");
            }
        } else if(SharePreference.getBoolean(getApplicationContext(),"NOTE_LIST")) {

            if(SharePreference.getdata(getApplicationContext(),"CALL_LOG_NAME").equals("UnKnown Number")){
                collapsingToolbar.setTitle(""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NUMBER"));
                txtName=""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NUMBER");
                txtNumber =""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NUMBER");
                imagePath =""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_IMAGE");
            } else {
                collapsingToolbar.setTitle(""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NAME"));
                txtName=""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NAME");
                txtNumber =""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_NUMBER");
                imagePath =""+SharePreference.getdata(getApplicationContext(),"CALL_LOG_IMAGE");
            }
        }
    }

    /**
     * Its only job is to host the note form. Row creation, not binding, sets up the form.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        private List<String> items;
        private Activity activity;

        public RecyclerAdapter(Activity activity,List<String> items){
            this.items=items;
            this.activity=activity;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
             // Inflates the form layout for the single row without attaching it; RecyclerView
             // attaches it.
             View rowView=activity.getLayoutInflater().inflate(R.layout.items,viewGroup,false);
            return new ViewHolder(rowView);
        }

        /**
         * Left empty, so rebinding the row never resets what the user typed.
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty, giving zero rows and no form.
            return items!=null?items.size():0;
        }

        /**
         * Inner class, so its constructor can assign the outer activity's view fields directly.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder{

            // Binds the note form views into the activity's fields
            public ViewHolder(View itemView) {
                super(itemView);

                 note_text = (EditText) itemView.findViewById(R.id.note_text);
                 radioNoteFirstTime = (RadioButton) itemView.findViewById(R.id.note_radio_first_call);
                 radioNoteEveryTime = (RadioButton) itemView.findViewById(R.id.note_radio_every_call);
                 userMessage = (TextView) itemView.findViewById(R.id.user_message);

                 noteRadioGroup = (RadioGroup) itemView.findViewById(R.id.note_radioGroups);

                 // Captures the text present at creation; isValid reads the EditText again before
                 // saving.
                 txtNote = note_text.getText().toString();

                 // On API level 16 and below, both buttons get 20 pixels of left padding.
                 if(Build.VERSION.SDK_INT <= 16){
                     radioNoteFirstTime.setPadding(20,0,0,0);
                     radioNoteEveryTime.setPadding(20,0,0,0);
                 }

                // Prefills an edited note. callTime "First Call" checks the first button, and any
                // other value checks the second. A null fromNoteEdit or callTime throws and is
                // ignored, leaving the form blank.
                try {
                    if(fromNoteEdit.equals("101")) {
                        note_text.setText(note);
                        if (callTime.equals("First Call")) {
                            radioNoteFirstTime.setChecked(true);
                        } else {
                            radioNoteEveryTime.setChecked(true);
                        }
                    }
                }catch (Exception e){

                }

                 // Prefills a note that already exists for this number. Both blocks read the same
                 // note and callTime fields, and setNoteEditData writes them after the phone
                 // lookup, so an edited row's values are the ones shown.
                 try {
                    if(isUpdate){
                        note_text.setText(note);
                        if (callTime.equals("First Call")) {
                            radioNoteFirstTime.setChecked(true);
                        } else {
                            radioNoteEveryTime.setChecked(true);
                        }
                    }
                }catch (Exception e){

                }

            }

        }
    }



}

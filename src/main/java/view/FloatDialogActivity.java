/*
 * Shows a caller's name, note and avatar in a title-less popup that is full width and as tall as
 * its content; the cross button closes it. getDataFromBundle must run before initialize, because
 * initialize reads the name, number, note and image string it takes from the intent. While
 * reading, it also looks up the stored note for the number and deletes that note when its fifth
 * column reads "First Call".
 */
package view;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbedex.R;

import controller.database.DBAdapterCallNote;
import controller.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class FloatDialogActivity extends Activity {
    private TextView textName, textNote;
    private CircleImageView circleImageView;
    private LinearLayout linear_cross;
    private String name, number, note;
    private String imagePath = "";
    private DBAdapterCallNote db = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_float_note);
        this.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        getDataFromBundle();

        initialize();
        onClick();

    }

    private void onClick() {


        linear_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initialize() {

        linear_cross = (LinearLayout) findViewById(R.id.linear_cross);
        textName = (TextView) findViewById(R.id.caller_name);
        textNote = (TextView) findViewById(R.id.txt_caller_note);
        circleImageView = (CircleImageView) findViewById(R.id.float_image_id);


        // "UnKnown Number" is the placeholder CallLogActivity stores for calls with no cached
        // name, so the number is shown in its place.
        if (name.equals("UnKnown Number")) {
            textName.setText(number);
        } else {
            textName.setText(name);
        }

        textNote.setText(note);
        // A single space is the value the list screens store when a row has no bitmap, so in that
        // case decoding is skipped and the view keeps its layout image.
        if (!imagePath.equals(" ")) {
            Bitmap imageBitmap = AppUtils.StringToBitMap("" + imagePath);
            circleImageView.setImageBitmap(imageBitmap);
        }


    }

    private void getDataFromBundle() {
        try {
            db = new DBAdapterCallNote(this);
            name = getIntent().getStringExtra("callerName");
            number = getIntent().getStringExtra("number");
            note = getIntent().getStringExtra("note");
            imagePath = getIntent().getStringExtra("imagePath");

            db.open();
            Cursor cursor = db.getNoteUsingPhNo(number);

            if (cursor != null) {
                if (cursor.getString(4).equals("First Call")) {
                    db.deleteNote(number);
                }

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is closed in finally, so it is released even when a lookup or delete
            // throws.
            db.close();
        }
    }
}

/*
 * Shows one saved contact note in a dialog that can appear over the lock screen, and lets the user
 * dial the number, start an SMS or open a WhatsApp chat with it. onCreate first copies the name,
 * number, note and picture string from the launching intent into fields, then builds the dialog
 * from those fields, so the extras must be read first. The activity sets no layout of its own, so
 * the dialog is its only visible content. Each of the four dialog buttons dismisses the dialog and
 * finishes the activity.
 */
package view.reminders;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbedex.R;

import controller.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class MoreDetailsActivity extends Activity {

    /**
     * Built in showExportDialog and dismissed by every button handler.
     */
    private Dialog myDialog;
    /**
     * Copied from the intent extras in getDataFromBundle. AppUtils.StringToBitMap decodes
     * imagePath into the picture, and a single space there means no picture.
     */
    private String number;
    private String name;
    private String note;
    private String imagePath;
    TextView userName, userNote;
    CircleImageView image_user_pic;
    ImageView image_delete;
    Button image_mail, image_sms, image_call;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These two flags let the window show over the lock screen and dismiss a non-secure
        // keyguard, so the dialog is visible without unlocking first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Must run before any content is set on the window. The activity itself never calls
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fields must be filled before showExportDialog copies them into the views.
        getDataFromBundle();
        showExportDialog();

    }

    private void getDataFromBundle() {
        try {
            name = getIntent().getStringExtra("name");
            number = getIntent().getStringExtra("number");
            note = getIntent().getStringExtra("note");
            imagePath = getIntent().getStringExtra("imagePath");

        } catch (Exception ex) {

        }
    }

    /**
     * Shows a dialog with the contact's name, note and picture, plus call, SMS and WhatsApp actions.
     */
    private void showExportDialog() {
        myDialog = new Dialog(this);
        // Requested before setContentView, as Android requires, so the dialog layout has no title
        // bar.
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.more_details_dialog);
        // Back presses and outside taps cannot close it, so the dialog goes away only through one
        // of the four buttons below.
        myDialog.setCancelable(false);
        userName = (TextView) myDialog.findViewById(R.id.user_name);
        userNote = (TextView) myDialog.findViewById(R.id.user_note);
        image_user_pic = (CircleImageView) myDialog.findViewById(R.id.user_image);
        image_delete = (ImageView) myDialog.findViewById(R.id.image_delete);
        image_mail = (Button) myDialog.findViewById(R.id.image_mail);
        image_sms = (Button) myDialog.findViewById(R.id.image_text);
        image_call = (Button) myDialog.findViewById(R.id.image_call);
        userName.setText(name);
        userNote.setText(note);

        // A single space is the no-picture marker, and in that case the circle view keeps whatever
        // image it already shows.
        if (!imagePath.equals(" ")) {
            Bitmap imageBitmap = AppUtils.StringToBitMap("" + imagePath);
            image_user_pic.setImageBitmap(imageBitmap);
        }

        // Only closes the dialog and ends the activity; no note data is changed here.
        image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                finish();
            }

        });

        image_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the activity to close, so the dismiss and startActivity
                // after it still run in this handler. ACTION_DIAL opens the dialer with the number
                // filled in and does not place the call itself.
                finish();
                myDialog.dismiss();
                Intent myIntent = new Intent(Intent.ACTION_DIAL);
                myIntent.setData(Uri.parse("tel:" + number));
                startActivity(myIntent);

            }

        });

        image_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                myDialog.dismiss();
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                // This type, together with the address extra, asks a messaging app to open a new
                // message to the number. Without a matching app, startActivity throws and the
                // toast is shown instead.
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", number);
                try {
                    startActivity(smsIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(MoreDetailsActivity.this, "No messaging app is installed.", Toast.LENGTH_SHORT).show();
                }
            }

        });


        image_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    finish();
                    myDialog.dismiss();
                    // The smsto: URI carries the number, and setPackage limits the intent to
                    // WhatsApp, so it targets a chat with that number. The chooser wraps it under
                    // the title shown.
                    Uri uri = Uri.parse("smsto:" + number);
                    Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                    i.setPackage("com.whatsapp");
                    startActivity(Intent.createChooser(i, "Call Note"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(MoreDetailsActivity.this, "WhatsApp is not installed.", Toast.LENGTH_SHORT).show();
                }
            }

        });

        myDialog.show();
    }

}

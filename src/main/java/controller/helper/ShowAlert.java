package controller.helper;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Shows a message in an alert dialog with an OK button.
 */
public class ShowAlert {

    public ShowAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}

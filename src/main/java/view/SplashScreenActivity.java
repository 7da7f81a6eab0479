/*
 * Briefly shows a splash layout, opens and closes the database helper once, then moves on to
 * MainActivity.
 */
package view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixbedex.R;

import controller.database.CreateTableClass;

public class SplashScreenActivity extends Activity {

    private static final int SPLASH_SHOW_TIME = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splasscreen);
        // open() then close() runs CreateTableClass's setup once before the main screen starts; no
        // handle is kept.
        CreateTableClass createTablesClass = new CreateTableClass(getApplicationContext());
        createTablesClass.open();
        createTablesClass.close();
        new BackgroundSplashTask().execute();

    }

    private class BackgroundSplashTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Waits SPLASH_SHOW_TIME (100 ms) off the main thread; an interruption only prints
                // the trace and still leads on to MainActivity.
                Thread.sleep(SPLASH_SHOW_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Intent intent_drawer = new Intent(SplashScreenActivity.this, MainActivity.class);
            startActivity(intent_drawer);
            // finish() removes the splash from the back stack, so Back from MainActivity does not
            // return here.
            finish();
        }
    }
}

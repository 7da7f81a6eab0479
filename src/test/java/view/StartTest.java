/*
 * Launches the app from its launcher entry and checks where it lands: MainActivity showing
 * HomeFragment in its container, with the empty-list view visible. It also opens the app's
 * database read-only to check that the call log table was created with its columns.
 */
package view;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixbedex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import controller.database.CallLogTable;
import view.home.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherEndsOnHomeWithTheCallLogTableMade() throws Exception {
        Activity top = AppRun.launch();

        assertTrue(top instanceof MainActivity);
        assertTrue(((FragmentActivity) top).getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HomeFragment);
        // No rows are saved in this test, so the home list is empty and its empty view is shown.
        assertEquals(View.VISIBLE, top.findViewById(R.id.linear_empty1).getVisibility());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath(CallLogTable.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor columns = db.rawQuery("pragma table_info(" + CallLogTable.DATABASE_TABLE + ")", null);
        assertEquals(10, columns.getCount());
        columns.close();
        db.close();
    }
}

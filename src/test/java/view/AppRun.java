package view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as the phone would: permissions granted as a user tapping Allow, activities
 * started through the intents the app sends, the main looper run until they settle.
 */
public class AppRun {

    private static final java.util.Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new java.util.HashMap<>();

    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SEND_SMS,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.GET_ACCOUNTS};

    public static final String RINGTONE = "content://media/internal/audio/media/7";

    /** Grants the permissions, mounts the SD card and sets a default ringtone, as on the user's phone. */
    public static Application allowAll() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.System.RINGTONE, RINGTONE);
        return app;
    }

    /** Starts the launcher activity and follows the activities it starts; returns the last. */
    public static Activity launch() throws Exception {
        Application app = allowAll();
        Activity top = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next;
        while ((next = nextStarted(top)) != null) {
            top = start(next);
        }
        return top;
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** The user comes back to the activity from the screen it opened. */
    public static void comeBackTo(Activity activity) {
        CONTROLLERS.get(activity).pause().stop().restart().start().resume();
        idle();
    }

    /** The activity has finished: the system pauses, stops and destroys it. */
    public static void close(Activity activity) {
        CONTROLLERS.get(activity).pause().stop().destroy();
        idle();
    }

    /** The phone turns, and the activity is made again from its saved state. */
    public static Activity turn(Activity activity) {
        ActivityController<? extends Activity> controller = CONTROLLERS.remove(activity).recreate();
        CONTROLLERS.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** The phone's call state changes, as the telephony broadcast tells the app. */
    public static void phoneState(String state, String incomingNumber) {
        Intent intent = new Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(android.telephony.TelephonyManager.EXTRA_STATE, state);
        if (incomingNumber != null) {
            intent.putExtra(android.telephony.TelephonyManager.EXTRA_INCOMING_NUMBER, incomingNumber);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the given one starts within two seconds, or null. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** Runs the main looper while background work finishes, until the condition holds. */
    public static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    /** Opens the screen at that position of MainActivity's drawer. */
    public static void drawer(Activity main, int position) {
        shadowOf((android.widget.ListView) main.findViewById(com.ixbedex.R.id.drawer_list)).performItemClick(position);
        idle();
    }

    /** Taps the row at that position of the list as it is shown now. */
    public static void tap(android.widget.ListView list, int position) {
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
        idle();
    }
}

/*
 * Shows a settings screen with one ON/OFF button that turns the PhListener receiver component on
 * or off through PackageManager and remembers the choice under the "FloatServices" preference.
 * onActivityCreated first reads the stored value into the button and floatingOff, then attaches
 * the click handler. That order matters because the handler uses btn_floating, which initialize()
 * looks up. floatingOff carries the state between taps: at 0 (ON) a tap asks before disabling, and
 * at 1 (OFF) a tap re-enables at once. Each change writes the preference, the button look and the
 * component state together.
 */
package view;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixbedex.R;

import controller.broadcastreceiver.PhListener;
import controller.helper.SharePreference;

public class SettingFragment extends Fragment {
    private Button btn_alarm;
    private Button btn_floating;
    /**
     * floatingOff is 0 while the button shows ON and 1 while it shows OFF; it decides whether a tap
     * asks for confirmation.
     */
    int floatingOff = 0, count1 = 0;

    public SettingFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; the button is looked up later through the activity in
        // initialize(), after this view has been attached.
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initialize() must run first: it assigns btn_floating, which onClick() dereferences when
        // it sets the listener.
        initialize();
        onClick();
    }

    private void onClick() {


        btn_floating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turning off needs confirmation in a dialog. Turning back on (floatingOff 1)
                // happens at once with no dialog.
                if (floatingOff == 0) {
                    new MaterialDialog.Builder(getActivity())
                            .title("Float Services")
                            .content("If you off this services you does not getting any popup of add note and float note.")
                            .positiveText("Off")
                            .negativeText("Cancel")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    // Goes from 0 to 1, so the next tap takes the else branch and
                                    // turns the service back on without a dialog.
                                    floatingOff++;


                                    btn_floating.setText("OFF");
                                    SharePreference.putdata(getActivity(), "FloatServices", "OFF");
                                    btn_floating.setBackgroundResource(R.drawable.drawable_off);
                                    PackageManager pm = getActivity().getPackageManager();
                                    ComponentName componentName = new ComponentName(getActivity(), PhListener.class);
                                    // DONT_KILL_APP changes the component's enabled state without
                                    // stopping the app process; a disabled receiver gets no
                                    // broadcasts until it is enabled again.
                                    pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);


                                    Toast.makeText(getActivity(), "Call Float Services Off", Toast.LENGTH_LONG).show();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Cancel does more than close the dialog: it writes ON and
                                    // enables the component again, so the stored value, the button
                                    // and the component all end in the ON state.
                                    floatingOff = 0;

                                    btn_floating.setText("ON");
                                    SharePreference.putdata(getActivity(), "FloatServices", "ON");
                                    btn_floating.setBackgroundResource(R.drawable.drawable_on);
                                    PackageManager pm = getActivity().getPackageManager();
                                    ComponentName componentName = new ComponentName(getActivity(), PhListener.class);
                                    pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);


                                    Toast.makeText(getActivity(), "Call Float Services On", Toast.LENGTH_LONG).show();

                                }
                            })
                            .show();
                } else {
                    // Reached when floatingOff is 1 (currently OFF); it does the same steps as the
                    // Cancel path to switch everything back to ON.
                    floatingOff = 0;

                    btn_floating.setText("ON");
                    SharePreference.putdata(getActivity(), "FloatServices", "ON");
                    btn_floating.setBackgroundResource(R.drawable.drawable_on);
                    PackageManager pm = getActivity().getPackageManager();
                    ComponentName componentName = new ComponentName(getActivity(), PhListener.class);
                    pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);


                    Toast.makeText(getActivity(), "Call Float Services On", Toast.LENGTH_LONG).show();
                }

            }
        });


    }


    private void initialize() {
        // Looked up through the activity, not the fragment's own view, so the button must be in
        // the activity's view hierarchy by the time onActivityCreated runs.
        btn_floating = (Button) getActivity().findViewById(R.id.btn_floating);
        // Only the button and floatingOff are set from the stored value. The component's enabled
        // state is not touched here, so the two are assumed to match.
        if (SharePreference.getdata(getActivity(), "FloatServices").equals("OFF")) {
            floatingOff = 1;
            btn_floating.setText("OFF");
            btn_floating.setBackgroundResource(R.drawable.drawable_off);
        } else if (SharePreference.getdata(getActivity(), "FloatServices").equals("ON")) {
            floatingOff = 0;
            btn_floating.setText("ON");
            btn_floating.setBackgroundResource(R.drawable.drawable_on);
        } else {
            // Any other stored value is shown as ON with floatingOff 0, the same as an explicit
            // "ON".
            floatingOff = 0;
            btn_floating.setText("ON");
            btn_floating.setBackgroundResource(R.drawable.drawable_on);
        }
    }
}

/*
 * Sets up the toolbar, a drawer toggle that keeps the toolbar icon in step with the drawer, and a
 * list built from DRAWER_ITEMS. A tap closes the drawer and passes its position to showScreen.
 * showScreen picks a fragment, swaps it into the container and takes the title from the same
 * DRAWER_ITEMS index. Export is the exception: it starts a separate activity and leaves the
 * current screen and title as they are.
 */
package view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixbedex.R;

import view.export_to_csv.ExportToCSVDialog;
import view.home.HomeFragment;
import view.reminders.NoteFragment;
import view.reminders.ReminderFragment;

/**
 * The drawer that holds the app's screens. The Toolbar is the action bar, where HomeFragment's
 * Search and Sort menu shows; the drawer list swaps the screens into R.id.container_body.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * showScreen's switch and its title lookup both use indexes into this array, so reordering the
     * entries changes which screen each entry opens.
     */
    private static final String[] DRAWER_ITEMS = {"Home", "Notes", "Reminders", "Export to CSV", "Settings"};

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState is called after the listener is added so the icon matches the drawer's current
        // open or closed state.
        toggle.syncState();

        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, DRAWER_ITEMS));
        drawerList.setOnItemClickListener(this);

        // Home is shown only on a fresh start. After a rotation the fragment manager restores the
        // previous screen itself, and adding Home here would replace it.
        if (savedInstanceState == null) {
            showScreen(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        drawerLayout.closeDrawers();
        showScreen(position);
    }

    private void showScreen(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = new NoteFragment();
                break;
            case 2:
                fragment = new ReminderFragment();
                break;
            case 3:
                startActivity(new Intent(this, ExportToCSVDialog.class));
                return;
            case 4:
                fragment = new SettingFragment();
                break;
            // Position 0, and any value not listed above, shows Home. setTitle below still indexes
            // DRAWER_ITEMS with the same position, so position must stay within 0..4.
            default:
                fragment = new HomeFragment();
                break;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
        setTitle(DRAWER_ITEMS[position]);
    }
}

package view;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import controller.database.CallLogTable;
import controller.database.CreateTableClass;
import controller.helper.EntryItem;
import controller.helper.Item;
import controller.helper.SectionItem;

/**
 * Call notes as the app's save path stores them: Asha Rao called today, 20 days ago and
 * yesterday; an unknown number yesterday, with a recording; Ravi 40 days ago. Also reads a list the
 * way a user sees it.
 */
public class CallNoteRows {

    public static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat("MM/dd/yyyy").format(day.getTime());
    }

    public static void save() {
        Context app = RuntimeEnvironment.getApplication();
        new CreateTableClass(app).open();
        CallLogTable table = new CallLogTable(app).open();
        table.saveCallDetails("9000000001", "00:00:40", "Lunch on Friday", daysAgo(40), "outgoing", "Ravi", " ", "false", "");
        table.saveCallDetails("9876543210", "00:01:05", "Invoice follow-up", daysAgo(0), "incoming", "Asha Rao", " ", "false", "");
        table.saveCallDetails("9876543210", "00:03:00", "Sent the contract", daysAgo(20), "outgoing", "Asha Rao", " ", "false", "");
        table.saveCallDetails("9876543210", "00:00:30", "Asked for a discount", daysAgo(1), "incoming", "Asha Rao", " ", "false", "");
        table.saveCallDetails("9123456789", "00:02:10", "Wrong number?", daysAgo(1), "incoming", "unknown", " ", "true", "/sdcard/rec.3gp");
    }

    /** The list as shown: headers as "# title", rows as their name, each row's view made. */
    public static List<String> shown(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getView(i, null, list);
            Item item = (Item) adapter.getItem(i);
            rows.add(item.isSection() ? "# " + ((SectionItem) item).getTitle() : ((EntryItem) item).name);
        }
        return rows;
    }

    public static int position(ListView list, String name) {
        return shown(list).indexOf(name);
    }

    /** Long-presses the rows, as the delete action mode selects them, and taps its Delete. */
    public static void deleteRows(ListView list, int menuItemId, int... positions) {
        for (int position : positions) {
            list.setItemChecked(position, true);
        }
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        AbsListView.MultiChoiceModeListener callback = ReflectionHelpers.getField(list, "mMultiChoiceModeCallback");
        Menu menu = mode.getMenu();
        callback.onActionItemClicked(mode, menu.findItem(menuItemId));
    }

    /** Long-presses a row as TalkBack does, through the list's own accessibility handling. */
    public static void talkBackLongPress(ListView list, int position) {
        org.robolectric.Shadows.shadowOf((android.view.accessibility.AccessibilityManager)
                list.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
        ((android.widget.BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        org.robolectric.Shadows.shadowOf(list).populateItems();
        list.getChildAt(position - list.getFirstVisiblePosition())
                .performAccessibilityAction(android.view.accessibility.AccessibilityNodeInfo.ACTION_LONG_CLICK, null);
    }
}

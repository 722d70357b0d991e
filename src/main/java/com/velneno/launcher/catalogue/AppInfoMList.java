/*
 * Lets the user pick which installed apps belong to one catalogue group and saves that choice in
 * the group's SharedPreferences. onCreate finds the group from an intent extra, builds a
 * multiple-choice list and calls loadAppList. loadAppList fills the list from LauncherAppList and
 * ticks each app whose flattened component name is stored as true. Row clicks and the check-all
 * box only flip AppItem.checked and refresh. The OK button writes the whole selection back and
 * returns RESULT_OK.
 */
package com.velneno.launcher.catalogue;

import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.launcher.AppInfo;
import com.jallaren.launcher.LauncherAppList;

import java.util.ArrayList;
import java.util.List;

public class AppInfoMList extends ListActivity implements DialogInterface.OnCancelListener, View.OnClickListener, View.OnCreateContextMenuListener
{
    /**
     * setListAdapter hands this adapter to the ListView, so the casts of listView.getAdapter()
     * below reach the same items this field refreshes.
     */
    private AppItemAdapter adapter;
    private ListView listView;
    private Button okButton;
    /**
     * Set once in onCreate; every method after it reads its preferences or title, so they rely on
     * it being non-null.
     */
    private CatalogueManager.CatalogueGroup catalogueGroup;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Java evaluates the default argument even when the extra is present, so getCurrentGroup()
        // must not return null here.
        int catalogueIndex = intent.getIntExtra("EXTRA_CATALOGUE_INDEX", CatalogueManager.getInstance().getCurrentGroup().getIndex());

        this.catalogueGroup = CatalogueManager.getInstance().getGroup(catalogueIndex);

        // An unknown index closes the screen with RESULT_CANCELED before any view is built.
        if (this.catalogueGroup == null) {
            setResult(RESULT_CANCELED);
            finish();
        }
        else
        {
            // The custom title must be requested before setContentView, and its layout set after.
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            setContentView(R.layout.app_group_conf_list);
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title1);
            // The list starts empty; loadAppList fills it with setItems once the views exist.
            List<AppItem> arrayList = new ArrayList<>();
            adapter = new AppItemAdapter(this, arrayList);
            listView = getListView();
            setListAdapter(adapter);
            listView.setOnCreateContextMenuListener(this);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            okButton = (Button)findViewById(R.id.Button_Ok_App);

            okButton.setOnClickListener(this);

            CheckBox checkBox = (CheckBox)findViewById(R.id.checkAll);
            checkBox.setOnCheckedChangeListener(new CheckAllListener(this));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Runs last because it needs the adapter and the title view set up above.
            loadAppList();
        }
    }

    public void onCancel(DialogInterface dialog)
    {
        finish();
    }

    public void onClick(View v)
    {
        if (v == this.okButton) {
            // Checked apps are stored as true and unchecked ones have their key removed, so the
            // preferences hold only selected names; unticking an app deletes its key rather than
            // storing false.
            SharedPreferences preferends = this.catalogueGroup.getPreferences();
            if (preferends != null) {
                SharedPreferences.Editor editor = preferends.edit();
                AppItemAdapter adapter = (AppItemAdapter)this.listView.getAdapter();
                for (int i = 0; i < adapter.getCount(); ++i)
                {
                    AppItem item = (AppItem)adapter.getItem(i);
                    if (item.checked)
                        editor.putBoolean(item.componentName, true);
                    else
                        editor.remove(item.componentName);
                }
                // commit writes synchronously, so the selection is saved before the caller sees
                // RESULT_OK.
                editor.commit();
                // If the group has no preferences the button does nothing and the screen stays open.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Flips the tapped item, for example true to false, then redraws; the ListView's own checked
     * state is not used.
     */
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        AppItemAdapter adapter = (AppItemAdapter)this.listView.getAdapter();
        AppItem item = (AppItem)adapter.getItem(position);
        item.checked = (!item.checked);
        this.adapter.refresh();
    }

    private void loadAppList()
    {
        // The static LauncherAppList.apps list is read right after this call.
        LauncherAppList.load(this);
        List<AppInfo> apps = LauncherAppList.apps;
        List<AppItem> items = new ArrayList<>();

        TextView textView = (TextView)findViewById(R.id.left_title_text);

        this.catalogueGroup.applyTitle(textView);

        SharedPreferences preferences = this.catalogueGroup.getPreferences();

        for (int i = 0; i < apps.size(); ++i) {
            AppItem item = new AppItem();
            AppInfo info = apps.get(i);
            // flattenToString gives the "package/class" form, the same key that onClick writes, so
            // saved and loaded choices match.
            item.componentName = info.intent.getComponent().flattenToString();
            item.icon = info.icon;
            item.title = info.title.toString();

            // An app that was never saved defaults to false, and a group without preferences shows
            // every app unticked.
            if (preferences != null)
                item.checked = preferences.getBoolean(item.componentName, false);
            else {
                item.checked = false;
            }
            items.add(item);
        }
        this.adapter.setItems(items);
    }

    /**
     * Package-private so CheckAllListener can reach it; all items are set first, then the list is
     * refreshed once.
     */
    final void setAllChecked(boolean checked)
    {
        AppItemAdapter adapter = (AppItemAdapter)this.listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); ++i)
            ((AppItem)adapter.getItem(i)).checked = checked;
        this.adapter.refresh();
    }

    /**
     * The check-all box: ticks or clears every app of the list.
     */
    static class CheckAllListener implements CompoundButton.OnCheckedChangeListener
    {
        final AppInfoMList list;

        CheckAllListener(AppInfoMList list)
        {
            this.list = list;
        }

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            list.setAllChecked(isChecked);
        }
    }
}

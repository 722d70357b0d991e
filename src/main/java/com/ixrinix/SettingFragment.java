/*
 * Settings list built from the setting_functions string array. The first two rows are checkbox
 * toggles stored in the setting_config preferences as isCheckMessage and isCheckNewTheme. A tap on
 * a row or on its button flips a toggle row and saves it, then runs onItemClick: rows 0 and 1
 * start NotifyService, row 2 asks for confirmation and row 5 shares through ShareHelper. The
 * adapter reads the fragment's items list directly.
 */
package com.ixrinix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.miraria.R;
import com.miraria.control.MessageDialog;
import com.miraria.control.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends BaseFragment {
    private ListView settingList;
    private SettingAdapter adapter;
    /**
     * Kept on the fragment, so initItems fills it only while it is empty and rows are not
     * duplicated on a later onCreate.
     */
    private List<SettingItem> items = new ArrayList<SettingItem>();

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    ProgressDialog progressDialog;


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting, null);

        bindQueryView(view);

        initView(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Items are built in onCreate, which runs before onCreateView creates the adapter that
        // reads them.
        initItems();
    }

    private void initItems() {
        // prefs is assigned on every call, even when items already exist, because saveSetting
        // needs it.
        prefs = context.getSharedPreferences("setting_config", Context.MODE_PRIVATE);

        if (items.size() == 0) {
            String[] names = getResources().getStringArray(
                    R.array.setting_functions);
            // Both toggles default to false when nothing has been stored yet.
            boolean checkMessage = prefs.getBoolean("isCheckMessage", false);
            boolean checkNewTheme = prefs.getBoolean("isCheckNewTheme", false);
            for (int i = 0; i < names.length; i++) {
                SettingItem item = new SettingItem();
                item.title = names[i];
                // The index decides the row's behavior. Rows 0 and 1 are checkboxes seeded from
                // prefs, and rows 2 to 5 get an empty type that renders a blank white button. Any
                // row beyond 5 keeps a null type, which TextUtils.isEmpty treats as empty too.
                if (i == 0) {
                    item.type = "icon";
                    item.checked = checkMessage;
                } else if (i == 1) {
                    item.type = "icon";
                    item.checked = checkNewTheme;
                } else if (i == 2) {
                    item.type = "";
                } else if (i == 3) {
                    item.type = "";
                } else if (i == 4) {
                    item.type = "";
                } else if (i == 5) {
                    item.type = "";
                }
                items.add(item);
            }
        }
    }

    private void initView(View view) {
        settingList = (ListView) view.findViewById(R.id.setting_listView);
        adapter = new SettingAdapter();
        settingList.setDivider(getResources().getDrawable(R.drawable.line));
        settingList.setDividerHeight(2);
        settingList.setAdapter(adapter);
    }

    /**
     * Receives the position from the adapter; rows 3 and 4 have no action here.
     */
    final void onItemClick(int i, SettingItem item) {
        if (i == 0) {
            Intent intent = new Intent(context, NotifyService.class);
            context.startService(intent);
        } else if (i == 1) {
            Intent intent = new Intent(context, NotifyService.class);
            context.startService(intent);
        } else if (i == 2) {
            new MessageDialog(context)
                    .title(context.getString(R.string.Tips))
                    .message(getString(R.string.decor_clear))
                    .positiveButton(context.getString(R.string.Confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    saveSetting(2);
                                }
                            })
                    .negativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();

        } else if (i == 5) {
            // Row 5 hands off to ShareHelper with no confirmation.
            ShareHelper.share(context);
        }
    }

    class SettingAdapter extends BaseAdapter {
        public SettingAdapter() {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // The item is fetched by position on every bind, so a recycled view shows the current
            // row's data.
            final SettingItem item = items.get(position);
            final ItemViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.setting_list_item_lib, null);
                viewHolder = new ItemViewHolder();
                viewHolder.nameView = (TextView) convertView
                        .findViewById(R.id.text_name);
                viewHolder.checkButton = (Button) convertView
                        .findViewById(R.id.button_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView
                        .getTag();
            }

            viewHolder.nameView.setText(item.title);
            // The button's look follows type: empty or null gives a blank white button, "text"
            // shows item.text, and "icon" shows the open or closed checkbox drawable depending on
            // checked.
            if (TextUtils.isEmpty(item.type)) {
                viewHolder.checkButton.setBackgroundColor(Color.WHITE);
                viewHolder.checkButton.setText("");
            } else if (item.type == "text") {
                viewHolder.checkButton.setBackgroundColor(Color.WHITE);
                viewHolder.checkButton.setText(item.text);

            } else if (item.type == "icon") {
                if (item.checked) {
                    viewHolder.checkButton.setBackgroundResource(R.drawable.ic_comm_checkbox_opened);
                } else {
                    viewHolder.checkButton.setBackgroundResource(R.drawable.ic_comm_checkbox_closed);
                }
            }

            // The button and the whole row share one behavior: flip and save a checkbox row, then
            // run the row action. Both listeners are set again on every bind, so a recycled view
            // acts on its current position.
            viewHolder.checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.type == "icon") {
                        item.checked = !item.checked;
                        saveSetting(position);
                    }
                    onItemClick(position, item);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (item.type == "icon") {
                        item.checked = !item.checked;
                        saveSetting(position);
                    }
                    onItemClick(position, item);

                }

            });
            return convertView;
        }

    }

    class ItemViewHolder {
        public TextView nameView;
        public Button checkButton;
    }

    /**
     * Holds one row's state: the title text, the checkbox state for "icon" rows, the type that
     * picks the button look, and the text shown for "text" rows.
     */
    class SettingItem {
        String title;
        boolean checked;
        String type;
        String text;

        private SettingItem() {
        }
    }

    /**
     * Only positions 0 and 1 put a key, so for other positions the editor is written without
     * changes.
     */
    private void saveSetting(int position) {
        prefsEditor = prefs.edit();
        SettingItem item = items.get(position);
        if (position == 0) {
            prefsEditor.putBoolean("isCheckMessage", item.checked);
        } else if (position == 1) {
            prefsEditor.putBoolean("isCheckNewTheme", item.checked);
        }
        try {
            prefsEditor.apply();
        } catch (Error e) {
        }
        // commit writes synchronously after the apply attempt above, on the same editor.
        prefsEditor.commit();
    }
}

/*
 * Supplies a top menu bar with three entries, desktop settings, system settings and help, whose
 * titles and click handlers are matched by array index. Each handler looks up the Launcher for
 * this context and, if there is one, opens the matching menu through showSystemMenu.
 */
package com.jallaren.control;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.R;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.topmenubar.CommonTopMenuBar;

public class ControlPanelTopMenuBar extends CommonTopMenuBar
{
    public ControlPanelTopMenuBar(Context c, AbsoluteLayout.LayoutParams param)
    {
        super(c);
        this.setLayoutParams(param);
    }

    @Override
    public String[] getTitles()
    {
        // This order must match the listener array built in initEvent; the first two titles carry
        // a "(D)" and an "(S)" suffix.
        String[] titles =
                new String[]{context.getString(R.string.MenuDesktopSetting) + "(D)",
                        context.getString(R.string.MenuSystemSetting) + "(S)",
                        context.getString(R.string.MenuHelp),
                };
        return titles;
    }

    @Override
    public View.OnClickListener[] getListeners()
    {

        return initEvent();
    }

    private View.OnClickListener[] initEvent()
    {
        View.OnClickListener top_menu_desktop_setting = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Clicks do nothing when no Launcher instance is available for this context.
                if (Launcher.getInstance(context) != null)
                {
                    Launcher.getInstance(context).showSystemMenu(Launcher.getInstance(context).getSettingMenu());
                }
            }
        },
        top_menu_sys_setting = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (Launcher.getInstance(context) != null)
                {
                    Launcher.getInstance(context).showSystemMenu(Launcher.getInstance(context).getSystemMenu());
                }
            }
        },
        top_menu_help = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (Launcher.getInstance(context) != null)
                {
                    // Help uses the two-argument showSystemMenu with false, unlike the other two
                    // entries.
                    Launcher.getInstance(context).showSystemMenu(Launcher.getInstance(context).getHelpMenu(), false);
                }
            }
        };
        View.OnClickListener[] retListeners =
                new View.OnClickListener[]{top_menu_desktop_setting, top_menu_sys_setting, top_menu_help,};
        return retListeners;
    }
}

package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

import com.jallaren.R;
import com.jallaren.Setting;

/**
 * Popup menu built from an array of "text:name" strings or nested Object[] entries. Leaf clicks
 * fire the item name to the listener set by setOnMenuItemClickListener.
 */
public class MenuPanel extends AbsoluteLayout {
     private Context context;
     private String curMenuPanelName;
     private EventPool.OperateEventListener mic;
     public Object data;

     /**
      * 菜单面板
      * @param context 上下文
      * @param menuArr 菜单数组
      */
     public MenuPanel(Context context,Object[] menuArr) {
          super(context);
          this.context = context;
          curMenuPanelName = "MenuPanel_1";

          if (Setting.IsPlaySystemSound) Setting.playSound(context, "menu");

          // Only the top-level constructor closes every open panel first, so opening a new menu
          // dismisses any previous one. Submenus use the three-argument constructor and skip this.
          try {
               Setting.GetLauncher(context).CloseWindow("MenuPanel_3");
               Setting.GetLauncher(context).CloseWindow("MenuPanel_2");
               Setting.GetLauncher(context).CloseWindow("MenuPanel_1");
          } catch (Exception e) {
          }

          CreateMenus(menuArr);
     }

     /**
      * 菜单面板
      * @param context 上下文
      * @param list 列表对象
      * @param curMenuPanelName 菜单面板名称
      */
     public MenuPanel(Context context,Object[] list,String curMenuPanelName) {
          super(context);
          this.context = context;
          this.curMenuPanelName = curMenuPanelName;
          CreateMenus(list);
     }

     public String GetMenuPanelName() {
          return this.curMenuPanelName;
     }

     /**
      * 创建菜单对象
      * @param menuArr 菜单数组
      */
     private void CreateMenus(Object[] menuArr) {

          int itemCount = 0, itemWidth = 0;

          // First pass only counts the visible items and finds the widest text. Panel width is
          // that text width plus int70. Null and blank items are skipped here and in the second
          // pass alike.
          for (int idx = 0; idx < menuArr.length; idx++) {
               String menuText;
               Object menuItem = menuArr[idx];
               if (menuItem == null) continue;
               //如果是二维结构
               if (menuItem.toString().indexOf("lang.Object") != -1) {
                    // Text is the part before the first ASCII colon. A full-width colon is then
                    // turned into an ASCII one, so it can be used to show a colon in the label.
                    menuText = ((Object[]) menuItem)[0].toString().split(":")[0].replace("：", ":");
                    if (menuText.trim().equals("")) continue;
               } else {
                    if(menuItem.toString().equals("")) continue;
                    menuText = menuItem.toString().split(":")[0].replace("：", ":");
                    if (menuText.trim().equals("")) continue;
               }
               itemCount++;
               int btnW = Setting.GetTextViewWidth(context,menuText,Setting.RatioFont(16)) + Setting.int70;
               if (btnW > itemWidth)  itemWidth = btnW;
          }

          int left = Setting.MouseX;
          int top = Setting.MouseY;
          int itemHeight = Setting.int45;
          // Height is int40 of frame plus int45 per visible item. Separators add 2 each but are
          // not counted here.
          int panelHeihgt = Setting.int40 + itemHeight * itemCount;
          int panelWidth = itemWidth;
          // If the panel would run off the right edge, open it leftwards from the point, and never
          // past x = 0.
          if ((Setting.ScreenWidth - left) < itemWidth) left -= itemWidth;
          if (left < 0) left = 0;
          // If it would run off the bottom, open upwards. If that goes above 0, pin the panel's
          // bottom to the window's bottom.
          if ((Setting.WindowHeight - top) < panelHeihgt) top -= panelHeihgt;
          if (top < 0) top = Setting.WindowHeight - panelHeihgt;

          LayoutParams mpRect = new LayoutParams(panelWidth, panelHeihgt, left, top);

          // Shift up 30 more when the panel would overlap the app bar at the screen's bottom.
          if (mpRect.y + mpRect.height + Setting.AppBarHeight > Setting.ScreenHeight) {
               mpRect.y -= 30;
          }

          // The frame is drawn from edge images: the top and left strips are iiW (int18) thick,
          // the right and bottom strips iiH (int24).
          int iiW = Setting.int18;
          int iiH = Setting.int24;

          Setting.AddImageView(context,this, R.drawable.menulefttop, 0, 0, iiW, iiW);
          Setting.AddImageView(context,this, R.drawable.menurighttop, mpRect.width - iiH, 0, iiH, iiW);
          Setting.AddImageView(context,this, R.drawable.menutopmiddle, iiW, 0, mpRect.width - iiH - iiW, iiW);

          Setting.AddImageView(context,this, R.drawable.menuleftbottom, 0, mpRect.height - iiH, iiW, iiH);
          Setting.AddImageView(context,this, R.drawable.menurightbottom, mpRect.width - iiH, mpRect.height - iiH, iiH, iiH);
          Setting.AddImageView(context,this, R.drawable.menubottommiddle, iiW, mpRect.height - iiH, mpRect.width - iiH - iiW, iiH);

          Setting.AddImageView(context,this, R.drawable.menumiddleleft, 0, iiW, iiW, mpRect.height - iiW - iiH);
          Setting.AddImageView(context,this, R.drawable.menumiddleright, mpRect.width - iiH, iiW, iiH, mpRect.height - iiW - iiH);

          // A disabled button fills the inside with the light gray background, so it does not
          // react to touches.
          ImageButton menuBgImg = Setting.AddImageButton(context,this, 0, Setting.int12, Setting.int12, mpRect.width - iiH, mpRect.height - iiH);
          menuBgImg.setBackgroundColor(Color.parseColor("#e6e6e6"));
          menuBgImg.setEnabled(false);

          int menuTop = Setting.int20;
          for (int idx = 0; idx < menuArr.length; idx++) {
               String menuText;
               String menuName;
               Object menuData = null;
               Object menuItem = menuArr[idx];
               if (menuItem == null) continue;

               //如果是二维结构
               if (menuItem.toString().indexOf("lang.Object") != -1) {
                    Object item = ((Object[]) menuItem)[0];
                    menuData = ((Object[]) menuItem)[1];
                    menuText = item.toString().split(":")[0].replace("：", ":");
                    if (menuText.trim().equals("")) continue;
                    // The name is everything after the first colon. With no colon, indexOf is -1
                    // and the whole string becomes the name.
                    menuName = item.toString().substring(item.toString().indexOf(":") + 1);
               } else {
                    if(menuItem.toString().trim().equals("")) continue;
                    menuText = menuItem.toString().split(":")[0].replace("：", ":");
                    if (menuText.trim().equals("")) continue;
                    menuName = menuItem.toString().substring(menuItem.toString().indexOf(":") + 1);
               }

               // "-" is removed only from the displayed label. menuText keeps it for the separator
               // check below.
               MenuButton menuButton = new MenuButton(context, menuName, menuText.replace("-", ""),menuData,new LayoutParams(mpRect.width - 10, itemHeight, 5, menuTop));
               // The menuButton_ prefix lets the touch handler find the sibling rows to
               // unhighlight.
               menuButton.setTag("menuButton_" + idx);

               menuTop += itemHeight;
               menuButton.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                         if(v.getTag() != null) {
                              String curWndName = v.getTag().toString();
                              // On touch-down, the raw touch point becomes the spot where a
                              // submenu will open, and only the touched row is highlighted.
                              // Returning false lets the click still fire.
                              if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                   Setting.MouseX = (int) event.getRawX();
                                   Setting.MouseY = (int) event.getRawY();
                                   for (int idx = 0; idx < MenuPanel.this.getChildCount(); idx++) {
                                        if(MenuPanel.this.getChildAt(idx).getTag() != null) {
                                             String wndName = MenuPanel.this.getChildAt(idx).getTag().toString();
                                             if (wndName.startsWith("menuButton_")) {
                                                  MenuButton mb = ((MenuButton) MenuPanel.this.getChildAt(idx));
                                                  mb.SetPressedStatus(curWndName.equals(wndName));
                                             }
                                        }
                                   }
                              }
                         }

                         return false;
                    }
               });
               menuButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                         try {
                              //如果没有设置数据
                              if (((MenuButton) v).menuData == null) {
                                   try {
                                        Setting.GetLauncher(context).CloseWindow("MenuPanel_3");
                                        Setting.GetLauncher(context).CloseWindow("MenuPanel_2");
                                        Setting.GetLauncher(context).CloseWindow("MenuPanel_1");
                                   } catch (Exception ex2) {
                                        ;
                                   }

                                   EventPool.OperateManager om = new EventPool().new OperateManager();
                                   om.addOperateListener(mic);
                                   om.fireOperate(((MenuButton) v).menuName);
                              } else {
                                   Object[] menuData = (Object[])((MenuButton) v).menuData;
                                   // Opening a submenu from the top level closes any deeper panels
                                   // first. Levels then alternate 2 and 3, so a submenu replaces
                                   // the panel at its own level.
                                   if (curMenuPanelName.equals("MenuPanel_1")) {
                                        try {
                                             Setting.GetLauncher(context).CloseWindow("MenuPanel_2");
                                             Setting.GetLauncher(context).CloseWindow("MenuPanel_3");
                                        } catch (Exception ex) {}
                                   }
                                   String menuName = curMenuPanelName.equals("MenuPanel_2") ? "MenuPanel_3" : "MenuPanel_2";
                                   try {
                                        Setting.GetLauncher(context).CloseWindow(menuName);
                                   } catch (Exception ex) {
                                   }

                                   MenuPanel mp = new MenuPanel(context, menuData,menuName);
                                   mp.setTag(menuName);
                                   // The submenu relays leaf names to this panel's listener, so
                                   // the top-level handler receives names from any depth.
                                   mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
                                        @Override
                                        public void Operate(EventPool.OperateEvent event) {
                                             EventPool.OperateManager om = new EventPool().new OperateManager();
                                             om.addOperateListener(mic);
                                             om.fireOperate(event.getPara().toString());
                                        }
                                   });

                                   try {
                                        Setting.GetLauncher(context).al.addView(mp);
                                   } catch (Exception ex) {
                                   }
                              }

                        } catch(Exception err)  {
                              ;
                        }

                    }
               });

               this.addView(menuButton);

               if (menuText.endsWith("-")) {
                    // A 2-pixel separator is drawn just above the next row, and the rows below
                    // move down by the same 2.
                    ImageButton spliter = Setting.AddImageButton(context,this, 0, 5, menuTop-4, mpRect.width - 20, 2);
                    spliter.setBackgroundColor(Color.LTGRAY);
                    spliter.setEnabled(false);
                    menuTop += 2;
               }
          }

          this.setFocusableInTouchMode(true);
          this.setFocusable(true);
          this.setLayoutParams(mpRect);
     }

     /**
      * 设置菜单项目点击事件
      * @param mic 操作事件监听对象
      */
     public void setOnMenuItemClickListener(final EventPool.OperateEventListener mic) {
          this.mic = mic;
     }

}

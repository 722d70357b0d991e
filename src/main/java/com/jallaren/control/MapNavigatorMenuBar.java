package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jallaren.MapNavigator;
import com.jallaren.R;
import com.jallaren.Setting;

/**
 * Menu bar for the map navigator, with four text buttons (file, navigator, favorites, tools) laid
 * out left to right over a clear background. Each click records where the popup should appear and
 * then opens a MenuPanel in the launcher's layer.
 */
public class MapNavigatorMenuBar extends AbsoluteLayout {

     private Context context;
     private ImageView imgBg;
     private ImageButtonEx btnFile;
     private ImageButtonEx btnView;
     private ImageButtonEx btnFavorate;
     private ImageButtonEx btnTool;
     private int padding = 4;

     /**
      * 地图导航的菜单项
      * @param mainContext 主上下文
      * @param lp 布局对象
      */
     public MapNavigatorMenuBar(Context mainContext,LayoutParams lp) {
          super(mainContext);
          this.setLayoutParams(lp);
          context = mainContext;

          // The background is inset by padding on every side. With padding 4 and lp.width 500, it
          // sits at (4,4) and is 492 wide.
          imgBg = Setting.AddImageView(context,this, R.drawable.clearbg,padding,padding,lp.width - padding * 2,Setting.int56);

          btnFile = new ImageButtonEx(context, Setting.GetText(context, "BtnFile"),R.drawable.clearbg, 0, 0, false);
          btnFile.SetTextColor(Color.LTGRAY);
          // Only the File button chooses its width, and it is wider when the language is English.
          // The other three copy rcFile's width and height, so all four buttons stay the same
          // size.
          this.addView(btnFile, new LayoutParams(Setting.IsEnglish ? Setting.int120 : Setting.int100, Setting.int32, padding + Setting.int4, padding));
          // The rect is read straight from the layout params just added. Each following button is
          // placed int4 to the right of the previous one's right edge.
          Setting.Rect rcFile = Setting.GetRect(btnFile);
          btnFile.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                    // This must run before the menu is shown, because the MenuPanel constructor
                    // reads Setting.MouseX and MouseY to position itself.
                    SetMousePosition(v);
                    ShowFileMenu();
               }
          });

          btnView = new ImageButtonEx(context, Setting.GetText(context, "BtnNavigator"),R.drawable.clearbg, 0, 0, false);
          btnView.SetTextColor(Color.LTGRAY);
          this.addView(btnView, new LayoutParams(rcFile.width,rcFile.height, rcFile.right + Setting.int4, rcFile.top));
          Setting.Rect rcView = Setting.GetRect(btnView);
          btnView.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                    SetMousePosition(v);
                    ShowHistoryMenu();
               }
          });

          btnFavorate = new ImageButtonEx(context, Setting.GetText(context, "BtnFavorate"),R.drawable.clearbg, 0, 0, false);
          btnFavorate.SetTextColor(Color.LTGRAY);
          this.addView(btnFavorate, new LayoutParams(rcFile.width, rcFile.height, rcView.right + Setting.int4, rcFile.top));
          Setting.Rect rcFavorate = Setting.GetRect(btnFavorate);
          btnFavorate.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                    SetMousePosition(v);
                    ShowFavorateMenu();
               }
          });

          btnTool = new ImageButtonEx(context, Setting.GetText(context, "BtnTool"),R.drawable.clearbg, 0, 0, false);
          btnTool.SetTextColor(Color.LTGRAY);
          this.addView(btnTool, new LayoutParams(rcFile.width, rcFile.height, rcFavorate.right + Setting.int4, rcFile.top));
          btnTool.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                    SetMousePosition(v);
                    ShowToolMenu();
               }
          });
     }

     /**
      * 调整位置
      * @param lp 布局对象
      */
     public void AdjustPosition(LayoutParams lp) {
          // Repeats the constructor's geometry with the new params. Keep the two in step, or the
          // buttons will jump after a resize.
          this.setLayoutParams(lp);
          imgBg.setLayoutParams(Setting.CreateLayoutParams(padding,padding,lp.width - padding * 2,Setting.int56));
          btnFile.setLayoutParams(new LayoutParams(Setting.IsEnglish ? Setting.int120 : Setting.int100, Setting.int32, padding + Setting.int4, padding));
          Setting.Rect rcFile = Setting.GetRect(btnFile);

          btnView.setLayoutParams(new LayoutParams(rcFile.width,rcFile.height, rcFile.right + Setting.int4, rcFile.top));
          Setting.Rect rcView = Setting.GetRect(btnView);

          btnFavorate.setLayoutParams(new LayoutParams(rcFile.width, rcFile.height,rcView.right + Setting.int4, rcFile.top));
          Setting.Rect rcFavorate = Setting.GetRect(btnFavorate);

          btnTool.setLayoutParams(new LayoutParams(rcFile.width, rcFile.height, rcFavorate.right + Setting.int4, rcFile.top));
     }

     /**
      * 显示“历史”菜单
      */
     protected void ShowHistoryMenu() {
          // Each item is "text:name". A "-" at the end of the text part draws a separator under
          // that item. The name after the first colon is what the listener receives.
          Object[] menuArr = new Object[4];
          menuArr[0] = Setting.GetText(context, "MenuSearchPOI") + ":SearchPOI";
          menuArr[1] = Setting.GetText(context, "MenuSearchLine") + ":SearchLine";
          menuArr[2] = Setting.GetText(context, "MenuDriveSearch") + "-:DriveSearch";
          menuArr[3] = Setting.GetText(context, "MenuVisitPOI") + ":VisitPOI";

          try {
               MenuPanel mp = new MenuPanel(context, menuArr);
               // Tagged MenuPanel_1 so that the next top-level MenuPanel, which closes MenuPanel_1
               // to 3 on creation, replaces this one rather than stacking.
               mp.setTag("MenuPanel_1");
               mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
                    @Override
                    public void Operate(EventPool.OperateEvent event) {
                         String menuName = event.getPara().toString();
                         // Handlers cast getParent() to MapNavigator, so this bar must be added
                         // directly to a MapNavigator.
                         if (menuName.equals("VisitPOI")) {
                              ((MapNavigator)MapNavigatorMenuBar.this.getParent()).visitPOI();
                         } else if (menuName.equals("SearchPOI")) {
                              ((MapNavigator)MapNavigatorMenuBar.this.getParent()).SearchPOI();
                         } else if (menuName.equals("SearchLine")) {
                              ((MapNavigator)MapNavigatorMenuBar.this.getParent()).SearchLine();
                         } else if (menuName.equals("DriveSearch")) {
                              ((MapNavigator)MapNavigatorMenuBar.this.getParent()).DriveSearch();
                         }
                    }
               });
               // Any exception while building or adding the panel is swallowed, and the menu
               // simply does not appear.
               Setting.GetLauncher(context).al.addView(mp);
          } catch (Exception ex) {
               ;
          }
     }

     /**
      * 显示收藏夹菜单
      */
     protected void ShowFavorateMenu() {

          // Favorites are kept as one config string. Entries are joined by "tesufengefu", and each
          // entry is title and URL joined by "tesudefengefu".
          String MapFavorate = Setting.GetConfig(context, "MapFavorate", "");
          String[] urlArr = MapFavorate.split("tesufengefu");

          // One extra slot for the "add" item. When the config is empty, split returns one empty
          // string, so slot 1 stays null. MenuPanel skips null items, and likewise skips entries
          // lacking the inner separator.
          Object[] menuArr = new Object[urlArr.length + 1];
          // The separator after "add" is drawn only when there are stored favorites.
          menuArr[0] = Setting.GetText(context, "MenuAddtoFavorate") + (MapFavorate.equals("") ? "" : "-") + ":AddtoFavorate";
          for (int i = 0; i < urlArr.length; i++) {
               String curUrl = urlArr[i].trim();
               if (curUrl.contains("tesudefengefu")) {
                    String[] urls = curUrl.split("tesudefengefu");
                    menuArr[i + 1] = urls[0] + ":" + urls[1];
               }
          }

          try {
               MenuPanel mp = new MenuPanel(context, menuArr);
               mp.setTag("MenuPanel_1");
               mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
                    @Override
                    public void Operate(EventPool.OperateEvent event) {
                         String menuName = event.getPara().toString();
                         if (menuName.equals("AddtoFavorate")) {
                              ((MapNavigator)MapNavigatorMenuBar.this.getParent()).AddtoFavorate();
                         } else if (menuName.toLowerCase().startsWith("http://") || menuName.toLowerCase().startsWith("https://")) {
                              ((MapNavigator)MapNavigatorMenuBar.this.getParent()).OpenUrl(menuName);
                         }
                    }
               });

               Setting.GetLauncher(context).al.addView(mp);
          } catch (Exception ex) {
          }
     }

     /**
      * 显示“工具”菜单
      */
     protected void ShowToolMenu() {

          Object[] menuArr = new Object[4];
          // A nested entry is Object[]{ "text:name", Object[] subitems }. MenuPanel shows it with
          // an arrow and opens the subitems as a second-level panel.
          menuArr[0] = new Object[] { Setting.GetText(context, "MenuMapEngine") + "-:MapEngine", new Object[] { Setting.GetText(context, "MenuGoogleMap") + ":GoogleMap",Setting.GetText(context, "MenuBaiduMap") + ":BaiduMap" } };
          menuArr[1] = Setting.GetText(context, "MenuPreWebPage") + ":PreWebPage";
          menuArr[2] = Setting.GetText(context, "MenuBackWebPage") + "-:BackWebPage";
          menuArr[3] = Setting.GetText(context, "MenuRefresh") + ":RefreshIE";

          try {
               MenuPanel mp = new MenuPanel(context, menuArr);
               mp.setTag("MenuPanel_1");
               mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
                    @Override
                    public void Operate(EventPool.OperateEvent event) {
                         String menuName = event.getPara().toString();
                         if (menuName.equals("PreWebPage")) {
                              ((MapNavigator)MapNavigatorMenuBar.this.getParent()).GoForward();
                         } else if (menuName.equals("BackWebPage")) {
                              ((MapNavigator)MapNavigatorMenuBar.this.getParent()).GoBack();
                         } else if (menuName.equals("RefreshIE"))  {
                              ((MapNavigator)MapNavigatorMenuBar.this.getParent()).RefreshIE();
                         } else if (menuName.equals("GoogleMap") || menuName.equals("BaiduMap")) {
                              ((MapNavigator)MapNavigatorMenuBar.this.getParent()).ChangeMapEngine(menuName);
                         }
                    }
               });
               Setting.GetLauncher(context).al.addView(mp);
          } catch (Exception ex) {
               ;
          }
     }

     /**
      * 显示“文件”菜单
      */
     protected void ShowFileMenu() {
          Object[] menuArr = new Object[3];
          menuArr[0] = Setting.GetText(context, "MenuSaveAsPic") + ":SaveAsPic";
          menuArr[1] = Setting.GetText(context, "MenuCreateWebShortCut") + "-:CreateWebShortCut";
          menuArr[2] = Setting.GetText(context, "MenuCloseMe")+ ":CloseMe";

          try {
               MenuPanel mp = new MenuPanel(context, menuArr);
               mp.setTag("MenuPanel_1");
               mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
                    @Override
                    public void Operate(EventPool.OperateEvent event) {
                         String menuName = event.getPara().toString();
                         if (menuName.equals("CreateWebShortCut")) {
                              ((MapNavigator)MapNavigatorMenuBar.this.getParent()).SetShortcut();
                         } else if (menuName.equals("SaveAsPic")) {
                              ((MapNavigator)MapNavigatorMenuBar.this.getParent()).SaveAsPic();
                         } else if (menuName.equals("CloseMe")) {
                              ((MapNavigator)MapNavigatorMenuBar.this.getParent()).Close();
                         }
                    }
               });
               Setting.GetLauncher(context).al.addView(mp);
          } catch (Exception ex) {
               ;
          }
     }

     /**
      * 设置菜单的显示位置
      * @param v
      */
     private void SetMousePosition(View v) {
          // The popup's x is the clicked button's left + int4, and its y is the bar's bottom plus
          // its height. If the bar has top 0 and height 60, MouseY is 120. Failures leave the
          // previous mouse position in place.
          try {
               MapNavigatorMenuBar llParent = ((MapNavigatorMenuBar) v.getParent());
               Setting.Rect rt = Setting.GetRect(llParent);
               Setting.MouseX = Setting.GetRect(v).left + Setting.int4;
               Setting.MouseY = rt.bottom + rt.height;
          } catch (Exception ex) {
               ;
          }
     }

}

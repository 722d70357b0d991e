/*
 * Fragment hosting a theme-customising web page in a WebView, with a bottom bar of tabs, a popup
 * selection menu and a wallpaper upload flow. A tab click opens the popup under the tab and stores
 * the tab as the popup's tag. A menu item then tells the page by JavaScript which frame to show
 * and highlights that tab. Upload runs from a camera/gallery dialog through the crop screen into
 * imageFile, posts the file and reloads the index page through refreshHandler. The static
 * useAltLayout, read in onCreateView and shared by all instances, picks which bottom button and
 * menu item show and is passed to the page.
 */
package com.ixrinix;
import com.jallaren.Setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.miraria.R;
import com.miraria.control.WebClientBase;
import com.miraria.control.WebView;
import com.miraria.mobiletool.ActivityLookup;
import com.miraria.mobiletool.HttpHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StyleDiy extends BaseFragment {

  /**
   * Request codes matched in onActivityResult: a camera result (2) leads to the crop screen (3),
   * and a crop result leads to the upload.
   */
  public static int REQUEST_CAMERA = 2;
  public static int REQUEST_CROP = 3;
  ViewGroup contentView;
  WebView webView;
  // menu buttons
  LinearLayout wallpaperButton;// 壁纸
  LinearLayout iconButton;// 图标
  LinearLayout weatherButton;// 天气
  LinearLayout colorButton;// 插件
  LinearLayout packageButton;// 插件包
  View xpItemView;
  LinearLayout bottomLayout;
  RelativeLayout bottomBar;
  private View popupView;
  /**
   * One fixed file, upload_wallpaper.jpg in Setting.imageDir. The camera writes it, the crop
   * screen writes it, and the upload sends it.
   */
  File imageFile;
  Resources resources2;
  /**
   * The host context cast in onCreate; a host that is not a DecorCenter throws ClassCastException
   * there.
   */
  DecorCenter decorCenter2;// decor center instance
  PopupWindow menuPopup;// popup window for select menu

  /**
   * Set true when a tab opens the popup; selectMenu returns at once while it is false.
   */
  boolean menuShown = false;
  boolean isLoading = false;
  boolean isPaused = false;
  static boolean useAltLayout;
  Dialog uploadDialog;
  // set refresh handler
  Handler refreshHandler = new DiyRefreshHandler(this);
  /**
   * Both handlers are built during field setup, so a no-argument Handler binds to the Looper of
   * the thread that creates the fragment.
   */
  Handler uiHandler = new DiyUiHandler(this);
  /**
   * Shared by both dialog buttons; it tells camera from gallery by view id.
   */
  private View.OnClickListener menuClickListener = new UploadSourceClickListener(this);

  public StyleDiy() {}

  public StyleDiy(FragmentManager fragmentManager) {
    super(fragmentManager);
  }

  public void showUploadDialog() {
    // The dialog is built once and reused; without a context nothing is shown.
    if (context == null) {
      return;
    } else if (uploadDialog == null && context != null) {
      View view = View.inflate(context, R.layout.bs_centre_dialog_view, null);
      View bc_camera = view.findViewById(R.id.flcomm_camera);
      View bc_from_phone = view.findViewById(R.id.flcomm_photo);
      bc_from_phone.setOnClickListener(menuClickListener);
      bc_camera.setOnClickListener(menuClickListener);
      uploadDialog = new Dialog(context, R.style.UploadAlertDialog);
      uploadDialog.setContentView(view);
      uploadDialog.setCanceledOnTouchOutside(true);
      // The dialog window wraps its content in both directions.
      uploadDialog
          .getWindow()
          .setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    // Later calls just show the dialog built on the first call.
    uploadDialog.show();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only RESULT_OK results are acted on; a cancelled camera or crop ends the flow with nothing
    // uploaded.
    if (requestCode == REQUEST_CROP && resultCode == Activity.RESULT_OK) {
	    applyUploadedWallpaper();
	} else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
      // The camera wrote its picture to imageFile, so that file is handed to the crop screen.
      Uri imageUri = Uri.fromFile(imageFile);
      Intent intent = buildCropIntent(imageUri);
      // If no activity can handle the crop intent, the exception is caught and no message is
      // shown.
      try {
        startActivityForResult(intent, REQUEST_CROP);
      } catch (Exception e) {
      }
    }
  }

  /**
   * A null uri builds a gallery pick (ACTION_GET_CONTENT) with crop extras; otherwise it builds
   * the crop action on the given image. Either way the output is a JPEG written to imageFile. The
   * 4:3 aspect matches the 1600x1200 output size.
   */
  private Intent buildCropIntent(Uri imageUri) {
	Intent intent = new Intent();
    if (imageUri == null) {
	    intent.setAction(Intent.ACTION_GET_CONTENT);
	    intent.setType("image/*");
	} else {
	    intent.setAction("com.android.camera.action.CROP");
	    intent.setDataAndType(imageUri, "image/*");
	}
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", 4);
    intent.putExtra("aspectY", 3);
    intent.putExtra("outputX", 1600);
    intent.putExtra("outputY", 1200);
    intent.putExtra("scale", true);
    // Writing into imageFile lets applyUploadedWallpaper read the same path when the crop returns.
    intent.putExtra("output", Uri.fromFile(this.imageFile));
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    intent.putExtra("noFaceDetection", true);
    return intent;
  }
  
  private void applyUploadedWallpaper() {
	// Upload starts only if the crop left a file; prepareImageFile runs on it before it is sent.
	if (this.imageFile.exists()) {
	  com.jallaren.Setting.prepareImageFile(this.imageFile);
	  uploadWallpaper();
	}
  }

  private void uploadWallpaper() {
    // The response is read as a String and handed to WallpaperUploadCallback.
    HttpHelper.upload(
        context,
        Urls.WALLPAPER_UPLOAD,
        getUploadParams(),
        String.class,
        true,
        true,
        new WallpaperUploadCallback(this));
  }
  
  /**
   * The request carries one entry, the image file under "File".
   */
  public Map<String, ?> getUploadParams() {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("File", this.imageFile);
    return params;
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // inflate layout
    View view = inflater.inflate(R.layout.fos_diy_activity, null);
    // Order matters here. initBaseView must set FaceGridAdapter before initWebView uses it.
    // initPopupMenu must set xpItemView before initWebView, whose refreshView reaches
    // updateXpItem.
    contentView = (ViewGroup) view.findViewById(R.id.content);
    bottomLayout = (LinearLayout) view.findViewById(R.id.main_bottom1);
    initBaseView(view);

    bottomBar = (RelativeLayout) view.findViewById(R.id.main_bottom);
    // Read before updateBottomBar and initWebView, which both branch on it.
    useAltLayout = ActivityLookup.isAltLayout();

    wallpaperButton = (LinearLayout) view.findViewById(R.id.b_wallpaper);
    iconButton = (LinearLayout) view.findViewById(R.id.b_icon);
    weatherButton = (LinearLayout) view.findViewById(R.id.b_weather);
    colorButton = (LinearLayout) view.findViewById(R.id.b_color);
    packageButton = (LinearLayout) view.findViewById(R.id.b_package);
    updateBottomBar();
    
    initPopupMenu();
    initWebView();
    return view;
  }

  /**
   * Exactly one of the weather and color buttons is visible, depending on useAltLayout.
   */
  private void updateBottomBar() {
    if (useAltLayout) {
      weatherButton.setVisibility(View.GONE);
      colorButton.setVisibility(View.VISIBLE);
    } else {
      weatherButton.setVisibility(View.VISIBLE);
      colorButton.setVisibility(View.GONE);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // decorCenter2 and imageFile set here are needed later by initPopupMenu, which inflates with
    // decorCenter2, and by the upload flow.
    decorCenter2 = (DecorCenter) context;
    resources2 = this.getResources();
    this.imageFile = new File(Setting.imageDir, "upload_wallpaper.jpg");
  }

  @Override
  public boolean isLoading() {
    // Always reports true, after making the back and menu buttons visible; the isLoading field
    // kept by the web client is not read here.
    hideDecor();
    return true;
  }

  private void hideDecor() {
    // Makes the back and menu buttons visible and refreshes the title bar, and does nothing before
    // decorCenter2 is set.
    if (decorCenter2 != null) {
      decorCenter2.setBackButtonVisibility(View.VISIBLE);
      decorCenter2.setMenuButtonVisibility(View.VISIBLE);
      decorCenter2.refreshTitleBar();
    }
  }

  void initWebView() {
    AbsoluteLayout.LayoutParams layoutParams =
        new AbsoluteLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
    webView = new WebView(context, layoutParams, "", true);
    // Lets the page load images from the network.
    webView.settings.setBlockNetworkImage(false);
    contentView.addView(webView, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    
    // set webview client
    webView.setClient(new DiyWebViewClient(this, new WebClientBase()));

    // The page reaches the JsBridge instance under the name local_obj.
    webView.browser.addJavascriptInterface(new JsBridge(), "local_obj");
    // click events
    FaceGridAdapter.id(wallpaperButton).clicked(new WallpaperTabClickListener(this));

    FaceGridAdapter.id(iconButton).clicked(new IconTabClickListener(this));

    FaceGridAdapter.id(weatherButton).clicked(new WeatherTabClickListener(this));

    // The color tab gets a listener only in the alt layout, where updateBottomBar makes it
    // visible.
    if (useAltLayout) {
      FaceGridAdapter.id(colorButton).clicked(new ColorTabClickListener(this));
    }
    FaceGridAdapter.id(packageButton).clicked(new PackageTabClickListener(this));

    // load index page
    refreshView();
    // The title bar is refreshed once the first index load has been started.
    if (decorCenter2 != null) {
      decorCenter2.refreshTitleBar();
    }
  }
  
  @Override
	public void onMenuButtonClick(Context context) {
		// The host's menu button opens the camera/gallery upload dialog.
		showUploadDialog();
	}
  
  @Override
	public void onAttachContext(Context context) {
		// Exceptions from hideDecor are ignored here.
		try {
			hideDecor();
		} catch (Exception e) {
		}
		
	}

  @Override
  public int getMenuButtonImage(){
	  // Starts as bg_upload; onMenuSelected changes it to 0 or the menu drawable.
	  return backgroundRes;
  }
 int backgroundRes = R.drawable.bg_upload;
  @Override
  public int getBackButtonImage(){
	  return R.drawable.fos_dc_back;
  }

  // exposed to the page as local_obj
  public final class JsBridge {}

  void updateXpItem() {
    // The xp item in the popup is shown only in the alt layout.
    if (!useAltLayout) {
      // hide xp item
      xpItemView.setVisibility(View.GONE);
    } else {
      xpItemView.setVisibility(View.VISIBLE);
    }
  }

  // item click event in selection menu
  void onMenuSelected(View view, int itemIndex) {
    // Item 5 clears the menu button drawable to 0; every other item uses the menu drawable.
    // refreshTitleBar is called next to pick up the change.
    switch (itemIndex) {
      case 5:
        backgroundRes = 0;
        break;
      default:
        backgroundRes = R.drawable.fos_dc_menu;
        break;
    }
    decorCenter2.refreshTitleBar();
    // force is true, so selectMenu also tells the page to show the frame and closes the popup.
    selectMenu(view, itemIndex, true);
  }

  void selectMenu(View view, int itemIndex, boolean force) {
    // Does nothing until a tab has opened the menu.
    if (!menuShown) {
      return;
    }
    if (force) {
      showIframe(itemIndex);
    }
    // Every tab is reset first. Item 5 then runs a script call on the page instead of highlighting
    // a tab; other items highlight the tab that opened the menu.
    resetButtons();
    if (itemIndex == 5) {
      webView.browser.loadUrl(
          "javascript:window.local_obj.showSource(j,t,startmenuFlag);");
    } else {
      setButtonState((LinearLayout) view, true);
    }
  }

  void showIframe(int itemIndex) {
    // For itemIndex 3 this loads "javascript:ShowIframe('3')".
    webView.browser.loadUrl("javascript:ShowIframe('" + itemIndex + "')");
    // Any exception from dismiss is ignored.
    if (menuPopup.isShowing()) {
      try {
        menuPopup.dismiss();
      } catch (Exception e) {
      }
    }
  }

  void resetButtons() {
    setButtonState(wallpaperButton, false);
    setButtonState(iconButton, false);
    setButtonState(weatherButton, false);
    setButtonState(colorButton, false);
    setButtonState(packageButton, false);
  }

  void loadMobileIndex() {
    // Shows the diy view, then loads the index page. With language "en", a logged-in user and
    // useAltLayout false, the path is "/ThemeDIY/MobileIndex.aspx?lan=en&isAndroid=true". A user
    // who is not logged in gets "needlogin=true&" before isAndroid.
    FaceGridAdapter.id(R.id.diy).visible();
    // load MobileIndex
    webView.loadPage(
        Setting.getServerUrl(
            context,
            "/ThemeDIY/MobileIndex.aspx?lan="
                + Setting.language
                + "&"
                + (!Setting.isLoggedIn(context) ? "needlogin=true&" : "")
                + "isAndroid="
                + !useAltLayout));
    // The wallpaper tab is the one highlighted after every index load.
    resetButtons();
    setButtonState(wallpaperButton, true);
    // show xpItem?
    updateXpItem();
    if (decorCenter2 != null) {
      decorCenter2.refreshTitleBar();
    }
  }

  void setButtonState(LinearLayout button, boolean selected) {
    button.setSelected(selected);
    // The button layout must hold the image as child 0 and the label as child 1. The selected
    // label is white, and 0xff666666 is grey.
    TextView text = (TextView) button.getChildAt(1);
    View image = button.getChildAt(0);
    if (selected) {
      text.setTextColor(Color.WHITE);
    } else {
      text.setTextColor(0xff666666);
    }
    // The button's id picks its normal or pressed icon; an id not listed below leaves the image
    // unchanged.
    int id = button.getId();
    if (id == R.id.b_wallpaper) {// 壁纸
      if (selected) {
        image.setBackgroundResource(R.drawable.fos_diy_wallpaper_pressed);
      } else {
        image.setBackgroundResource(R.drawable.fos_diy_wallpaper);
      }
    } else if (id == R.id.b_icon) {// 图标
      if (selected) {
        image.setBackgroundResource(R.drawable.fos_diy_icon_pressed);
      } else {
        image.setBackgroundResource(R.drawable.fos_diy_icon);
      }
    } else if (id == R.id.b_weather) {// 天气
      if (selected) {
        image.setBackgroundResource(R.drawable.fos_diy_weather_pressed);
      } else {
        button.getChildAt(0).setBackgroundResource(R.drawable.fos_diy_weather);
      }
    } else if (id == R.id.b_color) {// 插件
      if (selected) {
        image.setBackgroundResource(R.drawable.fos_diy_plug_pressed);
      } else {
        image.setBackgroundResource(R.drawable.fos_diy_plug);
      }
    } else if (id == R.id.b_package) {// 插件包
      if (selected) {
        image.setBackgroundResource(R.drawable.fos_diy_package_pressed);
      } else {
        button.getChildAt(0).setBackgroundResource(R.drawable.fos_diy_package);
      }
    }
  }

  // reload the index page
  void refreshView() {
    loadMobileIndex();
    updateXpItem();
  }

  @Override
  void refreshContent() {
    // Runs the base refresh, then hides the host's menu button.
    super.refreshContent();
    if (decorCenter2 != null) {
      decorCenter2.setMenuButtonVisibility(View.GONE);
    }
  }

  // initialize popup menu
  void initPopupMenu() {
    // Built with decorCenter2 as the inflater context. sel_1 and sel_6 are hidden, so only items
    // 0, 2, 3, 4 and 5 can be chosen.
    LayoutInflater inflater = LayoutInflater.from(decorCenter2);
    popupView = inflater.inflate(R.layout.fos_diy_select, null);
    AQuery aq = new AQuery(popupView);
    xpItemView = popupView.findViewById(R.id.xp_item);
    aq.id(R.id.sel_0).clicked(new SelZeroClickListener(this));
    aq.id(R.id.sel_1).gone();
    aq.id(R.id.sel_2).clicked(new SelTwoClickListener(this));
    aq.id(R.id.sel_3).clicked(new SelThreeClickListener(this));
    aq.id(R.id.sel_4).clicked(new SelFourClickListener(this));
    aq.id(R.id.sel_5).clicked(new SelFiveClickListener(this));
    aq.id(R.id.sel_6).gone();
    // -2 is WRAP_CONTENT for both width and height. Focus, outside touch and a background drawable
    // together let a tap outside close the popup.
    PopupWindow popupWindow = new PopupWindow(popupView, -2, -2);
    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    menuPopup = popupWindow;
  }

  // AQuery over the page, set by initBaseView
  AQuery FaceGridAdapter;

  /**
   * Copies the base's query after bindQueryView(view), so all later FaceGridAdapter calls work on
   * this page's views.
   */
  void initBaseView(View view) {
    bindQueryView(view);
    FaceGridAdapter = query;
  }

  // any message reloads the index page
  static class DiyRefreshHandler extends Handler {
    final StyleDiy diy;

    DiyRefreshHandler(StyleDiy diy) {
      this.diy = diy;
    }

    @Override
    public void handleMessage(Message msg) {
      // Every message, whatever its content, reloads the index page on the handler's thread.
      diy.refreshView();
    }
  }

  // any message refreshes the host's title bar
  static class DiyUiHandler extends Handler {
    final StyleDiy diy;

    DiyUiHandler(StyleDiy diy) {
      this.diy = diy;
    }

    @Override
    public void handleMessage(Message msg) {
      // Skips the refresh when there is no host.
      if (diy.decorCenter2 != null) {
        diy.decorCenter2.refreshTitleBar();
      }
    }
  }

  // upload dialog: take a picture, or pick one from the phone; both go through the crop screen
  static class UploadSourceClickListener implements View.OnClickListener {
    final StyleDiy diy;

    UploadSourceClickListener(StyleDiy diy) {
      this.diy = diy;
    }

    @Override
    public void onClick(View v) {
      // The dialog is closed before either activity starts.
      diy.uploadDialog.dismiss();
      try {
        if (v.getId() == R.id.flcomm_camera) {
          // The camera writes into imageFile and returns with REQUEST_CAMERA, which leads on to
          // the crop screen.
          Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(diy.imageFile));
          diy.startActivityForResult(intent, REQUEST_CAMERA);
        } else {
          // The gallery pick carries crop extras and returns as REQUEST_CROP, so it goes straight
          // to the upload.
          diy.startActivityForResult(diy.buildCropIntent(null), REQUEST_CROP);
        }
      } catch (Exception e) {
      }
    }
  }

  // a non-empty answer means the wallpaper was taken; the page is reloaded to show it
  static class WallpaperUploadCallback implements HttpHelper.Callback<String> {
    final StyleDiy diy;

    WallpaperUploadCallback(StyleDiy diy) {
      this.diy = diy;
    }

    @Override
    public void callback(String url, String result, HttpHelper.Status status) {
      // Skips the toast and reload when the fragment has no context.
      if (diy.context == null) {
        return;
      }
      // A null or empty body counts as a failed upload.
      if (result == null || result.length() == 0) {
        Setting.showToast(diy.context, R.string.upload_fail);
        return;
      }
      Setting.showToast(diy.context, R.string.upload_success);
      // The reload goes through refreshHandler so refreshView runs on that handler's thread.
      diy.refreshHandler.sendEmptyMessage(0);
    }
  }

  // tracks loading and hands link handling to the base client
  static class DiyWebViewClient extends WebViewClient {
    final StyleDiy diy;
    final WebClientBase base;

    DiyWebViewClient(StyleDiy diy, WebClientBase base) {
      this.diy = diy;
      this.base = base;
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
      // Link handling is left entirely to the base client.
      return base.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
      // Marks a load in progress; onPageFinished clears it.
      diy.isLoading = true;
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
      diy.isLoading = false;
      // The title-bar refresh is posted through uiHandler after each page finishes.
      diy.uiHandler.sendEmptyMessage(0);
    }
  }

  // a tab opens the selection menu under itself; the chosen item is then shown for that tab
  static class TabClickListener implements View.OnClickListener {
    final StyleDiy diy;

    TabClickListener(StyleDiy diy) {
      this.diy = diy;
    }

    @Override
    public void onClick(View v) {
      // The clicked tab is stored as the popup's tag so the chosen menu item knows which tab to
      // highlight.
      diy.popupView.setTag(v);
      diy.menuShown = true;
      // The popup opens directly under the clicked tab.
      diy.menuPopup.showAsDropDown(v);
    }
  }

  /**
   * This class and the four tab listeners below it add nothing to TabClickListener.
   */
  static class WallpaperTabClickListener extends TabClickListener {
    WallpaperTabClickListener(StyleDiy diy) {
      super(diy);
    }
  }

  static class IconTabClickListener extends TabClickListener {
    IconTabClickListener(StyleDiy diy) {
      super(diy);
    }
  }

  static class WeatherTabClickListener extends TabClickListener {
    WeatherTabClickListener(StyleDiy diy) {
      super(diy);
    }
  }

  static class ColorTabClickListener extends TabClickListener {
    ColorTabClickListener(StyleDiy diy) {
      super(diy);
    }
  }

  static class PackageTabClickListener extends TabClickListener {
    PackageTabClickListener(StyleDiy diy) {
      super(diy);
    }
  }

  // menu item itemIndex, shown for the tab that opened the menu
  static class MenuItemClickListener implements View.OnClickListener {
    final StyleDiy diy;
    final int itemIndex;

    MenuItemClickListener(StyleDiy diy, int itemIndex) {
      this.diy = diy;
      this.itemIndex = itemIndex;
    }

    @Override
    public void onClick(View v) {
      // The tag is the last tab that opened the popup, set in TabClickListener.
      diy.onMenuSelected((View) diy.popupView.getTag(), itemIndex);
    }
  }

  /**
   * This class and the four listeners below it only fix the item index passed to onMenuSelected.
   */
  static class SelZeroClickListener extends MenuItemClickListener {
    SelZeroClickListener(StyleDiy diy) {
      super(diy, 0);
    }
  }

  static class SelTwoClickListener extends MenuItemClickListener {
    SelTwoClickListener(StyleDiy diy) {
      super(diy, 2);
    }
  }

  static class SelThreeClickListener extends MenuItemClickListener {
    SelThreeClickListener(StyleDiy diy) {
      super(diy, 3);
    }
  }

  static class SelFourClickListener extends MenuItemClickListener {
    SelFourClickListener(StyleDiy diy) {
      super(diy, 4);
    }
  }

  static class SelFiveClickListener extends MenuItemClickListener {
    SelFiveClickListener(StyleDiy diy) {
      super(diy, 5);
    }
  }
}

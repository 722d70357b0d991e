package com.jallaren.control;
import com.garnetor.control.CommonDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.launcher.CustomWidgetView;
import com.jallaren.launcher.Launcher;
import com.jallaren.MobileTool.FileOperate;
import com.jallaren.R;
import com.jallaren.Setting;

import java.io.File;
import java.io.IOException;

/**
 * This is the sidebar notes widget: a background image with user text over it, and a style that
 * can be downloaded per instance.
 */
@SuppressLint({ "DefaultLocale" })
public class SideBarNotesStyle1 extends AbsoluteLayout implements RootWiget {

	private ImageView imgBg;// 加载背景图片
	private TextView txtContent;// 显示内容
	private String id; // 控件Id
	private Bitmap bmp=null;
	private String NotesTextColor = "";
	private Context context;
	private String selectedPara="";//在线样式地址
	private AbsoluteLayout.LayoutParams lp;
	public SideBarNotesStyle1(Context ctx, AbsoluteLayout.LayoutParams lp) {
		super(ctx);

		this.lp = lp;
		context = ctx;
		setLayoutParams(lp);
		
		imgBg = Setting.AddImageView(ctx, this, R.drawable.sidebar_notes, 0, 0,
				lp.width,lp.height);
		 txtContent = Setting.AddTextView(ctx, this, "", 0,(int) (lp.height*0.17), lp.width, (int) (lp.height*0.7));

		txtContent.setTextColor(Color.BLACK);
		txtContent.setGravity(Gravity.TOP | Gravity.LEFT);
		txtContent.setPadding(Setting.int4, Setting.int4, 0, 0);
		txtContent.setTextSize(Setting.RatioSideBarFont(8));
		txtContent.setHint(ctx.getString(R.string.ex_sidebarnotes_input_hint));
		adjustEffect();
	}

	protected void onDetachedFromWindow() {
		if (bmp != null)
			bmp.recycle();
		super.onDetachedFromWindow();
	}

	public String GetControlId() {
		return this.id;
	}

	protected void onAttachedToWindow() {
		// The id comes from the parent CustomWidgetView, so it is known only once the view is
		// attached. download, refresh and the config keys all depend on it.
		id = "_id" + ((CustomWidgetView) this.getParent()).id;
		refresh();
		super.onAttachedToWindow();
	}
	
	protected void SetNotesStyles()
	{
		//显示对话框内容
		WebControl wc = new WebControl(context,
				new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT
						, Setting.ScreenHeight*3/4-Setting.Ratio(190),0,0),
						 Setting.GetUrlMoban(context,"/Tools/GetClassicNotes.aspx"));
		wc.bringToFront();
		wc.setTag("WebControl");
		// 选中的样式以 "cmd:setnotesbg:图片地址|参数" 形式回传
		wc.setOnGetUrlListener((new EventPool()).new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				String url = event.getPara().toString();
				// The page signals a chosen style with a URL "cmd:setnotesbg:<image>|<params>"; 15
				// is the length of that prefix, so the rest is kept until Confirm.
				if (url.startsWith("cmd:setnotesbg:")) {
					selectedPara = url.substring(15);
				}
			}
		});

		wc.setBackgroundColor(Color.TRANSPARENT);
		wc.wv.setBackgroundColor(Color.TRANSPARENT);

		CommonDialog builder = new CommonDialog(context)
				.setIconId(R.drawable.icon_alert)
				.setTitle(
						context.getString(R.string.ex_sidebarnotes_select0))
				.setMessage(
					"")
				.setPositiveButton(Setting.GetText(context, "Confirm"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if(selectedPara.equals(""))
								{
									Setting.ShowMessage(context,context.getString(R.string.ex_sidebarnotes_select1));
								}
								else
								{
									// The text before "|" is the image address and the text after
									// it holds ":"-separated "name_value" pairs. If there is no
									// "|", index 1 throws, so the page must always send both
									// parts.
									String imgurl=selectedPara.split("\\|")[0];
									String[] notesPara=selectedPara.split("\\|")[1].split(":");
									download(imgurl,notesPara);
									// Clearing the selection makes the next dialog start with
									// nothing chosen, so Confirm with no pick again shows the
									// prompt.
									selectedPara="";
									dialog.cancel();
									
								}
						}}).setNegativeButton(Setting.GetText(context, "Cancel"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
						});
				builder.setView(wc);
				
				builder.SetAutoCloseMode(false);
				builder.setCancelable(true);
				builder.setHeight(Setting.ScreenHeight*3/4);
				builder.show();
				}
	private void download(String url,final String[] notesPara)
	{
		Download down = new Download(context, url,context.getString(R.string.ex_sidebarnotes_download));
		down.setOnDownloadedListener((new EventPool()).new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {

				String localfile = event.getPara().toString();
				FileOperate fo = new FileOperate();
				try {
					// The image is copied under a per-instance name, and refresh() checks for that
					// same path to decide between the downloaded style and the built-in one.
					fo.copyFile(new File(localfile),
							new File(Setting.CurrentAppPath + "sidebar_notes_" + id + ".png"));
					for(int i=0;i<notesPara.length;i++)
					{
						// Each pair is split on "_", so a value that itself contains "_" keeps
						// only the part before the next "_". A pair with no "_" throws at index 1;
						// that exception is not an IOException, so this catch does not take it.
						String paraName=notesPara[i].split("_")[0];
						String paraValue=notesPara[i].split("_")[1];
						// The id suffix keeps each widget instance's settings apart, e.g.
						// NotesTextColor with id "_id7" is stored as "NotesTextColor__id7".
						Setting.SetConfig(context, paraName+"_"+ id, paraValue);
					}
					// refresh() runs only after the file copy and the config writes, so the new
					// background and text colour are read together.
					refresh();
				} catch (IOException e) {

				}
			}
		});
	}

	private void setNotes() {
		
		final EditText edit = new EditText(context);
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		edit.setTextSize(Setting.RatioSideBarFont(12));
		edit.setMinLines(3);
		edit.setGravity(Gravity.LEFT | Gravity.TOP);
		edit.setHint(context.getString(R.string.ex_sidebarnotes_input_hint0));
		edit.setText(txtContent.getText());
		CommonDialog builder = new CommonDialog(context)
				.setIconId(R.drawable.icon_alert)
				.setTitle(Setting.GetText(context, "InputTips"))
				.setMessage(
						context.getString(R.string.ex_sidebarnotes_input_hint1))
				.setPositiveButton(Setting.GetText(context, "Confirm"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String newTitle = edit.getText()
										.toString().trim();
								// Blank or whitespace-only text is refused and the dialog stays
								// open, so the saved content is never empty through this path.
								if (newTitle.equals("")) {
									Setting.ShowMessage(context,context.getString(R.string.ex_sidebarnotes_input_hint0));
								} else {
									Setting.SetConfig(context,
											"NotesContent_" + id, newTitle);
									txtContent.setText(newTitle);
									Setting.closeBoard(context, edit);
									dialog.cancel();
								}
							}
						}).setNegativeButton(Setting.GetText(context, "Cancel"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});
				builder.setView(edit);
				builder.SetAutoCloseMode(false);
				builder.setHeight(Setting.int300);
				builder.show();
				// Multi-line mode is set after show(), so the editor still accepts several lines.
				edit.setSingleLine(false);
	}

	public void refresh() {
		String fileName = Setting.CurrentAppPath + "sidebar_notes_" + id + ".png";
		if (new File(fileName).exists()) {

			imgBg.setImageBitmap(Setting.getBmpFromFile(
					fileName, Setting.Ratio(210), Setting.Ratio(217)));
			// A downloaded style takes its text colour from config, with white as the default.
			// Color.parseColor throws on a value it cannot parse.
			txtContent
					.setTextColor(Color.parseColor(Setting.GetConfig(context,
							"NotesTextColor_" + id, "#FFFFFF")));
		} else {
			imgBg.setImageBitmap(Setting.readBitMap(context,
					R.drawable.sidebar_notes));
			txtContent.setTextColor(Color.WHITE);
		}
		txtContent.setText(Setting.GetConfig(context, "NotesContent_" + id, ""));
	}

	public void adjustEffect() {
		// Alpha and the multiply tint are applied only when sidebar adjustment is on. Otherwise
		// the image is restored to fully opaque with no filter.
		imgBg.setAlpha(Setting.IsAdjustSiderBar?Setting.AppBarAlpha:255);
		imgBg.setAlpha(Setting.IsAdjustSiderBar?Setting.AppBarAlpha:255);
		PorterDuffColorFilter cf = new PorterDuffColorFilter(
				Setting.AppBarColor, PorterDuff.Mode.MULTIPLY);
		imgBg.setColorFilter(Setting.IsAdjustSiderBar ?cf : null);
		imgBg.setColorFilter(Setting.IsAdjustSiderBar ? cf : null);
	}

	public void onLongClick() {
		try{
		Object[] menuArr = {context.getString(R.string.ex_sidebarnotes_content) + ":SetContent",
				context.getString(R.string.ex_view_style_switch)+":NotesStyles",
				context.getString(R.string.MenuButtonDelete)+":ButtonDelete" };

		MenuPanel mp = new MenuPanel(context, menuArr);
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener((new EventPool()).new OperateEventListener() {
					public void Operate(EventPool.OperateEvent event) {
						String menuName = event.getPara().toString();
						if (menuName.equals("SetContent")) {
							setNotes();
						}else if(menuName.equals("NotesStyles")){
							SetNotesStyles();
						} else if(menuName.equals("ButtonDelete")){
							Launcher.getInstance(context).ButtonDelete();
						}
					}
				});

		// The menu is added to the launcher's root layout so it can appear outside this widget's
		// bounds. Any failure here is swallowed and no menu appears.
		Launcher.getInstance(context).al.addView(mp);
		}catch(Exception ex){}
	}

	// A plain tap opens the same menu as a long press.
	public void onClick() {
		onLongClick();
	}
}

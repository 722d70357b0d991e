/*
 * Invite-code window: the constructor inflates and scales the layout, then getInfos fills the tip
 * text, description and icon from the server. The commit button asks for confirmation, and then
 * commit sends the user name, the code and a fingerprint. The Success value in the XML reply picks
 * the outcome: 0 shows the tips as a message, 1 shows a toast, refreshes the launcher, closes the
 * suspension window and this one, and 2 offers to open phone binding. The second button opens the
 * invite-apprentice window, or the login flow when the user is not logged in.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.garnetor.mobiletool.Execute;
import com.jallaren.Setting;
import com.garnetor.control.CommonDialog;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class MobileCommitInvite extends SuperWindow {
    private View mRootView;
    private TextView tv_tips;
    private ImageView iv_icon;
    private EditText et_invite;
    private Button btn_commit;
    private Button btn_st;
    private View line;
    private TextView tv_des;
    private AbsoluteLayout.LayoutParams lp;
    private void init(final Context context, AbsoluteLayout.LayoutParams RectLp) {
        setLayoutParams(RectLp);
        setIsBackClose(true);
        mRootView = View.inflate(context, R.layout.layout_commit_invitecode, null);
        // The inflated root covers the whole window at offset 0,0; AdjustPosition resizes it the
        // same way.
        this.addView(mRootView, new AbsoluteLayout.LayoutParams(RectLp.width, RectLp.height, 0, 0));
        tv_tips = (TextView) mRootView.findViewById(R.id.tv_tips);
        et_invite = (EditText) mRootView.findViewById(R.id.et_invite);
        btn_commit = (Button) mRootView.findViewById(R.id.btn_commit);
        line = mRootView.findViewById(R.id.line);
        tv_des = (TextView) mRootView.findViewById(R.id.tv_des);
        btn_st = (Button) mRootView.findViewById(R.id.btn_st);
        iv_icon = (ImageView) mRootView.findViewById(R.id.iv_icon);

        // Text and control sizes go through Setting.RatioFont, Setting.Ratio and the Setting.intNN
        // sizes rather than fixed pixel values.
        tv_tips.setTextSize(Setting.RatioFont(14));
        Execute.setLayoutParams(iv_icon, Setting.Ratio(420), Setting.Ratio(196));
        et_invite.setTextSize(Setting.RatioFont(14));
        Execute.setLayoutParams(et_invite, Setting.int400, Setting.int56);

        btn_commit.setTextSize(Setting.RatioFont(18));
        Execute.setLayoutParams(btn_commit, Setting.int400, Setting.int56);

        tv_des.setTextSize(Setting.RatioFont(16));
        btn_st.setTextSize(Setting.RatioFont(18));
        Execute.setLayoutParams(btn_st, Setting.int400, Setting.int56);

        btn_commit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// An empty field only shows a toast; the confirmation dialog and the request are
            	// reached only when some text is entered.
            	if (et_invite.getText() != null && !TextUtils.isEmpty(et_invite.getText().toString())) {
            		new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(context.getString(R.string.commit_invite_tips)).setIconId(R.drawable.icon_question).setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
    		            @Override
    		            public void onClick(DialogInterface dialog, int which) {
    		                commit();
    		            }
    		        }).setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
    		            @Override
    		            public void onClick(DialogInterface dialog, int which) {
    		                dialog.cancel();
    		            }
    		        }).show();
				}else {
					ToastUtils.showLongToast(R.string.invitecode_cannt_empty);
				}
                
            }
        });
        btn_st.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The cast requires the context to be a Launcher, whose CreateWindow opens the
            	// invite-apprentice window.
            	if(!com.jallaren.Setting.IsLogin()){
            		MobileCircleTools.toLogin(context);
            	}else{
            		((Launcher) context).CreateWindow(
							new InvitationApprenticeViewControl(context, ((Launcher) context).getWindowLp()),
							"InvitationApprenticeViewControl", context.getString(R.string.Invite_apprentice), "");
            	}
            }
        });
    }

    public MobileCommitInvite(Context context, AbsoluteLayout.LayoutParams RectLp) {
        super(context);
        this.context = context;
        lp = RectLp;
        // init must run before getInfos, because the reply writes into tv_tips, tv_des and
        // iv_icon.
        init(context, RectLp);
        getInfos();
    }

    public void commit() {
    	// The code is read when the dialog is confirmed, so edits made while it is open are
    	// included.
    	String inviteCode = et_invite.getText().toString();
		Map<String, String> params = new HashMap<String, String>();
		// Without stored user info the user is sent to login instead of committing.
		if (Setting.getUserInfo(context) == null) {
			MobileCircleTools.toLogin(context);
			return;
		}
		params.put("UserName", Setting.getUserInfo(context).getUserName());
		params.put("InviteCode", inviteCode);
		// The fingerprint is computed over the user name directly followed by the invite code, for
		// example user "user" and code "abc" give the input "userabc".
		params.put("FingerPrint", UserInfo.getFingerPrint(Setting.getUserInfo(context).getUserName()+inviteCode));
		NetworkUtils.goNetWork(context, Setting.WebRoot + "api/makemoney/CommitInviteCode.aspx", params, String.class,
				false, new NetworkUtils.NetworkResult<String>() {
					XmlDom dom = null;

					@Override
					public void onStop(String tag) {
					}

					@Override
					public void onStart(String tag) {
					}

					@Override
					public void onSuccess(String json, String tag) {
						try {
							// A reply that is not valid XML is only logged; the user sees no
							// message.
							dom = new XmlDom(json);
						} catch (Exception e1) {
							e1.printStackTrace();
							return;
						}
						try {
							// Success values other than 0, 1 and 2, and any exception while
							// reading the fields, are ignored silently.
							int success = StringUtil.toInt(dom.text("Success"));
							String tips = dom.text("Tips");
							if (success == 0) {
								Setting.ShowMessage(context, tips);
							} else if (success == 1) {
								ToastUtils.showToast(tips);
								// Each Launcher call is guarded on its own because getInstance may
								// return null.
								if(Launcher.getInstance(context) != null ){
									Launcher.getInstance(context).refreshMobileCircle(4);
								}
								if(Launcher.getInstance(context) != null ){
									Launcher.getInstance(context).closeSuspensionWmd();
								}
								Close();
							} else if (success == 2) {
							// Answering yes opens the bind-phone window; no just dismisses the
							// dialog.
							new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(tips).setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(Launcher.getInstance(context) != null ){
										Launcher.getInstance(context).showBindphoneWindow();
									}
								}
							}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).show();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFail(NetworkUtils.NetworkFialEnum failEnum, String strMsg, String tag) {
						// Every network failure gives the same generic toast, whatever failEnum
						// holds.
						ToastUtils.showLongToast(R.string.net_error);
					}
				});
    }

    public void getInfos() {
        // No parameters are sent; the reply only supplies display texts and the icon URL.
        NetworkUtils.goNetWork(context, Setting.WebRoot + "api/makemoney/GetInviteWndInfos.aspx", null, String.class, false, new NetworkUtils.NetworkResult<String>() {
            XmlDom dom = null;

            @Override
            public void onStop(String tag) {
            }

            @Override
            public void onStart(String tag) {
            }

            @Override
            public void onSuccess(String json, String tag) {
                try {
                    dom = new XmlDom(json);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return;
                }
                try {
                    String TipsInfos = dom.text("InviteCoinTips");
                    // Both texts are treated as HTML; an empty value keeps whatever the layout
                    // already shows.
                    if (!TextUtils.isEmpty(TipsInfos)) {
                        tv_tips.setText(Html.fromHtml(TipsInfos));
                    }
                    String RecommendTips = dom.text("RecommendTips");
                    if (!TextUtils.isEmpty(RecommendTips)) {
                        tv_des.setText(Html.fromHtml(RecommendTips));
                    }
                    String icon = dom.text("IconUrl");
                    // The icon is loaded without checking the URL, unlike the two texts above.
                    GlideUtil.loadImage(context, icon, iv_icon);
                } catch (Exception e) {
                }
            }

            // Failures are ignored, leaving the layout's own texts and image in place.
            @Override
            public void onFail(NetworkUtils.NetworkFialEnum failEnum, String strMsg, String tag) {
            }
        });
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams RectLp) {
        // Keeps lp in step with the new bounds and stretches the root view to fill them.
        this.lp = RectLp;
        setLayoutParams(RectLp);
        mRootView.setLayoutParams(new AbsoluteLayout.LayoutParams(RectLp.width, RectLp.height, 0, 0));
    }

}

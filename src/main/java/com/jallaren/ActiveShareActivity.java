package com.jallaren;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import com.fenravan.onekeyshare.ShareContentCustomizeCallback;

import com.androidquery.util.XmlDom;
import com.jallaren.launcher.UIUtils;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.control.Download;
import com.jallaren.control.EventPool;
import com.jallaren.control.WebTransfer;
import com.jallaren.MobileTool.FileOperate;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;

import java.io.File;
import java.util.HashMap;

import net.sourceforge.simcpux.MD5Util;

/**
 * A share screen with no visible content. It opens the share panel once, then finishes itself
 * after a share completes.
 */
public class ActiveShareActivity extends BaseActivity {
	boolean isShow=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		UIUtils.initSystemBar(this,R.color.transparent,false);
		View view=new View(this);
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent=getIntent();
		// finish() does not return here, so a null intent still reaches getStringExtra below.
		if(intent==null)
			finish();
		// onResume runs again when the share panel closes or the app comes back to the front. This
		// flag keeps the panel from opening a second time.
		if(isShow)
			return;
		isShow=true;
		String title=intent.getStringExtra("title");
		String content=intent.getStringExtra("content");
		String url=intent.getStringExtra("url");
		String icon=intent.getStringExtra("icon");
		String tips=intent.getStringExtra("tips");
		String resulturl=intent.getStringExtra("resulturl");
		showShare(url,content, title,icon,tips,resulturl);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	public void showShare(final String url,final String text,final String title,final String picurl,final String tips,final String resulturl) {
			// Nothing is shared when isDeaultLauncher returns true.
			if(MobileCircleTools.isDeaultLauncher(this))
				return;
			final String sDir=Setting.SDCardDir+"shareDir/";
			File file=new File(sDir);
			if(!file.exists())
				file.mkdirs();
			final OnekeyShare oks = new OnekeyShare();
				//关闭sso授权
				oks.disableSSOWhenAuthorize();
				oks.setTitle(title);
				oks.setTitleUrl(url);
				oks.setText(text);
				// The cached image is named by the MD5 of its URL, so the same picture always maps
				// to the same file under shareDir.
				final String sName=MD5Util.MD5Encode(picurl,"utf-8")+".jpg";
				
			    // Any old copy is removed first, so the file can only come from this download.
			    if(new File(sDir+sName).exists())
					new File(sDir+sName).delete();
			    new Download(ActiveShareActivity.this,picurl,"").setOnDownloadedListener(new EventPool().new OperateEventListener() {
					@Override
					public void Operate(EventPool.OperateEvent event) {
						String sPath=event.getPara().toString();
						// If the copy fails, the error is swallowed and the share still goes on
						// with the image path below, which may then not exist.
						try{
							FileOperate fo=new FileOperate();
			                fo.copyFile(new File(sPath), new File(sDir+sName));
						}
						catch (Exception e) {
						}
						oks.setImagePath(sDir+sName);//确保SDcard下面存在此张图片
						oks.setUrl(url);
						oks.setComment(getString(R.string.share_text));
						oks.setSite(getString(R.string.share_app));
						oks.setSiteUrl(url);
						// WechatMoments gets the body text as its title; every other platform gets
						// the title.
						oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

				            @Override
				            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				                if ("WechatMoments".equals(platform.getName())) {
				                	paramsToShare.setTitle(text);
				                } else {
				                	paramsToShare.setTitle(title);
				                }
				            }
				        });
						 
						oks.setCallback(new PlatformActionListener() {
	                        public void onError(Platform platform, int action, Throwable throwable) {
	                        }
	                        // After a share succeeds, resulturl is visited. A tip toast shows only
	                        // when its XML reply holds success "1". The activity finishes once the
	                        // reply arrives, whatever it says.
	                        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
	                            WebTransfer web=new WebTransfer(ActiveShareActivity.this, "");
	                            web.setOnGetTitleListener(new EventPool().new OperateEventListener() {
									@Override
									public void Operate(EventPool.OperateEvent event) {
										String sResult=event.getPara().toString();
										if(!TextUtils.isEmpty(sResult))
										{
											 XmlDom xml;
											try {
												xml = new XmlDom(sResult);
												String sSuccess=StringUtil.none(xml.text("success"));
												 if(sSuccess.equals("1"))
												 {
													 ToastUtils.showLongToast(tips);
												 }
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										finish();
									}
	                            });
	                            web.VisitUrl(resulturl);
	                        }
	                        public void onCancel(Platform platform, int action) {
	                        	ToastUtils.showToast("取消");
	                        	finish();
	                        }
	                    });
						oks.show(ActiveShareActivity.this);
					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
}

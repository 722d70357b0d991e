/*
 * Builds the menu bar that sits across the top of a game window, holding a game-menu button and a
 * help button laid out side by side. The game button opens a MenuPanel whose item keys are sent to
 * the hosting window through mParentView, which is cast to the concrete window class chosen by
 * type. The help button only shows a message. AdjustPosition re-runs the same layout steps as the
 * constructor when the window is resized.
 */
package com.jallaren.game;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.R;
import com.jallaren.UserLogin;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.SuperWindow;
import com.jallaren.game.clearance.ClearanceWnd;
import com.jallaren.game.game2048.NumberGameWnd;
import com.jallaren.game.tetris.GameTetris;
import com.jallaren.launcher.Launcher;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;
import com.miraria.control.FontedTextView;
import com.jallaren.Setting;

/**
 * 游戏窗口顶部菜单栏
 */
public class GameWndTopMenu extends AbsoluteLayout {
    private FontedTextView btnView, btnFile;
    private Context context;
    private AbsoluteLayout.LayoutParams lp;
    /**
     * Bounds of btnView, read only after its layout params are set, so btnFile can take the same
     * width and height and sit Setting.int4 to its right.
     */
    private Setting.Rect rcView;
    private int type=0;//0扫雷 1俄罗斯方块 2 2048
    /**
     * Kept as Object and cast per use, so the caller must pass the window class matching type
     * (ClearanceWnd, GameTetris or NumberGameWnd), or the game_new and game_save branches throw
     * ClassCastException; game_exit needs only a SuperWindow.
     */
    private Object mParentView;

    /**
     * The order matters: btnView gets its params first, then rcView is re-read from it, and only
     * then is btnFile placed from rcView; the wider width field is used when Setting.IsEnglish is
     * true.
     */
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);
        this.lp = lp;
        btnView.setLayoutParams(new AbsoluteLayout.LayoutParams(com.jallaren.Setting.IsEnglish ? com.jallaren.Setting.int85 : com.jallaren.Setting.int80, com.jallaren.Setting.int40, com.jallaren.Setting.int4, 0));
        rcView = com.jallaren.Setting.GetRect(btnView);
        btnFile.setLayoutParams(new AbsoluteLayout.LayoutParams(rcView.width, rcView.height, rcView.right + com.jallaren.Setting.int4, rcView.top));
    }

    public GameWndTopMenu(Context ctx, AbsoluteLayout.LayoutParams lp,int type,Object mParentView) {
        super(ctx);
        this.lp = lp;
        this.type=type;
        this.mParentView=mParentView;
        this.setLayoutParams(lp);
        context = ctx;
        this.setBackgroundResource(R.drawable.menubg);
        btnView = new FontedTextView(context);
        btnView.setTextColor(Color.BLACK);
        btnView.setText(R.string.game);
        btnView.setGravity(Gravity.CENTER);
        btnView.setTextSize(com.jallaren.Setting.RatioFont(13));
        this.addView(btnView, new AbsoluteLayout.LayoutParams(com.jallaren.Setting.IsEnglish ? com.jallaren.Setting.int85 : com.jallaren.Setting.int80, com.jallaren.Setting.int40, com.jallaren.Setting.int4, 0));
        rcView = com.jallaren.Setting.GetRect(btnView);
        btnView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShowMenu();
            }
        });
        btnFile = new FontedTextView(context);
        btnFile.setTextColor(Color.BLACK);
        btnFile.setGravity(Gravity.CENTER);
        btnFile.setText(R.string.MenuHelp);
        btnFile.setTextSize(com.jallaren.Setting.RatioFont(13));
        // Same placement rule as in AdjustPosition: btnFile takes rcView's size and sits on
        // rcView's top edge, offset by Setting.int4 from rcView.right.
        this.addView(btnFile, new AbsoluteLayout.LayoutParams(rcView.width, rcView.height, rcView.right + com.jallaren.Setting.int4, rcView.top));
        btnFile.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                com.jallaren.Setting.ShowMessage(context, context.getString(R.string.game_help), false,com.jallaren.Setting.int170);
            }
        });
    }

    private void ShowMenu() {
        // Each entry is a label, then a colon, then a key; the handler below matches the key, so
        // labels may change freely but keys must stay in step with the branches.
        Object[] tmarr = {context.getString(R.string.game_new) + ":game_new",
                context.getString(R.string.game_rank) + "(R):game_rank",
                context.getString(R.string.mine_menu) + ":mine_menu",
                context.getString(R.string.game_exit) + ":game_exit"};
        com.jallaren.Setting.GetMousePosition(btnView);
        MenuPanel m=new MenuPanel(context, tmarr);
        m.setTag("MenuPanel_1");
        // Keys are tested with contains, except game_rank and game_save, which need an exact match
        // on the whole parameter string.
        m.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
            public void Operate(EventPool.OperateEvent ev) {
                String cmd = ev.getPara().toString();
                if (cmd.contains("game_new")) {
                    if (type == GameInfo.TYPE_SAOLEI)
                        ((ClearanceWnd) mParentView).startGame();
                    else if(type==GameInfo.TYPE_TETRIS)
                        ((GameTetris) mParentView).restart();
                    else if(type==GameInfo.TYPE_2048)
                        ((NumberGameWnd) mParentView).restart();
                }else if(cmd.equals("game_rank")){
                    String title="";
                    // Title is the game's window-name string followed by the rank string; a type
                    // outside the three known constants gives an empty title.
                    title=type == GameInfo.TYPE_SAOLEI ? (context.getString(R.string.wnd_saolei)+context.getString(R.string.game_rank)) : type == GameInfo.TYPE_TETRIS ? (context.getString(R.string.wnd_tetris)+context.getString(R.string.game_rank)) :type ==GameInfo.TYPE_2048 ?(context.getString(R.string.header)+context.getString(R.string.game_rank))  : "";
                    Launcher.getInstance(context).CreateWindow(new GameRankControl(context, Launcher.getInstance(context).getWindowLp(),type), "GameRankControl", title
                            , "");
                }else if(cmd.contains("game_exit")){
                    ((SuperWindow) mParentView).Close();
                }else if(cmd.contains("mine_menu")){
                    GameUtil.goMine(context,type);
                }else if(cmd.equals("game_save")){
                    // Saving needs a logged-in user: without one, a dialog offers to open the
                    // login window and the method returns, so nothing is committed on this click.
                    if(!com.jallaren.Setting.isLogined(context)){
                        new CommonDialog(context)
                                .setTitle(context.getString(R.string.Tips))
                                .setMessage(
                                        context.getResources().getString(R.string.ex_task_need_login))
                                .setPositiveButton(context.getString(R.string.yes),new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        if(Launcher.getInstance(context)!=null) {
                                            Launcher.getInstance(context).CreateWindow(new UserLogin(context, Launcher.getInstance(context).getWindowLp()), "UserLogin", context.getString(R.string.WndUserLogin), "");
                                        }
                                    }
                                }).setNegativeButton(context.getString(R.string.no),new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        }).show();
                        return;
                    }
                    // Passing true makes the window show its progress and result dialogs while the
                    // score is uploaded.
                    if(type==GameInfo.TYPE_SAOLEI)
                        ((ClearanceWnd) mParentView).commit(true);
                    else if(type==GameInfo.TYPE_TETRIS)
                        ((GameTetris) mParentView).commit(true);
                    else if(type==GameInfo.TYPE_2048)
                        ((NumberGameWnd) mParentView).commit(true);
                }
            }
        });
        // With no Launcher instance, or if adding the panel throws, the menu is simply not shown.
        try {
            if (Launcher.getInstance(context) != null)
                Launcher.getInstance(context).al.addView(m);
        } catch (Exception e) {
        }
    }
}

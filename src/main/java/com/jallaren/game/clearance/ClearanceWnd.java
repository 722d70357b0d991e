/*
 * Runs a timed minesweeper game in a closable window: a GameWndTopMenu sits above an inflated
 * layout holding a time label, a start button and a GridView of cells supplied by LeiAdapter. A
 * java.util.Timer counts seconds off the UI thread and posts each tick to a Handler, which updates
 * the label. Taps reveal cells, long presses toggle flags, and both are ignored unless isGameing
 * is set by startGame. In PK mode, marked by info.otherUserId not being "-1", the elapsed time or
 * -1 for a forfeit is uploaded through commit, which also runs quietly after an ordinary win.
 * Closing from the back key or the window's own close path asks for confirmation first.
 */
package com.jallaren.game.clearance;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.game.GameInfo;
import com.jallaren.game.GameUtil;
import com.jallaren.game.GameWndTopMenu;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.garnetor.control.CommonDialog;
import com.jallaren.ad.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ClearanceWnd extends SuperWindow {
    /**
     * Passed both to LeiAdapter and to setNumColumns, so the grid's columns and the adapter's
     * board width always use the same value.
     */
    private static int LEVEL = 13;// 等级，即网格列数
    private static final int MESSAGE_UPDATE_TIME=1;
    private View mRootView;
    private TextView showTimeTv;
    private Button startBtn;
    private GridView gv;
    private LeiAdapter adapter;
    /**
     * Seconds since startGame, incremented on the timer thread; -1 marks a forfeited PK round, and
     * commit sends whatever value it holds as the score string.
     */
    private int howTime;
    private Handler handler;
    private boolean isGameing=false;
    private Timer timer;
    private AbsoluteLayout.LayoutParams lp;
    private GameInfo info;
    private GameWndTopMenu mGameWndTopMenu;
    /**
     * Mine hits in the current PK round; reset by refresh, not by startGame.
     */
    private int pkTryCount=0;

    public ClearanceWnd(Context context,
                        AbsoluteLayout.LayoutParams lp,GameInfo info) {
        super(context);
        this.lp = lp;
        this.info=info;
        this.setIsBackClose(false);
        this.setButtonClose(false);
        this.setLayoutParams(lp);
        this.onCreate();
    }

    protected void onCreate() {
        mRootView = View.inflate(context, R.layout.layout_saolei, null);
        // The game layout is offset down by Setting.int40, the exact height given to the menu bar
        // placed at 0,0 below.
        this.addView(mRootView, Setting.CreateLayoutParams(0, Setting.int40, lp.width, lp.height));
        mGameWndTopMenu=new GameWndTopMenu(context, lp,GameInfo.TYPE_SAOLEI,this);
        this.addView(mGameWndTopMenu, new AbsoluteLayout.LayoutParams(this.lp.width, Setting.int40, 0, 0));
        initView();
        addListener();
    }

    @Override
    public void cancelClickClose() {
        super.cancelClickClose();
        exit(false);
    }

    @Override
    public void FireSpecialOperate() {
        super.FireSpecialOperate();
        exit(false);
    }

    /**
     * Non-PK example: if no second has been counted (howTime 0) the window closes at once; after
     * 12 seconds the player is asked first. In PK mode the prompt names the opponent, and
     * confirming submits -1 as a forfeit before closing.
     */
    private void exit(final boolean showDialog){
        String str="";
        if(isPkMode()){
            str=String.format(context.getString(R.string.game_pking_close),info.userName);
        }else{
            if(howTime<=0){
                Close();
                return;
            }
            str=context.getString(R.string.tetris_close_tips);
        }
        new  CommonDialog(context)
                .setTitle(context.getString(R.string.Tips))
                .setMessage(str)
                .setIconId(R.drawable.icon_question)
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        if(isPkMode()) {
                            howTime=-1;
                            // Both callers pass false, so the forfeit is uploaded without progress
                            // or result dialogs, since the window is closing anyway.
                            commit(showDialog);
                        }
                        Close();
                    }
                }).setNegativeButton(context.getString(R.string.no),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                dialog.cancel();
            }
        }).show();
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);
        mGameWndTopMenu.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, Setting.int40, 0, 0));
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, Setting.int40, lp.width, lp.height));
    }

    /**
     * Loads new game data, clears the PK miss count and starts play through the start button's own
     * listener, which also relabels it as restart.
     */
    public void refresh(GameInfo info){
        this.info=info;
        pkTryCount=0;
        startBtn.performClick();
    }
    private void initView() {
        showTimeTv=(TextView) mRootView.findViewById(R.id.time);
        // Built with no Looper argument, so it delivers to the thread that constructed the window;
        // this lets the timer thread change the label safely.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==MESSAGE_UPDATE_TIME){
                    showTimeTv.setText(String.format(context.getString(R.string.saolei_time),""+howTime));
                }
            }
        };
        startBtn=(Button) mRootView.findViewById(R.id.startbtn);
        gv=(GridView) mRootView.findViewById(R.id.gv);
        timer=new Timer();
        adapter=new LeiAdapter(LEVEL, context, lp);
        gv.setNumColumns(LEVEL);
        gv.setAdapter(adapter);
    }

    public void startGame() {
        // A cancelled java.util.Timer can never schedule again, so each start cancels the old one
        // and builds a fresh one; this also stops a previous round's ticks from going on in
        // parallel.
        timer.cancel();
        timer=new Timer();
        isGameing=true;
        howTime=0;
        // A new adapter gives a new board each round; the listeners read the adapter field at
        // click time, so they follow the swap.
        adapter=new LeiAdapter(LEVEL, context, lp);
        gv.setAdapter(adapter);
        // First tick fires at once, so the label shows 1 almost immediately and howTime is 1 after
        // the first second.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                howTime++;
                handler.sendEmptyMessage(MESSAGE_UPDATE_TIME);
            }
        }, 0, 1000);

    }
    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        // Stops the timer so its thread does not keep ticking after the window is gone.
        stopGame();
    }
    private void stopGame(){
        timer.cancel();
        isGameing=false;
    }
    /**
     * 是否为PK模式
     */
    public boolean isPkMode(){
        // Any otherUserId other than "-1" means PK mode; commit sets it back to "-1" after a
        // successful PK upload, turning later rounds into normal play.
        return !info.otherUserId.equals("-1");
    }
    private void addListener() {
        startBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Button)v).setText(context.getString(R.string.restart));
                startGame();
            }
        });
        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Flags can only be toggled on hidden cells during a running game; returning true
                // consumes the press so no tap follows it.
                if(!isGameing){
                    return true;
                }
                ItemEntity item=adapter.getItem(position);
                if(item.isShow()){
                    return true;
                }
                item.setBiaoJi(!item.isBiaoJi());
                if(item.isBiaoJi()){
                    // Only placing a flag vibrates (100 ms); removing one is silent.
                    VibratorUtil.Vibrate((Activity) context, 100);
                }
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if(!isGameing){
                    return;
                }
                ItemEntity item=adapter.getItem(position);
                // Flagged cells cannot be opened by a tap; the flag must be cleared with a long
                // press first.
                if(item.isBiaoJi()){
                    return;
                }
                if(!item.isShow()){
                    if(item.isLei()){
                        item.setShow(true);
                        stopGame();
                        ToastUtils.showLongToast(R.string.game_over);
                        adapter.showLei();
                        adapter.showBiaoJi();
                        VibratorUtil.Vibrate((Activity) context, 500);
                        // Example: in PK mode the third mine hit sets the score to -1 and uploads
                        // it; the first two hits only end the round, and since the test is == 3,
                        // later hits do not upload again.
                        pkTryCount++;
                        if(pkTryCount==3&&isPkMode()){//pk模式3次机会
                            howTime=-1;
                            commit(true);
                        }
                        return;
                    }else{
                        // A cell with no neighbouring mines is handed to the adapter with its
                        // position before being shown itself.
                        if(item.getLeiCount()==0&&!item.isLei()){
                            adapter.shouNoLei(position);
                        }
                        item.setShow(true);
                        // The win check comes after this cell is marked shown, so the last safe
                        // cell opened counts toward the win.
                        if(adapter.isWin()){
                            stopGame();
                            if(isPkMode()){
                                commit(true);
                            }else{
                                new  CommonDialog(context)
                                        .setTitle(context.getString(R.string.Tips))
                                        .setMessage(context.getString(R.string.game_saolei_win))
                                        .setIconId(R.drawable.icon_question)
                                        .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                            }
                                        }).setNegativeButton(context.getString(R.string.no),new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                    }
                                }).show();
                                // An ordinary win is still uploaded, but with no progress or
                                // result dialogs, so only the congratulation dialog above is seen.
                                commit(false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
    private ProgressHelper mProgressHelper;
    /**
     * The score is taken from howTime when the call is made. With showDialog false the upload
     * still happens but its result is ignored; with true a progress dialog stays up until the
     * callback runs.
     */
    public void commit(final boolean showDialog){
        info.score=""+howTime;
        if(showDialog) {
            mProgressHelper = new ProgressHelper();
            if(isPkMode()){
                mProgressHelper.showProgress(context, context.getString(R.string.commit_game_tips), true);
            }else {
                mProgressHelper.showProgress(context, context.getString(R.string.game_commit_tips), true);
            }
        }
        GameUtil.saveScore(context, info, new CallBack() {
            @Override
            public void callBack(Object obj) {
                if(showDialog) {
                    if (mProgressHelper != null) {
                        mProgressHelper.hideProgress();
                        mProgressHelper = null;
                    }
                    // A null result counts as failure; choosing yes calls commit again with the
                    // same flag, so the player may retry as often as it fails.
                    if (obj==null) {
                        new CommonDialog(context)
                                .setTitle(context.getString(R.string.Tips))
                                .setMessage(context.getString(R.string.game_pk_upload_fail))
                                .setIconId(R.drawable.icon_question)
                                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        commit(showDialog);
                                    }
                                }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
                    } else {
                        if (isPkMode()) {
                            new CommonDialog(context)
                                    .setTitle(context.getString(R.string.Tips))
                                    .setMessage((String) obj)
                                    .setIconId(R.drawable.icon_question)
                                    .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                            // After the PK result message is shown, the window leaves PK mode, so
                            // a repeat win or exit does not upload another PK result.
                            info.otherUserId = "-1";
                        } else {//正常
                            new CommonDialog(context)
                                    .setTitle(context.getString(R.string.Tips))
                                    .setMessage(context.getString(R.string.game_commit_success_tips))
                                    .setIconId(R.drawable.icon_question)
                                    .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                        }
                    }
                }
            }
        });
    }
}

/*
 * Shows a two-tab balance detail window, one tab per coin kind, where each tab is a
 * pull-to-refresh list filled page by page from a web API. The constructors register with EventBus
 * and build the views. Selecting a tab sets the shared `type` field, swaps the summary labels to
 * that tab's cached totals, and loads the first page only if that list has no adapter yet. getData
 * requests the URL from getUrl, which reads the tab's page counter and filter flag; on success it
 * fills the totals from page 0, adds the records and advances the counter. showChoose opens a
 * filter menu for the current tab, and picking a new entry resets that tab's page and reloads it,
 * while FireCloseWindows unregisters from EventBus.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.MyPagerAdapter;
import com.jallaren.mobilecircle.entity.NewIncomeJinbiBean;
import com.jallaren.mobilecircle.entity.NewIncomeMobiBean;
import com.jallaren.mobilecircle.entity.RecordsInfoList;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.mobilecircle.topmenubar.NewIncomeTopMenuBar;
import com.jallaren.mobilecircle.view.IncomeTabScrollView;
import com.garnetor.mobiletool.Execute;
import com.jallaren.control.EventPool;
import com.miraria.control.FontedTextView;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//余额明细
public class NewMobileIncomeDetail extends SuperWindow{
    /**
     * Tab pages in tab order: index 0 is the Mobi list and index 1 the coin list; getData and the
     * tab listener cast entries back to PullToRefreshListView, so only such lists may be added.
     */
    private ArrayList<View> viewContainter = new ArrayList<>();
    /**
     * Next page to request for each tab (page0 for index 0, page1 for index 1). At 0 the next
     * response replaces the list and refreshes the totals; each successful response that carries
     * records adds 1.
     */
    private int page0=0;
    private int page1=0;
    //0 表示 Mobi 1 表示金币
    private int type=0;
    public IncomeTabScrollView mTabScrollView;
    private MyPagerAdapter mPagerAdapter;
    /**
     * Filter choices taken from a page-0 response, set only while that tab is shown; they stay
     * null until then, and the filter menus do nothing while the list is null or empty.
     */
    private List<NewIncomeMobiBean.MobiQueryType> mobiQueryTypes;
    private List<NewIncomeJinbiBean.JinbiQueryType> jinbiQueryTypes;

    private View mRootView;
    private AbsoluteLayout.LayoutParams lp;
    /**
     * Title of the filter entry currently chosen for each tab; the menu handlers compare the
     * picked title against it to skip reselecting the same entry.
     */
    private String MobiFlagString = "全部";
    private String JinbiFlagString = "全部";
    /**
     * Flag value sent as the Flag query parameter and also folded into the fingerprint; replaced
     * by the chosen entry's flag in the filter menus.
     */
    private String mobiflag = "-2";
    private String jinbiflag = "-2";

    /**
     * Totals cached from each tab's page-0 response, so switching tabs shows them without a new
     * request; they stay empty until that response arrives.
     */
    private String MobiCurrentCoin ="";
    private String MobiPayMoney = "";
    private String JinbiCurrentCoin ="";
    private String JinbiPayMoney = "";

    @BindView(R.id.tv_current)
    FontedTextView tvCurrent;
    @BindView(R.id.tv_pay)
    FontedTextView tvPay;
    @BindView(R.id.tv_current_money)
    FontedTextView tvCurrentMoney;
    @BindView(R.id.tv_pay_money)
    FontedTextView tvPayMoney;
    @BindView(R.id.tv_recharge)
    FontedTextView tvRecharge;

    public NewMobileIncomeDetail(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context=context;
        this.lp=lp;
        // Registration comes before init, so message can be delivered as soon as the window
        // exists; FireCloseWindows undoes it.
        EventBus.getDefault().register(this);
        init(context,lp);
    }

    public NewMobileIncomeDetail(Context context, AbsoluteLayout.LayoutParams lp, int index) {
        super(context);
        this.context=context;
        this.lp=lp;
        EventBus.getDefault().register(this);
        init(context,lp);
        // A nonzero index is passed to setViewPageIndex only after init has built both pages and
        // the tab listener.
        if(index!=0){
            mTabScrollView.setViewPageIndex(index);
        }

    }

    private NewIncomeTopMenuBar tmb;
    /**
     * Places the top bar at height Setting.int40 and the inflated layout below it at the same
     * offset. ButterKnife.bind must run on mRootView before anything touches the tv* fields,
     * because the tab listener writes to them.
     */
    private void init(Context context, AbsoluteLayout.LayoutParams lp){
        setLayoutParams(lp);
        setIsBackClose(true);
        addView(tmb=new NewIncomeTopMenuBar(context,
                new AbsoluteLayout.LayoutParams(lp.width, Setting.int40,0,0)));
        addView(mRootView=View.inflate(context, R.layout.new_income,null),
                new AbsoluteLayout.LayoutParams(lp.width,lp.height,0,Setting.int40));
        ButterKnife.bind(this, mRootView);
        mTabScrollView = mRootView.findViewById(R.id.tabview);
        // Titles are given in the same order as viewContainter, so a tab index is also the
        // position passed to getData and getUrl.
        mTabScrollView.initTitle(new String[]{context.getString(R.string.mobi),context.getString(R.string.gold_coin)},lp.width);

        viewContainter.add(createItem(0));
        viewContainter.add(createItem(1));
        mPagerAdapter = new MyPagerAdapter(viewContainter);
        mTabScrollView.getViewPager().setAdapter(mPagerAdapter);
        mTabScrollView.setTabChangeListener(new IncomeTabScrollView.TabChangeListener() {
            @Override
            public void onTabSelected(int index) {
                if(index==0){
                    type=0;
                    tvCurrent.setText(context.getString(R.string.current_mobi));
                    tvPay.setText(context.getString(R.string.has_pay_mobi));
                    tvRecharge.setText(context.getString(R.string.recharge_mobi));
                    tvCurrentMoney.setText(MobiCurrentCoin);
                    tvPayMoney.setText(MobiPayMoney);
                }else if(index==1){
                    //金币
                    type=1;
                    tvCurrent.setText(context.getString(R.string.Current_Coins));
                    tvPay.setText(context.getString(R.string.coin_income));
                    tvRecharge.setText(context.getString(R.string.exchange_withdrawals));
                    tvCurrentMoney.setText(JinbiCurrentCoin);
                    tvPayMoney.setText(JinbiPayMoney);
                }
                // The adapter is set only inside getData, so a null adapter marks a tab that has
                // never been loaded; returning to a loaded tab keeps its rows without a new
                // request.
                PullToRefreshListView listView = (PullToRefreshListView) viewContainter.get(index);

                if(listView.getRefreshableView().getAdapter()==null){
                    getData(index);//加载数据
                }

            }
        });

    }

    // 获取网络请求的连接
    private String getUrl(int position) {
        // Builds the list URL with page size 20. The fingerprint input is the user name, then the
        // flag, then the page, concatenated; for example, tab 0 with flag "-2" at page 2 hashes
        // the user name followed by "-22". Changing any of these parameters means changing that
        // input too.
        int page = getPage(position);
        String url = position == 0 ? Setting.WebRoot + "api/DaLong/GetMobileCoinsList.aspx?UserName=" + Setting.getUserInfo(context).getUserName() + "&Page=" + page
                + "&PageSize=20&FingerPrint=" + com.garnetor.data.UserInfo.getFingerPrint(Setting.getUserInfo(context).getUserName() + mobiflag + page)+"&Flag="+mobiflag :
                Setting.WebRoot + "api/DaLong/GetGoldenCoinsList.aspx?UserName=" + Setting.getUserInfo(context).getUserName() + "&Page=" + page
                        + "&PageSize=20&FingerPrint=" + com.garnetor.data.UserInfo.getFingerPrint(Setting.getUserInfo(context).getUserName() + jinbiflag + page)+"&Flag="+jinbiflag;
        return url;
    }

    // 获取分页页数
    private int getPage(int position) {
        // Any position other than 0 or 1 yields page 0.
        return position == 0 ? page0 : position == 1 ? page1 : 0;
    }

    // 设置分页页数
    private void setPage(int position, int page) {
        // Positions other than 0 and 1 are ignored.
        if (position == 0) {
            this.page0 = page;
        } else if (position == 1) {
            this.page1 = page;
        }
    }

    // 获取数据
    private void getData(final int position) {
        final PullToRefreshListView mPullToRefreshListView = (PullToRefreshListView) viewContainter.get(position);

        // The adapter is created on the first call for a tab, and it stays there for later pages
        // and refreshes.
        if (mPullToRefreshListView.getRefreshableView().getAdapter() == null) {
            MyAdapter adapter = new MyAdapter(context);

            mPullToRefreshListView.setAdapter(adapter);

        }
        NetworkUtils.goNetWork(context, getUrl(position), null, String.class, false, true, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStop(String result) {
                // Ends the pull indicator from onStop, whichever way the request finished.
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String result, String shareType) {
                try {
                    if(position==0){
                        NewIncomeMobiBean incomeMobiBean = Execute.parseJson(NewIncomeMobiBean.class, result);
                        if (incomeMobiBean != null) {
                            // Totals are cached only from page 0, so later pages never overwrite
                            // them.
                            if(page0==0){
                                MobiCurrentCoin = incomeMobiBean.CurrentCoins;
                                MobiPayMoney = incomeMobiBean.ConsumeCoins;
                            }

                            // Labels and the filter list are updated only if the Mobi tab is still
                            // shown; otherwise the tab listener shows the cached totals later.
                            if(type==0 && page0==0){
                                mobiQueryTypes = incomeMobiBean.QueryTypeList;
                                tvCurrentMoney.setText(incomeMobiBean.CurrentCoins+"");
                                tvPayMoney.setText(incomeMobiBean.ConsumeCoins+"");
                            }

                            if (incomeMobiBean.RecordsInfoList != null) {
                                MyAdapter adapter = (MyAdapter) mPullToRefreshListView.getAdapter();
                                // The counter is read before it is advanced. At page 0 the adapter
                                // clears and loads the records, and the counter becomes 1; a
                                // pull-up then requests page 1 and appends.
                                adapter.update(incomeMobiBean.RecordsInfoList,getPage(position)==0?true:false);
                                setPage(position, getPage(position) + 1);
                            }

                            // With no rows, the empty view switches from the loading tip set in
                            // createItem to the no-data text.
                            if (((MyAdapter) mPullToRefreshListView.getAdapter()).getCount() == 0 && mPullToRefreshListView.getEmptyView() != null) {
                                ((TextView) mPullToRefreshListView.getEmptyView()).setText(R.string.no_data);
                            }
                        }

                    }else{
                        // Same flow for the coin tab, except that the second total comes from
                        // AllIncomeCoins instead of ConsumeCoins.
                        NewIncomeJinbiBean incomeJinbiBean = Execute.parseJson(NewIncomeJinbiBean.class, result);
                        if (incomeJinbiBean != null) {

                            if(page1==0){
                                JinbiCurrentCoin = incomeJinbiBean.CurrentCoins;
                                JinbiPayMoney = incomeJinbiBean.AllIncomeCoins;
                            }
                            if(type==1 && page1==0){
                                jinbiQueryTypes = incomeJinbiBean.QueryTypeList;
                                tvCurrentMoney.setText(incomeJinbiBean.CurrentCoins+"");
                                tvPayMoney.setText(incomeJinbiBean.AllIncomeCoins+"");
                            }

                            if (incomeJinbiBean.RecordsInfoList != null) {
                                MyAdapter adapter = (MyAdapter) mPullToRefreshListView.getAdapter();
                                adapter.update(incomeJinbiBean.RecordsInfoList,getPage(position)==0?true:false);
                                setPage(position, getPage(position) + 1);
                            }

                            if (((MyAdapter) mPullToRefreshListView.getAdapter()).getCount() == 0 && mPullToRefreshListView.getEmptyView() != null) {
                                ((TextView) mPullToRefreshListView.getEmptyView()).setText(R.string.no_data);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse or cast failure is only printed; the list keeps what it had.
                    e.printStackTrace();
                }

            }

            @Override
            public void onStart(String shareType) {


            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum networkFialEnum, String result, String shareType) {
                // The page counter is not advanced on failure, so the next pull-up asks for the
                // same page again.
                if (mPullToRefreshListView.getEmptyView() != null) {
                    ((TextView) mPullToRefreshListView.getEmptyView()).setText(R.string.no_data);
                }
                ToastUtils.showLongToast(context, context.getString(R.string.net_error));
            }
        });
    }

    private View createItem(final int position) {
        // Each page gets its own centred empty-state TextView that starts with the loading tip;
        // position is captured by the refresh listener, so a list refreshes only its own tab.
        PullToRefreshListView listView = (PullToRefreshListView) View.inflate(context, R.layout.layout_refreshlist, null);
        TextView emptyView = new TextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        emptyView.setText(R.string.DataLoadingTips);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(com.jallaren.Setting.RatioFont(16));
        emptyView.setVisibility(View.GONE);
        listView.setEmptyView(emptyView);

        listView.getRefreshableView().setSelector(R.drawable.touch_bg);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 0 first makes the response replace the list and refresh the
                // totals.
                setPage(position, 0);
                getData(position);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the current counter, which already points past the last page loaded.
                getData(position);
            }
        });
        return listView;
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        // 关闭窗口时从EventBus注销
        if (EventBus.getDefault().isRegistered(this)) {
            // Stops message from reaching a closed window.
            EventBus.getDefault().unregister(this);
        }
    }

    // 通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(String notification) {
        // On this exact string, the current-total label is refreshed from the stored user info for
        // whichever tab is shown; the second label and the cached totals are left unchanged.
        if("RERESHUSERINFO_SUCCESS".equals(notification)){
            if(type==0){
                tvCurrentMoney.setText(Setting.getUserInfo(context).MoBi+"");
            }else{
                tvCurrentMoney.setText(Setting.getUserInfo(context).CoinsCurrentNum+"");
            }
        }
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        // Reapplies the layout from init for the new bounds and resizes the tab strip and its
        // indicator.
        this.lp=lp;
        setLayoutParams(lp);
        mRootView.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0,Setting.int40));
        mTabScrollView.updateWidth(lp.width);
        mTabScrollView.updateIndicator();
    }

    @OnClick(R.id.tv_recharge)
    public void onViewClicked(View view) {
        if(view.getId()==R.id.tv_recharge){
            // Type 0 opens recharge, and type 1 opens the exchange window through the Launcher,
            // which requires context to be a Launcher.
            if(type==0){
                //充值
                MenuBarBase.toCharge(context);
            }else if(type==1){
                //兑换 ExchangViewControl
                ((Launcher) context).CreateWindow(new ExchangViewControl(context, ((Launcher) context).getWindowLp()),
                        "ExchangViewControl", context.getString(R.string.exchange_withdrawals), "");
            }
        }
    }

    public void showChoose(){
        // Opens the filter menu for the tab currently shown.
        if(type==0){
            showChooseMobi();
        }else if(type==1){
            showChooseJinbi();
        }
    }

    private void showChooseMobi(){
        // Menu items and a comma-joined status string follow list order; for example, titles A, B
        // and C give "A,B,C". The status is stored with the current title through
        // Setting.setMenuStatus before the panel is shown.
        if(mobiQueryTypes!=null && mobiQueryTypes.size()>0){
            Object[] shareType = new Object[mobiQueryTypes.size()];
            StringBuilder MenuStatus = new StringBuilder();
            for(int i=0;i<mobiQueryTypes.size();i++){
                shareType[i] = mobiQueryTypes.get(i).getTitle();
                if(i==mobiQueryTypes.size()-1){
                    MenuStatus.append(mobiQueryTypes.get(i).getTitle());
                }else{
                    MenuStatus.append(mobiQueryTypes.get(i).getTitle()+",");
                }
            }
            // A null current title falls back to the first entry.
            if(MobiFlagString==null ){
                MobiFlagString=mobiQueryTypes.get(0).getTitle();
            }
            Setting.setMenuStatus(MenuStatus.toString(), MobiFlagString);

            try {
                MenuPanel mp = new MenuPanel(context, shareType);
                mp.setTag("MenuPanel_1");
                mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
                    public void Operate(EventPool.OperateEvent e) {
                        String value = e.getPara().toString();
                        // Picking the current entry does nothing. Otherwise the matching entry's
                        // flag becomes mobiflag, page0 is reset and the list reloads from page 0;
                        // if no title matches, the flag stays as it was but the reload still
                        // happens.
                        if(value==MobiFlagString){ //相同直接返回
                            return;
                        }
                        for(int i=0;i<mobiQueryTypes.size();i++){
                            if(mobiQueryTypes.get(i).getTitle()==value){
                                MobiFlagString=value;
                                mobiflag = mobiQueryTypes.get(i).getFlag();
                                break;
                            }
                        }
                        page0=0;
                        getData(type);
                    }
                });
                // The panel is added only when a Launcher instance exists, and any exception while
                // building it is swallowed.
                if (Launcher.getInstance(context) != null)
                    Launcher.getInstance(context).al.addView(mp);

            } catch (Exception e1) {
            }

        }
    }

    private void showChooseJinbi(){
        // Mirrors showChooseMobi, using the coin tab's choices, title, flag and page1.
        if(jinbiQueryTypes!=null && jinbiQueryTypes.size()>0){
            Object[] shareType = new Object[jinbiQueryTypes.size()];
            StringBuilder MenuStatus = new StringBuilder();
            for(int i=0;i<jinbiQueryTypes.size();i++){
                shareType[i] = jinbiQueryTypes.get(i).getTitle();
                if(i==jinbiQueryTypes.size()-1){
                    MenuStatus.append(jinbiQueryTypes.get(i).getTitle());
                }else{
                    MenuStatus.append(jinbiQueryTypes.get(i).getTitle()+",");
                }
            }
            if(JinbiFlagString==null ){
                JinbiFlagString=jinbiQueryTypes.get(0).getTitle();
            }
            Setting.setMenuStatus(MenuStatus.toString(), JinbiFlagString);

            try {
                MenuPanel mp = new MenuPanel(context, shareType);
                mp.setTag("MenuPanel_1");
                mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
                    public void Operate(EventPool.OperateEvent e) {
                        String value = e.getPara().toString();
                        if(value==JinbiFlagString){ //相同直接返回
                            return;
                        }
                        for(int i=0;i<jinbiQueryTypes.size();i++){
                            if(jinbiQueryTypes.get(i).getTitle()==value){
                                JinbiFlagString=value;
                                jinbiflag = jinbiQueryTypes.get(i).getFlag();
                                break;
                            }
                        }
                        page1=0;
                        getData(type);
                    }
                });
                if (Launcher.getInstance(context) != null)
                    Launcher.getInstance(context).al.addView(mp);

            } catch (Exception e1) {
            }

        }
    }

    //外部调用切换页签
    public void setViewPage(int index){
        mTabScrollView.setViewPageIndex(index);
    }

    /**
     * One instance per tab, created in getData, holding that tab's record rows.
     */
    private class MyAdapter extends BaseAdapter {
        List<RecordsInfoList> infos = new ArrayList<>();

        private Context context;
        String gold_coin;
        public MyAdapter(Context context) {
            this.context = context;
            gold_coin = context.getString(R.string.gold_coin);
        }

        /**
         * 更新数据
         */
        public void update(List<RecordsInfoList> list, boolean isClearTag) {
            // Clearing happens before the null check, so a null list with isClearTag true still
            // empties infos; only a non-null list reaches notifyDataSetChanged.
            if (isClearTag) {
                infos.clear();
            }
            if (list == null) {
                return;
            }
            infos.addAll(list);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int i) {
            return infos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        ViewHolder holder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflation, text sizes and padding are applied only to new rows; recycled rows reuse
            // the holder stored as the view's tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_income_detail_item, null);
                holder = new ViewHolder();
                holder.tv_title = (FontedTextView) convertView.findViewById(R.id.tv_title);
                holder.tv_des = (FontedTextView) convertView.findViewById(R.id.tv_des);
                holder.tv_date = (FontedTextView) convertView.findViewById(R.id.tv_time);
                holder.tv_coin = (FontedTextView) convertView.findViewById(R.id.tv_coin);

                holder.tv_title.setTextSize(Setting.RatioFont(14));
                holder.tv_coin.setTextSize(Setting.RatioFont(14));
                holder.tv_des.setTextSize(Setting.RatioFont(10));
                holder.tv_date.setTextSize(Setting.RatioFont(10));

                holder.tv_title.setPadding(Setting.int10,Setting.int10,0,0);
                holder.tv_des.setPadding(Setting.int10,Setting.int5,0, Setting.int10);
                holder.tv_coin.setPadding(0, Setting.int10, Setting.int10, 0);
                holder.tv_date.setPadding(0, Setting.int5, Setting.int10,Setting.int10);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the record's title, description, amount and date as given.
            RecordsInfoList data = infos.get(position);
            holder.tv_title.setText(data.Title);
            holder.tv_des.setText(data.Describe);
            holder.tv_coin.setText(data.Amount);
            holder.tv_date.setText(data.AddDate);

            return convertView;
        }
    }

    /**
     * Caches the four text views of one row so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private FontedTextView tv_title;
        private FontedTextView tv_des;
        private FontedTextView tv_date;
        private FontedTextView tv_coin;
    }
}

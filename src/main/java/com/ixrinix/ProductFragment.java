/*
 * Paged product list for one sort code inside a pull-to-refresh list view. A pull-down calls
 * loadProducts with cache set to true, and reaching the last item increments page and calls it
 * with cache set to false. Each request goes to a URL that buildUrl assembles from the
 * fingerprint, sort code, page, page size and user name. The callback shows the empty text when
 * products is empty, notifies the adapter and ends the refresh.
 */
package com.ixrinix;
import com.jallaren.Setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.ixrinix.app.adapter.ProductAdapter;
import com.miraria.R;
import com.miraria.control.FontedTextView;
import com.garnetor.data.UserInfo;
import com.miraria.mobiletool.HttpHelper;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends BaseFragment {

    PullToRefreshListView listView;
    ProductAdapter adapter;
    /**
     * Sent as pagesize on every request.
     */
    int pageSize = 10;
    /**
     * Starts at 0 and is incremented before each request made when the last item becomes visible.
     */
    int page;
    List<ProductItem> products = new ArrayList();
    TextView emptyView;
    private String sortCode;

    public ProductFragment() {
    }

    public ProductFragment(String sortCode) {
        this.sortCode = sortCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.virtual_product, null);
        listView = (PullToRefreshListView) layout
                .findViewById(R.id.product_listView);
        listView.getRefreshableView().setDivider(getResources().getDrawable(
                R.drawable.line));
        listView.getRefreshableView().setDividerHeight(2);

        // Added over the list in the same RelativeLayout with FILL_PARENT size, and hidden until a
        // reply finds products empty.
        emptyView = new FontedTextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(getString(R.string.no_exchange));
        emptyView.setTextSize(16f);
        emptyView.setTextColor(Color.BLACK);
        layout.addView(emptyView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        emptyView.setVisibility(View.GONE);
        initList();
        return layout;
    }

    private void initList() {
        adapter = new ProductAdapter(context, products);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadProducts(true);
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // The page is advanced before the request, so the first load-more asks for page 1.
                page++;
                loadProducts(false);
            }

        });
        loadProducts(true);
    }

    public void loadProducts(boolean cache) {
        // The fingerprint uses the encoded user name followed by sortCode, while the URL below
        // carries the plain user name.
        String fp = UserInfo.getFingerPrint(Setting.encodeUserName(Setting.getUserInfo(
                context).UserName) + sortCode);
        HttpHelper.request(context,
                buildUrl(fp, sortCode, page, pageSize, Setting.getUserInfo(context).UserName), null,
                XmlDom.class, cache, true,
                new HttpHelper.Callback<XmlDom>() {

                    @Override
                    public void callback(String url, XmlDom xml,
                                         HttpHelper.Status status) {
                        // Uses the products list as it stands when the reply arrives.
                        emptyView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                    }

                });
    }

    /**
     * Adds only non-null strings and non-negative numbers, joining the first with "?" and the rest
     * with "&". For example, fp "f", sortCode "s", page 2, pageSize 10 and username "u" give
     * productList?FingerPrint=f&SortCode=s&page=2&pagesize=10&UserName=u; with fp null the query
     * starts at "?SortCode=s".
     */
    public String buildUrl(String fp, String sortCode, int page, int pageSize,
                           String username) {
        ArrayList params = new ArrayList();
        if (fp != null)
            params.add("FingerPrint=" + fp);
        if (sortCode != null)
            params.add("SortCode=" + sortCode);
        if (page >= 0)
            params.add("page=" + page);
        if (pageSize >= 0)
            params.add("pagesize=" + pageSize);
        if (username != null)
            params.add("UserName=" + username);
        StringBuffer paramsString = new StringBuffer();
        paramsString.append(ServerUrls.productList);
        for (int i = 0; i < params.size(); i++) {
            if (i == 0) {
                paramsString.append("?" + (String) params.get(i));
            } else {
                paramsString.append("&" + (String) params.get(i));
            }
        }
        return paramsString.toString();
    }
}

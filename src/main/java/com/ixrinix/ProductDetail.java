/*
 * Detail screen for one exchangeable product, filled entirely from the launching intent's extras
 * id, name, remain, price, sale, memo and icon. The buy button checks the remaining count and the
 * signed-in user name. exchangeProduct then sends the user name, product id and a fingerprint of
 * the user name, and maps reply codes 0, 1 and 2 to toasts.
 */
package com.ixrinix;
import com.jallaren.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.util.XmlDom;
import com.ixrinix.app.base.BaseTitleBar;
import com.miraria.R;
import com.miraria.control.MessageDialog;
import com.garnetor.data.UserInfo;
import com.miraria.mobiletool.HttpHelper;
import com.jallaren.mobilecircle.tool.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ProductDetail extends BaseTitleBar {

    private Button buyButton;
    private TextView introView;
    private String productId;
    String message;

    private AQuery query;
    /**
     * Passed unchanged to requestWithMode; no code in this class assigns it.
     */
    private int requestMode = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        query = new AQuery(this);
        setContentView(R.layout.product_convert);
        setTitle(getString(R.string.product_detail));
        setBackIcon(R.drawable.fos_dc_back);
        introView = (TextView) findViewById(R.id.intruduction_detail);
        // Lets the introduction text scroll inside its own view when it is longer than the view.
        introView.setMovementMethod(ScrollingMovementMethod.getInstance());

        Intent intent = getIntent();
        productId = intent.getStringExtra("id");
        query.id(R.id.goods_name).text(intent.getStringExtra("name"));
        // Captured as final so the click listener can check stock; remain is shown with the same
        // unit format as sale.
        final String count = intent.getStringExtra("remain");
        query.id(R.id.goods_remain).text(String.format(getString(R.string.example_sold_unit), intent.getStringExtra("remain")));
        query.id(R.id.goods_price).text(String.format(getString(R.string.example_price), intent.getStringExtra("price")));
        query.id(R.id.goods_sold_value).text(String.format(getString(R.string.example_sold_unit), intent.getStringExtra("sale")));
        query.id(R.id.intruduction_detail).text(intent.getStringExtra("memo"));
        query.id(R.id.goods_pic).image(intent.getStringExtra("icon"));
        buyButton = (Button) findViewById(R.id.immediately_convert);
        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A missing or non-positive remain, for example "0", shows the out-of-stock dialog
                // instead of sending a request.
                if (count == null || Integer.parseInt(count) <= 0) {
                    new MessageDialog(ProductDetail.this)
                            .title(getString(R.string.exchange_no_goods))
                            .positiveButton(getString(R.string.Confirm), null)
                            .show();
                    return;
                }

                // An empty user name ends the tap without a request or a message.
                String userName = Setting.getUserInfo(ProductDetail.this).getUserName();
                if (StringUtils.isEmpty(userName)) {
                    return;
                }
                exchangeProduct(ProductDetail.this, userName);
            }

        });
    }

    final void exchangeProduct(Context context, String userName) {
        // The fingerprint is derived from the user name alone, while the invitation code request
        // adds the code to it.
        String fingerPrint = UserInfo.getFingerPrint(userName);
        Map params = new HashMap();
        params.put("UserName", userName);
        params.put("ID", productId);
        params.put("FingerPrint", fingerPrint);

        // The request goes out with the requestMode field; the toasts use ProductDetail.this
        // because the callback runs after this method returns.
        HttpHelper.requestWithMode(context, ServerUrls.exchangeProduct, params, XmlDom.class, requestMode,
                new HttpHelper.Callback<XmlDom>() {

                    @Override
                    public void callback(String url, XmlDom xml, HttpHelper.Status status) {
                        // Codes other than 0, 1 and 2, and null or root-less replies, show
                        // nothing.
                        if (xml != null && xml.tag("root") != null) {
                            String result = xml.text("code");
                            if ("0".equals(result)) {
                                Toast.makeText(ProductDetail.this, ProductDetail.this.getString(R.string.exchange_scucced), Toast.LENGTH_SHORT).show();
                            } else if ("1".equals(result)) {
                                Toast.makeText(ProductDetail.this, ProductDetail.this.getString(R.string.exchange_not_enough_credit), Toast.LENGTH_SHORT).show();
                            } else if ("2".equals(result)) {
                                Toast.makeText(ProductDetail.this, ProductDetail.this.getString(R.string.exchange_no_goods), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                });
    }

    @Override
    protected boolean isHomePage() {
        return false;
    }
}

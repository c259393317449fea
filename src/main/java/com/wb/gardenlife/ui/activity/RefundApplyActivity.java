/*
 * Lets a user ask for a refund or exchange on one order passed in the launching intent under
 * "tradeInfo". onCreate fills the amount field from the order's item fee, and the apply button
 * runs refund(). refund() checks the inputs against the order total and sends a RefundApplyAPI
 * request. The callback reads a JSON body from the reply: an "error" of "0" hands result code 200
 * back to the caller and closes the screen, and anything else is shown as a toast. isLoading from
 * BaseActivity is raised while the request runs and cleared in the callback.
 */
package com.wb.gardenlife.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.Order;
import com.wb.gardenlife.model.entity.User;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.RefundApplyAPI;
import com.wb.gardenlife.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 功能： 退换货
 */
public class RefundApplyActivity extends BaseActivity implements View.OnClickListener {

    private EditText mRefundPrice, mReason;
    private TextView btnApply, tlTitle, tlEmail;
    /**
     * Order taken from the intent; refund() reads its total fee and trade id from it, so it must
     * be non-null before the apply button is pressed.
     */
    private Order orderInfo;
    private User muser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_titlename).setVisibility(View.VISIBLE);
        mRefundPrice = (EditText) findViewById(R.id.et_price_customer);
        mReason = (EditText) findViewById(R.id.et_reason_customer);
        btnApply = (TextView) findViewById(R.id.btn_appaly);
        btnApply.setOnClickListener(this);
        // getExtras() must return non-null here, so the launcher has to put at least one extra; a
        // missing "tradeInfo" only leaves orderInfo null.
        orderInfo = (Order) getIntent().getExtras().getSerializable("tradeInfo");
        if (orderInfo != null) {
            // Fees are kept in cents and shown in yuan: an item fee of "2550" gives 2550 / 100 =
            // 25.5 in the field.
            mRefundPrice.setText("" + Double.valueOf(orderInfo.getItemfee()) / 100);

        }
        tlTitle = (TextView) findViewById(R.id.tv_titlename);
        muser = GlobalCache.getInst().getUser();
        if (muser != null) {
            init();
        } else {
            // Without a user the login screen opens on top while this screen stays underneath;
            // onResume reads the user again when it comes back.
            startActivity(LoginActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        muser = GlobalCache.getInst().getUser();
        init();
    }

    private void refund() {
        String price = mRefundPrice.getText().toString();
        String reason = mReason.getText().toString();
        if (!StringUtils.isEmpty(price) && !StringUtils.isEmpty(reason)) {
            Double b = Double.valueOf(price);
            // The typed amount is in yuan and the order total in cents, so it is scaled by 100
            // first: 30 against a total of "2550" gives 3000 > 2550 and is refused, while 25.5
            // gives 2550 and passes.
            if (b * 100 > Double.valueOf(orderInfo.getTotalfee())) {
                toastIfActive("退款金额不能大于订单金额");
            } else {
                if (!NetworkUtils.isNetworkAvaliable(this)) {
                    toastIfActive(R.string.errcode_network_unavailable);
                } else {
                    // "0" is sent as the uid when nobody is logged in.
                    String uid = "0";
                    if (GlobalCache.getInst().isLoggedIn()) {
                        uid = GlobalCache.getInst().getUser().getUid();
                    }
                    // The amount goes out as the typed string, not as the cent value used in the
                    // check above.
                    RefundApplyAPI api = new RefundApplyAPI(orderInfo.getTradeid(), uid, reason, price,
                            new BasicResponse.RequestListener() {

                                @Override
                                public void onComplete(BasicResponse response) {
                                    if (response.error == BasicResponse.SUCCESS) {
                                        RefundApplyAPI.RefundApplyAPIResponse res = (RefundApplyAPI.RefundApplyAPIResponse) response;
                                        showLog(res.content);
                                        try {
                                            JSONObject result = new JSONObject(res.content);
                                            // The server's own result code sits inside the content
                                            // JSON as a string, separate from the response.error
                                            // checked above.
                                            if (result.getString("error").equals("0")) {
                                                setResult(200);
                                                finish();
                                            } else {
                                                toastIfActive(result.getString("desc"));
                                            }
                                        } catch (JSONException e) {
                                            // A body that is not valid JSON is only logged; no
                                            // toast is shown, but the loading flag and the
                                            // progress view below are still reset.
                                            e.printStackTrace();
                                        }

                                    } else {
                                        toastIfActive(response.desc);
                                    }
                                    isLoading = false;
                                    dismissProgressView();
                                }
                            });
                    // The flag is raised before the request starts, so the reset in the callback
                    // always comes after it.
                    isLoading = true;
                    executeRequest(api);
                    showProgressView();
                }
            }
        } else {
            toastIfActive("请填写完整");
        }

    }

    private void init() {
        tlTitle.setText("退换货");
        if (isLoading) {

        } else {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_appaly:
            refund();
            break;
        default:
            break;
        }

    }
}

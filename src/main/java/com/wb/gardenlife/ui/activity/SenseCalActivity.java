/*
 * Computes a needed amount from an area and a head count, and compares it with a weighted sum of
 * two counters that are set with plus and minus buttons. cal() reads the four inputs and writes
 * the need, the ratio of the sum to the need, and a capped percentage into three result views. A
 * wheel dialog built once by getSenseTypeDialog() picks one of eight scene types. The wheel
 * updates senseTypeTag, and the finish button turns that tag into a label through getTypeText().
 * onResume refreshes the cached user and warns when the network is down.
 */
package com.wb.gardenlife.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.SenseTypeAdapter;
import com.wb.gardenlife.model.entity.User;
import com.wb.gardenlife.ui.wheelview.OnWheelChangedListener;
import com.wb.gardenlife.ui.wheelview.WheelView;
import com.wb.gardenlife.utils.NetworkUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/*
 * 功能： 绿方计算器
 */
public class SenseCalActivity extends BaseActivity implements View.OnClickListener {

    private Button btnExit;
    private TextView mBottomPlus, mBottomNum, mBottomReduce, btnCal, tlTitle, mTopPlus, mTopNum, mTopReduce,
            mCalResult, mCalResultBottom, mCalResultDesc, mSenseTypeSelect;
    private Dialog senseTypeDialog;
    /**
     * Index of the scene type chosen on the wheel, kept as a string; set to "0" when the dialog is
     * first built and read back by the finish button.
     */
    private String senseTypeTag;
    private EditText mArea, mCount;
    private User muser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sense_cal);
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_titlename).setVisibility(View.VISIBLE);
        mBottomReduce = (TextView) findViewById(R.id.btn_cal_bottom_reduce);
        mBottomReduce.setOnClickListener(this);
        mBottomNum = (TextView) findViewById(R.id.btn_cal_bottom_num);
        mBottomPlus = (TextView) findViewById(R.id.btn_cal_bottom_plus);
        mBottomPlus.setOnClickListener(this);
        mTopPlus = (TextView) findViewById(R.id.btn_cal_top_plus);
        mTopPlus.setOnClickListener(this);
        mTopReduce = (TextView) findViewById(R.id.btn_cal_top_reduce);
        mTopReduce.setOnClickListener(this);
        mTopNum = (TextView) findViewById(R.id.btn_cal_top_num);
        mCalResult = (TextView) findViewById(R.id.tv_cal_result);
        mArea = (EditText) findViewById(R.id.edit_cal_area);
        mCount = (EditText) findViewById(R.id.edit_cal_people_count);
        mCalResultBottom = (TextView) findViewById(R.id.tv_cal_result_bottom);
        mCalResultDesc = (TextView) findViewById(R.id.tv_cal_result_desc);
        tlTitle = (TextView) findViewById(R.id.tv_titlename);
        btnCal = (TextView) findViewById(R.id.btn_cal_cal);
        btnCal.setOnClickListener(this);
        mSenseTypeSelect = (TextView) findViewById(R.id.btn_select_sense_type);
        mSenseTypeSelect.setOnClickListener(this);
        btnExit = (Button) findViewById(R.id.btn_account_center_exit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        muser = GlobalCache.getInst().getUser();
        init();
    }

    /**
     * Runs on every resume, so the offline toast is shown each time the screen comes back while
     * there is no network.
     */
    private void init() {
        tlTitle.setText("绿方");
        if (isLoading) {

        } else {
            if (!NetworkUtils.isNetworkAvaliable(this)) {
                toastIfActive(R.string.errcode_network_unavailable);

            }
        }
    }

    /**
     * Maps wheel indexes 0 to 7 to scene labels; any other index gives an empty string. The map is
     * rebuilt on each call.
     */
    private String getTypeText(int type) {
        String result = "";
        Map<Integer, String> data = new HashMap<Integer, String>(8);
        data.put(0, "客厅场景");
        data.put(1, "阳台花园");
        data.put(2, "餐厅花园");
        data.put(3, "厨房花园");
        data.put(4, "卧室花园");
        data.put(5, "书房花园");
        data.put(6, "卫浴花园");
        data.put(7, "别墅花园");
        if (data.containsKey(type)) {
            result = data.get(type);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rlt_head:
            startActivity(ModifyInfoActivity.class);
            break;
        case R.id.rtl_pwd:
            // 账号安全
            startActivity(ModifyPasswordActivity.class);
            break;
        case R.id.btn_account_center_exit:
            GlobalCache.getInst().logout();
            startActivity(LoginActivity.class);
            break;
        case R.id.btn_select_sense_type:
            getSenseTypeDialog().show();
            break;
        case R.id.btn_cal_cal:
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mArea.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(mCount.getWindowToken(), 0);
            cal();
            break;
        case R.id.finish:
            getSenseTypeDialog().dismiss();
            // The finish view lives in the dialog, which sets senseTypeTag when it is built, so
            // the tag holds a wheel index by the time it is parsed here.
            String result = getTypeText(Integer.valueOf(senseTypeTag));
            mSenseTypeSelect.setText(result);
            break;
        case R.id.btn_cal_top_reduce:
            int resultTop = Integer.valueOf(mTopNum.getText().toString());
            // This counter never goes below zero: 2 becomes 1, and 1 or 0 both become 0.
            if (resultTop > 1) {
                mTopNum.setText("" + (resultTop - 1));
            } else {
                mTopNum.setText("0");
            }
            break;
        case R.id.btn_cal_top_plus:
            int resultTopPlus = Integer.valueOf(mTopNum.getText().toString());
            // Plus has no upper bound.
            mTopNum.setText("" + (resultTopPlus + 1));
            break;
        case R.id.btn_cal_bottom_reduce:
            int resultBottom = Integer.valueOf(mBottomNum.getText().toString());
            if (resultBottom > 1) {
                mBottomNum.setText("" + (resultBottom - 1));
            } else {
                mBottomNum.setText("0");
            }
            break;
        case R.id.btn_cal_bottom_plus:
            int resultBottomPlus = Integer.valueOf(mBottomNum.getText().toString());
            mBottomNum.setText("" + (resultBottomPlus + 1));
            break;
        case R.id.cancle:
            getSenseTypeDialog().dismiss();
            break;
        default:
            break;
        }
    }

    private void cal() {
        DecimalFormat df = new DecimalFormat("0.00");
        // Empty fields stop here, before any parsing.
        if (mArea.getText().toString().equals("") || mCount.getText().toString().equals("")) {
            toastIfActive("请填写数据后再进行计算");
        } else {
            Double area = Double.valueOf(mArea.getText().toString());
            int count = Integer.valueOf(mCount.getText().toString());
            int duoYeNum = Integer.valueOf(mTopNum.getText().toString());
            int duoRowNum = Integer.valueOf(mBottomNum.getText().toString());
            // Both area and head count must be positive; & evaluates both sides, but on these
            // booleans the result is the same as &&.
            if ((area > 0 ? true : false) & (count > 0 ? true : false)) {
                // The need grows by 0.05 per unit of area and 0.1 per person: an area of 20 and 3
                // people give 1.0 + 0.3 = 1.30.
                Double need = area * 0.05 + count * 0.1;
                mCalResult.setText("" + df.format(need));
                // The top counter weighs 0.3 and the bottom one 0.1: with 2 and 3 the sum is 0.9,
                // and 0.9 / 1.30 shows as 0.69. The float constants leave the sum slightly off
                // 0.9, which two decimals hide.
                Double ls = (duoYeNum * 0.3F + duoRowNum * 0.1F) / need;
                mCalResultBottom.setText(df.format(ls));
                // The same sum divided by 0.1 and multiplied by 0.04 is 0.4 per unit of sum: 0.9
                // gives 0.36, shown as 36% because the "0%" pattern multiplies by 100. Sums above
                // 2.5 reach the cap below.
                Double bit = (duoYeNum * 0.3F + duoRowNum * 0.1F) / 0.1 * 0.04;
                DecimalFormat df1 = new DecimalFormat("0%");
                if (bit > 1.0) {
                    // 最多显示100%
                    bit = 1.0;
                }
                mCalResultDesc.setText(df1.format(bit));
            } else {
                toastIfActive("请填写后再进行计算");
            }
        }
    }

    /**
     * Built lazily on first use and then reused, so the wheel position and senseTypeTag carry over
     * between openings; its cancel and finish views route their clicks back to onClick.
     */
    public Dialog getSenseTypeDialog() {
        if (senseTypeDialog == null) {
            senseTypeTag = "0";
            View mDialogView = LayoutInflater.from(SenseCalActivity.this).inflate(R.layout.dialog_modify_sex, null);
            TextView cancle = (TextView) mDialogView.findViewById(R.id.cancle);
            TextView finish = (TextView) mDialogView.findViewById(R.id.finish);
            WheelView mywheelview = (WheelView) mDialogView.findViewById(R.id.mywheelview);
            mywheelview.setViewAdapter(new SenseTypeAdapter(this));
            mywheelview.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    senseTypeTag = "" + newValue;
                }
            });
            cancle.setOnClickListener(this);
            finish.setOnClickListener(this);
            senseTypeDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            senseTypeDialog.setContentView(mDialogView);
        }
        return senseTypeDialog;
    }
}

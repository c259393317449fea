/*
 * Form that adds a new shipping address or edits an existing one, as chosen by the isEdit extra.
 * In edit mode the fields and region codes are prefilled from the serialized "ads" address, and
 * the region label is rebuilt from the local database with DBQueryUtils.getArea. The region is
 * picked in a lazily built dialog with three cascading WheelViews (province, city, district)
 * backed by database lists. onChanged and the update methods keep the mCurrent models in step with
 * the wheels. Confirming the dialog turns the chosen names into codes, and save validates the form
 * and sends AdsSaveAPI, closing the screen on success.
 */
package com.wb.gardenlife.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.AreaAdapter;
import com.wb.gardenlife.adapter.CityAdapter;
import com.wb.gardenlife.adapter.ProvinceAdapter;
import com.wb.gardenlife.model.entity.AddressData;
import com.wb.gardenlife.model.entity.AreaModel;
import com.wb.gardenlife.model.entity.CityModel;
import com.wb.gardenlife.model.entity.ProvinceModel;
import com.wb.gardenlife.model.net.AdsSaveAPI;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.provider.DBQueryUtils;
import com.wb.gardenlife.ui.wheelview.OnWheelChangedListener;
import com.wb.gardenlife.ui.wheelview.WheelView;
import com.wb.gardenlife.utils.ListUtil;
import com.wb.gardenlife.utils.Utils;

import java.util.List;

/**
 * 添加或修改收货地址
 */
public class UserAdsAddActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {

    private ImageView ivTopBarReturn;
    private TextView tvTopBarTitle;
    private EditText etAdsName;
    private EditText etAdsPhone;
    private TextView tvAdsCode;
    private EditText etAdsInfo;
    private Button btnSave;

    private Bundle bundle;
    private int isEdit = 0;
    private int isChange = 0;

    //request params,传参用
    private String addressid;
    private String uid;
    private String receiver;
    private String link;
    private String provinceCode;
    private String cityCode;
    private String districtCode;
    private String address;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_add);
        Intent intent = getIntent();
        bundle = intent.getExtras();
        // A missing key yields 0, the add mode.
        isEdit = bundle.getInt("isEdit", 0);
        initView();
    }


    private void initView() {

        etAdsName = (EditText) findViewById(R.id.et_ads_name);
        etAdsPhone = (EditText) findViewById(R.id.et_ads_phone);
        tvAdsCode = (TextView) findViewById(R.id.tv_ads_code);
        tvAdsCode.setOnClickListener(this);
        etAdsInfo = (EditText) findViewById(R.id.et_ads_info);
        btnSave = (Button) findViewById(R.id.btn_ads_save);
        btnSave.setOnClickListener(this);

        ivTopBarReturn = (ImageView) findViewById(R.id.btn_left_img);
        tvTopBarTitle = (TextView) findViewById(R.id.tv_titlename);

        ivTopBarReturn.setVisibility(View.VISIBLE);
        ivTopBarReturn.setImageResource(R.drawable.icon_back);
        ivTopBarReturn.setOnClickListener(this);
        if (isEdit == 1) {
            tvTopBarTitle.setText("修改地址");
            // Edit mode requires an AddressData.Address under "ads"; its codes are kept, so saving
            // without reopening the dialog sends the same region.
            AddressData.Address ads = (AddressData.Address) bundle.getSerializable("ads");
            receiver = ads.receiver;
            provinceCode = ads.province;
            cityCode = ads.city;
            districtCode = ads.district;
            address = ads.address;
            uid = ads.uid;
            addressid = ads.addressid;
            link = ads.link;

            etAdsName.setText(receiver);
            etAdsPhone.setText(link);
            etAdsInfo.setText(address);

            // getArea maps the three stored codes back to names; the label shows them joined by
            // commas.
            String[] names = DBQueryUtils.getInstance(this).getArea(provinceCode, cityCode, districtCode);
            tvAdsCode.setText(names[0] + "," + names[1] + "," + names[2]);
        } else {
            tvTopBarTitle.setText("添加地址");
        }
    }

    private void adsInfoSave() {

        // Values are trimmed, so a name or detail made only of spaces counts as empty.
        receiver = etAdsName.getText().toString().trim();
        link = etAdsPhone.getText().toString().trim();
        address = etAdsInfo.getText().toString().trim();

        // Checks run in order and only the first failure is shown; only the province code is
        // checked for the region, and it is set by the edit prefill or by confirming the dialog.
        if (TextUtils.isEmpty(receiver)) {
            toastIfActive(R.string.error_str_name_empty);
        } else if (!Utils.isMobile(link)) {
            toastIfActive(R.string.error_str_phone);
        } else if (TextUtils.isEmpty(address)) {
            toastIfActive(R.string.error_str_adsinfo_empty);
        } else if (TextUtils.isEmpty(provinceCode)) {
            toastIfActive("请选择地址");
        } else {

            // New addresses are sent with id "0"; edits keep the id taken from the prefilled
            // address.
            addressid = (isEdit == 1) ? addressid : "0";

            AdsSaveAPI api = new AdsSaveAPI(isEdit, GlobalCache.getInst().getUser().getUid(), addressid, receiver
                    , provinceCode, cityCode, districtCode, address, link, new BasicResponse.RequestListener() {
                @Override
                public void onComplete(BasicResponse response) {
                    if (response.error == BasicResponse.SUCCESS) {
                        // After closing, UserAddressActivity reloads its list in its onStart.
                        UserAdsAddActivity.this.finish();
                    } else {
                        toastIfActive(response.desc);
                    }
                    isLoading = false;
                    dismissProgressView();
                }
            });
            executeRequest(api);
            showProgressView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ads_code:
                // The dialog is built on first use and then reused, so wheel positions persist
                // between openings.
                getDialog().show();
                break;
            case R.id.btn_ads_save:
                adsInfoSave();
                break;
            case R.id.cancle:
                getDialog().dismiss();
                break;
            case R.id.finish:
                // Choosing one of these three regions (Hong Kong, overseas, Macau) shows "此地区暂不配送"
                // (no delivery to this region yet), leaves the dialog open and keeps the previous
                // codes.
                if (mCurrentProvinceModel.getProvince().equals("香港特别行政区") ||
                        mCurrentProvinceModel.getProvince().equals("海外") ||
                        mCurrentProvinceModel.getProvince().equals("澳门特别行政区")) {
                    toastIfActive("此地区暂不配送");
                } else {
                    // If the district is the "000000" placeholder from updateAreas, an empty
                    // district name is passed to getAreaCode. The label then uses the
                    // placeholder's name, which is the city name, giving for example "P,C,C".
                    String[] codes = DBQueryUtils.getInstance(this).getAreaCode(mCurrentProvinceModel.getProvince(), mCurrentCityModel.getCity(), (mCurrentAreaModel.getArea_id().equals("000000")) ? "" : mCurrentAreaModel.getArea());
                    provinceCode = codes[0];
                    cityCode = codes[1];
                    districtCode = codes[2];
                    tvAdsCode.setText(mCurrentProvinceModel.getProvince() + "," + mCurrentCityModel.getCity() + "," + mCurrentAreaModel.getArea());
                    getDialog().dismiss();
                }
                break;
            case R.id.btn_left_img:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private Dialog dialog;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private List<ProvinceModel> list_province;
    private List<CityModel> list_city;
    private List<AreaModel> list_area;
    private ProvinceAdapter mProAdapter;
    private CityAdapter mCityAdapter;
    private AreaAdapter mAreaAdapter;


    /**
     * The current selection of each wheel, set by getDialog and the update methods and changed by
     * onChanged; onClick reads all three when the dialog is confirmed.
     */
    protected ProvinceModel mCurrentProvinceModel;
    /**
     * 当前城市
     */
    protected CityModel mCurrentCityModel;
    /**
     * 当前区
     */

    protected AreaModel mCurrentAreaModel;

    /**
     * On first call it loads the provinces, selects the first and cascades through updateCities
     * and updateAreas, so all three current models are set before finish can be tapped. Change
     * listeners are attached only after this initial fill.
     */
    public Dialog getDialog() {
        if (dialog == null) {
            View mDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_add, null);
            final TextView cancle = (TextView) mDialogView.findViewById(R.id.cancle);
            final TextView finish = (TextView) mDialogView.findViewById(R.id.finish);
            mViewProvince = (WheelView) mDialogView.findViewById(R.id.id_province);
            mViewCity = (WheelView) mDialogView.findViewById(R.id.id_city);
            mViewDistrict = (WheelView) mDialogView.findViewById(R.id.id_district);
            list_province = DBQueryUtils.getInstance(this).getProvinceList();
            mProAdapter = new ProvinceAdapter(this, list_province);
            mViewProvince.setViewAdapter(mProAdapter);
            mCurrentProvinceModel = list_province.get(0);
            updateCities();
            mViewProvince.addChangingListener(this);
            mViewCity.addChangingListener(this);
            mViewDistrict.addChangingListener(this);
            cancle.setOnClickListener(this);
            finish.setOnClickListener(this);
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(mDialogView);
        }
        return dialog;
    }

    /**
     * When the current city has no districts, a single placeholder area named after the city with
     * id "000000" keeps the wheel and mCurrentAreaModel filled.
     */
    private void updateAreas() {
        list_area = DBQueryUtils.getInstance(this).getAreaList(mCurrentCityModel.getArea_id());
        if (ListUtil.isEmpty(list_area)) {
            AreaModel area = new AreaModel();
            area.setArea(mCurrentCityModel.getCity());
            area.setArea_id("000000");
            list_area.add(area);
        }
        // Every refresh selects the first district, matching the wheel reset to position 0.
        mCurrentAreaModel = list_area.get(0);
        mAreaAdapter = new AreaAdapter(this, list_area);
        mViewDistrict.setViewAdapter(mAreaAdapter);
        mViewDistrict.setCurrentItem(0);
    }

    /**
     * Loads the cities of the current province, selects the first and refreshes the districts, so
     * changing the province always resets city and district to their first entries. It requires at
     * least one city for the province.
     */
    private void updateCities() {
        list_city = DBQueryUtils.getInstance(this).getCityList(mCurrentProvinceModel.getArea_id());
        mCityAdapter = new CityAdapter(this, list_city);
        mViewCity.setViewAdapter(mCityAdapter);
        mViewCity.setCurrentItem(0);
        mCurrentCityModel = list_city.get(0);
        updateAreas();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            mCurrentProvinceModel = list_province.get(newValue);
            updateCities();
        } else if (wheel == mViewCity) {
            mCurrentCityModel = list_city.get(newValue);
            updateAreas();
        }else if(wheel==mViewDistrict){
            mCurrentAreaModel = list_area.get(newValue);
        }

    }


}

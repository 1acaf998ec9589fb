/*
 * Shows a province, city and district picker in one RecyclerView, replacing its rows as the user
 * moves down a level. CityConfigProvider fetches the address JSON. onSuccess then calls
 * onDataSetChanged, which parses it on an io thread into provinces, cityMap and districtMap and
 * shows the provinces on the main thread. Parsing caches the JSON in a private file and reuses
 * that copy while a version number stored in Config matches the fetched one. AddressClickListener
 * handles each pick. From the entity-exchange entry it goes down to districts, posts the joined
 * name on RxBus and finishes; otherwise it stops at city and routes a modify-user-info request,
 * and the RxBus subscribers below react to the outcome.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.ExceptionUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerBoonManager;
import com.m4399.gamecenter.plugin.main.manager.newcomer.TaskType;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserAddressModel;
import com.m4399.gamecenter.plugin.main.account.CityConfigProvider;
import com.m4399.gamecenter.plugin.main.viewholder.user.UserAddressViewHolder;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Is its own item-click listener and forwards each click to AddressClickListener, which holds the
 * current level.
 */
public class ModifyAddressFragment extends NetworkFragment implements RecyclerQuickAdapter.OnItemClickListener {
    private AddressAdapter adapter;
    private CityConfigProvider dataProvider;
    /**
     * Picks made so far; each one survives the switch to the next level, so the later steps can
     * join them into one address.
     */
    private String selectedProvince, selectedCity, selectedDistrict;
    private AddressClickListener clickListener;
    private CommonLoadingDialog loadingDialog;
    /**
     * Set once in initData; when true the district level is shown and the result is posted on
     * RxBus instead of being sent as a user-info change.
     */
    private boolean fromEntityExchange;
    private boolean dataInitialized;
    /**
     * Rebuilt on every parse; Chinese provinces come first, in JSON order, and the foreign entry
     * is added last.
     */
    private ArrayList<UserAddressModel> provinces;
    /**
     * Keyed by province name, including the foreign entry's name; every parsed province gets an
     * entry, possibly an empty list.
     */
    private Map<String, ArrayList<UserAddressModel>> cityMap = new HashMap<>();
    /**
     * Keyed by city name only, so a later city with the same name in another province replaces the
     * earlier list; only cities that have districts get an entry.
     */
    private Map<String, ArrayList<UserAddressModel>> districtMap = new HashMap<>();

    /**
     * When true, getProvinceNames drops the foreign entry from the list it returns.
     */
    private boolean removeForeign = false;

    /**
     * Stays -1 until parseAddressData sets it to the raw length of the Chinese province array.
     */
    private int foreignIndex = -1;

    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider must exist before the base class asks getPageDataProvider for it to load
        // data.
        dataProvider = new CityConfigProvider();
        // Registration lets the @Subscribe methods below receive address-modify events; onDestroy
        // undoes it.
        RxBus.get().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // observeOn(io) comes before map, so the parse and the file access run off the main
        // thread; the later observeOn(mainThread) is needed because the subscriber touches views
        // and the adapter.
        Observable.just("").observeOn(Schedulers.io()).map(new Func1<String, String>() {
            @Override
            public String call(String str) {
                JSONObject json = dataProvider.getJsonData();
                parseAddressData(json);
                return "";
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String str) {
                onDetachLoadingView();
                adapter.replaceAll(getProvinceNames());
            }
        });
    }

    /**
     * 初始化页面需要加载的数据
     *
     * @param bundle 启动参数
     */
    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        String from = bundle.getString("intent.extra.userinfo.fix.address.from");
        // A missing extra gives null, which never equals the resource string, so such launches use
        // the user-info flow.
        if (getContext().getString(R.string.fix_userinfo_address_from_entity_exchange).equals(from)) {
            fromEntityExchange = true;
        } else {
            fromEntityExchange = false;
        }
        dataInitialized = true;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_user_userinfo_modify_address;
    }

    @Override
    protected void initView(ViewGroup parent, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Bind mode 0 and level 0 together mean the list starts at provinces; they have to be
        // changed together whenever the level changes.
        adapter = new AddressAdapter(recyclerView);
        adapter.setBindMode(0);
        clickListener = new AddressClickListener();
        clickListener.setLevel(0);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        // The listener is never attached to a view; it is driven from here, so the model has to be
        // set before onClick reads it.
        clickListener.setSelectedModel((UserAddressModel) o);
        clickListener.onClick(view);
    }

    /**
     * Level state machine: 0 province, 1 city, 2 district; each tap either moves to the next level
     * or ends the flow.
     */
    private class AddressClickListener implements View.OnClickListener {
        // 0 省，1 市，2 区
        private int level;
        private UserAddressModel selectedModel;

        @Override
        public void onClick(View v) {
            switch (level) {
                case 0:
                    selectedProvince = selectedModel.getName();
                    // The swap to cities runs 200 ms later; level, bind mode and list contents all
                    // change inside the runnable, so the next tap is read as a city only after it
                    // runs.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setBindMode(1);
                            level = 1;
                            recyclerView.requestFocusFromTouch();
                            // cityMap holds an entry for every parsed province name, so null only
                            // comes up for a name the parse never stored.
                            if (getCityNames(selectedProvince) != null) {
                                adapter.replaceAll(getCityNames(selectedProvince));
                            }
                            recyclerView.scrollToPosition(0);
                        }
                    }, 200);
                    break;
                case 1:
                    selectedCity = selectedModel.getName();
                    if (fromEntityExchange) {
                        final List districts = getDistrictNames(selectedCity);
                        // districtMap has no entry for a city without districts, the foreign
                        // cities included, so the flow ends here with just province and city.
                        if (districts == null || districts.size() == 0) {
                            submitResult();
                            break;
                        }
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setBindMode(2);
                                level = 2;
                                recyclerView.requestFocusFromTouch();
                                adapter.replaceAll(districts);
                                recyclerView.scrollToPosition(0);
                            }
                        }, 200);
                    } else {
                        //个人中心修改地址时，不提交“区”及以下
                        String bindAddressCode = selectedModel.getCode();
                        // The code comes from the tapped city row; for the "不限" row it is the
                        // province code set during parsing. Example: province A with city B gives
                        // "A B"; with "不限" it gives "A"; under "海外" only "B" is sent.
                        String bindAddressName = selectedProvince;
                        if (!selectedCity.equals("不限")) {
                            //修改海外地址时，不需要联级，只显示城市
                            if (selectedProvince.equals("海外")) {
                                bindAddressName = selectedCity;
                            } else {
                                bindAddressName += " " + selectedCity;
                            }
                        }
                        // The fragment stays open here; it finishes in onAddressModifySuccess.
                        modifyUserInfo(bindAddressName, bindAddressCode);
                    }
                    break;
                case 2:
                    selectedDistrict = selectedModel.getName();
                    submitResult();
                    break;
                default:
                    break;
            }
        }

        /**
         * Joins the non-empty parts with spaces and drops any "不限" part, stopping at the first one
         * skipped. Example: P, C, "不限" gives "P C"; P, "不限" gives "P". An empty province gives "".
         */
        private void submitResult() {
            String result = "";
            if (!TextUtils.isEmpty(selectedProvince)) {
                result = selectedProvince;
                if (!TextUtils.isEmpty(selectedCity) && !selectedCity.equals("不限")) {
                    result = selectedProvince + " " + selectedCity;
                    if (!TextUtils.isEmpty(selectedDistrict) && !selectedDistrict.equals("不限")) {
                        result = selectedProvince + " " + selectedCity + " " + selectedDistrict;
                    }
                }
            }
            RxBus.get().post("tag_user_address_modify", result);
            // The posted string is the only output of the entity-exchange flow; the host activity
            // is closed right after.
            getContext().finish();
        }

        private void modifyUserInfo(String address, String code) {
            Bundle bundle = new Bundle();
            // Type "5" goes into the bundle with the joined name and the region code for
            // RouteManager.modifyUserInfo.
            bundle.putString("intent.extra.user.info.modify.type", "5");
            bundle.putString("intent.extra.user.address", address);
            bundle.putString("intent.extra.user.address.code", code);
            RouteManager.getInstance().modifyUserInfo(getContext(), bundle);
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setSelectedModel(UserAddressModel selectedModel) {
            this.selectedModel = selectedModel;
        }
    }

    public List getProvinceNames() {

        // Removes the entry from provinces itself, not from a copy, so the removal lasts. The name
        // check stops it from removing a different entry when foreignIndex does not point at the
        // foreign one.
        if (removeForeign && foreignIndex != -1 && foreignIndex < provinces.size()) {
            if (provinces.get(foreignIndex).getName().equals("海外")) {
                provinces.remove(foreignIndex);
            }
        }
        return provinces;
    }

    public List getCityNames(String province) {
        try {
            // Returns null for a province name with no stored list; the adapter is then left
            // unchanged.
            return cityMap.get(province);
        } catch (Exception e) {
            return null;
        }
    }

    public List getDistrictNames(String city) {
        try {
            return districtMap.get(city);
        } catch (Exception e) {
            return null;
        }
    }

    @Subscribe(tags = {@Tag("tag.user.address.modify.error")})
    @Keep
    public void onAddressModifyBefore(String string) {
        if (getContext() != null) {
            loadingDialog = new CommonLoadingDialog(getContext());
            loadingDialog.show(getResources().getString(R.string.loading_modify_address));
        }
    }

    @Subscribe(tags = {@Tag("tag.user.address.modify.success")})
    @Keep
    public void onAddressModifySuccess(String string) {
        // The received string is the new city. The newcomer task is marked done before the dialog
        // is closed and the activity finished.
        NewcomerBoonManager.getInstance().markFinishTask(TaskType.TASK_MODIFY_USERINFO_ACTION, PrefKey.NEWCOMER_BOON_TASK_LOGIN_ADDRESS);
        // The dialog is dismissed only while the activity is still alive and the dialog is
        // showing.
        if (getContext() != null && !getContext().isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        UserCenterManager.setCity(string);
        if (getContext() != null) {
            getContext().finish();
        }
    }

    @Subscribe(tags = {@Tag("tag.user.address.modify.fail")})
    @Keep
    public void onAddressModifyFail(String string) {
        // Only closes the dialog; the picker stays at the city level so the user can pick again.
        if (getContext() != null && !getContext().isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onSuccess() {

        Timber.i("成功");
        // The result is pushed to the UI thread before any views are changed; an empty provider
        // shows the empty state instead of parsing.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getPageDataProvider().isEmpty()) {
                        onDetachLoadingView();
                        onDataSetEmpty();
                    } else {
                        onDataSetChanged();
                    }
                }
            });
        // Recorded even when no activity is attached and nothing is shown.
        lastReloadDataTime = System.currentTimeMillis();
    }

    private void parseAddressData(JSONObject json) {
        // Equal versions mean the cached file is parsed in place of the fetched JSON. Example:
        // stored 3 and remote 4 rewrite the file and store 4; the next load with remote 4 reads
        // the file back.
        int version = (Integer) Config.getValue(PrefKey.USER_MODIFY_ADDRESS_SOURCE_VERSION);
        int remoteVersion = JSONUtils.getInt("version", json);
        if (version == remoteVersion) {
            String modifyAddressSourceData = readAddressData();
            // If the read gives null, the fetched JSON is used as is.
            if (modifyAddressSourceData != null) {

                json = JSONUtils.parseJSONObjectFromString(modifyAddressSourceData);
            }
        } else {
            saveAddressData(json.toString());
            Config.setValue(PrefKey.USER_MODIFY_ADDRESS_SOURCE_VERSION, remoteVersion);
        }

        JSONObject jsonObject = JSONUtils.getJSONObject("china", json);
        // "data" holds the array as a string, so it is read as text and then parsed a second time.
        JSONArray provinceArray = JSONUtils.parseJSONArrayFromString(JSONUtils.getString("data", jsonObject));
        int provinceCount = provinceArray.length();
        provinces = new ArrayList<>();
        for (int i = 0; i < provinceCount; i++) {
            jsonObject = JSONUtils.getJSONObject(i, provinceArray);
            String provinceName = JSONUtils.getString("name", jsonObject);
            String provinceCode = JSONUtils.getString("code", jsonObject);
            // Nameless provinces are skipped but still counted in provinceCount, which later
            // becomes foreignIndex.
            if (provinceName == null) {
                continue;
            }

            UserAddressModel province = new UserAddressModel();
            province.setName(provinceName);
            province.setCode(provinceCode);

            //城市
            JSONArray cityArray = JSONUtils.getJSONArray("city", jsonObject);
            int len = cityArray.length();
            province.setHasLowerAddress(len > 0);

            provinces.add(province);

            ArrayList<UserAddressModel> cities = new ArrayList<>();
            for (int j = 0; j < len; j++) {
                // Each array element is read as a string and then parsed into an object, the same
                // way for cities, districts and foreign cities.
                JSONObject cityJSON = JSONUtils.parseJSONObjectFromString(JSONUtils.getString(j, cityArray));
                String cityName = JSONUtils.getString("name", cityJSON);
                String cityCode = JSONUtils.getString("code", cityJSON);
                //区列表以城市名称作为键
                UserAddressModel city = new UserAddressModel();
                city.setName(cityName);
                city.setCode(cityCode);

                JSONArray districtArray = JSONUtils.getJSONArray("region", cityJSON);
                int len2 = districtArray.length();
                city.setHasLowerAddress(len2 > 0);

                cities.add(city);
                ArrayList<UserAddressModel> districts = new ArrayList<>();
                for (int k = 0; k < len2; k++) {
                    JSONObject districtJSON = JSONUtils.parseJSONObjectFromString(JSONUtils.getString(k, districtArray));
                    String districtName = JSONUtils.getString("name", districtJSON);
                    String districtCode = JSONUtils.getString("code", districtJSON);
                    UserAddressModel district = new UserAddressModel();
                    district.setName(districtName);
                    district.setCode(districtCode);
                    districts.add(district);
                }
                // A "不限" row with the city's code goes last, and the list is stored only when the
                // city has districts, which keeps a missing districtMap entry meaning that there
                // are no districts.
                if (len2 > 0) {
                    UserAddressModel unlimited = new UserAddressModel();
                    unlimited.setName("不限");
                    unlimited.setCode(cityCode);
                    districts.add(unlimited);
                    districtMap.put(cityName, districts);
                }
            }
            if (len > 0) {
                UserAddressModel unlimited = new UserAddressModel();
                unlimited.setName("不限");
                unlimited.setCode(provinceCode);
                cities.add(unlimited);
            }
            // Stored even when empty, so lookups for any parsed province return a list rather than
            // null.
            cityMap.put(provinceName, cities);
        }

        //海外
        jsonObject = JSONUtils.getJSONObject("foreign", json);
        JSONArray cityArray = JSONUtils.parseJSONArrayFromString(JSONUtils.getString("data", jsonObject));
        String provinceName = JSONUtils.getString("name", jsonObject);
        String provinceCode = JSONUtils.getString("code", jsonObject);

        UserAddressModel province = new UserAddressModel();
        province.setName(provinceName);
        province.setCode(provinceCode);
        //城市
        int len = cityArray.length();
        province.setHasLowerAddress(len > 0);
        provinces.add(province);
        // Matches the foreign entry's position only when no province was skipped above.
        foreignIndex = provinceCount;
        ArrayList<UserAddressModel> cities = new ArrayList<>();
        for (int j = 0; j < len; j++) {
            JSONObject cityJSON = JSONUtils.parseJSONObjectFromString(JSONUtils.getString(j, cityArray));
            String cityName = JSONUtils.getString("name", cityJSON);
            String cityCode = JSONUtils.getString("code", cityJSON);
            UserAddressModel city = new UserAddressModel();
            city.setName(cityName);
            city.setCode(cityCode);
            cities.add(city);
        }
        if (len > 0) {
            UserAddressModel unlimited = new UserAddressModel();
            unlimited.setName("不限");
            unlimited.setCode(provinceCode);
            cities.add(unlimited);
        }
        // Same "不限" rule as for provinces, using the foreign section's code.
        cityMap.put(province.getName(), cities);
    }

    /**
     * 将地址数据写入本地文件
     */
    protected void saveAddressData(String addressData) {
        // Removes any old copy before a new one is written.
        deleteLocalDataExist(fileName());

        Context context = BaseApplication.getApplication();
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(fileName(), Context.MODE_PRIVATE);
            // getBytes and the later ByteArrayOutputStream.toString both use the platform default
            // charset, so the write and the read agree.
            fos.write(addressData.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取本地保存的地址数据
     */
    private String readAddressData() {
        String result = null;
        InputStream inputStream = null;
        ByteArrayOutputStream baops = null;
        try {
            // The file name from fileName() is shared with saveAddressData and
            // deleteLocalDataExist.
            inputStream = BaseApplication.getApplication().openFileInput(fileName());
            if (inputStream == null) {
                result = "";
                return result;
            }

            baops = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Reads the whole file in 1024-byte chunks until read returns -1.
            while ((n = inputStream.read(buffer)) != -1) {
                baops.write(buffer, 0, n);
            }
            result = baops.toString();
        } catch (IOException ex) {
            // The exception goes to ExceptionUtils; if control comes back, result is still null.
            ExceptionUtils.throwActualException(ex);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (baops != null) {
                    baops.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    protected void deleteLocalDataExist(String fileName) {
        final Context context = BaseApplication.getApplication();
        // Looks in getFilesDir, which is where openFileOutput and openFileInput keep the file.
        File cacheDir = new File(context.getFilesDir(), fileName);
        if (cacheDir.exists()) {
            cacheDir.delete();
        }
    }

    private String fileName() {
        // The one name used by the save, read and delete steps.
        return "user_address_data.json";
    }

    /**
     * One row layout for every level; the outer bindMode and fromEntityExchange are passed through
     * so the view holder can change how a row looks per level.
     */
    private class AddressAdapter extends RecyclerQuickAdapter {
        private int bindMode;

        public void setBindMode(int bindMode) {
            this.bindMode = bindMode;
        }

        public AddressAdapter(RecyclerView mRecyclerView) {
            super(mRecyclerView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_user_modify_address;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            return createAddressViewHolder(itemView, viewType);
        }

        protected UserAddressViewHolder createAddressViewHolder(View itemView, int viewType) {
            return new UserAddressViewHolder(getContext(), itemView);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isScrolling) {
            bindAddressHolder((UserAddressViewHolder) holder, position, index, isScrolling);
        }

        protected void bindAddressHolder(UserAddressViewHolder holder, int position, int index, boolean isScrolling) {
            // Reads the row with index rather than position and casts it to UserAddressModel, so
            // every list given to replaceAll must hold only those models.
            holder.bindView((UserAddressModel) getData().get(index), bindMode, fromEntityExchange);
        }
    }

}

/*
 * Shows the signed-in rider's profile (nickname, head image, age, gender, height, weight,
 * measurement unit, area) next to the current weather, and lets each entry be edited through
 * picker dialogs. onViewCreated registers preference and weather listeners, then fills the views;
 * refreshList and refreshUnit reload the shared User into mUser before drawing. Each edit changes
 * mUser, and saveOnNet posts it to the server; only a "success" reply stores it with User.add and
 * redraws. A new head image comes back through onActivityResult and replaceHeadImage, which
 * caches, broadcasts and uploads it. onDestroyView removes the listeners that onViewCreated added.
 */
package com.ralreren.app.bike.ui.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bigkoo.pickerview.MineHeightPickerView;
import com.bigkoo.pickerview.MinePhotoPickerView;
import com.bigkoo.pickerview.MineTextPickerView;
import com.bigkoo.pickerview.MineWeightPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.BaseFragment;
import com.ralreren.app.bike.bean.AccuWeather;
import com.ralreren.app.bike.bean.BicyUser;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.data.User;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.ridetask.RideTask;
import com.ralreren.app.bike.ridetask.RideTaskManager;
import com.ralreren.app.bike.ui.view.AnyshapeImageView;
import com.ralreren.app.bike.utils.DecimalUtils;
import com.ralreren.app.bike.utils.DialogUtils;
import com.ralreren.app.bike.utils.HeadImageUtils;
import com.ralreren.app.bike.utils.MineMathUtils;
import com.ralreren.app.bike.utils.NetWorkUtil;
import com.ralreren.app.bike.utils.TimeUtils;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;
import com.ralreren.app.bike.weather.WeatherChangedListener;
import com.ralreren.app.bike.weather.WeatherIcon;
import com.ralreren.app.bike.weather.WeatherManger;
import com.letv.loginsdk.LoginSdk;
import com.letv.loginsdk.activity.webview.ModifyPasswordActivity;
import com.letv.loginsdk.callback.ModifyNickNameSuccessCallBack;
import com.letv.loginsdk.db.PreferencesManager;
import com.squareup.picasso.Picasso;

import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MineFragment extends BaseFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, WeatherChangedListener, View.OnClickListener {

    private static final String TAG = "MineFragment";

    /**
     * Local broadcast action sent by replaceHeadImage once the new head image has been written to
     * the app's files directory.
     */
    public static final String ACTION_UPDATE_HEAD_IMAGE = "com.ralreren.app.bike.ui.mine.action_update_head_image";

    @BindView(R.id.weather_icon)
    ImageView weatherImageView;
    @BindView(R.id.temperature_view)
    TextView temperatureView;
    @BindView(R.id.mine_wind_speed)
    TextView windSpeedView;
    @BindView(R.id.mine_icon_view)
    AnyshapeImageView iconView;
    @BindView(R.id.mine_logout)
    TextView logoutView;
    @BindView(R.id.mine_area_view)
    TextView mineAreaText;
    @BindView(R.id.mine_nickname_view)
    TextView mineNickNameText;
    @BindView(R.id.mine_age_view)
    TextView mineAgeText;
    @BindView(R.id.mine_height_view)
    TextView mineHeight;
    @BindView(R.id.mine_weight_view)
    TextView mineWeight;
    @BindView(R.id.mine_unit_view)
    TextView mineUnit;
    @BindView(R.id.mine_gender_view)
    TextView mineGender;
    @BindView(R.id.mine_top_name_view)
    TextView mineTopNameText;

    @BindView(R.id.mine_nikename_layout)
    RelativeLayout mineNickLayout;
    @BindView(R.id.mine_age_layout)
    RelativeLayout mineAgeLayout;
    @BindView(R.id.mine_gender_layout)
    RelativeLayout mineGenderLayout;
    @BindView(R.id.mine_height_layout)
    RelativeLayout mineHeightLayout;
    @BindView(R.id.mine_weight_layout)
    RelativeLayout mineWeightLayout;
    @BindView(R.id.mine_area_layout)
    RelativeLayout mineAreaLayout;
    @BindView(R.id.mine_unit_layout)
    RelativeLayout mineUnitLayout;
    @BindView(R.id.mine_password_layout)
    RelativeLayout minePWLayout;

    /**
     * Weather strings as last received in setupView, with any decimal part cut off the
     * temperatures; the temperature starts empty and the rest start null, which refreshWeather
     * shows as a blank or "0.0".
     */
    private String temperatureMetricValue = "";
    private String temperatureImperialValue;
    private String windMetricValue;
    private String windImperialValue;

    /**
     * In-memory copy of the stored User; refreshList and refreshUnit replace it from User.get(),
     * so edits that never reached User.add are lost on the next reload.
     */
    private User mUser;
    private int type;
    /**
     * Height and weight values last drawn by refreshUnit or set by a picker; ft and inch seed the
     * imperial height picker.
     */
    private int mUserMeasure;
    private double mUserHeight;
    private int ft;
    private int inch;
    private float tall;
    private double weightEnglish;
    private double mUserWeight;

    private static final int TYPE_UNIT = 1;
    private static final int TYPE_SEX = 2;

    private TimePickerView pvTime;

    private MineHeightPickerView heightPicker;

    private MineWeightPickerView weightPicker;

    private MinePhotoPickerView photoPicker;

    private MineTextPickerView areaPickerView;

    private MineTextPickerView unitPickerView;

    private MineTextPickerView sexPickerView;

    /**
     * Earliest year the birthday picker offers; the latest is the current calendar year.
     */
    public final static int DEFAULT_START_YEAR = 1900;

    private LocalBroadcastManager lbm;

    private String mAreaValue;

    /**
     * Redraws nickname and head image when a "com.ralreren.app.bike.utils.USER_UPDATE" broadcast
     * arrives.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ralreren.app.bike.utils.USER_UPDATE")) {
                setPersonInfo();
            }
        }
    };

    /**
     * The arguments bundle is empty; the fragment reads everything from the stored User and
     * preferences instead.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        // Layout resource handed to BaseFragment for this screen.
        return R.layout.fragment_new_mine;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Listeners are registered before the views are filled, so a preference or weather change
        // arriving during setup still reaches the screen. refreshList runs before refreshUnit;
        // both reload mUser, and refreshUnit also draws the weather in the current unit.
        registListenners();
        setPersonInfo();
        refreshList();
        refreshUnit();
        setArea();
        mineAgeLayout.setOnClickListener(this);
        mineHeightLayout.setOnClickListener(this);
        iconView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        mineNickLayout.setOnClickListener(this);
        mineAgeLayout.setOnClickListener(this);
        mineGenderLayout.setOnClickListener(this);
        mineHeightLayout.setOnClickListener(this);
        mineWeightLayout.setOnClickListener(this);
        mineAreaLayout.setOnClickListener(this);
        mineUnitLayout.setOnClickListener(this);
        minePWLayout.setOnClickListener(this);
    }

    /**
     * Formats a date with the "yyyy-MM-dd" pattern in the default locale.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * 注册Listener
     */
    private void registListenners() {
        // 监听
        AppData.getAppData().registerOnSharedPreferenceChangeListener(this);

        // 监听
        LoginData.getAppData().registerOnSharedPreferenceChangeListener(this);

        // 天气信息
        WeatherManger.getInstance().registerWeatherChangedListener(this);
        WeatherManger.getInstance().loadFromServer();
    }

    /**
     * Sets both nickname views from LoginData and chooses the head image source.
     */
    private void setPersonInfo() {
        mineNickNameText.setText(LoginData.getNickName());
        mineTopNameText.setText(LoginData.getNickName());
        Bitmap mHeadImage = null;
        String headImgUrl = AppData.getUserHead();
        // With a stored head image URL, Picasso loads it into the icon view and shows the default
        // head drawable while loading and on error; mHeadImage stays null, so setHeadView below
        // leaves Picasso's result alone. Without a URL, the default drawable is decoded and set
        // directly.
        if (!TextUtils.isEmpty(headImgUrl)) {
            Picasso.with(getContext()).load(AppData.getUserHead()).placeholder(R.drawable.head).error(R.drawable.head).into(iconView);
        } else {
            mHeadImage = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.head);
        }

        setHeadView(mHeadImage);
    }

    /**
     * A null bitmap is ignored, so the current image stays.
     */
    public void setHeadView(Bitmap mBitmap) {
        if (mBitmap != null) {
            iconView.setImageBitmap(mBitmap);
        }
    }

    /**
     * Height, weight, gender or unit changes redraw the whole profile, and refreshUnit also
     * redraws the weather in the new unit. "country_id" redraws only the area, and the two
     * nickname keys redraw only the nickname views.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("user_height".equals(key)
                || "user_weight".equals(key)
                || "user_gender".equals(key)
                || "user_measure".equals(key)) {
            // 修改展示信息
            setPersonInfo();
            refreshList();
            refreshUnit();
        } else if ("country_id".equals(key)) {
            setArea();
        } else if (TextUtils.equals(key, "user_measure")) {
            refreshWeather();
        } else if (TextUtils.equals(key, "user_nick")) {
            mineNickNameText.setText(LoginData.getNickName());
            mineTopNameText.setText(LoginData.getNickName());
        } else if (TextUtils.equals(key, "nick_name")) {
            mineNickNameText.setText(LoginData.getNickName());
            mineTopNameText.setText(LoginData.getNickName());
        }
    }

    /**
     * Chooses the weather strings by mUser's unit: 0 or metric uses the metric values, imperial
     * uses the imperial values, and any other unit leaves both views unchanged.
     */
    private void refreshWeather() {
        int userMeasure = mUser.getMeasurementUnit();
        if (userMeasure == 0 || userMeasure == User.MEASURE_METRIC) {
            if (!TextUtils.isEmpty(temperatureMetricValue)) {
                temperatureView.setText(temperatureMetricValue + "°");
            } else {
                temperatureView.setText(" ");
            }
            // The metric wind value is divided by 3.6 and shown with one decimal, so "36" becomes
            // "10.0"; with no value yet the speed shows as "0.0".
            float speed = 0f;
            if (windMetricValue != null) {
                speed = Float.parseFloat(windMetricValue) / 3.6f;
            }
            DecimalFormat fnum = new DecimalFormat("##0.0");
            String result = fnum.format(speed);
            windSpeedView.setText(String.format(getResources().getString(R.string.wind_apeed_text), result));
        } else if (userMeasure == User.MEASURE_ENGLISH) {
            if (!TextUtils.isEmpty(temperatureImperialValue)) {
                temperatureView.setText(temperatureImperialValue + "°");
            } else {
                temperatureView.setText(" ");
            }
            // Imperial wind is shown as received, followed by " mph", or as a blank when missing.
            if (!TextUtils.isEmpty(windImperialValue)) {
                windSpeedView.setText(windImperialValue + " mph");
            } else {
                windSpeedView.setText(" ");
            }
        }
    }

    /**
     * Runs only while the fragment is attached. "CN" shows China; "US" or "CA" shows North
     * America; any other non-null code shows Other; a null code leaves the text as it is.
     */
    private void setArea() {
        if (isAdded()) {
            mAreaValue = AppData.getCountryId();
            if (mAreaValue != null) {
                if (TextUtils.equals(mAreaValue, "CN")) {
                    mineAreaText.setText(UIUtils.getString(R.string.mine_area_china));
                } else {
                    if (TextUtils.equals(mAreaValue, "US") || TextUtils.equals(mAreaValue, "CA")) {
                        mineAreaText.setText(UIUtils.getString(R.string.mine_area_north_america));
                    } else {
                        mineAreaText.setText(UIUtils.getString(R.string.mine_area_other));
                    }
                }
            }
        }
    }

    @Override
    public void onWeatherChanged(AccuWeather weather) {
        // Weather callbacks go through setupView, which ignores null data and calls that arrive
        // while the fragment is detached.
        setupView(weather);
    }

    private void setupView(AccuWeather weather) {
        if (weather != null) {
            if (!isAdded()) {
                return;
            }
            // The four values are read without null checks on the nested Temperature and Wind
            // objects, so they must be present whenever weather is non-null.
            temperatureMetricValue = weather.Temperature.Metric.Value;
            temperatureImperialValue = weather.Temperature.Imperial.Value;

            windMetricValue = weather.Wind.Speed.Metric.Value;
            windImperialValue = weather.Wind.Speed.Imperial.Value;

            Log.v(TAG, "temperature:" + temperatureMetricValue + ", Speed:" + windMetricValue);
            // Everything from the first "." on is dropped, so "21.7" becomes "21" and "-3.5"
            // becomes "-3"; values without a dot are kept as they are.
            if (temperatureMetricValue != null && temperatureMetricValue.contains(".")) {
                int index = temperatureMetricValue.indexOf(".");
                temperatureMetricValue = temperatureMetricValue.substring(0, index);
            }
            if (temperatureImperialValue != null && temperatureImperialValue.contains(".")) {
                int index = temperatureImperialValue.indexOf(".");
                temperatureImperialValue = temperatureImperialValue.substring(0, index);
            }
            refreshWeather();
            // The icon code from the weather data is mapped to a drawable by WeatherIcon.
            weatherImageView.setImageResource(WeatherIcon.getIcon(weather.WeatherIcon));
        }
    }

    /**
     * Handles the two requests started by photoListener: a gallery pick (REQUEST_CODE_IMAGE) and a
     * camera capture (REQUEST_CODE_PHOTO). Results that are not RESULT_OK or have no data are
     * ignored.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        Log.d(TAG, "onActivityResult: " + reqCode);
        switch (reqCode) {
            case REQUEST_CODE_IMAGE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // The file path comes from the media store DATA column of the picked URI; the
                    // cursor is moved to its first row before the column is read.
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    String picturePath = "";
                    if (cursor != null) {
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                        cursor.close();
                    } else {
                        String path = selectedImage.toString();
                        if (path.indexOf("file://") == 0) {
                            picturePath = path.substring(7, path.length());
                        }
                    }

                    // Decoding and replacing errors are swallowed, so a bad file leaves the
                    // current head image in place.
                    try {
                        if (!TextUtils.isEmpty(picturePath)) {
                            Bitmap mBitmap = HeadImageUtils.decodeScaledFile(picturePath);
                            replaceHeadImage(mBitmap);
                        }
                    } catch (Exception e) {

                    }
                }
                break;
            case REQUEST_CODE_PHOTO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A camera capture started without an output URI returns a small bitmap in the
                    // "data" extra. Both sides are divided by an integer factor from
                    // HeadImageUtils based on the height; with a factor of 2, a 160x120 bitmap
                    // becomes 80x60.
                    Bitmap photo = data.getParcelableExtra("data");
                    int scale = HeadImageUtils.getScaleValue(photo.getHeight());
                    Bitmap tmp = Bitmap.createScaledBitmap(photo, photo.getWidth() / scale, photo.getHeight() / scale, true);
                    replaceHeadImage(tmp);
                }
                break;
        }
    }

    /**
     * Writes the bitmap as a PNG cache file, tells local listeners about it, then uploads it. The
     * icon view changes only when the upload reports success; on upload failure, the icon view
     * keeps its old image even though the broadcast has already gone out.
     */
    public void replaceHeadImage(Bitmap mBitmap) {
        try {
            // The cache file has a fixed name in the app's private files directory, so each new
            // image replaces the last.
            String cacheImgPath = getActivity().getFilesDir() + "/HeadImageCache.png";
            HeadImageUtils.PrepareHeadImageCacheFile(cacheImgPath);
            FileOutputStream foutstream = new FileOutputStream(cacheImgPath);
            try {
                // PNG is lossless, so Android ignores the quality argument of 50; the finally
                // block closes the stream even when compress throws.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 50, foutstream);
            } finally {
                foutstream.close();
            }

            // 广播头像已更新
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
            Intent itt = new Intent();
            itt.setAction(ACTION_UPDATE_HEAD_IMAGE);
            lbm.sendBroadcast(itt);
            HeadImageUtils.UploadHeadImage(getActivity(), cacheImgPath, new HeadImageUtils.HeadImageUploadInterface() {
                @Override
                public void onSuccess() {
                    setHeadView(mBitmap);
                }

                @Override
                public void onFailure() {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Each profile row opens its own picker or dialog. Age, height and weight picks check the
     * network first and only show a toast when offline. Gender, unit and area picks do not check
     * the network. Picks that change the user end in saveOnNet.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.mine_icon_view: {
                // The photo picker forwards its take-photo and open-album buttons to
                // photoListener.
                photoPicker = new MinePhotoPickerView(getActivity(), photoListener);
                photoPicker.setCancelable(true);
                photoPicker.show();
                break;
            }

            // The login SDK dialog edits the nickname. On success, the new nickname and uid are
            // stored in LoginData, and the nickname alone is sent to the server by asyncNickName.
            case R.id.mine_nikename_layout: {

                //修改昵称
                new LoginSdk().showModifyNicknameDialog(getActivity(), true, LoginData.getNickName()
                        , LoginData.getUid(), new ModifyNickNameSuccessCallBack() {
                    @Override
                    public void modifyNickNameSuccessCallBack(ModifyNickNameSuccessState modifySuccessState, String nickname, String uid) {
                        if (modifySuccessState == ModifyNickNameSuccessState.MODIFYNICKNAMESUCCESS) {
                            Log.v(TAG, "修改昵称成功！ " + nickname + "," + uid);

                            LoginData.setNickName(nickname);
                            LoginData.setUid(uid);
                            asyncNickName(nickname);
                        }
                    }
                });
                break;
            }

            case R.id.mine_gender_layout: {
                // 性别选择

                ArrayList<String> sex = new ArrayList<>();
                sex.add(getString(R.string.sex_man));
                sex.add(getString(R.string.sex_woman));
                sexPickerView = new MineTextPickerView(getActivity(), sex);
                sexPickerView.setCancelable(true);
                sexPickerView.setOnTextSelectListener(new MineTextPickerView.OnTextSelectListener() {
                    @Override
                    public void onPositionSelect(int position) {
                        // Position 0 stores gender 0 and position 1 stores gender 1, matching
                        // refreshList, which shows gender 1 as woman and any other value as man.
                        mUser.setGender((position == 0) ? 0 : 1);
                        saveOnNet();
                    }
                });
                // Preselects the woman row only when the stored gender is 1.
                sexPickerView.setPosition(mUser.getGender() == 1 ? 1 : 0);
                sexPickerView.show();

                break;
            }

            case R.id.mine_age_layout: {
                // 年龄
                pvTime = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
                // Selectable years run from DEFAULT_START_YEAR to the current calendar year.
                Calendar calendar = Calendar.getInstance();
                //设置可以选择的时间区间
                pvTime.setRange(DEFAULT_START_YEAR, calendar.get(Calendar.YEAR));
                pvTime.setTime(new Date());
                pvTime.setCyclic(false);
                pvTime.setCancelable(true);
                // Handles a picked birthday: offline gives a toast, and a date after now gives an
                // error toast. Otherwise the age text is set at once from the date, and the
                // birthday is stored in epoch milliseconds and saved.
                pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        if (!NetWorkUtil.isConnected(getActivity())) {
                            Toast.makeText(getActivity(), R.string.net_poor_please_check, Toast.LENGTH_SHORT).show();
                        } else {
                            Date currentDate = new Date();
                            if (currentDate.before(date)) {
                                ToastUtil.showToast(getActivity(), UIUtils.getString(R.string.date_error));
                            } else {
                                mineAgeText.setText("" + TimeUtils.getAge(date));
                                mUser.setBirthdy(date.getTime());
                                saveOnNet();
                            }
                        }
                    }
                });
                // This second setTime replaces today's date set above, so the picker opens on the
                // stored birthday.
                pvTime.setTime(new Date(mUser.getBirthDay()));
                pvTime.show();
                break;
            }
            case R.id.mine_height_layout: {
                // 身高
                if (mUser.getMeasurementUnit() != User.MEASURE_ENGLISH) {
                    // The picker follows mUser's unit: anything other than imperial opens the
                    // centimetre picker, and imperial opens the feet-and-inch picker; each
                    // listener handles only its own callback.
                    heightPicker = new MineHeightPickerView(getActivity(), MineHeightPickerView.HeightType.Metric);
                    heightPicker.setCancelable(true);
                    heightPicker.setOnHeightSelectListener(new MineHeightPickerView.OnHeightSelectListener() {
                        @Override
                        public void onHeightSelect(int height) {
                            if (!NetWorkUtil.isConnected(getActivity())) {
                                Toast.makeText(getActivity(), R.string.net_poor_please_check, Toast.LENGTH_SHORT).show();
                            } else {
                                mineHeight.setText(DecimalUtils.format0Text(height) + " " + UIUtils.getString(R.string.height_unit));
                                // Feet and inches are cut down, not rounded: 180 cm is 70.87 in,
                                // so ft = 5 (70.87 / 12 = 5.9) and inch = 10 (70.87 % 12 = 10.87).
                                ft = (int) ((float) height / 2.54 / 12.0);
                                inch = (int) ((float) height / 2.54 % 12.0);
                                tall = height;
                                mUser.setHeight(height);
                                saveOnNet();
                            }
                        }

                        @Override
                        public void onHeightSelect(int ft, int inch) {
                        }
                    });
                    // The stored centimetre height is cut to a whole number before it preselects
                    // the picker.
                    heightPicker.setHeight((int) mUser.getHeight());
                    heightPicker.show();
                } else {
                    heightPicker = new MineHeightPickerView(getActivity(), MineHeightPickerView.HeightType.English);
                    heightPicker.setCancelable(true);
                    heightPicker.setOnHeightSelectListener(new MineHeightPickerView.OnHeightSelectListener() {
                        @Override
                        public void onHeightSelect(int height) {
                        }

                        @Override
                        public void onHeightSelect(int ft, int inch) {
                            if (!NetWorkUtil.isConnected(getActivity())) {
                                Toast.makeText(getActivity(), R.string.net_poor_please_check, Toast.LENGTH_SHORT).show();
                            } else {
                                mineHeight.setText(ft + " " + UIUtils.getString(R.string.height_unit_english2) + " " + inch
                                        + " " + UIUtils.getString(R.string.height_unit_english));
                                MineFragment.this.ft = ft;
                                MineFragment.this.inch = inch;
                                // In imperial mode the stored height is total inches: 5 ft 10 in
                                // is saved as 70, and tall becomes 70 * 2.54 = 177.8 cm.
                                tall = (float) ((ft * 12 + inch) * 2.54);
                                mUser.setHeight(ft * 12 + inch);
                                saveOnNet();
                            }

                        }
                    });
                    // Preselects from the ft and inch fields that refreshUnit or an earlier pick
                    // left behind.
                    heightPicker.setHeight(ft, inch);
                    heightPicker.show();
                }

                break;
            }

            case R.id.mine_weight_layout: {
                // 体重
                if (mUser.getMeasurementUnit() != User.MEASURE_ENGLISH) {
                    // Like height, the weight picker follows mUser's unit, and each listener acts
                    // only on its own callback.
                    weightPicker = new MineWeightPickerView(getActivity(), MineWeightPickerView.WeightType.Metric);
                    weightPicker.setCancelable(true);
                    weightPicker.setOnweightSelectListener(new MineWeightPickerView.OnWeightSelectListener() {
                        @Override
                        public void onWeightSelect(int weight) {
                            if (!NetWorkUtil.isConnected(getActivity())) {
                                Toast.makeText(getActivity(), R.string.net_poor_please_check, Toast.LENGTH_SHORT).show();
                            } else {
                                mineWeight.setText(DecimalUtils.format0Text(weight) + " " + UIUtils.getString(R.string.weight_unit));
                                // Stores kilograms and keeps the pound figure: 70 kg * 2.2046226 =
                                // 154.32 lb.
                                weightEnglish = 2.2046226d * weight;
                                mUserWeight = weight;
                                mUser.setWeight(weight);
                                saveOnNet();
                            }
                        }

                        @Override
                        public void onWeightEnglishSelect(int weightEnglish) {
                        }
                    });
                    // The stored kilogram weight is cut to a whole number for the picker.
                    weightPicker.setweight((int) mUser.getWeight());
                    weightPicker.show();
                } else {
                    weightPicker = new MineWeightPickerView(getActivity(), MineWeightPickerView.WeightType.English);
                    weightPicker.setCancelable(true);
                    weightPicker.setOnweightSelectListener(new MineWeightPickerView.OnWeightSelectListener() {
                        @Override
                        public void onWeightSelect(int weight) {
                        }

                        @Override
                        public void onWeightEnglishSelect(int weightEnglish) {
                            if (!NetWorkUtil.isConnected(getActivity())) {
                                Toast.makeText(getActivity(), R.string.net_poor_please_check, Toast.LENGTH_SHORT).show();
                            } else {
                                mineWeight.setText(DecimalUtils.format0Text(weightEnglish)
                                        + " " + UIUtils.getString(R.string.weight_unit_english));
                                MineFragment.this.weightEnglish = weightEnglish;
                                // In imperial mode pounds are stored, and mUserWeight keeps the
                                // kilogram figure: 154 lb / 2.2046226 = 69.85 kg.
                                mUserWeight = (float) weightEnglish / 2.2046226;
                                mUser.setWeight(weightEnglish);
                                saveOnNet();
                            }
                        }
                    });
                    // Stored pounds can carry decimals after a unit switch, so they are rounded to
                    // the nearest whole pound: 154.32 preselects 154.
                    weightPicker.setweightEnglish((int) Math.round(mUser.getWeight()));
                    weightPicker.show();
                }


                break;
            }

            case R.id.mine_unit_layout: {
                // 公英制单位选择
                ArrayList<String> unit = new ArrayList<>();
                unit.add(getString(R.string.measurement_unit_metric));
                unit.add(getString(R.string.measurement_unit_english));
                unitPickerView = new MineTextPickerView(getActivity(), unit);
                unitPickerView.setCancelable(true);
                unitPickerView.setOnTextSelectListener(new MineTextPickerView.OnTextSelectListener() {
                    @Override
                    public void onPositionSelect(int position) {
                        // Position 0 stores unit 1 (metric) and position 1 stores unit 2
                        // (imperial). The stored height and weight are converted in place so they
                        // keep describing the same body. To imperial, 180 cm * 0.3937008 = 70.87
                        // in and 70 kg * 2.2046226 = 154.32 lb. Back to metric, 70.87 in * 2.54 =
                        // 180.0 cm and 154.32 lb * 0.4535924 = 70.0 kg. There is no network check
                        // here, unlike the other pickers. Picking the unit already in use changes
                        // nothing.
                        if ((mUser.getMeasurementUnit() == User.MEASURE_ENGLISH) == (position == 1)) {
                            return;
                        }
                        mUser.setMeasurementUnit(position == 0 ? User.MEASURE_METRIC : User.MEASURE_ENGLISH);
                        if (mUser.getMeasurementUnit() == User.MEASURE_ENGLISH) {
                            mUser.setHeight(mUser.getHeight() * 0.3937008);
                            mUser.setWeight(mUser.getWeight() * 2.2046226);
                        } else {
                            mUser.setHeight(mUser.getHeight() * 2.54);
                            mUser.setWeight(mUser.getWeight() * 0.4535924);
                        }
                        saveOnNet();
                    }
                });
                // Preselects row 1 for imperial and row 0 for any other unit.
                unitPickerView.setPosition(mUser.getMeasurementUnit() == User.MEASURE_ENGLISH ? 1 : 0);
                unitPickerView.show();

                break;
            }

            case R.id.mine_area_layout: {
                // 区域选择
                ArrayList<String> area = new ArrayList<>();
                area.add(getString(R.string.mine_area_china));
                area.add(getString(R.string.mine_area_north_america));
                area.add(getString(R.string.mine_area_other));
                areaPickerView = new MineTextPickerView(getActivity(), area);
                areaPickerView.setCancelable(true);
                areaPickerView.setOnTextSelectListener(new MineTextPickerView.OnTextSelectListener() {
                    @Override
                    public void onPositionSelect(int position) {
                        // Rows map to the country codes "CN", "US" and "OTHER"; setArea redraws
                        // the label when the "country_id" preference changes.
                        if (position == 0) {
                            AppData.setCountryId("CN");
                        } else if (position == 1) {
                            AppData.setCountryId("US");
                        } else if (position == 2) {
                            AppData.setCountryId("OTHER");
                        }
                    }
                });
                // Preselects row 1 for "US" and row 2 for "OTHER"; any other code, null included,
                // preselects row 0.
                if (TextUtils.equals(AppData.getCountryId(), "US")) {
                    areaPickerView.setPosition(1);
                } else if (TextUtils.equals(AppData.getCountryId(), "OTHER")) {
                    areaPickerView.setPosition(2);
                } else {
                    areaPickerView.setPosition(0);
                }
                areaPickerView.show();
                break;
            }

            case R.id.mine_password_layout:
                // Opens the password screen from the login SDK with the stored SSO token.
                ModifyPasswordActivity.lunch(PreferencesManager.getInstance().getSso_tk(), getActivity());
                break;

            case R.id.mine_logout: {
                RideTask currentRideTask = RideTaskManager.fromApplication().getCurrentRideTask();
                // During an active ride, logout first asks for confirmation. OK stops the ride and
                // then logs out, and Cancel does nothing. Without a ride, logout starts at once.
                if(currentRideTask != null) {
                    DialogUtils.showConfirmDialog(getActivity(), getString(R.string.scooter_task_cancel), new DialogUtils.DialogConfirmInter() {
                        @Override
                        public void onOk() {
                            currentRideTask.stop();
                            new LogoutTask(getActivity()).execute();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    new LogoutTask(getActivity()).execute();
                }
                break;
            }
        }
    }

    private void save() {
        // Flips the stored unit between metric and imperial without converting height or weight,
        // then saves.
        mUserMeasure = mUser.getMeasurementUnit();
        if (mUserMeasure == User.MEASURE_ENGLISH) {
            mUser.setMeasurementUnit(User.MEASURE_METRIC);
        } else {
            mUser.setMeasurementUnit(User.MEASURE_ENGLISH);
        }
        saveOnNet();
    }

    /**
     * Sends the unit, weight, height, gender and birthday of mUser, but not the nickname, which
     * asyncNickName sends separately. The new values are stored locally and redrawn only when the
     * reply is exactly "success"; any other reply does nothing.
     */
    private void saveOnNet() {
        BicyUser bicyUser = new BicyUser();
        bicyUser.setMeasureUnit(mUser.getMeasurementUnit());
        bicyUser.setWeight(mUser.getWeight());
        bicyUser.setHeight(mUser.getHeight());
        bicyUser.setGender(mUser.getGender());
        bicyUser.setBirthDay(mUser.getBirthDay());
        HttpHelper.setBicyUser(bicyUser.getMaps(), new HttpCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                if (TextUtils.equals(data, "success")) {
                    User.add(mUser);
                    refreshUnit();
                    refreshList();
                }
            }

            @Override
            protected void onError() {
                // On a network error only a toast appears; mUser keeps the edit in memory until
                // the next reload from User.get() replaces it.
                ToastUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.net_error));
            }
        });
    }

    /**
     * Reloads mUser, then shows the age computed from the stored birthday and the gender label.
     */
    private void refreshList() {
        mUser = User.get();

        long time = mUser.getBirthDay();
        mineAgeText.setText("" + TimeUtils.getAge(time));

        int gender = mUser.getGender();
        Log.d(TAG, "setPersonInfo: " + gender);
        if (gender == 1) {
            mineGender.setText(UIUtils.getString(R.string.sex_woman));
        } else {
            mineGender.setText(UIUtils.getString(R.string.sex_man));
        }
    }

    /**
     * Reloads mUser and draws height, weight and unit in the stored unit; any unit other than
     * imperial is drawn as metric. The weather is redrawn last so its unit matches.
     */
    private void refreshUnit() {
        mUser = User.get();
        mUserMeasure = mUser.getMeasurementUnit();
        if (mUserMeasure == User.MEASURE_ENGLISH) {
            mUserHeight = mUser.getHeight();
            mUserWeight = mUser.getWeight();
            // Element 0 is used as feet and element 1 as inches. Unit 2 heights are stored in
            // inches, so they are turned back into centimetres first.
            int[] englishTall = MineMathUtils.metric2English(mUserHeight * 2.54);
            ft = englishTall[0];
            inch = englishTall[1];
            mineHeight.setText(ft + " " + UIUtils.getString(R.string.height_unit_english2) + " " + inch
                    + " " + UIUtils.getString(R.string.height_unit_english));
            mineWeight.setText(DecimalUtils.format0Text(mUserWeight) + " "
                    + UIUtils.getString(R.string.weight_unit_english));
            mineUnit.setText(UIUtils.getString(R.string.measurement_unit_english));
        } else {
            // In metric mode the stored values are centimetres and kilograms, shown without
            // decimals.
            mUserHeight = mUser.getHeight();
            mUserWeight = mUser.getWeight();
            mineHeight.setText(DecimalUtils.format0Text(mUserHeight) + " " + UIUtils.getString(R.string.height_unit));
            mineWeight.setText(DecimalUtils.format0Text(mUserWeight) + " " + UIUtils.getString(R.string.weight_unit));
            mineUnit.setText(UIUtils.getString(R.string.measurement_unit_metric));
        }

        // 单位转换后刷新天气
        refreshWeather();
    }

    /**
     * Request codes matched in onActivityResult for a gallery pick and a camera capture.
     */
    public static final int REQUEST_CODE_IMAGE = 51;
    public static final int REQUEST_CODE_PHOTO = 52;

    /**
     * Click handler for the two buttons inside the photo picker dialog.
     */
    private View.OnClickListener photoListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mine_take_photo: {
                    // The capture intent has no output URI, so the camera result arrives as a
                    // bitmap extra; REQUEST_CODE_PHOTO handles it.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, REQUEST_CODE_PHOTO);
                    break;
                }

                case R.id.mine_open_album: {
                    // Picks from the external media store images; REQUEST_CODE_IMAGE resolves the
                    // result to a file path.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_CODE_IMAGE);
                    break;
                }
            }
        }
    };

    /**
     * Removes the two preference listeners and the weather listener that registListenners added,
     * so no callback reaches views that are being destroyed.
     */
    @Override
    public void onDestroyView() {
        // remove 监听
        AppData.getAppData().unregisterOnSharedPreferenceChangeListener(this);

        // remove 监听
        LoginData.getAppData().unregisterOnSharedPreferenceChangeListener(this);

        WeatherManger.getInstance().unregisterWeatherChangedListener(this);

        super.onDestroyView();
    }

    /**
     * Back closes the first open picker, checked in a fixed order, and consumes the press; with no
     * picker open, BaseFragment decides.
     */
    @Override
    public boolean onBackPressedSupport() {
        boolean result;
        if (heightPicker != null && heightPicker.isShowing()) {
            heightPicker.dismiss();
            result = true;
        } else if (weightPicker != null && weightPicker.isShowing()) {
            weightPicker.dismiss();
            result = true;
        } else if (pvTime != null && pvTime.isShowing()) {
            pvTime.dismiss();
            result = true;
        } else if (photoPicker != null && photoPicker.isShowing()) {
            photoPicker.dismiss();
            result = true;
        } else if (areaPickerView != null && areaPickerView.isShowing()) {
            areaPickerView.dismiss();
            result = true;
        } else if (unitPickerView != null && unitPickerView.isShowing()) {
            unitPickerView.dismiss();
            result = true;
        } else if (sexPickerView != null && sexPickerView.isShowing()) {
            sexPickerView.dismiss();
            result = true;
        } else {
            result = super.onBackPressedSupport();
        }
        return result;
    }

    /**
     * Sends only the nickname map to the server; the reply is not checked.
     */
    private void asyncNickName(String nick) {
        BicyUser bicyUser = new BicyUser();
        bicyUser.setNickName(nick);
        HttpHelper.setBicyUser(bicyUser.getNickMaps(), new HttpCallback<String>() {
            @Override
            protected void onSuccess(String data) {

            }
        });
    }
}

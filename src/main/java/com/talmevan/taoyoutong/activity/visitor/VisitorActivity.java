/*
 * Shows a Baidu map that follows the device location and turns toward the compass heading. It then
 * finds wholesalers in the located city and lets a visitor pick one to enter the main screen.
 * MyLocationListenner and onSensorChanged share the last latitude, longitude, accuracy and
 * heading, so each can rebuild the same location data when only its own input changes. The chain
 * runs in this order: a fix with a city name triggers getcitywholesaler, its response places
 * markers in addmarker, and tapping a marker's info window calls checkVisitor. checkVisitor then
 * opens either VisitorAddInfoActivity or MainActivity_FX.
 */
package com.talmevan.taoyoutong.activity.visitor;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.fenxiao.activity.MainActivity_FX;
import com.talmevan.taoyoutong.model.Wholesaler;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks through the BaseActivity wiring and receives orientation events as the
 * SensorEventListener registered in onResume.
 */
public class VisitorActivity extends BaseActivity implements SensorEventListener {

    String TAG = "VisitorActivity";

    ImageView back;
    ImageView map_do;

    /**
     * Only the orientation sensor is used, registered in onResume and unregistered in onStop.
     */
    private SensorManager mSensorManager;
    private MyLocationData locData;
    /**
     * Kept from the last fix so onSensorChanged can redraw the location dot with the right
     * accuracy circle without a new fix.
     */
    private float mCurrentAccracy;

    LocationClient mLocClient;
    public VisitorActivity.MyLocationListenner myListener = new VisitorActivity.MyLocationListenner();
    /**
     * Last orientation reading, compared with each new one to skip changes of one degree or less.
     */
    private Double lastX = 0.0;
    /**
     * Heading in whole degrees plus the last fix's coordinates; both stay 0 until the first sensor
     * event and first fix arrive.
     */
    private int mCurrentDirection = 0;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;

    private BaiduMap mBaiduMap;
    private MapView mMapView;
    BitmapDescriptor mCurrentMarker;
    private MyLocationConfiguration.LocationMode mCurrentMode;

    private static final int accuracyCircleFillColor = 0xFFFF88;
    private static final int accuracyCircleStrokeColor = 0x00FF00;

    /**
     * When true, the next location fix recentres the map and, once a fix has a city, starts the
     * wholesaler lookup. onReceiveLocation clears it then and the map_do button sets it again.
     */
    boolean isFirstLoc = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor);
        // Passed unchanged to checkVisitor and on to VisitorAddInfoActivity. If the extra is
        // missing it stays null here and later goes out as the text "null".
        phonedeviceid = getIntent().getStringExtra("phonedeviceid");

        initview();
    }

    GeoCoder mSearch = null;

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        map_do = (ImageView) findViewById(R.id.map_do);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        map_do.setOnClickListener(this);
    }

    /**
     * Sets the map to zoom 14 with a flat view, turns on the location layer and starts requesting
     * fixes. The first fix that carries a city then drives the rest of the flow.
     */
    @Override
    public void initdata() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

        //地图初始化
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // GPS is on, coordinates come as bd09ll, a fix is requested every 1000 ms, and address,
        // altitude and location description are included.
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        // Without address data location.getCity() in onReceiveLocation would have nothing to
        // check, and the wholesaler lookup would never start.
        option.setIsNeedAddress(true);//需要将经纬度转换为详细位置
        option.setIsNeedAltitude(true);
        option.setIsNeedLocationDescribe(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
        // NORMAL mode leaves the map where it is on each fix, so recentring happens only in
        // onReceiveLocation; the true argument lets the dot show the heading.
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker, accuracyCircleFillColor, accuracyCircleStrokeColor));
        MapStatus.Builder builder1 = new MapStatus.Builder();
        builder1.overlook(0);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder1.build()));


        //地图状态改变 的监听事件
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

                // Only logs the new map centre when a pan or zoom ends; nothing is reloaded for
                // the new area.
                Log.e(TAG, "onMapStatusChangeFinish ");

                double longitude = mapStatus.target.longitude;
                double latitude = mapStatus.target.latitude;

                Log.e(TAG, "onMapStatusChangeFinish longitude  " + longitude);
                Log.e(TAG, "onMapStatusChangeFinish latitude  " + latitude);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Restarts the location client stopped in onReceiveLocation. The next fix with a city
            // recentres and queries again, and addmarker then replaces the old markers.
            case R.id.map_do:
                isFirstLoc = true;
                mLocClient.start();
                break;
        }
    }


    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();

        // Orientation events arrive at UI rate while the activity is visible, and each can move
        // the heading arrow.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onStop() {
        mSensorManager.unregisterListener(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Setting the view to null makes any fix that arrives after destruction return early in
        // onReceiveLocation.
        mMapView = null;
        super.onDestroy();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Called for each fix; updates the shared coordinates and accuracy, then pushes new
         * location data with the current heading so the dot moves.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mMapView == null)
                return;
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            // Reuses mCurrentDirection, so the arrow keeps the heading from onSensorChanged
            // instead of any direction in the fix.
            locData = new MyLocationData.Builder().accuracy(
                    location.getRadius())
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Each fix after start or map_do recentres until one with a city queries. Later fixes
            // just move the location dot.
            if (isFirstLoc) {
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());


                // Zooms in to 18, tighter than the 14 set in initdata, around the fix.
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));


                // These come from the address data requested in initdata and may be null if the
                // fix had none.
                String city = location.getCity();
                String province = location.getProvince();
                String country = location.getCountry();
                Log.e(TAG, "\u5b9a\u4f4d\u7684 Province  " + province);
                Log.e(TAG, "\u5b9a\u4f4d\u7684 Country  " + country);
                Log.e(TAG, "\u5b9a\u4f4d\u7684 city  " + city);

                // 去掉城市名最后的“市”字后查询
                if (city != null && city.length() >= 2) {
                    // Clearing the flag and stopping the client happen before the request, so
                    // later fixes cannot start a second lookup. A null city, or one of a single
                    // character, leaves the flag set, and the fix 1000 ms later tries again.
                    isFirstLoc = false;
                    mLocClient.stop();
                    // Drops the last character, so a three-character name becomes its first two.
                    // The length check above keeps at least one character.
                    city = city.substring(0, city.length() - 1);
                    getcitywholesaler(city);
                }
            }


        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

    }

    /**
     * Handles GeoCoder results using mSearch; the forward result is checked but not acted on.
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        //地理编码查询结果回调函数
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {

            }
        }

        //反向地理编码查询结果回调函数
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

            // The reverse result is the last use of this GeoCoder, so it is destroyed before its
            // fields are read.
            mSearch.destroy();
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {


            }

            // Reads the full address and its country, city, province and district only to log
            // them.
            String addr = result.getAddress();
            String countryName = result.getAddressDetail().countryName;
            String city = result.getAddressDetail().city;
            String province = result.getAddressDetail().province;
            String district = result.getAddressDetail().district;

            Log.e(TAG, "\u53cd\u5411\u5730\u7406\u7f16\u7801 addr  " + addr);
            Log.e(TAG, "\u53cd\u5411\u5730\u7406\u7f16\u7801 countryName  " + countryName);
            Log.e(TAG, "\u53cd\u5411\u5730\u7406\u7f16\u7801 city  " + city);
            Log.e(TAG, "\u53cd\u5411\u5730\u7406\u7f16\u7801 province  " + province);
            Log.e(TAG, "\u53cd\u5411\u5730\u7406\u7f16\u7801 district  " + district);
        }
    };


    /**
     * For the orientation sensor, values[DATA_X] is the azimuth in degrees.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        double x = sensorEvent.values[SensorManager.DATA_X];
        // Example: lastX 90.0 and x 90.8 give no update; the next x of 91.9 differs from 90.8 by
        // 1.1, so the heading becomes 91.
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (int) x;
            locData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                    .direction(mCurrentDirection).latitude(mCurrentLat)
                    .longitude(mCurrentLon).build();

            mBaiduMap.setMyLocationData(locData);
        }
        // Updated on every event, so several steps under one degree in a row never move the arrow.
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    String phonedeviceid = "";
    /**
     * One icon shared by every wholesaler marker.
     */
    BitmapDescriptor bdC = BitmapDescriptorFactory.fromResource(R.drawable.icon_visitor_location);

    /**
     * Posts the shortened city name and, on a response whose "result" array has entries, hands the
     * parsed wholesalers to addmarker.
     */
    void getcitywholesaler(String city) {

        if (!BaseUtils.isNetWork(this)) {
            showToast("\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
            return;
        }

        // Both callbacks dismiss this dialog first, so it closes whether parsing later succeeds or
        // throws.
        showLoading2("\u52a0\u8f7d\u4e2d");

        RequestParams params = new RequestParams();
        params.addBodyParameter("city", city);

        String url = Constant.VisitorGetWholesaler;

        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String result = responseInfo.result;
                Log.e(TAG, "  \u4f9b\u5e94\u5546  VisitorGetWholesaler  " + result);

                JSONObject object = null;
                try {
                    // A body that is not JSON, or that lacks a "result" array, raises
                    // JSONException and shows the failure toast.
                    object = new JSONObject(result);
                    JSONArray array = object.getJSONArray("result");
                    Gson gson = new Gson();
                    List<Wholesaler> list = gson.fromJson(
                            array.toString(), new TypeToken<List<Wholesaler>>() {
                            }.getType());
                    // An empty array shows a toast and leaves the map and any earlier markers as
                    // they are.
                    if (list.size() > 0)
                        addmarker(list);
                    else
                        showToast("\u5f53\u524d\u57ce\u5e02\u6ca1\u6709\u4f9b\u5e94\u5546");
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("\u52a0\u8f7d\u5931\u8d25");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("\u52a0\u8f7d\u5931\u8d25");
            }
        });
    }

    /**
     * Draws one marker per wholesaler and sets the marker and map click handlers that show and
     * hide its info window.
     */
    void addmarker(List<Wholesaler> list) {
        // Removes every overlay, including markers from a previous lookup, before drawing the new
        // list.
        mBaiduMap.clear();
        for (int i = 0; i < list.size(); i++) {
            Wholesaler wholesaler = list.get(i);
            LatLng latLng = new LatLng(wholesaler.getLatitude(), wholesaler.getLongitude());
            // zIndex 9 draws these markers over lower overlays; draggable lets the user move a
            // marker.
            MarkerOptions overlayOptions = new MarkerOptions().position(latLng)
                    .icon(bdC).zIndex(9).draggable(true);

            // Each marker carries its own Wholesaler in extra info, so the click handler reads the
            // tapped marker's data rather than the loop variable.
            Bundle bundle = new Bundle();
            // info必须实现序列化接口
            bundle.putSerializable("wholesalerinfo", wholesaler);

            overlayOptions.extraInfo(bundle);
            mBaiduMap.addOverlay(overlayOptions);

            // 添加点击事件的监听
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

                // Each pass of the loop sets this same handler again, and only the last one stays;
                // it works for every marker because it reads the marker's bundle.
                public boolean onMarkerClick(Marker marker) {
                    Wholesaler wholesaler = (Wholesaler) marker.getExtraInfo().getSerializable("wholesalerinfo");
                    View popup = LayoutInflater.from(VisitorActivity.this).inflate(R.layout.popup_visitor, null);

                    TextView name = (TextView) popup.findViewById(R.id.popup_visitor_name);
                    TextView addr = (TextView) popup.findViewById(R.id.popup_visitor_addr);

                    final long id = wholesaler.getUserid();
                    final String nametext = wholesaler.getCompanyname();
                    // A null part is concatenated as the text "null" instead of being skipped.
                    final String addrtext = wholesaler.getProvince() + wholesaler.getCity() +
                            wholesaler.getDistrict() + wholesaler.getAddr();
                    name.setText("" + nametext);
                    addr.setText("" + addrtext);

                    InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                        public void onInfoWindowClick() {
                            Log.e(TAG, "id  " + id);
                            Log.e(TAG, "name  " + nametext);
                            Log.e(TAG, "addr  " + addrtext);
                            checkVisitor(id);
                        }
                    };
                    LatLng ll = marker.getPosition();
                    // The -86 offset raises the window above the marker's position, which is the
                    // dragged position if the marker was moved.
                    InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popup), ll, -86, listener);
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    // Returning true marks the click as handled by this listener.
                    return true;
                }
            });

            // Tapping empty map hides the open info window; POI taps return false and are left
            // unhandled.
            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                /**
                 * 地图单击事件回调函数
                 *
                 * @param point 点击的地理坐标
                 */
                public void onMapClick(LatLng point) {
                    mBaiduMap.hideInfoWindow();
                }

                /**
                 * 地图内 Poi 单击事件回调函数
                 *
                 * @param poi 点击的 poi 信息
                 */
                public boolean onMapPoiClick(MapPoi poi) {
                    return false;
                }
            });

        }
    }

    /**
     * Asks the server whether this device is already a visitor of the chosen wholesaler and routes
     * it to the main screen or the details form.
     */
    void checkVisitor(final long wholesalerid) {

        if (!BaseUtils.isNetWork(this)) {
            showToast("\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
            return;
        }

        showLoading2("\u52a0\u8f7d\u4e2d");

        RequestParams params = new RequestParams();
        // The "" + prefix turns a null phonedeviceid into the text "null".
        params.addBodyParameter("wholesalerid", "" + wholesalerid);
        params.addBodyParameter("phonedeviceid", "" + phonedeviceid);

        String url = Constant.checkVisitor;

        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String result = responseInfo.result;
                Log.e(TAG, "   checkVisitor  " + result);

                JSONObject object = null;
                try {
                    object = new JSONObject(result);

                    // A missing "result" key, or a missing "distributor" field below, throws
                    // JSONException and shows the failure toast.
                    Boolean resultbool = object.getBoolean("result");
                    if (resultbool) {
                        JSONObject distributor = object.getJSONObject("distributor");

                        final String phone = distributor.getString("phone");
                        final String addr = distributor.getString("addr");
                        final String name = distributor.getString("name");
                        final long visitorid = distributor.getLong("id");

                        // An empty name means the visitor has no stored details yet, so the form
                        // collects them and passes along both ids and the device id.
                        if (TextUtils.isEmpty(name)) {
                            Intent intent = new Intent();
                            intent.putExtra("wholesalerid", wholesalerid);
                            intent.putExtra("visitorid", visitorid);
                            intent.putExtra("phonedeviceid", phonedeviceid);
                            intent.setClass(VisitorActivity.this, VisitorAddInfoActivity.class);
                            startActivity(intent);

                        } else {
                            // Saves the visitor's details and both ids through UserUtil before
                            // MainActivity_FX starts; VisitorAddInfoActivity saves the same set
                            // after its own submit.
                            UserUtil.setvisitorname(VisitorActivity.this, name);
                            UserUtil.setvisitorphone(VisitorActivity.this, phone);
                            UserUtil.setvisitoraddr(VisitorActivity.this, addr);
                            UserUtil.setvisitorphonedeviceid(VisitorActivity.this, phonedeviceid);
                            UserUtil.setid(VisitorActivity.this, wholesalerid);
                            UserUtil.setUserid(VisitorActivity.this, visitorid);

                            Intent intent = new Intent();
                            intent.setClass(VisitorActivity.this, MainActivity_FX.class);
                            startActivity(intent);
                        }

                    } else {
                        // On a false result the server's own message is shown.
                        String msg = object.getString("msg");
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("\u52a0\u8f7d\u5931\u8d25");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("\u52a0\u8f7d\u5931\u8d25");
            }
        });
    }


}

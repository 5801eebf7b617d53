/*
 * Shows the orders open for taking in the chosen city, sorted by time, distance or price, and
 * reloads them from the server when the view is created, on pull-down and on each timer tick from
 * the base class. onCreateView inflates the layout and calls iniControl, which wires the sort
 * options and the list, seeds the default sort and starts the first load. Every load goes through
 * GetListGetorderPost, which stores the requested sort and order so that later reloads repeat
 * them. The city label is read from the "config" preferences and changed through the city picker's
 * result or through the handler.
 */
package com.TelriLia.Fragment;

import Domain.Global;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.TelriLia.Adapter.ReceiveAdapter;
import com.TelriLia.Base.PullToRefreshView;
import com.TelriLia.UI.SetupCityActivity;
import com.TelriLia.UI.SetupOrderActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.Debug;
import com.TelriLia.util.PromptManager;
import com.TelriLia.util.UIHelper;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.example.o2ohelp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The base class Fragment_base supplies onTimerDeal and parentActivity. This class handles its own
 * clicks, pull-down and pull-up.
 */
public class Fragment5 extends Fragment_base implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private View view;

    public ImageLoader loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // view is stored before iniControl runs, because iniControl finds every child through this
        // field and starts the first load.
        view = inflater.inflate(R.layout.fg5, container, false);
        pager = (ViewPager)view.findViewById( R.id.viewpager);

        // 初始化界面控件
        iniControl();

        mSetCtiy = (LinearLayout) view.findViewById(R.id.set_ctiy_lay);
        mSetCtiy.setOnClickListener(this);

        mCityTv = (TextView) view.findViewById(R.id.city_tv);
        // The label starts from the "city" key of the private "config" preferences, the same key
        // the handler writes. With no saved value it shows an empty string.
        SharedPreferences sp = getActivity().getSharedPreferences("config", Activity.MODE_PRIVATE);
        mCityTv.setText(sp.getString("city", "").toString());
        mPullToRefreshView =  (PullToRefreshView)view.findViewById(R.id.main_pull_refresh_view);

        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

        return view;
    }

    /**
     * Only warns. When the city label differs from Global.CurrentCity it shows a prompt, and when
     * they match it does nothing.
     */
    public void UpdateF5() {
        if (!mCityTv.getText().toString().equals(Global.CurrentCity)) {
            PromptManager.showCheckError("很抱歉，只能接取同城信息！");
            return;
        }
    }

    private ViewPager pager = null;
    LocalActivityManager manager = null;
    TabHost tabHost = null;

    // 定位与地图相关
    BitmapDescriptor mCurrentMarker;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    LocationClient mLocClient;
    boolean isFirstLoc = true;
    GeoCoder mSearch = null;
    BDLocation mLocation = new BDLocation();
    private ProgressDialog m_ProgressDialog = null;
    boolean checkSetupOrder = false;

    private int gray = Global.Gray_7d;
    private int red = Global.Red_54;

    // 接单列表数据
    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    // 顶部分列显示  Lay1 Lay2 Lay3
    // 从左到右分别是：时间、距离、价格
    private LinearLayout mLay1, mLay2, mLay3;
    // 每项的文字及排序指示符
    private TextView mTv1, mTv2, mTv3, mTv2_1, mTv3_1;
    // 距离、价格两项当前的排序方向切换状态
    private int lay2type = 0;
    private int lay3type = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The time option always asks for sort "3" and order "1", and it leaves the distance
            // and price toggles as they are.
            case R.id.lay1:
                setOptionItem(0);
                GetListGetorderPost("3", "1");  // 最新时间
                break;
            case R.id.lay2: // 按距离排序
                // iniControl starts lay2type at 1, so the first tap takes the else branch and
                // sends order "2" with ▲. The second tap sends order "1" with ▼, and taps
                // alternate after that. The price toggle in lay3 works the same way.
                if (lay2type == 0) {
                    mTv2_1.setText("▼");
                    GetListGetorderPost("1", "1");  // 距离排序
                    lay2type = 1;
                } else {
                    lay2type = 0;
                    GetListGetorderPost("1", "2");  // 距离反向排序
                    mTv2_1.setText("▲");
                }
                setOptionItem(1);
                break;
            case R.id.lay3:
                if (lay3type == 0) {
                    mTv3_1.setText("▼");
                    GetListGetorderPost("2", "1");  // 价格排序
                    lay3type = 1;
                } else {
                    lay3type = 0;
                    mTv3_1.setText("▲");
                    GetListGetorderPost("2", "2");  // 价格反向排序
                }
                setOptionItem(2);
                break;
            case R.id.set_ctiy_lay: // 设置城市
                // Picking a city needs a login. Without one the login screen opens and nothing
                // else happens.
                if(!Global.isLogin())
                {
                    UIHelper.showLoginActivity(this.getActivity());
                    return;
                }
                Intent it = new Intent(getActivity(), SetupCityActivity.class);
                it.putExtra("city", mCityTv.getText().toString());
                // Request code 1 is the one onActivityResult checks before it reads the picked
                // city back.
                startActivityForResult(it, 1);

                break;

            case R.id.publish_order_lay:
                // Switches the parent activity to its first item.
                parentActivity().setChioceItem(0);
                break;
            case R.id.setup_order_lay:
                Intent intent = new Intent(getActivity(), SetupOrderActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * One per instance, so another instance's load cannot raise it; iniControl resets it to 1. It
     * counts successful loads, and only the first one attaches the adapter.
     */
    private int pageNo = 1;
    private PullToRefreshView mPullToRefreshView;
    private ListView mListView;
    private ReceiveAdapter mReceiveadapter;

    // The sort and order last asked for, which the timer and a pull-down reload with.
    private String sort, order;

    /**
     * Records sort and order before the network check, so even when offline the next timer tick or
     * pull-down retries with this choice. The request sends Global.longitude and Global.latitude
     * as they are at call time.
     */
    private void GetListGetorderPost(String sort, String order) {
        this.sort = sort;
        this.order = order;
        if (!CommonUtil.isNetworkConnected(getActivity())) {
            PromptManager.showToastNetError(getActivity());
        } else {
            HttpEngine.getInstance().F_get_list_getorder(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {
                    Packet pack = (Packet) object;
                    try {
                        if (pack.isIsok()) {
                            // Each successful answer replaces the whole list rather than adding to
                            // it, so a reload with another sort shows only the new order.
                            List<Map<String, Object>> mList = pack.to_list();
                            list.clear();
                            list.addAll(mList);
                            mReceiveadapter.bindData(list);

                            if (pageNo == 1) {  // 设置适配器
                                mListView.setAdapter(mReceiveadapter);
                            }
                            pageNo++;
                            mReceiveadapter.notifyDataSetChanged();
                        } else {
                            // Only this exact server message leads anywhere: the parent switches
                            // to its first item and the order setup screen opens. Any other
                            // failure message is ignored.
                            if ("接单设置不完整，请先完善接单参数。".equals(pack.getData().toString())) {
                                parentActivity().setChioceItem(0);  // 跳转到发布订单
                                Intent intent = new Intent(getActivity(), SetupOrderActivity.class);
                                startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                        // The "Errornull" payload has its own prompt; any other parse failure is
                        // reported as it is.
                        if ("Errornull".equals(pack.getData().toString())) {
                            PromptManager.showCheckError("还没有设置,接单设置请先设置。");
                        } else {
                            PromptManager.showCheckError("F_get_list_getorder" + e.getMessage());
                        }
                    }
                }
            }, Global.longitude, Global.latitude, sort, order);
        }
    }

    /**
     * The 500 ms delay lets the header animation show before it is dismissed. The reload keeps
     * the highlighted option's sort.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // 下拉刷新操作  
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 结束刷新操作并重新加载列表
                mPullToRefreshView.onHeaderRefreshComplete("更新于:" + Calendar.getInstance().getTime().toLocaleString());
                mPullToRefreshView.onHeaderRefreshComplete();
                FunGetList();
            }
        }, 500);

    }

    /**
     * A pull-up only ends the footer animation after 500 ms. No further page is requested, and the
     * list keeps its rows.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // 加载更多操作  
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 加载完后调用如下方法  
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 500);
    }

    List<View> listViews;

    /**
     * Must run after view is set. It wires the publish, setup and three sort options and
     * highlights time. It creates the adapter, which the first successful load attaches. It sets
     * both toggles to 1, so the first distance or price tap sends order "2".
     */
    private void iniControl() {

        // 发布订单界面
        mPublishOrderLay = (LinearLayout) view.findViewById(R.id.publish_order_lay);
        mPublishOrderLay.setOnClickListener(this);


        // 三个排序选项
        mLay1 = (LinearLayout) view.findViewById(R.id.lay1);
        mLay2 = (LinearLayout) view.findViewById(R.id.lay2);
        mLay3 = (LinearLayout) view.findViewById(R.id.lay3);

        mTv1 = (TextView) view.findViewById(R.id.lay1_tv);

        mTv2 = (TextView) view.findViewById(R.id.lay2_tv);
        mTv3 = (TextView) view.findViewById(R.id.lay3_tv);

        mTv2_1 = (TextView) view.findViewById(R.id.lay2_tv1);
        mTv3_1 = (TextView) view.findViewById(R.id.lay3_tv1);

        mLay1.setOnClickListener(this);
        mLay2.setOnClickListener(this);
        mLay3.setOnClickListener(this);

        setOptionItem(0);

        mSetupOrderLay = (LinearLayout) view.findViewById(R.id.setup_order_lay);
        mSetupOrderLay.setOnClickListener(this);


        loader = ImageLoader.getInstance();

        // pageNo goes back to 1 so that the next successful answer attaches the adapter created
        // just below.
        pageNo = 1;
        mListView = (ListView) view.findViewById(R.id.receive_list);
        mReceiveadapter = new ReceiveAdapter(getActivity(), loader);
        lay2type = 1;
        lay3type = 1;
        // The time option is highlighted, so the first load is the newest first, as lay1 asks.
        sort = "3";
        order = "1";
        FunGetList();
    }

    /**
     * Grays all five texts through clearOption, then colours the picked option blue. Option 0 has
     * no arrow text, so only its label changes. Values other than 0 to 2 leave the colours as they
     * are.
     */
    void setOptionItem(int item) {
        switch (item) {
            case 0:
                clearOption();
                mTv1.setTextColor(StaticColor.colorBlue);
                break;
            case 1:
                clearOption();
                mTv2.setTextColor(StaticColor.colorBlue);
                mTv2_1.setTextColor(StaticColor.colorBlue);
                break;
            case 2:
                clearOption();
                mTv3.setTextColor(StaticColor.colorBlue);
                mTv3_1.setTextColor(StaticColor.colorBlue);
                break;
            default:
                break;
        }
    }

    private LinearLayout mSetupOrderLay;
    private TextView mCityTv;
    private LinearLayout mSetCtiy, mPublishOrderLay;

    /**
     * Takes the city from the message's "value" string, trims it and stores it in three places:
     * Global.cityName, the "city" preference and the label. commit writes the preference before
     * the label changes.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle b = msg.getData();
            String v = b.getString("value");
            Global.cityName = v.trim();
            SharedPreferences sp = getActivity().getSharedPreferences("config", Activity.MODE_PRIVATE);

            SharedPreferences.Editor editor = sp.edit();
            editor.putString("city", v.trim());
            editor.commit();
            mCityTv.setText(v.trim());
        }
    };

    /**
     * @方法名称: onActivityResult
     * @参数: @param requestCode:响应的页面标识
     * @参数: @param resultCode:是否响应
     * @参数: @param data
     * @参数: @see Activity#onActivityResult(int, int, android.content.Intent)
     * @返回: void
     * @功能说明: 页面跳转返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer from the city picker (request 1) is read. Cancelling keeps the
        // current label.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bunde = data.getExtras();
                mCityTv.setText(bunde.getString("city"));
                // Global.CurrentCity follows the picked city only while Global.GpsCheck is false.
                // Otherwise it keeps its value, and UpdateF5 compares the label against that
                // value.
                if (!Global.GpsCheck)
                    Global.CurrentCity = bunde.getString("city");

            }
        }
    }


    /**
     * Sets all three labels and both arrows to the gray taken from Global.Gray_7d. setOptionItem
     * calls it before it colours one option.
     */
    void clearOption() {
        mTv1.setTextColor(gray);
        mTv2.setTextColor(gray);
        mTv3.setTextColor(gray);
        mTv2_1.setTextColor(gray);
        mTv3_1.setTextColor(gray);
    }

    @Override
    protected void onTimerDeal(Object o) {
        // Each timer tick reloads with the sort the user picked.
        Debug.Log("Frag5" + new Date());
        FunGetList();
    }

    /**
     * Every reload passes through here with the stored sort and order: the first load, each
     * pull-down and each timer tick. iniControl seeds these with "3" and "1".
     */
    private void FunGetList() {
        GetListGetorderPost(sort, order);
    }

}

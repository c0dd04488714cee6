/*
 * Loads the recharge items for one pay type and shows them as pager pages, one page per non-empty
 * item group. onCreate reads the pay type, notices and title from the arguments and records the
 * screen orientation. initView ties the pager to a radio group in landscape and to a tab strip
 * otherwise. initData sends the request; on result "10000" it sorts the items by item type into
 * three lists and builds titles and pages in the same order. It then asks the subclass for an
 * adapter through getPayAdapter. The state layout's error and empty actions run initData again.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.bean.PayItems;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.PayItemParserImpl;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Subclasses supply the pager adapter through getPayAdapter; fetching, grouping and navigation are
 * handled here.
 */
public abstract class BasePayWayFragment extends HomeFragment {
    /**
     * 支付方式
     */
    public static final String PAY_TYPE = "pay_type";
    /**
     * 公告
     */
    public static final String PAY_NOTICE = "pay_notice";

    /**
     * Argument key for the title string that setTitleText returns.
     */
    public static final String PAY_TITLE = "pay_title";

    public static final String PAY_TAB = "pay_tab";

    private ViewPager mViewPager;

    /**
     * Orientation recorded in onCreate; initView reads it to choose between the radio group and
     * the tab strip.
     */
    private int orientation;

    private String mPayType;

    /**
     * Notice list from the PAY_NOTICE argument, passed unchanged to the adapter.
     */
    private List<NoticeItem> mPayNotice;

    private String mPayTitle;


    private FragmentStatePagerAdapter mAdapter;

    /**
     * Kept index-aligned with allItems: each non-empty group adds one title and one list at the
     * same position.
     */
    private List<String> mTabTitle = new ArrayList<>();

    private PayItemParserImpl payItemParser;

    /**
     * One list per non-empty group, in the order normal, month, member; its indices are the
     * pager's page indices.
     */
    private List<List<PayItem>> allItems = new ArrayList<>();

    /**
     * Items with type "0", "1" or "2" land here; items with any other type are dropped during
     * grouping.
     */
    private List<PayItem> payNormalItems = new ArrayList<>();
    private List<PayItem> payMonthItems = new ArrayList<>();
    private List<PayItem> payMemberItems = new ArrayList<>();

    /**
     * Set only in landscape and null otherwise, which is why initData checks it before touching
     * the buttons.
     */
    private RadioGroup mRadioGroup;

    private RadioButton mRadioButton1;

    private RadioButton mRadioButton2;

    private RadioButton mRadioButton3;


    @Override
    public int getLayoutId() {
        return R.layout.sdk_activity_zfb_pay;
    }

    /**
     * allItems and tabTitle arrive with equal sizes and matching order, and the adapter receives
     * the lists held in this fragment's fields.
     */
    public abstract FragmentStatePagerAdapter getPayAdapter(FragmentManager fragmentManager, String mPayType,
                                                            List<NoticeItem> mPayNotice, List<List<PayItem>> allItems, List<String> tabTitle);

    @Override
    public void initData() {
        super.initData();
        // The game id is sent with the pay type so the server returns items for this game.
        String gameID = AppContext.getInstance().getGameInfo().getGameID();
        CloudSDKHttpHandler payHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String res) {
                try {
                    PayItems payItems;
                    if (res != null) {
                        // The parser is created on the first successful reply and reused on later
                        // retries.
                        if (payItemParser == null) {
                            payItemParser = new PayItemParserImpl();
                        }
                        payItems = payItemParser.parse(res);
                        // Only result "10000" fills the lists and shows content. Any other code
                        // shows the error view with the server's message.
                        if (TextUtils.equals(payItems.getResult().getResult(), "10000")) {

                            for (PayItem item : payItems.getItems()) {
                                if (TextUtils.equals(item.getItemType(), "0")) {
                                    //普通充值
                                    payNormalItems.add(item);
                                } else if (TextUtils.equals(item.getItemType(), "1")) {
                                    //月卡充值
                                    payMonthItems.add(item);
                                } else if (TextUtils.equals(item.getItemType(), "2")) {
                                    //会员充值
                                    payMemberItems.add(item);
                                }
                            }

                            // Example: items of types "0" and "2" only give titles normal then
                            // member and two lists, so the member page has index 1.
                            if (!payNormalItems.isEmpty()) {
                                mTabTitle.add("普通充值-0");
                                allItems.add(payNormalItems);
                            }

                            if (!payMonthItems.isEmpty()) {
                                mTabTitle.add("月卡充值-1");
                                allItems.add(payMonthItems);
                            }

                            if (!payMemberItems.isEmpty()) {
                                mTabTitle.add("会员充值-2");
                                allItems.add(payMemberItems);
                            }

                            // Buttons for empty groups are hidden so that each remaining button
                            // matches an existing page.
                            if (mRadioGroup != null) {
                                mRadioButton1.setVisibility(payNormalItems.isEmpty() ? View.GONE : View.VISIBLE);
                                mRadioButton2.setVisibility(payMonthItems.isEmpty() ? View.GONE : View.VISIBLE);
                                mRadioButton3.setVisibility(payMemberItems.isEmpty() ? View.GONE : View.VISIBLE);
                            }

                            // Requires mPayNotice to be non-null and non-empty. Otherwise the
                            // exception is caught below, no adapter is set and the error view shows.
                            AppConfig.setPayNotice(mPayNotice.get(0).getContent());

                            mAdapter = getPayAdapter(getChildFragmentManager(), mPayType, mPayNotice, allItems, mTabTitle);
                            mViewPager.setAdapter(mAdapter);
                            mStateLayout.showContentView();
                        } else {
                            mStateLayout.showErrorView(payItems.getResult().getMessage());
                        }
                    } else {
                        // A null body shows the empty view rather than the error view.
                        mStateLayout.showEmptyView();
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    mStateLayout.showErrorView();
                } catch (IOException e) {
                    e.printStackTrace();
                    mStateLayout.showErrorView();
                } catch (Exception e) {
                    e.printStackTrace();
                    mStateLayout.showErrorView();
                }
            }

            @Override
            public void onFailure(int statusCode, String res, Throwable t) {
                mStateLayout.showErrorView("网络异常，请重试！");
            }
        });
        // The reply arrives in payHandler above, which fills the lists and sets the adapter.
        CloudNetEngine.doGetPayParDetail(mPayType, gameID, payHandler);
    }

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each button goes to its group's page. An empty group has no page and its button is
            // hidden, so month is page 0 without normal items, and member is always the last page.
            // Any id other than rb_1 or rb_2 goes to the last page.
            if (checkedId == R.id.rb_1) {
                mViewPager.setCurrentItem(0);
            } else if (checkedId == R.id.rb_2) {
                mViewPager.setCurrentItem(payNormalItems.isEmpty() ? 0 : 1);
            } else {
                mViewPager.setCurrentItem(allItems.size() - 1);
            }
            // RadioGroup returns at once when asked to check the id that is already checked, so
            // this does not fire the listener again.
            mRadioGroup.check(checkedId);
        }
    };

    @Override
    public void initView(View view) {
        super.initView(view);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Allows up to three pages on each side to stay alive, so with at most three groups every
        // page stays built.
        mViewPager.setOffscreenPageLimit(3);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
            mRadioButton2 = (RadioButton) view.findViewById(R.id.rb_2);
            mRadioButton1 = (RadioButton) view.findViewById(R.id.rb_1);
            mRadioButton3 = (RadioButton) view.findViewById(R.id.rb_3);
            mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
            // Starts with the first button selected.
            mRadioGroup.check(R.id.rb_1);
        } else {
            TabLayout mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
            mTabLayout.setupWithViewPager(mViewPager);
        }

        mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error or empty view repeats the whole request.
                initData();
            }
        });
    }

    @Override
    public boolean isShowStateLayout() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empties the three groups before a new load fills them.
        payNormalItems.clear();
        payMonthItems.clear();
        payMemberItems.clear();
        Bundle arguments = getArguments();
        if (arguments != null) {
            mPayType = arguments.getString(PAY_TYPE);
            // The argument must have been stored as a serializable List, or this cast throws.
            mPayNotice = (List<NoticeItem>) arguments.getSerializable(PAY_NOTICE);
            mPayTitle = arguments.getString(PAY_TITLE);
        }
        orientation = getResources().getConfiguration().orientation;
    }

    @Override
    protected View setRightView() {
        // The icon in the title bar opens the recharge record page.
        ImageView mIvSearch = new ImageView(_mActivity);
        mIvSearch.setImageResource(R.drawable.sdk_charge_center_search);
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(RechargeRecordFragment.newInstance());
            }
        });
        return mIvSearch;
    }

    @Override
    protected CharSequence setTitleText() {
        return mPayTitle;
    }

    /**
     * Public access to start, so another object holding this fragment can open a page on its
     * stack.
     */
    public void startFragment(SupportFragment from) {
        start(from);
    }
}

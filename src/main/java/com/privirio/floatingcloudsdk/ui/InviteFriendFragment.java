/*
 * Loads share details for inviting friends and shows a QR code built from the share URL when no
 * image URL exists for the current orientation. initData asks the server for the details, and on a
 * Result of 10000 the handler stores them in fields and calls refreshUI. refreshUI picks the
 * landscape or portrait image field by HomeFragment's screenOrientation and falls back to
 * setBitmap. The two share rows are routed by view id through a single click listener.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.QRImageUtil;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

/**
 * 分享邀请好友
 */
public class InviteFriendFragment extends HomeFragment {


    /**
     * Hidden once a QR code is shown in mIvBt.
     */
    private ImageView mIvShareImage;
    private ImageView mIvBt;

    public static InviteFriendFragment newInstance() {
        Bundle args = new Bundle();
        InviteFriendFragment fragment = new InviteFriendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CharSequence setTitleText() {
        return "分享";
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    public void initData() {
        super.initData();


        // Runs after the enter animation. No state layout is used, so nothing changes on screen
        // until a reply is handled.
        CloudNetEngine.doGetInviteFriendInfo(getInviteFriendInfoHandler);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        view.findViewById(R.id.ll_we_chat).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_friend_circle).setOnClickListener(onClickListener);

        mIvShareImage = (ImageView) view.findViewById(R.id.iv_share_image);
        mIvBt = (ImageView) view.findViewById(R.id.iv_bt);
    }

    /**
     * One listener serves both rows; because it dispatches by id, a new share row needs its id
     * added here.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_we_chat) {
                shareToWeiChat();

            } else if (id == R.id.ll_friend_circle) {
                shareToWeiChatCircle();

            }
        }
    };

    private String mshareTitle;
    private String mshareUrl;
    private String mShareDescribe;
    private String mshareInviteTop;
    private String shareAcrossImg;
    private String shareVerticalImg;
    private String shareImg;

    /**
     * 分享邀请好友微信信息
     */
    CloudSDKHttpHandler getInviteFriendInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {

        @Override
        public void onSuccess(int statusCode, String content) {

            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = JSON.parseObject(content);
                int result = jsonObject.getIntValue("Result");
                String message = jsonObject.getString("Message");

                if (result == 10000) {

                    // Fields are filled only on Result 10000. An empty body leaves earlier values
                    // in place, and any other Result only shows the Message.
                    mshareTitle = jsonObject.getString("ShareTitle");
                    mShareDescribe = jsonObject.getString("ShareDescribe");
                    mshareUrl = jsonObject.getString("ShareURL");
                    mshareInviteTop = jsonObject.getString("ShareInviteTop");
                    shareAcrossImg = jsonObject.getString("ShareAcrossImg");
                    shareVerticalImg = jsonObject.getString("ShareVerticalImg");
                    // This key is read in lower case, unlike the other keys above.
                    shareImg = jsonObject.getString("shareImg");

                    refreshUI();
                } else {

                    ToastUtils.showShortToast(message);
                }
            }

        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
        }
    });

    /**
     * 分享微信朋友圈
     */
    private void shareToWeiChatCircle() {

    }

    /**
     * 分享到微信
     */
    private void shareToWeiChat() {


    }


    /**
     * 刷新UI
     */
    private void refreshUI() {
        // Landscape checks shareAcrossImg and every other orientation checks shareVerticalImg. For
        // example, portrait with ShareVerticalImg missing builds the QR code, while a non-empty
        // value leaves both image views as they are.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (TextUtils.isEmpty(shareAcrossImg)) {
                setBitmap();
            }

        } else {


            if (TextUtils.isEmpty(shareVerticalImg)) {
                setBitmap();
            }

        }
    }

    /**
     * 根据地址生成二维码设置给mIvBt
     */
    private void setBitmap() {
        // With no URL there is no QR code and no change to either view.
        if (TextUtils.isEmpty(mshareUrl)) {
            return;
        }

        Bitmap bitmap = QRImageUtil.createQRImage(mshareUrl);
        // If createQRImage returns null, both views keep their current visibility.
        if (bitmap != null) {
            mIvBt.setVisibility(View.VISIBLE);
            mIvShareImage.setVisibility(View.GONE);

            mIvBt.setImageBitmap(bitmap);
        }
    }
}

/*
 * Feedback form. initView shows the feedback types as a horizontal list and binds the fields. One
 * click handler either opens a camera/album menu or checks the text and submits everything through
 * CloudNetEngine.doCommitSuggestion. onActivityResult copies the chosen picture to a cache file
 * whose path rides along with the next submit. The handler then reports the server's Message and
 * closes the page on success.
 */
package com.privirio.floatingcloudsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.SuggestionAdapter;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.BottomMenuDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 意见反馈: a feedback type, the text, phone/QQ contact and an optional picture (camera or album)
 * are uploaded to QuestionFeed.aspx. The reply comes back through onPostResponse.
 */
public class SuggestionFragment extends HomeFragment implements View.OnClickListener {
    /**
     * The request code picks the branch in onActivityResult; any code but REQUEST_CAMERA is read
     * as an album Uri.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PHOTO = 2;
    // The chosen text is sent as optiontype.
    private static final String[] TYPES = {"游戏问题", "充值问题", "账号问题", "其他建议"};
    /**
     * Holds the selected type; its getOptionType is read only at submit time.
     */
    private SuggestionAdapter mAdapter;
    private EditText mEdtContent;
    private EditText mEdtPhone;
    private EditText mEdtQQ;
    private ImageView mIvPicture;
    /**
     * Built on the first picture tap and reused after that.
     */
    private BottomMenuDialog mMenuDialog;
    // The picture copied into the cache dir; null sends no file part.
    private String mFilePath;

    public static SuggestionFragment newInstance() {
        Bundle args = new Bundle();
        SuggestionFragment fragment = new SuggestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_suggestion;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new SuggestionAdapter(_mActivity, TYPES);
        recyclerView.setAdapter(mAdapter);
        mEdtContent = (EditText) view.findViewById(R.id.edt_content);
        mEdtPhone = (EditText) view.findViewById(R.id.edt_phone);
        mEdtQQ = (EditText) view.findViewById(R.id.edt_qq);
        mIvPicture = (ImageView) view.findViewById(R.id.iv_picture);
        // The picture and the confirm button share onClick, which branches on the view id.
        mIvPicture.setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_picture) {
            if (mMenuDialog == null) {
                mMenuDialog = new BottomMenuDialog.Builder(_mActivity).setOnTouchListener(
                        new BottomMenuDialog.Builder.OnTouchListener() {
                            @Override
                            public void onTouch(int itemType) {
                                // The menu closes before the camera or album screen starts.
                                mMenuDialog.dismiss();
                                if (itemType == BottomMenuDialog.ITEM_TYPE_CAMERA) {
                                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                                } else if (itemType == BottomMenuDialog.ITEM_TYPE_PHOTO) {
                                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PHOTO);
                                }
                            }
                        }).create();
            }
            mMenuDialog.show();
            return;
        }
        String content = mEdtContent.getText().toString().trim();
        // Content is trimmed, so whitespace alone is refused; phone and QQ may be left empty.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast("反馈内容不能为空！");
            return;
        }
        // Both handler branches hide this dialog again.
        showWaitDialog();
        // mFilePath is null until a picture has been copied, and then no file goes with the
        // request.
        CloudNetEngine.doCommitSuggestion(content, mAdapter.getOptionType(),
                mEdtPhone.getText().toString().trim(), mEdtQQ.getText().toString().trim(),
                mFilePath, commitSuggestionHandler, _mActivity);
    }

    /**
     * Copies the picture into the cache dir so the upload has a file path: the camera, started
     * without an output file, returns a thumbnail; the album returns a content Uri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier picture and path as they were.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Always the same name, so a new picture overwrites the last one and only one is ever
        // sent.
        File file = new File(_mActivity.getCacheDir(), "suggestion.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            if (requestCode == REQUEST_CAMERA) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                InputStream in = _mActivity.getContentResolver().openInputStream(data.getData());
                // Copies the stream in 4096-byte chunks until read returns -1.
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            out.close();
            // The path is set only after the copy has finished.
            mFilePath = file.getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height for the preview: a 4000x3000 photo
            // shows as 1000x750, while the full file is uploaded.
            options.inSampleSize = 4;
            mIvPicture.setImageBitmap(BitmapFactory.decodeFile(mFilePath, options));
        } catch (Exception e) {
            // A failed copy is only logged, with no message to the user.
            e.printStackTrace();
        }
    }

    /**
     * Created with the fragment and handed to the engine on each submit.
     */
    CloudSDKHttpHandler commitSuggestionHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int i, String s) {
            hideWaitDialog();
            // The upload gives "" when the request failed.
            if (s == null || TextUtils.isEmpty(s.trim())) {
                ToastUtils.showShortToast(R.string.net_error_work);
                return;
            }
            // The reply must be a JSON object; its Message is always shown.
            JSONObject jo = JSON.parseObject(s.trim());
            ToastUtils.showShortToast(jo.getString("Message"));
            // Only Result 10000 closes the page; any other result keeps the form filled for
            // another try.
            if (jo.getIntValue("Result") == 10000) {
                pop();
            }
        }

        @Override
        public void onFailure(int i, String s, Throwable throwable) {
            hideWaitDialog();
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "意见反馈";
    }
}

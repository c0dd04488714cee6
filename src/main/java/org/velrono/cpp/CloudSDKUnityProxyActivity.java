/*
 * Bridges a Unity game activity to the cloud SDK. Through Main, onCreate registers a callback that
 * passes SDK messages to the subclass's doCallback. Both onCreate and onNewIntent turn a view
 * link's "p" query parameter into a JSON start message, report the link with its "sid" parameter
 * and the device id, and pass the message to the SDK callback. onActivityResult hands file-chooser
 * picks to the upload callbacks kept as static fields of ServersOnLineFragment. On a
 * screen-capture grant it builds an image reader, a projection and a mirroring virtual display,
 * then reads one frame a second later. onDestroy releases those three shared capture objects.
 */
package org.velrono.cpp;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.fragmentation.anim.DefaultHorizontalAnimator;
import com.privirio.floatingcloudsdk.fragmentation.anim.FragmentAnimator;
import com.privirio.floatingcloudsdk.inter.OnCloudSDKCallback;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.ui.BaseContainerFragment;
import com.privirio.floatingcloudsdk.ui.ServersOnLineFragment;
import com.privirio.floatingcloudsdk.utils.TDevice;

import java.nio.ByteBuffer;

public abstract class CloudSDKUnityProxyActivity extends UnityPlayerActivity implements BaseContainerFragment.OnBackToFirstListener
{
	/**
	 * Receives each message passed to the callback that onCreate stores in Main.
	 */
	public abstract void doCallback(String msg);
	public static final String FRAGMENT_TAG = "";
	private MediaProjection mediaProjection;
	private VirtualDisplay mVirtualDisplay;
	private ImageReader mImageReader;

	/**
	 * Returns null for null text and for JSON that is not an object: "[1]" or "5" gives null,
	 * while "{\"a\":1}" gives a JSONObject. fastjson's special-key detection is turned off while
	 * parsing.
	 */
	private static JSONObject parseLinkParams(String text) {
		if (text == null) {
			return null;
		}
		Object value = JSON.parse(text, Feature.DisableSpecialKeyDetect);
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	/**
	 * Both outcomes of the link-share report are ignored, so the start message is passed on
	 * whatever the server answers.
	 */
	CloudSDKHttpHandler sendLinkShareInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {

		@Override
		public void onSuccess(int statusCode, String content) {
		}

		@Override
		public void onFailure(int statusCode, String content,
				Throwable ex) {
		}

	});
	
	
	//图片和文件上传
	//回调上传文件
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode,
			Intent intent) {
		// Only the file chooser's request code is handled here, and only while a multi-file callback
		// is waiting.
		if (requestCode != ServersOnLineFragment.FILECHOOSER_RESULTCODE
				|| ServersOnLineFragment.mUploadCallbackAboveL == null) {
			return;
		}

		// Stays null when the pick is cancelled or returns no intent, and the callback then
		// receives null.
		Uri[] results = null;

		if (resultCode == RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				android.content.ClipData clipData = intent.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						android.content.ClipData.Item item = clipData
								.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				// A data string wins over the clip list: three clip items plus a data string yield
				// one URI, while three clip items alone yield three.
				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
				
			}
		}

		// The callback is cleared after its single delivery, so a later result finds it null and
		// returns early.
		ServersOnLineFragment.mUploadCallbackAboveL.onReceiveValue(results);
		ServersOnLineFragment.mUploadCallbackAboveL = null;
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == ServersOnLineFragment.FILECHOOSER_RESULTCODE) // 上传图片和文件
		{
			if (ServersOnLineFragment.mUploadMessage == null
					&& ServersOnLineFragment.mUploadCallbackAboveL == null) {
				return;
			}

			// The single-URI result for the older callback, which is null on cancel or when there
			// is no intent.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();

			// When both callbacks are set, the multi-URI one takes precedence.
			if (ServersOnLineFragment.mUploadCallbackAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, intent);
			} else if (ServersOnLineFragment.mUploadMessage != null) {

				ServersOnLineFragment.mUploadMessage.onReceiveValue(result);
				ServersOnLineFragment.mUploadMessage = null;
			}
		}
		
		// Request code 0 with RESULT_OK carries the screen-capture grant. The reader and virtual
		// display use the SDK's screen size, and the reader holds at most two images.
		if(requestCode == 0 && resultCode == RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){//屏幕截屏
			// A later grant first releases the display, reader and projection of the one before.
			if (mVirtualDisplay != null) {
				mVirtualDisplay.release();
				mImageReader.close();
				mediaProjection.stop();
			}
			mImageReader = ImageReader.newInstance(CloudGameSDK.getInstance().getScreenWidth(), CloudGameSDK.getInstance().getScreenHeight(), PixelFormat.RGBA_8888, 2);
			mediaProjection = CloudGameSDK.getInstance().getMediaProjectionManager().getMediaProjection(resultCode, intent);
			// Android 14 and later refuse a virtual display of a projection without a callback.
			mediaProjection.registerCallback(new MediaProjection.Callback() {}, null);
			// AUTO_MIRROR shows the default display's content on the reader's surface, at the SDK
			// screen size used for the reader.
			mVirtualDisplay = mediaProjection.createVirtualDisplay("mediaprojection",CloudGameSDK.getInstance().getScreenWidth(), 
					CloudGameSDK.getInstance().getScreenHeight(), CloudGameSDK.getInstance().getScreenDensity(), DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
					mImageReader.getSurface(), null, null);
			
			// The handler uses the calling thread's looper, so the frame is read on that thread
			// one second later, after the display has had time to produce one.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					Image image = mImageReader.acquireLatestImage();
					// No frame yet means nothing is captured for this grant.
					if (image == null) {
						return;
					}
					
					int width = image.getWidth();
					int height = image.getHeight();
					final Image.Plane[] planes = image.getPlanes();
					final ByteBuffer buffer = planes[0].getBuffer();
					//每个像素的间距
					int pixelStride = planes[0].getPixelStride();
					//总的间距
					int rowStride = planes[0].getRowStride();
					// Rows can be wider than the image. Example: width 1080, pixelStride 4,
					// rowStride 4352 give rowPadding 4352 - 4320 = 32 bytes, so the bitmap is 1080
					// + 8 = 1088 pixels wide and each padded row copies straight from the buffer.
					// The crop below then cuts it back to 1080 wide.
					int rowPadding = rowStride - pixelStride * width;
					Bitmap bitmap = Bitmap.createBitmap(width+rowPadding/pixelStride, height, Bitmap.Config.ARGB_8888);
					bitmap.copyPixelsFromBuffer(buffer);
					// Closing the image frees a slot in the reader, which holds at most two
					// images.
					image.close();
					//bitmap: 要产生的 bitmap; x,y: bitmap 的开始坐标; width, height: 开始坐标后的宽与高
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
					}
				}
			}, 1000);
			
			
		}
	}	

	@Override
	public void onBackPressedSupport() 
	{
		// With two or more entries only the top fragment is popped; with one or none, the pop is
		// followed by finishing the SDK.
		int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
		if (fragmentCount > 1) {
			pop();
		} else {
			pop();
			CloudGameSDK.getInstance().finishSDK();
		}
	}

	@Override
	public void onBackToFirstFragment() {
		onBackPressedSupport();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Main.setOnCloudSDKCallback(new OnCloudSDKCallback() {

			@Override
			public void onCallback(String msg) {
				doCallback(msg);
			}
		});

		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		
		// Only view intents carry link parameters. Any other action, a missing data URI or a "p"
		// that is not a JSON object ends onCreate here.
		if(TextUtils.equals(Intent.ACTION_VIEW, intent.getAction()))
		{
			Uri data = intent.getData();
			if (data == null) {
				return;
			}
			
			String obj = data.getQueryParameter("p");
			String sid = data.getQueryParameter("sid");
			JSONObject jsonobj = parseLinkParams(obj);
			if (jsonobj == null) {
				return;
			}
			// Overwrites any "type" the link carried: p = {"room":5,"type":"x"} becomes
			// {"room":5,"type":"start"}.
			jsonobj.put("type", "start");
			CloudNetEngine.doSendLinkShareInfo(sid, TDevice.getIMEI(), sendLinkShareInfoHandler);
			CloudGameSDK.getInstance().onCallback(jsonobj.toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// No capture was started, so there is nothing to release.
		if (mVirtualDisplay == null) 
		{
			return;
		}
		
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
		{
			mVirtualDisplay.release();
		}
		
		mVirtualDisplay = null;
		
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && mImageReader != null)
		{
			mImageReader.close();
		}
		
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && mediaProjection != null)
		{
			mediaProjection.stop();
		}
	}

	@Override
	public FragmentAnimator onCreateFragmentAnimator() {
		return new DefaultHorizontalAnimator();
	}

	/**
	 *设置返回键控制方式
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if(CloudGameSDK.getInstance().isSDKVisibly())
		{
			// Runs for every key code, not only back, while the SDK is visible, and consumes the
			// event; otherwise the Unity activity handles the key.
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent==null){
			return;
		}
		// Same link handling as onCreate, for a link that arrives while this activity already
		// exists.
		if(TextUtils.equals(Intent.ACTION_VIEW, intent.getAction())){
			Uri data = intent.getData();
			if(data==null){
				return;
			}
			String obj = data.getQueryParameter("p");
			String sid = data.getQueryParameter("sid");
			JSONObject jsonobj = parseLinkParams(obj);
			if(jsonobj==null){
				return;
			}
			jsonobj.put("type", "start");
			CloudNetEngine.doSendLinkShareInfo(sid, TDevice.getIMEI(), sendLinkShareInfoHandler);
			CloudGameSDK.getInstance().onCallback(jsonobj.toString());
		}
	}
}

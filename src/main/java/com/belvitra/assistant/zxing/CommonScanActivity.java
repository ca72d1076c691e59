/*
 * Runs a barcode scanner on the camera preview. The camera opens only once the screen is resumed
 * and the preview surface exists. Each request takes a single preview frame, whose luminance is
 * decoded on a separate HandlerThread. A miss asks for the next frame; a hit is handled on the
 * main thread and no more frames come until something asks again. With a followId extra, the code
 * goes to the server as a visit confirmation and the reply decides between finishing and scanning
 * on; without it, the text opens the booking dialog, whose confirm resumes scanning.
 */
package com.belvitra.assistant.zxing;

import android.app.Dialog;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.activity.booking.BookingScanHelper;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.widget.DialogManager;
import com.belvitra.assistant.zxing.utils.Constant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫码：相机预览帧交给解码线程按 ScanMode(二维码/条形码/两者)识别，结果经 ScanListener 回到主线程。
 * 带到访信息(followId)时用扫到的到访码确认到访，成功后关闭；否则把单号交给下定扫码。
 */
public class CommonScanActivity extends BaseActivity implements ScanListener, SurfaceHolder.Callback,
		Camera.PreviewCallback, ITextResponseListener {

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface;
	private final MultiFormatReader reader = new MultiFormatReader();
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final Handler handler = new Handler();
	private BaseTextResponserHandle btrh;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_scan);
		// The mode's bits pick the formats below: the QR bit adds QR_CODE, and the barcode bit
		// adds the six 1D formats. The title reads 扫描条形码 only when the mode is exactly the barcode
		// mode.
		int scanMode = getIntent().getIntExtra(Constant.REQUEST_SCAN_MODE, Constant.REQUEST_SCAN_MODE_ALL_MODE);
		((TextView) findViewById(R.id.title_textview)).setText(
				scanMode == Constant.REQUEST_SCAN_MODE_BARCODE_MODE ? "扫描条形码" : "扫描二维码");
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		if ((scanMode & Constant.REQUEST_SCAN_MODE_QRCODE_MODE) != 0) {
			formats.add(BarcodeFormat.QR_CODE);
		}
		if ((scanMode & Constant.REQUEST_SCAN_MODE_BARCODE_MODE) != 0) {
			formats.addAll(Arrays.asList(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13,
					BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.ITF));
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		// Limiting POSSIBLE_FORMATS keeps the reader from trying formats the mode did not ask for.
		reader.setHints(hints);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// All decoding runs on this thread's looper, which onDestroy quits.
		decodeHandler = new Handler(decodeThread.getLooper());
		btrh = new BaseTextResponserHandle(this);
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a pause the surface may still exist, and surfaceCreated will not come again, so
		// the camera opens here; otherwise surfaceCreated opens it.
		if (hasSurface) {
			openCamera();
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// camera is set to null so that requestFrame, which server replies may call while the
		// screen is paused, does nothing.
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (!hasSurface) {
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		decodeThread.quit();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void openCamera() {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceHolder);
			// Turns the preview to portrait; the frames themselves stay landscape, which decode
			// allows for.
			camera.setDisplayOrientation(90);
			camera.startPreview();
			requestFrame();
		} catch (Exception e) {
			// Any failure to open or start the camera ends the screen through scanError.
			scanError(e);
		}
	}

	/** 取下一帧预览来识别 */
	private void requestFrame() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		final Camera.Size size = camera.getParameters().getPreviewSize();
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				decode(data, size.width, size.height);
			}
		});
	}

	/** 解码线程：竖屏时预览帧是横的，先把亮度转 90° 再识别，识别不出再按原样识别 */
	private void decode(byte[] data, int width, int height) {
		// Only the Y plane, the first width*height bytes, is rotated. Pixel (x, y) lands at row x,
		// column height-1-y of an image that is height pixels wide. For a 640x480 frame, (0, 0)
		// goes to index 479, the top-right corner of the 480-wide result.
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - 1 - y] = data[y * width + x];
			}
		}
		Result result = read(rotated, height, width);
		// The unrotated frame is the fallback, for codes that read across the sensor's width.
		final Result found = result != null ? result : read(data, width, height);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (found != null) {
					scanResult(found, getIntent().getExtras());
				} else {
					requestFrame();
				}
			}
		});
	}

	private Result read(byte[] luminance, int width, int height) {
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false))));
		} catch (ReaderException e) {
			return null;
		} finally {
			// reset clears the reader's state after every attempt, hit or miss, so the next frame
			// starts fresh.
			reader.reset();
		}
	}

	@Override
	public void scanResult(Result result, Bundle bundle) {
		// followId decides the path: a server confirmation, or the booking dialog.
		String followId = bundle == null ? null : bundle.getString("followId");
		if (followId != null) {
			loadingDialog = DialogManager.showLoadingDialog(this, "正在确认到访");
			VisitedClient.confirmVisited(this, btrh, followId, result.getText());
		} else {
			BookingScanHelper h = new BookingScanHelper(this);
			h.setReceiptNo(result.getText());
			h.setIConfirmVisit(new BookingScanHelper.IConfirmVisit() {
				@Override
				public void confirmVisit() {
					requestFrame();
				}
			});
			h.showDialog();
		}
	}

	@Override
	public void scanError(Exception e) {
		ApplicationUtils.showToastShortError(this, "无法打开相机");
		finish();
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		loadingDialog.dismiss();
		BaseReqMode mode = null;
		// Only a body that looks like a JSON object is parsed; anything else leaves mode null,
		// which gives an error toast with no detail.
		if (!TextUtils.isEmpty(responseString) && responseString.startsWith("{") && responseString.endsWith("}")) {
			mode = JSONObject.parseObject(responseString, BaseReqMode.class);
		}
		if (mode != null && mode.isOk()) {
			ApplicationUtils.showToastShort(this, "到访确认成功");
			setResult(RESULT_OK);
			finish();
			return;
		}
		ApplicationUtils.showToastShortError(this, mode == null ? null : mode.getDetail());
		// 到访码不对：继续扫
		requestFrame();
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		// A network failure also resumes scanning, so the user can retry with the same code.
		loadingDialog.dismiss();
		ApplicationUtils.showToastNetWorkErrorShort();
		requestFrame();
	}
}

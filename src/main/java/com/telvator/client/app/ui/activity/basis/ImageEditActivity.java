/*
 * Lets the user draw on a stored picture and writes the result back to the same file. init finds
 * the paint view and buttons, then initData loads the image at reduced size and upright into the
 * PaintView. complete either keeps the file as it is or replaces it with the drawn bitmap, and in
 * both cases passes it to ImageUtils.compressAndSave.
 */
package com.telvator.client.app.ui.activity.basis;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import com.telvator.client.app.R;
import com.telvator.client.app.base.BaseActivity;
import com.telvator.client.app.base.BasePresenter;
import com.telvator.client.app.ui.views.PaintView;
import com.telvator.client.app.ui.views.wedgets.TitleBar;
import com.telvator.client.app.utils.ImageUtils;
import com.telvator.client.app.utils.XLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Loads the picture named by the "imageName" extra for drawing on. Completing saves it and returns
 * result code 10, and back returns RESULT_CANCELED.
 */
public class ImageEditActivity extends BaseActivity{

	PaintView paintView;
	Button clear_btn, ok_btn;
	Bitmap bitmap;
	@Bind(R.id.titlebar)
	TitleBar titlebar;
	private String iamgeName;
	@Override
	protected int getLayoutId() {
		return R.layout.imageedit;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		paintView = (PaintView) findViewById(R.id.paintview);
		clear_btn = (Button) findViewById(R.id.clear_btn);
		ok_btn =(Button) findViewById(R.id.ok_btn);
		initData();
	}


	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	public void initData() {
		titlebar.setTitle(getString(R.string.iamge_edit));
		paintView.setPaintColor(Color.RED);
		iamgeName = getIntent().getStringExtra("imageName");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// inSampleSize 2 halves each side, so a 4000 by 3000 photo decodes as 2000 by 1500, a
		// quarter of the pixels.
		opts.inSampleSize=2;
		Bitmap cbitmap = BitmapFactory.decodeFile(ImageUtils.getH5ImagePath(iamgeName),opts);
		int degree = ImageUtils.readPictureDegree(ImageUtils.getH5ImagePath(iamgeName));
		// Only quarter turns are corrected. A degree of 0 or 180 leaves the decoded bitmap as it
		// is.
		if (degree == 90 || degree == 270) {
			cbitmap = ImageUtils.rotaingImageView(degree, cbitmap);
		}
		// A null bitmap is only logged, and the PaintView is left without an image.
		if(cbitmap == null) {
			XLog.i("cbitmap is null",this);
		} else {
			paintView.setBitmap(cbitmap);
		}
	}


	public void clear(View v) {
		paintView.clear();
	}

	public void complete(View v) {
		int result = 10;
		// When isMark() is false the file is not rewritten, only passed to compressAndSave.
		if(!paintView.isMark()) {
			ImageUtils.compressAndSave(this,iamgeName);
		} else {
			bitmap = paintView.getCachebBitmap();
			File file = new File(ImageUtils.getH5ImagePath(iamgeName));

			// The old file is deleted and a new one is written as JPEG at quality 100 from the
			// PaintView's cached bitmap. The finally block closes the stream even when compress or
			// flush throws.
			if(file.exists()) {
				file.delete();
			}

			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					// A false return from compress still lets flush, close and compressAndSave
					// run, but the caller receives RESULT_CANCELED.
					if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
						result = RESULT_CANCELED;
					}
					out.flush();
				} finally {
					out.close();
				}
				ImageUtils.compressAndSave(this,iamgeName);
			} catch(Exception e) {
				result = RESULT_CANCELED;
			}
		}

		Intent intents = new Intent();
		// Result code 10 tells the caller the edit was completed; a failed write answers
		// RESULT_CANCELED, as abandoning does.
		this.setResult(result, intents);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_CANCELED and finishes at once, before the default key handling in super
		// runs.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			this.setResult(RESULT_CANCELED, intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

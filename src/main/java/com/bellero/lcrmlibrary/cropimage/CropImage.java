package com.bellero.lcrmlibrary.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the picture at "image-path" to its centre square, scales it to outputX x outputY and
 * returns it as "data" and saved in the cache folder as "cropimg_path".
 */
public class CropImage extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bitmap source = BitmapFactory.decodeFile(intent.getStringExtra("image-path"));
		// A missing or undecodable path cancels with no result.
		if (source == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int side = Math.min(source.getWidth(), source.getHeight());
		// The offsets centre the square. For example, a 400x300 picture keeps x 50 to 350 and all
		// 300 rows.
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
		// Without outputX or outputY, that dimension keeps the square's side.
		Bitmap cropped = Bitmap.createScaledBitmap(square, intent.getIntExtra("outputX", side), intent.getIntExtra("outputY", side), true);
		// The file name is fixed, so each crop overwrites the last one.
		File file = new File(getCacheDir(), "cropimg.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra("data", cropped).putExtra("cropimg_path", file.getPath()));
		} catch (Exception e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}

/*
 * Smoke test that renders the launched activity to an image. After the looper drains so layout has
 * run, it draws the decor view into a bitmap of the same size and writes it losslessly as PNG to
 * target/screen.png, relative to the working directory.
 */
package com.lanrera.avee.comp.customization;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start under Robolectric (README): launches the Activity and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		View screen = Robolectric.setupActivity(CustomizationActivity.class).getWindow().getDecorView();
		ShadowLooper.idleMainLooper();
		// createBitmap throws if the width or height is 0, so the view must be laid out first.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

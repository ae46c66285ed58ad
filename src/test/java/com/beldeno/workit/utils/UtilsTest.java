/*
 * Covers three utilities under Robolectric. DiskCache stores bytes by file name and evicts files
 * once its total passes a limit; LazyImageLoader loads a drawable by file name into a view's
 * background. The third test compares each resource id in the build's generated R.java with the
 * value compiled into the R classes.
 */
package com.beldeno.workit.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.beldeno.workit.R;
import com.beldeno.workit.Screens;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void diskCacheStoresReadsAndRemovesBytes() {
		byte[] data = {1, 2, 3, 4};
		DiskCache.addData(context, "image.bin", data);
		assertArrayEquals(data, DiskCache.getData(context, "image.bin"));
		DiskCache.removeFromCache(context, "image.bin");
		assertNull(DiskCache.getData(context, "image.bin"));

		// Past 50 MB of files the oldest one is removed from the disk
		DiskCache.addData(context, "first.bin", new byte[30 << 20]);
		// 30 << 20 is 31,457,280 bytes, so the two files total 60 MB. Adding the second goes over
		// 50 MB and evicts the first.
		DiskCache.addData(context, "second.bin", new byte[30 << 20]);
		assertNull(DiskCache.getData(context, "first.bin"));
		assertEquals(30 << 20, DiskCache.getData(context, "second.bin").length);
		DiskCache.removeFromCache(context, "second.bin");
	}

	@Test
	public void lazyImageLoaderSetsTheNamedDrawable() {
		ImageView view = new ImageView(context);
		// The loader is given a main-looper handler, and the test polls until the background is
		// set.
		new LazyImageLoader(context, new Handler(Looper.getMainLooper())).lazyLoad(view, "bench_press_1.png");
		Screens.waitFor(() -> view.getBackground() != null);
		// getCreatedFromResId is Robolectric's record of the resource a drawable came from, so the
		// file name must resolve to R.drawable.bench_press_1.
		assertEquals(R.drawable.bench_press_1, shadowOf(view.getBackground()).getCreatedFromResId());
	}

	/** aapt gives every resource the app defines the id that the committed R.java holds. */
	@Test
	public void resourcesKeepTheCommittedIds() throws Exception {
		// Needs a build that wrote target/gen first, and a working directory at the project root.
		String generated = new String(Files.readAllBytes(Paths.get("target/gen/com/beldeno/workit/R.java")));
		// Group 1 matches each nested class header and switches the current type. Groups 2 and 3
		// match an int constant written without spaces around '='. int[] arrays are skipped,
		// because '[' follows int.
		Matcher m = Pattern.compile("static final class (\\w+)|int (\\w+)=(0x[0-9a-f]+);").matcher(generated);
		Class<?> type = null;
		int checked = 0;
		while (m.find()) {
			if (m.group(1) != null) {
				// A nested class present in the generated file but absent from the compiled R
				// throws ClassNotFoundException and fails the test.
				type = Class.forName("com.beldeno.workit.R$" + m.group(1));
			} else {
				Field field = type.getField(m.group(2));
				assertEquals(type.getSimpleName() + "." + m.group(2), Integer.decode(m.group(3)).intValue(), field.getInt(null));
				checked++;
			}
		}
		// Guards against a regex that matches nothing, which would otherwise pass with zero
		// checks.
		assertEquals(true, checked > 200);
	}
}

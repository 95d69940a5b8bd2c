package dorsatia.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.StandInServer;

/**
 * The app's start (README): launches it under Robolectric against the stand-ins, with a GPS fix
 * at the longitude and latitude given by -Dfix=lng,lat (default: Beijing, Jianguomen), prints
 * what the main screen shows and saves a picture of it as target/main-screen.png.
 * Not part of the test run: run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Expects lng,lat in that order, the same order startToMain takes.
		String[] fix = System.getProperty("fix", "116.452457,39.908227").split(",");
		// Started before the app so its first requests get answers. It is stopped in finally even
		// if a step fails.
		StandInServer standIns = StandInServer.start();
		try {
			MainActivity main = Launcher.startToMain(Double.parseDouble(fix[0]), Double.parseDouble(fix[1]));
			View screen = main.getWindow().getDecorView();
			System.out.println("== 随身惠 main screen (fix " + fix[0] + "," + fix[1] + ") ==");
			System.out.println("address: " + ((TextView) screen.findViewById(R.id.point_text)).getText());
			printRows((ListView) screen.findViewById(R.id.usalist), R.id.distance);
			System.out.println("tabs: " + text(screen, R.id.btn1) + " " + text(screen, R.id.btn2) + " "
					+ text(screen, R.id.btn3) + " " + text(screen, R.id.btn4));
			// Saved before the tab switch, so the picture shows the first tab.
			save(screen, new File("target/main-screen.png"));

			((Button) screen.findViewById(R.id.btn2)).performClick();
			// Runs the click's posted work so the grid is filled before it is read.
			Launcher.idle();
			GridView grid = (GridView) screen.findViewById(R.id.category_grid);
			StringBuilder names = new StringBuilder();
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				// Cells are built from the adapter directly, so cells that are off screen are
				// listed too.
				View cell = grid.getAdapter().getView(i, null, grid);
				names.append(text(cell, R.id.category_name)).append(' ');
			}
			System.out.println("categories: " + names.toString().trim());
			System.out.println("picture: " + new File("target/main-screen.png").getAbsolutePath());
		} finally {
			standIns.stop();
		}
	}

	private static void printRows(ListView list, int distanceId) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Rows without a title view, such as headers, are skipped.
			if (row.findViewById(R.id.title) != null) {
				System.out.println("  " + text(row, distanceId) + "\t" + text(row, R.id.title) + " - " + text(row, R.id.content));
			}
		}
	}

	private static CharSequence text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText();
	}

	private static void save(View view, File file) throws Exception {
		int width = view.getResources().getDisplayMetrics().widthPixels;
		int height = view.getResources().getDisplayMetrics().heightPixels;
		// Forces a full-screen measure and layout so that draw paints a sized view.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}

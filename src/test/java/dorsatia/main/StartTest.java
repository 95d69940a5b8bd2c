package dorsatia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: the start. */
public class StartTest extends AppTestSupport {

	@Test
	public void withoutNetworkTheDialogOffersSettingsAndCancelCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		DorsaTiaActivity loading = Launcher.launch();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络提示", shadowOf(dialog).getTitle().toString());
		assertEquals("没有可用网络!", shadowOf(dialog).getMessage().toString());
		assertEquals("设置", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Launcher.idle();
		assertTrue(loading.isFinishing());
	}
}

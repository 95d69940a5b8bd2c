package dorsatia.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the app as its users do, with Robolectric as the host: the device on Wi-Fi, the
 * platform location service delivering a fix, DorsaTiaActivity launched from the app's own
 * manifest, and MainActivity started from the intent the loading screen sends. The stand-ins
 * in stubs/ answer the app's requests (StandInServer points the HTTP proxy at itself).
 */
public final class Launcher {

	/** The main screen's lifecycle, for leaving it (pause) and coming back (resume). */
	public static ActivityController<MainActivity> mainController;

	private Launcher() {
	}

	/** Puts the device on a connected Wi-Fi network (Robolectric's default is a mobile one). */
	public static void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The type argument makes the active network report Wi-Fi; the subtype is 0 and the
		// network is available.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Turns the GPS provider on so that GetLocation listens to it. */
	public static void gpsOn() {
		// Location as a whole and the GPS provider are switched on together; GetLocation checks
		// isProviderEnabled before it requests updates.
		shadowOf(locationManager()).setLocationEnabled(true);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** The platform location service reports a fix at this longitude and latitude. */
	public static void deliverFix(double longitude, double latitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).simulateLocation(location);
		// Updates are delivered on the main looper, so the looper is run before returning.
		idle();
	}

	public static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** Launches the loading screen. */
	public static DorsaTiaActivity launch() {
		// setup() takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(DorsaTiaActivity.class).setup().get();
	}

	/** Waits for the loading screen to hand over, then starts the main screen from its intent. */
	public static MainActivity toMain(DorsaTiaActivity loading) {
		// Waits up to 30 s of both looper time and real time.
		Intent next = waitForStarted(loading, 30000);
		// Fails with the intent that was found, or null when nothing started in time.
		if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("the loading screen did not open the main screen: " + next);
		}
		// Built from the handed-over intent so MainActivity sees the extras the loading screen put
		// in.
		mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
		idle();
		return mainController.get();
	}

	/** Launch with Wi-Fi and GPS on, the fix delivered after the loading screen starts listening. */
	public static MainActivity startToMain(double longitude, double latitude) {
		onWifi();
		gpsOn();
		DorsaTiaActivity loading = launch();
		// Sent after launch: a fix sent earlier has no listener to receive it.
		deliverFix(longitude, latitude);
		return toMain(loading);
	}

	/** The next activity the given one started, waiting for it while the main looper runs. */
	public static Intent waitForStarted(Activity from, long millis) {
		final Intent[] found = new Intent[1];
		// getNextStartedActivity consumes the intent, so it is kept in found instead of being read
		// again.
		waitUntil(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
		return found[0];
	}

	/**
	 * Lets time pass, 50 ms a step on both the main looper's clock and the wall clock, until the
	 * condition holds or the time is up; returns the condition.
	 */
	public static boolean waitUntil(BooleanSupplier condition, long millis) {
		// The condition is checked after each step, so it gets one last try once time is up; e.g.
		// millis 100 checks at 50, 100 and 150 ms.
		for (long waited = 0; ; waited += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			if (waited >= millis) {
				return false;
			}
			try {
				// The real sleep gives background threads (network, the service) time to finish.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller.
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}

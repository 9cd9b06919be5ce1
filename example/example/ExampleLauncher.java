package example;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appx.ad.AdResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import support.Fixture;

/**
 * The host's part: the stand-in ad server on a free port of 127.0.0.1 with the settings pointed at
 * it (support.Fixture), ExampleActivity under Robolectric until its banner is shown and reported,
 * then what the screen holds. Run: mvn -B test -Dtest=ExampleLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleLauncher {
	@Test
	public void run() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
				.putExtra("images", Fixture.SERVER.baseUrl() + "/img/");
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
		// The title is set before the show is reported, so the test waits for both the text and
		// the server's "event " line.
		Fixture.idleUntil(() -> activity.title.length() > 0
				&& Fixture.SERVER.lines().stream().anyMatch(line -> line.startsWith("event ")));
		System.out.println("==== on screen");
		// android.R.id.content holds the layout the activity passed to setContentView.
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
		System.out.println("close icon from " + AdResourceManager.getClosePath());
	}

	private static void print(View view, String indent) {
		String what = view.getClass().getSimpleName();
		// The order of the checks matters: Gallery is a ViewGroup, so it is caught before the last
		// branch, and its children are still printed below.
		if (view instanceof TextView) {
			what += " \"" + ((TextView) view).getText() + "\"";
		} else if (view instanceof ImageView) {
			Drawable picture = ((ImageView) view).getDrawable();
			what += (picture != null ? " " + picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight() : " empty");
		} else if (view instanceof Gallery) {
			what += " page " + ((Gallery) view).getSelectedItemPosition();
		} else if (!(view instanceof ViewGroup)) {
			// A spec of 0 is UNSPECIFIED with size 0, so the view reports the size it wants, such
			// as a GifView's picture size.
			view.measure(0, 0);
			what += " " + view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
		}
		System.out.println(indent + what);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}

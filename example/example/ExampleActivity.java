package example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appx.ad.AdCache;
import com.baidu.appx.ad.AdEventType;
import com.baidu.appx.ad.AdItem;
import com.baidu.appx.ad.AdPosition;
import com.baidu.appx.ad.AdResourceManager;
import com.baidu.appx.ad.AdType;
import com.baidu.appx.imageutil.AppContext;
import com.baidu.appx.imageutil.ViewUtils;
import com.baidu.appx.payload.ApiClient;
import com.valnolio.gril.b.GBean;
import com.valnolio.gril.f.l.BaseGview;

import java.util.ArrayList;
import java.util.List;

/**
 * What an app does with this library: hands the context in, shows a gallery of three pages and a
 * banner ad with its icon, reports the banner as shown, and shows the current close icon. The
 * images' address comes in the intent's "images" extra.
 */
public class ExampleActivity extends Activity {
	BaseGview gallery;
	LinearLayout banner;
	TextView title;
	TextView summary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores the application context, not this activity; the library reads it through
		// AppContext.get(), so this must come before any other library call.
		AppContext.set(this);

		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		gallery = new BaseGview(this);
		List<GBean> beans = new ArrayList<GBean>();
		// Each page's image address is this extra plus g1.png to g3.png; for example ".../img/"
		// gives ".../img/g2.png" for the second page.
		String images = getIntent().getStringExtra("images");
		for (int i = 1; i <= 3; i++) {
			beans.add(new GBean(images + "g" + i + ".png", "https://pages.example/" + i, 1, 1, 0));
		}
		gallery.setBeans(beans);
		screen.addView(gallery);

		banner = new LinearLayout(this);
		title = new TextView(this);
		summary = new TextView(this);
		banner.addView(title);
		banner.addView(summary);
		screen.addView(banner);
		setContentView(screen);

		AdResourceManager.getInstance().requestResourceVersion();
		// showBanner serves as the AdCallback, so it gets a null item when there is no ad.
		AdCache.getInstance().requestAd("banner-home", 320, 50, AdPosition.ADPOS_FROM_DOWN, AdType.ADTYPE_HOR, this::showBanner);
	}

	private void showBanner(AdItem item) {
		// With no ad, the banner keeps its empty title and summary and nothing is reported.
		if (item == null) {
			return;
		}
		title.setText(item.textSource().getAdTitle());
		summary.setText(item.textSource().getAdSummary());
		View icon = ViewUtils.createView(item.styleSource().getIconUrl(), this, null);
		View close = ViewUtils.createView(AdResourceManager.getClosePath(), this, null);
		// Index 0 puts the icon before the title; the close icon is appended after the summary.
		banner.addView(icon, 0);
		banner.addView(close);
		// The show is reported only after the banner's views are in place.
		ApiClient.requestAuth(item.requestId, AdEventType.AdShowSuccessful);
	}
}

/*
 * Supplies square image views to a Gallery and makes it loop endlessly over a list of beans by
 * reducing every position modulo itemCount. The constructor fixes one shared square size from the
 * screen. setItems stores the list and updates the divisor. getBean, getItemId and getView all
 * apply the same modulo, so they always agree on which item a position shows. getView fetches each
 * bean's trimmed image URL into a reused or new ImageView through an ImageFetcher backed by a
 * cache.
 */
package com.valnolio.gril.f.l;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.valnolio.gril.b.GBean;
import com.valnolio.gril.il.ImageCacheFactory;
import com.valnolio.gril.il.loader.ImageFetcher;
import com.valnolio.gril.il.loader.ImageLoader;
import com.valnolio.gril.utils.DensityUtils;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	private final Context context;

	/**
	 * The list is held without its generic type, and its elements are cast to GBean when read.
	 * Null means there are no items, and size() then reports 0.
	 */
	private List items = null;

	/**
	 * Divisor for mapping looped positions back to items. It starts at 5 so the modulo is defined
	 * before any items are set, and an empty list leaves it as it is, so it is never 0.
	 */
	private int itemCount = 5;

	/**
	 * One LayoutParams instance is shared by every view this adapter returns.
	 */
	private Gallery.LayoutParams layoutParams = null;

	public final int size() {
		return null == items ? 0 : items.size();
	}

	public GalleryAdapter(Context context) {
		this.context = context;
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		// The side comes from the smaller screen dimension, so the square fits in either
		// orientation. For example, on a 1080x1920 screen where dpToPx gives 120 for 40dp, the
		// side is 1080 - 120 = 960.
		int min = w > h ? h : w;
		int side = min - DensityUtils.dpToPx(context, 40);
		layoutParams = new Gallery.LayoutParams(side, side);
	}

	public final GBean getBean(final int position) {
		// The size check covers an empty list, where itemCount keeps its older value. For example,
		// with itemCount 5 and an empty list, position 7 gives 2, which is not below 0, so the
		// result is null. With 3 items, position 7 maps to item 1.
		if (null != items && position % itemCount < items.size()) {
			return (GBean) items.get(position % itemCount);
		}
		return null;
	}

	public final void setItems(List items) {
		if (null == items) {
			if (null != this.items) {
				// The adapter keeps the caller's list by reference, so clear() empties that same
				// list object. itemCount keeps its last value.
				this.items.clear();
				this.items = null;
			}
		} else {
			this.items = items;
			// An empty list keeps the old itemCount, as position % 0 would throw.
			if (null != this.items && !this.items.isEmpty()) {
				itemCount = this.items.size();
			}
		}
		// The Gallery rebuilds its views from the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// a single item is shown once, otherwise the gallery loops endlessly
		return null != items && items.size() == 1 ? 1 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	@Override
	public long getItemId(int position) {
		// Copies of the same item at different looped positions share one id, from 0 to itemCount
		// - 1.
		return position % itemCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		// A fresh loader with a cache attached is built on every call, before it is known whether
		// there is a URL to load.
		ImageLoader loader = new ImageFetcher(this.context);
		loader.setCache(ImageCacheFactory.create(this.context));
		int pos = position % itemCount;
		// A missing item, a null bean or a null URL skips loading and falls through to the block
		// below.
		if (items != null && items.size() > pos) {
			GBean bean = (GBean) items.get(pos);
			if (bean != null) {
				String url = null;
				if (bean.getImgUrl() != null) {
					url = bean.getImgUrl().trim();
				}
				if (url != null) {
					// The cast is sound because every view this adapter returns is an ImageView.
					if (null == convertView) {
						imageView = new ImageView(this.context);
						convertView = imageView;
					} else {
						imageView = (ImageView) convertView;
					}
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(layoutParams);
					// The load target is the same ImageView that is returned, so a recycled view
					// is pointed at its new URL.
					loader.load(url, imageView, "iVBORw0KGgoAAAANSUhEUgAAAIAAAACACAIAAABMXPacAAAAA3NCSVQICAjb4U/gAAAJ+UlEQVR4nO1d25ajKhAVUfESY9L5/z+aT5nEGGNUBDkPnM7KmgmoCGJ63A95aG25bC5VRVEFfv365WywB9d2Bf51bARYxkaAZWwEWMZGgGVsBFjGRoBlbARYxkaAZWwEWMZGgGVsBFjGRoBlbARYxkaAZXi2KzAKvu97ngchhBB63v91hhACABzHYYxRSvkfCSGUUkopIaTrOms1Ho2VEgAACL7x7HHJy893/niZEIK/wRgzVd0ZWBcBAIAwDMMwDIJAywc9z/M8L45jx3Ewxk3TNE2zKibWQkAQBFEUIYT4qmKoiCAI0jTFGD8eD4yxoYImwT4BYRgmSTK4zugCAAAhhBAihFRV1TTNMuWKYJOAKIqSJIEQWind87wsy3a7XVVVdV1bqYNji4AgCPb7va2ufwWEcL/fJ0lyu92sLEpLE+C6bpqmYRguXK4cEMLj8dg0TVmWfd8vWfSiBCCEsixT2GYZY13XUUr5LxdjXsV83/cdxwEAQAh93+e/UwsKwxAhVBRF27ZTa6iM5QhI05SLgyPBOx1j3LYtIUT+8isZzwXd8zyEUBAE48kAABwOh8fjUZbl+KrOwRIEQAizLOODdAx0CeyEEC7qTFUv4jj2fb8oiqeCbQ7GCfB9/3A4uO4oo1Nd11VVaW82Y6yu67quIYRJkkRRNPgvvu9/fX1dr1fT9gyzBARBcDgcBqc/76CqqkxvgJTS2+12v985DfKKua57PB6v16tR6cigNTQMw+PxONj7GOPz+byk+NH3fVmW5/N5sGcBAMfj0ajMZmoGhGGYZZn8HUppWZZLihx/lJ7nOUIoTVO5RsIbYkhnNkJAEASDvd+2bVEU1u1ibdtijLMsQwhJXsuyrO97E2uR/iWI77ryd8qyvF6v1nufgzF2vV4H5c7D4TBekBsPzQRwlVKy7jPGLpfL4/HQW+58PB6Py+UiGRN8P9BuPtFMgFzR7fv+crms9qCq67rL5SKRBQAAg0vrVOgkIE1TySSllF4ul0Gd1i4IIZfLRaKI+L6fpqnGErURgBCSWBr42F9AsZwPPlAk8yCOY/mOPQl6CHBdVzI3GWN5ni9sZZyDvu/zPJfsB1mWjdTtB6HnK7vdTrL053m+8pXnbxBC8jwXPQUA7HY7LQVpIIAf54qelmW52l1Xjq7rJLJpFEVaPAc0ECDZlNq2XaHEOR6Px0OiqGvZjecSEEWR6Dy97/uiKGZ+3zqKohDtXp7njTGsyjGXgCRJRI9ut9tKdN05YIzdbjfRU0nzR2IWAWEYijRDfpI15+PrAbcXvX0EIZxpK51FgEgSkI+aT4RkNs+cBOoEIIREw7+u64/QucaDUiryHeInz8pfVidAsv9UVaX82dVC0qg5W7EiAa7rimiv6/qDlN7x6PteNAkQQsqKseK/SXYec8M/iqLT6fT19aXLd3oqJE1T3oo1E4AxNrT6Z1m23+89z+MHPlY4oJSKxKFFCQAAiMzOhg5OEUKvLTRhlx8JUQMVHPE4VAgQjT7GmCEC/u5u13XnK0EKkLiLqU1KnQR0XWdC9RXd2phvBlAAd5h8+8g+AYZUX9FIhxBqPBgZD1EzFyLg9UbcHzBBAN91RU9FqjhCyNyVG1EzPc9T2AYm11LUsNe7ohohX+j5HbzX055XZ8imaUyYY7l//Nu+9n1/qu/Q5BkgIsDEqYtE3XviD6P8fr9/ds0Y7zw1iBqrMO0mEyCy/5ggII7jwUkdBMFTC/37xhm/c6G9YqLGKngNaZsBJtafkXIO3wlEgqmuw9tXiBq7BAEio4d2AqIoGmlg4TqayDFgprXyLUSNVbAIaSNAuwFu/H0m3u8SY4D2SSBqrE0C9KpgXLwZ//7r3vv2a3rVZpsEiKCXgKkOB4O7xaT7gYPQ2FgVRezt3zUuQa7rat8R3K/tSEScKChia4xgekb6VIAV491gJhMgIl+Xr6Sje7l4AgCgiwPR+FBYmrT1mq4xmyRJzEWsSZJEy0DRWMPJtRGt9brqZPRKoi6nWo2yuDYCtIysMQHKZiIMw/lVXSMBWi5PLbBPapkEosYuQYDI038+Aa7rLnPUPn8SiBqrYI+ZXA9RGfMldxNWs7eYPwlEjV2CANEMmE/AklGcJF71YyD6X4WLQNoI4MGSpn7tCaPS51soX6+AEIpWMIVDkcmjgDFGCHk7BBBCyvdhqqr6FI9SkXGbELKQIiY69rTio7A8RM1UiyShkwBl77APgsQr0D4BPDKYwgc/CGEYigbZcgRIvMP+BQLe/l3ZK1BRHxH5gAZBsIZwrIYAIRSpispOsZoJcNZqdtcCSdOWJqDve5GH3nhvhs+C67qi9adtW+UDQfWekgS8/pGTQKIqzon9rU5A27YiU8jPmwSu64rO/Smlc7ySZ3XT/X5/+3cAgN6oRtaRpqlo+Is6YSRmEdA0jWgSaExDYh1BEIhW/0rpzEtBcxcKiQFH7iz1KQAA7Pd70dP59qu5BNR1LTmisXWVTiOyLBNpNoSQ+ak3NGyVkqhG8kBy64c8PJyWEPcaCMAYSwaCPJTimiEPkFjXtZZAunqExfv9LrGEHI/HxZIk6YLnecfjUfSUMTZT+HlCDwHy4Fg85uwHaQY8cL1EgpCE0ZpclpavOEPh4VzX/fr6+ggOBqsqDyQ3uThdH3KGAiRCCE+n08rXIs/zTqeTxKArD6WoAM1DUh6Rng+u1e7JPG2JZOwzxrTfe9VMAM+KMBiDfIWyaRzHg3Hf8zzXfhVO/6Lcdd31epW8wC1FY3LLLAOeukpi7eEwlNDHyK6IMR6cqgih0+lk3ZFiZDWKojCUysfUlshNVHJTBITwcDi0bVuW5fJB/iCEaZqOGQFFUZhLumpQJmmapu/7weWGJ7tbJo0VB78vNpjGyvnObmI0jZVZoRBjnOf5YDIrAECcx1EUNU1jIpHbEzyRm8S15BV81/3sRG6O43Rddz6fD4fDmNTwURRFUaQ997hCpnRCyPV6/QmpDB3HoZSez+fxyTxfc493XTcmmedb8CAFvu8HQTBJ4vppyTw5yrLkGbvGJzbluce3219pdLbOt6r1M9PZOo7Ttu3v37/3u93UcG8AAL56GI0TV9f1/X7/yQmdHcfp+/52u9V1zYOALly6CIQQt9vNSqYPO13Ad+Yoiv4OsbQwKKVVVc0/WVSGzTHIc/yGYZgkyfKzged6Nqdhjbb9RYBLnEEQxHE8VVxRAGMMY/x4PIyqV+NhnwAOjDHGWEFgn1SEXvVCC9ZCAMcz9zgXezjmrE6EEPyNVfX7E+si4AnGWNu2XB7noWI9z4MQ8l/+zisxT02NUkoI4b9qt+YWxkoJeAXXwj40G9wgPuCU/GdjI8AyNgIsYyPAMjYCLGMjwDI2AixjI8AyNgIsYyPAMjYCLGMjwDI2AixjI8AyNgIsYyPAMv4B02Pmz+hemOgAAAAASUVORK5CYII=");
				}
			}
		}
		// With no URL to load, a blank ImageView of the same size is still returned, because
		// getView must give back a view. A recycled view is returned as it is.
		if (null == convertView) {
			imageView = new ImageView(this.context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(layoutParams);
			convertView = imageView;
		}
		return convertView;
	}

}

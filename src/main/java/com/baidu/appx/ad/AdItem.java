/*
 * Holds one parsed ad. fromJson fills every field from short JSON keys. The package-private fields
 * are reached through the four view methods, each returning a new holder over this same item, so a
 * setter on any view changes the item itself.
 */
package com.baidu.appx.ad;

import com.baidu.appx.imageutil.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdItem
{
    public AdMaterialType materialType;
    public AdDirection direction;
    public float ratio;
    public AdClickType clickType;
    public boolean fullScreen;
    public AdType adType;

    public String requestId;
    public String md5Hash;

    String adTitle;
    String adSummary;
    public String appIdentifier;
    String iconUrl;
    String mediaUrl;
    public String clickUrl;
    /**
     * Read from "adi"; AdCacheListener downloads it like an image URL, and AdCache replaces it
     * with a local URL when that download finishes.
     */
    String adId;
    String textColor;
    String backgroundColor;
    String backgroundImage;
    public JSONArray clickUrls;
    public JSONArray imageUrls;

    public final AdMediaSource mediaSource()
    {
        return new AdMediaHolder(this);
    }

    public final AdIdSource idSource()
    {
        return new AdIdHolder(this);
    }

    public final AdTextSource textSource()
    {
    	return new AdTextHolder(this);
    }

    public final AdStyleSource styleSource()
    {
    	return new AdStyleHolder(this);
    }

    public static AdItem fromJson(JSONObject adJsonObject)
    {
        AdItem adItem = null;
        // A null object yields null rather than an empty item.
        if (adJsonObject != null)
        {
            adItem = new AdItem();
            // Numeric fields arrive as strings and go through Integer.valueOf or Float.valueOf, so
            // a non-numeric value throws NumberFormatException out of fromJson.
            adItem.materialType = AdMaterialType.fromValue(Integer.valueOf(JsonUtil.optString(adJsonObject, "admt", "0")));
            adItem.mediaUrl = JsonUtil.optString(adJsonObject, "adm", "");
            // The "" fallbacks on the image fields matter downstream: AdCache compares these
            // fields with equals, and AdCacheListener skips empty ones as having no image.
            adItem.adId = JsonUtil.optString(adJsonObject, "adi", "");
            adItem.iconUrl = JsonUtil.optString(adJsonObject, "adicon", "");
            adItem.adTitle = JsonUtil.optString(adJsonObject, "adt", "");
            adItem.adSummary = JsonUtil.optString(adJsonObject, "ads", "");
            adItem.ratio = Float.valueOf(JsonUtil.optString(adJsonObject, "rm", "0.0"));
            adItem.backgroundImage = JsonUtil.optString(adJsonObject, "bgimage", "");
            adItem.textColor = JsonUtil.optString(adJsonObject, "textcolor", "");
            adItem.backgroundColor = JsonUtil.optString(adJsonObject, "bgcolor", "");
            adItem.direction = AdDirection.fromValue(Integer.valueOf(JsonUtil.optString(adJsonObject, "ad_direction", "0")));
            adItem.imageUrls = JsonUtil.optArray(adJsonObject, "iurlArr");
            adItem.clickUrls = JsonUtil.optArray(adJsonObject, "curlArr");
            adItem.clickUrl = JsonUtil.optString(adJsonObject, "adcurl", "");
            adItem.clickType = AdClickType.fromValue(Integer.valueOf(JsonUtil.optString(adJsonObject, "adct", "0")));
            adItem.requestId = JsonUtil.optString(adJsonObject, "requestid", "");
            adItem.md5Hash = JsonUtil.optString(adJsonObject, "md5", "");
            adItem.appIdentifier = JsonUtil.optString(adJsonObject, "appidentifier", "");
            // True only when "ft" parses to exactly 1.
            adItem.fullScreen = (Integer.valueOf(JsonUtil.optString(adJsonObject, "ft", "0")).intValue() == 1);
            // Unknown "attr" codes become ADTYPE_HOR through AdType.fromValue.
            adItem.adType = AdType.fromValue(Integer.valueOf(JsonUtil.optString(adJsonObject, "attr", "0")).intValue());
        }
        return adItem;
    }
}

/*
 * Handles the resource-version reply requested by AdResourceManager. On success it reads the
 * server version and three icon URLs. When the server version is higher, it empties the cache
 * directory, resets the save counter and asks the manager to download each icon under its key.
 * Separately, a true "IsGI" flag triggers a request for installed apps.
 */
package com.baidu.appx.ad;

import com.baidu.appx.imageutil.ErrorReporter;
import com.baidu.appx.net.HttpConnection;
import com.baidu.appx.payload.ApiClient;
import com.baidu.appx.payload.ApiListener;
import com.baidu.appx.result.ApiResult;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

final class AdResourceListener extends ApiListener
{
	final AdResourceManager manager;
	
	AdResourceListener(AdResourceManager manager)
	{
		super();
		this.manager = manager;
	}
	
    @Override
    public final void onResponse(final HttpConnection conn, final ApiResult result, final JSONObject adJsonObject)
    {
        // A null result counts as success. A null object, a missing key or a non-numeric version
        // then throws and is caught below, which also skips the IsGI check.
        if (result == null || result.errorCode == 0)
        {
            try
            {
                HashMap<String, String> resources = new HashMap<String, String>();
                resources.put("Version", adJsonObject.getString("resourceVersion"));
                resources.put("downIconUrl", adJsonObject.getString("downIcon"));
                resources.put("closeIconUrl", adJsonObject.getString("closeIcon"));
                resources.put("cornerIconUrl", adJsonObject.getString("cornerIcon"));

                manager.newVersion = resources.get("Version");
                // Versions compare as floats, so "1.10" (1.1) counts as lower than "1.2" and no
                // update happens.
                float localV = Float.parseFloat(manager.localVersion);
                float newV = Float.parseFloat(manager.newVersion);
                if (localV < newV)
                {
                	// 清空缓存目录
                    File cacheDir = new File(AdResourceManager.getCacheDir());
                    if (cacheDidExist(cacheDir))
                    {
                        // Only files directly inside the directory are removed; File.delete fails
                        // quietly on a non-empty subdirectory.
                        File[] fileList = cacheDir.listFiles();
                        for (int i = 0; i < fileList.length; i++)
                        {
                            File file = fileList[i];
                            file.delete();
                        }
                    }

                    // The version file was among the deleted files, so this normally yields "0"
                    // until the third icon save writes newVersion.
                    manager.localVersion = AdResourceManager.readLocalVersion();
                    ErrorReporter.log("clean local resource");
                    AdResourceManager.saveCount = 0;
                    
                    manager.downloadResource(resources.get("downIconUrl"), "DownloadIcon");
                    manager.downloadResource(resources.get("closeIconUrl"), "CloseIcon");
                    manager.downloadResource(resources.get("cornerIconUrl"), "CornerIcon");
                }

                // Boolean.parseBoolean accepts only "true", ignoring case; an absent flag gives
                // false.
                if (Boolean.parseBoolean(adJsonObject.optString("IsGI", "")))
                {
                    ApiClient.requestInstalledApps();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
        	ErrorReporter.logError(result);
        }
    }

    private boolean cacheDidExist(final File cacheDir)
    {
        if (cacheDir.exists() && cacheDir.isDirectory())
        {
            return true;
        }

        return false;
    }
}

package com.baidu.appx.ad;

import com.baidu.appx.imageutil.DownloadCallback;
import com.baidu.appx.imageutil.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Saves a downloaded icon into the ImageCache directory under its key and the URL's extension.
 */
final class IconDownloadCallback implements DownloadCallback
{
    final AdResourceManager manager;
    final String key;

    IconDownloadCallback(AdResourceManager manager, String key)
    {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public final void onComplete(Error error, String url, String path)
    {
        // On a failed download nothing is written; the failure is only logged.
        if (error != null)
        {
            ErrorReporter.log("icon " + key + " not downloaded: " + error.getMessage());
            return;
        }
        try
        {
            // The file name is the key followed by whatever getFileExtension gives for the URL, so
            // one key with URLs of different extensions ends up in different files.
            String target = AdResourceManager.getCacheDir() + File.separator + key + AdResourceManager.getFileExtension(url);
            // A missing downloaded file throws FileNotFoundException, which the catch below logs.
            manager.saveResource(new FileInputStream(path), target);
        }
        catch (IOException e)
        {
            ErrorReporter.logException(e);
        }
    }
}

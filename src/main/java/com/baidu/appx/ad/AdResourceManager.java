/*
 * Manages three UI icons (download, close and corner) and a version file, all kept in an
 * ImageCache folder on external storage. requestResourceVersion sends the stored version to the
 * API. AdResourceListener compares it with the server's version and, when the server's is newer,
 * calls downloadResource for each icon. saveResource writes each downloaded stream to disk and, on
 * the third successful save, persists newVersion as the local version. The static path getters
 * find a cached icon by a fragment of its file name and fall back to a bare name when none is
 * found or storage is unavailable.
 */
package com.baidu.appx.ad;

import android.os.Environment;

import com.baidu.appx.imageutil.DownloadImageManager;
import com.baidu.appx.imageutil.ErrorReporter;
import com.baidu.appx.imageutil.IoUtils;
import com.baidu.appx.payload.ApiClient;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class AdResourceManager
{
    /**
     * Name of the version file; readLocalVersion spells the same literal, so both must stay equal.
     */
    private final String versionKey = "ResourceVersion";
    private final String downloadIconKey = "DownloadIcon";
    private final String closeIconKey = "CloseIcon";
    private final String cornerIconKey = "CornerIcon";
    
    private final String gifExtension = ".gif";
    private final String jpgExtension = ".jpg";
    private final String pngExtension = ".png";
    
    /**
     * Read from the version file, or "0" when absent; it is sent with each version request and
     * compared as a float.
     */
    String localVersion;
    /**
     * Set by AdResourceListener from the server reply before downloads start, and written to disk
     * on the third save.
     */
    String newVersion;
    /**
     * Counts icons saved since the current update began; the version is persisted after the third
     * save.
     */
    static int saveCount = 0;

    private static final class AdResourceManagerHolder
    {
        static AdResourceManager instance = new AdResourceManager();
    }

    /**
     * Runs once, when getInstance first loads the holder class, so the version file is read only
     * at that point.
     */
    private AdResourceManager()
    {
        super();
        localVersion = readLocalVersion();
        ErrorReporter.log("local resouce version:" + localVersion);
    }

    public static AdResourceManager getInstance()
    {
        return AdResourceManagerHolder.instance;
    }

    /**
     * Matches case-sensitively at the very end, so "a.PNG" or "a.png?v=1" gives "".
     */
    static String getFileExtension(String url)
    {
        String extension = "";
        if (url.endsWith(".gif"))
        {
            extension = ".gif";
        }
        else if (url.endsWith(".jpg"))
        {
            extension = ".jpg";
        }
        else if (url.endsWith(".png"))
        {
            extension = ".png";
        }
        return extension;
    }

    // Returns the last file name in dirName that contains resourceName, or null.
    private static String getResourcePath(String dirName, String resourceName)
    {
    	String resourceFile = null;
        File cacheDir = new File(dirName);

        if (cacheDir.exists() && cacheDir.isDirectory())
        {
            // With several matches, the one kept depends on File.list order, which is not
            // specified.
            String fileList[] = cacheDir.list();
            for (int i = 0; i < fileList.length; i++)
            {
                if (fileList[i].contains(resourceName))
                {
                    resourceFile = fileList[i];
                }
            }
        }

        return resourceFile;
    }

    /**
     * Overwrites filePath with the stream and closes both streams. Exceptions are logged, and a
     * failed save doesn't count toward saveCount.
     */
    final void saveResource(InputStream inputStream, String filePath)
    {
        BufferedOutputStream outputStream = null;
        try
        {
            File file = new File(filePath);
            if (!file.exists())
            {
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file, so a re-downloaded icon replaces the
            // old bytes.
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buff)) != -1)
            {
                outputStream.write(buff, 0, len);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();

            // once all three icons are saved, persist the new resource version
            if (++saveCount == 3)
            {
                String version = newVersion;
                // Reset so that the next update again counts three saves from zero; the counter is
                // static and counts saves of any icon.
                saveCount = 0;
                String versionPath = getCacheDir() + File.separator + versionKey;
                File versionFile = new File(versionPath);
                if (!versionFile.exists())
                {
                    new File(versionFile.getParent()).mkdirs();
                    versionFile.createNewFile();
                }
                FileOutputStream versionWriter = new FileOutputStream(versionFile);
                // String.getBytes uses the platform charset, the same one that readLocalVersion's
                // ByteArrayOutputStream.toString decodes with.
                versionWriter.write(version.getBytes());
                versionWriter.close();
                // Kept in memory too, so the next requestResourceVersion sends the new version.
                localVersion = version;
                ErrorReporter.log("local resouce version update to:" + localVersion);
            }
        }
        catch (Exception e)
        {
            // On success the streams were already closed above; here they are closed after any
            // failure.
            ErrorReporter.logException(e);
            IoUtils.close(outputStream);
            IoUtils.close(inputStream);
        }
    }

    public final void requestResourceVersion()
    {
        // A new listener is made for each call; its reply may update localVersion and start
        // downloads.
        ApiClient.requestWithListener(localVersion, new AdResourceListener(this));
    }

    final void downloadResource(String downIconUrl, String downIconKey)
    {
        // The key names the icon and is handed to the callback together with this manager.
        IconDownloadCallback listener = new IconDownloadCallback(this, downIconKey);
        DownloadImageManager.getInstance().download(downIconUrl, listener);
    }

    public static String getDownloadIconPath()
    {
    	String path = "appx_download";
    	
        // Null when external storage is unavailable, in which case the bare name is returned.
        String cacheDir = getCacheDir();
        if (cacheDir != null)
        {
	        String downIcon = getResourcePath(cacheDir, "DownloadIcon");
	        if (downIcon != null)
	        {
	        	path = cacheDir + File.separator + downIcon;
	        }
        }

        return path;
    }

    /**
     * Same lookup as getDownloadIconPath, using the CloseIcon key and the appx_close fallback.
     */
    public static String getClosePath()
    {
    	String path = "appx_close";
    	
        String cacheDir = getCacheDir();
        if (cacheDir != null)
        {
	        String closeIcon = getResourcePath(cacheDir, "CloseIcon");
	        if (closeIcon != null)
	        {
	        	path = cacheDir + File.separator + closeIcon;
	        }
        }

        return path;
    }

    /**
     * Same lookup, using the CornerIcon key with appx_logo as the fallback.
     */
    public static String getLogoPath()
    {
    	String path = "appx_logo";
    	
        String cacheDir = getCacheDir();
        if (cacheDir != null)
        {
	        String cornerIcon = getResourcePath(cacheDir, "CornerIcon");
	        if (cornerIcon != null)
	        {
	        	path = cacheDir + File.separator + cornerIcon;
	        }
        }

        return path;
    }

    /**
     * Returns "0" when the file is missing or any read fails, because the exception is swallowed
     * before versionData is assigned.
     */
    final static String readLocalVersion()
    {
        String cacheDir = getCacheDir();
        String filePath = cacheDir + File.separator + "ResourceVersion";
        String versionData = "0";

        try
        {
            File versionFile = new File(filePath);
            if (versionFile.exists())
            {
                FileInputStream fileReader = new FileInputStream(versionFile);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                int len = 0;
                while ((len = fileReader.read(buff)) != -1)
                {
                    baos.write(buff, 0, len);
                }
                versionData = baos.toString();
                baos.close();
                fileReader.close();
            }
        }
        catch (Exception e)
        {

        }

        return versionData;
    }

    /**
     * Returns <external root>/ImageCache when storage is mounted or not removable, and null
     * otherwise.
     */
    static String getCacheDir()
    {
        String cachePath = null;
        boolean externalStorageAvailable = false;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            externalStorageAvailable = true;
        }
        else
        {
            externalStorageAvailable = !Environment.isExternalStorageRemovable();
        }

        if (externalStorageAvailable)
        {
            cachePath = Environment.getExternalStorageDirectory().toString();
        }

        if (cachePath != null)
        {
            cachePath += File.separator + "ImageCache";
        }

        return cachePath;
    }
}

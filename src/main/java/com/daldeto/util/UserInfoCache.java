/*
 * Keeps user info in a process-wide map keyed by user name and mirrors it to the file uCache in
 * the app cache dir using Java serialization. loadCache replaces the map with the file's contents,
 * or with an empty map when there is nothing to read. putUserInfo updates the map and then
 * rewrites the whole file on a new thread. CommonModel.UserInfo must be Serializable for the file
 * to be written.
 */
package com.daldeto.util;

import android.content.Context;

import com.bean.CommonModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class UserInfoCache {
    /**
     * Public, and replaced wholesale by loadCache, so a reference taken before a load keeps
     * pointing at the old map.
     */
    public HashMap<String, CommonModel.UserInfo> userCache = new HashMap<String, CommonModel.UserInfo>();
    private static UserInfoCache instance;

    public static synchronized UserInfoCache getInstance() {
        if (instance == null)
            instance = new UserInfoCache();
        return instance;
    }

    private HashMap<String, CommonModel.UserInfo> readCacheFile(Context context) {
        HashMap<String, CommonModel.UserInfo> cache = null;

        File file = new File(context.getCacheDir(), "uCache");
        try {
            // A missing file is created empty, and an empty file yields null; any read or cast
            // failure also yields null and is only printed.
            if (!file.exists()) file.createNewFile();

            if (file.length() > 0) {
                FileInputStream inputStream = new FileInputStream(file);
                try {
                    ObjectInputStream inputStream1 = new ObjectInputStream(inputStream);

                    cache = (HashMap<String, CommonModel.UserInfo>) inputStream1.readObject();
                    inputStream1.close();
                } finally {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cache;
    }

    /**
     * Synchronized on the instance, as the put is, so background writes run one at a time and
     * never interleave with a map update; each write overwrites the file with the full map.
     */
    private synchronized void writeCacheFile(Context context) {
        File file = new File(context.getCacheDir(), "uCache");

        FileOutputStream fileStream = null;
        try {
            fileStream = new FileOutputStream(file);
            ObjectOutputStream outputStream = new ObjectOutputStream(fileStream);
            outputStream.writeObject(userCache);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(fileStream);
        }

    }

    public CommonModel.UserInfo getUserInfo(String userName) {
        return userCache.get(userName);
    }

    public void loadCache(Context context) {
        userCache = readCacheFile(context);
        if (userCache == null)
            userCache = new HashMap<String, CommonModel.UserInfo>();

        File file = new File(context.getCacheDir(), "uCache");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
    }

    public void putUserInfo(final Context context, String userName, CommonModel.UserInfo userInfo) {
        synchronized (this) {
            userCache.put(userName, userInfo);
        }
        // Each put starts its own thread, so a burst of puts rewrites the file once per call.
        new Thread() {
            @Override
            public void run() {
                writeCacheFile(context);
            }
        }.start();
    }
}

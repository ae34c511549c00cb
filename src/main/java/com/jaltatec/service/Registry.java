/*
 * Keeps service registry entries in two static maps shared by the whole process: a key-to-list
 * store that regStubObjectList appends to and a key-to-object store that regStubObject overwrites.
 * init clears both, records the directory under an EnvironmentVariable property and hands each
 * .xml file in it to RegistryUtil. The getters rerun init from that recorded directory when their
 * map is empty.
 */
package com.jaltatec.service;

import android.util.Log;

import com.core.xml.StubObject;
import com.jaltatec.constant.EnvironmentVariable;
import com.jaltatec.service.util.RegistryUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包服务注册类
 */
public class Registry {
    private static final String TAG = "Registry";
    /**
     * 注册表列表
     */
    public static Map<String, List<StubObject>> registryStore = new HashMap<String, List<StubObject>>();
    /**
     * 注册表（单一值）
     */
    public static Map<String, StubObject> registryNodeStore = new HashMap<String, StubObject>();

    private static void initFile(String fileName) {
        RegistryUtil.initRegistry(fileName);
    }

    /**
     * Clearing happens before the directory check, so a path that is not a directory leaves both
     * maps empty and the recorded directory unchanged.
     */
    public static void init(String dirName) {
        clearRegistry();
        File pathDir = new File(dirName);
        if (pathDir.isDirectory() == false) {
            Log.e(TAG, "传入的路径不是文件夹：" + dirName);
            return;
        }
        EnvironmentVariable.setProperty(Registry.class.getName() + ":dirName", dirName);
        File[] children = pathDir.listFiles();
        for (File mydir : children) {
            // The suffix is compared in lower case, so a name such as A.XML is loaded too; other
            // files are skipped.
            if (mydir.getName().toLowerCase().endsWith(".xml")) {
                initFile(mydir.getAbsolutePath());
            } else {
                continue;
            }
        }
    }

    public static void clearRegistry() {
        registryStore.clear();
        registryNodeStore.clear();
    }

    public static StubObject getRegEntry(String entryKey) {
        //如果注册表为空，初始化
        if (registryNodeStore.size() == 0) {
            init(EnvironmentVariable.getProperty(Registry.class.getName() + ":dirName"));
        }
        return registryNodeStore.get(entryKey);
    }

    public static List<StubObject> getRegEntryList(String entryKey) {
        //如果注册表为空，初始化
        if (registryStore.size() == 0) {
            init(EnvironmentVariable.getProperty(Registry.class.getName() + ":dirName"));
        }
        return registryStore.get(entryKey);
    }

    /**
     * Appends rather than replaces, so registering the same object twice under one key stores it
     * twice.
     */
    public static void regStubObjectList(String entryKey, StubObject fs) {
        List<StubObject> fsList = null;

        fsList = registryStore.get(entryKey);
        if (fsList == null) {
            fsList = new ArrayList<StubObject>();
            registryStore.put(entryKey, fsList);
        }
        fsList.add(fs);
    }

    public static void regStubObject(String entryKey, StubObject fs) {
        registryNodeStore.put(entryKey, fs);
    }
}

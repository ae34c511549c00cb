/*
 * Holds parsed configuration in three static maps: stub lists keyed by parent element name, stubs
 * keyed by id, and the tab positions of each menu id. EFRegistryUtil fills the first two through
 * regObject and regNode and then calls initFragmentPositionStore. The getters reload the app-frame
 * file when their map is empty. Positions come from the menuRoot entries (first level) and the
 * lists registered under each first-level id (second level).
 */
package com.jaltatec.frame.xmlparse;

import android.util.Log;

import com.core.xml.StubObject;
import com.jaltatec.frame.utils.EFAppAccountUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * xml内容存取(注册工具类)
 */

public class EFRegistry {
    /**
     * Values are ArrayList<Object> created on demand by createEntryList; getRegEntryList casts
     * them to StubObject lists.
     */
    private static Map<String, Object> registryStore = new HashMap<String, Object>();
    private static Map<String, Object> allRegistryStore = new HashMap<String, Object>();
    //存放menu的id 与每层菜单所在fragmentList的位置
    //举例如类型[一级id,int[一级fragmentPos , 初始位置initPosition]]
    //或者[二级id,int[一级fragmentPos , 二级fragmentPos]]
    private static Map<String, int[]> fragmentPositionStore = new HashMap<String, int[]>();

    //分别清除registryStore、allRegistryStore
    public static void clearRegistry() {
        EFRegistry.registryStore.clear();
        EFRegistry.allRegistryStore.clear();
    }


    private static ArrayList<Object> createEntryList(String sRegEntryKey) {
        // The list is created on the first registration of a key, so later calls append to that
        // same list.
        if (EFRegistry.registryStore.get(sRegEntryKey) == null) {
            EFRegistry.registryStore.put(sRegEntryKey, new ArrayList<Object>());
        }
        return (ArrayList<Object>) EFRegistry.registryStore.get(sRegEntryKey);
    }

    //按entryKey注册
    public static void regObject(String sRegEntryKey, StubObject stubObject) {

        ArrayList<Object> oRegEntry = EFRegistry.createEntryList(sRegEntryKey);
        oRegEntry.add(stubObject);
    }

    //按entryKey取值
    public static List<StubObject> getRegEntryList(String sRegEntryKey) {
        // Reloads the app-frame file when nothing is registered. initRegistry(File) then calls
        // initFragmentPositionStore, which calls back into this method once the store is filled.
        if (EFRegistry.registryStore.size() == 0) {
            File file = new File(EFAppAccountUtils.getAppAccountAppFramePath());
            EFRegistryUtil.initRegistry(file);
        }
        // Returns null, not an empty list, for a key that was never registered.
        return registryStore.get(sRegEntryKey) != null ? (ArrayList<StubObject>) registryStore.get(sRegEntryKey) : null;
    }

    //可以通过节点的id直接获取节点属性
    public static void regNode(String idKey, StubObject attrStubObject) {

        EFRegistry.allRegistryStore.put(idKey, attrStubObject);
    }

    public static StubObject getRegNode(String id) {
        // Reloads the app-frame file in the same way when no id has been registered yet.
        if (EFRegistry.allRegistryStore.size() == 0) {
            File file = new File(EFAppAccountUtils.getAppAccountAppFramePath());
            EFRegistryUtil.initRegistry(file);
        }
        return (StubObject) allRegistryStore.get(id);
    }

    public static Map<String, Object> getRegistryStore() {
        return registryStore;
    }

    public static Map<String, Object> getAllRegistryStore() {
        return allRegistryStore;
    }

    /**
     * Replaces the map object itself; later registrations and clears act on the map passed in.
     */
    public static void setRegistryStore(Map<String, Object> registryStore) {
        EFRegistry.registryStore = registryStore;
    }

    public static void setAllRegistryStore(Map<String, Object> allRegistryStore) {
        EFRegistry.allRegistryStore = allRegistryStore;
    }


    /**
     * 根据id获取出所在的层级
     * 有可能会为空（没有在Tab_Menu.xml中配置）
     *
     * @param id
     * @return 类型[一级id,int[一级fragmentPos , 初始位置initPosition]]
     * 或者[二级id,int[一级fragmentPos , 二级fragmentPos]]
     */
    public static int[] getFragmentPositions(String id) {
        //位置在读入app_frame.xml时记下
        getRegEntryList("menuRoot");
        int[] fragmentPositions = fragmentPositionStore.get(id);
        if (fragmentPositions == null) {
            Log.e("--", "Tab_Menu.xml中没有找到id=" + id + "的配置信息，请检查配置文件");
        }
        return fragmentPositions;
    }

    /**
     * 初始化fragment位置记录map
     * {一级id,int[一级fragmentPos , 初始位置initPosition]}
     * 或者{二级id,int[一级fragmentPos , 二级fragmentPos]}
     */
    protected static void initFragmentPositionStore() {
        List<StubObject> oneLevelList = getRegEntryList("menuRoot");
        for (int i = 0; i < oneLevelList.size(); i++) {
            //一级fragment
            //一级id
            StubObject oneLevelStub = oneLevelList.get(i);
            String oneLevelId = oneLevelStub.getString("id", "");
            //一级fragment位置
            int[] oneLevelPositions = new int[]{i, oneLevelStub.getInt("initPosition", 0)};
            fragmentPositionStore.put(oneLevelId, oneLevelPositions);
            //二级fragment
            List<StubObject> twoLevelList = getRegEntryList(oneLevelId);
            // A first-level menu with no registered children gets no second-level entries.
            if (twoLevelList == null) {
                continue;
            }
            for (int j = 0; j < twoLevelList.size(); j++) {
                //二级id
                String twoLevelId = twoLevelList.get(j).getString("id", "");

                //二级fragment位置
                int[] twoLevelPositions = new int[]{i,j};
                fragmentPositionStore.put(twoLevelId, twoLevelPositions);
            }
        }

    }

}

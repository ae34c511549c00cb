/*
 * Parses an account-specific XML file into two static lookups. The first maps each element's tag
 * name to the list of its child element stubs; the second maps id attributes to stubs. Each child
 * element is flattened into a StubObject holding its attributes, its tag name, its trimmed text
 * and its parent's tag. init clears both maps, records the file path in EnvironmentVariable and
 * parses; the getters reparse from that stored path whenever their map is empty. If a permission
 * list was set before parsing, the hierarchy is rebuilt without denied menus and without branches
 * that end up with no children.
 */
package com.jaltatec.frame.xmlparse;

import android.util.Log;

import com.core.xml.StubObject;
import com.jaltatec.constant.EnvironmentVariable;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 客户账套注册表 ，xml扁平化 不用没有的节点进行硬编码
 */
public class EFAppAccountRegistry {
    /**
     * menuRoot
     */
    public static final String ELE_MENU_ROOT = "menuRoot";
    /**
     * parentID
     */
    public static final String ATTR_PARENT_ID = "parentID";
    /**
     * permission用于菜单权限
     */
    public static final String ATTR_PERMISSION = "permission";
    /**
     * 根节点下子元素的属性_elementName;例如：package
     */
    private static final String ELEMENT_NAME = "_elementName";
    /**
     * 根节点下子元素的属性_text;例如：aaa
     * {@code <elementName>aaa</elementName>}
     */
    public static final String NODE_TEXT = "_text";
    /**
     * 保存层级关系的列表,key为父节点的elementName；例如：根节点parentID:menuRoot
     */
    private static Map<String, List<StubObject>> hierarchyMap = new HashMap<>();
    /**
     * 临时层级关系列表
     */
    private static Map<String, List<StubObject>> tempMap = new HashMap<String, List<StubObject>>();
    /**
     * 保存所有配置的StubObject
     */
    private static Map<String, StubObject> elementMap = new HashMap<>();

    /**
     * Key under which init stores the file path, so the getters can reparse after the maps are
     * emptied.
     */
    private static final String KEY_XML_PATH = "key_xml_path";
    /**
     * Stays null until setPermissionList is called; while it is null, permission filtering is
     * skipped entirely.
     */
    private static List<String> permissionList;

    private EFAppAccountRegistry() {
    }

    /**
     * 初始化xml
     *
     * @param fileName
     */
    public static void init(String fileName) {
        // Both maps are emptied first because parsing only adds and overwrites entries. Without
        // this, ids that appear only in a previously parsed file would stay in elementMap.
        clearRegister();
        EnvironmentVariable.setProperty(KEY_XML_PATH, fileName);
        parseXml(fileName);
    }

    public static void clearRegister() {
        hierarchyMap.clear();
        elementMap.clear();
    }

    private static void parseXml(String fileName) {
        File file = new File(fileName);
        // A missing file, or any error caught below, leaves the maps unchanged and only prints the
        // error.
        if (file.exists()) {
            try {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                FileInputStream inputStream = new FileInputStream(file);
                Document document;
                try {
                    document = documentBuilder.parse(inputStream);
                } finally {
                    inputStream.close();
                }
                //得到树的根结点
                Element rootElement = document.getDocumentElement();
                recurParseElement(rootElement);
                // Filtering runs only after the whole tree is read, since deciding which branches
                // are empty needs every child list in place.
                if (EFAppAccountRegistry.getPermissionList() != null){
                    filterHierarchyMapByPermission();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void filterHierarchyMapByPermission(String key) {
        List<StubObject> menuRootList = hierarchyMap.get(key);
        if (menuRootList != null){
            Iterator<StubObject> iterator = menuRootList.iterator();
            while (iterator.hasNext()) {
                StubObject stub = iterator.next();
                String permissionConfig = stub.getString(EFAppAccountRegistry.ATTR_PERMISSION, null);
                if ((permissionConfig != null && !permissionList.contains(permissionConfig))) {
                    iterator.remove();
                } else {
                    //递归过滤该节点的子项
                    filterHierarchyMapByPermission((String) stub.getID());
                }
            }
            //若该节点的子项已全部被移除，就把它从父节点的列表中移除
            // 例如：menuRoot下有菜单a，a下有b，a和b的permission都不在permissionList中
            if (menuRootList.size() == 0){
                hierarchyMap.remove(key);
                StubObject currentStub = elementMap.get(key);
                List<StubObject> parentStubList = hierarchyMap.get(currentStub.getString(EFAppAccountRegistry.ATTR_PARENT_ID, null));
                parentStubList.remove(currentStub);
            }
        }
    }

    /**
     * Rebuilds hierarchyMap from a snapshot in tempMap. menuRoot gets its filtered children, each
     * branch met on the way gets its filtered list, and every other list is dropped unless a
     * package with necessary="1" names it. Example: a package stub whose _elementName is "x" with
     * necessary="1" has tempMap's list under "x" copied back unfiltered.
     */
    private static void filterHierarchyMapByPermission() {
        tempMap.clear();
        tempMap.putAll(hierarchyMap);
        hierarchyMap.clear();
        // getChildStubList iterates the menuRoot list directly, so the file must have menuRoot as
        // its root or contain a menuRoot element with child nodes.
        List<StubObject> childStubList = getChildStubList(tempMap.get(ELE_MENU_ROOT));
        hierarchyMap.put(ELE_MENU_ROOT, childStubList);
        List<StubObject> stubList = tempMap.get("package");
        // A missing package list is treated as empty, in which case only the menuRoot tree
        // survives.
        for (StubObject stub : stubList != null ? stubList : new ArrayList<StubObject>()) {
            String necessary = stub.getString("necessary", "0");
            if ("1".equals(necessary)) {
                String elementName = stub.getString(EFAppAccountRegistry.ELEMENT_NAME, "");
                hierarchyMap.put(elementName, tempMap.get(elementName));
            }
        }
        Log.i("","");
    }

    /**
     * Returns the permitted stubs of one level, recursing into any stub that has its own list in
     * tempMap under its id. A stub whose permission attribute is absent from permissionList is
     * skipped along with its subtree; a stub without the attribute passes. Leaves are kept as they
     * are, while a branch is kept only if at least one child survives. Example: menu a whose only
     * child b is denied is dropped from its parent, though hierarchyMap still gets an empty list
     * under a's id.
     */
    private static List<StubObject> getChildStubList(List<StubObject> tempList) {
        List<StubObject> stubList = new ArrayList<>();
        for (StubObject stub : tempList) {
            String permissionConfig = stub.getString(EFAppAccountRegistry.ATTR_PERMISSION, null);
            if ((permissionConfig != null && !permissionList.contains(permissionConfig))) {
                continue;
            }
            List<StubObject> childTempList = tempMap.get(stub.getID());
            if (childTempList == null) {
                stubList.add(stub);
            } else {
                List<StubObject> childStubList = getChildStubList(childTempList);
                if (childStubList.size() > 0) {
                    stubList.add(stub);
                }
                hierarchyMap.put((String) stub.getID(), childStubList);
            }
        }
        return stubList;
    }

    /**
     * Walks the DOM depth-first, storing under each element's tag name the list of its element
     * children as stubs. Whitespace and comment nodes are ignored. Because the key is the tag
     * name, two elements with the same tag that both have child nodes overwrite each other's list.
     * A repeated id in elementMap keeps the last stub stored.
     */
    private static void recurParseElement(Element element) {
        String elementName = element.getNodeName();
        NodeList childNodeList = element.getChildNodes();
        List<StubObject> stubList = new ArrayList<>();
        for (int i = 0; i < childNodeList.getLength(); i++) {
            Node childNode = childNodeList.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) { //childNode为当前元素下的不同子元素，如menu、separator等
                StubObject stub = new StubObject();

                NamedNodeMap attrs = childNode.getAttributes();
                for (int j = 0; j < attrs.getLength(); j++) {
                    //获取element元素的属性名
                    Node attr = attrs.item(j);
                    stub.setString(attr.getNodeName(), attr.getNodeValue());
                }
                String chElementName = childNode.getNodeName();
                //把子元素的名称作为elementName
                stub.setString(EFAppAccountRegistry.ELEMENT_NAME, chElementName);
                //获取子元素的文本内容,即标签内容,其实就是子元素的子元素,即标签内容
                Node firstChildNode = childNode.getFirstChild();
                // Only the first child is checked: text that follows a leading child element is
                // not recorded, and whitespace-only text is skipped.
                if (firstChildNode != null){
                    if (firstChildNode.getNodeType() == Node.TEXT_NODE) {
                        // 空格以及\n过滤掉
                        if (firstChildNode.getNodeValue() != null && !"".equals(firstChildNode.getNodeValue().trim())) {
                            stub.setString(EFAppAccountRegistry.NODE_TEXT, firstChildNode.getNodeValue().trim());
                        }
                    }
                }
                //将elementName作为parentID,父节点标签名称
                stub.setString(EFAppAccountRegistry.ATTR_PARENT_ID, elementName);
                //将该子元素放入List中，子元素包含有关自身的属性及子元素的内容
                stubList.add(stub);

                // 保存所有id对应的stubObject
                String id = stub.getString("id", "");
                if (!id.equals("")) {
                    elementMap.put(id, stub);
                }

                //如果具有孩子节点，则递归recurParseElement，保存孩子节点的List
                if (childNode.hasChildNodes()) {
                    recurParseElement((Element) childNode);
                }
            }
        }
        hierarchyMap.put(elementName, stubList);
    }



    /**
     * 通过id获取该配置项
     *
     * @param id
     * @return
     */
    public static StubObject getStubByID(String id) {
        // An empty map triggers a reparse of the path saved by init, so lookups work again after
        // clearRegister.
        if (elementMap.size() == 0) {
            parseXml(EnvironmentVariable.getProperty(KEY_XML_PATH));
        }
        return elementMap.get(id);
    }

    /**
     * 通过elementName获取该配置项所在层级的节点
     *
     * @param elementName
     * @return
     */
    public static List<StubObject> getStubListByElementName(String elementName) {
        // Same lazy reparse as above. The returned list is the object held in hierarchyMap, so any
        // changes the caller makes show up in later lookups.
        if (hierarchyMap.size() == 0) {
            parseXml(EnvironmentVariable.getProperty(KEY_XML_PATH));
        }
        return hierarchyMap.get(elementName);
    }

    public static List<String> getPermissionList() {
        return permissionList;
    }

    /**
     * The list is only read during a parse, so it must be set before init for filtering to apply.
     */
    public static void setPermissionList(List<String> permissionList) {
        EFAppAccountRegistry.permissionList = permissionList;
    }

}

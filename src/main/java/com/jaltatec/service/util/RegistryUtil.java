/*
 * Parses one XML file and walks its elements depth-first, in document order, registering each
 * element that has attributes. A file that cannot be read or parsed is only logged, and nothing
 * from it is registered.
 */
package com.jaltatec.service.util;

import android.util.Log;

import com.core.xml.StubObject;
import com.jaltatec.service.Registry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 读取移动资源中的注册表XML文件：每个带属性的元素成为一个StubObject（属性即键值，另加parentId），
 * 按父元素名登记到列表（Registry.regStubObjectList），有id的再按id登记（Registry.regStubObject）。
 * 例如 &lt;menuRoot&gt;&lt;menu id="home" .../&gt;&lt;/menuRoot&gt; 中的菜单属于列表 "menuRoot"，
 * 它的子菜单写在 &lt;home&gt; 元素下。
 */
public class RegistryUtil {
    private static final String TAG = "RegistryUtil";

    public static void initRegistry(String path) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(new File(path));
            // The root element's parent is the Document, whose DOM node name is "#document". A
            // root with attributes is therefore listed under "#document".
            readElement(doc.getDocumentElement());
        } catch (Exception e) {
            Log.e(TAG, "注册表文件解析失败：" + path, e);
        }
    }

    private static void readElement(Element element) {
        NamedNodeMap attrMap = element.getAttributes();
        // Elements without attributes, such as a pure container, are not registered, but their
        // children are still walked.
        if (attrMap.getLength() > 0) {
            StubObject stubObj = new StubObject();
            for (int i = 0; i < attrMap.getLength(); i++) {
                Node item = attrMap.item(i);
                stubObj.setString(item.getNodeName(), item.getNodeValue());
            }
            String parentElementName = element.getParentNode().getNodeName();
            // parentId is set after the attributes, so it replaces any attribute that is itself
            // named parentId.
            stubObj.setString("parentId", parentElementName);
            Registry.regStubObjectList(parentElementName, stubObj);
            // Elements without an id, or with an empty one, are only placed in their parent's
            // list.
            String id = stubObj.getString("id", "");
            if (!"".equals(id)) {
                Registry.regStubObject(id, stubObj);
            }
        }
        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node childNode = nodeList.item(i);
            // Text and comment nodes between elements are skipped. Recursion depth equals the
            // nesting depth of the XML.
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                readElement((Element) childNode);
            }
        }
    }
}

/*
 * Loads configuration into EFRegistry, either from XML strings held in a response object or from
 * an XML file, and then rebuilds the fragment position map. Both paths clear the registry first
 * and share circleReadXML. That method registers every element under its parent's tag name and,
 * when the element has an id, also under that id. Failures are caught and printed, leaving
 * whatever was registered before the failure.
 */
package com.jaltatec.frame.xmlparse;

import android.content.Context;
import android.util.Log;

import com.core.xml.StubObject;
import com.jaltatec.eai.EAI;
import com.jaltatec.eai.data.JParamObject;
import com.jaltatec.eai.data.JResponseObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * xml内容读取(注册工具类)
 */

public class EFRegistryUtil {

    /**
     * Reads the response's PackageClient lists before its PackagePublic lists, so client stubs
     * come first in any list both of them add to.
     */
    public static void initRegistry(JParamObject PO,Context context) throws JSONException {
        EFRegistry.clearRegistry();

        try {

            JResponseObject ro = null;
            ro = (JResponseObject) EAI.DAL.IOM("SecurityObject",
                    "initApplication", PO, null, null, null);

            procPackageXML(ro, "PackageClient");
            procPackageXML(ro, "PackagePublic");

            //添加fragment对应的position，方便跳转fragment的寻找索引
            EFRegistry.initFragmentPositionStore();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads a single XML file. A missing or malformed file is caught below after the registry has
     * already been cleared, which leaves it empty.
     */
    public static void initRegistry(File file) {
        EFRegistry.clearRegistry();
        //取得解析XML解析器
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            //获取解析器实例
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            InputStream inputStream = new FileInputStream(file);
            //解析成树结构
            Document document;
            try {
                document = documentBuilder.parse(inputStream);
            } finally {
                inputStream.close();
            }
            //得到树的根结点
            Element rootElement = document.getDocumentElement();
            //解析树结构,并把解析得到的信息注册到注册表中
            circleReadXML(rootElement);

            //添加fragment对应的position，方便跳转fragment的寻找索引
            EFRegistry.initFragmentPositionStore();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将多个Xml字符串读出
     *
     * @param ro
     * @param sPackageName
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    private static void procPackageXML(JResponseObject ro, String sPackageName)
            throws ParserConfigurationException, SAXException, IOException {
        // Each named entry is expected to be a list of XML strings, and a missing entry is
        // skipped. A string that fails to parse throws out of this method, which stops the
        // remaining strings and packages and skips the position rebuild.
        ArrayList<String> packList = (ArrayList<String>) ro.getResponseMap()
                .get(sPackageName);
        if (packList != null) {
            for (int i = 0; i < packList.size(); i++) {
            String xmlString=packList.get(i);


                StringReader sr = new StringReader(xmlString);
                InputSource is = new InputSource(sr);
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                //Parse to the document
                Document doc = builder.parse(is);
                //取得doc的根节点
                Element rootElement = doc.getDocumentElement();
                // Roots from every string register into the same lists, so several packages can
                // add entries under one parent name.
                circleReadXML(rootElement);
            }
        }
    }




    /****
     * 对XML文件中的内容进行递归读出并注册到注册表中
     * @param element
     */
    private static void circleReadXML(Element element){
        //获取当前元素的父节点
        String parentElementName = element.getParentNode().getNodeName();
        Log.d("element","parentElementName:"+parentElementName);
        //获取当前元素的子节点列表
        NodeList nodelist = element.getChildNodes();
        //获取当前元素节点的属性集合
        NamedNodeMap attrMap = element.getAttributes();

        // An Element always has an attribute map, so every element becomes one stub holding its
        // attributes plus parentId. The document root's parent is the document node, so the root
        // is registered under "#document".
        if (attrMap!=null){

            StubObject  stubObj = new StubObject();

            for (int i=0; i<attrMap.getLength(); i++){

                //获取元素节点属性节点
                Node item = attrMap.item(i);

                //获取属性节点属性名
                String attrName = item.getNodeName();
                //获取属性节点属性值
                String attrValue = item.getNodeValue();

                stubObj.setString(attrName,attrValue);

                Log.d("attr", "attrName: "+attrName+"     attrValue:"+attrValue);

            }

            // This is set after the attributes, so any parentId attribute in the XML is replaced.
            // This key differs from the parentID key used by EFAppAccountRegistry.
            stubObj.setString("parentId",parentElementName);

            // Registration happens before the children are visited, so each list follows document
            // order. For example, menu a followed by menu b under menuRoot gives the list [a, b]
            // under "menuRoot".
            EFRegistry.regObject(parentElementName, stubObj);

            // 保存所有id作为key的menu，方便根据id获取menu信息
            String id = stubObj.getString("id", "");
            if (!"".equals(id)) {
                // A repeated id replaces the earlier stub in the id map, while both stubs stay in
                // their parent lists.
                EFRegistry.regNode(id, stubObj);
            }
        }


        for (int i=0; i<nodelist.getLength(); i++){

            Node childNode = nodelist.item(i);
            short nodeType = childNode.getNodeType();
            // Only element children are recursed; text and comment nodes are just logged, so
            // element text content is never registered.
            if(nodeType == Node.ELEMENT_NODE){

                circleReadXML((Element) childNode);

            }else if(nodeType == Node.TEXT_NODE){

                Log.d("TEXT_NODE",childNode.getNodeValue());

            }else if(nodeType == Node.COMMENT_NODE){

                Log.d("COMMENT_NODE","<!-- ");

                Comment comment = (Comment) childNode;
                String date = comment.getData();

                Log.d("COMMENT_NODE",date+" -->");

            }
        }
    }


    private static void procPackageJson(JResponseObject ro, String sPackageName)
            throws JSONException {
        ArrayList<String> packList = (ArrayList<String>) ro.getResponseMap()
                .get(sPackageName);
        if (packList != null) {
            for (int i = 0; i < packList.size(); i++) {
                //解析JSON
                String value = packList.get(i);
                JSONObject jsonObject = new JSONObject(value);
                Iterator<String> keyIter = jsonObject.keys();
                while (keyIter.hasNext()) {
                    String ikey = keyIter.next();
                    String ivalue = jsonObject.get(ikey).toString();
                    StubObject stubObject = new StubObject();
                    stubObject.setString(ikey, ivalue);
                    EFRegistry.regObject(ikey, stubObject);
                }
            }
        }
    }
}

/*
 * Converts between a flat string map and a "command" XML message in both directions. The encoder
 * takes the required entries commandid, commandname and commandtype as the id, name and type
 * elements, and turns every other entry into a param key/value pair under params. The decoder
 * parses such text with external entities and DTDs switched off and rebuilds the map. The decoder
 * does not check the root element's name.
 */
package com.zentalix.dom4jXml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class XmlTool {

	/**
	 * Children are written in the fixed order id, name, type, params, with params in the map's
	 * iteration order. The result is the serialized document, or null when a required key is
	 * absent.
	 */
	public static String xmlEncoder(Map<String, String> hm) {
		// Work on a copy in the caller's order, so the caller's map stays as it was.
		hm = new LinkedHashMap<String, String>(hm);
		// 创建一个新文档
		Document document = DocumentHelper.createDocument();
		document.setXMLEncoding("gb2312");
		// 在该文档下加一个根元素command
		Element root = document.addElement("command");
		// The checks run in a fixed order, so a missing commandid returns null before name or type
		// are checked. Elements already added are simply discarded.
		if (hm.containsKey("commandid")) {
			Element commandidElt = root.addElement("id");
			// Removing the keys from the copy keeps them out of the params loop.
			String id = hm.remove("commandid");
			commandidElt.addText(id);// 获取commandid的值
		} else {
			System.out.println("commandid not exist return");
			return null;
		}
		if (hm.containsKey("commandname")) {
			Element commandnameElt = root.addElement("name");
			String name = hm.remove("commandname");
			commandnameElt.addText(name);// 获取commandname的值
		} else {
			System.out.println("commandname not exist return");
			return null;
		}
		if (hm.containsKey("commandtype")) {
			Element commandtypeElt = root.addElement("type");
			String type = hm.remove("commandtype");
			commandtypeElt.addText(type);// 获取commandtype的值
		} else {
			System.out.println("commandtype not exist return");
			return null;
		}
		// 循环添加params元素
		Element paramsElement = root.addElement("params");
		// For example, {commandid=1, commandname=n, commandtype=t, a=x} yields one param with key
		// a and value x. With only the three required keys, params stays empty.
		for (String key : hm.keySet()) {
			Element paramElement = paramsElement.addElement("param");
			Element keyElt = paramElement.addElement("key");
			keyElt.addText(key);
			Element valueElt = paramElement.addElement("value");
			valueElt.addText(hm.get(key));
		}

		StringWriter sw = new StringWriter();
		OutputFormat format = new OutputFormat();
		// This makes the declaration read gb2312. Output goes to a StringWriter, so only the
		// header reflects it, not any byte encoding.
		format.setEncoding(document.getXMLEncoding());
		XMLWriter writer = new XMLWriter(sw, format);
		try {
			writer.write(document);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sw.toString();
	}

	/**
	 * Returns the map as filled when an exception is caught. The structure check runs before any
	 * put, so an incomplete message gives an empty map.
	 */
	public static Map<String, String> xmlDecoder(String msg) {
		Document doc = null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			// 禁止外部实体和外部DTD的加载
			SAXReader reader = new SAXReader();
			// setFeature throws SAXException if the parser lacks the feature. The handler below
			// then returns the empty map.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			doc = reader.read(new StringReader(msg));
			// 获取根元素
			Element rootElt = doc.getRootElement();
			// A message lacking id, name, type or params is treated as malformed.
			if (rootElt.element("id") == null || rootElt.element("name") == null || rootElt.element("type") == null
					|| rootElt.element("params") == null) {
				throw new DocumentException("command lacks id, name, type or params");
			}
			Element commandidElt = rootElt.element("id");
			map.put("commandid", commandidElt.getText());

			Element commandnameElt = rootElt.element("name");
			map.put("commandname", commandnameElt.getText());

			Element commandtypeElt = rootElt.element("type");
			map.put("commandtype", commandtypeElt.getText());

			Element paramsElement = rootElt.element("params");
			Iterator<?> i = paramsElement.elementIterator("param");
			while (i.hasNext()) {
				Element isnode = (Element) i.next();
				// Later puts overwrite earlier ones, so a param keyed "commandid" replaces the id,
				// and duplicate keys keep the last value.
				map.put(isnode.elementText("key"), isnode.elementText("value"));
			}

		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		return map;

	}

}

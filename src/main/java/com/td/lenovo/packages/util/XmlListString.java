package com.td.lenovo.packages.util;

import com.td.lenovo.packages.bean.Leaf;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class XmlListString {
	public static List<Leaf> elemList = new ArrayList<Leaf>();

	public static Element getRootElement(String xml) throws DocumentException {
		return DocumentHelper.parseText(xml).getRootElement();
	}

	public static void getElementList(Element element) {
		elemList.clear();
		addElement(element);
	}

	private static void addElement(Element element) {
		elemList.add(new Leaf(element.getPath(), element.getTextTrim()));
		for (Element child : element.elements()) {
			addElement(child);
		}
	}
}

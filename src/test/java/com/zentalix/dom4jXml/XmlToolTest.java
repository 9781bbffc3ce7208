/*
 * Tests both directions of XmlTool: the encoder turns commandid, commandname and commandtype into
 * id, name and type elements and the other entries into escaped params in map order, without
 * changing the caller's map; the decoder rebuilds the map, gives an empty map for incomplete XML
 * and does not load external entities.
 */
package com.zentalix.dom4jXml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class XmlToolTest {

	/**
	 * Returns a fresh map on each call, so tests can compare against an untouched copy; zeta
	 * before alpha checks that params keep insertion order, and a&b<c> checks escaping.
	 */
	private static Map<String, String> command() {
		Map<String, String> hm = new LinkedHashMap<String, String>();
		hm.put("commandid", "42");
		hm.put("commandname", "重启");
		hm.put("commandtype", "ctl");
		hm.put("zeta", "a&b<c>");
		hm.put("alpha", "8080");
		return hm;
	}

	@Test
	public void encodesHeaderAndParamsInMapOrder() {
		Map<String, String> hm = command();
		String xml = XmlTool.xmlEncoder(hm);
		assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"gb2312\"?>"));
		assertTrue(xml, xml.contains("<command><id>42</id><name>重启</name><type>ctl</type><params>"
				+ "<param><key>zeta</key><value>a&amp;b&lt;c&gt;</value></param>"
				+ "<param><key>alpha</key><value>8080</value></param></params></command>"));
		assertEquals(command(), hm);
	}

	@Test
	public void decodesEncodedXmlBackToTheMap() {
		assertEquals(command(), XmlTool.xmlDecoder(XmlTool.xmlEncoder(command())));
	}

	@Test
	public void missingCommandtypeGivesNullAndKeepsTheMap() {
		Map<String, String> hm = command();
		hm.remove("commandtype");
		Map<String, String> before = new LinkedHashMap<String, String>(hm);
		assertNull(XmlTool.xmlEncoder(hm));
		assertEquals(before, hm);
	}

	@Test
	public void malformedXmlGivesEmptyMap() {
		assertTrue(XmlTool.xmlDecoder("<command><id>1</id>").isEmpty());
		// This input has no type element, so it also decodes to an empty map.
		assertTrue(XmlTool.xmlDecoder("<command><id>1</id><name>n</name><params/></command>").isEmpty());
	}

	@Test
	public void externalEntityIsNotLoaded() throws Exception {
		File secret = File.createTempFile("xxe", ".txt");
		secret.deleteOnExit();
		Files.write(secret.toPath(), "swordfish".getBytes("UTF-8"));
		// The entity points at the temp file, so loading it would put the file's text into id.
		String xml = "<?xml version=\"1.0\"?><!DOCTYPE command [<!ENTITY xxe SYSTEM \"" + secret.toURI() + "\">]>"
				+ "<command><id>&xxe;</id><name>n</name><type>t</type><params/></command>";
		assertFalse(XmlTool.xmlDecoder(xml).toString().contains("swordfish"));
	}

}

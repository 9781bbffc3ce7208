/*
 * Encodes command-line key=value arguments with XmlTool, prints the XML and, when encoding gives
 * non-null XML, prints the map decoded from it.
 */
import java.util.LinkedHashMap;
import java.util.Map;

import com.zentalix.dom4jXml.XmlTool;

public class Example {

	public static void main(String[] args) {
		// 每个参数 key=value 按给出的顺序放进map
		Map<String, String> hm = new LinkedHashMap<String, String>();
		for (String arg : args) {
			// Splits at the first '=', so a value may itself contain '='.
			int eq = arg.indexOf('=');
			hm.put(arg.substring(0, eq), arg.substring(eq + 1));
		}
		String xml = XmlTool.xmlEncoder(hm);
		System.out.println(xml);
		if (xml != null) {
			System.out.println(XmlTool.xmlDecoder(xml));
		}
	}

}

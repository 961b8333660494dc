/*
 * Checks convertXpathToJsonPath. XPath steps become dotted segments under $, position() predicates
 * become zero-based indexes or slices, last() becomes a negative slice, value predicates become
 * filter expressions and // becomes a deep scan.
 */
package com.solvavo.middleware.connectors.json;

import static com.solvavo.middleware.connectors.json.XpathToJsonPath.convertXpathToJsonPath;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import javax.xml.xpath.XPathExpressionException;

import org.junit.Test;

public class XpathToJsonPathTest {

	@Test
	public void convertsPositionsToSlices() throws Exception {
		// XPath positions start at 1 and slice ends are exclusive, so position()<3 keeps positions
		// 1 and 2, which is [:2]. In the same way, position()>=2 starts at index 1.
		assertEquals("$.a.b[:2]", convertXpathToJsonPath("/a/b[position()<3]"));
		assertEquals("$.a.b[:3]", convertXpathToJsonPath("/a/b[position()<=3]"));
		assertEquals("$.a.b[1:]", convertXpathToJsonPath("/a/b[position()>=2]"));
		assertEquals("$.a.b[2:]", convertXpathToJsonPath("/a/b[position()>2]"));
		assertEquals("$.a.b[1]", convertXpathToJsonPath("/a/b[position()=2]"));
		assertEquals("$.a[-1:]", convertXpathToJsonPath("/a[last()]"));
		// last()-2 is the third element from the end, written as the slice [-3:] that runs on to
		// the end.
		assertEquals("$.a[-3:]", convertXpathToJsonPath("/a[last()-2]"));
	}

	@Test
	public void convertsConditionsDeepScanAndRoot() throws Exception {
		assertEquals("$.a[?( @.price > 10)]", convertXpathToJsonPath("/a[price>10]"));
		assertEquals("$.a[?( @.name == 'x')]", convertXpathToJsonPath("/a[name='x']"));
		assertEquals("$..b.c", convertXpathToJsonPath("//b/c"));
		assertEquals("$", convertXpathToJsonPath("/"));
		// Blank input gives null rather than $, while an unbalanced predicate throws.
		assertNull(convertXpathToJsonPath(" "));
		assertThrows(XPathExpressionException.class, () -> convertXpathToJsonPath("/a[["));
	}
}

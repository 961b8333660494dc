/*
 * Translates a limited XPath location path into a JsonPath expression string.
 * convertXpathToJsonPath first compiles the input with JAXP, so invalid XPath raises
 * XPathExpressionException. It then marks step boundaries, rewrites each bracketed predicate
 * through selectAny, joins the steps with dots and prefixes "$". Predicates that match none of the
 * three supported forms pass through unchanged. For example, "/a/b[position()=2]" becomes
 * "$.a.b[1]".
 */
package com.solvavo.middleware.connectors.json;

import com.kony.mobilefabric.temenos.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;

public final class XpathToJsonPath {

	private static final Logger LOGGER = Logger.getLogger(XpathToJsonPath.class);

	/**
	 * Backtick used as a temporary split marker; any backtick already in the input also splits
	 * there.
	 */
	private static final String JSON_PATH_TEMP_DELIMITER = "`";

	/**
	 * Matches predicates such as "[position() >= 3]"; group 1 is the operator and group 2 the
	 * index.
	 */
	private static final Pattern POSITION = Pattern
			.compile("\\[\\s*position\\(\\)\\s*([!=<>]+)\\s*(\\d+)\\s*\\]");

	/**
	 * Matches "[last()]" or "[last() - n]"; groups 2 and 3 hold the "-" and n when present.
	 */
	private static final Pattern LAST = Pattern.compile(
			"\\[\\s*last\\(\\)\\s*((-)\\s*(\\d+))?\\s*\\]");

	/**
	 * Captures key, operator and literal; the literal is a number with at most two decimals or a
	 * quoted string, and group 3 keeps the quotes.
	 */
	private static final Pattern CONDITIONAL = Pattern
			.compile("\\[\\s*(\\w+)\\s*([!=<>]+)\\s*((\\d+(\\.\\d{1,2})?)|['\"](.*?)['\"])\\s*\\]");

	private static final int FIRST_POSITION = 1;

	private static final int SECOND_POSITION = 2;

	private static final int THIRD_POSITION = 3;

	/**
	 * Each thread gets its own XPath instance, since XPath objects are not thread-safe.
	 */
	private static final ThreadLocal<XPath> XPATH = ThreadLocal.withInitial(() -> XPathFactory.newInstance().newXPath());

	public static String convertXpathToJsonPath(String xpath) throws XPathExpressionException {

		if (StringUtils.isBlank(xpath)) {
			return null;
		}
		validateXpath(xpath);

		// Both ".." and "//" become "`~`". The "~" fragment is emptied later but still adds a dot,
		// so "//item" yields "$..item". A marker is put before each "[" so that a predicate
		// becomes its own fragment.
		xpath = xpath.replace("..", JSON_PATH_TEMP_DELIMITER + "~" + JSON_PATH_TEMP_DELIMITER)//
				.replace("//", JSON_PATH_TEMP_DELIMITER + "~" + JSON_PATH_TEMP_DELIMITER)//
				.replace("/", JSON_PATH_TEMP_DELIMITER)//
				.replace("[", JSON_PATH_TEMP_DELIMITER + "[");

		StringBuilder jsonPath = new StringBuilder();
		String[] split = xpath.split("\\" + JSON_PATH_TEMP_DELIMITER);
		for (int i = 0; i < split.length; i++) {
			if (StringUtils.isNotBlank(split[i])) {
				String fragment = split[i];
				if (fragment.startsWith("[")) {
					fragment = selectAny(fragment);
				}
				fragment = fragment.replace("~", "");

				jsonPath.append(fragment).append(".");
			}
		}

		jsonPath = appendWithJsonPathIfNotPresent(jsonPath);

		// Removes the join dot before a predicate, e.g. "$.a.b.[1]" becomes "$.a.b[1]".
		String jsonPathStr = jsonPath.toString().replace(".[", "[");
		LOGGER.D().debugLog(Logger.T, "JsonPath = {}", jsonPathStr);
		return jsonPathStr;
	}

	/**
	 * Drops the trailing join dot and adds "$." unless the path already starts with "$". An input
	 * with no fragments, such as "/", becomes "$".
	 */
	private static StringBuilder appendWithJsonPathIfNotPresent(StringBuilder jsonPath) {
		if (jsonPath.length() > 0) {
			jsonPath.deleteCharAt(jsonPath.length() - 1);
			if (jsonPath.length() == 1 && jsonPath.charAt(0) == '.') {
				jsonPath.deleteCharAt(0);
				jsonPath = jsonPath.insert(0, "$");
			} else if (jsonPath.charAt(0) != '$') {
				jsonPath = jsonPath.insert(0, "$.");
			}

			if ('.' == jsonPath.charAt(jsonPath.length() - 1)) {
				jsonPath.deleteCharAt(jsonPath.length() - 1);
			}
		} else {
			jsonPath.append("$");
		}
		return jsonPath;
	}

	private static String selectAny(String fragment) {
		// [position() {op} {index}]
		// [last() {-} {offset}]
		// [{key} {op} {test string}]
		String modified = null;
		Matcher matcher = POSITION.matcher(fragment);
		if (matcher.matches()) {
			modified = selectPositions(matcher, fragment);
		} else {
			matcher = LAST.matcher(fragment);
			if (matcher.matches()) {
				modified = selectFromLast(matcher);
			} else {
				matcher = CONDITIONAL.matcher(fragment);
				if (matcher.matches()) {
					modified = conditionalSelect(matcher);
				}
			}
		}
		fragment = modified != null ? modified : fragment;
		return fragment;
	}

	private static String selectPositions(Matcher matcher, String fragment) {
		// Pick the {op} and {index} and convert
		String op = matcher.group(FIRST_POSITION);
		String position = matcher.group(SECOND_POSITION);
		// XPath positions are 1-based, while JsonPath indexes are 0-based and slice ends are
		// exclusive. So "<3" gives "[:2]", "<=3" gives "[:3]", ">3" gives "[3:]", ">=3" gives
		// "[2:]" and "=2" gives "[1]".
		int pos = Integer.parseInt(position);
		if (op.contains("<")) {
			fragment = "[:" + ("<=".equals(op) ? pos : pos - 1) + "]";
		} else if (op.contains(">")) {
			fragment = "[" + (">=".equals(op) ? pos - 1 : pos) + ":]";
		} else if ("=".equals(op)) {
			fragment = "[" + (pos - 1) + "]";
		}
		// Any other op ("!=" or an invalid one) leaves the fragment unchanged.
		return fragment;
	}

	private static String selectFromLast(Matcher matcher) {

		// A plain "[last()]" becomes a slice holding only the last element.
		String fragment = "[-1:]";
		// Pick the {op} and {offset} and convert

		String op = matcher.group(SECOND_POSITION);
		String position = matcher.group(THIRD_POSITION);
		// An offset n widens the slice to the last n+1 elements, e.g. "[last()-1]" gives "[-2:]".
		if ((op != null && position != null) && "-".equals(op) && StringUtils.isNumeric(position)) {
			fragment = "[-" + (Integer.parseInt(position) + 1) + ":]";
		}
		return fragment;
	}

	private static String conditionalSelect(Matcher matcher) {

		String key = matcher.group(FIRST_POSITION);
		String op = matcher.group(SECOND_POSITION);
		String criteria = matcher.group(THIRD_POSITION);

		// In Json Path '==' is the equality operation.
		if ("=".equals(op)) {
			op = op + op;
		}
		// For example, "[name='x']" becomes "[?( @.name == 'x')]".
		String fragment = "[?( @." + key + " " + op + " " + criteria + ")]";

		return fragment;
	}

	private static void validateXpath(String xpathExpr) throws XPathExpressionException {
		LOGGER.D().debugLog(Logger.T, "Validating XPath");
		// The compiled expression is discarded; compiling only serves to raise
		// XPathExpressionException for invalid syntax.
		XPATH.get().compile(xpathExpr);
	}

	private XpathToJsonPath() {
	}
}

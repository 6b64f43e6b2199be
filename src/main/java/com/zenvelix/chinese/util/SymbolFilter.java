/*
 * Classifies single UTF-16 chars as punctuation, symbols, spaces, digits or emoji-range
 * characters, and uses these tests to strip such chars from a string so that letters and CJK
 * ideographs remain.
 */
package com.zenvelix.chinese.util;

public class SymbolFilter {
	/**
	 * Covers printable ASCII other than letters and digits, ASCII and ideographic spaces, and
	 * several General Punctuation, arrow and fullwidth ranges; fullwidth letters and digits, and
	 * fullwidth ！，．：；？, fall outside them and return false.
	 */
	public static boolean isSymbol(char pCh) {
		if (isCjkPunctuation(pCh)) {
			return true;
		}
		if (isAsciiPunctuation(pCh)) {
			return true;
		}
		if ((pCh >= '\u2010') && (pCh <= '\u2017')) {
			return true;
		}
		if ((pCh >= '\u2020') && (pCh <= '\u2027')) {
			return true;
		}
		if ((pCh >= '\u2B00') && (pCh <= '\u2bff')) {
			return true;
		}
		if ((pCh >= '\uFF03') && (pCh <= '\uFF06')) {
			return true;
		}
		if ((pCh >= '\uFF08') && (pCh <= '\uFF0B')) {
			return true;
		}
		if ((pCh == '\uFF0D') || (pCh == '\uFF0F')) {
			return true;
		}
		if ((pCh >= '\uFF1C') && (pCh <= '\uFF1E')) {
			return true;
		}
		if ((pCh == '\uFF20') || (pCh == '\uFF65')) {
			return true;
		}
		if ((pCh >= '\uFF3B') && (pCh <= '\uFF40')) {
			return true;
		}
		if ((pCh >= '\uFF5B') && (pCh <= '\uFF60')) {
			return true;
		}
		if ((pCh == '\uFF62') || (pCh == '\uFF63')) {
			return true;
		}
		return pCh == ' ' || pCh == '　';
	}

	public static String stripSymbols(String pStr) {
		// Null or empty input is returned as is.
		if (StringUtils.isEmpty(pStr)) {
			return pStr;
		}
		int len = pStr.length();
		// The buffer is built lazily, so a string whose every char is removed yields null rather
		// than "": "123!" gives null, while "Hi, 你好!" gives "Hi你好".
		StringBuffer sb = null;
		for (int i = 0; i < len; i++) {
			char ch = pStr.charAt(i);
			if (isEmojiSymbol(ch) || isSymbol(ch) || isDigit(ch)) {
				continue;
			}
			if (sb == null) {
				sb = new StringBuffer();
			}
			sb.append(ch);
		}
		return sb == null ? null : sb.toString();
	}

	public static boolean isCjkPunctuation(char pCh) {
		// Covers U+3004–U+301C and U+3020–U+303F; U+3000–U+3003 and U+301D–U+301F fall outside,
		// though isSymbol still catches U+3000.
		if ((pCh >= '\u3004') && (pCh <= '\u301c')) {
			return true;
		}
		if ((pCh >= '\u3020') && (pCh <= '\u303f')) {
			return true;
		}
		return false;
	}

	public static boolean isAsciiPunctuation(char pCh) {
		if ((pCh >= '!') && (pCh <= '/')) {
			return true;
		}
		if ((pCh >= ':') && (pCh <= '@')) {
			return true;
		}
		if ((pCh >= '[') && (pCh <= '`')) {
			return true;
		}
		if ((pCh >= '{') && (pCh <= '~')) {
			return true;
		}
		return false;
	}

	/**
	 * Matches only ASCII 0–9, so fullwidth and other digits are kept by stripSymbols.
	 */
	static boolean isDigit(char pCh) {
		if ((pCh >= '0') && (pCh <= '9')) {
			return true;
		}
		return false;
	}

	private static boolean isEmojiSymbol(char c) {

		// Tests one UTF-16 unit, so an emoji above U+FFFF is matched through its surrogate halves
		// (U+D800–U+DFFF) and stripSymbols drops both; private-use chars and variation selectors
		// U+FE00–U+FE0F are also matched.
		return (c >= 0x2600 && c <= 0x27BF) // 杂项符号与符号字体
				|| c == 0x303D
                || c == 0x2049
                || c == 0x203C
                || (c >= 0x2000 && c <= 0x200F)//various whitespace
                || (c >= 0x2028 && c <= 0x202F)
                || c == 0x205f
                || (c >= 0x2065 && c <= 0x206f)
                || (c >= 0x2100 && c <= 0x214F)
                || (c >= 0x2300 && c <= 0x23FF)
                || (c >= 0x2B00 && c <= 0x2BFF) // 箭头A
                || (c >= 0x2900 && c <= 0x297F) // 箭头B
                || (c >= 0x3200 && c <= 0x32FF) // 中文符号
                || (c >= 0xD800 && c <= 0xDFFF)
                || (c >= 0xE000 && c <= 0xF8FF)
                || (c >= 0xFE00 && c <= 0xFE0F)
                || (c >= 0x10000);
    }
}

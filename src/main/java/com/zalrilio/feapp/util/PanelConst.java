package com.zalrilio.feapp.util;

import com.zalrilio.feapp.ui.RS;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The fonts the screens use for each language. The applet sets the font names from its settings;
 * a font that this machine does not have is replaced by the second name of the same language, then
 * by the unicode font.
 */
public class PanelConst {
	/**
	 * One size for every language font, the fallback fonts included.
	 */
	private static final int FONT_SIZE = 12;

	// View font types as the menu numbers them; any other value means English.
	private static final int FONT_TYPE_CHINESE = 2;
	private static final int FONT_TYPE_JAPANESE = 3;
	private static final int FONT_TYPE_KOREAN = 4;

	/**
	 * These are used until setFont runs, and their names are not checked against the installed
	 * fonts.
	 */
	public static Font chineseFont = new Font("MingLiU", Font.PLAIN, FONT_SIZE);
	public static Font englishFont = new Font("Tahoma", Font.PLAIN, FONT_SIZE);
	public static Font japaneseFont = new Font("MS Mincho", Font.PLAIN, FONT_SIZE);
	public static Font koreanFont = new Font("Gulim", Font.PLAIN, FONT_SIZE);

	private PanelConst() {
	}

	/**
	 * Sets the font of each language from its first name, its second name when the first is not
	 * installed, and the unicode font when neither is.
	 */
	public static void setFont(String sChineseFontName, String sEnglishFontName, String sJapaneseFontName, String sKoreanFontName,
			String sChineseFontNameSecond, String sEnglishFontNameSecond, String sJapaneseFontNameSecond, String sKoreanFontNameSecond,
			String sUnicodeFontName) {
		// The installed names are gathered once and shared by the four lookups.
		Set installed = getInstalledFontNames();
		// The fields are replaced, not changed, so a screen that kept a Font keeps the old one.
		chineseFont = createFont(installed, sChineseFontName, sChineseFontNameSecond, sUnicodeFontName);
		englishFont = createFont(installed, sEnglishFontName, sEnglishFontNameSecond, sUnicodeFontName);
		japaneseFont = createFont(installed, sJapaneseFontName, sJapaneseFontNameSecond, sUnicodeFontName);
		koreanFont = createFont(installed, sKoreanFontName, sKoreanFontNameSecond, sUnicodeFontName);
	}

	/**
	 * The font of a view font type: 2 Chinese, 3 Japanese, 4 Korean, anything else English.
	 */
	public static Font getFont(int nFontType) {
		switch (nFontType) {
		case FONT_TYPE_CHINESE:
			return chineseFont;
		case FONT_TYPE_JAPANESE:
			return japaneseFont;
		case FONT_TYPE_KOREAN:
			return koreanFont;
		default:
			return englishFont;
		}
	}

	/**
	 * The font of the language the messages are shown in (RS.languageCode), English for any
	 * other code.
	 */
	public static Font getFont() {
		String sLanguageCode = RS.languageCode;
		// The codes are compared exactly, so "zh_CN", "ko" or "ZH_TW" all give the English font.
		if ("zh_TW".equals(sLanguageCode)) {
			return chineseFont;
		} else if ("ja".equals(sLanguageCode)) {
			return japaneseFont;
		} else if ("kr".equals(sLanguageCode)) {
			return koreanFont;
		}
		return englishFont;
	}

	/**
	 * Bold form of getFont(), for titles and headers.
	 */
	public static Font getBoldFont() {
		// deriveFont returns a new Font on each call, so the language font itself stays plain.
		return getFont().deriveFont(Font.BOLD);
	}

	/**
	 * Names are compared in lower case, both family and face names, as Font accepts either.
	 */
	private static Set getInstalledFontNames() {
		Set names = new HashSet();
		try {
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			for (String sFamily : ge.getAvailableFontFamilyNames()) {
				// Both family names and face names are collected, so a configured name matches
				// either.
				names.add(sFamily.toLowerCase());
			}
			for (Font font : ge.getAllFonts()) {
				names.add(font.getFontName().toLowerCase());
			}
		} catch (Throwable t) {
			// Without the list every name counts as missing, so the first name is used as given.
			t.printStackTrace();
		}
		// Java's logical fonts are always there.
		names.addAll(Arrays.asList("dialog", "dialoginput", "serif", "sansserif", "monospaced"));
		return names;
	}

	private static Font createFont(Set installed, String sName, String sNameSecond, String sUnicodeName) {
		String[] candidates = {sName, sNameSecond, sUnicodeName};
		for (String sCandidate : candidates) {
			// Null and empty names are skipped. The match ignores case, so "tahoma" finds
			// "Tahoma", but the Font keeps the name as given.
			if (sCandidate != null && sCandidate.length() > 0 && installed.contains(sCandidate.toLowerCase())) {
				return new Font(sCandidate, Font.PLAIN, FONT_SIZE);
			}
		}
		// None is installed: Java maps the first name to its default font.
		return new Font(sName, Font.PLAIN, FONT_SIZE);
	}
}

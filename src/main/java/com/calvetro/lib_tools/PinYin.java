package com.calvetro.lib_tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）
 */
public class PinYin {

	/**
	 * 每个汉字取拼音首字母（小写），其它字符原样保留（字母转小写），如"张三abc" -> "zsabc"
	 */
	public static String getLeadingLo(String chines) throws BadHanyuPinyinOutputFormatCombination {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder _builder = new StringBuilder();
		char[] _chars = chines.toCharArray();
		for (char _char : _chars) {
			String[] _pinyins = _char > 128 ? PinyinHelper.toHanyuPinyinStringArray(_char, format) : null;
			if (_pinyins != null && _pinyins.length > 0 && _pinyins[0].length() > 0) {
				_builder.append(_pinyins[0].charAt(0));
			} else {
				_builder.append(Character.toLowerCase(_char));
			}
		}
		return _builder.toString();
	}
}

package com.calvetro.compat;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringCompat {

	/**
	 * 是否为空（null、空串、全空格或文字"null"）
	 */
	public static boolean isNull(String str) {
		return !isNotNull(str);
	}

	/**
	 * 是否不为空（非null、非空串、非全空格且不是文字"null"）
	 */
	public static boolean isNotNull(String str) {
		if (str == null)
			return false;
		String _str = str.trim();
		return _str.length() > 0 && !"null".equalsIgnoreCase(_str);
	}

	/**
	 * 是否为空（null或文字为空串）
	 */
	public static boolean empty(Object obj) {
		return obj == null || obj.toString().trim().length() == 0;
	}

	/**
	 * 是否不为空
	 */
	public static boolean notEmpty(Object obj) {
		return !empty(obj);
	}

	/**
	 * 拼接字符串
	 */
	public static String toString(Object... strs) {
		StringBuilder _builder = new StringBuilder();
		if (strs != null) {
			for (Object _str : strs) {
				if (_str != null)
					_builder.append(_str);
			}
		}
		return _builder.toString();
	}

	/**
	 * 拼接地址，各段之间只留一个"/"
	 */
	public static String formatURL(String... urls) {
		StringBuilder _builder = new StringBuilder();
		if (urls == null)
			return "";
		for (String _url : urls) {
			if (_url == null || _url.length() == 0)
				continue;
			if (_builder.length() == 0) {
				_builder.append(_url);
				continue;
			}
			boolean _endSlash = _builder.charAt(_builder.length() - 1) == '/';
			boolean _startSlash = _url.startsWith("/");
			if (_endSlash && _startSlash) {
				_builder.append(_url.substring(1));
			} else if (!_endSlash && !_startSlash && !_url.startsWith("?") && !_url.startsWith("&")) {
				_builder.append('/').append(_url);
			} else {
				_builder.append(_url);
			}
		}
		return _builder.toString();
	}

	/**
	 * 拼接地址（主机、服务、方法）
	 */
	public static String formatURL2(String... urls) {
		return formatURL(urls);
	}

	/**
	 * 拼接文件地址和文件名
	 */
	public static String merge(String url, String fileName) {
		return formatURL(url, fileName);
	}

	/**
	 * 小图地址（服务器只存一种尺寸，原样返回）
	 */
	public static String formatMinImage(String url) {
		return url;
	}

	/**
	 * 大图地址（服务器只存一种尺寸，原样返回）
	 */
	public static String formatMaxImage(String url) {
		return url;
	}

	/**
	 * 缓存用的key（MD5）
	 */
	public static String hashKeyForDisk(String key) {
		String cacheKey;
		try {
			final MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(key.getBytes());
			byte[] bytes = mDigest.digest();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				String hex = Integer.toHexString(0xFF & bytes[i]);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			cacheKey = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}

	/**
	 * 去掉换行、回车和制表符
	 */
	public static String getStringNoLins(String str) {
		if (str == null)
			return "";
		Pattern p = Pattern.compile("\t|\r|\n");
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	/**
	 * 是否含特殊字符（字母、数字、下划线和汉字以外的字符）
	 */
	public static boolean isConSpeCharacters(String str) {
		if (str == null)
			return false;
		return !str.matches("[a-zA-Z0-9_\\u4e00-\\u9fa5]*");
	}

	/**
	 * 是否纯数字
	 */
	public static boolean isnum(String str) {
		if (str == null || str.length() == 0)
			return false;
		return str.matches("[0-9]+");
	}

	/**
	 * 是否纯数字
	 */
	public static boolean isNumeric(String str) {
		return isnum(str);
	}

	/**
	 * 是否纯字母
	 */
	public static boolean letter(String str) {
		if (str == null || str.length() == 0)
			return false;
		return str.matches("[a-zA-Z]+");
	}

	/**
	 * 是否含汉字
	 */
	public static boolean judgeHasChinese(String str) {
		if (str == null)
			return false;
		return Pattern.compile("[\\u4e00-\\u9fa5]").matcher(str).find();
	}

	/**
	 * 是否含字母或汉字
	 */
	public static boolean judgeHasLetterOrChinese(String str) {
		if (str == null)
			return false;
		return Pattern.compile("[a-zA-Z\\u4e00-\\u9fa5]").matcher(str).find();
	}

	/**
	 * 是否手机号
	 */
	public static boolean matchPhoneNumber(String str) {
		if (str == null)
			return false;
		return str.matches("1[3-9][0-9]{9}");
	}

	/**
	 * 是否身份证号（15位或18位，18位校验末位）
	 */
	public static boolean idCardNumber(String str) {
		if (str == null)
			return false;
		if (str.matches("[0-9]{15}"))
			return true;
		if (!str.matches("[0-9]{17}[0-9Xx]"))
			return false;
		int[] _weight = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		char[] _check = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
		int _sum = 0;
		for (int i = 0; i < 17; i++) {
			_sum += (str.charAt(i) - '0') * _weight[i];
		}
		return Character.toUpperCase(str.charAt(17)) == _check[_sum % 11];
	}

	/**
	 * 是否含表情字符
	 */
	public static boolean isEmoji(String str) {
		return containsEmoji(str);
	}

	/**
	 * 是否含表情字符
	 */
	public static boolean containsEmoji(String str) {
		if (str == null)
			return false;
		int len = str.length();
		for (int i = 0; i < len; i++) {
			char codePoint = str.charAt(i);
			if (isEmojiCharacter(codePoint)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isEmojiCharacter(char codePoint) {
		return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)));
	}

	/**
	 * "\\u4e2d"形式的字符串转成汉字
	 */
	public static String unicode2String(String unicode) {
		if (unicode == null)
			return null;
		StringBuilder _builder = new StringBuilder();
		int i = 0;
		while (i < unicode.length()) {
			if (unicode.startsWith("\\u", i) && i + 6 <= unicode.length()) {
				try {
					_builder.append((char) Integer.parseInt(unicode.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
				}
			}
			_builder.append(unicode.charAt(i));
			i++;
		}
		return _builder.toString();
	}

	/**
	 * 语音时长文字
	 */
	public static String setSoundViewWidth(int size) {
		return size + "\"";
	}

	/**
	 * 日期转时间戳（毫秒）
	 */
	public static long date2TimeStamp(String date, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 异常的堆栈信息
	 */
	public static String getErrorInfoFromException(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}

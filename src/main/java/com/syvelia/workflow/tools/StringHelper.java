/*
 * Static string helpers: a character-width pad, an MD5 hex digest, literal substring replacement
 * and counting, and delimiter-based counting and splitting. Replacement, counting and both split
 * helpers scan left to right with indexOf and resume just past each match, so matches never
 * overlap. The replace and count methods reject a null input or an empty target with
 * BusinessException, while split returns the input whole for an empty delimiter.
 */
package com.syvelia.workflow.tools;

import com.syvelia.workflow.exception.BusinessException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * @see WorkFlow业务处理工具类
 */
public class StringHelper {
	/**
	 * @param str String
	 * @return String
	 */
	public static String formatString(String str) {
		char[] c = str.toCharArray();
		StringBuffer sb = new StringBuffer("");
		for (int index = 0; index < c.length; index++) {
			if (c[index] >= 0 && c[index] <= 127) {
				sb.append(c[index]);
				continue;
			}
			// Non-ASCII characters are measured in the platform default charset: one that encodes
			// to a single byte is replaced by two spaces, and wider ones are kept.
			String character = str.substring(index, index + 1);
			int byteLength = character.getBytes().length;
			if (byteLength == 1) {
				sb.append("  ");
			} else {
				sb.append(c[index]);
			}
		}
		return sb.toString();
	}

	/**
	 * 获取Password,md5
	 */
	public static String toMD5(String plainText) {
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte[] b = md.digest();
			int j;
			StringBuffer buf = new StringBuffer("");
			for (int index = 0; index < b.length; index++) {
				// Bytes are signed, so adding 256 maps them to 0–255; e.g. byte -1 becomes 255,
				// printed "ff", and 10 gets a leading zero to give "0a".
				j = b[index];
				if (j < 0) {
					j += 256;
				}
				if (j < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(j));
			}
			result = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Stays null when MD5 is unavailable.
		return result;
	}

	/**
	 * 字符串替换
	 * 
	 * @param in
	 *            String
	 * @param from
	 *            String
	 * @param to
	 *            String
	 * @param caseSensitive
	 *            boolean
	 * @return String
	 * @throws BusinessException
	 */
	public static String replaceString(String in, String from, String to,
			boolean caseSensitive) throws BusinessException {
		if (in == null) {
			throw new BusinessException("字符串替换错误,待替换字符串不能为Null!");
		}
		if ((from == null) || ("".equals(from))) {
			throw new BusinessException("字符串替换错误,替换目标不能为Null或空串!");
		}
		StringBuffer sb = new StringBuffer(in.length() << 1); // 两倍长度的新字符串
		String posString = in;
		String cmpString = from;
		if (!caseSensitive) {
			// Matches are found in the lowercased copies, but their positions slice the original
			// in, so unmatched text keeps its case.
			posString = in.toLowerCase();
			cmpString = from.toLowerCase();
		}

		int i = 0, j = 0; // 查找使用posString和cmpString，拼接使用原字符串
		boolean done = false;
		// Example: in "aXbX", from "X", to "-": the match at 1 appends "a-" and sets i=2; the
		// match at 3 appends "b-" and sets i=4; the loop then ends with nothing left, giving
		// "a-b-".
		while (i < in.length()) {
			if (!done) {
				j = posString.indexOf(cmpString, i);
				if (j == -1) {
					done = true;
					continue;
				}
				sb.append(in.substring(i, j) + to); // 替换被匹配字符串
				i = j + from.length(); // 跳过被匹配的字符串
			} else {
				if (i < in.length())
					sb.append(in.substring(i));
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * 统计目标字符串在字符串中出现的次数
	 * 
	 * @param in
	 *            String
	 * @param target
	 *            String
	 * @param caseSensitive
	 *            boolean
	 * @return int
	 * @throws BusinessException
	 */
	public static int countString(String in, String target,
			boolean caseSensitive) throws BusinessException {
		if (in == null) {
			throw new BusinessException("字符串替换错误,待替换字符串不能为Null!");
		}
		if ((target == null) || ("".equals(target))) {
			throw new BusinessException("字符串替换错误,替换目标不能为Null或空串!");
		}
		String posString = in;
		String cmpString = target;
		if (!caseSensitive) {
			posString = in.toLowerCase();
			cmpString = target.toLowerCase();
		}

		int i = 0, j = 0;
		int count = 0;
		boolean done = false;
		// Counts non-overlapping matches: "aaa" with target "aa" gives 1.
		while (i < in.length() && !done) {
			j = posString.indexOf(cmpString, i);
			if (j == -1) {
				done = true;
				continue;
			}
			count++;
			i = j + target.length(); // 跳过被匹配的字符串
		}
		return count;
	}

	/**
	 * 给出一个字符串,查找用某一操作符分隔的字符串的个数
	 * 
	 * @param str
	 *            String
	 * @param separator
	 *            String
	 * @return int
	 * @throws BusinessException
	 */
	public static int splitStringParas(String str, String separator)
			throws BusinessException {
		int number = 0;
		try {
			if ((str == null) || str.length() == 0 || (separator == null)
					|| separator.length() == 0) {
				return 0;
			} else {
				int seplen = separator.length();
				int index = str.indexOf(separator);
				// Counts separators without overlap, then adds one for the element count; "a,b,,c"
				// with "," gives 4, and a trailing separator as in "a," gives 2.
				while (index != -1) {
					number++;
					index = str.indexOf(separator, index + seplen);
				}
				if ((str != null) && (str.length() != 0)) {
					number++; // 元素个数比分隔符个数多一个
				}
			}
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		return number;
	}

	/**
	 * 按分隔符拆分字符串
	 * 
	 * @param s
	 *            String
	 * @param delimiter
	 *            String
	 * @return String[]
	 */
	public static String[] split(String s, String delimiter) {
		// A null s fails here, before the delimiter is checked.
		int nStringLength = s.length();
		int nDelimiterLength;

		if ((delimiter == null) || ((nDelimiterLength = delimiter.length()) == 0)) {
			return new String[] { s };
		}
		// 统计分隔符个数
		int nspaces = 0;
		int nsp = 0;
		while ((nsp = s.indexOf(delimiter, nsp)) != -1) {
			nspaces++;
			nsp += nDelimiterLength;
		}
		nspaces++; // 逻辑分隔串比分割串多一个元素，如：aaTbbTcc=》aa bb cc

		String[] array = new String[nspaces];
		int i = 0;
		int j = 0;
		nsp = 0;

		// Walks the same non-overlapping positions as the count loop, so the array is filled
		// exactly; empty pieces are kept, e.g. "aTbbT" with "T" gives ["a", "bb", ""].
		while ((i = s.indexOf(delimiter, j)) != -1) {
			array[nsp++] = s.substring(j, i);
			j = i + nDelimiterLength;
		}
		array[nsp] = s.substring(j, nStringLength);
		return array;
	}

}

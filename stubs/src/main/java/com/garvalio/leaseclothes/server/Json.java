// Stands in for the backend's JSON layer: a tiny writer (every scalar as a string) and a reader for the seed file.
package com.garvalio.leaseclothes.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Json {

	/** 一个 JSON 对象：字段按放入的顺序输出 */
	public static class M extends LinkedHashMap<String, Object> {
		public String s(String k) {
			Object v = get(k);
			return v == null ? "" : v.toString();
		}

		public int i(String k) {
			try {
				return (int) Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public double d(String k) {
			try {
				return Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		@SuppressWarnings("unchecked")
		public <T> List<T> l(String k) {
			Object v = get(k);
			if (!(v instanceof List)) {
				v = new ArrayList<T>();
				put(k, v);
			}
			return (List<T>) v;
		}

		public M m(String k) {
			Object v = get(k);
			return v instanceof M ? (M) v : new M();
		}

		public M set(Object... kv) {
			for (int i = 0; i < kv.length; i += 2) {
				put((String) kv[i], kv[i + 1]);
			}
			return this;
		}
	}

	public static M m(Object... kv) {
		return new M().set(kv);
	}

	/** 写出：对象、数组，其余一律写成字符串（null 写成 ""） */
	public static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	static void write(StringBuilder b, Object v) {
		if (v instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first) b.append(',');
				first = false;
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (v instanceof Collection) {
			b.append('[');
			boolean first = true;
			for (Object o : (Collection<?>) v) {
				if (!first) b.append(',');
				first = false;
				write(b, o);
			}
			b.append(']');
		} else {
			quote(b, v == null ? "" : v.toString());
		}
	}

	static void quote(StringBuilder b, String s) {
		b.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c == '\n') b.append("\\n");
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		b.append('"');
	}

	/** 读入：对象成 M，数组成 List，其余一律成字符串 */
	public static Object parse(String s) {
		return new Json(s).value();
	}

	private final String s;
	private int p;

	private Json(String s) {
		this.s = s;
	}

	private char next() {
		while (Character.isWhitespace(s.charAt(p))) p++;
		return s.charAt(p);
	}

	private Object value() {
		char c = next();
		if (c == '{') {
			M m = new M();
			p++;
			while (next() != '}') {
				String k = (String) value();
				next();
				p++; // ':'
				m.put(k, value());
				if (next() == ',') p++;
			}
			p++;
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			p++;
			while (next() != ']') {
				l.add(value());
				if (next() == ',') p++;
			}
			p++;
			return l;
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			for (p++; s.charAt(p) != '"'; p++) {
				char ch = s.charAt(p);
				if (ch == '\\') {
					ch = s.charAt(++p);
					if (ch == 'n') ch = '\n';
					else if (ch == 't') ch = '\t';
					else if (ch == 'u') {
						ch = (char) Integer.parseInt(s.substring(p + 1, p + 5), 16);
						p += 4;
					}
				}
				b.append(ch);
			}
			p++;
			return b.toString();
		}
		int start = p;
		while (p < s.length() && ",}] \n\r\t".indexOf(s.charAt(p)) < 0) p++;
		String t = s.substring(start, p);
		// A bare null comes back as an empty string, and numbers and true/false come back as their
		// raw text, whereas a standard JSON reader gives null, numbers and booleans.
		return t.equals("null") ? "" : t;
	}
}

package org.raltenor.commons;

public class CommandLineParser {

	public boolean hasKey(String[] args, String key) {
		return indexOf(args, key) >= 0;
	}

	/**
	 * @return the argument after the key, the default value where the key is
	 *         absent or the last argument
	 */
	public String getValue(String[] args, String key, String defaultValue) {
		int index = indexOf(args, key);
		if (index < 0 || index + 1 >= args.length) {
			return defaultValue;
		}
		return args[index + 1];
	}

	private int indexOf(String[] args, String key) {
		for (int i = 0; i < args.length; i++) {
			if (key.equals(args[i])) {
				return i;
			}
		}
		return -1;
	}
}

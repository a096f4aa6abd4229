package com.norletor.core.cloudnote.omniotes.db;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ListReader {

	public static List readList(InputStream stream) throws IOException {
		String content = readStrippedContent(stream);
		return splitDelimited(content, ';');
	}

	// Splits on the delimiter, ignoring delimiters inside single quotes
	private static List splitDelimited(final String content, final char split) {
		List list = new ArrayList();
		StringBuilder sb = new StringBuilder();
		// Each single quote flips the state, so a doubled '' inside a literal flips twice and
		// leaves it unchanged; e.g. "a';'b;c" gives "a';'b" and "c".
		int quoted = 0;
		char splitStr[] = content.toCharArray();
		for (int i = 0; i < content.length(); i++) {
			if (splitStr[i] == '\'') {
				if (quoted != 0) {
					quoted = 0;
				} else {
					quoted = 1;
				}
			}
			if (splitStr[i] == split && quoted == 0) {
				// Empty pieces between adjacent delimiters are skipped, so ";;" adds nothing, but
				// a piece of only spaces is added as an empty string after trim.
				if (sb.length() > 0) {
					list.add(sb.toString().trim());
					sb = new StringBuilder();
				}
			} else {
				sb.append(splitStr[i]);
			}
		}
		if (sb.length() > 0) {
			list.add(sb.toString().trim());
		}
		return list;
	}

	public static List readAssetList(String fileName, AssetManager assetManager) throws IOException {
		InputStream fileIn = assetManager.open(fileName);
		try {
			return readList(fileIn);
		} finally {
			fileIn.close();
		}
	}

	// Joins the lines into one string, skipping "--" lines, "/* */" comments and "{ }" blocks
	private static String readStrippedContent(InputStream stream) throws IOException {
		StringBuilder content = new StringBuilder();
		InputStreamReader streamReader = new InputStreamReader(stream);
		try {
			BufferedReader reader = new BufferedReader(streamReader);
			try {
				// Names the open multi-line block, null outside any block; lines inside are
				// dropped until one ends with the matching closer.
				String currBlockEnd = null;
				while (true) {
					String line = reader.readLine();
					if (line == null) {
						break;
					}
					line = line.trim();
					if (currBlockEnd == null) {
						// Only lines starting with the opener count; a block that opens and closes
						// on one line is dropped without entering block mode.
						if (line.startsWith("/*")) {
							if (!line.endsWith("*/")) {
								currBlockEnd = "/*";
							}
						} else if (line.startsWith("{")) {
							if (!line.endsWith("}")) {
								currBlockEnd = "{";
							}
						} else if (line.startsWith("--")
								|| line.equals("")) {
							//  Ignore
						} else {
							// The leading space keeps joined lines apart, e.g. "SELECT *" and
							// "FROM t" become " SELECT * FROM t".
							content.append(" " + line);
						}
					} else if (currBlockEnd.equals("/*")) {
						if (line.endsWith("*/")) {
							currBlockEnd = null;
						}
					} else if (currBlockEnd.equals("{")) {
						if (line.endsWith("}")) {
							currBlockEnd = null;
						}
					}
				}
			} finally {
				reader.close();
			}
		} finally {
			streamReader.close();
		}
		return content.toString();
	}
}

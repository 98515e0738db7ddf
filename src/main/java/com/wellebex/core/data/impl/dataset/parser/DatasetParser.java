package com.wellebex.core.data.impl.dataset.parser;

import com.wellebex.data.model.Dataset;
import com.wellebex.data.model.DatasetFactory;
import com.wellebex.dataset.holder.DatasetHolder;

import java.io.UnsupportedEncodingException;

/**
 * Reads a dataset answer: text in the given charset, lines separated by '\n'. The first line is
 * the format version, the second the column names, each further line one row; fields are
 * separated by U+0001. Returns null when the bytes are not such a text.
 */
public final class DatasetParser {

	public static final char FIELD_SEPARATOR = '\u0001';

	public static DatasetHolder parse(byte[] raw, String charset) {
		final String text;
		try {
			text = new String(raw, charset);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		String[] lines = text.split("\n", -1);
		if (lines.length < 2) {
			return null;
		}
		final int version;
		try {
			version = Integer.parseInt(lines[0].trim());
		} catch (NumberFormatException e) {
			return null;
		}
		final Dataset dataset = DatasetFactory.getDefaultInstance().getDataset();
		String[] names = lines[1].split(String.valueOf(FIELD_SEPARATOR), -1);
		for (String name : names) {
			dataset.addColumn(name);
		}
		for (int i = 2; i < lines.length; i++) {
			if (lines[i].length() == 0) {
				continue;
			}
			String[] values = lines[i].split(String.valueOf(FIELD_SEPARATOR), -1);
			dataset.appendRow();
			for (int c = 0; c < values.length && c < names.length; c++) {
				dataset.setString(names[c], values[c]);
			}
		}
		dataset.beforeFirst();
		return new DatasetHolder() {
			private String holderCharset = charset;

			@Override
			public int getDatasetCount() {
				return 1;
			}

			@Override
			public com.wellebex.dataset.api.Dataset getDataset() {
				return dataset;
			}

			@Override
			public int getVersion() {
				return version;
			}

			@Override
			public void setCharset(String value) {
				holderCharset = value;
			}
		};
	}
}

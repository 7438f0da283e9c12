/*
 * Reads CSV records from a Reader line by line and gives each line to an opencsv CSVParser,
 * joining lines while a quoted field is still open. The first read skips the configured number of
 * leading lines, once. readRecord returns one record, and readAll collects records until the input
 * runs out.
 */
package asia.proxure.shareserver;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import au.com.bytecode.opencsv.CSVParser;

public class CsvReader implements Closeable {
	private BufferedReader reader;
	private CSVParser parser;
	private int linesToSkip;
	private boolean hasMore;
	private boolean skipped;
	
	public CsvReader(Reader reader) {
		// Defaults are a comma separator, double-quote quoting, backslash escape, no skipped
		// lines, non-strict quotes, and ignoring leading whitespace.
		this(reader, ',', '"', '\\');
	}
	
	public CsvReader(Reader reader, char separator, char quotechar, char escape) {
		this(reader, separator, quotechar, escape, 0, false);
	}
	
	public CsvReader(Reader reader, char separator, char quotechar, char escape, int line, boolean strictQuotes) {
		this(reader, separator, quotechar, escape, line, strictQuotes, true);
	}
	
	public CsvReader(Reader reader, char separator, char quotechar, char escape, int line, boolean strictQuotes, boolean ignoreLeadingWhiteSpace) {
		this.reader = new BufferedReader(reader);
		this.parser = new CSVParser(separator, quotechar, escape, strictQuotes, ignoreLeadingWhiteSpace);
		this.linesToSkip = line;
		this.hasMore = true;
		this.skipped = false;
	}

	private String readLine() throws IOException {
		if (!skipped) {
			for (int i = 0; i < linesToSkip; i++) {
				reader.readLine();
			}
			skipped = true;
		}
		String nextLine = reader.readLine();
		if (nextLine == null) {
			hasMore = false;
		}
        // After end of input, hasMore stays false, so every later call returns null.
        if (!hasMore) {
            return null;
        } else {
            return nextLine;
        }
	}

	/**
	 * Null results at end of input are dropped, so an empty source gives an empty list.
	 */
	public List readAll() throws IOException {
		List allElements = new ArrayList();
		while (hasMore) {
			String[] nextLineAsTokens = readRecord();
			if (nextLineAsTokens != null) {
				allElements.add(nextLineAsTokens);
			}
		}
		return allElements;
	}
	
	public String[] readRecord() throws IOException {
		String[] row = null;
		while (true) {
			String nextLine = readLine();
			// At end of input whatever has been collected is returned, which is null when no line
			// was read.
			if (!hasMore) {
				return row;
			}
			// parseLineMulti continues a pending multi-line field, so tokens from a continuation
			// line are appended to those already gathered.
			String[] r = parser.parseLineMulti(nextLine);
			if (r.length > 0) {
				if (row != null) {
					String[] joinedRow = new String[row.length + r.length];
					System.arraycopy(row, 0, joinedRow, 0, row.length);
					System.arraycopy(r, 0, joinedRow, row.length, r.length);
					row = joinedRow;
				} else {
					row = r;
				}
			}
			if (!parser.isPending()) {
				return row;
			}
		}
	}
	
	public void close() throws IOException {
		reader.close();
	}

}

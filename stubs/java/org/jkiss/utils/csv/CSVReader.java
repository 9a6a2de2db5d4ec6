/*
 * Stand-in for the host application's API: only what this plug-in calls, written from its callers.
 */
package org.jkiss.utils.csv;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Hands on to commons-csv with the separator, quote and escape characters it is given.
 */
public class CSVReader implements Closeable {
    private final CSVParser parser;

    public CSVReader(Reader reader, String separator, String quote, String escape) throws IOException {
        parser = CSVFormat.DEFAULT.builder()
            .setDelimiter(separator)
            .setQuote(quote.charAt(0))
            .setEscape(escape.charAt(0))
            .get()
            .parse(reader);
    }

    public List<String[]> readAll() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (CSVRecord record : parser) {
            rows.add(record.values());
        }
        return rows;
    }

    @Override
    public void close() throws IOException {
        parser.close();
    }
}

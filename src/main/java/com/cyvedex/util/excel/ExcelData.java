package com.cyvedex.util.excel;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The text of a sheet: the title row, and the rows below it keyed by their row number.
 */
public class ExcelData {
    private String[] simpleHead = new String[0];
    private final TreeMap<Integer, String[]> simpleBody = new TreeMap<>();

    /** The titles of the first row; empty when the sheet is empty. */
    public String[] getSimpleHead() {
        return simpleHead;
    }

    void setSimpleHead(String[] simpleHead) {
        this.simpleHead = simpleHead;
    }

    /** The data rows (row number as shown by Excel, cells as text) in order; empty when there are none. */
    public Set<Map.Entry<Integer, String[]>> getSimpleBody() {
        return simpleBody.entrySet();
    }

    void putRow(int rowNumber, String[] cells) {
        simpleBody.put(rowNumber, cells);
    }
}

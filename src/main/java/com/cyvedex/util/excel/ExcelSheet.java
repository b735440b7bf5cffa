/*
 * Holds column definitions and a list of row objects until ExcelBook asks for them to be written
 * into a POI workbook. Row 0 holds the bold titles, and each element of the data list fills one
 * row below it, in list order. Columns keep the order of the addCell calls, and each one maps a
 * row object to a cell value. Nothing is read until writeTo, so columns and data must be set
 * before then.
 */
package com.cyvedex.util.excel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.springframework.beans.BeanWrapperImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

/**
 * A sheet of an ExcelBook: a title row, then one row per element of the data list, with a column for
 * each addCell.
 */
public class ExcelSheet<T> {
    private static final int DEFAULT_WIDTH = 14;

    private final String sheetName;
    private final List<Column<T>> columns = new ArrayList<>();
    /**
     * Starts empty so that writeTo makes only the title row when setDataList is never called.
     */
    private List<T> dataList = new ArrayList<>();

    ExcelSheet(String sheetName) {
        this.sheetName = sheetName;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
    }

    /** A column titled title, width characters wide, showing the row's property (read through its getter). */
    public void addCell(String title, int width, String property) {
        // The property is read by name through Spring's BeanWrapper only when the sheet is
        // written. A name the row type lacks fails at that time, not here. A null row gives an
        // empty cell.
        columns.add(new Column<>(title, width, row -> row == null ? null : new BeanWrapperImpl(row).getPropertyValue(property)));
    }

    /** A column titled title showing what value gives for the row. */
    public void addCell(String title, Function<T, Object> value) {
        columns.add(new Column<>(title, DEFAULT_WIDTH, value));
    }

    void writeTo(Workbook workbook) {
        // createSafeSheetName turns the given name into one Excel accepts as a sheet name.
        Sheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(sheetName));
        // One bold style and font are made per sheet and shared by all its title cells.
        CellStyle titleStyle = workbook.createCellStyle();
        Font bold = workbook.createFont();
        bold.setBold(true);
        titleStyle.setFont(bold);

        Row titleRow = sheet.createRow(0);
        for (int i = 0; i < columns.size(); i++) {
            Cell cell = titleRow.createCell(i);
            cell.setCellValue(columns.get(i).title);
            cell.setCellStyle(titleStyle);
            // Width is clamped to 1..255 characters and converted to POI's unit of 1/256
            // character. Width 20 gives 5120, 0 becomes 256, and 300 becomes 65280.
            sheet.setColumnWidth(i, Math.min(255, Math.max(1, columns.get(i).width)) * 256);
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int rowIndex = 1;
        for (T data : dataList) {
            Row row = sheet.createRow(rowIndex++);
            for (int i = 0; i < columns.size(); i++) {
                Object value = columns.get(i).value.apply(data);
                Cell cell = row.createCell(i);
                // Numbers become numeric cells via doubleValue, dates become text in yyyy-MM-dd
                // HH:mm:ss, and other values become their toString. A null value leaves the
                // created cell empty.
                if (value instanceof Number) {
                    cell.setCellValue(((Number) value).doubleValue());
                } else if (value instanceof Date) {
                    cell.setCellValue(timeFormat.format((Date) value));
                } else if (value != null) {
                    cell.setCellValue(value.toString());
                }
            }
        }
    }

    private static class Column<T> {
        final String title;
        final int width;
        final Function<T, Object> value;

        Column(String title, int width, Function<T, Object> value) {
            this.title = title;
            this.width = width;
            this.value = value;
        }
    }
}

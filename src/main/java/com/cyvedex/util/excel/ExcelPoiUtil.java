package com.cyvedex.util.excel;

import com.cyvedex.exception.WegoException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.web.multipart.MultipartFile;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

/**
 * Reads uploaded Excel files (.xls or .xlsx).
 */
public class ExcelPoiUtil {

    /**
     * The text of the first sheet of the file: its first row as the head, and every later row that is
     * not blank as the body. Each body row has at least as many cells as the head; missing cells are
     * "". Numbers read as shown (a mobile stays "13800000000"), date cells as yyyy-MM-dd HH:mm:ss.
     * The file's stream is closed. A file that is not an Excel workbook throws WegoException.
     */
    public static ExcelData getSimpleExcelDataAndCloseInputStream(MultipartFile file) {
        ExcelData data = new ExcelData();
        try (InputStream in = file.getInputStream(); Workbook workbook = open(in)) {
            if (workbook.getNumberOfSheets() == 0) {
                return data;
            }
            Sheet sheet = workbook.getSheetAt(0);
            DataFormatter formatter = new DataFormatter();
            FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            int headLength = 0;
            boolean headRead = false;
            for (Row row : sheet) {
                int length = Math.max(row.getLastCellNum(), 0);
                String[] cells = new String[headRead ? Math.max(length, headLength) : length];
                boolean blank = true;
                for (int i = 0; i < cells.length; i++) {
                    cells[i] = text(row.getCell(i), formatter, evaluator, timeFormat);
                    blank &= cells[i].isEmpty();
                }
                if (!headRead) {
                    data.setSimpleHead(cells);
                    headLength = cells.length;
                    headRead = true;
                } else if (!blank) {
                    data.putRow(row.getRowNum() + 1, cells);
                }
            }
        } catch (IOException e) {
            throw new WegoException("读取Excel失败：" + e.getMessage());
        }
        return data;
    }

    private static Workbook open(InputStream in) {
        try {
            return WorkbookFactory.create(in);
        } catch (IOException | RuntimeException e) {
            throw new WegoException("文件不是有效的Excel表格（.xls或.xlsx）");
        }
    }

    private static String text(Cell cell, DataFormatter formatter, FormulaEvaluator evaluator, SimpleDateFormat timeFormat) {
        if (cell == null) {
            return "";
        }
        CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        if (type == CellType.NUMERIC && DateUtil.isCellDateFormatted(cell)) {
            return timeFormat.format(cell.getDateCellValue());
        }
        if (type == CellType.NUMERIC) {
            double value = cell.getNumericCellValue();
            if (cell.getCellStyle().getDataFormat() == 0 && value == Math.rint(value) && Math.abs(value) < 1e15) {
                return String.valueOf((long) value);
            }
        }
        return formatter.formatCellValue(cell, evaluator).trim();
    }
}

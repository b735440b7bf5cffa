/*
 * Builds xlsx workbooks in memory with POI and reads them back through ExcelPoiUtil, pinning down
 * how cells become strings. Row 0 is the head. Each body entry pairs a row number with that row's
 * values.
 */
package com.cyvedex.util.excel;

import com.cyvedex.exception.WegoException;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ExcelImportTest {

    @Test
    void xlsxRowsArePaddedToTheHeadBlankRowsSkippedAndDatesReadAsTimes() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            Sheet sheet = workbook.createSheet();
            Row head = sheet.createRow(0);
            head.createCell(0).setCellValue("订单号");
            head.createCell(1).setCellValue("创建时间");
            head.createCell(2).setCellValue("备注");
            // Row index 1 is never created and row 3 below holds only a space. Both count as blank
            // and are skipped, so this is the only body row.
            Row row = sheet.createRow(2);
            row.createCell(0).setCellValue("NO1");
            CellStyle dateStyle = workbook.createCellStyle();
            dateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("yyyy/m/d h:mm"));
            row.createCell(1).setCellValue(LocalDateTime.of(2024, 3, 1, 8, 30));
            row.getCell(1).setCellStyle(dateStyle);
            sheet.createRow(3).createCell(0).setCellValue(" ");
            workbook.write(bytes);
        }
        ExcelData data = ExcelPoiUtil.getSimpleExcelDataAndCloseInputStream(new MockMultipartFile("file", "orders.xlsx", null, bytes.toByteArray()));
        List<Map.Entry<Integer, String[]>> body = new ArrayList<>(data.getSimpleBody());
        assertEquals(1, body.size());
        // POI row index 2 is reported as 3, so the keys are one-based row numbers, as a
        // spreadsheet shows them.
        assertEquals(3, body.get(0).getKey());
        // The date reads as yyyy-MM-dd HH:mm:ss whatever its display format. The missing third
        // cell is padded with an empty string to match the three head columns.
        assertArrayEquals(new String[]{"NO1", "2024-03-01 08:30:00", ""}, body.get(0).getValue());
    }

    @Test
    void wholeNumbersReadAsShown() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            Sheet sheet = workbook.createSheet();
            sheet.createRow(0).createCell(0).setCellValue("折扣");
            CellStyle percent = workbook.createCellStyle();
            percent.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("0%"));
            Row row = sheet.createRow(1);
            // The value 1 formatted as 0% reads as "100%", the shown text.
            row.createCell(0).setCellValue(1);
            row.getCell(0).setCellStyle(percent);
            // This cell lies beyond the one-column head and still appears, so rows are padded to
            // the head but not cut to it. The unformatted long reads as plain digits, not in
            // exponent form.
            row.createCell(1).setCellValue(13800000000L);
            workbook.write(bytes);
        }
        ExcelData data = ExcelPoiUtil.getSimpleExcelDataAndCloseInputStream(new MockMultipartFile("file", "a.xlsx", null, bytes.toByteArray()));
        assertArrayEquals(new String[]{"100%", "13800000000"}, data.getSimpleBody().iterator().next().getValue());
    }

    @Test
    void aFileThatIsNoWorkbookIsRejected() {
        // Bytes that are not a workbook must surface as WegoException.
        assertThrows(WegoException.class, () -> ExcelPoiUtil.getSimpleExcelDataAndCloseInputStream(
                new MockMultipartFile("file", "a.xls", null, "not excel".getBytes())));
    }
}

package com.cyvedex.util.excel;

import com.cyvedex.exception.WegoException;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;

import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An Excel (.xls) workbook made of sheets of rows, written out as a download.
 */
public class ExcelBook {
    private final List<ExcelSheet<?>> sheets = new ArrayList<>();

    public static ExcelBook builder() {
        return new ExcelBook();
    }

    /** A new sheet, after those made before. */
    public <T> ExcelSheet<T> createExcelSheet(String sheetName) {
        ExcelSheet<T> sheet = new ExcelSheet<>(sheetName);
        sheets.add(sheet);
        return sheet;
    }

    /** The workbook with every sheet filled from its rows. */
    public Workbook toWorkbook() {
        HSSFWorkbook workbook = new HSSFWorkbook();
        for (ExcelSheet<?> sheet : sheets) {
            sheet.writeTo(workbook);
        }
        return workbook;
    }

    /** Writes the workbook as the response: an .xls attachment named fileName. Failures throw WegoException. */
    public void export(String fileName, HttpServletResponse response) {
        response.setContentType("application/vnd.ms-excel");
        response.setCharacterEncoding("UTF-8");
        response.setHeader(HttpHeaders.CONTENT_DISPOSITION,
                ContentDisposition.attachment().filename(fileName, StandardCharsets.UTF_8).build().toString());
        try (Workbook workbook = toWorkbook()) {
            OutputStream out = response.getOutputStream();
            workbook.write(out);
            out.flush();
        } catch (IOException e) {
            throw new WegoException("导出Excel失败：" + e.getMessage());
        }
    }
}

/*
 * Exports a two-row sheet through ExcelBook into a mock response, then reads the bytes back
 * through ExcelPoiUtil. This checks that the head, the cell values and the row numbers survive the
 * round trip.
 */
package com.cyvedex.util.excel;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExcelRoundTripTest {

    /**
     * The row fixture. Its columns are named by property ("mobile", "name"), so its getters are
     * public.
     */
    public static class Row {
        private final Long mobile;
        private final String name;

        Row(Long mobile, String name) {
            this.mobile = mobile;
            this.name = name;
        }

        public Long getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }
    }

    @Test
    void exportedSheetReadsBackAsHeadAndRows() {
        ExcelBook book = ExcelBook.builder();
        ExcelSheet<Row> sheet = book.createExcelSheet("客户");
        sheet.setDataList(Arrays.asList(new Row(13800000000L, "张三"), new Row(13900000000L, null)));
        sheet.addCell("手机号", 14, "mobile");
        sheet.addCell("名称", 14, "name");
        // A computed column: the function is called per row and here gives the same text for each
        // one.
        sheet.addCell("来源", r -> "导入");
        MockHttpServletResponse response = new MockHttpServletResponse();
        book.export("客户列表.xls", response);
        // The file name is sent in the RFC 5987 filename* form, so the Chinese name survives in
        // the header.
        assertTrue(response.getHeader("Content-Disposition").contains("filename*=UTF-8''"));

        ExcelData data = ExcelPoiUtil.getSimpleExcelDataAndCloseInputStream(
                new MockMultipartFile("file", "客户列表.xls", "application/vnd.ms-excel", response.getContentAsByteArray()));
        assertArrayEquals(new String[]{"手机号", "名称", "来源"}, data.getSimpleHead());
        List<Map.Entry<Integer, String[]>> body = new ArrayList<>(data.getSimpleBody());
        assertEquals(2, body.size());
        // The first body row is row 2, directly under the head.
        assertEquals(2, body.get(0).getKey());
        // The Long mobile number reads back as plain digits, and the null name reads back as an
        // empty string.
        assertArrayEquals(new String[]{"13800000000", "张三", "导入"}, body.get(0).getValue());
        assertArrayEquals(new String[]{"13900000000", "", "导入"}, body.get(1).getValue());
    }
}

package com.cyvedex.util;

import com.cyvedex.domain.GenericDomain;
import com.cyvedex.exception.WegoException;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

import java.util.List;
import java.util.Map;

/**
 * Turns rows read from one app into new rows of another app: each row gets a new id and the target
 * app, and the old-to-new id pairs are recorded so that rows copied later can follow the links.
 */
public class AppCopyUtil {

    /** Gives each row a new id (recording old id -> new id in idMap) and the target app. */
    public static void copyData(List<? extends GenericDomain> list, Map<String, String> idMap, String targetAppId) {
        for (GenericDomain row : list) {
            String newId = SequenceUtil.createUuid();
            idMap.put(row.getId(), newId);
            row.setId(newId);
            row.setAppId(targetAppId);
        }
    }

    /**
     * As copyData, then points each row's parent property (e.g. "parentId") at its parent's id in idMap.
     * A parent that is not in idMap (a root marker, or a row not copied) is kept.
     */
    public static void copyDataAndHandleParent(List<? extends GenericDomain> list, Map<String, String> idMap,
                                               String targetAppId, String parentField) {
        copyData(list, idMap, targetAppId);
        rewrite(list, idMap, parentField);
    }

    /**
     * As copyData, then points each row's property field (e.g. "materialId") at the id otherIdMap gives
     * for it. A value that is not in otherIdMap is kept.
     */
    public static void copyDataAndHandleOther(List<? extends GenericDomain> list, Map<String, String> idMap,
                                              String targetAppId, Map<String, String> otherIdMap, String field) {
        copyData(list, idMap, targetAppId);
        rewrite(list, otherIdMap, field);
    }

    private static void rewrite(List<? extends GenericDomain> list, Map<String, String> map, String field) {
        for (GenericDomain row : list) {
            BeanWrapper bean = new BeanWrapperImpl(row);
            if (!bean.isReadableProperty(field) || !bean.isWritableProperty(field)) {
                throw new WegoException(row.getClass().getSimpleName() + "没有属性" + field);
            }
            Object value = bean.getPropertyValue(field);
            String mapped = value == null ? null : map.get(value.toString());
            if (mapped != null) {
                bean.setPropertyValue(field, mapped);
            }
        }
    }
}

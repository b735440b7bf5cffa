package com.cyvedex.persistence;

import com.simple.mybatis.JpaCriteria;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.session.Configuration;

import java.util.Collections;

/**
 * Select statements of a mapper's table that read each row as another type: a single value (String, Integer,
 * Long, BigDecimal, Date... read from the first column) or a class whose properties match the columns.
 * Made on first use and kept in the MyBatis configuration.
 */
public final class ResultTypeStatements {

    private ResultTypeStatements() {
    }

    /** The id of the statement selecting the criteria's rows of mapperType's table as resultType. */
    public static String selectAs(Configuration configuration, Class<?> mapperType, Class<?> resultType) {
        String id = mapperType.getName() + ".selectAs_" + resultType.getName().replace('.', '_');
        if (configuration.hasStatement(id, false)) {
            return id;
        }
        synchronized (configuration) {
            if (!configuration.hasStatement(id, false)) {
                EntityMeta meta = EntityMeta.of(CrudSqlProvider.entityType(mapperType));
                SqlSource sqlSource = parameter -> configuration.getDefaultScriptingLanguageInstance()
                        .createSqlSource(configuration, CrudSqlProvider.selectSql(meta, (JpaCriteria) parameter), JpaCriteria.class)
                        .getBoundSql(parameter);
                ResultMap resultMap = new ResultMap.Builder(configuration, id + "-Inline", resultType, Collections.emptyList(), true).build();
                configuration.addMappedStatement(new MappedStatement.Builder(configuration, id, sqlSource, SqlCommandType.SELECT)
                        .resource(mapperType.getName())
                        .resultMaps(Collections.singletonList(resultMap))
                        .build());
            }
        }
        return id;
    }
}

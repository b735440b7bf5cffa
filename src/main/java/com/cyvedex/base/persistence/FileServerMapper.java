/*
 * Mapper for file_server rows; it adds no methods to those of CrudMapper.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.FileServer;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface FileServerMapper extends CrudMapper<FileServer> {
}

/*
 * Assigns enterprise users to a store by updating their storeId. Its entity type is WxCropUser,
 * and the user mapper serves as its base mapper through a raw cast to CrudMapper.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
import com.cyvedex.wxscrm.domain.CropUserStore;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CropUserStoreService extends CrudService<WxCropUser> {

    @Autowired
    private WxCropUserMapper wxCropUserMapper;

    @Override
    public CrudMapper<WxCropUser> getMapper() {
        return (CrudMapper)wxCropUserMapper;
    }

    /**
     * One selective update sets the same storeId on every user whose id is in the given list, and
     * returns the mapper's count of updated rows.
     */
    @Transactional
    public int add(CropUserStore vo) {
        JpaCriteria criteria = JpaCriteria.builder()
                    .set("storeId", vo.getStoreId())
                    .in("id", vo.getUserIdList().toArray());
        return wxCropUserMapper.updateSelective(criteria);
    }
}

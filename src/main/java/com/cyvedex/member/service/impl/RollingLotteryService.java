/*
 * A plain CRUD service for rolling lotteries. It adds nothing to CrudService beyond supplying the
 * injected RollingLotteryMapper through getMapper.
 */
package com.cyvedex.member.service.impl;

import com.cyvedex.member.domain.RollingLottery;
import com.cyvedex.member.persistence.RollingLotteryMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;


@Service
public class RollingLotteryService extends CrudService<RollingLottery> {

    @Autowired
    private RollingLotteryMapper mapper;

    @Override
    public CrudMapper<RollingLottery> getMapper() {
        return mapper;
    }
}

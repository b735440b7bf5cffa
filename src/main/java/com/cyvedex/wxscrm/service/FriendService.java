/*
 * Creates a friend-adding batch inside one transaction. The batch consists of the Friend row, one
 * FriendUser link per entry in userIdList, and the FriendCustomer rows shared out among those
 * staff. insert reads the customers' mobiles and looks up existing Customer records by mobile to
 * fill customerId where one matches. It then assigns customers to staff in round-robin order and
 * batch-inserts both lists.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wxscrm.domain.Customer;
import com.cyvedex.wxscrm.domain.Friend;
import com.cyvedex.wxscrm.domain.FriendCustomer;
import com.cyvedex.wxscrm.domain.FriendUser;
import com.cyvedex.wxscrm.persistence.FriendMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FriendService extends BaseService<Friend> {

    @Autowired
    private FriendMapper mapper;

    @Autowired
    private FriendUserService friendCustomerUserService;

    @Autowired
    private FriendCustomerService friendCustomerItemService;

    @Autowired
    private CustomerService customerService;

    @Override
    public CrudMapper<Friend> getMapper(){
        return mapper;
    }

    @Override
    @Transactional
    public int insert(Friend friend) {
        List<FriendCustomer> customerList = friend.getCustItemList();
        List<String> userIdList = friend.getUserIdList();
        friend.setId(GuidGenerator.generate());
        // quantity is the number of submitted customers, and it is set even when no staff are
        // given.
        friend.setQuantity(customerList.size());
        // The Friend row is inserted first. If userIdList is null or empty nothing else is
        // written, so the customer items are neither given ids nor saved.
        int result = super.insert(friend);
        //判断接收员工是否为空
        if(userIdList != null && userIdList.size() > 0) {
            //获取所有的手机号码
            List<String> mobileList = customerList.stream().map(FriendCustomer::getMobile).collect(Collectors.toList());
            //检查客户是否存在
            List<Customer> custListDb = customerService.selectList(JpaCriteria.builder().in("mobile", mobileList.toArray()));

            //构建Map
            Map<String, Customer> custMapDb = new HashMap<>();
            if(custListDb != null && custListDb.size() > 0) {
                for(Customer cust : custListDb) {
                    // Keyed by mobile; if two Customer records share a mobile, the later one in
                    // the result wins.
                    custMapDb.put(cust.getMobile(), cust);
                }
            }
            //构造列表
            List<FriendUser> custUserList = new LinkedList<>();
            //将好友与员工存入FriendUser中
            for(String userId : userIdList) {
                FriendUser custUser = new FriendUser();
                custUser.setId(GuidGenerator.generate());
                custUser.setUserId(userId);
                custUser.setFriendId(friend.getId());
                custUserList.add(custUser);
            }
            // Greater than zero here because the list was checked non-empty, so the modulo below
            // never divides by zero.
            int userQuantity = userIdList.size();
            for(int index = 0; index < customerList.size(); index++) {
                // Customers are dealt to staff in turn, by index modulo the staff count. With 3
                // staff and 5 customers, indexes 0..4 go to staff 0, 1, 2, 0, 1.
                FriendCustomer customer = customerList.get(index);
                String mobile = customer.getMobile();
                // 将接收人与客户关联
                customer.setUserId(userIdList.get(index % userQuantity));
                customer.setId(GuidGenerator.generate());
                customer.setFriendId(friend.getId());
                customer.setCreateTime(new Date());
                // 设置客户id
                if(custMapDb.containsKey(mobile)) {
                    // A customer whose mobile has no Customer record keeps whatever customerId it
                    // arrived with.
                    customer.setCustomerId(custMapDb.get(mobile).getId());
                }
            }
            //批量插入FriendUser列表
            friendCustomerUserService.insertBatch(custUserList);
            //批量插入FriendCustomer列表
            friendCustomerItemService.insertBatch(customerList);
        }

        return result;
    }
}

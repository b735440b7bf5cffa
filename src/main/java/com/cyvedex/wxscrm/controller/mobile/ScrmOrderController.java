/*
 * REST endpoints over scrm orders: the generic CRUD endpoints backed by ScrmOrderService, binding
 * a corp WeChat customer to buyer member names, and a paged order listing. Binding first checks
 * the customer through WxCropCustomerService. It then counts each name against non-deleted orders
 * through ScrmOrderService and writes the matches through CustomerBindMemberService. Paging goes
 * through CustomerBindMemberService rather than the order service.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wxscrm.domain.CustomerBindMember;
import com.cyvedex.wxscrm.domain.Order;
import com.cyvedex.wxscrm.model.request.BindTaoBaoMember;
import com.cyvedex.wxscrm.service.CustomerBindMemberService;
import com.cyvedex.wxscrm.service.ScrmOrderService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ScrmOrderController extends CrudController<Order> {

    @Autowired
    private ScrmOrderService scrmOrderService;

    @Autowired
    private CustomerBindMemberService customerBindMemberService;

    @Autowired
    private WxCropCustomerService wxCropCustomerService;

    /**
     * Supplies the order service to the CRUD endpoints inherited from CrudController.
     */
    @Override
    public CrudService<Order> getService() {
        return scrmOrderService;
    }

    /**
     * 绑定淘宝会员名
     */
    @PostMapping("/api/v1/scrm_order/bind_taobao_member")
    public RestResponse bindTaoBaoMember(@Valid @RequestBody BindTaoBaoMember bindTaoBaoMember) {
        WxCropCustomer wxCropCustomer = wxCropCustomerService.selectById(bindTaoBaoMember.getCustomerId());
        // The missing-customer check runs before the deletion check, because the deletion check
        // dereferences the customer.
        Shift.throwsIfInvalid(wxCropCustomer == null, "用户不存在");
        Shift.throwsIfInvalid(wxCropCustomer.getIsDeleted(), "用户已被删除");
        List<String> memberName = bindTaoBaoMember.getMemberName();
        List<String> noExist = new ArrayList<>();
        List<CustomerBindMember> customerBindMembers = new ArrayList<>(memberName.size());
        // A name is bound only if at least one non-deleted order has it as buyerMemberName;
        // otherwise it is reported back. Example: names [a, b] where only a appears on orders
        // yield one binding row for a and the response [b].
        for (String name : memberName) {
            int count = scrmOrderService.selectCount(JpaCriteria.builder()
                    .eq("buyerMemberName", name)
                    .eq("isDeleted", false));

            if (count == 0) {
                noExist.add(name);
                continue;
            }

            CustomerBindMember customerBindMember = new CustomerBindMember();
            // Base-domain fields are filled through BaseDomainUtil before the name and the
            // customer id are set.
            BaseDomainUtil.initBaseDomain(customerBindMember);
            customerBindMember.setName(name);
            customerBindMember.setUserId(bindTaoBaoMember.getCustomerId());
            customerBindMembers.add(customerBindMember);
        }
        // All matched names are written in one batch after the loop; the list is empty when no
        // name matched.
        customerBindMemberService.insertBatch(customerBindMembers);
        return RestResponse.success(noExist);
    }

    @GetMapping("/api/v1/scrm_order/page")
    public RestResponse page(String customerId, HttpServletRequest request) {
        Page page = buildPage(request);
        // Paging is built from the request and the binding service returns the orders; the
        // response body is the order list itself, and the Page object receives the same list.
        List<Order> orders = customerBindMemberService.pageOrder(page);
        page.setList(orders);
        return RestResponse.success(orders);
    }
}

/*
 * Serves admin REST endpoints for friend batches: paging them with their assigned users, creating,
 * updating, soft-deleting, importing a batch of customers from a spreadsheet, and notifying
 * assigned members through a WeChat app message. Generic insert and update come from
 * CrudController, which reaches the data layer through getService. Paging joins in a second query
 * keyed on the page's friend ids. The import, add and send paths read the app id from getAppId, so
 * each request works within one app's data.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Shift;
import com.cyvedex.util.excel.ExcelData;
import com.cyvedex.util.excel.ExcelPoiUtil;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wxscrm.domain.Friend;
import com.cyvedex.wxscrm.domain.FriendCustomer;
import com.cyvedex.wxscrm.domain.FriendUser;
import com.cyvedex.wxscrm.model.response.FriendCustomerResponse;
import com.cyvedex.wxscrm.service.FriendCustomerService;
import com.cyvedex.wxscrm.service.FriendService;
import com.cyvedex.wxscrm.service.FriendUserService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController("adminFriendController")
@RequestMapping("/api/admin/v1/friend")
public class FriendController extends CrudController<Friend> {

    @Autowired
    private FriendService service;

    @Autowired
    private FriendUserService friendUserService;

    @Autowired
    private CropAppService cropAppService;

    @Autowired
    private CropWxService cropWxService;

    @Autowired
    protected AuthenticationUser authUser;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Autowired
    private ServerConfig serverConfig;

    @Autowired
    private FriendCustomerService friendCustomerService;

    /**
     * Hands the injected FriendService to the CrudController base, so super.insert and
     * super.update act on Friend through it.
     */
    public CrudService<Friend> getService() {
        return service;
    }

    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        // Filters on a createTime range and a name match taken from the request, leaves out
        // soft-deleted rows and sorts newest first; all of this is set before selectPage runs the
        // query.
        page.between("createTime").like("name").eq("isDeleted", false).orderBy("createTime desc");
        List<Friend> list = service.selectPage(page);
        page.setList(list);
        if(list != null && list.size() > 0) {
            // Collects the ids of only the current page, so the user links are fetched in one
            // batched query rather than one query per friend.
            List<String> idList = list.stream().map(GenericDomain::getId).collect(Collectors.toList());
            List<FriendUser> fuList = friendUserService.selectUserListByFriendIds(idList);
            if(fuList != null && fuList.size() > 0) {
                // Groups links by friend id; a friend with no links gets null from the map, so its
                // userList is set to null rather than to an empty list.
                Map<String, List<FriendUser>> fuMap = fuList.stream().collect(Collectors.groupingBy(FriendUser::getFriendId));
                for(Friend f : list) {
                    f.setUserList(fuMap.get(f.getId()));
                }
            }
        }
        return RestResponse.success(page);
    }

    @PostMapping("/add")
    public RestResponse insert(@Valid @RequestBody Friend vo, HttpServletRequest request) {
        // Stamps the creator and app id from the session, overwriting any values sent in the
        // request body.
        vo.setCreateBy(authUser.getUser());
        vo.setAppId(getAppId());
        return super.insert(vo);
    }

    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody Friend vo, HttpServletRequest request) {
        return super.update(vo);
    }

    @Override
    @PostMapping("/delete")
    public RestResponse delete(String id) {
        Shift.throwsIfBlank(id, "ID不能为空");
        // Marks the row deleted through updateDelete instead of removing it; page filters on
        // isDeleted false, so the record then drops out of listings.
        int row = service.updateDelete(id);
        return responseByRows(row);
    }

    @PostMapping("/importExcel")
    public RestResponse importExcel(@RequestParam(name = "file") MultipartFile file, @RequestParam(name = "userId") String userId) {
        Shift.throwsIfBlank(userId, "关联成员不能为空");
        Checker.checkCondition(file == null || file.getSize() == 0, "上传失败：文件大小为0");
        ExcelData excelData = new ExcelData();
        List<FriendCustomer> custItemList = new LinkedList<>();

        try {
            // If parsing throws, the stack trace is printed and throwsIfInvalid is called with
            // true and a parse-failure message.
            excelData = ExcelPoiUtil.getSimpleExcelDataAndCloseInputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
            Shift.throwsIfInvalid(true, "上传失败：文件无法解析");
        }

        Set<String> mobileSet = new HashSet<>();
        Set<Map.Entry<Integer, String[]>> body = excelData.getSimpleBody();
        // Counts body rows from 1 for the error messages and advances before the duplicate check,
        // so skipped duplicates still count; a blank name in the third row reports row 3.
        int lineNumber = 1;
        for (Map.Entry<Integer, String[]> line : body) {
            String[] cells = line.getValue();
            String mobile = cells[0];
            String customerName = cells[1];
            Shift.throwsIfBlank(mobile, "第" + lineNumber + "行的手机号码不能为空");
            Shift.throwsIfBlank(customerName, "第" + lineNumber + "行的客户名称不能为空");
            lineNumber++;
            // Keeps only the first row for each mobile: rows (M, A) then (M, B) yield one customer
            // named A.
            if(!mobileSet.contains(mobile)) {
                FriendCustomer item = new FriendCustomer();
                item.setMobile(mobile);
                item.setCustomerName(cells[1]);
                item.setAppId(getAppId());
                custItemList.add(item);
                mobileSet.add(mobile);
            }
        }
        // Guards against a file whose body held no rows.
        Shift.throwsIfInvalid(custItemList.size() == 0, "没有导入的数据行");

        Friend friend = new Friend();
        friend.setCreateBy(authUser.getUser());
        // userId carries several member ids joined by underscores, so "u1_u2" becomes [u1, u2];
        // the uploaded file name becomes the batch name and friendQuantity starts at 0.
        friend.setUserIdList(Arrays.asList(userId.split("_")));
        friend.setName(file.getOriginalFilename());
        friend.setCustItemList(custItemList);
        friend.setFriendQuantity(0);
        // The customer list and member ids are handed to service.insert on the Friend object
        // rather than saved in this method.
        service.insert(friend);
        return RestResponse.success("导入成功");
    }

    @PostMapping("/send")
    public RestResponse send(String id) {
        Shift.throwsIfBlank(id, "ID不能为空");
        Friend friend = service.selectById(id);
        // 获取所有成员信息
        List<FriendCustomerResponse> userList = friendCustomerService.selectCustomerListByFriendIds(Arrays.asList(id));
        Shift.throwsIfInvalid(userList == null || userList.size() == 0, "没有分配成员");

        // Resolves the app's contact settings and fetches one access token, which is reused for
        // every message sent in the loop.
        CropApp cropApp = cropAppService.selectContact(getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        // Groups the batch's customers by assigned member, so one message is sent per member and
        // the count in its text is that member's group size.
        Map<String, List<FriendCustomerResponse>> friendUserMap = userList.stream().collect(Collectors.groupingBy(FriendCustomerResponse::getUserId));
        for (String userId : friendUserMap.keySet()) {
            // Encodes the friend id, member id and creator as query parameters on the member's
            // list page under the configured domain and context.
            String pageLink = serverConfig.getDomain() + serverConfig.getContext() + "/scrm/POUND/friend/list?friendId=" + friend.getId() + "&userId=" + userId + "&createBy=" + friend.getCreateBy();
            List<FriendCustomerResponse> list = friendUserMap.get(userId);
            List<String> wxUserIdList = list.stream().map(FriendCustomerResponse::getWxUserId).collect(Collectors.toList());
            SendMessageRequest message = new SendMessageRequest();
            // Addresses the message to the wxUserId of the first entry in this member's group.
            message.setToUser(wxUserIdList.get(0));
            message.setAgentId(cropApp.getAgentId());
            // Sends a plain text message with safe set to 0; the text embeds the member's customer
            // count and an HTML link to pageLink.
            message.setSafe(0);
            message.setMsgType("text");
            SendMessageRequest.Text text = new SendMessageRequest.Text();
            text.setContent("管理员【" + friend.getCreateBy() + "】给你分配了" + list.size() + "位好友，快去复制手机号码添加为你的客户吧，管理员在后台可查看添加的状态哦~" + "<a href=\"" + pageLink + "\">点击添加客户</a>");
            message.setText(text);
            wechatCronHelper.sendMessage(accessToken, message);
        }
        return RestResponse.success("发送成功");
    }

    @GetMapping("/pageCustomer")
    public RestResponse pageCustomer(HttpServletRequest request) {
        // Adds no filters of its own before handing the page to
        // friendCustomerService.pageCustomer.
        Page page = buildPage(request);
        List<FriendCustomerResponse> list = friendCustomerService.pageCustomer(page);
        page.setList(list);
        return RestResponse.success(page);
    }
}

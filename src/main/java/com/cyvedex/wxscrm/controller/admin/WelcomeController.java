/*
 * Admin CRUD for welcome messages, each linked to WelcomeUser rows. Reads attach those users, and
 * the page view condenses them into a short label list. Writes default userType to 0 and run
 * checkRollingLotteryExist before saving, so a lottery-type welcome stores the lottery's cover and
 * title. Insert allows only one welcome per userId, but update skips that check. The attachment
 * endpoint lists the selectable widget types, with the business-card widget enabled only when that
 * feature is open for the current app.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.member.domain.RollingLottery;
import com.cyvedex.member.service.impl.RollingLotteryService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.Welcome;
import com.cyvedex.wxscrm.domain.WelcomeUser;
import com.cyvedex.wxscrm.enums.MaterialType;
import com.cyvedex.wxscrm.model.response.Widget;
import com.cyvedex.wxscrm.service.CropBusinessCardService;
import com.cyvedex.wxscrm.service.WelcomeService;
import com.cyvedex.wxscrm.service.WelcomeUserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 欢迎语
 */
@RestController
@RequestMapping("/api/admin/v1/welcome")
public class WelcomeController extends CrudController<Welcome> {

    @Autowired
    private WelcomeService service;

    @Autowired
    private WelcomeUserService welcomeUserService;

    @Autowired
    private RollingLotteryService rollingLotteryService;

    @Autowired
    private CropBusinessCardService businessCardService;

    /**
     * Supplies the welcome service to the CrudController base class.
     */
    public CrudService<Welcome> getService() {
        return service;
    }

    @Override
    @GetMapping("/get")
    public RestResponse get(String id) {
        Shift.throwsIfBlank(id, "ID不能为空");
        Welcome welcome = service.selectById(id);
        Shift.throwsIfInvalid(welcome == null, "该欢迎语不存在");
        List<WelcomeUser> welcomeUserList = welcomeUserService.selectJoinListByWelcomeIds(Arrays.asList(id));
        // The joined user list is set only when non-empty, so a welcome with no users keeps
        // whatever list selectById produced.
        if(welcomeUserList != null && welcomeUserList.size() > 0){
            welcome.setWelcomeUserList(welcomeUserList);
        }
        // Also runs on reads, so a lottery welcome shows the lottery's current cover and title,
        // and the read fails if the lottery no longer exists.
        checkRollingLotteryExist(welcome);
        return RestResponse.success(welcome);
    }

    @GetMapping("/getByUserId")
    public RestResponse getByUserId(String userId){
        Welcome welcome = service.selectByUserId(userId);
        return RestResponse.success(welcome);
    }

    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = super.buildPage(request);
        // Only rows with isDeleted false are listed, most recently updated first.
        page.eq("isDeleted", false).orderBy("updateTime desc");
        List<Welcome> list = service.selectPage(page);
        if(list != null && list.size() > 0) {
            page.setList(list);
            // Collects the page's welcome IDs so that all linked users load in one batch query
            // rather than one query per welcome.
            List<String> qrcodeIdList = new LinkedList<>();
            for(Welcome wel :list){
                String id = wel.getId();
                qrcodeIdList.add(id);
            }

            Map<String, List<WelcomeUser>> userMap = new HashMap<>();
            if(qrcodeIdList.size() > 0){
                List<WelcomeUser> userList = welcomeUserService.selectJoinListByWelcomeIds(qrcodeIdList);
                if(userList != null && userList.size() > 0){
                    // Groups the joined rows by welcome ID so each welcome can pick its own users
                    // from the map.
                    Map<String, List<WelcomeUser>> tpMap = userList.stream().collect(Collectors.groupingBy(WelcomeUser::getWelcomeId));
                    userMap.putAll(tpMap);
                }
            }

            for(Welcome wel :list){
                String id = wel.getId();
                if(userMap.containsKey(id)){
                    List<WelcomeUser> userList = userMap.get(id);
                    List<String> userNameList = new LinkedList<>();
                    // User names and department names share one list in the order they are met,
                    // skipping blanks and values already present, so a department named the same
                    // as a user appears only once.
                    for(WelcomeUser user : userList){
                        if(StringUtils.isNotBlank(user.getUserName())
                                && !userNameList.contains(user.getUserName())){
                            userNameList.add(user.getUserName());
                        }
                        if(StringUtils.isNotBlank(user.getDeptName())
                                && !userNameList.contains(user.getDeptName())){
                            userNameList.add(user.getDeptName());
                        }
                    }
                    // Caps the label list at 12 entries; for example, 15 distinct names are cut to
                    // the first 12.
                    List<String> tpist = userNameList.stream().limit(12).collect(Collectors.toList());
                    wel.setUserNameList(tpist);
                }
            }
        }
        return RestResponse.success(page);
    }

    @Override
    @PostMapping("/add")
    public RestResponse insert(@Valid @RequestBody Welcome vo) {
        // A missing userType is stored as 0.
        int userType = Optional.ofNullable(vo.getUserType()).orElse(0);
        vo.setUserType(userType);

        // 该接口对于一人仅一条欢迎语
        Welcome welcomeDb = service.selectByUserId(vo.getUserId());
        // Rejects the add when selectByUserId already finds a welcome for this user.
        Shift.throwsIfInvalid(welcomeDb != null, "该成员的欢迎语已存在");

        // Must run before saveOrUpdate so that the lottery cover and title copied onto vo are
        // saved with it.
        checkRollingLotteryExist(vo);
        int row = service.saveOrUpdate(vo);
        return responseByRows(row);
    }

    @Override
    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody Welcome vo) {
        int userType = Optional.ofNullable(vo.getUserType()).orElse(0);
        vo.setUserType(userType);
        checkRollingLotteryExist(vo);
        int row = service.saveOrUpdate(vo);
        return responseByRows(row);
    }

    @Override
    @PostMapping("/delete")
    public RestResponse delete(String id) {
        Shift.throwsIfBlank(id, "ID不能为空");
        // Deletes through service.updateDelete; the page query shows only rows whose isDeleted is
        // false.
        int row = service.updateDelete(id);
        return responseByRows(row);
    }

    @GetMapping("/getAttachmentList")
    public RestResponse getAvailableAttachment() {
        List<Widget> list = new ArrayList<>();
        list.add(Widget.builder().name("无").type("text").avaiable(true).build());
        list.add(Widget.builder().name("图片").type("image").avaiable(true).build());
        list.add(Widget.builder().name("网页").type("image_text").avaiable(true).build());
        list.add(Widget.builder().name("小程序").type("program").avaiable(true).build());
        // The business-card widget follows whether that feature is open for this app. When it is
        // closed, the widget is still listed but marked unavailable, with a hint to enable it.
        boolean businessCardIsOpen = businessCardService.isOpen(super.getAppId());
        Widget widget = Widget.builder().name("名片").type("business_card").avaiable(businessCardIsOpen).build();
        if(!businessCardIsOpen){
            widget.setMessage("请先开启企业名片功能");
        }
        list.add(widget);
        // 添加抽奖
        list.add(Widget.builder().name("抽奖").type("rolling_lottery").avaiable(true).build());
        return RestResponse.success(list);
    }

    /**
     * 检测抽奖是否存在
     * @param request
     */
    private void checkRollingLotteryExist(Welcome request){
        String type = request.getType();
        // Only rolling-lottery welcomes are checked. Here the source field holds the lottery ID,
        // which must pass the blank-and-length check and match an existing lottery. That lottery's
        // cover and title then overwrite imageUrl and name on the request.
        if(StringUtil.equals(type, MaterialType.ROLLING_LOTTERY.value())){
            String lotteryId = request.getSource();
            Checker.checkBlankAndLength(lotteryId, "抽奖", 32);
            RollingLottery lottery = rollingLotteryService.selectById(lotteryId);
            Checker.checkCondition(lottery == null,"该抽奖不存在");
            request.setImageUrl(lottery.getCover());
            request.setName(lottery.getTitle());
        }
    }

}

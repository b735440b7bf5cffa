/*
 * Keeps the list of corp members linked to an app and caps how many may be linked. setVolume and
 * getVolume store and read a per-app cap through SysAppUserVolumeMapper, and 30 is used when no
 * row exists; add checks a new member list against that cap and replaces the whole linked set.
 * cancel removes one member, list turns the linked ids into corp-user records, and the role
 * endpoints assign members to roles and page roles with their users. Apart from the two volume
 * endpoints, which take appId as a parameter, every query is scoped by the app id from getAppId().
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.authority.domain.SysRole;
import com.cyvedex.authority.service.SysRoleService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.SysAppUserVolume;
import com.cyvedex.wxscrm.domain.SysUser;
import com.cyvedex.wxscrm.model.request.SysUserRoleRequest;
import com.cyvedex.wxscrm.model.response.SysRoleResponse;
import com.cyvedex.wxscrm.persistence.SysAppUserVolumeMapper;
import com.cyvedex.wxscrm.service.SysUserService;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminSysUserController")
public class SysUserController extends CrudController<SysUser> {

    @Autowired
    private SysUserService service;

    @Autowired
    private SysRoleService roleService;

    @Autowired
    private SysAppUserVolumeMapper volumeMapper;

    @Autowired
    private WxCropUserService wxCropUserService;

    @Override
    public CrudService<SysUser> getService() {
        return service;
    }


    @PostMapping("/api/admin/v1/sysUser/setVolume")
    public RestResponse setVolume(String appId, Integer volume) {
        // The new cap may not drop below the number of members already linked: with 12 linked, a
        // volume of 10 is rejected and 12 is accepted.
        int count = service.selectCount(JpaCriteria.builder().eq("appId",appId));

        Shift.throwsIfInvalid(count > volume, "不可小于已关联人数!");
        SysAppUserVolume userVolume = volumeMapper.select(JpaCriteria.builder().eq("appId", appId));
        // This is an upsert. With no row a new one is inserted; otherwise only the volume column
        // of the existing row is updated.
        if(userVolume == null){
            userVolume = new SysAppUserVolume();
            userVolume.setAppId(appId);
            userVolume.setVolume(volume);
            volumeMapper.insert(userVolume);
        } else {
            volumeMapper.updateSelective(JpaCriteria.builder().set("volume", volume).eq("appId", appId));
        }
        return RestResponse.success(volume);
    }

    @GetMapping("/api/admin/v1/sysUser/getVolume")
    public RestResponse getVolume(String appId) {
        SysAppUserVolume userVolume = volumeMapper.select(JpaCriteria.builder().eq("appId", appId));
        // With no stored row, an unsaved object carrying the default of 30 is returned, the same
        // default that add falls back to.
        if(userVolume == null){
            userVolume = new SysAppUserVolume();
            userVolume.setAppId(appId);
            userVolume.setVolume(30);
        }
        int count = service.selectCount(JpaCriteria.builder().eq("appId",appId));
        // The response pairs the cap with the live linked count, so a caller can work out the room
        // left.
        userVolume.setConnectedCount(count);
        return RestResponse.success(userVolume);
    }

    @PostMapping("/api/admin/v1/sysUser/add")
    public RestResponse add(String userIds) {
        List<String> ids = null;
        // userIds is comma-separated. A blank value leaves ids null, and the call then clears
        // every link for the app without inserting any.
        if(StringUtil.isNotBlank(userIds)){
            ids = Arrays.asList(userIds.split(","));
        }
        Bootmap bootmap = new Bootmap();
        final String appId = this.getAppId();

        int defaultCount = 30;
        SysAppUserVolume volume = volumeMapper.select(JpaCriteria.builder().eq("appId", appId));

        if(volume != null){
            defaultCount = volume.getVolume();
        }
        // The size check runs before the delete, so a list that is too long leaves the current
        // links untouched.
        Shift.throwsIfInvalid(ids != null && ids.size() > defaultCount, "超出应用人数上限!");
        // Every existing link for the app is removed first, so the count read next starts from
        // what is left after the delete.
        service.delete(JpaCriteria.builder().eq("appId", appId));
        int count = service.selectCount(JpaCriteria.builder().eq("appId",appId));

        if(ids != null && ids.size() > 0){
            for (String userId:ids){
                // The check inside the loop stops inserting once the cap is reached, even when the
                // list passed the earlier size check.
                Shift.throwsIfInvalid(count >= defaultCount, "超出应用人数上限!");
                SysUser user = new SysUser();
                user.setAppId(this.getAppId());
                user.setUserId(userId);
                service.insert(user);
                count++;
            }
        }
        // With a cap of 30 and three ids, the response is hasBeenSet 3 and remaining 27.
        bootmap.put("hasBeenSet", count);
        bootmap.put("remaining", defaultCount - count);
        return RestResponse.success(bootmap);
    }

    @PostMapping("/api/admin/v1/sysUser/cancel")
    public RestResponse cancel(String userId) {
        // The delete matches both the current app and userId, so a member linked to another app is
        // not touched.
        service.delete(JpaCriteria.builder().eq("appId", this.getAppId()).eq("userId",userId));
        return RestResponse.success(userId);
    }

    @Override
    @GetMapping("/api/admin/v1/sysUser/list")
    public RestResponse page(HttpServletRequest request){
        // The request's paging parameters are ignored and every link for the app is read.
        List<SysUser> list = service.selectList(JpaCriteria.builder().eq("appId",this.getAppId()));
        // An empty list is returned as is, so the corp-user query is never run with an empty id
        // array.
        if(Checker.listIsEmpty(list)){
            return RestResponse.success(list);
        }

        List<String> wxUserIdList = Collects.of(list).toList(SysUser::getUserId);
        // Only id and userId are selected, and the response carries these corp-user rows instead
        // of the SysUser links.
        List<WxCropUser> userList = wxCropUserService.selectList(JpaCriteria.builder().eq("appId", super.getAppId())
                .in("userId", wxUserIdList.toArray()).select("id,userId"));
        return RestResponse.success(userList);
    }

    @PostMapping("/api/admin/v1/sysUser/setUpUser")
    public RestResponse setUpUser(@RequestBody SysUserRoleRequest request){
        List<String> userIds = request.getUserIds();
        String roleId = request.getRoleId();
        service.setUp(userIds,roleId,getAppId());
        return RestResponse.success("success");
    }

    @GetMapping("/api/admin/v1/sysUser/getConnectedUser")
    public RestResponse getConnectedUser(String roleId){
        List<String> userIds = service.getUserNameByRoleId(roleId,getAppId());
        return RestResponse.success(userIds);
    }

    @GetMapping("/api/admin/v1/sysUser/rolePage")
    public RestResponse rolePage(HttpServletRequest request){

        Page page = this.buildPage(request);
        // Roles are filtered by type userAccountRole and by appId "0" instead of the current app,
        // while the users attached to each role are looked up for the current app.
        page.put("type","userAccountRole");
        page.put("appId","0");

        List<SysRole> lists = roleService.page(page);
        List<SysRoleResponse> responseList = new LinkedList<>();
        for (SysRole role:lists){
            SysRoleResponse roleResponse = new SysRoleResponse();
            roleResponse.setSysRole(role);
            // Each role on the page costs one more user query.
            roleResponse.setUsers(service.selectRoleUser(getAppId(),role.getId()));
            responseList.add(roleResponse);
        }
        page.setList(responseList);
        return RestResponse.success(page);
    }
}

/*
 * Keeps a running score and count of behavior tags per customer. Each tagging event updates one
 * customer-tag row with added score and an incremented count, and writes an item row for the
 * event. All items from one call share an everyId. Business-id and qrcode entry points resolve
 * tags and go through addTagAndRefreshToCrop, which records scores, calls the third-party hooks
 * and pushes the tags' wxTagIds to enterprise WeChat. refreshFromCrop rebuilds local rows from
 * tags pushed by WeChat. saveAndRefresh reconciles an on-screen selection with stored tags in both
 * directions. insertBelongTag batch-inserts only tags the customer does not yet hold.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.InterfaceDispatcher;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCustomerTagEditRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.model.mq.CustomerTagMessage;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.BusinessBelongBehaviorTag;
import com.cyvedex.wxscrm.domain.CustomerBelongBehaviorTag;
import com.cyvedex.wxscrm.domain.CustomerBelongBehaviorTagItem;
import com.cyvedex.wxscrm.domain.DynamicQrcode;
import com.cyvedex.wxscrm.hook.ThirdPartyAddTagToEntityHook;
import com.cyvedex.wxscrm.model.interfaces.HasBehaviorTagId;
import com.cyvedex.wxscrm.model.response.CustomerBelongBehaviorTagResponse;
import com.cyvedex.wxscrm.persistence.BehaviorTagMapper;
import com.cyvedex.wxscrm.persistence.CustomerBelongBehaviorTagMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CustomerBelongBehaviorTagService extends CrudService<CustomerBelongBehaviorTag> {
	/**
	 * Used only by saveAndRefresh; the other methods log through logger, which is bound to the
	 * same class.
	 */
	private static final Logger log = LoggerFactory.getLogger(CustomerBelongBehaviorTagService.class);
            
    @Autowired
    private CustomerBelongBehaviorTagMapper mapper;
    
    @Autowired
    private BehaviorTagService behaviorTagService;
    
    @Autowired
    private CustomerBelongBehaviorTagItemService customerBelongBehaviorTagItemService;
    
    @Autowired 
    private BusinessBelongBehaviorTagService businessBelongBehaviorTagService;
    
    @Autowired
    private DynamicQrcodeService dynamicQrcodeService;
    
    @Autowired
    private CropAppService cropAppService;
    
    @Autowired
    private CropWxService cropWxService;
    
    @Autowired
    private WxCropCustomerService wxCropCustomerService;
    
    @Autowired
    private WechatCronHelper wechatCronHelper;
    
    /**
     * saveAndRefresh takes the app id for the WeChat access token from here rather than from the
     * customer record.
     */
    @Autowired
    protected AuthenticationUser auth;
    
    @Autowired
    private WxCropCustomerFollowUserService wxCropCustomerFollowUserService;
    
    @Autowired
    private BehaviorTagMapper behaviorTagMapper;
    
    private static Logger logger = LoggerFactory.getLogger(CustomerBelongBehaviorTagService.class);
    
    @Override
    public CrudMapper<CustomerBelongBehaviorTag> getMapper(){
        return mapper;
    }
    
    /**
     * saveAndRefresh treats this result as the customer's current tag set, keyed by the external
     * user id.
     */
    public List<BehaviorTag> selectListByWxCustomerId(String customerId){
        return mapper.selectListByWxCustomerId(customerId);
    }
    
    public List<BehaviorTag> selectListByCustomerIdList(List<String> customerIdList){
        return mapper.selectListByCustomerIdList(customerIdList);
    }
    
    public List<BehaviorTag> selectListJoinGroupByCustomerId(String customerId){
        return mapper.selectListJoinGroupByCustomerId(customerId);
    }
    
    public List<CustomerBelongBehaviorTagResponse> page(Page page){
		return mapper.page(page);
	}

	/**
	 * 根据客户id列表，删除行为标签
	 * @param customerIdList
	 * @return
	 */
	public int deleteByCustomerIdList(List<String> customerIdList){
		// customerIdList must be non-null because toArray is called on it directly.
		JpaCriteria criteria=JpaCriteria.builder()
				.in("customerId",customerIdList.toArray());
		return mapper.delete(criteria);
	}
    
    /**
     * 根据业务id关联的行为标签，为客户加分并同步到企业微信
     */
    public int addScoreByBusinessId(String wxCustomerId,String wxUserId,String businessId,String appId){
       List<BusinessBelongBehaviorTag> tagList=businessBelongBehaviorTagService.selectListByBusinessId(businessId);
       if(Collects.hasEle(tagList)){
    	   // The two lists are built in the same order, so score i belongs to tag i; addScore
    	   // relies on this pairing.
    	   List<String> tagIdList=Collects.of(tagList).toList(BusinessBelongBehaviorTag::getBehaviorTagId);
           List<Long> scoreList=Collects.of(tagList).toList(BusinessBelongBehaviorTag::getScore);
           logger.error("即将进入 addScore --------->>>  wxCustomerId={}, businessId={}",wxCustomerId,businessId);
           // Returns the count of customer-tag rows inserted or updated; 0 when the business has
           // no linked tags.
           return this.addTagAndRefreshToCrop(tagIdList, scoreList, wxCustomerId, wxUserId, businessId, appId);
       }
       return 0;
    }
    
    /**
     * 记录客户的行为标签，并加行为积分
     * 
     * 返回 mapper 操作的返回的总数
     */
    public int addScore(List<String> behaviorTagIdList,List<Long> behaviorScoreList,
    		String wxCustomerId,String businessId,String appId)
    {
        // Sums only the insert and update results for customer-tag rows; item inserts are not
        // counted.
        int result=0;
        // One everyId is shared by every item written in this call, so the items can be grouped as
        // a single tagging event.
        String everyId=GuidGenerator.generate();
        // behaviorScoreList must have at least as many entries as behaviorTagIdList, or get(index)
        // throws.
        for(int index=0;index<behaviorTagIdList.size();index++){
            String behaviorTagId=behaviorTagIdList.get(index);
            // A null score counts as 0, so the tag is still recorded and its quantity still rises.
            Long score=Optional.ofNullable(behaviorScoreList.get(index)).orElse(0L);
            logger.error("已进入  addScore --------->>>  wxCustomerId={}, behaviorTagId={}",wxCustomerId,behaviorTagId);
            JpaCriteria criteria=JpaCriteria.builder()
                    .eq("customerId",wxCustomerId)
                    .eq("behaviorTagId", behaviorTagId);
            CustomerBelongBehaviorTag bt=mapper.select(criteria);
            // The first time a customer gets this tag, the row starts at quantity 1 with this
            // event's score.
            if(bt==null){
               bt=new CustomerBelongBehaviorTag();
               bt.setScore(score);
               bt.setQuantity(1L);
               bt.setId(GuidGenerator.generate());
               bt.setBehaviorTagId(behaviorTagId);
               bt.setCustomerId(wxCustomerId);
               bt.setAppId(appId);
               bt.setCreateTime(new Date());
               logger.error("保存 CustomerBelongBehaviorTag id = {}",bt.getId());
               result+=super.insert(bt);
            } else {
               // Null stored values count as 0. For example, a stored score of 10 and quantity of
               // 2 plus a score of 5 become 15 and 3.
               long scoreDb=Optional.ofNullable(bt.getScore()).orElse(0L);
               //更新操作次数
               long quantityDb=Optional.ofNullable(bt.getQuantity()).orElse(0L);
               bt.setScore(scoreDb+score);
               bt.setQuantity(quantityDb+1);
               result+=super.update(bt);
            }
            logger.error("已进入  addScore --------->>>  customerBelongBehaviorTag .id ={}",bt.getId());
            // An item row is written in both branches and points at bt's id, whether that id is
            // freshly generated or already stored.
            CustomerBelongBehaviorTagItem item=new CustomerBelongBehaviorTagItem();
            item.setCustomerId(wxCustomerId);
            item.setBusinessId(businessId);
            item.setBehaviorTagId(behaviorTagId);
            item.setScore(score);
            item.setCustomerBelongBehaviorTagId(bt.getId());
            item.setEveryId(everyId);
            item.setAppId(appId);
            customerBelongBehaviorTagItemService.insert(item);
        }
        return result;
    }
    
    
    /**
     * 根据 渠道活码id 为客户添加 行为标签
     */
    @Async
    public void insertTagAndItemByDynamicQrcode(String stateId,String wxCustomerId,String wxUserId){
    	// Runs through Spring's @Async, so the caller gets nothing back; a stateId with no
    	// matching qrcode does nothing.
    	logger.error("根据渠道活码给客户添加行为标签:stateId={},wxCustomerId={}",stateId,wxCustomerId);
    	DynamicQrcode qrcode=dynamicQrcodeService.selectByStateId(stateId);
    	if(qrcode!=null) {
    		// The qrcode's id serves as the businessId, and its appId is used for the local rows
    		// and the WeChat token.
    		this.addScoreByBusinessId(wxCustomerId, wxUserId, qrcode.getId(),qrcode.getAppId());
    	}
    }
    

    /**
     * 客户加入标签，并同步到企业微信
     */
    public int addTagAndRefreshToCrop(List<String> tagIdList,List<Long> scoreList,String wxCustomerId,String wxUserId,String businessId,String appId){
    	int result=0;
        // A null or empty list returns 0 without writing anything or calling WeChat.
        if(tagIdList!=null && tagIdList.size()>0){
        	// Local rows are written before the WeChat call. A failure in the call after this
        	// point leaves them in place.
        	result=this.addScore(tagIdList, scoreList, wxCustomerId, businessId,appId);
        	//根据标签id，获取标签
        	JpaCriteria criteria=JpaCriteria.builder().in("id", tagIdList.toArray());
        	// Tag ids with no matching BehaviorTag are simply absent from the list sent to hooks
        	// and to WeChat.
        	List<BehaviorTag> beTagList=behaviorTagMapper.selectList(criteria);
        	List<String> wxTagIdList=Collects.of(beTagList).toList(BehaviorTag::getWxTagId);
        	// Hands the resolved tags to the ThirdPartyAddTagToEntityHook implementations gathered
        	// by InterfaceDispatcher, before WeChat is called.
        	InterfaceDispatcher.builder()
        	.collect(ThirdPartyAddTagToEntityHook.class)
        	.forEach(e->e.addTag(appId, wxCustomerId, wxUserId, beTagList));
        	CropApp cropApp = cropAppService.selectContact(appId);
            String accessToken = cropWxService.getCropAccessToken(cropApp);
            CropCustomerTagEditRequest param=new CropCustomerTagEditRequest();
        	param.setUserId(wxUserId);
            param.setExternalUserId(wxCustomerId);
            param.setAddList(wxTagIdList);
            param.setAccessToken(accessToken);
        	// The request carries only an add list, so tags the customer already holds on WeChat
        	// are left as they are.
        	wechatCronHelper.editCustomerTag(accessToken, param);
        }
        return result;
    }


	/**
	 * 为客户查出新增的行为标签
	 * 行为标签，和客户拥有的标签没有重复
	 * @param behaviorTagList
	 * @param customerId
	 */
	@Transactional
	public void insertBelongTag(List<BehaviorTag> behaviorTagList,String stateId,String customerId){
		// 查看已存在的行为标签
		Map<String,CustomerBelongBehaviorTag> customerTagMap=this.selectMapByCustomerIdAndTagIdListGroupByTagId(customerId,behaviorTagList);
		// 所有客户标签相同的一个id
		String everyId=SequenceUtil.createUuid();
		// One timestamp is shared by all new rows in this call.
		Date now=new Date();
		List<CustomerBelongBehaviorTag> newTagList=new ArrayList<>(behaviorTagList.size());
		List<CustomerBelongBehaviorTagItem> newTagItemList=new ArrayList<>(behaviorTagList.size());
		// 查询不存在的行为标签到newTagList、newTagItemList中
		for(BehaviorTag behaviorTag:behaviorTagList) {
			String behaviorTagId=behaviorTag.getId();
			// Tags the customer already holds are skipped entirely. Unlike addScore, a repeat adds
			// no score or quantity. For example, 3 tags with 1 already held give 2 rows and 2
			// items.
			if(!customerTagMap.containsKey(behaviorTagId)) {
				CustomerBelongBehaviorTag newTag=new CustomerBelongBehaviorTag();
				String appId=behaviorTag.getAppId();
				newTag.setAppId(appId);
				newTag.setBehaviorTagId(behaviorTagId);
				// The stateId is stored as businessId on both the tag row and its item.
				newTag.setBusinessId(stateId);
				newTag.setCreateTime(now);
				newTag.setCustomerId(customerId);
				newTag.setId(SequenceUtil.createUuid());
				newTag.setQuantity(1L);
				newTag.setScore(behaviorTag.getScore());
				
				newTagList.add(newTag);
				
				CustomerBelongBehaviorTagItem newTagItem=new CustomerBelongBehaviorTagItem();
				// The item's base fields come from BaseDomainUtil with the tag's appId. The tag
				// row instead sets its id and createTime directly.
				BaseDomainUtil.initBaseDomain(newTagItem, appId);
				newTagItem.setBehaviorTagId(behaviorTagId);
				newTagItem.setBusinessId(stateId);
				newTagItem.setCustomerBelongBehaviorTagId(newTag.getId());
				newTagItem.setCustomerId(customerId);
				newTagItem.setEveryId(everyId);
				newTagItem.setScore(behaviorTag.getScore());
				newTagItemList.add(newTagItem);
			}
		}
		// 保存
		if(Checker.listNotEmpty(newTagList)) {
			// Both batch inserts run inside insertBelongTag's transaction when it is invoked
			// through the Spring bean.
			this.insertTagAndItem(newTagList, newTagItemList);
		}else {
			logger.error("没有添加新的行为标签");
		}
	}
	
	/**
	 * 通过 客户id，获取都拥有那个标签，Map<tagId, CustomerBelongBehaviorTag>
	 * 方便查看行为标签时
	 * @param customerId
	 * @return
	 */
	private Map<String, CustomerBelongBehaviorTag> selectMapByCustomerIdAndTagIdListGroupByTagId(String customerId,List<? extends HasBehaviorTagId> tagIdList){
		// The tag list is passed to the mapper as is; only the behaviorTagId of each entry matters
		// for the returned map.
		List<CustomerBelongBehaviorTag> list=mapper.selectListByCustomerIdAndTagIdList(customerId,tagIdList);
		Map<String,CustomerBelongBehaviorTag> map=new HashMap<String, CustomerBelongBehaviorTag>();
		if(Checker.listNotEmpty(list)) {
			for(CustomerBelongBehaviorTag tag:list) {
				// If two rows share a behaviorTagId, the later one replaces the earlier in the
				// map.
				map.put(tag.getBehaviorTagId(), tag);
			}
		}
		return map;
	}
	
	/**
	 * 向数据库表插入行为标签
	 */
	@Transactional
	private void insertTagAndItem(List<CustomerBelongBehaviorTag> newTagList,
			List<CustomerBelongBehaviorTagItem> newTagItemList) {
		// Tag rows go in before items, because each item carries its tag row's id.
		this.insertBatch(newTagList);
		customerBelongBehaviorTagItemService.insertBatch(newTagItemList);
	}


	/**
	 * 根据企业微信推送的客户标签，重建客户的行为标签
	 */
	public void refreshFromCrop(List<CustomerTagMessage> tagList,String wxCustId,String appId){
		// A null or empty push leaves the stored tags untouched. Clearing happens only when at
		// least one tag arrives.
		if(tagList!=null && tagList.size()>0){
			//删除客户已有的行为标签
			JpaCriteria delCriteria=JpaCriteria.builder().eq("customerId", wxCustId);
			// Removes every customer-tag row for this external id, without filtering by appId.
			// Item rows are kept as history.
			mapper.delete(delCriteria);
			
			List<String> wxTagIdList=Collects.of(tagList).toList(CustomerTagMessage::getWxTagId);
			// Only local behavior tags of this app whose wxTagId was pushed are rebuilt; pushed
			// tags with no local match are dropped.
			JpaCriteria criteria=JpaCriteria.builder().eq("appId", appId).in("wxTagId", wxTagIdList.toArray());
			List<BehaviorTag> behaviorTagList=behaviorTagService.selectList(criteria);
			if(behaviorTagList!=null && behaviorTagList.size()>0){
				List<String> behaviorTagIdList=new LinkedList<String>();
				List<Long> behaviorScoreList=new LinkedList<Long>();
				for(BehaviorTag tag:behaviorTagList){
					// This score may be null; addScore then treats it as 0.
					Long score=tag.getScoreIfBusinessScoreExist();
					behaviorTagIdList.add(tag.getId());
					behaviorScoreList.add(score);
				}
				// businessId is null, and since the rows were just deleted, each tag starts again
				// at quantity 1. Nothing is sent back to WeChat here.
				this.addScore(behaviorTagIdList, behaviorScoreList, wxCustId,null, appId);
				
			}
		}
	}


	/**
	 * 客户加入行为标签
	 * @param customerId
	 * @param tagId
	 */
	public void saveAndRefresh(String customerId, String tagId,String wxUserId) {
		//根据客户id，获取微信客户id
		WxCropCustomer wxCustomer = wxCropCustomerService.selectById(customerId);
		// If selectById returns null, this line throws a NullPointerException.
		String wxCustomerId = wxCustomer.getExternalUserId();
		//选出已经添加在客户的标签id
		List<BehaviorTag> list = this.selectListByWxCustomerId(wxCustomerId);
		// Maps each held tag id to its wxTagId. The loop below removes the ids still selected, so
		// what remains are the tags to delete.
		Map<String,String>  idMapDb=Collects.of(list).toMap(GenericDomain::getId, BehaviorTag::getWxTagId);
		log.error("从数据库中拿到的标签为 -> {}",idMapDb);
		Map<String,BehaviorTag> addMap=new HashMap<String,BehaviorTag>();
		List<BehaviorTag> insertBeTagList=new LinkedList<BehaviorTag>();
		List<String> insertList=new LinkedList<String>();
		List<String> delList=new LinkedList<String>();
		//获取界面标签
		if(StringUtils.isNotBlank(tagId)){
			// The selection is a single underscore-joined string, for example "a_b_c" becomes [a,
			// b, c].
			List<String> tagIdList = Arrays.asList(tagId.split("_"));
			List<BehaviorTag> tagList = behaviorTagService.selectList(JpaCriteria.builder().in("id",tagIdList.toArray()));
			//对比标签是否存在数据库，不存在，就添加
			for(BehaviorTag tag : tagList){
				String  id=tag.getId();
				// Example: the store holds A and B, and the screen sends "A_C". C is added, A is
				// removed from idMapDb, and B stays in it to be deleted.
				if(!idMapDb.containsKey(id)){
					addMap.put(id, tag);
				}else{
					//在数据库中的id
					idMapDb.remove(id);
				}
			}
			if(addMap!=null && addMap.size()>0){
				for(String id:addMap.keySet()){
					BehaviorTag tag=addMap.get(id);
					insertList.add(tag.getWxTagId());
					insertBeTagList.add(tag);
				}
				if(insertBeTagList!=null && insertBeTagList.size()>0){
					//添加行为标签，和行为积分
					List<String> behaviorTagIdList=new LinkedList<String>();
					List<Long> behaviorScoreList=new LinkedList<Long>();
					for(BehaviorTag tag:insertBeTagList){
						Long score=tag.getScoreIfBusinessScoreExist();
						// A null score becomes 0 before it is queued for addScore.
						score = score !=null ? score.longValue():0L;
						behaviorTagIdList.add(tag.getId());
						behaviorScoreList.add(score);
					}
					// New local rows take the customer's own appId, not the logged-in app.
					this.addScore(behaviorTagIdList, behaviorScoreList, wxCustomerId,null, wxCustomer.getAppId());
				}
			}
		}
		// A blank tagId skips the loop above, so every held tag is deleted.
		if (idMapDb.size() >0){
			for (String id : idMapDb.keySet()){
				// Only the customer-tag row goes; item history stays. The tag's wxTagId is queued
				// for removal on WeChat.
				this.delete(JpaCriteria.builder().eq("behaviorTagId",id).eq("customerId",wxCustomerId));
				delList.add(idMapDb.get(id));
			}
		}
		log.error("向企微服务器同步的新增标签 -> {}",insertList);
		log.error("向企微服务器同步的删除标签 -> {}",delList);

		//添加标签
        CropApp cropApp = cropAppService.selectContact(auth.getAppId());
        // The token is fetched for the logged-in user's app even when nothing changed.
        String accessToken = cropWxService.getCropAccessToken(cropApp);
		if(insertList.size()>0){
			// 向企微同步
			// 调企微apI，添加标签，编辑客户标签
			CropCustomerTagEditRequest param=new CropCustomerTagEditRequest();
			// Additions go out once, under the given wxUserId, or else under the user recorded on
			// the customer.
			if (StringUtils.isNotBlank(wxUserId)){
				param.setUserId(wxUserId);
			}else {
				param.setUserId(wxCustomer.getUserId());
			}
			param.setExternalUserId(wxCustomer.getExternalUserId());
			param.setAddList(insertList);  //【企业标签id】企业微信标签
			param.setAccessToken(accessToken);
			wechatCronHelper.editCustomerTag(accessToken, param);
		}
		// Removal is sent once per follow user of the customer, each request with the same
		// delList. Additions above go to only one user.
		if (delList.size() >0){
			// 查询跟进人列表，逐个为跟进人移除标签
			List<WxCropCustomerFollowUser> followUserList = wxCropCustomerFollowUserService.selectListByCustomerId(customerId);
			for (WxCropCustomerFollowUser user :followUserList){
				//删除标签
				CropCustomerTagEditRequest delParam = new CropCustomerTagEditRequest();
				delParam.setUserId(user.getUserId());
				delParam.setExternalUserId(wxCustomer.getExternalUserId());
				delParam.setRemoveList(delList);
				delParam.setAccessToken(accessToken);
				wechatCronHelper.editCustomerTag(accessToken, delParam);  //企微服务器
			}
		}
	}

	/**
	 * Delegates straight to the mapper query, which takes no filter.
	 */
	public List<CustomerBelongBehaviorTagResponse> selectListCustomerBehaviorTagToCrop(){
		return mapper.selectListCustomerBehaviorTagToCrop();
	}
	
}

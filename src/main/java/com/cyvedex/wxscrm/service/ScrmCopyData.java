/*
 * Copies one app's SCRM setup into another app, given a source app id and a target app id. The
 * setup covers search words, material groups and materials, behaviour tags, material tags, poster
 * subs and their styles, material link rows, interaction radars, speechcraft and speechcraft
 * groups, customer categories and life cycles. Most steps read the non-deleted rows of both apps
 * and match source rows to existing target rows by name, title or material id. A match is recorded
 * in an id map as source id to target id and is not inserted again. The maps are handed from step
 * to step, so copyData must keep its order: a map has to be filled before a later step uses it to
 * rewrite references.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.service.AppCopyHandler;
import com.cyvedex.util.AppCopyUtil;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.BehaviorTagGroup;
import com.cyvedex.wxscrm.domain.BusinessBelongBehaviorTag;
import com.cyvedex.wxscrm.domain.CustomerCategory;
import com.cyvedex.wxscrm.domain.CustomerLifeCycle;
import com.cyvedex.wxscrm.domain.InteractRadar;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.domain.MaterialBelongSearchWord;
import com.cyvedex.wxscrm.domain.MaterialBelongTag;
import com.cyvedex.wxscrm.domain.MaterialGroup;
import com.cyvedex.wxscrm.domain.MaterialPosterSub;
import com.cyvedex.wxscrm.domain.MaterialPosterSubStyle;
import com.cyvedex.wxscrm.domain.MaterialSearchWord;
import com.cyvedex.wxscrm.domain.MaterialTag;
import com.cyvedex.wxscrm.domain.Speechcraft;
import com.cyvedex.wxscrm.domain.SpeechcraftBelongGroup;
import com.cyvedex.wxscrm.domain.SpeechcraftGroup;
import com.cyvedex.wxscrm.persistence.BehaviorTagGroupMapper;
import com.cyvedex.wxscrm.persistence.BehaviorTagMapper;
import com.cyvedex.wxscrm.persistence.BusinessBelongBehaviorTagMapper;
import com.cyvedex.wxscrm.persistence.CustomerCategoryMapper;
import com.cyvedex.wxscrm.persistence.CustomerLifeCycleMapper;
import com.cyvedex.wxscrm.persistence.InteractRadarMapper;
import com.cyvedex.wxscrm.persistence.MaterialBelongSearchWordMapper;
import com.cyvedex.wxscrm.persistence.MaterialBelongTagMapper;
import com.cyvedex.wxscrm.persistence.MaterialGroupMapper;
import com.cyvedex.wxscrm.persistence.MaterialMapper;
import com.cyvedex.wxscrm.persistence.MaterialPosterSubMapper;
import com.cyvedex.wxscrm.persistence.MaterialPosterSubStyleMapper;
import com.cyvedex.wxscrm.persistence.MaterialSearchWordMapper;
import com.cyvedex.wxscrm.persistence.MaterialTagMapper;
import com.cyvedex.wxscrm.persistence.SpeechcraftBelongGroupMapper;
import com.cyvedex.wxscrm.persistence.SpeechcraftGroupMapper;
import com.cyvedex.wxscrm.persistence.SpeechcraftMapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service for the AppCopyHandler contract. Between calls it holds only the injected
 * mappers; every call to copyData builds its own fresh id maps.
 */
@Service
public class ScrmCopyData implements AppCopyHandler {

    /**
     * Used only to log how many rows each step inserted, and always at error level.
     */
    private static final Logger log = LoggerFactory.getLogger(ScrmCopyData.class);

    /**
     * Each mapper below serves one table. selectList takes a JpaCriteria filter, and insertBatch
     * is handed the whole list of new rows.
     */
    @Autowired
    private InteractRadarMapper interactRadarMapper;
    @Autowired
    private SpeechcraftGroupMapper speechcraftGroupMapper;
    @Autowired
    private SpeechcraftMapper speechcraftMapper;
    @Autowired
    private SpeechcraftBelongGroupMapper speechcraftBelongGroupMapper;
    @Autowired
    private BehaviorTagGroupMapper behaviorTagGroupMapper;
    @Autowired
    private BehaviorTagMapper behaviorTagMapper;
    @Autowired
    private BusinessBelongBehaviorTagMapper businessBelongBehaviorTagMapper;
    @Autowired
    private MaterialGroupMapper materialGroupMapper;
    @Autowired
    private MaterialTagMapper materialTagMapper;
    @Autowired
    private MaterialSearchWordMapper materialSearchWordMapper;
    @Autowired
    private MaterialPosterSubMapper materialPosterSubMapper;
    @Autowired
    private MaterialPosterSubStyleMapper materialPosterSubStyleMapper;
    @Autowired
    private MaterialBelongSearchWordMapper materialBelongSearchWordMapper;
    @Autowired
    private MaterialBelongTagMapper materialBelongTagMapper;
    @Autowired
    private MaterialMapper materialMapper;
    @Autowired
    private CustomerLifeCycleMapper customerLifeCycleMapper;
    @Autowired
    private CustomerCategoryMapper customerCategoryMapper;

    /**
     * The order of the steps follows their data needs. copyMaterial rewrites search word ids
     * through the map filled by copySearchWord. The three link steps, the poster subs and the
     * radars all read materialIdMap. Speechcraft reads the radar map. Moving a step ahead of its
     * producer would hand it an empty map.
     */
    @Override
    public void copyData(String sourceAppId, String targetAppId) {
        Map<String, String> materialSearchWordIdMap = new HashMap<>();
        // Search words come first because both materials and speechcraft store lists of search
        // word ids.
        this.copySearchWord(materialSearchWordIdMap, sourceAppId, targetAppId);

        Map<String, String> materialIdMap = new HashMap<>();
        // materialIdMap is read by the poster sub step, all three link-table steps and the radar
        // step.
        this.copyMaterial(materialIdMap, materialSearchWordIdMap, sourceAppId, targetAppId);

        Map<String, String> behaviorTagIdMap = new HashMap<>();
        // Filled with source-to-target behaviour tag ids; only the business link step reads it.
        this.copyBehaviorTag(behaviorTagIdMap, sourceAppId, targetAppId);

        Map<String, String> materialTagIdMap = new HashMap<>();
        // Filled with source-to-target material tag ids; only the material tag link step reads it.
        this.copyMaterialTag(materialTagIdMap, sourceAppId, targetAppId);

        Map<String, String> materialPosterSubIdMap = new HashMap<>();
        this.copyMaterialPosterSub(materialPosterSubIdMap, materialIdMap, sourceAppId, targetAppId);

        // The link rows run after both their endpoint maps are filled. A link whose material or
        // search word has no target id is dropped.
        this.copyMaterialBelongSearchWord(materialSearchWordIdMap, materialIdMap, sourceAppId, targetAppId);
        this.copyMaterialBelongTag(materialTagIdMap, materialIdMap, sourceAppId, targetAppId);
        // In this link table the business side is resolved through materialIdMap, so only links to
        // materials are carried over.
        this.copyBusinessBelongBehaviorTag(behaviorTagIdMap, materialIdMap, sourceAppId, targetAppId);

        Map<String, String> interactRadarIdMap = new HashMap<>();
        // The radar map is needed next by copySpeechcraft for its radarId field.
        this.copyInteractRadar(interactRadarIdMap, materialIdMap, sourceAppId, targetAppId);

        Map<String, String> speechcraftIdMap = new HashMap<>();
        this.copySpeechcraft(speechcraftIdMap, materialSearchWordIdMap, interactRadarIdMap,sourceAppId, targetAppId);

        Map<String, String> speechcraftGroupIdMap = new HashMap<>();
        // Speechcraft groups and speechcraft do not depend on each other, but the membership step
        // below needs both maps.
        this.copySpeechcraftGroup(speechcraftGroupIdMap, sourceAppId, targetAppId);

        // Memberships are copied only after both speechcraft and groups have target ids.
        this.copySpeechcraftBelongGroup(speechcraftIdMap, speechcraftGroupIdMap, sourceAppId, targetAppId);

        // Life cycles and categories use no map from the other steps, so this step could run at
        // any point.
        this.copyCustomerLifeCycle(sourceAppId, targetAppId);
    }


    /**
     * Copies interaction radars by title. A source radar whose title already exists in the target
     * is mapped to that target id in idMap and is not inserted. The remaining radars go through
     * copyDataAndHandleOther with materialIdMap and the field name materialId, and are then
     * inserted.
     */
    private void copyInteractRadar(Map<String, String> idMap, Map<String, String> materialIdMap,
                                   String sourceAppId, String targetAppId) {
        List<InteractRadar> list = interactRadarMapper.selectList(JpaCriteria.builder()
                .eq("appId", sourceAppId)
                .eq("isDeleted", false));
        List<InteractRadar> oldList = interactRadarMapper.selectList(JpaCriteria.builder()
                .eq("appId", targetAppId)
                .eq("isDeleted", false));
        // With no radars in the target, the filtering is skipped and every source radar is treated
        // as new.
        if (!oldList.isEmpty()) {
            Map<String, String> nameMap = new HashMap<>();
            for (InteractRadar c : oldList) {
                // If two target radars share a title, the one read last wins in nameMap.
                nameMap.put(c.getTitle(), c.getId());
            }

            List<InteractRadar> addList = new LinkedList<>();
            for (InteractRadar c : list) {
                String id = nameMap.get(c.getTitle());
                // A blank target id counts as no match, so that row is copied.
                if (StringUtils.isNotBlank(id)) {
                    idMap.put(c.getId(), id);
                } else {
                    addList.add(c);
                }
            }
            // From here on, list holds only the rows to insert, so the logged count is the
            // inserted count.
            list = addList;
        }
        if (!list.isEmpty()) {
            AppCopyUtil.copyDataAndHandleOther(list, idMap, targetAppId,
                    materialIdMap, "materialId");
            interactRadarMapper.insertBatch(list);
        }
        log.error("共复制{}行InteractRadar数据", list.size());
    }

    /**
     * Copies speechcraft by name. Matches go into idMap. A new row first has its underscore-joined
     * search word ids rewritten to target ids. It is then passed to copyDataAndHandleOther with
     * radarIdMap for its radarId field. The guard checks the source list, so an empty target gives
     * an empty nameMap and every row is new.
     */
    private void copySpeechcraft(Map<String, String> idMap, Map<String, String> materialSearchWordIdMap,
                                 Map<String, String> radarIdMap,
                                 String sourceAppId, String targetAppId) {
        List<Speechcraft> list = speechcraftMapper.selectList(JpaCriteria.builder()
                .eq("appId", sourceAppId)
                .eq("isDeleted", false));
        List<Speechcraft> oldList = speechcraftMapper.selectList(JpaCriteria.builder()
                .eq("appId", targetAppId)
                .eq("isDeleted", false));
        if (!list.isEmpty()) {
            Map<String, String> nameMap = new HashMap<>();
            for (Speechcraft c : oldList) {
                nameMap.put(c.getName(), c.getId());
            }
            List<Speechcraft> addList = new LinkedList<>();
            for (Speechcraft c : list) {
                String id = nameMap.get(c.getName());
                if (StringUtils.isNotBlank(id)) {
                    idMap.put(c.getId(), id);
                } else {
                    addList.add(c);

                    String searchWord = c.getSearchWordId();
                    if (StringUtils.isNotBlank(searchWord)) {
                        // For example, "s1_s2_s3" with mappings s1→t1 and s3→t3 becomes "t1_t3".
                        // s2 has no mapping, so it is dropped rather than kept as a source id.
                        String[] searchWords = searchWord.split("_");
                        StringBuilder newId = new StringBuilder();
                        for (String tmp : searchWords) {
                            String w = materialSearchWordIdMap.get(tmp);
                            if (StringUtils.isNotBlank(w)) {
                                newId.append(w).append("_");
                            }
                        }
                        // If no part mapped, the builder stays empty and the field keeps its
                        // original source value.
                        if (newId.length() > 0) {
                            // Removes the underscore appended after the last mapped id.
                            newId.deleteCharAt(newId.length() - 1);
                            c.setSearchWordId(newId.toString());
                        }
                    }
                }
            }
            list = addList;
        }
        if (!list.isEmpty()) {
            AppCopyUtil.copyDataAndHandleOther(list, idMap, targetAppId,
                    radarIdMap, "radarId");
            speechcraftMapper.insertBatch(list);
        }
        log.error("共复制{}行Speechcraft数据", list.size());
    }

    /**
     * Copies speechcraft groups by name. Matched groups fill idMap before copyDataAndHandleParent
     * runs, and that helper is given the map together with the field name parentId.
     */
    private void copySpeechcraftGroup(Map<String, String> idMap, String sourceAppId, String targetAppId) {
        List<SpeechcraftGroup> list = speechcraftGroupMapper.selectList(JpaCriteria.builder()
                .eq("appId", sourceAppId)
                .eq("isDeleted", false));
        List<SpeechcraftGroup> oldList = speechcraftGroupMapper.selectList(JpaCriteria.builder()
                .eq("appId", targetAppId)
                .eq("isDeleted", false));
        if (!oldList.isEmpty()) {
            Map<String, String> nameMap = new HashMap<>();
            for (SpeechcraftGroup c : oldList) {
                nameMap.put(c.getName(), c.getId());
            }

            List<SpeechcraftGroup> addList = new LinkedList<>();
            for (SpeechcraftGroup c : list) {
                String id = nameMap.get(c.getName());
                if (StringUtils.isNotBlank(id)) {
                    idMap.put(c.getId(), id);
                } else {
                    addList.add(c);
                }
            }
            list = addList;
        }
        if (!list.isEmpty()) {
            AppCopyUtil.copyDataAndHandleParent(list, idMap, targetAppId, "parentId");
            speechcraftGroupMapper.insertBatch(list);
        }
        log.error("共复制{}行SpeechcraftGroup数据", list.size());
    }

    /**
     * Copies the rows that put speechcraft into groups. The source rows are found through the
     * source speechcraft ids, which are the keys of idMap. The rows already in the target are
     * found through the mapped ids, which are the values. Both the group and the speechcraft must
     * map for a row to be copied.
     */
    private void copySpeechcraftBelongGroup(Map<String, String> idMap, Map<String, String> groupIdMap,
                                            String sourceAppId, String targetAppId) {
        List<SpeechcraftBelongGroup> list = speechcraftBelongGroupMapper.selectList(JpaCriteria.builder()
                .in("speechcraftId", idMap.keySet().toArray()));
        List<SpeechcraftBelongGroup> oldList = speechcraftBelongGroupMapper.selectList(JpaCriteria.builder()
                .in("speechcraftId", idMap.values().toArray()));
        if (!list.isEmpty()) {
            Set<String> idSet = new HashSet<>();
            for (SpeechcraftBelongGroup c : oldList) {
                // The key is the plain concatenation of group id and speechcraft id. For example,
                // "g1" plus "s9" gives "g1s9". A membership already present in the target is
                // skipped, so a rerun does not duplicate it.
                idSet.add(c.getGroupId() + c.getSpeechcraftId());
            }

            List<SpeechcraftBelongGroup> addList = new LinkedList<>();
            for (SpeechcraftBelongGroup c : list) {
                String groupId = groupIdMap.get(c.getGroupId());
                String speechcraftId = idMap.get(c.getSpeechcraftId());
                // If either end has no target id, the membership is dropped.
                if (StringUtils.isNotBlank(groupId) && StringUtils.isNotBlank(speechcraftId)) {
                    if (!idSet.contains(groupId + speechcraftId)) {
                        // The source row object is reused, with a new GUID as primary key and both
                        // references pointing at target ids.
                        c.setId(GuidGenerator.generate());
                        c.setGroupId(groupId);
                        c.setSpeechcraftId(speechcraftId);
                        addList.add(c);
                    }
                }
            }
            list = addList;
        }
        if (!list.isEmpty()) {
            speechcraftBelongGroupMapper.insertBatch(list);
        }
        log.error("共复制{}行SpeechcraftBelongGroup数据", list.size());
    }

    /**
     * Copies material-to-search-word links using the same pattern as the membership step. Source
     * links are found by source material ids, and existing target links by target material ids. A
     * link needs both its material and its search word mapped.
     */
    private void copyMaterialBelongSearchWord(Map<String, String> idMap,Map<String, String> materialIdMap,
                                              String sourceAppId, String targetAppId) {
        List<MaterialBelongSearchWord> list = materialBelongSearchWordMapper.selectList(JpaCriteria.builder()
                .in("materialId", materialIdMap.keySet().toArray()));
        List<MaterialBelongSearchWord> oldList = materialBelongSearchWordMapper.selectList(JpaCriteria.builder()
                .in("materialId", materialIdMap.values().toArray()));
        if (!list.isEmpty()) {
            Set<String> idSet = new HashSet<>();
            for (MaterialBelongSearchWord c : oldList) {
                // The duplicate key is material id followed by search word id with no separator,
                // and it is compared against the mapped pair below.
                idSet.add(c.getMaterialId() + c.getSearchWordId());
            }

            List<MaterialBelongSearchWord> addList = new LinkedList<>();
            for (MaterialBelongSearchWord c : list) {
                String materialId = materialIdMap.get(c.getMaterialId());
                String id = idMap.get(c.getSearchWordId());
                if (StringUtils.isNotBlank(materialId) && StringUtils.isNotBlank(id)) {
                    if (!idSet.contains(materialId + id)) {
                        // A fresh id keeps the copy from reusing the source row's primary key.
                        c.setId(GuidGenerator.generate());
                        c.setMaterialId(materialId);
                        c.setSearchWordId(id);
                        addList.add(c);
                    }
                }
            }
            list = addList;
        }
        if (!list.isEmpty()) {
            materialBelongSearchWordMapper.insertBatch(list);
        }
        log.error("共复制{}行MaterialBelongSearchWord数据", list.size());
    }

    /**
     * Copies material-to-material-tag links. Source links are found by source material ids and
     * target links by target material ids. A link is inserted only when both ends map and the
     * concatenated pair is not already in the target.
     */
    private void copyMaterialBelongTag(Map<String, String> idMap,Map<String, String> materialIdMap,
                                       String sourceAppId, String targetAppId) {
        List<MaterialBelongTag> list = materialBelongTagMapper.selectList(JpaCriteria.builder()
                .in("materialId", materialIdMap.keySet().toArray()));
        List<MaterialBelongTag> oldList = materialBelongTagMapper.selectList(JpaCriteria.builder()
                .in("materialId", materialIdMap.values().toArray()));
        if (!list.isEmpty()) {
            Set<String> idSet = new HashSet<>();
            for (MaterialBelongTag c : oldList) {
                // The key concatenates material id and tag id, matching the mapped pair that is
                // checked below.
                idSet.add(c.getMaterialId() + c.getTagId());
            }

            List<MaterialBelongTag> addList = new LinkedList<>();
            for (MaterialBelongTag c : list) {
                String materialId = materialIdMap.get(c.getMaterialId());
                String id = idMap.get(c.getTagId());
                if (StringUtils.isNotBlank(materialId) && StringUtils.isNotBlank(id)) {
                    if (!idSet.contains(materialId + id)) {
                        c.setId(GuidGenerator.generate());
                        c.setMaterialId(materialId);
                        c.setTagId(id);
                        addList.add(c);
                    }
                }
            }
            list = addList;
        }
        if (!list.isEmpty()) {
            materialBelongTagMapper.insertBatch(list);
        }
        log.error("共复制{}行MaterialBelongTag数据", list.size());
    }

    /**
     * Copies behaviour tag links whose businessId is a source material id, rewriting businessId
     * through materialIdMap and the tag through idMap. The existing target links are looked up by
     * the target material ids.
     */
    private void copyBusinessBelongBehaviorTag(Map<String, String> idMap,Map<String, String> materialIdMap,
                                               String sourceAppId, String targetAppId) {
        List<BusinessBelongBehaviorTag> list = businessBelongBehaviorTagMapper.selectList(JpaCriteria.builder()
                .in("businessId", materialIdMap.keySet().toArray()));
        List<BusinessBelongBehaviorTag> oldList = businessBelongBehaviorTagMapper.selectList(JpaCriteria.builder()
                .in("businessId", materialIdMap.values().toArray()));
        if (!list.isEmpty()) {
            Set<String> idSet = new HashSet<>();
            for (BusinessBelongBehaviorTag c : oldList) {
                // The key concatenates business id and behaviour tag id; a target link with the
                // same pair is not inserted again.
                idSet.add(c.getBusinessId() + c.getBehaviorTagId());
            }

            List<BusinessBelongBehaviorTag> addList = new LinkedList<>();
            for (BusinessBelongBehaviorTag c : list) {
                String materialId = materialIdMap.get(c.getBusinessId());
                String id = idMap.get(c.getBehaviorTagId());
                if (StringUtils.isNotBlank(materialId) && StringUtils.isNotBlank(id)) {
                    if (!idSet.contains(materialId + id)) {
                        c.setId(GuidGenerator.generate());
                        c.setBusinessId(materialId);
                        c.setBehaviorTagId(id);
                        addList.add(c);
                    }
                }
            }
            list = addList;
        }
        if (!list.isEmpty()) {
            businessBelongBehaviorTagMapper.insertBatch(list);
        }
        log.error("共复制{}行BusinessBelongBehaviorTag数据", list.size());
    }

    /**
     * Copies material groups and then materials. Groups are matched by name into a local
     * groupIdMap. Materials are matched by name into idMap, and new ones have their search word
     * list rewritten. Groups are inserted before materials, and the materials are handed
     * groupIdMap for their groupId field.
     */
    private void copyMaterial(Map<String, String> idMap, Map<String, String> materialSearchWordIdMap,
                              String sourceAppId, String targetAppId) {
        List<MaterialGroup> groupList = materialGroupMapper.selectList(JpaCriteria.builder()
                .eq("appId", sourceAppId)
                .eq("isDeleted", false));
        List<MaterialGroup> oldGroupList = materialGroupMapper.selectList(JpaCriteria.builder()
                .eq("appId", targetAppId)
                .eq("isDeleted", false));
        List<Material> list = materialMapper.selectList(JpaCriteria.builder()
                .eq("appId", sourceAppId)
                .eq("isDeleted", false));
        List<Material> oldList = materialMapper.selectList(JpaCriteria.builder()
                .eq("appId", targetAppId)
                .eq("isDeleted", false));

        // This group map is local to the method; only the material insert below reads it.
        Map<String, String> groupIdMap = new HashMap<>();
        // With no groups in the target, every source group is new and groupIdMap starts empty.
        if (!oldGroupList.isEmpty()) {
            Map<String, String> nameMap = new HashMap<>();
            for (MaterialGroup c : oldGroupList) {
                nameMap.put(c.getName(), c.getId());
            }

            List<MaterialGroup> addList = new LinkedList<>();
            for (MaterialGroup c : groupList) {
                String id = nameMap.get(c.getName());
                if (StringUtils.isNotBlank(id)) {
                    groupIdMap.put(c.getId(), id);
                } else {
                    addList.add(c);
                }
            }
            groupList = addList;
        }
        // The guard checks the source list; an empty target gives an empty nameMap, so every
        // material is new.
        if (!list.isEmpty()) {
            Map<String, String> nameMap = new HashMap<>();
            for (Material c : oldList) {
                nameMap.put(c.getName(), c.getId());
            }

            List<Material> addList = new LinkedList<>();
            for (Material c : list) {
                String id = nameMap.get(c.getName());
                if (StringUtils.isNotBlank(id)) {
                    idMap.put(c.getId(), id);
                } else {
                    addList.add(c);
                    // The search word list is rewritten the same way as in copySpeechcraft. Parts
                    // without a mapping are dropped, and the value is left as it was if no part
                    // maps.
                    String searchWord = c.getSearchWordId();
                    if (StringUtils.isNotBlank(searchWord)) {
                        String[] searchWords = searchWord.split("_");
                        StringBuilder newId = new StringBuilder();
                        for (String tmp : searchWords) {
                            String w = materialSearchWordIdMap.get(tmp);
                            if (StringUtils.isNotBlank(w)) {
                                newId.append(w).append("_");
                            }
                        }
                        if (newId.length() > 0) {
                            newId.deleteCharAt(newId.length() - 1);
                            c.setSearchWordId(newId.toString());
                        }
                    }
                }
            }
            list = addList;
        }
        // Groups are inserted first so that materials can refer to them. The helper is given the
        // field name superiorId for the group hierarchy.
        if (!groupList.isEmpty()) {
            AppCopyUtil.copyDataAndHandleParent(groupList, groupIdMap, targetAppId, "superiorId");
            materialGroupMapper.insertBatch(groupList);
        }

        if (!list.isEmpty()) {
            AppCopyUtil.copyDataAndHandleOther(list, idMap, targetAppId,
                    groupIdMap, "groupId");
            materialMapper.insertBatch(list);
        }
        log.error("共复制{}行MaterialGroup数据", groupList.size());
        log.error("共复制{}行Material数据", list.size());
    }

    /**
     * Copies behaviour tag groups and behaviour tags with the same two-level name matching as
     * materials. Tags are handed the local groupIdMap for their groupId field, and matched or
     * copied tags end up in idMap for the link step.
     */
    private void copyBehaviorTag(Map<String, String> idMap, String sourceAppId, String targetAppId) {
        List<BehaviorTagGroup> groupList = behaviorTagGroupMapper.selectList(JpaCriteria.builder()
                .eq("appId", sourceAppId)
                .eq("isDeleted", false));
        List<BehaviorTagGroup> oldGroupList = behaviorTagGroupMapper.selectList(JpaCriteria.builder()
                .eq("appId", targetAppId)
                .eq("isDeleted", false));

        List<BehaviorTag> list = behaviorTagMapper.selectList(JpaCriteria.builder()
                .eq("appId", sourceAppId)
                .eq("isDeleted", false));
        List<BehaviorTag> oldList = behaviorTagMapper.selectList(JpaCriteria.builder()
                .eq("appId", targetAppId)
                .eq("isDeleted", false));

        Map<String, String> groupIdMap = new HashMap<>();
        if (!oldGroupList.isEmpty()) {
            Map<String, String> nameMap = new HashMap<>();
            for (BehaviorTagGroup c : oldGroupList) {
                nameMap.put(c.getName(), c.getId());
            }

            List<BehaviorTagGroup> addList = new LinkedList<>();
            for (BehaviorTagGroup c : groupList) {
                String id = nameMap.get(c.getName());
                if (StringUtils.isNotBlank(id)) {
                    groupIdMap.put(c.getId(), id);
                } else {
                    addList.add(c);
                }
            }
            groupList = addList;
        }
        // Unlike copyMaterial, this guard checks the target list. Either way, an empty target
        // leaves every source tag to be copied.
        if (!oldList.isEmpty()) {
            Map<String, String> nameMap = new HashMap<>();
            for (BehaviorTag c : oldList) {
                nameMap.put(c.getName(), c.getId());
            }

            List<BehaviorTag> addList = new LinkedList<>();
            for (BehaviorTag c : list) {
                String id = nameMap.get(c.getName());
                if (StringUtils.isNotBlank(id)) {
                    idMap.put(c.getId(), id);
                } else {
                    addList.add(c);
                }
            }
            list = addList;
        }
        if (!groupList.isEmpty()) {
            // Behaviour tag groups go through plain copyData, with no parent field rewritten.
            AppCopyUtil.copyData(groupList, groupIdMap, targetAppId);
            behaviorTagGroupMapper.insertBatch(groupList);
        }
        if (!list.isEmpty()) {
            AppCopyUtil.copyDataAndHandleOther(list, idMap, targetAppId, groupIdMap,
                    "groupId");
            behaviorTagMapper.insertBatch(list);
        }
        log.error("共复制{}行BehaviorTagGroup数据", groupList.size());
        log.error("共复制{}行BehaviorTag数据", list.size());
    }

    /**
     * Copies material tags by name. Matched tags map to their target id in idMap; the rest are
     * passed to copyData with the same map and then inserted.
     */
    private void copyMaterialTag(Map<String, String> idMap, String sourceAppId, String targetAppId) {
        List<MaterialTag> list = materialTagMapper.selectList(JpaCriteria.builder()
                .eq("appId", sourceAppId)
                .eq("isDeleted", false));
        List<MaterialTag> oldList = materialTagMapper.selectList(JpaCriteria.builder()
                .eq("appId", targetAppId)
                .eq("isDeleted", false));
        if (!oldList.isEmpty()) {
            Map<String, String> nameMap = new HashMap<>();
            for (MaterialTag c : oldList) {
                nameMap.put(c.getName(), c.getId());
            }

            List<MaterialTag> addList = new LinkedList<>();
            for (MaterialTag c : list) {
                String id = nameMap.get(c.getName());
                if (StringUtils.isNotBlank(id)) {
                    idMap.put(c.getId(), id);
                } else {
                    addList.add(c);
                }
            }
            list = addList;
        }
        if (!list.isEmpty()) {
            AppCopyUtil.copyData(list, idMap, targetAppId);
            materialTagMapper.insertBatch(list);
        }
        log.error("共复制{}行MaterialTag数据", list.size());
    }

    /**
     * Copies material search words by name, with the same match-or-insert pattern. This map is
     * what materials and speechcraft later use to rewrite their search word lists.
     */
    private void copySearchWord(Map<String, String> idMap, String sourceAppId, String targetAppId) {
        List<MaterialSearchWord> list = materialSearchWordMapper.selectList(JpaCriteria.builder()
                .eq("appId", sourceAppId)
                .eq("isDeleted", false));
        List<MaterialSearchWord> oldList = materialSearchWordMapper.selectList(JpaCriteria.builder()
                .eq("appId", targetAppId)
                .eq("isDeleted", false));
        if (!oldList.isEmpty()) {
            Map<String, String> nameMap = new HashMap<>();
            for (MaterialSearchWord c : oldList) {
                nameMap.put(c.getName(), c.getId());
            }

            List<MaterialSearchWord> addList = new LinkedList<>();
            for (MaterialSearchWord c : list) {
                String id = nameMap.get(c.getName());
                if (StringUtils.isNotBlank(id)) {
                    idMap.put(c.getId(), id);
                } else {
                    addList.add(c);
                }
            }
            list = addList;
        }
        if (!list.isEmpty()) {
            AppCopyUtil.copyData(list, idMap, targetAppId);
            materialSearchWordMapper.insertBatch(list);
        }
        log.error("共复制{}行MaterialSearchWord数据", list.size());
    }

    /**
     * Copies poster subs and the styles they use. A source poster sub is copied only if its
     * material has no poster sub in the target yet. Only the styles referenced by those copied
     * subs are carried over, and each style is copied once. Styles are inserted before the subs
     * that point at them.
     */
    private void copyMaterialPosterSub(Map<String, String> idMap, Map<String, String> materialIdMap,
                                       String sourceAppId, String targetAppId) {
        List<MaterialPosterSubStyle> styleList = materialPosterSubStyleMapper.selectList(JpaCriteria.builder()
                .eq("appId", sourceAppId)
                .eq("isDeleted", false));
        List<MaterialPosterSub> list = materialPosterSubMapper.selectList(JpaCriteria.builder()
                .eq("appId", sourceAppId)
                .eq("isDeleted", false));
        List<MaterialPosterSub> oldList = materialPosterSubMapper.selectList(JpaCriteria.builder()
                .eq("appId", targetAppId)
                .eq("isDeleted", false));
        // This call runs over every source poster sub before any filtering, with materialIdMap and
        // the field name materialId. The filter below then compares each sub's materialId with the
        // material ids of poster subs already in the target.
        AppCopyUtil.copyDataAndHandleOther(list, idMap, targetAppId,
                materialIdMap, "materialId");
        // Indexes the source styles by their source id so that each sub can find its style.
        Map<String, MaterialPosterSubStyle> styleMap = new HashMap<>();
        if (!styleList.isEmpty()) {
            for (MaterialPosterSubStyle c : styleList) {
                styleMap.put(c.getId(), c);
            }
        }
        if (!list.isEmpty()) {
            // Each target material that already has a poster sub blocks another copy. A sub with a
            // blank materialId is never copied.
            Set<String> materialIdSet = new HashSet<>();
            for (MaterialPosterSub c : oldList) {
                materialIdSet.add(c.getMaterialId());
            }

            List<MaterialPosterSub> addList = new LinkedList<>();
            List<MaterialPosterSubStyle> addStyleList = new LinkedList<>();
            for (MaterialPosterSub c : list) {
                String materialId = c.getMaterialId();
                if (StringUtils.isNotBlank(materialId)) {
                    if (!materialIdSet.contains(materialId)) {
                        addList.add(c);
                        // The style is removed rather than read so that a style shared by two new
                        // subs is queued only once. The second sub then finds null here and still
                        // gets its styleId rewritten through styleIdMap below.
                        MaterialPosterSubStyle s = styleMap.remove(c.getStyleId());
                        if (s != null) {
                            addStyleList.add(s);
                        }
                    }
                }
            }
            list = addList;
            // From here on, styleList holds only the styles that new subs refer to. When the
            // source has no poster subs, this branch is skipped and every source style is still
            // copied below.
            styleList = addStyleList;
        }

        Map<String, String> styleIdMap = new HashMap<>();
        // The loop after this call reads styleIdMap to repoint each sub at its copied style, so it
        // depends on this call filling the map.
        AppCopyUtil.copyData(styleList, styleIdMap, targetAppId);
        for (MaterialPosterSub c : list) {
            String styleId = styleIdMap.get(c.getStyleId());
            // A sub whose style id has no entry in the map keeps its current styleId.
            if (StringUtils.isNotBlank(styleId)) {
                c.setStyleId(styleId);
            }
        }
        // Styles are written before subs so that the rewritten styleId values refer to rows that
        // exist.
        if (!styleList.isEmpty()) {
            materialPosterSubStyleMapper.insertBatch(styleList);
        }
        if (!list.isEmpty()) {
            materialPosterSubMapper.insertBatch(list);
        }

        log.error("共复制{}行MaterialPosterSubStyle数据", styleList.size());
        log.error("共复制{}行MaterialPosterSub数据", list.size());
    }


    /**
     * Copies customer categories by name, then life cycles by cycle name. New life cycles are
     * handed categoryIdMap for their categoryId field, so a category matched or copied here is
     * what they point at. The life cycle ids are kept in a local map only.
     */
    private void copyCustomerLifeCycle(String sourceAppId, String targetAppId) {
        List<CustomerCategory> categoryList = customerCategoryMapper.selectList(JpaCriteria.builder()
                .eq("appId", sourceAppId)
                .eq("isDeleted", false));
        List<CustomerCategory> oldCategoryList = customerCategoryMapper.selectList(JpaCriteria.builder()
                .eq("appId", targetAppId)
                .eq("isDeleted", false));
        List<CustomerLifeCycle> list = customerLifeCycleMapper.selectList(JpaCriteria.builder()
                .eq("appId", sourceAppId)
                .eq("isDeleted", false));
        List<CustomerLifeCycle> oldLifeList = customerLifeCycleMapper.selectList(JpaCriteria.builder()
                .eq("appId", targetAppId)
                .eq("isDeleted", false));

        Map<String, String> categoryIdMap = new HashMap<>();
        // With no categories in the target, all source categories are new and categoryIdMap starts
        // empty.
        if (!oldCategoryList.isEmpty()) {
            Map<String, String> nameMap = new HashMap<>();
            for (CustomerCategory c : oldCategoryList) {
                nameMap.put(c.getName(), c.getId());
            }

            List<CustomerCategory> addList = new LinkedList<>();
            for (CustomerCategory c : categoryList) {
                String id = nameMap.get(c.getName());
                if (StringUtils.isNotBlank(id)) {
                    categoryIdMap.put(c.getId(), id);
                } else {
                    addList.add(c);
                }
            }
            categoryList = addList;
        }
        if (!oldLifeList.isEmpty()) {
            // Only names are collected here, because a matched life cycle needs no id mapping; it
            // is simply not copied.
            Set<String> nameSet = new HashSet<>();
            for (CustomerLifeCycle c : oldLifeList) {
                nameSet.add(c.getCycleName());
            }
            List<CustomerLifeCycle> addList = new LinkedList<>();
            for (CustomerLifeCycle c : list) {
                String name = c.getCycleName();
                // Matching is by exact cycle name. A null name matches only if the target also has
                // a null name.
                if (!nameSet.contains(name)) {
                    addList.add(c);
                }
            }
            list = addList;
        }

        // Categories are inserted before life cycles so that the rewritten categoryId values refer
        // to rows that exist.
        if (!categoryList.isEmpty()) {
            AppCopyUtil.copyData(categoryList, categoryIdMap, targetAppId);
            customerCategoryMapper.insertBatch(categoryList);
        }
        if (!list.isEmpty()) {
            // A fresh map whose contents nothing later reads, since no step depends on life cycle
            // ids.
            Map<String, String> idMap = new HashMap<>();
            AppCopyUtil.copyDataAndHandleOther(list, idMap, targetAppId,
                    categoryIdMap, "categoryId");
            customerLifeCycleMapper.insertBatch(list);
        }
        log.error("共复制{}行CustomerCategory数据", categoryList.size());
        log.error("共复制{}行CustomerLifeCycle数据", list.size());
    }
}

/*
 * Holds one archived chat message as fastjson binds it from JSON: an envelope with the id, action,
 * sender, recipients, room, time and type, then one field for each kind of payload, where the
 * field named by msgtype carries the content and the others are usually null. Nested static
 * classes model the text, location, link, mini program, news and calendar payloads, and the other
 * payloads use types from the item packages. Every class extends BaseChatModel and uses plain
 * getter and setter names, which fastjson matches to JSON keys unless @JSONField gives another
 * key.
 */
package com.cyvedex.wxscrm.model.chat;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvedex.wxscrm.model.chat.item.ChatModeCollect;
import com.cyvedex.wxscrm.model.chat.item.ChatModeRecord;
import com.cyvedex.wxscrm.model.chat.item.ChatModeVote;
import com.cyvedex.wxscrm.model.chat.item.ChatModelAgree;
import com.cyvedex.wxscrm.model.chat.item.ChatModelCard;
import com.cyvedex.wxscrm.model.chat.item.ChatModelDocMsg;
import com.cyvedex.wxscrm.model.chat.item.ChatModelEmotion;
import com.cyvedex.wxscrm.model.chat.item.ChatModelFile;
import com.cyvedex.wxscrm.model.chat.item.ChatModelImage;
import com.cyvedex.wxscrm.model.chat.item.ChatModelMedia;
import com.cyvedex.wxscrm.model.chat.item.ChatModelMetting;
import com.cyvedex.wxscrm.model.chat.item.ChatModelRedPacket;
import com.cyvedex.wxscrm.model.chat.item.ChatModelRevoke;
import com.cyvedex.wxscrm.model.chat.item.mixed.ChatModelMixed;

import java.util.List;

/**
 * One decrypted archived message. Field names equal the JSON keys; the payload of the message sits under the key
 * named by msgtype (an agree and a disagree event both under agree).
 */
public class ChatModel extends BaseChatModel {

    private static final long serialVersionUID = 1L;

    /**
     * msgid identifies the message, and action is a plain String whose values are not checked
     * here.
     */
    private String msgid;
    private String action;
    /**
     * from is the sender's id. tolist is a String array of recipient ids and may be null or empty.
     */
    private String from;
    private String[] tolist;
    /**
     * roomid names the group chat the message belongs to, when there is one.
     */
    private String roomid;
    /**
     * msgtime is a boxed Long, so it is null when the key is missing; it is not converted to a
     * Date here.
     */
    private Long msgtime;
    /**
     * Says which payload field is filled. For example, msgtype "image" fills image and leaves text
     * null, and "voice" fills voice while video stays null.
     */
    private String msgtype;
    private Text text;
    private ChatModelImage image;
    private ChatModelRevoke revoke;
    /**
     * With alternateNames, fastjson binds either an agree key or a disagree key into this one
     * field, so only msgtype tells the two events apart.
     */
    @JSONField(alternateNames = {"agree", "disagree"})
    private ChatModelAgree agree;
    /**
     * voice and video share ChatModelMedia, so which field is set, together with msgtype, is the
     * only thing that tells them apart.
     */
    private ChatModelMedia voice;
    private ChatModelMedia video;
    private ChatModelCard card;
    private Location location;
    private ChatModelEmotion emotion;
    private ChatModelFile file;
    private Link link;
    private Weapp weapp;
    private ChatModeRecord chatrecord;
    private ChatModeVote vote;
    private ChatModeCollect collect;
    private ChatModelRedPacket redpacket;
    private ChatModelMetting meeting;
    private ChatModelDocMsg doc;
    /**
     * news and calendar, like text, location, link and weapp, are nested classes further down in
     * this class; the other payload types are imported.
     */
    private News news;
    private Calendar calendar;
    private ChatModelMixed mixed;

    public String getMsgid() {
        return msgid;
    }

    public String getAction() {
        return action;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Returns the array itself, so a caller that changes an element changes this message too.
     */
    public String[] getTolist() {
        return tolist;
    }

    public String getRoomid() {
        return roomid;
    }

    public Long getMsgtime() {
        return msgtime;
    }

    /**
     * Read this before any payload getter to learn which getter will return a non-null value.
     */
    public String getMsgtype() {
        return msgtype;
    }

    public Text getText() {
        return text;
    }

    public ChatModelImage getImage() {
        return image;
    }

    public ChatModelRevoke getRevoke() {
        return revoke;
    }

    public ChatModelAgree getAgree() {
        return agree;
    }

    public ChatModelMedia getVoice() {
        return voice;
    }

    public ChatModelMedia getVideo() {
        return video;
    }

    public ChatModelCard getCard() {
        return card;
    }

    public Location getLocation() {
        return location;
    }

    public ChatModelEmotion getEmotion() {
        return emotion;
    }

    public ChatModelFile getFile() {
        return file;
    }

    public Link getLink() {
        return link;
    }

    public Weapp getWeapp() {
        return weapp;
    }

    public ChatModeRecord getChatrecord() {
        return chatrecord;
    }

    public ChatModeVote getVote() {
        return vote;
    }

    public ChatModeCollect getCollect() {
        return collect;
    }

    public ChatModelRedPacket getRedpacket() {
        return redpacket;
    }

    public ChatModelMetting getMeeting() {
        return meeting;
    }

    public ChatModelDocMsg getDoc() {
        return doc;
    }

    public News getNews() {
        return news;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public ChatModelMixed getMixed() {
        return mixed;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTolist(String[] tolist) {
        this.tolist = tolist;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setMsgtime(Long msgtime) {
        this.msgtime = msgtime;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public void setText(Text text) {
        this.text = text;
    }

    public void setImage(ChatModelImage image) {
        this.image = image;
    }

    public void setRevoke(ChatModelRevoke revoke) {
        this.revoke = revoke;
    }

    public void setAgree(ChatModelAgree agree) {
        this.agree = agree;
    }

    public void setVoice(ChatModelMedia voice) {
        this.voice = voice;
    }

    public void setVideo(ChatModelMedia video) {
        this.video = video;
    }

    public void setCard(ChatModelCard card) {
        this.card = card;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setEmotion(ChatModelEmotion emotion) {
        this.emotion = emotion;
    }

    public void setFile(ChatModelFile file) {
        this.file = file;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    public void setWeapp(Weapp weapp) {
        this.weapp = weapp;
    }

    public void setChatrecord(ChatModeRecord chatrecord) {
        this.chatrecord = chatrecord;
    }

    public void setVote(ChatModeVote vote) {
        this.vote = vote;
    }

    public void setCollect(ChatModeCollect collect) {
        this.collect = collect;
    }

    public void setRedpacket(ChatModelRedPacket redpacket) {
        this.redpacket = redpacket;
    }

    public void setMeeting(ChatModelMetting meeting) {
        this.meeting = meeting;
    }

    public void setDoc(ChatModelDocMsg doc) {
        this.doc = doc;
    }

    public void setNews(News news) {
        this.news = news;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setMixed(ChatModelMixed mixed) {
        this.mixed = mixed;
    }

    /**
     * 文本
     */
    public static class Text extends BaseChatModel {

        /**
         * Each nested payload class declares its own serialVersionUID, because each one is
         * serialized as its own class through BaseChatModel.
         */
        private static final long serialVersionUID = 1L;

        /**
         * content holds the message text exactly as it was bound from JSON.
         */
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * 位置
     */
    public static class Location extends BaseChatModel {

        private static final long serialVersionUID = 1L;

        /**
         * longitude and latitude are boxed Doubles, so either can be null when its key is absent.
         * zoom is an Integer that is kept as received.
         */
        private Double longitude;
        private Double latitude;
        private String address;
        private String title;
        private Integer zoom;

        public Double getLongitude() {
            return longitude;
        }

        public Double getLatitude() {
            return latitude;
        }

        public String getAddress() {
            return address;
        }

        public String getTitle() {
            return title;
        }

        public Integer getZoom() {
            return zoom;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setZoom(Integer zoom) {
            this.zoom = zoom;
        }
    }

    /**
     * 链接
     */
    public static class Link extends BaseChatModel {

        private static final long serialVersionUID = 1L;

        private String title;
        private String description;
        @JSONField(name = "link_url")
        private String linkUrl;
        /**
         * Likewise, the key image_url is read into and written from imageUrl.
         */
        @JSONField(name = "image_url")
        private String imageUrl;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * 小程序
     */
    public static class Weapp extends BaseChatModel {

        private static final long serialVersionUID = 1L;

        private String title;
        private String description;
        /**
         * username and displayname are copied as received from the JSON keys of the same names.
         */
        private String username;
        private String displayname;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getUsername() {
            return username;
        }

        public String getDisplayname() {
            return displayname;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setDisplayname(String displayname) {
            this.displayname = displayname;
        }
    }

    /**
     * 图文
     */
    public static class News extends BaseChatModel {

        private static final long serialVersionUID = 1L;

        /**
         * 图文列表
         */
        public static class Info extends BaseChatModel {

            private static final long serialVersionUID = 1L;

            /**
             * item is bound from the JSON array under the key item, and it is null when that key
             * is missing.
             */
            private List<Item> item;

            public List<Item> getItem() {
                return item;
            }

            public void setItem(List<Item> item) {
                this.item = item;
            }
        }

        /**
         * 一条图文
         */
        public static class Item extends BaseChatModel {

            private static final long serialVersionUID = 1L;

            private String title;
            private String description;
            private String url;
            /**
             * picurl is the entry's picture address, and url is where the entry leads.
             */
            private String picurl;

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getUrl() {
                return url;
            }

            public String getPicurl() {
                return picurl;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setPicurl(String picurl) {
                this.picurl = picurl;
            }
        }

        /**
         * info wraps the entry list, so the entries are reached through getInfo().getItem(), and
         * either step can return null.
         */
        private Info info;

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info info) {
            this.info = info;
        }
    }

    /**
     * 日程
     */
    public static class Calendar extends BaseChatModel {

        private static final long serialVersionUID = 1L;

        private String title;
        private String creatorname;
        /**
         * attendeename is a list of Strings that is null when the key is absent.
         */
        private List<String> attendeename;
        /**
         * starttime and endtime are boxed Longs kept as sent, with no conversion to Date and no
         * check that start comes before end.
         */
        private Long starttime;
        private Long endtime;
        private String place;
        private String remarks;

        public String getTitle() {
            return title;
        }

        public String getCreatorname() {
            return creatorname;
        }

        public List<String> getAttendeename() {
            return attendeename;
        }

        public Long getStarttime() {
            return starttime;
        }

        public Long getEndtime() {
            return endtime;
        }

        public String getPlace() {
            return place;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setCreatorname(String creatorname) {
            this.creatorname = creatorname;
        }

        public void setAttendeename(List<String> attendeename) {
            this.attendeename = attendeename;
        }

        public void setStarttime(Long starttime) {
            this.starttime = starttime;
        }

        public void setEndtime(Long endtime) {
            this.endtime = endtime;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }
    }
}
